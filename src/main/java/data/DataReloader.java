package data;

import app.config.UserSession;

/**
 * Reloads what the sale screen shows after the data changed.
 */
public class DataReloader {
    /** Reads the synced categories again from the database. */
    public static void reload() {
        UserSession.sellingManager.loadCategories(true);
    }
}
