/*
 * Attachment list for a file post, built from EditFileAttachmentView rows. addFile adds a row for
 * a local File. addFileWithId adds a row for an existing attachment without its remove control and
 * permanently hides the add button. Clicks on the add button reach the external listener only if
 * every row has a file name. validateAttachments checks that at least one row exists and that
 * every row is named. The getters read the rows in layout order.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ButtonEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePostFileView extends LinearLayout {

    private LinearLayout filesLayout;
    private ButtonEx addButton;
    private OnClickListener externalListener;
    /**
     * Set only by addFileWithId and never reset, not even by clearFiles; once true,
     * validateAttachments skips its empty-list check.
     */
    private boolean newFileAdded;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The listener runs only when there is one and every existing row has a name;
            // otherwise validateFileNames has already shown a toast.
            if (externalListener != null && validateFileNames()) {
                externalListener.onClick(v);
            }
        }
    };


    public CreatePostFileView(Context context) {
        this(context, null);
    }

    public CreatePostFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        inflate(context, R.layout.create_post_file, this);

        filesLayout = (LinearLayout)findViewById(R.id.files_layout);
        addButton =(ButtonEx) findViewById(R.id.add_new_file);
        addButton.setOnClickListener(clickListener);
    }

    /**
     * Removes the rows only; newFileAdded and the add button's visibility stay as they are.
     */
    public void clearFiles() {
        filesLayout.removeAllViews();
    }

    public void addFile(File file) {
        EditFileAttachmentView fileAttachmentView = new EditFileAttachmentView(getContext());
        fileAttachmentView.setFile(file);
        filesLayout.addView(fileAttachmentView);
    }

    public void addFileWithId( int id, String fileName) {
        newFileAdded = true;
        EditFileAttachmentView fileAttachmentView = new EditFileAttachmentView(getContext());
        fileAttachmentView.setFileInfo(fileName, String.valueOf(id));
        fileAttachmentView.setIsVisibleRemoveAttach(false);
        if (newFileAdded){
            addButton.setVisibility(GONE);
        }
        filesLayout.addView(fileAttachmentView);
    }

    /**
     * Checks if all file names are filled with a value.
     * @return True if valid.
     */
    public boolean validateFileNames() {
        boolean valid = false;

        // Rows are checked in order; the first null name shows a toast, focuses that row and
        // returns false, and an empty list passes.
        for (int i=0; i < getFileNames().size(); i++) {
            String fileName = getFileNames().get(i);
            if (fileName == null) {
                UiUtils.makeShortToast(getContext(), R.string.message_rename_your_file_before_new_add).show();
                filesLayout.getChildAt(i).requestFocus();
                return valid;
            }
        }
        valid = true;

        return valid;
    }

    public List<File> getFiles() {
        List<File> fileList = new ArrayList<File>(filesLayout.getChildCount());

        for (int i=0; i < filesLayout.getChildCount(); i++) {
            fileList.add(((EditFileAttachmentView)filesLayout.getChildAt(i)).getFile());
        }

        return fileList;
    }
    public List<String> getFilesIds() {
        List<String> fileList = new ArrayList<String>(filesLayout.getChildCount());

        for (int i=0; i < filesLayout.getChildCount(); i++) {
            fileList.add(((EditFileAttachmentView) filesLayout.getChildAt(i)).getFileId());
        }
        return fileList;
    }
    public List<String> getNotDeletedFilesIds() {
        List<String> fileList = new ArrayList<String>(filesLayout.getChildCount());

        for (int i=0; i < filesLayout.getChildCount(); i++) {
            fileList.add(((EditFileAttachmentView)filesLayout.getChildAt(i)).getFileId());
        }

        return fileList;
    }

    public List<String> getFileNames() {
        List<String> fileList = new ArrayList<String>(filesLayout.getChildCount());

        for (int i=0; i < filesLayout.getChildCount(); i++) {
            fileList.add(((EditFileAttachmentView)filesLayout.getChildAt(i)).getFileName());
        }

        return fileList;
}
    /**
     * Checks that a file is present and all file names are filled with a value.
     * @return True if valid.
     */
    public boolean validateAttachments() {
        boolean valid = false;

        //check if file deleted and zero and not file added

        if (!newFileAdded && filesLayout.getChildCount() == 0) {
            UiUtils.makeShortToast(getContext(), R.string.message_attach_your_file).show();
            findViewById(R.id.add_new_file).requestFocus();

            return valid;
        }


        for (int i=0; i < getFileNames().size(); i++) {
            String fileName = getFileNames().get(i);
            if (fileName == null) {
                UiUtils.makeShortToast(getContext(), R.string.message_rename_your_file).show();
                filesLayout.getChildAt(i).requestFocus();
                return valid;
            }
        }
        valid = true;

        return valid;
    }

    public void setExternalListener(OnClickListener listener) {
        externalListener = listener;
    }
}
