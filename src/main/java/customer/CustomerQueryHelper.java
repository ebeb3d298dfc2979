package customer;

import repo.CustomerCache;

/**
 * The member lookup of the sale screen.
 */
public class CustomerQueryHelper {
    /** Loads the store's members into the local customer cache. */
    public static void load() {
        CustomerCache.Companion.getInstance();
    }
}
