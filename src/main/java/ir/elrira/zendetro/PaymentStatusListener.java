package ir.elrira.zendetro;

/**
 * Result of Zendetro.checkPayment; onFailure's transactionId may be null.
 */
public interface PaymentStatusListener {

    void onSuccess(String amount, String orderId, String transactionId);

    void onFailure(String message, String transactionId);
}
