// Stand-in for Razorpay Checkout's PaymentResultListener: the billing service can't be had here.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
