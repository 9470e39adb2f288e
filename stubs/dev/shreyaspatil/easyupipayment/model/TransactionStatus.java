// Stand-in for EasyUpiPayment's TransactionStatus: the library isn't served here.
package dev.shreyaspatil.easyupipayment.model;

public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED
}
