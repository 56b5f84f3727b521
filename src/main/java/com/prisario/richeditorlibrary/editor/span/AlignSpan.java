/*
 * Wraps the platform paragraph alignment span so alignment can be built from an int code, the
 * editor's TextAlignment enum or a layout alignment, and read back as TextAlignment. Right maps to
 * ALIGN_OPPOSITE and center to ALIGN_CENTER. Every other input maps to ALIGN_NORMAL, so
 * getTextAlign reports left for it.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import com.prisario.richeditorlibrary.editor.TextAlignment;

/**
 * 对齐样式
 */
public class AlignSpan extends AlignmentSpan.Standard implements IParagraphSpan {
	public AlignSpan(int alignValue) {
		super(toAlignment(alignValue));
	}

	public AlignSpan(TextAlignment textAlignment) {
		super(toAlignment(textAlignment));
	}

	public AlignSpan(Layout.Alignment alignment) {
		super(alignment);
	}

	private static Layout.Alignment toAlignment(int alignValue) {
		// Compares against the enum's getValue codes; an int matching neither the center nor the
		// right code falls through to normal alignment.
		if (alignValue == TextAlignment.ALIGN_CENTER.getValue())
			return Layout.Alignment.ALIGN_CENTER;
		else if (alignValue == TextAlignment.ALIGN_RIGHT.getValue())
			return Layout.Alignment.ALIGN_OPPOSITE;
		return Layout.Alignment.ALIGN_NORMAL;
	}

	private static Layout.Alignment toAlignment(TextAlignment textAlignment) {
		if (textAlignment == TextAlignment.ALIGN_CENTER)
			return Layout.Alignment.ALIGN_CENTER;
		else if (textAlignment == TextAlignment.ALIGN_RIGHT)
			return Layout.Alignment.ALIGN_OPPOSITE;
		return Layout.Alignment.ALIGN_NORMAL;
	}

	@Override
	public AlignSpan copy() {
		// Rebuilds from the stored layout alignment, so the copy keeps the alignment that was
		// already mapped rather than mapping it again.
		return new AlignSpan(getAlignment());
	}

	public TextAlignment getTextAlign() {
		Layout.Alignment alignment = getAlignment();
		if (alignment == Layout.Alignment.ALIGN_CENTER)
			return TextAlignment.ALIGN_CENTER;
		else if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
			return TextAlignment.ALIGN_RIGHT;
		return TextAlignment.ALIGN_LEFT;
	}
}
