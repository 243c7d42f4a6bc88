/*
 * Stand-in for the bank, which can't be had here: a small working replacement for tests and tries
 * on this machine. It answers the account-holder name check under id "2010" behind the relay.
 */
package stub;

import com.uc.expenditure.daegu.Constants;
import com.uc.expenditure.daegu.bank.DgFieldList;
import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.net.SocketDescImpl;
import com.uc.expenditure.daegu.uccomm.UcCommClient;
import com.uc.expenditure.daegu.uccomm.UcCommHead;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks BANKCODE and ACCOUNT of each request up in an accounts file (one account a line: bank
 * code, account number, holder's name) and answers with SNAME and Errcode "0000", or with Errcode
 * "0101" when there is no such account.
 * Usage: BankServer HOST PORT ACCOUNTS_FILE
 */
public class BankServer extends UcCommClient {

    // read by mainInit, which the UcCommClient constructor calls
    private static String relayHost;
    private static int relayPort;

    private final Map<String, String> holders = new HashMap<>();

    private BankServer() throws Exception {
    }

    public static void main(String[] args) throws Exception {
        start(args[0], Integer.parseInt(args[1]), Paths.get(args[2]));
    }

    /**
     * Connects to the relay at host:port and answers its requests on a thread of its own.
     */
    public static BankServer start(String host, int port, Path accounts) throws Exception {
        BankServer bank;
        synchronized (BankServer.class) {
            relayHost = host;
            relayPort = port;
            bank = new BankServer();
        }
        for (String line : Files.readAllLines(accounts, StandardCharsets.UTF_8)) {
            String[] account = line.trim().split("\\s+", 3);
            if (account.length == 3) bank.holders.put(account[0] + " " + account[1], account[2]);
        }
        if (!bank.connect()) throw new IOException("no relay at " + host + ":" + port);
        new Thread(bank).start();
        return bank;
    }

    public void mainInit() {
        header = new UcCommHead();
        sockDesc = new SocketDescImpl(header.getFieldList(), headKey, "DTSIZE", Constants.TYPEHEAD);
        hostAddr = relayHost;
        connPort = relayPort;
        procId = "2010";
    }

    public void onClose(SocketChannel sc) {
    }

    public void mainProcess(String sender, String resOpt, byte[] buff) {
        try {
            DgFieldList message = new DgFieldList();
            MapForm data = message.parseBuff(buff);
            if (data == null) return;
            String holder = holders.get(data.getMap("BANKCODE") + " " + data.getMap("ACCOUNT"));
            if (holder == null) {
                data.setMap("Errcode", "0101");
                data.setMap("ERRMSG", "해당 계좌 없음");
            } else {
                data.setMap("SNAME", holder);
                data.setMap("Errcode", "0000");
            }
            sendClientData("3", resOpt, sender, message.getFieldList().makeMessageByte(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
