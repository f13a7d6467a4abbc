package ir.talnorel.stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: its parameters and files from the query, the form body or the
 * multipart parts alike, the token's user, the API base to build links with, and the message the
 * handler puts into the reply.
 */
class Req {
    final Map<String, List<String>> params = new HashMap<>();
    final Map<String, List<Store.Upload>> files = new HashMap<>();
    final String base;
    Store.User me;
    String message = "";

    Req(String base) {
        this.base = base;
    }

    /** Values of a key, also when sent as "key[]". */
    List<String> list(String key) {
        List<String> values = params.get(key);
        if (values == null)
            values = params.get(key + "[]");
        return values != null ? values : Collections.<String>emptyList();
    }

    /** The last value of a key, or null. */
    String s(String key) {
        List<String> values = list(key);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    String s(String key, String fallback) {
        String value = s(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    long l(String key) {
        return Long.parseLong(s(key, "0").trim());
    }

    int i(String key) {
        return (int) l(key);
    }

    boolean b(String key) {
        return "true".equalsIgnoreCase(s(key)) || "1".equals(s(key)) || "yes".equalsIgnoreCase(s(key));
    }

    List<Long> ids(String key) {
        List<Long> ids = new ArrayList<>();
        for (String value : list(key))
            if (!value.trim().isEmpty())
                ids.add(Long.parseLong(value.trim()));
        return ids;
    }

    List<Store.Upload> files(String key) {
        List<Store.Upload> list = files.get(key);
        return list != null ? list : new ArrayList<Store.Upload>();
    }

    /** A request the app repeats after a new login carries its fields once more per token. */
    void dropRepeats() {
        int copies = Math.max(1, list("auth.token").size());
        for (Map.Entry<String, List<String>> e : params.entrySet())
            if (!e.getKey().equals("auth.token") && e.getValue().size() % copies == 0)
                e.setValue(e.getValue().subList(e.getValue().size() - e.getValue().size() / copies, e.getValue().size()));
        for (Map.Entry<String, List<Store.Upload>> e : files.entrySet())
            if (e.getValue().size() % copies == 0)
                e.setValue(e.getValue().subList(e.getValue().size() - e.getValue().size() / copies, e.getValue().size()));
    }
}
