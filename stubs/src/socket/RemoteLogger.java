package socket;

import log.Logger;

/**
 * Stand-in for the remote log channel the app reports checkout events on (a service this build
 * does not reach): the lines go to the app's log.
 */
public class RemoteLogger {
    private static final RemoteLogger instance = new RemoteLogger();

    public static RemoteLogger getInstance() {
        return instance;
    }

    public void info(String tag, String message) {
        Logger.log(tag, message);
    }
}
