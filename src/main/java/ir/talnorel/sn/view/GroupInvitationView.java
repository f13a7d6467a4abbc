/*
 * Shows one group in a list for inviting a given person, with the group's name, avatar, an
 * optional status line and an action icon. bind stores the group and the person. The icon and the
 * click handler both read the group's user-in-group state in the same order: member, invited,
 * requested, then able to invite. Only the last case makes a tap start SendInvitationTask, which
 * calls the service in doInBackground and, on success, marks the bound group as invited so the row
 * switches to the invited icon and message.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.content.ErrorKind;
import ir.talnorel.sn.content.ProgressTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

public class GroupInvitationView extends FrameLayout {

    private TextView titleView;
    private TextView statusView;
    private ImageView avatarView;
    private ImageView actionIcon;
    private RelativeLayout actionLayout;

    private Group3 group;
    private Person member;

    public GroupInvitationView(Context context) {
        this(context, null);
    }

    public GroupInvitationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupInvitationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.group_invitition_item, this);
        titleView = (TextView) findViewById(R.id.title);
        statusView = (TextView) findViewById(R.id.txtUserInGroupStatusTitle);
        avatarView = (ImageView) findViewById(R.id.avatar);
        actionIcon=(ImageView)findViewById(R.id.action);
        actionLayout=(RelativeLayout)findViewById(R.id.ln_action);
        // The icon and its surrounding layout get the same listener, so a tap on either runs one
        // handler.
        actionIcon.setOnClickListener(clickListener);
        actionLayout.setOnClickListener(clickListener);
    }

    public void bind(Group3 group, Person member) {
        this.group=group;
        this.member=member;
        titleView.setText(group.getName());
        // A null or empty status title hides the status line instead of leaving a blank row.
        if(group.getUserInGroupStatusTitle()!=null&&!group.getUserInGroupStatusTitle().equals("")){
            statusView.setText(group.getUserInGroupStatusTitle());
            statusView.setVisibility(VISIBLE);
        }else{
            statusView.setVisibility(GONE);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.group.getAvatarUrl(ImageSize.Small), avatarView, DisplayOptions.groupAvatarOptions);

        // The icon follows the membership state in priority order. When none of the checks holds,
        // the icon keeps whatever image it already had.
        if(group.getUserInGroup().isMember()){
            actionIcon.setImageResource(R.drawable.ic_action_profile_light);
        }else if(group.getUserInGroup().isInvited()||group.getUserInGroup().isRequested()){
            // Invited and requested share the message icon, though a tap shows a different toast
            // for each.
            actionIcon.setImageResource(R.drawable.ic_action_message_light);
        }else if(group.getUserInGroup().canSendInvitation()){
            actionIcon.setImageResource(R.drawable.ic_action_send_rtl_light);
        }
    }


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ln_action:
                case R.id.action:{
                    // The checks follow the order used in bind, so a person who is both a member
                    // and invited gets the member toast.
                    if(group.getUserInGroup().isMember()){
                        UiUtils.makeLongToast(getContext(),getResources().getString(R.string.user_joined_your_group_msg)).show();
                    }else if(group.getUserInGroup().isInvited()){
                        UiUtils.makeLongToast(getContext(),getResources().getString(R.string.user_invited_your_group_msg)).show();
                    }else if(group.getUserInGroup().isRequested()){
                        UiUtils.makeLongToast(getContext(),getResources().getString(R.string.user_requested_to_join_your_group_msg)).show();
                    }else if(group.getUserInGroup().canSendInvitation()){
                        // Only a person who may be invited triggers the request. The task receives
                        // the bound person and group, and the send string is its second execute
                        // argument.
                        new SendInvitationTask(member,group).execute(getContext(),getContext().getResources().getString(R.string.send_groups_invitation));
                    }
                    break;
                }
            }
        }
    };

    public class SendInvitationTask extends ProgressTask<Void,Void,Boolean> {

        /**
         * The task holds its own references to the group and the person taken when it was created,
         * and message collects the text to toast afterwards.
         */
        private Group3 group;
        private Person member;
        private String message;

        public SendInvitationTask(Person member,Group3 group) {
            this.member = member;
            this.group = group;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;
            try {
                BaseResponse<EntityResponse> response = ServiceApi.getInstance().sendGroupInvitation(group, member);
                // On success the message comes from the result entity, and otherwise from the
                // response itself. success stays false unless isSuccess2 returns true.
                if (response.isSuccess2()) {
                    message=response.getResult().getMessage();
                    success = true;
                } else {
                    message=response.getMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception is mapped through ErrorKind.fromException, so the user still gets
                // a message and the result is false.
                ErrorKind error = ErrorKind.fromException(ex);
                message=error.getMessage();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if(success) {
                // Marks the person as invited on the row's bound group, so a later tap shows the
                // invited message instead of sending again.
                GroupInvitationView.this.group.getUserInGroup().setInvited(true);
                actionIcon.setImageResource(R.drawable.ic_action_message_light);

            }
            // The toast uses the application context and is skipped when message is null or empty,
            // since StringUtils.isEmpty checks both.
            if(!org.apache.commons.lang3.StringUtils.isEmpty(message)){
                UiUtils.makeLongToast(MyApplication.getAppContext(),message).show();
            }
        }
    }
}
