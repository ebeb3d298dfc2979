package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** A request to the host till: delete held orders (by their uids), with or without a kitchen print. */
public class HangOrderDel implements Serializable {
    private boolean isNotKitchenPrint;
    private List<Long> deleteReceiptUids;

    public boolean getIsNotKitchenPrint() {
        return isNotKitchenPrint;
    }

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
