/*
 * Calls ignoreRecommendation for a Person and member id, and shows any resulting message as a long
 * toast. The task counts as succeeded whenever the outer response succeeds, even if the inner
 * result reports failure. Only an inner success posts a REMOVE event for the person on the
 * EventBus.
 */
package ir.talnorel.sn.content;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.util.UiUtils;

public class RemoveMemberTask extends ProgressTask<Void, Void, Boolean> {
	private Person target;
	private String memberId;
	private String errorMessage;
	
	public RemoveMemberTask(Person target, String memberId) {
		this.target = target; 
		this.memberId = memberId;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean succeeded;
		try {
			BaseResponse<EntityResponse> res = ServiceApi.getInstance().ignoreRecommendation(target, memberId);
			if(res.isSuccess2()) {
				if(res.getResult().isSuccess())
					de.greenrobot.event.EventBus.getDefault().post(new ContentRecords.PairRefB(target, ChangeAction.REMOVE));
				// The inner result's message is taken on both inner success and inner failure, so
				// the server's explanation is shown either way.
				errorMessage = res.getResult().getMessage();
				succeeded = true;
			} else {
				succeeded = false;
				errorMessage = res.getMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
			errorMessage = ErrorKind.fromException(e).getMessage();
		}
		return succeeded;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
		
	}
}
