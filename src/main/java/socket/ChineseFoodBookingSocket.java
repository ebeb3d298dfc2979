package socket;

/**
 * The restaurant booking push connection.
 */
public class ChineseFoodBookingSocket {
    private static final ChineseFoodBookingSocket INSTANCE = new ChineseFoodBookingSocket();

    private boolean connected;

    public static ChineseFoodBookingSocket getInstance() {
        return INSTANCE;
    }

    /** Opens the connection to the restaurant booking service (no service is configured: it stays closed). */
    public void connect() {
        connected = false;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
