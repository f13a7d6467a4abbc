package ir.talnorel.sn.res;

import ir.talnorel.sn.shamim.R;

/**
 * Attribute sets of the custom widgets, as declared in res/values/attrs.xml. The widgets read them
 * by raw index, so each set keeps the order its reader expects.
 */
public final class Styleable {

    public static final int[] ButtonEx = R.styleable.ButtonEx;

    public static final int[] EditTextEx = R.styleable.EditTextEx;

    public static final int[] ExpandableLayout = R.styleable.ExpandableLayout;

    public static final int[] ExpandableTextViewWithChar = R.styleable.ExpandableTextViewWithChar;

    public static final int[] DynamicStaggeredGridView = R.styleable.DynamicStaggeredGridView;

    public static final int[] CircleImageViewEx = R.styleable.CircleImageViewEx;

    public static final int[] DrawerItemView = R.styleable.DrawerItemView;

    private Styleable() {
    }
}
