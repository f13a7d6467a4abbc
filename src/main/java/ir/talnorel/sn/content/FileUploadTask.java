/*
 * Uploads a file with title, description, category, tags and mode through saveGroup, and shows a
 * long toast afterwards. On success the response is returned and the toast carries the message
 * inside the result. On failure null is returned and the toast shows the server's message or the
 * exception's ErrorKind text.
 */
package ir.talnorel.sn.content;

import java.io.File;
import java.util.List;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.util.UiUtils;

public class FileUploadTask extends ProgressTask<Void, Void, BaseResponse<GroupCreation>> {
	private String errorMessage;
	private File file;
	private List<String> tags;
	private String title;
	private String description;
	private String category;
	private int mode;

	public FileUploadTask(File file, String title,String desc,String cat,  List<String> tags, int mode) {
		this.file = file;
		this.title =  title;
		this.description =  desc;
		this.category = cat;
		this.tags = tags;
		this.mode = mode;
	}

	@Override
	protected BaseResponse<GroupCreation> doInBackground(Void... params) {
		try {

			BaseResponse<GroupCreation> response = ServiceApi.getInstance().saveGroup(file,title,
					description,category,tags, mode,null);

			if (response.isSuccess2()) {
			
				// Even a successful upload sets errorMessage, so the result's own message is shown
				// as a toast whenever it is not empty.
				errorMessage = response.getResult().getMessage();
				return response;
			}
			errorMessage = response.getMessage();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = ErrorKind.fromException(e).getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(BaseResponse<GroupCreation> result) {
		super.onPostExecute(result);
		if (!org.apache.commons.lang3.StringUtils.isEmpty(errorMessage))
			UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage).show();
	}

}
