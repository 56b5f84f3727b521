/*
 * Paints a note's blocks (text, dividers, checkboxes, file cards, audio pills and image grids)
 * onto Android PdfDocument pages, and builds a cover bitmap. Each block drawer adds the style's
 * padding to the caller's offsets, translates the page canvas to that origin, draws, and restores
 * the canvas in a finally block. The caller keeps track of vertical position. drawTextContent and
 * drawImageGrid read their offsets from an int[2], add the height they use to element 1, and
 * return the index to resume from on the next page. drawMediaItem and drawAudioItem return false
 * instead when the block does not fit. Images are loaded synchronously through Glide's
 * submit().get(), so these calls block the calling thread.
 */
package note.export;

import app.emoji.ThemeCatalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.richeditorlibrary.editor.EditorUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CenterImageSpan;

import app.filetype.FileType;
import app.filetype.FileTypeManager;

import androidx.appcompat.content.res.AppCompatResources;

import media.MediaScanIndex;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;

import java.util.List;

import utils.DensityUtils;
import app.common.FileUtils;

import app.helper.NoteActions;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import app.util.BackgroundItem;
import app.util.BitmapUtils;
import app.util.FileSizeFormatter;
import app.util.TextHeightUtils;

public class NotePdfRenderer {

	/**
	 * 绘制条目分割线
	 */
	public static void drawDivider(PdfDocument.Page page, TextStyle2 style, TextPaint paint, DataEntity item, int startX,
			int currentHeight) {
		// startX and currentHeight are measured inside the padded area, so padding is added before
		// translating. For example, a page 595 wide with 40 padding on each side and startX 20
		// gives a 495-wide line that starts at x=60.
		PdfDocument.PageInfo pageInfo = page.getInfo();
		Rect padding = style.padding;
		int width = pageInfo.getPageWidth() - padding.left - padding.right - startX;
		startX = padding.left + startX;
		currentHeight = padding.top + currentHeight;
		Canvas canvas = page.getCanvas();
		try {
			canvas.save();
			canvas.translate(startX, currentHeight);
			// The paint is used exactly as passed in; no style is applied here, so the caller must
			// set the stroke colour and width.
			canvas.drawLine(0, 0, width, 0, paint);
		} finally {
			canvas.restore();
		}
	}

