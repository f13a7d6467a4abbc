/*
 * Renders one group in a search result list: name, avatar, member and post counts, and up to two
 * membership buttons. setData binds a group and derives the buttons from its current membership
 * action. The click listener reads the action stored in the primary button's tag and either asks
 * for confirmation or runs an edit task. The view also listens on the default EventBus, so EDIT
 * events re-run the button update for the bound group; it registers in the constructor and on
 * attach, and unregisters on detach.
 */
package ir.talnorel.sn.view;

import android.app.Dialog;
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

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.ImageLoader;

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

public class GroupItemSearchView extends FrameLayout implements Bindable<Group3> {
	private TextView titleView;
	private TextView detailView;
	private TextView descView;
	private ImageView avatar;
	private CheckableButtonEx actionButton;
	private Group3 group;
	private TextViewEx postCountView;
	private TextViewEx membersCountView;
	private TextViewEx membershipRequestView;
	private MembershipAction groupAction;
	private ImageView certifyIcon;
	private ImageView membersIcon;
	private CheckableButtonEx secondActionButton;
	private ImageView reshareIcon;

	/**
	 * One listener serves every clickable child and dispatches on the clicked view's id; every
	 * branch acts on the group bound by the most recent setData.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
					case R.id.img_certify:
						UiUtils.makeLongToast(MyApplication.currentActivity, group.getCertified()).show();
						break;
					
					case R.id.txt_membership_request:
						Navigator.openGroupMembership(getContext(), group);
						break;
					case R.id.action_reshare:
						Navigator.openCreatePostForGroup(getContext(), group);
						break;
					case R.id.action_members:
						Navigator.showGroupMembers(getContext(),group);
						break;
					
					case R.id.action:
						// The tag holds the action written by updateActionButtons; Leave,
						// KillInvitation and KillRequest go through a confirmation dialog first,
						// and any other value, including null, runs performGroupAction at once.
						MembershipAction action = (MembershipAction) v.getTag(R.id.action);
						if (action == MembershipAction.Leave
								|| action == MembershipAction.KillInvitation
								|| action == MembershipAction.KillRequest) {
							showActionConfirmation(v);
						} else {
							performGroupAction();
						}
						break;
					// The second button is made visible only in the KillInvitation case, and it
					// always accepts the invitation whatever its tag holds.
					case R.id.action2:
						EditActionTask task = new EditActionTask(group, MembershipAction.AcceptInvitation, 0);
						task.execute(getContext(), MembershipAction.AcceptInvitation.getProgressMessage(group));
						break;
			}
		}
	};

	/**
	 * EventBus finds onEvent by its name; the event is not matched against the bound group, so
	 * every EDIT event re-derives the buttons from this view's own group.
	 */
	private Object busListener = new Object() {
		public void onEvent(final ContentRecords.VersionedRef event) {
			switch (event.getAction()) {
				case EDIT: {
					updateActionButtons(group); 
				}
				break;

			}
		}
	};
	public GroupItemSearchView(Context context) {
		this(context, null);
	}

