package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.printer.PrinterDriver;

/** Prints stored lines as they are (a job of the kind given, e.g. ReprintJob). */
public class TaskPrintJob extends PrintJob {
    private final Class<?> kind;
    private final List<String> lines;

    public TaskPrintJob(Class<?> kind, List<String> lines) {
        this.kind = kind;
        this.lines = lines;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        return lines;
    }
}
