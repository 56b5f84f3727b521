package com.prisario.richeditorlibrary.editor.entity;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of a note: a title, a paragraph block, a checklist line, a picture, a video, an audio
 * clip, a file or a divider. A note is stored as a flat JSON list of these. In the editor,
 * consecutive pictures (and consecutive videos) sit in one group row whose children are the flat
 * entities; the group list is never stored. Equality is identity.
 */
public class DataEntity {
    private int type;
    private String text = "";
    private String span;
    private int cursor;
    private boolean hasFocus;
    private boolean checked;
    private String mediaPath;
    private String mediaTitle;
    private long mediaSize;
    private long mediaDuration;
    private long mediaTimestamp;
    private String doodlePath;
    private String doodleBackground;
    private String doodleSticker;
    /**
     * Legacy list fields, written only when converting notes of the old format.
     */
    public int number;
    public int textAlign;
    public int indentCount;
    private transient List<DataEntity> childList;

    public DataEntity() {
        this(DataType.TEXT);
    }

    public DataEntity(DataType dataType) {
        this(dataType.getValue());
    }

    public DataEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private boolean isType(DataType dataType) {
        return type == dataType.getValue();
    }

    /**
     * Every kind that holds editable text: title, paragraph, checklist line and the legacy list
     * lines.
     */
    public boolean isText() {
        return isNormal() || isTitle() || isCheckList();
    }

    public boolean isTitle() {
        return isType(DataType.TEXT_TITLE);
    }

    /**
     * A plain paragraph block; legacy bullet and numbered lines are shown as plain paragraphs.
     */
    public boolean isNormal() {
        return isType(DataType.TEXT) || isType(DataType.TEXT_POINT) || isType(DataType.TEXT_NUM);
    }

    public boolean isCheckList() {
        return isType(DataType.TEXT_CHECK);
    }

    public boolean isImage() {
        return isType(DataType.IMAGE);
    }

    public boolean isVideo() {
        return isType(DataType.VIDEO);
    }

    public boolean isAudio() {
        return isType(DataType.AUDIO);
    }

    public boolean isFile() {
        return isType(DataType.FILE);
    }

    public boolean isDivider() {
        return isType(DataType.DIVIDER);
    }

    public boolean isGroup() {
        return childList != null;
    }

    public boolean isEmptyGroup() {
        return childList != null && childList.isEmpty();
    }

    /**
     * A picture drawn in the doodle editor keeps its pen layer, background or sticker layer so it
     * can be edited again.
     */
    public boolean isDoodle() {
        return !TextUtils.isEmpty(doodlePath) || !TextUtils.isEmpty(doodleBackground) || !TextUtils.isEmpty(doodleSticker);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public long getMediaTimestamp() {
        return mediaTimestamp;
    }

    public void setMediaTimestamp(long mediaTimestamp) {
        this.mediaTimestamp = mediaTimestamp;
    }

    public String getDoodlePath() {
        return doodlePath;
    }

    public void setDoodlePath(String doodlePath) {
        this.doodlePath = doodlePath;
    }

    public String getDoodleBackground() {
        return doodleBackground;
    }

    public void setDoodleBackground(String doodleBackground) {
        this.doodleBackground = doodleBackground;
    }

    public String getDoodleSticker() {
        return doodleSticker;
    }

    public void setDoodleSticker(String doodleSticker) {
        this.doodleSticker = doodleSticker;
    }

    /**
     * The children of a group row; null for any other row.
     */
    public List<DataEntity> getChildList() {
        return childList;
    }

    public int getChildSize() {
        return childList == null ? 0 : childList.size();
    }

    /**
     * Adding children makes this row a group.
     */
    public void addChildAll(List<DataEntity> children) {
        addChildAll(getChildSize(), children);
    }

    public void addChildAll(int index, List<DataEntity> children) {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        childList.addAll(index, children);
    }

    public void removeChild(int index) {
        childList.remove(index);
    }
}
