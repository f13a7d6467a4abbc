/*
 * Lets the user fill in a new group (name, description, brief description, tags, an icon image and
 * a public or private choice) and uploads it. Clicks on the form go through clickListener. Text
 * typed into the tag field becomes chips in the flow layout, and getTags reads the tags back from
 * those chips. An icon pick goes out through the static ImagePicker and comes back in
 * onActivityResult, where onImagePicked copies and compresses the file and keeps it as the only
 * entry in imageFiles. Submitting runs validateAndSubmit, then validateInputs, then sendGroup,
 * which hands everything to FileUploadTask and opens the new group's posts on success.
 */
package ir.talnorel.sn.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.content.FileUploadTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.GroupCreation;
import ir.talnorel.sn.util.FileUtil;
import ir.talnorel.sn.util.ImagePicker;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.ToWhomItemView;
import ir.talnorel.sn.widget.ButtonEx;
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

import ly.count.android.sdk.Countly;

import org.apmem.tools.layouts.FlowLayout;

public class AddGroupActivity extends AppCompatActivity {

    /**
     * Held statically, so the picker set by a click can still be read in onImagePicked even if
     * this activity instance is recreated while the pick is open. When it is null, onImagePicked
     * returns false without doing anything.
     */
    private static ImagePicker imagePicker;

    private ImageView avatarImage;

    private LinearLayout specLayout;
    private LinearLayout privateLayout;
    private LinearLayout publicLayout;

    /**
     * The chip that is currently checked, or null. A second tap on this same chip removes it from
     * the flow layout.
     */
    private View selectedTag = null;

    private TextViewEx titleSpec;
    private TextViewEx titleIcon;

    private Context context;

    private ViewGroup tagFlowLayout;

    List<ToWhomItemView> tagViews = new ArrayList<>();

    private EditTextEx tagEdit;
    private EditTextEx nameEdit;
    private EditTextEx descriptionEdit;
    private EditTextEx briefDescriptionEdit;

    private ImageView cancelImage;
    private ImageView addGroupImage;
    private ImageView addTagsImage;
    private boolean tagAdded;
    private ImageView picImage;

    /**
     * Holds at most one file, because onImagePicked clears the list before adding. It stays empty
     * until a pick succeeds, and validateAndSubmit reports that case.
     */
    private List<File> imageFiles = new ArrayList<>();

    // 0: private group, 2: public group
    private int privacyType = 2;
    /**
     * These limits are compared with "<", so a value equal to the limit passes. For example, a
     * 20-character description passes and a 19-character one fails.
     */
    private int minTagCount = 1;
    private int minDescriptionLength = 20;
    private int minBriefDescriptionLength = 10;

    /**
     * Starts the Countly session for this screen. onStop below closes it, so the two calls stay
     * paired.
     */
    @Override
    protected void onStart() {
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
        setContentView(R.layout.activity_add_group);

        // Listeners and the upload callback use this reference for resources, toasts and
        // navigation.
        context = this;
        initViews();
    }


