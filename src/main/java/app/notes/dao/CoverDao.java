/*
 * Reads, adds and removes rows of the covers table through the shared BaseDao connection. Each
 * method opens the database itself and closes it in a finally block. Exceptions are caught and
 * logged, so callers see an empty list or no change rather than an error.
 */
package app.notes.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.CursorUtils;
import util.Logger2;

import net.calrorex.notes.entity.Cover;

/**
 * Data access for the user's cover images (covers). A cover is known by its type and path.
 */
public class CoverDao extends BaseDao {

    /**
     * Volatile, so a thread that sees the instance as non-null also sees it fully constructed; the
     * double-checked locking in getInstance relies on this.
     */
    private static volatile CoverDao instance;

    public static CoverDao getInstance() {
        if (instance == null) {
            synchronized (CoverDao.class) {
                if (instance == null) {
                    instance = new CoverDao();
                }
            }
        }
        return instance;
    }

    private CoverDao() {
        super();
    }

    /**
     * Newest first; empty when there are none or the query fails.
     */
    public List<Cover> getCovers(String type) {
        List<Cover> covers = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from covers where type = ? order by created_date desc",
                    new String[]{type});
            while (cursor != null && cursor.moveToNext()) {
                covers.add(BaseDao.coverFromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            // The cursor is closed before the database count is released.
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return covers;
    }

    /**
     * A cover already stored with this type and path is left as it is.
     */
    public void addCover(String type, String path) {
        try {
            SQLiteDatabase db = getDatabase();
            Cover cover = new Cover(type, path);
            cover.setCreatedDate(System.currentTimeMillis());
            // CONFLICT_IGNORE turns an insert that breaks a table constraint into a silent no-op
            // instead of an exception.
            db.insertWithOnConflict("covers", null, BaseDao.coverToValues(cover),
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    public void deleteCover(Cover cover) {
        // Goes through deleteCovers, so a single removal also runs inside a transaction.
        deleteCovers(Arrays.asList(cover));
    }

    /**
     * Removes the covers in one transaction.
     */
    public void deleteCovers(List<Cover> covers) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (Cover cover : covers) {
                db.delete("covers", "type = ? and path = ?", new String[]{cover.getType(), cover.getPath()});
            }
            // Reached only when every delete succeeded. If one throws, the transaction ends
            // without being marked successful, and SQLite rolls back the earlier deletes as well.
            // An empty list commits an empty transaction.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.endTransaction(db);
            closeDatabase();
        }
    }
}
