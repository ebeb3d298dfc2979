package cn.valririo.www.vo;

import java.io.Serializable;

/** One of the store's business types (retail, bakery, restaurant ...) by its id. */
public class StoreType implements Serializable {
    private int typeId;
    private String name;

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }
}
