/*
 * A clickable section header with an optional icon, a title, an expand toggle and an optional
 * menu. Clicks on the title area or the menu go to every listener added through addClickListener,
 * newest first. setExpanded checks the toggle, which adds the custom state_expanded to the
 * drawable state so the background can follow it. When a menu is included, it is shown only while
 * the header is collapsed.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.talnorel.sn.shamim.R;
import ir.talnorel.sn.widget.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

public class ExpandableHeader extends LinearLayout {

    /**
     * Custom drawable state that is merged in while the header is expanded.
     */
    private static final int[] EXPANDED_STATE_SET = {R.attr.state_expanded};

    private TextView titleView;
    private CheckableImageView toggleView;
    private ImageView iconView;
    private View titleLayout;
    private View menuLayout;

    private List<View.OnClickListener> clickListeners;
    private boolean hasMenu;

    private int expandedBackgroundResId;
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();

            // Iterates from the end, so listeners added later run first. Each one gets the clicked
            // view and can tell the title from the menu by its id.
            for (int i = clickListeners.size() - 1; i >= 0; i--) {
                clickListeners.get(i).onClick(view);
            }
        }
    };

    public ExpandableHeader(Context context) {

        this(context, null);
    }

    public ExpandableHeader(Context context, AttributeSet attrs) {

        super(context, attrs);

        inflate(context, R.layout.expandable_header, this);

        titleView = (TextView) findViewById(R.id.header_title);

        toggleView = (CheckableImageView) findViewById(R.id.header_toggle);
        iconView = (ImageView) findViewById(R.id.header_icon);

        titleLayout = findViewById(R.id.header_title_layout);
        titleLayout.setOnClickListener(clickListener);

        menuLayout = findViewById(R.id.header_menu_layout);
        findViewById(R.id.header_menu).setOnClickListener(clickListener);

        clickListeners = new ArrayList<View.OnClickListener>();
    }

    public void setIcon(int resId) {

        // Hidden for ids of 0 or less.
        iconView.setVisibility(resId > 0 ? VISIBLE : GONE);
        iconView.setImageResource(resId);
    }

    public void setTitle(CharSequence title) {

        titleView.setText(title);
    }

    public void setMenuIncluded(boolean show) {

        hasMenu = show;
        menuLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Works only after setMenuIncluded(true); otherwise it throws.
     */
    public void showMenu(boolean show) {

        if(!hasMenu) {

            throw new UnsupportedOperationException("show menu cane be used only when menu was included!");

        } else {

            menuLayout.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setExpandedHeaderBackgroundResId(int resId) {

        expandedBackgroundResId = resId;
    }

    /**
     * The toggle's checked state is the single source for isExpanded, which onCreateDrawableState
     * reads during the refresh.
     */
    public void setExpanded(boolean expand) {

        toggleView.setChecked(expand);

        // Apply changes to view.
        refreshDrawableState();

        // With a menu, the menu is hidden while expanded and shown while collapsed.
        if(hasMenu) {
            if (expand) {
                showMenu(false);
            } else {
                showMenu(true);
            }
        }
    }

    public boolean isExpanded() {

        return toggleView.isChecked();
    }

    public void addClickListener(OnClickListener listener) {

        clickListeners.add(listener);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {

        // One extra slot is reserved for state_expanded, which mergeDrawableStates writes into
        // that space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isExpanded()) {
            mergeDrawableStates(drawableState, EXPANDED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {

        super.drawableStateChanged();

        // Just to refresh the background.
        invalidate();
    }
}
