/*
 * Builds attachment views: each createView overload creates an ImageAttachmentView, a
 * FileAttachmentView2 or a MediaAttachmentView for the given context. It forwards its arguments to
 * that view's bind and returns it as a plain View. Which one is built depends only on which
 * parameter list the caller matches.
 */
package ir.talnorel.sn.view;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.webkit.MimeTypeMap;

import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.Post;

public class ViewFactory {
    /**
     * Created eagerly when the class loads, so the constructor's call to
     * MyApplication.getAppContext() must succeed before ViewFactory is first used. The public
     * constructor still lets callers make further instances.
     */
    private static final ViewFactory instance = new ViewFactory();
    private MimeTypeMap mimeTypeMap;
    private ContentResolver contentResolver;

    public ViewFactory() {
        mimeTypeMap = MimeTypeMap.getSingleton();
        contentResolver = MyApplication.getAppContext().getContentResolver();
    }

    public static ViewFactory getInstance() {
        return instance;
    }

    public View createView(Context context, String name, int type, String url,
                           int fileSize, int downloadState, String fullFilePath, String appDir,
                           String thumbnailUrl, long id) {
        ImageAttachmentView view = new ImageAttachmentView(context);

        // bind takes url before type, the reverse of this method's parameter order, so the
        // arguments are reordered here.
        view.bind(name, url, type, fileSize, downloadState, fullFilePath, appDir,
                thumbnailUrl, id);

        return view;
    }

    public View createView(Context context, String title, int type, String subTitle,
                           String url, int fileSize, String description, String fullFilePath,
                           String appDir, String fileName, long attachmentId,
                           Post post, String thumbnailUrl) {
        FileAttachmentView2 view = new FileAttachmentView2(context);
        // The arguments are forwarded in the same order they arrive, except that type moves ahead
        // of url.
        view.bind(title, subTitle, type, url, fileSize, description,
                fullFilePath, appDir, fileName, attachmentId, post, thumbnailUrl);

        return view;
    }

    public View createView(Context context, int type, String name, String url,
                           String fullFilePath, String appDir, int fileSize, String  thumbnailUrl,
                           int autoEnumarationFlag, int orientation, long attachmentId,
                           Post post, String cookie, boolean isPlaying) {
        MediaAttachmentView view = new MediaAttachmentView(context);

        // The context is passed both to the constructor and to bind, with the flags and the cookie
        // passed through unchanged.
        view.bind(context, name, type, url, fullFilePath, appDir, fileSize,
                thumbnailUrl, autoEnumarationFlag, orientation, attachmentId,
                post, cookie, isPlaying);

        return view;
    }
}
