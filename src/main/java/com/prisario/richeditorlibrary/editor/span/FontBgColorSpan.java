/*
 * Background colour span whose validity and equality depend only on the stored colour int, so two
 * separate spans with the same colour compare equal.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.BackgroundColorSpan;

/**
 * 字体背景颜色
 */
public class FontBgColorSpan extends BackgroundColorSpan implements IValueStyleSpan {

	public FontBgColorSpan(int bgColor) {
		super(bgColor);
	}

	@Override
	public boolean isValid() {
		// A colour value of 0 (fully transparent) counts as having no background.
		return getBackgroundColor() != 0;
	}

	@Override
	public FontBgColorSpan copy() {
		return new FontBgColorSpan(getBackgroundColor());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FontBgColorSpan that = (FontBgColorSpan) o;
		return getBackgroundColor() == that.getBackgroundColor();
	}
}