    private void initViews(){

        publicLayout = (LinearLayout)findViewById(R.id.lnPublic);
        privateLayout = (LinearLayout)findViewById(R.id.lnPrivate);
        specLayout = (LinearLayout)findViewById(R.id.lnSpec);

        ButtonEx btnPrivate = (ButtonEx)findViewById(R.id.btn_private);
        ButtonEx btnPrivate1 = (ButtonEx)findViewById(R.id.btn_private1);
        ButtonEx btnPublic = (ButtonEx)findViewById(R.id.btn_public);
        ButtonEx btnPublic1 = (ButtonEx)findViewById(R.id.btn_public1);

        tagFlowLayout = (ViewGroup) findViewById(R.id.flow_layout_tag);

        picImage = (ImageView)findViewById(R.id.imgPic);
        avatarImage = (ImageView)findViewById(R.id.avatarGroup);
        cancelImage = (ImageView) findViewById(R.id.imgCancelAddGroup);
        addGroupImage = (ImageView) findViewById(R.id.imgAddGroup);
        addTagsImage = (ImageView) findViewById(R.id.imgAddTags);

        titleIcon = (TextViewEx) findViewById(R.id.txtTitleIcon);
        titleSpec = (TextViewEx) findViewById(R.id.txt_title_spec);

        tagEdit = (EditTextEx) findViewById(R.id.edt_tag);

        nameEdit = (EditTextEx) findViewById(R.id.edt_name_group);
        descriptionEdit = (EditTextEx) findViewById(R.id.edt_description_group);
        briefDescriptionEdit = (EditTextEx) findViewById(R.id.edt_brief_description_group);

        picImage.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        btnPublic.setOnClickListener(clickListener);
        btnPublic1.setOnClickListener(clickListener);
        btnPrivate.setOnClickListener(clickListener);
        btnPrivate1.setOnClickListener(clickListener);
        addGroupImage.setOnClickListener(clickListener);
        cancelImage.setOnClickListener(clickListener);
        addTagsImage.setOnClickListener(clickListener);

        tagFlowLayout.setOnClickListener(tagClickListener);
        tagEdit = (EditTextEx) findViewById(R.id.edt_tag);
        tagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's Done key commits the typed tag. Returning false leaves
                // the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addTagFromInput();
                }
                return false;
            }
        });
        tagEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches the add-tag icon between two check drawables, depending on whether the
                // field holds any text.
                if (s != null && s.length() > 0) {
                    addTagsImage.setBackgroundResource(R.drawable.ic_action_check_2);
                } else {
                    addTagsImage.setBackgroundResource(R.drawable.ic_action_check_1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Dispatches every form click by view id. Both picture views start the same image pick, and
     * both pairs of privacy buttons set the same privacy value.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.btn_private : case R.id.btn_private1 :

                    privacyType        = 0;
                    // showPrivacyColors takes a different code from privacyType: 1 selects the private
                    // colours while 0 is the value sent.
                    showPrivacyColors(1);

                    break;

                case R.id.btn_public : case R.id.btn_public1 :

                    privacyType        = 2;
                    showPrivacyColors(0);

                    break;

                case R.id.imgCancelAddGroup:

                    finish();

                    break;

                case R.id.imgPic:

                    // The picker is kept in the static field so that onImagePicked can read its
                    // output file when the result arrives.
                    imagePicker = ImagePicker.pickImage((Activity) context);

                    break;

                case R.id.avatarGroup:

                    imagePicker = ImagePicker.pickImage((Activity) context);

                    break;

                case R.id.imgAddGroup:

                    // Text still left in the tag field is committed first. Activity.runOnUiThread
                    // runs the chip creation at once when it is called on the UI thread, so
                    // getTags inside the validation already counts that tag.
                    addTagFromInput();
                    validateAndSubmit();

                    break;

                case R.id.imgAddTags:
                    addTagFromInput();

                    break;

                default: break;
            }
        }
    };


    /**
     * Only non-empty text becomes a chip. Whitespace-only text is still accepted, and duplicates
     * are not checked, so entering "art" twice gives two chips and two "art" entries in getTags.
     * The field is then cleared and its hint reset.
     */
    private void addTagFromInput() {
        if (tagEdit.getText().toString() != null && !tagEdit.getText().toString().equals("")) {
            tagAdded = true;
            addTagView(tagEdit.getText().toString(), R.color.gray_100);
            tagEdit.setText("");
            tagEdit.setHint(context.getResources().getString(R.string.add_group_text4));
        }
    }

    /**
     * Validates in two stages. A missing name or image shows a single dialog and stops there. Only
     * when both are present does validateInputs run its toast checks, and only if those pass is
     * the group sent.
     */
    private void validateAndSubmit() {

        boolean isShowDialog = false;

        String messageValid = "";

        boolean isImageMissing = imageFiles.size() < 1;
        boolean isNameEmpty = nameEdit.getText().toString().equals("");


        // Builds the dialog text from the parts that apply. With both the name and the image
        // missing, it reads name + " " + bet + " " + icon + " " + message. With only the name
        // missing, it reads name + "  " + message. With only the image missing, it reads " " +
        // icon + " " + message.
        messageValid +=
                (isNameEmpty ? context.getResources().getString(R.string.add_group_null_name) : "") +
                        ((isNameEmpty && isImageMissing) ? " " + context.getResources().getString(R.string.add_group_null_bet) + " " : " ") +
                        (isImageMissing ? context.getResources().getString(R.string.add_group_null_icon) + " " : " ") +
                        context.getResources().getString(R.string.add_group_null_message);

        if (isImageMissing || isNameEmpty) {

            isShowDialog = true;
        }

        if (isShowDialog) {

            // Only the neutral button is handled, and it just closes the dialog. The user stays on
            // the form.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            DialogHelper.showCloseDialog(context, messageValid, listener);

            return;
        }

        if (!validateInputs())
            return;

        sendGroup();
    }



    /**
     * All three checks always run, so each failure shows its own toast and up to three toasts can
     * stack. Lengths count every character of the raw text, spaces included. The method returns
     * true only when no check failed.
     */
    private boolean validateInputs() {

        boolean isError = false;

        //--- validate tagsText
        if (getTags().size() < minTagCount) {
            String tagErrorMessage =
                            context.getResources().getString(R.string.add_group_tag_error_message);

            UiUtils.makeLongToast(context, tagErrorMessage).show();

            isError = true;
        }

        //--- validate descriptionText
        if (descriptionEdit.getText().toString().length() < minDescriptionLength) {
            // Fills the format string with the field's label and its minimum length, for example
            // the description label and "20".
            String descriptionErrorMessage = String.format(
                    context.getResources().getString(R.string.add_group_description_error_message),
                    context.getResources().getString(R.string.add_group_text2),
                    String.valueOf(minDescriptionLength));

            UiUtils.makeLongToast(context, descriptionErrorMessage).show();

            isError = true;
        }

        //--- validate briefDescriptionText
        if (briefDescriptionEdit.getText().toString().length() < minBriefDescriptionLength) {
            String briefDescriptionErrorMessage = String.format(
                    context.getResources().getString(R.string.add_group_brief_description_error_message),
                    context.getResources().getString(R.string.add_group_text3),
                    String.valueOf(minBriefDescriptionLength));

            UiUtils.makeLongToast(context, briefDescriptionErrorMessage).show();

            isError = true;
        }

        return !isError;
    }

    private void sendGroup() {

        // Needs an entry in imageFiles, which validateAndSubmit checks. A new pick replaces the
        // previous one, so the image shown is the one uploaded.
        FileUploadTask task = new FileUploadTask(
                imageFiles.get(0),
                nameEdit.getText().toString(),
                descriptionEdit.getText().toString(),
                briefDescriptionEdit.getText().toString(),
                getTags(),
                privacyType);

        // The upload result arrives here. An error, a null response or a null result returns
        // silently, leaving the form open so the user can try again.
        com.koushikdutta.async.future.FutureCallback<BaseResponse<GroupCreation>> callback = new com.koushikdutta.async.future.FutureCallback<BaseResponse<GroupCreation>>() {

            @Override
            public void onCompleted(Exception error,
                          final BaseResponse<GroupCreation> response) {

                if (error != null || response == null || response.getResult() == null)
                    return;

                // On success, the message from the result is shown, the new group's posts are
                // opened and this screen is closed. Otherwise the response-level message is shown
                // and the form stays open.
                if (response.isSuccess2()) {

                    UiUtils.makeLongToast(context,
                            response.getResult().getMessage()).show();

                    Navigator.openNewGroupPosts(context, response.getResult());

                    finish();

                } else
                    UiUtils.makeLongToast(context, response.getMessage()).show();

            }
        };

        task.execute(context, R.string.sending, callback);
    }

    /**
     * Reads the tags from the chips currently in the flow layout, not from tagViews. A chip
     * removed by a second tap therefore drops out. Only children whose tag is a String are
     * counted.
     */
    private List<String> getTags() {

        int childCount = tagFlowLayout.getChildCount();
        List<String> tags = new ArrayList<>();

        for (int i = 0; i < childCount; i++) {

            View v = tagFlowLayout.getChildAt(i);

            if (v.getTag() instanceof String)
                tags.add((String) v.getTag());
        }

        return tags;
    }


    /**
     * A click on the empty layout unchecks the selected chip. A first tap on a chip checks it and
     * unchecks the previous one, and a second tap on the same chip removes it. The casts need
     * every chip to implement Checkable.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.flow_layout_tag) {

                if (selectedTag != null) {
                    ((Checkable) selectedTag).setChecked(false);
                    selectedTag = null;
                }
            }
            else {
                if (v == selectedTag) {
                    tagFlowLayout.removeView(v);
                    selectedTag = null;
                }
                else {
                    if (selectedTag != null)
                        ((Checkable) selectedTag).setChecked(false);
                    selectedTag = v;
                    ((Checkable) selectedTag).setChecked(true);
                }
            }
        }
    };

    /**
     * Creates a chip for the text with the given background resource and adds it to the end of the
     * flow layout. Each chip is also appended to tagViews.
     */
    private void addTagView(final String text, final int resourceLayout) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToWhomItemView item = new ToWhomItemView(context);

                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(new FlowLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT));
                // setMargins takes pixels, so the gap between chips is 4 px on every side.
                layoutParams.setMargins(4, 4, 4, 4);
                item.setLayoutParams(layoutParams);

                item.setBackgroundResource(resourceLayout);
                item.setOnClickListener(tagClickListener);
                item.setText(text);
                // The view tag holds the tag text, and getTags reads it back from here.
                item.setTag(text);
                tagViews.add(item);

                tagFlowLayout.addView(item);
            }
        });
    }

    /**
     * Only request code 10 is handled. Any exception from onImagePicked is printed, so the super
     * call below still runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:

                try {
                    onImagePicked(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true only when an image file was stored in imageFiles and shown in the avatar view.
     * A cancelled, failed or non-image result returns false and leaves the previous pick in place.
     */
    public boolean onImagePicked(int resultCode, Intent result) {

        boolean success = false;

        try {
            if (imagePicker == null) {
                return false;
            }

            File outFile = imagePicker.getOutputFile();
            if (resultCode == -1) //RESULT_OK
            {
                // A null result means the picker wrote to its own output file. Otherwise the
                // returned content URI is resolved to a file path.
                File imageFile = (result == null) ? outFile : new File(FileUtil.getPath(context, result.getData()));
                String imageFileFatherName = imageFile.getParentFile().getName();
                String imageFileName = imageFile.getName();
                // A file named with the "k_pic_" prefix, inside a folder named after the app's
                // English name, is used where it is. Any other file is first copied into the
                // picker's output file.
                boolean isWebImage = (imageFileFatherName.equals(getResources().getString(R.string.app_name_en)) && imageFileName.startsWith("k_pic_"));

                Uri imageFileUri = ((result == null) ? Uri.fromFile(outFile) : result.getData());
                String type = FileUtil.getMimeType(MyApplication.getAppContext(), imageFileUri).toLowerCase();

                if (!isWebImage) {
                    // If the copy fails, processing continues with the source file itself.
                    if (copyFile(imageFile, imagePicker.getOutputFile())) {

                        imageFile = imagePicker.getOutputFile();
                    }
                }

                // The MIME type of the URI decides whether anything is stored. A non-image type
                // skips storing and returns false.
                if (type.startsWith("image")) {
                    try {
                        imageFile = compressImage(imageFile, type);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        String msg = String.format(context.getResources().getString(R.string.invalid_image_size_kb), 2048);

                        UiUtils.makeLongToast(context, msg).show();

                        return false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Replaces any earlier pick, so imageFiles never holds more than one file.
                    imageFiles.clear();
                    imageFiles.add(imageFile);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageFileUri.toString(), avatarImage, DisplayOptions.cachedOptions);
                    success = true;
                }


            } else if (resultCode == 0) //RESULT_CANCELED
            {
                // On cancel the picker's output file is deleted. Result codes other than OK and
                // cancelled fall through both branches and return false.
                try {
                    outFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                success = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Creates dst if it is missing and transfers the whole of src into it through file channels. A
     * failure while opening or transferring returns false, while a failure while closing is thrown
     * as an IOException.
     */
    public static boolean copyFile(File src, File dst) throws IOException {

        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {

            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();

            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception e) {
            return false;
        } finally {

            if (inStream != null) {
                inStream.close();
            }

            if (outStream != null) {
                outStream.close();
            }
        }
        return true;
    }

    /**
     * Returns the file unchanged when it is 500 KB or smaller. Larger files are decoded upright,
     * re-encoded at quality 40 (PNG stays PNG and ignores the quality value, everything else
     * becomes JPEG) and written to a new file.
     */
    private File compressImage(File file, String imageType) {

        // Integer division rounds down. 512000 bytes gives 500 KB and is kept as is, while 513024
        // bytes gives 501 KB and is compressed.
        long fileSizeInKBytes = file.length() / 1024;

        if (fileSizeInKBytes > 500) {
            Bitmap bitmap = loadRotatedBitmap(file.getPath());
            ByteArrayOutputStream outBt = new ByteArrayOutputStream();
            try {
                if (imageType.equals("image/png")) {

                    bitmap.compress(Bitmap.CompressFormat.PNG, 40, outBt);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outBt);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }

            // The compressed copy goes into MyApplication.dataPath under the picker's output file
            // name, so repeated picks overwrite the same file.
            file = new File(MyApplication.dataPath + imagePicker.getOutputFile().getName());

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fos != null) {
                try {
                    fos.write(outBt.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Frees the decoded pixels once the bytes are written, because the compressed image
            // now lives in the file.
            bitmap.recycle();
        }

        return file;
    }

    /**
     * Decodes the image and rotates it to match its EXIF orientation, returning a new bitmap. Only
     * 90, 180 and 270 degree orientations cause a rotation.
     */
    public Bitmap loadRotatedBitmap(String path) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first pass only reads the image size into opt.outWidth and opt.outHeight, which are
        // used as the crop size below. The second decode loads the pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, bounds);

        ExifInterface exif = null;
        try {

            exif = new ExifInterface(path);

        } catch (IOException e) {

            e.printStackTrace();
        }
        String orientString = exif != null ? exif.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
        // A file with no orientation tag, or one whose EXIF cannot be read, counts as normal and
        // gets a 0 degree rotation.
        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotationAngle = 270;

        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        // With filter set to true the bitmap is smoothed while the matrix is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, opt.outWidth, opt.outHeight, matrix, true);
    }

    // 0 shows the public colors, anything else the private ones
    private void showPrivacyColors(int privacyType) {

        // Each background change is posted to its view's message queue. The public choice paints
        // the public row, the spec section and the title blue and greys out the private row, while
        // the private choice paints them red and greys out the public row.
        if (privacyType == 0) {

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
}
