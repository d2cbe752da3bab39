/*
 * Handles the reply to a bill payment order. On a successful body it opens the returned payment
 * URL and, only if that opens, reports the billing id, payment code and order id to the listener.
 * Every other outcome reaches listener.onFailure with a message. The shared
 * AppUtils.billPaymentInProgress flag is cleared on each path.
 */
package app.zendetro.core;

import static app.zendetro.core.AppUtils.getErrorMessage;
import static app.zendetro.core.AppUtils.getString;
import static app.zendetro.core.AppUtils.openPaymentUrl;
import static app.zendetro.core.Logger.log;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.BillOrderListener;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BillPaymentCallback implements Callback<BillPaymentInfoResponseBody> {
    public final BillOrderListener listener;

    public BillPaymentCallback(BillOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<BillPaymentInfoResponseBody> call, Response<BillPaymentInfoResponseBody> response) {
        // A 2xx reply with an empty body and a non-2xx reply both go through getErrorMessage, so
        // for example a 204 with no body yields the general text followed by 204.
        if (response.isSuccessful()) {
            BillPaymentInfoResponseBody out = response.body();
            if (out != null) {
                log(getString(R.string.info_bill_payment_response_received), LogLevel.INFO);
                String paymentUrl = out.getPaymentUrl();
                if (openPaymentUrl(paymentUrl)) {
                    listener.onSuccess(
                            out.getBillingId(),
                            out.getPaymentCode(),
                            out.getOrderId());
                } else {
                    listener.onFailure(getString(R.string.error_payment_url_not_valid));
                }
            } else {
                listener.onFailure(getErrorMessage(response, R.string.error_bill_payment_response));
            }
        } else {
            listener.onFailure(getErrorMessage(response, R.string.error_bill_payment_response));
        }

        AppUtils.billPaymentInProgress = false;
    }

    @Override
    public void onFailure(Call<BillPaymentInfoResponseBody> call, Throwable throwable) {
        log(getString(R.string.error_bill_payment_failed) + throwable.getLocalizedMessage(), LogLevel.ERROR);
        // Here the flag is cleared before the listener runs, while onResponse clears it
        // afterwards.
        AppUtils.billPaymentInProgress = false;
        listener.onFailure(getString(R.string.error_bill_payment_failed) + throwable.getLocalizedMessage());
    }
}
