/*
 * Turns raw message values into display text and back. The three digit formatters share format,
 * which rewrites a value only when the whole string matches, so shorter, longer or null input
 * comes back untouched. getInt and convertCash catch every runtime exception and fall back to 0 or
 * to the input. ksubstr measures strings in encoded bytes, so FieldList can cut a value to a
 * field's width without splitting a character.
 */
package com.uc.expenditure.daegu.misc;

import com.uc.expenditure.daegu.net.FieldList;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜, 금액, 계좌번호 표시와 전문 문자열 처리를 위한 공통 함수.
 */
public class Utils {

    /**
     * 현재 시각을 pattern 형식(ex: "yyyyMMddHHmmss")의 문자열로 가져온다.
     */
    public static String getCurrent(String pattern) {
        // A new formatter is made on each call, so concurrent callers never share one
        // SimpleDateFormat, which is not thread-safe; the default time zone and locale apply.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * 앞뒤 공백을 없앤 문자열의 정수값. 비어 있거나 숫자가 아니면 0.
     */
    public static int getInt(String value) {
        try {
            // A null value throws NullPointerException at trim and lands in the catch like
            // NumberFormatException, so null, blank, "12a" and numbers outside int range all give
            // 0, while " 00000068 " gives 68.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * "20261215" 를 "2026-12-15" 로 변환한다. 그 외의 값은 그대로 반환.
     */
    public static String reConvertDate(String value) {
        // Only the digit count is checked, so "20261399" becomes "2026-13-99".
        return format(value, "(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
    }

    /**
     * "202612" 를 "2026-12" 로 변환한다. 그 외의 값은 그대로 반환.
     */
    public static String convertYm(String value) {
        return format(value, "(\\d{4})(\\d{2})", "$1-$2");
    }

    /**
     * 계좌번호 12자리를 3-2-6-1 자리로 나눈다. 그 외의 값은 그대로 반환.
     */
    public static String convertKyeNo(String value) {
        return format(value, "(\\d{3})(\\d{2})(\\d{6})(\\d)", "$1-$2-$3-$4");
    }

    private static String format(String value, String regex, String replacement) {
        // matches needs the whole string to fit, so replaceFirst then rewrites all of it; with
        // null the other side of the && is never evaluated and null is returned.
        return value != null && value.matches(regex) ? value.replaceFirst(regex, replacement) : value;
    }

    /**
     * 금액에 천 단위 쉼표를 넣는다 ("000000010000" -> "10,000"). 숫자가 아니면 그대로 반환.
     */
    public static String convertCash(String value) {
        try {
            // BigInteger keeps values beyond long range and accepts a sign and leading zeros, so
            // "000000010000" gives "10,000" and "-1234" gives "-1,234". Locale.US fixes the comma
            // as the separator whatever the default locale is; null and "12원" fail here and come
            // back unchanged.
            return String.format(Locale.US, "%,d", new BigInteger(value.trim()));
        } catch (RuntimeException e) {
            return value;
        }
    }

    /**
     * 전문 인코딩(FieldList.CHARSET)으로 len 바이트 안에 들어가는 가장 긴 앞부분. 한 글자를 나누지 않는다.
     */
    public static String ksubstr(String str, int len) {
        return ksubstr(str, len, FieldList.CHARSET);
    }

    /**
     * charset으로 len 바이트 안에 들어가는 가장 긴 앞부분. 한 글자를 나누지 않는다.
     */
    public static String ksubstr(String str, int len, Charset charset) {
        CharBuffer in = CharBuffer.wrap(str);
        // The encoder writes into a buffer of exactly len bytes and stops with an overflow before
        // a character whose bytes do not all fit. That leaves in.position() at the first character
        // not written, so the substring is the longest prefix that fits. Example: "가나다" with 5
        // takes 2+2 bytes and stops at index 2, giving "가나". A len of 0 gives "".
        charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .encode(in, ByteBuffer.allocate(len), true);
        return str.substring(0, in.position());
    }

    /**
     * 입력된 예금주명과 은행의 예금주명을 공백을 모두 없애고 대소문자 구분없이 비교한다 (null은 빈 문자열).
     *
     * @return 같으면 1, 다르면 0
     */
    public static int isSameYegeumju(String inputName, String bankName) {
        // Example: "홍 길동" and "홍길동 " both strip to "홍길동", so the result is 1; null and "" also
        // give 1.
        return strip(inputName).equalsIgnoreCase(strip(bankName)) ? 1 : 0;
    }

    private static String strip(String name) {
        // (?U) makes \s match Unicode white space, so the ideographic space U+3000 is removed too,
        // not only ASCII blanks.
        return name == null ? "" : name.replaceAll("(?U)\\s", "");
    }
}
