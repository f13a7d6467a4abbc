package ir.talnorel.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import ir.talnorel.stub.server.Store.Circle;
import ir.talnorel.stub.server.Store.Comment;
import ir.talnorel.stub.server.Store.Group;
import ir.talnorel.stub.server.Store.Message;
import ir.talnorel.stub.server.Store.Post;
import ir.talnorel.stub.server.Store.Upload;
import ir.talnorel.stub.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in handlers' common ground: the store, lookups with the failures the app
 * shows, and each entity as the JSON the app's models read (their @SerializedName keys), as seen
 * by the asking user.
 */
abstract class Render {
    static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    final StubServer server;
    final Store st;

    Render(StubServer server) {
        this.server = server;
        this.st = server.store;
    }

    // JSON building

    static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            if (pairs[i + 1] != null)
                o.add((String) pairs[i], j(pairs[i + 1]));
        return o;
    }

    static JsonElement j(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonElement)
            return (JsonElement) v;
        if (v instanceof Boolean)
            return new JsonPrimitive((Boolean) v);
        if (v instanceof Number)
            return new JsonPrimitive((Number) v);
        if (v instanceof Date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return new JsonPrimitive(format.format((Date) v));
        }
        if (v instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) v)
                array.add(j(item));
            return array;
        }
        return new JsonPrimitive(v.toString());
    }

    static void must(boolean ok, String message) {
        if (!ok)
            throw new StubServer.Fail(message);
    }

    /** Sets the reply's message and gives the result back. */
    static Object done(Req r, String message, Object result) {
        r.message = message;
        return result;
    }

    /** offset/limit paging; no limit means all. */
    static <T> List<T> page(Req r, List<T> all) {
        int from = Math.min(Math.max(r.i("offset"), 0), all.size()), limit = r.i("limit");
        return new ArrayList<>(all.subList(from, limit > 0 ? Math.min(all.size(), from + limit) : all.size()));
    }

    static JsonObject searchPage(Req r, List<?> all) {
        return o("count", all.size(), "time", 0.01, "entities", page(r, all));
    }

    static boolean contains(String text, String q) {
        return q == null || text != null && text.toLowerCase().contains(q.toLowerCase());
    }

    static List<String> hashtags(String text) {
        List<String> tags = new ArrayList<>();
        for (Matcher m = HASHTAG.matcher(text != null ? text : ""); m.find(); )
            tags.add(m.group(1));
        return tags;
    }

    /** An EntityResponse: success, its message (also the reply's) and the entity. */
    static JsonObject entity(Req r, String message, JsonObject entity) {
        r.message = message;
        return o("id", entity != null && entity.has("id") ? entity.get("id") : entity != null ? entity.get("guid") : null,
                "success", true, "message", message, "entity", entity);
    }

    // Lookups and searches

    User user(long id) {
        User u = st.users.get(id);
        must(u != null, "کاربر پیدا نشد.");
        return u;
    }

    /** The user named by the key, or the asking user when it is absent. */
    User userArg(Req r, String key) {
        return r.l(key) != 0 ? user(r.l(key)) : r.me;
    }

    Group group(long id) {
        Group g = st.groups.get(id);
        must(g != null, "گروه پیدا نشد.");
        return g;
    }

    Circle circle(Req r) {
        Circle c = st.circles.get(r.l("circle_id"));
        must(c != null && c.owner == r.me.id, "حلقه پیدا نشد.");
        return c;
    }

    Post post(Req r) {
        Post p = st.posts.get(r.i("post_id"));
        must(p != null && canSee(r.me, p), "پست پیدا نشد.");
        return p;
    }

    static boolean manages(Group g, User u) {
        return g.owner == u.id || g.supervisors.contains(u.id);
    }

    boolean canSee(User me, Post p) {
        if (p.owner == me.id)
            return true;
        if (p.group != 0) {
            Group g = st.groups.get(p.group);
            return g != null && (g.members.contains(me.id) || g.access.equals("unrestricted")) && (p.published || manages(g, me));
        }
        if (!p.published)
            return false;
        if (p.privacy == 2 || p.users.contains(me.id))
            return true;
        for (long id : p.circles)
            if (st.circles.containsKey(id) && st.circles.get(id).members.contains(me.id))
                return true;
        return false;
    }

    boolean canComment(User me, Post p) {
        Group g = p.group != 0 ? st.groups.get(p.group) : null;
        return p.commentsOn && (g == null || g.comments && (g.members.contains(me.id) || g.commentsNotJoined));
    }

    /** Posts the user may see, newest first. */
    List<Post> visiblePosts(User me) {
        List<Post> list = new ArrayList<>();
        for (Post p : st.posts.values())
            if (canSee(me, p))
                list.add(p);
        Collections.reverse(list);
        return list;
    }

    List<User> findPeople(Req r, String q, String field) {
        List<User> list = new ArrayList<>();
        for (User u : st.users.values()) {
            String value = field == null ? u.name + " " + u.username : field.equals("name") ? u.name : field.equals("email") ? u.email
                    : field.startsWith("mobile") ? u.mobile : u.form.get(field);
            if (u != r.me && contains(value, q))
                list.add(u);
        }
        return list;
    }

    List<Group> findGroups(String q) {
        List<Group> list = new ArrayList<>();
        for (Group g : st.groups.values())
            if (contains(g.title + " " + g.description + " " + g.tags, q))
                list.add(g);
        return list;
    }

    /** Visible posts whose text (or title, question, link) holds q, in one group when scope is not 0. */
    List<Post> findPosts(Req r, String q, long scope) {
        List<Post> list = new ArrayList<>();
        for (Post p : visiblePosts(r.me))
            if (contains(p.text + " " + p.extra, q) && (scope == 0 || p.group == scope))
                list.add(p);
        return list;
    }

    // Entities

    JsonObject images(Req r, Upload f) {
        JsonObject urls = new JsonObject();
        for (String size : new String[]{"tiny", "small", "medium", "large", "master"})
            urls.addProperty(size, image(r, f, size));
        return urls;
    }

    static String image(Req r, Upload f, String size) {
        return r.base + "image/get?id=" + f.id + "&size=" + size;
    }

    /** A person as I see them; "url" is the profile link, /profile/<id> as ProfileActivity reads it. */
    JsonObject person(Req r, User u) {
        List<JsonObject> circles = new ArrayList<>();
        for (Circle c : st.circles.values())
            if (c.owner == r.me.id && c.members.contains(u.id))
                circles.add(o("id", c.id, "name", c.name, "member_count", c.members.size()));
        return o("id", u.id, "username", u.username, "name", u.name, "url", r.base.replace("api/v1/", "profile/") + u.id,
                "gender", o("id", u.gender, "title", u.gender == 1 ? "مرد" : "زن"), "avatar_url", images(r, u.avatar),
                "collections", circles, "is_friend", r.me.friends.contains(u.id),
                "roles", u.role == null ? null : Collections.singletonList(o("key", u.role, "icon-type", "text", "icon", "ا", "tooltip", "استاد", "class", u.role)));
    }

    /** A person with the profile's rating and, when full, its fields. */
    JsonObject profile(Req r, User u, boolean full) {
        JsonObject o = person(r, u);
        int score = score(u), stars = Math.min(5, score / 10), half = stars < 5 && score % 10 >= 5 ? 1 : 0;
        o.add("details", o("score_title", "امتیاز", "score", String.valueOf(score), "star_count", stars + half,
                "highest_star_color", "#FFC107", "highest_star_count", stars, "lowest_star_color", "#FFE082", "lowest_star_count", half));
        if (full || u == r.me) {
            List<JsonObject> contact = new ArrayList<>(), more = new ArrayList<>();
            contact.add(field("name", "نام", u.name, true));
            contact.add(field("email", "ایمیل", u.email, true));
            contact.add(field("mobile_number", "شماره‌ی همراه", u.mobile, true));
            contact.add(field("backup_mobile_number", "شماره‌ی همراه دوم", u.backupMobile, true));
            for (JsonObject f : form(u))
                more.add(field(f.get("name").getAsString(), f.get("label").getAsString(), u.form.get(f.get("name").getAsString()), false));
            o.add("profile_fields", j(java.util.Arrays.asList(o("category_name", "اطلاعات تماس", "fields", contact),
                    o("category_name", "اطلاعات تکمیلی", "fields", more))));
        }
        return o;
    }

    /** Activity score: ten per post plus one per reaction and comment it drew. */
    int score(User u) {
        int score = 0;
        for (Post p : st.posts.values())
            if (p.owner == u.id)
                score += 10 + p.reactions.size() + p.comments.size();
        return score;
    }

    /** A profile field; the app reads the first of its values, so an empty answer is [""]. */
    static JsonObject field(String name, String label, String value, boolean editable) {
        return o("type", "text", "name", name, "label", label, "hint", label, "required", editable, "user_editable", editable,
                "value", Collections.singletonList(value == null ? "" : value));
    }

    /** The profile-completion form's fields (FormField2), with the user's answers. */
    List<JsonObject> form(User u) {
        List<JsonObject> fields = new ArrayList<>();
        fields.add(o("label", "کد پستی", "name", "postal_code", "type", "text", "data_type", "postal_code", "placeholder", "ده رقم",
                "regex", "^[0-9]{10}$", "required", true, "value", u.form.get("postal_code")));
        fields.add(o("label", "استان", "name", "province_title", "type", "dropdown", "data_type", "text", "required", true,
                "values", values(st.provinces), "value", u.form.get("province_title")));
        String province = null;
        for (String id : st.provinces.keySet())
            if (st.provinces.get(id).equals(u.form.get("province_title")))
                province = id;
        fields.add(o("label", "شهر", "name", "city_title", "type", "dropdown", "data_type", "text", "required", true,
                "values", values(province != null ? st.cities.get(province) : Collections.<String, String>emptyMap()), "value", u.form.get("city_title")));
        fields.add(o("label", "مدرک تحصیلی", "name", "degree", "type", "dropdown", "data_type", "text", "required", false,
                "values", values(st.degrees), "value", u.form.get("degree")));
        return fields;
    }

    static List<JsonObject> values(java.util.Map<String, String> items) {
        List<JsonObject> list = new ArrayList<>();
        for (java.util.Map.Entry<String, String> e : items.entrySet())
            list.add(o("id", e.getKey(), "title", e.getValue()));
        return list;
    }

    JsonObject circle(Req r, Circle c) {
        List<JsonObject> members = new ArrayList<>();
        for (long id : c.members)
            members.add(person(r, user(id)));
        return o("id", c.id, "name", c.name, "member_count", c.members.size(), "members", members);
    }

    String role(Group g, User u) {
        return g.owner == u.id ? "owner" : g.supervisors.contains(u.id) ? "group_supervisor" : g.members.contains(u.id) ? "member"
                : g.requests.contains(u.id) ? "pending" : g.invited.contains(u.id) ? "invited" : "none";
    }

    static String roleTitle(String role) {
        switch (role) {
            case "owner":
                return "مالک";
            case "group_supervisor":
                return "ناظر";
            case "member":
                return "عضو";
            case "pending":
                return "در انتظار پذیرش";
            case "invited":
                return "دعوت‌شده";
            default:
                return "";
        }
    }

    int postCount(Group g, String category) {
        int count = 0;
        for (Post p : st.posts.values())
            if (p.group == g.id && (category == null || category.equals(p.category)))
                count++;
        return count;
    }

    JsonObject group(Req r, Group g) {
        User me = r.me;
        String role = role(g, me);
        boolean member = g.members.contains(me.id), manager = manages(g, me), owner = g.owner == me.id;
        List<JsonObject> categories = new ArrayList<>(), supervisors = new ArrayList<>();
        for (String id : st.groupCategories.keySet())
            categories.add(o("name", id, "value", id, "title", st.groupCategories.get(id), "type", "checkbox", "selected", g.categories.contains(id)));
        for (long id : g.supervisors)
            supervisors.add(person(r, user(id)));
        // As the app sets it after an action (MembershipAction.onActionDoneSuccessfully): "leave" also withdraws a request.
        String action = owner ? null : member || g.requests.contains(me.id) ? "leave" : g.invited.contains(me.id) ? "killinvitation" : "join";
        return o("guid", g.id, "title", g.title, "owner", person(r, user(g.owner)), "time_created", g.created,
                "post_count", postCount(g, null), "members_count", g.members.size(), "avatar_url", images(r, g.avatar),
                "content_access", g.access, "certified", g.certified, "membership_request", manager ? g.requests.size() : 0,
                "user_permission", g.open ? "public" : "private", "access_id", g.open ? 2 : 0,
                "user", o("joined", member, "invited", g.invited.contains(me.id), "requested_to_join", g.requests.contains(me.id),
                        "group_supervisor", g.supervisors.contains(me.id), "inevitable", owner),
                "user_status", role, "user_status_title", roleTitle(role),
                "groups_categories", o("form_title", "دسته‌های گروه", "form_help", "", "form_fields", categories),
                "internal_categories", o("items", internalCategories(g, manager), "notice", "", "show_notice", false, "can_add", manager, "add_category_text", "افزودن دسته",
                        "can_edit", manager, "edit_text", "ویرایش دسته", "can_delete", manager, "delete_text", "حذف دسته"),
                "user_can_view_post", member || g.access.equals("unrestricted"), "user_can_post", member && g.wire,
                "remove_member", manager, "edit_group", owner, "comment_enabled", g.comments, "comment_not_joined_users", g.commentsNotJoined,
                "groups_owners", o("form_title", "مالک گروه", "form_fields", o("title", "مالک", "type", "user", "name", "owner_guid",
                        "value", g.owner, "icon", person(r, user(g.owner)))),
                "groups_supervisors", o("form_title", "ناظران گروه", "form_fields", o("title", "ناظران", "type", "users", "name", "supervisors",
                        "value", g.supervisors.toString(), "supervisors_icon", supervisors)),
                "group_setting", o("form_title", "تنظیمات گروه", "form_fields", java.util.Arrays.asList(
                        o("name", "membership", "title", "عضویت", "value", g.open ? "2" : "0"),
                        o("name", "content_access_mode", "title", "دسترسی به مطالب", "value", g.access),
                        o("name", "thewire_enable", "title", "ارسال پست", "value", g.wire ? "yes" : "no"),
                        o("name", "comment_enable", "title", "نظر دادن", "value", g.comments ? "yes" : "no"),
                        o("name", "comment_membership_enable", "title", "نظر غیرعضوها", "value", g.commentsNotJoined ? "yes" : "no"))),
                "action", action == null ? null : o("url", action),
                "extra_fields", java.util.Arrays.asList(o("key", "description", "title", "توضیحات", "value", g.description),
                        o("key", "briefdescription", "title", "خلاصه", "value", g.brief),
                        o("key", "interests[]", "title", "برچسب‌ها", "is_array", true, "value_array", g.tags)));
    }

    List<JsonObject> internalCategories(Group g, boolean manager) {
        List<JsonObject> internal = new ArrayList<>();
        for (String title : g.internal)
            internal.add(o("id", title, "key", title, "title", title, "post_count", postCount(g, title), "can_edit", manager, "can_delete", manager));
        return internal;
    }

    /** The short form of a group that a group-suggestion post carries (Group). */
    JsonObject groupBrief(Req r, Group g) {
        return o("guid", g.id, "title", g.title, "icon", image(r, g.avatar, "small"), "avatar_url", images(r, g.avatar),
                "members_count", g.members.size(), "post_count", postCount(g, null), "user_permission", g.open ? "public" : "private",
                "user_status", role(g, r.me), "description", g.description, "content_access", g.access);
    }

    JsonObject reactionCounts(Post p) {
        JsonObject counts = o("like", 0, "love", 0, "haha", 0, "wow", 0, "sad", 0, "angry", 0);
        for (String reaction : p.reactions.values())
            counts.addProperty(reaction, counts.get(reaction).getAsInt() + 1);
        return counts;
    }

    String likesStatus(Post p) {
        List<String> names = new ArrayList<>();
        for (long id : p.reactions.keySet())
            names.add(user(id).name);
        return names.isEmpty() ? "" : names.size() <= 2 ? String.join(" و ", names) + " پسندیدند"
                : names.get(0) + " و " + (names.size() - 1) + " نفر دیگر پسندیدند";
    }

    JsonObject comment(Req r, Post p, Comment c) {
        List<String> actions = new ArrayList<>(java.util.Arrays.asList("like", "copy", "comment_action"));
        if (c.owner == r.me.id)
            actions.add("edit");
        if (c.owner == r.me.id || p.owner == r.me.id)
            actions.add("delete");
        JsonObject owner = person(r, user(c.owner));
        return o("id", c.id, "owner", owner, "time_created", c.time, "description", c.text, "base_description", c.text,
                "actions", actions, "by_mobile", true, "gender", owner.get("gender"),
                "user_like", c.likes.contains(r.me.id), "count_likes", c.likes.size());
    }

    JsonObject fileAttachment(Req r, Upload f) {
        return o("id", f.id, "name", f.name, "title", f.title, "time_created", f.time, "owner", person(r, user(f.owner)), "type", ext(f),
                "mime_type", f.mime, "size", size(f), "size_bytes", f.data.length, "download_count", f.downloads,
                "url", r.base + "file/download?id=" + f.id, "icon", f.isImage() ? image(r, f, "tiny") : null);
    }

    JsonObject imageAttachment(Req r, Upload f) {
        return o("id", f.id, "width", 240, "height", 240, "size_bytes", f.data.length, "url", images(r, f), "type", f.mime,
                "mime_type", f.mime, "name", f.name, "time_created", f.time, "owner", person(r, user(f.owner)), "title", f.title,
                "animated", "image/gif".equals(f.mime));
    }

    /** The extension of the file's name with its dot (".txt"): the app names its local copies id or title + type. */
    static String ext(Upload f) {
        return f.name.lastIndexOf('.') >= 0 ? f.name.substring(f.name.lastIndexOf('.')) : "";
    }

    static String size(Upload f) {
        return f.data.length < 1024 ? f.data.length + " بایت" : (f.data.length / 1024) + " کیلوبایت";
    }

    /** The "attachments" block of each post type. */
    JsonElement attachments(Req r, Post p) {
        List<JsonObject> files = new ArrayList<>(), images = new ArrayList<>();
        for (Upload f : p.files) {
            files.add(fileAttachment(r, f));
            if (f.isImage())
                images.add(imageAttachment(r, f));
        }
        switch (p.type) {
            case "image":
                return o("count", images.size(), "attaches", images);
            case "file":
                return o("count", p.files.size(), "attaches", o("file", files, "image", images));
            case "media":
                List<JsonObject> media = new ArrayList<>();
                for (Upload f : p.files)
                    media.add(o("id", f.id, "title", p.extra.get("media_title"), "file_name", f.name, "type", ext(f), "size", size(f),
                            "size_bytes", f.data.length, "url", r.base + "media/stream?id=" + f.id, "in_queue", false,
                            "download_count", f.downloads, "time_created", f.time, "owner", person(r, user(f.owner))));
                return o("count", media.size(), "attaches", media);
            case "documentation":
                String type = p.extra.has("document_type") ? p.extra.get("document_type").getAsString() : "";
                return o("count", p.files.size(), "attaches", o("file", files, "image", images), "info", o("id", p.id,
                        "title", p.extra.get("title"), "abstract", p.extra.get("abstract"), "type_documentation_id", type,
                        "type_documentation_title", st.documentTypes.get(type), "keywords", p.extra.get("keywords"),
                        "schools", p.extra.get("categories"), "owners", Collections.singletonList(person(r, user(p.owner))),
                        "year", new SimpleDateFormat("yyyy").format(p.time), "time_created", p.time, "url", r.base + "posts/get?post_id=" + p.id,
                        "is_systemic", false));
            case "poll":
                int votes = 0;
                boolean voted = false;
                List<JsonObject> answers = new ArrayList<>();
                for (Store.Choice c : p.choices) {
                    votes += c.voters.size();
                    voted |= c.voters.contains(r.me.id);
                    answers.add(o("guid", c.id, "item", c.text, "vote", c.voters.size()));
                }
                return o("count", 1, "attaches", Collections.singletonList(o("guid", p.id, "question", p.extra.get("question"),
                        "type", p.extra.get("poll_type"), "active", p.pollActive, "user_voted", voted, "can_vote", p.pollActive && !voted,
                        "votes_count", votes, "answers_count", answers.size(), "answers", answers)));
            case "sharedPost":
                return o("count", 1, "attaches", Collections.singletonList(o("guid", p.id, "link", p.extra.get("url"),
                        "link_title", p.extra.get("title"), "description", p.extra.get("description"))));
            case "group_suggestion":
                Group g = st.groups.get(p.suggested);
                return g == null ? null : o("count", 1, "attaches", Collections.singletonList(groupBrief(r, g)));
            default:
                return null;
        }
    }

    /** A post as the app reads it; "comment_enabled" is set while its owner has closed the comments (PostAction). */
    JsonObject post(Req r, Post p) {
        User me = r.me;
        Group g = p.group != 0 ? st.groups.get(p.group) : null;
        boolean mine = p.owner == me.id;
        List<JsonObject> actions = new ArrayList<>(), comments = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (mine)
            names.addAll(java.util.Arrays.asList("thewire_tools_edit", "thewire_tools_disable_comment"));
        if (mine || g != null && manages(g, me))
            names.add("delete");
        if (g != null && manages(g, me))
            names.addAll(java.util.Arrays.asList("thewire_pin", "thewire_posts_ban", "thewire_post_parent_category"));
        if (mine && p.type.equals("poll"))
            names.add("poll_status_change");
        if (!mine)
            names.add("report_this");
        names.add("thewire_tools_reshare");
        for (String name : names)
            actions.add(o("name", name));
        for (Comment c : p.comments.subList(0, Math.min(3, p.comments.size())))
            comments.add(comment(r, p, c));
        String reaction = p.reactions.get(me.id);
        return o("guid", p.id, "post_type", p.type, "time_updated", p.time, "url", r.base + "posts/get?post_id=" + p.id,
                "owner", person(r, user(p.owner)), "comment_enabled", !p.commentsOn, "allow_comment", canComment(me, p),
                "comment_count", p.comments.size(), "likes_count", p.reactions.size(), "reshare_count", 0,
                "current_user_liked", reaction != null, "current_user_liked_type", reaction, "pin_group", p.pinned,
                "comments", comments, "hot_post", p.reactions.size() >= 3, "post_status", p.published ? "published" : "unpublished",
                "likes_status", likesStatus(p), "description", p.text, "base_description", p.text, "by_mobile", false,
                "access_icon", p.privacy == 2 ? "public" : p.group == 0 ? "circle" : null, "likes", reactionCounts(p),
                "action_items", actions, "group", g == null ? null : o("guid", g.id, "category", p.category, "desc", g.title),
                "attachments", attachments(r, p));
    }

    JsonObject message(Req r, Message m) {
        List<JsonObject> to = new ArrayList<>(), files = new ArrayList<>();
        for (long id : m.to)
            to.add(person(r, user(id)));
        for (Upload f : m.files)
            files.add(o("id", f.id, "title", f.title, "size_bytes", f.data.length, "type", f.isImage() ? "image" : "file",
                    "mime_type", f.mime, "url", r.base + "file/download?id=" + f.id));
        return o("id", m.id, "msg_hash", m.hash, "title", m.title, "description", m.body, "attach_count", m.files.size(),
                "time_created", m.time, "type", m.sender == r.me.id ? "__send" : m.type, "sender", person(r, user(m.sender)),
                "recipients", to, "unread_count", unread(r, m.hash), "read", m.read.contains(r.me.id), "attachments", files);
    }

    /** My unread messages of a thread. */
    int unread(Req r, String hash) {
        int unread = 0;
        for (Message other : st.messages.values())
            if (other.hash.equals(hash) && other.to.contains(r.me.id) && !other.read.contains(r.me.id) && !other.deleted.contains(r.me.id))
                unread++;
        return unread;
    }
}
