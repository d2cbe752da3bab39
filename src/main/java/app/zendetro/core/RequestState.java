/*
 * Shared status of the recharge requests; RechargeListCallback and RechargeOrderCallback clear
 * their flags when a reply or failure arrives.
 */
package app.zendetro.core;

import ir.elrira.zendetro.RechargeListResponseBody;

import retrofit2.Call;

public class RequestState {
    public static Call<RechargeListResponseBody> rechargeListCall;
    public static Call<RechargeOrder> rechargeOrderCall;
    public static boolean rechargeListInProgress = false;
    public static boolean rechargeOrderInProgress = false;
}
