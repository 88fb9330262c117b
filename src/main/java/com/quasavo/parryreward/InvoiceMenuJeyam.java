package com.quasavo.parryreward;

import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

/**
 * InvoiceMenu for the Jeyam flow: the bill tile opens InvEntryActivityJeyam with Flag1 left
 * empty, and the quiz is the Jeyam one for the stored PFUID.
 */
public class InvoiceMenuJeyam extends InvoiceMenu {

    @Override
    protected Class<?> entryScreen() {
        return InvEntryActivityJeyam.class;
    }

    @Override
    protected String entryFlag1() {
        return "";
    }

    @Override
    protected String uidKey() {
        return Props.PFUID;
    }

    @Override
    protected String getQuestions(String uid) {
        return UserFunctions.getQpf(uid);
    }

    @Override
    protected Class<?> quizScreen() {
        return DailyQuizpf.class;
    }

    @Override
    protected Class<?> notificationScreen() {
        return NotificationActivity_Jeyam.class;
    }

    @Override
    protected Class<?> priceListScreen() {
        return MrpActivity_Jeyam.class;
    }

    @Override
    protected Class<?> profileScreen() {
        return EditProfileJeyam.class;
    }
}
