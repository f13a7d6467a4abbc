/*
 * Member roles carried as the strings 0 and 1; toString returns that same wire string.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum MemberRole {
    @SerializedName("0") Nazer("0"),
    @SerializedName("1") Malek("1");

    private final String value;

    MemberRole(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
