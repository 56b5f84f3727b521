package app.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayUtilsTest {

    @Test
    public void indexOfGivesFirstPositionOrMinusOne() {
        assertEquals(1, ArrayUtils.indexOf(new int[]{12, 14, 14}, 14));
        assertEquals(-1, ArrayUtils.indexOf(new int[]{12, 14}, 16));
    }
}
