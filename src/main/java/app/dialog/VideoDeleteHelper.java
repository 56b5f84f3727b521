/*
 * Shows a delete confirmation for a video. On confirm it announces the deletion through the event
 * bus; this code removes nothing itself.
 */
package app.dialog;

import android.content.DialogInterface;

import com.prisario.base.activity.BActivity;
import com.prisario.richeditorlibrary.activity.VideoPlayActivity;
import com.prisario.richeditorlibrary.entity.Video;

import app.event.DeleteVideoAction;

import app.common.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import player.AdManager;

import dialog.Dialog2;
import dialog.DialogUtils;

import app.util.DialogHelper;
import app.util.EventBus;

public class VideoDeleteHelper {
    public static void showDeleteDialog(BaseActivity activity, Video file) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.dialog_delete_video_msg);
        builder.positiveText = activity.getString(R.string.delete);
        // The negative button gets no listener here.
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first, then DeleteVideoAction is posted with the file path for
                // subscribers to act on. The success toast follows at once, without waiting for
                // them.
                DialogUtils.dismiss(activity, builder);
                String path = file.getPath();
                EventBus.getInstance().post(new DeleteVideoAction(path));
                ToastUtils.show(activity, R.string.delete_success);
                // Refreshes the ad manager. If the calling activity is a VideoPlayActivity, that
                // screen is finished because its video was just deleted.
                AdManager.getInstance().refresh();
                BActivity baseActivity = activity;
                if (baseActivity instanceof VideoPlayActivity) {
                    baseActivity.finish();
                }
            }
        };
        Dialog2.show(activity, builder);
    }
}
