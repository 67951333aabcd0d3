/*
 * Stand-in for Razorpay Checkout's result callback (com.razorpay:checkout): the activity that
 * opens Checkout implements it to hear how the payment ended.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
