package ru.noties.scrollable;

/**
 * Stand-in for Scrollable's OnScrollChangedListener (ru.noties:scrollable, served by no package
 * registry): called by {@link ScrollableLayout} each time its scroll position changes.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
