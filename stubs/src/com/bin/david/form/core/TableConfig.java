package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;

/** Part of the SmartTable stand-in (see SmartTable): what the table shows and how its cells are painted. */
public class TableConfig {
    boolean showTableTitle = true;
    boolean showColumnTitle = true;
    boolean showXSequence = true;
    boolean showYSequence = true;
    /** Kept as set: the stand-in's table does not scroll, so nothing is fixed in place. */
    boolean fixedXSequence;
    boolean fixedYSequence;
    int horizontalPadding = 10;
    int verticalPadding = 10;
    int minTableWidth;
    ICellBackgroundFormat<Column<?>> columnCellBackgroundFormat;
    ICellBackgroundFormat<CellInfo<?>> contentCellBackgroundFormat;

    public void setShowTableTitle(boolean show) {
        showTableTitle = show;
    }

    public void setShowColumnTitle(boolean show) {
        showColumnTitle = show;
    }

    public void setShowXSequence(boolean show) {
        showXSequence = show;
    }

    public void setShowYSequence(boolean show) {
        showYSequence = show;
    }

    public void setFixedXSequence(boolean fixed) {
        fixedXSequence = fixed;
    }

    public void setFixedYSequence(boolean fixed) {
        fixedYSequence = fixed;
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
    }

    /** The columns are widened evenly until the table is at least this wide (px). */
    public void setMinTableWidth(int width) {
        minTableWidth = width;
    }

    public void setColumnCellBackgroundFormat(ICellBackgroundFormat<Column<?>> format) {
        columnCellBackgroundFormat = format;
    }

    public void setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo<?>> format) {
        contentCellBackgroundFormat = format;
    }
}
