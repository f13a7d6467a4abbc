package ir.talnorel.sn.service.model;

import java.util.List;

public class FormDefinition {
    /**
     * Holds the list stored under the "form_fields" key, whatever its Java name suggests.
     */
    @com.f.a.a.c_2(a = "form_fields")
    private List<FormField3> groupCategories;
    @com.f.a.a.c_2(a = "form_help")
    private String formHelp;
    @com.f.a.a.c_2(a = "form_title")
    private String formTitle;


    public List<FormField3> getGroupCategories() {
        return groupCategories;
    }
}
