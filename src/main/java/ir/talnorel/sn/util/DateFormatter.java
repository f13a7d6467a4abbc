/*
 * Converts a Date to a short date string through a PersianCalendar.
 */
package ir.talnorel.sn.util;

import java.util.Date;

public class DateFormatter {

	public static String formatDate(Date date) {
		com.sahandrc.calendar.PersianCalendar calendar = new com.sahandrc.calendar.PersianCalendar();
		calendar.setTime(date);
		return calendar.getPersianShortDate();
	}
}
