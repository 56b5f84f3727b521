/*
 * Carries the deleted Label to subscribers, which read it through getLabel.
 */
package app.event;

import net.calrorex.notes.entity.Label;

/**
 * A label was deleted.
 */
public class LabelDeletedEvent {

    private final Label label;

    public LabelDeletedEvent(Label label) {
        this.label = label;
    }

    public Label getLabel() {
        return label;
    }
}
