package tracking;

import log.Logger;

/** Writes what happened (its parts joined) to the app's log. */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Logger.info(sb.toString());
    }
}
