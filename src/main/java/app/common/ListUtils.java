package app.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe list helpers: a null list counts as empty.
 */
public class ListUtils {

    public interface ItemMatcher<T> {
        boolean matches(T item);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isIndexOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    /**
     * Returns the index of the first matching item, or -1.
     */
    public static <T> int indexOf(List<T> list, ItemMatcher<T> matcher) {
        for (int i = 0; i < size(list); i++) {
            if (matcher.matches(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> T findFirst(List<T> list, ItemMatcher<T> matcher) {
        int index = indexOf(list, matcher);
        return index == -1 ? null : list.get(index);
    }

    public static <T> void removeIf(List<T> list, ItemMatcher<T> matcher) {
        if (list == null) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (matcher.matches(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static <K, V> void removeIf(Map<K, V> map, ItemMatcher<Map.Entry<K, V>> matcher) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            if (matcher.matches(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Moves the matching items from src to the end of dst, keeping their order.
     */
    public static <T> void extract(List<T> src, List<T> dst, ItemMatcher<T> matcher) {
        if (src == null) {
            return;
        }
        Iterator<T> iterator = src.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (matcher.matches(item)) {
                dst.add(item);
                iterator.remove();
            }
        }
    }

    /**
     * A mutable list holding the one item.
     */
    public static <T> List<T> asList(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /**
     * True when both hold the same items the same number of times, in any order. Null counts as
     * empty.
     */
    public static boolean isSameContent(List<?> a, List<?> b) {
        if (size(a) != size(b)) {
            return false;
        }
        if (size(a) == 0) {
            return true;
        }
        List<Object> rest = new ArrayList<Object>(b);
        for (Object item : a) {
            if (!rest.remove(item)) {
                return false;
            }
        }
        return true;
    }
}
