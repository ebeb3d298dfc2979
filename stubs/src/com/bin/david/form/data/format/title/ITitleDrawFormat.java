package com.bin.david.form.data.format.title;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.data.column.Column;

/** Part of the SmartTable stand-in (see core/SmartTable): measures and draws a column's title. */
public interface ITitleDrawFormat {
    int measureWidth(Column<?> column, Paint paint);

    void draw(Canvas canvas, Column<?> column, Rect rect, Paint paint);
}
