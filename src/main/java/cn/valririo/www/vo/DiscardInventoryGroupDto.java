package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** A discard as the service gives it by id, with the discards made to reverse parts of it. */
public class DiscardInventoryGroupDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DiscardHistory> reverseDiscardInventories;

    public List<DiscardHistory> getReverseDiscardInventories() {
        return reverseDiscardInventories;
    }

    public void setReverseDiscardInventories(List<DiscardHistory> reverseDiscardInventories) {
        this.reverseDiscardInventories = reverseDiscardInventories;
    }
}
