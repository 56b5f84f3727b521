/*
 * Foreground colour span compared by colour value alone; unlike the background span, every colour,
 * including 0, is treated as valid.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.ForegroundColorSpan;

/**
 * 字体颜色
 */
public class FontColorSpan extends ForegroundColorSpan implements IValueStyleSpan {

	public FontColorSpan(int fgColor) {
		super(fgColor);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public FontColorSpan copy() {
		return new FontColorSpan(getForegroundColor());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FontColorSpan that = (FontColorSpan) o;
		// Equality ignores identity, so two distinct spans holding the same colour are equal.
		return getForegroundColor() == that.getForegroundColor();
	}
}
