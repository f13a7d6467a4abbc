package ru.noties.scrollable;

/**
 * Stand-in for Scrollable's CanScrollVerticallyDelegate (ru.noties:scrollable, served by no
 * package registry): tells {@link ScrollableLayout} whether the content below its header can
 * still scroll in the given direction (negative: up, positive: down).
 */
public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
