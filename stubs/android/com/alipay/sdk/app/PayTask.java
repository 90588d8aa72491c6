// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: the payment client
// can't be reached, so every payment ends unpaid: the result's resultStatus is never 9000 (the
// code PayManager reads as paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status of a payment that did not happen. */
    static final String STATUS_NOT_PAID = "4000";

    public PayTask(Activity activity) {
    }

    /** Pays the order: returns the result text "resultStatus={..};memo={..};result={..}". */
    public String a(String orderInfo) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={payment service unavailable};result={}";
    }
}
