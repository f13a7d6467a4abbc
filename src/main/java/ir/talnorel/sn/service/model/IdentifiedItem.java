package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * Only the numeric id is exposed. The title is read but has no getter.
 */
public class IdentifiedItem {
    @c_2(a = "id")
    private int id;
    @c_2(a = "title")
    private String title;

    public int getId() {
        return id;
    }
}
