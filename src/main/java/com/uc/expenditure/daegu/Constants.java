package com.uc.expenditure.daegu;

/**
 * 공통 상수.
 */
public class Constants {

    /** 헤더 길이 처리 방식: 길이값은 헤더 뒤 데이터의 길이 (전문 = 헤더 + 길이값) */
    public static final int TYPEHEAD = 1;
    /** 헤더 길이 처리 방식: 길이값이 전문 전체의 길이 */
    public static final int TYPENOHEAD = 2;
    /** 헤더 길이 처리 방식: 길이값은 길이필드 뒤 데이터의 길이 (전문 = 길이필드 + 길이값) */
    public static final int TYPEFIELDLEN = 3;
}
