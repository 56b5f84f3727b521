/*
 * Anchored popup menu for an image or doodle inside a note, offering Crop or Edit, Share and
 * Delete. The constructor stores the entity, checks whether its media file exists and reads the
 * background drawable's padding, then calls init(). buildMenuItems uses the file check to choose
 * which items appear, and getLocation uses the padding to place the popup. Picking an item closes
 * the popup, then hands off to the editing activity, the share helper or a confirmation dialog
 * whose Delete button sends a DeleteImageAction for the media path.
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

import app.event.DeleteImageAction;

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

public class ImageMenuPopup extends BaseAnchorPopup<BaseActivity> {
    private DataEntity entity;
    private boolean shareable;
    private final Rect padding;

    public ImageMenuPopup(BaseActivity activity, DataEntity entity) {
        super(activity, false);
        this.entity = entity;
        // Checked once, so buildMenuItems does not see the file being created or removed after
        // this point.
        shareable = FileUtils.exists(entity.getMediaPath());
        padding = new Rect();
        Drawable drawable = getBackgroundDrawable();
        if (drawable != null) {
            // Without a background drawable the Rect stays all zero, so the padding terms in
            // getLocation add nothing.
            drawable.getPadding(padding);
        }
        // Runs last so that entity, shareable and padding are already set for anything init()
        // reads.
        init();
    }

    private static void showDeleteConfirm(final BaseActivity activity, final DataEntity entity) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.delete);
        builder.message = activity.getString(R.string.dialog_delete_picture_msg);
        builder.positiveText = activity.getString(R.string.delete);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first; the delete only goes through when the host is a
                // NoteEditActivity, otherwise confirming just closes it.
                DialogUtils.dismiss(activity, builder);
                if (activity instanceof NoteEditActivity) {
                    activity.performAction(new DeleteImageAction(entity.getMediaPath()));
                }
            }
        };
        Dialog2.show(activity, builder);
    }


    @Override
    protected List<MenuItem2> buildMenuItems() {
        List<MenuItem2> menuItem2s = new ArrayList<>();
        // With no file on disk only Delete is offered; with one the list holds three items.
        if (shareable) {
            // Doodles get Edit, which reopens the doodle. Other images get Crop. The two titles
            // are told apart by resource id in onItemSelected.
            menuItem2s.add(MenuItem2.item(entity.isDoodle() ? R.string.edit : R.string.p_crop));
            menuItem2s.add(MenuItem2.item(R.string.share));
        }
        menuItem2s.add(MenuItem2.item(R.string.delete));
        return menuItem2s;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        // The popup is closed before the chosen action starts.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.p_crop:
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).cropImage(entity);
                }
                break;
            case R.string.edit:
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).openDoodle(entity);
                }
                break;
            case R.string.share:
                ShareUtils.shareImage(activity, entity.getMediaPath());
                break;
            case R.string.delete:
                // Nothing is removed here; removal waits for the user to confirm in the dialog.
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
        // Puts the popup's left edge near the anchor's right side; e.g. anchor x 100, width 300,
        // popup width 200, padding.left 10 and 16dp as 32px at density 2 give 100 + 300 - 200 + 10
        // + 32 = 242.
        ints[0] += anchor.getWidth() - getPopupWidth() + padding.left + DensityUtils.dp2px(activity, 16.0F);
        // Top sits at the anchor's vertical middle, raised by the top padding; e.g. y 500, height
        // 80, padding.top 10 give 500 + 40 - 10 = 530 (height / 2 is integer division).
        ints[1] += anchor.getHeight() / 2 - padding.top;
        return ints;
    }
}
