/*
 * Gets the parsed recharges on success, or a message on failure.
 */
package ir.elrira.zendetro;

import java.util.List;

/**
 * Result of Zendetro.getRechargeList.
 */
public interface RechargeListListener {

    void onSuccess(List<RechargeModel> rechargeList);

    void onFailure(String message);
}
