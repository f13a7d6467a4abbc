package ir.talnorel.sn.service.push_service;

import com.parse.ParseInstallation;

/**
 * Binds this device's Parse installation to the signed-in user, so the push server can address
 * the user's devices. The user id is kept in the installation's "id" field, which SplashActivity
 * checks on every start. The installation is saved in the background, so the app goes on when
 * the Parse server does not answer; SplashActivity saves the id again on a later start.
 */
public class PushRegistrar {

    private static final String USER_ID_KEY = "id";

    public static void saveUserId(long userId) {
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put(USER_ID_KEY, userId);
            installation.saveInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on log out and when the stored credentials stop working, so pushes for the user no
     * longer reach this device.
     */
    public static void clearUserId() {
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.remove(USER_ID_KEY);
            installation.saveInBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
