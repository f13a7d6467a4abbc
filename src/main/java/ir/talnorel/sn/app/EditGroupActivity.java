/*
 * Lets the user edit an existing group, loaded from the service by the id in the launching intent,
 * and then save it back or delete it. onCreate reads the id, binds the views, starts loadGroup and
 * registers eventListener. When the DetailTask returns, bindGroup fills the inputs, chips and
 * setting toggles, and the static categories and supervisors lists are replaced from the group.
 * Chips in four flow layouts hold tags, Malek and Nazer people and selected categories, and on
 * save the tags stored on those chips are read back as the lists sent by CreatePostTask. Pickers
 * opened from here report changes through EventBus events handled on the main thread, and a picked
 * avatar comes back through onActivityResult into imageFiles.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.content.ChangeAction;
import ir.talnorel.sn.content.ContentRecords;
import ir.talnorel.sn.content.CreatePostTask;
import ir.talnorel.sn.content.DetailTask;
import ir.talnorel.sn.content.RemoveItemTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.social.service.ServiceConfig;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.ContentAccess;
import ir.talnorel.sn.service.model.FormField3;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.service.model.GroupSetting;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.MemberRole;
import ir.talnorel.sn.service.model.Person;
import ir.talnorel.sn.service.model.SimpleResult;
import ir.talnorel.sn.service.model.Visibility;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.FileUtil;
import ir.talnorel.sn.util.ImagePicker;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.InternalCategoryView;
import ir.talnorel.sn.view.ToWhomItemView;
import ir.talnorel.sn.widget.ButtonEx;
import ir.talnorel.sn.widget.ChoiceView;
import ir.talnorel.sn.widget.EditTextEx;
import ir.talnorel.sn.widget.TextViewEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import com.koushikdutta.async.future.FutureCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

import ly.count.android.sdk.Countly;

import org.apmem.tools.layouts.FlowLayout;

public class EditGroupActivity extends AppCompatActivity {

    /**
     * setMembership colors these: the chosen side and specLayout get blue or red, and the other
     * side gets gray.
     */
    private LinearLayout publicLayout;
    private LinearLayout privateLayout;
    private LinearLayout specLayout;
    private LinearLayout addInternalCategoryLayout;
    private ChoiceView openChoice;
    private ChoiceView closeChoice;
    private ChoiceView wireEnableChoice;
    private ChoiceView chkCommentEnable;
    private ChoiceView chkCommentMembershipEnable;
    private long groupId;
    private Context context;
    private ImageView pictureImage;
    private ImageView avatarImage;
    private ImageView cancelImage;
    private ImageView addGroupImage;
    private ImageView addTagsIcon;
    private TextViewEx addCategoryText;
    private TextViewEx addInternalCategoryText;
    private TextViewEx addMalekText;
    private TextViewEx addNazerText;
    private EditTextEx tagInput;
    private EditTextEx nameInput;
    private EditTextEx descriptionInput;
    private EditTextEx briefDescriptionInput;
    /**
     * Each flow holds ToWhomItemView chips, and the tag set on each chip is what the *Texts
     * methods read back when saving.
     */
    private ViewGroup tagFlow;
    private ViewGroup malekFlow;
    private ViewGroup nazerFlow;
    private ViewGroup categoryFlow;
    /**
     * At most one chip per flow is selected at a time, and a second tap on the selected chip
     * removes it.
     */
    private View selectedTag = null;
    private View selectedMalek = null;
    private View selectedNazer = null;
    private View selectedCategory = null;
    /**
     * Every chip built for a flow is appended here; tagViews and malekViews only grow, while
     * redrawNazers clears nazerViews.
     */
    private List<ToWhomItemView> tagViews = new ArrayList<>();
    private List<ToWhomItemView> malekViews = new ArrayList<>();
    private List<ToWhomItemView> nazerViews = new ArrayList<>();
    /**
     * Holds 2 after setMembership(Public) and 0 after setMembership(Private), and is 0 until
     * either runs; it is sent as is to CreatePostTask.
     */
    private int membershipMode;
    /**
     * Static, so every instance of this activity shares one list; loadGroup and setCategories
     * replace it, and the category chip listener flips isSelected on its items.
     */
    private static List<FormField3> categories = new ArrayList<>();
    /**
     * Also static; holds the group's internal categories as Category items, drawn as
     * InternalCategoryView rows in addInternalCategoryLayout.
     */
    private static List<Category> supervisors = new ArrayList<>();
    /**
     * These mirror the three check boxes; the click handler and the setters keep each equal to its
     * box.
     */
    private boolean wireEnabled;
    private boolean commentEnabled;
    private boolean commentMembershipEnabled;
    private List<File> imageFiles = new ArrayList<>();
    /**
     * Null until loadGroup succeeds; saveGroup and deleteGroup return early while it is null.
     */
    private Group3 group;
    private TextViewEx titleIcon;
    private TextViewEx titleSpec;

    /**
     * nazers is the committed Nazer list; nazerCopy is scratch space that addNazer fills to test a
     * change before copying it back.
     */
    private List<Person> nazers = new ArrayList<>();
    private List<Person> nazerCopy = new ArrayList<>();
    /**
     * txtAddMalek opens the member picker directly only while malekFlow has fewer children than
     * minMalek; addNazer refuses any change that would take nazers past maxNazers.
     */
    private int minMalek = 1;
    private int maxNazers = 5;
    private ButtonEx deleteButton;
    private ChoiceView chkAgreeDeletGroup;

    @Override
    protected void onStart() {
        // Countly tracking starts here and stops in onStop, so the calls pair with the activity's
        // visible lifetime.
        Countly.sharedInstance().onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Countly.sharedInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_edit_group);
        context = this;
        // readGroupId must run before loadGroup, which passes groupId to DetailTask.
        readGroupId();
        bindViews();
        loadGroup();
        // Registered last and unregistered in onDestroy; events posted before this call are not
        // delivered here.
        EventBus.getDefault().register(eventListener);
    }

    /**
     * One handler for the buttons, images and ChoiceViews wired in bindViews, dispatched by view
     * id; several ids share a case, so paired buttons and choices act alike.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatarGroup:
                case R.id.imgPic:
                    // The picker is kept in the static imagePicker so that handleImageResult can
                    // later read its output file.
                    imagePicker = ImagePicker.pickImage((Activity) context);
                    break;
                case R.id.imgAddTags:
                    addTagFromInput();
                    break;
                case R.id.btn_public:
                case R.id.rbOpen:
                case R.id.btn_public1:
                    setMembership(Visibility.Public);
                    break;
                case R.id.btn_private:
                case R.id.rbClose:
                case R.id.btn_private1:
                    setMembership(Visibility.Private);
                    break;
                case R.id.imgAddGroup:
                    // Text still in the tag box becomes a chip first so validateFields counts it;
                    // addTagView runs at once on the UI thread, so the chip is in tagFlow before
                    // validateAndSave reads it.
                    addTagFromInput();
                    validateAndSave();
                    break;
                case R.id.imgCancelAddGroup:
                    showGroupAndFinish();
                    break;
                case R.id.rbUnrestricted:
                    setAccessMode(ContentAccess.Unrestricted);
                    break;
                case R.id.rbMembersOnly:
                    setAccessMode(ContentAccess.MembersOnly);
                    break;
                case R.id.chkThewireEnable:
                    // toggle flips the box and the flag is then read back from it, so the field
                    // never differs from what is shown.
                    wireEnableChoice.toggle();
                    wireEnabled = wireEnableChoice.isChecked();
                    break;
                case R.id.chkCommentEnable:
                    chkCommentEnable.toggle();
                    commentEnabled = chkCommentEnable.isChecked();
                    break;
                case R.id.chkCommentMembershipEnable:
                    chkCommentMembershipEnable.toggle();
                    commentMembershipEnabled = chkCommentMembershipEnable.isChecked();
                    break;
                case R.id.txtAddMalek:
                    // With no Malek chip yet (0 < 1) the picker opens directly; otherwise the user
                    // must first confirm clearing the existing chips.
                    if (malekFlow.getChildCount() < minMalek) {
                        Navigator.openGroupMembersEdit(context, group, true, MemberRole.Malek);
                    }else {
                        confirmRemoveMalek();
                    }
                    break;
                case R.id.txtAddNazer:
                    Navigator.openGroupMembersEdit(context, group, true, MemberRole.Nazer);
                    break;
                case R.id.txtAddCategory:
                    // The dialog receives the static categories list, the same object the category
                    // chips and loadGroup use.
                    new DocumentTypesDialog(context, R.style.Theme_MyTheme_Dialog_Alert)
                            .setItems(categories)
                            .show();
                    break;
                case R.id.txtAddInternalCategory:
                    new AddGroupCategoryDialog(context, R.style.Theme_MyTheme_Dialog_Alert)
                            .setCategory(group)
                            .show();
                    break;
                case R.id.chkAgreeDeletGroup:
                    chkAgreeDeletGroup.toggle();
                    // The color only signals the agree state; the delete button's handler reads
                    // the box itself.
                    if (chkAgreeDeletGroup.isChecked()) deleteButton.setBackgroundResource(R.color.red_500);
                    else  deleteButton.setBackgroundResource(R.color.red_200);
                    break;
                case R.id.btnDeletGroup:
                    confirmDeleteGroup(chkAgreeDeletGroup.isChecked());
                    break;
            }
        }
    };

    /**
     * Copies the loaded group into the form; loadGroup calls it only after setting group, so group
     * is non-null here.
     */
    private void bindGroup() {
        nameInput.setText(group.getName());
        descriptionInput.setText(group.getDescription());
        briefDescriptionInput.setText(group.getBriefDescription());
        ImageLoader.getInstance().displayImage(group.getAvatarUrl(ImageSize.Large), avatarImage, DisplayOptions.groupAvatarOptions);

        // Each interest string becomes a tag chip; a null or empty list adds none.
        if (group.getInterests() != null && group.getInterests().size() > 0)
            for (int i = 0; i < group.getInterests().size(); i++)
                addTagView(group.getInterests().get(i), R.color.edit_group_item_back_color);
        // Only the single person from getOwner gets a Malek chip.
        if (group.getGroupsOwners() != null)
            addMalekView(group.getGroupsOwners().getData().getOwner(), R.color.edit_group_item_back_color);
        if (group.getGroupSupervisor().getData().getMembers() != null) {
            // nazers is set to the returned list object, so later edits to nazers change that same
            // object.
            nazers = group.getGroupSupervisor().getData().getMembers();
            if (nazers.size() > 0)
                for (int i = 0; i < nazers.size(); i++)
                    addNazerView(nazers.get(i), R.color.edit_group_item_back_color);
        }
        // Items are matched by key against the GroupSetting names, so they can come in any order
        // and unknown keys are skipped.
        if (group.getSettings() != null && group.getSettings().getItems() != null && group.getSettings().getItems().size() > 0) {
            for (int k = 0; k < group.getSettings().getItems().size(); k++) {
                // A value of "0" gives Private and any other value Public; setMembership then
                // stores 0 or 2 in membershipMode.
                if (group.getSettings().getItems().get(k).getKey().equals(GroupSetting.Membership.toString()))
                    setMembership(group.getSettings().getItems().get(k).getValue().equals("0") ? Visibility.Private : Visibility.Public);
                // Only the exact MembersOnly name picks MembersOnly; every other value, unknown
                // ones included, gives Unrestricted.
                if (group.getSettings().getItems().get(k).getKey().equals(GroupSetting.ContentAccessMode.toString()))
                    setAccessMode(group.getSettings().getItems().get(k).getValue().equals(ContentAccess.MembersOnly.toString()) ? ContentAccess.MembersOnly : ContentAccess.Unrestricted);
                // The three switches are on only for the exact text "yes", so "Yes" or "1" turns
                // them off.
                if (group.getSettings().getItems().get(k).getKey().equals(GroupSetting.ThewireEnable.toString()))
                    setWireEnabled(group.getSettings().getItems().get(k).getValue().equals("yes"));
                if (group.getSettings().getItems().get(k).getKey().equals(GroupSetting.CommentEnable.toString()))
                    setCommentEnabled(group.getSettings().getItems().get(k).getValue().equals("yes"));
                if (group.getSettings().getItems().get(k).getKey().equals(GroupSetting.CommentMembershipEnable.toString()))
                    setCommentMembershipEnabled(group.getSettings().getItems().get(k).getValue().equals("yes"));
            }
        } else {
            // With no settings the rules section is hidden, accessMode stays null and the three
            // flags stay false.
            findViewById(R.id.lnRul).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the field and the box equal; used when loading settings, while taps go through toggle
     * in clickListener.
     */
    private void setCommentMembershipEnabled(boolean commentMembershipEnabled) {
        this.commentMembershipEnabled = commentMembershipEnabled;
        if (commentMembershipEnabled) chkCommentMembershipEnable.setChecked(true);
        else chkCommentMembershipEnable.setChecked(false);
    }

    private void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
        if (commentEnabled) chkCommentEnable.setChecked(true);
        else chkCommentEnable.setChecked(false);
    }

    private void setWireEnabled(boolean wireEnabled) {
        this.wireEnabled = wireEnabled;
        if (wireEnabled) wireEnableChoice.setChecked(true);
        else wireEnableChoice.setChecked(false);
    }

    /**
     * Null until setAccessMode runs, from a loaded setting or a tap; saveGroup passes it on as is.
     */
    private ContentAccess accessMode;

    /**
     * The two choices act as a radio pair, exactly one checked after each call; the argument must
     * be non-null because equals is called on it.
     */
    private void setAccessMode(ContentAccess accessMode) {
        this.accessMode = accessMode;
        if (accessMode.equals(ContentAccess.Unrestricted)) {
            unrestrictedChoice.setChecked(true);
            membersOnlyChoice.setChecked(false);
        } else {
            unrestrictedChoice.setChecked(false);
            membersOnlyChoice.setChecked(true);
        }
    }

    private void readGroupId() {
        // getLongExtra returns 0 when the value is missing or not a long; without the extra
        // groupId keeps its default of 0.
        if (getIntent().hasExtra("group_id"))
            groupId = getIntent().getLongExtra("group_id", 0);
    }

    private ChoiceView membersOnlyChoice;
    private ChoiceView unrestrictedChoice;

    /**
     * Looks up every view and attaches listeners; it must finish before loadGroup's callback,
     * which writes into these views.
     */
    private void bindViews() {
        /* LinearLayout*/
        publicLayout = (LinearLayout) findViewById(R.id.lnPublic);
        privateLayout = (LinearLayout) findViewById(R.id.lnPrivate);
        specLayout = (LinearLayout) findViewById(R.id.lnSpec);
        addInternalCategoryLayout = (LinearLayout) findViewById(R.id.lnAddInternalCategory);
        /*ButtonEx*/
        ButtonEx btnPrivate = (ButtonEx) findViewById(R.id.btn_private);
        ButtonEx btnPrivate1 = (ButtonEx) findViewById(R.id.btn_private1);
        ButtonEx btnPublic = (ButtonEx) findViewById(R.id.btn_public);
        ButtonEx btnPublic1 = (ButtonEx) findViewById(R.id.btn_public1);

        tagFlow = (ViewGroup) findViewById(R.id.flow_layout_tag);
        malekFlow = (ViewGroup) findViewById(R.id.flow_layout_malek);
        nazerFlow = (ViewGroup) findViewById(R.id.flow_layout_nazer);
        categoryFlow = (ViewGroup) findViewById(R.id.flow_layout_category);
        pictureImage = (ImageView) findViewById(R.id.imgPic);
        avatarImage = (ImageView) findViewById(R.id.avatarGroup);
        cancelImage = (ImageView) findViewById(R.id.imgCancelAddGroup);
        addGroupImage = (ImageView) findViewById(R.id.imgAddGroup);
        addTagsIcon = (ImageView) findViewById(R.id.imgAddTags);
        addCategoryText = (TextViewEx) findViewById(R.id.txtAddCategory);
        addInternalCategoryText = (TextViewEx) findViewById(R.id.txtAddInternalCategory);
        addNazerText = (TextViewEx) findViewById(R.id.txtAddNazer);
        addMalekText = (TextViewEx) findViewById(R.id.txtAddMalek);
        titleIcon = (TextViewEx) findViewById(R.id.txtTitleIcon);
        titleSpec = (TextViewEx) findViewById(R.id.txt_title_spec);

        tagInput = (EditTextEx) findViewById(R.id.edt_tag);
        nameInput = (EditTextEx) findViewById(R.id.edt_name_group);
        descriptionInput = (EditTextEx) findViewById(R.id.edt_description_group);
        briefDescriptionInput = (EditTextEx) findViewById(R.id.edt_brief_description_group);

        pictureImage.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        btnPublic.setOnClickListener(clickListener);
        btnPublic1.setOnClickListener(clickListener);
        btnPrivate.setOnClickListener(clickListener);
        btnPrivate1.setOnClickListener(clickListener);
        addGroupImage.setOnClickListener(clickListener);
        cancelImage.setOnClickListener(clickListener);
        addCategoryText.setOnClickListener(clickListener);
        addInternalCategoryText.setOnClickListener(clickListener);
        addMalekText.setOnClickListener(clickListener);
        addNazerText.setOnClickListener(clickListener);
        addTagsIcon.setOnClickListener(clickListener);
        // Listeners on the flows themselves handle taps on empty space, which clear the selection;
        // each chip gets the same listener in its add*View method.
        tagFlow.setOnClickListener(tagClickListener);
        malekFlow.setOnClickListener(malekClickListener);
        nazerFlow.setOnClickListener(nazerClickListener);
        categoryFlow.setOnClickListener(categoryClickListener);

        tagInput = (EditTextEx) findViewById(R.id.edt_tag);
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard turns the typed text into a chip; returning false lets the
                // default handling of the action run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    addTagFromInput();
                return false;
            }
        });
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add icon shows one drawable while there is text to add and the other when
                // the box is empty.
                if (s != null && s.length() > 0)
                    addTagsIcon.setBackgroundResource(R.drawable.ic_action_check_2);
                else
                    addTagsIcon.setBackgroundResource(R.drawable.ic_action_check_1);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        openChoice = (ChoiceView) findViewById(R.id.rbOpen);
        openChoice.setOnClickListener(clickListener);
        openChoice.setText(MyApplication.getAppContext().getString(R.string.add_group_membership_open));
        closeChoice = (ChoiceView) findViewById(R.id.rbClose);
        closeChoice.setOnClickListener(clickListener);
        closeChoice.setText(MyApplication.getAppContext().getString(R.string.add_group_membership_close));
        membersOnlyChoice = (ChoiceView) findViewById(R.id.rbMembersOnly);
        membersOnlyChoice.setOnClickListener(clickListener);
        membersOnlyChoice.setText(MyApplication.getAppContext().getString(R.string.add_group_show_post_members_only));
        unrestrictedChoice = (ChoiceView) findViewById(R.id.rbUnrestricted);
        unrestrictedChoice.setOnClickListener(clickListener);
        unrestrictedChoice.setText(MyApplication.getAppContext().getString(R.string.add_group_show_post_unrestricted));
        wireEnableChoice = (ChoiceView) findViewById(R.id.chkThewireEnable);
        wireEnableChoice.setOnClickListener(clickListener);
        wireEnableChoice.setText(MyApplication.getAppContext().getString(R.string.add_group_wire_enable_title));
        //Edit Group
        chkCommentEnable = (ChoiceView) findViewById(R.id.chkCommentEnable);
        chkCommentEnable.setOnClickListener(clickListener);
        chkCommentEnable.setText(MyApplication.getAppContext().getString(R.string.add_group_comment_enable_title));
        chkCommentMembershipEnable = (ChoiceView) findViewById(R.id.chkCommentMembershipEnable);
        chkCommentMembershipEnable.setOnClickListener(clickListener);
        chkCommentMembershipEnable.setText(MyApplication.getAppContext().getString(R.string.add_group_comment_membership_enable_title));
        //delete Group
        deleteButton = (ButtonEx) findViewById(R.id.btnDeletGroup);
        deleteButton.setOnClickListener(clickListener);
        chkAgreeDeletGroup = (ChoiceView) findViewById(R.id.chkAgreeDeletGroup);
        chkAgreeDeletGroup.setOnClickListener(clickListener);
        chkAgreeDeletGroup.setText(MyApplication.getAppContext().getString(R.string.add_group_title_delete_agree));
    }

    /**
     * Limits used by validateFields: at least one tag, a description of 20 or more characters and
     * a brief description of 10 or more.
     */
    private int minTags = 1;
    private int minDescriptionLength = 20;
    private int minBriefLength = 10;

    private void addTagFromInput() {
        // Empty input is ignored; any other text, even spaces only, becomes a chip, and there is
        // no check for an equal tag already present.
        if (tagInput.getText().toString().length() > 0) {
            addTagView(tagInput.getText().toString(), R.color.edit_group_item_back_color);
            tagInput.setText("");
            // The hint is set again after clearing, so the empty box prompts for the next tag.
            tagInput.setHint(context.getResources().getString(R.string.add_group_text4));
        }
    }

    /**
     * A tap on the flow background clears the selection, a tap on an unselected chip checks it and
     * unchecks the previous one, and a tap on the checked chip removes it from tagFlow.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flow_layout_tag) {
                if (selectedTag != null) {
                    ((Checkable) selectedTag).setChecked(false);
                    selectedTag = null;
                }
            } else {
                if (v == selectedTag) {
                    tagFlow.removeView(v);
                    selectedTag = null;
                } else {
                    if (selectedTag != null)
                        ((Checkable) selectedTag).setChecked(false);
                    selectedTag = v;
                    ((Checkable) selectedTag).setChecked(true);
                }
            }
        }
    };

    /**
     * Same two-tap scheme as tags; removing a chip changes only malekFlow, so it drops out of
     * malekTexts and txtAddMalek opens the picker directly again.
     */
    private View.OnClickListener malekClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flow_layout_malek) {
                if (selectedMalek != null) {
                    ((Checkable) selectedMalek).setChecked(false);
                    selectedMalek = null;
                }
            } else {
                if (v == selectedMalek) {
                    malekFlow.removeView(v);
                    selectedMalek = null;
                } else {
                    if (selectedMalek != null)
                        ((Checkable) selectedMalek).setChecked(false);
                    selectedMalek = v;
                    ((Checkable) selectedMalek).setChecked(true);
                }
            }
        }
    };

    /**
     * Same scheme, but removal also drops the matching person from nazers, so a later addNazer
     * neither treats that person as a repeat nor counts it toward maxNazers.
     */
    private View.OnClickListener nazerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flow_layout_nazer) {
                if (selectedNazer != null) {
                    ((Checkable) selectedNazer).setChecked(false);
                    selectedNazer = null;
                }
            } else {
                if (v == selectedNazer) {
                    boolean deleted = false;
                    // Only the first person whose id text equals the chip tag is removed; after
                    // that the deleted flag skips the get call, so the bound read before the
                    // removal is never used past the end. Example: ids 7 and 9 with chip tag 7
                    // remove index 0 and skip index 1.
                    for (int i = 0, nazersSize = nazers.size(); i < nazersSize; i++) {
                        if (deleted == false)
                            if (String.valueOf(nazers.get(i).getId()).equals(String.valueOf(v.getTag()))) {
                                nazers.remove(i);
                                deleted = true;
                            }
                    }
                    nazerFlow.removeView(v);
                    selectedNazer = null;
                } else {
                    if (selectedNazer != null)
                        ((Checkable) selectedNazer).setChecked(false);
                    selectedNazer = v;
                    ((Checkable) selectedNazer).setChecked(true);
                }
            }
        }
    };

    /**
     * Removing a category chip also clears isSelected on every category whose title equals the
     * chip tag, so the next redrawCategories leaves it out and categoryTexts no longer sends it.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flow_layout_category) {
                if (selectedCategory != null) {
                    ((Checkable) selectedCategory).setChecked(false);
                    selectedCategory = null;
                }
            } else {
                if (v == selectedCategory) {
                    for (int i = 0; i < categories.size(); i++)
                        if (categories.get(i).getTitle().equals(v.getTag()))
                            categories.get(i).setSelected(false);
                    categoryFlow.removeView(v);
                    selectedCategory = null;
                } else {
                    if (selectedCategory != null)
                        ((Checkable) selectedCategory).setChecked(false);
                    selectedCategory = v;
                    ((Checkable) selectedCategory).setChecked(true);
                }
            }
        }
    };

    /**
     * The positive button clears all Malek chips before opening the picker, so a person then added
     * through addMalek is the only Malek chip; the negative button leaves them in place.
     */
    private void confirmRemoveMalek() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        malekFlow.removeAllViews();
                        dialog.dismiss();
                        Navigator.openGroupMembersEdit(context, group, true, MemberRole.Malek);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        // The message is the hint and the alert text joined on two lines.
        DialogHelper.showDeleteDialog(context,
                context.getResources().getString(R.string.edit_group_dell_owner_hint)
                        + "\n" +
                        context.getResources().getString(R.string.edit_group_delete_owner_alert_message),
                dialogClickListener);
    }

    /**
     * No duplicate or count check here; the count is held down by txtAddMalek, which clears
     * malekFlow before opening the picker once a chip exists.
     */
    private void addMalek(Person p) {
        addMalekView(p, R.color.edit_group_item_back_color);
    }

    /**
     * Tries the change on nazerCopy first: a person whose id text matches an entry is moved to the
     * end and flagged as a repeat, and a new person is appended. With maxNazers 5, four saved plus
     * a new id gives 5 and is committed, five plus a new id gives 6 and is refused, and five plus
     * a repeat stays 5 and shows the repeat dialog.
     */
    private void addNazer(Person p) {
        nazerCopy.clear();
        nazerCopy.addAll(nazers);//list clone
        boolean back = false;
        // The loop bound is fixed before any removal; the back flag skips later get calls, so only
        // the first match is taken.
        for (int i = 0, nazersSize = nazerCopy.size(); i < nazersSize; i++) {
            if (back == false)
                if (String.valueOf(nazerCopy.get(i).getId()).equals(String.valueOf(p.getId()))) {
                    nazerCopy.remove(i);
                    back = true;
                }
        }
        nazerCopy.add(p);

        // The size test comes first, but a repeat never raises the count, since it is removed
        // before being appended again.
        if (nazerCopy.size() <= maxNazers) {
            if ((back)) {
                showRepeatedSupervisorDialog(p.getName2());
            } else {
                nazers.clear();
                nazers.addAll(nazerCopy);
                redrawNazers();
            }
        } else {
            showTooManyNazersDialog();
        }
    }

    /**
     * Rebuilds all Nazer chips so their order follows nazers; chips are added through post, so
     * nazerFlow stays empty until the queued runnables run.
     */
    private void redrawNazers() {
        nazerViews.clear();
        nazerFlow.removeAllViews();
        for (int i = 0; i < nazers.size(); i++) {
            addNazerView(nazers.get(i), R.color.edit_group_item_back_color);
        }
    }

    /**
     * This dialog and the next two differ only in their text; each handles the neutral button
     * alone, by dismissing.
     */
    private void showTooManyNazersDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        DialogHelper.showCloseDialog(context,
                context.getResources().getString(R.string.edit_group_dell_supervisor_hint),
                dialogClickListener);
    }

    private void showOwnerCantBeSupervisorDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        DialogHelper.showCloseDialog(context,
                context.getResources().getString(R.string.edit_group_owner_cant_supervisor_message),
                dialogClickListener);
    }

    private void showRepeatedSupervisorDialog(String name1) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                }
            }
        };

        // The name is placed into the format string wrapped in guillemets with a space on each
        // side.
        DialogHelper.showCloseDialog(context,
                String.format(context.getResources().getString(R.string.edit_group_repetitious_supervisor_message), " «" + name1 + "» "),
                dialogClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 10 goes to handleImageResult; an exception there is printed and the
        // superclass still receives the result.
        switch (requestCode) {
            case 10:
                try {
                    handleImageResult(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so the last picker set by any instance stays reachable while the process lives;
     * handleImageResult does nothing while it is null.
     */
    private static ImagePicker imagePicker;

    /**
     * Returns true only when an image was stored in imageFiles and shown in the avatar; non-image
     * types, out-of-memory while compressing and any caught exception return false.
     */
    public boolean handleImageResult(int resultCode, Intent data) {
        boolean handled = false;
        try {
            if (imagePicker != null) {
                File outputFile = imagePicker.getOutputFile();
                if (resultCode == RESULT_OK) {
                    // A null intent means the result is in the picker's own output file; otherwise
                    // the path is resolved from the returned Uri.
                    File pickedFile = (data == null) ? outputFile :
                            new File(FileUtil.getPath(context, data.getData()));

                    String dataDir = pickedFile.getParentFile().getName();
                    String title = pickedFile.getName();
                    Uri uri = data == null
                            ? Uri.fromFile(outputFile)
                            : data.getData();
                    String mime = FileUtil.getMimeType(MyApplication.getAppContext(), uri).toLowerCase();
                    // Files in a folder named by app_name_en whose names start with k_pic_ are
                    // used in place; any other pick is copied onto the picker output file and used
                    // from there when the copy succeeds.
                    if (!(dataDir.equals(getResources().getString(R.string.app_name_en))
                            && title.startsWith("k_pic_"))) {
                        if (copyFile(pickedFile, imagePicker.getOutputFile()))
                            pickedFile = imagePicker.getOutputFile();
                    }
                    // Non-image types are ignored, so nothing is stored and false is returned.
                    if (mime.startsWith("image")) {
                        try {
                            pickedFile = compressImage(pickedFile, mime);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            String message = String.format(context.getResources().getString(R.string.invalid_image_size_kb),
                                    2048);
                            UiUtils.makeLongToast(context, message).show();
                            return handled;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared first, so only this pick is sent on save.
                        imageFiles.clear();
                        imageFiles.add(pickedFile);
                        // The preview loads from the returned Uri, not from the compressed file
                        // that will be uploaded.
                        ImageLoader.getInstance().displayImage(uri.toString(), avatarImage, DisplayOptions.cachedOptions);
                        handled = true;
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    try {
                        // On cancel the picker's output file is deleted.
                        outputFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * Copies with one FileChannel.transferFrom of source.size() bytes from position 0. A failure
     * while opening or transferring returns false, while an IOException from close is thrown to
     * the caller; if the destination was created here and the copy fails, the empty file remains.
     */
    public boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        FileInputStream srcStream = null;
        FileOutputStream destStream = null;
        try {
            srcStream = new FileInputStream(sourceFile);
            destStream = new FileOutputStream(destFile);
            source = srcStream.getChannel();
            destination = destStream.getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (Exception e) {
            return false;
        } finally {
            if (srcStream != null)
                srcStream.close();
            if (destStream != null)
                destStream.close();
        }
        return true;
    }

    /**
     * Only files above 500 KB by integer division are re-encoded: 512,000 bytes gives 500 and is
     * kept, 513,024 gives 501 and is compressed. The rotated bitmap is encoded at quality 40, as
     * PNG for image/png and JPEG otherwise, and written to a file in MyApplication.dataPath named
     * like the picker output, which is returned.
     */
    private File compressImage(File outputFile, String mime) {
        if (outputFile.length() / 1024 > 500) {
            Bitmap bitmapToCompress = decodeRotatedBitmap(outputFile.getPath());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                if (mime.equals("image/png"))
                    bitmapToCompress.compress(Bitmap.CompressFormat.PNG, 40, baos);
                else
                    bitmapToCompress.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each failure in creating, opening or writing is printed and the later steps are
            // skipped through the fos checks, yet the new path is still returned.
            outputFile = new File(MyApplication.dataPath + imagePicker.getOutputFile().getName());
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fos != null)
                try {
                    fos.write(baos.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // Recycled once its bytes are in baos, which frees its pixel memory.
            bitmapToCompress.recycle();
        }
        return outputFile;
    }

    // Decodes the image and rotates it according to its EXIF orientation.
    public Bitmap decodeRotatedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; these sizes
        // become the crop size in createBitmap below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The second pass decodes the full bitmap with default options.
        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }
        String orientation = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
        // A missing EXIF block or orientation tag counts as 1, which leads to no rotation.
        int orientationValue = orientation != null ? Integer.parseInt(orientation) : 1;
        // Only the three plain rotation values map to angles; mirrored orientations and any other
        // value give 0.
        int rotation = orientationValue == ExifInterface.ORIENTATION_ROTATE_270 ? 270
                : orientationValue == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientationValue == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 0;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, bitmap.getWidth(), bitmap.getHeight());
        // The matrix is applied with filtering; a rotation of 90 or 270 swaps the width and height
        // of the result.
        return Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
    }

    /**
     * EventBus calls each onEventMainThread method on the main thread for posted events of its
     * parameter type. ServiceContentRef events change the internal categories in supervisors,
     * ListRef replaces categories, and NamedContentRef adds a Malek or Nazer person.
     */
    private Object eventListener = new Object() {
        public void onEventMainThread(ContentRecords.ServiceContentRef ref) {
            switch (ref.getAction()) {
                case REMOVE:
                    removeSupervisor(ref.getItem());
                    break;
                case ADD:
                    // ADD appends to the list and adds one view without a full redraw, while
                    // REMOVE and EDIT redraw every row.
                    supervisors.add(ref.getItem());
                    addSupervisorView(ref.getItem());
                    break;
                case EDIT:
                    updateSupervisor(ref.getItem());
                    break;
            }
        }

        public void onEventMainThread(ContentRecords.ListRef ref) {
            switch (ref.getAction()) {
                case EDIT:
                    setCategories(ref.getItems());
                    break;
            }
        }

        public void onEventMainThread(ContentRecords.NamedContentRef ref) {
            switch (ref.getAction()) {
                case EDIT:
                    // The role text picks the target; a role matching neither name is ignored.
                    if (ref.getRole().equals(MemberRole.Malek.toString())) addMalek(ref.getPerson());
                    if (ref.getRole().equals(MemberRole.Nazer.toString())) {
                        // Owner chips hold the person id as their tag, and malekTexts turns it
                        // into a string, so the ids are compared as text. With no owner chip in
                        // malekFlow the person is accepted. The person shown as owner is refused
                        // as supervisor.
                        if (malekTexts().isEmpty() || !malekTexts().get(0).equals(String.valueOf(ref.getPerson().getId()))) {
                            addNazer(ref.getPerson());
                        } else {
                            showOwnerCantBeSupervisorDialog();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Entries are matched by title, so the title written back is the same one and only the post
     * count changes; every entry with that title is updated, then all rows are redrawn.
     */
    private void updateSupervisor(Category c) {
        for (int i = 0; i < supervisors.size(); i++)
            if (supervisors.get(i).getTitle().equals(c.getTitle())) {
                supervisors.get(i).setTitle(c.getTitle());
                supervisors.get(i).setPostCount(c.getPostCount());
            }
        redrawSupervisors();
    }

    private void addSupervisorView(Category c) {
        InternalCategoryView internalCategoryView = new InternalCategoryView(context);
        internalCategoryView.bind(c, supervisors, group);
        addInternalCategoryLayout.addView(internalCategoryView);
    }

    /**
     * Removes every entry with the given title; i-- after a removal rechecks the index the next
     * item shifted into. Example: titles A, A, B with A removed: i=0 removes, returns to 0,
     * removes again, and B is kept.
     */
    private void removeSupervisor(Category c) {
        for (int i = 0; i < supervisors.size(); i++)
            if (supervisors.get(i).getTitle().equals(c.getTitle()))
                supervisors.remove(i--);
        redrawSupervisors();
    }

    /**
     * Rebuilds one row per entry, each bound with the whole list and the group.
     */
    private void redrawSupervisors() {
        addInternalCategoryLayout.removeAllViews();
        for (int i = 0; i < supervisors.size(); i++) {
            InternalCategoryView internalCategoryView = new InternalCategoryView(context);
            internalCategoryView.bind(supervisors.get(i), supervisors, group);
            addInternalCategoryLayout.addView(internalCategoryView);
        }

    }

    /**
     * Replaces the list shared by all instances and redraws the chips of this one.
     */
    public void setCategories(List<FormField3> categories) {
        EditGroupActivity.categories = categories;
        redrawCategories();
    }

    /**
     * Fetches the group by groupId behind a progress message; on an exception or null result
     * nothing happens and group stays null, so save and delete do nothing.
     */
    private void loadGroup() {
        DetailTask task = new DetailTask(groupId);
        task.execute(this, R.string.receiving, new FutureCallback<Group3>() {
            @Override
            public void onCompleted(Exception ex, Group3 result) {
                if (result != null && ex == null) {
                    group = result;
                    if (ServiceConfig.debugEnabled)
                        Log.e("LOG", "loadGroup !!!!!!!!!!!:" + ServiceApi.getGson().toJson(group));
                    // bindGroup runs first; the category and internal category lists are then
                    // taken from the group and drawn.
                    bindGroup();
                    categories = group.getGroupsCategory().getItems();
                    supervisors = group.getInternalCategories().getItems();
                    redrawSupervisors();
                    redrawCategories();
                }
            }
        });
    }

    /**
     * Draws a chip, in list order, for each category with isSelected set. A non-empty status color
     * is parsed with Color.parseColor as the background, otherwise the default item color is used;
     * tagChips is cleared first, chips of other open instances included.
     */
    private void redrawCategories() {
        tagChips.clear();
        categoryFlow.removeAllViews();
        for (int i = 0; i < categories.size(); i++)
            if (categories.get(i).isSelected())
                addCategoryView(categories.get(i), categories.get(i).getStatusColor() != null &&
                        !categories.get(i).getStatusColor().equals("") ?
                        Color.parseColor(categories.get(i).getStatusColor()) :
                        context.getResources().getColor(R.color.edit_group_item_back_color));
    }

    /**
     * Reads the tags from the chips now in tagFlow, so removed chips are left out; children whose
     * tag is not a String are skipped.
     */
    private List<String> tagTexts() {
        int count = tagFlow.getChildCount();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            View c = tagFlow.getChildAt(i);
            if (c.getTag() instanceof String) {
                list.add((String) c.getTag());
            }
        }
        return list;
    }

    /**
     * Malek and Nazer chips carry the person id as tag, so these lists hold ids as text in flow
     * order; a null tag gives "null".
     */
    private List<String> malekTexts() {
        int count = malekFlow.getChildCount();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            View c = malekFlow.getChildAt(i);
            list.add(String.valueOf(c.getTag()));
        }
        return list;
    }

    private List<String> nazerTexts() {
        int count = nazerFlow.getChildCount();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            View c = nazerFlow.getChildAt(i);
            list.add(String.valueOf(c.getTag()));
        }
        return list;
    }

    /**
     * Category chips carry their title as tag, so this returns the titles of the drawn chips.
     */
    private List<String> categoryTexts() {
        int count = categoryFlow.getChildCount();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            View c = categoryFlow.getChildAt(i);
            if (c.getTag() instanceof String) {
                list.add((String) c.getTag());
            }
        }
        return list;
    }

    /**
     * The chip enters malekViews at once but malekFlow only through post, so the flow's child
     * count rises after the queued runnable runs; its tag is the person id, which malekTexts and
     * the Nazer check read.
     */
    private void addMalekView(Person person, int color) {
        final ToWhomItemView chip = new ToWhomItemView(context);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT
                )
        );
        // Margins are in pixels, 4 on each side.
        lp.setMargins(4, 4, 4, 4);
        chip.setLayoutParams(lp);
        chip.setBackgroundResource(color);
        chip.setOnClickListener(malekClickListener);
        chip.setText(person.getName2());
        chip.setTag(person.getId());
        malekViews.add(chip);
        malekFlow.post(new Runnable() {
            @Override
            public void run() {
                malekFlow.addView(chip);
            }
        });
    }

    /**
     * Built like a Malek chip; its person-id tag is what the Nazer listener matches against nazers
     * on removal.
     */
    private void addNazerView(Person person, int color) {
        final ToWhomItemView chip = new ToWhomItemView(context);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT
                )
        );
        lp.setMargins(4, 4, 4, 4);
        chip.setLayoutParams(lp);
        chip.setBackgroundResource(color);
        chip.setOnClickListener(nazerClickListener);
        chip.setText(person.getName2());
        chip.setTag(person.getId());
        nazerViews.add(chip);
        nazerFlow.post(new Runnable() {
            @Override
            public void run() {
                nazerFlow.addView(chip);
            }
        });
    }

    /**
     * Unlike the other chip builders, the whole chip is built inside runOnUiThread, which runs at
     * once on the UI thread, so a tag added from a click is in tagFlow when the next statement
     * runs; its tag equals its text.
     */
    private void addTagView(final String text, final int color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToWhomItemView chip = new ToWhomItemView(context);
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                        new FlowLayout.LayoutParams(
                                FlowLayout.LayoutParams.WRAP_CONTENT,
                                FlowLayout.LayoutParams.WRAP_CONTENT
                        )
                );
                lp.setMargins(4, 4, 4, 4);
                chip.setLayoutParams(lp);
                chip.setBackgroundResource(color);
                chip.setOnClickListener(tagClickListener);
                chip.setText(text);
                chip.setTag(text);
                tagViews.add(chip);
                tagFlow.addView(chip);
            }
        });
    }

    /**
     * Static and cleared by redrawCategories. onDestroy drops the chips of the closing screen.
     */
    static List<ToWhomItemView> tagChips = new ArrayList<>();

    /**
     * The background is a color value, not a resource, since redrawCategories passes a parsed or
     * resolved color; text is white when a status color is set. The chip enters tagChips at once
     * and categoryFlow through post.
     */
    private void addCategoryView(final FormField3 category, int color) {
        final ToWhomItemView chip = new ToWhomItemView(context);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                new FlowLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT
                )
        );
        lp.setMargins(4, 4, 4, 4);
        chip.setLayoutParams(lp);
        chip.setBackgroundColor(color);
        chip.setOnClickListener(categoryClickListener);
        chip.setText(category.getTitle());
        chip.setTag(category.getTitle());
        chip.setTextColor(category.getStatusColor() != null && !category.getStatusColor().equals("") ?
                context.getResources().getColor(R.color.white) :
                context.getResources().getColor(R.color.primary_text_color_light));
        tagChips.add(chip);
        categoryFlow.post(new Runnable() {
            @Override
            public void run() {
                categoryFlow.addView(chip);
            }
        });
    }

    /**
     * Public sets 2 and any other value sets 0; the matching choice is checked and the other
     * unchecked.
     */
    private void setMembership(Visibility membership) {
        if (membership.equals(Visibility.Public)) {
            membershipMode = 2;
            closeChoice.setChecked(false);
            openChoice.setChecked(true);
            // Backgrounds change through post, so they apply after the current message, loading
            // included.
            publicLayout.post(new Runnable() {
                @Override
                public void run() {
                    publicLayout.setBackgroundResource(R.color.blue_500);
                    titleSpec.setBackgroundResource(R.color.blue_500);
                }
            });
            privateLayout.post(new Runnable() {
                @Override
                public void run() {
                    privateLayout.setBackgroundResource(R.color.gray_500);
                }
            });
            specLayout.post(new Runnable() {
                @Override
                public void run() {
                    specLayout.setBackgroundResource(R.color.blue_500);
                }
            });
        } else {
            membershipMode = 0;
            closeChoice.setChecked(true);
            openChoice.setChecked(false);
            privateLayout.post(new Runnable() {
                @Override
                public void run() {
                    privateLayout.setBackgroundResource(R.color.red_500);
                    titleSpec.setBackgroundResource(R.color.red_500);
                }
            });
            publicLayout.post(new Runnable() {
                @Override
                public void run() {
                    publicLayout.setBackgroundResource(R.color.gray_500);
                }
            });
            specLayout.post(new Runnable() {
                @Override
                public void run() {
                    specLayout.setBackgroundResource(R.color.red_500);
                }
            });
        }
    }

    /**
     * An empty name shows one dialog with the name message followed by the general message and
     * stops there; a name of spaces passes because only the empty string fails.
     */
    private void validateAndSave() {
        boolean notValid = nameInput.getText().toString().equals("");
        String message = "";
        if (notValid) message = message + context.getResources().getString(R.string.add_group_null_name);
        // Appended in both cases but shown only when the name is empty.
        message = message + context.getResources().getString(R.string.add_group_null_message);
        if (notValid) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            DialogHelper.showCloseDialog(context, message, dialogClickListener);
        } else {
            if (validateFields())
                saveGroup();
        }
    }

    /**
     * Every check runs even after one fails, so up to three toasts can appear together. Example: a
     * 19-character description with a 12-character brief fails only the description check.
     */
    private boolean validateFields() {
        boolean valid = true;
        if (tagTexts().size() < minTags) {
            UiUtils.makeLongToast(context,
                    context.getResources().getString(R.string.add_group_tag_error_message)
            ).show();
            valid = false;
        }
        if (descriptionInput.getText().toString().length() < minDescriptionLength) {
            UiUtils.makeLongToast(context,
                    String.format(
                            context.getResources().getString(R.string.add_group_description_error_message),
                            context.getResources().getString(R.string.add_group_text2),
                            String.valueOf(minDescriptionLength))
            ).show();
            valid = false;
        }
        if (briefDescriptionInput.getText().toString().length() < minBriefLength) {
            UiUtils.makeLongToast(context,
                    String.format(
                            context.getResources().getString(R.string.add_group_brief_description_error_message),
                            context.getResources().getString(R.string.add_group_text3),
                            String.valueOf(minBriefLength))
            ).show();
            valid = false;
        }
        return valid;
    }

    private void saveGroup() {
        if (group == null) return;
        File file = null;
        // imageFiles holds the last pick only. With no pick, file stays null.
        if (imageFiles.size() > 0) file = imageFiles.get(0);
        // The lists come from the chips on screen at this moment and the flags from their fields.
        CreatePostTask task = new CreatePostTask(
                group.getId(),
                file,
                nameInput.getText().toString(),
                descriptionInput.getText().toString(),
                briefDescriptionInput.getText().toString(),
                tagTexts(),
                membershipMode,
                accessMode,
                wireEnabled,
                commentEnabled,
                commentMembershipEnabled,
                malekTexts(),
                nazerTexts(),
                categoryTexts());
        task.execute(context, R.string.sending, new FutureCallback<BaseResponse<GroupCreation>>() {
            @Override
            public void onCompleted(Exception ex, final BaseResponse<GroupCreation> result) {
                // Only a response with isSuccess2 and a result counts as saved; any other response
                // shows its message, and an exception or null response shows nothing.
                if (result != null && ex == null) {
                    if (result.isSuccess2() && result.getResult() != null)
                        onGroupSaved(result);
                    else
                        UiUtils.makeLongToast(context, result.getMessage()).show();
                }
            }
        });
    }

    /**
     * Shows the server message and reloads the group by the returned guid. On success the new
     * group is posted as an EDIT VersionedRef, passed to ServiceApi.updateGroup and shown; if the
     * reload fails, the group posts editor opens with the creation result and this screen closes.
     */
    private void onGroupSaved(final BaseResponse<GroupCreation> response) {
        UiUtils.makeLongToast(context, response.getResult().getMessage()).show();
        DetailTask task = new DetailTask(response.getResult().getGroupGuid());
        task.execute(context, R.string.get_group_after_edit, new FutureCallback<Group3>() {
            @Override
            public void onCompleted(Exception ex, Group3 result) {
                if (result != null && ex == null) {
                    group = result;
                    EventBus.getDefault().post(new ContentRecords.VersionedRef(group, ChangeAction.EDIT));
                    ServiceApi.getInstance().updateGroup(group);
                    showGroupAndFinish();
                } else {
                    Navigator.openEditGroupPosts(context, response.getResult());
                    finish();
                }

            }
        });
    }

    private void confirmDeleteGroup(boolean agreed) {
        // Nothing happens unless the agree box is checked, and the confirm dialog must then be
        // accepted before deleteGroup runs.
        if (agreed) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            deleteGroup();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            DialogHelper.showDialog(context, getResources().getString(R.string.delete_group_dialog_message), dialogClickListener);
        }
    }

    private void deleteGroup() {
        if (group == null) return;
        RemoveItemTask task = new RemoveItemTask(
                group.getId(), group);
        // On success it posts a REMOVE VersionedRef with the extra true argument and closes; a
        // failed or null response keeps the screen open with no message.
        task.execute(context, R.string.delete_group_loading, new FutureCallback<BaseResponse<SimpleResult>>() {
            @Override
            public void onCompleted(Exception ex, final BaseResponse<SimpleResult> result) {
                if (result != null && result.isSuccess2() && result.getResult() != null) {
                    try {
                        EventBus.getDefault().post(new ContentRecords.VersionedRef(group, ChangeAction.REMOVE, true));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens the group view and finishes, then the default back handling runs as well.
        showGroupAndFinish();
        super.onBackPressed();
    }

    private void showGroupAndFinish() {
        // The group passed is still null if loading has not finished.
        Navigator.showGroup(context, group);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed activity; the static tagChips is
        // walked from the end so removals do not shift entries not yet visited.
        EventBus.getDefault().unregister(eventListener);
        for (int i = tagChips.size() - 1; i >= 0; i--)
            if (tagChips.get(i).getContext() == this) tagChips.remove(i);
        super.onDestroy();
    }
}
