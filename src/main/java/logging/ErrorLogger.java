package logging;

import log.Logger;

/** Writes a failed call of a screen to the app's log: the screen's tag, what failed and why. */
public class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String what, String why) {
        Logger.log(tag, what + " " + why);
    }
}
