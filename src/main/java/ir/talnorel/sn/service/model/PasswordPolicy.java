/*
 * Holds password rules sent as JSON: whether a change is required, form title and hint, a minimum
 * score, a minimum length, and a scoring function with its name. Every field is read-only here;
 * the scoring function is kept as a string and this class does not evaluate it.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class PasswordPolicy {
    @SerializedName("need_to_change")
    private boolean needToChange;

    @SerializedName("form_title")
    private String formTitle;

    @SerializedName("form_hint")
    private String formHint;

    @SerializedName("password_min_score")
    private int passwordMinScore;

    @SerializedName("password_scoring_function")
    private String passwordScoringFunction;

    /**
     * Reads as 0 when the key is absent, since Gson leaves missing int fields at their default.
     */
    @SerializedName("password_min_length")
    private int passwordMinLength;

    @SerializedName("password_scoring_function_name")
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
