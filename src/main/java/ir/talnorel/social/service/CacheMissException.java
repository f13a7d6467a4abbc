/*
 * Checked signal that a requested value is absent from the cache.
 */
package ir.talnorel.social.service;

public class CacheMissException extends Exception {

}
