/*
 * Builds lookup maps from lists of labels, notes and covers, each method handing
 * CollectionUtils.toMap a filler that puts one item under its match key. The three methods share
 * this shape, so adding a new key only needs a new filler.
 */
package app.backup.data;

import java.util.List;
import java.util.Map;

import app.util.CollectionUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

/**
 * Keys by which a restore matches backed-up records with local ones: labels by title, notes by
 * sync id, covers by type and path.
 */
public class BackupIndexMapper {

    public static Map<String, Label> mapLabelsByTitle(List<Label> labels) {
        return CollectionUtils.toMap(labels, new CollectionUtils.MapFiller<Label, String, Label>() {
            @Override
            public void fill(Map<String, Label> map, Label label) {
                // Map.put replaces an earlier entry, so of two labels with one title only the last
                // one put is kept.
                map.put(label.getTitle(), label);
            }
        });
    }

    public static Map<String, Note> mapNotesBySyncId(List<Note> notes) {
        return CollectionUtils.toMap(notes, new CollectionUtils.MapFiller<Note, String, Note>() {
            @Override
            public void fill(Map<String, Note> map, Note note) {
                map.put(note.getSyncId(), note);
            }
        });
    }

    public static Map<String, Cover> mapCoversByKey(List<Cover> covers) {
        return CollectionUtils.toMap(covers, new CollectionUtils.MapFiller<Cover, String, Cover>() {
            @Override
            public void fill(Map<String, Cover> map, Cover cover) {
                // Type and path are joined with no separator to form one string key.
                map.put(cover.getType() + cover.getPath(), cover);
            }
        });
    }
}
