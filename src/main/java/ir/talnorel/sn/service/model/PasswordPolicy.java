package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Rules for a password change form. The scoring function and its name arrive as strings and are
 * returned unchanged.
 */
public class PasswordPolicy {
    @c_2(a = "need_to_change")
    private boolean needToChange;

    @c_2(a = "form_title")
    private String formTitle;

    @c_2(a = "form_hint")
    private String formHint;

    /**
     * Primitive ints, so a missing minimum score or length reads as 0.
     */
    @c_2(a = "password_min_score")
    private int passwordMinScore;

    @c_2(a = "password_scoring_function")
    private String passwordScoringFunction;

    @c_2(a = "password_min_length")
    private int passwordMinLength;

    @c_2(a = "password_scoring_function_name")
    private String passwordScoringFunctionName;

    public String getPasswordScoringFunctionName() {
        return passwordScoringFunctionName;
    }

    public boolean isNeedToChange() {
        return needToChange;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public String getFormHint() {
        return formHint;
    }

    public int getPasswordMinScore() {
        return passwordMinScore;
    }

    public String getPasswordScoringFunction() {
        return passwordScoringFunction;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }
}