	public GroupItemSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupItemSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.group_item_search, this);
		avatar = (ImageView) findViewById(R.id.avatar);
		certifyIcon = (ImageView) findViewById(R.id.img_certify);
		membersIcon = (ImageView) findViewById(R.id.action_members);
		titleView = (TextView) findViewById(R.id.title);
		detailView = (TextView) findViewById(R.id.detail);
		descView = (TextView) findViewById(R.id.desc);
		membershipRequestView = (TextViewEx) findViewById(R.id.txt_membership_request);
		postCountView = (TextViewEx) findViewById(R.id.post_count);
		membersCountView = (TextViewEx) findViewById(R.id.members_count);
		membershipRequestView.setTypeface(UiUtils.getDefaultTypeface());
		postCountView.setTypeface(UiUtils.getDefaultTypeface());
		membersCountView.setTypeface(UiUtils.getDefaultTypeface());
		// LinkMovementMethod is what delivers taps to the clickable MembersSpan inside the detail
		// text.
		detailView.setMovementMethod(LinkMovementMethod.getInstance());
		detailView.setLinksClickable(true);
		actionButton = (CheckableButtonEx) findViewById(R.id.action);
		secondActionButton = (CheckableButtonEx) findViewById(R.id.action2);
		actionButton.setClickToggles(false);
		actionButton.setOnClickListener(clickListener);
		secondActionButton.setOnClickListener(clickListener);
		certifyIcon.setOnClickListener(clickListener);
		membersIcon.setOnClickListener(clickListener);
		membershipRequestView.setOnClickListener(clickListener);
		reshareIcon = (ImageView)findViewById(R.id.action_reshare); 
		reshareIcon.setOnClickListener(clickListener);
		
		// Registering here covers the time before the first attach; onAttachedToWindow checks
		// isRegistered, so it skips a second registration.
		EventBus.getDefault().register(busListener);
	}

	@Override
	public void setData(Group3 data) {
		group = null;
		group = data;
		titleView.setText(group.getName());

		// With 12 members and 5 posts this builds "12 member / 5 post", using the member and post
		// strings from resources; the span is set before the append and is exclusive at both ends,
		// so only the member part is tappable and link-colored.
		SpannableStringBuilder ssb = new SpannableStringBuilder(group.getMembersCount() + " "
						+ getContext().getResources().getString(R.string.member));
		ssb.setSpan(new MembersSpan(), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(" / " + group.getPostCount() + " " + getContext().getResources().getString(R.string.post));
		detailView.setText(ssb);

		// The members count view shows the same combined text as the detail line.
		membersCountView.setText(ssb);
		postCountView.setText(group.getPostCount()+" ");
		
		ImageLoader.getInstance().displayImage(group.getAvatarUrl(ImageSize.Medium), avatar,
				DisplayOptions.groupAvatarOptions);
		// If deriving the buttons throws, both buttons are hidden so that no button from an
		// earlier binding stays visible.
		try {
			updateActionButtons(group);
		} catch (Exception ex) {
			ex.printStackTrace();
			clearActionButtons();
		}
	}

	/**
	 * Maps the group's membership action to buttons: KillInvitation shows both (the action plus an
	 * accept button), Leave and null hide both, and any other action shows only the primary
	 * button. The action is kept in groupAction and in the primary button's tag for the click
	 * handlers; an exception is printed and leaves the buttons as they were at that point.
	 */
	private void updateActionButtons(Group3 data) {
		try {
			groupAction = data.getGroupAction();
			if (groupAction != null) {
				if (groupAction == MembershipAction.KillInvitation) {
					actionButton.setVisibility(VISIBLE);
					actionButton.setText(groupAction.getDisplayName(data));
					actionButton.setTag(R.id.action, groupAction);
					setActionButtonColor(groupAction);

					secondActionButton.setVisibility(VISIBLE);
					secondActionButton.setText(getContext().getResources().getString(R.string.accept_invention));
					secondActionButton.setTag(R.id.action2, MembershipAction.AcceptInvitation);
					setSecondaryButtonColor(MembershipAction.AcceptInvitation);
				} else if (groupAction == MembershipAction.Leave) {
					clearActionButtons();
				} else {
					actionButton.setText(groupAction.getDisplayName(data));
					actionButton.setTag(R.id.action, groupAction);
					setActionButtonColor(groupAction);
					actionButton.setVisibility(VISIBLE);
					secondActionButton.setVisibility(GONE);
				}
			} else {
				clearActionButtons();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The tag is reset to null too, so a hidden button cannot hand a stale action to the click
	 * handler.
	 */
	private void clearActionButtons() {
		actionButton.setText("");
		actionButton.setTag(R.id.action, null);
		actionButton.setVisibility(GONE);

		secondActionButton.setVisibility(GONE);
	}

	private void setActionButtonColor(MembershipAction groupAction) {
		// No action, Leave or KillInvitation gets the light style. Every other action gets the
		// colored style with white text.
		if (groupAction == null || groupAction == MembershipAction.Leave
				|| groupAction == MembershipAction.KillInvitation) {
			actionButton.setBackgroundResource(R.drawable.glass_button_selector_light);
			actionButton.setTextColor(getResources().getColor(R.color.button_text_selector_light));

		} else {
			actionButton.setBackgroundResource(R.drawable.glass_button_selector_color);
			actionButton.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Same rule as the primary button, minus the Leave case; it is only called with
	 * AcceptInvitation, which gets the colored style.
	 */
	private void setSecondaryButtonColor(MembershipAction groupAction) {
		if (groupAction == null || groupAction == MembershipAction.KillInvitation) {
			secondActionButton.setBackgroundResource(R.drawable.glass_button_selector_light);
			secondActionButton.setTextColor(getResources().getColor(R.color.button_text_selector_light));

		} else {
			secondActionButton.setBackgroundResource(R.drawable.glass_button_selector_color);
			secondActionButton.setTextColor(Color.WHITE);
		}
	}

	/**
	 * With an action, this runs EditActionTask for the bound group and shows the action's progress
	 * message; with none, it opens the group's posts screen and passes the group serialized to
	 * JSON under the "group" extra.
	 */
	private void performGroupAction() {
		if (groupAction != null) {
			EditActionTask task = new EditActionTask(group, groupAction, 0);
			task.execute(getContext(), groupAction.getProgressMessage(group));
		} else {
			Intent actviity = new Intent(getContext(), GroupPostsActivity.class);
			actviity.putExtra("group", ServiceApi.getInstance().toJson(group));
			getContext().startActivity(actviity);
		}
	}

	private void showActionConfirmation(View targetButton) {
		DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// BUTTON1 is the legacy alias of BUTTON_POSITIVE, so only the OK button set below
				// triggers the action; any other button just dismisses the dialog.
				if (which == DialogInterface.BUTTON1) {
					performGroupAction();
				}
				dialog.dismiss();
			}
		};
		MessageDialog showDialog = DialogHelper.showDialog(getContext(), R.string.message_group_action_comment,
				confirmListener);
		showDialog.setButton(Dialog.BUTTON_POSITIVE, getContext().getString(R.string.ok), confirmListener,
				getContext().getResources().getColor(R.color.alert_dialog_btn_color));
		showDialog.show();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(busListener)) {
			EventBus.getDefault().register(busListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops bus events from reaching this view while it is off the
		// window; onAttachedToWindow registers it again.
		EventBus.getDefault().unregister(busListener);
		super.onDetachedFromWindow();
	}

	/**
	 * Draws the member part in the paint's link color and opens the group's member list on tap, as
	 * the members icon does.
	 */
	private class MembersSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
		}

		@Override
		public void onClick(View widget) {
			Navigator.showGroupMembers(getContext(), group);
		}
	}
}
