/*
 * Keeps the app's persisted settings in the default SharedPreferences through one lazily created
 * instance. Setters go through putValue, which writes a single typed entry and commits it at once.
 * Getters read each key with a fixed default. Dates, the ignored update and the user profile are
 * stored as Gson JSON strings. Stored version codes are compared with the installed one to drive
 * change-log and upgrade state. The chosen StorageType maps to the app's file, cache and temp
 * directories, and should be set before those directories are requested, since UNDEFINED yields no
 * base directory.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.AppUpdateInfo;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.shamim.R;

import java.io.File;
import java.util.Date;

/**
 * this class is used to maintain application settings which are saved as preferences.
 */
public class AppSettings
{
  private SharedPreferences prefs;
  private static AppSettings instance;
  private Context context;
  /**
   * Parsed profile cached by getPersonInfo; setPersonInfo and clearPersonInfo reset it to null so
   * the next read parses the stored JSON again.
   */
  private UserProfile personInfo;

  /**
   * Where app files live; the int values are what is persisted under the data_storage key, so
   * renumbering a constant would reinterpret settings already saved.
   */
  public static enum StorageType
  {
    UNDEFINED(0),
    INTERNAL(1),
    EXTERNAL(2);

    private int value;

    StorageType(int value)
    {
      this.value = value;
    }

    /**
     * Linear scan over the constants; an int that matches none, e.g. 3, returns null.
     */
    public static StorageType fromValue(int value)
    {
      for (StorageType type : StorageType.values()) {
        if (value == type.getValue()) return type;
      }
      return null;
    }

    public int getValue()
    {
      return value;
    }
  }

