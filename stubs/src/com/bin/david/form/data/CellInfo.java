package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

/** Part of the SmartTable stand-in (see core/SmartTable): one body cell handed to a background format. */
public class CellInfo<T> {
    /** The row's object, the cell's text, its row index and its column's index. */
    public Object data;
    public String value;
    public int row;
    public int col;
    public Column<T> column;

    public CellInfo(Object data, String value, int row, int col, Column<T> column) {
        this.data = data;
        this.value = value;
        this.row = row;
        this.col = col;
        this.column = column;
    }
}
