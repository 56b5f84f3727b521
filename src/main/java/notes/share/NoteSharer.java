/*
 * Shares parts of a note through ShareUtils: audio, video and image attachments filtered out of
 * the entity list, the plain text with file attachments, a printed PDF, or the whole note rendered
 * as a picture. The attachment shares show a toast instead when the filter finds nothing. The
 * picture share first shows a loading state and clears editor focus. It then takes one of two
 * paths by platform version, and each path ends by restoring focus and hiding the loading state.
 */
package notes.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.EntityFilter;
import com.prisario.richeditorlibrary.editor.NoteExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.OutputStream;
import java.util.List;

import app.common.ToastUtils;
import app.helper.NotePlainTextEditor;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import note.export.NotePrinter;

import app.util.ShareImageHelper;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import app.util.PathConfig;
import app.util.ShareUtils;

public class NoteSharer {

    /**
     * Undoes what shareAsPng sets up, restoring editor focus and hiding the loading indicator; its
     * one caller runs it on the UI thread.
     */
    private static void dismissProgress(RichTextEditorPresenter presenter, NoteEditActivity activity) {
        presenter.restoreFocus();
        activity.showLoading(false);
    }

    public static void shareAudio(BaseActivity activity, List<DataEntity> dataEntities) {
        List<DataEntity> audioList = EntityFilter.filterAudio(dataEntities);
        if (audioList.isEmpty()) {
            ToastUtils.show(activity, R.string.toast_no_audio);
        } else {
            ShareUtils.shareAudios(activity, EntityFilter.getPaths(audioList));
        }
    }

    /**
     * Sends the note's title and plain text, with its file attachments where there are any.
     */
    public static void shareFiles(BaseActivity activity, Note note, List<DataEntity> dataEntities) {
        // The plain-text body is built from the note, and a non-empty title is put before it on
        // its own line; for example, title "List" and body "eggs" give "List\neggs".
        String body = new NotePlainTextEditor(activity, note).buildPlainText().toString();
        String text = TextUtils.isEmpty(note.getTitle()) ? body : note.getTitle() + "\n" + body;
        // File attachments are filtered and passed as paths with the text; unlike the other
        // shares, this one shows no toast when that list is empty.
        ShareUtils.shareFiles(activity, text, EntityFilter.getPaths(EntityFilter.filterFiles(dataEntities)));
    }

    public static void shareVideos(BaseActivity activity, List<DataEntity> dataEntities) {
        List<DataEntity> videoList = EntityFilter.filterVideos(dataEntities);
        if (videoList.isEmpty()) {
            ToastUtils.show(activity, R.string.video_not_found_tips);
        } else {
            ShareUtils.shareVideos(activity, EntityFilter.getPaths(videoList));
        }
    }

    public static void shareImages(BaseActivity activity, List<DataEntity> dataEntities) {
        List<DataEntity> imageList = EntityFilter.filterImages(dataEntities);
        if (imageList.isEmpty()) {
            ToastUtils.show(activity, R.string.toast_no_image);
        } else {
            ShareUtils.shareImages(activity, EntityFilter.getPaths(imageList));
        }
    }

    public static void sharePdf(BaseActivity activity, Note note) {
        NotePrinter.printNote(activity, note, "ColorNotes_" + AppUtils.getTimestampFileName() + ".pdf");
    }

    public static void shareAsPng(NoteEditActivity activity, RichTextEditorPresenter presenter, Note note) {
        activity.showLoading(true);
        presenter.clearFocus(true);
        // Below Android Q (API 29) the picture is written to a temp share path on the IO executor,
        // off the UI thread. From Q on, ShareImageHelper saves it under a timestamped name and
        // reports back through the callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String path = PathConfig.getTempSharePath();
            ExecutorPools.getIoExecutor().execute(() -> shareFile(activity, note, path, presenter));
        } else {
            String name = "ColorNotes_share_" + AppUtils.getTimestampFileName();
            String filePath = PathConfig.getExportFile(name + ".png");
            ShareImageHelper.ShareRequest shareRequest = new ShareImageHelper.ShareRequest();
            shareRequest.setTitle(name);
            shareRequest.setFilePath(filePath);
            shareRequest.setMimeType("image/png");
            ShareImageHelper.getInstance().save(activity, shareRequest, new ShareImageHelper.ShareCallback() {
                @Override
                public void writeContent(OutputStream outputStream) {
                    // The note is rendered and compressed as PNG at quality 100 straight into the
                    // stream that ShareImageHelper supplies.
                    NoteExporter.compressNotePicture(activity, note, Bitmap.CompressFormat.PNG, 100, outputStream);
                }

                @Override
                public void onSuccess(ShareImageHelper.ShareRequest shareRequest, Uri uri) {
                    // The saved image's Uri is shared with the request's MIME type, and then focus
                    // and the loading state are reset as dismissProgress does.
                    ShareUtils.shareUri(activity, shareRequest.getMimeType(), activity.getString(R.string.share), activity.getString(R.string.share_failed), uri);
                    presenter.restoreFocus();
                    activity.showLoading(false);
                }

                @Override
                public void onError(ShareImageHelper.ShareRequest shareRequest, Exception e) {
                    ToastUtils.show(activity, R.string.share_failed);
                    presenter.restoreFocus();
                    activity.showLoading(false);
                }
            });
        }
    }

    private static void shareFile(NoteEditActivity activity, Note note, String path, RichTextEditorPresenter presenter) {
        // Runs on the IO executor; the boolean from exportPictureToFile decides between sharing
        // the file at path and showing a failure toast.
        boolean state = NoteExporter.exportPictureToFile(activity, note, path);
        if (state) {
            ShareUtils.shareFile(activity, path);
        } else {
            ToastUtils.show(activity, R.string.share_failed);
        }
        // The focus and loading-state reset is posted to the UI thread because this method runs on
        // a background thread.
        activity.runOnUiThread(() -> dismissProgress(presenter, activity));
    }

}
