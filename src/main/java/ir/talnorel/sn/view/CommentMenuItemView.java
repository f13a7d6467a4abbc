/*
 * One menu row whose title comes from a CommentAction formatting a Comment. bind stores its three
 * inputs and then calls showTitle, which sets the text or hides the whole row when the formatter
 * yields nothing.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.service.model.CommentAction;
import ir.talnorel.sn.service.model.Post;
import ir.talnorel.sn.shamim.R;

public class CommentMenuItemView extends FrameLayout {
	
	private Post comment;
	private Comment actor;
	private CommentAction nameFormatter;
	private TextView titleText;
	
	private Context context = getContext();

	public CommentMenuItemView(Context context) {
		this(context, null);
	}

	public CommentMenuItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommentMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.comment_menu_item_view, this);		
				
		// get a reference to child views
		titleText = (TextView) findViewById(R.id.item_title);		
	}
	
	public void bind(Post comment, Comment actor, CommentAction nameFormatter) {
		this.comment = comment;
		this.actor = actor;
		this.nameFormatter = nameFormatter;
			
		showTitle();		
	}
	
	private void showTitle(){
		
		// The formatter receives the Comment passed to bind as the actor, not the Post.
		String title = nameFormatter.getDisplayName(this.actor);
		
		// A null or empty title hides this entire view with GONE, so it takes up no space in the
		// menu.
		if(title != null && !title.equals("")) {
			titleText.setText(title);
		}
		else
			setVisibility(View.GONE);
		
	}
}
