package ir.talnorel.sn.service.model;

import com.f.a.a.c_2;

/**
 * success is kept as a string, not a boolean. Only the message is exposed.
 */
public class SimpleResult {
    @c_2(a = "success")
    private String success;

    @c_2(a = "message")
    private String message;

    public String getMessage() {
        return message;
    }
}
