/*
 * Renders one group row: name, a clickable member and post summary, counts, avatar, certification
 * icon, description, pending-request badge and up to two membership buttons. setData copies the
 * group's fields into the child views and calls updateActionButtons, which reads the group's
 * MembershipAction into currentAction and stores it as the primary button's tag. One shared click
 * listener dispatches by view id; the primary button either runs that action through
 * EditActionTask or first asks for confirmation. While attached, the view listens on the default
 * EventBus and rebuilds its buttons when an edit event arrives.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.GroupPostsActivity;
import ir.talnorel.sn.app.MessageDialog;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.EditActionTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.MembershipAction;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.CheckableButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

public class GroupItemView extends FrameLayout implements Bindable<Group3> {

    private ImageView avatar;
    private ImageView certifyIcon;
    private ImageView membersIcon;
    private TextView title;
    private TextView detail;
    private TextView description;
    private TextViewEx requestCount;
    private TextViewEx postCount;
    private TextViewEx membersCount;
    // primary button
    private CheckableButtonEx actionButton;

    // secondary button
    private CheckableButtonEx secondaryButton;
    private ImageView reshareIcon;
    /**
     * Group last passed to setData; every click handler and the event listener read this field, so
     * setData must run before the row can be tapped.
     */
    private Group3 group;

    public GroupItemView(Context context) {
        this(context, null);
    }

    public GroupItemView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupItemView(final Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the row layout into this frame; every findViewById below depends on the ids in
        // that layout.
        inflate(context, R.layout.group_item, this);
        avatar = (ImageView) findViewById(R.id.avatar);
        certifyIcon = (ImageView) findViewById(R.id.img_certify);
        membersIcon = (ImageView) findViewById(R.id.action_members);

        title = (TextView) findViewById(R.id.title);
        detail = (TextView) findViewById(R.id.detail);
        description = (TextView) findViewById(R.id.desc);
        requestCount = (TextViewEx) findViewById(R.id.txt_membership_request);
        postCount = (TextViewEx) findViewById(R.id.post_count);
        membersCount = (TextViewEx) findViewById(R.id.members_count);

        requestCount.setTypeface(UiUtils.getDefaultTypeface());
        postCount.setTypeface(UiUtils.getDefaultTypeface());
        membersCount.setTypeface(UiUtils.getDefaultTypeface());

        // Without LinkMovementMethod the MembersSpan set in setData would be drawn but would never
        // receive touches.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        detail.setLinksClickable(true);

        actionButton = (CheckableButtonEx) findViewById(R.id.action);
        secondaryButton = (CheckableButtonEx) findViewById(R.id.action2);

        actionButton.setClickToggles(false);

        // All clickable children share clickListener, which tells them apart by view id.
        actionButton.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);

        certifyIcon.setOnClickListener(clickListener);
        membersIcon.setOnClickListener(clickListener);
        requestCount.setOnClickListener(clickListener);

        reshareIcon = (ImageView) findViewById(R.id.action_reshare);
        reshareIcon.setOnClickListener(clickListener);
    }

    /**
     * Clickable span over the member-count part of the detail text; it opens the member list of
     * the group bound at click time.
     */
    private class MembersSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the default underline of
            // ClickableSpan is not drawn.
            ds.setColor(ds.linkColor);
        }

        @Override
        public void onClick(View view) {
            Navigator.showGroupMembers(getContext(), group);
        }
    }

    /**
     * Action read from the group by updateActionButtons; performAction sends it, and when it is
     * null performAction opens the group's posts instead.
     */
    private MembershipAction currentAction;

    @Override
    public void setData(Group3 group) {
        this.group = null;
        this.group = group;

        title.setText(this.group.getName());
        // The span is fixed before the post part is appended, with exclusive bounds, so it covers
        // only the member part: for 12 members and 40 posts the text is 12, the member string,
        // then / 40 and the post string, and only the text before the slash opens the member list.
        SpannableStringBuilder builder = new SpannableStringBuilder(this.group.getMembersCount()
                + " "
                + getContext().getResources().getString(R.string.member));
        builder.setSpan(new MembersSpan(), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(" / " + this.group.getPostCount() + " " + getContext().getResources().getString(R.string.post));
        detail.setText(builder);
        membersCount.setText(this.group.getMembersCount() + " ");
        postCount.setText(this.group.getPostCount() + " ");

        // Medium-size avatar loaded through the shared image loader with the group avatar options.
        ImageLoader.getInstance().displayImage(
                group.getAvatarUrl(ImageSize.Medium), avatar,
                DisplayOptions.groupAvatarOptions);

        // If building the buttons throws, both buttons are hidden so the row never keeps an action
        // from a previous bind.
        try {
            updateActionButtons(this.group);
        } catch (Exception e) {
            e.printStackTrace();
            resetActionButtons();
        }

        // Any non-null certificate shows the icon; tapping it opens a dialog built from that same
        // certificate.
        if (this.group.getCertified() != null) {
            certifyIcon.setVisibility(VISIBLE);
        } else {
            certifyIcon.setVisibility(GONE);
        }

        // The description must be non-null; a text of zero or one character hides the view.
        CharSequence desc = this.group.getDescription();
        if (desc.length() > 1) {
            description.setText(desc);
            description.setVisibility(VISIBLE);
        } else {
            description.setVisibility(GONE);
        }

        // The badge shows only for a positive pending-request count and opens the membership
        // screen when tapped.
        if (this.group.getMembershipRequest() > 0) {
            requestCount.setText("" + this.group.getMembershipRequest());
            requestCount.setVisibility(VISIBLE);
        } else {
            requestCount.setVisibility(GONE);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action:
                    // The action comes from the tag updateActionButtons put on the button; after
                    // resetActionButtons the tag is null, which takes the performAction branch.
                    MembershipAction action = (MembershipAction) view
                            .getTag(R.id.action);
                    // destructive actions need confirmation first
                    if (action == MembershipAction.Leave
                            || action == MembershipAction.KillInvitation
                            || action == MembershipAction.KillRequest) {
                        confirmAction(view);
                    } else {
                        // Every other action runs at once; performAction uses currentAction, not
                        // this tag.
                        performAction();
                    }
                    break;

                case R.id.action2:
                    // The secondary button is shown only alongside KillInvitation and always
                    // accepts the invitation, passing 0 as the id just as performAction does.
                    new EditActionTask(
                            group,
                            MembershipAction.AcceptInvitation,
                            0).execute(
                            getContext(),
                            MembershipAction.AcceptInvitation.getProgressMessage(group));
                    break;

                case R.id.action_members:
                    Navigator.showGroupMembers(getContext(), group);
                    break;

                case R.id.img_certify:
                    // The certificate dialog is built on MyApplication.currentActivity rather than
                    // on this view's context.
                    UiUtils.createCertificateDialog(MyApplication.currentActivity, group.getCertified()).show();
                    break;

                case R.id.action_reshare:
                    Navigator.openCreatePostForGroup(getContext(), group);
                    break;

                case R.id.txt_membership_request:
                    Navigator.openGroupMembership(getContext(), group);
                    break;
            }
        }
    };

    /**
     * EventBus finds onEvent by name and parameter type, so it must stay public with this
     * signature; every EDIT event, whatever record it refers to, re-reads the bound group's
     * action, and other actions are ignored.
     */
    private Object eventListener = new Object() {
        @SuppressWarnings("unused")
        public void onEvent(final ContentRecords.VersionedRef event) {
            switch (event.getAction()) {
                case EDIT:
                    updateActionButtons(group);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Maps the group's action onto the buttons: KillInvitation shows both, the invitation action
     * on the primary and accept on the secondary; Leave and null hide both; any other action shows
     * only the primary. Exceptions are printed and swallowed, leaving the buttons as they were.
     */
    private void updateActionButtons(Group3 group) {
        try {
            currentAction = group.getGroupAction();

            if (currentAction != null) {

                switch (currentAction) {
                    case KillInvitation:
                        actionButton.setVisibility(VISIBLE);
                        actionButton.setText(currentAction.getDisplayName(group));
                        // The click listener reads this tag to decide whether to confirm before
                        // acting.
                        actionButton.setTag(R.id.action, currentAction);
                        setActionButtonColor(currentAction);
                        secondaryButton.setVisibility(VISIBLE);
                        secondaryButton.setText(getContext().getResources().getString(R.string.accept_invention));
                        secondaryButton.setTag(R.id.action2, MembershipAction.AcceptInvitation);
                        setSecondaryButtonColor(MembershipAction.AcceptInvitation);
                        break;

                    case Leave:
                        resetActionButtons();
                        break;

                    default:
                        actionButton.setText(currentAction.getDisplayName(group));
                        actionButton.setTag(R.id.action, currentAction);
                        setActionButtonColor(currentAction);
                        actionButton.setVisibility(VISIBLE);
                        secondaryButton.setVisibility(GONE);
                        break;
                }
            } else {
                resetActionButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the tag makes a later primary click see a null action, which runs performAction
     * without confirmation.
     */
    private void resetActionButtons() {
        actionButton.setText("");
        actionButton.setTag(R.id.action, null);
        actionButton.setVisibility(GONE);
        secondaryButton.setVisibility(GONE);
    }

    /**
     * Leave or null gets the light style and every other action the colored background with white
     * text; updateActionButtons never passes Leave or null here, so its calls always get the
     * colored style.
     */
    private void setActionButtonColor(MembershipAction action) {
        if (action == null || action == MembershipAction.Leave) {
            actionButton.setBackgroundResource(R.drawable.glass_button_selector_light);
            actionButton.setTextColor(getResources().getColor(R.color.button_text_selector_light));
        } else {
            actionButton.setBackgroundResource(R.drawable.glass_button_selector_color);
            actionButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * KillInvitation or null gets the light style; updateActionButtons passes AcceptInvitation,
     * which gets the colored style with white text.
     */
    private void setSecondaryButtonColor(MembershipAction action) {
        if (action == null || action == MembershipAction.KillInvitation) {
            secondaryButton.setBackgroundResource(R.drawable.glass_button_selector_light);
            secondaryButton.setTextColor(getResources().getColor(R.color.button_text_selector_light));
        } else {
            secondaryButton.setBackgroundResource(R.drawable.glass_button_selector_color);
            secondaryButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * With an action, EditActionTask runs it for the group with id 0 and shows that action's
     * progress message; without one, the group is serialized with the service Gson and handed to
     * GroupPostsActivity under the extra key group.
     */
    private void performAction() {
        if (currentAction != null) {

            new EditActionTask(
                    group,
                    currentAction,
                    0).execute(getContext(),
                    currentAction.getProgressMessage(group));

        } else {
            Intent i = new Intent(getContext(), GroupPostsActivity.class).putExtra(
                    "group", ServiceApi.getGson().toJson(group));
            getContext().startActivity(i);
        }
    }

    private void confirmAction(View view) {
        // One listener serves every button of the dialog: only the positive button performs the
        // action, and any button dismisses.
        android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performAction();
                }

                dialog.dismiss();
            }
        };

        MessageDialog dialog = DialogHelper.showDialog(getContext(),
                R.string.message_group_action_comment, listener);

        // The positive button is set here with the OK label and the alert button color, wired to
        // the same listener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getContext().getString(R.string.ok), listener,
                getContext().getResources().getColor(R.color.alert_dialog_btn_color));

        dialog.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, which passes this same eventListener to EventBus.getDefault().unregister.
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super stops a detached view from reacting to edit events.
        EventBus.getDefault().unregister(eventListener);
        super.onDetachedFromWindow();
    }

}