	/**
	 * 从index开始绘制文本，返回本页绘制截止的字符索引；本页剩余空间一行都放不下时返回index
	 */
	public static int drawTextContent(PdfDocument.Page page, TextStyle2 style, TextPaint paint, CharSequence text,
			int index, int[] imageHeightInfo) throws PdfRenderException {
		PdfDocument.PageInfo pageInfo = page.getInfo();
		Rect padding = style.padding;
		// imageHeightInfo[0] is a horizontal offset and imageHeightInfo[1] is the height already
		// used on this page. Both shrink the box the text may fill.
		int width = pageInfo.getPageWidth() - padding.left - padding.right - imageHeightInfo[0];
		int height = pageInfo.getPageHeight() - padding.top - padding.bottom - imageHeightInfo[1];
		int startX = padding.left + imageHeightInfo[0];
		int startY = padding.top + imageHeightInfo[1];
		Canvas canvas = page.getCanvas();
		try {
			canvas.save();
			canvas.translate(startX, startY);

			style.applyTo(paint);

			boolean empty = TextUtils.isEmpty(text);
			if (empty) {
				// For empty or null text, a single space makes StaticLayout produce one line whose
				// height can be reserved as a blank row.
				text = " "; // 防止内容为空无法绘制
			} else if (imageHeightInfo[1] == 0) {
				// 剔除前面的换行符
				int firstChar = text.length();
				for (int k = index; k < text.length(); k++) {
					if (text.charAt(k) == '\n' || text.charAt(k) == '\r') {
						continue;
					}
					firstChar = k;
					break;
				}
				if (firstChar == text.length()) { // 全是'\n'的内容
					return firstChar;
				}
				index = firstChar;
			}

			// This first layout covers the whole remainder and is only used to find how many lines
			// fit in height; nothing is drawn from it.
			StaticLayout staticLayout = new StaticLayout(text, index, text.length(), paint, width,
					Layout.Alignment.ALIGN_NORMAL, 1.0f, style.lineSpacing, false);
			if (empty) {
				// 空内容
				imageHeightInfo[1] += staticLayout.getHeight();
				// Reserves the blank line's height and returns 0, which is the length of the
				// original empty text.
				return 0;
			}
			// If every line's baseline fits, newIndex stays at text.length() and the whole
			// remainder is drawn.
			int newIndex = text.length();
			int lines = staticLayout.getLineCount();
			// Finds the first line whose baseline passes height; the line before it is the last
			// one drawn. With height 100 and baselines 30, 60, 90, 120, the line at i=3 fails, i
			// drops to 2, and drawing ends at getLineEnd(2). Only baselines are tested, so a last
			// line's descent may reach below height.
			for (int i = 0; i < lines; i++) {
				if (staticLayout.getLineBaseline(i) <= height) {
					continue;
				}

				// If even the first line does not fit, a fresh page cannot help either, so an
				// exception is thrown. Part-way down a page, -1 makes the method return index
				// unchanged so the caller can retry on a new page.
				if (--i >= 0) {
					newIndex = staticLayout.getLineEnd(i);
				} else if (imageHeightInfo[1] == 0) {
					// 本页一行都放不下
					throw new PdfRenderException();
				} else {
					newIndex = -1;
				}
				break;
			}

			if (newIndex == -1) {
				return index;
			}
			// This second layout is limited to [index, newIndex), so drawing stops at the last
			// fitting line, and its height is what gets added to imageHeightInfo[1].
			staticLayout = new StaticLayout(text, index, newIndex, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
					style.lineSpacing, false);
			staticLayout.draw(canvas);
			imageHeightInfo[1] += staticLayout.getHeight();
			return newIndex;
		} finally {
			canvas.restore();
		}
	}

