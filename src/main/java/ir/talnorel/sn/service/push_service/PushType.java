package ir.talnorel.sn.service.push_service;

import com.f.a.a.c_2;

public enum PushType {
    @c_2(a = "avatar_changed")
    AvatarChanged("avatar_changed"),
    @c_2(a = "profile_changed")
    ProfileChanged("profile_changed"),
    @c_2(a = "groups_changed")
    GroupsChanged("groups_changed"),
    @c_2(a = "circles_changed")
    CirclesChanged("circles_changed"),
    @c_2(a = "friends_changed")
    FriendsChanged("friends_changed"),
    @c_2(a = "post_receptions_changed")
    PostReceptionsChanged("post_receptions_changed"),
    @c_2(a = "education_sections_changed")
    EducationSectionsChanged("education_sections_changed"),
    @c_2(a = "class_schedule_changed")
    WeeklyProgramChanged("class_schedule_changed"),
    @c_2(a = "selection_unit_changed")
    SelectionUnitChanged("selection_unit_changed"),
    @c_2(a = "exam_time_changed")
    ExaminationProgramChanged("exam_time_changed"),
    @c_2(a = "post_view")
    PostView("post_view"),
    @c_2(a = "comment")
    Comment("comment"),
    @c_2(a = "like")
    Like("like"),
    @c_2(a = "__notification_message_box")
    NotificationMessageBox("__notification_message_box"),
    @c_2(a = "__private_message_box")
    PrivateMessageBox("__private_message_box"),
    @c_2(a = "connection_test")
    ConnectionTest("connection_test"),
    UnknownType("unknown_type"),
    @c_2(a = "advertisement")
    Advertisement("advertisement"),
    @c_2(a = "update")
    Update("update"),
    @c_2(a = "system")
    System("system");
    private final String value;

    PushType(String val) {
        value = val;
    }

    @Override
    public String toString() {
        return value;
    }

    public static PushType getPushType(PushType type) {
        return type == null ? PushType.UnknownType : type;
    }
}
