/*
 * Converts notes and folders from the oldnotes schema into the Label, Note and NoteMap entities of
 * the new schema. Folders become labels, each note's old JSON content is re-encoded as a list of
 * typed DataEntity blocks, and folder membership is split out into NoteMap rows keyed by label id
 * and note id. sortFolders orders old folders by their sorting time.
 */
package app.notes.db;

import com.prisario.oldnotes.editor.entity.BaseEntity;
import com.prisario.oldnotes.entity.NoteFolder;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.json.EntityJson;
import app.common.ListUtils;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

/**
 * Converts entities from the oldnotes schema into net.calrorex.notes entities.
 */
public class NoteConverter {

    /**
     * Copies id, title, dates, lock date and widget ids; the trash date and cover are reset to 0
     * and null, and the position comes from the caller's sort argument.
     */
    public static Label toLabel(NoteFolder noteFolder, int sort) {
        Label label = new Label();
        label.setId(noteFolder.getId());
        label.setTitle(noteFolder.getTitle());
        label.setCreatedDate(noteFolder.getCreatedDate());
        label.setModifiedDate(noteFolder.getModifiedDate());
        label.setLockDate(noteFolder.getLockDate());
        label.setTrashDate(0L);
        label.setWidgetIds(noteFolder.getWidgetId());
        label.setCoverId(0);
        label.setCoverPath(null);
        label.setSort(sort);
        return label;
    }

    /**
     * Builds a block list whose first entry is always a TEXT_TITLE block holding the title,
     * followed by one or more blocks per old entity, then serialises it with NoteRawJsonUtil and
     * stamps data version 1.
     */
    public static Note toRawNote(com.prisario.oldnotes.entity.Note note, long favoriteDate) {
        Note rawNote = new Note();
        rawNote.setId(note.getId());
        rawNote.setTitle(note.getTitle());
        ArrayList<DataEntity> dataEntities = new ArrayList<>();
        DataEntity titleDataEntity = new DataEntity(DataType.TEXT_TITLE);
        titleDataEntity.setText(note.getTitle());
        dataEntities.add(titleDataEntity);
        List<BaseEntity> list = EntityJson.fromJson2(note.getContent());

        // When ListUtils.isEmpty reports the parsed content empty, the data holds only the title
        // block.
        if (!ListUtils.isEmpty(list)) {
            for (BaseEntity baseEntity : list) {
                if (baseEntity.isAudio()) {
                    BaseEntity.AudioEntity audioEntity = baseEntity.audioEntity;
                    DataEntity dataEntity = new DataEntity(DataType.AUDIO);
                    dataEntity.setMediaPath(baseEntity.getContent());
                    // An audio entity without audio details gets duration 0.
                    dataEntity.setMediaDuration(audioEntity != null ? audioEntity.duration : 0L);
                    dataEntities.add(dataEntity);
                } else if (baseEntity.isImage()) {
                    // One old image entity can hold several images; each becomes its own IMAGE
                    // block with its path, doodle layers and timestamp, and an empty list adds
                    // nothing.
                    List<BaseEntity.ImageEntity> imageEntityList = baseEntity.imageEntityList;
                    if (!ListUtils.isEmpty(imageEntityList)) {
                        for (BaseEntity.ImageEntity imageEntity : imageEntityList) {
                            DataEntity imageDataEntity = new DataEntity(DataType.IMAGE);
                            imageDataEntity.setMediaPath(imageEntity.path);
                            imageDataEntity.setDoodlePath(imageEntity.penPath);
                            imageDataEntity.setDoodleBackground(imageEntity.doodleBg);
                            imageDataEntity.setDoodleSticker(imageEntity.doodleImage);
                            imageDataEntity.setMediaTimestamp(imageEntity.timestamp);
                            dataEntities.add(imageDataEntity);
                        }
                    }
                } else if (baseEntity.isVideo()) {
                    // Likewise, each video in the list becomes its own VIDEO block.
                    List<BaseEntity.VideoEntity> videoEntityList = baseEntity.videoEntityList;
                    if (!ListUtils.isEmpty(videoEntityList)) {
                        for (BaseEntity.VideoEntity videoEntity : videoEntityList) {
                            DataEntity videoDataEntity = new DataEntity(DataType.VIDEO);
                            videoDataEntity.setMediaPath(videoEntity.path);
                            videoDataEntity.setMediaTitle(videoEntity.title);
                            videoDataEntity.setMediaSize(videoEntity.size);
                            dataEntities.add(videoDataEntity);
                        }
                    }
                } else if (baseEntity.isDivider()) {
                    DataEntity dividerDataEntity = new DataEntity(DataType.DIVIDER);
                    dataEntities.add(dividerDataEntity);
                } else {
                    // Every remaining entity is text: check, numbered and bullet items keep their
                    // subtype, anything else becomes plain TEXT, and all of them carry content,
                    // spans, cursor, focus, alignment and indent.
                    DataEntity dataEntity;
                    if (baseEntity.isCheckList()) {
                        dataEntity = new DataEntity(DataType.TEXT_CHECK);
                        dataEntity.setChecked(baseEntity.isChecked());
                    } else if (baseEntity.isNumberList()) {
                        dataEntity = new DataEntity(DataType.TEXT_NUM);
                        dataEntity.number = baseEntity.getSerialNumber();
                    } else if (baseEntity.isPointList()) {
                        dataEntity = new DataEntity(DataType.TEXT_POINT);
                    } else {
                        dataEntity = new DataEntity(DataType.TEXT);
                    }
                    dataEntity.setText(baseEntity.getContent());
                    dataEntity.setSpan(baseEntity.getSpanInfo());
                    dataEntity.setCursor(baseEntity.getSelectIndex());
                    dataEntity.setHasFocus(baseEntity.isShouldFocus());
                    dataEntity.textAlign = baseEntity.textAlign;
                    dataEntity.indentCount = baseEntity.indentCount;
                    dataEntities.add(dataEntity);
                }
            }
        }
        rawNote.setData(NoteRawJsonUtil.toJson(dataEntities));
        rawNote.setDataVersion(1);
        rawNote.setCreatedDate(note.getCreatedDate());
        rawNote.setModifiedDate(note.getModifiedDate());
        rawNote.setLockDate(note.getLockDate());
        rawNote.setTrashDate(note.getTrashDate());
        rawNote.setArchiveDate(note.getArchiveDate());
        rawNote.setPinDate(note.getPinDate());
        // favoriteDate is stored only when the old note is a favourite; otherwise the date is 0.
        rawNote.setFavoriteDate(note.isFavorite() ? favoriteDate : 0L);
        rawNote.setAlertDate(note.getAlertDate());
        rawNote.setRepeatType(note.getRepeatType());
        rawNote.setFontName(note.getFontName());
        // The background colour id and custom path become the cover id and cover path, and the
        // custom sort becomes the sort position.
        rawNote.setCoverId(note.getBgColorId());
        rawNote.setCoverPath(note.getCustomPath());
        rawNote.setSort(note.getCustomSort());
        rawNote.setSyncId(note.getSyncId());
        return rawNote;
    }

