/*
 * Gson target for the recharge order reply. Each field is filled from the JSON key named in its
 * annotation, and a missing key leaves the field at its default, such as 0 for chargeType.
 */
package app.zendetro.core;

import com.google.gson.annotations.SerializedName;

public class RechargeOrder {
    @SerializedName("payment_url")
    public String paymentUrl;
    @SerializedName("order")
    public String orderId;
    @SerializedName("a")
    public String rechargeId;
    @SerializedName("operator_type")
    public String operatorType;
    @SerializedName("charge_type")
    public int chargeType;
    @SerializedName("mobile_number")
    public String mobileNumber;
    @SerializedName("b")
    public String amount;
    @SerializedName("c")
    public String title;
}
