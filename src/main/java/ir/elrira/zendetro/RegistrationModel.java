/*
 * A write-only bag of device and app facts that Gson turns into the JSON body of the registration
 * request. Each setter stores one value, which is written under its @SerializedName key. Every
 * value is a String except the operator list, so numeric facts such as screen size and dpi go out
 * as quoted JSON strings. ZendetroTest reads the sent body and expects token to equal the manifest
 * token, operators to hold the SIM operator code as a one-element array, and uuid to be non-empty.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the device registration request, keyed like DeviceInfo's keys.
 */
public class RegistrationModel {
    @SerializedName("platform")
    private String platform;
    @SerializedName("plugin")
    private String plugin;
    /**
     * The field is called appToken but goes out under the key token. ZendetroTest expects the same
     * value in the App-Key header as well.
     */
    @SerializedName("token")
    private String appToken;
    /**
     * The key package matches the query parameter of the same name that RequestInterceptor adds to
     * every URL.
     */
    @SerializedName("package")
    private String packageName;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("sdk_version")
    private String sdkVersion;
    @SerializedName("platform_version")
    private String platformVersion;
    /**
     * This is an array, so Gson writes a JSON array: with one SIM operator, 43235, the body
     * carries ["43235"].
     */
    @SerializedName("operators")
    private String[] operatorCodes;
    @SerializedName("network_type")
    private String networkType;
    @SerializedName("brand")
    private String deviceBrand;
    @SerializedName("model")
    private String deviceModel;
    @SerializedName("lang")
    private String deviceLanguage;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("local_time_zone")
    private String localTimeZone;
    /**
     * Width, height and dpi are strings rather than numbers, so whoever sets them chooses their
     * text form, and the JSON holds them quoted.
     */
    @SerializedName("screen_width")
    private String screenWidth;
    @SerializedName("screen_height")
    private String screenHeight;
    @SerializedName("screen_dpi")
    private String screenDpi;
    @SerializedName("screen_orientation")
    private String screenOrientation;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setOperatorCodes(String[] operatorCodes) {
        this.operatorCodes = operatorCodes;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenDpi(String screenDpi) {
        this.screenDpi = screenDpi;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
