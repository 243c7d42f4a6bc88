package com.uc.expenditure.daegu.misc;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 사용자정의 데이터객체 Map을 상속받은 객체로서 Map의 기능을 수행한다.
 * <pre>
 *  1) Map의 함수 put, get 등을 Wrapping 한 함수를 제공함.
 *  2) 화면 출력용 변환 함수를 제공함.
 * </pre>
 */
public class MapForm extends LinkedHashMap{

    private static final long serialVersionUID = 1L;

    /**
     * map형으로 put된 데이터를 key로 된 값을 가져온다.
     */
    public Object getMap(String key){
        return super.get(key);
    }

    /**
     * map형으로 put된 데이터를 key로 값을 맵핑한다.
     */
    public void setMap(String key, Object val){
        super.put(key, val);
    }

    /**
     * map에 들어있는 key를 집합으로 가져온다.
     */
    public Set getKeyList() {
        return this.keySet();
    }

    /**
     * map에 들어있는 Entry를 집합으로 가져온다.
     */
    public Set getEntryList() {
        return this.entrySet();
    }

    /**
     * map에 들어있는 value를 집합으로 가져온다.
     */
    public Collection getValueList() {
        return this.values();
    }

    /**
     * Map을 객체로 가져온다.
     */
    public Map getMaps() {
        return this;
    }

    /**
     * 입력받은 key에 해당하는 값을 html에서 제대로 보여주기 위해 "<", ">", 연속공백, 줄바꿈을 치환함.
     */
    public String html(String key) {
        // The value under key must be a String. A missing key leaves ret null, so the first
        // replaceAll throws a NullPointerException.
        String ret = (String)get(key);
        // Angle brackets are escaped before the line breaks are turned into <BR>, so the inserted
        // tag is not escaped itself.
        ret = ret.replaceAll("<", "&lt;");
        ret = ret.replaceAll(">", "&gt;");
        // Only pairs of spaces are replaced. For example, three spaces become "&nbsp;&nbsp; " with
        // one plain space left.
        ret = ret.replaceAll("  ", "&nbsp;&nbsp;");
        return ret.replaceAll("\n", "<BR>\n");
    }

    /**
     * iterator를 지원하도록 함.
     */
    public Iterator iterator() {
        return this.getKeyList().iterator();
    }

    public String getKeyByValue(String strName) {

        Iterator it =iterator();
        while(it.hasNext()) {
            String key = (String)it.next();
            // The first matching key in insertion order wins. A key whose value is null throws
            // here.
            if(getMap(key).equals(strName)) return key;
        }

        return null;
    }
    /**
     * 날짜문자를 형식화된 날짜문자로 변환해 준다. Utils.reConvertDate와 동일함.
     */
    public String convertDt(String value) {
        return Utils.reConvertDate(value);
    }
    
    public String convertYM(String value) {
    	return Utils.convertYm(value);
    }

    /**
     * 금액을 형식화된 형태로 변환해 준다. Utils.convertCash형태와 동일함.
     */
    public String convertAmt(String value) {
        return Utils.convertCash(value);
    }

    /**
     * AND 연산자
     */
    public int calcAnd(int left, int right) {
        return left&right;
    }

    /**
     * 계좌번호
     */
    public String convertAcno(String value) {
        return Utils.convertKyeNo(value);
    }

    /**
     * 넘겨받은 스트링을 넘겨받은 바이트 길이가 될때까지 잘라서 후미에 ...을 붙여서 반환함.
     */
    public String splitStr(String str, int len) {
    	String sRtn = "";
    	
    	// len counts bytes in the platform default charset, not characters. The cut keeps whole
    	// characters only, so it never falls inside a multi-byte character.
    	if( str.getBytes().length > len ) {
        	sRtn = Utils.ksubstr(str, len, Charset.defaultCharset()) + "...";
    	} else {
    		sRtn = str;
    	}
    	
    	return sRtn;
    }
}
