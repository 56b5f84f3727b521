/*
 * Compares notes by getModifiedDate, smaller value first, using Long.compare rather than an
 * overflowing subtraction.
 */
package comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Oldest change first.
 */
public class ModifiedAscComparator implements Comparator<Note> {

    @Override
    public int compare(Note o1, Note o2) {
        return Long.compare(o1.getModifiedDate(), o2.getModifiedDate());
    }
}
