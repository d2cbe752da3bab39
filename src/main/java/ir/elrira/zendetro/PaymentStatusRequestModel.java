/*
 * Serializes the single orderId under the JSON key order, and the setter is its only accessor.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the payment check request.
 */
public class PaymentStatusRequestModel {
    @SerializedName("order")
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
