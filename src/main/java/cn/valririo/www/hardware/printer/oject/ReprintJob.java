package cn.valririo.www.hardware.printer.oject;

/** The kind of a job printed again from the print history (a TaskPrintJob of its stored lines). */
public class ReprintJob {
}
