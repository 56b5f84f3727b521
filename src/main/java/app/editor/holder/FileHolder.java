/*
 * Displays a generic file attachment as a rounded card with a type icon, extension label, title
 * and formatted size. bind looks up the file type from the path's extension through
 * FileTypeManager. Tapping the card opens the file in another app through a chooser, tapping the
 * more button opens an attachment popup menu for the entity, and other clicks go to BaseHolder.
 * openFile is static and takes the activity and path as arguments.
 */
package app.editor.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import note.reminder.notepad.notebook.R;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.File;

import utils.DensityUtils;
import util.DrawableFactory;
import app.common.FileUtils;
import app.common.ToastUtils;
import app.doodle.popup.AttachmentMenuPopup;
import app.filetype.FileType;
import app.filetype.FileTypeManager;
import app.util.FileSizeFormatter;
import app.util.ShareUtils;

public class FileHolder extends BaseHolder {
    private TextView typeName, fileTitle, fileSize;
    private ImageView typeIcon;

    public FileHolder(View itemView, RichTextEditorPresenter listener) {
        super(itemView, listener);
        View layout = itemView.findViewById(R.id.layout);
        typeIcon = layout.findViewById(note.reminder.notepad.notebook.R.id.type_icon);
        typeName = layout.findViewById(note.reminder.notepad.notebook.R.id.type_name);
        fileTitle = layout.findViewById(note.reminder.notepad.notebook.R.id.file_title);
        fileSize = layout.findViewById(note.reminder.notepad.notebook.R.id.file_size);
        layout.findViewById(note.reminder.notepad.notebook.R.id.more).setOnClickListener(this);
        layout.setOnClickListener(this);
        // The light grey fill gets a faint dark outline, and the corner radius is converted from
        // 8dp to pixels for the device density.
        Drawable bg = DrawableFactory.createRoundedBackground(0xFFF5F5F5, 0x1A000000, DensityUtils.dp2px(activity, 8.0F));
        layout.setBackground(bg);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // The extension comes from the stored media path, and the type manager maps it to an icon
        // resource.
        String ext = FileUtils.getFileExtension(entity.getMediaPath(), false);
        FileType fileType = FileTypeManager.getInstance().getType(ext);
        typeIcon.setImageResource(fileType.getIconRes());
        // For an unrecognised type, only the generic icon is shown and the extension label is left
        // blank.
        typeName.setText(fileType == FileType.UNKNOWN ? "" : ext);
        fileTitle.setText(entity.getMediaTitle());
        fileSize.setText(FileSizeFormatter.formatBytes(entity.getMediaSize()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == note.reminder.notepad.notebook.R.id.more) {
            new AttachmentMenuPopup(activity, listener, entity).show(v);
        } else if (v.getId() == R.id.layout) {
            openFile(activity, entity.getMediaPath());
        } else {
            super.onClick(v);
        }
    }


    /**
     * Builds an ACTION_VIEW intent whose MIME type is derived from the path and whose URI is
     * produced by ShareUtils. The read-permission flag lets the chosen app open that URI, and the
     * chooser title comes from a string resource.
     */
    public static void openFile(Activity activity, String filePath) {
        try {
            String type = ShareUtils.getMimeType(filePath);
            Uri uri = ShareUtils.getFileUri(activity, new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent,
                    activity.getString(note.reminder.notepad.notebook.R.string.open_file_title)));
        } catch (Exception e) {
            ToastUtils.show(activity, note.reminder.notepad.notebook.R.string.open_file_failed_tips);
            e.printStackTrace();
        }
    }
}
