// Stand-in for Razorpay Checkout, a billing service that can't be had here. open() keeps the options it
// was given and answers the activity unpaid, unless a test's own call set paid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {
    public static boolean paid;
    public static JSONObject opened;

    public static void preload(Context context) {
    }

    public static void clearUserData(Context context) {
    }

    public void setKeyID(String keyId) {
    }

    public void setImage(int drawable) {
    }

    public void open(Activity activity, JSONObject options) {
        opened = options;
        PaymentResultListener listener = (PaymentResultListener) activity;
        if (paid) {
            listener.onPaymentSuccess("pay_" + options.optString("order_id"));
        } else {
            listener.onPaymentError(2, "Payment not made");
        }
    }
}
