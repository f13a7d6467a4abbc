/*
 * Gson record of a user: id, username, display name, avatar URL sizes, raw actions and gender.
 * withId builds a user that carries only an id.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    @SerializedName("id")
    private int id;
    @SerializedName("username")
    private String userName;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_url")
    private ImageUrls avatarUrl;
    @SerializedName("actions")
    private List<Object> actions;
    @SerializedName("gender")
    private IdentifiedItem gender;

    public IdentifiedItem getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns only the small avatar URL, and needs avatar_url to be present in the JSON.
     */
    public String getAvatarUrl() {
        return avatarUrl.getSmall();
    }

    /**
     * Every field except id stays null, so this object fits only where the id alone is read.
     */
    public static User withId(int userId){
        User user = new User();
        user.id = userId;
        return user;
    }
}
