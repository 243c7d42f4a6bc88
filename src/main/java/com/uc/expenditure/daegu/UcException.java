/*
 * Carries error context as a checked exception: a service name, a message for the user, a detail
 * flag, and module, code, line and number fields, all held as strings with getters and setters.
 * The three constructors differ in how many of these fields they fill. The static tmaxErrMsg turns
 * an error number into a bracketed code name followed by a Korean description.
 */
package com.uc.expenditure.daegu;

public class UcException extends Exception {

    private static final long serialVersionUID = -4786196036204525297L;

    private String serviceName;     // 담당에러서비스명
    private String resultMsg;       // 사용자(발신용) 대응메시지
    private String detailYn;        // 상세정보 사용여부
    private String errModule;       // 에러발생ETF명
    private String errCode;         // 에러코드
    private String errLine;         // 에러 라인
    private String errNo;           // FDL에러번호

    /**
     * 생성자-1
     */
    public UcException() {
        // Calling super() with no argument leaves the inherited Throwable message null, so callers
        // read the error text from resultMsg and the other fields rather than from getMessage().
        super();
        // Every field starts as an empty string here, so getters on an exception built this way
        // return no null until a setter stores one.
        serviceName = "";
        resultMsg = "";
        detailYn = "";
        errModule = "";
        errCode = "";
        errLine = "";
        errNo = "";
    }

    /**
     * 생성자-2
     *
     * @param serviceName   에러서비스명
     * @param resultMsg     발신용 대응메시지
     * @param detailYn      상세정보사용여부
     */
    public UcException(String serviceName, String resultMsg, String detailYn) {
        // Only these three fields are assigned here; errModule, errCode, errLine and errNo stay
        // null, unlike the no-argument constructor, which sets them all to empty strings.
        super();
        this.serviceName = serviceName;
        this.resultMsg = resultMsg;
        this.detailYn = detailYn;
    }

    /**
     * 생성자-3
     *
     * @param serviceName   에러서비스명
     * @param resultMsg     발신용 대응메시지
     * @param detailYn      상세정보사용여부
     * @param errModule     에러발생ETF명
     * @param errCode       에러코드
     * @param errLine       에러 라인 수
     * @param errNo         FDL에러번호
     */
    public UcException(String serviceName, String resultMsg, String detailYn, String errModule,
                       String errCode, String errLine, String errNo) {
        super();
        // The stored service name joins the given name and the module with a dash, e.g. "PAY" and
        // "ETF01" give "PAY-ETF01". A null module yields "PAY-null" by Java string concatenation.
        // errModule is still kept on its own below.
        this.serviceName = serviceName + "-" + errModule;
        this.resultMsg = resultMsg;
        this.detailYn = detailYn;
        this.errModule = errModule;
        this.errCode = errCode;
        this.errLine = errLine;
        this.errNo = errNo;
    }

    public String getDetailYn() {
        return detailYn;
    }

