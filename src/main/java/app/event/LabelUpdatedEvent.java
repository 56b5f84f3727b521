package app.event;

import net.calrorex.notes.entity.Label;

/**
 * A label was renamed or otherwise changed.
 */
public class LabelUpdatedEvent {

    private final Label label;

    public LabelUpdatedEvent(Label label) {
        this.label = label;
    }

    public Label getLabel() {
        return label;
    }
}
