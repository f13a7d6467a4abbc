package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * toString returns the lowercase code, the same as the annotation, rather than the constant name.
 */
public enum PasswordAction {
    @c_2(a = "force_change") FORCE_CHANGE("force_change"),
    @c_2(a = "update_password") UPDATE_PASSWORD("update_password");

    private final String value;

    PasswordAction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
