/*
 * Shares one Locale for Farsi as used in Iran.
 */
package ir.talnorel.sn.util;

import java.util.Locale;

public class LocaleConstants {

	public final static Locale FARSI = new Locale("fa", "IR");
}
