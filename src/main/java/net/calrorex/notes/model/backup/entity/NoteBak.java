package net.calrorex.notes.model.backup.entity;

import java.util.List;

import app.util.CollectionUtils;

import net.calrorex.notes.entity.Note;

/**
 * A note as it travels in a backup or sync payload: the note with the labels it belongs to, named
 * by title.
 */
public class NoteBak extends Note {
    private List<BindLabel> labels;

    public List<BindLabel> getLabels() {
        return CollectionUtils.nonNullList(labels);
    }

    public void setLabels(List<BindLabel> labels) {
        this.labels = labels;
    }
}
