package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;
import java.util.List;

/** The printers a Feie add request bound (ok) and those it did not, each with the reason (no). */
public class FeieAddPrinterResponse implements Serializable {
    private List<String> ok;
    private List<String> no;

    public List<String> getOk() {
        return ok;
    }

    public List<String> getNo() {
        return no;
    }
}
