package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStoreTest {

    @Test
    public void getWithRemoveHandsTheValueOverOnce() {
        Object note = new Object();
        CacheStore.put("key_note", note);
        assertEquals(note, CacheStore.get("key_note", false));
        assertEquals(note, CacheStore.get("key_note", true));
        assertNull(CacheStore.get("key_note", true));
    }

    @Test
    public void fillInTemplatesStayMutable() {
        assertTrue((CacheStore.getPendingIntentFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        int template = CacheStore.adjustFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        assertTrue((template & PendingIntent.FLAG_MUTABLE) != 0);
        assertTrue((template & PendingIntent.FLAG_UPDATE_CURRENT) != 0);
    }
}
