/*
 * Lists the uploaded files of a DocumentPage post as a padded vertical stack, one full-width
 * ViewFactory view per file. Earlier children are removed on each setData call.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.DocumentPage;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.UploadedFile;
import ir.talnorel.sn.shamim.R;

import java.util.List;

public class MediaPostView extends LinearLayout {

    private Post post;

    public MediaPostView(Context context) {
        this(context, null);
    }

    public MediaPostView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        final int itemPadding = getResources().getDimensionPixelSize(
                R.dimen.item_padding_medium);
        setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
    }

    /**
     * Throws IllegalArgumentException for any post that is not a DocumentPage. A null attachment
     * list leaves the view empty.
     */
    public void setData(Post p) {

        if (!(p instanceof DocumentPage))
            throw new java.lang.IllegalArgumentException(
                    "this post is not a Media post");
        this.post = p;

        removeAllViews();

        final List<UploadedFile> attachments = ((DocumentPage) post)
                .getAttachments();

        if (attachments != null) {
            for (UploadedFile file : attachments) {
                // This overload takes token-bearing file and preview URLs, the image dimensions,
                // the post, the file name and the in-queue flag.
                final View v = ViewFactory.getInstance().createView(
                        getContext(), file.getId(), file.getTitle(),
                        file.getUrlWithToken(), file.getImageUrlWithToken(),

                        file.getType(), file.getDownloadCount(),
                        file.getSize(), file.getImageWidth(),
                        file.getImageHeight(), file.getSizeInBytes(), post,
                        file.getFileName(), file.isInQueue());
                addView(v, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            }
        }

    }
}
