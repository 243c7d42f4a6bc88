/*
 * Builds and parses one fixed-layout message. The constructor declares fifteen fields with their
 * widths and type codes. getBuff fills the header fields and serializes the current data map, and
 * parseBuff replaces that map with the fields decoded from a reply. Callers set body fields such
 * as ACCOUNT or NAME through setField before getBuff, and read reply fields through getField
 * afterwards, all against the one shared dataMap.
 */
package com.uc.expenditure.daegu.bank;

import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.misc.Utils;
import com.uc.expenditure.daegu.net.FieldList;

public class DgFieldList {

    private int len;
    private FieldList field;
    private MapForm dataMap = null;

    public DgFieldList() {

        len = 0;

        field = new FieldList();

        field.add("MessageLength"		, 4.0F, "H" );
        field.add("TrDateTime"			,14.0F, "C" );
        field.add("FILL"				, 4.0F, "C" );
        field.add("MessageType"			, 4.0F, "C" );
        field.add("MessageDesc"			, 2.0F, "C" );
        field.add("MessageRequestCode"	, 4.0F, "C" );
        field.add("TXSEQ"				,14.0F, "C" );
        field.add("UpcheReq"			,10.0F, "C" );
        field.add("Errcode"				, 4.0F, "C" );
        field.add("BANKCODE"			, 3.0F, "C" );
        field.add("ACCOUNT"				,16.0F, "C" );
        field.add("NAME"				,24.0F, "C" );
        field.add("SNAME"				,24.0F, "C" );
        field.add("CURRENCY"			,12.0F, "N" );
        field.add("ERRMSG"				,100.0F,"C" );

        // len is read once, after all fields are added, and is later written into MessageLength,
        // so a field added after this line would not be counted.
        len = field.getFieldListLen();

        dataMap = new MapForm();

    }

    public byte[] getBuff(String msgType, String srcId, MapForm mapForm) throws Exception {
        // The caller's map becomes the shared dataMap. The header values set next are written into
        // that same object, and later getField and setField calls act on it.
        dataMap = mapForm;
        return getBuff(msgType, srcId);
    }

    public byte[] getBuff(String msgType, String srcId) throws Exception {
        // Only header fields are filled here; TXSEQ, BANKCODE, ACCOUNT, NAME, SNAME, CURRENCY and
        // ERRMSG go out with whatever the map already holds.
        dataMap.setMap("MessageLength", Integer.toString(len));
        dataMap.setMap("TrDateTime", Utils.getCurrent("yyyyMMddHHmmss"));
        dataMap.setMap("FILL", "0000");
        dataMap.setMap("MessageType", msgType);
        dataMap.setMap("MessageDesc", "09");
        dataMap.setMap("MessageRequestCode", "0200");
        dataMap.setMap("UpcheReq", srcId);
        dataMap.setMap("Errcode", "0000");

        byte[] headBuf = field.makeMessageByte( dataMap );

        return headBuf;
    }


    public MapForm parseBuff(byte[] buffer) throws Exception {
        try {
            // On success the reply map replaces dataMap and the request values are dropped, so a
            // caller must read any request value it still needs before this call.
            dataMap = field.parseMessage( buffer, 0 );
        } catch ( Exception e ) {
            e.printStackTrace();
            // On failure dataMap keeps its previous contents, and null tells the caller that
            // parsing failed.
            return null;
        }

        return dataMap;
    }

    public int getLen() {
        return len;
    }

    public FieldList getFieldList(){
        return field;
    }

    public String getField( String fldName ){
        // The value is cast to String, so a stored entry of another type fails here with
        // ClassCastException.
        return (String)dataMap.getMap(fldName);
    }

    public void setField( String key, String val){
        dataMap.setMap(key, val);
    }

    public MapForm getDataMap() {
        return dataMap;
    }

}
