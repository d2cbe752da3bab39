/*
 * Sends the one-time device registration. register() checks network, the SDK-initialized flag,
 * whether an app id is already stored and whether an earlier request is still pending. It then
 * builds a RegistrationModel from DeviceInfo values and enqueues it with RegistrationCallback. The
 * in-progress flag lives in memory and the send time in preferences; RegistrationCallback clears
 * the flag and, on success, stores the id that makes later calls stop early.
 */
package app.zendetro.core;

import static app.zendetro.core.AppUtils.getSimOperatorCodes;
import static app.zendetro.core.AppUtils.getString;
import static app.zendetro.core.AppUtils.isTimedOut;
import static app.zendetro.core.DeviceInfo.getDeviceInfo;
import static app.zendetro.core.Logger.log;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.R;
import ir.elrira.zendetro.RegistrationModel;
import ir.elrira.zendetro.RegistrationResponseBody;

import retrofit2.Call;

public class DeviceRegistrar {
    /**
     * Set just before a request is sent and cleared by RegistrationCallback; a true value is
     * overridden once the stored send time is 31 seconds old.
     */
    public static boolean registrationInProgress = false;
    public static Call<RegistrationResponseBody> registrationCall;

    public static void register() {
        // Any failed check logs its reason and sets send to false, and the request is skipped.
        boolean send = true;
        if (DeviceInfo.isNetworkAvailable()) {
            if (PreferenceStore.isSdkInitialized()) {
                if (PreferenceStore.hasAppId()) {
                    log(getString(R.string.error_already_registered), LogLevel.ERROR);
                    send = false;
                } else {
                    // A pending request blocks a new one until it goes stale
                    if (registrationInProgress) {
                        // With no stored time the default 0 makes isTimedOut true, so the flag is
                        // reset.
                        long rqTime = PreferenceStore.getLong("last_reg_rq_time", 0L);
                        if (isTimedOut(rqTime)) {
                            log(getString(R.string.info_registration_request_time_reset), LogLevel.INFO);
                            registrationInProgress = false;
                        } else {
                            log(getString(R.string.error_registration_request_in_progress), LogLevel.ERROR);
                            send = false;
                        }
                    }
                }
            } else {
                log(getString(R.string.error_sdk_has_not_initialized), LogLevel.ERROR);
                send = false;
            }
        } else {
            log(getString(R.string.network_not_available), LogLevel.ERROR);
            send = false;
        }

        if (send) {
            // Flag and timestamp are written before enqueueing, so a second call within 31 seconds
            // finds them and is refused.
            registrationInProgress = true;
            PreferenceStore.saveLong("last_reg_rq_time", System.currentTimeMillis());

            ApiService api = RetrofitProvider.createService(ApiService.class);
            RegistrationModel requestBody = new RegistrationModel();
            requestBody.setPlatform(getDeviceInfo("platform"));
            requestBody.setPlugin(getDeviceInfo("plugin"));
            requestBody.setAppToken(getDeviceInfo("token"));
            requestBody.setPackageName(getDeviceInfo("package"));
            requestBody.setAppVersion(getDeviceInfo("app_version"));
            requestBody.setSdkVersion(getDeviceInfo("sdk_version"));
            requestBody.setPlatformVersion(getDeviceInfo("platform_version"));
            // Passing true makes the generic helper return String[], matching this assignment.
            String[] operatorCodes = getSimOperatorCodes(true);
            requestBody.setOperatorCodes(operatorCodes);
            requestBody.setNetworkType(getDeviceInfo("network_type"));
            requestBody.setDeviceBrand(getDeviceInfo("brand"));
            requestBody.setDeviceModel(getDeviceInfo("model"));
            requestBody.setDeviceLanguage(getDeviceInfo("lang"));
            requestBody.setUuid(getDeviceInfo("uuid"));
            requestBody.setDeviceId(getDeviceInfo("device_id"));
            requestBody.setLocalTimeZone(getDeviceInfo("local_time_zone"));
            requestBody.setScreenWidth(getDeviceInfo("screen_width"));
            requestBody.setScreenHeight(getDeviceInfo("screen_height"));
            requestBody.setScreenDpi(getDeviceInfo("screen_dpi"));
            requestBody.setScreenOrientation(getDeviceInfo("screen_orientation"));

            // Kept in the static field, so the pending call stays reachable outside this method.
            registrationCall = api.registerDevice(requestBody);
            log(getString(R.string.info_registration_request_sent), LogLevel.INFO);
            registrationCall.enqueue(new RegistrationCallback());
        } else {
            log(getString(R.string.error_device_registration_cannot_send), LogLevel.ERROR);
        }
    }
}
