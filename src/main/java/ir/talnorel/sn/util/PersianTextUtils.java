package ir.talnorel.sn.util;

/**
 * Persian spelling fixes for texts written with Arabic letters.
 */
public class PersianTextUtils {

    /**
     * Arabic yeh and alef maksura become Persian yeh, Arabic kaf becomes keheh, and Arabic-Indic
     * digits become Persian digits, so the text shows in the app's Persian forms.
     */
    public static String normalizePersian(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\u064A' || c == '\u0649')
                chars[i] = '\u06CC';
            else if (c == '\u0643')
                chars[i] = '\u06A9';
            else if (c >= '\u0660' && c <= '\u0669')
                chars[i] = (char) ('\u06F0' + (c - '\u0660'));
        }
        return new String(chars);
    }
}
