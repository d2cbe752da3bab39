/*
 * Entry point of the SDK. The constructor stores the context in static fields shared with the core
 * package and reads the API token from the manifest, and build marks the SDK initialized and
 * registers the device. The four request methods share one gate: network, initialization and app
 * id checks, input checks, and for three of them an in-progress flag reset by timeout. A passing
 * request sets its flag, saves the time, builds a Retrofit call and enqueues it with a callback
 * wrapping the listener. A failing one calls the listener's onFailure at once. The expected order
 * is construct, build, then requests.
 */
package ir.elrira.zendetro;

import app.zendetro.core.ApiService;
import app.zendetro.core.AppUtils;
import app.zendetro.core.BillPaymentCallback;
import app.zendetro.core.DeviceInfo;
import app.zendetro.core.DeviceRegistrar;
import app.zendetro.core.Logger;
import app.zendetro.core.PaymentStatusCallback;
import app.zendetro.core.PreferenceStore;
import app.zendetro.core.RechargeListCallback;
import app.zendetro.core.RechargeOrderCallback;
import app.zendetro.core.RequestState;
import app.zendetro.core.RetrofitProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

public class Zendetro {

    /**
     * Each constructor call overwrites this, and DeviceInfo and the rest of the core package read
     * it, so the latest construction wins for all of them.
     */
    public static Context appContext;
    public static String token;
    public static String deviceKey;
    /**
     * Static, so setDebugEnabled on any instance changes it for the whole process.
     */
    public static boolean debugEnabled = false;

