/*
 * Leading margin span that also records how many indent steps produced its margin, so a copy keeps
 * both the step count and the pixel width.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.LeadingMarginSpan;

/**
 * 缩进
 */
public class IndentSpan extends LeadingMarginSpan.Standard implements IParagraphSpan {
	private final int mIndentCount;

	public IndentSpan(int indentCount, int leadingMargin) {
		super(leadingMargin);
		mIndentCount = indentCount;
	}

	@Override
	public IndentSpan copy() {
		// With a single margin value, Standard uses the same width for the first and the following
		// lines, so reading the first-line value gives it back.
		return new IndentSpan(mIndentCount, getLeadingMargin(true));
	}

	public int getIndentCount() {
		return mIndentCount;
	}

}
