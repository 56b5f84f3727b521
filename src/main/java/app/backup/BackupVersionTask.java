/*
 * Serializes the local labels, notes and covers as one JSON string followed by their media and
 * cover files, and restores such a stream back into the database. writeData and readData use
 * BackupStreams for the stream format and report fixed progress steps: 10 and 20 around the JSON,
 * 20 to 90 across the files, and 95 when applyData finishes its single transaction. Streams below
 * version 2200001 are read by LegacyBackupReader and converted. Every restored config then passes
 * through applyUpgrades, keyed on the stream's version, and the task passes itself as the
 * CancelChecker for file copying.
 */
package app.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractCollection;
import java.util.List;
import java.util.Map;

import app.backup.data.BackupIndexMapper;
import app.backup.data.LocalDataLoader;
import app.backup.legacy.LegacyBackupReader;
import app.backup.legacy.LegacyBackupReader.LegacyConfig;
import app.backup.upgrade.ConfigUpgrade2300001;
import app.backup.upgrade.ConfigUpgrade2300002;
import app.backup.upgrade.ConfigUpgrade2500001;
import app.backup.upgrade.LegacyConfigConverter;
import y9.NoteValidator;
import util.CursorUtils;
import app.common.FileUtils;
import util.Logger2;
import app.database.upgrade.DatabaseManager;
import app.notes.dao.BaseDao;
import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.util.CollectionUtils;
import app.util.JsonUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

public class BackupVersionTask extends BackupTask<LocalConfig, LegacyConfig> {

    /**
     * Loads the full local config for writing and the current database rows used for
     * de-duplication on restore.
     */
    private LocalDataLoader loader = new LocalDataLoader();

    public BackupVersionTask(BackupListener l) {
        super(l);
    }

    @Override
    public int getVersion() {
        // Compared against the stream version in readData; applyUpgrades runs NoteValidator for
        // any stream below this value.
        return 2600001;
    }

    @Override
    public void writeData(OutputStream os) throws IOException {
        // 加载本地配置
        LocalConfig localConfig = loader.load();
        // The whole config goes out as the first length-prefixed entry, so readData gets it back
        // with readEntryName.
        String json = JsonUtils.getGson().toJson(localConfig);
        reportProgress(10);
        // 写入配置
        BackupStreams.writeEntryName(os, json);
        reportProgress(20);

        AbstractCollection<String> files = NoteMediaCollector.collectMediaPaths(localConfig.getNotes());
        // Cover paths are added into the media path collection, so one loop packs both and
        // files.size() counts both.
        files.addAll(NoteMediaCollector.collectCoverPaths(localConfig.getCovers()));
        int count = 0;
        for (String file : files) {
            count++;
            // Maps file progress onto 20 to 90; with 4 files the first reports 20 + 17 = 37 and
            // the last 90.
            reportProgress(20 + (int) (70f * count / files.size()));
            // packFile skips missing or empty files without writing, so the stream may hold fewer
            // file entries than files.size().
            BackupStreams.packFile(os, file, this);
        }
        reportProgress(90);
    }

