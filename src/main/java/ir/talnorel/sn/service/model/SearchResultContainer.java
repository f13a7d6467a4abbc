/*
 * Splits a combined search result into three sections read from the keys object:thewire, user and
 * group, each with a count and an entities list. The group and person sections expose their count
 * and list; the post section and the container's post field have no getters.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SearchResultContainer {
    /**
     * The key contains a colon, so it can only be mapped through the annotation.
     */
    @SerializedName("object:thewire")
    private PostResults post;

    @SerializedName("user")
    private PersonResults person;

    @SerializedName("group")
    private GroupResults group;

    public GroupResults getGroup() {
        return group;
    }

    public PersonResults getPerson() {
        return person;
    }

    /**
     * Static, so Gson can build it without an enclosing container instance.
     */
    public static class GroupResults {
        @SerializedName("count")
        private long count;

        /**
         * Holds Group3 entries, not Group2.
         */
        @SerializedName("entities")
        private List<Group3> group;

        public long getTotalCount() {
            return count;
        }

        public List<Group3> getList() {
            return group;
        }
    }

    public static class PostResults {
        @SerializedName("count")
        private long count;

        @SerializedName("entities")
        private List<Post> post;
    }

    public static class PersonResults {
        @SerializedName("count")
        private long count;

        @SerializedName("entities")
        private List<Person> person;

        public long getTotalCount() {
            return count;
        }

        public List<Person> getList() {
            return person;
        }
    }
}
