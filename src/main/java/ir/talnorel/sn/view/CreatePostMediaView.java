/*
 * Holds one file attachment for a post, either a local file or a server file known by id and name,
 * shown as an EditFileAttachmentView. Attaching hides the add button and the permitted-types
 * label. The item's remove action calls reset, which clears the row and shows both again. validate
 * checks that something is attached and that its title is not null.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import java.io.File;

public class CreatePostMediaView extends LinearLayout {

    private File file;

    private String mediaFileId;

    /**
     * Set only by setRemoteAttachment and left unchanged by reset. While it is true, validate does
     * not check for a local file.
     */
    private boolean remoteAttachment;

    private LinearLayout attachContainer;
    private TextView permittedLabel;
    private EditFileAttachmentView mediaItemView;
    private View addButton;

    private OnClickListener externalListener;

    /**
     * The switch has no cases. Every click, such as the add button's, is passed on to
     * externalListener when one is set.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
            }

            if (externalListener != null) {
                externalListener.onClick(view);
            }
        }
    };

    private OnClickListener removeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            reset();
        }
    };

    public CreatePostMediaView(Context context) {

        this(context, null);
    }

    public CreatePostMediaView(Context context, AttributeSet attrs) {

        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.create_post_media, this);

        attachContainer = (LinearLayout) findViewById(R.id.files_layout);

        addButton = findViewById(R.id.add_new_media_file);
        addButton.setOnClickListener(itemClickListener);

        permittedLabel = (TextView) findViewById(R.id.permitted_extention);
        // The label reads as the permitted-extension text, a space, then the allowed media types.
        permittedLabel.setText(getContext().getString(R.string.permitted_extension_label) + " " +
                getContext().getString(R.string.media_attach_file_type));
    }

    public void reset() {

        attachContainer.removeAllViews();
        file = null;
        mediaFileId = null;

        addButton.setVisibility(View.VISIBLE);
        permittedLabel.setVisibility(View.VISIBLE);
    }

    public File getFile() {

        return file;
    }

    public String getMediaFileId() {

        return mediaFileId;
    }

    public String getMediaFileTitle() {

        // mediaItemView is created only by setFileAttachment and setRemoteAttachment, so one of
        // them must have run first.
        return mediaItemView.getFileName();
    }

    /**
     * Does not remove earlier rows. Hiding the add button afterwards keeps the user from adding a
     * second one.
     */
    public void setFileAttachment(File file, String fileId) {

        this.file = file;
        this.mediaFileId = fileId;

        mediaItemView = new EditFileAttachmentView(getContext());
        mediaItemView.setFile(file);
        mediaItemView.setOnRemoveClickListener(removeListener);

        attachContainer.addView(mediaItemView);

        addButton.setVisibility(View.GONE);
        permittedLabel.setVisibility(View.GONE);
    }

    /**
     * The remote item gets only a name and an id, with no local file, so file stays as it was.
     */
    public void setRemoteAttachment(String fileId, String fileName) {

        remoteAttachment = true;
        this.mediaFileId = fileId;

        mediaItemView = new EditFileAttachmentView(getContext());
        mediaItemView.setIsVisibleRemoveAttach(remoteAttachment);
        mediaItemView.setFileInfo(fileName, fileId);
        mediaItemView.setOnRemoveClickListener(removeListener);

        attachContainer.addView(mediaItemView);

        addButton.setVisibility(View.GONE);
        permittedLabel.setVisibility(View.GONE);
    }

    /**
     * Checks in order that a local file or a remote attachment exists, then that the item's file
     * name is not null. The first failure shows a toast, moves focus and returns false.
     */
    public boolean validate() {

        if(!remoteAttachment && file == null) {
            UiUtils.makeShortToast(getContext(), R.string.message_attach_your_file).show();
            addButton.requestFocus();
        }else if(getMediaFileTitle() == null) {
            UiUtils.makeShortToast(getContext(), R.string.message_rename_your_file).show();
            mediaItemView.requestFocus();
        } else {

            // No errors.
            return true;
        }

        // Errors were there.
        return false;
    }

    public void setExternalListener(OnClickListener listener) {

        externalListener = listener;
    }
}
