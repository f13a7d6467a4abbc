/*
 * Common read side of a service reply: its data, success flag and message.
 */
package ir.talnorel.sn.content;

public interface ServiceResponse<C, R> {
    C getData();

    boolean isSuccess();

    String getMessage();
}
