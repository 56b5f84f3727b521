/*
 * Finds one-directional differences between a remote and a local list of labels, matched by title,
 * or of notes, matched by sync id. Each diff fills two caller-supplied lists: local items that
 * have no remote match or differ from it, and remote items with no local match. isLabelChanged and
 * isNoteChanged decide a difference field by field and return at the first field that differs.
 */
package app.cloudsync;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;

import java.util.List;
import java.util.Map;

import app.util.CollectionUtils;

import app.common.ListUtils;
import app.common.StringUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.NoteBak;

public class SyncDiffUtils {

    /**
     * 判断远程标签与本地标签是否有更新
     *
     * @param drive 远程标签
     * @param local 本地标签
     * @return 是否更新
     */
    public static boolean isLabelChanged(Label drive, Label local) {
        // Title is not compared because it is the key the two labels were matched on.
        if (drive.getModifiedDate() != local.getModifiedDate()) return true;
        if (drive.getLockDate() != local.getLockDate()) return true;
        if (drive.getTrashDate() != local.getTrashDate()) return true;
        if (drive.getCoverId() != local.getCoverId()) return true;
        if (!StringUtils.isEqual(drive.getCoverPath(), local.getCoverPath())) return true;
        return drive.getSort() != local.getSort();
    }

    /**
     * 判断远程笔记与本地笔记是否有更新
     *
     * @param drive 远程笔记
     * @param local 本地笔记
     * @return 是否有更新
     */
    public static boolean isNoteChanged(NoteBak drive, NoteBak local) {
        if (!StringUtils.isEqual(drive.getTitle(), local.getTitle())) return true;
        // Note data is compared on the content NoteRawJsonUtil extracts from it rather than on the
        // raw data string.
        String driveNoteContent = NoteRawJsonUtil.getContent(drive.getData());
        String localNoteContent = NoteRawJsonUtil.getContent(local.getData());
        if (!StringUtils.isEqual(driveNoteContent, localNoteContent)) return true;
        if (drive.getDataVersion() != local.getDataVersion()) return true;
        if (drive.getModifiedDate() != local.getModifiedDate()) return true;
        if (drive.getShowDate() != local.getShowDate()) return true;
        if (drive.getLockDate() != local.getLockDate()) return true;
        if (drive.getTrashDate() != local.getTrashDate()) return true;
        if (drive.getArchiveDate() != local.getArchiveDate()) return true;
        if (drive.getPinDate() != local.getPinDate()) return true;
        if (drive.getFavoriteDate() != local.getFavoriteDate()) return true;
        if (drive.getAlertDate() != local.getAlertDate()) return true;
        if (drive.getRepeatType() != local.getRepeatType()) return true;
        if (!StringUtils.isEqual(drive.getFontName(), local.getFontName())) return true;
        if (drive.getCoverId() != local.getCoverId()) return true;
        if (!StringUtils.isEqual(drive.getCoverPath(), local.getCoverPath())) return true;
        if (drive.getSort() != local.getSort()) return true;
        // Labels are compared with ListUtils.isSameContent after every scalar field matched.
        return !ListUtils.isSameContent(drive.getLabels(), local.getLabels());
    }


    /**
     * 比较远程标签和本地标签，找出差异
     *
     * @param remoteLabels  远程标签列表
     * @param localLabels   本地标签列表
     * @param changedLabels 有变化的标签列表（有更新或新增）
     * @param removedLabels 已移除的标签列表（远程有但本地没有）
     */
    public static void diffLabels(List<Label> remoteLabels, List<Label> localLabels,
                                  List<Label> changedLabels, List<Label> removedLabels) {
        // Labels that share a title collapse to a single map entry.
        Map<String, Label> driveLabelMap = CollectionUtils.toMap(remoteLabels,
                new CollectionUtils.MapFiller<Label, String, Label>() {
                    @Override
                    public void fill(Map<String, Label> target, Label item) {
                        target.put(item.getTitle(), item);
                    }
                });

        for (Label localLabel : localLabels) {
            // Removing each match leaves only remote labels that no local label claimed.
            Label remoteLabel = driveLabelMap.remove(localLabel.getTitle());
            // Example: remote a, b and local a', c, with a' differing from a, gives changed a', c
            // and removed b.
            if (remoteLabel == null || isLabelChanged(remoteLabel, localLabel)) {
                changedLabels.add(localLabel);
            }
        }

        // 剩余的标签是在远程有但本地没有的，标记为已移除的
        if (!driveLabelMap.isEmpty()) {
            removedLabels.addAll(driveLabelMap.values());
        }
    }

    /**
     * 比较远程笔记和本地笔记，找出差异
     *
     * @param remoteNotes  远程笔记列表
     * @param localNotes   本地笔记列表
     * @param changedNotes 有变化的笔记列表（有更新或新增）
     * @param removedNotes 已移除的笔记列表（远程有但本地没有）
     */
    public static void diffNotes(List<NoteBak> remoteNotes, List<NoteBak> localNotes,
                                 List<NoteBak> changedNotes, List<NoteBak> removedNotes) {
        Map<String, NoteBak> driveNoteMap = CollectionUtils.toMap(remoteNotes,
                new CollectionUtils.MapFiller<NoteBak, String, NoteBak>() {
                    @Override
                    public void fill(Map<String, NoteBak> target, NoteBak item) {
                        // Notes sharing a sync id collapse to one entry.
                        target.put(item.getSyncId(), item);
                    }
                });

        for (NoteBak localNote : localNotes) {
            // Same scheme as labels, keyed by sync id; a remote note whose sync id no local note
            // has ends up in removedNotes.
            NoteBak remoteNote = driveNoteMap.remove(localNote.getSyncId());
            // A new local note and an edited one both land in changedNotes; callers cannot tell
            // them apart from this list.
            if (remoteNote == null || isNoteChanged(remoteNote, localNote)) {
                changedNotes.add(localNote);
            }
        }

        // 剩余的笔记是在远程有但本地没有的，标记为已移除的
        if (!driveNoteMap.isEmpty()) {
            removedNotes.addAll(driveNoteMap.values());
        }
    }
}
