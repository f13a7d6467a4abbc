/*
 * Repeat intervals for a Schedule; NONE keeps its stored time unchanged.
 */
package ir.talnorel.schedule;

public enum  RepeatType {

       NONE,
       HOURLY,
       DAILY,
       WEEKLY,
       MONTHLY,
       YEARLY;

}
