package ir.elrira.zendetro;

/**
 * Result of Zendetro.checkPayment; onFailure's reference may be null.
 */
public interface PaymentStatusListener {

    void onSuccess(String price, String reference, String type);

    void onFailure(String message, String reference);
}
