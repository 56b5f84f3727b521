package menu;

import android.content.Context;

/**
 * One row of an anchored popup menu. The id is what the click handler sees; the title is the given
 * text, or else the string resource of the id. An entry leads to another menu, a header is a
 * title that cannot be picked.
 */
public class MenuItem2 {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ENTRY = 1;
    private static final int TYPE_HEADER = 2;

    private final int id;
    private final int type;
    private int iconRes;
    private String title;
    private boolean selected;

    private MenuItem2(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public static MenuItem2 item(int id) {
        return new MenuItem2(id, TYPE_ITEM);
    }

    public static MenuItem2 entry(int id) {
        return new MenuItem2(id, TYPE_ENTRY);
    }

    public static MenuItem2 header(int titleRes) {
        return new MenuItem2(titleRes, TYPE_HEADER);
    }

    public MenuItem2 setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public MenuItem2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuItem2 setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return id;
    }

    public String getTitle(Context context) {
        return title != null ? title : context.getString(id);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEntry() {
        return type == TYPE_ENTRY;
    }

    public boolean isHeader() {
        return type == TYPE_HEADER;
    }
}