    public void setDetailYn(String detailYn) {
        this.detailYn = detailYn;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrModule() {
        return errModule;
    }

    public void setErrModule(String errModule) {
        this.errModule = errModule;
    }

    public String getErrNo() {
        return errNo;
    }

    public void setErrNo(String errNo) {
        this.errNo = errNo;
    }

    /**
     * TMax 관련 에러메세지 리턴
     *
     * @param errNo         Tmax 에러번호
     * @return String errTxt  Tmax 에러메세지
     */
    public static String tmaxErrMsg(int errNo) {
        // The result comes from a fixed table, so any number not listed, such as 0, 1, 8, 11, 16
        // or anything above 31, falls through to the default text.
        String errTxt = "";
        // Two-line entries use an HTML break rather than a newline, so the second line shows as a
        // separate line only where HTML is rendered. Cases 9 and 29 also pad that line with spaces
        // or tabs.
        String CRLF = "<br>";

        // Each case yields the bracketed name, a space, then the description; for example 13 gives
        // "[TPETIME] " followed by the timeout message.
        switch (errNo) {

        case 2:
            errTxt = "[TPEBADDESC] " + "비동기식 서비스 호출에 대한 인자가 부적절합니다.";
            break;

        case 3:
            errTxt = "[TPEBLOCK] " + "TPNOBLOCK 상태에서 BLOCKING이 발생하였습니다.";
            break;

        case 4:
            errTxt = "[TPEINVAL] " + "서비스 호출에 대한 인자가 부적절합니다.";
            break;

        case 5:
            errTxt = "[TPELIMIT] " + "시스템 자원이 부족하여 정상적인 TMAX 서비스가 불가능합니다.";
            break;

        case 6:
            errTxt = "[TPENOENT] "
                    + "해당 서비스가 존재하지 않습니다. 서비스가 정상적으로 등록되었나 확인바랍니다.";
            break;

        case 7:
            errTxt = "[TPEOS] " + "운영체제 오류입니다.";
            break;

        case 9:
            errTxt = "[FBEPROTO] " + "API 사용 순서 오류입니다." + CRLF
                    + "           " + "일반적으로 TMAX 서비스 호출을 위해 사용해야 하는 API의 순서가 잘못 된 경우 발생합니다.";
            break;

        case 10:
            errTxt = "[TPESVCERR] " + "서비스 수행중 서버 프로세서에서 오류가 발생하였습니다.";
            break;

        case 12:
            errTxt = "[TPESYSTEM] " + "TMAX 시스템 오류입니다.";
            break;

        case 13:
            errTxt = "[TPETIME] " + "서비스 수행시간이 초과되었습니다.";
            break;

        case 14:
            errTxt = "[TPETRAN] " + "트랜잭션을 지원하지 않는 서비스로 호출 되었습니다.";
            break;

        case 15:
            errTxt = "[TPEGOTSIG] " + "처리되지 않는 시그널이 수신되었습니다.";
            break;

        case 17:
            errTxt = "[TPEITYPE] " + "입력된 버퍼의 유형을 알 수 없습니다. 입력데이터를 확인해 주시기 바랍니다.";
            break;

        case 18:
            errTxt = "[TPEOTYPE] " + "클라이언트와 서버프로그램간 버퍼 유형이 다릅니다.";
            break;

        case 22:
            errTxt = "[TPEEVENT] " + "대화형 모드에서 오류가 발행하였습니다.";
            break;

        case 23:
            errTxt = "[TPEMATCH] " + "RQ처리시 서비스 이름을 알 수 없습니다.";
            break;

        case 24:
            errTxt = "[TPENOREADY] "
                    + "서비스가 준비되어 있지 않습니다. 해당 서비스가 준비상태인지 확인 바랍니다.";
            break;

        case 25:
            errTxt = "[TPESECURITY] " + "TMAX 시스템 접속에 대한 권한 오류입니다.";
            break;

        case 26:
            errTxt = "[TPEQFULL] " + "거래량이 많아 현재 접속할 수 없습니다.";
            break;

        case 27:
            errTxt = "[TPEQPURGE] " + "Tmax 관리자에 의해 해당 서비스가 수행되지 않았습니다.";
            break;

        case 28:
            errTxt = "[TPECLOSE] " + "TMAX가 구동되지 않았거나 접속을 할 수 없습니다.";
            break;

        case 29:
            errTxt = "[TPESVRDOWN] " + "서버프로그램이 비정상적으로 종료되었습니다. " + CRLF
                    + "\t\t\t      " + "프로그램 수행 로그를 확인하시기 바랍니다.";
            break;

        case 30:
            errTxt = "[TPEPRESVC] " + "전처리 서비스 수행시 오류가 발생하였습니다.";
            break;


        case 31:
            errTxt = "[TPEMAXNO] " + "TMAX USER LICENSE를 초과하였습니다.";
            break;


        // Unknown numbers still produce a non-empty message tagged [TMAX]. Every branch assigns
        // text, so the empty initial value is never returned.
        default:
            errTxt = "[TMAX] " + "TMAX에 정의 되지 않은 오류 입니다.";
            break;
        }

        return errTxt;
    }

    /**
     * Tmax, DB, Proc 및 기타 에러 메세지, FDL 에러메세지 리턴
     *
     * @return ""       Empty 값을 반환
     */
    public String getDetailMsg() {
        return "";
    }

    /**
     * Tmax, DB, Proc 및 기타 에러 메세지, FDL 에러메세지 Set
     *
     * @param      msg
     */
    public void setDetailMsg( String msg ) {
    }
    
    public String getErrLine() {
        return errLine;
    }

    public void setErrLine( String errLine ) {
        this.errLine = errLine;
    }
}
