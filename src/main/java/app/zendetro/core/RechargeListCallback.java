/*
 * Delivers the recharge list reply to the listener. The list from a successful body goes to
 * onSuccess. An empty body, an HTTP error or a transport failure goes to onFailure, with a message
 * from getErrorMessage or from the exception. Each path then clears
 * RequestState.rechargeListInProgress.
 */
package app.zendetro.core;

import static app.zendetro.core.AppUtils.getErrorMessage;
import static app.zendetro.core.AppUtils.getString;
import static app.zendetro.core.Logger.log;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeListListener;
import ir.elrira.zendetro.RechargeListResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RechargeListCallback implements Callback<RechargeListResponseBody> {
    public final RechargeListListener listener;

    public RechargeListCallback(RechargeListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<RechargeListResponseBody> call, Response<RechargeListResponseBody> response) {
        if (response.isSuccessful()) {
            RechargeListResponseBody out = response.body();
            if (out != null) {
                log(getString(R.string.info_recharge_list_received), LogLevel.INFO);
                listener.onSuccess(out.getRechargeList());
            } else {
                listener.onFailure(getErrorMessage(response, R.string.error_recharge_list_response));
            }
        } else {
            listener.onFailure(getErrorMessage(response, R.string.error_recharge_list_response));
        }
        // Cleared after the listener has returned, so the flag is still set while the listener
        // runs.
        RequestState.rechargeListInProgress = false;
    }

    @Override
    public void onFailure(Call<RechargeListResponseBody> call, Throwable throwable) {
        log(getString(R.string.error_recharge_list_failed) + throwable.getLocalizedMessage(), LogLevel.ERROR);
        // The message joins the resource text and the exception's localized message with no
        // separator.
        listener.onFailure(getString(R.string.error_recharge_list_failed) + throwable.getLocalizedMessage());
        RequestState.rechargeListInProgress = false;
    }
}
