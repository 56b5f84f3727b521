/*
 * Renders a note into a PDF for the Android print framework. onLayout stores the chosen print
 * attributes and reports an unknown page count, and onWrite then runs writePdf on an IO executor,
 * which builds a PrintedPdfDocument from those attributes, so layout must come before write.
 * drawNotes derives one style per element kind from the page insets, the user's font settings and
 * the cover data. It then parses the note's JSON into entities and draws them in order through
 * NotePdfRenderer, keeping the indent and vertical offset in a shared two-element array. Whenever
 * an entity does not fit, startPage finishes the current page and opens the next one with the same
 * header.
 */
package note.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import app.emoji2.EmojiSpanProcessor;

import androidx.appcompat.content.res.AppCompatResources;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import utils.DensityUtils;
import app.common.ListUtils;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import app.thread.ExecutorPools;
import app.util.AppUtils;
import app.util.FontManager;
import app.util.FontSettings;
import app.util.RichTextPreferences;
import app.util.BitmapUtils;

public class NotePrintAdapter extends PrintDocumentAdapter {
    private final Context context;
    private final Note note;
    private final String title;
    /**
     * Set by onLayout and read by writePdf on the IO thread; it stays null until the first layout
     * pass.
     */
    private PrintAttributes attributes;

    public NotePrintAdapter(Context context, Note note, String title) {
        this.context = context;
        this.note = note;
        this.title = title;
    }

