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

    /** Progress of a count by tag reads: tags loaded so far, the run's end, a delivery slip read. */
    public interface HandlerCallback<T> {
        void onLoaded(int count);

        void close();

        /** A read code is a delivery slip's number (orderKey as read, orderNum the slip's number). */
        void onDelivery(T orderKey, String orderNum);
    }

    /** Told when a read changed the items (the screen redraws them). */
    protected Runnable onDataChanged;

    public void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    /** Takes one read (an input event); a handler that takes reads one at a time overrides it. */
    public void onInputEvent(cn.valririo.www.otto.InputEvent event) {
    }

    /** Tells the screen the items changed. */
    protected void notifyDataChanged() {
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }
}
