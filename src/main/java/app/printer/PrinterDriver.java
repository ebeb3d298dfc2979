package app.printer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * A printer the print queue can send jobs to. A job turns itself into lines of text for the driver
 * (toPrintStrings), which may hold the driver's ESC/POS control strings; the driver sends them on.
 */
public abstract class PrinterDriver {
    /** Line end of the printer. */
    public String newLine = "\n";
    /** ESC ! 0x10: double height. */
    public String DH_STR = "\u001b!\u0010";
    /** ESC ! 0x30: double height and double width. */
    public String DHDW_STR = "\u001b!\u0030";
    /** ESC ! 0: back to normal height. */
    public String CLR_H_STR = "\u001b!\u0000";
    /** ESC ! 0: back to normal height and width. */
    public String CLR_HW_STR = "\u001b!\u0000";

    /** Text columns of one line: 48 on 80 mm paper, 32 on 58 mm paper. */
    protected int lineWidth = 48;

    public abstract String getName();

    /** The address the printer is reached at (IP, MAC, device path); null where it has none. */
    public String getAddress() {
        return null;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /** 0 receipt printer, 1 kitchen printer, 2 label printer. */
    public int getType() {
        return 0;
    }

    /** Sends the lines to the printer as the printer's own bytes (GBK text, control strings left in). */
    public void print(List<String> lines) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // "finish" closes a job's line list; it is not printed.
            if (line == null || "finish".equals(line)) continue;
            sb.append(line);
        }
        write(sb.toString().getBytes(Charset.forName("GBK")));
    }

    /** Writes raw bytes to the printer. */
    public abstract void write(byte[] data) throws IOException;
}
