package ir.talnorel.sn.content;

import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.Group2;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Message;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.FormField3;
import ir.talnorel.sn.service.model.UserProfile;

import java.util.List;

/**
 * Each record pairs a ChangeAction with the data it applies to. Fields are set only in
 * constructors and there are no setters, so a record keeps what it was built with, apart from
 * changes made inside the objects it points to.
 */
public class ContentRecords {
    /**
     * SingleContentRef, ContentRef and ContentRefB have the same shape and differ only by class.
     * Keep them as separate types wherever code picks a record by its class.
     */
    public static class SingleContentRef {
        private ChangeAction action;
        public SingleContentRef (ChangeAction action) {
            this.action = action;
        }
        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class ContentRef {
        private ChangeAction action;
        public ContentRef (ChangeAction action) {
            this.action = action;
        }
        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class ContentRefB {
        private ChangeAction action;
        public ContentRefB (ChangeAction action) {
            this.action = action;
        }
        public ChangeAction getAction () {
            return this.action;
        }
    }

    /**
     * Unlike the other records this carries no ChangeAction; the enum value alone says what
     * happened.
     */
    public static class EventHolder {
        public enum EventType {
            NEW_POST,
            SYNC_DONE,
        }

        private EventType event;

        public EventHolder(EventType event) {
            this.event = event;
        }

        public EventType getType() {
            return this.event;
        }
    }

    public static class ContentOnly {
        private ChangeAction action;
        public ContentOnly (ChangeAction action) {
            this.action = action;
        }
    }

    public static class TripleRefB {
        private Group3 group;
        private Person person;
        private ChangeAction action;
        /**
         * Arguments are stored as given, so a null group, person or action is accepted and comes
         * back as null from the getters.
         */
        public TripleRefB(Group3 group, Person person, ChangeAction action) {
            this.group = group;
            this.person = person;
            this.action = action;
        }
        public Group3 getGroup() {
            return group;
        }

        public Person getPerson() {
            return person;
        }

        public ChangeAction getAction() {
            return action;
        }
    }

    public static class TripleRef {
        private Post post;

        private Comment comment;

        private ChangeAction action;

        public TripleRef (Post post, Comment comment, ChangeAction action) {
            this.post = post;
            this.comment = comment;
            this.action = action;
        }

        public Post getPost () {
            return this.post;
        }

        public Comment getComment () {
            return this.comment;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class PairRefC {
        private Post post;
        private ChangeAction action;
        public PairRefC (Post post, ChangeAction action) {
            this.post = post;
            this.action = action;
        }

        public Post getPost () {
            return this.post;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class PairRefB {
        private Person person;
        private ChangeAction action;
        public PairRefB (Person post, ChangeAction action) {
            this.person = post;
            this.action = action;
        }

        public Person getItem () {
            return this.person;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class ListRef {
        private List<FormField3> items;

        private ChangeAction action;

        /**
         * The list is kept by reference, not copied, so later changes the caller makes to it show
         * through getItems. A null list stays null.
         */
        public ListRef (List<FormField3> items, ChangeAction action) {
            this.items = items;
            this.action = action;
        }

        public List<FormField3> getItems () {
            return this.items;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class PairRef {
        private Group2 group;

        private ChangeAction action;

        public PairRef (Group2 group, ChangeAction action) {
            this.group = group;
            this.action = action;
        }

        public Group2 getItem () {
            return this.group;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class ServiceItemRef {
        private UserProfile profile;

        private ChangeAction action;

        public ServiceItemRef (UserProfile profile, ChangeAction action) {
            this.profile = profile;
            this.action = action;
        }

        public UserProfile getItem () {
            return this.profile;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class NamedRef {
        private String name;

        private ChangeAction action;

        public NamedRef (String name, ChangeAction action) {
            this.name = name;
            this.action = action;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class TimedFloatEntry {
        private ChangeAction action;
        private float value;
        private long timestamp;

        /**
         * Argument order is (timestamp, value, action). Swapping the first two still compiles when
         * a long lands in the float parameter, because long widens to float. A float holds
         * integers exactly only up to 2^24 (16,777,216), so a larger timestamp would be silently
         * rounded.
         */
        public TimedFloatEntry (long timestamp, float value, ChangeAction action) {
            this.action = action;
            this.value = value;
            this.timestamp = timestamp;
        }

        public long getTimestamp () {
            return this.timestamp;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    /**
     * TimedFloatEntryB, C and D share TimedFloatEntry's fields and constructor order, so the same
     * swap caveat applies to each.
     */
    public static class TimedFloatEntryB {
        private ChangeAction action;
        private float value;
        private long timestamp;

        public TimedFloatEntryB (long timestamp, float value, ChangeAction action) {
            this.action = action;
            this.value = value;
            this.timestamp = timestamp;
        }

        public long getTimestamp () {
            return this.timestamp;
        }

        public float getValue () {
            return this.value;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class TimedFloatEntryC {
        private ChangeAction action;
        private float value;
        private long timestamp;

        public TimedFloatEntryC (long timestamp, float value, ChangeAction action) {
            this.action = action;
            this.value = value;
            this.timestamp = timestamp;
        }

        public long getTimestamp () {
            return this.timestamp;
        }

        public float getValue () {
            return this.value;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class TimedFloatEntryD {
        private ChangeAction action;
        private float value;
        private long timestamp;

        public TimedFloatEntryD (long timestamp, float value, ChangeAction action) {
            this.action = action;
            this.value = value;
            this.timestamp = timestamp;
        }

        public long getTimestamp () {
            return this.timestamp;
        }

        public float getValue () {
            return this.value;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class BoolEntry {
        private ChangeAction action;
        private boolean selected;
        private CollectionGroup group;

        /**
         * Callers pass (selected, group, action). The order of the assignments below has no
         * effect.
         */
        public BoolEntry (boolean selected, CollectionGroup group, ChangeAction action) {
            this.action = action;
            this.group = group;
            this.selected = selected;
        }

        public boolean isAdded () {
            return this.selected;
        }

        public CollectionGroup getCircle () {
            return this.group;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class BoolServiceEntry {
        private ChangeAction action;
        private boolean selected;
        private Person person;

        /**
         * Callers pass (selected, person, action), the same order as BoolEntry with a Person in
         * place of the group.
         */
        public BoolServiceEntry (boolean selected, Person person, ChangeAction action) {
            this.action = action;
            this.person = person;
            this.selected = selected;
        }

        public boolean isAdded () {
            return this.selected;
        }

        public Person getPerson () {
            return this.person;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class NamedContentRef {
        private Person person;
        private String name;
        private ChangeAction action;
        public NamedContentRef (Person person, String name, ChangeAction action) {
            this.person = person;
            this.action = action;
            this.name = name;
        }

        public Person getPerson () {
            return this.person;
        }

        public String getRole () {
            return this.name;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class IntRef {
        private int value;
        private ChangeAction action;
        public IntRef (int value, ChangeAction action) {
            this.value = value;
            this.action = action;
        }

        public int getValue () {
            return this.value;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class ServiceContentRef {
        private Category category;
        private ChangeAction action;
        public ServiceContentRef (Category category, ChangeAction action) {
            this.category = category;
            this.action = action;
        }

        public Category getItem () {
            return this.category;
        }

        public ChangeAction getAction () {
            return this.action;
        }
    }

    public static class VersionedRef {
        private Group3 group;

        private ChangeAction action;

        private boolean versioned;

        /**
         * Defaults versioned to false. Use the three-argument form to mark a record as versioned.
         */
        public VersionedRef (Group3 group, ChangeAction action ) {
            this(group, action, false);
        }

        public VersionedRef (Group3 group, ChangeAction action, boolean versioned) {
            this.group = group;
            this.action = action;
            this.versioned = versioned;
        }

        public Group3 getGroup () {
            return this.group;
        }

        public ChangeAction getAction () {
            return this.action;
        }

        public boolean isRoleChanged () {
            return this.versioned;
        }
    }

    public static class FlaggedContentRef {
        private Message message;

        private ChangeAction action;

        private boolean pinned;

        private boolean hidden;

        /**
         * pinned and hidden are independent. Both may be true at once because nothing here checks
         * one against the other.
         */
        public FlaggedContentRef(Message message, ChangeAction action, boolean pinned, boolean hidden) {
            this.message = message;
            this.action = action;
            this.pinned = pinned;
            this.hidden = hidden;
        }

        public Message getMessage () {
            return this.message;
        }

        public ChangeAction getAction () {
            return this.action;
        }

        public boolean isLast () {
            return this.pinned;
        }

        public boolean isSilent () {
            return this.hidden;
        }
    }

    public static class PagedFeed {
        private int offset;
        private int limit;
        private int total;
        private int count;
        private ir.talnorel.sn.service.model.Post post;
        private ChangeAction action;
        /**
         * Takes (offset, limit, total, count, post, action), as PagedItems does. Values are stored
         * as given, with no check that count <= limit or offset + count <= total.
         */
        public PagedFeed (int offset, int limit, int total, int count, ir.talnorel.sn.service.model.Post post, ChangeAction action) {
            this.offset = offset;
            this.limit = limit;
            this.total = total;
            this.count = count;
            this.action = action;
            this.post = post;
        }

        public int getMediaId () {
            return this.limit;
        }

        public int getDownloadId () {
            return this.offset;
        }

        public int getSoFarBytes () {
            return this.total;
        }

        public int getTotalBytes () {
            return this.count;
        }

        public ChangeAction getAction () {
            return this.action;
        }

        public ir.talnorel.sn.service.model.Post getPost () {
            return this.post;
        }
    }

    public static class PagedItems {
        private int offset;
        private int limit;
        private int total;
        private int count;
        private ChangeAction action;
        private Post post;
        public PagedItems (int offset, int limit, int total, int count, Post post, ChangeAction action) {
            this.offset = offset;
            this.limit = limit;
            this.total = total;
            this.count = count;
            this.action = action;
            this.post = post;
        }

        public int getNotificationId () {
            return this.limit;
        }

        public int getDownloadId () {
            return this.offset;
        }

        public int getProgress () {
            return this.total;
        }

        public int getMax () {
            return this.count;
        }

        public ChangeAction getAction () {
            return this.action;
        }

        public Post getPost () {
            return this.post;
        }
    }

    public static class PagedSearch {
        private int offset;
        private int limit;
        private int total;
        private int count;
        private int page;
        private ChangeAction action;
        private Post post;
        /**
         * page comes third, between limit and total. Because all five are ints, values placed in
         * PagedFeed order still compile but land in the wrong fields. For example, (0, 20, 100,
         * 20, 1, ...), meant as offset 0, limit 20, total 100, count 20 and page 1, stores page
         * 100, total 20 and count 1.
         */
        public PagedSearch (int offset, int limit, int page, int total, int count, Post post, ChangeAction action) {
            this.offset = offset;
            this.limit = limit;
            this.page = page;
            this.total = total;
            this.count = count;
            this.action = action;
            this.post = post;
        }

        public int getDownloadId () {
            return this.page;
        }

        public int getTaskId () {
            return this.offset;
        }

        public int getProgress () {
            return this.total;
        }

        public int getMax () {
            return this.count;
        }

        public ChangeAction getAction () {
            return this.action;
        }

        public Post getItem () {
            return this.post;
        }
    }

    public static class PagedQuery {
        private int offset;
        private int limit;
        private int total;
        private int count;
        private int page;
        private ChangeAction action;
        private Post post;
        /**
         * Same parameter order as PagedSearch: (offset, limit, page, total, count, post, action).
         */
        public PagedQuery (int offset, int limit, int page, int total, int count, Post post, ChangeAction action) {
            this.offset = offset;
            this.limit = limit;
            this.page = page;
            this.total = total;
            this.count = count;
            this.action = action;
            this.post = post;
        }

        public int getDownloadId () {
            return this.page;
        }

        public int getTaskId () {
            return this.offset;
        }

        public int getProgress () {
            return this.total;
        }

        public int getMax () {
            return this.count;
        }

        public ChangeAction getAction () {
            return this.action;
        }

        public Post getItem () {
            return this.post;
        }
    }

    public static class UserRef {
        private boolean flag;
        private ChangeAction action;
        public UserRef (boolean flag, ChangeAction action) {
            this.action = action;
            this.flag = flag;
        }

        public ChangeAction getAction () {
            return action;
        }
    }
}
