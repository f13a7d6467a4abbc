package ir.talnorel.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.talnorel.stub.server.Store.Choice;
import ir.talnorel.stub.server.Store.Circle;
import ir.talnorel.stub.server.Store.Comment;
import ir.talnorel.stub.server.Store.Group;
import ir.talnorel.stub.server.Store.Post;
import ir.talnorel.stub.server.Store.Upload;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, post area: posts of every type, reactions, comments, polls, hashtags, link
 * previews, media uploads, ads and apps.
 */
class PostApi extends Render {
    static final List<String> REACTIONS = Arrays.asList("like", "love", "haha", "wow", "sad", "angry");

    PostApi(StubServer s) {
        super(s);
        s.route("posts/list", r -> {
            String type = r.s("type", "all"), filter = r.s("filter");
            long context = r.l("context_id");
            Circle circle = st.circles.get(context);
            List<JsonObject> list = new ArrayList<>();
            for (Post p : visiblePosts(r.me)) {
                boolean inContext = type.equals("user") ? p.owner == context : type.equals("group") ? p.group == context
                        : type.equals("collection") ? circle != null && circle.members.contains(p.owner)
                        : p.group == 0 || st.groups.get(p.group).members.contains(r.me.id);
                if (inContext && (r.s("last_post_id") == null || p.id < r.i("last_post_id")) && contains(p.text + " " + p.extra, r.s("keyword"))
                        && (filter == null || filter.equals(p.type) || filter.equals(p.category)) && (r.i("limit") <= 0 || list.size() < r.i("limit")))
                    list.add(post(r, p));
            }
            return list;
        });
        s.route("posts/get", r -> {
            Post p = post(r);
            JsonObject post = post(r, p);
            post.add("comments", j(comments(r, p)));
            return post;
        });
        s.route("posts/recommendedLinks", r -> st.links);
        s.route("posts/activity", r -> {
            List<JsonObject> list = new ArrayList<>();
            // Comments share the posts' ids: a comment's id lists who liked the comment.
            if (!st.posts.containsKey(r.i("post_id"))) {
                Comment c = comment(commentPost(r, r.i("post_id")), r.i("post_id"));
                for (long id : c.likes)
                    list.add(o("action", "like", "description", "این نظر را پسندید", "owner", person(r, user(id)), "time_posted", c.time));
                return page(r, list);
            }
            Post p = post(r);
            for (Map.Entry<Long, String> e : p.reactions.entrySet())
                list.add(o("action", e.getValue(), "description", "این پست را پسندید", "owner", person(r, user(e.getKey())), "time_posted", p.time));
            for (Comment c : p.comments)
                list.add(o("action", "comment", "description", c.text, "owner", person(r, user(c.owner)), "time_posted", c.time));
            return page(r, list);
        });
        s.route("posts/create", r -> {
            Post p = new Post();
            p.owner = r.me.id;
            p.type = r.s("post_type", "text");
            p.text = r.s("text", "");
            p.privacy = r.i("privacy");
            audience(r, p);
            fill(r, p, false);
            p.id = st.nextId();
            st.posts.put(p.id, p);
            return entity(r, "پست شما فرستاده شد.", post(r, p));
        });
        s.route("posts/edit", r -> {
            Post p = post(r);
            String type = r.s("post_type", "edit_text").replace("edit_", "");
            must(p.owner == r.me.id, "تنها نویسنده‌ی پست می‌تواند آن را ویرایش کند.");
            must(type.equals("text") || type.equals(p.type), "نوع پست با ویرایش جور نیست.");
            p.text = r.s("text", p.text);
            if (!type.equals("text"))
                fill(r, p, true);
            return entity(r, "پست ویرایش شد.", post(r, p));
        });
        s.route("posts/delete", r -> {
            Post p = post(r);
            must(p.owner == r.me.id || p.group != 0 && manages(group(p.group), r.me), "اجازه‌ی پاک کردن این پست را ندارید.");
            st.posts.remove(p.id);
            return entity(r, "پست پاک شد.", null);
        });
        s.route("posts/like", r -> {
            Post p = post(r);
            String reaction = r.s("reaction", "like"), mine = p.reactions.get(r.me.id);
            must(REACTIONS.contains(reaction), "واکنش ناشناخته است.");
            boolean unlike = mine != null && (r.s("reaction", "").isEmpty() || mine.equals(reaction));
            if (unlike)
                p.reactions.remove(r.me.id);
            else
                p.reactions.put(r.me.id, reaction);
            JsonObject e = entity(r, unlike ? "پسند شما برداشته شد." : "پست را پسندیدید.", null);
            e.addProperty("id", p.id);
            e.addProperty("unlike", unlike);
            e.addProperty("user_liked", !unlike);
            e.addProperty("user_liked_type", unlike ? null : reaction);
            e.addProperty("likes_status", likesStatus(p));
            e.addProperty("count", p.reactions.size());
            e.add("likes", reactionCounts(p));
            return e;
        });
        s.route("posts/report", r -> {
            Post p = post(r);
            must(!r.s("title", "").isEmpty() || !r.s("description", "").isEmpty(), "علت گزارش را بنویسید.");
            st.reports.add(p.id + " " + r.me.username + ": " + r.s("title", "") + " - " + r.s("description", ""));
            return entity(r, "گزارش شما ثبت شد.", null);
        });
        s.route("posts/category", r -> {
            Post p = post(r);
            must(p.group != 0 && (p.owner == r.me.id || manages(group(p.group), r.me)), "اجازه‌ی جابه‌جایی این پست را ندارید.");
            must(group(p.group).internal.contains(r.s("category")), "دسته پیدا نشد.");
            p.category = r.s("category");
            return entity(r, "پست به دسته‌ی «" + p.category + "» رفت.", post(r, p));
        });
        s.route("posts/toggleComments", r -> {
            Post p = post(r);
            must(p.owner == r.me.id || p.group != 0 && manages(group(p.group), r.me), "اجازه‌ی این کار را ندارید.");
            p.commentsOn = !p.commentsOn;
            return entity(r, p.commentsOn ? "نظرها باز شد." : "نظرها بسته شد.", post(r, p));
        });
        s.route("posts/togglePin", r -> {
            Post p = managedPost(r);
            p.pinned = !p.pinned;
            return entity(r, p.pinned ? "پست سنجاق شد." : "سنجاق پست برداشته شد.", post(r, p));
        });
        s.route("posts/togglePublication", r -> {
            Post p = managedPost(r);
            p.published = !p.published;
            return entity(r, p.published ? "پست منتشر شد." : "پست از انتشار افتاد.", post(r, p));
        });

        s.route("comments/list", r -> comments(r, post(r)));
        s.route("comments/add", r -> {
            Post p = post(r);
            must(canComment(r.me, p), "نظر دادن برای این پست بسته است.");
            must(!r.s("text", "").trim().isEmpty(), "متن نظر خالی است.");
            Comment c = st.addComment(p, r.me, r.s("text"));
            return entity(r, "نظر شما ثبت شد.", comment(r, p, c));
        });
        s.route("comments/edit", r -> {
            Post p = commentPost(r, r.i("comment_id"));
            Comment c = comment(p, r.i("comment_id"));
            must(c.owner == r.me.id, "تنها نویسنده‌ی نظر می‌تواند آن را ویرایش کند.");
            must(!r.s("text", "").trim().isEmpty(), "متن نظر خالی است.");
            c.text = r.s("text");
            return entity(r, "نظر ویرایش شد.", comment(r, p, c));
        });
        s.route("comments/delete", r -> {
            Post p = commentPost(r, r.i("comment_id"));
            Comment c = comment(p, r.i("comment_id"));
            must(c.owner == r.me.id || p.owner == r.me.id, "اجازه‌ی پاک کردن این نظر را ندارید.");
            p.comments.remove(c);
            return entity(r, "نظر پاک شد.", null);
        });
        s.route("comments/like", r -> {
            Post p = commentPost(r, r.i("comment_id"));
            Comment c = comment(p, r.i("comment_id"));
            boolean liked = !c.likes.remove(r.me.id);
            if (liked)
                c.likes.add(r.me.id);
            JsonObject e = entity(r, liked ? "نظر را پسندیدید." : "پسند نظر برداشته شد.", comment(r, p, c));
            e.addProperty("user_liked", liked);
            e.addProperty("unlike", !liked);
            e.addProperty("count", c.likes.size());
            return e;
        });
        s.route("polls/vote", r -> {
            Post p = post(r);
            List<Long> chosen = r.ids("choice_ids");
            must(p.type.equals("poll") && p.pollActive, "این نظرسنجی بسته است.");
            for (Choice c : p.choices)
                must(!c.voters.contains(r.me.id), "پیش‌تر رأی داده‌اید.");
            must(!chosen.isEmpty() && (chosen.size() == 1 || !"single".equals(p.extra.get("poll_type").getAsString())), "یک گزینه را برگزینید.");
            for (long id : chosen) {
                Choice choice = null;
                for (Choice c : p.choices)
                    if (c.id == id)
                        choice = c;
                must(choice != null, "گزینه پیدا نشد.");
                choice.voters.add(r.me.id);
            }
            return done(r, "رأی شما ثبت شد.", "رأی شما ثبت شد.");
        });
        s.route("polls/status", r -> {
            Post p = post(r);
            must(p.type.equals("poll") && p.owner == r.me.id, "تنها سازنده‌ی نظرسنجی آن را باز و بسته می‌کند.");
            p.pollActive = r.b("active");
            return entity(r, p.pollActive ? "نظرسنجی باز شد." : "نظرسنجی بسته شد.", post(r, p));
        });

        // The subject tags of the groups (GroupsCategoryActivity), each with its group count and a light
        // colour (each channel 0xC0-0xFF) under the tile's dark text.
        s.route("tags/list", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Group g : st.groups.values())
                for (String tag : g.tags)
                    counts.merge(tag, 1, Integer::sum);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet())
                list.add(o("index", String.valueOf(list.size() + 1), "hash", "#" + e.getKey(), "name", e.getKey(), "count", e.getValue(),
                        "color", String.format("#%06X", e.getKey().hashCode() & 0x3F3F3F | 0xC0C0C0), "icons", ""));
            return page(r, list);
        });
        s.route("tags/mostUsed", r -> {
            List<JsonObject> list = new ArrayList<>();
            // The app shows the link as the tag's text (HTML), an in-app link to the tag's posts.
            for (Map.Entry<String, Integer> e : tags(r, false).entrySet())
                list.add(o("key", e.getKey(), "doc_count", String.valueOf(e.getValue()), "link", "<a href=\"post_tag://" + e.getKey() + "\">#" + e.getKey() + "</a>"));
            return page(r, list);
        });
        s.route("tags/suggest", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, Integer> e : tags(r, true).entrySet())
                if (e.getKey().startsWith(r.s("q", "").replace("#", "")))
                    list.add(o("value", e.getKey(), "count", e.getValue()));
            return page(r, list);
        });
        s.route("search/posts", r -> searchPage(r, posts(r, findPosts(r, r.s("q"), r.l("scope_id")))));
        s.route("search/postsByTag", r -> {
            List<Post> list = new ArrayList<>();
            for (Post p : visiblePosts(r.me))
                if (hashtags(p.text).contains(r.s("tag", "").replace("#", "")))
                    list.add(p);
            return searchPage(r, posts(r, list));
        });
        // Pages outside this machine are not fetched: the preview is what the address itself tells.
        s.route("links/preview", r -> {
            URI uri = link(r);
            return o("success", true, "title", uri.getHost(), "url", uri.toString(), "describe", uri.getPath(),
                    "favicon", uri.getScheme() + "://" + uri.getHost() + "/favicon.ico", "images_key", "");
        });
        s.route("links/images", r -> o("success", link(r) != null, "images", new JsonArray()));
        s.route("media/upload", r -> {
            List<Upload> files = r.files("file");
            must(!files.isEmpty(), "پرونده‌ای فرستاده نشده است.");
            Upload f = st.save(files.get(0), r.me.id);
            r.me.pendingMedia = f.id;
            return done(r, "پرونده بارگذاری شد.", r.base + "media/stream?id=" + f.id);
        });
        s.route("ads/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ad : st.ads) {
                Upload image = st.uploads.get(ad.get("image").getAsInt());
                list.add(o("id", image.id, "link", ad.get("link"), "image_link", image(r, image, "master"),
                        "size_bytes", image.data.length, "animated", false));
            }
            return page(r, list);
        });
        s.route("apps/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject app : st.apps) {
                JsonObject info = o("enable", true, "required", false, "version", 1, "is_group", false, "is_public", true);
                for (Map.Entry<String, JsonElement> e : app.entrySet())
                    info.add(e.getKey(), e.getValue());
                list.add(info);
            }
            return page(r, list);
        });
    }

    List<JsonObject> posts(Req r, List<Post> list) {
        List<JsonObject> json = new ArrayList<>();
        for (Post p : list)
            json.add(post(r, p));
        return json;
    }

    List<JsonObject> comments(Req r, Post p) {
        List<JsonObject> list = new ArrayList<>();
        for (Comment c : p.comments)
            list.add(comment(r, p, c));
        return list;
    }

    private Post managedPost(Req r) {
        Post p = post(r);
        must(p.group != 0 && manages(group(p.group), r.me), "تنها مالک و ناظران گروه این کار را می‌کنند.");
        return p;
    }

    private Post commentPost(Req r, int id) {
        for (Post p : visiblePosts(r.me))
            for (Comment c : p.comments)
                if (c.id == id)
                    return p;
        throw new StubServer.Fail("نظر پیدا نشد.");
    }

    private static Comment comment(Post p, int id) {
        for (Comment c : p.comments)
            if (c.id == id)
                return c;
        throw new StubServer.Fail("نظر پیدا نشد.");
    }

    private static URI link(Req r) {
        URI uri;
        try {
            uri = new URI(r.s("url", "").trim());
        } catch (java.net.URISyntaxException e) {
            throw new StubServer.Fail("نشانی درست نیست.");
        }
        must(uri.getHost() != null && uri.getScheme() != null && uri.getScheme().startsWith("http"), "نشانی درست نیست.");
        return uri;
    }

    /** Hashtags of the visible posts (and the groups' tags), by use, most used first. */
    private Map<String, Integer> tags(Req r, boolean groupTags) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        List<String> all = new ArrayList<>();
        for (Post p : visiblePosts(r.me))
            all.addAll(hashtags(p.text));
        for (Group g : groupTags ? st.groups.values() : new ArrayList<Group>())
            all.addAll(g.tags);
        for (String tag : all)
            counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : entries)
            sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    /** Reads "recipients" ({"collections":[circle or group ids, or everyone / my friends],"users":[ids],"groupCategory":{...}}). */
    private void audience(Req r, Post p) {
        JsonObject to = r.s("recipients") != null ? JsonParser.parseString(r.s("recipients")).getAsJsonObject() : new JsonObject();
        for (JsonElement id : to.has("collections") ? to.getAsJsonArray("collections") : new JsonArray()) {
            Group g = st.groups.get(id.getAsLong());
            if (id.getAsLong() == PeopleApi.PUBLIC)
                p.privacy = 2;
            else if (id.getAsLong() == PeopleApi.FRIENDS)
                p.users.addAll(r.me.friends);
            else if (g != null) {
                must(g.members.contains(r.me.id) && g.wire, "نمی‌توانید در گروه «" + g.title + "» پست بگذارید.");
                p.group = g.id;
                JsonObject category = to.has("groupCategory") ? to.getAsJsonObject("groupCategory") : null;
                p.category = category != null && category.has("title") ? category.get("title").getAsString() : g.internal.get(0);
                must(g.internal.contains(p.category), "دسته‌ی «" + p.category + "» در این گروه نیست.");
            } else {
                Circle c = st.circles.get(id.getAsLong());
                must(c != null && c.owner == r.me.id, "حلقه پیدا نشد.");
                p.circles.add(c.id);
            }
        }
        for (JsonElement id : to.has("users") ? to.getAsJsonArray("users") : new JsonArray())
            p.users.add(user(id.getAsLong()).id);
    }

    /** The fields of each post type, on creation and on edit. */
    private void fill(Req r, Post p, boolean edit) {
        List<Upload> files = r.files("files");
        switch (p.type) {
            case "image":
                if (edit)
                    p.files.removeIf(f -> !r.ids("image_ids").contains((long) f.id));
                for (Upload f : files) {
                    must(f.isImage(), "«" + f.name + "» تصویر نیست.");
                    p.files.add(st.save(f, r.me.id));
                }
                must(!p.files.isEmpty(), "تصویری فرستاده نشده است.");
                break;
            case "file":
                List<String> titles = r.list(edit ? "file_names" : "file_titles");
                List<Long> ids = r.ids("file_ids"), removed = r.ids("removed_file_ids");
                p.files.removeIf(f -> removed.contains((long) f.id));
                for (int i = 0; i < files.size(); i++) {
                    Upload f = st.save(files.get(i), r.me.id);
                    f.title = i < titles.size() && !titles.get(i).isEmpty() ? titles.get(i) : f.name;
                    p.files.add(f);
                }
                for (int i = 0; edit && i < ids.size() && i < titles.size(); i++)
                    for (Upload f : p.files)
                        if (f.id == ids.get(i))
                            f.title = titles.get(i);
                must(!p.files.isEmpty(), "پرونده‌ای فرستاده نشده است.");
                break;
            case "media":
                // An edit leaves out what the form does not have (the description): it stays.
                for (String key : new String[]{"media_title", "media_description"})
                    if (!edit || r.s(key) != null)
                        p.extra.addProperty(key, r.s(key, ""));
                if (!edit) {
                    must(r.me.pendingMedia != null, "نخست پرونده‌ی صدا یا ویدیو را بفرستید.");
                    p.files.add(st.uploads.get(r.me.pendingMedia));
                    r.me.pendingMedia = null;
                }
                break;
            case "documentation":
                must(!r.s("title", "").trim().isEmpty(), "عنوان مستند را بنویسید.");
                must(st.documentTypes.containsKey(r.s("document_type", "")), "نوع مستند را برگزینید.");
                p.extra.addProperty("title", r.s("title"));
                p.extra.addProperty("abstract", r.s("description", ""));
                p.extra.addProperty("document_type", r.s("document_type"));
                p.extra.add("keywords", j(r.list("tags")));
                p.extra.add("categories", j(r.list("categories")));
                for (Upload f : files)
                    p.files.add(st.save(f, r.me.id));
                break;
            case "poll":
                List<String> answers = r.list(edit ? "options" : "answers"), answerIds = r.list("option_ids");
                must(answers.size() >= 2, "دست‌کم دو گزینه بنویسید.");
                List<Choice> choices = new ArrayList<>();
                for (int i = 0; i < answers.size(); i++) {
                    Choice choice = null;
                    for (Choice c : p.choices)
                        if (i < answerIds.size() && String.valueOf(c.id).equals(answerIds.get(i)))
                            choice = c;
                    if (choice == null) {
                        choice = new Choice();
                        choice.id = st.nextId();
                    }
                    choice.text = answers.get(i);
                    choices.add(choice);
                }
                p.choices.clear();
                p.choices.addAll(choices);
                if (!edit) {
                    must(!r.s("question", "").trim().isEmpty(), "پرسش نظرسنجی را بنویسید.");
                    p.extra.addProperty("question", r.s("question"));
                    p.extra.addProperty("poll_type", r.s("poll_type", "single"));
                }
                break;
            case "sharedPost":
                if (edit) {
                    p.commentsOn = r.b("comments_enabled");
                    break;
                }
                p.extra.addProperty("url", link(r).toString());
                for (String key : new String[]{"title", "description", "message", "favicon_url"})
                    p.extra.addProperty(key, r.s(key, ""));
                break;
            case "group_suggestion":
                p.suggested = group(r.l("group_id")).id;
                break;
            case "text":
                must(!p.text.trim().isEmpty(), "متن پست خالی است.");
                break;
            default:
                throw new StubServer.Fail("نوع پست ناشناخته است.");
        }
    }
}
