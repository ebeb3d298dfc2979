package cn.valririo.www.otto;

import java.util.List;

/**
 * The answer about a parked-order request (type as the request's: 0 hang, 1 tables, 2 add, 4 receipts
 * deleted); result 112233 is success, anything else a failure with its message.
 */
public class HangEvent {
    public static final int RESULT_OK = 112233;

    private int type;
    private int result;
    private String msg;
    private List<Long> deleteReceiptUids;

    public HangEvent() {
    }

    public HangEvent(int type) {
        this.type = type;
    }

    public HangEvent(int type, int result, String msg) {
        this.type = type;
        this.result = result;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