	/**
	 * 绘制媒体文件
	 */
	public static boolean drawMediaItem(Context context, PdfDocument.Page page, TextStyle style, TextPaint paint,
			DataEntity item, int startX, int currentHeight) {

		PdfDocument.PageInfo pageInfo = page.getInfo();
		Rect padding = style.padding;
		int width = pageInfo.getPageWidth() - padding.left - padding.right;
		int height = pageInfo.getPageHeight() - padding.top - padding.bottom - currentHeight;
		// The card is never split across pages. It needs its full boxSize of height, and false
		// tells the caller to continue on a new page.
		if (height < style.boxSize) {
			return false;
		}
		startX = padding.left + startX;
		currentHeight = padding.top + currentHeight;

		Canvas canvas = page.getCanvas();

		try {
			canvas.save();
			canvas.translate(startX, currentHeight);

			// 漂亮背景
			style.applyTo(paint);
			// The rounded background spans the full padded width and is boxSize tall; its corner
			// radius is style.marginStart.
			RectF rectF = new RectF(0f, 0f, width, style.boxSize);
			paint.setColor(style.backgroundColor);
			canvas.drawRoundRect(rectF, style.marginStart, style.marginStart, paint);

			// 图标
			final String name = FileUtils.getFileExtension(item.getMediaPath(), false);
			FileType iconType = FileTypeManager.getInstance().getType(name);
			Drawable drawable = AppCompatResources.getDrawable(context, iconType.getIconRes());
			if (drawable != null) {
				// The icon cell is lineSpacing2 wide and rowHeight tall, centred vertically inside
				// the box.
				int left = style.marginTop + style.iconPadding;
				int top = (style.boxSize - style.rowHeight) / 2;
				int right = left + style.lineSpacing2;
				int bottom = top + style.rowHeight;
				drawable.setBounds(left, top, right, bottom);
				drawable.draw(canvas);

				// 标签
				if (iconType != FileType.UNKNOWN) {
					style.applyLabelPaint(context, paint);
					Paint.FontMetrics metrics = paint.getFontMetrics();
					float labelX = left + (style.lineSpacing2 >> 1);
					float labelY = bottom - metrics.bottom - style.borderWidth;
					canvas.drawText(name.toUpperCase(), labelX, labelY, paint);
				}
			}

			// 文本
			int textPadding = style.marginTop;
			// Text begins to the right of the icon column plus indent, and textWidth keeps
			// textPadding free at the right edge.
			float textLeft = style.iconPadding + textPadding + style.lineSpacing2 + style.indent;
			float textWidth = width - textLeft - textPadding;
			paint.setTextSize(style.textSize2);
			// Measures the height of the title line (textSize2) and of the size line
			// (bodyTextSize) so both lines plus bottomSpace can be centred vertically. For
			// example, boxSize 64, heights 20 and 16, and bottomSpace 4 give textTop =
			// (64-20-16-4)/2 = 12.
			int[] textHeight = new int[2];
			textHeight[0] = TextHeightUtils.measureHeight(paint);
			paint.setTextSize(style.bodyTextSize);
			textHeight[1] = TextHeightUtils.measureHeight(paint);
			float textTop = (style.boxSize - textHeight[0] - textHeight[1] - style.bottomSpace) >> 1;

			style.applyDatePaint(paint);
			// Ellipsizing in the middle keeps both the start and the end of a long file name.
			CharSequence title = TextUtils.ellipsize(item.getMediaTitle(), paint, textWidth,
					TextUtils.TruncateAt.MIDDLE);
			float titleBottom = textTop + textHeight[0];
			// Converts the title's bottom edge into a baseline by subtracting the font's bottom
			// metric.
			float textY = titleBottom - paint.getFontMetrics().bottom;
			canvas.drawText(title.toString(), textLeft, textY, paint);
			style.applyBodyPaint(paint);
			// The second line shows the media size formatted from bytes, placed bottomSpace below
			// the title.
			title = TextUtils.ellipsize(FileSizeFormatter.formatBytes(item.getMediaSize()), paint, textWidth,
					TextUtils.TruncateAt.MIDDLE);
			textY = titleBottom + style.bottomSpace + textHeight[1] - paint.getFontMetrics().bottom;
			canvas.drawText(title.toString(), textLeft, textY, paint);
		} finally {
			canvas.restore();
		}
		return true;
	}

