package ir.talnorel.stub.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The stand-in server's memory: plain objects, seeded at start with a few users, their friends,
 * circles, groups, posts of every type, messages and uploaded files. The public settings (policy
 * flags on each user, the password policy, the agreement text, the app versions) are what tests
 * switch.
 */
public class Store {
    public static class User {
        public long id;
        public String username, password, name, email, mobile, backupMobile = "", pushId, role;
        public int gender;
        public Upload avatar;
        /** Answers of the profile-completion form, by field name (dropdowns keep the title). */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** People this user added as friends, and recommendations they dropped. */
        public final Set<Long> friends = new LinkedHashSet<>(), ignored = new HashSet<>();
        /** Policy state: accepted the agreement, must change the password, must fill the form. */
        public boolean agreed = true, mustChangePassword, mustUpdateProfile;
        public Integer pendingMedia;
        /** The user's names in the companion systems, by system (ServiceAccounts keys). */
        public final Map<String, String> accounts = new LinkedHashMap<>();
    }

    public static class Circle {
        public long id, owner;
        public String name;
        public final Set<Long> members = new LinkedHashSet<>();
    }

    public static class Group {
        public long id, owner;
        public String title, description = "", brief = "", access = "unrestricted";
        /** The certification text of a certified group, null for the others. */
        public String certified;
        /** Open groups let anyone join; the others take join requests (membership mode 2 / 0). */
        public boolean open = true, wire = true, comments = true, commentsNotJoined;
        public final Set<Long> members = new LinkedHashSet<>(), supervisors = new LinkedHashSet<>(),
                requests = new LinkedHashSet<>(), invited = new LinkedHashSet<>();
        public final List<String> tags = new ArrayList<>(), categories = new ArrayList<>(), internal = new ArrayList<>();
        public Upload avatar;
        public Date created = new Date();
    }

    public static class Choice {
        public int id;
        public String text;
        public final Set<Long> voters = new HashSet<>();
    }

    public static class Comment {
        public int id;
        public long owner;
        public String text;
        public Date time = new Date();
        public final Set<Long> likes = new HashSet<>();
    }

    public static class Post {
        public int id, privacy;
        public long owner, group, suggested;
        public String type, text = "", category;
        public Date time = new Date();
        public boolean pinned, published = true, commentsOn = true, pollActive = true;
        public final List<Long> circles = new ArrayList<>(), users = new ArrayList<>();
        /** Reactions by user id, in the order given. */
        public final Map<Long, String> reactions = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        public final List<Upload> files = new ArrayList<>();
        public final List<Choice> choices = new ArrayList<>();
        /** What the post type adds: media title, document info, shared link, poll question. */
        public final JsonObject extra = new JsonObject();
    }

    public static class Message {
        public long id, sender;
        public String hash, title, body, type = "__private";
        public Date time = new Date();
        public final List<Long> to = new ArrayList<>();
        public final Set<Long> read = new HashSet<>(), deleted = new HashSet<>();
        public final List<Upload> files = new ArrayList<>();
    }

    public static class Upload {
        public int id, downloads;
        public long owner;
        public String name, title, mime;
        public byte[] data;
        public Date time = new Date();

        public boolean isImage() {
            return mime != null && mime.startsWith("image/");
        }
    }

    private int lastId;
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Circle> circles = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    public final Map<Integer, Upload> uploads = new HashMap<>();
    /** Session tokens: token -> {user id, expiry time in ms}. */
    public final Map<String, long[]> tokens = new HashMap<>();
    public long tokenLifetimeMillis = 24 * 3600 * 1000L;
    /**
     * How long each answer takes, as over a phone's network. Robolectric's clock stands still while
     * a screen starts, so a test switches this on where the screen must be drawn before the answer.
     */
    public long latencyMillis;
    /** Group categories (id -> title), document types, provinces and their cities. */
    public final Map<String, String> groupCategories = new LinkedHashMap<>(), documentTypes = new LinkedHashMap<>(),
            provinces = new LinkedHashMap<>(), degrees = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> cities = new HashMap<>();
    /** Newest version of each app package: {id = version code, version, url, required}. */
    public final Map<String, JsonObject> versions = new HashMap<>();
    public final List<JsonObject> links = new ArrayList<>(), ads = new ArrayList<>(), apps = new ArrayList<>();
    /** What users sent that the app never reads back: feedback, post reports, reset passwords. */
    public final List<String> feedback = new ArrayList<>(), reports = new ArrayList<>();
    public final Map<String, String> sentPasswords = new HashMap<>();
    public String agreement = "با پذیرش این قوانین، متعهد می‌شوید که از انتشار مطالب توهین‌آمیز و نادرست خودداری کنید و حریم خصوصی دیگران را محترم بشمارید.";
    public int passwordMinLength = 6, passwordMinScore = 1;
    /** The strength script the app runs: 0 to 4, one point each for length, case, digits and signs. */
    public String passwordScoring = "function passwordScore(p) { var s = 0;"
            + " if (p.length >= 8) s++; if (/[a-z]/.test(p) && /[A-Z]/.test(p)) s++;"
            + " if (/[0-9]/.test(p)) s++; if (/[^A-Za-z0-9]/.test(p)) s++; return s; }";

