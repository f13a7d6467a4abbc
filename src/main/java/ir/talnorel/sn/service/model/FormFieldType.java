/*
 * Lists the input kinds a form field can declare. Each constant carries the same string in its
 * SerializedName, which Gson reads and writes, and in value, which toString returns. As a result,
 * String.valueOf(type) yields the wire name, such as "pm_rating", not the constant name.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum FormFieldType {
    @SerializedName("text") Text("text"),
    @SerializedName("longtext") LongText("longtext"),
    @SerializedName("tags") Tags("tags"),
    @SerializedName("location") Location("location"),
    @SerializedName("url") URL("url"),
    @SerializedName("email") Email("email"),
    @SerializedName("date") Date("date"),
    @SerializedName("calendar") Calendar("calendar"),
    @SerializedName("dropdown") Dropdown("dropdown"),
    @SerializedName("radio") Radio("radio"),
    @SerializedName("multiselect") MultiSelect("multiselect"),
    @SerializedName("pm_rating") PMRating("pm_rating"),
    @SerializedName("user_roles_tag") UserRolesTag("user_roles_tag"),
    @SerializedName("mobile_number") MobileNumber("mobile_number"),
    @SerializedName("phone_number") PhoneNumber("phone_number");
    /**
     * Must stay equal to the SerializedName string of the same constant, or toString and the JSON
     * form would disagree.
     */
    private final String value;

    FormFieldType(String text) {
        this.value = text;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
