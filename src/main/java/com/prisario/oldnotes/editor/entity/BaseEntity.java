/*
 * A plain data holder that a JSON deserializer fills field by field. The boolean helpers turn the
 * private type code into row kinds. The getters read the nested checklist and numbered-list
 * entities, with fallbacks when they are absent.
 */
package com.prisario.oldnotes.editor.entity;

import java.util.List;

/**
 * One row of a note in the old content format (a Gson list in the old notes' content), kept for
 * reading old backups. type uses the same codes as the current DataType: 0 text, 1 checklist,
 * 2 bulleted, 3 numbered, 4 pictures, 5 audio, 7 divider, 8 videos.
 */
public class BaseEntity {
    /**
     * Rows with code 0, 6 or any other unlisted code answer false to every is* type check.
     */
    private int type;
    private String content;
    private String spanInfo;
    private int selectIndex;
    private boolean shouldFocus;
    public int textAlign;
    public int indentCount;
    public AudioEntity audioEntity;
    public ImageEntity imageEntity;
    /**
     * imageEntity holds a single picture and imageEntityList holds several. Nothing here ties
     * either field to the type code.
     */
    public List<ImageEntity> imageEntityList;
    public List<VideoEntity> videoEntityList;
    public CheckListEntity checkEntity;
    public NumListEntity numEntity;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSpanInfo() {
        return spanInfo;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isShouldFocus() {
        return shouldFocus;
    }

    public boolean isCheckList() {
        return type == 1;
    }

    public boolean isPointList() {
        return type == 2;
    }

    public boolean isNumberList() {
        return type == 3;
    }

    public boolean isImage() {
        return type == 4;
    }

    public boolean isAudio() {
        return type == 5;
    }

    public boolean isDivider() {
        return type == 7;
    }

    public boolean isVideo() {
        return type == 8;
    }

    public boolean isChecked() {
        // A missing checkEntity counts as unchecked.
        return checkEntity != null && checkEntity.checked;
    }

    public int getSerialNumber() {
        // A missing numEntity reports serial number 0.
        return numEntity == null ? 0 : numEntity.number;
    }

    public static class ImageEntity {
        public String path;
        public String penPath;
        public String doodleBg;
        public String doodleImage;
        public long timestamp;
    }

    public static class VideoEntity {
        public String path;
        public String title;
        public long size;
    }

    public static class AudioEntity {
        public long duration;
    }

    public static class CheckListEntity {
        public boolean checked;
    }

    public static class NumListEntity {
        public int number;
    }
}
