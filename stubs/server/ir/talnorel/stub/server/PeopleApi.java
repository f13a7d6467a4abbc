package ir.talnorel.stub.server;

import com.google.gson.JsonObject;

import ir.talnorel.stub.server.Store.Circle;
import ir.talnorel.stub.server.Store.Group;
import ir.talnorel.stub.server.Store.Post;
import ir.talnorel.stub.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Server stand-in, people area: friends, people and their recommendations, the search over
 * everything, circles and post audiences.
 */
class PeopleApi extends Render {
    /** The audiences "everyone" and "my friends", by the ids the app gives them (RecipientsHeaderView). */
    static final long PUBLIC = -100000, FRIENDS = -2000000;

    PeopleApi(StubServer s) {
        super(s);
        s.route("friends/add", r -> {
            User u = user(r.l("user_id"));
            must(u != r.me, "نمی‌توانید خودتان را دوست خود کنید.");
            must(r.me.friends.add(u.id), u.name + " از پیش در دوستان شماست.");
            return entity(r, u.name + " به دوستان شما افزوده شد.", person(r, u));
        });
        s.route("friends/remove", r -> {
            User u = user(r.l("user_id"));
            must(r.me.friends.remove(u.id), u.name + " در دوستان شما نیست.");
            for (Circle c : st.circles.values())
                if (c.owner == r.me.id)
                    c.members.remove(u.id);
            return entity(r, u.name + " از دوستان شما برداشته شد.", person(r, u));
        });
        s.route("friends/count", r -> userArg(r, "user_id").friends.size());
        s.route("friends/ofCount", r -> friendsOf(userArg(r, "user_id")).size());
        s.route("friends/list", r -> persons(r, page(r, users(userArg(r, "user_id").friends)), null));
        s.route("friends/of", r -> persons(r, page(r, friendsOf(userArg(r, "user_id"))), null));
        s.route("friends/ignoreRecommendation", r -> {
            User u = user(r.l("user_id"));
            r.me.ignored.add(u.id);
            return entity(r, u.name + " دیگر پیشنهاد نمی‌شود.", person(r, u));
        });
        s.route("people/labels", r -> Arrays.asList(o("name", "friendof", "label", "کسانی که شما را افزوده‌اند"),
                o("name", "friendoffriend", "label", "دوستانِ دوستان")));
        s.route("people/list", r -> {
            String label = r.s("label", "");
            List<User> people = new ArrayList<>();
            if (label.equals("friendof")) {
                for (User u : friendsOf(r.me))
                    if (!r.me.friends.contains(u.id) && !r.me.ignored.contains(u.id))
                        people.add(u);
            } else if (label.equals("friendoffriend")) {
                Set<Long> ids = new LinkedHashSet<>();
                for (long friend : r.me.friends)
                    ids.addAll(user(friend).friends);
                ids.removeAll(r.me.friends);
                ids.removeAll(r.me.ignored);
                ids.remove(r.me.id);
                people = users(ids);
            } else {
                people = findPeople(r, null, null);
            }
            return persons(r, page(r, people), label);
        });
        s.route("people/search", r -> persons(r, page(r, findPeople(r, r.s("q"), null)), null));
        s.route("people/top", r -> {
            List<User> people = new ArrayList<>(st.users.values());
            people.sort((a, b) -> score(b) - score(a));
            List<JsonObject> ranked = new ArrayList<>();
            for (User u : page(r, people))
                ranked.add(o("rank", people.indexOf(u) + 1, "user", person(r, u), "score", String.valueOf(score(u))));
            return ranked;
        });
        s.route("search/people", r -> searchPage(r, persons(r, findPeople(r, r.s("q"), r.s("field")), null)));
        s.route("search/all", r -> {
            List<JsonObject> posts = new ArrayList<>(), groups = new ArrayList<>(), people = persons(r, findPeople(r, r.s("q"), null), null);
            for (Post p : findPosts(r, r.s("q"), 0))
                posts.add(post(r, p));
            for (Group g : findGroups(r.s("q")))
                groups.add(group(r, g));
            return o("object:thewire", o("count", posts.size(), "entities", posts), "user", o("count", people.size(), "entities", people),
                    "group", o("count", groups.size(), "entities", groups));
        });

        s.route("circles/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Circle c : st.circles.values())
                if (c.owner == r.me.id)
                    list.add(circle(r, c));
            return list;
        });
        s.route("circles/create", r -> {
            Circle c = st.addCircle(r.me, circleName(r));
            return done(r, "حلقه‌ی «" + c.name + "» ساخته شد.", circle(r, c));
        });
        s.route("circles/rename", r -> {
            Circle c = circle(r);
            c.name = circleName(r);
            return done(r, "نام حلقه عوض شد.", circle(r, c));
        });
        s.route("circles/delete", r -> {
            Circle c = circle(r);
            st.circles.remove(c.id);
            return entity(r, "حلقه‌ی «" + c.name + "» پاک شد.", null);
        });
        s.route("circles/setMembership", r -> {
            User u = user(r.l("user_id"));
            List<Long> chosen = r.ids("circle_ids");
            for (Circle c : st.circles.values()) {
                if (c.owner == r.me.id && chosen.contains(c.id))
                    c.members.add(u.id);
                else if (c.owner == r.me.id)
                    c.members.remove(u.id);
            }
            return done(r, "حلقه‌های " + u.name + " به‌روز شد.", "حلقه‌های " + u.name + " به‌روز شد.");
        });
        s.route("recipients/all", r -> recipients(r));
        s.route("recipients/list", r -> page(r, groupRecipients(r, "")));
        s.route("recipients/search", r -> page(r, groupRecipients(r, r.s("q", ""))));
    }

    List<User> users(Collection<Long> ids) {
        List<User> list = new ArrayList<>();
        for (long id : ids)
            list.add(user(id));
        return list;
    }

    List<User> friendsOf(User u) {
        List<User> list = new ArrayList<>();
        for (User other : st.users.values())
            if (other.friends.contains(u.id))
                list.add(other);
        return list;
    }

    List<JsonObject> persons(Req r, List<User> people, String label) {
        List<JsonObject> list = new ArrayList<>();
        for (User u : people) {
            JsonObject person = person(r, u);
            if ("friendof".equals(label))
                person.addProperty("recommend_reason", u.name + " شما را به دوستانش افزوده است.");
            if ("friendoffriend".equals(label))
                for (long friend : r.me.friends)
                    if (user(friend).friends.contains(u.id))
                        person.addProperty("recommend_reason", "دوستِ " + user(friend).name);
            list.add(person);
        }
        return list;
    }

    private String circleName(Req r) {
        String name = r.s("name", "").trim();
        must(!name.isEmpty(), "نام حلقه را بنویسید.");
        for (Circle c : st.circles.values())
            must(c.owner != r.me.id || !c.name.equals(name) || c.id == r.l("circle_id"), "حلقه‌ای با این نام دارید.");
        return name;
    }

    /** The circle tab's audiences: everyone, my friends (the app's ids for both), then my circles. */
    List<JsonObject> recipients(Req r) {
        List<JsonObject> list = new ArrayList<>();
        list.add(o("id", PUBLIC, "title", "عمومی", "count", 0, "group_id", 0, "avatar_url", images(r, r.me.avatar)));
        list.add(o("id", FRIENDS, "title", "هم‌بحث‌های من", "count", r.me.friends.size(), "group_id", 0, "avatar_url", images(r, r.me.avatar)));
        for (Circle c : st.circles.values())
            if (c.owner == r.me.id)
                list.add(o("id", c.id, "title", c.name, "count", c.members.size(), "group_id", 0, "avatar_url", images(r, r.me.avatar)));
        return list;
    }

    /** The group tab's audiences: the groups I may post in whose title contains q. */
    List<JsonObject> groupRecipients(Req r, String q) {
        List<JsonObject> list = new ArrayList<>();
        for (Group g : st.groups.values())
            if (g.members.contains(r.me.id) && g.wire && g.title.contains(q))
                list.add(audience(r, g));
        return list;
    }

    JsonObject audience(Req r, Group g) {
        List<JsonObject> categories = new ArrayList<>();
        for (String title : g.internal)
            categories.add(o("id", title, "title", title, "post_count", postCount(g, title)));
        return o("id", g.id, "title", g.title, "count", g.members.size(), "group_id", g.id, "categories", categories, "avatar_url", images(r, g.avatar));
    }
}
