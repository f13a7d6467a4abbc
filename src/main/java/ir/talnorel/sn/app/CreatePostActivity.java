package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;

import ir.talnorel.sn.content.FetchPairTask;
import ir.talnorel.sn.content.SendPostTask;
import ir.talnorel.sn.content.UploadMediaTask;
import ir.talnorel.sn.service.model.CollectionGroup;
import ir.talnorel.sn.service.model.DocumentAttachments;
import ir.talnorel.sn.service.model.DocumentPage;
import ir.talnorel.sn.service.model.FileAttachment;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ImageAttachment;
import ir.talnorel.sn.service.model.ImagePage;
import ir.talnorel.sn.service.model.ImageResponse;
import ir.talnorel.sn.service.model.LinkPreview2;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.Poll;
import ir.talnorel.sn.service.model.PollPost;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.service.model.PostAttachments;
import ir.talnorel.sn.service.model.PostAttachments2;
import ir.talnorel.sn.service.model.PostRecipients;
import ir.talnorel.sn.service.model.PostType;
import ir.talnorel.sn.service.model.UploadedFile;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.FileUtil;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CreatPostGroupSuggestionView;
import ir.talnorel.sn.view.CreatePostDocumentView;
import ir.talnorel.sn.view.CreatePostFileView;
import ir.talnorel.sn.view.CreatePostImageView;
import ir.talnorel.sn.view.CreatePostMediaView;
import ir.talnorel.sn.view.CreatePostPollView;
import ir.talnorel.sn.view.PostLinkView;
import ir.talnorel.social.service.ServiceApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Creates a post of any type, reshares a post ("post_id", "reshare_info"), suggests a group as a
 * post ("group", a Group3 as JSON) or edits a post ("post_is_edit", "post").
 * The audience comes back from PostRecipientsActivity; the post goes out through SendPostTask,
 * whose event refreshes the lists, and the screen closes once it succeeds.
 */
public class CreatePostActivity extends BaseActivity {
    /**
     * ImagePicker starts the camera and the gallery with request code 10.
     */
    private static final int REQUEST_IMAGE = 10;
    private static final int REQUEST_RECIPIENTS = 20;
    private static final int REQUEST_FILE = 21;
    private static final int REQUEST_MEDIA = 22;
    private static final int REQUEST_DOCUMENT = 23;

    private EditText textInput;
    private TextView recipientsView;
    private Spinner categorySpinner;
    private View typesBar;
    private CreatePostImageView imageView;
    private CreatePostFileView fileView;
    private CreatePostMediaView mediaView;
    private CreatePostPollView pollView;
    private CreatePostDocumentView documentView;
    private View linkLayout;
    private EditText linkInput;
    private PostLinkView linkView;
    private CreatPostGroupSuggestionView groupSuggestionView;

    private PostType postType = PostType.Text;
    private Post editedPost;
    private Group3 suggestedGroup;
    private List<FileAttachment> editedFiles = new ArrayList<FileAttachment>();
    private List<String> editedChoiceIds = new ArrayList<String>();

