/*
 * Runs the relay and BankServer once, with the accounts file, then has DgMessageService ask for a
 * name check on account 505101234567 of bank 031. The cases cover a matching name, a different
 * name (9997), an account the bank lacks (0101 with its message), no relay (9001) and a relay with
 * no bank behind it (9003).
 */
package com.uc.expenditure.daegu.bank;

import com.uc.expenditure.daegu.StandIns;
import com.uc.expenditure.daegu.misc.MapForm;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stub.BankServer;

import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DgMessageServiceTest {

    private static int relayPort;

    @BeforeAll
    static void startRelayAndBank() throws Exception {
        relayPort = StandIns.startRelay();
        // The relative path is resolved against the working directory of the test run.
        BankServer.start("localhost", relayPort, Paths.get("stubs/accounts.txt"));
    }

    private static MapForm check(int port, String account, String name, int timeOut) throws Exception {
        DgMessageService service = new DgMessageService("localhost", port);
        service.setData("BANKCODE", "031");
        service.setData("ACCOUNT", account);
        service.setData("NAME", name);
        // The second argument is the reply timeout in seconds.
        service.service("0100", timeOut);
        return service.getDataMap();
    }

    @Test
    void holdersOwnNamePasses() throws Exception {
        // The space in the entered name is ignored in the comparison, while NAME keeps the input
        // and SNAME gets the bank's name.
        MapForm result = check(relayPort, "505101234567", "홍 길동", 5);
        assertEquals("0000", result.getMap("Errcode"));
        assertEquals("홍길동", result.getMap("SNAME"));
        assertEquals("홍 길동", result.getMap("NAME"));
    }

    @Test
    void anotherNameGives9997() throws Exception {
        MapForm result = check(relayPort, "505101234567", "이몽룡", 5);
        assertEquals("9997", result.getMap("Errcode"));
        assertEquals("홍길동", result.getMap("SNAME"));
    }

    @Test
    void unknownAccountGivesTheBanksCode() throws Exception {
        MapForm result = check(relayPort, "999999999999", "홍길동", 5);
        assertEquals("0101", result.getMap("Errcode"));
        assertEquals("해당 계좌 없음", result.getMap("ERRMSG"));
    }

    @Test
    void noRelayGives9001() throws Exception {
        // Nothing listens on a port that was just freed, so the connection fails.
        assertEquals("9001", check(StandIns.freePort(), "505101234567", "홍길동", 5).getMap("Errcode"));
    }

    @Test
    void nobodyUnder2010Gives9003AfterTheTimeout() throws Exception {
        long start = System.nanoTime();
        // A new relay has no bank registered, so the request goes unanswered until the one-second
        // timeout, which the elapsed time confirms.
        assertEquals("9003", check(StandIns.startRelay(), "505101234567", "홍길동", 1).getMap("Errcode"));
        assertTrue(System.nanoTime() - start >= 1_000_000_000L);
    }
}
