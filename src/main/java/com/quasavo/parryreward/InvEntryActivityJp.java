package com.quasavo.parryreward;

/**
 * JP bill upload, opened from MenuItemJp with MainFlag "J".
 */
public class InvEntryActivityJp extends InvEntryActivity {

    @Override
    protected Class<?> home() {
        return MenuItemJp.class;
    }

    @Override
    protected Class<?> report() {
        return InvReportActivityJp.class;
    }
}
