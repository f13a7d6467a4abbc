/*
 * Lets the user pick an image source: the constructor inflates a two-button layout, and tapping
 * camera or gallery first dismisses the dialog and then starts the matching static flow in
 * CreatePostImageView, while the neutral Cancel button only dismisses.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CreatePostImageView;
import ir.talnorel.sn.widget.TextViewEx;

public class ImagePickerDialog extends BaseAlertDialog implements DialogInterface.OnClickListener {
    private TextViewEx btnCamera;
    private TextViewEx btnGallery;

    public ImagePickerDialog(Context context) {
        super(context, R.style.Theme_MyTheme_Dialog_Alert);
        setupButtons();
    }

    private void setupButtons() {
        setContentView(R.layout.choose_image_source_dialog);
        setTypeface(UiUtils.getDefaultTypeface());
        setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.cancel),
                this, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
        btnCamera = (TextViewEx) findViewById(R.id.btn_camera);
        btnGallery = (TextViewEx) findViewById(R.id.btn_gallery);
        btnCamera.setTypeface(UiUtils.getDefaultTypeface());
        btnGallery.setTypeface(UiUtils.getDefaultTypeface());

        btnCamera.setOnClickListener(sourceClickListener);
        btnGallery.setOnClickListener(sourceClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setupButtons attaches it.
     */
    private View.OnClickListener sourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_gallery:
                    dismiss();
                    CreatePostImageView.initGallery();
                    break;
                case R.id.btn_camera:
                    dismiss();
                    CreatePostImageView.initCamera();
                    break;
            }
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEUTRAL:
                dismiss();
                break;
        }
    }

}
