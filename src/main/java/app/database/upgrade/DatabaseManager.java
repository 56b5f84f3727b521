package app.database.upgrade;

import app.common.AppCore;

import database.DatabaseProxy;

/**
 * The one shared notes database: openDatabase and closeDatabase are counted, so the database
 * stays open while any caller holds it.
 */
public class DatabaseManager extends DatabaseProxy {
    private static volatile DatabaseManager instance;

    private DatabaseManager() {
        super(new NoteDatabaseHelper(AppCore.getInstance().getContext()));
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }
}
