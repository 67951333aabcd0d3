/*
 * Stand-in for Razorpay Checkout: no payment service is reached here, so every payment ends
 * unpaid. open answers the opening activity, when it is a PaymentResultListener, with
 * onPaymentError on the main thread, naming the order it was opened for.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private String keyId;

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(final Activity activity, JSONObject options) {
        final String description = "Payment not completed for order " + options.optString("order_id", "(none)")
                + ": no payment service in this build";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity instanceof PaymentResultListener) {
                ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, description);
            }
        });
    }
}
