/*
 * Holds one backup snapshot of notes, labels and covers on top of LocalSyncConfig. Notes and
 * labels are read through CollectionUtils.nonNullList, while covers are returned exactly as
 * stored.
 */
package net.calrorex.notes.model.backup.entity;

import com.prisario.oldnotes.entity.LocalSyncConfig;

import java.util.List;

import app.common.ListUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;

import app.util.CollectionUtils;

public class LocalConfig extends LocalSyncConfig {
    private List<NoteBak> notes;
    private List<Label> labels;
    private List<Cover> covers;

    public LocalConfig() {
    }

    public LocalConfig(List<NoteBak> notes, List<Label> labels, List<Cover> covers) {
        this.notes = notes;
        this.labels = labels;
        this.covers = covers;
    }

    public LocalConfig(LocalConfig localConfig) {
        // The lists come through the source's getters, so notes and labels pass through
        // nonNullList and covers are taken as stored.
        this(localConfig.getNotes(), localConfig.getLabels(), localConfig.getCovers());
    }

    public List<Cover> getCovers() {
        return covers;
    }

    public List<Label> getLabels() {
        return CollectionUtils.nonNullList(labels);
    }

    public List<NoteBak> getNotes() {
        return CollectionUtils.nonNullList(notes);
    }

    public boolean isEmpty() {
        // Only notes and labels count here, so a config holding nothing but covers still reports
        // empty.
        return ListUtils.size(notes) == 0 && ListUtils.size(labels) == 0;
    }

    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public void setNotes(List<NoteBak> notes) {
        this.notes = notes;
    }
}
