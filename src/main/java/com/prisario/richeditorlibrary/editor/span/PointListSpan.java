/*
 * Replaces the marked characters with a bullet padded by spaces, measured and drawn with the
 * FontSettings paint and tinted with the line's colour. It reports itself as a point list.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.prisario.richeditorlibrary.editor.ListType;

import app.util.FontSettings;

/**
 * 点列表
 */
public class PointListSpan extends ReplacementSpan implements ITextListSpan {
	private static final String POINT = "    •    ";
	private final Paint mPaint;

	public PointListSpan() {
		mPaint = FontSettings.getInstance().getPaint();
	}

	@Override
	public PointListSpan copy() {
		return new PointListSpan();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The width includes the spaces on both sides of the bullet, and they set the gap before
		// the item text.
		return (int) mPaint.measureText(POINT);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// Takes the colour from the line's paint, so the bullet follows the text colour.
		mPaint.setColor(paint.getColor());
		canvas.drawText(POINT, x, y, mPaint);
	}

	@Override
	public ListType getTextListType() {
		return ListType.POINT;
	}
}
