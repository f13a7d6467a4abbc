package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

public enum UserCategory {
    @c_2(a = "professor")
    Professor("professor"),

    @c_2(a = "graduate")
    Graduate("graduate"),

    @c_2(a = "school_manager")
    SchoolManager("school_manager"),

    @c_2(a = "educational_assistant")
    EducationalAssistant("educational_assistant"),

    @c_2(a = "province_educational_assistant")
    ProvinceEducationalAssistant("province_educational_assistant"),

    @c_2(a = "cultural_assistant")
    CulturalAssistant("cultural_assistant"),

    /**
     * fromName compares against this exact spelling. Changing it makes that input fall back to
     * UserCurrentLevel.
     */
    @c_2(a = "province_caltural_assistant")
    ProvinceCalturalAssistant("province_caltural_assistant"),

    @c_2(a = "research_assistant")
    ResearchAssistant("research_assistant"),

    @c_2(a = "province_research_assistant")
    ProvinceResearchAssistant("province_research_assistant"),

    @c_2(a = "male")
    Male("male"),

    @c_2(a = "systemic_user")
    SystemicUser("systemic_user"),

    @c_2(a = "user_current_level")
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
        // Matching is exact and case-sensitive on the value, not the constant name.
        // "school_manager" gives SchoolManager, but "SchoolManager" gives UserCurrentLevel. A null
        // name also falls back.
        for(UserCategory item: values()) {
            if (item.value.equals(name))
                return item;
        }
        return UserCategory.UserCurrentLevel;
    }
}
