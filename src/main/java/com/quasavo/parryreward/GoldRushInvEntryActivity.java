package com.quasavo.parryreward;

import android.widget.EditText;

import com.quasavo.parryreward.util.UserFunctions;

/**
 * Gold rush bill upload from InvoiceMenu (Props.GDRcheck "Y"), sent with the combos bought to
 * uploadGrURL. Its invoices are listed by InvReportActivity as type SL22.
 */
public class GoldRushInvEntryActivity extends InvEntryActivity {

    @Override
    protected int layout() {
        return R.layout.invoice_entry_goldrush;
    }

    @Override
    protected String send(String uid, String dealer, String city, String mobileNo, String invoiceNo,
                          String invoiceDate, String total, String pwAmount, String deviceId, String path) {
        String combos = ((EditText) findViewById(R.id.edit_combos)).getText().toString();
        if (path == null)
            return UserFunctions.sendInvoiceCombos(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                    total, pwAmount, deviceId, "SL22", " ", combos);
        return UserFunctions.sendInvoiceCombos(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                total, pwAmount, deviceId, "SL22", " ", combos, path);
    }
}
