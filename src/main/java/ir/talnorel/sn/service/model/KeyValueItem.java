/*
 * One labelled entry that carries either a single string value or a list of values, with is_array
 * telling which one the JSON filled. Getters return the key, the single value and the list.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KeyValueItem {

    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("value")
    private String value;
    @SerializedName("is_array")
    private boolean isArray;
    @SerializedName("value_array")
    private List<String> valueArray;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<String> getValueArray() {
        return valueArray;
    }
}
