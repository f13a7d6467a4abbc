/*
 * Describes a form from JSON: its field list, help text and send button label; only the field list
 * has a getter.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FormDescriptor {
    @SerializedName("form_fields")
    private List<FormField2> formFields;

    @SerializedName("form_help")
    private String formHelp;

    @SerializedName("send_button_text")
    private String sendButtonText;

    public List<FormField2> getFormFields() {
        return formFields;
    }
}
