package cn.valririo.www.otto;

import cn.valririo.www.hardware.printer.oject.PrintJob;

/**
 * A print job's state for the screens that watch printing: type 1 is a failed job (its message
 * is shown and it can be printed again). The same job failing again is the same event.
 */
public class PrintEvent {

    private long uid;
    private Class<?> clazz;
    private int qty;
    private int index;
    private int status;
    private int type;
    private PrintJob printJob;
    private String printErrorMsg;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PrintJob getPrintJob() {
        return printJob;
    }

    public void setPrintJob(PrintJob printJob) {
        this.printJob = printJob;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrintEvent)) {
            return false;
        }
        PrintEvent other = (PrintEvent) o;
        return printJob != null && printJob == other.printJob;
    }

    @Override
    public int hashCode() {
        return printJob == null ? 0 : System.identityHashCode(printJob);
    }

    /** What the printed copy carried besides its content: the RFID tag number (EPC) written, else empty. */
    public String extra;
}
