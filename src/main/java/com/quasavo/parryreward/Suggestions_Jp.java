package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;

/**
 * Suggestions screen for the JP flow: Suggestions_Jeyam with the JP menu, RecentFeedbackJp
 * and the stored JPUID.
 */
public class Suggestions_Jp extends Suggestions_Jeyam {

    @Override
    protected Class<?> homeScreen() {
        return MenuItemJp.class;
    }

    @Override
    protected Class<?> recentScreen() {
        return RecentFeedbackJp.class;
    }

    @Override
    protected String uidKey() {
        return Props.JPUID;
    }
}
