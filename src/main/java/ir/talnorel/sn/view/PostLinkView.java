/*
 * Shows a link attachment (title, description, favicon and images) in two modes. setData fills it
 * from a fresh preview and its image list, and keeps the pair for getData. setDataForEdit fills it
 * from a stored LinkPreview with a single image, and shows the remove controls where there is
 * content. The remove buttons ask for confirmation, then hide their section and set a flag that
 * callers read through isDescriptionRemoved and isImageRemoved.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.service.model.ImageResponse;
import ir.talnorel.sn.service.model.ImageSize;
import ir.talnorel.sn.service.model.LinkPreview;
import ir.talnorel.sn.service.model.LinkPreview2;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.ImageSwitcher;
import ir.talnorel.sn.widget.RespectiveImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PostLinkView extends FrameLayout {

	private final TextView titleView;
	private final TextView attachmentDescription;
	private final ImageSwitcher imageSwitcher;
	private Pair<LinkPreview2, ImageResponse> data;
	private final ImageView attachmentIcon;
	private Context context;
	private ImageButton removeDescriptionButton;
	private ImageButton removeImageButton;
	private boolean descriptionRemoved;
	private boolean imageRemoved;
	private LinearLayout descriptionLayout;
	private LinearLayout imageWebLayout;
	private RespectiveImageView imageWeb;
	private boolean editMode;
	/**
	 * Both remove actions use the same confirmation message; the flags are only ever set to true,
	 * so a removed part stays marked as removed for the life of this view.
	 */
	View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.remove_description:
				DialogHelper.showDialog(context, R.string.delete_item_confirm_message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// BUTTON1 equals BUTTON_POSITIVE, so only a confirmation removes
								// the part; the dialog is dismissed either way.
								if (which == DialogInterface.BUTTON1) {
									descriptionRemoved = true;
									descriptionLayout.setVisibility(View.GONE);
								}
							}
						}).show();
				break;

			case R.id.remove_img_web:
				DialogHelper.showDialog(context, R.string.delete_item_confirm_message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == DialogInterface.BUTTON1) {
									imageRemoved = true;
									imageWebLayout.setVisibility(View.GONE);
									
								}
							}
						}).show();
				break;
			}
		}
	};

	public PostLinkView(Context context) {
		this(context, null);
	}

	public PostLinkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PostLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.post_link_view, this);
		// Kept for the confirmation dialogs that the click listener opens.
		this.context = getContext();
		titleView = (TextView) findViewById(R.id.title);
		attachmentDescription = (TextView) findViewById(R.id.attachment_description);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.image_switcher);
		attachmentIcon = (ImageView) findViewById(R.id.attachment_icon_view);
		removeDescriptionButton = (ImageButton) findViewById(R.id.remove_description);
		removeImageButton = (ImageButton) findViewById(R.id.remove_img_web);
		descriptionLayout = (LinearLayout) findViewById(R.id.ln_description);
		imageWebLayout = (LinearLayout) findViewById(R.id.ln_img_web);
		imageWeb = (RespectiveImageView) findViewById(R.id.img_web);
		removeDescriptionButton.setOnClickListener(clickListener);
		removeImageButton.setOnClickListener(clickListener);
	}

	public void setData(Pair<LinkPreview2, ImageResponse> data) {
		// The switcher receives every URL in the image response, and getImageUrl later reports
		// whichever one is currently shown.
		imageSwitcher.setData(data.second.getImageUrls());
		titleView.setText(data.first.getTitle());
		attachmentDescription.setText(data.first.getDescription());
		ImageLoader.getInstance().displayImage(data.first.getFavoriteIconUrl(), attachmentIcon);
		this.data = data;
	}

	/**
	 * The edit path leaves data untouched, so getData still returns what setData stored, or null
	 * if setData was never called.
	 */
	public void setDataForEdit(LinkPreview data) {
		editMode = true;
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(data.getImageUrl());
		imageSwitcher.setData(arrayList);
		titleView.setText(data.getLinkTitle());
		ImageLoader.getInstance().displayImage(data.getFavicon(), attachmentIcon);
		// A null or empty description leaves the previous text in place and only hides the remove
		// button.
		if (data.getDescription() != null && !data.getDescription().equals("")) {
			attachmentDescription.setText(data.getDescription());
			removeDescriptionButton.setVisibility(View.VISIBLE);

		} else {
			removeDescriptionButton.setVisibility(View.GONE);
		}

		if (data.getImageUrl() != null && !data.getImageUrl().equals("")) {
			// With an image, the image view is sized from the stored width and height before
			// loading, and the favicon is requested again from its Master-size URL, replacing the
			// request made above.
			imageWeb.setImageSize(data.getImageWidth(), data.getImageHeight());
			ImageLoader.getInstance().displayImage(data.getImageUrl(ImageSize.Master), imageWeb);
			ImageLoader.getInstance().displayImage(data.getFaviconUrl(ImageSize.Master), attachmentIcon);
			imageWebLayout.setVisibility(View.VISIBLE);
		} else {
			imageWebLayout.setVisibility(View.GONE);

		}

	}

	public Pair<LinkPreview2, ImageResponse> getData() {
		return data;
	}

	public String getImageUrl() {
		// Returns the image currently shown in the switcher, which may not be the first URL that
		// was set.
		return imageSwitcher.getCurrentImageUrl();
	}

	public boolean isDescriptionRemoved() {
		return descriptionRemoved;
	}

	public boolean isImageRemoved() {
		return imageRemoved;
	}
}
