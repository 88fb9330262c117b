package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;

/**
 * Points statement for the stored PFUID.
 */
public class Points_Jeyam extends Points {

    @Override
    protected String uidKey() {
        return Props.PFUID;
    }
}
