package input;

/**
 * Turns a stream of RFID reads into items of type T and reports its progress to a callback.
 */
public abstract class InputEventHandler<T> {

    /** Progress of a read run. */
    public interface Callback<T> {
        /** A tag was read. */
        void onEpcRead(String epc);

        /** How many tags the run holds so far. */
        void onCount(int totalCount);

        /** The run has ended and everything read is handled. */
        void close();

        /** A tag was resolved to its item. */
        void onProductRead(String epc, T data);
    }

    protected Callback<T> callback;

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /** What a plain tag reader reports: each new code, the running count, and the end of the run. */
    public interface Listener<T> {
        void onCode(T data, String extra);

        void onCount(int count);

        void close();
    }
}
