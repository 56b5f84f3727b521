/*
 * Compares notes by getModifiedDate with the arguments swapped, giving larger dates first; ties
 * compare as zero.
 */
package comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Latest change first.
 */
public class ModifiedDescComparator implements Comparator<Note> {

    @Override
    public int compare(Note o1, Note o2) {
        return Long.compare(o2.getModifiedDate(), o1.getModifiedDate());
    }
}
