package record;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.valririo.www.app.ManagerApp;
import log.Logger;

/**
 * The operation log: what the cashier did and what the app went through, one timestamped line
 * each, appended to a file per day under the app's files folder (oplog/yyyy-MM-dd.txt).
 */
public class LogRecorder {

    private static final LogRecorder instance = new LogRecorder();

    public static LogRecorder getInstance() {
        return instance;
    }

    public void record(String message) {
        record(null, message);
    }

    public synchronized void record(String tag, String message) {
        Date now = new Date();
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                + (tag == null ? "" : tag + " ") + message + "\n";
        Logger.info(line.trim());
        File dir = new File(ManagerApp.getContext().getFilesDir(), "oplog");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line);
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /** Records the message and the values after it, joined. */
    public void record(String tag, String message, Object... more) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object o : more) {
            sb.append(o);
        }
        record(tag, sb.toString());
    }
}
