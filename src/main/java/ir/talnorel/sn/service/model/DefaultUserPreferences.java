package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Holds only the default_user value, which has no accessor in this class.
 */
public class DefaultUserPreferences {
    @c_2(a = "default_user")
    private String defUser;
}
