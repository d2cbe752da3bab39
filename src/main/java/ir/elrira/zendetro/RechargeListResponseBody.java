/*
 * Gson maps the reply's charges array to RechargeModel objects; without that key the getter
 * returns null.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body of the recharge list reply.
 */
public class RechargeListResponseBody {
    @SerializedName("charges")
    private List<RechargeModel> rechargeList;

    public List<RechargeModel> getRechargeList() {
        return rechargeList;
    }
}
