/*
 * Uses a 5-byte text, 4-byte number and 3-byte hex layout to check padding, cutting and blanking
 * in makeMessageByte and offset, trimming and length checks in parseMessage.
 */
package com.uc.expenditure.daegu.net;

import com.uc.expenditure.daegu.misc.MapForm;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FieldListTest {

    private static FieldList layout() {
        FieldList list = new FieldList();
        list.add("TEXT", 5.0F, "C");
        list.add("NUM", 4.0F, "N");
        list.add("HEX", 3.0F, "H");
        return list;
    }

    private static MapForm values(Object text, Object num, Object hex) {
        MapForm form = new MapForm();
        form.setMap("TEXT", text);
        form.setMap("NUM", num);
        form.setMap("HEX", hex);
        return form;
    }

    @Test
    void makeMessageBytePadsCutsAndBlanksEachField() {
        FieldList list = layout();
        assertEquals(12, list.getFieldListLen());
        // "ab" is space-padded, 12 becomes "0012" and null leaves three spaces.
        assertArrayEquals("ab   0012   ".getBytes(), list.makeMessageByte(values("ab", 12, null)));
        // Values are cut on the right, so "123456" keeps "1234", and "7" is zero-filled to "007".
        assertArrayEquals("abcde1234007".getBytes(), list.makeMessageByte(values("abcdefg", "123456", "7")));
        // "가나다" is 6 bytes, so "가나" plus one space fills 5; "0" gives "0000"; an empty value stays
        // blank even in the "H" field.
        assertArrayEquals("가나 0000   ".getBytes(FieldList.CHARSET), list.makeMessageByte(values("가나다", "0", "")));
    }

    @Test
    void parseMessageReadsFromOffsetTrimsAndRejectsShortBuffers() {
        FieldList list = layout();
        // Offset 2 skips "XX"; TEXT is "가나" (4 bytes) and one space.
        MapForm form = list.parseMessage("XX가나 0012   ".getBytes(FieldList.CHARSET), 2);
        assertEquals("가나", form.getMap("TEXT"));
        assertEquals("0012", form.getMap("NUM"));
        assertEquals("", form.getMap("HEX"));
        // From offset 1 only 11 of the 12 needed bytes remain.
        assertThrows(IllegalArgumentException.class, () -> list.parseMessage("ab   0012   ".getBytes(), 1));
    }
}
