package ir.talnorel.sn.app;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.PropertyEditView;
import ir.talnorel.stub.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Profiles, friends, circles and finding people, as ali of the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    private Store.User ali, sara, neda, reza;

    @Before
    public void users() {
        Store st = app.server.store;
        ali = st.user("ali");
        sara = st.user("sara");
        neda = st.user("neda");
        reza = st.user("reza");
    }

    /** Logs in and waits for the home feed, which also keeps the user's circles for the circles dialog. */
    private void home() {
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("به این گروه بپیوندید"));
    }

    /** Home, then "my profile" in the drawer, with its tabs loaded. */
    private void ownProfile() {
        home();
        app.clickDrawer("profile");
        app.waitFor(ProfileActivity.class);
        app.waitUntil("the profile's tabs", () -> app.shows("ali@example.com") && app.shows("هم‌کلاسی‌ها") && app.shows("سارا احمدی"));
    }

    /** Home, then the profile of this user as an avatar tap opens it. */
    private void profileOf(Store.User user) {
        home();
        app.launch(new Intent(app.context(), ProfileActivity.class).putExtra("user_id", user.id));
        app.waitUntil(user.name + "'s profile", () -> user.name.equals(app.text("name")) && app.shows("درباره"));
    }

    private void circlesDialog() {
        app.click("manage_circles");
        app.waitUntil("the circles dialog", () -> app.view("remove_friend") != null && app.shows("خانواده"));
    }

    /** On home: picks the circle in the filter toolbar and taps this entry of its menu. */
    private void circleMenu(String circle, String entry) {
        app.click("header_title_layout");
        app.clickText("حلقه‌های من");
        app.clickText(circle);
        app.waitUntil("the circle's feed", () -> circle.equals(app.text("header_title")));
        app.click("header_menu");
        app.clickPopup(entry);
    }

    private void edit(String id, String text) {
        ((PropertyEditView) app.view(id)).getInputView().setText(text);
        app.step();
    }

    private Store.Circle circle(String name) {
        for (Store.Circle c : app.server.store.circles.values())
            if (c.owner == ali.id && c.name.equals(name))
                return c;
        return null;
    }

    private String text(int id) {
        return app.context().getString(id);
    }

    @Test
    public void viewAProfile() {
        ownProfile();
        assertTrue(app.shows("حلقه‌ها") && app.shows("پیشنهاد دوستی") && app.shows("پست‌های من"));
        assertTrue(app.shows("09121111111"));
        assertFalse("an empty field is listed", app.shows("شماره‌ی همراه دوم"));

        app.clickText("سارا احمدی");
        app.waitUntil("sara's profile", () -> "سارا احمدی".equals(app.text("name")) && "3".equals(app.text("friends_of_count"))
                && "2".equals(app.text("friends_count")));
        assertFalse(app.shows("پیشنهاد دوستی"));
        assertEquals("هم‌کلاسی‌ها", app.text("manage_circles"));
        app.click("action_copy_link");
        ClipboardManager clipboard = (ClipboardManager) app.context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/profile/" + sara.id));
        assertEquals(text(R.string.copy_profile_link_to_clipboard_msg), app.toast());
        app.click("action_send_message");
        app.waitFor(SendMessageActivity.class);

        // A profile link opens the profile of the id it names.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/profile/" + neda.id));
        assertEquals(ProfileActivity.class.getName(), app.context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        app.launch(link.setClassName(app.context(), ProfileActivity.class.getName()));
        app.waitUntil("neda's profile", () -> "ندا موسوی".equals(app.text("name")) && app.view("add_friend") != null);
        // A link that names no profile closes the screen it opens.
        ProfileActivity none = app.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/profile/abc"))
                .setClassName(app.context(), ProfileActivity.class.getName()));
        assertTrue(none.isFinishing());
    }

    @Test
    public void editOwnProfile() {
        ownProfile();
        app.clickMenu("action_edit");
        app.waitFor(ProfileEditActivity.class);
        assertEquals("09121111111", ((PropertyEditView) app.view("phone1")).getValue());
        edit("display_name", "علی رضایی‌نژاد");
        edit("phone2", "09351234567");
        app.clickMenu("action_done");
        app.waitFor(ProfileActivity.class);
        app.waitUntil("the new name", () -> "علی رضایی‌نژاد".equals(app.text("name")) && app.shows("09351234567"));
        assertEquals("علی رضایی‌نژاد", ali.name);
        assertEquals("09351234567", ali.backupMobile);
        assertEquals("نمایه‌ی شما به‌روز شد.", app.toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked picture as a device does, as StartApp's screens run
    public void changeTheProfilePicture() throws Exception {
        ownProfile();
        app.clickMenu("action_edit");
        app.waitFor(ProfileEditActivity.class);
        assertFalse(app.view("upload").isEnabled());
        app.click("select_image");
        app.waitFor(CropImageActivity.class);
        assertEquals(Intent.ACTION_GET_CONTENT, app.lastOutside().getAction());
        File picked = new File(app.context().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), sara.avatar.data);
        app.pickOutside(picked);
        app.waitFor(ProfileEditActivity.class);
        byte[] old = ali.avatar.data;
        app.click("upload");
        app.waitUntil("the upload", () -> ali.avatar.data != old);
        assertEquals("image/jpeg", ali.avatar.mime);
        app.waitUntil("the server's answer", () -> "تصویر نمایه عوض شد.".equals(app.toast()));
    }

    @Test
    public void addAFriend() {
        profileOf(neda);
        app.click("add_friend");
        app.waitUntil("the circles dialog", () -> app.view("remove_friend") != null && app.shows("خانواده"));
        assertTrue(ali.friends.contains(neda.id));
        app.click("negative_btn");
        assertNull(app.dialog());
    }

    @Test
    public void removeAFriend() {
        profileOf(sara);
        circlesDialog();
        app.click("remove_friend");
        app.waitUntil("the removal", () -> !ali.friends.contains(sara.id));
        assertFalse(circle("هم‌کلاسی‌ها").members.contains(sara.id));
        app.waitUntil("the task's end", () -> app.dialog() == null);
    }

    @Test
    public void putAPersonIntoCircles() {
        profileOf(sara);
        circlesDialog();
        app.clickText("خانواده");
        // A circle made on the way is chosen too.
        app.click("create_new_circle");
        app.type("input_text", "همسایه‌ها");
        app.click("positive_btn");
        app.waitUntil("the new circle in the list", () -> app.view("remove_friend") != null && app.shows("همسایه‌ها"));
        app.click("positive_btn");
        app.waitUntil("the circles", () -> circle("خانواده").members.contains(sara.id) && circle("همسایه‌ها").members.contains(sara.id));
        assertTrue(circle("هم‌کلاسی‌ها").members.contains(sara.id));
        app.waitUntil("the button", () -> "هم‌کلاسی‌ها، خانواده، همسایه‌ها".equals(app.text("manage_circles")));
    }

    @Test
    public void createACircle() {
        ownProfile();
        app.clickText("ساختن حلقه تازه");
        app.type("input_text", "همسایه‌ها");
        app.click("positive_btn");
        app.waitUntil("the new circle", () -> circle("همسایه‌ها") != null && app.shows("همسایه‌ها"));
        assertEquals(text(R.string.create_circle_successfully), app.toast());
    }

    @Test
    public void renameACircle() {
        home();
        circleMenu("هم‌کلاسی‌ها", text(R.string.menu_rename_circle));
        assertEquals("هم‌کلاسی‌ها", app.text("input_text"));
        app.type("input_text", "هم‌دانشگاهی‌ها");
        app.click("positive_btn");
        app.waitUntil("the new name", () -> circle("هم‌دانشگاهی‌ها") != null);
        assertTrue(circle("هم‌دانشگاهی‌ها").members.contains(sara.id));
        app.waitUntil("the toast", () -> text(R.string.edit_circle_successfully).equals(app.toast()));
    }

    @Test
    public void deleteACircle() {
        home();
        circleMenu("هم‌کلاسی‌ها", text(R.string.menu_delete_circle));
        assertEquals(text(R.string.message_delete_circle_confirm), app.text("message"));
        app.click("positive_btn");
        app.waitUntil("the deletion", () -> circle("هم‌کلاسی‌ها") == null);
        app.waitUntil("the whole feed", () -> text(R.string.every_thing).equals(app.text("header_title")));
        assertEquals(text(R.string.delete_circle_successfully), app.toast());
        assertTrue(circle("خانواده") != null);
    }

    @Test
    public void viewACirclesMembers() {
        ownProfile();
        app.clickText("هم‌کلاسی‌ها");
        app.waitFor(CircleMembersActivity.class);
        app.waitUntil("the member", () -> app.shows("سارا احمدی"));
        assertEquals("هم‌کلاسی‌ها", app.text("action_bar_title"));
        app.back();
        app.clickText("خانواده");
        app.waitFor(CircleMembersActivity.class);
        assertEquals(text(R.string.message_circle_has_no_member), app.text("screen_hint"));
    }

    @Test
    public void discoverPeopleAndIgnoreARecommendation() {
        home();
        app.clickMenu("action_people");
        app.waitFor(PeopleActivity.class);
        app.waitUntil("the recommendation", () -> app.shows("رضا کریمی شما را به دوستانش افزوده است."));
        app.clickIn("رضا کریمی", "ignore_recommend");
        app.waitUntil("the server's answer", () -> "رضا کریمی دیگر پیشنهاد نمی‌شود.".equals(app.toast()));
        assertTrue(ali.ignored.contains(reza.id));
        app.waitUntil("the list without reza", () -> app.dialog() == null && !app.shows("رضا کریمی"));
        app.click("header_title_layout");
        app.clickText("دوستانِ دوستان");
        app.waitUntil("the friends of friends", () -> app.shows("دوستِ سارا احمدی") && app.shows("ندا موسوی"));
    }

    @Test
    public void searchPeople() {
        home();
        app.clickMenu("action_people");
        app.waitFor(PeopleActivity.class);
        app.waitUntil("the categories", () -> app.dialog() == null && app.shows("کسانی که شما را افزوده‌اند"));
        app.click("action_search");
        app.type("search_src_text", "ندا");
        ((TextView) app.view("search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitUntil("the result", () -> app.shows("ندا موسوی") && app.shows("1 نتیجه"));
        assertFalse(app.shows("سارا احمدی"));
        app.clickIn("ندا موسوی", "add_friend");
        app.waitUntil("the circles dialog", () -> app.view("remove_friend") != null);
        assertTrue(ali.friends.contains(neda.id));
        app.back();
        app.back();
        app.waitUntil("the categories again", () -> app.shows("کسانی که شما را افزوده‌اند") && !app.shows("ندا موسوی"));
    }

    @Test
    public void peopleByAProfileTag() {
        JsonArray schools = new JsonArray();
        schools.add("دبیرستان البرز");
        for (Store.Post p : app.server.store.posts.values())
            if (p.type.equals("documentation"))
                p.extra.add("categories", schools);
        sara.form.put("school_title", "دبیرستان البرز");
        home();
        app.waitUntil("the document's school", () -> app.shows("دبیرستان البرز"));
        app.clickText("دبیرستان البرز");
        app.waitFor(PeopleByTagsActivity.class);
        app.waitUntil("the people of that school", () -> app.shows("سارا احمدی"));
        assertFalse(app.shows("ندا موسوی"));
        assertEquals("دبیرستان البرز", app.text("action_bar_title"));
    }

    @Test
    public void topUsers() {
        home();
        app.clickDrawer("top_people");
        app.waitFor(TopPeopleActivity.class);
        app.waitUntil("the ranking", () -> app.shows("ندا موسوی"));
        assertEquals("1", app.text("txtRank"));
        assertEquals("علی رضایی", app.text("name"));
        app.clickIn("ندا موسوی", "add_friend");
        app.waitUntil("the new friend", () -> ali.friends.contains(neda.id));
    }

    // Rules and error paths

    @Test
    public void profileEditSendsNothingUnchangedAndBlocksInvalidFields() {
        ownProfile();
        app.clickMenu("action_edit");
        app.waitFor(ProfileEditActivity.class);
        app.clickMenu("action_done");
        app.waitFor(ProfileActivity.class);
        assertNotEquals("an unchanged profile was sent", "نمایه‌ی شما به‌روز شد.", app.toast());

        app.clickMenu("action_edit");
        app.waitFor(ProfileEditActivity.class);
        edit("phone1", "0912");
        app.clickMenu("action_done");
        assertEquals(text(R.string.message_enter_valid_mobile_number), app.toast());
        edit("phone1", "");
        edit("phone2", "123");
        app.clickMenu("action_done");
        assertEquals(text(R.string.message_enter_valid_mobile_number), app.toast());
        edit("phone2", "");
        edit("email", "ali.example.com");
        app.clickMenu("action_done");
        assertEquals(text(R.string.message_enter_valid_email), app.toast());
        edit("display_name", "");
        app.clickMenu("action_done");
        assertEquals(text(R.string.message_enter_your_display_name), app.toast());
        assertTrue(app.current() instanceof ProfileEditActivity);
        assertEquals("ali@example.com", ali.email);
        assertEquals("علی رضایی", ali.name);

        // An emptied mobile keeps the number loaded, the rest is saved.
        edit("display_name", "علی");
        edit("email", "ali@example.org");
        app.clickMenu("action_done");
        app.waitFor(ProfileActivity.class);
        app.waitUntil("the save", () -> "ali@example.org".equals(ali.email));
        assertEquals("09121111111", ali.mobile);
    }

    @Test
    public void aRefusedStoragePermissionLeadsToTheAppSettings() {
        ownProfile();
        app.clickMenu("action_edit");
        Activity edit = app.waitFor(ProfileEditActivity.class);
        edit.onRequestPermissionsResult(126, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        app.step();
        assertTrue(app.shows(text(R.string.permission_message)));
        app.click("button2");
        Intent settings = app.lastOutside();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.context().getPackageName(), settings.getDataString());
        assertTrue(app.current() instanceof ProfileEditActivity);
    }

    @Test
    public void aCircleNeedsANameNotTakenYet() {
        ownProfile();
        app.clickText("ساختن حلقه تازه");
        app.click("positive_btn");
        assertEquals(text(R.string.message_enter_circle_name), app.toast());
        app.type("input_text", "خانواده");
        app.click("positive_btn");
        app.waitUntil("the server's refusal", () -> "حلقه‌ای با این نام دارید.".equals(app.toast()));
        int circles = 0;
        for (Store.Circle c : app.server.store.circles.values())
            circles += c.owner == ali.id ? 1 : 0;
        assertEquals(2, circles);
    }

    @Test
    public void theCirclesDialogWantsOneCircleAtLeast() {
        profileOf(neda);
        app.click("add_friend");
        app.waitUntil("the circles dialog", () -> app.view("remove_friend") != null && app.shows("خانواده"));
        app.click("positive_btn");
        assertEquals(text(R.string.message_select_one_at_least), app.text("message"));
        app.click("positive_btn");
        // A circle checked and unchecked again counts as none.
        app.clickText("خانواده");
        app.clickText("خانواده");
        app.click("positive_btn");
        assertEquals(text(R.string.message_select_one_at_least), app.text("message"));
        app.click("positive_btn");
        assertFalse(circle("هم‌کلاسی‌ها").members.contains(neda.id) || circle("خانواده").members.contains(neda.id));
    }

    @Test
    public void aFriendshipTheServerRefusesOpensNoCircles() {
        profileOf(neda);
        ali.friends.add(neda.id);
        app.click("add_friend");
        app.waitUntil("the server's refusal", () -> "ندا موسوی از پیش در دوستان شماست.".equals(app.toast()));
        assertNull(app.dialog());
    }

    @Test
    public void profileTabsSwitchBetweenFriendsAndFollowersAndOwnedAndJoinedGroups() {
        profileOf(sara);
        app.waitUntil("sara's group and friends", () -> app.texts().contains("title: کتاب‌خوانی") && app.texts().contains("name: ندا موسوی"));
        assertFalse(app.texts().contains("title: انجمن برنامه‌نویسی"));
        assertFalse(app.texts().contains("name: رضا کریمی"));
        app.click("member_of");
        app.waitUntil("the groups sara joined", () -> app.texts().contains("title: انجمن برنامه‌نویسی"));
        app.click("friends_of");
        app.waitUntil("who added sara", () -> app.texts().contains("name: رضا کریمی"));
    }

    @Test
    public void offlineOnlyTheOwnProfileShowsFromItsLastCopy() {
        ownProfile();
        app.closeAll();
        app.setOnline(false);
        app.launch(new Intent(app.context(), ProfileActivity.class).putExtra("user_id", ali.id));
        app.waitUntil("the kept profile", () -> "علی رضایی".equals(app.text("name")) && app.shows("ali@example.com"));
        app.closeAll();
        app.launch(new Intent(app.context(), ProfileActivity.class).putExtra("user_id", sara.id));
        app.waitUntil("the failure", () -> app.shows(text(R.string.connection_fail)));
        assertNotEquals("سارا احمدی", app.text("name"));
        app.setOnline(true);
        app.click("retry_btn");
        app.waitUntil("sara's profile", () -> "سارا احمدی".equals(app.text("name")));
    }
}
