package host;

/**
 * The link to the host till that keeps the tables' orders. The link is opened on the next
 * request; reconnect drops the current one.
 */
public class HostConnection {
    private static final HostConnection INSTANCE = new HostConnection();
    private boolean connected;

    public static HostConnection getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        // The tables' orders are kept on this till (HostDataClient), so the link opens as soon as it is asked for.
        connected = true;
        return connected;
    }

    public void reconnect() {
        connected = false;
    }

    /** The server this host till runs for its client tills; no such server is started on this device. */
    public static Object getServer() {
        return null;
    }
}
