package hani.momanii.supernova_emoji_library.emoji;

/**
 * Stand-in for the emoji library's Emojicon (SuperNova-Emoji, served by no package registry): one
 * emoji as text. Two emojicons with the same text are equal and share its hash code, so
 * toString() names an emoji by that code, as the in-tree adapter expects.
 */
public class Emojicon {
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
