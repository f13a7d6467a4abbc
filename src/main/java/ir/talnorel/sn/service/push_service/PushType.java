/*
 * Lists the kinds of push message. Each kind is tied to the wire string that Gson reads and writes
 * through its SerializedName, and toString returns that same string. UnknownType has no
 * SerializedName. getPushType turns a null type into UnknownType, so callers can switch on a
 * non-null value.
 */
package ir.talnorel.sn.service.push_service;

import com.google.gson.annotations.SerializedName;

public enum PushType {
    @SerializedName("avatar_changed")
    AvatarChanged("avatar_changed"),
    @SerializedName("profile_changed")
    ProfileChanged("profile_changed"),
    @SerializedName("groups_changed")
    GroupsChanged("groups_changed"),
    @SerializedName("circles_changed")
    CirclesChanged("circles_changed"),
    @SerializedName("friends_changed")
    FriendsChanged("friends_changed"),
    @SerializedName("post_receptions_changed")
    PostReceptionsChanged("post_receptions_changed"),
    @SerializedName("education_sections_changed")
    EducationSectionsChanged("education_sections_changed"),
    /**
     * Here and for ExaminationProgramChanged the constant name differs from the wire string, so
     * code comparing against the wire text must use toString, not name().
     */
    @SerializedName("class_schedule_changed")
    WeeklyProgramChanged("class_schedule_changed"),
    @SerializedName("selection_unit_changed")
    SelectionUnitChanged("selection_unit_changed"),
    @SerializedName("exam_time_changed")
    ExaminationProgramChanged("exam_time_changed"),
    @SerializedName("post_view")
    PostView("post_view"),
    @SerializedName("comment")
    Comment("comment"),
    @SerializedName("like")
    Like("like"),
    @SerializedName("__notification_message_box")
    NotificationMessageBox("__notification_message_box"),
    @SerializedName("__private_message_box")
    PrivateMessageBox("__private_message_box"),
    @SerializedName("connection_test")
    ConnectionTest("connection_test"),
    UnknownType("unknown_type"),
    @SerializedName("advertisement")
    Advertisement("advertisement"),
    @SerializedName("update")
    Update("update"),
    @SerializedName("system")
    System("system");
    private final String value;

    PushType(String val) {
        value = val;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns the given type unchanged unless it is null.
     */
    public static PushType getPushType(PushType type) {
        return type == null ? PushType.UnknownType : type;
    }
}
