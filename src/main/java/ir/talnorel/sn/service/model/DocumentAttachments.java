package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

import ir.talnorel.sn.util.UiUtils;

import java.util.List;

/**
 * A post whose attachments block also holds document metadata. Every getter assumes the block, and
 * for the lists its "attaches" part, was received; otherwise they throw NullPointerException.
 */
public class DocumentAttachments extends Post{

    @c_2(a = "attachments")
    private AttachmentsData documentAttachments;

    public DocumentInfo getInfo() {
        return documentAttachments.info;
    }

    public int getAttachmentsCount(){
        return documentAttachments.attachmentsCount;
    }
    public List<ImageAttachment> getImageAttachments(){
        return documentAttachments.attachments.imageAttachments;
    }

    public List<FileAttachment> getFileAttachments(){
        return documentAttachments.attachments.fileAttachments;
    }

    /**
     * Document metadata. The year and creation time are kept as strings, and keywords, other
     * owners and schools as plain arrays.
     */
    public class DocumentInfo{
        @c_2(a = "title")
        private String title;
        @c_2(a = "abstract")
        private String mAbstract;
        @c_2(a = "year")
        private String year;
        @c_2(a = "systemic_hint")
        private String systemicHint;
        @c_2(a = "id")
        private int id;
        @c_2(a = "systemic_tooltip")
        private String systemicTooltip;
        @c_2(a = "is_systemic")
        private boolean isSystemic;
        @c_2(a = "type_documentation_title")
        private String documentTypeTitle;
        @c_2(a = "type_documentation_id")
        private String typDocumentationId;
        @c_2(a = "keywords")
        private String[] keyWords;
        @c_2(a = "owners") /*نویسندگان*/
        private List<Person> owners;
        @c_2(a = "other_owners") /*نویسندگان دیگر */
        private String[] otherOwners;
        @c_2(a = "schools")
        private String[] schools;
        @c_2(a = "time_created")
        private String timeCreated;
        @c_2(a = "url")
        private String url;


        public String getSystemicTooltip() {
            return systemicTooltip;
        }

        public boolean isSystemic() {
            return isSystemic;
        }

        public String[] getSchools() {
            return schools;
        }

        public List<Person> getOwners() {
            return owners;
        }

        public String getYear() {
            return year;
        }

        public String getSystemicHint() {
            return systemicHint;
        }

        public int getId() {
            return id;
        }

        /**
         * Line breaks are normalized only for non-empty text. Null and "" are returned unchanged.
         */
        public String getAbstract() {
            if (mAbstract != null && !mAbstract.equals(""))
                return UiUtils.normalizeLineBreaks(mAbstract);
            else
                return mAbstract;
        }

        public String getTitle() {
            return title;
        }

        public String getDocumentTypeTitle() {
            return documentTypeTitle;
        }

        public String getTypeDocumentationId() {
            return typDocumentationId;
        }

        public String[] getOtherOwners() {
            return otherOwners;
        }

        public String[] getKeyWords() {
            return keyWords;
        }
    }

    class Attachments {
        @c_2(a = "file")
        private List<FileAttachment> fileAttachments;
        @c_2(a = "image")
        private List<ImageAttachment> imageAttachments;
    }

    /**
     * attachmentsCount is its own field and is not computed from the sizes of the file and image
     * lists.
     */
    class AttachmentsData {
        @c_2(a = "count")
        private int attachmentsCount;
        @c_2(a = "attaches")
        private Attachments attachments;
        @c_2(a = "info")
        private DocumentInfo info;
    }


}
