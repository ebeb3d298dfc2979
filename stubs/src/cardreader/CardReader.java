/*
 * Stand-in for the card reader device (magnetic / ID card) that BaseActivity starts and stops
 * while a screen takes member cards. No reader is attached here, so it never reads a card.
 */
package cardreader;

public class CardReader {

    private static final CardReader INSTANCE = new CardReader();

    private boolean running;

    public static CardReader getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
