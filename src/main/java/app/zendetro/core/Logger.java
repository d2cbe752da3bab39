/*
 * Writes messages to Logcat under one tag at the given level, only while Zendetro.debugEnabled is
 * true; otherwise calls do nothing.
 */
package app.zendetro.core;

import android.util.Log;

import androidx.annotation.NonNull;

import ir.elrira.zendetro.Zendetro;

public class Logger {
    private static final String TAG = "ZENDETRO_TAG";

    public static <T> void log(T message, @NonNull LogLevel level) {
        if (Zendetro.debugEnabled) {
            switch (level) {
                case INFO:
                    // Concatenating with "" turns any message into text, giving "null" for a null
                    // message.
                    Log.i(TAG, message + "");
                    break;
                case WARN:
                    Log.w(TAG, message + "");
                    break;
                case ERROR:
                    Log.e(TAG, message + "");
                    break;
                default:
                    break;
            }
        }
    }

    public enum LogLevel {
        INFO,
        WARN,
        ERROR,
    }
}
