package vb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the download library's task queue (see a_2): b(tasks) queues the tasks one after
 * another, c(n) sets the retries, e() starts them on a thread of their own; the listener hears
 * of each.
 */
public class m_2 {
    private final i_2 listener;
    private final List<a_2> tasks = new ArrayList<>();
    private int retries;

    public m_2(i_2 listener) {
        this.listener = listener;
    }

    /** Progress is reported per file only. */
    public m_2 a() {
        return this;
    }

    public m_2 c(int retries) {
        this.retries = retries;
        return this;
    }

    public m_2 b(List<a_2> list) {
        tasks.addAll(list);
        return this;
    }

    public void e() {
        final List<a_2> queue = new ArrayList<>(tasks);
        new Thread(() -> {
            for (a_2 task : queue) {
                Throwable failure = null;
                for (int attempt = 0; attempt <= retries; attempt++) {
                    try {
                        fetch(task);
                        failure = null;
                        break;
                    } catch (Exception e) {
                        failure = e;
                        if (attempt < retries) {
                            listener.i(task, e, attempt + 1, 0);
                        }
                    }
                }
                if (failure == null) {
                    listener.b(task);
                } else {
                    listener.d(task, failure);
                }
            }
        }).start();
    }

    private void fetch(a_2 task) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        try {
            int total = connection.getContentLength();
            File target = new File(task.path);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int soFar = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    listener.h(task, soFar, total);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
