package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.util.List;

/**
 * The allocation plan a picking order is saved or committed as: its id and the picked lines.
 */
public class AllocatePlan implements Serializable {
    private long id;
    private List<PickingOrderItemHold> items;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<PickingOrderItemHold> getItems() {
        return items;
    }

    public void setItems(List<PickingOrderItemHold> items) {
        this.items = items;
    }

}
