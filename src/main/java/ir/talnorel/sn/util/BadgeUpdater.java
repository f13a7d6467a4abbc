/*
 * Asks the service for page 1 of private inbox messages and sets the launcher icon badge to the
 * count reported in the reply.
 */
package ir.talnorel.sn.util;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.InboxFilter;
import ir.talnorel.sn.service.model.MessageBatch;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUpdater {

    public static void updateBadgeCount(final Context context) {
        try {
            ServiceApi.getInstance().getMessages(InboxFilter.Private, 1, new com.koushikdutta.async.future.FutureCallback<BaseResponse<MessageBatch>>() {
                @Override
                public void onCompleted(Exception e, BaseResponse<MessageBatch> response) {
                    // A failed call, a null reply or an unsuccessful reply leaves the badge as it
                    // was; a count of zero or less clears the badge instead of showing a number.
                    if (response != null && response.isSuccess2() && response.getResult() != null) {
                        int badgeCount = response.getResult().getCount();
                        if (badgeCount > 0) {
                            ShortcutBadger.applyCount(context, badgeCount);
                        } else {
                            ShortcutBadger.removeCount(context);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
