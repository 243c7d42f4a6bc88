/*
 * Fixed 32-byte header of the relay protocol, built once as a FieldList of 2+2+8+8+4+8 bytes.
 * getHeadBuff fills it from arguments through makeMessageByte and parseHeadBuff reads it back
 * through parseMessage.
 */
package com.uc.expenditure.daegu.uccomm;

import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.net.FieldList;

/**
 * 중계서버 전문의 헤더 (32 바이트). DTSIZE는 헤더 뒤에 오는 데이터의 바이트 수.
 */
public class UcCommHead {

    private int len;
    private FieldList field;

    public UcCommHead() {

        field = new FieldList();

        // As an "N" field the command is zero-filled, so "3" goes out as "03".
        field.add("COMMAND"     , 2.0F, "N" );
        field.add("RESOPT"      , 2.0F, "C" );
        field.add("SRCID"       , 8.0F, "C" );
        field.add("DESTID"      , 8.0F, "C" );
        field.add("RESCD"       , 4.0F, "C" );
        // Zero-filled to 8 digits, so 5 becomes "00000005"; a longer number keeps only its first 8
        // digits.
        field.add("DTSIZE"      , 8.0F, "N" );

        len = field.getFieldListLen();
    }

    public byte[] getHeadBuff(String cmd, String resOpt, String srcId, String destId,
            String resCd, int dataSize) {
        MapForm mf = new MapForm();
        mf.setMap("COMMAND", cmd);
        mf.setMap("RESOPT", resOpt);
        mf.setMap("SRCID", srcId);
        mf.setMap("DESTID", destId);
        mf.setMap("RESCD", resCd);
        mf.setMap("DTSIZE", Integer.toString(dataSize));
        return field.makeMessageByte(mf);
    }

    public MapForm parseHeadBuff(byte[] buff) {
        // A buffer shorter than 32 bytes makes parseMessage throw IllegalArgumentException.
        return field.parseMessage(buff, 0);
    }

    public int getLen() {
        return len;
    }

    public FieldList getFieldList() {
        return field;
    }
}
