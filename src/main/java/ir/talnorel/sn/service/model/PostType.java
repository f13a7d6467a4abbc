/*
 * Names every post kind the server sends. The wire string is held both in SerializedName for Gson
 * and in value for toString and fromName. Each kind has an edit_ counterpart except
 * group_suggestion. PostDeserializer reads "post_type" through fromName to choose the Post
 * subclass.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public enum PostType {
    @SerializedName("text") Text("text"),
    @SerializedName("edit_text") Edit_Text("edit_text"),
    @SerializedName("sharedPost") SharedPost("sharedPost"),
    @SerializedName("edit_sharedPost") EditSharedPost("edit_sharedPost"),
    @SerializedName("image") Image("image"),
    @SerializedName("edit_image") EditImage("edit_image"),
    @SerializedName("documentation") Documentation("documentation"),
    @SerializedName("edit_documentation") Edit_Documentation("edit_documentation"),
    @SerializedName("media") Media("media"),
    @SerializedName("edit_media") Edit_Media("edit_media"),
    @SerializedName("file") File("file"),
    @SerializedName("edit_file") Edit_File("edit_file"),
    @SerializedName("poll") Poll("poll"),
    @SerializedName("edit_poll") EditPoll("edit_poll"),
    @SerializedName("group_suggestion") GroupSuggestion("group_suggestion");

    private final String value;

    PostType(String text) {
        this.value = text;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Exact, case-sensitive match on the wire string. Null or unknown names, such as "Poll" or
     * "video", return Text instead of null.
     */
    public static PostType fromName(String type) {
        for (PostType status : values()) {
            if (status.value.equals(type))
                return status;
        }

        return PostType.Text;
    }
}
