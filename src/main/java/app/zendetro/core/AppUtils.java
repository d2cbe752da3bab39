/*
 * Static helpers shared by the request flows: reading SIM operator codes and display metrics,
 * judging whether a pending request is stale, opening a payment page in a Custom Tab, turning a
 * failed Retrofit response into a message, and resolving string resources. Several of them read
 * Zendetro.appContext, so it must be set before they run.
 */
package app.zendetro.core;

import static app.zendetro.core.Logger.log;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.browser.customtabs.CustomTabsIntent;

import app.zendetro.core.Logger.LogLevel;

import ir.elrira.zendetro.Zendetro;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.ErrorModel;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.siaray.telephonymanagerplus.TelephonyManagerPlus;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppUtils {
    /**
     * Cleared by BillPaymentCallback on every response or failure.
     */
    public static boolean billPaymentInProgress = false;
    public static Call<BillPaymentInfoResponseBody> billPaymentCall;
    public static Call<PaymentStatusResponseBody> paymentStatusCall;

    /**
     * The result type follows asArray: a String[] when true, otherwise its Arrays.toString text
     * such as "[a, b]", or "[]" when neither slot has a code. The caller must assign it to the
     * matching type, or the unchecked cast fails with a ClassCastException at that assignment.
     */
    public static <T> T getSimOperatorCodes(boolean asArray) {
        String[] codes = new String[]{};
        TelephonyManagerPlus telephonyManager = TelephonyManagerPlus.getInstance(Zendetro.appContext);
        String operatorCode1 = telephonyManager.getSimOperatorCode1();
        String operatorCode2 = telephonyManager.getSimOperatorCode2();
        // Empty slots are dropped, so a code from the second SIM alone lands at index 0.
        if (!isEmpty(operatorCode1)) {
            if (!isEmpty(operatorCode2)) {
                codes = new String[2];
                codes[0] = operatorCode1;
                codes[1] = operatorCode2;
            } else {
                codes = new String[1];
                codes[0] = operatorCode1;
            }
        } else if (!isEmpty(operatorCode2)) {
            codes = new String[1];
            codes[0] = operatorCode2;
        }

        return (T) (asArray ? codes : Arrays.toString(codes));
    }

    public static int getScreenMetricValue(ScreenMetric metric) {
        int result = 0;
        switch (metric) {
            case DPI:
                result = Zendetro.appContext.getResources().getDisplayMetrics().densityDpi;
                break;
            case WIDTH_PIXEL:
                result = Zendetro.appContext.getResources().getDisplayMetrics().widthPixels;
                break;
            case HEIGHT_PIXEL:
                result = Zendetro.appContext.getResources().getDisplayMetrics().heightPixels;
                break;
            default:
                break;
        }

        return result;
    }

    // A request counts as stale once 31 seconds have passed since it was sent
    public static boolean isTimedOut(long requestTime) {
        // toSeconds truncates, so 30,999 ms elapsed gives 30 and is not stale, while 31,000 ms
        // gives 31 and is; a stored time of 0 always counts as stale.
        long currMilliSec = System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toSeconds(currMilliSec - requestTime) >= 31L;
    }

    public static boolean openPaymentUrl(String paymentUrl) {
        // Only a non-empty string that URLUtil accepts is opened; otherwise false tells the caller
        // to report an invalid payment URL.
        if (!AppUtils.isEmpty(paymentUrl) && URLUtil.isValidUrl(paymentUrl)) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setToolbarColor(Color.DKGRAY)
                    .setStartAnimations(Zendetro.appContext, android.R.anim.fade_in, android.R.anim.fade_out)
                    .setShowTitle(false)
                    .build();
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The tab is started from the application context, not an activity, which Android only
            // allows with FLAG_ACTIVITY_NEW_TASK.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(Zendetro.appContext, Uri.parse(paymentUrl));
            return true;
        }

        return false;
    }

    public static String getErrorMessage(Response<?> response, int generalMessage) {
        // Only a 400 reply is parsed as an ErrorModel body, using the same Retrofit converter as
        // normal responses; if parsing throws or yields null, it falls through to the general
        // message.
        if (response.code() == 400) {
            Retrofit retrofit = RetrofitProvider.getRetrofit();
            Converter<ResponseBody, ErrorModel> converter = retrofit.responseBodyConverter(ErrorModel.class, new Annotation[0]);
            ErrorModel error = null;
            try {
                error = converter.convert(response.errorBody());
            } catch (Exception ignored) {
            }

            if (error != null) {
                log(error.getMessage(), LogLevel.ERROR);
                return error.getMessage();
            }
        }

        // For example, a 500 reply gives the text of generalMessage followed directly by "500".
        String message = getString(generalMessage) + response.code();
        log(message, LogLevel.ERROR);
        return message;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getString(int resId) {
        Context context = Zendetro.appContext;
        return context != null ? context.getString(resId) : null;
    }
}
