/*
 * Compares notes by getCreatedDate, smaller value first; equal dates compare as zero through
 * Long.compare.
 */
package comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Oldest note first.
 */
public class CreatedAscComparator implements Comparator<Note> {

    @Override
    public int compare(Note o1, Note o2) {
        return Long.compare(o1.getCreatedDate(), o2.getCreatedDate());
    }
}
