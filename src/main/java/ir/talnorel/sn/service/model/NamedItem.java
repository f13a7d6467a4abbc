/*
 * String id and title pair from JSON; toString returns the title, so the item displays by name.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;

public class NamedItem {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, so two items with the same id but different titles are equal.
        return o != null && o instanceof NamedItem && ((NamedItem) o).getId().equals(id);
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
