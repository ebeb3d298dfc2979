package cn.valririo.www.mo.appointment;

/**
 * A kitchen order sent to a bakery kitchen display to print: the display's number and store (toUserId), a uid
 * and the order as JSON.
 */
public class KdsBakePrintInfo {
    private String kdsNo;
    private Integer toUserId;
    private long uid;
    private String printContent;

    public String getKdsNo() {
        return kdsNo;
    }

    public void setKdsNo(String kdsNo) {
        this.kdsNo = kdsNo;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public void setToUserId(Integer toUserId) {
        this.toUserId = toUserId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPrintContent() {
        return printContent;
    }

    public void setPrintContent(String printContent) {
        this.printContent = printContent;
    }
}
