package ir.talnorel.sn.app;

import android.view.ViewGroup;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Creating a post of each type in CreatePostActivity and choosing its audience (editing: PostMenuJobTest). */
@RunWith(RobolectricTestRunner.class)
public class CreatePostJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void textPostFromTheFeedGoesToTheChosenCircle() {
        openCreatePost("ali");
        app.type("post_text", "سلام به هم‌کلاسی‌ها");
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("text", p.type);
        assertEquals("سلام به هم‌کلاسی‌ها", p.text);
        assertEquals(Collections.singletonList(circle("هم‌کلاسی‌ها")), p.circles);
        assertTrue(app.current() instanceof HomeActivity);
        app.waitUntil("the new post in the feed", () -> app.shows("سلام به هم‌کلاسی‌ها"));
    }

    @Test
    public void imagePostFromTheGallery() throws IOException {
        openCreatePost("ali");
        app.click("type_image");
        app.click("add_picture_btn");
        app.click("btn_gallery");
        app.pickOutside(app.png("photo.png"));
        assertEquals("1/1", app.text("picture_count"));
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("image", p.type);
        assertEquals(1, p.files.size());
        assertTrue(p.files.get(0).isImage());
    }

    @Test
    public void filePostWithItsTitle() throws IOException {
        openCreatePost("ali");
        app.click("type_file");
        app.click("add_new_file");
        app.pickOutside(app.file("jozve.txt", "جزوه"));
        app.type("attachment_name", "جزوه‌ی دوم");
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("file", p.type);
        assertEquals("جزوه‌ی دوم", p.files.get(0).title);
        assertEquals("جزوه", new String(p.files.get(0).data, "UTF-8"));
    }

    @Test
    public void mediaPostUploadsTheMediaFirst() throws IOException {
        openCreatePost("ali");
        app.click("type_media");
        app.click("add_new_media_file");
        app.pickOutside(app.file("lesson.mp3", "ID3"));
        app.waitUntil("the upload", () -> app.view("attachment_name") != null);
        app.type("attachment_name", "درس دوم");
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("media", p.type);
        assertEquals("درس دوم", p.extra.get("media_title").getAsString());
        assertEquals("lesson.mp3", p.files.get(0).name);
    }

    @Test
    public void pollPost() {
        openCreatePost("ali");
        app.click("type_poll");
        app.type("question", "کلاس بعدی کی باشد؟");
        app.click("add_new_answer");
        typeAnswer(0, "شنبه");
        typeAnswer(1, "یکشنبه");
        app.click("multi_choice");
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("poll", p.type);
        assertEquals("کلاس بعدی کی باشد؟", p.extra.get("question").getAsString());
        assertEquals("multi", p.extra.get("poll_type").getAsString());
        assertEquals("یکشنبه", p.choices.get(1).text);
    }

    @Test
    public void documentationPost() throws IOException {
        openCreatePost("ali");
        app.click("type_document");
        app.click("document_type_layout");
        app.clickText("طرح درس");
        app.click("positive_btn");
        // Confirming the reopened list without a tap keeps the type chosen before.
        app.click("document_type_layout");
        app.click("positive_btn");
        app.type("document_title", "طرح درس شبکه");
        app.type("document_abstract", "طرح درس یک ترم برای درس شبکه‌های کامپیوتری");
        app.click("add_new_document_file");
        app.pickOutside(app.file("plan.txt", "طرح"));
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("documentation", p.type);
        assertEquals("2", p.extra.get("document_type").getAsString());
        assertEquals("طرح درس شبکه", p.extra.get("title").getAsString());
        assertEquals("plan.txt", p.files.get(0).name);
    }

    @Test
    public void sharedLinkWithItsPreview() {
        openCreatePost("ali");
        app.click("type_link");
        app.type("link_input", "https://example.org/news/today");
        app.click("fetch_link");
        app.waitUntil("the preview", () -> "example.org".equals(app.text("title")));
        app.click("remove_description");
        app.click("positive_btn");
        app.type("post_text", "این خبر را بخوانید");
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("sharedPost", p.type);
        assertEquals("https://example.org/news/today", p.extra.get("url").getAsString());
        assertEquals("example.org", p.extra.get("title").getAsString());
        assertEquals("", p.extra.get("description").getAsString());
    }

    @Test
    public void groupSuggestedFromTheGroupsList() {
        app.logInAs("ali");
        app.launch(GroupsActivity.class);
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی"));
        app.click("action_reshare");
        app.waitFor(CreatePostActivity.class);
        assertTrue(app.shows("انجمن برنامه‌نویسی"));
        chooseCircles("هم‌کلاسی‌ها");
        Store.Post p = send();
        assertEquals("group_suggestion", p.type);
        assertEquals(app.group("انجمن برنامه‌نویسی").id, p.suggested);
    }

    @Test
    public void audienceOfACircleAndASearchedPerson() {
        openCreatePost("ali");
        app.type("post_text", "برای هم‌کلاسی‌ها و رضا");
        app.click("recipients");
        app.waitUntil("the circles and my friends", () -> app.shows("هم‌کلاسی‌ها") && app.shows("سارا احمدی"));
        app.clickText("هم‌کلاسی‌ها");
        app.clickToolbar("action_search");
        app.type("search_src_text", "رضا");
        app.waitUntil("the found person", () -> app.shows("رضا کریمی"));
        app.clickText("رضا کریمی");
        app.clickMenu("action_ok");
        app.waitFor(CreatePostActivity.class);
        assertEquals("هم‌کلاسی‌ها، رضا کریمی", app.text("recipients"));
        Store.Post p = send();
        assertEquals(Collections.singletonList(circle("هم‌کلاسی‌ها")), p.circles);
        assertEquals(Collections.singletonList(app.server.store.user("reza").id), p.users);
    }

    @Test
    public void aGroupAudienceTakesTheChosenCategory() {
        openCreatePost("ali");
        app.type("post_text", "پرسش درباره‌ی جاوا");
        app.click("recipients");
        app.waitUntil("the circles", () -> app.shows("هم‌کلاسی‌ها"));
        app.clickText("گروه‌ها");
        app.waitUntil("my groups", () -> app.shows("انجمن برنامه‌نویسی"));
        app.clickText("انجمن برنامه‌نویسی");
        app.waitFor(CreatePostActivity.class);
        ((android.widget.Spinner) app.view("group_category")).setSelection(1);
        Store.Post p = send();
        assertEquals(app.group("انجمن برنامه‌نویسی").id, p.group);
        assertEquals("پرسش و پاسخ", p.category);
    }

    @Test
    public void eachFormBlocksAnIncompletePostAndTheServersRefusalIsShown() throws IOException {
        openCreatePost("ali");
        int posts = app.server.store.posts.size();
        app.click("send_post");
        assertEquals(string(R.string.message_complete_input_unformatted, string(R.string.create_post_text_hint)), app.toast());
        app.type("post_text", "بدون گیرنده");
        app.click("send_post");
        assertTrue(app.shows(string(R.string.select_a_recipient)));
        app.click("positive_btn");
        chooseCircles("هم‌کلاسی‌ها");
        String[][] forms = {{"type_image", string(R.string.create_post_add_image)}, {"type_file", string(R.string.message_attach_your_file)},
                {"type_media", string(R.string.message_attach_your_file)}, {"type_link", string(R.string.create_post_fetch_link_first)},
                {"type_poll", string(R.string.message_complete_question)}, {"type_document", string(R.string.message_complete_document_title)}};
        for (String[] form : forms) {
            app.click(form[0]);
            app.click("send_post");
            assertEquals(form[0], form[1], app.toast());
        }
        app.click("type_poll");
        app.type("question", "یک گزینه بس است؟");
        typeAnswer(0, "آری");
        app.click("send_post");
        assertEquals(string(R.string.message_complete_choices), app.toast());

        // The form lets a blank document title through; the server refuses it and the form stays.
        app.click("type_document");
        app.type("document_title", "  ");
        app.type("document_abstract", "چکیده‌ای بلندتر از بیست نویسه برای مستند");
        app.click("add_new_document_file");
        app.pickOutside(app.file("plan.txt", "طرح"));
        app.click("send_post");
        app.waitUntil("the server's refusal", () -> "عنوان مستند را بنویسید.".equals(app.toast()));
        assertTrue(app.current() instanceof CreatePostActivity);
        assertEquals(posts, app.server.store.posts.size());
    }

    @Test
    public void choosingEveryoneReplacesTheChosenCirclesAndMakesThePostPublic() {
        openCreatePost("ali");
        app.type("post_text", "برای همه");
        app.click("recipients");
        app.waitUntil("the audiences", () -> app.shows("عمومی"));
        app.clickText("هم‌کلاسی‌ها");
        app.clickText("عمومی");
        app.click("positive_btn");
        app.clickMenu("action_ok");
        app.waitFor(CreatePostActivity.class);
        assertEquals("عمومی", app.text("recipients"));
        Store.Post p = send();
        assertEquals(2, p.privacy);
        assertTrue(p.circles.isEmpty());
    }

    private String string(int id, Object... args) {
        return app.context().getString(id, args);
    }

    private void typeAnswer(int row, String text) {
        ((TextView) ((ViewGroup) app.view("answer_layout")).getChildAt(row).findViewById(R.id.answer)).setText(text);
        app.step();
    }

    private void openCreatePost(String user) {
        app.logInAs(user);
        app.launch(HomeActivity.class);
        app.click("floating_edit_btn");
        app.waitFor(CreatePostActivity.class);
    }

    /** Picks the circles in the audience screen's circle tab and confirms. */
    private void chooseCircles(String... names) {
        app.click("recipients");
        app.waitUntil("the circles", () -> app.shows(names[0]));
        for (String name : names) {
            app.clickText(name);
            if (app.dialog() != null)
                app.click("button1");
        }
        app.clickMenu("action_ok");
        app.waitFor(CreatePostActivity.class);
    }

    /** Sends the post and waits until the screen closes; returns the stand-in's newest post. */
    private Store.Post send() {
        app.click("send_post");
        app.waitUntil("the post to be sent", () -> !(app.current() instanceof CreatePostActivity));
        Store.Post newest = null;
        for (Store.Post p : app.server.store.posts.values())
            if (newest == null || p.id > newest.id)
                newest = p;
        return newest;
    }

    private long circle(String name) {
        for (Store.Circle c : app.server.store.circles.values())
            if (c.name.equals(name))
                return c.id;
        throw new AssertionError(name);
    }
}
