/*
 * Renders a group's header: avatar, name, owner, member and post counts, description,
 * certification mark, pending-request badge and up to two membership buttons. setData fills the
 * views and calls showAction, which chooses the buttons from the group's MembershipAction and
 * stores it in actionType, the field performAction later submits. Taps on the interactive children
 * go through one listener that switches on view id, and the primary button carries its action as a
 * tag keyed by its own id. While attached, the view listens on the default EventBus and redraws
 * the buttons when a group edit is posted. The toolbar stays hidden until showToolbar is called.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

import ir.talnorel.sn.app.GroupPostsActivity;
import ir.talnorel.sn.app.DialogHelper;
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
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.TextViewEx;

public class GroupDescriptionView extends FrameLayout implements Bindable<Group3> {

    private Group3 group;
    private TextView titleView;
    private TextView detailView;
    private TextView ownerView;
    private TextViewEx postCountView;
    private TextViewEx membersCountView;
    private TextViewEx membershipRequestView;
    private ButtonEx actionButton;
    private ButtonEx action2Button;
    private ImageView membersIcon;
    private ImageView certifyIcon;
    private ImageView reshareIcon;
    private ImageView avatarView;
    private ExpandableTextView attachmentView;
    private LinearLayout toolbar;

    /**
     * Set by showAction from the bound group. Null means no action, in which case performAction
     * opens the group's posts instead.
     */
    private MembershipAction actionType;

    public GroupDescriptionView(Context context) {
        this(context, null);
    }

    public GroupDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.group_description, this);
        toolbar=(LinearLayout)findViewById(R.id.ln_toolbar);
        avatarView = (ImageView) findViewById(R.id.avatar);
        membersIcon = (ImageView) findViewById(R.id.action_members);
        titleView = (TextView) findViewById(R.id.title);
        detailView = (TextView) findViewById(R.id.detail);
        ownerView = (TextView) findViewById(R.id.owner);
        postCountView=(TextViewEx)findViewById(R.id.post_count);
        membersCountView=(TextViewEx)findViewById(R.id.members_count);
        membershipRequestView=(TextViewEx)findViewById(R.id.txt_membership_request);
        // The request badge and both counters are drawn in the typeface returned by
        // UiUtils.getDefaultTypeface.
        membershipRequestView.setTypeface(UiUtils.getDefaultTypeface());
        postCountView.setTypeface(UiUtils.getDefaultTypeface());
        membersCountView.setTypeface(UiUtils.getDefaultTypeface());
        certifyIcon=(ImageView)findViewById(R.id.img_certify);
        // LinkMovementMethod is what routes taps on the detail text to the ClickableSpan set in
        // setData. Without it the member count would not respond.
        detailView.setMovementMethod(LinkMovementMethod.getInstance());
        detailView.setLinksClickable(true);
        attachmentView = (ExpandableTextView) findViewById(R.id.attachment_description);
        actionButton = (ButtonEx) findViewById(R.id.action);
        action2Button = (ButtonEx) findViewById(R.id.action2);
        actionButton.setOnClickListener(clickListener);
        action2Button.setOnClickListener(clickListener);
        membersIcon.setOnClickListener(clickListener);
        certifyIcon.setOnClickListener(clickListener);
        membershipRequestView.setOnClickListener(clickListener);
        reshareIcon=(ImageView)findViewById(R.id.action_reshare);
        reshareIcon.setOnClickListener(clickListener);
        // The toolbar starts hidden, and only showToolbar makes it visible.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistering in onDetachedFromWindow, so the listener
        // only gets events while the view is attached to a window.
        de.greenrobot.event.EventBus.getDefault().register(eventListener);
    }

    @Override
    public void setData(Group3 group) {
        this.group = group;

        this.titleView.setText(this.group.getName());
        // With 12 members and 30 posts the detail text reads 12, the member string, a slash and 30
        // with the post string. The span is set before the append, so only the member part is
        // clickable.
        SpannableStringBuilder members=new SpannableStringBuilder(this.group.getMembersCount()+" "+getContext().getResources().getString(R.string.member));
        members.setSpan(new MembersSpan(),0,members.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        members.append(" / "+this.group.getPostCount()+" "+getContext().getResources().getString(R.string.post));
        detailView.setText(members);
        attachmentView.setText(this.group.getDescription());
        // Universal Image Loader loads the medium-size avatar URL asynchronously into avatarView
        // with the group avatar options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.group.getAvatarUrl(ImageSize.Medium), avatarView, DisplayOptions.groupAvatarOptions);
        try {
            showAction(this.group);

        } catch (Exception ex) {
            ex.printStackTrace();
            hideAction();
        }
        SpannableStringBuilder ownerAction=new SpannableStringBuilder(getContext().getString(R.string.owner)+": ");
        // start marks where the owner's name begins, after the owner label and colon, so only the
        // name gets the link color.
        int start=ownerAction.length();
        ownerAction.append(this.group.getOwner().getName2());
        ownerAction.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.link_text_color_light)),start,ownerAction.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ownerView.setText(ownerAction);
        // The owner line opens the owner's profile through the shared click listener.
        ownerView.setOnClickListener(clickListener);
        membersCountView.setText(this.group.getMembersCount()+" ");
        postCountView.setText(this.group.getPostCount()+" ");
        // Any non-null certification value shows the icon, even an empty one. The same value is
        // the text of the toast shown when the icon is tapped.
        if(this.group.getCertified()!=null){
            certifyIcon.setVisibility(View.VISIBLE);
        }else{
            certifyIcon.setVisibility(View.GONE);
        }

        // The badge appears only for a positive pending request count, such as 3. Zero or less
        // hides it.
        if(this.group.getMembershipRequest()>0){
            membershipRequestView.setText(""+this.group.getMembershipRequest());
            membershipRequestView.setVisibility(View.VISIBLE);
        }else{
            membershipRequestView.setVisibility(View.GONE);
        }


    }
    private class MembersSpan extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the member count takes the link
            // color without the underline ClickableSpan draws by default.
            ds.setColor(ds.linkColor);
        }

        @Override
        public void onClick(View widget) {
            // Reads the outer group field at tap time, so it opens the members of whichever group
            // is bound then.
            Navigator.showGroupMembers(getContext(),group);
        }
    }

    /**
     * Requires that the avatar drawable is a BitmapDrawable. Otherwise the cast or the null access
     * throws.
     */
    public Bitmap getAvatarGroup(){
        BitmapDrawable bd = (BitmapDrawable) avatarView.getDrawable();
        Bitmap b = bd.getBitmap();
        return b;
    }
    private void showAction(Group3 group) {
        try {
            // Any exception while choosing the buttons is printed and swallowed here, and setData
            // goes on to fill the rest of the view.
            actionType = group.getGroupAction();
            if (actionType != null) {
                if (actionType == MembershipAction.KillInvitation) {
                    // A pending invitation offers both rejecting and accepting it.
                    action2Button.setVisibility(View.VISIBLE);
                    action2Button.setText(getContext().getResources().getString(R.string.accept_invention));
                    action2Button.setTag(R.id.action2,MembershipAction.AcceptInvitation);
                    // Passing AcceptInvitation takes the colored branch of
                    // setSecondaryButtonColor, giving the accept button white text on the colored
                    // background.
                    setSecondaryButtonColor(MembershipAction.AcceptInvitation);
                    actionButton.setText(actionType.getDisplayName(group));
                    actionButton.setTag(R.id.action, actionType);
                    setActionButtonColor(actionType);
                    actionButton.setVisibility(VISIBLE);

                }
                else if (actionType != MembershipAction.Leave) {
                    actionButton.setText(actionType.getDisplayName(group));
                    actionButton.setTag(R.id.action, actionType);
                    setActionButtonColor(actionType);
                    actionButton.setVisibility(VISIBLE);
                    action2Button.setVisibility(View.GONE);
                } else {
                    // Leave, like a null action, hides both buttons.
                    hideAction();
                }
            } else {
                hideAction();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void hideAction() {
        // Clearing the text and the tag as well as hiding the button keeps no earlier action
        // attached to it.
        actionButton.setText("");
        actionButton.setTag(R.id.action, null);
        actionButton.setVisibility(GONE);
        action2Button.setVisibility(View.GONE);

    }

    private void setActionButtonColor(MembershipAction actionType) {
        // Leave and null get the light style, and any other action gets the colored one with white
        // text.
        if (actionType != null && actionType != MembershipAction.Leave) {
            actionButton.setBackgroundResource(R.drawable.glass_button_selector_color);
            actionButton.setTextColor(Color.WHITE);
        } else {
            actionButton.setBackgroundResource(R.drawable.glass_button_selector_light);
            actionButton.setTextColor(getResources().getColor(R.color.button_text_selector_light));
        }
    }
    private void setSecondaryButtonColor(MembershipAction actionType) {
        // Mirrors setActionButtonColor, but here KillInvitation and null get the light style.
        if (actionType!=null&&actionType!=MembershipAction.KillInvitation) {
            action2Button.setBackgroundResource(R.drawable.glass_button_selector_color);
            action2Button.setTextColor(Color.WHITE);
        } else {
            action2Button.setBackgroundResource(R.drawable.glass_button_selector_light);
            action2Button.setTextColor(getResources().getColor(R.color.button_text_selector_light));
        }

    }

    private void performAction() {
        if (actionType != null) {
            // The task gets the bound group, the chosen action and 0, and is started with the
            // context and the action's progress message for that group.
            new EditActionTask(group, actionType, 0).execute(getContext(),actionType.getProgressMessage(group));
        } else {
            // With no action, the shared Gson serializes the group into the group extra and the
            // posts screen is opened for it.
            Intent intent = new Intent(getContext(), GroupPostsActivity.class);
            String json=  ServiceApi.getGson().toJson(group);
            intent = intent.putExtra("group", json);
            getContext().startActivity(intent);
        }
    }

    private void showConfirmDialog(View sender) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button runs the action, and every button closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    performAction();
                }
                dialog.dismiss();
            }
        };

        MessageDialog dialog = DialogHelper.showDialog(getContext(), R.string.message_group_action_comment, listener);
        // The positive button is set again with the OK label and the dialog button color, reusing
        // the same listener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok), listener,
                getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        dialog.show();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action: {
                    // The action comes from the tag that showAction set, while performAction
                    // submits the actionType field. showAction sets both to the same value.
                    MembershipAction action = (MembershipAction) v.getTag(R.id.action);
                    // Leaving or cancelling a membership needs confirmation.
                    if (action == MembershipAction.Leave || action == MembershipAction.KillInvitation||action == MembershipAction.KillRequest) {
                        showConfirmDialog(v);
                    } else {
                        performAction();
                    }
                    break;
                }
                case R.id.action2:{
                    // The secondary button always submits AcceptInvitation without a confirmation
                    // dialog.
                    new EditActionTask(group, MembershipAction.AcceptInvitation, 0).execute(getContext(),MembershipAction.AcceptInvitation.getProgressMessage(group));
                    break;
                }
                case R.id.action_members: {
                    Navigator.showGroupMembers(getContext(),group);
                    break;
                }

                case R.id.owner:{
                    Navigator.openProfile(getContext(),group.getOwner());
                    break;
                }
                case R.id.action_reshare:{
                    Navigator.openCreatePostForGroup(getContext(),group);
                    break;
                }
                case R.id.img_certify:{
                    // The toast uses MyApplication.currentActivity as its context and the
                    // certification value as its text.
                    UiUtils.makeLongToast(MyApplication.currentActivity, group.getCertified()).show();
                    break;
                }

                case R.id.txt_membership_request:{
                    Navigator.openGroupMembership(getContext(),group);
                    break;
                }
            }
        }
    };

    public void showToolbar(){
        // Posting defers the change to the view's message queue, so showToolbar can be called from
        // any thread.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setVisibility(View.VISIBLE);
            }
        });
    }

    // Refreshes the action buttons when the group is edited.
    private Object eventListener = new Object() {
        public void onEvent(ContentRecords.VersionedRef event) {
            switch (event.getAction()) {
                case EDIT:
                    // Only EDIT events are handled, and they re-run showAction on the currently
                    // bound group. Other actions are ignored.
                    showAction(group);
                    break;
            }
        }
    };
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super mirrors the registration in onAttachedToWindow, so no event
        // reaches a detached view.
        de.greenrobot.event.EventBus.getDefault().unregister(eventListener);
        super.onDetachedFromWindow();
    }
}
