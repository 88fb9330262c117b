package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;

/**
 * Suggestions screen for the Utsav flow: Suggestions_Jeyam with the Utsav menu, RecentFeedback
 * and the stored UID.
 */
public class Suggestions extends Suggestions_Jeyam {

    @Override
    protected Class<?> homeScreen() {
        return MenuItemUtsav.class;
    }

    @Override
    protected Class<?> recentScreen() {
        return RecentFeedback.class;
    }

    @Override
    protected String uidKey() {
        return Props.UID;
    }
}
