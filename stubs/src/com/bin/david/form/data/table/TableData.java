package com.bin.david.form.data.table;

import android.graphics.Rect;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.title.ITitleDrawFormat;

import java.util.List;

/** Part of the SmartTable stand-in (see core/SmartTable): a table's name, rows and columns. */
public class TableData<T> {
    private final String tableName;
    private final List<T> rows;
    private final List<Column<?>> columns;
    private ITitleDrawFormat titleDrawFormat;
    private final TableInfo tableInfo = new TableInfo();

    public TableData(String tableName, List<T> rows, List<Column<?>> columns) {
        this.tableName = tableName;
        this.rows = rows;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getRows() {
        return rows;
    }

    public List<Column<?>> getColumns() {
        return columns;
    }

    public ITitleDrawFormat getTitleDrawFormat() {
        return titleDrawFormat;
    }

    public void setTitleDrawFormat(ITitleDrawFormat titleDrawFormat) {
        this.titleDrawFormat = titleDrawFormat;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    /** Where the table was last laid out: its rect in the view (null before the first measure). */
    public static class TableInfo {
        private Rect tableRect;

        public Rect getTableRect() {
            return tableRect;
        }

        public void setTableRect(Rect tableRect) {
            this.tableRect = tableRect;
        }
    }
}
