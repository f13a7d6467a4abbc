/*
 * Lets the user edit their display name, mobile, backup mobile and email, replace their avatar and
 * start a password change. The fields are filled from the stored person info, and any later
 * keystroke marks the form dirty, so the done action saves instead of just closing. Saving
 * validates the inputs, writes them into the shared propertyValues map and sends that map through
 * UpdateProfileTask, closing the screen on success. Picking an avatar first checks the storage
 * permissions and then opens CropImageActivity. The image it returns is shown in the avatar view,
 * and the upload button sends that bitmap.
 */
package ir.talnorel.sn.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.content.GroupInfoLoadTask;
import ir.talnorel.sn.content.UpdateProfileTask;
import ir.talnorel.sn.content.UploadAvatarTask;
import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.BaseResponse;
import ir.talnorel.sn.service.model.FormField;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.PasswordAction;
import ir.talnorel.sn.service.model.PasswordPolicy;
import ir.talnorel.sn.service.model.UserProfile;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.InputValidator;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.PropertyEditView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileEditActivity extends BaseActivity{

    /**
     * Each PropertyEditView exposes its text through getValue and its EditText through
     * getInputView, which is where validation and the text watcher attach.
     */
    private PropertyEditView nameView;
    private PropertyEditView mobileView;
    private PropertyEditView backupMobileView;
    private PropertyEditView emailView;
    private ImageView avatarView;

    /**
     * Maps profile field names to values. populateFields fills it with the loaded values,
     * saveProfile overwrites entries with the edited ones, and the whole map is handed to
     * UpdateProfileTask.
     */
    Map<String, String> propertyValues;

    /**
     * Set by textWatcher on any text change and never cleared, so one edit is enough to make the
     * done action save.
     */
    private boolean dirty;

    /**
     * Links the storage permission request in requestStoragePermission to its handling in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 126;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        context = this;
        nameView = (PropertyEditView) findViewById(R.id.display_name);
        nameView.setInputType(InputType.TYPE_CLASS_TEXT);
        mobileView = (PropertyEditView) findViewById(R.id.phone1);
        mobileView.setInputType(InputType.TYPE_CLASS_PHONE);
        backupMobileView = (PropertyEditView) findViewById(R.id.phone2);
        backupMobileView.setInputType(InputType.TYPE_CLASS_PHONE);
        emailView = (PropertyEditView) findViewById(R.id.email);
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        avatarView = (ImageView) findViewById(R.id.avatar);

        // The avatar image itself and the select_image button share one listener and both start
        // the permission check.
        avatarView.setOnClickListener(clickListener);

        // A gender value of 1 picks menAvatarOptions. Anything else, including missing person info
        // or gender, falls back to peopleAvatarOptions.
        if (AppSettings.getInstance().getPersonInfo() != null
                && AppSettings.getInstance().getPersonInfo().getGender() != null && AppSettings
                .getInstance().getPersonInfo().getGender().getValue() == 1)
            ImageLoader.getInstance().displayImage(AppSettings.getInstance().getPersonInfo().getAvatarUrl(ImageSize.Large), avatarView,
                DisplayOptions.menAvatarOptions);
        else
            ImageLoader.getInstance().displayImage(AppSettings.getInstance().getPersonInfo().getAvatarUrl(ImageSize.Large), avatarView,
                    DisplayOptions.peopleAvatarOptions);

        findViewById(R.id.select_image).setOnClickListener(clickListener);

        findViewById(R.id.upload).setOnClickListener(clickListener);

        findViewById(R.id.change_password).setOnClickListener(clickListener);

        // This must run after the views are looked up, because it writes into them and attaches
        // the text watcher.
        populateFields(AppSettings.getInstance().getPersonInfo());
    }

    /**
     * Copies the first value of each of the four profile fields into its view and into
     * propertyValues. A field the profile lacks is skipped and leaves its view empty.
     */
    private void populateFields(UserProfile userProfile) {

        if(propertyValues == null)
            propertyValues = new HashMap<>();
        // The map is cleared so values from an earlier call do not survive.
        propertyValues.clear();

        FormField profileField = userProfile.getProfileField(UserProfile.ProfileFieldType.NAME);
        if (profileField != null) {
            // Only the first value of each field is used, and getValue() must hold at least one
            // element, or get(0) throws.
            List<String> values = new ArrayList<>(Arrays.asList(profileField.getValue()));
            nameView.setValue(values.get(0));
            propertyValues.put(UserProfile.ProfileFieldType.NAME.getName(), values.get(0));
        }

        profileField = userProfile.getProfileField(UserProfile.ProfileFieldType.MOBILE_NUMBER);
        if (profileField != null) {
            List<String> values = new ArrayList<>(Arrays.asList(profileField.getValue()));
            mobileView.setValue(values.get(0));
            propertyValues.put(UserProfile.ProfileFieldType.MOBILE_NUMBER.getName(), values.get(0));
        }

        profileField = userProfile.getProfileField(UserProfile.ProfileFieldType.BACKUP_MOBILE_NUMBER);
        if (profileField != null) {
            List<String> values = new ArrayList<>(Arrays.asList(profileField.getValue()));
            backupMobileView.setValue(values.get(0));
            propertyValues.put(UserProfile.ProfileFieldType.BACKUP_MOBILE_NUMBER.getName(), values.get(0));
        }

        profileField = userProfile.getProfileField(UserProfile.ProfileFieldType.EMAIL);
        if (profileField != null) {
            List<String> values = new ArrayList<>(Arrays.asList(profileField.getValue()));
            emailView.setValue(values.get(0));
            propertyValues.put(UserProfile.ProfileFieldType.EMAIL.getName(), values.get(0));
        }

        // The watchers are attached only after the initial setValue calls, so loading the profile
        // does not mark the form dirty.
        nameView.getInputView().addTextChangedListener(textWatcher);
        mobileView.getInputView().addTextChangedListener(textWatcher);
        backupMobileView.getInputView().addTextChangedListener(textWatcher);
        emailView.getInputView().addTextChangedListener(textWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_done:
                // With no edits there is nothing to send, so done just closes the screen.
                if (dirty)
                    saveProfile();
                else
                    finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code used by openCropper. Any other result, or a cancelled crop, is
        // ignored here.
        if(requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // The cropper returns a file path under the "bitmap" extra rather than the image
            // itself, so the file is decoded here.
            Bitmap image = BitmapFactory.decodeFile(data.getStringExtra("bitmap"));
            avatarView.setImageBitmap(image);
            super.onActivityResult(requestCode, resultCode, data);
            // Upload stays usable only once a new image has been placed in the avatar view,
            // because the upload handler reads the bitmap back from that view.
            findViewById(R.id.upload).setEnabled(true);
        }
    }

    /**
     * Validates and then submits the edited fields. Any failed check returns early, leaving the
     * map unchanged and the screen open.
     */
    private void saveProfile() {
        String mobile = mobileView.getValue();
        String backupMobile = backupMobileView.getValue();
        if(!Navigator.validateInput(nameView.getInputView(), InputValidator.TEXT_NOT_NULL, true, R.string.message_enter_your_display_name))
            return;
        // The mobile number is checked only when one was entered, while name and email are always
        // checked.
        if(mobile!= null && !mobile.equals("") )
            if(!Navigator.validateInput(mobileView.getInputView(), InputValidator.MOBILE_NUMBER, true, R.string.message_enter_valid_mobile_number))
                return;
        if(backupMobile != null && !backupMobile.equals("") )
            if(!Navigator.validateInput(backupMobileView.getInputView(), InputValidator.MOBILE_NUMBER, false, R.string.message_enter_valid_mobile_number))
                return;
        if(!Navigator.validateInput(emailView.getInputView(), InputValidator.EMAIL, true, R.string.message_enter_valid_email))
            return;

        propertyValues.put(UserProfile.ProfileFieldType.NAME.getName(), nameView.getValue());
        // An empty mobile field leaves its map entry as populateFields loaded it, so the loaded
        // value is what gets sent for that field.
        if(mobile!= null && !mobile.equals(""))
            propertyValues.put(UserProfile.ProfileFieldType.MOBILE_NUMBER.getName(),  mobileView.getValue());
        if(backupMobile != null && !backupMobile.equals(""))
            propertyValues.put(UserProfile.ProfileFieldType.BACKUP_MOBILE_NUMBER.getName(), backupMobileView.getValue());
        propertyValues.put(UserProfile.ProfileFieldType.EMAIL.getName(), emailView.getValue());

        new UpdateProfileTask(propertyValues).execute(this, R.string.connecting, new com.koushikdutta.async.future.FutureCallback<Boolean>() {
            @Override
            public void onCompleted(final Exception e, final Boolean strings) {
                // The screen closes only when the task reports true and no exception; otherwise it
                // stays open with the user's edits.
                if (strings && e == null) {
                    finish();
                }
            }
        });
    }

    /**
     * Fetches the password policy for the update-password action before showing the
     * change-password dialog, so the dialog can be built with that policy.
     */
    private void changePassword() {
        new GroupInfoLoadTask(PasswordAction.UPDATE_PASSWORD.toString())
                .execute(context, R.string.receiving, new com.koushikdutta.async.future.FutureCallback<BaseResponse<PasswordPolicy>>() {
                    @Override
                    public void onCompleted(final Exception arg1,final BaseResponse<PasswordPolicy> response) {

                        // The dialog opens only on a successful response that carries a policy.
                        // Any error or empty result shows nothing.
                        if(arg1 == null && response != null && response.isSuccess2() && response.getResult() != null)
                        {
                            // The dialog is created through runOnUiThread so it is shown on the
                            // main thread, whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChangePasswordDialog dialog = new ChangePasswordDialog(context, response.getResult());
                                    dialog.show();
                                }
                            });
                        }
                    }
                });
    }

    private void openCropper() {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("choose_image", true);
        // Request code 10 is what onActivityResult matches to pick up the cropped image.
        startActivityForResult(intent, 10);
    }

    /**
     * Opens the cropper right away when both storage permissions are already held; otherwise it
     * asks for the missing ones and leaves the cropper to onRequestPermissionsResult.
     */
    private void requestStoragePermission()
    {
        List<String> permissions = new ArrayList<>();

        List<String> permissionNames = new ArrayList<>();
        if (!checkPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionNames.add("WRITE EXTERNAL STORAGE");
        if (!checkPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionNames.add("READ EXTERNAL STORAGE");

        if (permissions.size() > 0) {
            // The list is filled only when checkPermission runs on API 23 or later, so the version
            // check here matches that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
            }
        } else {
              openCropper();
        }
    }

    /**
     * Appends the permission to the list when it is not granted. It returns true when the
     * permission is held or the API level is below 23; otherwise it returns the rationale flag
     * rather than the grant state.
     */
    private boolean checkPermission(List<String> permissions, String permission)
    {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                result = shouldShowRequestPermissionRationale(permission);
            }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Both entries start at 0, which equals PERMISSION_GRANTED, so a storage permission that
        // was not part of this request, being already held, counts as granted. For example, if
        // only READ was requested and granted, WRITE keeps its 0 and the cropper opens.
        Map<String, Integer> perms = new HashMap<>();

        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);

        if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case permissionRequestCode:
                    openCropper();
                    break;
                default:
                    break;
            }
        } else {

            // When either permission is denied, the dialog either closes with no action or opens
            // the system settings page for this app.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_title)
                    .setMessage(R.string.permission_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(R.string.permission_btn_setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings();
                        }
                    }).show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tries the app-details settings page for this package and falls back to the general
     * application list when no activity handles that intent.
     */
    private void openAppSettings() {
        try {
            Intent appDetails = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetails.setData(Uri.parse("package:" + getPackageName()));
            startActivity(appDetails);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.select_image:
                case R.id.avatar:
                    requestStoragePermission();
                    break;
                case R.id.upload:
                    // The avatar view's drawable is cast to BitmapDrawable, so this relies on the
                    // view holding a bitmap, as set by onActivityResult or the image loader.
                    new UploadAvatarTask(((BitmapDrawable) (avatarView.getDrawable())).getBitmap()).execute(ProfileEditActivity.this, R.string.connecting);
                    break;
                case R.id.change_password:
                    changePassword();
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only onTextChanged matters here; any change to any of the four fields counts as an
            // edit.
            dirty = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
