/*
 * Tags whether a posted record was added, removed or edited.
 */
package ir.talnorel.sn.content;

public enum ChangeAction {
    ADD,
    REMOVE,
    EDIT
}
