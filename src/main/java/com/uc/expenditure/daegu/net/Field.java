/*
 * Immutable layout entry read by FieldList; the size is a float whose integer part alone is used,
 * so 8.9F counts as eight bytes.
 */
package com.uc.expenditure.daegu.net;

/**
 * 전문서식의 한 필드: 이름, 크기(정수부가 바이트 길이), 유형("C" 문자, "N"/"H" 숫자).
 */
public class Field {
	private String fieldName;
	private float fieldSize;
	private String fieldType;

	public Field(String fieldName, float fieldSize, String fieldType) {
		this.fieldName = fieldName;
		this.fieldSize = fieldSize;
		this.fieldType = fieldType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public float getFieldSize() {
		return fieldSize;
	}

	public String getFieldType() {
		return fieldType;
	}
}
