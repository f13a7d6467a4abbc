/*
 * A read-only attachment row that shows a file name. setFile shows a local file's name, while
 * setFileInfo records an already uploaded file's name and id and makes isAttached return true. By
 * default the remove button takes the row out of its parent; setOnRemoveClickListener lets a
 * caller take over that step.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

import java.io.File;

public class FileAttachmentView extends FrameLayout {
    private File file;
    private String fileName;
    private String fileId;
    private boolean attached;
    private TextView nameText;
    private ImageButton removeButton;

    public FileAttachmentView(Context context) {
        this(context, null);
    }

    public FileAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.editable_file_attachment_view, this);
        this.nameText = (TextView) findViewById(R.id.attachment_name);
        this.removeButton = (ImageButton) findViewById(R.id.remove_attachment);
        this.removeButton.setOnClickListener(removeClickListener);
    }

    public FileAttachmentView setFile(File file) {
        this.file = file;
        // The name is read at once, so a null file throws NullPointerException here.
        this.nameText.setText(file.getName());
        return this;
    }

    public FileAttachmentView setFileInfo(String fileName, String fileId) {
        this.attached = true;
        this.fileId = fileId;
        this.fileName = fileName;
        this.nameText.setText(fileName);
        return this;
    }

    public File getFile() {
        return this.file;
    }

    public String getFileId() {
        return this.fileId;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void setOnRemoveClickListener(View.OnClickListener listener) {
        // Replaces the default remove handler. The tag holds fileId as it is at call time, which
        // is null for a local file or when setFileInfo has not run yet.
        this.removeButton.setOnClickListener(listener);
        this.removeButton.setTag(fileId);
    }

    private OnClickListener removeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ((ViewGroup) getParent()).removeView(FileAttachmentView.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
