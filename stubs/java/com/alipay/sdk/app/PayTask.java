package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (payment service). The served SDK cannot run here: its pay call
 * blocks the calling thread and starts Alipay's own activities. This one answers at once in the
 * SDK's result format, and always unpaid (resultStatus 6001, user cancelled), unless a test itself
 * has called {@link #answerPaidForTest(boolean)}.
 */
public class PayTask {

    static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Only for tests, and only from this package: makes the next pay calls answer paid (9000). */
    static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Answers at once here; Alipay's pay blocks until its payment screens close.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return UNPAID;
    }
}
