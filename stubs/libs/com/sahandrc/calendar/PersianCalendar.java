package com.sahandrc.calendar;

import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stand-in for the Persian calendar library's PersianCalendar (com.sahandrc.calendar, served by no
 * package registry), with the one member this app calls: the date set on this calendar as a
 * Jalali (solar hijri) date, such as "1395/01/01" for 20 March 2016.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }

    public String getPersianShortDate() {
        int[] jalali = toJalali(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH));
        return String.format(Locale.US, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
    }

    /**
     * Counts the days of the Gregorian date from a fixed epoch, then splits them into Jalali
     * 33-year cycles, 4-year groups and years; the first six months have 31 days, the next five
     * 30 and the last 29 or 30.
     */
    private static int[] toJalali(int gy, int gm, int gd) {
        final int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }
}
