package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;
import java.util.List;

/**
 * A form's field list plus help text and button label; only the field list has an accessor.
 */
public class FormDescriptor {
    @c_2(a = "form_fields")
    private List<FormField2> formFields;

    @c_2(a = "form_help")
    private String formHelp;

    @c_2(a = "send_button_text")
    private String sendButtonText;

    public List<FormField2> getFormFields() {
        return formFields;
    }
}
