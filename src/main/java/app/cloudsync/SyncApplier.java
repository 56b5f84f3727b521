/*
 * Applies sync differences to the local SQLite database and decides which way a sync must go.
 * compareConfigs diffs configurations with SyncDiffUtils and, when the Drive copy differs from the
 * previous cloud config or no cloud config exists, calls applyChanges, which runs label changes
 * and then note changes inside one transaction. Labels are matched to local rows by title and
 * notes by sync id. Matched rows are updated in place, unmatched ones are inserted, and
 * note-to-label bindings in note_maps are rebuilt from each note's label titles. upgradeConfig
 * brings older cloud configs up to the current version through ordered steps.
 */
package app.cloudsync;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.notes.dao.BaseDao;
import app.notes.dao.NoteDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.CollectionUtils;

import app.database.upgrade.DatabaseManager;

import app.backup.data.LocalDataLoader;

import util.CursorUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.CloudSyncConfig;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

import y9.NoteValidator;
import app.backup.upgrade.ConfigUpgrade2200001;
import app.backup.upgrade.ConfigUpgrade2300001;
import app.backup.upgrade.ConfigUpgrade2300002;
import app.backup.upgrade.ConfigUpgrade2500001;

/**
 *
 *  备份同步使用，用于根据同步差异更新本地数据库。
 * <p>
 *  负责将标签和笔记的同步更改应用到本地SQLite数据库，
 *  处理新增、更新以及删除操作。
 */
@SuppressLint("Range")
public final class SyncApplier {
    private final LocalDataLoader localStore = new LocalDataLoader();

