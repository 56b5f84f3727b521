/*
 * Collects the non-group entities of one kind that have a media path, flattening groups into a
 * single list in reading order. Each filterX method passes its own Kind predicate to filter().
 * getPaths() then turns such a result into the matching list of paths.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the attachments of one kind out of a note's entities, looking inside picture and video
 * groups. Entries without a file path are left out.
 */
public class EntityFilter {

    private interface Kind {
        boolean matches(DataEntity entity);
    }

    /**
     * Always returns a new list; a null input gives an empty list rather than null.
     */
    private static List<DataEntity> filter(List<DataEntity> entities, Kind kind) {
        List<DataEntity> result = new ArrayList<>();
        if (entities == null) {
            return result;
        }
        // An entity is kept only when it matches the kind and its media path is non-empty.
        for (DataEntity entity : entities) {
            if (entity.isGroup()) {
                // The group itself is never added; its matching children are, in order, and nested
                // groups are handled by the recursion.
                result.addAll(filter(entity.getChildList(), kind));
            } else if (kind.matches(entity) && !TextUtils.isEmpty(entity.getMediaPath())) {
                result.add(entity);
            }
        }
        return result;
    }

    public static List<DataEntity> filterAudio(List<DataEntity> entities) {
        return filter(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isAudio();
            }
        });
    }

    public static List<DataEntity> filterFiles(List<DataEntity> entities) {
        return filter(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isFile();
            }
        });
    }

    public static List<DataEntity> filterVideos(List<DataEntity> entities) {
        return filter(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isVideo();
            }
        });
    }

    public static List<DataEntity> filterImages(List<DataEntity> entities) {
        return filter(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isImage();
            }
        });
    }

    /**
     * One path per entity, in the same order; entities must not be null because its size is read
     * first.
     */
    public static List<String> getPaths(List<DataEntity> entities) {
        List<String> paths = new ArrayList<>(entities.size());
        for (DataEntity entity : entities) {
            paths.add(entity.getMediaPath());
        }
        return paths;
    }
}
