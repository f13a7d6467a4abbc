/*
 * Lists user categories with the string each has on the wire, used by Gson through the annotations
 * and returned by toString. fromName maps a raw string back to a constant by exact, case-sensitive
 * comparison, with UserCurrentLevel as its fallback.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum UserCategory {
    @SerializedName("professor")
    Professor("professor"),

    @SerializedName("graduate")
    Graduate("graduate"),

    @SerializedName("school_manager")
    SchoolManager("school_manager"),

    @SerializedName("educational_assistant")
    EducationalAssistant("educational_assistant"),

    @SerializedName("province_educational_assistant")
    ProvinceEducationalAssistant("province_educational_assistant"),

    @SerializedName("cultural_assistant")
    CulturalAssistant("cultural_assistant"),

    /**
     * The wire string is spelled caltural here, unlike cultural above, and fromName matches it
     * only in that spelling.
     */
    @SerializedName("province_caltural_assistant")
    ProvinceCalturalAssistant("province_caltural_assistant"),

    @SerializedName("research_assistant")
    ResearchAssistant("research_assistant"),

    @SerializedName("province_research_assistant")
    ProvinceResearchAssistant("province_research_assistant"),

    @SerializedName("male")
    Male("male"),

    @SerializedName("systemic_user")
    SystemicUser("systemic_user"),

    @SerializedName("user_current_level")
    UserCurrentLevel("user_current_level");

    private final String value;

    UserCategory(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    // Unknown values fall back to UserCurrentLevel.
    public static UserCategory fromName(String name) {
        // Linear scan in declaration order; the first constant whose value equals name wins. A
        // null name matches nothing, since String.equals returns false for null, and so ends at
        // the fallback.
        for(UserCategory item: values()) {
            if (item.value.equals(name))
                return item;
        }
        // Example: fromName("Professor") returns UserCurrentLevel, because the comparison is
        // case-sensitive.
        return UserCategory.UserCurrentLevel;
    }
}
