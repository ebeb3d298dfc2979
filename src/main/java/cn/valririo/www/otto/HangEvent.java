package cn.valririo.www.otto;

import java.util.List;

/**
 * A held (hang) order changed, or the answer about a parked-order request. Type as the request's:
 * 0 held, 1 tables fetched (or taken back), 2 added to (or deleted), 4 receipts deleted, 6 tables exchanged; result
 * 112233 is success, anything else a failure with its message. The sale screen's cart panel
 * refreshes on it.
 */
public class HangEvent {
    public static final int RESULT_OK = 112233;

    private int type;
    private int result;
    private String msg;
    private List<Long> deleteReceiptUids;
    /** Type 6 (tables exchanged): the table the order left and the one it went to. */
    private long fromTableUid;
    private long toTableUid;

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

    public long getFromTableUid() {
        return fromTableUid;
    }

    public void setFromTableUid(long fromTableUid) {
        this.fromTableUid = fromTableUid;
    }

    public long getToTableUid() {
        return toTableUid;
    }

    public void setToTableUid(long toTableUid) {
        this.toTableUid = toTableUid;
    }

    /** The held order the event is about (its uid, and its group's sameId); type 8: the payment made on it. */
    private long hangOrderUid;
    private long sameId;
    private cn.valririo.www.vo.HangPaymentInfo hangPaymentInfo;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public cn.valririo.www.vo.HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public void setHangPaymentInfo(cn.valririo.www.vo.HangPaymentInfo hangPaymentInfo) {
        this.hangPaymentInfo = hangPaymentInfo;
    }
}
