package ir.talnorel.sn.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.GroupDescriptionView;
import ir.talnorel.sn.view.InternalCategoryView;
import ir.talnorel.sn.widget.ExpandableLayout;
import ir.talnorel.stub.server.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups (GroupsActivity and the screens it leads to), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void browseGroupsByCategoryWithTheInvitationsBadge() {
        app.logInAs("reza");
        // The badge is drawn only if the menu is there when the count arrives, as on a phone.
        app.server.store.latencyMillis = 300;
        app.launch(GroupsActivity.class);
        app.waitUntil("my (no) groups and the badge", () -> app.shows("گروه‌های من") && app.shows("چیزی پیدا نشد.")
                && "1".equals(app.text("group_invention_count")));
        app.click("action_group_invention");
        app.waitUntil("the invitation", () -> app.shows("انجمن برنامه‌نویسی") && app.shows("پذیرفتن دعوت") && app.shows("رد دعوت"));
        assertFalse(app.shows("کتاب‌خوانی"));
        app.click("header_title_layout");
        app.clickText("همه‌ی گروه‌ها");
        app.waitUntil("all groups", () -> app.shows("کتاب‌خوانی") && app.shows("انجمن برنامه‌نویسی"));
    }

    @Test
    public void searchGroups() {
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی"));
        app.clickToolbar("action_search");
        app.type("search_src_text", "کتاب");
        app.waitUntil("the search result", () -> app.shows("کتاب‌خوانی") && app.shows("1 نتیجه در"));
        assertFalse(app.shows("انجمن برنامه‌نویسی"));
    }

    @Test
    public void browseGroupsBySubjectTag() {
        app.logInAs("neda");
        app.launch(GroupsActivity.class);
        app.clickToolbar("action_group_category");
        app.waitFor(GroupsCategoryActivity.class);
        app.waitUntil("the subject tags", () -> app.shows("برنامه_نویسی") && app.shows("جاوا") && app.shows("کتاب"));
        assertEquals("1 گروه", app.text("group_count"));
        app.clickText("جاوا");
        app.waitFor(GroupsByCategoryActivity.class);
        app.waitUntil("the groups with the tag", () -> app.shows("انجمن برنامه‌نویسی"));
        assertFalse(app.shows("کتاب‌خوانی"));
        assertEquals("جاوا", app.text("action_bar_title"));
    }

    @Test
    public void openAGroupAndReadItsPosts() {
        app.logInAs("sara");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی") && app.shows("کتاب‌خوانی"));
        app.clickText("انجمن برنامه‌نویسی");
        app.waitFor(GroupPostsActivity.class);
        app.waitUntil("the group's page and posts", () -> app.shows("مالک: علی رضایی") && app.shows("نظرتان را بگویید"));
        assertEquals("انجمن برنامه‌نویسی", app.text("action_bar_title"));
    }

    @Test
    public void declineAnInvitationThenJoinTheGroup() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        app.logInAs("reza");
        app.server.store.latencyMillis = 300;
        app.launch(GroupsActivity.class);
        app.waitUntil("the badge", () -> "1".equals(app.text("group_invention_count")));
        app.click("action_group_invention");
        app.waitUntil("the invitation", () -> app.shows("رد دعوت"));
        app.clickText("رد دعوت");
        app.waitUntil("the confirmation", () -> app.shows("این کار انجام شود؟"));
        app.click("positive_btn");
        app.waitUntil("the answer", () -> "دعوت رد شد.".equals(app.toast()));
        assertFalse(coders.invited.contains(app.server.store.user("reza").id));

        app.waitUntil("the join button", () -> app.shows("پیوستن به گروه"));
        app.clickText("پیوستن به گروه");
        app.waitUntil("the answer", () -> "به گروه پیوستید.".equals(app.toast()));
        assertTrue(coders.members.contains(app.server.store.user("reza").id));
    }

    @Test
    public void theGroupsPageOffersAnInviteeBothAnswers() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        app.logInAs("reza");
        app.launch(new Intent(app.context(), GroupPostsActivity.class).putExtra("group_id", coders.id));
        app.waitUntil("both answers", () -> app.shows("رد دعوت") && app.shows("پذیرفتن دعوت"));
    }

    @Test
    public void acceptAMembershipRequest() {
        Store.Group readers = app.group("کتاب‌خوانی");
        long reza = app.server.store.user("reza").id;
        app.logInAs("sara");
        app.launch(GroupsActivity.class);
        app.waitUntil("the request count", () -> "1".equals(app.text("txt_membership_request")));
        app.click("txt_membership_request");
        app.waitFor(GroupMemberShipActivity.class);
        app.waitUntil("the request", () -> app.shows("رضا کریمی"));
        app.click("action_accept");
        app.waitUntil("the answer", () -> "درخواست پذیرفته شد.".equals(app.toast()));
        assertTrue(readers.members.contains(reza));
        assertFalse(readers.requests.contains(reza));
        app.waitUntil("the emptied list", () -> !app.shows("رضا کریمی"));
    }

    @Test
    public void viewMembersAndRemoveOne() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی"));
        app.click("action_members");
        app.waitFor(GroupMembersActivity.class);
        app.waitUntil("the members", () -> app.shows("علی رضایی") && app.shows("سارا احمدی") && app.shows("ناظر"));
        app.click("action_delete");
        app.waitUntil("the confirmation", () -> app.shows("آیا «سارا احمدی» از گروه «انجمن برنامه‌نویسی» حذف شود؟"));
        assertFalse(app.view("btnAction").isEnabled());
        app.click("chkAgree");
        app.click("btnAction");
        app.waitUntil("the answer", () -> " «سارا احمدی» از گروه «انجمن برنامه‌نویسی» حذف شد.".equals(app.toast()));
        assertFalse(coders.members.contains(app.server.store.user("sara").id));
        app.waitUntil("the list without her", () -> !app.shows("سارا احمدی"));
    }

    @Test
    public void inviteAPersonToMyGroup() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        long neda = app.server.store.user("neda").id;
        app.logInAs("ali");
        app.launch(new Intent(app.context(), ProfileActivity.class).putExtra("user_id", neda));
        app.waitUntil("her profile", () -> app.shows("ندا موسوی"));
        app.click("action_send_invite");
        app.waitUntil("my groups for her", () -> app.dialog() instanceof InvitationGroupsDialog && app.shows("انجمن برنامه‌نویسی"));
        assertFalse(app.shows("کتاب‌خوانی"));
        app.click("ln_action");
        app.waitUntil("the answer", () -> "ندا موسوی به گروه دعوت شد.".equals(app.toast()));
        assertTrue(coders.invited.contains(neda));
        app.click("ln_action");
        assertEquals(app.context().getString(R.string.user_invited_your_group_msg), app.toast());
    }

    @Test
    public void createAGroupAfterAgreeingToTheTerms() throws IOException {
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.clickToolbar("action_add_group");
        assertTrue(app.dialog() instanceof AgreementDialog);
        app.click("btnAgreement");
        app.waitFor(AddGroupActivity.class);
        app.click("avatarGroup");
        app.pickOutside(app.png("logo.png"));
        app.type("edt_name_group", "عکاسی");
        app.type("edt_description_group", "گروهی برای عکاسان آماتور و حرفه‌ای");
        app.type("edt_brief_description_group", "عکاسی و نور");
        app.type("edt_tag", "عکس");
        app.click("imgAddTags");
        app.click("imgAddGroup");
        app.waitFor(GroupPostsActivity.class);
        app.waitUntil("the new group's page", () -> app.shows("مالک: علی رضایی") && "عکاسی".equals(app.text("action_bar_title")));
        Store.Group made = app.group("عکاسی");
        assertEquals(app.server.store.user("ali").id, made.owner);
        assertEquals("عکاسی و نور", made.brief);
        assertEquals(Collections.singletonList("عکس"), made.tags);
        assertTrue(made.open);
        assertTrue(made.avatar.isImage());
        app.back();
        app.waitFor(GroupsActivity.class);
        app.waitUntil("the new group among my groups", () -> app.shows("عکاسی"));
    }

    @Test
    public void editAGroupsSettingsAndSupervisors() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        long sara = app.server.store.user("sara").id, neda = app.server.store.user("neda").id;
        coders.members.add(neda);
        app.logInAs("ali");
        app.launch(new Intent(app.context(), GroupPostsActivity.class).putExtra("group_id", coders.id));
        app.waitUntil("the group's page", () -> app.shows("مالک: علی رضایی"));
        app.clickToolbar("edit_group");
        app.waitFor(EditGroupActivity.class);
        app.waitUntil("the group's settings", () -> "انجمن برنامه‌نویسی".equals(app.text("edt_name_group")) && app.shows("سارا احمدی"));
        app.type("edt_name_group", "انجمن جاوا");
        app.click("rbClose");
        app.click("rbMembersOnly");
        pickSupervisor("ندا موسوی");
        app.waitUntil("the new supervisor", () -> app.shows("ندا موسوی"));
        app.click("imgAddGroup");
        app.waitFor(GroupPostsActivity.class);
        app.waitUntil("the saved group's page", () -> "انجمن جاوا".equals(app.text("action_bar_title")));
        assertEquals("تغییرات گروه ذخیره شد.", app.toast());
        assertEquals("انجمن جاوا", coders.title);
        assertFalse(coders.open);
        assertEquals("members_only", coders.access);
        assertEquals(Arrays.asList(sara, neda), new ArrayList<>(coders.supervisors));
        assertEquals(app.server.store.user("ali").id, coders.owner);
    }

    @Test
    public void addRenameAndDeleteInternalCategories() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        app.logInAs("ali");
        app.launch(new Intent(app.context(), EditGroupActivity.class).putExtra("group_id", coders.id));
        app.waitUntil("the internal categories", () -> categoriesShown().equals(Arrays.asList("عمومی", "پرسش و پاسخ")));
        // A deletion cancelled keeps the category, also once the list is drawn again.
        clickInCategory("عمومی", R.id.imgDellInterGroup);
        app.waitUntil("the choice of a category", () -> app.shows("«عمومی» «1» پست دارد"));
        app.click("negative_btn");

        app.click("txtAddInternalCategory");
        app.type("edt_name", "منابع");
        app.click("positive_btn");
        app.waitUntil("the added category", () -> app.dialog() == null && categoriesShown().contains("منابع"));
        clickInCategory("پرسش و پاسخ", R.id.imgEditInterGroup);
        app.type("edt_name", "پرسش‌ها");
        app.click("positive_btn");
        app.waitUntil("the renamed category", () -> app.dialog() == null && categoriesShown().equals(Arrays.asList("عمومی", "پرسش‌ها", "منابع")));
        assertEquals(Arrays.asList("عمومی", "پرسش‌ها", "منابع"), coders.internal);

        // "عمومی" holds the poll: its posts move to the category picked first.
        clickInCategory("عمومی", R.id.imgDellInterGroup);
        app.waitUntil("the choice of a category", () -> app.shows("«عمومی» «1» پست دارد"));
        app.clickText("پرسش‌ها");
        app.click("positive_btn");
        app.waitUntil("the moved posts", () -> app.dialog() == null && categoriesShown().equals(Arrays.asList("پرسش‌ها", "منابع")));
        assertEquals(Arrays.asList("پرسش‌ها", "منابع"), coders.internal);
        for (Store.Post p : app.server.store.posts.values())
            if (p.group == coders.id)
                assertEquals("پرسش‌ها", p.category);
        clickInCategory("منابع", R.id.imgDellInterGroup);
        app.waitUntil("the question", () -> app.shows("دسته‌ی «منابع» حذف شود؟"));
        app.click("positive_btn");
        app.waitUntil("the deleted category", () -> app.dialog() == null && categoriesShown().equals(Collections.singletonList("پرسش‌ها")));
        assertEquals(Collections.singletonList("پرسش‌ها"), coders.internal);
    }

    @Test
    public void deleteAGroupOnlyAfterTickingTheBox() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی"));
        app.clickText("انجمن برنامه‌نویسی");
        app.waitFor(GroupPostsActivity.class);
        app.waitUntil("the group's page", () -> app.shows("مالک: علی رضایی"));
        app.clickToolbar("edit_group");
        app.waitFor(EditGroupActivity.class);
        app.waitUntil("the group's settings", () -> "انجمن برنامه‌نویسی".equals(app.text("edt_name_group")));
        app.click("btnDeletGroup");
        assertNull(app.dialog());
        app.click("chkAgreeDeletGroup");
        app.click("btnDeletGroup");
        app.waitUntil("the question", () -> app.shows(app.context().getString(R.string.delete_group_dialog_message)));
        app.click("positive_btn");
        app.waitFor(GroupsActivity.class);
        app.waitUntil("my groups without it", () -> !app.shows("انجمن برنامه‌نویسی"));
        assertFalse(app.server.store.groups.containsKey(coders.id));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, to tell the avatars apart
    public void addAGroupShortcutToTheHomeScreen() {
        Store.Group readers = app.group("کتاب‌خوانی");
        readers.avatar = app.server.store.user("sara").avatar; // pink; the other group's is orange
        app.logInAs("neda");
        app.launch(new Intent(app.context(), GroupPostsActivity.class).putExtra("group_id", readers.id));
        app.waitUntil("the group's posts and avatar", () -> app.shows("معرفی کتاب این هفته") && avatarColor() == 0xFFE91E63);
        // Another group's page, opened over this one and closed, leaves the shortcut this group's avatar.
        app.launch(new Intent(app.context(), GroupPostsActivity.class).putExtra("group_id", app.group("انجمن برنامه‌نویسی").id));
        app.waitUntil("the other group's avatar", () -> avatarColor() == 0xFFFFC800);
        app.back();
        app.clickToolbar("action_add_shortcut");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("کتاب‌خوانی", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(0xFFE91E63, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(app.context().getString(R.string.create_group_shortcut_toast, "کتاب‌خوانی"), app.toast());

        // The launcher later starts the shortcut's intent.
        app.closeAll();
        app.launch((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        app.waitUntil("the group's posts", () -> app.current() instanceof GroupPostsActivity && app.shows("معرفی کتاب این هفته"));
    }

    /** The middle pixel of the open group page's avatar (0 until it is a bitmap). */
    private int avatarColor() {
        ImageView avatar = (ImageView) AppDriver.findAll(app.current().getWindow().getDecorView(), GroupDescriptionView.class).get(0).findViewById(R.id.avatar);
        if (!(avatar.getDrawable() instanceof BitmapDrawable))
            return 0;
        Bitmap b = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void viewAGroupsCertification() {
        app.logInAs("sara");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی") && app.shows("کتاب‌خوانی"));
        int badges = 0;
        for (View v : AppDriver.findAll(app.current().getWindow().getDecorView(), View.class))
            badges += v.getId() == R.id.img_certify ? 1 : 0;
        assertEquals("only the certified group has the badge", 1, badges);
        app.clickIn("انجمن برنامه‌نویسی", "img_certify");
        assertTrue(app.shows(app.context().getString(R.string.certified_group_title)) && app.shows("گروه رسمی انجمن علمی دانشکده"));
        app.click("positive_btn");
        assertNull(app.dialog());
    }

    // Rules and error paths the group jobs rest on.

    @Test
    public void acceptAnInvitationThenLeaveTheGroupFromTheFeedFilter() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        long reza = app.server.store.user("reza").id;
        app.logInAs("reza");
        app.server.store.latencyMillis = 300;
        app.launch(GroupsActivity.class);
        app.waitUntil("the badge", () -> "1".equals(app.text("group_invention_count")));
        app.click("action_group_invention");
        app.waitUntil("the invitation", () -> app.shows("پذیرفتن دعوت"));
        app.click("action2");
        app.waitUntil("the answer", () -> "دعوت پذیرفته شد.".equals(app.toast()));
        assertTrue(coders.members.contains(reza));
        assertFalse(coders.invited.contains(reza));

        // The feed's group filter offers the joined group; leaving it returns the feed to all posts.
        app.closeAll();
        app.server.store.latencyMillis = 0;
        app.launch(HomeActivity.class);
        app.waitUntil("the feed's filters", () -> "همه‌چیز".equals(app.text("header_title"))
                && !((ExpandableLayout) app.current().findViewById(R.id.my_groups)).isContentEmpty());
        app.click("header_title_layout");
        app.clickText("گروه‌های من");
        app.clickText("انجمن برنامه‌نویسی");
        app.waitUntil("the group's feed", () -> "انجمن برنامه‌نویسی".equals(app.text("header_title")));
        app.click("header_menu");
        app.clickPopup("ترک گروه");
        app.waitUntil("the answer", () -> "گروه را ترک کردید.".equals(app.toast()));
        assertFalse(coders.members.contains(reza));
        app.waitUntil("the whole feed", () -> "همه‌چیز".equals(app.text("header_title")));
    }

    @Test
    public void askingToJoinAPrivateGroupLeavesARequest() {
        Store.Group readers = app.group("کتاب‌خوانی");
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی"));
        app.click("header_title_layout");
        app.clickText("همه‌ی گروه‌ها");
        app.waitUntil("the private group", () -> app.shows("درخواست عضویت"));
        app.clickText("درخواست عضویت");
        app.waitUntil("the answer", () -> "درخواست عضویت فرستاده شد.".equals(app.toast()));
        assertTrue(readers.requests.contains(app.server.store.user("ali").id));
        assertFalse(readers.members.contains(app.server.store.user("ali").id));
        app.waitUntil("no more button", () -> !app.shows("درخواست عضویت"));
    }

    @Test
    public void membersOnlyPostsAndTheEditMenuStayClosedToOthers() {
        Store.Group readers = app.group("کتاب‌خوانی");
        app.logInAs("reza");
        app.launch(new Intent(app.context(), GroupPostsActivity.class).putExtra("group_id", readers.id));
        app.waitUntil("the members-only notice", () -> app.shows("پست‌های این گروه را فقط اعضای آن می‌بینند."));
        assertTrue(app.shows("مالک: سارا احمدی"));
        assertFalse(app.shows("معرفی کتاب این هفته"));
        Menu menu = AppDriver.findAll(app.current().getWindow().getDecorView(), Toolbar.class).get(0).getMenu();
        assertFalse(menu.findItem(R.id.edit_group).isVisible());
    }

    @Test
    public void creatingAGroupNeedsTheTermsAPictureANameAndEnoughText() throws IOException {
        int groups = app.server.store.groups.size();
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.clickToolbar("action_add_group");
        app.back();
        assertTrue("the terms can't be dismissed", app.dialog() instanceof AgreementDialog);
        app.click("btnDissAgreement");
        assertNull(app.dialog());
        assertTrue(app.current() instanceof GroupsActivity);

        app.clickToolbar("action_add_group");
        app.click("btnAgreement");
        app.waitFor(AddGroupActivity.class);
        app.click("imgAddGroup");
        assertTrue(app.shows("نام گروه و تصویر گروه"));
        app.click("neutral_btn");
        app.click("avatarGroup");
        app.pickOutside(app.png("logo.png"));
        app.type("edt_name_group", "کتاب‌خوانی");
        app.type("edt_description_group", "کوتاه");
        app.type("edt_brief_description_group", "کتاب‌های خوب");
        app.type("edt_tag", "کتاب");
        app.click("imgAddGroup");
        assertEquals(app.context().getString(R.string.add_group_description_error_message, "توضیح گروه", "20"), app.toast());
        assertTrue(app.current() instanceof AddGroupActivity);

        app.type("edt_description_group", "گروهی دیگر برای خواندن کتاب‌های خوب");
        app.click("imgAddGroup");
        app.waitUntil("the server's refusal", () -> "گروهی با این نام هست.".equals(app.toast()));
        assertTrue(app.current() instanceof AddGroupActivity);
        assertEquals(groups, app.server.store.groups.size());
    }

    @Test
    public void editingRefusesAnEmptyNameAndTheOwnerAsSupervisor() {
        Store.Group coders = app.group("انجمن برنامه‌نویسی");
        app.logInAs("ali");
        app.launch(new Intent(app.context(), EditGroupActivity.class).putExtra("group_id", coders.id));
        app.waitUntil("the group's settings", () -> "انجمن برنامه‌نویسی".equals(app.text("edt_name_group")));
        app.type("edt_name_group", "");
        app.click("imgAddGroup");
        assertTrue(app.shows("نام گروه را وارد کنید."));
        app.click("neutral_btn");

        pickSupervisor("علی رضایی");
        assertTrue(app.shows(app.context().getString(R.string.edit_group_owner_cant_supervisor_message)));
        app.click("neutral_btn");

        // With the owner's chip taken off (a second tap removes it), a supervisor can be picked.
        coders.members.add(app.server.store.user("neda").id);
        app.clickText("علی رضایی");
        app.clickText("علی رضایی");
        pickSupervisor("ندا موسوی");
        app.waitUntil("the new supervisor", () -> app.shows("ندا موسوی"));
        assertEquals("انجمن برنامه‌نویسی", coders.title);
        assertEquals(Collections.singleton(app.server.store.user("sara").id), coders.supervisors);
    }

    @Test
    public void aRequestWithdrawnMeanwhileShowsTheServersAnswer() {
        Store.Group readers = app.group("کتاب‌خوانی");
        app.logInAs("sara");
        app.launch(new Intent(app.context(), GroupPostsActivity.class).putExtra("group_id", readers.id));
        app.waitUntil("the request count", () -> "1".equals(app.text("txt_membership_request")));
        app.click("txt_membership_request");
        app.waitFor(GroupMemberShipActivity.class);
        app.waitUntil("the request", () -> app.shows("رضا کریمی"));
        readers.requests.clear();
        app.click("action_accept");
        app.waitUntil("the server's answer", () -> "درخواستی پیدا نشد.".equals(app.toast()));
        assertFalse(readers.members.contains(app.server.store.user("reza").id));
    }

    @Test
    public void noGroupToInviteToIsSaid() {
        app.logInAs("neda");
        app.launch(new Intent(app.context(), ProfileActivity.class).putExtra("user_id", app.server.store.user("ali").id));
        app.waitUntil("his profile", () -> app.shows("علی رضایی"));
        app.click("action_send_invite");
        app.waitUntil("the answer", () -> app.context().getString(R.string.no_groups_for_send_invite).equals(app.toast()));
        assertNull(app.dialog());
    }

    /** Picks a supervisor among the group's members, from its settings. */
    private void pickSupervisor(String name) {
        app.click("txtAddNazer");
        app.waitFor(GroupMembersActivity.class);
        app.waitUntil("the members to pick from", () -> app.shows(name));
        app.clickText(name);
        app.waitFor(EditGroupActivity.class);
    }

    /** The internal categories EditGroupActivity shows. */
    private List<String> categoriesShown() {
        List<String> shown = new ArrayList<>();
        for (InternalCategoryView row : AppDriver.findAll(app.current().getWindow().getDecorView(), InternalCategoryView.class))
            shown.add(((TextView) row.findViewById(R.id.txtInternalCategory)).getText().toString());
        return shown;
    }

    private void clickInCategory(String title, int button) {
        for (InternalCategoryView row : AppDriver.findAll(app.current().getWindow().getDecorView(), InternalCategoryView.class))
            if (((TextView) row.findViewById(R.id.txtInternalCategory)).getText().toString().equals(title))
                row.findViewById(button).performClick();
        app.step();
    }
}
