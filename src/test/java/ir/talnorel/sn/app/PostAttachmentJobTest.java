package ir.talnorel.sn.app;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.view.GifAttachmentView;
import ir.talnorel.sn.widget.TextureVideoView;
import ir.talnorel.stub.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voting in a poll, and viewing, downloading and opening a post's attachments, from the home feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp") // tall enough for the whole seeded feed
public class PostAttachmentJobTest {
    private static final String POLL = "نظرتان را بگویید", NOTES = "جزوه‌ی جلسه‌ی اول";

    @Rule
    public final AppDriver app = new AppDriver();

    private void openFeed(String user, String post) {
        app.logInAs(user);
        app.launch(HomeActivity.class);
        app.waitUntil("the post " + post, () -> app.shows(post));
    }

    /** A post of ali's that everyone sees, with one file. */
    private void addPost(String type, String text, String file, String mime, byte[] data) {
        Store st = app.server.store;
        Store.Post p = st.addPost(st.user("ali"), type, text, 2);
        p.extra.addProperty("media_title", text);
        p.files.add(st.file(p.owner, file, mime, data));
    }

    /**
     * Test support: Android runs the downloader's service in its own process and binds it when the
     * app asks; Robolectric binds none by itself. So the service is created here, in this process,
     * and handed over on the app's bindService. As in a new process, the app's side starts unbound
     * and with no messages on their way (its singletons still hold the last test's service, and a
     * hand-over to the main thread that the last test's end dropped), and it keeps hearing the
     * messages that the service's creation took over in the shared message flow.
     */
    private void bindDownloadService() {
        Object guard = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
        ReflectionHelpers.setField(guard, "service", null);
        ((List<?>) ReflectionHelpers.getField(guard, "bindContexts")).clear();
        ((List<?>) ReflectionHelpers.getField(FileDownloadMessageStation.getImpl(), "disposingList")).clear();
        ((Collection<?>) ReflectionHelpers.getField(FileDownloadMessageStation.getImpl(), "waitingQueue")).clear();
        app.bindService(FileDownloadService.SeparateProcessService.class);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @Test
    public void voteInAPoll() {
        openFeed("sara", POLL);
        app.clickIn(POLL, "vote");
        assertTrue(app.dialog() instanceof VoteDialog);
        app.clickText("پایتون"); // single choice: takes the place of the first choice, checked at the start
        app.click("positive_btn");
        app.waitUntil("the vote", () -> app.dialog() == null);

        long sara = app.server.store.user("sara").id;
        List<Long> voted = new ArrayList<>();
        for (Store.Choice c : app.post(POLL).choices)
            if (c.voters.contains(sara))
                voted.add((long) c.id);
        assertEquals(1, voted.size());
        assertEquals(app.post(POLL).choices.get(2).id, (long) voted.get(0));
        assertTrue(app.shows("3. پایتون (1 رأی)"));
    }

    @Test
    public void aClosedPollRefusesTheVote() {
        openFeed("sara", POLL);
        app.clickIn(POLL, "vote");
        app.post(POLL).pollActive = false;
        app.click("positive_btn");
        app.waitUntil("the server's answer", () -> "این نظرسنجی بسته است.".equals(app.toast()));
        assertTrue(app.dialog() instanceof VoteDialog);
        for (Store.Choice c : app.post(POLL).choices)
            assertFalse(c.voters.contains(app.server.store.user("sara").id));
    }

    @Test
    public void viewAnImageAndDownloadAndOpenAFile() throws Exception {
        bindDownloadService();
        openFeed("ali", NOTES);
        app.clickIn("عکس کلاس امروز #کلاس", "image_flipper");
        app.waitFor(FullPostImageActivity.class);
        assertEquals("1/1", app.text("picture_count"));
        app.back();

        app.waitUntil("the feed again", () -> app.shows(NOTES));
        app.clickIn(NOTES, "btn_start");
        Store.Upload notes = app.post(NOTES).files.get(0);
        File local = new File(MyApplication.dataPath + "جزوه.txt");
        app.waitUntil("the file to open", () -> app.lastOutside() != null && Intent.ACTION_VIEW.equals(app.lastOutside().getAction()));
        Intent open = app.lastOutside();
        assertEquals("text/plain", open.getType());
        assertEquals(FileProvider.getUriForFile(app.context(), "ir.talnorel.sn", local), open.getData());
        assertArrayEquals(notes.data, Files.readAllBytes(local.toPath()));
        assertEquals(app.context().getString(R.string.download_progress_completed),
                app.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The server accepts the download and never answers; the person swipes its notification away. */
    @Test
    public void aDownloadIsCancelledFromItsNotification() throws Exception {
        bindDownloadService();
        openFeed("ali", NOTES);
        int port = app.server.getPort();
        app.server.stop();
        List<Socket> held = new ArrayList<>();
        try (ServerSocket silent = new ServerSocket(port)) {
            new Thread(() -> {
                try {
                    // Kept, so that no collection closes an accepted connection.
                    while (true)
                        held.add(silent.accept());
                } catch (Exception closed) {
                }
            }).start();
            app.clickIn(NOTES, "btn_start");
            String name = app.post(NOTES).files.get(0).name;
            app.waitUntil("the download's notification", () -> notification(name) != null);
            Notification progress = notification(name);
            assertEquals(CancelNotificationReceiver.class.getName(), shadowOf(progress.deleteIntent).getSavedIntent().getComponent().getClassName());
            progress.deleteIntent.send();
            app.waitUntil("the notification to go", () -> notification(name) == null);
            int task = Integer.parseInt(shadowOf(progress.deleteIntent).getSavedIntent().getAction());
            assertEquals(FileDownloadStatus.paused, FileDownloader.getImpl().getStatus(task, MyApplication.dataPath + "جزوه.txt"));
        }
    }

    /** The notification of the download of this file; the download of an earlier test (a GIF) may still post one of its own. */
    private Notification notification(String file) {
        for (Notification n : app.notifications())
            if (file.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return n;
        return null;
    }

    @Test
    public void aVideoPlaysFullScreen() {
        // Test support: the device's decoder; every source is a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        addPost("media", "فیلم کلاس", "clip.mp4", "video/mp4", new byte[2048]);
        openFeed("ali", "فیلم کلاس");
        app.clickIn("فیلم کلاس", "img_expand");
        FullPostVideoActivity player = app.waitFor(FullPostVideoActivity.class);
        String uri = player.getIntent().getStringExtra("post_video_uri");
        assertTrue(uri, uri.startsWith("http://127.0.0.1:" + app.server.getPort() + "/api/v1/media/stream?id="));
        app.waitUntil("the video to play", () -> ((TextureVideoView) player.findViewById(R.id.video_view)).isPlaying());
    }

    /**
     * android-gif-drawable decodes with a native library that can't load on the JVM; what runs
     * is shown here: the viewer's GIF page and the GIF's download on tapping play.
     */
    @Test
    public void anAnimatedGifOpensInTheViewerAndDownloadsOnPlay() throws Exception {
        bindDownloadService();
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        addPost("image", "گیف کلاس", "anim.gif", "image/gif", gif.toByteArray());
        openFeed("ali", "گیف کلاس");
        app.clickIn("گیف کلاس", "image_flipper");
        FullPostImageActivity viewer = app.waitFor(FullPostImageActivity.class);
        assertTrue(((ViewPager) viewer.findViewById(R.id.pager)).getChildAt(0) instanceof GifAttachmentView);

        File local = new File(MyApplication.dataPath + app.post("گیف کلاس").files.get(0).id + ".gif");
        try {
            app.click("imgPlay");
            app.waitUntil("the GIF's download", local::exists);
            app.settle();
        } catch (ExceptionInInitializerError | NoClassDefFoundError noNativeDecoder) {
            // GifDrawable's native library is missing here.
        }
        assertArrayEquals(gif.toByteArray(), Files.readAllBytes(local.toPath()));
    }
}
