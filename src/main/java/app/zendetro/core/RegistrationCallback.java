/*
 * Completes a device registration. A non-empty device key in a successful reply is saved as the
 * app id; PreferenceStore.hasAppId then reports it, and AuthHeaderInterceptor reads it when its
 * cached key is empty. No listener is called, outcomes are only logged, and
 * DeviceRegistrar.registrationInProgress is cleared on every path.
 */
package app.zendetro.core;

import static app.zendetro.core.AppUtils.getErrorMessage;
import static app.zendetro.core.AppUtils.getString;
import static app.zendetro.core.AppUtils.isEmpty;
import static app.zendetro.core.Logger.log;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RegistrationResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegistrationCallback implements Callback<RegistrationResponseBody> {
    @Override
    public void onResponse(Call<RegistrationResponseBody> call, Response<RegistrationResponseBody> response) {
        if (response.isSuccessful()) {
            RegistrationResponseBody out = response.body();
            if (out != null) {
                String id = out.getDeviceKey();
                if (!isEmpty(id)) {
                    log(getString(R.string.info_device_registered_successfully), LogLevel.INFO);
                    PreferenceStore.saveString("zendetro_appid", id);
                } else {
                    log(getString(R.string.error_device_registration_failed), LogLevel.INFO);
                }
            }
        } else {
            // Called for its logging: for a 400 it logs the server's parsed message, otherwise the
            // general text plus the status code.
            getErrorMessage(response, R.string.error_device_registration_response);
        }

        DeviceRegistrar.registrationInProgress = false;
    }

    @Override
    public void onFailure(Call<RegistrationResponseBody> call, Throwable throwable) {
        log(getString(R.string.error_device_registration_request_failed) + throwable.getLocalizedMessage(), LogLevel.ERROR);
        DeviceRegistrar.registrationInProgress = false;
    }
}
