/*
 * Shows one pending membership request: the requesting user's name and avatar with accept and
 * delete buttons. After bind(group, request), accept and delete each start an EditActionTask on
 * the group, AcceptRequest or KillRequest, aimed at the requesting user's id and showing that
 * action's progress message; tapping the avatar opens the user's profile. setData always throws,
 * so bind is the only way to fill the row, and it must run before any click because the handlers
 * read the bound fields.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.talnorel.sn.content.EditActionTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.MembershipAction;
import ir.talnorel.sn.service.model.User;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.ButtonEx;

public class GroupRequestView extends FrameLayout implements
		Bindable<GroupMemberView> {

	private CircleImageView avatar;
	private TextView userName;
	private ButtonEx acceptButton;
	private ButtonEx deleteButton;

	private Group3 group;
	/**
	 * User who asked to join; their id is the target of both the accept and the delete action.
	 */
	private User request;

	public GroupRequestView(Context context) {
		this(context, null);
	}

	public GroupRequestView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupRequestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.group_membership_request, this);

		avatar = (CircleImageView) findViewById(R.id.avatar);
		userName = (TextView) findViewById(R.id.user_name);

		acceptButton = (ButtonEx) findViewById(R.id.action_accept);
		deleteButton = (ButtonEx) findViewById(R.id.action_delete);

		acceptButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		avatar.setOnClickListener(clickListener);
	}

	@Override
	public void setData(GroupMemberView data) {
		throw new UnsupportedOperationException(
				"use setData(Group group, Person data) instead!");
	}

	public void bind(Group3 group, User request) {
		this.group = group;
		this.request = request;

		userName.setText(this.request.getName());

		// Gender value 1 selects the men avatar options; any other value, or a null gender, uses
		// the general people options.
		if (this.request.getGender() != null && this.request.getGender().getValue() == 1)
			ImageLoader.getInstance().displayImage(this.request.getAvatarUrl(), avatar,
					DisplayOptions.menAvatarOptions);
		else
			ImageLoader.getInstance().displayImage(this.request.getAvatarUrl(), avatar,
					DisplayOptions.peopleAvatarOptions);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.avatar:
					// The user id is cast to long for Navigator.openProfileById.
					Navigator.openProfileById(getContext(), (long) request.getId());
					break;

				case R.id.action_delete:
					// Rejects this request: unlike the group row's own actions, the id passed is
					// the requester's rather than 0.
					new EditActionTask(
							group,
							MembershipAction.KillRequest,
							request.getId()).execute(
							getContext(),
							MembershipAction.KillRequest
									.getProgressMessage(group));
					break;

				case R.id.action_accept:
					// Accepts the request for the same requester id.
					new EditActionTask(
							group,
							MembershipAction.AcceptRequest,
							request.getId()).execute(
							getContext(),
							MembershipAction.AcceptRequest
									.getProgressMessage(group));
					break;
			}
		}
	};
}
