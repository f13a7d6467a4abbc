/*
 * Holds a success value, read as a string rather than a boolean, and a message; only the message
 * has a getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class SimpleResult {
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
