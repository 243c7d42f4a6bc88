/*
 * Runs one request-reply exchange for an account-holder name check. service connects, sends the
 * header-filled request, waits for a reply and parses it. When the reply's Errcode is 0000, it
 * compares the name sent with the SNAME returned. Connect, send, receive, parse and name-mismatch
 * failures are reported through setErrMsg, which writes a code and message into the shared field
 * map instead of throwing. Callers therefore inspect Errcode in getDataMap after service returns.
 */
package com.uc.expenditure.daegu.bank;

import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.misc.Utils;
import com.uc.expenditure.daegu.uccomm.ClientMessageService;

import java.io.IOException;
import java.net.UnknownHostException;

public class DgMessageService extends ClientMessageService {

    private String addr;
    private int port;
    /**
     * Passed as the destination argument of Send for every request.
     */
    private String destId = "2010";

    private String inputName  = "";
    private String bankName   = "";

    DgFieldList fieldList = new DgFieldList();

    public DgMessageService(){
    }

    public DgMessageService(String addr, int port){
        this.addr = addr;
        this.port = port;
    }

    public void service(String msgType, int timeOut) throws UnknownHostException, IOException, Exception {

        byte[] recvBuff = null;

        // procId becomes the UpcheReq header value when the request buffer is built below.
        procId = "0000";

        //입력된 예금주명
        inputName = getData("NAME");
        bankName = "";

        //업체연결
        try {
            Connect(addr, port);
        }
        catch (Exception e) {
            // Each failure path writes its code, disconnects and returns normally: 9001 for
            // connect, 9002 for send, 9003 for receive or an unparsable reply, and 9997 for a name
            // mismatch.
            setErrMsg("9001: 접속불가","9001");
            Disconnect();
            return;
        }

        //변수초기화
        setData("SNAME", "");
        // SNAME and ERRMSG are blanked in the request map so that values left over from an earlier
        // use are not sent.
        setData("ERRMSG", "");

        byte[] sendBuf = fieldList.getBuff(msgType, procId);

        try {
            Send(destId, sendBuf);
        }

        catch (Exception e) {
            setErrMsg("9002: 송신불가","9002");
            Disconnect();
            return;
        }

        try {
            recvBuff = Recv(timeOut);
        }

        catch (Exception e) {
            setErrMsg("9003: 수신불가","9003");
            Disconnect();
            return;
        }

        // A reply that fails to parse is a receive error.
        if (fieldList.parseBuff(recvBuff) == null) {
            setErrMsg("9003: 수신불가","9003");
            Disconnect();
            return;
        }

        // A non-0000 code from the reply is left in place and the name check is skipped; only a
        // successful reply is compared.
        if (fieldList.getField("Errcode").equals("0000")) {

            //은행에서 회신된 예금주명
            bankName = fieldList.getField("SNAME");

            //입력된 예금주명과 수신된 은행에서의 예금주명 비교
            int silyn = Utils.isSameYegeumju(inputName,bankName);

            // Utils.isSameYegeumju returning 1 counts as a match, and any other value is handled
            // as a mismatch.
            if (silyn != 1) {
                setErrMsg("9997: 예금주명 상이","9997");
                Disconnect();
                return;
            }
        }

        // NAME is restored because the reply map has replaced the request map. This runs for both
        // successful replies and replies carrying an error code.
        fieldList.setField("NAME", inputName);

        //업체연결해제
        Disconnect();
    }

    public void setErrMsg(String ErrMsg, String Errcode) {
        // Both names are re-set so that error replies still carry them. bankName is empty until
        // this call's reply sets it.
        fieldList.setField("NAME", inputName);
        fieldList.setField("SNAME", bankName);
        fieldList.setField("Errcode", Errcode);
        fieldList.setField("ERRMSG", Utils.ksubstr(ErrMsg, 30));
    }

    public void setData(String key, String val) {
        fieldList.setField(key, val);
    }

    public String getData(String key) {
        return fieldList.getField(key);
    }

    public MapForm getDataMap() {
        return fieldList.getDataMap();
    }
}