    @Override
    public void onLayout(PrintAttributes printAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        attributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(title)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            // The second argument is true only when the new attributes differ from the previous
            // ones, which marks the laid-out content as changed.
            layoutResultCallback.onLayoutFinished(info, !newAttributes.equals(printAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, final ParcelFileDescriptor descriptor, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
        // Drawing and file output run on the IO executor, and every result reaches the framework
        // through the callback from that thread.
        ExecutorPools.getIoExecutor().execute(() -> NotePrintAdapter.this.writePdf(cancellationSignal, descriptor, callback, pageRanges));
    }

    /**
     * Finishes the given page, if there is one, before opening the next, numbering pages from 0: a
     * call with null opens page 0 and a call on page 3 opens page 4. Every page it opens gets the
     * header drawn from headerStyle.
     */
    private PdfDocument.Page startPage(PrintedPdfDocument document, PdfDocument.Page page, HeaderStyle headerStyle, Paint paint) {
        int index = 0;
        if (page != null) {
            PdfDocument.PageInfo info = page.getInfo();
            index = info.getPageNumber() + 1;
            document.finishPage(page);
        }
        PdfDocument.Page result = document.startPage(index);
        NotePdfRenderer.drawTextBlock(result, headerStyle, paint);
        return result;
    }

    /**
     * Every path closes the document exactly once. Cancellation, page-size errors and other
     * failures each report to the callback differently. The whole note is always written, and
     * all pages are reported as written.
     */
    private void writePdf(CancellationSignal cancellationSignal, ParcelFileDescriptor descriptor, WriteResultCallback callback, PageRange[] pageRanges) {
        PrintedPdfDocument printedPdfDocument = null;
        try {
            try {
                // The page size comes from the attributes stored by onLayout.
                printedPdfDocument = new PrintedPdfDocument(context, attributes);
                drawNotes(printedPdfDocument, cancellationSignal);
                // Runs only after drawNotes has finished its last page, because drawNotes finishes
                // the open page on both its normal and its error exit.
                printedPdfDocument.writeTo(new FileOutputStream(descriptor.getFileDescriptor()));
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                if (printedPdfDocument != null) {
                    try {
                        printedPdfDocument.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (CancellationException e) {
                callback.onWriteCancelled();
                if (printedPdfDocument != null) {
                    try {
                        printedPdfDocument.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (PdfRenderException e) {
                callback.onWriteFailed(context.getString(R.string.pdf_page_size_tips));
                if (printedPdfDocument != null) {
                    try {
                        printedPdfDocument.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                callback.onWriteFailed(context.getString(R.string.convert_failed));
                if (printedPdfDocument != null) {
                    try {
                        printedPdfDocument.close();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            if (printedPdfDocument != null) {
                try {
                    printedPdfDocument.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            throw th;
        }
    }

    private void drawNotes(PrintedPdfDocument document, CancellationSignal cancellationSignal) throws PdfRenderException {
        Context context = this.context;
        // Used as edge insets (left, top, right, bottom) rather than as a rectangle: 10, 26, 10
        // and 24 dp. The header is placed relative to these insets and they are passed to the
        // cover renderer.
        Rect pageRect = new Rect(DensityUtils.dp2px(context, 10.0F), DensityUtils.dp2px(context, 26.0F), DensityUtils.dp2px(context, 10.0F), DensityUtils.dp2px(context, 24.0F));
        // The content insets add 10, 18, 10 and 12 dp to the page insets, giving 20, 44, 20 and 36
        // dp; text, files, audio and images are laid out inside them.
        Rect contentRect = new Rect(pageRect);
        contentRect.left += DensityUtils.dp2px(context, 10.0F);
        contentRect.right += DensityUtils.dp2px(context, 10.0F);
        contentRect.top += DensityUtils.dp2px(context, 18.0F);
        contentRect.bottom += DensityUtils.dp2px(context, 12.0F);
        int textSize = FontSettings.getInstance().getTextSize();
        int[] coverMeta = new int[2];
        // renderCover fills coverMeta: index 0 is used below as the text colour, and index 1, when
        // it is positive, as a bottom extent in pixels.
        Bitmap coverBitmap = NotePdfRenderer.renderCover(context, note, document.getPageWidth(), document.getPageHeight(), pageRect, coverMeta, 0.25F);
        TextStyle2 baseTextStyle = new TextStyle2();
        baseTextStyle.padding = new Rect(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        if (coverMeta[1] > 0) {
            // A positive cover extent takes the place of the page bottom inset within the text's
            // bottom padding. At density 2, a content bottom of 72 px, a page bottom of 48 px and
            // a coverMeta[1] of 120 px give 72 + 120 - 48 = 144 px.
            baseTextStyle.padding.bottom += coverMeta[1] - pageRect.bottom;
        }
        baseTextStyle.color = ColorUtils.setAlphaComponent(coverMeta[0], 166);
        // Body text is 4 sp below the user setting and titles are 2 sp below it, so a setting of
        // 18 gives 14 sp body text and 16 sp titles.
        baseTextStyle.textSize = DensityUtils.sp2px(context, textSize - 4);
        baseTextStyle.lineSpacing = RichTextPreferences.getInstance().getTextSpacePx(context);
        baseTextStyle.typeface = FontManager.getInstance().loadTypeface(context, note.getFontName());
        // The header, title, audio and file styles start from baseTextStyle through their
        // constructors and then override only the fields set below.
        HeaderStyle headerStyle = new HeaderStyle(baseTextStyle);
        // One of two fixed header colours, chosen by whether the cover colour is exactly white.
        headerStyle.color = coverMeta[0] == Color.WHITE ? -1962934273 : -1979711488;
        headerStyle.textSize = DensityUtils.sp2px(context, 12.0F);
        Typeface defaultTypeface = Typeface.DEFAULT;
        headerStyle.typeface = defaultTypeface;
        headerStyle.left = contentRect.left;
        // The header sits 3 dp above the page top inset, at the content left edge.
        headerStyle.top = pageRect.top - DensityUtils.dp2px(context, 3.0F);
        headerStyle.modifiedDate = AppUtils.formatYearWithTime(note.getModifiedDate());
        headerStyle.bitmap = coverBitmap;
        TextStyle2 titleStyle = new TextStyle2(baseTextStyle);
        titleStyle.color = coverMeta[0];
        titleStyle.textSize = DensityUtils.sp2px(context, textSize - 2);
        titleStyle.typeface = Typeface.create(defaultTypeface, Typeface.BOLD);
        AudioStyle audioStyle = new AudioStyle(baseTextStyle);
        // The audio, file and image styles all use the contentRect object itself as padding, so
        // any change to it affects all three.
        audioStyle.padding = contentRect;
        audioStyle.textColor = context.getResources().getColor(R.color.color_theme);
        audioStyle.typeface = Typeface.DEFAULT;
        audioStyle.backgroundColor = -657931;
        audioStyle.marginStart = 0;
        audioStyle.endPadding = DensityUtils.dp2px(context, 8.0F);
        audioStyle.textStart = DensityUtils.dp2px(context, 15.0F);
        audioStyle.iconGap = DensityUtils.dp2px(context, 5.0F);
        audioStyle.iconWidth = DensityUtils.dp2px(context, 70.0F);
        audioStyle.iconHeight = DensityUtils.dp2px(context, 21.0F);
        audioStyle.height = DensityUtils.dp2px(context, 36.0F);
        TextStyle fileStyle = new TextStyle(baseTextStyle);
        fileStyle.padding = contentRect;
        fileStyle.typeface = Typeface.DEFAULT;
        fileStyle.backgroundColor = -657931;
        fileStyle.boxSize = DensityUtils.dp2px(context, 48.0F);
        fileStyle.marginStart = DensityUtils.dp2px(context, 8.0F);
        fileStyle.marginTop = DensityUtils.dp2px(context, 6.0F);
        fileStyle.lineSpacing2 = DensityUtils.dp2px(context, 27.58F);
        fileStyle.rowHeight = DensityUtils.dp2px(context, 33.1F);
        fileStyle.iconPadding = DensityUtils.dp2px(context, 4.0F);
        fileStyle.centerColor = Color.WHITE;
        fileStyle.centerTextSize = DensityUtils.sp2px(context, 7.0F);
        fileStyle.borderWidth = DensityUtils.dp2px(context, 1.0F);
        fileStyle.textColor = Color.BLACK;
        fileStyle.textSize2 = DensityUtils.sp2px(context, 12.0F);
        fileStyle.indent = DensityUtils.dp2px(context, 8.0F);
        fileStyle.bodyColor = Integer.MIN_VALUE;
        fileStyle.bodyTextSize = DensityUtils.sp2px(context, 10.0F);
        fileStyle.bottomSpace = DensityUtils.dp2px(context, 4.0F);
        ImageStyle imageStyle = new ImageStyle();
        imageStyle.padding = contentRect;
        imageStyle.checkDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_note_item_video);
        imageStyle.checkSize = DensityUtils.dp2px(context, 24.0F);
        imageStyle.placeholder = AppCompatResources.getDrawable(context, R.drawable.note_editor_image_bg);
        // Two media items per row with 8 dp gaps; the cellSize set here is replaced once the first
        // page's size is known.
        imageStyle.columns = 2;
        imageStyle.horizontalPadding = DensityUtils.dp2px(context, 0.0F);
        imageStyle.columnGap = DensityUtils.dp2px(context, 8.0F);
        imageStyle.rowGap = DensityUtils.dp2px(context, 8.0F);
        imageStyle.cellSize = DensityUtils.dp2px(context, 48.0F);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        // The whole note body is parsed up front, and entities are drawn in list order.
        List<DataEntity> dataEntities = NoteRawJsonUtil.parse(note.getData());
        // The first page is opened before the loop, so a note with no entities still yields one
        // page carrying the header.
        PdfDocument.Page page = startPage(document, null, headerStyle, bitmapPaint);
        PdfDocument.PageInfo info = page.getInfo();
        // The horizontal room for text, used to limit the checklist indent.
        int usableWidth = info.getPageWidth() - contentRect.left - contentRect.right;
        // The cell size is derived from the page width and height, the content insets, the
        // horizontal padding, the column gap and the column count.
        imageStyle.cellSize = NotePdfRenderer.computeGridSize(contentRect, info.getPageWidth(), info.getPageHeight(), imageStyle.horizontalPadding, imageStyle.columnGap, imageStyle.columns);
        try {
            // layout[0]: horizontal indent of the current entity, layout[1]: current vertical offset on the page
            int[] layout = new int[2];
            Log.v("myout", "PDF-PageWidth = " + info.getPageWidth() + ", PageHeight = " + info.getPageHeight());
            for (DataEntity entity : dataEntities) {
                SpannableStringBuilder entityText = SpanTextCodec.decode(context, entity.getText(), entity.getSpan());
                List<MediaItem> mediaItems = new ArrayList<>();
                if (entity.isText()) {
                    EmojiSpanProcessor.getInstance().addEmojis(context, entityText);
                    int gap = 0;
                    if (entity.isNormal() || entity.isCheckList()) {
                        textPaint.setTextSize(baseTextStyle.textSize);
                        // The indent unit is the width of "ABCD" at body size; titles and other
                        // text kinds keep a gap of 0 and so get no indent.
                        gap = (int) textPaint.measureText("ABCD");
                    }
                    int leftPadding = 0;
                    if (entity.isCheckList()) {
                        if (entity.isChecked()) {
                            entityText.setSpan(new CheckedColorSpan(), 0, entityText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            entityText.setSpan(new CheckedStrikethroughSpan(), 0, entityText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Checklist text is indented by three quarters of that width, leaving
                        // space for the checkbox drawn at x 0; a gap of 40 px gives 30 px.
                        leftPadding = (int) ((gap * 3) / 4.0F);
                    }
                    // Keeps at least gap pixels of line width: with a usableWidth of 500 and a gap
                    // of 40, the indent never exceeds 460.
                    if (leftPadding > usableWidth - gap) {
                        leftPadding = usableWidth - gap;
                    }
                    layout[0] = leftPadding;
                } else if (entity.isImage()) {
                    List<DataEntity> children = entity.getChildList();
                    if (!ListUtils.isEmpty(children)) {
                        for (DataEntity child : children) {
                            mediaItems.add(new MediaItem(child.getMediaPath(), child.getMediaTimestamp(), false));
                        }
                    }
                } else if (entity.isVideo()) {
                    List<DataEntity> children = entity.getChildList();
                    if (!ListUtils.isEmpty(children)) {
                        for (DataEntity child : children) {
                            // Video children get timestamp 0 and the video flag, while image
                            // children keep their stored timestamp.
                            mediaItems.add(new MediaItem(child.getMediaPath(), 0L, true));
                        }
                    }
                }
                // The entity is drawn piece by piece; a new page is started whenever the rest does not fit
                boolean entityDone = false;
                int index = 0;
                // Each pass ends in one of two ways. If drawn is true, the page is full and the
                // entity continues on a fresh page from index. If entityDone is set, the offset
                // advances by one line spacing.
                while (!entityDone) {
                    if (cancellationSignal.isCanceled()) {
                        // Checked once per pass; writePdf turns this exception into
                        // onWriteCancelled.
                        throw new CancellationException();
                    }
                    boolean drawn;
                    if (entity.isText()) {
                        TextStyle2 currentTextStyle = entity.isTitle() ? titleStyle : baseTextStyle;
                        int startPosition = index;
                        int currentY = layout[1];
                        // drawTextContent moves layout[1] and returns the character index it
                        // reached. For a 300-character text, a return of 120 opens a new page and
                        // the next pass starts at 120, while a return of 300 finishes the entity.
                        index = NotePdfRenderer.drawTextContent(page, currentTextStyle, textPaint, entityText, startPosition, layout);
                        if (startPosition == 0) {
                            drawn = true;
                            if (index == 0 || index != startPosition) {
                                // A return at or past the text length finishes the entity, and
                                // this includes 0 for empty text; any shorter return moves on to a
                                // new page.
                                if (index >= entityText.length()) {
                                    index = startPosition;
                                    entityDone = true;
                                    drawn = false;
                                }
                            } else {
                                index = startPosition;
                            }
                            // The checkbox is drawn at the y where this pass began whenever the
                            // pass starts at character 0, so an item retried from 0 on a new page
                            // gets its box on that page.
                            if (startPosition == 0 && entity.isCheckList()) {
                                NotePdfRenderer.drawCheckItem(context, page, baseTextStyle, textPaint, entity, 0, currentY);
                            }
                        } else {
                            drawn = true;
                            if (index >= entityText.length()) {
                                index = startPosition;
                                entityDone = true;
                                drawn = false;
                            }
                        }
                    } else if (entity.isImage() || entity.isVideo()) {
                        int totalCount = ListUtils.size(mediaItems);
                        if (totalCount == 0) {
                            entityDone = true;
                            drawn = false;
                        } else {
                            int startPosition = index;
                            index = NotePdfRenderer.drawImageGrid(context, page, imageStyle, mediaItems, startPosition, layout);
                            // If no item was placed, the index does not move, so a new page is
                            // opened and the same items are retried. With 5 items, a return of 4
                            // continues from item 4 on the next page, and a return of 5 finishes
                            // the entity.
                            if (index != startPosition && index >= totalCount) {
                                entityDone = true;
                                drawn = false;
                            } else {
                                drawn = true;
                            }
                        }
                    } else if (entity.isAudio()) {
                        // A true result means the audio row fit, and the offset moves past its
                        // fixed 36 dp height; false opens a new page and retries the whole row.
                        if (NotePdfRenderer.drawAudioItem(context, page, audioStyle, textPaint, entity, 0, layout[1])) {
                            layout[1] += audioStyle.height;
                            entityDone = true;
                            drawn = false;
                        } else {
                            drawn = true;
                        }
                    } else if (entity.isFile()) {
                        if (NotePdfRenderer.drawMediaItem(context, page, fileStyle, textPaint, entity, 0, layout[1])) {
                            // A file box advances the offset by boxSize (48 dp) once drawn; a
                            // false return retries it on a new page.
                            layout[1] += fileStyle.boxSize;
                            entityDone = true;
                            drawn = false;
                        } else {
                            drawn = true;
                        }
                    } else if (entity.isDivider()) {
                        NotePdfRenderer.drawDivider(page, baseTextStyle, textPaint, entity, 0, layout[1]);
                        // A divider adds 1 px plus the usual line spacing.
                        layout[1] += 1;
                        entityDone = true;
                        drawn = false;
                    } else {
                        // Other entity kinds draw nothing but still add one line spacing.
                        entityDone = true;
                        drawn = false;
                    }
                    if (drawn) {
                        // The vertical offset restarts at 0 for the new page.
                        layout[1] = 0;
                        page = startPage(document, page, headerStyle, bitmapPaint);
                    } else {
                        // lineSpacing is a float, so the sum is truncated to whole pixels.
                        layout[1] = (int) (layout[1] + baseTextStyle.lineSpacing);
                    }
                }
            }
        } catch (Throwable th) {
            // The last open page is finished and the cover bitmap recycled on both the error exit
            // and the normal exit, leaving writePdf only the document to close.
            document.finishPage(page);
            BitmapUtils.recycleBitmap(coverBitmap);
            throw th;
        }
        document.finishPage(page);
        BitmapUtils.recycleBitmap(coverBitmap);
    }
}
