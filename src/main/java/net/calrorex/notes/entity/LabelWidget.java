package net.calrorex.notes.entity;

/**
 * One row of label_widgets: the label a list widget shows and its style. A label id of 0 means
 * all notes, or a widget whose label is gone.
 */
public class LabelWidget {
    private long labelId;
    private int widgetId;
    private int widgetSkin;
    private float widgetAlpha;

    public LabelWidget() {
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetSkin() {
        return widgetSkin;
    }

    public void setWidgetSkin(int widgetSkin) {
        this.widgetSkin = widgetSkin;
    }

    public float getWidgetAlpha() {
        return widgetAlpha;
    }

    public void setWidgetAlpha(float widgetAlpha) {
        this.widgetAlpha = widgetAlpha;
    }
}
