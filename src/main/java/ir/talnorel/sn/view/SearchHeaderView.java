/*
 * Header for a search result list that shows one formatted message built from a result count and a
 * score.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.TextViewEx;

public class SearchHeaderView extends FrameLayout {
	private long count;
	private float score;
	private TextViewEx messageView;

	public SearchHeaderView(Context context) {
		this(context, null);
	}

	public SearchHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.header_search_list_view, this);
		messageView = (TextViewEx) findViewById(R.id.txt_message);
	}
	
	/**
	 * Both values are stored and passed to the format resource as text, so count 25 and score
	 * 0.75f fill its two placeholders as 25 and 0.75, which means those placeholders take string
	 * arguments.
	 */
	public void setCounts(long count, float score){
		this.count = count;
		this.score = score;
		
		messageView.setText(String.format(getContext().getResources().getString(R.string.header_search_list_view_txt_msg), String.valueOf(count), String.valueOf(score)));
	}
}