    /**
     * The audience as PostRecipientsActivity returned it: circles and people, or one group.
     */
    private String circlesJson;
    private String peopleJson;
    private List<CollectionGroup> recipientCircles;
    private List<Person> recipientPeople;
    private CollectionGroup recipientGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.create_post_title);
        setContentView(R.layout.activity_create_post);

        textInput = (EditText) findViewById(R.id.post_text);
        recipientsView = (TextView) findViewById(R.id.recipients);
        categorySpinner = (Spinner) findViewById(R.id.group_category);
        typesBar = findViewById(R.id.post_types);
        imageView = (CreatePostImageView) findViewById(R.id.create_post_image);
        fileView = (CreatePostFileView) findViewById(R.id.create_post_file);
        mediaView = (CreatePostMediaView) findViewById(R.id.create_post_media);
        pollView = (CreatePostPollView) findViewById(R.id.create_post_poll);
        documentView = (CreatePostDocumentView) findViewById(R.id.create_post_document);
        linkLayout = findViewById(R.id.link_layout);
        linkInput = (EditText) findViewById(R.id.link_input);
        linkView = (PostLinkView) findViewById(R.id.post_link);
        groupSuggestionView = (CreatPostGroupSuggestionView) findViewById(R.id.group_suggestion);

        recipientsView.setOnClickListener(clickListener);
        findViewById(R.id.send_post).setOnClickListener(clickListener);
        findViewById(R.id.fetch_link).setOnClickListener(clickListener);
        int[] typeButtons = {R.id.type_text, R.id.type_image, R.id.type_file, R.id.type_media,
                R.id.type_poll, R.id.type_document, R.id.type_link};
        PostType[] types = {PostType.Text, PostType.Image, PostType.File, PostType.Media,
                PostType.Poll, PostType.Documentation, PostType.SharedPost};
        for (int i = 0; i < typeButtons.length; i++) {
            final PostType type = types[i];
            findViewById(typeButtons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showType(type);
                }
            });
        }
        fileView.setExternalListener(pickerListener);
        mediaView.setExternalListener(pickerListener);
        documentView.setExternalListener(pickerListener);

        Intent intent = getIntent();
        String groupJson = intent.getStringExtra("group");

        if (intent.getBooleanExtra("post_is_edit", false)) {
            setTitle(R.string.edit_post);
            editedPost = ServiceApi.getGson().fromJson(intent.getStringExtra("post"), Post.class);
            loadEditedPost();
        } else if (intent.hasExtra("post_id")) {
            setTitle(R.string.reshare);
            final int postId = intent.getIntExtra("post_id", 0);
            typesBar.setVisibility(View.GONE);
            textInput.setText(intent.getStringExtra("reshare_info"));
            // The original post opens from the reshare header.
            View original = findViewById(R.id.reshare_original);
            original.setVisibility(View.VISIBLE);
            original.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.showPostById(CreatePostActivity.this, postId);
                }
            });
        } else if (groupJson != null) {
            suggestedGroup = ServiceApi.getGson().fromJson(groupJson, Group3.class);
            postType = PostType.GroupSuggestion;
            typesBar.setVisibility(View.GONE);
            groupSuggestionView.setData(suggestedGroup);
            groupSuggestionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the form of the edited post's type. The audience of a post is not edited.
     */
    private void loadEditedPost() {
        typesBar.setVisibility(View.GONE);
        recipientsView.setVisibility(View.GONE);
        textInput.setText(editedPost.getPureContent());

        if (editedPost instanceof ImagePage) {
            showType(PostType.Image);
            imageView.hideAddButton();
            for (ImageAttachment image : ((ImagePage) editedPost).getAttachments()) {
                imageView.addRemoteImage(image.getId(), image.getDisplayUrl());
            }
        } else if (editedPost instanceof PostAttachments2) {
            showType(PostType.File);
            PostAttachments2 filePost = (PostAttachments2) editedPost;
            if (filePost.getFileAttachments() != null) {
                editedFiles.addAll(filePost.getFileAttachments());
            }
            for (FileAttachment file : editedFiles) {
                fileView.addFileWithId(file.getId(), file.getName());
            }
        } else if (editedPost instanceof DocumentPage) {
            showType(PostType.Media);
            List<UploadedFile> media = ((DocumentPage) editedPost).getAttachments();
            if (media != null && media.size() > 0) {
                mediaView.setRemoteAttachment(String.valueOf(media.get(0).getId()), media.get(0).getTitle());
            }
        } else if (editedPost instanceof PollPost) {
            showType(PostType.Poll);
            Poll poll = ((PollPost) editedPost).getAttachments().get(0);
            pollView.loadPoll(poll);
            for (Poll.PollChoice choice : poll.getChoices()) {
                editedChoiceIds.add(String.valueOf(choice.getId()));
            }
        } else if (editedPost instanceof DocumentAttachments) {
            showType(PostType.Documentation);
            documentView.setDocumentTypeForEdit((DocumentAttachments) editedPost);
        } else if (editedPost instanceof PostAttachments) {
            showType(PostType.SharedPost);
            linkInput.setVisibility(View.GONE);
            findViewById(R.id.fetch_link).setVisibility(View.GONE);
            linkView.setDataForEdit(((PostAttachments) editedPost).getAttachments().get(0));
            linkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the form of one post type; Text shows none.
     */
    private void showType(PostType type) {
        postType = type;
        imageView.setVisibility(type == PostType.Image ? View.VISIBLE : View.GONE);
        fileView.setVisibility(type == PostType.File ? View.VISIBLE : View.GONE);
        mediaView.setVisibility(type == PostType.Media ? View.VISIBLE : View.GONE);
        pollView.setVisibility(type == PostType.Poll ? View.VISIBLE : View.GONE);
        documentView.setVisibility(type == PostType.Documentation ? View.VISIBLE : View.GONE);
        linkLayout.setVisibility(type == PostType.SharedPost ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.recipients:
                    Intent intent = new Intent(CreatePostActivity.this, PostRecipientsActivity.class)
                            .putExtra("circles", circlesJson != null ? circlesJson : "[]")
                            .putExtra("people", peopleJson);
                    startActivityForResult(intent, REQUEST_RECIPIENTS);
                    break;
                case R.id.send_post:
                    sendPost();
                    break;
                case R.id.fetch_link:
                    fetchLink();
                    break;
            }
        }
    };

    /**
     * The add buttons of the file, media and document forms pick a file.
     */
    private View.OnClickListener pickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            int requestCode = REQUEST_FILE;
            if (view.getId() == R.id.add_new_media_file) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*", "video/*"});
                requestCode = REQUEST_MEDIA;
            } else if (view.getId() == R.id.add_new_document_file) {
                requestCode = REQUEST_DOCUMENT;
            }
            startActivityForResult(intent, requestCode);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            imageView.handleActivityResult(resultCode, data);
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        switch (requestCode) {
            case REQUEST_RECIPIENTS:
                setRecipients(data);
                break;
            case REQUEST_FILE:
                fileView.addFile(new File(FileUtil.getPath(this, data.getData())));
                break;
            case REQUEST_DOCUMENT:
                documentView.addFile(new File(FileUtil.getPath(this, data.getData())));
                break;
            case REQUEST_MEDIA:
                final File media = new File(FileUtil.getPath(this, data.getData()));
                // The media goes up first; the form keeps the id the server gives it.
                new UploadMediaTask(this, media, new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String mediaId) {
                        if (mediaId != null)
                            mediaView.setFileAttachment(media, mediaId);
                    }
                }).execute();
                break;
        }
    }

    /**
     * Reads the audience: "circles" and "people" from the circle tab, or "group" from the group
     * tab. A group needs one of its categories, chosen in the spinner.
     */
    private void setRecipients(Intent data) {
        recipientGroup = null;
        recipientCircles = null;
        recipientPeople = null;
        circlesJson = null;
        peopleJson = null;
        List<String> names = new ArrayList<String>();

        String groupJson = data.getStringExtra("group");
        if (groupJson != null) {
            recipientGroup = ServiceApi.getGson().fromJson(groupJson, CollectionGroup.class);
            names.add(recipientGroup.getTitle());
        } else {
            circlesJson = data.getStringExtra("circles");
            peopleJson = data.getStringExtra("people");
            recipientCircles = ServiceApi.getGson().fromJson(circlesJson,
                    new TypeToken<ArrayList<CollectionGroup>>() {
                    }.getType());
            recipientPeople = ServiceApi.getGson().fromJson(peopleJson,
                    new TypeToken<ArrayList<Person>>() {
                    }.getType());
            if (recipientCircles != null)
                for (CollectionGroup circle : recipientCircles)
                    names.add(circle.getTitle());
            if (recipientPeople != null)
                for (Person person : recipientPeople)
                    names.add(person.getName2());
        }
        recipientsView.setText(TextUtils.join(getString(R.string.comma), names));

        List<CollectionGroup.GroupCategory> categories = new ArrayList<CollectionGroup.GroupCategory>();
        if (recipientGroup != null && recipientGroup.getGroupCategories() != null)
            categories.addAll(recipientGroup.getGroupCategories());
        categorySpinner.setAdapter(new ArrayAdapter<CollectionGroup.GroupCategory>(this,
                android.R.layout.simple_spinner_dropdown_item, categories));
        findViewById(R.id.group_category_layout).setVisibility(recipientGroup != null ? View.VISIBLE : View.GONE);
    }

    private void fetchLink() {
        String url = linkInput.getText().toString().trim();
        if (url.length() == 0) {
            Navigator.validateNotEmpty(linkInput);
            return;
        }
        new FetchPairTask(url).execute(this, R.string.receiving, new FutureCallback<Pair<LinkPreview2, ImageResponse>>() {
            @Override
            public void onCompleted(Exception e, Pair<LinkPreview2, ImageResponse> result) {
                if (result != null) {
                    linkView.setData(result);
                    linkView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Null, after telling the user, when no audience is chosen or a group has no category.
     */
    private PostRecipients getRecipients() {
        if (recipientGroup != null) {
            CollectionGroup.GroupCategory category = (CollectionGroup.GroupCategory) categorySpinner.getSelectedItem();
            if (category == null) {
                DialogHelper.showInfo(this, R.string.create_post_select_category);
                return null;
            }
            return new PostRecipients(Collections.singletonList(recipientGroup), null, category);
        }
        if ((recipientCircles == null || recipientCircles.isEmpty())
                && (recipientPeople == null || recipientPeople.isEmpty())) {
            DialogHelper.showInfo(this, R.string.select_a_recipient);
            return null;
        }
        return new PostRecipients(recipientCircles, recipientPeople, null);
    }

    private void sendPost() {
        if (!validateForm())
            return;
        String text = textInput.getText().toString();
        SendPostTask task = editedPost != null ? buildEditTask(text) : buildCreateTask(text);
        if (task == null)
            return;

        task.execute(this, R.string.sending, new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean sent) {
                if (sent != null && sent) {
                    finish();
                }
            }
        });
    }

    private SendPostTask buildCreateTask(String text) {
        PostRecipients recipients = getRecipients();
        if (recipients == null)
            return null;

        switch (postType) {
            case Image:
                return SendPostTask.createImage(text, recipients, imageView.getImages());
            case File:
                return SendPostTask.createFile(text, recipients, fileView.getFiles(), fileView.getFileNames());
            case Media:
                // The server attaches the media this user uploaded last; the form has no description.
                return SendPostTask.createMedia(text, recipients, mediaView.getMediaFileTitle(), null);
            case Poll:
                return SendPostTask.createPoll(text, recipients, pollView.getQuestion(), pollView.getPollType(), pollView.getChocies());
            case Documentation:
                return SendPostTask.createDocumentation(text, recipients, documentView.getDocumentType(),
                        documentView.getTitle(), documentView.getAbstract(), documentView.getFiles());
            case SharedPost:
                return SendPostTask.createSharedPost(text, recipients, linkView.getData().first, text, linkView.isDescriptionRemoved());
            case GroupSuggestion:
                return SendPostTask.createGroupSuggestion(text, suggestedGroup.getId(), recipients);
            default:
                return SendPostTask.createText(text, recipients);
        }
    }

    private SendPostTask buildEditTask(String text) {
        switch (postType) {
            case Image:
                return SendPostTask.editImage(text, editedPost, imageView.getImagesIds());
            case File:
                // Files still listed keep their (possibly new) names; the others are removed.
                List<String> keptIds = fileView.getFilesIds();
                List<String> removedIds = new ArrayList<String>();
                List<String> removedNames = new ArrayList<String>();
                for (FileAttachment file : editedFiles) {
                    if (!keptIds.contains(String.valueOf(file.getId()))) {
                        removedIds.add(String.valueOf(file.getId()));
                        removedNames.add(file.getName());
                    }
                }
                return SendPostTask.editFile(text, editedPost, fileView.getFileNames(), keptIds, removedIds, removedNames);
            case Media:
                return SendPostTask.editMedia(text, editedPost, mediaView.getMediaFileTitle(), null);
            case Poll:
                return SendPostTask.editPoll(text, editedPost, pollView.getChocies(), editedChoiceIds);
            case Documentation:
                // The form edits neither the keywords nor the schools; they go back as they were.
                DocumentAttachments.DocumentInfo info = ((DocumentAttachments) editedPost).getInfo();
                return SendPostTask.editDocumentation(text, editedPost, info.getId(),
                        documentView.getDocumentType(), documentView.getTitle(), documentView.getAbstract(),
                        documentView.getFiles(), asList(info.getKeyWords()), asList(info.getSchools()));
            case SharedPost:
                // Comments stay as they are and the post stays shareable.
                return SendPostTask.editSharedPost(text, editedPost, !editedPost.isCommentEnabled(), true);
            default:
                return SendPostTask.editText(text, editedPost);
        }
    }

    private static List<String> asList(String[] values) {
        return values != null ? Arrays.asList(values) : null;
    }

    /**
     * Each type's form checks itself; a text post needs its text.
     */
    private boolean validateForm() {
        switch (postType) {
            case Image:
                if (imageView.getImages().isEmpty() && imageView.getImagesIds().isEmpty()) {
                    UiUtils.makeShortToast(this, R.string.create_post_add_image).show();
                    return false;
                }
                return true;
            case File:
                return fileView.validateAttachments();
            case Media:
                return mediaView.validate();
            case Poll:
                return pollView.validate();
            case Documentation:
                return documentView.validate();
            case SharedPost:
                if (editedPost == null && linkView.getData() == null) {
                    UiUtils.makeShortToast(this, R.string.create_post_fetch_link_first).show();
                    return false;
                }
                return true;
            case GroupSuggestion:
                return true;
            default:
                return Navigator.validateNotEmpty(textInput);
        }
    }
}
