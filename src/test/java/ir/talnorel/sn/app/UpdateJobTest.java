package ir.talnorel.sn.app;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.sn.shamim.R;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The forced update, its download, and the network changes that check for it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    @Rule
    public final AppDriver app = new AppDriver();

    private final byte[] apk = StringUtils.repeat("PK شمیم ۲.۰ ", 20000).getBytes(StandardCharsets.UTF_8);
    /**
     * The download site, an outside service: it answers once the test releases it. On a device
     * the installer then covers the app; here the app stays in front, and a forced update asks
     * again on each resume. So the site serves the file once and holds a second download, which
     * would write over the file handed to the installer, until the test ends.
     */
    private final CountDownLatch release = new CountDownLatch(1), ended = new CountDownLatch(1);
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer site;

    /** The server offers version 2 of the app, downloadable from the site. */
    private void publishVersion2() throws IOException {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            try {
                release.await();
                if (downloads.incrementAndGet() > 1) {
                    ended.await();
                    return;
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // In two parts, as a slow network brings it: the screen is drawn in between.
                out.write(apk, 0, apk.length / 2);
                out.flush();
                Thread.sleep(500);
                out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        site.start();
        JsonObject version = app.server.store.versions.get(app.context().getPackageName());
        version.addProperty("id", 2);
        version.addProperty("version", "2.0");
        version.addProperty("url", "http://127.0.0.1:" + site.getAddress().getPort() + "/shamim-2.0.apk");
        app.bindService(UpdateService.class);
    }

    @After
    public void stopSite() {
        release.countDown();
        ended.countDown();
        if (site != null)
            site.stop(0);
    }

    private void launchFromIcon() {
        app.launch(SplashActivity.class);
        app.click("button1");
    }

    private boolean updateShown() {
        return app.dialog() instanceof UpdateDialog;
    }

    @Test
    public void aNewerVersionHoldsTheAppUntilItIsDownloadedAndHandedToTheInstaller() throws IOException {
        publishVersion2();
        launchFromIcon();
        app.waitUntil("the update", this::updateShown);
        assertEquals(app.context().getString(R.string.message_receive_new_version), app.text("message"));
        app.back();
        assertTrue("back closed the forced update", updateShown());

        release.countDown();
        app.waitUntil("the installer", () -> app.lastOutside() != null && Intent.ACTION_VIEW.equals(app.lastOutside().getAction()));
        Intent installer = app.lastOutside();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File file = new File(AppSettings.getInstance().getAppDirectory(), installer.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void cancellingTheForcedUpdateEndsTheApp() throws IOException {
        publishVersion2();
        launchFromIcon();
        app.waitUntil("the update", this::updateShown);
        app.click("negative_btn");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backOnlineTheAppNotesTheTimeAndChecksForTheUpdateItMissed() throws IOException {
        app.setOnline(false);
        publishVersion2();
        launchFromIcon();
        app.waitFor(AuthenticatorActivity.class);
        assertNull("an update check offline", app.dialog());
        assertEquals(0, AppSettings.getInstance().getLastConnectedToNetTime().getTime());

        app.setOnline(true);
        long now = System.currentTimeMillis();
        app.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.waitUntil("the update", this::updateShown);
        assertFalse(Math.abs(AppSettings.getInstance().getLastConnectedToNetTime().getTime() - now) > 2000);
    }
}
