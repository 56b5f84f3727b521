package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListUtilsTest {

    @Test
    public void indexOutOfRangeCoversNegativeEndAndNullList() {
        List<String> list = Arrays.asList("a", "b");
        assertTrue(ListUtils.isIndexOutOfRange(list, -1));
        assertFalse(ListUtils.isIndexOutOfRange(list, 1));
        assertTrue(ListUtils.isIndexOutOfRange(list, 2));
        assertTrue(ListUtils.isIndexOutOfRange(null, 0));
    }

    @Test
    public void searchGivesFirstMatchOrMinusOneAndNull() {
        List<String> list = Arrays.asList("a", "bb", "cc");
        ListUtils.ItemMatcher<String> twoChars = s -> s.length() == 2;
        assertEquals(1, ListUtils.indexOf(list, twoChars));
        assertEquals("bb", ListUtils.findFirst(list, twoChars));
        assertEquals(-1, ListUtils.indexOf(list, s -> s.isEmpty()));
        assertNull(ListUtils.findFirst(list, s -> s.isEmpty()));
    }

    @Test
    public void extractMovesMatchesInOrder() {
        List<Integer> src = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
        List<Integer> dst = new ArrayList<>();
        ListUtils.extract(src, dst, n -> n % 2 == 0);
        assertEquals(Arrays.asList(1, 3), src);
        assertEquals(Arrays.asList(2, 4), dst);
    }

    @Test
    public void sameContentIgnoresOrderButCountsRepeats() {
        assertTrue(ListUtils.isSameContent(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
        assertFalse(ListUtils.isSameContent(Arrays.asList("a", "a", "b"), Arrays.asList("a", "b", "b")));
        assertTrue(ListUtils.isSameContent(null, new ArrayList<String>()));
    }
}
