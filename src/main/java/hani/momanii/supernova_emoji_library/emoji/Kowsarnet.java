/*
 * A fixed set of fourteen emoji held in one shared public array: thirteen are built from Unicode
 * code points and one from a single char.
 */
package hani.momanii.supernova_emoji_library.emoji;

public class Kowsarnet {

    /**
     * The array is built once, when the class is initialised, and every reader shares the same
     * Emojicon instances.
     */
    public static final Emojicon[] smileys= {

            Emojicon.fromCodePoint(0x1F62C),
            Emojicon.fromCodePoint(0x1F62F),
            Emojicon.fromCodePoint(0x1F609),
            Emojicon.fromCodePoint(0x1F610),
            Emojicon.fromCodePoint(0x1F62D),
            Emojicon.fromCodePoint(0x1F602),
            Emojicon.fromCodePoint(0x1F622),
            Emojicon.fromCodePoint(0x1F624),
            Emojicon.fromCodePoint(0x1F627),
            Emojicon.fromCodePoint(0x1F642),
            Emojicon.fromCodePoint(0x1F914),
            Emojicon.fromCodePoint(0x1F620),
            Emojicon.fromCodePoint(0x1F611),
            Emojicon.fromChar('\u263a')
    };

}
