package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;
import java.util.List;

/**
 * Groups search hits by kind, each with a count and an entity list. The post results have no
 * accessors here.
 */
public class SearchResultContainer {
    @c_2(a = "object:thewire")
    private PostResults post;

    @c_2(a = "user")
    private PersonResults person;

    @c_2(a = "group")
    private GroupResults group;

    public GroupResults getGroup() {
        return group;
    }

    public PersonResults getPerson() {
        return person;
    }

    /**
     * The nested result classes are static, so they can be built without an enclosing container,
     * unlike FormField2.FieldValue.
     */
    public static class GroupResults {
        @c_2(a = "count")
        private long count;

        @c_2(a = "entities")
        private List<Group3> group;

        public long getCount() {
            return count;
        }

        public List<Group3> getGroup() {
            return group;
        }
    }

    public static class PostResults {
        @c_2(a = "count")
        private long count;

        @c_2(a = "entities")
        private List<Post> post;
    }

    public static class PersonResults {
        @c_2(a = "count")
        private long count;

        @c_2(a = "entities")
        private List<Person> person;

        public long getCount() {
            return count;
        }

        public List<Person> getPerson() {
            return person;
        }
    }
}
