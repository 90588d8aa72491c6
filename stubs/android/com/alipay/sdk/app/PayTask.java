// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: the payment client
// can't be reached, so every payment ends unpaid: the result's resultStatus is not 9000 (the code
// PayManager reads as paid), unless a test's own call (answerNextPayment) set the status of the
// next payment.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status of a payment that did not happen. */
    static final String STATUS_NOT_PAID = "4000";

    /** The status the next payment reports, set by a test; null: unpaid. */
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For a test standing in for the payment client: the status ("9000" = paid) of the next payment. */
    public static synchronized void answerNextPayment(String status) {
        nextStatus = status;
    }

    /** Pays the order: returns the result text "resultStatus={..};memo={..};result={..}". */
    public String a(String orderInfo) {
        // Returns at once, unlike Alipay's SDK, which waits on the user in Alipay: 4000, or
        // answerNextPayment's one-time status.
        String status;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : STATUS_NOT_PAID;
            nextStatus = null;
        }
        return "resultStatus={" + status + "};memo={" + (status.equals(STATUS_NOT_PAID) ? "payment service unavailable" : "") + "};result={}";
    }
}
