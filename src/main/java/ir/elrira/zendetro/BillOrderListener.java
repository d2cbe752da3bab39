/*
 * Receives a bill order's billing id, payment code and order id, or a failure message.
 */
package ir.elrira.zendetro;

/**
 * Result of Zendetro.billPay; onSuccess comes once the payment page has opened.
 */
public interface BillOrderListener {

    void onSuccess(String billingId, String paymentCode, String orderId);

    void onFailure(String message);
}
