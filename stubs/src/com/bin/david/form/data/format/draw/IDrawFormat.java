package com.bin.david.form.data.format.draw;

import android.graphics.Paint;

import com.bin.david.form.data.column.Column;

/** Part of the SmartTable stand-in (see core/SmartTable): how wide a column's cells are drawn, in pixels, without padding. */
public interface IDrawFormat<T> {
    int measureWidth(Column<T> column, Paint paint);
}