    /**
     * 应用同步变更到本地数据库
     *
     * @param labels         远程同步中的标签列表
     * @param deletedLabels  远程同步中的已删除标签列表
     * @param notes          远程同步中的笔记列表
     * @param deletedNotes   远程同步中的已删除笔记列表
     * @param localConfig    本地配置，用于查找本地记录
     */
    public void applyChanges(List<Label> labels, List<Label> deletedLabels,
                             List<NoteBak> notes, List<NoteBak> deletedNotes,
                             LocalConfig localConfig) {
        // 获取可写的数据库
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().openDatabase();
            // 启动事务，数据库CRUD，支持原子性
            db.beginTransaction();
            // Labels go first so that the label reload in applyNoteChanges already sees labels
            // inserted here.
            applyLabelChanges(db, labels, deletedLabels, localConfig.getLabels());
            applyNoteChanges(db, notes, deletedNotes, localConfig.getNotes());
            // 标记事务成功
            db.setTransactionSuccessful();
        } finally {
            // The success mark is set only after both steps finish, so an exception skips it and
            // the transaction ended here is not committed.
            CursorUtils.endTransaction(db);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * 应用标签变更
     *
     * @param db             SQLite数据库，用于操作标签表
     * @param labels         远程同步中的标签列表
     * @param deletedLabels  远程同步中的已删除标签列表
     * @param localLabels    本地标签列表，用于查找本地记录
     */
    public void applyLabelChanges(SQLiteDatabase db, List<Label> labels, List<Label> deletedLabels,
                                  List<Label> localLabels) {
        // Keyed by title; with duplicate titles only one local label per title stays in the map.
        Map<String, Label> noteMap = CollectionUtils.toMap(localLabels, new CollectionUtils.MapFiller<Label, String, Label>() {
            @Override
            public void fill(Map<String, Label> target, Label item) {
                target.put(item.getTitle(), item);
            }
        });

        // 处理已删除的标签
        if (!deletedLabels.isEmpty()) {
            for (Label deletedLabel : deletedLabels) {
                // Removed from the map so that a title both deleted and present in labels is
                // inserted as a new row instead of updating the deleted one.
                Label localLabel = noteMap.remove(deletedLabel.getTitle());
                // 删除标签
                db.delete("labels", "title = ?", new String[]{deletedLabel.getTitle()});
                // 删除标签映射关系
                if (localLabel != null) {
                    // Bindings are removed by the local row id; when no local label has that
                    // title, only the delete by title runs.
                    db.delete("note_maps", "label_id = " + localLabel.getId(), null);
                }
            }
        }

        // 处理标签的插入或更新
        if (!labels.isEmpty()) {
            for (Label label : labels) {
                Label localLabel = noteMap.get(label.getTitle());
                ContentValues values = BaseDao.toContentValues(label);
                // Updating by the local _id keeps the row id, so note_maps rows pointing at it
                // stay valid.
                if (localLabel != null) {
                    // 更新已有标签
                    db.update("labels", values, "_id = " + localLabel.getId(), null);
                } else {
                    // 插入新标签
                    db.insert("labels", null, values);
                }
            }
        }
    }

    /**
     * 应用笔记变更
     *
     * @param db             SQLite数据库，用于操作笔记表
     * @param notes          远程同步中的笔记列表
     * @param deletedNotes   远程同步中的已删除笔记列表
     * @param localNotes     本地笔记列表，用于查找本地记录
     */
    private void applyNoteChanges(SQLiteDatabase db, List<NoteBak> notes, List<NoteBak> deletedNotes, List<NoteBak> localNotes) {
        // 创建本地笔记的映射，使用 SyncId 作为键
        Map<String, NoteBak> noteMap = CollectionUtils.toMap(localNotes, new CollectionUtils.MapFiller<NoteBak, String, NoteBak>() {
            @Override
            public void fill(Map<String, NoteBak> target, NoteBak item) {
                target.put(item.getSyncId(), item);
            }
        });

        // 处理已删除的笔记
        if (!deletedNotes.isEmpty()) {
            for (NoteBak deletedNote : deletedNotes) {
                // As with labels, removal makes a note that is both deleted and present in notes
                // come back as an insert.
                NoteBak localNote = noteMap.remove(deletedNote.getSyncId());
                // 删除笔记
                db.delete("notes2", "sync_id = ?", new String[]{deletedNote.getSyncId()});
                // 删除笔记的标签映射关系
                if (localNote != null) {
                    // Bindings are removed by local row id; a sync id with no local note only
                    // triggers the delete on notes2.
                    db.delete("note_maps", "note_id = " + localNote.getId(), null);
                }
            }
        }

        // 创建标签标题到标签ID的映射
        Map<String, Long> labelMap = CollectionUtils.toMap(localStore.loadLabels(db), new CollectionUtils.MapFiller<Label, String, Long>() {
            // Labels are read back from db inside the same transaction, after applyLabelChanges,
            // so titles inserted there already map to their new row ids.
            @Override
            public void fill(Map<String, Long> target, Label item) {
                target.put(item.getTitle(), item.getId());
            }
        });

        // 处理笔记的插入或更新
        if (!notes.isEmpty()) {
            for (NoteBak note : notes) {
                NoteBak localNote = noteMap.get(note.getSyncId());
                long noteId;
                // On update the note keeps its local id, its old bindings are deleted, and
                // insertNoteLabels rebuilds them, so bindings end up matching the incoming note
                // exactly.
                if (localNote != null) {
                    // 更新已有笔记
                    ContentValues values = BaseDao.toContentValues(note);
                    db.update("notes2", values, "_id = " + localNote.getId(), null);
                    // 删除旧的标签映射关系
                    db.delete("note_maps", "note_id = " + localNote.getId(), null);
                    noteId = localNote.getId();
                } else {
                    // 插入新笔记
                    ContentValues values = BaseDao.toContentValues(note);
                    long id = db.insert("notes2", null, values);
                    // SQLiteDatabase.insert returns -1 on failure; that note is skipped with no
                    // bindings, and the rest of the batch continues in the same transaction.
                    if (id == -1) continue;
                    note.setId(NoteDao.getMaxNoteId(db, id));
                    noteId = note.getId();
                }
                insertNoteLabels(db, labelMap, note, noteId);
            }
        }
    }

    /**
     * 插入笔记的标签映射关系
     *
     * @param db              SQLite数据库
     * @param labelMap        标签映射，用于根据标签标题查找标签ID
     * @param note            笔记对象
     * @param noteId          笔记ID
     */
    private void insertNoteLabels(SQLiteDatabase db, Map<String, Long> labelMap, NoteBak note, long noteId) {
        // note.getLabels() is iterated directly and must not be null.
        for (BindLabel bindLabel : note.getLabels()) {
            Long labelId = labelMap.get(bindLabel.getTitle());
            // Titles with no local label are skipped, so such a binding is lost rather than
            // creating a label.
            if (labelId != null) {
                ContentValues values = new ContentValues();
                values.put("label_id", labelId);
                values.put("note_id", noteId);
                values.put("sort", bindLabel.getSort());
                db.insert("note_maps", null, values);
            }
        }
    }

    /**
     * 获取当前版本号
     *
     * @return 当前版本号
     */
    public int getCurrentVersion() {
        // Stamped into configs by buildCloudSyncConfig and used as the last threshold in
        // upgradeConfig.
        return 2600001;
    }

    /**
     * 升级云配置到最新版本
     *
     * @param cloudConfig 云配置对象
     */
    public void upgradeConfig(CloudSyncConfig cloudConfig) {
       // @formatter:off
        if (cloudConfig.getVersion() < 2200001) {
            // Each check reads the version again and the steps run in ascending order; for
            // example, a config at 2300001 skips the first two steps, and the later checks then
            // depend on what the earlier steps set the version to.
            new ConfigUpgrade2200001().apply(cloudConfig);
        }
        if (cloudConfig.getVersion() < 2300001) {
            new ConfigUpgrade2300001().apply(cloudConfig);
        }
        if (cloudConfig.getVersion() < 2300002) {
            new ConfigUpgrade2300002().apply(cloudConfig);
        }
        if (cloudConfig.getVersion() < 2500001) {
            new ConfigUpgrade2500001().apply(cloudConfig);
        }

        // 升级到当前版本
        if (cloudConfig.getVersion() < getCurrentVersion()) {
            // NoteValidator is the final step for any config still below the current version.
            new NoteValidator().apply(cloudConfig);
        }
        // @formatter:on
    }

    /**
     * 从云端与本地对比文件配置
     *
     * @param cloudConfig  云端文件
     * @param driveConfig  本地从云端下载下来的文件
     * @param localConfig 本地的配置
     * @return 同步状态
     */
    public int compareConfigs(CloudSyncConfig cloudConfig, CloudSyncConfig driveConfig, LocalConfig localConfig) {
        // 进行差异比较
        List<Label> insertLabels;
        List<Label> deleteLabels;
        List<NoteBak> insertNotes;
        List<NoteBak> deleteNotes;
        // With no previous cloud config, the whole Drive config is applied as inserts with nothing
        // deleted; driveConfig must be non-null in both branches.
        if (cloudConfig != null) {
            insertLabels = new ArrayList<>();
            deleteLabels = new ArrayList<>();
            insertNotes = new ArrayList<>();
            deleteNotes = new ArrayList<>();
            // Here cloudConfig plays the remote side and driveConfig the local side, so changed
            // items are those new or different in driveConfig, and removed ones exist only in
            // cloudConfig. Example: cloudConfig notes A and B with driveConfig A, B' and C gives
            // insertNotes B' and C and an empty deleteNotes, so the Drive data is applied and 2 is
            // returned.
            SyncDiffUtils.diffLabels(cloudConfig.getLabels(), driveConfig.getLabels(), insertLabels, deleteLabels);
            SyncDiffUtils.diffNotes(cloudConfig.getNotes(), driveConfig.getNotes(), insertNotes, deleteNotes);
            // With no Drive-side difference, the cloud config is compared with local data instead;
            // nothing is written to the database on this path.
            if (insertLabels.isEmpty() && deleteLabels.isEmpty() && insertNotes.isEmpty() && deleteNotes.isEmpty()) {
                // 无变化，则直接判断本地是否有变化
                insertLabels = new ArrayList<>();
                deleteLabels = new ArrayList<>();
                insertNotes = new ArrayList<>();
                deleteNotes = new ArrayList<>();
                SyncDiffUtils.diffLabels(cloudConfig.getLabels(), localConfig.getLabels(), insertLabels, deleteLabels);
                SyncDiffUtils.diffNotes(cloudConfig.getNotes(), localConfig.getNotes(), insertNotes, deleteNotes);
                // 本地无变化，不需要更新
                if (insertLabels.isEmpty() && deleteLabels.isEmpty() && insertNotes.isEmpty() && deleteNotes.isEmpty()) {
                    // 0 means nothing differs anywhere; the 1 below means only local data differs.
                    return 0;
                }
                //                本地有变化，即需从本地同步数据到云端
                return 1;
            }
        } else {
            // 初始化备份同步，直接下载文件数据到本地并同步到本地
            insertLabels = driveConfig.getLabels();
            deleteLabels = new ArrayList<>();
            insertNotes = driveConfig.getNotes();
            deleteNotes = new ArrayList<>();
        }
        //        云端有变化，即需从云端同步数据到本地
        applyChanges(insertLabels, deleteLabels, insertNotes, deleteNotes, localConfig);
        // 2 means the database was updated from the Drive config.
        return 2;
    }

    /**
     * 构建云同步配置
     *
     * @param localConfig 本地配置对象
     * @return 云同步配置对象
     */
    public CloudSyncConfig buildCloudSyncConfig(LocalConfig localConfig) {
        return new CloudSyncConfig(getCurrentVersion(), localConfig);
    }

    /**
     * 获取本地配置
     *
     * @return 本地配置对象
     */
    public LocalConfig getLocalConfig() {
        return localStore.load();
    }

}
