/*
 * Gives the account framework the binder of a new AccountAuthenticator, created on each bind
 * request.
 */
package ir.talnorel.sn.service.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new AccountAuthenticator(this).getIBinder();
    }
}
