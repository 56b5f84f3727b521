package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a note's data string: a JSON list of flat DataEntity objects in display order.
 * The editor works on the grouped form (parse), where each run of consecutive pictures, and each
 * run of consecutive videos, is one group row; writing flattens the groups again.
 */
public class NoteRawJsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Flattens any group rows and writes the list.
     */
    public static String toJson(List<DataEntity> entities) {
        return GSON.toJson(encodeForSave(entities));
    }

    /**
     * The flat list; empty for empty or unreadable data.
     */
    public static List<DataEntity> fromJson(String data) {
        List<DataEntity> entities = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                entities = GSON.fromJson(data, new TypeToken<List<DataEntity>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        List<DataEntity> result = new ArrayList<>();
        if (entities != null) {
            for (DataEntity entity : entities) {
                if (entity != null) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * The editor's form: consecutive pictures are gathered into one IMAGE group row, and
     * consecutive videos into one VIDEO group row.
     */
    public static List<DataEntity> parse(String data) {
        List<DataEntity> result = new ArrayList<>();
        DataEntity group = null;
        for (DataEntity entity : fromJson(data)) {
            if (entity.isImage() || entity.isVideo()) {
                if (group == null || group.getType() != entity.getType()) {
                    group = new DataEntity(entity.getType());
                    group.addChildAll(new ArrayList<DataEntity>());
                    result.add(group);
                }
                group.getChildList().add(entity);
            } else {
                group = null;
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * The flat list to store: each group row is replaced by its children, and empty groups go.
     */
    public static List<DataEntity> encodeForSave(List<DataEntity> entities) {
        List<DataEntity> result = new ArrayList<>();
        if (entities == null) {
            return result;
        }
        for (DataEntity entity : entities) {
            if (entity.isGroup()) {
                result.addAll(entity.getChildList());
            } else {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * What the note holds, for telling whether two copies differ: the caret and focus are left
     * out, and media count by file name, since each device keeps them in its own folders.
     */
    public static String getContent(String data) {
        List<DataEntity> entities = fromJson(data);
        for (DataEntity entity : entities) {
            entity.setCursor(0);
            entity.setHasFocus(false);
            entity.setMediaPath(fileName(entity.getMediaPath()));
            entity.setDoodlePath(fileName(entity.getDoodlePath()));
            entity.setDoodleSticker(fileName(entity.getDoodleSticker()));
        }
        return GSON.toJson(entities);
    }

    private static String fileName(String path) {
        return path == null ? null : new File(path).getName();
    }
}
