package app.backup.legacy;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.backup.BackupListener;
import app.backup.BackupStreams;
import app.backup.data.BackupCancelledException;
import app.common.FileUtils;
import app.util.JsonUtils;

import com.prisario.oldnotes.entity.Note;
import com.prisario.oldnotes.entity.NoteFolder;

/**
 * Reads a backup written before 2200001, in the old note format: after the version the same
 * entries as today, a JSON entry of the old folders and notes and then the media files.
 */
public class LegacyBackupReader implements BackupStreams.CancelChecker {
    private final BackupListener listener;

    public LegacyBackupReader(BackupListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isCancelled() {
        return listener.isCancelled();
    }

    public LegacyConfig readData(InputStream is, int version) throws IOException {
        String json = BackupStreams.readEntryName(is);
        LegacyConfig config = json == null ? null : JsonUtils.getGson().fromJson(json, LegacyConfig.class);
        if (config == null) {
            throw new IOException("No notes in backup version " + version);
        }
        reportProgress(15);
        BackupStreams.unpackFiles(is, FileUtils.getRootDir(), this);
        reportProgress(90);
        return config;
    }

    private void reportProgress(int progress) {
        if (listener.isCancelled()) {
            throw new BackupCancelledException();
        }
        listener.onProgress(progress);
    }

    public static class LegacyConfig {
        public List<NoteFolder> folders;
        public List<Note> notes;
    }
}
