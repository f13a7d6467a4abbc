/*
 * Gson holder for a single "default_user" string.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class LmsAccount {
    @SerializedName("default_user")
    private String defUser;
}
