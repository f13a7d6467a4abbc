/*
 * Lists the group-membership operations, each tied to a wire value returned by toString and to a
 * view id that fromId maps back to the action. For a given group, getDisplayName picks the label
 * and getProgressMessage the in-progress text. doAction and doActionAsync send the change to
 * ServiceApi with the group id and a target id. After success, onActionDoneSuccessfully updates
 * the group's next permitted action and the user's role locally, or posts a removal event, and
 * returns the confirmation text.
 */
package ir.talnorel.sn.service.model;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.shamim.R;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public enum MembershipAction {
    @com.google.gson.annotations.SerializedName("join") Join("join", R.id.action_join),
    @com.google.gson.annotations.SerializedName("leave") Leave("leave", R.id.action_leave),
    @com.google.gson.annotations.SerializedName("killinvitation") KillInvitation("killinvitation", R.id.action_killinvitation),
    /**
     * Has no SerializedName, so Gson maps the JSON value join to Join; toString still yields join
     * for both constants.
     */
    AcceptInvitation("join", R.id.action_accept_invitation),
    @com.google.gson.annotations.SerializedName("acceptrequest") AcceptRequest("acceptrequest", R.id.action_accept_request),
    @com.google.gson.annotations.SerializedName("killrequest") KillRequest("killrequest", R.id.action_kill_request);
    private final String value;
    /**
     * Resource id of the action's view, which fromId matches against.
     */
    private int id;
    /**
     * Enum constants are single shared instances, so the value doAction writes here is shared by
     * every caller of that constant.
     */
    private int userId;

    MembershipAction(final String value, final int id) {
        this.value = value;
        this.id = id;
    }

    @Override
    public String toString() {
        return value;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan over all constants; returns null when no constant has the id.
     */
    public static MembershipAction fromId(int id) {
        for (MembershipAction action : values()) {
            if (action.getId() == id)
                return action;
        }
        return null;
    }

    public String getDisplayName(Group3 group) {
        switch (this) {
            case Join:
                // Join is labeled by the group's permission: Public joins directly and Private
                // asks to join; any other permission gives an empty label.
                switch (group.getUserPermission()) {
                    case Public:
                        return MyApplication.getAppContext().getString(R.string.join_group);
                    case Private:
                        return MyApplication.getAppContext().getString(R.string.ask_to_join);
                }
                return "";
            case Leave:
                // Leave is labeled by the user's role: a member-level role leaves, None or
                // PendingRequest withdraws a request, and any other role cancels an invitation.
                switch (group.getUserInGroupStatus()) {
                    case Admin:
                    case Supervisor:
                    case Owner:
                    case Member:
                        return MyApplication.getAppContext().getString(R.string.leave_group);
                    case None:
                    case PendingRequest:
                        return MyApplication.getAppContext().getString(R.string.kill_request);
                    default:
                        return MyApplication.getAppContext().getString(R.string.kill_invention);
                }
            case KillInvitation:
                return MyApplication.getAppContext().getString(R.string.kill_invention);
            case AcceptInvitation:
                return MyApplication.getAppContext().getString(R.string.accept_invention);
            case AcceptRequest:
                return MyApplication.getAppContext().getString(R.string.accept_request);
            case KillRequest:
                return MyApplication.getAppContext().getString(R.string.leave_group);

        }
        return "";
    }

    /**
     * Blocking network call; stores itemId in userId, then sends the group id, itemId and this
     * action.
     */
    public BaseResponse<PostPermissions> doAction(Group3 group, int itemId) throws AuthenticatorException, OperationCanceledException, IOException, InterruptedException, ExecutionException {
        userId = itemId;
        return ServiceApi.getInstance().changeMembership(group.getId(), itemId, this);
    }

    public void doActionAsync(Group3 group, int itemId, FutureCallback<BaseResponse<PostPermissions>> handler) {
        ServiceApi.getInstance().changeMembershipAsync(group.getId(), itemId, this, handler);
    }

    public String getProgressMessage(Group3 group) {
        switch (this) {
            case Join:
                switch (group.getUserPermission()) {
                    case Public:
                        return MyApplication.getAppContext().getString(R.string.joining_group);
                    case Private:
                        return MyApplication.getAppContext().getString(R.string.asking_to_join_group);
                }
                // Join on a group with any other permission falls through to the final return and
                // yields null, not the empty string that getDisplayName returns.
                break;
            case Leave:
                switch (group.getUserInGroupStatus()) {
                    case Admin:
                    case Supervisor:
                    case Owner:
                    case Member:
                        return MyApplication.getAppContext().getString(R.string.leaving_group);
                    case None:
                    case PendingRequest:
                        return MyApplication.getAppContext().getString(R.string.killing_request);
                    default:
                        return MyApplication.getAppContext().getString(R.string.killing_invention);
                }
            case KillInvitation:
                return MyApplication.getAppContext().getString(R.string.killing_invention);
            case AcceptInvitation:
                return MyApplication.getAppContext().getString(R.string.accepting_invention);
            case AcceptRequest:
                return MyApplication.getAppContext().getString(R.string.accepting_requesting);
            case KillRequest:
                return MyApplication.getAppContext().getString(R.string.killing_requesting);

        }
        return null;
    }

    public String onActionDoneSuccessfully(Group3 group, int itemId) {
        // Updates the group to match the completed step. Join on a Public group sets role Member
        // with Leave next. On a Private group it sets PendingRequest with Leave next, which
        // getDisplayName then labels as withdrawing the request.
        switch (this) {
            case Join:
                switch (group.getUserPermission()) {
                    case Public:
                        group.setPermittedAction(Leave);
                        group.setUserInGroupStatus(GroupRole.Member);
                        return MyApplication.getAppContext().getString(R.string.joined_to_group);
                    case Private:
                        group.setPermittedAction(Leave);
                        group.setUserInGroupStatus(GroupRole.PendingRequest);
                        return MyApplication.getAppContext().getString(R.string.asked_to_join_group);
                }
                break;
            case Leave:
                // Every Leave result resets the role to None with Join next; only the returned
                // message depends on the previous role.
                switch (group.getUserInGroupStatus()) {
                    case Admin:
                    case Supervisor:
                    case Owner:
                    case Member:
                        group.setPermittedAction(Join);
                        group.setUserInGroupStatus(GroupRole.None);
                        return MyApplication.getAppContext().getString(R.string.leaved_group);
                    case None:
                    case PendingRequest:
                        group.setPermittedAction(Join);
                        group.setUserInGroupStatus(GroupRole.None);
                        return MyApplication.getAppContext().getString(R.string.killed_request);
                    default:
                        group.setPermittedAction(Join);
                        group.setUserInGroupStatus(GroupRole.None);
                        return MyApplication.getAppContext().getString(R.string.killed_invention);
                }
            case KillInvitation:
                group.setPermittedAction(Join);
                group.setUserInGroupStatus(GroupRole.None);
                return MyApplication.getAppContext().getString(R.string.killed_invention);
            case AcceptInvitation:
                group.setPermittedAction(Leave);
                group.setUserInGroupStatus(GroupRole.Member);
                return MyApplication.getAppContext().getString(R.string.accepted_invention);
            case AcceptRequest:
                // Request actions change no group state; a REMOVE event carrying itemId is posted
                // on the default EventBus so subscribers can drop the item with that id.
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.IntRef(itemId, ChangeAction.REMOVE));
                return MyApplication.getAppContext().getString(R.string.accepted_request);
            case KillRequest:
                de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.IntRef(itemId, ChangeAction.REMOVE));
                return MyApplication.getAppContext().getString(R.string.killed_requested);
        }
        // Reached only for Join on a group whose permission is neither Public nor Private.
        return null;
    }


}
