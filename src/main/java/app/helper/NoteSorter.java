/*
 * Reorders notes and labels in the list passed in. sortNotes separates pinned notes from the rest,
 * sorts each group with one comparator chosen by the sort mode, and writes pinned then unpinned
 * back into the same list. sortLabels orders labels by their sort field, ascending. Both return
 * the list they were given, or a new empty list for null.
 */
package app.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import app.common.ListUtils;

import comparator.AlertAscComparator;
import comparator.CreatedAscComparator;
import comparator.CreatedDescComparator;
import comparator.ModifiedAscComparator;
import comparator.ModifiedDescComparator;
import comparator.SortDescComparator;

/**
 * In-memory sorting of notes and labels.
 */
public class NoteSorter {

    private static boolean isPinned(Note note) {
        return note.getPinDate() > 0;
    }

    private static int compareLabelSort(Label o1, Label o2) {
        return Integer.compare(o1.getSort(), o2.getSort());
    }

    /**
     * Sort notes: pinned first, each group ordered by the given sort mode.
     */
    public static List<Note> sortNotes(int dateSort, List<Note> src) {
        // Null becomes a fresh empty list, and an empty list is returned as is.
        if (src == null) src = new ArrayList<>();
        if (src.isEmpty()) return src;

        List<Note> pinned = new ArrayList<>();
        // Notes with a pin date above 0 go to the pinned group. Whatever extract leaves in src is
        // copied as the unpinned group, and src is emptied so it can be refilled.
        ListUtils.extract(src, pinned, NoteSorter::isPinned);

        List<Note> unpinned = new ArrayList<>(src);
        src.clear();

        Comparator<Note> comparator;
        // Modes 0 to 5 select modified, created, alert or sort-field order. Any other value skips
        // sorting but still places the pinned group first, each group in the order extract left
        // it. Collections.sort is stable, so ties keep their relative order.
        switch (dateSort) {
            case 0:
                comparator = new ModifiedAscComparator();
                Collections.sort(pinned, comparator);
                Collections.sort(unpinned, comparator);
                break;
            case 1:
                comparator = new ModifiedDescComparator();
                Collections.sort(pinned, comparator);
                Collections.sort(unpinned, comparator);
                break;
            case 2:
                comparator = new CreatedAscComparator();
                Collections.sort(pinned, comparator);
                Collections.sort(unpinned, comparator);
                break;
            case 3:
                comparator = new CreatedDescComparator();
                Collections.sort(pinned, comparator);
                Collections.sort(unpinned, comparator);
                break;
            case 4:
                comparator = new AlertAscComparator();
                Collections.sort(pinned, comparator);
                Collections.sort(unpinned, comparator);
                break;
            case 5:
                comparator = new SortDescComparator();
                Collections.sort(pinned, comparator);
                Collections.sort(unpinned, comparator);
                break;
        }

        // With two pinned and three unpinned notes, positions 0–1 hold the pinned group and 2–4
        // the rest.
        src.addAll(pinned);
        src.addAll(unpinned);
        return src;
    }

    public static List<Label> sortLabels(List<Label> src) {
        if (src == null) src = new ArrayList<>();
        if (src.isEmpty()) return src;

        // Integer.compare avoids the overflow that subtracting sort values could cause, and labels
        // with equal sort values keep their order.
        Collections.sort(src, (o1, o2) -> compareLabelSort(o1, o2));
        return src;
    }

}
