// Stand-in for EasyUpiPayment: UPI payment is a billing service that can't be had here. startPayment()
// hands the payment to the chosen UPI app as a UPI deep link, then answers unpaid (FAILURE), unless a
// test's own call set another outcome; a null outcome is the user cancelling.
package dev.shreyaspatil.easyupipayment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

public class EasyUpiPayment {
    public static TransactionStatus outcome = TransactionStatus.FAILURE;
    private final Activity activity;
    private final PaymentApp paymentApp;
    private final Uri uri;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Builder builder) {
        activity = builder.activity;
        paymentApp = builder.paymentApp;
        uri = builder.uri.appendQueryParameter("cu", "INR").build();
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public void startPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(paymentApp.packageName);
        activity.startActivity(paymentApp == PaymentApp.ALL ? Intent.createChooser(intent, "Pay with") : intent);
        // Reports at once, from the static outcome, right after starting the intent; the library
        // instead reports the status the UPI app sends back once the user returns from it.
        if (outcome == null) {
            listener.onTransactionCancelled();
        } else {
            listener.onTransactionCompleted(new TransactionDetails(outcome));
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay");
        private PaymentApp paymentApp = PaymentApp.ALL;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder with(PaymentApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return param("pa", vpa);
        }

        public Builder setPayeeName(String name) {
            return param("pn", name);
        }

        public Builder setTransactionId(String id) {
            return param("tid", id);
        }

        public Builder setTransactionRefId(String refId) {
            return param("tr", refId);
        }

        public Builder setDescription(String description) {
            return param("tn", description);
        }

        public Builder setAmount(String amount) {
            return param("am", amount);
        }

        private Builder param(String name, String value) {
            uri.appendQueryParameter(name, value);
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment(this);
        }
    }
}
