/*
 * Replaces the marked characters with a padded number label, such as "  42.   ". The label is
 * measured and drawn with a paint from FontSettings rather than the line's own paint, and only the
 * colour is taken from the line. It reports itself as a number list.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.prisario.richeditorlibrary.editor.ListType;

import app.util.FontSettings;

/**
 * 数字列表
 */
public class NumberListSpan extends ReplacementSpan implements ITextListSpan {
	private static final String POINT = ".   ";
	private final int mNumber;
	private final Paint mPaint;
	private final String mText;

	public NumberListSpan(int number) {
		mNumber = number;
		mText = getText(number);
		mPaint = FontSettings.getInstance().getPaint();
	}

	private String getText(int index) {
		// Numbers below 1 produce an empty label, so the span takes no width and draws nothing
		// visible.
		if (index <= 0)
			return "";
		// Leading spaces pad numbers to four characters: 7 becomes "   7" and 42 "  42". From 1000
		// up, no padding is added.
		if (index < 10)
			return "   " + index + POINT;
		else if (index < 100)
			return "  " + index + POINT;
		else if (index < 1000)
			return " " + index + POINT;
		return index + POINT;
	}

	@Override
	public NumberListSpan copy() {
		return new NumberListSpan(getNumber());
	}

	public int getNumber() {
		return mNumber;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The font metrics are left untouched, so line height stays set by the surrounding text.
		return (int) mPaint.measureText(mText);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// Copies the line's current colour onto the label paint, so the number follows the text
		// colour.
		mPaint.setColor(paint.getColor());
		canvas.drawText(mText, x, y, mPaint);
	}

	@Override
	public ListType getTextListType() {
		return ListType.NUMBER;
	}
}