    /**
     * 应用还原数据到数据库
     * 标签以标题去重，便签以 syncId 去重，封面以类型与路径去重
     * 封面可以不用绑定关系
     */
    @Override
    protected void applyData(LocalConfig localConfig) {
        // Null lists from the parsed JSON become empty lists, so the loops below need no null
        // checks.
        List<Label> labels = CollectionUtils.nonNullList(localConfig.getLabels());
        List<NoteBak> notes = CollectionUtils.nonNullList(localConfig.getNotes());
        List<Cover> covers = CollectionUtils.nonNullList(localConfig.getCovers());

        // With nothing to restore the database is never opened.
        if (labels.isEmpty() && notes.isEmpty() && covers.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // All inserts share one transaction; SQLite keeps them only if
            // setTransactionSuccessful is reached, so an exception before it discards every
            // insert.
            db.beginTransaction();
            List<Label> dbLabels = loader.loadLabels(db);
            List<Note> dbNotes = loader.loadNotes(db);
            List<Cover> dbCovers = loader.loadCovers(db);
            // New ids continue after the current maximum; with a max label id of 7 the first
            // restored label gets 8, and an empty table starts at 1.
            long labelId = LabelDao.getMaxLabelId(db, 0L);
            long noteId = NoteDao.getMaxNoteId(db, 0L);
            if (labelId > 0) labelId++;
            else labelId = 1;
            if (noteId > 0) noteId++;
            else noteId = 1;
            // Keyed by title: a restored label whose title already exists is not inserted, and
            // note bindings to that title resolve to the existing local label.
            Map<String, Label> labelMap = BackupIndexMapper.mapLabelsByTitle(dbLabels);
            for (Label label : labels) {
                if (!labelMap.containsKey(label.getTitle())) {// 标签与本地标签不重名，才加入本地配置
                    label.setId(labelId++);
                    ContentValues values = BaseDao.toContentValues(label);
                    // The id assigned above is written explicitly as _id, so the note_maps rows
                    // below can refer to the same value.
                    values.put("_id", label.getId());// 须主动传入ID
                    long resultId = db.insert("labels", null, values);
                    if (resultId != -1) {    // 插入成功
                        // Only labels that actually inserted join the map; bindings to a title
                        // whose insert failed are dropped.
                        labelMap.put(label.getTitle(), label);
                    } else {
                        Log.w("BackupVersionNew", "insert label error: title: " + label.getTitle());
                    }
                }
            }
            Map<String, Note> dbNoteMap = BackupIndexMapper.mapNotesBySyncId(dbNotes);
            for (NoteBak note : notes) {
                // Notes are de-duplicated by syncId; a match skips the note and all of its label
                // bindings.
                Note dupNote = dbNoteMap.get(note.getSyncId());
                if (dupNote == null) { // 便签不重复。才加入本地配置
                    // The counter advances even when the insert then fails, so ids may skip
                    // values.
                    note.setId(noteId++);
                    ContentValues values = BaseDao.toContentValues(note);
                    values.put("_id", note.getId());// 须主动传入ID
                    long resultId = db.insert("notes2", null, values);
                    if (resultId != -1) {
                        List<BindLabel> bindLabels = note.getLabels();
                        if (!bindLabels.isEmpty()) {
                            // Each binding is resolved by title, and the sort order is copied from
                            // the backup.
                            for (BindLabel bindLabel : bindLabels) {
                                Label dupLabel = labelMap.get(bindLabel.getTitle());
                                if (dupLabel != null) {//插入标签映射
                                    ContentValues values2 = new ContentValues();
                                    values2.put("label_id", dupLabel.getId());
                                    values2.put("note_id", note.getId());
                                    values2.put("sort", bindLabel.getSort());
                                    db.insert("note_maps", null, values2);
                                }
                            }
                        }
                    } else {
                        Log.w("BackupVersionNew", "insert note error: id: " + note.getId() + ", syncId: " + note.getSyncId());
                    }
                } else {
                    Logger2.d("BackupVersionNew", "note: " + note.getSyncId() + " 已存在，无需插入");
                }
            }
            Map<String, Cover> coverMap = BackupIndexMapper.mapCoversByKey(dbCovers);
            long createdTime = System.currentTimeMillis();
            for (Cover cover : covers) {
                // A cover counts as a duplicate when its type and path, concatenated, already
                // occur as a key in coverMap.
                String key = cover.getType() + cover.getPath();
                if (!coverMap.containsKey(key)) {
                    // Incrementing per cover gives each inserted cover a distinct creation time
                    // that follows list order.
                    cover.setCreatedDate(createdTime++);
                    ContentValues values = BaseDao.coverToValues(cover);
                    db.insert("covers", null, values);
                }
            }
            reportProgress(95);
            db.setTransactionSuccessful();
        } finally {
            CursorUtils.endTransaction(db);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 将旧配置版本转换成新版
     */
    @Deprecated
    protected LocalConfig parseLegacyConfig(LegacyConfig config) {
        // Only logs, then hands the legacy config to LegacyConfigConverter.
        Logger2.d("BackupVersionNew", "BackupVersionNew.onUpgrade");
        return LegacyConfigConverter.convert(config);
    }

    @Override
    public LocalConfig readData(InputStream is, int version) throws IOException {
        LocalConfig localConfig;
        // Older streams use the legacy layout, read by LegacyBackupReader with the same listener.
        if (version < 2200001) {// 将旧版本配置数据解析成新版
            LegacyBackupReader oldTask = new LegacyBackupReader(listener);
            LegacyConfig oldConfig = oldTask.readData(is, version);
            localConfig = parseLegacyConfig(oldConfig);
            // getVersion returns 2600001, so this comparison holds and converted configs are
            // upgraded too.
            if (2200001 < getVersion()) {// 应用升级
                applyUpgrades(localConfig, version);
            }
            return localConfig;
        }
        // 新配置直接读取
        String json = BackupStreams.readEntryName(is);
        reportProgress(10);
        localConfig = JsonUtils.getGson().fromJson(json, LocalConfig.class);
        reportProgress(15);
        // Paths are rebased before the file lists are collected, so total counts the same paths
        // the restored config holds.
        NoteMediaCollector.rebaseMediaPaths(localConfig.getNotes());
        NoteMediaCollector.rebaseCoverPaths(localConfig.getCovers());
        reportProgress(20);

        AbstractCollection<String> files = NoteMediaCollector.collectMediaPaths(localConfig.getNotes());
        AbstractCollection<String> coverFiles = NoteMediaCollector.collectCoverPaths(localConfig.getCovers());
        // Used only to scale progress; the actual number of entries comes from the stream.
        int total = files.size() + coverFiles.size();
        // Files are unpacked under the root directory plus each entry name; existing files are
        // left untouched.
        BackupStreams.unpackFilesWithProgress(is, FileUtils.getRootDir(), this, progress -> {
            updateProgress(total, progress);
        });
        // Upgrades run on the parsed config only after every file entry has been consumed.
        applyUpgrades(localConfig, version);
        reportProgress(90);
        return localConfig;
    }

    /**
     * 针对现有版本的配置进行全部升级
     */
    private void applyUpgrades(LocalConfig localConfig, int version) {
        // The steps are cumulative and ascending: a stream at version 2300001 skips the first step
        // and gets the next three, while one at 2600001 gets none.
        if (version < 2300001) {
            new ConfigUpgrade2300001().apply(localConfig);
        }
        if (version < 2300002) {
            new ConfigUpgrade2300002().apply(localConfig);
        }
        if (version < 2500001) {
            new ConfigUpgrade2500001().apply(localConfig);
        }

        if (version < 2600001) {
            new NoteValidator().apply(localConfig);
        }
    }

    /**
     * 按已处理的文件数更新进度（20%~90%）
     */
    private void updateProgress(int total, int progress) {
        // A zero total reports nothing. With total 7 and progress 3, 70 * 3 / 7 = 30, so 50 is
        // reported, and progress 7 reaches 90.
        if (total > 0) {
            int percentage = (int) (70f * progress / total);
            reportProgress(20 + percentage);
        }
    }
}
