package scan;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import cn.valririo.www.util.ClickUtil;

/**
 * Looks for the host (the shop's main till) on the local network: every address of this device's
 * /24 network is tried on the host port. Each host found is reported as "&lt;host name&gt;, &lt;ip&gt;".
 */
public class HostScanner {
    public interface HostScanListener {
        void onFound(Set<String> ip, String mac, int port);

        void onNotFound(String mac, int port);
    }

    private static final int TIMEOUT = 300;
    private final HostScanListener listener;

    public HostScanner(HostScanListener listener) {
        this.listener = listener;
    }

    /** Scans on background threads; the listener is called from one of them. */
    public void start() {
        new Thread(this::scan, "host-scanner").start();
    }

    private void scan() {
        int port = Integer.parseInt(AppSettings.getHostPortInfo());
        String local = ClickUtil.getLocalIpAddress();
        Set<String> found = new TreeSet<>();
        if (local != null) {
            String prefix = local.substring(0, local.lastIndexOf('.') + 1);
            ExecutorService pool = Executors.newFixedThreadPool(32);
            for (int i = 1; i < 255; i++) {
                String ip = prefix + i;
                pool.execute(() -> {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
                        synchronized (found) {
                            found.add(socket.getInetAddress().getHostName() + ", " + ip);
                        }
                    } catch (Exception e) {
                        // nothing listens there
                    }
                });
            }
            pool.shutdown();
            try {
                pool.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (found.isEmpty()) {
            listener.onNotFound(null, port);
        } else {
            listener.onFound(found, null, port);
        }
    }
}
