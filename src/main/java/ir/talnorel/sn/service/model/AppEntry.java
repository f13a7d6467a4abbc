/*
 * Mutable holder for one app list row: title, subtitle, summary, a count and an icon drawable.
 * Only the subtitle and the count can be read back through getters here.
 */
package ir.talnorel.sn.service.model;

import android.graphics.drawable.Drawable;

public class AppEntry {
    private String title;
    private String subtitle;
    private String summary;
    private int count;
    private Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

}