    public static List<NoteMap> toNoteMaps(List<com.prisario.oldnotes.entity.Note> noteList) {
        List<NoteMap> noteMaps = new ArrayList<>();
        for (com.prisario.oldnotes.entity.Note note : noteList) {
            // Notes with folder id 0 or less, such as the seeded default note, belong to no folder
            // and get no map entry.
            if (note.getFolderId() <= 0) continue;
            NoteMap noteMap = new NoteMap();
            noteMap.setLabelId(note.getFolderId());
            noteMap.setNoteId(note.getId());
            noteMaps.add(noteMap);
        }
        return noteMaps;
    }

    private static int compareBySortingTime(NoteFolder o1, NoteFolder o2) {
        // Only the sign of the difference is used: sorting times 1000 and 2500 give -1500, so the
        // result is -1.
        long result = o1.getSortingTime() - o2.getSortingTime();
        if (result < 0) {
            return -1;
        } else if (result > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 笔记文件夹排序
     */
    public static List<NoteFolder> sortFolders(List<NoteFolder> list) {
        // A null list is replaced by a new empty list, so callers always get a non-null result.
        list = null == list ? new ArrayList<>() : list;
        if (list.isEmpty()) {
            return list;
        }
        // Sorts the given list in place, ascending by sorting time, and returns that same list;
        // Collections.sort is stable, so folders with equal times keep their order.
        Collections.sort(list, (o1, o2) -> compareBySortingTime(o1, o2));
        return list;
    }

}
