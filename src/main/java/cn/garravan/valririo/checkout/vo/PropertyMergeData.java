package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A property a cart line carries as a list of parts (kept with the line when lines merge). */
public class PropertyMergeData<T> implements Serializable {
    private final List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }
}
