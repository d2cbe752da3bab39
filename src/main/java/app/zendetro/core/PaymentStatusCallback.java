/*
 * Turns the payment check reply into one listener call. onSuccess gets the amount, order id and
 * transaction id when the body reports success; otherwise onFailure gets a message and, when
 * known, the transaction id. This callback touches no shared in-progress flag.
 */
package app.zendetro.core;

import static app.zendetro.core.AppUtils.getErrorMessage;
import static app.zendetro.core.AppUtils.getString;
import static app.zendetro.core.Logger.log;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.PaymentStatusListener;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.elrira.zendetro.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PaymentStatusCallback implements Callback<PaymentStatusResponseBody> {
    public final PaymentStatusListener listener;

    public PaymentStatusCallback(PaymentStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<PaymentStatusResponseBody> call, Response<PaymentStatusResponseBody> response) {
        if (response.isSuccessful()) {
            PaymentStatusResponseBody out = response.body();
            if (out != null) {
                log(getString(R.string.info_payment_status_response_received), LogLevel.INFO);
                // A 2xx reply can still describe a failed payment. That case keeps the transaction
                // id, while HTTP and transport failures below pass null for it.
                if (out.isSuccessful()) {
                    listener.onSuccess(out.getAmount(), out.getOrderId(), out.getTransactionId());
                } else {
                    log(getString(R.string.error_payment_status_unsuccessful), LogLevel.ERROR);
                    listener.onFailure(getString(R.string.error_payment_status_unsuccessful), out.getTransactionId());
                }
            } else {
                listener.onFailure(getErrorMessage(response, R.string.error_payment_status_response), null);
            }
        } else {
            listener.onFailure(getErrorMessage(response, R.string.error_payment_status_response), null);
        }
    }

    @Override
    public void onFailure(Call<PaymentStatusResponseBody> call, Throwable throwable) {
        // The failure text is the resource string with the exception's localized message appended
        // directly.
        log(getString(R.string.error_payment_status_failed) + throwable.getLocalizedMessage(), LogLevel.ERROR);
        listener.onFailure(getString(R.string.error_payment_status_failed) + throwable.getLocalizedMessage(), null);
    }
}
