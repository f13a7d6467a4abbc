package ir.talnorel.sn.app;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.google.gson.JsonObject;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.PostSimpleView;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching posts and everything, hashtags and announcements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp") // tall enough for every result
public class SearchAndBrowseJobTest {
    private static final String PHOTO = "عکس کلاس امروز #کلاس", LECTURE = "صدای کلاس", HELLO = "سلام به همه!";

    @Rule
    public final AppDriver app = new AppDriver();

    private HomeActivity openHome(String user) {
        app.logInAs(user);
        HomeActivity home = app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
        return home;
    }

    /** Taps the search icon, types the query and submits it. */
    private void search(String query) {
        app.click("action_search");
        AppDriver.findAll(app.current().getWindow().getDecorView(), SearchView.class).get(0).setQuery(query, true);
        app.step();
    }

    @Test
    public void searchPosts() {
        openHome("ali");
        app.clickText("همه‌چیز"); // opens the feed's filter bar
        app.click("search");
        app.waitFor(PostSearchActivity.class);
        search("کلاس");
        app.waitUntil("the results", () -> app.shows("2 نتیجه") && app.shows(PHOTO) && app.shows(LECTURE));
        assertFalse(app.shows(HELLO));
    }

    @Test
    public void aSearchIntentForAGroupFindsOnlyThatGroupsPosts() {
        openHome("ali");
        long coders = app.group("انجمن برنامه‌نویسی").id;
        app.launch(new Intent(app.context(), PostSearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra("query", "ا").putExtra("group", "{\"guid\":" + coders + "}"));
        app.waitUntil("the group's poll", () -> app.shows("نظرتان را بگویید"));
        assertFalse(app.shows(HELLO));
        assertFalse(app.shows(PHOTO));
    }

    @Test
    public void searchEverything() {
        openHome("sara");
        app.clickMenu("action_search");
        app.waitFor(SearchAllActivity.class);
        search("کتاب");
        app.waitUntil("the group and the post", () -> app.shows("کتاب‌خوانی") && app.shows("مطالب") && app.shows("معرفی کتاب این هفته"));
        assertFalse(app.shows("نتیجه‌ای پیدا نشد"));
        for (PostSimpleView card : AppDriver.findAll(app.current().getWindow().getDecorView(), PostSimpleView.class))
            assertTrue(!card.isShown() || ReflectionHelpers.getField(card, "currentPost") != null);
        app.clickText("کتاب‌خوانی");
        app.waitFor(GroupPostsActivity.class);
        app.waitUntil("the group's page", () -> app.shows("هر هفته یک کتاب می‌خوانیم"));
        app.back();
        search("کلاس");
        app.waitUntil("the results and the hint following them", () -> app.shows(PHOTO) && !app.shows("در حال جستجو"));

        app.server.store.addUser("mina", "mina12345", "مینا رضوی", 2, "09125555555", java.awt.Color.GRAY);
        search("a"); // four people: the first three show
        app.waitUntil("the first three people found", () -> app.view("cvPeople3") != null);
    }

    @Test
    public void browseTheMostUsedHashtags() {
        openHome("ali");
        app.clickDrawer("hashtag");
        app.waitFor(MostUsedTagsActivity.class);
        app.waitUntil("the hashtags", () -> app.shows("#کلاس") && app.shows("#خوش_آمدید"));
        assertEquals("1 پست", app.text("txt_count"));
        assertFalse("a group's tag is no post's hashtag", app.shows("#جاوا"));
    }

    @Test
    public void browseTheHashtagsPosts() {
        openHome("ali");
        app.clickDrawer("hashtag");
        app.waitUntil("the hashtags", () -> app.shows("#کلاس"));
        app.clickText("#کلاس");
        app.waitFor(HashTagPostsActivity.class);
        app.waitUntil("the tag's post", () -> app.shows(PHOTO) && app.shows("(#کلاس: 1 پست)"));
        assertFalse(app.shows(LECTURE));
    }

    @Test
    public void browseAnnouncementsAndOpenOne() {
        openHome("ali");
        app.clickDrawer("advertisement");
        app.waitFor(AdvertisementActivity.class);
        app.waitUntil("the announcement", () -> app.view("imgLink") != null);
        app.click("imgLink");
        Intent browser = app.lastOutside();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/festival"), browser.getData());
    }

    @Test
    public void anAnnouncementWithAnInAppLinkOpensItsScreenAndOneWithoutALinkNothing() {
        JsonObject ad = app.server.store.ads.get(0);
        Store.Post hello = app.post(HELLO);
        ad.addProperty("link", "post_view://" + hello.id);
        openHome("ali");
        app.clickMenu("action_advertisement");
        app.waitUntil("the announcement", () -> app.view("imgLink") != null);
        app.click("imgLink");
        app.waitFor(PostActivity.class);
        app.waitUntil("the post", () -> app.shows(HELLO));

        ad.addProperty("link", "");
        app.closeAll();
        app.launch(AdvertisementActivity.class);
        app.waitUntil("the announcement", () -> app.view("ln_root") != null);
        assertEquals(View.GONE, app.current().findViewById(R.id.imgLink).getVisibility());
        int sent = app.outside.size();
        app.click("ln_root");
        assertTrue(app.current() instanceof AdvertisementActivity);
        assertEquals(sent, app.outside.size());
    }
}
