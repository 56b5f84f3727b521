/*
 * Anchored popup menu for a video inside a note, offering Share and Delete. The constructor stores
 * the entity, checks whether its media file exists and reads the background drawable's padding
 * before calling init(). buildMenuItems uses that check to decide whether Share appears, and
 * getLocation places the popup from the padding. Picking an item closes the popup, then shares the
 * video or opens a confirmation dialog whose Delete button sends a DeleteVideoAction for the media
 * path.
 */
package app.doodle.popup;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import app.event.DeleteVideoAction;

import dialog.Dialog2;
import dialog.DialogUtils;

import utils.DensityUtils;
import app.common.FileUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import popupmenu.BaseAnchorPopup;
import menu.MenuItem2;

import app.util.DialogHelper;
import app.util.ShareUtils;

public class VideoMenuPopup extends BaseAnchorPopup<BaseActivity> {
    private DataEntity entity;
    private boolean shareable;
    private final Rect padding;

    public VideoMenuPopup(BaseActivity activity, DataEntity entity) {
        super(activity, false);
        this.entity = entity;
        // Checked once, so a file created or removed later does not change which items appear.
        shareable = FileUtils.exists(entity.getMediaPath());
        padding = new Rect();
        Drawable drawable = getBackgroundDrawable();
        if (drawable != null) {
            // With no background drawable the padding stays zero and getLocation gets no padding
            // correction.
            drawable.getPadding(padding);
        }
        // Called after every field is set, so anything init() reads is ready.
        init();
    }

    private static void showDeleteConfirm(final BaseActivity activity, final DataEntity entity) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.dialog_delete_video_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before acting, and the action only runs for a
                // NoteEditActivity host; elsewhere confirming just closes the dialog.
                DialogUtils.dismiss(activity, builder);
                if (activity instanceof NoteEditActivity) {
                    activity.performAction(new DeleteVideoAction(entity.getMediaPath()));
                }
            }
        };
        Dialog2.show(activity, builder);
    }

    @Override
    protected List<MenuItem2> buildMenuItems() {
        List<MenuItem2> menuItem2s = new ArrayList<>();
        // Share needs the file on disk; Delete is always offered, so the list has one or two
        // items.
        if (shareable) {
            menuItem2s.add(MenuItem2.item(R.string.share));
        }
        menuItem2s.add(MenuItem2.item(R.string.delete));
        return menuItem2s;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        // Closing first means the share or dialog does not open with the menu still on screen.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.share:
                ShareUtils.shareVideo(activity, entity.getMediaPath());
                break;
            case R.string.delete:
                showDeleteConfirm(activity, entity);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    @Override
    protected int[] getLocation(View anchor) {
        int[] ints = new int[2];
        anchor.getLocationOnScreen(ints);
        // Right-aligns the popup to the anchor, pushed right by the left padding plus 16dp; anchor
        // x 40, width 400, popup width 250, padding.left 8 and 16dp as 48px at density 3 give 40 +
        // 400 - 250 + 8 + 48 = 246.
        ints[0] += anchor.getWidth() - getPopupWidth() + padding.left + DensityUtils.dp2px(activity, 16.0F);
        // Vertical middle of the anchor minus the top padding; an odd height loses half a pixel to
        // integer division.
        ints[1] += anchor.getHeight() / 2 - padding.top;
        return ints;
    }
}
