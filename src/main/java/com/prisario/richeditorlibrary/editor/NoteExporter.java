/*
 * Exports a note either as a JPEG picture or as a plain text file. Picture export renders the edit
 * screen as it is currently laid out: NotePictureRenderer reads the sizes and positions of the
 * activity's views, then draws background, cover, material image, time stamp, editor list and
 * brand bar onto an RGB_565 bitmap. The screen must therefore be laid out before export. Text
 * export runs TextExportTask on the IO executor, which writes date, title and plain body to a file
 * and then posts the result dialog back to the UI thread. Both exports end in showExportResult or
 * a failure toast.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import media.MediaScanIndex;

import app.helper.NotePlainTextEditor;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import app.util.BackgroundItem;
import app.util.DialogHelper;
import app.util.ShareImageHelper;
import app.emoji.ThemeCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import utils.DensityUtils;
import app.common.FileUtils;
import app.common.IoUtils;
import util.Logger2;
import app.common.ToastUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import dialog.Dialog2;

public class NoteExporter {
    /**
     * Shows loading and clears editor focus before rendering. Both callbacks restore focus and
     * hide loading, so the screen returns to its editable state whether the save succeeds or
     * fails.
     */
    public static void exportPicture(final NoteEditActivity activity, final RichTextEditorPresenter presenter, final Note note, final String filePath, String title) {
        activity.showLoading(true);
        presenter.clearFocus(true);
        ShareImageHelper.ShareRequest shareRequest = new ShareImageHelper.ShareRequest();
        shareRequest.setTitle(title);
        shareRequest.setFilePath(filePath);
        shareRequest.setMimeType("image/jpeg");
        ShareImageHelper.getInstance().save(activity, shareRequest, new ShareImageHelper.ShareCallback() {
            @Override
            public void writeContent(OutputStream os) {
                // Renders the note at full JPEG quality straight into the stream that
                // ShareImageHelper supplies.
                compressNotePicture(activity, note, Bitmap.CompressFormat.JPEG, 100, os);
            }

            @Override
            public void onSuccess(ShareImageHelper.ShareRequest param, Uri outputUri) {
                // The dialog reports the filePath passed in, not the outputUri that the helper
                // returns.
                showExportResult(activity, R.string.export_note_as_picture, filePath);
                presenter.restoreFocus();
                activity.showLoading(false);
            }

            @Override
            public void onError(ShareImageHelper.ShareRequest param, Exception error) {
                ToastUtils.show(activity, R.string.failed_sdcard_export);
                presenter.restoreFocus();
                activity.showLoading(false);
            }
        });
    }

    public static void exportText(Activity activity, RichTextEditorPresenter presenter, Note note, String path) {
        // The work runs on the IO executor; the note's data is refreshed from the presenter inside
        // the task, not here.
        ExecutorPools.getIoExecutor().execute(new TextExportTask(note, presenter, activity, path));
    }

    static boolean writeNoteText(Context context, String path, Note note) {
        File file = new File(path);
        // The result of IoUtils.writeString is returned, and TextExportTask uses it to choose
        // between the result dialog and the failure toast.
        FileUtils.createFile(path, true);
        return IoUtils.writeString(buildNoteText(context, note), file);
    }

    /**
     * Layout is the modified date in the format_datetime_mdhm pattern, then a title line only when
     * the title is non-empty, a blank line, the plain body, and two trailing newlines. For a note
     * titled "Shopping" this gives "<date>\nShopping\n\n<body>\n\n".
     */
    private static String buildNoteText(Context context, Note note) {
        String timeFormat = context.getString(R.string.format_datetime_mdhm);
        StringBuilder builder = new StringBuilder();
        builder.append(DateFormat.format(timeFormat, note.getModifiedDate()))
                .append("\n");
        if (!TextUtils.isEmpty(note.getTitle())) {
            builder.append(note.getTitle()).append("\n");
        }
        // NotePlainTextEditor is given a 16sp text size and black color; only its buildPlainText
        // output is used here.
        NotePlainTextEditor editor = new NotePlainTextEditor(context, DensityUtils.sp2px(context, 16f), Color.BLACK, note);
        return builder.append("\n").append(editor.buildPlainText()).append("\n\n").toString();
    }

    /**
     * Runs synchronously on the caller's thread. Any exception, including the renderer's
     * RuntimeException when the content layout is missing or has zero size, is logged and turned
     * into false. The stream is closed on every path.
     */
    public static boolean exportPictureToFile(NoteEditActivity activity, Note note, String outputPath) {
        FileOutputStream stream = null;
        try {
            FileUtils.createFile(outputPath, true);
            stream = new FileOutputStream(outputPath);
            compressNotePicture(activity, note, Bitmap.CompressFormat.JPEG, 100, stream);
            return true;
        } catch (Exception e) {
            Logger2.d("makePicture", e);
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return false;
    }

    /**
     * Exceptions from the renderer or from compress propagate to the caller, but the bitmap is
     * recycled in finally either way. RGB_565 stores no alpha, so the picture is fully opaque.
     */
    public static void compressNotePicture(NoteEditActivity activity, Note note, Bitmap.CompressFormat format, int quality, OutputStream outputStream) {
        Bitmap bitMap = null;
        try {
            NotePictureRenderer renderer = new NotePictureRenderer(activity, note);
            bitMap = Bitmap.createBitmap(renderer.getWidth(), renderer.getHeight(), Bitmap.Config.RGB_565);
            renderer.draw(new Canvas(bitMap));
            bitMap.compress(format, quality, outputStream);
        } finally {
            if (bitMap != null) {
                bitMap.recycle();
            }
        }
    }


    /**
     * Captures view geometry once in the constructor and uses it in draw, so the views must not be
     * laid out again between the two calls.
     */
    private static class NotePictureRenderer {
        private final View rootView;
        private final View headView;
        private final RichTextEditorLayout editorLayout;
        private final View recyclerView;
        private final View brandLayout;
        private final BackgroundItem coverStyle;
        private final int coverHeight;
        private final int contentHeight;
        private final int brandHeight;
        private final int contentWidth;
        private final long modifiedDate;
        private final NoteEditActivity activity;

        /**
         * Throws when the content layout is absent or has zero width or height. The picture height
         * is the larger of two sums: heightA, the full content (head, list, 14dp, cover strip and
         * brand bar), and heightB, the visible screen below the head's top plus the brand bar. For
         * example, with density 3, head 200, list 600, 14dp=42, cover strip 24 and brand bar 120,
         * heightA is 986. With a root height of 1800 and head top 100, heightB is 1820, so short
         * notes still fill a screen-height picture.
         */
        public NotePictureRenderer(NoteEditActivity activity, Note note) {
            this.activity = activity;
            coverStyle = BackgroundItem.fromId(note.getCoverId());
            modifiedDate = note.getModifiedDate();
            rootView = activity.getContentLayout();
            if (rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
                throw new RuntimeException();
            }
            headView = rootView.findViewById(R.id.note_edit_head);
            editorLayout = rootView.findViewById(R.id.richTextEditorLayout);
            recyclerView = editorLayout.findViewById(R.id.recyclerView);
            brandLayout = rootView.findViewById(R.id.product_brand_layout);
            // An 8dp strip is reserved at the bottom only when the style has a cover resource;
            // otherwise the strip is 0.
            coverHeight = coverStyle.getCoverResId() != 0 ? DensityUtils.dp2px(activity, 8) : 0;
            brandHeight = brandLayout.getHeight();
            int heightA = headView.getHeight() + recyclerView.getHeight() + DensityUtils.dp2px(activity, 14f) + coverHeight + brandHeight;
            int heightB = rootView.getHeight() - headView.getTop() + brandHeight;
            contentWidth = rootView.getWidth();
            contentHeight = Math.max(heightB, heightA);
        }

        /**
         * Draws the cover drawable horizontally across frame_bg's bounds and vertically from the
         * bottom of the head down to the top of the cover strip and brand bar.
         */
        private void drawCover(Canvas canvas) {
            if (coverStyle.getCoverResId() != 0) {
                Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), coverStyle.getCoverResId(), null);
                if (drawable != null) {
                    View bgView = rootView.findViewById(R.id.frame_bg);
                    int left = bgView.getLeft();
                    int right = bgView.getRight();
                    drawable.setBounds(left, headView.getHeight(), right, contentHeight - coverHeight - brandHeight);
                    drawable.draw(canvas);
                }
            }
        }

        // Type 8 draws a drawable over the whole picture, type 6 tiles an image vertically,
        // anything else fills with the background color.
        private void drawBackground(Canvas canvas) {
            Bitmap bitmap = null;
            try {
                if (coverStyle.getType() == 8) {
                    Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), coverStyle.getResId(), null);
                    if (drawable == null) {
                        // Throwing sends control to the catch block, which fills with the
                        // background color; a failed image load in the type 6 branch takes the
                        // same path.
                        throw new IllegalAccessException();
                    }
                    drawable.setBounds(0, 0, contentWidth, contentHeight);
                    drawable.draw(canvas);
                } else if (coverStyle.getType() == 6) {
                    bitmap = loadScaledBitmap(MediaScanIndex.resolvePath(coverStyle.getImageName()), contentWidth);
                    if (bitmap == null) {
                        throw new IllegalAccessException();
                    }
                    // Tiles the width-matched image from y=0 downward, one scaled height at a
                    // time, until contentHeight is covered; the last tile may extend past the
                    // bottom.
                    for (float height = 0; height < contentHeight; height += bitmap.getHeight()) {
                        canvas.drawBitmap(bitmap, 0, height, null);
                    }
                } else {
                    canvas.drawColor(getBackgroundColor(activity));
                }
            } catch (Exception e) {
                canvas.drawColor(getBackgroundColor(activity));
            } finally {
                // The scaled tile is recycled after drawing, including when a later step throws.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }


        /**
         * Snapshots the material_bg view into an ARGB bitmap and draws it bottom-aligned just
         * above the cover strip and brand bar. Any failure is only logged, so the layers already
         * drawn stay as they are.
         */
        private void drawMaterialBackground(Canvas canvas) {
            Bitmap bitmap = null;
            try {
                View imageView = rootView.findViewById(R.id.material_bg);
                if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
                    imageView.draw(new Canvas(bitmap));
                    canvas.drawBitmap(bitmap, 0, contentHeight - bitmap.getHeight() - coverHeight - brandHeight, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * For type 8 the resId points to a drawable, so the default theme color is used instead;
         * other types read resId as a color. If the lookup fails, the fixed opaque value below is
         * returned.
         */
        private int getBackgroundColor(Activity activity) {
            try {
                return activity.getResources().getColor(coverStyle.getType() == 8 ? ThemeCatalog.defaultType.getColorRes() : coverStyle.getResId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0xfff9f9f9;
        }

        /**
         * Scales uniformly so the width becomes newWidth and the aspect ratio is kept. For
         * example, 540x960 with newWidth 1080 gives scale 2.0 and a 1080x1920 result. At scale 1
         * the decoded bitmap is returned as is. The original is recycled only when createBitmap
         * returns a different object. Returns null if decoding fails or an exception occurs.
         */
        private Bitmap loadScaledBitmap(String bitmapPath, int newWidth) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                if (bitmap == null) {
                    return null;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float scale = newWidth / (float) width;
                if (scale == 1) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (!bitmap.equals(scaledBitmap)) {
                    bitmap.recycle();
                }
                return scaledBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Layer order matters: background first, then cover and material image, then the text and
         * views on top. Each view is drawn by translating the canvas to its offset and back, so
         * every layer starts from the canvas origin.
         */
        public void draw(Canvas canvas) {
            drawBackground(canvas);
            drawCover(canvas);
            drawMaterialBackground(canvas);
            TextView textView = headView.findViewById(R.id.create_time);
            float startX = textView.getLeft(), startY = textView.getTop();
            canvas.translate(startX, startY);
            String poemText = AppUtils.formatYearWithTime(modifiedDate);
            // Draws the time text again from modifiedDate using create_time's own paint, with the
            // baseline at the text view's height.
            canvas.drawText(poemText, 0, textView.getHeight(), textView.getPaint());
            canvas.translate(-startX, -startY);

            // The editor list is drawn at its current size, at the editor's left edge and directly
            // below the head.
            startX = editorLayout.getLeft();
            startY = headView.getHeight();
            canvas.translate(startX, startY);
            recyclerView.draw(canvas);
            canvas.translate(-startX, -startY);

            startX = 0;
            // Pins the brand bar to the bottom of the picture, below the cover strip.
            startY = contentHeight - brandHeight;
            canvas.translate(startX, startY);
            brandLayout.draw(canvas);
            canvas.translate(-startX, -startY);
        }

        public int getHeight() {
            return contentHeight;
        }

        public int getWidth() {
            return contentWidth;
        }
    }

    /**
     * Shows a confirm-only dialog naming the file and its parent directory. It is called on the UI
     * thread, where TextExportTask posts it through runOnUiThread.
     */
    static void showExportResult(Activity activity, int titleRes, String path) {
        File file = new File(path);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(titleRes);
        builder.message = activity.getString(R.string.format_exported_file_location, file.getName(), file.getParent());
        builder.positiveText = activity.getString(R.string.confirm);
        Dialog2.show(activity, builder);
    }
}
