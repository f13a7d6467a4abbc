package ir.talnorel.sn.styleable;

import ir.talnorel.sn.shamim.R;

/**
 * Attribute set of {@link ir.talnorel.sn.view.ToolbarItemView}, as declared in
 * res/values/attrs.xml: 0 size, 1 title, 2 icon, 3 title color, 4 checkable.
 */
public final class Styleable {

    public static final int[] ToolbarItemView = R.styleable.ToolbarItemView;

    private Styleable() {
    }
}
