package com.etiennelawlor.quickreturn.library.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for QuickReturn's QuickReturnUtils (com.etiennelawlor:quickreturn, served by no
 * package registry), with the one helper this app calls.
 */
public class QuickReturnUtils {
    // Heights of the rows seen so far, per list, by adapter position
    private static final Map<AbsListView, SparseIntArray> rowHeights = new WeakHashMap<>();

    /**
     * How far the list has scrolled in pixels: the heights of the rows above the first visible
     * one (as far as they have been seen) plus the part of that row scrolled off the top.
     */
    public static int getScrollY(AbsListView listView) {
        View first = listView.getChildAt(0);
        if (first == null) {
            return 0;
        }
        SparseIntArray heights = rowHeights.get(listView);
        if (heights == null) {
            heights = new SparseIntArray();
            rowHeights.put(listView, heights);
        }
        int firstPosition = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            heights.put(firstPosition + i, listView.getChildAt(i).getHeight());
        }
        int scrollY = -first.getTop();
        for (int position = 0; position < firstPosition; position++) {
            scrollY += heights.get(position);
        }
        return scrollY;
    }
}
