/*
 * Extends Post with a document's attachments block as deserialized by Gson: an attachment count,
 * file and image lists, and a DocumentInfo with the document's metadata. The outer getters reach
 * through the nested AttachmentsData and Attachments objects, so they rely on the attachments key
 * having been present in the JSON. In DocumentInfo, getAbstract is the one accessor that
 * transforms its value; the others return fields as stored.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

import ir.talnorel.sn.util.UiUtils;

import java.util.List;

public class DocumentAttachments extends Post{

    /**
     * Maps the JSON attachments object, whose count, attaches and info keys fill AttachmentsData.
     */
    @SerializedName("attachments")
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
     * Metadata of one document from the info key; arrays, lists and strings stay null when their
     * key is absent.
     */
    public class DocumentInfo{
        @SerializedName("title")
        private String title;
        @SerializedName("abstract")
        private String mAbstract;
        @SerializedName("year")
        private String year;
        @SerializedName("systemic_hint")
        private String systemicHint;
        @SerializedName("id")
        private int id;
        @SerializedName("systemic_tooltip")
        private String systemicTooltip;
        @SerializedName("is_systemic")
        private boolean isSystemic;
        @SerializedName("type_documentation_title")
        private String documentTypeTitle;
        /**
         * Kept as a string, unlike the int id above.
         */
        @SerializedName("type_documentation_id")
        private String typDocumentationId;
        @SerializedName("keywords")
        private String[] keyWords;
        @SerializedName("owners") /*نویسندگان*/
        private List<Person> owners;
        @SerializedName("other_owners") /*نویسندگان دیگر */
        private String[] otherOwners;
        @SerializedName("schools")
        private String[] schools;
        @SerializedName("time_created")
        private String timeCreated;
        @SerializedName("url")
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
         * Returns a null or empty abstract unchanged; any other text goes through
         * UiUtils.normalizeLineBreaks first.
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

    /**
     * The attaches object, holding separate lists under the file and image keys.
     */
    class Attachments {
        @SerializedName("file")
        private List<FileAttachment> fileAttachments;
        @SerializedName("image")
        private List<ImageAttachment> imageAttachments;
    }

    /**
     * The count comes from the server and is not computed from the lists.
     */
    class AttachmentsData {
        @SerializedName("count")
        private int attachmentsCount;
        @SerializedName("attaches")
        private Attachments attachments;
        @SerializedName("info")
        private DocumentInfo info;
    }


}
