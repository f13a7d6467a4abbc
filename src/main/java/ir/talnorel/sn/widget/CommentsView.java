package ir.talnorel.sn.widget;

import android.content.Context;
import android.widget.LinearLayout;

import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.view.CommentSimpleItemView;

import java.util.List;

/**
 * A post card's comments: one {@link CommentSimpleItemView} per comment, in list order.
 */
public class CommentsView extends LinearLayout {

    public CommentsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(List<Comment> comments) {
        removeAllViews();
        for (Comment comment : comments) {
            CommentSimpleItemView itemView = new CommentSimpleItemView(getContext());
            itemView.setComment(comment);
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
