/*
 * An attachment row whose display name can be edited. setFile pairs the row with a local file and
 * shows a default name as a hint, while setFileInfo records an existing attachment's id and fills
 * in its current name. getFileName reports what the user typed. By default the remove button
 * detaches the row from its parent, unless a caller replaces that listener.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.EditTextEx;

import java.io.File;

public class EditFileAttachmentView extends FrameLayout {
    private File file;
    private EditTextEx nameEdit;
    private String fileId;
    private boolean attached;
    private ImageButton removeButton;
    private String defaultName;
    private boolean removed;

    public EditFileAttachmentView(Context context) {
        this(context, null);
    }

    public EditFileAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.editable_file_attachment_view_edt, this);
        this.nameEdit = (EditTextEx) findViewById(R.id.attachment_name);
        this.removeButton = (ImageButton) findViewById(R.id.remove_attachment);
        this.removeButton.setOnClickListener(this.removeClickListener);
    }

    public EditFileAttachmentView setFile(File file) {
        this.file = file;
        this.defaultName = this.getContext().getResources().getString(R.string.default_file_name);
        this.nameEdit.setHint(defaultName);
        return this;
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        // An empty field yields null rather than "", so callers get no name when only the hint is
        // showing.
        return nameEdit.getText().length() < 1 ? null : nameEdit.getText().toString();
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * The given listener replaces the built-in one that detaches this row, so the caller takes
     * over removal. The tag takes fileId as it is now, so setFileInfo must run first for the
     * button to carry the id; otherwise the tag is null.
     */
    public void setOnRemoveClickListener(View.OnClickListener listener) {
        removeButton.setOnClickListener(listener);
        removeButton.setTag(fileId);
    }

    private OnClickListener removeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ((ViewGroup) getParent()).removeView(EditFileAttachmentView.this);
                removed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setFileInfo(String fileName, String fileId) {
        this.attached = true;
        this.defaultName = fileName;
        this.fileId = fileId;
        nameEdit.setText(defaultName);
    }

    public void setIsVisibleRemoveAttach(boolean isVisible){
        if (isVisible) {
            removeButton.setVisibility(GONE);
        } else {
            removeButton.setVisibility(VISIBLE);
        }
    }
}
