package app.backup.upgrade;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.model.backup.entity.LocalConfig;

/**
 * Before 2300001 a label kept the ids of its home-screen widgets. Widgets now have their own table
 * and those ids belong to the launcher of the device that wrote the payload, so they are dropped.
 */
public class ConfigUpgrade2300001 {

    public void apply(LocalConfig config) {
        for (Label label : config.getLabels()) {
            label.setWidgetIds(null);
        }
    }
}
