/*
 * Builds the starting list of editor blocks for a new note. Every list comes from createTitleList,
 * so an empty TEXT_TITLE block is always at index 0. Media or check blocks follow in input order.
 * All builders except createCheckList end with a focused TEXT block from addTextEntity, so the
 * user can type straight after the content. The single file and image builders fall back to a
 * title plus empty text when the item is null or its path does not exist on disk.
 */
package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import app.common.FileUtils;
import app.common.ListUtils;
import app.common.StringUtils;

public class DataEntityFactory {

    /**
     * Appends a focused TEXT block and puts its cursor at the end of the text, as reported by
     * StringUtils.length; for "abc" the cursor is 3.
     */
    public static void addTextEntity(List<DataEntity> dataEntityList, String text) {
        DataEntity dataEntity = new DataEntity(DataType.TEXT);
        dataEntity.setText(text);
        dataEntity.setHasFocus(true);
        dataEntity.setCursor(StringUtils.length(text));
        dataEntityList.add(dataEntity);
    }

    /**
     * Returns a new mutable ArrayList holding only an empty title block, so each builder can
     * append to it and hand ownership to the caller.
     */
    private static List<DataEntity> createTitleList() {
        List<DataEntity> dataEntityList = new ArrayList<>();
        dataEntityList.add(new DataEntity(DataType.TEXT_TITLE));
        return dataEntityList;
    }

    public static List<DataEntity> createEmptyList() {
        // Passes null text, whereas the fallbacks in createFileList and createImageList pass an
        // empty string.
        return createTextList(null);
    }

    /**
     * Unlike the other builders, this one ends with a focused TEXT_CHECK block instead of a
     * trailing TEXT block, and sets no cursor.
     */
    public static List<DataEntity> createCheckList() {
        List<DataEntity> dataEntityList = createTitleList();
        DataEntity dataEntity = new DataEntity(DataType.TEXT_CHECK);
        dataEntity.setHasFocus(true);
        dataEntityList.add(dataEntity);
        return dataEntityList;
    }

    public static List<DataEntity> createFileList(FileEntity fileEntity) {
        // A null entity or a path that FileUtils.exists rejects gives a title plus an empty text
        // block instead of a FILE block.
        return fileEntity == null || !FileUtils.exists(fileEntity.path) ? createTextList("") : createFileEntityList(ListUtils.asList(fileEntity));
    }

    public static List<DataEntity> createFileEntityList(List<FileEntity> fileEntityList) {
        List<DataEntity> dataEntityList = createTitleList();
        // Each FileEntity makes its own block through build(); an empty list yields just the title
        // and the trailing text block.
        for (FileEntity fileEntity : fileEntityList) {
            dataEntityList.add(fileEntity.build());
        }
        // The trailing text block has null text, so the list ends with an editable line after the
        // media.
        addTextEntity(dataEntityList, null);
        return dataEntityList;
    }

    public static List<DataEntity> createImageList(ImageEntity imageEntity) {
        // Same fallback as createFileList: a null image or a missing path gives a plain text list.
        return imageEntity == null || !FileUtils.exists(imageEntity.path) ? createTextList("") : createImageEntityList(ListUtils.asList(imageEntity));
    }

    public static List<DataEntity> createImageEntityList(List<ImageEntity> imageEntityList) {
        List<DataEntity> dataEntityList = createTitleList();
        for (ImageEntity imageEntity : imageEntityList) {
            dataEntityList.add(imageEntity.build());
        }
        addTextEntity(dataEntityList, null);
        return dataEntityList;
    }

    public static List<DataEntity> createImagePathList(List<String> imagePathList) {
        List<DataEntity> dataEntityList = createTitleList();
        // Each path becomes an IMAGE block with only its media path set; unlike createImageList,
        // paths are not checked for existence.
        for (String path : imagePathList) {
            DataEntity dataEntity = new DataEntity(DataType.IMAGE);
            dataEntity.setMediaPath(path);
            dataEntityList.add(dataEntity);
        }
        addTextEntity(dataEntityList, null);
        return dataEntityList;
    }

    public static List<DataEntity> createTextList(String text) {
        List<DataEntity> dataEntityList = createTitleList();
        addTextEntity(dataEntityList, text);
        return dataEntityList;
    }

    /**
     * Same shape as the file and image builders: title, one built block per video in order, then a
     * focused empty text block.
     */
    public static List<DataEntity> createVideoEntityList(List<VideoEntity> videoEntityList) {
        List<DataEntity> dataEntityList = createTitleList();
        for (VideoEntity videoEntity : videoEntityList) {
            dataEntityList.add(videoEntity.build());
        }
        addTextEntity(dataEntityList, null);
        return dataEntityList;
    }


}
