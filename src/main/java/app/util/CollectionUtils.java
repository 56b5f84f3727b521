/*
 * Builds a HashMap or HashSet from a list by letting a caller-supplied filler decide what each
 * element adds, and swaps a null list for an empty one.
 */
package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.ListUtils;

public class CollectionUtils {

    public interface MapFiller<E, K, V> {
        void fill(Map<K, V> map, E o);
    }

    public interface SetFiller<E, K> {
        void fill(Set<K> set, E o);
    }

    /**
     * The filler may put any number of entries per element, and a later put with the same key
     * overwrites an earlier one. An empty map comes back when filler is null or ListUtils.size
     * reports no elements.
     */
    public static <E, K, V> Map<K, V> toMap(List<E> list, MapFiller<E, K, V> filler) {
        Map<K, V> map = new HashMap<>();
        if (filler != null && ListUtils.size(list) > 0) {
            for (E o : list) {
                filler.fill(map, o);
            }
        }
        return map;
    }

    public static <E, K> Set<K> toSet(List<E> list, SetFiller<E, K> filler) {
        Set<K> set = new HashSet<>();
        if (filler != null && ListUtils.size(list) > 0) {
            for (E o : list) {
                filler.fill(set, o);
            }
        }
        return set;
    }

    /**
     * Returns a new empty ArrayList for null, otherwise the same list instance.
     */
    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
