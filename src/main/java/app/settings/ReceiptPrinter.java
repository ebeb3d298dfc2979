package app.settings;

import record.LogRecorder;

/** Receipt and kitchen printing records; log() writes a line to the operation log. */
public class ReceiptPrinter {

    public static void log(String message) {
        LogRecorder.getInstance().record(message);
    }

    /** Starts the next receipt afresh (after a sale ended). */
    public static void reset() {
        log("reset");
    }
}
