/*
 * Gson model of a user as the service returns it, with profile fields, group role data and
 * friendship state. The two mutators, for friendship and for circles, post a PairRefB EDIT event
 * on the default EventBus after they change state. Identity rests on the numeric id alone: equals
 * compares ids, and isCurrentUser uses that against the stored profile. The ofId and ofUserName
 * factories build instances with a single field set.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords.PairRefB;

import java.util.List;

public class Person {
    @SerializedName(value="id")
    private long id;

    @SerializedName(value="username")
    private String userName;

    @SerializedName(value="name")
    private String name;

    @SerializedName(value="url")
    private String url;

    @SerializedName(value="status")
    private PersonStatus personStatus;

    @SerializedName(value="gender")
    private IdentifiedItem gender;

    @SerializedName(value="avatar_url")
    private ImageUrls avatarUrl;

    /**
     * Circles the person is placed in. setFriend(false) clears this list in place.
     */
    @SerializedName(value="collections")
    private List<Group2> circles;

    @SerializedName(value="is_friend")
    private boolean isFriend;

    @SerializedName(value="recommend_content")
    private String recommendContent;

    @SerializedName(value = "recommend_reason")
    private String recommendReason;

    @SerializedName(value = "roles")
    private List<RoleBadge> listRules;

    @SerializedName(value = "user_status")
    private GroupRole userInGroupStatus;

    @SerializedName(value = "user_status_title")
    private String userInGroupStatusTitle;

    @SerializedName(value = "can_remove")
    private boolean canRemove;

    @SerializedName(value = "is_ignored")
    private boolean ignored;

    public String getStatusTitle() {
        return userInGroupStatusTitle;
    }

    public PersonStatus getStatus() {
        return personStatus;
    }

    public boolean isRemovable() {
        return canRemove;
    }

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    public String getName2() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Delegates to ImageUrls for the URL of the requested size. avatarUrl is set only from an
     * avatar_url key, so it is null when the JSON lacks that key.
     */
    public String getAvatarUrl(ImageSize imageSize) {
        return avatarUrl.getUrl(imageSize);
    }

    public IdentifiedItem getGender() {
        return gender;
    }

    public List<RoleBadge> getListRules() {
        return listRules;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isIgnored() {
        return ignored;
    }

    /**
     * Unfriending also clears the circle list in place, so any holder of the same list sees it
     * empty. The EDIT event is posted even when the flag does not change.
     */
    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
        if (!isFriend && circles != null) {
            circles.clear();
        }
        EventBus.getDefault().post(new PairRefB(this, ChangeAction.EDIT));
    }

    public List<Group2> getCircles() {
        return circles;
    }

    /**
     * Stores the given list itself, not a copy, then posts an EDIT event.
     */
    public void setCircles(List<Group2> circles) {
        this.circles = circles;
        EventBus.getDefault().post(new PairRefB(this, ChangeAction.EDIT));
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    /**
     * True when the profile stored in AppSettings has the same id. A null profile gives false,
     * because instanceof fails in equals.
     */
    public boolean isCurrentUser() {
        return equals(AppSettings.getInstance().getPersonInfo());
    }

    /**
     * Only ids are compared, so every Person built by ofUserName has id 0 and equals any other
     * instance with id 0.
     */
    @Override
    public boolean equals(Object aThat) {
        if ( !(aThat instanceof Person) ) return false;
        Person idThat = (Person) aThat;
        return (idThat.getId() == this.getId());
    }

    @Override
    public String toString() {
        return this.getName2();
    }

    /**
     * Only the id is set; every other field keeps its default, so getters return null, false or 0.
     */
    public static Person ofId(long id) {
        Person person = new Person();
        person.id = id;
        return person;
    }

    /**
     * Only the username is set; the id stays 0, and that 0 is what equals compares.
     */
    public static Person ofUserName(String userName) {
        Person person = new Person();
        person.userName = userName;
        return person;
    }
}
