package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

public class Category2 {
    @c_2(a = "guid")
    private int id;

    @c_2(a = "category")
    private String category;

    @c_2(a = "desc")
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Equality uses only the id: two categories with id 7 but different names are equal. Anything
     * that is not a Category2, including null, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Category2)) {
            return false;
        }
        return ((Category2) obj).getId() == getId();
    }
}
