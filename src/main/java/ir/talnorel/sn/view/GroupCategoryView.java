/*
 * Shows one tag as a tappable card with its name, count and color, and opens that tag's group list
 * when tapped. setData stores the tag that the click listener later reads, so the card should be
 * bound before it is tapped.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.service.model.Tag;
import ir.talnorel.sn.util.Navigator;
import ir.talnorel.sn.widget.Bindable;
import ir.talnorel.sn.widget.TextViewEx;

public class GroupCategoryView extends FrameLayout implements Bindable<Tag> {

    private Tag group;
    private LinearLayout rootLayout;
    private TextViewEx titleView;
    private TextViewEx countView;

    private Context context;

    public GroupCategoryView(Context context) {
        this(context, null);
    }

    public GroupCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The constructor's context is kept for resources in setData and for navigation in the
        // click handler.
        this.context=context;
        inflate(context, R.layout.group_category_view, this);
        rootLayout = (LinearLayout) findViewById(R.id.ln_root);
        titleView = (TextViewEx) findViewById(R.id.group_title);
        countView = (TextViewEx) findViewById(R.id.group_count);
        rootLayout.setOnClickListener(clickListener);
    }

    @Override
    public void setData(Tag group) {
        this.group = group;
        titleView.setText(this.group.getName());
        // The count line is the count, a space and the group string, so a count of 5 reads as 5
        // and that word. A non-empty color for the background below must be a form
        // Color.parseColor accepts, such as #FF8800, or that call throws IllegalArgumentException.
        countView.setText(this.group.getCount()+" "+context.getResources().getString(R.string.group));
        // Falls back to the default background when the category has no color.
        rootLayout.setBackgroundColor((this.group.getColor()==null||this.group.getColor().equals(""))?context.getResources().getColor(R.color.edit_group_item_back_color):Color.parseColor(this.group.getColor()));
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to the root layout, so this single case covers every
            // click it receives.
            switch (v.getId()) {
                case R.id.ln_root: {
                    Navigator.showGroupsByCategory(context,group);
                    break;
                }

            }
        }
    };
}
