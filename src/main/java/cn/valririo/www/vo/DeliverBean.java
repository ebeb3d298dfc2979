package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A delivery way the store offers (its type id and name).
 */
public class DeliverBean implements Serializable {
    private int typeId;
    private String type;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
