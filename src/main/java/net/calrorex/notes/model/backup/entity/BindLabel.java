package net.calrorex.notes.model.backup.entity;

import java.util.Objects;

/**
 * A note's link to a label in a backup or sync payload: the label's title and the note's place in
 * that label's manual order.
 */
public class BindLabel {
    private String title;
    private int sort;

    public BindLabel(String title, int sort) {
        this.title = title;
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BindLabel bindLabel = (BindLabel) o;
        return sort == bindLabel.sort && Objects.equals(title, bindLabel.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, sort);
    }
}
