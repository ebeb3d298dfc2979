package app.printer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A network ESC/POS printer: raw printing to its IP address on the printer's raw port. */
public class NetPrinter extends PrinterDriver {
    /** The raw printing port network receipt printers listen on. */
    public static int port = 9100;
    private static final int CONNECT_TIMEOUT = 3000;

    private final String ip;
    private final int type;

    /** @param type 0 receipt printer, 1 kitchen printer */
    public NetPrinter(String ip, int type) {
        this.ip = ip;
        this.type = type;
    }

    @Override
    public String getName() {
        return "NetPrinter(" + ip + ")";
    }

    @Override
    public String getAddress() {
        return ip;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void write(byte[] data) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
    }
}