  /**
   * this is the constructor of application settings.
   */
  private AppSettings()
  {
    context = MyApplication.getAppContext();
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Synchronized so concurrent first calls build only one instance; that instance holds the
   * application context taken in the constructor, never a caller's context.
   */
  public synchronized static AppSettings getInstance()
  {
    if (instance == null) instance = new AppSettings();
    return instance;
  }

  /**
   * this is private method to store key/value to shared preferences.
   *
   * @param key   key of data to be stored.
   * @param value the corresponding value. it can be of type {@link String}, {@link Integer}, {@link Boolean}, or {@link Long}, and otherwise, {@link IllegalArgumentException} will be thrown.
   */
  private void putValue(String key, Object value)
  {
    SharedPreferences.Editor editor = prefs.edit();

    // Picks the editor method from the runtime type; a null value matches no branch, and
    // value.getClass() then throws NullPointerException rather than IllegalArgumentException.
    if (value instanceof String)
      editor.putString(key, (String) value);
    else if (value instanceof Integer)
      editor.putInt(key, ((Integer) value));
    else if (value instanceof Boolean)
      editor.putBoolean(key, ((Boolean) value));
    else if (value instanceof Long)
      editor.putLong(key, ((Long) value));
    else
      throw new IllegalArgumentException("Unsupported type: " + value.getClass().getSimpleName());

    // commit writes synchronously on the calling thread, so every setter returns only after the
    // value is saved; its boolean result is not checked.
    editor.commit();
  }

  /**
   * preference key for enabling or disabling notifications.
   *
   * @see #isActiveNotify()
   */
  private static final String is_active_notify_key = "is_active_notify";

  public String getPackageName()
  {
    return MyApplication.application.getPackageName();
  }

  /**
   * use to check if application version is below parameter
   *
   * @param lastVersionInstalled version to check if is below or not
   * @return true if current application version is below param <code>lastVersionInstalled</code>
   */
  public boolean isVersionBelow(int lastVersionInstalled)
  {
    try
    {
      PackageInfo pInfo;
      // Compares the installed versionCode with the argument, e.g. installed 40 and argument 41
      // gives true; if the package lookup throws, the trace is printed and false is returned.
      pInfo = MyApplication.application.getPackageManager().getPackageInfo(MyApplication.application.getPackageName(), 0);
      return pInfo.versionCode < lastVersionInstalled;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * @param is_active if <code>true</code> notification will be enable, other wise disabled.
   * @see #isActiveNotify()
   */
  public void setActiveNotify(boolean is_active)
  {
    putValue(is_active_notify_key, is_active);
  }

  /**
   * @return true if notifications are enabled, otherwise false.
   * @see #setActiveNotify(boolean)
   */
  public boolean isActiveNotify()
  {
    // Defaults to true, so notifications count as enabled until setActiveNotify(false) is called.
    return prefs.getBoolean(is_active_notify_key, true);
  }

  /**
   * preference key for enabling or disabling the notification sound.
   *
   * @see #isActiveNotifySound()
   */
  private static final String is_active_notify_sound_key = "is_active_notify_sound";
  private static final String KEY_TOKEN = "key_token";
  private static final String LAST_PUSH_OBJECT_ID = "last_push_object_id";


  public String getToken()
  {
    // Returns the literal "token" rather than null when no token has been stored.
    return prefs.getString(KEY_TOKEN, "token");
  }

  public void setToken(String token)
  {
    putValue(KEY_TOKEN, token);
  }

  public String getLastPushObjectId()
  {
    // Likewise falls back to a fixed non-null string when nothing has been saved.
    return prefs.getString(LAST_PUSH_OBJECT_ID, "last_push_object_id");
  }

  public void setLastPushObjectId(String LastPushObjectId)
  {
    putValue(LAST_PUSH_OBJECT_ID, LastPushObjectId);
  }

  /**
   * @param is_active if <code>true</code> notification sound will be enable, other wise disabled.
   * @see #isActiveNotifySound()
   */
  public void setActiveNotifySound(boolean is_active)
  {
    putValue(is_active_notify_sound_key, is_active);
  }

  /**
   * @return true if the notification sound is enabled, otherwise false.
   * @see #setActiveNotifySound(boolean)
   */
  public boolean isActiveNotifySound()
  {
    return prefs.getBoolean(is_active_notify_sound_key, true);
  }

  /**
   * preference key for the logged-out state of the application.
   *
   * @see #isLogOutApp()
   */
  private static final String is_log_out_app_key = "is_log_out_app";

  /**
   * @param is_log_out if <code>true</code> application is marked as logged out.
   * @see #isLogOutApp()
   */
  public void setLogOutApp(boolean is_log_out)
  {
    putValue(is_log_out_app_key, is_log_out);
  }

  /**
   * @return true if the application is marked as logged out, otherwise false.
   * @see #setLogOutApp(boolean)
   */
  public boolean isLogOutApp()
  {
    // Defaults to true, so a fresh install counts as logged out until setLogOutApp(false) is
    // called.
    return prefs.getBoolean(is_log_out_app_key, true);
  }

  private static final String KEY_FIRST_TIME_SEND_POST_PUBLIC = "first_time_send_post_public";

  /**
   * @return true if the stored counter for the public send post page is negative.
   */
  public boolean isFirstTimeSendPostPublic() {
    // The counter reads 0 when absent and the increment below only adds one, e.g. 0 becomes 1, so
    // through these methods alone this stays false.
    return prefs.getInt(KEY_FIRST_TIME_SEND_POST_PUBLIC, 0) < 0;
  }

  public void incrementFirstTimeSendPostPublic() {
    // Reads the current count, 0 if absent, and stores it plus one as an Integer.
    putValue(KEY_FIRST_TIME_SEND_POST_PUBLIC, prefs.getInt(KEY_FIRST_TIME_SEND_POST_PUBLIC, 0) +1);
  }

  private static final String KEY_FIRST_TIME_SEND_POST_HAMBAHSHAYE_MAN   = "first_time_send_post_hambahshaye_man";

  /**
   * @return true if the stored counter for this send post page is negative.
   */
  public boolean isFirstTimeSendPostHambahshayeMan() {
    return prefs.getInt(KEY_FIRST_TIME_SEND_POST_HAMBAHSHAYE_MAN, 0) < 0;
  }

  public void incrementFirstTimeSendPostHambahshayeMan() {
    // Same counting scheme as the public variant, under its own key.
    putValue(KEY_FIRST_TIME_SEND_POST_HAMBAHSHAYE_MAN, prefs.getInt(KEY_FIRST_TIME_SEND_POST_HAMBAHSHAYE_MAN, 0) + 1);
  }


  private static final String KEY_FIRST_TIME_SEND_POST_HALGHE = "first_time_send_post_halghe";

  /**
   * @return true if the stored counter for this send post page is negative.
   */
  public boolean isFirstTimeSendPostHalghe() {
    return prefs.getInt(KEY_FIRST_TIME_SEND_POST_HALGHE, 0) < 0;
  }

  public void incrementFirstTimeSendPostHalghe() {
    putValue(KEY_FIRST_TIME_SEND_POST_HALGHE, prefs.getInt(KEY_FIRST_TIME_SEND_POST_HALGHE, 0) + 1);
  }


  private static final String NEED_SHOW_HELP_DIALOG = "is_need_show_help_6";

  public void setNeedShowHelp(boolean is_active)
  {
    putValue(NEED_SHOW_HELP_DIALOG, is_active);
  }

  public boolean isNeedShowHelp()
  {
    // Defaults to false, so the help dialog is only wanted after setNeedShowHelp(true).
    return prefs.getBoolean(NEED_SHOW_HELP_DIALOG, false);
  }

  private static final String DATA_STORAGE = "data_storage";

  public StorageType getDataStorage()
  {
    // An unset key reads as UNDEFINED; a stored int with no matching constant becomes null through
    // fromValue.
    return StorageType.fromValue(prefs.getInt(DATA_STORAGE, StorageType.UNDEFINED.getValue()));
  }

  public void setDataStorage(StorageType storageType)
  {
    // Only the first choice is written: once INTERNAL or EXTERNAL is stored, later calls change
    // nothing, e.g. EXTERNAL after INTERNAL keeps INTERNAL.
    if (getDataStorage() == StorageType.UNDEFINED) {
      putValue(DATA_STORAGE, storageType.getValue());
    }
  }

  private static final String NEED_SHOW_CHANGE_LOG_DIALOG = "need_show_change_log_dialog_2.9.1";

  public boolean shouldShowChangeLog()
  {
    int currentVersion = getVersionCode();
    int versionWhenMarked = prefs.getInt(NEED_SHOW_CHANGE_LOG_DIALOG, 0);
    // Stored value is 0 on first run, so any positive versionCode gives true; after
    // markChangeLogShown at 42 it stays false until versionCode 43.
    return currentVersion > versionWhenMarked;
  }

  public void markChangeLogShown()
  {
    // Stores the current versionCode, the value shouldShowChangeLog compares against.
    putValue(NEED_SHOW_CHANGE_LOG_DIALOG, getVersionCode());
  }

  private int getVersionCode()
  {
    try
    {
      return MyApplication.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // Returning 0 on lookup failure makes shouldShowChangeLog false and makes markChangeLogShown
    // store 0.
    return 0;
  }

  public File getAppDirectory()
  {
    // Prefers a folder named by R.string.app_name_en at the external storage root.
    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name_en));
    if (!dir.exists()) {
      if (!dir.mkdirs()) {
        // Fallback used only when that folder is missing and cannot be created; it needs a storage
        // type to be set, since getFilesDirectory returns null for UNDEFINED, and the fallback
        // folder itself is not created here.
        dir = new File(getFilesDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_name_en));
      }
    }
    return dir;
  }

  public File getFilesDirectory()
  {
    File dir = null;
    // UNDEFINED leaves dir null until setDataStorage has run; a null type, from an unknown stored
    // int, throws NullPointerException in this switch.
    switch (getDataStorage())
    {
      case UNDEFINED:
        break;
      case INTERNAL:
        dir = context.getFilesDir();
        break;
      case EXTERNAL:
        dir = context.getExternalFilesDir(null);
        break;
    }
    // The result of mkdirs is not checked; the directory is returned either way.
    if (dir != null && !dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }

  public File getCacheDirectory()
  {
    File dir = null;
    // Same mapping as getFilesDirectory, but to the internal or external cache directories.
    switch (getDataStorage())
    {
      case UNDEFINED:
        break;
      case INTERNAL:
        dir = context.getCacheDir();
        break;
      case EXTERNAL:
        dir = context.getExternalCacheDir();
        break;
    }
    if (dir != null && !dir.exists()) {
      dir.mkdirs();
    }
    return dir;
  }

  public File getTempDirectory()
  {
    // Needs getCacheDirectory() to be non-null, i.e. a storage type of INTERNAL or EXTERNAL; the
    // temp subfolder is created on demand.
    File dir = new File(getCacheDirectory().getAbsolutePath() + File.separator + "temp");
    if (!dir.exists()) dir.mkdirs();
    return dir;
  }

  private static final String LAST_INSTALLED_VERSION = "last_installed_version";

  public int getLastInstalledVersion()
  {
    return prefs.getInt(LAST_INSTALLED_VERSION, 0);
  }

  public void checkVersionUpdate()
  {
    try
    {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // Any difference counts, upgrade or downgrade: e.g. stored 0 on first install with
      // versionCode 35 records 35, sets the first-run flag and removes the ignored update so
      // getLastIgnoredUpdate stops returning it.
      if (pInfo.versionCode != getLastInstalledVersion()) {
        putValue(LAST_INSTALLED_VERSION, pInfo.versionCode);
        putValue(FIRST_RUN_AFTER_UPGRADE, true);
        prefs.edit().remove(UPDATE_LAST_IGNORED_VERSION).apply();
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  private static final String LAST_CONNECTED_TO_NET_TIME = "last_connected_to_net_time";

  public Date getLastConnectedToNetTime()
  {
    String dateStr = prefs.getString(LAST_CONNECTED_TO_NET_TIME, null);
    // When nothing is stored the epoch, Date(0), is returned, so any real time compares as later.
    return dateStr == null ? new Date(0) : ServiceApi.getGson().fromJson(dateStr, Date.class);
  }

  public void setLastConnectedToNetTime(Date dateTime)
  {
    putValue(LAST_CONNECTED_TO_NET_TIME, ServiceApi.getGson().toJson(dateTime));
  }

  private static final String LAST_CONNECTION_TEST_RECEIVE_TIME = "last_connection_test_receive_time";

  public Date getLastConnectionTestReceiveTime()
  {
    String dateStr = prefs.getString(LAST_CONNECTION_TEST_RECEIVE_TIME, null);
    // Same JSON encoding and epoch default as the last-connected time.
    return dateStr == null ? new Date(0) : ServiceApi.getGson().fromJson(dateStr, Date.class);
  }

  public void setLastConnectionTestReceiveTime(Date dateTime)
  {
    putValue(LAST_CONNECTION_TEST_RECEIVE_TIME, ServiceApi.getGson().toJson(dateTime));
  }

  private static final String UPDATE_LAST_IGNORED_VERSION = "update_last_ignored_version";

  public AppUpdateInfo getLastIgnoredUpdate()
  {
    AppUpdateInfo update = null;
    try
    {
      // Any exception while parsing is caught and printed, and null is returned.
      update = ServiceApi.getGson().fromJson(prefs.getString(UPDATE_LAST_IGNORED_VERSION, ""), AppUpdateInfo.class);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return update;
  }

  public void setLastIgnoredUpdate(AppUpdateInfo update)
  {
    putValue(UPDATE_LAST_IGNORED_VERSION, ServiceApi.getGson().toJson(update));
  }

  /**
   * Set to true by checkVersionUpdate whenever the installed version code changes.
   */
  private static final String FIRST_RUN_AFTER_UPGRADE = "version_first_run";

  private static final String MULTI_COLUMN_GRID = "multi_column_grid";

  public boolean isMultiColumnGrid()
  {
    // Defaults to true, so the grid starts in multi-column mode.
    return prefs.getBoolean(MULTI_COLUMN_GRID, true);
  }

  public void setMultiColumnGrid(boolean value)
  {
    putValue(MULTI_COLUMN_GRID, value);
  }

  private static final String USERNAME = "username";

  public String getUsername()
  {
    // Returns null when no username has been stored.
    return prefs.getString(USERNAME, null);
  }

  public void setUsername(String username)
  {
    Log.e("LOG", "setUsername: "+username );
    putValue(USERNAME, username);
  }

  private static final String PASSWORD = "password";

  public String getPassword()
  {
    return prefs.getString(PASSWORD, null);
  }

  public void setPassword(String password)
  {
    putValue(PASSWORD, password);
  }

  private static final String PERSON_INFO = "person_info";

  public UserProfile getPersonInfo()
  {
    if (personInfo == null) {
      // Parsed at most until it succeeds: a parse failure is printed and leaves the cache null, so
      // the next call tries again.
      String personInfoJson = prefs.getString(PERSON_INFO, null);
      if (personInfoJson != null) {
        try {
          personInfo = ServiceApi.getGson().fromJson(personInfoJson, UserProfile.class);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return personInfo;
  }

  public void setPersonInfo(UserProfile person)
  {
    putValue(PERSON_INFO, ServiceApi.getGson().toJson(person));
    // The cache is cleared rather than set to person, so the next getPersonInfo returns an object
    // parsed from the stored JSON.
    personInfo = null;
  }

  public void clearPersonInfo()
  {
    // Uses apply, unlike putValue's commit; the cache is cleared at once so getPersonInfo stops
    // returning the old profile.
    prefs.edit().remove(PERSON_INFO).apply();
    personInfo = null;
  }






}
