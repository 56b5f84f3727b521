package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

/**
 * Notes as plain text, for text exports: one line per text block (title, paragraph, checklist
 * line with a box), then the names of attached files. Pictures, videos and recordings have no
 * text and are left out.
 */
public class RichTextUtils {

    public static String toPlainText(String data) {
        StringBuilder builder = new StringBuilder();
        for (DataEntity entity : NoteRawJsonUtil.fromJson(data)) {
            String line;
            if (entity.isCheckList()) {
                line = (entity.isChecked() ? "☑ " : "□ ") + (entity.getText() == null ? "" : entity.getText());
            } else if (entity.isText()) {
                line = entity.getText();
            } else if (entity.isFile()) {
                line = entity.getMediaTitle();
            } else {
                continue;
            }
            if (line == null || (TextUtils.isEmpty(line) && !entity.isCheckList())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        return builder.toString();
    }
}
