package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

public enum InputType {
    @c_2(a = "text")
    Text("text"),
    @c_2(a = "dropdown")
    Dropdown("dropdown");

    private final String value;

    InputType(String value) {
        this.value = value;
    }

    /**
     * Returns the lower-case value, so Dropdown prints as "dropdown".
     */
    @Override
    public String toString() {
        return value;
    }
}
