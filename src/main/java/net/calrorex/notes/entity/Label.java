package net.calrorex.notes.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A label (folder) of notes. Type 1 is a user label stored in the labels table; the other types
 * are the built-in views that NoteDao turns into filters: 2 all notes, 3 pending reminders,
 * 4 favourites, 5 archive, 6 trash, 7 locked, 8 every note not in the trash (search).
 */
public class Label implements Parcelable {
    public static final Label ALL_NOTE = new Label(2);
    public static final Label REMIND_NOTE = new Label(3);
    public static final Label FAVORITE_NOTE = new Label(4);
    public static final Label ARCHIVE_NOTE = new Label(5);
    public static final Label TRASH_NOTE = new Label(6);
    public static final Label SEARCH_NOTE = new Label(8);

    private long id; // 标签ID
    private int type; // 标签类型
    private String title; // 标题
    private long createdDate; // 创建时间
    private long modifiedDate; // 修改时间
    private long lockDate; // 锁定时间
    private long trashDate; // 回收站时间
    private String widgetIds; // 旧版小部件ID，以&连接
    private int coverId; // 封面资源ID
    private String coverPath; // 自定义封面路径
    private int sort; // 排序
    private int count; // 便签数量

    public Label() {
    }

    public Label(int type) {
        this.type = type;
    }

    protected Label(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        title = in.readString();
        createdDate = in.readLong();
        modifiedDate = in.readLong();
        lockDate = in.readLong();
        trashDate = in.readLong();
        widgetIds = in.readString();
        coverId = in.readInt();
        coverPath = in.readString();
        sort = in.readInt();
        count = in.readInt();
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeLong(createdDate);
        dest.writeLong(modifiedDate);
        dest.writeLong(lockDate);
        dest.writeLong(trashDate);
        dest.writeString(widgetIds);
        dest.writeInt(coverId);
        dest.writeString(coverPath);
        dest.writeInt(sort);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 按ID和类型判断是否相等
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Label label = (Label) o;
        return id == label.id && type == label.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getLockDate() {
        return lockDate;
    }

    public void setLockDate(long lockDate) {
        this.lockDate = lockDate;
    }

    public long getTrashDate() {
        return trashDate;
    }

    public void setTrashDate(long trashDate) {
        this.trashDate = trashDate;
    }

    public String getWidgetIds() {
        return widgetIds;
    }

    public void setWidgetIds(String widgetIds) {
        this.widgetIds = widgetIds;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
