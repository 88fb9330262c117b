/*
 * Reuses the standard bill upload but returns to the contractor menu, lists bills in the
 * contractor report and checks duplicates with the contractor call.
 */
package com.quasavo.parryreward;

import com.quasavo.parryreward.util.UserFunctions;

/**
 * Contractor's bill upload (MainFlag "C"), checked for duplicates with checkDupInvoiceC.
 */
public class InvEntryActivityC extends InvEntryActivity {

    @Override
    protected Class<?> home() {
        return MenuItemContractor.class;
    }

    @Override
    protected Class<?> report() {
        return InvReportActivityC.class;
    }

    @Override
    protected String checkDup(String uid, String invoiceNo, String invoiceDate, String total) {
        // The total is passed before the invoice number and date.
        return UserFunctions.checkDupInvoiceC(uid, total, invoiceNo, invoiceDate);
    }
}
