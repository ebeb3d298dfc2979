package scan;

/**
 * Stand-in for the built-in scan engine of some terminals (its vendor SDK is not served). There is no
 * engine on this machine: opening and closing do nothing; codes arrive as key input instead.
 */
public class ScanEngine {
    private boolean open;

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }
}
