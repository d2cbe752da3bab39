/*
 * Handles the recharge order reply. It copies the returned recharge details into a new
 * RechargeModel and opens the payment URL; only if the URL opens does it report that model and the
 * order id to the listener. Every other case reaches onFailure with a message, and each path
 * clears RequestState.rechargeOrderInProgress.
 */
package app.zendetro.core;

import static app.zendetro.core.AppUtils.getErrorMessage;
import static app.zendetro.core.AppUtils.getString;
import static app.zendetro.core.AppUtils.openPaymentUrl;
import static app.zendetro.core.Logger.log;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RechargeModel;
import ir.elrira.zendetro.RechargeOrderListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RechargeOrderCallback implements Callback<RechargeOrder> {
    public final RechargeOrderListener listener;

    public RechargeOrderCallback(RechargeOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<RechargeOrder> call, Response<RechargeOrder> response) {
        if (response.isSuccessful()) {
            RechargeOrder out = response.body();
            if (out != null) {
                log(getString(R.string.info_recharge_payment_response_received), LogLevel.INFO);
                String paymentUrl = out.paymentUrl;
                // The model is built from the response fields, not from the request that was sent,
                // so the listener sees the values the server returned.
                RechargeModel requestModel = new RechargeModel();
                requestModel.setMobileNumber(out.mobileNumber);
                requestModel.setRechargeType(out.chargeType);
                requestModel.setOperatorType(out.operatorType);
                requestModel.setAmount(out.amount);
                requestModel.setTitle(out.title);
                requestModel.setId(out.rechargeId);
                // If the URL is empty or rejected, the built model is dropped and only the failure
                // message is reported.
                if (openPaymentUrl(paymentUrl)) {
                    listener.onSuccess(requestModel, out.orderId);
                } else {
                    listener.onFailure(getString(R.string.error_payment_url_not_valid));
                }
            } else {
                listener.onFailure(getErrorMessage(response, R.string.error_recharge_payment_response));
            }
        } else {
            listener.onFailure(getErrorMessage(response, R.string.error_recharge_payment_response));
        }

        RequestState.rechargeOrderInProgress = false;
    }

    @Override
    public void onFailure(Call<RechargeOrder> call, Throwable throwable) {
        log(getString(R.string.error_recharge_payment_failed) + throwable.getLocalizedMessage(), LogLevel.ERROR);
        // Cleared before the listener runs here, but after it in onResponse.
        RequestState.rechargeOrderInProgress = false;
        listener.onFailure(getString(R.string.error_recharge_payment_failed) + throwable.getLocalizedMessage());
    }
}
