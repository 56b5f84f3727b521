package app.backup.upgrade;

import app.cloudsync.SyncIdGenerator;

import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * From 2200001 on every note of a payload has a sync id, title and data, as the notes2 columns
 * require; older notes get a new sync id and empty text.
 */
public class ConfigUpgrade2200001 {

    public void apply(LocalConfig config) {
        for (NoteBak note : config.getNotes()) {
            if (note.getSyncId() == null || note.getSyncId().isEmpty()) {
                note.setSyncId(SyncIdGenerator.generate());
            }
            if (note.getTitle() == null) {
                note.setTitle("");
            }
            if (note.getData() == null) {
                note.setData("");
            }
        }
    }
}
