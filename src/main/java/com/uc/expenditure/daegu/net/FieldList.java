/*
 * Describes one fixed-width message as an ordered list of Field entries and converts between a
 * MapForm and the bytes of that layout. Offsets are never stored: makeMessageByte and parseMessage
 * walk the list in insertion order and add up the integer sizes, so fields must be added in wire
 * order. All widths are counted in CHARSET bytes, which is why values are cut with Utils.ksubstr.
 */
package com.uc.expenditure.daegu.net;

import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.misc.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 고정길이 전문서식. 필드를 추가한 순서대로 각 필드의 바이트 위치가 정해진다.
 */
public class FieldList {
	/**
	 * 전문의 문자 인코딩 (은행 전문의 EUC-KR, 한글 한 글자는 2 바이트)
	 */
	public static final Charset CHARSET = Charset.forName("EUC-KR");

	/**
	 * Raw list of Field in wire order; duplicate names are allowed, and getField then returns the
	 * first.
	 */
	private List fields = new ArrayList();

	/**
	 * 필드를 추가한다. size의 정수부가 필드의 바이트 길이.
	 */
	public void add(String name, float size, String type) {
		fields.add(new Field(name, size, type));
	}

	/**
	 * 전문서식 전체 길이 (필드 길이의 합)
	 */
	public int getFieldListLen() {
		int len = 0;
		for (int i = 0; i < fields.size(); i++) {
			// The cast drops the fraction, so a size of 2.5F adds 2.
			len += (int) ((Field) fields.get(i)).getFieldSize();
		}
		return len;
	}

	/**
	 * 이름으로 필드를 가져온다. 없으면 null.
	 */
	public Field getField(String name) {
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			if (field.getFieldName().equals(name)) return field;
		}
		return null;
	}

	/**
	 * 필드 순서대로 각 필드 길이에 맞춘 전문을 만든다. "C"는 왼쪽 정렬 후 공백으로, "N"/"H"는 오른쪽 정렬 후 0으로 채운다.
	 * 값이 없거나 빈 문자열이면 공백, 길이를 넘는 값은 잘린다.
	 */
	public byte[] makeMessageByte(MapForm mapForm) {
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			int size = (int) field.getFieldSize();
			Object value = mapForm.getMap(field.getFieldName());
			// Any object is written through toString, so the Integer 12 becomes "12"; ksubstr cuts
			// from the right so at most size bytes remain.
			String text = value == null ? "" : Utils.ksubstr(value.toString(), size);
			// ksubstr guarantees the text fits, so the count is never negative. Example: "가나" in a
			// 5-byte field is 4 bytes, leaving one space.
			String pad = " ".repeat(size - text.getBytes(CHARSET).length);
			// Empty text falls to the else branch, so even an "N" or "H" field is sent as spaces;
			// a numeric value is zero-filled on the left, "7" in 3 bytes giving "007".
			if (!text.isEmpty() && !"C".equals(field.getFieldType())) {
				message.append(pad.replace(' ', '0')).append(text);
			} else {
				message.append(text).append(pad);
			}
		}
		// Each piece was measured with CHARSET, so encoding the whole string once gives exactly
		// getFieldListLen() bytes.
		return message.toString().getBytes(CHARSET);
	}

	/**
	 * buf의 offset 부터 전문서식대로 각 필드의 문자열(앞뒤 공백 제거)을 가져온다.
	 */
	public MapForm parseMessage(byte[] buf, int offset) {
		// Checked before reading so that a short buffer fails with the two lengths rather than an
		// index error part way through.
		if (buf.length - offset < getFieldListLen()) {
			throw new IllegalArgumentException("message shorter than its layout: "
					+ (buf.length - offset) + " < " + getFieldListLen());
		}
		MapForm mapForm = new MapForm();
		for (int i = 0; i < fields.size(); i++) {
			Field field = (Field) fields.get(i);
			int size = (int) field.getFieldSize();
			// trim removes the space padding but not zero fill, so "0012" stays "0012"; offset
			// then moves past this field.
			mapForm.setMap(field.getFieldName(), new String(buf, offset, size, CHARSET).trim());
			offset += size;
		}
		return mapForm;
	}
}
