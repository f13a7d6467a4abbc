package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

public enum ActionMode {
    @c_2(a = "add")
    Add("add"),
    @c_2(a = "edit")
    Edit("edit");

    private final String value;

    ActionMode(String value) {
        this.value = value;
    }

    /**
     * Returns the lower-case value, so Edit prints as "edit" wherever it is concatenated.
     */
    @Override
    public String toString() {
        return value;
    }
}
