package filelog;

import log.Logger;

/**
 * The screens' life log.
 */
public class FileLogger {
    private static final FileLogger INSTANCE = new FileLogger();

    public static FileLogger getInstance() {
        return INSTANCE;
    }

    /** Writes one line of the screen's life to the log. */
    public void write(String tag, String msg) {
        Logger.getInstance().log(tag, msg);
    }

    /** A titled entry: the title, then the text. */
    public void write(String tag, String title, String msg) {
        write(tag, title + msg);
    }
}
