package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

/**
 * InvoiceMenu for the JP flow: the bill tile opens InvEntryActivityJp with Flag1 left empty, and
 * the quiz is the JP one for the stored JPUID.
 */
public class InvoiceMenuJp extends InvoiceMenu {

    @Override
    protected Class<?> entryScreen() {
        return InvEntryActivityJp.class;
    }

    @Override
    protected String entryFlag1() {
        return "";
    }

    @Override
    protected String uidKey() {
        return Props.JPUID;
    }

    @Override
    protected String getQuestions(String uid) {
        return UserFunctions.getQjp(uid);
    }

    @Override
    protected Class<?> quizScreen() {
        return DailyQuizjp.class;
    }

    @Override
    protected Class<?> notificationScreen() {
        return NotificationActivity_Jp.class;
    }

    @Override
    protected Class<?> priceListScreen() {
        return MrpActivity_Jp.class;
    }

    @Override
    protected Class<?> profileScreen() {
        return EditProfileJp.class;
    }
}
