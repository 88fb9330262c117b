package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

/**
 * Order form upload from CbMenu: the bill form's number, date and amounts are the order's, and
 * the photos go out as "ordimg" (Props.Ordercheck).
 */
public class InvOrderFormEntryActivity extends InvEntryActivity {

    @Override
    protected Class<?> report() {
        return InvOrderReportActivity.class;
    }

    @Override
    protected String checkDup(String uid, String invoiceNo, String invoiceDate, String total) {
        return "false";
    }

    @Override
    protected String send(String uid, String dealer, String city, String mobileNo, String invoiceNo,
                          String invoiceDate, String total, String pwAmount, String deviceId, String path) {
        // HitUrl resets Ordercheck after each upload; the form reopens itself for the next order.
        Props.Ordercheck = "Y";
        return UserFunctions.sendOrder(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                total, pwAmount, deviceId, type, " ", path == null ? "" : path);
    }
}
