package ir.talnorel.sn.service.push_service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.parse.ParsePushBroadcastReceiver;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.AppUpdateManager;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.service.authenticator.AuthenticatorConstants;
import ir.talnorel.sn.service.sync_adapter.SyncHelper;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.social.service.ServiceApi;

import java.util.Calendar;
import java.util.List;

/**
 * Receives the pushes the Parse SDK delivers: the broadcast com.parse.push.intent.RECEIVE with the
 * push's JSON data in the extra com.parse.Data, for example
 * {"type": "post_view", "title": "...", "alert": "...", "uri": "post_view://1234"}.
 * "type" is a PushType value; "uri" is a deep link whose scheme is a DeepLinkType schema.
 * <p>
 * A push with an alert text is kept in PushRepository and shown, while notifications are on, in
 * one notification per push type. Opening that notification opens the deep link of the latest
 * push (DeepLinkType); opening or dismissing it forgets the pushes of the type. Besides, a
 * connection test push is recorded for StaleSyncTask, a changed-data push starts a sync, an
 * update push starts an update check, and a post_view push tells the open home screen that
 * there are new posts.
 */
public class ParseNotificationHandler extends ParsePushBroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        PushRepository.Push push = readPush(intent);
        if (push == null)
            return;
        PushType type = push.getType();
        switch (type) {
            case ConnectionTest:
                AppSettings.getInstance().setLastConnectionTestReceiveTime(Calendar.getInstance().getTime());
                return;
            case AvatarChanged:
                MyApplication.clearImageCache();
                requestSync(context);
                break;
            case ProfileChanged:
            case GroupsChanged:
            case CirclesChanged:
            case FriendsChanged:
            case PostReceptionsChanged:
                requestSync(context);
                break;
            case Update:
                AppUpdateManager.getInstance().checkForUpdates(context, false);
                break;
        }
        if (!TextUtils.isEmpty(push.getAlert()) && AppSettings.getInstance().isActiveNotify()) {
            PushRepository.getInstance().add(push);
            showNotification(context, type);
        }
        // Posted after the notification, so the home screen can take the notification away.
        if (type == PushType.PostView)
            EventBus.getDefault().post(new ContentRecords.EventHolder(ContentRecords.EventHolder.EventType.NEW_POST));
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        PushRepository.Push push = readPush(intent);
        if (push == null)
            return;
        PushRepository.getInstance().deleteByType(push.getType());
        Uri deepLink = push.getUri() == null ? null : Uri.parse(push.getUri());
        DeepLinkType link = deepLink == null || deepLink.getScheme() == null ? null : DeepLinkType.fromSchema(deepLink.getScheme());
        Intent target = DeepLinkType.getIntent(context, link, deepLink);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        PushRepository.Push push = readPush(intent);
        if (push != null)
            PushRepository.getInstance().deleteByType(push.getType());
    }

    /**
     * Shows again the notifications of all kept pushes (the "ShowActivePushes" alarm).
     */
    public static void showNotifications() {
        if (!AppSettings.getInstance().isActiveNotify())
            return;
        Context context = MyApplication.getAppContext();
        for (PushType type : PushType.values())
            showNotification(context, type);
    }

    /**
     * Takes away the new-posts notification, once the home screen has shown the new posts.
     */
    public static void cancelPostNotification() {
        NotificationManager notificationManager =
                (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PushType.PostView.toString(), NOTIFICATION_ID);
    }

    private static PushRepository.Push readPush(Intent intent) {
        String data = intent.getStringExtra(KEY_PUSH_DATA);
        if (data == null)
            return null;
        try {
            return ServiceApi.getGson().fromJson(data, PushRepository.Push.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void requestSync(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(AuthenticatorConstants.accountType);
        if (accounts.length > 0)
            SyncHelper.requestSync(accounts[0], true);
    }

    private static void showNotification(Context context, PushType type) {
        List<PushRepository.Push> pushes = PushRepository.getInstance().getByType(type);
        if (pushes.isEmpty())
            return;
        PushRepository.Push latest = pushes.get(pushes.size() - 1);
        String data = ServiceApi.getGson().toJson(latest);
        // Both actions come back to this receiver with the latest push's data.
        Intent openIntent = new Intent(context, ParseNotificationHandler.class)
                .setAction(ACTION_PUSH_OPEN)
                .putExtra(KEY_PUSH_DATA, data);
        Intent deleteIntent = new Intent(context, ParseNotificationHandler.class)
                .setAction(ACTION_PUSH_DELETE)
                .putExtra(KEY_PUSH_DATA, data);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(latest.getTitle()) ? context.getString(R.string.app_name) : latest.getTitle())
                .setContentText(latest.getAlert())
                .setNumber(pushes.size())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, type.ordinal(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, type.ordinal(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (pushes.size() > 1) {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                    .setSummaryText(context.getString(R.string.push_notification_count, pushes.size()));
            for (PushRepository.Push push : pushes)
                style.addLine(push.getAlert());
            builder.setStyle(style);
        }
        if (AppSettings.getInstance().isActiveNotifySound())
            builder.setDefaults(Notification.DEFAULT_SOUND);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(type.toString(), NOTIFICATION_ID, builder.build());
    }
}
