package ir.talnorel.stub.server;

import com.google.gson.JsonObject;

import ir.talnorel.stub.server.Store.User;

import java.util.List;
import java.util.UUID;

/**
 * Server stand-in, account area: the session, the user's own account, policies and forms, app
 * versions, cities and feedback.
 */
class AccountApi extends Render {
    AccountApi(StubServer s) {
        super(s);
        s.route("auth/token", r -> {
            User u = st.user(r.s("username", ""));
            must(u != null && u.password.equals(r.s("password")), "نام کاربری یا رمز عبور نادرست است.");
            return st.login(u);
        });
        s.route("user/profile", r -> {
            // A person opened by name alone (user:// links) comes with id 0 and a username.
            User u = r.l("user_id") == 0 && r.s("username") != null ? st.user(r.s("username")) : userArg(r, "user_id");
            must(u != null, "کاربر پیدا نشد.");
            return profile(r, u, r.b("full"));
        });
        s.route("user/updateProfile", r -> {
            User me = r.me;
            String name = r.s("name", me.name), email = r.s("email", me.email), mobile = r.s("mobile_number", me.mobile),
                    backup = r.s("backup_mobile_number", "");
            must(!name.trim().isEmpty(), "نام نمی‌تواند خالی باشد.");
            must(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "نشانی ایمیل درست نیست.");
            must(mobile.matches("09[0-9]{9}") && (backup.isEmpty() || backup.matches("09[0-9]{9}")), "شماره‌ی همراه باید ۱۱ رقم و با ۰۹ آغاز شود.");
            me.name = name;
            me.email = email;
            me.mobile = mobile;
            me.backupMobile = backup;
            return entity(r, "نمایه‌ی شما به‌روز شد.", profile(r, me, true));
        });
        s.route("user/avatar", r -> {
            List<Store.Upload> files = r.files("avatar");
            must(!files.isEmpty() && files.get(0).isImage(), "پرونده‌ی تصویر فرستاده نشده است.");
            r.me.avatar.data = files.get(0).data;
            r.me.avatar.mime = files.get(0).mime;
            return done(r, "تصویر نمایه عوض شد.", images(r, r.me.avatar));
        });
        s.route("user/changePassword", r -> {
            must(r.me.password.equals(r.s("old_password")), "رمز عبور فعلی نادرست است.");
            setPassword(r);
            return done(r, "رمز عبور عوض شد.", "رمز عبور عوض شد.");
        });
        s.route("user/forceChangePassword", r -> {
            must(!r.me.password.equals(r.s("new_password")), "رمز تازه باید با رمز فعلی فرق داشته باشد.");
            setPassword(r);
            r.me.mustChangePassword = false;
            return o("success", "true", "message", "رمز عبور عوض شد.");
        });
        s.route("user/passwordPolicy", r -> o("need_to_change", r.me.mustChangePassword,
                "form_title", "force_change".equals(r.s("action")) ? "تغییر اجباری رمز عبور" : "تغییر رمز عبور",
                "form_hint", "رمز عبور دست‌کم " + st.passwordMinLength + " نویسه باشد و حرف بزرگ و کوچک، رقم و نشانه داشته باشد.",
                "password_min_score", st.passwordMinScore, "password_min_length", st.passwordMinLength,
                "password_scoring_function", st.passwordScoring, "password_scoring_function_name", "passwordScore"));
        s.route("user/policy", r -> o("agreement", r.me.agreed ? "" : st.agreement, "change_password", r.me.mustChangePassword,
                "update_profile_info", r.me.mustUpdateProfile));
        s.route("user/acceptAgreement", r -> {
            r.me.agreed = true;
            return done(r, "قوانین پذیرفته شد.", o("id", r.me.id, "success", true, "message", "قوانین پذیرفته شد."));
        });
        s.route("user/profileForm", r -> o("form_fields", form(r.me), "form_help", "لطفاً اطلاعات خود را کامل کنید.", "send_button_text", "ثبت"));
        s.route("user/submitProfileForm", r -> {
            for (JsonObject f : form(r.me)) {
                String name = f.get("name").getAsString(), value = r.s(name, "");
                boolean required = f.get("required").getAsBoolean();
                must(!required || !value.isEmpty(), "«" + f.get("label").getAsString() + "» را پر کنید.");
                if (value.isEmpty())
                    continue;
                if (f.has("regex"))
                    must(value.matches(f.get("regex").getAsString()), "«" + f.get("label").getAsString() + "» درست نیست.");
                if (f.has("values")) {
                    String title = null;
                    for (com.google.gson.JsonElement v : f.getAsJsonArray("values"))
                        if (v.getAsJsonObject().get("id").getAsString().equals(value))
                            title = v.getAsJsonObject().get("title").getAsString();
                    if (name.equals("city_title") && title == null && st.cities.containsKey(r.s("province_title", "")))
                        title = st.cities.get(r.s("province_title")).get(value);
                    must(title != null, "«" + f.get("label").getAsString() + "» درست نیست.");
                    value = title;
                }
                r.me.form.put(name, value);
            }
            r.me.mustUpdateProfile = false;
            return o("success", "true", "message", "اطلاعات شما ثبت شد.");
        });
        s.route("user/pushId", r -> {
            r.me.pushId = r.s("push_id");
            return done(r, "", r.s("value"));
        });
        s.route("user/resetPassword", r -> {
            User u = st.user(r.s("username", ""));
            must(u != null, "کاربری با این نام نیست.");
            String destination = r.s("destination", "");
            must(destination.equals("email".equals(r.s("method")) ? u.email : u.mobile), "این نشانی یا شماره از آنِ این کاربر نیست.");
            u.password = UUID.randomUUID().toString().substring(0, 8);
            st.sentPasswords.put(destination, u.password);
            String message = "رمز عبور تازه به " + destination + " فرستاده شد.";
            return done(r, message, o("id", u.id, "success", true, "message", message));
        });
        s.route("user/mappingServices", r -> {
            User u = r.s("username") != null && st.user(r.s("username")) != null ? st.user(r.s("username")) : r.me;
            JsonObject accounts = new JsonObject();
            for (String system : u.accounts.keySet())
                accounts.add(system, o("default_user", u.accounts.get(system)));
            return accounts;
        });
        s.route("app/version", r -> {
            JsonObject version = st.versions.get(r.s("package", ""));
            must(version != null, "برنامه‌ای با این نام شناخته نیست.");
            return version;
        });
        s.route("geo/cities", r -> {
            must(st.cities.containsKey(r.s("province_id", "")), "استان پیدا نشد.");
            return values(st.cities.get(r.s("province_id")));
        });
        s.route("feedback/send", r -> {
            must(!r.s("body", "").trim().isEmpty(), "متن نظر خالی است.");
            st.feedback.add(r.me.username + ": " + r.s("title", "") + "\n" + r.s("body"));
            return done(r, "نظر شما ثبت شد؛ سپاس‌گزاریم.", "نظر شما ثبت شد؛ سپاس‌گزاریم.");
        });
    }

    private void setPassword(Req r) {
        String password = r.s("new_password", "");
        must(password.equals(r.s("new_password_repeat")), "تکرار رمز با رمز تازه یکی نیست.");
        must(password.length() >= st.passwordMinLength, "رمز عبور باید دست‌کم " + st.passwordMinLength + " نویسه باشد.");
        r.me.password = password;
    }
}
