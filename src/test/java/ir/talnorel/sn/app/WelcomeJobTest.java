package ir.talnorel.sn.app;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ir.talnorel.sn.intro.FadeAnimation;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The change log and the release notes, and the intro slides. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    /** Test support: a WebView that finishes loading the page it is given, as on a phone. */
    @Implements(WebView.class)
    public static class ShadowLoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Test
    @Config(shadows = ShadowLoadingWebView.class)
    public void theChangeLogShowsOnceOnTheFirstStartOfAVersion() {
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the change log", () -> app.dialog() instanceof WelcomeDialog);
        assertTrue(shadowOf((WebView) app.view("web_view")).getLastLoadDataWithBaseURL().data.contains("به شمیم خوش آمدید"));
        app.back();
        app.click("btn_ok");
        assertNull(app.dialog());

        app.closeAll();
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        assertNull(app.dialog());
    }

    @Test
    public void theReleaseNotesShowAndTheirLinksOpen() {
        Context context = app.context();
        app.logInAs("ali");
        HomeActivity home = app.launch(HomeActivity.class);
        Navigator.openLatestChanges(home);
        HtmlViewActivity notes = app.waitFor(HtmlViewActivity.class);
        assertEquals(context.getString(R.string.new_changes), app.text("action_bar_title"));
        WebView page = (WebView) ((FrameLayout) notes.findViewById(R.id.html_view_root_layout)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("تازه های نسخه"));

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/news"));
        app.step();
        assertEquals(Uri.parse("https://example.com/news"), app.lastOutside().getData());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "app://feedback"));
        app.waitFor(FeedbackActivity.class);
    }

    @Test
    public void theIntroAskedForInTheSettingsShowsAtTheNextStart() {
        Context context = app.context();
        app.logInAs("ali");
        app.launch(SettingActivity.class);
        app.click("setting_show_help");
        app.closeAll();

        assertTrue(app.startApp() instanceof FadeAnimation);
        assertTrue(app.shows(context.getString(R.string.intro_home_title)));
        app.click("next");
        app.click("next");
        app.click("next");
        assertTrue(app.shows(context.getString(R.string.intro_messages_title)));
        app.click("done");
        app.waitFor(HomeActivity.class);

        app.closeAll();
        assertTrue(app.startApp() instanceof HomeActivity);
    }

    @Test
    public void theIntroFromTheDrawerCanBeSkipped() {
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.clickDrawer("introduction");
        app.waitFor(FadeAnimation.class);
        assertNull(app.view("done"));
        app.click("skip");
        app.waitFor(HomeActivity.class);
    }
}
