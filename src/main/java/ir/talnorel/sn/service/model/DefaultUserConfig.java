/*
 * Maps the JSON key default_user onto one private string field for Gson.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class DefaultUserConfig {
    @SerializedName("default_user")
    private String defUser;
}
