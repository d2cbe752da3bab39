/*
 * Gson fills deviceKey from the device_key entry of the registration reply; if that entry is
 * absent, the field stays null.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the device registration reply.
 */
public class RegistrationResponseBody {
    @SerializedName("device_key")
    private String deviceKey;

    public String getDeviceKey() {
        return deviceKey;
    }
}
