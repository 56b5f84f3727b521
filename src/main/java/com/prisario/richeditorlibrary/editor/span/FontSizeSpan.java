/*
 * Absolute text size span, with the size in pixels as the one-argument platform constructor takes
 * it, compared by size alone.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.AbsoluteSizeSpan;

/**
 * 字体大小
 */
public class FontSizeSpan extends AbsoluteSizeSpan implements IValueStyleSpan {
	public FontSizeSpan(int size) {
		super(size);
	}

	@Override
	public boolean isValid() {
		// A size of zero or less is reported invalid, so a non-positive size counts as no size.
		return getSize() > 0;
	}

	@Override
	public FontSizeSpan copy() {
		return new FontSizeSpan(getSize());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FontSizeSpan that = (FontSizeSpan) o;
		return getSize() == that.getSize();
	}
}
