package comparator;

import java.util.Comparator;

import net.calrorex.notes.entity.Note;

/**
 * Manual order: a drag gives the top note the highest sort, so the highest sort comes first.
 */
public class SortDescComparator implements Comparator<Note> {

    @Override
    public int compare(Note o1, Note o2) {
        return Integer.compare(o2.getSort(), o1.getSort());
    }
}
