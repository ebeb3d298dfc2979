package stub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for a network receipt printer (raw port printing): listens on 127.0.0.1 and appends every byte it
 * receives to a file, so what the app printed can be read back.
 */
public class PrinterStub implements AutoCloseable {
    private final ServerSocket socket;
    private final File out;

    public PrinterStub(File out) throws IOException {
        this.out = out;
        out.delete();
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "printer-stub");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public File file() {
        return out;
    }

    /** What the printer has received so far, as text (ESC/POS commands left in). */
    public synchronized String received() throws IOException {
        return out.exists() ? new String(java.nio.file.Files.readAllBytes(out.toPath()), "GBK") : "";
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (this) {
                        try (OutputStream o = new FileOutputStream(out, true)) {
                            o.write(buf, 0, n);
                        }
                    }
                }
            } catch (IOException e) {
                // socket closed or client gone: take the next one
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
