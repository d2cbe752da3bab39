/*
 * Gson fills these fields from the reply's JSON by reflection, so the class needs only getters. A
 * key missing from the reply leaves its field null.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the bill payment order reply.
 */
public class BillPaymentInfoResponseBody {
    @SerializedName("payment_url")
    private String paymentUrl;
    @SerializedName("billing_id")
    private String billingId;
    @SerializedName("payment_code")
    private String paymentCode;
    /**
     * The reply names this value order, and it is read here as orderId.
     */
    @SerializedName("order")
    private String orderId;

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getBillingId() {
        return billingId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
