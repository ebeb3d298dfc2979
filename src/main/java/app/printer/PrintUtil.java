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

    /**
     * One table row: the first three texts in columns of the given widths, the fourth right-aligned
     * at the end of the line. A text longer than its column is cut to it (the first keeps its
     * whole text on a line of its own above the row instead).
     */
    public String getFourColumnRow(String first, String second, String third, String fourth,
                                   int firstWidth, int secondWidth, int thirdWidth) {
        StringBuilder sb = new StringBuilder();
        if (first == null) first = "";
        if (first.length() > firstWidth) {
            sb.append(first).append(printer.newLine);
            first = "";
        }
        sb.append(pad(first, firstWidth)).append(pad(second, secondWidth)).append(pad(third, thirdWidth));
        int rest = printer.getLineWidth() - firstWidth - secondWidth - thirdWidth;
        String last = fourth == null ? "" : fourth;
        for (int i = last.length(); i < rest; i++) sb.append(' ');
        return sb.append(last).append(printer.newLine).toString();
    }

    private static String pad(String text, int width) {
        String t = text == null ? "" : text;
        if (t.length() >= width) return t.substring(0, Math.max(0, width - 1)) + " ";
        StringBuilder sb = new StringBuilder(t);
        while (sb.length() < width) sb.append(' ');
        return sb.toString();
    }
}
