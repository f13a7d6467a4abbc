/*
 * Uploads a new profile picture. The bitmap is cropped to a square avatar size, written to a
 * temporary JPEG and sent through changeAvatar, and the file is then deleted. On success the image
 * cache is cleared, an EDIT event for the current profile is posted and a toast is shown.
 */
package ir.talnorel.sn.content;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import de.greenrobot.event.EventBus;
import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadAvatarTask extends ProgressTask<Void, Void, Boolean> {
    private String errorMessage;
    /**
     * Replaced by its scaled copy inside createAvatarFile, so after a run it no longer holds the
     * caller's original bitmap.
     */
    private Bitmap avatar;

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return uploadAvatar();
    }

    public UploadAvatarTask(Bitmap avatar) {
        this.avatar = avatar;
    }

    protected Boolean uploadAvatar() {
        File jfile = null;
        try {
            jfile = createAvatarFile();
            // jfile is null when createAvatarFile caught an IOException; errorMessage is then
            // already set.
            if (jfile == null) {
                return false;
            }
            BaseResponse result = ServiceApi.getInstance().changeAvatar( jfile, null);
            // Taken before the success check, so a server message wins over the default success
            // text.
            errorMessage = result.getMessage();
            if (result.isSuccess()) {
                // Runs only after a successful upload; a failed upload leaves the image cache as
                // it was.
                MyApplication.clearImageCache();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
        } finally {
            if (jfile != null) {
                // Runs on every return path once createAvatarFile has returned a file, success
                // included, so the file only has to exist for the changeAvatar call.
                jfile.delete();
            }
        }
        return false;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // Runs only on success, tagged EDIT, with the profile taken from AppSettings.
            EventBus.getDefault().post(new ContentRecords.ServiceItemRef(
                    AppSettings.getInstance().getPersonInfo(), ChangeAction.EDIT));
            if (StringUtils.isEmpty(errorMessage)) {
                errorMessage = MyApplication.getAppContext().getString(
                        R.string.message_avatar_upload_successful);
            }
        }
        if (!StringUtils.isEmpty(errorMessage)) {
            UiUtils.makeLongToast(MyApplication.getAppContext(), errorMessage)
                    .show();
        }
    }

    // Scales the avatar down and writes it as a temporary JPEG file
    private File createAvatarFile() {
        File file = null;
        try {
            int avatarSize = MyApplication.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.avatar_size_xxlarge);
            // ThumbnailUtils.extractThumbnail scales and centre-crops to avatarSize by avatarSize
            // pixels, so a non-square photo loses its edges rather than being stretched.
            avatar = ThumbnailUtils.extractThumbnail(
                    avatar, avatarSize, avatarSize);
            // Every call creates a new, uniquely named file in the temp directory. The caller
            // deletes it after the upload.
            file = File.createTempFile("avatar", ".jpg", AppSettings.getInstance()
                    .getTempDirectory());
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and the stream is closed before the file is
            // returned for upload.
            avatar.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file;

        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = ErrorKind.fromException(e).getMessage();
            // A partly written file is removed here, since the caller only deletes a file it got
            // back.
            if (file != null) {
                file.delete();
            }
        }
        return null;
    }
}
