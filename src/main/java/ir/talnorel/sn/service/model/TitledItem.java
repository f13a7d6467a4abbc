package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * An id and title pair. The id is a string, not a number.
 */
public class TitledItem {
    @c_2(a = "id")
    private String id;

    @c_2(a = "title")
    private String title;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
