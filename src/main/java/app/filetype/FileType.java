/*
 * Kinds of attached file, each tied to the drawable its row shows. FileTypeManager maps extensions
 * onto these constants, and UNKNOWN is what it returns for null or unmapped extensions.
 */
package app.filetype;

import note.reminder.notepad.notebook.R;

/**
 * Kinds of attached files, each with the icon its row shows.
 */
public enum FileType {
    PDF(R.drawable.file_type_pdf),
    DOC(R.drawable.file_type_doc),
    SHEET(R.drawable.file_type_sheet),
    SLIDES(R.drawable.file_type_slides),
    TEXT(R.drawable.file_type_text),
    ARCHIVE(R.drawable.file_type_archive),
    AUDIO(R.drawable.file_type_audio),
    VIDEO(R.drawable.file_type_video),
    IMAGE(R.drawable.file_type_image),
    APK(R.drawable.file_type_apk),
    UNKNOWN(R.drawable.file_type_unknown);

    private final int iconRes;

    FileType(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
