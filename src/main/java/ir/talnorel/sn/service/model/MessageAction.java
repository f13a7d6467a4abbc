/*
 * Actions a user can take on an inbox message, each tied to a wire key and a menu item id. A menu
 * click is turned back into an action with fromId. The request then goes through ServiceApi's
 * message-action calls, blocking or async. On success, onActionDoneSuccessfully updates the local
 * Message and posts a FlaggedContentRef on the default EventBus so that subscribers can refresh.
 * Labels, progress texts and result texts all come from app string resources through
 * MyApplication's context.
 */
package ir.talnorel.sn.service.model;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import com.google.gson.annotations.SerializedName;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords.FlaggedContentRef;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.shamim.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public enum MessageAction {
    @SerializedName(value="reply") Reply("reply", R.id.action_reply),
    @SerializedName(value="markread") MarkRead("markread",R.id.action_mark_read),
    @SerializedName(value="markunread") MarkUnread("markunread", R.id.action_mark_unread),
    @SerializedName(value="delete") Delete("delete", R.id.action_delete);

    private final String value;
    private int id;

    MessageAction(String value, int id) {
        this.value = value;
        this.id = id;
    }

    /**
     * Scans the four constants and compares menu item ids. Any id not tied to an action returns
     * null, so callers must check for null before using the result.
     */
    public static MessageAction fromId(int id) {
        for(MessageAction messageAction: MessageAction.values()) {
            if (messageAction.getId() == id) {
                return messageAction;
            }
        }
        return null;
    }

    public String toString(){
        return value;
    }

    public int getId() {
        return id;
    }

    /**
     * Each of the four constants maps to its own string resource for the label.
     */
    public String getDisplayName(Message message) {
        String result = null;
        switch(this) {
            case Reply:
                result = MyApplication.getAppContext().getString(R.string.reply_message);
                break;
            case MarkRead:
                result = MyApplication.getAppContext().getString(R.string.mark_read);
                break;
            case MarkUnread:
                result = MyApplication.getAppContext().getString(R.string.mark_unread);
                break;
            case Delete:
                result = MyApplication.getAppContext().getString(R.string.delete_message);
                break;
        }
        return result;
    }

    /**
     * Blocks the caller until ServiceApi returns. It passes this action, the message and the
     * broadcastEvent flag on unchanged, and propagates the account, IO, interrupt and future
     * exceptions that the call declares.
     */
    public BaseResponse<NotificationList> doAction(Message message, boolean broadcastEvent)throws AuthenticatorException,
                    OperationCanceledException, IOException, InterruptedException, ExecutionException {
        return ServiceApi.getInstance().performMessageAction(message, this, broadcastEvent);
    }


    /**
     * Non-blocking variant: ServiceApi hands the response or the failure to ajaxCallback instead
     * of returning it.
     */
    public void doActionAsync(Message message, boolean broadcastEvent, com.koushikdutta.async.future.FutureCallback<BaseResponse<NotificationList>> ajaxCallback) {
        ServiceApi.getInstance().performMessageActionAsync(message, this, broadcastEvent, ajaxCallback);
    }

    /**
     * Reply has no case here, so it returns null; callers that show a progress text must handle
     * that.
     */
    public String getProgressMessage() {
        String result = null;
        switch(this) {
            case MarkRead:
                result = MyApplication.getAppContext().getString(R.string.marking_read);
                break;
            case MarkUnread:
                result = MyApplication.getAppContext().getString(R.string.marking_unread);
                break;
            case Delete:
                result = MyApplication.getAppContext().getString(R.string.deleting_message);
                break;
        }
        return result;
    }

    /**
     * Keeps server sync on by passing skipServerSync as false.
     */
    public String onActionDoneSuccessfully(Message message, BaseResponse<NotificationList> result, boolean broadcastEvent) {
        return onActionDoneSuccessfully(message, result, broadcastEvent, false);
    }

    /**
     * Applies a confirmed result locally and returns the text to show. MarkRead and MarkUnread set
     * the read flag, take the unread count from the response's NotificationList and post an EDIT
     * event, so result and its getResult must be non-null for them. Delete posts REMOVE and leaves
     * the message object unchanged. Reply matches no case, posts nothing and returns null.
     */
    public String onActionDoneSuccessfully(Message message, BaseResponse<NotificationList> result, boolean broadcastEvent, boolean skipServerSync) {
        String resultMessage = null;
        switch(this) {
            case MarkRead:
                message.setRead(true);
                message.setUnreadCount(result.getResult().getUnreadCount());
                // The broadcast and skipServerSync flags travel inside the event, so subscribers
                // decide from them whether to rebroadcast or sync.
                EventBus.getDefault().post(new FlaggedContentRef(message, ChangeAction.EDIT, broadcastEvent, skipServerSync));
                resultMessage = MyApplication.getAppContext().getString(R.string.marked_read);
                break;
            case MarkUnread:
                message.setRead(false);
                message.setUnreadCount(result.getResult().getUnreadCount());
                EventBus.getDefault().post(new FlaggedContentRef(message, ChangeAction.EDIT, broadcastEvent, skipServerSync));
                resultMessage = MyApplication.getAppContext().getString(R.string.marked_unread);
                break;
            case Delete:
                EventBus.getDefault().post(new FlaggedContentRef(message, ChangeAction.REMOVE, broadcastEvent, skipServerSync));
                resultMessage = MyApplication.getAppContext().getString(R.string.deleted_message);
                break;
        }
        return resultMessage;
    }
}
