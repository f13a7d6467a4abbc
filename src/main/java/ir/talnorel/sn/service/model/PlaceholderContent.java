/*
 * A Post subtype that adds no fields or behavior of its own.
 */
package ir.talnorel.sn.service.model;

public class PlaceholderContent extends Post {
}
