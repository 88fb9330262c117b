package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;

/**
 * Points statement for the stored JPUID.
 */
public class Points_Jp extends Points {

    @Override
    protected String uidKey() {
        return Props.JPUID;
    }
}
