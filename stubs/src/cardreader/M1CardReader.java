/*
 * Stand-in for the M1 (Mifare) card reader device that BaseActivity starts and stops when
 * members use M1 cards. No reader is attached here, so it never reads a card.
 */
package cardreader;

public class M1CardReader {

    private static final M1CardReader INSTANCE = new M1CardReader();

    private boolean running;

    public static M1CardReader getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
