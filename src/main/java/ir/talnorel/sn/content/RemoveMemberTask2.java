/*
 * Removes one member from one group and reports the outcome. runAction calls the service and
 * builds either the success text, filled with the member's and group's names, or the failure
 * message; handleResult runs the parent's post-execute step, broadcasts a REMOVE event carrying
 * the group and member only on success, and toasts whichever message was set.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.social.service.ServiceApi;

public class RemoveMemberTask2 extends ProgressTask {

	private Person member;
	private Group3 group;
	private String message;

	@Override
	protected Object doInBackground(Object[] params) {
		return runAction((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public RemoveMemberTask2(Group3 group, Person member) {
		this.group = group;
		this.member = member;
	}

	protected Boolean runAction(Void... params) {
		try {
			BaseResponse res = ServiceApi.getInstance().removeGroupMember(group, member);
			if (res.isSuccess2()) {
				// Fills the resource's format with the member name first and the group name
				// second, each wrapped as « name » with a space on either side.
				message = String.format(MyApplication.getAppContext().getResources().getString(R.string.remove_member_from_group_dialog_toast),
						" «" + member.getName2() + "» ",
						" «" + group.getName() + "» ");
				return true;
			} else
				message = res.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			message = ErrorKind.fromException(e).getMessage();
		}
		return false;
	}

	protected void handleResult(Boolean success) {
		super.onPostExecute(success);
		if (success)
			de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.TripleRefB(group, member, ChangeAction.REMOVE));
		if (!org.apache.commons.lang3.StringUtils.isEmpty(message))
			UiUtils.makeLongToast(MyApplication.getAppContext(), message).show();
	}

}
