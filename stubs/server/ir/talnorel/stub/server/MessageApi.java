package ir.talnorel.stub.server;

import com.google.gson.JsonObject;

import ir.talnorel.stub.server.Store.Message;
import ir.talnorel.stub.server.Store.Upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Server stand-in, message area: messages between users; inbox by kind, sent box, threads, unread
 * counts, sending and marking.
 */
class MessageApi extends Render {
    MessageApi(StubServer s) {
        super(s);
        s.route("messages/inbox", r -> page(r, json(r, inbox(r, r.s("filter", "__all"), false))));
        s.route("messages/sent", r -> page(r, json(r, inbox(r, "__send", false))));
        s.route("messages/thread", r -> {
            Message m = message(r);
            List<Message> thread = new ArrayList<>();
            for (Message other : st.messages.values())
                if (other.hash.equals(m.hash) && visible(r, other))
                    thread.add(other);
            return json(r, thread);
        });
        s.route("messages/unread", r -> {
            List<Message> unread = inbox(r, r.s("filter", "__all"), true);
            return o("count", unread.size(), "messages", page(r, json(r, unread)));
        });
        s.route("messages/send", r -> {
            List<Long> to = r.ids("recipient_ids");
            must(!to.isEmpty(), "گیرنده‌ای برگزیده نشده است.");
            must(!r.s("body", "").trim().isEmpty(), "متن پیام خالی است.");
            Message replyTo = r.l("reply_to") != 0 ? message(r) : null;
            Message m = st.addMessage(r.me, replyTo != null ? replyTo.hash : null,
                    r.s("title", replyTo != null ? "پاسخ: " + replyTo.title : "بدون عنوان"), r.s("body"));
            for (long id : to)
                m.to.add(user(id).id);
            for (Upload f : r.files("files"))
                m.files.add(st.save(f, r.me.id));
            return entity(r, "پیام فرستاده شد.", message(r, m));
        });
        s.route("messages/action", r -> {
            Message m = message(r);
            String action = r.s("action", "");
            if (action.equals("delete"))
                m.deleted.add(r.me.id);
            else if (action.equals("markunread"))
                m.read.remove(r.me.id);
            else
                m.read.add(r.me.id);
            r.message = action.equals("delete") ? "پیام پاک شد." : action.equals("markunread") ? "پیام خوانده‌نشده شد." : "پیام خوانده شد.";
            JsonObject counts = new JsonObject();
            counts.addProperty(m.hash, unread(r, m.hash));
            return o("message", Collections.singletonList(r.message), "unread_count", o("hash", counts));
        });
    }

    /** The message named by message_id (or reply_to) that the user sent or received. */
    private Message message(Req r) {
        Message m = st.messages.get(r.l("message_id") != 0 ? r.l("message_id") : r.l("reply_to"));
        must(m != null && visible(r, m), "پیام پیدا نشد.");
        return m;
    }

    private static boolean visible(Req r, Message m) {
        return (m.sender == r.me.id || m.to.contains(r.me.id)) && !m.deleted.contains(r.me.id);
    }

    /** My messages of a kind (__private, __notification, __all received, __send sent), newest first. */
    private List<Message> inbox(Req r, String filter, boolean unreadOnly) {
        List<Message> list = new ArrayList<>();
        for (Message m : st.messages.values())
            if (visible(r, m) && (filter.equals("__send") ? m.sender == r.me.id
                    : m.to.contains(r.me.id) && (filter.equals("__all") || filter.equals(m.type)) && !(unreadOnly && m.read.contains(r.me.id))))
                list.add(0, m);
        return list;
    }

    private List<JsonObject> json(Req r, List<Message> messages) {
        List<JsonObject> list = new ArrayList<>();
        for (Message m : messages)
            list.add(message(r, m));
        return list;
    }
}
