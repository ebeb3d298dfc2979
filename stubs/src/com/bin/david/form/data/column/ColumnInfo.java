package com.bin.david.form.data.column;

/** Part of the SmartTable stand-in (see core/SmartTable): a column title that was tapped. */
public class ColumnInfo {
    public final Column<?> column;

    public ColumnInfo(Column<?> column) {
        this.column = column;
    }
}
