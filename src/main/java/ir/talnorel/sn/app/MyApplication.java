package ir.talnorel.sn.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;

import ir.talnorel.sn.service.model.AppEntry;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.CacheKeyGenerator;
import ir.talnorel.social.service.ServiceConfig;

import java.io.File;
import java.util.ArrayList;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * The application object. It holds the app-wide state the screens share (the resumed activity,
 * the data folder, the installed-app list) and sets up the image loader, the download manager,
 * Parse and Countly before any screen runs. Parse and Countly talk to the app's server
 * (ServiceConfig); when it does not answer they only retry later, and the app goes on.
 */
public class MyApplication extends Application {

    public static MyApplication application;
    public static Context appContext;

    /**
     * Set by each screen when it is created or resumed.
     */
    public static Activity currentActivity;

    /**
     * The app folder with a trailing separator; downloaded and picked files are kept under it.
     */
    public static String dataPath;

    /**
     * The packages installed on the device, filled by InstalledAppsActivity.
     */
    public static ArrayList<AppEntry> items;

    /**
     * Parse keeps its set-up for the life of the process, and a second set-up throws. A process
     * that creates the application more than once (as the test runner does) keeps the first.
     */
    private static boolean parseInitialized;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        appContext = getApplicationContext();

        AppSettings.getInstance().checkVersionUpdate();
        // Until a storage is chosen (SplashActivity) there is no app folder; SplashActivity sets
        // the path again once the storage permissions are granted.
        if (AppSettings.getInstance().getDataStorage() != AppSettings.StorageType.UNDEFINED)
            dataPath = AppSettings.getInstance().getAppDirectory().getAbsolutePath() + File.separator;

        // Cached images are keyed by their URL without the auth token, so a new token finds them.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCacheFileNameGenerator(new CacheKeyGenerator())
                .build());

        FileDownloader.setup(this);

        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(getString(R.string.parse_application_id))
                    .clientKey(getString(R.string.parse_client_key))
                    .server(ServiceConfig.getServer() + "parse/")
                    .build());
            parseInitialized = true;
        }

        // Sessions are started and stopped by BaseActivity.
        Countly.sharedInstance().init(new CountlyConfig()
                .setContext(this)
                .setServerURL(ServiceConfig.getServer())
                .setAppKey(getString(R.string.countly_app_key)));
    }

    /**
     * Drops every cached image, in memory and on disk, e.g. after the user's avatar has changed.
     */
    public static void clearImageCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
