package ir.talnorel.sn.service.push_service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the received pushes whose notifications have not been opened or dismissed yet, so the
 * notification of a push type can list all of them and can be shown again later. They are kept
 * as one JSON list in a private preferences file, oldest first.
 */
public class PushRepository {

    private static final String PUSHES_KEY = "pushes";

    private static PushRepository instance;
    private final SharedPreferences prefs;

    public static synchronized PushRepository getInstance() {
        if (instance == null)
            instance = new PushRepository();
        return instance;
    }

    private PushRepository() {
        prefs = MyApplication.getAppContext().getSharedPreferences("push_repository", Context.MODE_PRIVATE);
    }

    public synchronized void add(Push push) {
        List<Push> pushes = load();
        pushes.add(push);
        save(pushes);
    }

    public synchronized List<Push> getByType(PushType type) {
        List<Push> result = new ArrayList<>();
        for (Push push : load()) {
            if (push.getType() == type)
                result.add(push);
        }
        return result;
    }

    public synchronized void deleteByType(PushType type) {
        List<Push> pushes = load();
        List<Push> kept = new ArrayList<>();
        for (Push push : pushes) {
            if (push.getType() != type)
                kept.add(push);
        }
        if (kept.size() != pushes.size())
            save(kept);
    }

    private List<Push> load() {
        String json = prefs.getString(PUSHES_KEY, null);
        if (json == null)
            return new ArrayList<>();
        return ServiceApi.getGson().fromJson(json, new TypeToken<ArrayList<Push>>() {
        }.getType());
    }

    private void save(List<Push> pushes) {
        prefs.edit().putString(PUSHES_KEY, ServiceApi.getGson().toJson(pushes)).commit();
    }

    /**
     * The data of one push, as the Parse SDK delivers it (see ParseNotificationHandler).
     */
    public static class Push {
        private PushType type;
        private String title;
        private String alert;
        private String uri;

        /**
         * A type this app does not know reads as UnknownType.
         */
        public PushType getType() {
            return PushType.getPushType(type);
        }

        public String getTitle() {
            return title;
        }

        public String getAlert() {
            return alert;
        }

        public String getUri() {
            return uri;
        }
    }
}
