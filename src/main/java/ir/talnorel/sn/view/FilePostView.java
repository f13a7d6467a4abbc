/*
 * Shows the attachments of a PostAttachments2 post as a vertical, padded stack of views built by
 * ViewFactory: images first, then files, each at full width. setData removes earlier children, so
 * the same view can be rebound to another post.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.FileAttachment;
import ir.talnorel.sn.service.model.ImageAttachment;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAttachments2;
import ir.talnorel.sn.shamim.R;

import java.util.List;

public class FilePostView extends LinearLayout {

    private PostAttachments2 attachments;

    public FilePostView(Context context) {
        this(context, null);
    }

    public FilePostView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Orientation and padding are set in code: vertical, with medium item padding on all four
        // sides.
        setOrientation(VERTICAL);
        final int itemPadding = getResources().getDimensionPixelSize(
                R.dimen.item_padding_medium);
        setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
    }

    /**
     * Throws IllegalArgumentException for any other post type. A null image list or file list is
     * skipped, so a post with neither leaves the view empty.
     */
    public void setData(Post post) {
        if (!(post instanceof PostAttachments2))
            throw new java.lang.IllegalArgumentException(
                    "this post is not a File post");
        this.attachments = (PostAttachments2) post;

        removeAllViews();

        final List<ImageAttachment> images = attachments.getImageAttachments();
        if (images != null) {
            for (ImageAttachment a : images) {
                final ImageSize smallSize = ImageSize.Small;

                // Images are built from the Master-size URL together with dimensions, extension,
                // name, MIME type and byte size.
                final View v = ViewFactory
                        .getInstance()
                        .createView(getContext(), a.getTitle(), a.getId(),
                                a.getUrl(ImageSize.Master), a.getWidth(),
                                a.getHeight(), a.getExtension(), a.getName(),
                                a.getMimeType(), a.getSizeInBytes());
                addView(v,
                        new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
            }
        }

        final List<FileAttachment> files = attachments.getFileAttachments();
        if (files != null) {
            for (FileAttachment a : files) {

                // Files use the longer overload, which also receives the post and the file name a
                // second time.
                final View v = ViewFactory.getInstance().createView(
                        getContext(), a.getTitle(), a.getId(), a.getUrl(),
                        a.getSize(), a.getDownloadCount(), a.getIcon(),
                        a.getType(), a.getName(), a.getMimeType(),
                        a.getSizeInBytes(), post, a.getName());
                addView(v, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
