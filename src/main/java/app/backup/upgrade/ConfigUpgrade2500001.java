package app.backup.upgrade;

import app.emoji.ThemeCatalog;
import app.util.BackgroundItem;

import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * The cover set was renumbered in 2500001: a note whose cover id is no longer known gets the
 * default cover. A custom image (-1) stays.
 */
public class ConfigUpgrade2500001 {

    public void apply(LocalConfig config) {
        for (NoteBak note : config.getNotes()) {
            if (note.getCoverId() != -1 && BackgroundItem.findById(note.getCoverId()) == null) {
                note.setCoverId(ThemeCatalog.defaultType.getId());
            }
        }
    }
}
