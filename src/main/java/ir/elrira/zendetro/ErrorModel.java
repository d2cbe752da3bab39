/*
 * Gson fills message from the error reply's JSON; a reply without that key leaves it null.
 */
package ir.elrira.zendetro;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of an HTTP 400 reply.
 */
public class ErrorModel {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
