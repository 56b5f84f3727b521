/*
 * Builds a PIN pad in code: a row of four oval dots above four rows of three keys, all sized from
 * the display density. Key taps go through onClick to input(), which appends to or trims the
 * shared digit buffer and repaints the dots. At the fourth digit it blocks further input and hands
 * the number to the listener. reset() clears the buffer and reopens input, while saveInstanceState
 * and restoreInstanceState carry a partial entry across recreation.
 */
package net.calrorex.notes.view.lock;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A four-digit PIN pad: four dots that fill as digits are typed, the keys 0-9 and a delete key.
 * The fourth digit reports the PIN as a number and stops input until reset.
 */
public class NumberLockView extends LinearLayout implements View.OnClickListener {

    public interface OnCompleteListener {
        void onNumberComplete(int number);
    }

    public static final int LENGTH = 4;
    private static final String KEY_DIGITS = "number_lock_digits";

    /**
     * Typed keys, never more than LENGTH characters, since input() appends only below that length.
     */
    private final StringBuilder digits = new StringBuilder();
    private final ImageView[] dots = new ImageView[LENGTH];
    private OnCompleteListener listener;
    /**
     * Cleared when the fourth digit is reported; only reset() or setCanClick(true) opens input
     * again.
     */
    private boolean canClick = true;

    public NumberLockView(Context context) {
        this(context, null);
    }

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Pixels per dp. At density 3 a 14 dp dot is 42 px and a key is 216 by 192 px.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout dotRow = new LinearLayout(context);
        dotRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            ImageView dot = new ImageView(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setImageDrawable(shape);
            dot.setTag("numPwdItem");
            LayoutParams params = new LayoutParams(Math.round(14 * dp), Math.round(14 * dp));
            params.setMargins(Math.round(10 * dp), 0, Math.round(10 * dp), 0);
            dotRow.addView(dot, params);
            dots[i] = dot;
        }
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = Math.round(24 * dp);
        addView(dotRow, rowParams);
        // Twelve keys fill four rows of three: 1-3, 4-6, 7-9, then blank, 0 and delete. A new row
        // starts at every index divisible by 3.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "del"};
        LinearLayout keyRow = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                keyRow = new LinearLayout(context);
                addView(keyRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            View key;
            if ("del".equals(keys[i])) {
                ImageView delete = new ImageView(context);
                delete.setImageResource(android.R.drawable.ic_input_delete);
                delete.setScaleType(ImageView.ScaleType.CENTER);
                delete.setContentDescription("delete");
                key = delete;
            } else {
                TextView digit = new TextView(context);
                digit.setText(keys[i]);
                digit.setGravity(Gravity.CENTER);
                digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                key = digit;
            }
            if (keys[i].length() > 0) {
                key.setTag("lockText");
                key.setOnClickListener(this);
            } else {
                // The blank key stays in the layout, invisible and without a listener, and holds
                // its width so 0 stays in the middle column.
                key.setVisibility(INVISIBLE);
            }
            keyRow.addView(key, new LayoutParams(Math.round(72 * dp), Math.round(64 * dp)));
        }
        // Paints all four dots dim before any input.
        updateDots();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    /**
     * Clears the typed digits and takes input again.
     */
    public void reset() {
        digits.setLength(0);
        canClick = true;
        updateDots();
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // A missing key gives null and leaves the pad empty. Only a partial entry is restored: a
        // saved full PIN of four digits is dropped, so the pad never returns full without a
        // report. canClick is left as it is.
        String saved = savedInstanceState.getString(KEY_DIGITS);
        digits.setLength(0);
        if (saved != null && saved.length() < LENGTH) {
            digits.append(saved);
        }
        updateDots();
    }

    public void saveInstanceState(Bundle outState) {
        outState.putString(KEY_DIGITS, digits.toString());
    }

    /**
     * Types one key: a digit, or "del" to remove the last digit.
     */
    public void input(String key) {
        if (!canClick) {
            return;
        }
        if ("del".equals(key)) {
            if (digits.length() > 0) {
                // Deleting with nothing typed does nothing.
                digits.deleteCharAt(digits.length() - 1);
            }
        } else if (digits.length() < LENGTH) {
            digits.append(key);
        }
        // Dots are repainted before the listener runs, so the fourth dot already shows when the
        // listener is called.
        updateDots();
        if (digits.length() == LENGTH) {
            canClick = false;
            if (listener != null) {
                // The buffer is parsed as a decimal integer, so leading zeros are lost: 0, 0, 4, 2
                // reports 42. A key other than a digit or del must not reach here, because
                // parseInt would throw. If input is opened again while four digits are still held,
                // the next digit adds nothing and the same number is reported again.
                listener.onNumberComplete(Integer.parseInt(digits.toString()));
            }
        }
    }

    private void updateDots() {
        for (int i = 0; i < LENGTH; i++) {
            // Typed positions are fully opaque and the rest are at 30%, so two digits give 1, 1,
            // 0.3, 0.3.
            dots[i].setAlpha(i < digits.length() ? 1f : 0.3f);
        }
    }

    @Override
    public void onClick(View v) {
        // Digit keys are TextViews whose label is the key. The only other clickable key is the
        // delete ImageView, which maps to del.
        input(v instanceof TextView ? ((TextView) v).getText().toString() : "del");
    }
}
