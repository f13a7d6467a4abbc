/*
 * Extends a person with rating details and profile field categories read from JSON.
 * getProfileField searches each category's fields for one whose name matches a ProfileFieldType
 * key, ignoring case.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.Iterator;
import java.util.List;

public class UserProfile extends Person {
    @SerializedName("details")
    private RatingSummary details;

    @SerializedName("profile_fields")
    private List<FormCategory> profileCategories;

    public RatingSummary getDetails() {
        return details;
    }

    public List<FormCategory> getProfileCategories() {
        return profileCategories;
    }

    /**
     * Each constant carries the lowercase field name that getProfileField compares against.
     */
    public enum ProfileFieldType {
        NAME("name"),
        EMAIL("email"),
        MOBILE_NUMBER("mobile_number"),
        BACKUP_MOBILE_NUMBER("backup_mobile_number");

        private String name;

        ProfileFieldType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // Returns the first field in any category whose name matches the type, or null.
    public FormField getProfileField(ProfileFieldType type) {
        // getProfileCategories needs to be non-null here, as the loop iterates it directly.
        for (FormCategory category : getProfileCategories()) {
            Iterator<FormField> iterator = category.getFields().iterator();
            while (iterator.hasNext()) {
                FormField field = iterator.next();
                // Case-insensitive, so a field named EMAIL matches ProfileFieldType.EMAIL; the
                // first match in category order, then field order, is returned.
                if (field.getName().equalsIgnoreCase(type.getName()))
                    return field;
            }
        }
        return null;
    }
}
