/*
 * Renders a document post. setData requires a DocumentAttachments post and copies its DocumentInfo
 * into the inflated property rows. It shows or hides each optional section (abstract, systemic
 * hint, year, owners, other owners, keywords, schools and the systemic icon) by whether its data
 * is present, then rebuilds the attachment list with one ViewFactory view per image and per file.
 * Owners, other owners, keywords and schools become chips in FlowLayouts, each added through a
 * posted Runnable, so the chips land after setData returns. The systemic-icon listener reads the
 * info stored by setData, and the emoji getter measures against the abstract view, so both need
 * the constructor and setData to have run first.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.talnorel.sn.app.PeopleByTagsActivity;
import ir.talnorel.sn.service.model.DocumentAttachments;
import ir.talnorel.sn.service.model.FileAttachment;
import ir.talnorel.sn.service.model.ImageAttachment;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ExpandableTextViewWithChar;
import ir.talnorel.sn.widget.PropertyView;
import ir.talnorel.sn.widget.TextViewEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apmem.tools.layouts.FlowLayout;

public class DocumentView extends FrameLayout {

    /**
     * Only the systemic icon is wired to this listener. A click shows, as a long toast, the
     * tooltip text of the info most recently stored by setData.
     */
    View.OnClickListener systemicClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.is_systemic:
                    UiUtils.makeLongToast(context, info.getSystemicTooltip()).show();
                    break;
            }
        }
    };
    /**
     * Kept so the add methods can build chip and person views after construction.
     */
    private Context context;
    private PropertyView titleView;
    private PropertyView typeView;
    private PropertyView yearView;


    private LinearLayout attachmentsLayout;
    private LinearLayout ownersLayout;
    private LinearLayout otherOwnersLayout;
    private LinearLayout abstractLayout;
    private LinearLayout tagsLayout;
    private LinearLayout schoolsLayout;
    private ExpandableTextViewWithChar abstractView;
    private TextViewEx systemicHintView;
    private FlowLayout ownersFlow;
    private FlowLayout otherOwnersFlow;
    private FlowLayout tagsFlow;
    private FlowLayout schoolsFlow;
    private ImageView systemicIcon;
    /**
     * Info of the bound document, assigned in setData and read later by the systemic click
     * listener.
     */
    private DocumentAttachments.DocumentInfo info;
    private Post post;
    /**
     * Each add method replaces its list with a fresh copy of the incoming array before iterating
     * over it.
     */
    private List<String> schoolList;
    private List<String> otherOwnerList;
    private List<String> tagList;
    /**
     * Opens the people-by-tag screen for a view whose tag is set. Only school chips get a tag, so
     * keyword chips never pass the null check. The schools FlowLayout also uses this listener, but
     * it has no tag and returns early. The chip text is sent as both value and label under the
     * fixed tag name school_title.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null)
                return;
            Intent intent = new Intent(getContext(), PeopleByTagsActivity.class);
            intent.putExtra("peopleTagName", "school_title");
            intent.putExtra("peopleTagValue", String.valueOf(view.getTag()));
            intent.putExtra("peopleTagLable", String.valueOf(view.getTag()));
            getContext().startActivity(intent);
        }
    };
    /**
     * Resolves image sources in the abstract HTML to bundled emoji drawables. For a source such as
     * img/smile-big.png, the base name smile-big becomes smile_big and the lookup is drawable
     * emoji_smile_big. getIdentifier yields 0 when no such resource exists, and the getter then
     * returns null.
     */
    private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            source = FilenameUtils.getBaseName(source).replaceAll("-", "_");
            int id = getContext().getResources().getIdentifier("emoji_"
                    + source, "drawable", getContext().getPackageName());

            Drawable emoji = null;
            if (id > 0) {
                emoji = getResources().getDrawable(id);
                // The bounds are square, sized to the abstract text's line height less the normal
                // item padding, so the emoji fits within one text line; a 48px line with 8px
                // padding gives a 40 by 40 emoji.
                int dimension = abstractView.getLineHeight()
                        - getResources().getDimensionPixelSize(
                        R.dimen.item_padding_normal);
                emoji.setBounds(0, 0, dimension, dimension);
            }

            return emoji;
        }
    };

    public DocumentView(Context context) {
        this(context, null);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this FrameLayout, so every findViewById below finds children of the
        // post_document_view layout.
        inflate(context, R.layout.post_document_view, this);

        this.context = context;
        titleView = (PropertyView) findViewById(R.id.document_title);
        typeView = (PropertyView) findViewById(R.id.document_type);
        yearView = (PropertyView) findViewById(R.id.document_year);

        attachmentsLayout = (LinearLayout) findViewById(R.id.attachments);

        ownersLayout = (LinearLayout) findViewById(R.id.lnOwners);
        otherOwnersLayout = (LinearLayout) findViewById(R.id.lnOtherOwners);
        abstractLayout = (LinearLayout) findViewById(R.id.ln_document_abstract);
        tagsLayout = (LinearLayout) findViewById(R.id.ln_tags);
        schoolsLayout = (LinearLayout) findViewById(R.id.lnSchools);

        abstractView = (ExpandableTextViewWithChar) findViewById(R.id.document_abstract);
        systemicHintView = (TextViewEx) findViewById(R.id.txt_systemic_hint);
        ownersFlow = (FlowLayout) findViewById(R.id.flow_layout_owners);
        otherOwnersFlow = (FlowLayout) findViewById(R.id.flow_layout_othere_owners);
        tagsFlow = (FlowLayout) findViewById(R.id.flow_layout_tags);
        schoolsFlow = (FlowLayout) findViewById(R.id.flow_layout_school);
        schoolsFlow.setOnClickListener(tagClickListener);

        systemicIcon = (ImageView) findViewById(R.id.is_systemic);

        systemicIcon.setOnClickListener(systemicClickListener);
    }

    /**
     * Throws IllegalArgumentException for any post that is not a DocumentAttachments. Each text
     * row is shown only for a non-null, non-empty value, and each list section only for a
     * non-empty collection. A hidden section is not cleared and keeps whatever it showed before.
     */
    public void setData(Post post) {
        if (!(post instanceof DocumentAttachments))
            throw new java.lang.IllegalArgumentException(
                    "this post is not documentation post");
        this.post = post;
        final DocumentAttachments document = (DocumentAttachments) post;
        info = document.getInfo();

        // Title and type are set unconditionally, even when their values are null or empty.
        titleView.setValue(info.getTitle());

        typeView.setValue(info.getDocumentTypeTitle());

        if (info.getAbstract() != null && !info.getAbstract().equals("")) {
            // The abstract is parsed as HTML through Navigator with the emoji getter, so inline
            // images in it become emoji drawables.
            Spanned abstractSpan = Navigator.toSpannedHtml(info.getAbstract(),
                    emojiGetter);
            abstractView.setText(abstractSpan);
            abstractLayout.setVisibility(View.VISIBLE);
        } else {
            abstractLayout.setVisibility(View.GONE);
        }

        if (info.getSystemicHint() != null
                && !info.getSystemicHint().equals("")) {
            systemicHintView.setText(info.getSystemicHint());
            systemicHintView.setVisibility(View.VISIBLE);
        } else
            systemicHintView.setVisibility(View.GONE);

        if (info.getYear() != null && !info.getYear().equals("")) {
            yearView.setValue(info.getYear());
            yearView.setVisibility(View.VISIBLE);
        } else
            yearView.setVisibility(View.GONE);

        if (info.getOwners() != null && info.getOwners().size() > 0) {
            ownersLayout.setVisibility(View.VISIBLE);

            addOwners(info.getOwners());
        } else
            ownersLayout.setVisibility(View.GONE);

        if (info.getOtherOwners() != null && info.getOtherOwners().length > 0) {
            otherOwnersLayout.setVisibility(View.VISIBLE);
            addOtherOwners(info.getOtherOwners());
        } else
            otherOwnersLayout.setVisibility(View.GONE);

        if (info.getKeyWords() != null && info.getKeyWords().length > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            addTags(info.getKeyWords());
        } else
            tagsLayout.setVisibility(View.GONE);

        if (info.getSchools() != null && info.getSchools().length > 0) {
            schoolsLayout.setVisibility(View.VISIBLE);
            addSchools(info.getSchools());
        } else
            schoolsLayout.setVisibility(View.GONE);

        if (info.isSystemic())
            systemicIcon.setVisibility(View.VISIBLE);
        else
            systemicIcon.setVisibility(View.GONE);


        // Cleared first so that rebinding this view to another post does not stack the old
        // attachment views. Images are then added before files, each at full width.
        attachmentsLayout.removeAllViews();
        if (document.getAttachmentsCount() > 0) {
            // images
            final List<ImageAttachment> images = document
                    .getImageAttachments();
            if (images != null && images.size() > 0) {
                for (ImageAttachment a : images) {
                    // Image attachments are built from the Master-size URL together with
                    // dimensions, extension, name, MIME type and byte size.
                    final View v = ViewFactory.getInstance().createView(
                            getContext(), a.getTitle(), a.getId(),
                            a.getUrl(ImageSize.Master), a.getWidth(),
                            a.getHeight(), a.getExtension(), a.getName(),
                            a.getMimeType(), a.getSizeInBytes());
                    attachmentsLayout.addView(v,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            // Files
            final List<FileAttachment> files = document
                    .getFileAttachments();
            if (files != null && files.size() > 0) {
                for (FileAttachment a : files) {
                    // File attachments use the longer createView overload, which also receives the
                    // post and passes the file name twice.
                    final View v = ViewFactory.getInstance().createView(
                            getContext(), a.getTitle(), a.getId(),
                            a.getUrl(), a.getSize(), a.getDownloadCount(),
                            a.getIcon(), a.getType(), a.getName(),
                            a.getMimeType(), a.getSizeInBytes(), post,
                            a.getName());
                    attachmentsLayout.addView(v,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Copies the array into schoolList and adds one chip per entry in array order; an empty array
     * adds nothing.
     */
    private void addSchools(String[] keyWords) {
        schoolList = new ArrayList<String>(Arrays.asList(keyWords));
        if (schoolList != null && schoolList.size() > 0) {
            for (int i = 0; i < schoolList.size(); i++) {
                addSchool(schoolList.get(i));
            }
        }
    }

    /**
     * Builds a clickable school chip whose school text is both the label and the view tag that
     * tagClickListener reads. The chip is added to schoolsFlow through post, so it appears on a
     * later UI-thread pass, in the order the Runnables were posted.
     */
    private void addSchool(String school) {

        final TagView tagView = new TagView(context);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT)
        );

        // Sets a 4px margin on every side; setMargins takes raw pixels, not dp.
        lp.setMargins(4, 4, 4, 4);

        tagView.setLayoutParams(lp);
        tagView.setBackgroundResource(R.color.edit_group_item_back_color);
        tagView.setText(school);

        tagView.setTag(school);
        tagView.setOnClickListener(tagClickListener);

        schoolsFlow.post(new Runnable() {
            @Override
            public void run() {
                schoolsFlow.addView(tagView);
            }
        });

    }

    private void addTags(String[] keyWords) {

        tagList = new ArrayList<String>(Arrays.asList(keyWords));
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                addTag(tagList.get(i));
            }
        }
    }

    /**
     * Uses the same chip layout as a school but sets no tag and no click listener, so keywords are
     * display-only.
     */
    private void addTag(String tag) {

        final TagView tagView = new TagView(context);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT)
        );

        lp.setMargins(4, 4, 4, 4);

        tagView.setLayoutParams(lp);
        tagView.setBackgroundResource(R.color.edit_group_item_back_color);
        tagView.setText(tag);

        tagsFlow.post(new Runnable() {
            @Override
            public void run() {
                tagsFlow.addView(tagView);
            }
        });

    }

    private void addOtherOwners(String[] otherOwners) {

        otherOwnerList = new ArrayList<String>(Arrays.asList(otherOwners));
        if (otherOwnerList != null && otherOwnerList.size() > 0) {
            for (int i = 0; i < otherOwnerList.size(); i++) {
                addOtherOwner(otherOwnerList.get(i));
            }
        }

    }

    /**
     * Other owners are plain-text names shown as non-clickable chips, unlike owners, which become
     * full person item views.
     */
    private void addOtherOwner(String ownerName) {

        final TagView tagView = new TagView(context);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT)
        );

        lp.setMargins(4, 4, 4, 4);

        tagView.setLayoutParams(lp);
        tagView.setBackgroundResource(R.color.edit_group_item_back_color);
        tagView.setText(ownerName);

        otherOwnersFlow.post(new Runnable() {
            @Override
            public void run() {
                otherOwnersFlow.addView(tagView);
            }
        });
    }

    /**
     * Called only when the owner list is non-null and non-empty; adds one person view per owner in
     * list order.
     */
    private void addOwners(List<Person> owners) {

        for (int i = 0; i < owners.size(); i++) {
            addOwner(owners.get(i));
        }

    }

    /**
     * Each owner becomes a SimplePeopleItemView bound to its Person and appended to ownersFlow
     * through a posted Runnable.
     */
    private void addOwner(Person person) {

        final SimplePeopleItemView owner = new SimplePeopleItemView(context);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT)
        );

        lp.setMargins(4, 4, 4, 4);

        owner.setLayoutParams(lp);

        owner.setData(person);

        ownersFlow.post(new Runnable() {
            @Override
            public void run() {
                ownersFlow.addView(owner);
            }
        });

    }

}
