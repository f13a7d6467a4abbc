/*
 * Renders one comment as a row, with the owner's display name in a plain text view and the
 * comment's formatted HTML in an emoji-capable text view. The constructor inflates the layout and
 * looks up both children once. setComment then fills them. While setComment converts the HTML, the
 * conversion calls emojiGetter for each image source, which turns it into a bundled drawable sized
 * to the comment's line height.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.service.model.Comment;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.TextViewExEmoji;

public class CommentSimpleItemView extends LinearLayout {
    TextView userName;
    TextViewExEmoji commentText;

    public CommentSimpleItemView(Context context) {
        this(context, null);
    }

    public CommentSimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.comment_simple_item, this);
        userName = (TextView) findViewById(R.id.comment_user_name);
        commentText = (TextViewExEmoji) findViewById(R.id.comment_text);
    }

    public void setComment(Comment comment){
        // If the comment, its owner or the owner's name is null, the method returns without
        // touching either view, so the row keeps whatever it showed before.
        if(comment == null || comment.getOwner() == null || comment.getOwner().getName2() == null)
            return;
        userName.setText(comment.getOwner().getName2());
        Spanned span = Navigator.toSpannedHtml(comment.getFormattedText(), emojiGetter);
        // SPANNABLE makes the view store the text as a Spannable, so its spans can still be
        // changed after it is set.
        commentText.setText(span, TextView.BufferType.SPANNABLE);
    }

    // resolves <img> sources to bundled emoji drawables sized to the text line
    private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            // The drawable name comes from the source's file base name with hyphens turned into
            // underscores. For example, a source ending in "smile-big.png" looks up
            // "emoji_smile_big".
            String code = org.apache.commons.io.FilenameUtils.getBaseName(source).replaceAll("-", "_");
            int id = getContext().getResources()
                    .getIdentifier("emoji_" + code, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so an unknown code makes the
            // getter return null.
            if(id > 0){
                drawable = getResources().getDrawable(id);
                // Each side is the line height minus the normal item padding. For example, a 48 px
                // line with 8 px padding gives a 40 by 40 px square.
                int size = commentText.getLineHeight() - getResources().getDimensionPixelSize(R.dimen.item_padding_normal);
                drawable.setBounds(0, 0, size, size);
            }

            return drawable;
        }
    };

}
