/*
 * Shows one popular tag as a row with its key and document count, and opens the posts for that
 * hashtag when the row is tapped. `setData` stores the `TagInfo` that the click listener later
 * reads, so it must be called before the row can be tapped.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.TextViewEx;
import ir.talnorel.sn.service.model.TagInfo;
import ir.talnorel.sn.shamim.R;

public class MostUsedTagView extends FrameLayout {

    private TagInfo data;

    private TextViewEx keyView;

    private TextViewEx countView;

    private RelativeLayout rootLayout;

    /**
     * Stored so the anonymous click listener can pass it to `Navigator`.
     */
    private Context context;

    public MostUsedTagView(Context context) {
        this(context, null);
    }


    public MostUsedTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MostUsedTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;

        inflate(context, R.layout.most_used_tags_view, this);

        keyView = (TextViewEx) findViewById(R.id.txt_key);
        countView = (TextViewEx) findViewById(R.id.txt_count);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tag's key, not its display text, to open the hashtag posts.
                Navigator.showHashTagPosts(MostUsedTagView.this.context, data.getKey());
            }
        });

    }


    public void setData(TagInfo data) {
        this.data = data;
        // The key text is built from the tag's URL value, rendered as HTML with no image getter,
        // so inline images are not loaded.
        keyView.setText(Navigator.toSpannedHtml(this.data.getUrl(), (Html.ImageGetter) null));
        countView.setText(this.data.getDocCountLabel());
    }


}
