/*
 * Form for a document post: a type chosen from two parallel string arrays of ids and titles, a
 * title, an abstract, and rows of attachments. New files become FileAttachmentView rows built from
 * a File. In edit mode, setDocumentTypeForEdit preloads the type, texts and existing attachments
 * as rows carrying ids. getFiles returns the File of each row that is not attached, and
 * getFilesForEditDontDelete returns the id of each attached row. validate checks the title,
 * abstract length and row count. The type text view, chosen type and chosen index are static,
 * shared by every instance and set through showDocumentType.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.app.DocumentTypeDialog;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.service.model.DocumentAttachments;
import ir.talnorel.sn.service.model.FileAttachment;
import ir.talnorel.sn.service.model.ImageAttachment;
import ir.talnorel.sn.service.model.NamedItem;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreatePostDocumentView extends LinearLayout {

    /**
     * Static so showDocumentType can update it without an instance; each constructor overwrites
     * it, so the most recently constructed form is the one written to.
     */
    private static TextView documentTypeView;
    private  EditText titleView;
    private EditText abstractView;
    private  LinearLayout filesLayout;
    private  View.OnClickListener externalListener;
    /**
     * Ids of attachments loaded for editing; setDocumentTypeForEdit appends to it, clearFields
     * does not empty it, and getAllFirstFileIds returns this same list.
     */
    private List<String> fileIds =new ArrayList<String>();
    private static NamedItem documentType;
    /**
     * Index into the type arrays; it starts at 0 and is passed to the dialog as the preselected
     * entry.
     */
    private static int selectedTypeIndex;
    private boolean editMode;
    private List<FileAttachment> firstFiles=new ArrayList<FileAttachment>();
    private List<ImageAttachment> attachments=new ArrayList<ImageAttachment>();
    private DocumentAttachments.DocumentInfo documentDetails;


    /**
     * The type row opens the picker; any other view using this listener, such as the add-file
     * button, falls through to the external listener, and nothing happens if that listener is
     * null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.document_type_layout:
                    showDocumentTypeDialog();
                    break;

                default:
                    if (externalListener != null) {
                        externalListener.onClick(v);
                    }
                    break;
            }
        }
    };


    public CreatePostDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        inflate(context, R.layout.create_post_document, this);

        documentTypeView = (TextView)findViewById(R.id.document_type);

        titleView = (EditText)findViewById(R.id.document_title);
        abstractView = (EditText)findViewById(R.id.document_abstract);
        filesLayout = (LinearLayout)findViewById(R.id.files_layout);

        View docTypeView = findViewById(R.id.document_type_layout);
        docTypeView.setOnClickListener(clickListener);

        findViewById(R.id.add_new_document_file).setOnClickListener(clickListener);

        TextView permittedExtensionLabel = (TextView) findViewById(R.id.permitted_extention);
        // Shows the localized label, a space, then the permitted-extensions string.
        permittedExtensionLabel.setText(  getContext().getString(R.string.permitted_extension_label) + " " +getContext().getString(R.string.document_attach_file_type));
    }

    public CreatePostDocumentView(Context context) {
        this(context, null);
    }


    /**
     * Clears all the fields.
     */
    public void clearFields() {
        // Resets only the type, the texts and the rows; selectedTypeIndex, editMode and fileIds
        // keep their values.
        documentType = null;
        documentTypeView.setText("");

        titleView.setText("");
        abstractView.setText("");

        filesLayout.removeAllViews();
    }

    public NamedItem getDocumentType() {
        return documentType;
    }

    /**
     * Static entry point for a picked type. It stores the item, shows its title in the shared view
     * and remembers the index for the next dialog. At least one instance must have been
     * constructed first, because the shared view is only set by a constructor.
     */
    public static void showDocumentType(NamedItem docType, int type) {
        documentType = docType;
        documentTypeView.setText(docType.getTitle());
        selectedTypeIndex = type;
    }
    public void setDocumentTypeForEdit(DocumentAttachments docInfo)

    {
        editMode=true;
        documentDetails = docInfo.getInfo();
        firstFiles=docInfo.getFileAttachments();
        attachments=docInfo.getImageAttachments();

        //Create List
        List<String> typeId = new ArrayList<String>();
        // Reads the arrays from MyApplication.currentActivity's resources, so that activity must
        // be set when this runs.
        Collections.addAll(typeId, MyApplication.currentActivity.getResources().getStringArray(R.array.array_doc_type_id));

        // The loop has no break, so if ids repeat the last match wins; if nothing matches, the
        // previous index is kept (0 on first use) and that entry's type is shown.
        for (int counter = 0;counter<typeId.size();counter++){
            if(typeId.get(counter).equals(documentDetails.getTypeDocumentationId())){
                selectedTypeIndex = counter;
            }
        }

        List<String> typeTitle = new ArrayList<String>();
        Collections.addAll(typeTitle, MyApplication.currentActivity.getResources().getStringArray(R.array.array_doc_type_title));

        // Id and title come from the same index, so the two arrays must have equal length and
        // matching order.
        NamedItem docType=new NamedItem();
        docType.setId(typeId.get(selectedTypeIndex));
        docType.setTitle(typeTitle.get(selectedTypeIndex));

        documentType=docType;


        documentTypeView.setText( documentType.getTitle());
        titleView.setText(documentDetails.getTitle());
        abstractView.setText(documentDetails.getAbstract());


        // File attachments are added first, then image attachments; each one is recorded in
        // fileIds and shown as a row carrying its id.
        if (firstFiles!=null && firstFiles.size()>0){
            for(int counter=0;counter<firstFiles.size();counter++){
                fileIds.add(String.valueOf( firstFiles.get(counter).getId()));
                addFileWithId(firstFiles.get(counter).getName(), String.valueOf( firstFiles.get(counter).getId()));
            }
        }
        if (attachments!=null && attachments.size()>0){
        for (int counter=0;counter<attachments.size();counter++){
                fileIds.add(String.valueOf( attachments.get(counter).getId()));
                addFileWithId(attachments.get(counter).getName(), String.valueOf( attachments.get(counter).getId()));
            }
        }
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public String getAbstract() {
        return abstractView.getText().toString();
    }

    public List<String> getAllFirstFileIds(){
        return  fileIds;
    }

    /**
     * Rows are cast to FileAttachmentView, so filesLayout must hold only those; only rows whose
     * isAttached is false contribute a File, in row order.
     */
    public List<File> getFiles() {
        List<File> fileList = new ArrayList<File>(filesLayout.getChildCount());

        for (int i=0 ;i<filesLayout.getChildCount();i++){
            FileAttachmentView fileAttachementView = (FileAttachmentView)filesLayout.getChildAt(i);
            if (!fileAttachementView.isAttached()) {
                fileList.add(fileAttachementView.getFile());
            }

        }
        return fileList;
    }

    /**
     * The counterpart of getFiles: only rows whose isAttached is true contribute, and they
     * contribute their id rather than a File.
     */
    public List<String> getFilesForEditDontDelete() {
        List<String> fileList = new ArrayList< String>(filesLayout.getChildCount());
        for (int i=0 ;i<filesLayout.getChildCount();i++){
            FileAttachmentView fileAttachementView = (FileAttachmentView)filesLayout.getChildAt(i);
            if (fileAttachementView.isAttached()) {
                fileList.add(fileAttachementView.getFileId());
            }
        }
        return fileList;
    }

    public void addFile(File file) {
        FileAttachmentView fileAttachmentView = new FileAttachmentView(getContext());
        fileAttachmentView.setFile(file);
        filesLayout.addView(fileAttachmentView);
    }

    public void addFileWithId(String name,String id) {
        FileAttachmentView fileAttachmentView = new FileAttachmentView(getContext());
        fileAttachmentView.setFileInfo(name,id);
        filesLayout.addView(fileAttachmentView);
    }



    /**
     * Checks if fields are valid.
     * @return True if valid.
     */
    public boolean validate() {
        // Checks stop at the first failure, which shows a toast and focuses the field: an empty
        // title, then an abstract under 20 characters (19 fails, 20 passes), then no rows at all,
        // whether loaded or newly added.
        boolean valid = false;

        if (getTitle().length() == 0) {
            UiUtils.makeShortToast(getContext(), R.string.message_complete_document_title).show();
            titleView.requestFocus();
        } else if (getAbstract().length() < 20) {
            UiUtils.makeShortToast(getContext(), R.string.message_complete_document_abstract).show();
            abstractView.requestFocus();
        } else if (filesLayout.getChildCount() == 0) {
            UiUtils.makeShortToast(getContext(), R.string.message_attach_your_file).show();
            findViewById(R.id.add_new_document_file).requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }

    public void setExternalListener(View.OnClickListener listener) {
        externalListener = listener;
    }

    private void showDocumentTypeDialog() {
        //Create List
        List<String> typeId = new ArrayList<String>();
        Collections.addAll(typeId, MyApplication.currentActivity.getResources().getStringArray(R.array.array_doc_type_id));


        List<String> typeTitle = new ArrayList<String>();
        Collections.addAll(typeTitle, MyApplication.currentActivity.getResources().getStringArray(R.array.array_doc_type_title));

        List<NamedItem> list = new ArrayList<NamedItem>();
        for (int i = 0; i < typeId.size(); i++) {
            NamedItem namedItem = new NamedItem();
            namedItem.setId(typeId.get(i));
            namedItem.setTitle(typeTitle.get(i));
            list.add(namedItem);
        }

        // The item list is rebuilt from the arrays on every open, and the dialog preselects the
        // remembered index.
        new DocumentTypeDialog(getContext(), R.style.Theme_MyTheme_Dialog_Alert).setDocumentTypes(list, selectedTypeIndex).show();
    }

}
