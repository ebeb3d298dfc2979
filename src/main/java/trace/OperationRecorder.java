package trace;

/**
 * Records the cashier's operations (and notices the app acted on) in the trace log.
 */
public class OperationRecorder {
    private static final OperationRecorder INSTANCE = new OperationRecorder();

    public static OperationRecorder getInstance() {
        return INSTANCE;
    }

    /** Writes one step the cashier or the app took. */
    public void record(String operation) {
        TraceLogger.getInstance().log(operation);
    }
}
