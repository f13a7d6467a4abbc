/*
 * Default-account settings of the user's linked services, read from the keys thesis, research,
 * blogs, lms and student. Each key is read into its own type and returned by a matching getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class ServiceAccounts {
    @SerializedName("thesis")
    private DefaultUserConfig thesis;
    @SerializedName("research")
    private DefaultUserSettings research;
    @SerializedName("blogs")
    private DefaultUserOptions blogs;
    @SerializedName("lms")
    private LmsAccount lms;
    @SerializedName("student")
    private DefaultUserPreferences student;

    public DefaultUserConfig getThesis() {
        return thesis;
    }

    public DefaultUserSettings getResearch() {
        return research;
    }

    public DefaultUserOptions getBlogs() {
        return blogs;
    }

    public LmsAccount getLms() {
        return lms;
    }

    public DefaultUserPreferences getStudent() {
        return student;
    }

}
