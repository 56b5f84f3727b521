package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

/**
 * Finds the picture that stands for a note in lists: the path of its first picture, and whether
 * it has more than one. With includeVideo a video counts as a picture too (its first frame is
 * shown). Null when the note has none.
 */
public class TitleParser {

    public static Pair<String, Boolean> parseTitle(List<DataEntity> entities, boolean includeVideo) {
        String first = null;
        int count = 0;
        for (DataEntity entity : NoteRawJsonUtil.encodeForSave(entities)) {
            if ((entity.isImage() || (includeVideo && entity.isVideo())) && !TextUtils.isEmpty(entity.getMediaPath())) {
                if (first == null) {
                    first = entity.getMediaPath();
                }
                count++;
            }
        }
        return first == null ? null : new Pair<>(first, count > 1);
    }
}
