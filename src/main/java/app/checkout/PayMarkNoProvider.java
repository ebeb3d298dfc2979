package app.checkout;

import app.settings.AppSettings;

/**
 * The mark number (the day's pick-up number) the next paid order gets: counted from the stored number
 * (AppSettings bysMarkNo, 1..999).
 */
public class PayMarkNoProvider {
    private static int markNo = -1;

    /** The number the next order gets. */
    public static synchronized String getMarkNo() {
        if (markNo < 0) {
            refreshMarkNo();
        }
        return String.valueOf(markNo);
    }

    /** Forgets the number held, so the next one is read again. */
    public static synchronized void resetMarkNo() {
        markNo = -1;
    }

    /** Reads the stored number again. */
    public static synchronized void refreshMarkNo() {
        markNo = AppSettings.getBysMarkNo();
    }
}
