package ir.talnorel.sn.util;

import java.util.Date;

public class DateFormatter {

	public static String formatDate(Date date) {
		com.m.a.a_2 calendar = new com.m.a.a_2();
		calendar.setTime(date);
		return calendar.c();
	}
}
