package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CursorUtilsTest {

    private static int count(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM t", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    @Test
    public void endTransactionCommitsMarkedWorkAndKeepsDatabaseOpen() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (v INTEGER)");
        db.beginTransaction();
        db.execSQL("INSERT INTO t VALUES (1)");
        db.setTransactionSuccessful();
        CursorUtils.endTransaction(db);
        assertFalse(db.inTransaction());
        assertTrue(db.isOpen());
        db.beginTransaction();
        db.execSQL("INSERT INTO t VALUES (2)");
        CursorUtils.endTransaction(db);
        assertEquals(1, count(db));
        CursorUtils.endTransaction(db);
    }
}
