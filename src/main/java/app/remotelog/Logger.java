package app.remotelog;

/** The log kept for the service's support: errors are written to the app's log. */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void error(String message) {
        log.Logger.log("remote", "ERROR " + message);
    }
}
