/*
 * Hands back the ordered recharge with its order id, or a failure message.
 */
package ir.elrira.zendetro;

/**
 * Result of Zendetro.rechargePay; onSuccess comes once the payment page has opened.
 */
public interface RechargeOrderListener {

    void onSuccess(RechargeModel rechargeModel, String orderId);

    void onFailure(String message);
}
