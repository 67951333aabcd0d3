/*
 * Checks the two maps built by UpsideDownAndBubbleCharacter.init. Upside-down output keeps the
 * input order, and characters with no mapping, such as spaces, accented letters, hyphens and "!",
 * pass through unchanged.
 */
package com.eldavia.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpsideDownAndBubbleCharacterTest {

    private final UpsideDownAndBubbleCharacter characters = UpsideDownAndBubbleCharacter.init();

    @Test
    public void lettersDigitsAndPairedMarksTurnUpsideDown() {
        assertEquals("ɥǝllo ʍoɹp", characters.getUpSideDownChar("hello word"));
        assertEquals("∀ꓭZ ƖᄅƐ ¿)(", characters.getUpSideDownChar("ABZ 123 ?()"));
        assertEquals("é-", characters.getUpSideDownChar("é-"));
    }

    @Test
    public void lettersAndDigitsGoInBubbles() {
        assertEquals("ⓗⒾ ⓪①⑨ ⓩⓏ!", characters.getBubbleChar("hI 019 zZ!"));
    }
}
