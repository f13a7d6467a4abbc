/*
 * Policy data read from JSON: the agreement text plus the change_password and update_profile_info
 * flags, each exposed through a getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class UserPolicy {
    @SerializedName("agreement")
    private String agreementText;
    @SerializedName("change_password")
    private boolean changePassword;
    @SerializedName("update_profile_info")
    private boolean updateProfileInfo;


    public String getAgreementText() {
        return agreementText;
    }

    public boolean isChangePassword() {
        return changePassword;
    }

    public boolean isUpdateProfileInfo() {
        return updateProfileInfo;
    }
}
