package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/** One row of a sync query's result: its values in the order of the result's fields. */
public class RowResult {
    private List<Object> values = new ArrayList<>();

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }
}
