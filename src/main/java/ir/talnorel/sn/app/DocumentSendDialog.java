/*
 * Lists categories as single-choice rows and, on Select, sends the chosen category title for a
 * Post through an EditCategoryTask. setItems must be called after construction; it supplies the
 * Post, builds one row per category and pre-checks each row whose title matches the Post's current
 * group title. A row tap stores its title in selectedText, which the Select button sends. The
 * Post's group name is changed locally only after the task reports success.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.talnorel.sn.content.EditCategoryTask;
import ir.talnorel.sn.service.model.Category;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.widget.ChoiceView;

import java.util.ArrayList;
import java.util.List;

public class DocumentSendDialog extends BaseAlertDialog {

	private List<Category> items;
	private List<ChoiceView> choiceViews;
	private Post selectionType;
	private LinearLayout choiceLayout;
	private Context context;
	private String selectedText;

	/**
	 * Both constructors do the same setup apart from the theme.
	 */
	public DocumentSendDialog(Context context, int theme) {
		super(context, theme);
		items = new ArrayList<Category>();
		choiceViews = new ArrayList<ChoiceView>();
		setContentView(R.layout.document_types);
		this.context = context;
		setTypeface(UiUtils.getDefaultTypeface());
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.select), buttonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), buttonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
		choiceLayout = (LinearLayout) findViewById(R.id.types_layout);
	}

	public DocumentSendDialog(Context context) {
		super(context);
		items = new ArrayList<Category>();
		choiceViews = new ArrayList<ChoiceView>();
		setContentView(R.layout.document_types);
		this.context = context;
		setTypeface(UiUtils.getDefaultTypeface());
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.select), buttonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), buttonListener, getContext().getResources().getColor(R.color.alert_dialog_btn_color));
		choiceLayout = (LinearLayout) findViewById(R.id.types_layout);
	}

	private View.OnClickListener choiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof ChoiceView) {
				// The selection is kept as the row's title text, not its index, and that text is
				// what gets sent. It stays null until a row is tapped or preselected.
				selectedText = ((ChoiceView) view).getText();
				for (ChoiceView choiceView : choiceViews) {
					choiceView.setChecked(false);
				}
				((ChoiceView) view).setChecked(true);

			}
		}
	};

	private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, int which) {

			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The dialog is dismissed only from the callback, and only on a true result
					// with no exception. On failure the current choice stays in place for another
					// try.
					new EditCategoryTask(selectionType, selectedText).execute(getContext(), R.string.sending, new com.koushikdutta.async.future.FutureCallback<Boolean>() {
						@Override
						public void onCompleted(Exception e, Boolean aBoolean) {
							if (aBoolean != null && aBoolean && e == null) {
								dialog.dismiss();
								// The local model is updated only after a successful send, so the
								// Post shows the new group only when the send succeeded.
								selectionType.setGroupName(selectedText);
							}
						}
					});

					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
			}
		}
	};

	/**
	 * Rows are appended. Neither choiceLayout nor choiceViews is cleared, so a second call adds a
	 * second set of rows.
	 */
	public DocumentSendDialog setItems(Post selectionType, List<Category> items) {
		this.selectionType = selectionType;
		this.items = items;

		if (this.items != null && this.items.size() > 0) {
			for (int i = 0; i < this.items.size(); i++) {
				ChoiceView chkBox = (ChoiceView) LayoutInflater
						.from(getContext())
						.inflate(R.layout.single_choice_view, choiceLayout, false);
				choiceLayout.addView(chkBox);

				chkBox.setText(this.items.get(i).getTitle());
				// The tag equals the row's position in choiceViews, for example 0 for the first
				// row.
				chkBox.setTag(choiceViews.size());
				chkBox.setOnClickListener(choiceClickListener);
				// Matching is by title text, and getGroup() is read for every row. If two
				// categories share the current title, both rows are checked and selectedText keeps
				// that shared title.
				if (this.items.get(i).getTitle().equals(selectionType.getGroup().getTitle())) {
					chkBox.setChecked(true);
					selectedText = this.items.get(i).getTitle();
				}
				choiceViews.add(chkBox);
			}
		}
		return this;
	}
}