    /**
     * Reads the "ZendetroToken" manifest meta-data entry. A missing entry, a non-string value (a
     * numeric meta-data value is not a String) or a missing package leaves token as "", never
     * null.
     */
    public Zendetro(Context context) {
        // Assigned first because the package lookups and the preference write below go through
        // this static field.
        appContext = context;
        String tok = "";
        final String TOKEN_KEY = "ZendetroToken";
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // When the key is absent, the meta_data_error text is formatted with TOKEN_KEY
                // twice and the still-empty tok, and the check after the try then logs a second
                // error.
                if (bundle.containsKey(TOKEN_KEY)) {
                    Object value = bundle.get(TOKEN_KEY);
                    if (value != null) {
                        if (value instanceof String) {
                            Logger.log(TOKEN_KEY + " found", Logger.LogLevel.INFO);
                            tok = value.toString();
                        } else {
                            Logger.log("ZendetroToken is not string format", Logger.LogLevel.ERROR);
                        }
                    }
                } else
                    Logger.log(String.format(Locale.ENGLISH, AppUtils.getString(R.string.meta_data_error), TOKEN_KEY, TOKEN_KEY, tok),
                            Logger.LogLevel.ERROR);
            }
        } catch (PackageManager.NameNotFoundException e) {
            String message = String.format(Locale.ENGLISH,
                    AppUtils.getString(R.string.error_package_not_found),
                    DeviceInfo.getPackageName());
            Logger.log(message, Logger.LogLevel.ERROR);
        }
        // Covers every path that leaves tok empty: no bundle, no key, a null or non-string value,
        // or a failed package lookup.
        if (AppUtils.isEmpty(tok))
            Logger.log("ZendetroToken not found in manifest", Logger.LogLevel.ERROR);
        token = tok;
        SharedPreferences prefs = Zendetro.appContext.getSharedPreferences("zendetro_settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes version code 1 on every construction, replacing whatever was stored under this
        // key.
        editor.putInt("zendetro_latest_version_code", 1);
        editor.apply();

    }

    /**
     * Returns a new instance on each call, so each call reruns the constructor, rereads the token
     * and replaces the static fields.
     */
    public static Zendetro getInstance(Context context) {
        return new Zendetro(context);
    }

    public Zendetro setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        // Returns this so calls can be chained, for example
        // getInstance(context).setDebugEnabled(true).build().
        return this;
    }

    /**
     * Needs a prior construction because it reads Zendetro.appContext. apply updates the in-memory
     * preferences at once and writes them to disk in the background.
     */
    public void build() {
        SharedPreferences prefs = Zendetro.appContext.getSharedPreferences("zendetro_settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("zendetro_sdk_initialized", true);
        editor.apply();
        DeviceRegistrar.register();
    }


    public static void getRechargeList(OperatorName operatorName,
                                       final RechargeListListener listener) {
        // The checks run in order and stop at the first that fails. Each failure is logged and
        // leads to a single onFailure call at the end.
        boolean canSendRequest = true;
        if (!DeviceInfo.isNetworkAvailable()) {
            Logger.log(AppUtils.getString(R.string.network_not_available), Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.isSdkInitialized()) {
            Logger.log(AppUtils.getString(R.string.error_sdk_has_not_initialized),
                    Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.hasAppId()) {
            Logger.log(AppUtils.getString(R.string.error_device_is_not_registered),
                    Logger.LogLevel.ERROR);
            // A missing app id starts registration but still fails this request, so the caller has
            // to call again later.
            DeviceRegistrar.register();
            canSendRequest = false;
        } else if (RequestState.rechargeListInProgress) {
            // With no saved time, the default 0 is passed to isTimedOut. If the earlier request
            // counts as timed out, its flag is cleared and canSendRequest stays true, so this
            // request goes ahead.
            if (AppUtils.isTimedOut(PreferenceStore.getLong("last_recharge_list_rq_time", 0))) {
                Logger.log(AppUtils.getString(R.string.info_charge_list_request_time_reset),
                        Logger.LogLevel.INFO);
                RequestState.rechargeListInProgress = false;
            } else {
                Logger.log(
                        AppUtils.getString(R.string.error_recharge_list_request_in_progress),
                        Logger.LogLevel.ERROR);
                canSendRequest = false;
            }
        }
        if (canSendRequest) {
            // The enum value is converted to the operator code passed to the API call below.
            String operator = OperatorName.getOperatorCode(operatorName);
            // The flag and timestamp are set before the call is enqueued, so another call made in
            // the meantime is rejected until the flag is cleared or the saved time times out.
            RequestState.rechargeListInProgress = true;
            PreferenceStore.saveLong("last_recharge_list_rq_time", System.currentTimeMillis());
            RequestState.rechargeListCall = RetrofitProvider.createService(ApiService.class)
                    .getRechargeList(operator);

            Logger.log(AppUtils.getString(R.string.info_recharge_list_request_sent),
                    Logger.LogLevel.INFO);
            // The call is kept in RequestState.rechargeListCall, and the response reaches the
            // listener through RechargeListCallback.
            RequestState.rechargeListCall.enqueue(new RechargeListCallback(listener));
        } else {
            // onFailure runs on the calling thread before this method returns, with one generic
            // message; the specific reason goes only to the log.
            listener.onFailure(AppUtils.getString(R.string.error_charge_list_request_failed));
            Logger.log(AppUtils.getString(R.string.error_charge_list_request_failed), Logger.LogLevel.ERROR);
        }
    }

    public static void rechargePay(RechargeModel rechargeModel, String mobileNumber,
                                   final RechargeOrderListener listener) {
        // The number is written into the caller's model before any check, so the model changes
        // even when the request is rejected.
        rechargeModel.setMobileNumber(mobileNumber);
        boolean canSendRequest = true;
        if (!DeviceInfo.isNetworkAvailable()) {
            Logger.log(AppUtils.getString(R.string.network_not_available), Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.isSdkInitialized()) {
            Logger.log(AppUtils.getString(R.string.error_sdk_has_not_initialized),
                    Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.hasAppId()) {
            Logger.log(AppUtils.getString(R.string.error_device_is_not_registered),
                    Logger.LogLevel.ERROR);
            DeviceRegistrar.register();
            canSendRequest = false;
        } else if (AppUtils.isEmpty(rechargeModel.getMobileNumber())
                || rechargeModel.getMobileNumber().length() < 11
                || rechargeModel.getMobileNumber().length() > 13) {
            // Reached for a null or empty number or one whose length is outside 11 to 13
            // characters inclusive: a 10-character number fails here, while an 11- or 13-character
            // one passes. Only the length is checked, not the characters.
            Logger.log(AppUtils.getString(R.string.error_mobile_number_is_not_valid),
                    Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (RequestState.rechargeOrderInProgress) {
            // The same timeout reset as for the recharge list, with its own flag and its own
            // saved-time key.
            if (AppUtils.isTimedOut(PreferenceStore.getLong("last_recharge_pay_rq_time", 0))) {
                Logger.log(AppUtils.getString(R.string.info_charge_pay_request_time_reset),
                        Logger.LogLevel.INFO);
                RequestState.rechargeOrderInProgress = false;
            } else {
                Logger.log(
                        AppUtils.getString(R.string.error_recharge_payment_request_in_progress),
                        Logger.LogLevel.ERROR);
                canSendRequest = false;
            }
        }
        if (canSendRequest) {
            RequestState.rechargeOrderInProgress = true;
            PreferenceStore.saveLong("last_recharge_pay_rq_time", System.currentTimeMillis());
            RequestState.rechargeOrderCall = RetrofitProvider.createService(ApiService.class)
                    .createRechargeOrder(rechargeModel);

            Logger.log(AppUtils.getString(R.string.info_recharge_payment_request_sent),
                    Logger.LogLevel.INFO);
            // The call is kept in RequestState.rechargeOrderCall, and RechargeOrderCallback
            // delivers the result to the listener.
            RequestState.rechargeOrderCall.enqueue(new RechargeOrderCallback(listener));
        } else {
            listener.onFailure(AppUtils.getString(R.string.error_charge_payment_request_failed));
            Logger.log(AppUtils.getString(R.string.error_charge_payment_request_failed),
                    Logger.LogLevel.ERROR);
        }
    }

    /**
     * This request has no in-progress flag, so every call that passes the checks sends a request,
     * and the latest one replaces AppUtils.paymentStatusCall. The orderId is sent as given.
     */
    public static void checkPayment(String orderId, final PaymentStatusListener listener) {
        boolean canSendRequest = true;
        if (!DeviceInfo.isNetworkAvailable()) {
            Logger.log(AppUtils.getString(R.string.network_not_available), Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.isSdkInitialized()) {
            Logger.log(AppUtils.getString(R.string.error_sdk_has_not_initialized),
                    Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.hasAppId()) {
            Logger.log(AppUtils.getString(R.string.error_device_is_not_registered),
                    Logger.LogLevel.ERROR);
            DeviceRegistrar.register();
            canSendRequest = false;
        }
        if (canSendRequest) {

            ApiService apiService = RetrofitProvider.createService(ApiService.class);
            PaymentStatusRequestModel model = new PaymentStatusRequestModel();
            model.setOrderId(orderId);
            AppUtils.paymentStatusCall = apiService.checkPaymentStatus(model);
            Logger.log(AppUtils.getString(R.string.info_payment_status_request_sent),
                    Logger.LogLevel.INFO);
            AppUtils.paymentStatusCall.enqueue(new PaymentStatusCallback(listener));
        } else {
            // The transaction id is null because no request was made.
            listener.onFailure(AppUtils.getString(R.string.error_payment_status_request_failed),
                    null);
            Logger.log(AppUtils.getString(R.string.error_payment_status_request_failed),
                    Logger.LogLevel.ERROR);
        }
    }

    public static void billPay(String billId, String paymentCode, final BillOrderListener listener) {
        // The model is built before the checks, with the amount set to "1000" and the two ids
        // copied from the arguments.
        final BillModel billModel = new BillModel();
        billModel.setAmount("1000");
        billModel.setBillingId(billId);
        billModel.setPaymentCode(paymentCode);
        boolean canSendRequest = true;
        if (!DeviceInfo.isNetworkAvailable()) {
            Logger.log(AppUtils.getString(R.string.network_not_available), Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.isSdkInitialized()) {
            Logger.log(AppUtils.getString(R.string.error_sdk_has_not_initialized),
                    Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (!PreferenceStore.hasAppId()) {
            Logger.log(AppUtils.getString(R.string.error_device_is_not_registered),
                    Logger.LogLevel.ERROR);
            DeviceRegistrar.register();
            canSendRequest = false;
        } else if (AppUtils.isEmpty(billModel.getBillingId())
                || AppUtils.isEmpty(billModel.getPaymentCode())) {
            // Reached when billId or paymentCode is null or empty.
            Logger.log(AppUtils.getString(R.string.error_input_data_is_not_valid),
                    Logger.LogLevel.ERROR);
            canSendRequest = false;
        } else if (AppUtils.billPaymentInProgress) {
            // Bill payments keep their flag and call in AppUtils rather than RequestState, and
            // save their time under "last_bill_pay_rq_time".
            if (AppUtils.isTimedOut(PreferenceStore.getLong("last_bill_pay_rq_time", 0))) {
                Logger.log(AppUtils.getString(R.string.info_bill_payment_request_time_reset),
                        Logger.LogLevel.INFO);
                AppUtils.billPaymentInProgress = false;
            } else {
                Logger.log(
                        AppUtils.getString(R.string.error_bill_payment_request_in_progress),
                        Logger.LogLevel.ERROR);
                canSendRequest = false;
            }
        }
        if (canSendRequest) {
            AppUtils.billPaymentInProgress = true;
            PreferenceStore.saveLong("last_bill_pay_rq_time", System.currentTimeMillis());
            AppUtils.billPaymentCall = RetrofitProvider.createService(ApiService.class)
                    .createBillPayment(billModel);

            Logger.log(AppUtils.getString(R.string.info_bill_payment_request_sent),
                    Logger.LogLevel.INFO);
            // BillPaymentCallback carries the listener, so results arrive through it
            // asynchronously.
            AppUtils.billPaymentCall.enqueue(new BillPaymentCallback(listener));
        } else {
            // Called on the calling thread before returning, with one generic message for every
            // failed check.
            listener.onFailure(AppUtils.getString(R.string.error_bill_payment_request_failed));
            Logger.log(AppUtils.getString(R.string.error_bill_payment_request_failed),
                    Logger.LogLevel.ERROR);
        }
    }
}