    public int nextId() {
        return ++lastId;
    }

    public User user(String username) {
        for (User u : users.values())
            if (u.username.equalsIgnoreCase(username))
                return u;
        return null;
    }

    /** A new token for the user, valid for tokenLifetimeMillis. */
    public String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new long[]{u.id, System.currentTimeMillis() + tokenLifetimeMillis});
        return token;
    }

    /** The token's user, or null when the token is unknown or expired. */
    public User session(String token) {
        long[] s = token == null ? null : tokens.get(token);
        return s != null && s[1] > System.currentTimeMillis() ? users.get(s[0]) : null;
    }

    /** Ends every session, as a server restart would. */
    public void expireTokens() {
        tokens.clear();
    }

    public Upload save(Upload f, long owner) {
        f.id = nextId();
        f.owner = owner;
        uploads.put(f.id, f);
        return f;
    }

    public Upload file(long owner, String name, String mime, byte[] data) {
        Upload f = new Upload();
        f.name = f.title = name;
        f.mime = mime;
        f.data = data;
        return save(f, owner);
    }

    static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone as WAV. */
    static byte[] wav() throws IOException {
        byte[] samples = new byte[8000];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (byte) (60 * Math.sin(2 * Math.PI * 440 * i / 8000));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(samples), new AudioFormat(8000, 8, 1, true, false), samples.length),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    public User addUser(String username, String password, String name, int gender, String mobile, Color color) {
        User u = new User();
        u.id = nextId();
        u.username = username;
        u.password = password;
        u.name = name;
        u.gender = gender;
        u.mobile = mobile;
        u.email = username + "@example.com";
        u.avatar = file(u.id, username + ".png", "image/png", png(color));
        for (String system : Arrays.asList("thesis", "research", "blogs", "lms", "student"))
            u.accounts.put(system, username);
        users.put(u.id, u);
        return u;
    }

    public Circle addCircle(User owner, String name, User... members) {
        Circle c = new Circle();
        c.id = nextId();
        c.owner = owner.id;
        c.name = name;
        for (User m : members)
            c.members.add(m.id);
        circles.put(c.id, c);
        return c;
    }

    Group addGroup(User owner, String title, boolean open, String category, String... internal) {
        Group g = new Group();
        g.id = nextId();
        g.owner = owner.id;
        g.title = title;
        g.open = open;
        g.members.add(owner.id);
        g.categories.add(category);
        g.internal.addAll(Arrays.asList(internal));
        g.avatar = file(owner.id, "group.png", "image/png", png(Color.ORANGE));
        groups.put(g.id, g);
        return g;
    }

    public Post addPost(User owner, String type, String text, int privacy) {
        Post p = new Post();
        p.id = nextId();
        p.owner = owner.id;
        p.type = type;
        p.text = text;
        p.privacy = privacy;
        posts.put(p.id, p);
        return p;
    }

    public Comment addComment(Post p, User owner, String text) {
        Comment c = new Comment();
        c.id = nextId();
        c.owner = owner.id;
        c.text = text;
        p.comments.add(0, c);
        return c;
    }

    Choice addChoice(Post p, String text) {
        Choice c = new Choice();
        c.id = nextId();
        c.text = text;
        p.choices.add(c);
        return c;
    }

    Message addMessage(User sender, String hash, String title, String body, User... to) {
        Message m = new Message();
        m.id = nextId();
        m.sender = sender.id;
        m.hash = hash != null ? hash : UUID.randomUUID().toString().replace("-", "");
        m.title = title;
        m.body = body;
        for (User u : to)
            m.to.add(u.id);
        m.read.add(sender.id);
        messages.put(m.id, m);
        return m;
    }

    /** The seed: four users, their friends and circles, two groups, posts of every type and messages. */
    public static Store seed() throws IOException {
        Store st = new Store();
        User ali = st.addUser("ali", "ali12345", "علی رضایی", 1, "09121111111", new Color(0x3F51B5));
        User sara = st.addUser("sara", "sara12345", "سارا احمدی", 2, "09122222222", new Color(0xE91E63));
        User reza = st.addUser("reza", "reza12345", "رضا کریمی", 1, "09123333333", new Color(0x4CAF50));
        User neda = st.addUser("neda", "neda12345", "ندا موسوی", 2, "09124444444", new Color(0xFF9800));
        ali.role = "professor";
        ali.friends.add(sara.id);
        sara.friends.addAll(Arrays.asList(ali.id, neda.id));
        reza.friends.addAll(Arrays.asList(ali.id, sara.id));
        neda.friends.add(sara.id);
        Circle classmates = st.addCircle(ali, "هم‌کلاسی‌ها", sara);
        st.addCircle(ali, "خانواده");
        Circle colleagues = st.addCircle(sara, "همکاران", ali, neda);

        st.groupCategories.put("science", "علمی");
        st.groupCategories.put("culture", "فرهنگی");
        st.groupCategories.put("sport", "ورزشی");
        Group coders = st.addGroup(ali, "انجمن برنامه‌نویسی", true, "science", "عمومی", "پرسش و پاسخ");
        coders.description = "گروهی برای گفت‌وگو درباره‌ی برنامه‌نویسی و نرم‌افزار";
        coders.brief = "برنامه‌نویسی";
        coders.certified = "گروه رسمی انجمن علمی دانشکده";
        coders.tags.addAll(Arrays.asList("برنامه_نویسی", "جاوا"));
        coders.members.add(sara.id);
        coders.supervisors.add(sara.id);
        coders.invited.add(reza.id);
        Group readers = st.addGroup(sara, "کتاب‌خوانی", false, "culture", "عمومی", "معرفی کتاب");
        readers.description = "هر هفته یک کتاب می‌خوانیم و درباره‌اش می‌نویسیم";
        readers.brief = "کتاب";
        readers.access = "members_only";
        readers.tags.add("کتاب");
        readers.members.add(neda.id);
        readers.requests.add(reza.id);

        Post hello = st.addPost(ali, "text", "سلام به همه! به شبکه خوش آمدید #خوش_آمدید", 2);
        hello.reactions.put(sara.id, "love");
        hello.reactions.put(reza.id, "like");
        st.addComment(hello, sara, "سلام، ممنون!");
        st.addComment(hello, reza, "خیلی خوب است.").likes.add(ali.id);
        Post photo = st.addPost(sara, "image", "عکس کلاس امروز #کلاس", 0);
        photo.circles.add(colleagues.id);
        photo.files.add(st.file(sara.id, "class.png", "image/png", png(new Color(0x009688))));
        Post notes = st.addPost(reza, "file", "جزوه‌ی جلسه‌ی اول", 2);
        Upload notesFile = st.file(reza.id, "jozve.txt", "text/plain", "جزوه‌ی جلسه‌ی اول: مقدمه‌ای بر شبکه".getBytes("UTF-8"));
        notesFile.title = "جزوه";
        notes.files.add(notesFile);
        Post lecture = st.addPost(ali, "media", "صدای کلاس", 0);
        lecture.circles.add(classmates.id);
        lecture.extra.addProperty("media_title", "بخش اول درس");
        lecture.extra.addProperty("media_description", "ضبط‌شده در کلاس");
        lecture.files.add(st.file(ali.id, "lecture.wav", "audio/wav", wav()));
        Post poll = st.addPost(sara, "poll", "نظرتان را بگویید", 0);
        poll.group = coders.id;
        poll.category = "عمومی";
        poll.extra.addProperty("question", "با کدام زبان شروع کنیم؟");
        poll.extra.addProperty("poll_type", "single");
        st.addChoice(poll, "جاوا").voters.add(ali.id);
        st.addChoice(poll, "کاتلین");
        st.addChoice(poll, "پایتون");
        Post doc = st.addPost(ali, "documentation", "تجربه‌ی تدریس آنلاین", 2);
        st.documentTypes.put("1", "تجربه‌ی آموزشی");
        st.documentTypes.put("2", "طرح درس");
        st.documentTypes.put("3", "مقاله");
        st.documentTypes.put("4", "گزارش پژوهشی");
        st.documentTypes.put("5", "دیگر");
        doc.extra.addProperty("title", "آموزش آنلاین در دبیرستان");
        doc.extra.addProperty("abstract", "گزارش یک ترم آموزش آنلاین و درس‌هایی که گرفتیم.");
        doc.extra.addProperty("document_type", "1");
        doc.files.add(st.file(ali.id, "report.txt", "text/plain", "گزارش کامل تجربه".getBytes("UTF-8")));
        Post link = st.addPost(reza, "sharedPost", "این مقاله را ببینید", 2);
        link.extra.addProperty("url", "https://example.com/article");
        link.extra.addProperty("title", "مقاله‌ای درباره‌ی یادگیری");
        link.extra.addProperty("description", "چند نکته برای یادگیری بهتر");
        Post suggestion = st.addPost(ali, "group_suggestion", "به این گروه بپیوندید", 2);
        suggestion.suggested = readers.id;
        Post review = st.addPost(neda, "text", "معرفی کتاب این هفته #کتاب", 0);
        review.group = readers.id;
        review.category = "معرفی کتاب";

        Message first = st.addMessage(sara, null, "جلسه‌ی فردا", "سلام، جلسه‌ی فردا ساعت ۱۰ است.", ali);
        st.addMessage(ali, first.hash, "پاسخ: جلسه‌ی فردا", "ممنون، می‌آیم.", sara).read.add(sara.id);
        st.addMessage(reza, null, "کتاب", "کتاب را کی برمی‌گردانی؟", ali);
        Message note = st.addMessage(reza, null, "دوستی", "رضا کریمی شما را به دوستانش افزود.", ali);
        note.type = "__notification";

        st.provinces.put("8", "تهران");
        st.provinces.put("4", "اصفهان");
        st.provinces.put("17", "فارس");
        st.cities.put("8", cityMap("801", "تهران", "802", "ری", "803", "شمیرانات"));
        st.cities.put("4", cityMap("401", "اصفهان", "402", "کاشان"));
        st.cities.put("17", cityMap("1701", "شیراز", "1702", "مرودشت"));
        st.degrees.put("diploma", "دیپلم");
        st.degrees.put("bachelor", "کارشناسی");
        st.degrees.put("master", "کارشناسی ارشد");
        ali.form.put("province_title", "تهران");
        ali.form.put("city_title", "تهران");

        // Seeded items get times an hour apart, in the order made, the last one now.
        long hour = 3600 * 1000L, start = System.currentTimeMillis() - st.lastId * hour;
        for (Post p : st.posts.values()) {
            p.time = new Date(start + p.id * hour);
            for (Comment c : p.comments)
                c.time = new Date(start + c.id * hour);
        }
        for (Message m : st.messages.values())
            m.time = new Date(start + m.id * hour);

        JsonObject version = new JsonObject();
        version.addProperty("id", 1);
        version.addProperty("version", "1.0");
        version.addProperty("required", false);
        st.versions.put("ir.talnorel.sn.shamim", version);
        st.links.add(item("title", "راهنمای شبکه", "url", "https://example.com/help", "color", "#3F51B5", "type", "link"));
        st.links.add(item("title", "قوانین", "url", "https://example.com/rules", "color", "#E91E63", "type", "link"));
        JsonObject ad = item("link", "https://example.com/festival");
        ad.addProperty("image", st.file(ali.id, "festival.png", "image/png", png(Color.RED)).id);
        st.ads.add(ad);
        st.apps.add(item("title", "پایان‌نامه‌ها", "name", "thesis", "url", "https://example.com/thesis", "package_name", "ir.example.thesis"));
        st.apps.add(item("title", "آموزش مجازی", "name", "lms", "url", "https://example.com/lms", "package_name", "ir.example.lms"));
        return st;
    }

    static Map<String, String> cityMap(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    static JsonObject item(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }
}
