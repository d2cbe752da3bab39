/*
 * One class serves both directions. Gson fills id, amount and title from each list entry under the
 * short keys a, b and c. The same object, once operator type, recharge type and mobile number are
 * set, is serialized as the order body, so every key is used both when reading and when writing.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * One recharge of the list, and the body of the recharge order request. Its keys are those of
 * RechargeOrder.
 */
public class RechargeModel {
    @SerializedName("a")
    private String id;
    @SerializedName("b")
    private String amount;
    @SerializedName("c")
    private String title;
    @SerializedName("operator_type")
    private String operatorType;
    /**
     * This is a primitive int, so a model whose type was never set is still sent with charge_type
     * 0 instead of leaving the key out.
     */
    @SerializedName("charge_type")
    private int rechargeType;
    @SerializedName("mobile_number")
    private String mobileNumber;

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    /**
     * ZendetroTest expects the model handed back by a recharge order to carry the number that was
     * passed separately to rechargePay.
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
