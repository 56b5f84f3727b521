package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void isEqualIsNullSafe() {
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual(null, "a"));
        assertTrue(StringUtils.isEqual("a", new String("a")));
    }

    @Test
    public void blankMeansOnlyWhitespace() {
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertFalse(StringUtils.isBlank(" x "));
    }

    @Test
    public void parseIntFallsBackToDefault() {
        assertEquals(9, StringUtils.parseInt("9", -1));
        assertEquals(-1, StringUtils.parseInt("9a", -1));
        assertEquals(-1, StringUtils.parseInt(null, -1));
    }
}
