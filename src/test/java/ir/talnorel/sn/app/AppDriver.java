package ir.talnorel.sn.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import ir.talnorel.sn.service.authenticator.AuthenticatorActivity;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.stub.server.Store;
import ir.talnorel.stub.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the job tests: runs the app as a person does, against the server stand-in.
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * public class SomeJobTest {
 *     &#64;Rule public final AppDriver app = new AppDriver();
 *
 *     &#64;Test public void someJob() {
 *         app.logInAs("ali");
 *         app.launch(new Intent(app.context(), GroupsActivity.class).putExtra(...));
 *         app.waitUntil("the groups", () -> app.shows("انجمن برنامه‌نویسی"));
 *         app.click("some_view_id");
 *         assertEquals(..., app.server.store...);
 *     }
 * }
 * </pre>
 * - Server: each test gets a freshly seeded StubServer ({@link #server}, its Store in server.store)
 *   on a free port, with ServiceConfig pointed at it; it stops after the test.
 * - Independence: all tests share one JVM. Robolectric gives each test a new Application, new
 *   preferences, accounts and files; FreshApplication (robolectric.properties) clears the app's
 *   static fields before the app starts. As on a phone, the external storage is mounted and
 *   AccountManager hands out tokens through the app's authenticator (ShadowAccountManagerByFeatures).
 * - Screens: Robolectric does not open the activities the app starts; after every step the driver
 *   does: it opens the activity of this app started last (the result of startActivityForResult
 *   goes back to its starter), closes the finished ones and allows permission requests as a person
 *   taps "allow". {@link #current()} is the screen a person sees; intents for other apps are kept
 *   in {@link #outside}.
 * - Waiting: a step runs the main looper for 100 ms of Robolectric's clock and sleeps 10 ms, so that
 *   network threads (Ion, AsyncTask) can answer; {@link #waitUntil} repeats steps until its
 *   condition holds, or fails after 20 s with the screen's texts.
 * - Views are named by their id's name ("submit"; "button1" for a dialog's positive button) and
 *   looked up in the top window: the dialog showing over the screen, else the screen.
 */
public class AppDriver extends ExternalResource {
    public StubServer server;
    /** Intents this app started for other apps (browser, share, ...), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    private final List<Screen> screens = new ArrayList<>();
    private boolean following = true;
    private NetworkInfo network;

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity starter;
        int requestCode;
        boolean stopped;
        Object answeredPermissions;
    }

    @Override
    protected void before() throws IOException {
        // A phone's own (non-removable) external storage is mounted; Robolectric's starts removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start(0);
        ServiceConfig.setServer("http://127.0.0.1:" + server.getPort() + "/");
    }

    /**
     * Closes the screens and lets the requests still running end against the server, so that no
     * background task of this test holds up AsyncTask's or the loaders' shared threads in the next
     * one; then stops the server. (Ion's cancelAll is not used: Ion adds a request to its context's
     * set outside its lock, so requests started at once on several threads can leave that set
     * looping for ever when cancelAll walks it.)
     */
    @Override
    protected void after() {
        try {
            closeAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR,
                loaders = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                        "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
        // A task waiting for a request gets its answer through the main looper.
        for (int i = 0; i < 1000 && !(drained.getCount() == 0 && idle(tasks) && idle(loaders)); i++) {
            sleep(10);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (drained.getCount() > 0 || !idle(tasks) || !idle(loaders))
            System.err.println("AppDriver: a background task of this test is still running");
        server.stop();
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app from its icon (SplashActivity), allows its permission prompt, and waits until it leaves the splash. */
    public Activity startApp() {
        launch(SplashActivity.class);
        if (dialog() != null && view("button1") != null)
            click("button1");
        waitUntil("the app to leave the splash screen", () -> !(current() instanceof SplashActivity));
        return current();
    }

    /**
     * For tests that start behind the login: starts the app and logs in on its login screen as the
     * stand-in's user (password name + "12345"). The account is stored as the app stores it; the
     * home screen the app then asks for is not opened, and no screen is left open.
     */
    public void logInAs(String user) {
        Activity login = startApp();
        if (!(login instanceof AuthenticatorActivity))
            throw new AssertionError("The app did not ask for a login; the screen shows:\n" + describe());
        type("username", user);
        type("password", user + "12345");
        following = false;
        try {
            click("submit");
            waitUntil("the login of " + user, login::isFinishing);
        } finally {
            following = true;
        }
        closeAll();
    }

    public <T extends Activity> T launch(Class<T> activity) {
        return launch(new Intent(context(), activity));
    }

    /** Opens the intent's activity as the app would, then takes one step; returns the new activity. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        T activity = (T) open(intent, null, -1);
        step();
        return activity;
    }

    /** The screen a person sees (the top activity), or null when none is open. */
    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** The dialog showing over the current screen, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Activity owner = activityOf(d.getContext());
            if (d.isShowing() && (owner == null || owner == current()))
                return d;
        }
        return null;
    }

    /** The text of the last toast, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** One step: runs the main looper for 100 ms of the emulated clock, then follows the screens. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        allowPermissions();
        if (following) {
            follow();
            closeFinished();
        }
        sleep(10);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steps until the condition holds; fails after 20 s, naming what it waited for and the screen's texts. */
    public void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Waited 20 s for " + what + "; the screen shows:\n" + describe());
            step();
        }
    }

    /** Waits until the current screen is an activity of this class, and returns it. */
    public <T extends Activity> T waitFor(Class<T> activity) {
        waitUntil(activity.getSimpleName(), () -> activity.isInstance(current()));
        return activity.cast(current());
    }

    /** For a person watching (StartApp): steps until the screen has not changed for 3 s, at most 20 s. */
    public void settle() {
        long end = System.currentTimeMillis() + 20000, since = System.currentTimeMillis();
        String last = describe();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - since < 3000) {
            step();
            String now = describe();
            if (!now.equals(last)) {
                last = now;
                since = System.currentTimeMillis();
            }
        }
    }

    /** The first shown view with this id name in the top window, or null. */
    public View view(String id) {
        return find(root(), idOf(id));
    }

    /** The text of the shown view with this id name, or null when none is shown. */
    public String text(String id) {
        View v = view(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Types the text into the shown text field with this id name (replacing what it held). */
    public void type(String id, String text) {
        ((TextView) shown(id)).setText(text);
        step();
    }

    /** Clicks the shown, enabled view with this id name, then takes a step. */
    public void click(String id) {
        View v = shown(id);
        if (!v.isEnabled())
            throw new AssertionError("\"" + id + "\" is disabled; the screen shows:\n" + describe());
        v.performClick();
        step();
    }

    /** Taps the shown text (a list row, a drawer or menu entry, a link): its list item or its nearest clickable view. */
    public void clickText(String text) {
        View v = findText(root(), text);
        if (v == null)
            throw new AssertionError("No \"" + text + "\" shown; the screen shows:\n" + describe());
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            ViewParent parent = at.getParent();
            if (at.isClickable()) {
                at.performClick();
                step();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                step();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" is not clickable; the screen shows:\n" + describe());
    }

    /** Taps the options-menu item with this id name of the current screen. */
    public void clickMenu(String id) {
        shadowOf(current()).clickMenuItem(idOf(id));
        step();
    }

    /** Whether a popup window (a PopupMenu's list, a dropdown) shows this text. */
    public boolean popupShows(String text) {
        return popupText(text) != null;
    }

    /** Taps the entry showing this text in the newest popup window that shows it (a PopupMenu's list, a dropdown). */
    public void clickPopup(String text) {
        View v = popupText(text);
        if (v == null)
            throw new AssertionError("No popup shows \"" + text + "\"; the screen shows:\n" + describe());
        while (!(v.getParent() instanceof AdapterView))
            v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        step();
    }

    /** Clicks the shown view with this id name in the item (a list row, a feed card) that shows this text. */
    public void clickIn(String text, String id) {
        View v = findText(root(), text);
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null)
            if (find(at, idOf(id)) != null) {
                find(at, idOf(id)).performClick();
                step();
                return;
            }
        throw new AssertionError("No \"" + id + "\" with \"" + text + "\" shown; the screen shows:\n" + describe());
    }

    /**
     * Taps the drawer item with this id name on the current screen: opens the drawer, taps the
     * item, and lets the drawer finish closing (Robolectric draws no animation frames).
     */
    public void clickDrawer(String id) {
        android.support.v4.widget.DrawerLayout drawer = current().findViewById(idOf("drawer_layout"));
        drawer.openDrawer(android.support.v4.view.GravityCompat.START, false);
        step();
        click(id);
        drawer.closeDrawer(android.support.v4.view.GravityCompat.START, false);
        step();
    }

    /** Presses back: closes the showing dialog, else the current screen's own back handling. */
    public void back() {
        Dialog d = dialog();
        if (d != null)
            d.onBackPressed();
        else
            current().onBackPressed();
        step();
    }

    /** Whether some text shown in the top window contains this text. */
    public boolean shows(String text) {
        return findText(root(), text) != null;
    }

    /** The texts shown in the top window, one "id: text" a line ("-" for views without id, hints in brackets). */
    public List<String> texts() {
        List<String> lines = new ArrayList<>();
        View root = root();
        if (root != null)
            collect(root, lines);
        return lines;
    }

    /** The current screen's name (and its dialog) with its texts. */
    public String describe() {
        Activity a = current();
        StringBuilder s = new StringBuilder(a == null ? "(no screen)" : a.getClass().getSimpleName());
        if (dialog() != null)
            s.append(" + ").append(dialog().getClass().getSimpleName());
        for (String line : texts())
            s.append("\n  ").append(line);
        return s.toString();
    }

    /** Saves a PNG of the screen (and its dialog, over a dimmed screen); needs @GraphicsMode(NATIVE). */
    public void screenshot(File png) throws IOException {
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View window = d.getWindow().getDecorView();
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Closes every open screen, top first, and drops the activities started but not yet opened. */
    public void closeAll() {
        while (!screens.isEmpty())
            close(screens.remove(screens.size() - 1));
        while (nextStarted() != null) {
        }
    }

    /** The intent this app started for another app last, or null. */
    public Intent lastOutside() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1);
    }

    /** Answers the picker the current screen started last in another app (gallery, file manager) with the file. */
    public void pickOutside(File file) {
        shadowOf(current()).receiveResult(lastOutside(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        step();
    }

    /** A 60×40 PNG in the phone's Pictures folder, for a picker to hand over. */
    public File png(String name) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A text file in the phone's Downloads folder, for a picker to hand over. */
    public File file(String name, String text) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** Taps the view at this point of it, as a finger does (down, then up 50 ms later), then takes a step. */
    public void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** Pulls the shown refresh layout with this id name down, as the finger's swipe ends. */
    public void pull(String id) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(shown(id), "mListener")).onRefresh();
        step();
    }

    /** Taps the item with this id name of the current screen's toolbar as a person does (its icon or overflow entry): a collapsible item also expands. */
    public void clickToolbar(String id) {
        Menu menu = findAll(current().getWindow().getDecorView(), Toolbar.class).get(0).getMenu();
        if (!menu.findItem(idOf(id)).isVisible())
            throw new AssertionError("The toolbar item \"" + id + "\" is not shown; the screen shows:\n" + describe());
        menu.performIdentifierAction(idOf(id), 0);
        step();
    }

    /** Whether the page at this index of the current screen's pager of fragments (id "pager") holds the text, shown or not. */
    public boolean tabShows(int tab, String text) {
        View page = ((FragmentActivity) current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + idOf("pager") + ":" + tab).getView();
        return page != null && contains(page, text);
    }

    /** Takes the phone off the network, or back onto the network it had. */
    public void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null)
            network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** Delivers a push as the Parse SDK hands it to the app. */
    public void push(String json) {
        context().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(context().getPackageName()).putExtra("com.parse.Data", json));
        step();
    }

    /** The notifications the app shows. */
    public List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Robolectric starts no service for bindService: from now on the app's bindService gets this service's binder, as from the system. */
    public void bindService(Class<? extends Service> service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), service), Robolectric.setupService(service).onBind(new Intent()));
    }

    /** The stand-in's post whose text starts with this. */
    public Store.Post post(String start) {
        for (Store.Post p : server.store.posts.values())
            if (p.text.startsWith(start))
                return p;
        throw new AssertionError("No post " + start);
    }

    /** The stand-in's group of this title. */
    public Store.Group group(String title) {
        for (Store.Group g : server.store.groups.values())
            if (g.title.equals(title))
                return g;
        throw new AssertionError("No group " + title);
    }

    /** The stand-in's message of this title. */
    public Store.Message message(String title) {
        for (Store.Message m : server.store.messages.values())
            if (m.title.equals(title))
                return m;
        throw new AssertionError("No message " + title);
    }

    /** Whether v or a view inside it, shown or not, holds this text. */
    public static boolean contains(View v, String text) {
        return first(v, false, holding(text)) != null;
    }

    /** The first text view of v and the views inside it, shown or not, whose whole text is this text, or null. */
    public static View withText(View v, String text) {
        return first(v, false, at -> at instanceof TextView && ((TextView) at).getText().toString().equals(text));
    }

    /** The shown views of this type among v and the views inside it, in the order of the tree. */
    public static <T> List<T> findAll(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        first(v, true, at -> {
            if (type.isInstance(at))
                found.add(type.cast(at));
            return false;
        });
        return found;
    }

    private Activity open(Intent intent, Activity starter, int requestCode) {
        Class<? extends Activity> activity;
        try {
            activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            for (Screen s : screens)
                s.controller.get().finish();
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && !below.stopped)
            below.controller.pause();
        Screen s = new Screen();
        s.intent = intent;
        s.starter = starter;
        s.requestCode = requestCode;
        // As on a device, a screen that finishes in onCreate is neither started nor resumed.
        s.controller = Robolectric.buildActivity(activity, intent).create();
        if (!s.controller.get().isFinishing())
            s.controller.start().postCreate(null).resume().visible();
        screens.add(s);
        // As in a task, only the bottom screen is its root (Robolectric takes every activity for one).
        shadowOf(s.controller.get()).setIsTaskRoot(screens.size() == 1);
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
        return s.controller.get();
    }

    private void follow() {
        ShadowActivity.IntentForResult next;
        while ((next = nextStarted()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() == null) {
                ResolveInfo r = context().getPackageManager().resolveActivity(intent, 0);
                if (r != null && r.activityInfo.packageName.equals(context().getPackageName()))
                    intent = new Intent(intent).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
            }
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(context().getPackageName()))
                outside.add(intent);
            else
                open(intent, current(), next.requestCode);
        }
    }

    private ShadowActivity.IntentForResult nextStarted() {
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
        if (next != null)
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    private void closeFinished() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen s = screens.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing() && !a.isDestroyed())
                continue;
            boolean top = i == screens.size() - 1;
            screens.remove(i);
            close(s);
            if (s.starter != null && s.requestCode >= 0 && !s.starter.isDestroyed()) {
                ShadowActivity result = shadowOf(a);
                shadowOf(s.starter).receiveResult(s.intent, result.getResultCode(), result.getResultIntent());
            }
            Screen under = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            if (top && under != null && under.stopped) {
                under.controller.restart().resume();
                under.stopped = false;
            }
        }
        if (!screens.isEmpty())
            shadowOf(screens.get(0).controller.get()).setIsTaskRoot(true);
    }

    private static void close(Screen s) {
        if (!s.stopped)
            s.controller.pause().stop();
        s.controller.destroy();
    }

    private void allowPermissions() {
        for (Screen s : screens) {
            ShadowActivity.PermissionsRequest request = shadowOf(s.controller.get()).getLastRequestedPermission();
            if (request != null && request != s.answeredPermissions) {
                // A person answers the prompt a while after it shows, when the screen's background
                // checks (SplashActivity's StorageAndAuthTask) have run.
                for (int i = 0; i < 200 && !idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR); i++)
                    sleep(10);
                s.answeredPermissions = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                s.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
        }
    }

    private View root() {
        Dialog d = dialog();
        if (d != null)
            return d.getWindow().getDecorView();
        return current() == null ? null : current().getWindow().getDecorView();
    }

    private View shown(String id) {
        View v = view(id);
        if (v == null)
            throw new AssertionError("No view \"" + id + "\" shown; the screen shows:\n" + describe());
        return v;
    }

    private int idOf(String name) {
        Resources r = context().getResources();
        int id = r.getIdentifier(name, "id", context().getPackageName());
        if (id == 0)
            id = r.getIdentifier(name, "id", "android");
        if (id == 0)
            throw new IllegalArgumentException("No view id named " + name);
        return id;
    }

    private static View popupText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = names[i].startsWith("PopupWindow:") ? findText(windows.getRootView(names[i]), text) : null;
            if (v != null)
                return v;
        }
        return null;
    }

    private static View find(View v, int id) {
        return first(v, true, at -> at.getId() == id);
    }

    private static View findText(View v, String text) {
        return first(v, true, holding(text));
    }

    private static Predicate<View> holding(String text) {
        return at -> at instanceof TextView && ((TextView) at).getText().toString().contains(text);
    }

    /** The first view, in the order of the tree, of v and the views inside it (only shown ones if shownOnly) that matches. */
    private static View first(View v, boolean shownOnly, Predicate<View> match) {
        if (v == null || shownOnly && !v.isShown())
            return null;
        if (match.test(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), shownOnly, match);
                if (found != null)
                    return found;
            }
        return null;
    }

    private void collect(View v, List<String> lines) {
        if (!v.isShown())
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (!text.isEmpty() && t.getTransformationMethod() instanceof PasswordTransformationMethod)
                text = text.replaceAll(".", "•");
            if (text.isEmpty() && t.getHint() != null)
                text = "[" + t.getHint() + "]";
            if (!text.trim().isEmpty())
                lines.add(idName(v) + ": " + text.replace('\n', ' '));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), lines);
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : context().getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return "-";
        }
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity))
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}
