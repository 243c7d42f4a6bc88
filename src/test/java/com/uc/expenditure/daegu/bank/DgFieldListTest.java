/*
 * Builds a bank request with DgFieldList.getBuff, parses it back with parseBuff, and checks the
 * padding, header fields and handling of a short buffer.
 */
package com.uc.expenditure.daegu.bank;

import com.uc.expenditure.daegu.misc.MapForm;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DgFieldListTest {

    @Test
    void getBuffThenParseBuffGivesTheValuesBack() throws Exception {
        MapForm request = new MapForm();
        request.setMap("TXSEQ", "20261215000001");
        request.setMap("BANKCODE", "031");
        request.setMap("ACCOUNT", "505101234567");
        request.setMap("NAME", "홍길동");
        request.setMap("CURRENCY", "10000");
        byte[] buff = new DgFieldList().getBuff("0100", "0000", request);
        // The whole request is 239 bytes however many fields were set.
        assertEquals(239, buff.length);

        MapForm reply = new DgFieldList().parseBuff(buff);
        // MessageLength holds the length of the entire message, header included.
        assertEquals("0239", reply.getMap("MessageLength"));
        // getBuff stamps a 14-digit date and time itself.
        assertTrue(((String) reply.getMap("TrDateTime")).matches("\\d{14}"));
        assertEquals("0100", reply.getMap("MessageType"));
        assertEquals("0000", reply.getMap("UpcheReq"));
        assertEquals("20261215000001", reply.getMap("TXSEQ"));
        assertEquals("505101234567", reply.getMap("ACCOUNT"));
        assertEquals("홍길동", reply.getMap("NAME"));
        // A field never set is sent as blanks and trimmed to "" when read.
        assertEquals("", reply.getMap("SNAME"));
        // CURRENCY is zero-filled on the left to its 12 digits.
        assertEquals("000000010000", reply.getMap("CURRENCY"));
    }

    @Test
    void parseBuffOfATruncatedMessageKeepsTheOldMap() throws Exception {
        DgFieldList message = new DgFieldList();
        byte[] buff = message.getBuff("0100", "0000");
        // One byte short of 239 gives null instead of a partial map.
        assertNull(message.parseBuff(java.util.Arrays.copyOf(buff, 238)));
        // The values from the earlier getBuff stay in the instance after the failed parse.
        assertEquals("0100", message.getField("MessageType"));
    }
}
