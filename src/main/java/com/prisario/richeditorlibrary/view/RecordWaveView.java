/*
 * setWaveData appends each clamped level to the tail of dataList and trims the head down to the
 * width's capacity. onDraw walks the list backwards from the newest sample, placing each bar one
 * pitch further left until it passes the left padding.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

import utils.DensityUtils;

/**
 * Scrolling level meter for a recording: each sample (0 to 1) is a bar centred on the middle line,
 * the newest at the right edge. Only as many samples are kept as fit the width.
 */
public class RecordWaveView extends View {

    private static final int MAX_SAMPLES = 400;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barGap;
    private LinkedList<Float> dataList = new LinkedList<>();

    public RecordWaveView(Context context) {
        this(context, null);
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = DensityUtils.dp2px(context, 2f);
        barGap = DensityUtils.dp2px(context, 2f);
        barPaint.setColor(0xFFF25A5A);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0x33888888);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setWaveData(float level) {
        dataList.addLast(Math.max(0f, Math.min(1f, level)));
        int capacity = capacity();
        while (dataList.size() > capacity) {
            dataList.removeFirst();
        }
        invalidate();
    }

    /**
     * Returns the live list, not a copy. setWaveDataList adopts the given list as is, and neither
     * of them trims it to the capacity.
     */
    public LinkedList<Float> getDataList() {
        return dataList;
    }

    public void setWaveDataList(LinkedList<Float> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    private int capacity() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The pitch is bar plus gap. With both at 4 px, a 400 px content width holds 50 samples.
        // Before layout the width is 0, so 400 samples are kept.
        return width > 0 ? Math.max(1, (int) (width / (barWidth + barGap))) : MAX_SAMPLES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Half the content height less one bar width, which leaves room for the round caps at both
        // ends of a bar.
        float maxHalf = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - barWidth;
        canvas.drawLine(getPaddingLeft(), centerY, getWidth() - getPaddingRight(), centerY, linePaint);
        float x = getWidth() - getPaddingRight() - barWidth / 2;
        for (Iterator<Float> it = dataList.descendingIterator(); it.hasNext() && x >= getPaddingLeft(); ) {
            // A level of 0 still draws a dot half a bar wide, because the half-length never drops
            // below barWidth / 2.
            float half = Math.max(barWidth / 2, it.next() * maxHalf);
            canvas.drawLine(x, centerY - half, x, centerY + half, barPaint);
            x -= barWidth + barGap;
        }
    }
}
