package app.backup.upgrade;

import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.LocalConfig;

/**
 * Labels are in manual order from 2300002 on. An older payload gives every label sort 0; they keep
 * the order they were written in.
 */
public class ConfigUpgrade2300002 {

    public void apply(LocalConfig config) {
        List<Label> labels = config.getLabels();
        for (Label label : labels) {
            if (label.getSort() != 0) {
                return;
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setSort(i);
        }
    }
}
