/*
 * Shows an anchored popup menu for one attachment in the rich-text editor, offering view, share
 * and delete. Choosing an item dismisses the menu, then opens or shares the file at the entity's
 * media path, or asks for confirmation before removing the entity from the editor. The popup is
 * placed below the anchor's right side, adjusted by the background drawable's padding.
 */
package app.doodle.popup;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import app.editor.holder.FileHolder;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import popupmenu.BaseAnchorPopup;
import menu.MenuItem2;

import dialog.Dialog2;
import dialog.DialogUtils;

import app.util.DialogHelper;
import app.util.ShareUtils;

public class AttachmentMenuPopup extends BaseAnchorPopup<BaseActivity> {
    private RichTextEditorPresenter editor;
    private DataEntity entity;
    private final Rect padding;

    public AttachmentMenuPopup(BaseActivity activity, RichTextEditorPresenter editor, DataEntity entity) {
        super(activity, false);
        this.editor = editor;
        this.entity = entity;
        padding = new Rect();
        // The background padding is read once here and later used by getLocation to line up
        // the visible frame with the anchor.
        Drawable background = getBackgroundDrawable();
        if (background != null) {
            background.getPadding(padding);
        }
        init();
        // INPUT_METHOD_NOT_NEEDED lets the popup sit over the soft keyboard instead of being moved
        // to make room for it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    private void confirmDelete(final BaseActivity activity, final DataEntity entity) {
        Dialog2.DialogBuilder dialog = DialogHelper.createDialogBuilder(activity);
        dialog.title = activity.getString(R.string.delete);
        dialog.message = activity.getString(R.string.dialog_delete_file_msg);
        dialog.positiveText = activity.getString(R.string.delete);
        dialog.negativeText = activity.getString(R.string.cancel);
        // Only the confirm button gets a listener, so cancelling removes nothing.
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                DialogUtils.dismiss(activity, dialog);
                editor.removeEntity(entity);
            }
        };
        Dialog2.show(activity, dialog);
    }

    @Override
    protected List<MenuItem2> buildMenuItems() {
        ArrayList<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.item(R.string.view));
        items.add(MenuItem2.item(R.string.share));
        items.add(MenuItem2.item(R.string.delete));
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        // Item ids are the string resource ids passed to MenuItem2.item, so they are compared with
        // R.string values. An id that matches none of the three does nothing after the dismiss.
        int itemId = item.getId();
        if (itemId != R.string.delete) {
            if (itemId != R.string.share) {
                if (itemId == R.string.view) {
                    FileHolder.openFile(activity, entity.getMediaPath());
                }
            } else {
                ShareUtils.shareFile(activity, entity.getMediaPath());
            }
        } else {
            confirmDelete(activity, entity);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    @Override
    protected int[] getLocation(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Lines the popup's right edge up with the anchor's right edge, then shifts it by the left
        // padding and 16dp. For an anchor at x 900 and width 100, a 400px popup, 20px padding and
        // 16dp = 48px, x = 900 + 100 − 400 + 20 + 48 = 668.
        int x = loc[0] + view.getWidth() - getPopupWidth() + padding.left + DensityUtils.dp2px(activity, 16.0F);
        // Places the top at the anchor's bottom, raised by the background's top padding. An anchor
        // at y 500 with height 80 and 20px padding gives y 560.
        int y = loc[1] + view.getHeight() - padding.top;
        return new int[]{x, y};
    }
}
