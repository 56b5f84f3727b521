/*
 * Reads every label from LabelDao, keeps only their titles in a set, and posts a LabelListUpdater
 * to the chip layout. The set lets fillPresetLabels skip taken presets with a single contains
 * lookup, and duplicate titles collapse into one entry.
 */
package ui.dialog2;

import android.view.LayoutInflater;

import app.notes.dao.LabelDao;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.calrorex.notes.entity.Label;

/**
 * Collects the titles of existing labels in the background and hands them to the UI thread.
 */
class LabelLoader implements Runnable {
    final CreateLabelDialog dialog;
    final LayoutInflater inflater;
    final FlexboxLayout layout;

    LabelLoader(CreateLabelDialog createLabelDialog, LayoutInflater layoutInflater, FlexboxLayout flexboxLayout) {
        this.dialog = createLabelDialog;
        this.inflater = layoutInflater;
        this.layout = flexboxLayout;
    }

    public void run() {
        List<Label> labelList = LabelDao.getInstance().getAllLabels();
        final Set<String> labelSet = new HashSet<>();
        for (Label label : labelList) {
            labelSet.add(label.getTitle());
        }
        layout.post(new LabelListUpdater(this, labelSet));
    }
}
