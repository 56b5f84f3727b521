/*
 * Carries a heading style code without touching the paint, because both update methods are empty,
 * so the span only marks text. The static tables give the font size and bold flag for each code,
 * with codes 0 to 3 indexing FONT_SIZE and BOLD in the same order.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.Objects;

/**
 * 字体风格
 */
public class HeadlineSpan extends MetricAffectingSpan implements IValueStyleSpan {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_BIG = 1;
	public static final int STYLE_SUBTITLE = 2;
	public static final int STYLE_SUBTITLE_1 = 3;
	/**
	 * By style code: normal 16, big 30, subtitle 14, subtitle_1 20; BOLD is false only for normal.
	 * Both tables are public and not final, so other code can replace them.
	 */
	public static int[] FONT_SIZE = new int[]{16, 30, 14, 20};
	public static boolean[] BOLD = new boolean[]{false, true, true, true};

	private final int style;

	public HeadlineSpan(int style) {
		this.style = style;
	}

	@Override
	public void updateDrawState(TextPaint tp) {

	}

	@Override
	public void updateMeasureState(TextPaint tp) {

	}

	public static int getFontSize(int style) {
		// The modulo wraps codes past the table length, for example style 5 gives index 1 and size
		// 30.
		return FONT_SIZE[style % FONT_SIZE.length];
	}

	public static boolean isBold(int style) {
		return BOLD[style % BOLD.length];
	}

	public static boolean isValid(int style) {
		// Only the four declared codes pass, so a wrapped code such as 5 still counts as invalid
		// here.
		return style == STYLE_NORMAL
				|| style == STYLE_BIG
				|| style == STYLE_SUBTITLE
				|| style == STYLE_SUBTITLE_1;
	}

	@Override
	public boolean isValid() {
		return isValid(style);
	}

	@Override
	public HeadlineSpan copy() {
		return new HeadlineSpan(style);
	}

	public int getStyle() {
		return style;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		HeadlineSpan that = (HeadlineSpan) o;
		// Equality and hashCode both use only the style, so equal spans hash alike.
		return style == that.style;
	}

	@Override
	public int hashCode() {
		return Objects.hash(style);
	}
}
