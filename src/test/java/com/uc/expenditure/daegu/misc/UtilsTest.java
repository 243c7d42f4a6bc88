/*
 * Pins the edge cases of Utils: what getInt and convertCash do with bad input, exact-length
 * matching of the digit formatters, byte-wise cutting in EUC-KR and white space and case in the
 * name comparison.
 */
package com.uc.expenditure.daegu.misc;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class UtilsTest {

    @Test
    void getIntTrimsAndFallsBackToZero() {
        assertEquals(68, Utils.getInt(" 00000068 "));
        // Blank trims to "", which does not parse, so 0.
        assertEquals(0, Utils.getInt("   "));
        assertEquals(0, Utils.getInt("12a"));
        // null throws inside and is caught, so 0.
        assertEquals(0, Utils.getInt(null));
    }

    @Test
    void convertCashGroupsThousandsOfNumbersOnly() {
        assertEquals("1,234,567", Utils.convertCash("1234567"));
        assertEquals("-1,234", Utils.convertCash("-1234"));
        assertEquals("10,000", Utils.convertCash("000000010000"));
        // Not a number, so returned as given.
        assertEquals("12원", Utils.convertCash("12원"));
        assertNull(Utils.convertCash(null));
    }

    @Test
    void dateMonthAndAccountFormatsTakeExactDigitsOnly() {
        assertEquals("2026-12-15", Utils.reConvertDate("20261215"));
        // Seven digits do not match the eight-digit pattern.
        assertEquals("2026121", Utils.reConvertDate("2026121"));
        assertEquals("2026-12", Utils.convertYm("202612"));
        // Eight digits are not a year and month, since the whole string must match.
        assertEquals("20261215", Utils.convertYm("20261215"));
        assertEquals("505-10-123456-7", Utils.convertKyeNo("505101234567"));
        assertEquals("50510123456a", Utils.convertKyeNo("50510123456a"));
        assertNull(Utils.reConvertDate(null));
    }

    @Test
    void ksubstrCutsByEucKrBytesWithoutSplittingHangul() {
        // 가 and 나 take 2 bytes each; 다 would need bytes 5 and 6.
        assertEquals("가나", Utils.ksubstr("가나다", 5));
        // 가 needs 2 bytes but only 1 of the 3 is left after "ab".
        assertEquals("ab", Utils.ksubstr("ab가", 3));
        assertEquals("ab가", Utils.ksubstr("ab가", 4));
    }

    @Test
    void isSameYegeumjuIgnoresWhiteSpaceAndCase() {
        assertEquals(1, Utils.isSameYegeumju("홍 길동", "홍길동 "));
        // U+3000 is removed only because the pattern is Unicode-aware.
        assertEquals(1, Utils.isSameYegeumju("홍\u3000길동", "홍길동"));
        assertEquals(1, Utils.isSameYegeumju("park minsu", "PARK MINSU"));
        // null is read as "", so the two are equal.
        assertEquals(1, Utils.isSameYegeumju(null, ""));
        assertEquals(0, Utils.isSameYegeumju("홍길동", "홍길순"));
    }
}
