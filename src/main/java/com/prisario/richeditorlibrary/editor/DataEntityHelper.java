/*
 * Answers whether a note's entity list holds a given kind of content. Each public method passes a
 * Kind predicate to contains(), which walks the list depth-first and stops at the first match.
 * Group entities are never tested themselves; their children are searched instead.
 */
package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.List;

/**
 * What kinds of content a note holds, looking inside picture and video groups.
 */
public class DataEntityHelper {

    /**
     * Test for one non-group entity; groups never reach it.
     */
    private interface Kind {
        boolean matches(DataEntity entity);
    }

    /**
     * A null list, whether the top-level list or a group's child list, counts as holding nothing.
     */
    private static boolean contains(List<DataEntity> entities, Kind kind) {
        if (entities == null) {
            return false;
        }
        for (DataEntity entity : entities) {
            // A group is only a container here: it counts when one of its children matches, at any
            // depth.
            if (entity.isGroup() ? contains(entity.getChildList(), kind) : kind.matches(entity)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasDoodle(List<DataEntity> entities) {
        return contains(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                // A doodle only counts when the entity is also an image.
                return entity.isImage() && entity.isDoodle();
            }
        });
    }

    public static boolean hasChecklist(List<DataEntity> entities) {
        return contains(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isCheckList();
            }
        });
    }

    public static boolean hasImage(List<DataEntity> entities) {
        return contains(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isImage();
            }
        });
    }

    public static boolean hasRecord(List<DataEntity> entities) {
        return contains(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isAudio();
            }
        });
    }

    public static boolean hasFile(List<DataEntity> entities) {
        return contains(entities, new Kind() {
            @Override
            public boolean matches(DataEntity entity) {
                return entity.isFile();
            }
        });
    }
}
