package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * toString returns the code "0" or "1", not the constant name.
 */
public enum MemberRole {
    @c_2(a = "0") Nazer("0"),
    @c_2(a = "1") Malek("1");

    private final String value;

    MemberRole(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
