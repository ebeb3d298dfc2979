/*
 * Holds a selected result as a list of fields and a list of row results, both starting empty. The
 * getters hand back the held lists themselves, and the setters replace them.
 */
package cn.garravan.valririo.sync.query;

import java.util.ArrayList;
import java.util.List;

/** The rows a sync query selected, with their columns. */
public class SelectResult {
    private List<Field> fields = new ArrayList<>();
    private List<RowResult> rowResults = new ArrayList<>();

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<RowResult> getRowResults() {
        return rowResults;
    }

    public void setRowResults(List<RowResult> rowResults) {
        this.rowResults = rowResults;
    }
}
