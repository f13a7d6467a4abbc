package ir.talnorel.sn.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's companion systems, feedback, settings and outside pages. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    private HomeActivity home() {
        app.logInAs("ali");
        app.startApp();
        return app.waitFor(HomeActivity.class);
    }

    /** The stand-in's system of this name, offered to entitled users only (not public). */
    private JsonObject entitledSystem(String name) {
        for (JsonObject system : app.server.store.apps)
            if (system.get("name").getAsString().equals(name)) {
                system.addProperty("is_public", false);
                return system;
            }
        throw new AssertionError(name);
    }

    @Test
    public void anEntitledSystemIsDownloadedAndHandedToTheInstaller() throws Exception {
        Store.Upload apk = app.server.store.file(0, "lms.apk", null, "PK lms".getBytes(StandardCharsets.UTF_8));
        entitledSystem("lms").addProperty("url", "http://127.0.0.1:" + app.server.getPort() + "/api/v1/file/download?id=" + apk.id);
        home();
        app.clickDrawer("systems");
        app.waitUntil("the systems", () -> app.shows("آموزش مجازی") && app.shows("پایان‌نامه‌ها"));
        app.clickIn("آموزش مجازی", "btn_app");
        app.click("positive_btn");
        app.waitUntil("the installer", () -> app.lastOutside() != null && Intent.ACTION_VIEW.equals(app.lastOutside().getAction()));
        assertEquals("application/vnd.android.package-archive", app.lastOutside().getType());
        File file = new File(MyApplication.dataPath, app.lastOutside().getData().getLastPathSegment());
        assertArrayEquals(apk.data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void systemsShowOnlyWhereTheUserIsEntitledAndOfferTheUpdateOfAnOldCopy() {
        entitledSystem("thesis");
        app.server.store.user("ali").accounts.remove("thesis");
        entitledSystem("lms").addProperty("version", 2);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "ir.example.lms";
        installed.versionCode = 1;
        installed.versionName = "1.0";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "LMS";
        shadowOf(app.context().getPackageManager()).installPackage(installed);
        home();
        app.clickDrawer("systems");
        app.waitUntil("the systems", () -> app.shows("آموزش مجازی"));
        assertFalse("a system the user has no account in", app.shows("پایان‌نامه‌ها"));
        assertEquals(app.context().getString(R.string.apps_status_update), app.text("btn_app"));
    }

    @Test
    public void feedbackReachesTheServerOnceBothFieldsAreFilled() {
        home();
        app.clickDrawer("feedback");
        app.waitFor(FeedbackActivity.class);
        app.type("feedback_title", "پیشنهاد");
        app.click("send_feedback");
        assertTrue(app.toast().contains(app.context().getString(R.string.feedback_body_hint)));
        app.type("feedback_body", "حالت شب را هم اضافه کنید.");
        app.click("send_feedback");
        app.waitFor(HomeActivity.class);
        assertEquals(app.context().getString(R.string.message_your_view_point_sent_successfully), app.toast());
        assertEquals("ali: پیشنهاد\nحالت شب را هم اضافه کنید.", app.server.store.feedback.get(0));
    }

    @Test
    public void oneColumnChosenInTheSettingsReachesTheHomeFeed() {
        HomeActivity home = home();
        app.waitUntil("the feed in two columns", () -> columns(home) == 2);
        app.clickDrawer("setting");
        app.waitFor(SettingActivity.class);
        app.click("setting_multi_column");
        app.back();
        app.waitFor(HomeActivity.class);
        app.waitUntil("the feed in one column", () -> columns(home) == 1);
    }

    /** How many columns the feed's cards stand in. */
    private static int columns(HomeActivity home) {
        ViewGroup feed = home.findViewById(R.id.list_view);
        Set<Integer> lefts = new HashSet<>();
        for (int i = 0; i < feed.getChildCount(); i++)
            if (feed.getChildAt(i).getHeight() > 0)
                lefts.add(feed.getChildAt(i).getLeft());
        return lefts.size();
    }

    @Test
    public void theOtherAppsEntryOpensTheMarketPageInTheBrowser() {
        home();
        app.clickDrawer("othere_app");
        assertEquals(Intent.ACTION_VIEW, app.lastOutside().getAction());
        assertTrue(app.lastOutside().getDataString().startsWith("https://cafebazaar.ir/developer/"));
    }
}
