/*
 * Gson fills the four fields from the payment check reply, and the getters only read them back.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the payment check reply.
 */
public class PaymentStatusResponseBody {
    /**
     * This is a primitive, so a reply without the successful key leaves it false, the same as an
     * explicit false.
     */
    @SerializedName("successful")
    private boolean successful;
    @SerializedName("amount")
    private String amount;
    @SerializedName("order")
    private String orderId;
    @SerializedName("transaction_id")
    private String transactionId;

    public boolean isSuccessful() {
        return successful;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
