package com.eldavia.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Character tables of the creative caption effects: each letter, digit and paired punctuation mark
 * turned upside down, or drawn in a circle ("bubble"). Characters without an entry are kept.
 */
public class UpsideDownAndBubbleCharacter {

    private static final String PLAIN =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,'?!()[]{}<>_&\"";
    private static final String UPSIDE_DOWN =
            "ɐqɔpǝɟƃɥᴉɾʞlɯuodbɹsʇnʌʍxʎz∀ꓭƆᗡƎℲ⅁HIſꓘ˥WNOԀΌꓤS⊥∩ΛMX⅄Z0ƖᄅƐㄣϛ9ㄥ86˙',¿¡)(][}{><‾⅋„";

    private static UpsideDownAndBubbleCharacter instance;

    private final Map<Character, Character> upsideDown = new HashMap<>();
    private final Map<Character, Character> bubble = new HashMap<>();

    private UpsideDownAndBubbleCharacter() {
        for (int i = 0; i < PLAIN.length(); i++) {
            upsideDown.put(PLAIN.charAt(i), UPSIDE_DOWN.charAt(i));
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            bubble.put(c, (char) ('Ⓐ' + c - 'A'));
            bubble.put(Character.toLowerCase(c), (char) ('ⓐ' + c - 'A'));
        }
        bubble.put('0', '⓪');
        for (char c = '1'; c <= '9'; c++) {
            bubble.put(c, (char) ('①' + c - '1'));
        }
    }

    public static UpsideDownAndBubbleCharacter init() {
        if (instance == null) {
            instance = new UpsideDownAndBubbleCharacter();
        }
        return instance;
    }

    /** Each character turned upside down, in the same order. */
    public String getUpSideDownChar(String text) {
        return map(text, upsideDown);
    }

    /** Each letter and digit in a circle. */
    public String getBubbleChar(String text) {
        return map(text, bubble);
    }

    private static String map(String text, Map<Character, Character> table) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            Character mapped = table.get(text.charAt(i));
            builder.append(mapped == null ? text.charAt(i) : mapped);
        }
        return builder.toString();
    }
}