	/**
	 * 绘制语音条目
	 */
	public static boolean drawAudioItem(Context context, PdfDocument.Page page, AudioStyle style, TextPaint paint,
			DataEntity item, int startX, int currentHeight) {

		PdfDocument.PageInfo pageInfo = page.getInfo();
		Rect padding = style.padding;
		int height = pageInfo.getPageHeight() - padding.top - padding.bottom - currentHeight;
		// Like the file card, the audio pill is never split; false means there was not enough room
		// for style.height.
		if (height < style.height) {
			return false;
		}
		startX = padding.left + startX + style.marginStart;
		currentHeight = padding.top + currentHeight;

		Canvas canvas = page.getCanvas();

		try {
			canvas.save();
			canvas.translate(startX, currentHeight);

			// 漂亮背景
			style.applyTo(paint);

			String duration = EditorUtils.formatDuration(item.getMediaDuration());
			float durationWidth = paint.measureText(duration);
			// The pill width hugs its content: textStart, the duration text, iconGap, the icon,
			// and endPadding.
			float width = durationWidth + style.textStart + style.iconGap + style.iconWidth + style.endPadding;
			// A radius of half the height gives fully round ends.
			float radius = style.height >> 1;
			RectF rectF = new RectF(0f, 0f, width, style.height);
			paint.setColor(style.backgroundColor);
			canvas.drawRoundRect(rectF, radius, radius, paint);

			// 时长
			float y = (style.height - paint.descent() - paint.ascent()) / 2;
			paint.setColor(style.textColor);
			canvas.drawText(duration, style.textStart, y, paint);

			// 语音图标
			Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.vector_audio_wave);
			if (drawable != null) {
				// The wave icon sits iconGap after the measured duration text and is centred
				// vertically.
				int left = (int) (style.textStart + durationWidth + style.iconGap);
				int top = (style.height - style.iconHeight) / 2;
				int right = left + style.iconWidth;
				int bottom = top + style.iconHeight;
				drawable.setBounds(left, top, right, bottom);
				drawable.draw(canvas);
			}
		} finally {
			canvas.restore();
		}
		return true;
	}

	/**
	 * 绘制复选框
	 */
	public static void drawCheckItem(Context context, PdfDocument.Page page, TextStyle2 style, TextPaint paint,
			DataEntity item, int startX, int currentHeight) {

		PdfDocument.PageInfo pageInfo = page.getInfo();
		Rect padding = style.padding;
		int width = pageInfo.getPageWidth() - padding.left - padding.right - startX;
		startX = padding.left + startX;
		currentHeight = padding.top + currentHeight;

		Canvas canvas = page.getCanvas();

		try {
			canvas.save();
			canvas.translate(startX, currentHeight);

			style.applyTo(paint);
			// 生成复选框标志
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// Only checklist items draw anything. For other items the canvas is restored and
			// nothing is drawn, and no height is reported from here either way.
			if (item.isCheckList()) {
				Drawable drawable = AppCompatResources.getDrawable(context, item.isChecked() ? R.drawable.ic_list_check : R.drawable.ic_list_uncheck);
				if (drawable == null) {
					return;
				}
				// The checkbox is a square as tall as one text line plus 4dp.
				int min = DensityUtils.dp2px(context, 4) + TextHeightUtils.measureHeight(paint);
				drawable.setBounds(0, 0, min, min);

				if (!item.isChecked()) {
					// The unchecked icon is tinted with the text colour. wrap() followed by
					// mutate() keeps the tint from spreading to other users of the same resource
					// drawable.
					drawable = DrawableCompat.wrap(drawable).mutate();
					drawable.setColorFilter(style.color, PorterDuff.Mode.SRC_ATOP);
				}

				// The five characters of "check" are fully covered by the image span, so the
				// layout renders only the icon, aligned by CenterImageSpan.
				SpannableString spannableString = new SpannableString("check");
				spannableString.setSpan(new CenterImageSpan(drawable), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannableString);
				StaticLayout staticLayout = new StaticLayout(builder, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
						style.lineSpacing, false);
				staticLayout.draw(canvas);
				return;
			}

		} finally {
			canvas.restore();
		}
	}

	/**
	 * @param index 开始的图片在图片列表中的索引
	 * @return 下一张待绘制图片在图片列表中的索引；剩余空间装不下一张图片时返回index
	 * @throws PdfRenderException 本页一行图片都放不下
	 */
	public static int drawImageGrid(Context context, PdfDocument.Page page, ImageStyle style, List<MediaItem> imageList,
			int index, int[] imageHeightInfo) throws PdfRenderException {
		PdfDocument.PageInfo pageInfo = page.getInfo();
		Rect padding = style.padding;
		int width = pageInfo.getPageWidth() - padding.left - padding.right;
		int height = pageInfo.getPageHeight() - padding.top - padding.bottom - imageHeightInfo[1];

		if (height < style.cellSize) { // 剩余空间装不下一张图片
			return index;
		}

		// 定宽情况下列数
		final int columnCount = (width - style.horizontalPadding * 2 + style.columnGap) / (style.cellSize + style.columnGap);
		// 统计本行实际图像的大小总和
		final int actualWidth = style.cellSize * columnCount + style.columnGap * (columnCount - 1);
		// 剩余空白
		final int extraWidth = width - actualWidth;
		// 获得实际的左起始位置
		int startX = padding.left + extraWidth / 2;

		// 定高情况下行数
		final int rowCount = (height + style.rowGap) / (style.cellSize + style.rowGap);

		if (rowCount == 0) {
			// 无法绘制
			throw new PdfRenderException();
		}

		int startY = padding.top + imageHeightInfo[1];

		Canvas canvas = page.getCanvas();

		int lastIndex;
		try {
			canvas.save();
			canvas.translate(startX, startY);

			lastIndex = index;
			// 每行的起始位置
			int rowY = 0;
			for (int i = 0; i < rowCount; i++) {
				// 每列的起始位置
				int colX = 0;
				// Images are consumed in row-major order starting at index, columnCount per row.
				int rowStart = columnCount * i + index;
				for (int k = rowStart; k < rowStart + columnCount && k < imageList.size(); k++) {
					MediaItem imageItem = imageList.get(k);
					// A null bitmap (load failure) falls back to the placeholder drawable, if the
					// style has one.
					Bitmap bitmap = loadEditorImage(context, imageItem, style.cellSize);
					if (bitmap != null) {
						canvas.drawBitmap(bitmap, colX, rowY, null);
					} else if (style.placeholder != null) {
						style.placeholder.setBounds(colX, rowY, colX + style.cellSize, rowY + style.cellSize);
						style.placeholder.draw(canvas);
					}

					// 如果是视频
					if (imageItem.video && style.checkDrawable != null) {
						Rect checkRect = new Rect(colX, rowY, colX + style.checkSize, rowY + style.checkSize);
						// The video mark is checkSize square and centred in its cell by offsetting
						// both axes by half the size difference.
						int inset = (style.cellSize - style.checkSize) / 2;
						checkRect.offset(inset, inset);
						style.checkDrawable.setBounds(checkRect);
						style.checkDrawable.draw(canvas);
					}
					colX += style.cellSize + style.columnGap;
					lastIndex = k;
				}
				rowY += style.cellSize + style.rowGap;

				// 如果已经绘制完
				if (lastIndex >= imageList.size() - 1) {
					break;
				}
			}

			imageHeightInfo[1] += rowY;
		} finally {
			canvas.restore();
		}
		// Returns the index after the last image drawn; it equals imageList.size() when the list
		// is finished.
		return lastIndex + 1;
	}

	public static Bitmap renderCover(Context context, Note note, int width, int height, Rect coverRect,
			int[] backgroundAndHeight, float scale) {
		// Defaults of black and zero height are what callers receive when the cover comes from a
		// file path.
		backgroundAndHeight[0] = 0xFF000000;// 背景色
		backgroundAndHeight[1] = 0;// 背景部分的高度
		Bitmap coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(coverBitmap);
		// 开启抗锯齿和位图过滤
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		BackgroundItem background;
		// A known background id uses the layered theme path. Otherwise the note's own cover file
		// is drawn if it loads, and only if that fails does the default theme from ThemeCatalog
		// apply.
		if ((background = BackgroundItem.findById(note.getCoverId())) == null) {
			if (drawCoverFromPath(context, note.getCoverPath(), canvas, width, height)) {
				return coverBitmap;
			}
			background = ThemeCatalog.defaultType;
		}
		// Layer order matters, since later layers paint over earlier ones: the base image fitted
		// to the page, then the bottom strip, then the inset drawable, then the scaled image in
		// the bottom-right corner.
		drawCoverBitmap(context, background, canvas, width, height);
		int coverTopHeight = drawCoverBottom(background, canvas, width, height);
		boolean drawCoverDrawable = drawCoverDrawable(context, background, canvas, width, height, coverRect);
		int coverBottomHeight = drawCoverScaled(background, canvas, width, height, scale);
		backgroundAndHeight[0] = background.getBackgroundColor();
		// The reported background height is the taller of the bottom strip (ignored when the inset
		// drawable was drawn) and the scaled corner image.
		backgroundAndHeight[1] = Math.max(drawCoverDrawable ? 0 : coverTopHeight, coverBottomHeight);
		return coverBitmap;
	}

	/**
	 * 文件存在时将其作为封面绘制
	 */
	private static boolean drawCoverFromPath(Context context, String path, Canvas canvas, int width, int height) {
		if (!FileUtils.exists(path)) {
			return false;
		}
		// The image is loaded centre-cropped to exactly width by height, so drawing it at the
		// origin fills the cover.
		Bitmap bitmap = loadSizedBitmap(context, path, width, height);
		if (bitmap == null||bitmap.isRecycled()) {
			return false;
		}
		canvas.drawBitmap(bitmap, 0,0,null);
		return true;
	}

	private static Bitmap loadSizedBitmap(Context context, String path, int width, int height) {
		try {
			// Blocks until Glide finishes; any exception, including a failed load, becomes null.
			return (Bitmap) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap().load(path).override(width, height))
					.centerCrop()).submit().get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void drawCoverBitmap(Context context, BackgroundItem background, Canvas canvas, int width,
			int height) {
		String path = TextUtils.isEmpty(background.getPath()) ? null
				: MediaScanIndex.resolvePath(background.getPath());
		Bitmap bitmap = FileUtils.exists(path) ? BitmapUtils.decodeFile(path) : null;
		// Passing true lets a base image that is too short be stretched vertically to fill the
		// height.
		int cutHeight = drawBitmapFit(canvas, width, height, bitmap, true);
		// The fallback resource is drawn only when the base image drew nothing (returned height
		// 0).
		if (cutHeight == 0 && background.getFallbackRes() != 0) {
			Drawable drawable = AppCompatResources.getDrawable(context, background.getFallbackRes());
			if (drawable != null) {
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
		}

		// The decoded image is recycled once it has been drawn onto the cover bitmap.
		BitmapUtils.recycleBitmap(bitmap);
	}

	private static boolean drawCoverDrawable(Context context, BackgroundItem background, Canvas canvas, int width,
			int height, Rect coverRect) {
		if (background.getDrawableRes() != 0) {
			Drawable drawable = AppCompatResources.getDrawable(context, background.getDrawableRes());
			if (drawable != null) {
				NoteActions.applyCornerRadius(drawable, DensityUtils.dp2px(context, 8));
				// coverRect holds insets from each edge, not absolute bounds. Width 600 with left
				// and right insets of 20 gives horizontal bounds 20 to 580.
				drawable.setBounds(coverRect.left, coverRect.top, width - coverRect.right, height - coverRect.bottom);
				drawable.draw(canvas);
				return true;
			}
		}
		return false;
	}

	private static int drawCoverBottom(BackgroundItem background, Canvas canvas, int width, int height) {
		if (TextUtils.isEmpty(background.getBottomPath())) {
			return 0;
		}
		String bottomPath = MediaScanIndex.resolvePath(background.getBottomPath());
		if (!FileUtils.exists(bottomPath)) {
			return 0;
		}
		Bitmap bitmap = BitmapUtils.decodeFile(bottomPath);
		// The bottom strip is scaled to the full width and bottom-aligned without stretching; its
		// scaled height is returned.
		int cutHeight = drawBitmapFit(canvas, width, height, bitmap, false);
		BitmapUtils.recycleBitmap(bitmap);
		return cutHeight;
	}

	private static int drawBitmapFit(Canvas canvas, int width, int height, Bitmap bitmap, boolean canShrink) {
		if (bitmap != null && !bitmap.isRecycled()) {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			if (bw <= 0 || bh <= 0) {
				return 0;
			}
			// Scales to the full width. A 300x200 bitmap on a 600-wide cover gets scale 2 and
			// cutHeight 400. With height 800 and canShrink, scaleY = 800/400*2 = 4 fills the
			// height. Otherwise the bitmap is moved down to y=400 so it is bottom-aligned.
			float scale = width * 1.0f / bw;
			float cutHeight = bh * scale;
			Matrix matrix = new Matrix();
			if (canShrink && cutHeight < height) {
				float scaleY = height * 1.0f / cutHeight * scale;
				matrix.postScale(scale, scaleY);
			} else {
				matrix.postScale(scale, scale);
				matrix.postTranslate(0, height - cutHeight);
			}
			canvas.drawBitmap(bitmap, matrix, null);
			// Returns the width-scaled height even when it is taller than height and the top is
			// cut off.
			return (int) cutHeight;
		}
		return 0;
	}

	private static int drawCoverScaled(BackgroundItem background, Canvas canvas, int width, int height, float scale) {
		if (TextUtils.isEmpty(background.getScaledPath())) {
			return 0;
		}
		String scaledPath = MediaScanIndex.resolvePath(background.getScaledPath());
		if (!FileUtils.exists(scaledPath)) {
			return 0;
		}
		Bitmap bitmap = BitmapUtils.decodeFile(scaledPath);
		if (bitmap != null && !bitmap.isRecycled()) {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			if (bw <= 0 || bh <= 0) {
				return 0;
			}
			// The image may take at most scale times the cover height. If it already fits that, it
			// is only shrunk to the width. Otherwise it is shrunk to maxHeight and then shrunk
			// further if still too wide. It is never enlarged.
			int maxHeight = (int) (height * scale);
			float finalScale = 1.0f;
			if (bh <= maxHeight) {
				if (bw > width) {
					finalScale = width * 1.0f / bw;
				}
			} else {
				finalScale = maxHeight * 1.0f / bh;
				int sw = (int) (bw * finalScale);
				if (sw > width) {
					finalScale *= width * 1.0f / sw;
				}
			}
			Matrix matrix = new Matrix();
			matrix.postScale(finalScale, finalScale);
			int th = (int) (bh * finalScale);
			// Anchors the scaled image to the bottom-right corner. With height 800 and scale 0.25,
			// maxHeight is 200. A 400x400 image then gets finalScale 0.5 and is drawn 200x200 at
			// (400, 600).
			matrix.postTranslate(width - (int) (bw * finalScale), height - th);
			canvas.drawBitmap(bitmap, matrix, null);
			BitmapUtils.recycleBitmap(bitmap);
			return th;
		}
		return 0;
	}

	private static Bitmap loadEditorImage(Context context, MediaItem item, int maxSize) {
		try {
			// Both branches round the corners by 6dp and target a maxSize square. Still images
			// also carry a timestamp signature, so a changed file at the same path is not served
			// stale from cache. They also disallow hardware bitmaps, which cannot be drawn on a
			// software canvas.
			if(item.video){
				return (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap().load(item.path)
						.error(R.drawable.note_editor_image_bg))
						.transform(new RoundedCorners(DensityUtils.dp2px(context,6))))
						.override(maxSize))
						.submit().get();
			}else {
				return (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap().load(item.path)
						.signature(new ObjectKey(item.timestamp)))
						.error(R.drawable.note_editor_image_bg))
						.transform(new RoundedCorners(DensityUtils.dp2px(context,6))))
						.override(maxSize))
						.disallowHardwareConfig())
						.submit().get();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void drawTextBlock(PdfDocument.Page page, HeaderStyle header, Paint paint) {
		Canvas canvas = page.getCanvas();
		// The header bitmap, when present, is drawn at the page origin before the modified date.
		Bitmap image = header.bitmap;
		if (image != null) {
			canvas.drawBitmap(image, 0, 0, null);
		}
		float x = header.left;
		float y = header.top;
		header.applyTo(paint);
		// header.left and header.top give the start x and the baseline y of the date text.
		canvas.drawText(header.modifiedDate, x, y, paint);
	}


	public static int computeGridSize(Rect padding, int pageWidth, int pageHeight, int margin, int gap, int count) {
		// Returns the cell size for count cells: the smaller of the content width and height,
		// minus two margins and one gap, divided by count. For a 595x842 page with padding 40 on
		// every side, margin 10, gap 8 and count 3, this is min(487, 734)/3 = 162.
		int inset = margin * 2 + gap;
		return Math.min(pageWidth - padding.left - padding.right - inset,
				pageHeight - padding.top - padding.bottom - inset) / count;
	}
}
