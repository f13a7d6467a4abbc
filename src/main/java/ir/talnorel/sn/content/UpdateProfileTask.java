/*
 * Saves edited profile fields in the background, then refreshes the locally stored profile and
 * announces the change over EventBus. showResult toasts the server message, or a default success
 * text when the save succeeded without one.
 */
package ir.talnorel.sn.content;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.EntityResponse;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.Map;

public class UpdateProfileTask extends ProgressTask<Void, Void, Boolean> {
    private String errorMessage;
    /**
     * Field names mapped to their new values, handed unchanged to saveProfile.
     */
    private Map<String, String> profileFields;

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return updateProfile();
    }

    public UpdateProfileTask(Map<String, String> profileFields) {
        this.profileFields = profileFields;
    }

    protected Boolean updateProfile() {
        try {
            BaseResponse<EntityResponse> result = ServiceApi.getInstance().saveProfile(profileFields);
            // Set before the success check, so a server message replaces the default success text
            // in showResult.
            errorMessage = result.getMessage();
            if (result.isSuccess()) {
                // Refresh the locally stored profile after a successful save
                try {
                    // Fetches the profile for the person currently kept in AppSettings; only a
                    // successful, non-null result overwrites it.
                    BaseResponse<UserProfile> profileResult = ServiceApi.getInstance().getUserProfile(
                            AppSettings.getInstance().getPersonInfo(), false);
                    if (profileResult.isSuccess() && profileResult.getResult() != null) {
                        AppSettings.getInstance().setPersonInfo(profileResult.getResult());
                    }
                } catch (Exception refreshError) {
                    // A failed refresh is only logged. The save already succeeded, so the task
                    // still returns true and the old profile is kept.
                    refreshError.printStackTrace();
                }
                return true;
            }
        } catch (Exception e) {
            // An exception thrown by the save lands here, so the task reports false.
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        }

        return false;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // The event carries whatever AppSettings holds now, which is the refreshed profile
            // when the refresh worked.
            EventBus.getDefault().post(new ContentRecords.ServiceItemRef(
                    AppSettings.getInstance().getPersonInfo(), ChangeAction.EDIT));
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = MyApplication.getAppContext().getString(
                        R.string.message_profile_update_successful);
            }
        }
        // A failed save with an empty message shows no toast.
        if (!StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage)
                    .show();
        }
    }
}
