// Stand-in for EasyUpiPayment's PaymentApp: each UPI app by its package; ALL lets the user choose.
package dev.shreyaspatil.easyupipayment.model;

public enum PaymentApp {
    ALL(null), GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"), PHONE_PE("com.phonepe.app");

    public final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }
}
