/*
 * Checks the MapForm display helpers: HTML escaping with non-breaking spaces and line breaks,
 * reverse lookup by value and the date, month, amount, account number and truncation formats.
 */
package com.uc.expenditure.daegu.misc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MapFormTest {

    @Test
    void displayHelpers() {
        MapForm form = new MapForm();
        form.setMap("memo", "<a>  b\nc");
        form.setMap("first", "x");
        form.setMap("second", "x");
        assertEquals("&lt;a&gt;&nbsp;&nbsp;b<BR>\nc", form.html("memo"));
        // Two keys hold "x" and the lookup is expected to return "first".
        assertEquals("first", form.getKeyByValue("x"));
        assertNull(form.getKeyByValue("y"));
        assertEquals("2026-12-15", form.convertDt("20261215"));
        assertEquals("2026-12", form.convertYM("202612"));
        assertEquals("1,234,567", form.convertAmt("1234567"));
        assertEquals("505-10-123456-7", form.convertAcno("505101234567"));
        // Cut to 3 characters with "..." added only when the text is longer.
        assertEquals("abc...", form.splitStr("abcdef", 3));
        assertEquals("abc", form.splitStr("abc", 3));
    }
}
