package app.backup.upgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.backup.NoteMediaCollector;
import app.backup.legacy.LegacyBackupReader.LegacyConfig;
import app.notes.db.NoteConverter;
import app.util.CollectionUtils;

import com.prisario.oldnotes.entity.NoteFolder;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * Turns an old backup's folders and notes into today's payload, as the database upgrade turns the
 * old tables: folders become labels in sorting-time order, a note's folder becomes its one label.
 */
public class LegacyConfigConverter {

    public static LocalConfig convert(LegacyConfig config) {
        List<NoteFolder> folders = NoteConverter.sortFolders(config.folders);
        List<Label> labels = new ArrayList<>();
        Map<Long, String> folderTitles = new HashMap<>();
        for (int i = 0; i < folders.size(); i++) {
            labels.add(NoteConverter.toLabel(folders.get(i), i));
            folderTitles.put(folders.get(i).getId(), folders.get(i).getTitle());
        }
        List<NoteBak> notes = new ArrayList<>();
        for (com.prisario.oldnotes.entity.Note old : CollectionUtils.nonNullList(config.notes)) {
            NoteBak note = new NoteBak();
            // The old format kept no favourite date, so the note's last change stands for it.
            note.copy(NoteConverter.toRawNote(old, old.getModifiedDate()));
            List<BindLabel> bound = new ArrayList<>();
            String title = folderTitles.get(old.getFolderId());
            if (title != null) {
                bound.add(new BindLabel(title, old.getCustomSort()));
            }
            note.setLabels(bound);
            notes.add(note);
        }
        NoteMediaCollector.rebaseMediaPaths(notes);
        return new LocalConfig(notes, labels, new ArrayList<Cover>());
    }
}
