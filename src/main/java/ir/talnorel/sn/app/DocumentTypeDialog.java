/*
 * Shows named document types as checkable rows and, on Select, passes the chosen item and its
 * index to CreatePostDocumentView.showDocumentType. setDocumentTypes fixes the mode to single
 * choice and builds one row per item, tagged with its index. It then pre-checks the row at the
 * given index. A tap records the tapped row's index in selectedIndex, which the positive button
 * reads.
 */
package ir.talnorel.sn.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.NamedItem;
import ir.talnorel.sn.service.model.PollType;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.UiUtils;
import ir.talnorel.sn.view.CreatePostDocumentView;
import ir.talnorel.sn.widget.ChoiceView;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypeDialog extends BaseAlertDialog {

	private List<NamedItem> documentTypes;
	private List<ChoiceView> choiceViews;
	private PollType choiceType;
	private LinearLayout choiceLayout;
	private int selectedIndex;

	/**
	 * Only this constructor applies the typeface, adds the Select and Cancel buttons and finds
	 * choiceLayout.
	 */
	public DocumentTypeDialog(Context context, int theme) {
		super(context, theme);
		documentTypes = new ArrayList<NamedItem>();
		choiceViews = new ArrayList<ChoiceView>();
		setContentView(R.layout.document_types);
		setTypeface(UiUtils.getDefaultTypeface());
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.select), buttonListener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), buttonListener,context.getResources().getColor(R.color.alert_dialog_btn_color));
		choiceLayout = (LinearLayout) findViewById(R.id.types_layout);
	}

	/**
	 * Sets only the lists and the content view.
	 */
	public DocumentTypeDialog(Context context) {
		super(context);
		documentTypes = new ArrayList<NamedItem>();
		choiceViews = new ArrayList<ChoiceView>();
		setContentView(R.layout.document_types);
	}

	private View.OnClickListener choiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof ChoiceView) {

				// The tag is the Integer index assigned in setDocumentTypes.
				selectedIndex = (Integer) view.getTag();
				// In single-choice mode every row is unchecked before the tapped one is checked.
				// In the other mode the tapped row just flips.
				if (choiceType == PollType.SingleChoice) {
					for (ChoiceView choiceView:choiceViews) {
						choiceView.setChecked(false);
					}
					((ChoiceView) view).setChecked(true);
				} else {
					((ChoiceView) view).toggle();
				}
			}
		}
	};

	private DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// selectedIndex is set by the pre-selection in setDocumentTypes or when a row is
					// tapped, and is 0 until then. get() throws if documentTypes is empty.
					CreatePostDocumentView.showDocumentType(documentTypes.get(selectedIndex), selectedIndex);
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
			}
		}
	};

	public DocumentTypeDialog setDocumentTypes(List<NamedItem> choices, int selectedIndex) {

		this.choiceType = PollType.SingleChoice;
		this.documentTypes = choices;

		if (choices != null && choices.size() > 0) {
			for (int i = 0; i < choices.size(); i++) {
				ChoiceView chkBox = (ChoiceView) LayoutInflater
						.from(getContext())
						.inflate(choiceType == PollType.SingleChoice ? R.layout.single_choice_view : R.layout.multi_choice_view, choiceLayout, false);
				choiceLayout.addView(chkBox);

				chkBox.setText(choices.get(i).getTitle());
				// The index at creation, so with three items the tags are 0, 1 and 2.
				chkBox.setTag(choiceViews.size());
				chkBox.setOnClickListener(choiceClickListener);
				choiceViews.add(chkBox);
			}


			// An out-of-range index, for example 5 with three items, makes get() throw. The
			// exception is caught, no row is checked, and selectedIndex keeps its prior value,
			// which is 0 on first use.
			if (choiceType == PollType.SingleChoice) {
				try {
					choiceViews.get(selectedIndex).setChecked(true);
					this.selectedIndex = selectedIndex;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return this;
	}
}
