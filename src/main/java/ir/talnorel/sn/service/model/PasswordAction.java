/*
 * Password actions mapped by Gson from force_change and update_password; toString returns the same
 * strings.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum PasswordAction {
    @SerializedName("force_change") FORCE_CHANGE("force_change"),
    @SerializedName("update_password") UPDATE_PASSWORD("update_password");

    private final String value;

    PasswordAction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
