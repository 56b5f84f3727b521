/*
 * Opens font_pro.db by first copying a prebuilt file from the assets into the app's database path,
 * then delegating to SQLiteOpenHelper. Both database getters run the copy check first and return
 * null when it fails.
 */
package app.font;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.common.IoUtils;
import util.Logger2;
import app.util.StreamUtils;

public class FontDatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public FontDatabaseHelper(Context context) {
        super(context, "font_pro.db", null, 1);
        this.context = context;
    }

    /**
     * Empty because the schema and rows come from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Copies the bundled database from the assets if it does not exist yet.
     * Returns true only if the copy failed.
     */
    private boolean copyDefaultDatabase() {
        boolean copyFailed = false;
        // The copy happens only when this file is missing, so an existing database is never
        // overwritten.
        File path = this.context.getDatabasePath("font_pro.db");
        if (!path.exists()) {
            InputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                inStream = this.context.getAssets().open("config/font_pro.db");
                outStream = new FileOutputStream(path);
                StreamUtils.copy(inStream, outStream);
            } catch (Exception e) {
                Logger2.error("FontDBHelper", e);
                copyFailed = true;
            } finally {
                IoUtils.closeQuietly(inStream);
                IoUtils.closeQuietly(outStream);
                // A failed copy deletes the partial file, so the next getter call retries instead
                // of opening a truncated database.
                if (copyFailed) {
                    path.delete();
                }
            }
        }
        return copyFailed;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Returning null here avoids the superclass creating a new database, which would have no
        // tables because onCreate is empty.
        if (copyDefaultDatabase()) {
            return null;
        }
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (copyDefaultDatabase()) {
            return null;
        }
        return super.getWritableDatabase();
    }
}
