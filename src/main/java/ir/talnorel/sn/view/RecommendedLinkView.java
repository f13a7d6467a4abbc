/*
 * Shows a recommended link as a round icon and a coloured title, and opens the link's in-app route
 * when the row is tapped. setData binds a MenuItem2 and fills the icon, title and colour from it.
 * The click listener turns the item's URL into an Intent through Navigator and starts that Intent
 * from the stored context.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.talnorel.sn.image.DisplayOptions;
import ir.talnorel.sn.service.model.MenuItem2;
import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.TextViewEx;

public class RecommendedLinkView extends FrameLayout implements Bindable<MenuItem2> {

    private LinearLayout linkLayout;
    private CircleImageView iconView;
    private TextViewEx titleView;
    private MenuItem2 recommendation;

    /**
     * The context from the constructor, used to start the activity on a click.
     */
    private Context context;

    public RecommendedLinkView(Context context) {
        this(context, null);
    }

    public RecommendedLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendedLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;

        inflate(context, R.layout.recommend_link_item, this);

        linkLayout = (LinearLayout) findViewById(R.id.link_layout);
        linkLayout.setOnClickListener(linkClickListener);

        iconView = (CircleImageView) findViewById(R.id.icon);
        titleView = (TextViewEx) findViewById(R.id.link);
    }

    /**
     * recommendation must be non-null. It is also read later by the click listener, so a click
     * before setData has nothing to open.
     */
    @Override
    public void setData(MenuItem2 recommendation) {
        this.recommendation = recommendation;

        titleView.setText(this.recommendation.getTitle());
        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        titleView.setTextColor(Color.parseColor(this.recommendation.getColor()));
        // The icon URL is loaded asynchronously into the circle view with the
        // DisplayOptions.noDiskCacheOptions settings.
        ImageLoader.getInstance().displayImage(this.recommendation.getIcon(), iconView, DisplayOptions.noDiskCacheOptions);
    }

    private OnClickListener linkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.link_layout: {
                    // Navigator returns null for a URL it cannot route, and in that case the tap
                    // does nothing.
                    Intent intent = Navigator.getIntentFromRouteLink(context, recommendation.getUrl());
                    if(intent != null)
                        context.startActivity(intent);
                	
                	break;
                }
            }
        }
    };
}
