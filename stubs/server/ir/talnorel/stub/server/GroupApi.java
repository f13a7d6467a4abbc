package ir.talnorel.stub.server;

import com.google.gson.JsonObject;

import ir.talnorel.stub.server.Store.Group;
import ir.talnorel.stub.server.Store.Post;
import ir.talnorel.stub.server.Store.Upload;
import ir.talnorel.stub.server.Store.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Server stand-in, group area: lists, creation and settings, membership, members, requests and
 * internal categories.
 */
class GroupApi extends Render {
    GroupApi(StubServer s) {
        super(s);
        s.route("groups/mine", r -> groups(r, g -> g.members.contains(r.me.id)));
        s.route("groups/get", r -> group(r, group(r.l("group_id"))));
        s.route("groups/categories", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : st.groupCategories.keySet())
                list.add(o("id", id, "key", id, "title", st.groupCategories.get(id),
                        "post_count", count(g -> g.categories.contains(id)), "can_edit", false, "can_delete", false));
            return list;
        });
        // The app's list categories (array_group_type_id), else a subject category of the groups.
        s.route("groups/byCategory", r -> {
            String c = r.s("category_id", "");
            long me = r.me.id;
            return page(r, groups(r, g -> c.equals("all") || c.equals("invitations") && g.invited.contains(me) || c.equals("owned") && g.owner == me
                    || c.equals("my") && g.members.contains(me) || g.categories.contains(c)));
        });
        s.route("groups/byTag", r -> page(r, groups(r, g -> g.tags.contains(r.s("tag")))));
        s.route("groups/ofUser", r -> {
            User u = userArg(r, "user_id");
            return page(r, groups(r, g -> r.b("owner_only") ? g.owner == u.id : g.members.contains(u.id)));
        });
        // The groups I manage, each with the person's state in it (InvitationGroupsDialog): "user" and
        // "user_status" are the person's, "inevitable" = I may invite into it.
        s.route("groups/supervised", r -> {
            User u = userArg(r, "user_id");
            List<JsonObject> list = new ArrayList<>();
            for (Group g : st.groups.values()) {
                if (!manages(g, r.me))
                    continue;
                JsonObject json = group(r, g);
                String role = role(g, u);
                json.add("user", o("joined", g.members.contains(u.id), "invited", g.invited.contains(u.id), "requested_to_join", g.requests.contains(u.id),
                        "group_supervisor", g.supervisors.contains(u.id), "inevitable", true));
                json.addProperty("user_status", role);
                json.addProperty("user_status_title", roleTitle(role));
                list.add(json);
            }
            return list;
        });
        s.route("groups/invitationCount", r -> count(g -> g.invited.contains(r.me.id)));
        s.route("search/groups", r -> {
            List<Group> found = findGroups(r.s("q"));
            return searchPage(r, groups(r, found::contains));
        });
        s.route("groups/create", r -> {
            Group g = new Group();
            g.id = st.nextId();
            g.owner = r.me.id;
            g.members.add(r.me.id);
            g.internal.add("عمومی");
            List<Upload> avatar = r.files("avatar");
            g.avatar = avatar.isEmpty() ? st.file(r.me.id, "group.png", "image/png", Store.png(java.awt.Color.ORANGE)) : st.save(avatar.get(0), r.me.id);
            edit(r, g);
            g.open = r.i("privacy") == 2;
            st.groups.put(g.id, g);
            return creation(r, g, true, "گروه «" + g.title + "» ساخته شد.");
        });
        s.route("groups/edit", r -> {
            Group g = group(r.l("group_id"));
            must(g.owner == r.me.id, "تنها مالک گروه می‌تواند آن را ویرایش کند.");
            edit(r, g);
            for (Upload f : r.files("avatar"))
                g.avatar = st.save(f, r.me.id);
            g.open = r.i("membership_mode") == 2;
            g.access = r.s("content_access", g.access);
            g.wire = r.b("wire_enabled");
            g.comments = r.b("comment_enabled");
            g.commentsNotJoined = r.b("comment_not_joined_users");
            List<Long> supervisors = r.ids("supervisor_ids"), owners = r.ids("owner_ids");
            for (long id : supervisors)
                must(g.members.contains(id), user(id).name + " عضو گروه نیست.");
            g.supervisors.clear();
            g.supervisors.addAll(supervisors);
            if (!owners.isEmpty()) {
                must(g.members.contains(owners.get(0)), user(owners.get(0)).name + " عضو گروه نیست.");
                g.owner = owners.get(0);
            }
            g.categories.clear();
            for (String title : r.list("categories"))
                for (String id : st.groupCategories.keySet())
                    if (st.groupCategories.get(id).equals(title) || id.equals(title))
                        g.categories.add(id);
            return creation(r, g, false, "تغییرات گروه ذخیره شد.");
        });
        s.route("groups/delete", r -> {
            Group g = group(r.l("group_id"));
            must(g.owner == r.me.id, "تنها مالک گروه می‌تواند آن را پاک کند.");
            st.groups.remove(g.id);
            st.posts.values().removeIf(p -> p.group == g.id);
            return o("success", "true", "message", "گروه «" + g.title + "» پاک شد.");
        });
        s.route("groups/membership", r -> membership(r, group(r.l("group_id")), r.l("user_id") != 0 ? user(r.l("user_id")) : r.me, r.s("action", "")));
        s.route("groups/invite", r -> {
            Group g = group(r.l("group_id"));
            User u = user(r.l("user_id"));
            must(g.members.contains(r.me.id), "تنها اعضای گروه می‌توانند دعوت کنند.");
            must(!g.members.contains(u.id), u.name + " از پیش عضو گروه است.");
            must(g.invited.add(u.id), u.name + " از پیش دعوت شده است.");
            return entity(r, u.name + " به گروه دعوت شد.", person(r, u));
        });
        s.route("groups/removeMember", r -> {
            Group g = group(r.l("group_id"));
            User u = user(r.l("user_id"));
            must(manages(g, r.me) && g.owner != u.id, "اجازه‌ی برداشتن این عضو را ندارید.");
            must(g.members.remove(u.id), u.name + " عضو گروه نیست.");
            g.supervisors.remove(u.id);
            return entity(r, u.name + " از گروه برداشته شد.", person(r, u));
        });
        s.route("groups/members", r -> {
            Group g = group(r.l("group_id"));
            List<JsonObject> list = new ArrayList<>();
            for (long id : g.members) {
                User u = user(id);
                if (contains(u.name + " " + u.username, r.s("q"))) {
                    JsonObject person = person(r, u);
                    person.addProperty("user_status", role(g, u));
                    person.addProperty("user_status_title", roleTitle(role(g, u)));
                    person.addProperty("can_remove", manages(g, r.me) && g.owner != id);
                    list.add(person);
                }
            }
            return page(r, list);
        });
        s.route("groups/requests", r -> {
            Group g = group(r.l("group_id"));
            must(manages(g, r.me), "اجازه‌ی دیدن درخواست‌ها را ندارید.");
            List<JsonObject> list = new ArrayList<>();
            for (long id : g.requests) {
                JsonObject person = person(r, user(id));
                list.add(o("id", id, "username", person.get("username"), "name", person.get("name"), "avatar_url", person.get("avatar_url"),
                        "gender", person.get("gender"), "actions", java.util.Arrays.asList("acceptrequest", "killrequest")));
            }
            return page(r, list);
        });
        s.route("groups/postCategories", r -> {
            Group g = group(r.l("group_id"));
            return internalCategories(g, manages(g, r.me));
        });
        s.route("groups/category/save", r -> {
            Group g = managed(r);
            String title = r.s("title", "").trim(), old = r.s("old_title");
            must(!title.isEmpty() && !g.internal.contains(title), "نام دسته خالی یا تکراری است.");
            if ("edit".equals(r.s("mode"))) {
                must(g.internal.contains(old), "دسته پیدا نشد.");
                g.internal.set(g.internal.indexOf(old), title);
                move(g, old, title);
            } else {
                g.internal.add(title);
            }
            return o("success", "true", "message", "دسته‌ی «" + title + "» ذخیره شد.");
        });
        s.route("groups/category/delete", r -> {
            Group g = managed(r);
            String title = r.s("title");
            must(g.internal.contains(title), "دسته پیدا نشد.");
            must(postCount(g, title) == 0, "این دسته پست دارد؛ نخست پست‌ها را به دسته‌ی دیگری ببرید.");
            g.internal.remove(title);
            return o("success", "true", "message", "دسته‌ی «" + title + "» پاک شد.");
        });
        s.route("groups/category/replace", r -> {
            Group g = managed(r);
            String title = r.s("title"), target = r.s("target");
            must(g.internal.contains(title) && g.internal.contains(target) && !title.equals(target), "دسته پیدا نشد.");
            move(g, title, target);
            g.internal.remove(title);
            return done(r, "پست‌های «" + title + "» به «" + target + "» رفت و دسته پاک شد.", "");
        });
    }

    interface Filter {
        boolean accept(Group g);
    }

    int count(Filter filter) {
        int n = 0;
        for (Group g : st.groups.values())
            if (filter.accept(g))
                n++;
        return n;
    }

    List<JsonObject> groups(Req r, Filter filter) {
        List<JsonObject> list = new ArrayList<>();
        for (Group g : st.groups.values())
            if (filter.accept(g))
                list.add(group(r, g));
        return list;
    }

    private Group managed(Req r) {
        Group g = group(r.l("group_id"));
        must(manages(g, r.me), "تنها مالک و ناظران گروه دسته‌ها را می‌گردانند.");
        return g;
    }

    private void move(Group g, String from, String to) {
        for (Post p : st.posts.values())
            if (p.group == g.id && from.equals(p.category))
                p.category = to;
    }

    /** The fields that creation and editing share. */
    private void edit(Req r, Group g) {
        String title = r.s("title", "").trim();
        must(!title.isEmpty(), "نام گروه را بنویسید.");
        for (Group other : st.groups.values())
            must(other == g || !other.title.equals(title), "گروهی با این نام هست.");
        g.title = title;
        g.description = r.s("description", "");
        g.brief = r.s("brief_description", "");
        g.tags.clear();
        g.tags.addAll(r.list("tags"));
    }

    private JsonObject creation(Req r, Group g, boolean created, String message) {
        return o("group_created", created, "is_new_group", created, "group_name", g.title, "group_guid", g.id,
                "url", r.base + "groups/get?group_id=" + g.id, "uri", "group/" + g.id, "message", message);
    }

    /** join, leave, killinvitation, acceptrequest, killrequest; the result is a PostPermissions. */
    private JsonObject membership(Req r, Group g, User u, String action) {
        boolean self = u == r.me;
        String message;
        switch (action) {
            case "join":
                must(self && !g.members.contains(u.id), "از پیش عضو این گروه هستید.");
                if (g.invited.remove(u.id) || g.open) {
                    g.members.add(u.id);
                    g.requests.remove(u.id);
                    message = "به گروه «" + g.title + "» پیوستید.";
                } else {
                    must(g.requests.add(u.id), "درخواست شما از پیش فرستاده شده است.");
                    message = "درخواست عضویت شما فرستاده شد.";
                }
                break;
            case "leave":
                // The app also "leaves" a pending request or an invitation (MembershipAction.Leave).
                must(g.owner != u.id, "مالک گروه نمی‌تواند از آن بیرون برود.");
                must(self && (g.members.remove(u.id) || g.requests.remove(u.id) || g.invited.remove(u.id)), "عضو این گروه نیستید.");
                g.supervisors.remove(u.id);
                message = "از گروه «" + g.title + "» بیرون آمدید.";
                break;
            case "killinvitation":
                must((self || manages(g, r.me)) && g.invited.remove(u.id), "دعوتی پیدا نشد.");
                message = "دعوت رد شد.";
                break;
            case "acceptrequest":
                must(manages(g, r.me) && g.requests.remove(u.id), "درخواستی پیدا نشد.");
                g.members.add(u.id);
                message = u.name + " به گروه پیوست.";
                break;
            case "killrequest":
                must((self || manages(g, r.me)) && g.requests.remove(u.id), "درخواستی پیدا نشد.");
                message = "درخواست عضویت رد شد.";
                break;
            default:
                throw new StubServer.Fail("کار ناشناخته: " + action);
        }
        r.message = message;
        boolean member = g.members.contains(r.me.id);
        return o("user_can_post", member && g.wire, "user_can_view_post", member || g.access.equals("unrestricted"), "message", message, "success", true);
    }
}
