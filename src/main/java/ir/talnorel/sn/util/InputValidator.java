/*
 * Lists input kinds, each pairing an optional regular expression with a string resource for the
 * message shown when input fails it. A kind with no pattern or an empty one accepts any input;
 * otherwise the input passes when the pattern finds a match anywhere in it, so only anchored
 * patterns constrain the whole value.
 */
package ir.talnorel.sn.util;

import android.util.Patterns;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.shamim.R;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Pattern;

public enum InputValidator {
    /**
     * TEXT and NUMBER carry no pattern, so they accept everything, including empty input.
     */
    TEXT(null, R.string.message_complete_input),
    TEXT_NOT_NULL(Pattern.compile(".+"), R.string.message_complete_input),
    NUMBER(null, R.string.message_complete_input),
    MOBILE_NUMBER(Pattern.compile("^09\\d{9}$"), R.string.message_enter_valid_mobile_number),
    PHONE_NUMBER(Pattern.compile("^0\\d{10,11}$"), R.string.message_enter_valid_phone_number),
    /**
     * Accepts either an empty string or exactly ten digits, so a postal code may be left blank.
     */
    POSTAL_CODE(Pattern.compile("^(|\\d{10})$"),
            R.string.message_enter_valid_postal_code),
    /**
     * Anchored only at the start, so any input whose first line has ten or more characters passes,
     * whatever follows.
     */
    ADDRESS(Pattern.compile("^.{10,}"), R.string.message_enter_valid_address),
    EMAIL(Patterns.EMAIL_ADDRESS, R.string.message_enter_valid_email),
    URL(Patterns.WEB_URL, R.string.message_enter_valid_url),
    INSERT_CIRCLE_NAME(Pattern.compile(".+"), R.string.message_enter_circle_name);

    private Pattern pattern;
    private int messageResId;
    private String messageRes;

    private InputValidator(Pattern pattern, int messageResId) {
        this.pattern = pattern;
        this.messageResId = messageResId;
    }

    private InputValidator(Pattern pattern, String messageRes) {
        this.pattern = pattern;
        this.messageRes = messageRes;
    }

    /**
     * Checks the given pattern instead of the constant's own, under the same rule that a null or
     * empty pattern passes.
     */
    public boolean validate(CharSequence input, Pattern pattern) {
        return pattern == null
                || StringUtils.isEmpty(pattern.pattern())
                || pattern.matcher(input).find();

    }

    /**
     * Uses find rather than a full match, so an unanchored pattern such as .+ passes as soon as
     * one character is present.
     */
    public boolean validate(CharSequence input) {
        return pattern == null
                || StringUtils.isEmpty(pattern.pattern())
                || pattern.matcher(input).find();
    }

    public int getMessageResId() {
        return messageResId;
    }

    /**
     * Resolves the message through the application context each time it is called, using the
     * resource id fixed by the constant.
     */
    public String getMessage() {
        return MyApplication.getAppContext().getString(messageResId);
    }
}
