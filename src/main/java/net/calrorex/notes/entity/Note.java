/*
 * Mutable note record that is passed between components as a Parcelable and copied field by field.
 * Equality and hashing use the id alone, so two notes with the same id match in sets and maps even
 * when their contents differ. writeToParcel and the Parcel constructor must list the fields in the
 * same order and with the same types. The typeface is carried over by copy but neither by the
 * parcel nor by toString.
 */
package net.calrorex.notes.entity;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Note implements Parcelable, ITrash {
    /**
     * This is Long.MIN_VALUE; since isValid requires id > 0, a note with this id is never valid.
     */
    public static final long INVALID_ID = -9223372036854775808L;
    private long id; // 便签ID
    private String title; // 标题
    private String data; // 内容
    private int dataVersion; // 数据版本
    private long createdDate; // 创建时间
    private long modifiedDate; // 修改时间
    private long showDate; // 显示时间
    @Deprecated
    private boolean calendar; // 是否设为日历便签
    private long lockDate; // 锁定时间
    private long trashDate; // 回收站时间
    private long archiveDate; // 归档时间
    private long pinDate; // 置顶时间
    private long favoriteDate; // 收藏时间
    private long alertDate; // 提醒时间
    private int repeatType; // 重复类型
    private String fontName; // 字体名称
    private int coverId; // 封面资源ID
    private String coverPath; // 自定义封面路径
    private int sort; // 自定义排序
    private String syncId; // 同步标识
    private long labelId; // 关联标签ID
    private boolean isLabelLocked; // 关联标签是否锁定
    /**
     * Not written to the parcel, so a note rebuilt from a parcel has a null typeface until one is
     * set again.
     */
    private Typeface typeface;

    /**
     * Fields keep Java defaults: id 0, which isValid treats as not valid, and null strings.
     */
    public Note() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both in step, or every later field reads shifted values.
     */
    protected Note(Parcel in) {
        id = in.readLong();
        title = in.readString();
        data = in.readString();
        dataVersion = in.readInt();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        showDate = in.readLong();
        // Booleans travel as one byte, and only the value 1 reads back as true.
        calendar = in.readByte() == 1;
        lockDate = in.readLong();
        trashDate = in.readLong();
        archiveDate = in.readLong();
        pinDate = in.readLong();
        favoriteDate = in.readLong();
        alertDate = in.readLong();
        repeatType = in.readInt();
        fontName = in.readString();
        coverId = in.readInt();
        coverPath = in.readString();
        sort = in.readInt();
        syncId = in.readString();
        labelId = in.readLong();
        isLabelLocked = in.readByte() == 1;
    }

    /**
     * Required by Parcelable so the framework can rebuild single notes and arrays of them.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    public Note copy() {
        // Fills a new note from this one; strings and the typeface are shared by reference, not
        // duplicated.
        return new Note().copy(this);
    }

    /**
     * Overwrites every field of this note, the typeface included, with the values of from and
     * returns this for chaining; from must not be null.
     */
    public Note copy(Note from) {
        id = from.id;
        title = from.title;
        data = from.data;
        dataVersion = from.dataVersion;
        createdDate = from.createdDate;
        modifiedDate = from.modifiedDate;
        showDate = from.showDate;
        calendar = from.calendar;
        lockDate = from.lockDate;
        trashDate = from.trashDate;
        archiveDate = from.archiveDate;
        pinDate = from.pinDate;
        favoriteDate = from.favoriteDate;
        alertDate = from.alertDate;
        repeatType = from.repeatType;
        fontName = from.fontName;
        coverId = from.coverId;
        coverPath = from.coverPath;
        sort = from.sort;
        syncId = from.syncId;
        labelId = from.labelId;
        isLabelLocked = from.isLabelLocked;
        typeface = from.typeface;
        return this;
    }

    // 仅按ID判断是否相等
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain Note.
        if (o == null || getClass() != o.getClass()) return false;
        Note note = (Note) o;
        // Example: two new notes both have id 0 and so are equal, whatever their titles.
        return id == note.id;
    }

    public long getAlertDate() {
        return alertDate;
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public int getCoverId() {
        return coverId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getData() {
        return data;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public long getFavoriteDate() {
        return favoriteDate;
    }

    public String getFontName() {
        return fontName;
    }

    public long getId() {
        return id;
    }

    public long getLabelId() {
        return labelId;
    }

    public long getLockDate() {
        return lockDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getPinDate() {
        return pinDate;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public long getShowDate() {
        return showDate;
    }

    public int getSort() {
        return sort;
    }

    public String getSyncId() {
        return syncId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public long getTrashDate() {
        return trashDate;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals; Objects.hash wraps it in a one-element array, so
        // the value differs from Long.hashCode(id).
        return Objects.hash(id);
    }

    @Deprecated
    public boolean isCalendar() {
        return calendar;
    }

    public boolean isLabelLocked() {
        return isLabelLocked;
    }

    /**
     * Zero and every negative id, INVALID_ID included, count as not valid.
     */
    public boolean isValid() {
        return id > 0;
    }

    public void setAlertDate(long alertDate) {
        this.alertDate = alertDate;
    }

    public void setArchiveDate(long archiveDate) {
        this.archiveDate = archiveDate;
    }

    @Deprecated
    public void setCalendar(boolean calendar) {
        this.calendar = calendar;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setFavoriteDate(long favoriteDate) {
        this.favoriteDate = favoriteDate;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public void setLabelLocked(boolean labelLocked) {
        isLabelLocked = labelLocked;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setPinDate(long pinDate) {
        this.pinDate = pinDate;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setShowDate(long showDate) {
        this.showDate = showDate;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public String toString() {
        // Leaves out syncId, labelId, isLabelLocked and typeface, while title and data appear in
        // full.
        return "Note{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", data='" + data + '\'' +
                ", dataVersion=" + dataVersion +
                ", createdDate=" + createdDate +
                ", modifiedDate=" + modifiedDate +
                ", showDate=" + showDate +
                ", calendar=" + calendar +
                ", lockDate=" + lockDate +
                ", trashDate=" + trashDate +
                ", archiveDate=" + archiveDate +
                ", pinDate=" + pinDate +
                ", favoriteDate=" + favoriteDate +
                ", alertDate=" + alertDate +
                ", repeatType=" + repeatType +
                ", fontName='" + fontName + '\'' +
                ", coverId=" + coverId +
                ", coverPath='" + coverPath + '\'' +
                ", sort=" + sort +
                '}';
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(data);
        dest.writeInt(dataVersion);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(showDate);
        // Written as one byte because the read side compares it with 1.
        dest.writeByte((byte) (calendar ? 1 : 0));
        dest.writeLong(lockDate);
        dest.writeLong(trashDate);
        dest.writeLong(archiveDate);
        dest.writeLong(pinDate);
        dest.writeLong(favoriteDate);
        dest.writeLong(alertDate);
        dest.writeInt(repeatType);
        dest.writeString(fontName);
        dest.writeInt(coverId);
        dest.writeString(coverPath);
        dest.writeInt(sort);
        dest.writeString(syncId);
        dest.writeLong(labelId);
        // labelId and the label lock flag close the record on both the write and the read side, so
        // new fields belong after them in both places.
        dest.writeByte((byte) (isLabelLocked ? 1 : 0));
    }
}
