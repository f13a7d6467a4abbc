package ir.talnorel.sn.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.ReactionPicker;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's screen and card: open it, like and react, comment, act on comments, see who reacted.
 * Native graphics: only there do Robolectric's windows count as visible, which an input's dropdown needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void openAPostFromTheFeedAndPullForNewComments() {
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("این مقاله را ببینید"));
        app.clickText("این مقاله را ببینید");
        app.waitFor(PostActivity.class);
        app.waitUntil("the post", () -> app.shows("مقاله‌ای درباره‌ی یادگیری"));
        app.server.store.addComment(app.post("این مقاله را ببینید"), app.server.store.user("sara"), "مقاله‌ی خوبی بود");
        app.pull("swipe_refresh_layout");
        app.waitUntil("the new comment", () -> app.shows("مقاله‌ی خوبی بود"));
    }

    /** A tap likes, a long press picks a reaction, a tap takes it back. */
    @Test
    public void likeAndReactToAPostInTheFeed() throws Exception {
        Store.Post post = app.post("این مقاله را ببینید");
        long ali = app.server.store.user("ali").id;
        app.logInAs("ali");
        app.launch(HomeActivity.class);
        app.waitUntil("the feed", () -> app.shows("این مقاله را ببینید"));
        app.clickIn("این مقاله را ببینید", "post_like_btn");
        app.waitUntil("the like", () -> "like".equals(post.reactions.get(ali)) && app.shows("علی رضایی پسندیدند"));
        View card = card("این مقاله را ببینید");
        Post shown = ReflectionHelpers.getField(card.getParent(), "currentPost");
        assertEquals(1, shown.getLikeCount());

        card.findViewById(R.id.post_like_btn).performLongClick();
        tapReaction(card, 1);
        app.waitUntil("the love", () -> "love".equals(post.reactions.get(ali)) && app.shows(app.context().getString(R.string.love)));
        app.clickIn("این مقاله را ببینید", "post_like_btn");
        app.waitUntil("the unlike", () -> !post.reactions.containsKey(ali) && !app.shows(app.context().getString(R.string.love)));
        assertEquals(0, shown.getLikeCount());
        assertFalse(card.findViewById(R.id.tvActivity).isShown());
    }

    @Test
    public void commentWithAnEmojiAndAMention() {
        Store.Post hello = app.post("سلام به همه");
        app.logInAs("ali");
        open(hello);
        focusWindow();
        MultiAutoCompleteTextView input = (MultiAutoCompleteTextView) app.view("comment_input");
        input.requestFocus();
        app.type("comment_input", "ممنون");
        input.setSelection(input.length());
        app.click("emojicons");
        GridView emojis = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView cell = (TextView) ((ViewGroup) emojis.getChildAt(0)).getChildAt(0);
        String emoji = cell.getText().toString();
        cell.performClick();
        input.append(" @sa");
        app.waitUntil("sara among the suggestions", () -> app.popupShows("سارا احمدی"));
        app.clickPopup("سارا احمدی");
        app.click("send_comment");
        app.waitUntil("the comment", () -> app.shows("ممنون" + emoji + " @sara"));
        assertEquals("ممنون" + emoji + " @sara", hello.comments.get(0).text.trim());
        assertEquals("", app.text("comment_input"));
    }

    @Test
    public void likeEditCopyAndDeleteCommentsAndSeeWhoLikedOne() {
        Store.Post hello = app.post("سلام به همه");
        app.server.store.addComment(hello, app.server.store.user("ali"), "نظر من");
        app.logInAs("ali");
        open(hello);
        Context c = app.context();
        app.clickIn("سلام، ممنون!", "comment_like");
        app.waitUntil("the like", () -> c.getString(R.string.liked_comment).equals(app.toast()));
        assertTrue(hello.comments.get(2).likes.contains(app.server.store.user("ali").id));
        app.clickIn("سلام، ممنون!", "comment_likes_count");
        app.waitUntil("who liked it", () -> app.dialog() != null && app.shows("علی رضایی") && app.shows("این نظر را پسندید"));
        app.click("btn_ok");

        app.clickIn("نظر من", "comment_menu");
        app.clickText(c.getString(R.string.edit_comment));
        app.type("input_text", "نظر ویرایش‌شده");
        app.click("positive_btn");
        app.waitUntil("the edit", () -> c.getString(R.string.edited_comment).equals(app.toast()) && app.shows("نظر ویرایش‌شده"));
        assertEquals("نظر ویرایش‌شده", hello.comments.get(0).text);
        app.clickIn("نظر ویرایش‌شده", "comment_menu");
        app.clickText(c.getString(R.string.copy_comment));
        assertEquals("نظر ویرایش‌شده", ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        app.clickIn("نظر ویرایش‌شده", "comment_menu");
        app.clickText(c.getString(R.string.delete_comment));
        app.click("positive_btn");
        app.waitUntil("the deletion", () -> c.getString(R.string.deleted_comment).equals(app.toast()) && !app.shows("نظر ویرایش‌شده"));
        assertEquals(2, hello.comments.size());
    }

    @Test
    public void seeWhoReactedToAPost() {
        app.logInAs("ali");
        open(app.post("سلام به همه"));
        app.click("tvActivity");
        app.waitUntil("the reactions", () -> app.dialog() != null && app.shows("رضا کریمی") && app.shows("این پست را پسندید"));
        app.clickText("سارا احمدی");
        assertTrue(app.waitFor(ProfileActivity.class).getIntent().getStringExtra("user").contains("\"sara\""));
    }

    @Test
    public void aPostOpensFromItsWebLinkAndAMissingOneShowsTheServersMessage() {
        Store.Post hello = app.post("سلام به همه");
        app.logInAs("ali");
        app.launch(new Intent(app.context(), PostActivity.class).setData(Uri.parse(ServiceConfig.getServer() + "thewire/view/" + hello.id)));
        app.waitUntil("the post", () -> app.shows("سلام به همه"));
        app.closeAll();
        app.launch(Navigator.getPostByIdIntent(app.context(), 99999));
        app.waitUntil("the refusal", () -> "پست پیدا نشد.".equals(app.text("page_message")));
    }

    @Test
    public void anEmptyCommentIsNotSentAndClosedCommentsAreRefused() {
        Store.Post hello = app.post("سلام به همه"), link = app.post("این مقاله را ببینید");
        link.commentsOn = false;
        app.logInAs("ali");
        open(hello);
        app.click("send_comment");
        assertEquals(app.context().getString(R.string.message_write_your_comment), app.toast());

        hello.commentsOn = false; // closed while the screen shows the post
        app.type("comment_input", "دیر رسیدم");
        app.click("send_comment");
        app.waitUntil("the refusal", () -> "نظر دادن برای این پست بسته است.".equals(app.toast()));
        assertEquals("دیر رسیدم", app.text("comment_input"));
        assertEquals(2, hello.comments.size());

        app.closeAll();
        open(link);
        assertNull(app.view("comment_input"));
    }

    @Test
    public void aLikeTheServerRefusesIsUndone() {
        Store.Post hello = app.post("سلام به همه");
        app.logInAs("ali");
        open(hello);
        app.server.store.posts.remove(hello.id); // deleted meanwhile
        app.click("post_like_btn");
        app.waitUntil("the refusal", () -> "پست پیدا نشد.".equals(app.toast()));
        assertFalse(((Checkable) app.view("post_like_btn")).isChecked());
        assertTrue(app.shows(app.context().getString(R.string.like)));
    }

    private void open(Store.Post post) {
        app.launch(Navigator.getPostByIdIntent(app.context(), post.id));
        app.waitUntil("the post", () -> app.view("post_like_btn") != null && app.shows(post.text.substring(0, 10)));
        app.waitUntil("its comments", () -> post.comments.isEmpty() || app.shows(post.comments.get(post.comments.size() - 1).text));
    }

    /** A phone gives the shown screen's window the focus (an input's dropdown shows only then); Robolectric does not. */
    private void focusWindow() {
        Object root = ReflectionHelpers.callInstanceMethod(app.current().getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        app.step();
    }

    /** The feed card showing this text. */
    private View card(String text) {
        View v = AppDriver.withText(app.current().getWindow().getDecorView(), text);
        while (v.findViewById(R.id.reaction_layout) == null)
            v = (View) v.getParent();
        return v;
    }

    /** Taps the reaction at this index on the card's open picker, where the picker draws it. */
    private void tapReaction(View card, int index) throws Exception {
        for (int i = 0; i < 3; i++)
            app.step(); // the bar's opening animation
        ViewGroup layout = card.findViewById(R.id.reaction_layout);
        View picker = null;
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof ReactionPicker)
                picker = layout.getChildAt(i);
        Class<?> bar = Class.forName("ir.talnorel.sn.widget.ShadowBar");
        int size = ReflectionHelpers.getStaticField(Class.forName("ir.talnorel.sn.widget.BarItem"), "size");
        float x = (float) ReflectionHelpers.getStaticField(bar, "barX") + Dimens.spacingSmall + index * (size + Dimens.spacingSmall) + size / 2f;
        float y = (float) ReflectionHelpers.getStaticField(bar, "barTopLimit") - (int) ReflectionHelpers.getStaticField(bar, "barHeight") / 2f;
        app.tap(picker, x, y);
    }
}
