/*
 * Checks that tmaxErrMsg tags 13 and 32 with a bracketed name, puts an HTML line break into 29 and
 * gives 1 and -5 one shared text, and that the full constructor joins service name and module with
 * a dash.
 */
package com.uc.expenditure.daegu;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UcExceptionTest {

    @Test
    void tmaxErrMsgTagsKnownNumbersAndDefaultsTheRest() {
        assertTrue(UcException.tmaxErrMsg(13).startsWith("[TPETIME] "));
        assertTrue(UcException.tmaxErrMsg(29).contains("<br>"));
        // Equal texts for 1 and -5 show both take the same fallback message.
        assertEquals(UcException.tmaxErrMsg(1), UcException.tmaxErrMsg(-5));
        assertTrue(UcException.tmaxErrMsg(32).startsWith("[TMAX] "));
    }

    @Test
    void fullConstructorJoinsServiceNameAndModule() {
        UcException e = new UcException("SVC", "msg", "Y", "ETF1", "E01", "10", "3");
        assertEquals("SVC-ETF1", e.getServiceName());
    }
}
