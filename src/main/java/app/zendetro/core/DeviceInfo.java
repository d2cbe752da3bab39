/*
 * Answers string-keyed queries about the device, the network and the host app, each as a string or
 * null. Most keys are read fresh on every call from Android system services, Build, Locale,
 * TimeZone or AppUtils helpers. "uuid" is the only key that stores what it produces, and "token"
 * echoes Zendetro.token. isNetworkAvailable is a separate connectivity check that every Zendetro
 * request method runs before sending anything.
 */
package app.zendetro.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import ir.elrira.zendetro.Zendetro;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static lookups of device and app properties by string key. Everything except getPackageName
 * reads Zendetro.appContext, so a Zendetro must be constructed before any of these are called.
 */
public class DeviceInfo {

    // Returns the device or app property for the given key, or null for an unknown key.
    public static String getDeviceInfo(String key) {
        // Only the "package" and "plugin" cases break out to return this variable. Every other
        // case returns directly, so a key matching no case falls through and yields null.
        String info = null;
        // A switch on a String throws NullPointerException for a null key, so callers must pass a
        // non-null key.
        switch (key){
            case "screen_orientation":
                // The Configuration orientation is an integer constant, so this returns its number
                // as text, not a word such as portrait.
                return String.valueOf(Zendetro.appContext.getResources().getConfiguration().orientation);
            case "screen_dpi":
                return String.valueOf(AppUtils.getScreenMetricValue(ScreenMetric.DPI));
            case "screen_height":
                return String.valueOf(AppUtils.getScreenMetricValue(ScreenMetric.HEIGHT_PIXEL));
            case "screen_width":
                return String.valueOf(AppUtils.getScreenMetricValue(ScreenMetric.WIDTH_PIXEL));
            case "token":
                return Zendetro.token;
            case "uuid":
                // Reuses the id stored under "zendetro_uuid". An empty or missing value generates a
                // fresh random UUID, so the id stays stable only if PreferenceStore.saveString
                // writes to the same "zendetro_settings" file read here.
                String savedUuid = Zendetro.appContext
                        .getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE)
                        .getString("zendetro_uuid", "");
                if(AppUtils.isEmpty(savedUuid)){
                    savedUuid = UUID.randomUUID().toString();
                    PreferenceStore.saveString("zendetro_uuid", savedUuid);
                }

                return savedUuid;
            case "device_id":
                // Read from the system secure settings on each call and not cached here.
                return Settings.Secure.getString(Zendetro.appContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            case "local_time_zone":
                return TimeZone.getDefault().getID();
            case "sdk_version":
                // The SDK version is the constant "1" and is not read from any resource.
                return String.valueOf(1);
            case "platform":
                return "android";
            case "network_type":
                // Possible results are "wifi"; "2G", "3G", "4G" or "mobile_unknown" for cellular
                // subtypes; "unknown" for a connected network of another type such as ethernet;
                // and "error" when no network is connected. For example an LTE subtype yields
                // "4G", while a subtype not listed below yields "mobile_unknown".
                ConnectivityManager cm = (ConnectivityManager) Zendetro.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(cm != null){
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if(activeNetwork != null && activeNetwork.isConnected()){
                        if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                            return "wifi";
                        } else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            switch (activeNetwork.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    return "2G";
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    return "3G";
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    return "4G";
                                default:
                                    return "mobile_unknown";
                            }
                        } else return "unknown";
                    } else return "error";
                }
                // Reached only when the ConnectivityManager is null, because with a manager
                // present every branch above returns.
                return "error";
            case "platform_version":
                // The API level as a number, for example "29", not the release name.
                return String.valueOf(Build.VERSION.SDK_INT);
            case "brand":
                return Build.BRAND;
            case "model":
                return Build.MODEL;
            case "lang":
                return Locale.getDefault().getLanguage();
            case "operators":
                return AppUtils.getSimOperatorCodes(false);
            case "package":
                // The only key that works without a context: getPackageName yields null instead of
                // throwing when no Zendetro has been constructed.
                info = getPackageName();
                break;
            case "app_version":
                // versionCode stays 1 when the package manager is null, the lookup throws or the
                // PackageInfo is null. Each of these cases is logged, and the key still yields
                // "1".
                int versionCode = 1;
                PackageManager packageManager =  Zendetro.appContext.getPackageManager();
                if(packageManager != null){
                    try {
                        // Looks up the app's own package with no extra flags and reads the integer
                        // versionCode, not versionName.
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        if (packageInfo != null)
                            versionCode = packageInfo.versionCode;
                        else
                            Logger.log("PackageInfo is null!", Logger.LogLevel.ERROR);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.log("Error on getting app versionCode!", Logger.LogLevel.ERROR);
                    }

                }else
                    Logger.log("packageManager is null!", Logger.LogLevel.ERROR);
                return String.valueOf(versionCode);
            case "plugin":
                // A constant returned on every call.
                info = "android_studio";
                break;


        }
        return info;

    }

    /**
     * The null check lets the Zendetro constructor's error path call this safely.
     */
    public static String getPackageName() {
        return Zendetro.appContext != null ? Zendetro.appContext.getPackageName() : null;
    }

    /**
     * Unlike getPackageName, this does not check appContext, so calling it before a Zendetro is
     * constructed throws NullPointerException.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Zendetro.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null){
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Both isAvailable and isConnected must hold, so a network that is still connecting
            // counts as unavailable.
            return networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected();
        } else return false;


    }
}
