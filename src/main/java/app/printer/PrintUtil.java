package app.printer;

import java.util.ArrayList;
import java.util.List;

/** Builds the common receipt lines (titles, dividers) for one printer's line width and control strings. */
public class PrintUtil {
    /** ESC a n: alignment, 1 centre, 0 left. */
    private static final String CENTER = "\u001ba\u0001";
    private static final String LEFT = "\u001ba\u0000";

    private final PrinterDriver printer;

    public PrintUtil(PrinterDriver printer) {
        this.printer = printer;
    }

    /** A full-width line of dashes. */
    public String getDivider() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < printer.getLineWidth(); i++) sb.append('-');
        return sb.append(printer.newLine).toString();
    }

    /** The title centred in double height and width, then back to normal left-aligned text. */
    public List<String> getTitleLines(String title) {
        List<String> lines = new ArrayList<>();
        lines.add(CENTER + printer.DHDW_STR + title + printer.CLR_HW_STR + printer.newLine);
        lines.add(LEFT);
        return lines;
    }
}
