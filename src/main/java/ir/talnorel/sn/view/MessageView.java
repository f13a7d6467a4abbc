/*
 * Inflates a layout that holds a messages count label inside a parent container, and shows or
 * hides that container depending on whether any count text is given.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;

public class MessageView extends FrameLayout {

	private TextView messagesCount;
	private RelativeLayout messagesCountParent;

	public MessageView(Context context) {
		super(context);
		init(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors end here, so the child views are looked up once, after the layout is
	 * attached.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.message_view, this, true);
		messagesCountParent = (RelativeLayout) findViewById(R.id.messages_count_parent);
		messagesCount = (TextView) findViewById(R.id.messages_count);
	}

	public void setMessagesCount(CharSequence messageCount) {
		// Null or empty text hides the container with GONE; the previous text stays in the label
		// but is not visible.
		if (messageCount == null || messageCount.length() == 0) {
			messagesCountParent.setVisibility(GONE);
		} else {
			messagesCountParent.setVisibility(VISIBLE);
			this.messagesCount.setText(messageCount);
		}
	}
}
