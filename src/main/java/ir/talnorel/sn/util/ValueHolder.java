package ir.talnorel.sn.util;

public class ValueHolder {

	public String value;

	@Override
	public String toString() {
		return value;
	}

	public static boolean isNonZeroNumber(CharSequence cs) {
		if (cs == null || cs.length() <= 0) {
			return false;
		}
		try {
			return Integer.valueOf(cs.toString()).intValue() != 0;
		} catch (NumberFormatException ne) {
			// text that is not a number counts as non-zero
			return true;
		}
	}
}
