/*
 * Compares two notes by getAlertDate, smaller first; Long.compare cannot overflow as subtracting
 * longs could.
 */
package comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Earliest reminder first.
 */
public class AlertAscComparator implements Comparator<Note> {

    @Override
    public int compare(Note o1, Note o2) {
        return Long.compare(o1.getAlertDate(), o2.getAlertDate());
    }
}
