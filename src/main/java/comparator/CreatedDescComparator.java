/*
 * Compares notes by getCreatedDate with the arguments swapped, so larger dates come first; ties
 * give zero.
 */
package comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Newest note first.
 */
public class CreatedDescComparator implements Comparator<Note> {

    @Override
    public int compare(Note o1, Note o2) {
        return Long.compare(o2.getCreatedDate(), o1.getCreatedDate());
    }
}
