package ir.talnorel.sn.util;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ir.talnorel.sn.app.AppDriver;
import ir.talnorel.sn.app.CreatePostActivity;
import ir.talnorel.sn.app.GroupPostsActivity;
import ir.talnorel.sn.app.HashTagPostsActivity;
import ir.talnorel.sn.app.HomeActivity;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.app.PostActivity;
import ir.talnorel.sn.app.PostRecipientsActivity;
import ir.talnorel.sn.app.PostSearchActivity;
import ir.talnorel.sn.app.ProfileActivity;
import ir.talnorel.sn.app.SearchAllActivity;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.stub.server.Store;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's share sheet and blog button, and in-app links, from the home feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp") // tall enough for the whole seeded feed
public class ShareAndLinkJobTest {
    private static final String HELLO = "سلام به همه! به شبکه خوش آمدید #خوش_آمدید", PHOTO = "عکس کلاس امروز #کلاس";

    @Rule
    public final AppDriver app = new AppDriver();

    private void openFeed(String user) {
        app.logInAs(user);
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows(HELLO));
    }

    private void share(String post, int action) {
        footerButton(post, R.id.action_reshare).performClick();
        app.step();
        app.clickText(app.context().getString(action));
    }

    /** The intent this app last sent to another app, unwrapped from its chooser. */
    private Intent lastOutside() {
        Intent last = app.lastOutside();
        return Intent.ACTION_CHOOSER.equals(last.getAction()) ? (Intent) last.getParcelableExtra(Intent.EXTRA_INTENT) : last;
    }

    @Test
    public void reshareInsideTheNetwork() {
        openFeed("reza");
        share(HELLO, R.string.reshare);
        app.waitFor(CreatePostActivity.class);
        assertEquals(HELLO, app.text("post_text"));
        app.click("recipients");
        app.waitFor(PostRecipientsActivity.class);
        app.waitUntil("reza's friends", () -> app.shows("سارا احمدی"));
        app.clickText("سارا احمدی");
        app.clickMenu("action_ok");
        app.waitFor(CreatePostActivity.class);
        app.click("send_post");
        app.waitFor(HomeActivity.class);

        Store.Post reshared = (Store.Post) app.server.store.posts.values().toArray()[app.server.store.posts.size() - 1];
        assertEquals(app.server.store.user("reza").id, reshared.owner);
        assertEquals(HELLO, reshared.text);
        assertEquals(Arrays.asList(app.server.store.user("sara").id), reshared.users);
    }

    @Test
    public void shareToAnotherAppOrCopyTheLinkOrText() throws Exception {
        openFeed("ali");
        share(PHOTO, R.string.menu_share_out);
        Store.Upload image = app.post(PHOTO).files.get(0);
        File local = new File(MyApplication.dataPath + image.id + ".png");
        app.waitUntil("the image's share", () -> Intent.ACTION_SEND.equals(lastOutside().getAction()));
        Intent send = lastOutside();
        assertEquals("image/*", send.getType());
        assertEquals(FileProvider.getUriForFile(app.context(), "ir.talnorel.sn", local), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(image.data, Files.readAllBytes(local.toPath()));
        share("به این گروه بپیوندید", R.string.menu_share_out);
        assertEquals("به این گروه بپیوندید", lastOutside().getStringExtra(Intent.EXTRA_TEXT));

        ClipboardManager clipboard = (ClipboardManager) app.context().getSystemService(Context.CLIPBOARD_SERVICE);
        share(HELLO, R.string.menu_copy_link);
        assertTrue(clipboard.getText().toString().endsWith("posts/get?post_id=" + app.post(HELLO).id));
        assertEquals(app.context().getString(R.string.copy_post_link_to_clipboard_msg), app.toast());
        share(HELLO, R.string.menu_copy_post_text);
        assertEquals(HELLO, clipboard.getText().toString());
    }

    /** The button with this id in the footer of the post's card, found although the feed may not show it (the blog button). */
    private View footerButton(String post, int id) {
        for (View v = AppDriver.withText(app.current().getWindow().getDecorView(), post); v != null; v = (View) v.getParent())
            if (v.findViewById(R.id.footer_layout) != null)
                return v.findViewById(R.id.footer_layout).findViewById(id);
        throw new AssertionError(post);
    }

    private Store.Upload offerBlogApp() {
        Store.Upload apk = app.server.store.file(app.server.store.user("ali").id, "blog.apk", null, "APK".getBytes(StandardCharsets.UTF_8));
        JsonObject version = new JsonObject();
        version.addProperty("id", 3);
        version.addProperty("version", "2.0");
        version.addProperty("url", "http://127.0.0.1:" + app.server.getPort() + "/api/v1/file/download?id=" + apk.id);
        app.server.store.versions.put("ir.whc.kowsarblog", version);
        return apk;
    }

    /**
     * The first commit never shows the blog button (Navigator.checkPostAccess always answers
     * false), so this presses the hidden button: what a tap would do if it showed.
     */
    @Test
    public void sendAPostToTheBlogAppInstallingItFirst() throws Exception {
        openFeed("ali");
        View blog = footerButton(HELLO, R.id.action_blog);
        assertEquals(View.GONE, blog.getVisibility());
        Store.Upload apk = offerBlogApp();

        blog.performClick();
        app.step();
        assertTrue(app.shows("برنامه‌ی «وبلاگ» نصب نیست"));
        app.click("positive_btn");
        app.waitUntil("the installer", () -> Intent.ACTION_VIEW.equals(lastOutside().getAction()));
        File local = new File(MyApplication.dataPath + "blog.apk");
        assertEquals("application/vnd.android.package-archive", lastOutside().getType());
        assertEquals(FileProvider.getUriForFile(app.context(), "ir.talnorel.sn", local), lastOutside().getData());
        assertArrayEquals(apk.data, Files.readAllBytes(local.toPath()));

        // Installed: the post goes straight to the blog app's share screen.
        ShadowPackageManager packages = shadowOf(app.context().getPackageManager());
        ComponentName launcher = new ComponentName("ir.whc.kowsarblog", "ir.whc.kowsarblog.ui.MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        blog.performClick();
        app.step();
        assertEquals(new ComponentName("ir.whc.kowsarblog", "ir.whc.kowsarblog.ui.ShareIntentReceiverActivity"), lastOutside().getComponent());
        assertEquals(HELLO, lastOutside().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBlogAppTheServerDoesNotOfferIsNotDownloaded() {
        openFeed("ali");
        int sent = app.outside.size();
        footerButton(HELLO, R.id.action_blog).performClick();
        app.step();
        app.click("positive_btn");
        app.waitUntil("the failure", () -> app.context().getString(R.string.connection_fail).equals(app.toast()));
        assertEquals(sent, app.outside.size());
        assertFalse(new File(MyApplication.dataPath + "blog.apk").exists());
    }

    @Test
    public void anInAppLinkAboveTheFeedOpensItsScreen() {
        JsonObject link = new JsonObject();
        link.addProperty("title", "برچسب کلاس");
        link.addProperty("url", "post_tag://کلاس");
        link.addProperty("color", "#009688");
        app.server.store.links.add(link);
        openFeed("ali");
        app.clickText("برچسب کلاس");
        app.waitFor(HashTagPostsActivity.class);
        app.waitUntil("the tag's post", () -> app.shows(PHOTO));
        assertFalse(app.shows(HELLO));
    }

    /** Taps the link showing this text in the shown text, where a finger does. */
    private void tapLink(String text, String link) {
        TextView view = (TextView) AppDriver.withText(app.current().getWindow().getDecorView(), text);
        int start = text.indexOf(link);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(start);
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + link.length())) / 2;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        app.tap(view, x, y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays out the text as a device does, for the tap's place
    public void linksInAPostsTextOpenTheirScreensOnTheCardAndInThePost() {
        app.server.store.addPost(app.server.store.user("reza"), "text",
                "<a href=\"user://sara\">سارا</a> نوشت: <a href=\"post_tag://کلاس\">کلاس</a> را ببینید", 2);
        String shown = "سارا نوشت: کلاس را ببینید";
        openFeed("ali");
        tapLink(shown, "سارا");
        app.waitFor(ProfileActivity.class);
        app.waitUntil("sara's profile", () -> app.shows("sara@example.com"));
        app.back();
        app.clickText(shown);
        app.waitFor(PostActivity.class);
        tapLink(shown, "کلاس");
        app.waitFor(HashTagPostsActivity.class);
        app.waitUntil("the tag's post", () -> app.shows(PHOTO));
    }

    /** Routes a link as a tapped link in a post, comment or message does. */
    private boolean route(String link) {
        app.closeAll();
        app.launch(HomeActivity.class);
        boolean routed = Navigator.routeLink(app.current(), link);
        app.step();
        return routed;
    }

    @Test
    public void eachLinkSchemeOpensItsScreen() throws Exception {
        openFeed("ali");
        Store.Post hello = app.post(HELLO);
        long coders = app.group("انجمن برنامه‌نویسی").id;
        String[][] cases = {
                {"post_view://" + hello.id, PostActivity.class.getName(), HELLO},
                {"groups_profile://" + coders, GroupPostsActivity.class.getName(), "انجمن برنامه‌نویسی"},
                {"user://sara", ProfileActivity.class.getName(), "sara@example.com"},
                {"post_search://کلاس", PostSearchActivity.class.getName(), PHOTO},
                {"post_tag://کلاس", HashTagPostsActivity.class.getName(), PHOTO},
                {"page://search/کتاب/" + Uri.encode("{\"search_type\":\"all\"}"), SearchAllActivity.class.getName(), "کتاب‌خوانی"}};
        for (String[] c : cases) {
            assertTrue(c[0], route(c[0]));
            app.waitUntil(c[0] + " → " + c[1], () -> app.current().getClass().getName().equals(c[1]) && app.shows(c[2]));
        }

        // A file link goes to the browser, with the session, and the server hands over the file.
        Store.Upload file = app.post("جزوه‌ی جلسه‌ی اول").files.get(0);
        assertTrue(route("file://" + file.id));
        try (InputStream in = new URL(lastOutside().getData().toString()).openStream()) {
            assertArrayEquals(file.data, IOUtils.toByteArray(in));
        }
        assertEquals(1, file.downloads);
        // Web links are left to the link's own click (the browser).
        int sent = app.outside.size();
        assertFalse(route("https://example.com/help"));
        assertEquals(sent, app.outside.size());
        assertEquals(Uri.parse("https://example.com/help"), Navigator.getIntentFromRouteLink(app.context(), "https://example.com/help").getData());
        assertNull(Navigator.getIntentFromRouteLink(app.context(), "unknown://1"));
    }
}
