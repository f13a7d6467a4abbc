package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Agreement text and two flags, read-only here. Values come only from the annotated fields.
 */
public class UserPolicy {
    @c_2(a = "agreement")
    private String agreementText;
    @c_2(a = "change_password")
    private boolean changePassword;
    @c_2(a = "update_profile_info")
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
