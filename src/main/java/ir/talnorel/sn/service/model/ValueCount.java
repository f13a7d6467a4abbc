/*
 * A string value with its occurrence count, shown together by toString.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class ValueCount {
    @SerializedName("value")
    private String value;
    @SerializedName("count")
    private int count;

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        // Formats as the value, a space and the count in parentheses, for example "math (3)".
        return getValue() + " (" + getCount() + ")";
    }
}
