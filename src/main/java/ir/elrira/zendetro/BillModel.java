/*
 * The setters fill in a body for one bill order, and Gson writes each field under its
 * @SerializedName key.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the bill payment order request.
 */
public class BillModel {
    /**
     * The JSON keys come from these annotations, not from the field names, so renaming a field
     * leaves the request body unchanged.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("billing_id")
    private String billingId;
    @SerializedName("payment_code")
    private String paymentCode;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillingId() {
        return billingId;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
}
