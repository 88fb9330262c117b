/*
 * Adds to the inherited bill form a button that opens this programme's report list, and sends each
 * bill through sendInvoice; subclasses change the report screen through report() and the sending
 * through send().
 */
package com.quasavo.parryreward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

/**
 * Bill upload for the programme in Props.MainFlag, on InvEntryActivitySE's form. It sends with
 * sendInvoice, which goes to uploadCBURL while Props.CBcheck is "Y" and to uploadURL otherwise.
 */
public class InvEntryActivity extends InvEntryActivitySE {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.view_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both shared flags are reset before the report opens, so a value left by another
                // screen does not carry into it.
                Props.reject = "no";
                Props.seFlag = "no";
                Intent i = new Intent(getApplicationContext(), report());
                startActivity(i);
            }
        });
    }

    protected Class<?> report() {
        return InvReportActivity.class;
    }

    @Override
    protected String send(String uid, String dealer, String city, String mobileNo, String invoiceNo,
                          String invoiceDate, String total, String pwAmount, String deviceId, String path) {
        // Without a photo path the shorter overload is used; otherwise the path is passed as the
        // last argument.
        if (path == null)
            return UserFunctions.sendInvoice(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                    total, pwAmount, deviceId, type, " ");
        return UserFunctions.sendInvoice(uid, dealer, city, mobileNo, invoiceNo, invoiceDate,
                total, pwAmount, deviceId, type, " ", path);
    }
}
