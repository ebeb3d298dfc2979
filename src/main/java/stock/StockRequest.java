package stock;

/**
 * The sale screen's stock downloads.
 */
public class StockRequest {
    /** When the sale screen last asked for the store's stock (ms). */
    public static long lastRequestTime;
}
