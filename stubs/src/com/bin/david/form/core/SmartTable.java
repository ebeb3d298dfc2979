/*
 * onMeasure works out the column widths, the row-number column's width and the row height, and
 * stores them for onDraw and onTouchEvent to read. A tap finds its column by adding widths
 * starting from seqWidth, and its line by dividing y by rowHeight. setTableData requests a new
 * layout, and onDraw draws nothing until a measure has sized widths to the current column count.
 */
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * Stand-in for the SmartTable table view (com.github.huangyanbin:SmartTable, served by no registry): a view that
 * lays out the rows and columns of its TableData as a grid - an optional table title row, an optional letter
 * row (X sequence), the column titles, then one line per row, with an optional row-number column (Y sequence) -
 * sized to its content (it does not scroll). Backgrounds and text colours come from the config's formats, titles
 * from the data's title format; a tap on a title goes to the column click listener, a tap on a cell to its
 * column's item click listener.
 */
public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TableData<T> tableData;
    private OnColumnClickListener onColumnClickListener;
    private int[] widths = new int[0];
    private int rowHeight;
    private int seqWidth;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        requestLayout();
        invalidate();
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        this.onColumnClickListener = listener;
    }

    private int headerRows() {
        return (config.showTableTitle ? 1 : 0) + (config.showXSequence ? 1 : 0) + (config.showColumnTitle ? 1 : 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tableData == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        paint.setTextSize(FontStyle.getDefaultTextSize());
        List<Column<?>> columns = tableData.getColumns();
        widths = new int[columns.size()];
        int total = 0;
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            IDrawFormat format = column.getDrawFormat();
            int content = format != null ? format.measureWidth(column, paint)
                    : (int) paint.measureText(column.longestValue(tableData.getRows()));
            int title = !config.showColumnTitle ? 0 : tableData.getTitleDrawFormat() != null
                    ? tableData.getTitleDrawFormat().measureWidth(column, paint)
                    : (int) paint.measureText(column.getColumnName());
            widths[i] = Math.max(content, title) + 2 * config.horizontalPadding;
            total += widths[i];
        }
        seqWidth = config.showYSequence
                ? (int) paint.measureText(String.valueOf(tableData.getRows().size())) + 2 * config.horizontalPadding : 0;
        total += seqWidth;
        if (total < config.minTableWidth && widths.length > 0) {
            int extra = (config.minTableWidth - total) / widths.length;
            for (int i = 0; i < widths.length; i++) widths[i] += extra;
            total += extra * widths.length;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        rowHeight = fm.descent - fm.ascent + 2 * config.verticalPadding;
        int height = rowHeight * (headerRows() + tableData.getRows().size());
        tableData.getTableInfo().setTableRect(new Rect(0, 0, total, height));
        setMeasuredDimension(resolveSize(total, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onDraw(Canvas canvas) {
        if (tableData == null || widths.length != tableData.getColumns().size()) return;
        List<Column<?>> columns = tableData.getColumns();
        List<T> rows = tableData.getRows();
        paint.setTextSize(FontStyle.getDefaultTextSize());
        int y = 0;
        Rect rect = new Rect();
        if (config.showTableTitle) {
            rect.set(0, 0, tableData.getTableInfo().getTableRect().width(), rowHeight);
            drawText(canvas, rect, tableData.getTableName(), Color.BLACK);
            y += rowHeight;
        }
        if (config.showXSequence) {
            int x = seqWidth;
            for (int i = 0; i < columns.size(); i++) {
                rect.set(x, y, x + widths[i], y + rowHeight);
                drawText(canvas, rect, String.valueOf((char) ('A' + i % 26)), Color.GRAY);
                x += widths[i];
            }
            y += rowHeight;
        }
        if (config.showColumnTitle) {
            int x = seqWidth;
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                rect.set(x, y, x + widths[i], y + rowHeight);
                int color = Color.BLACK;
                if (config.columnCellBackgroundFormat != null) {
                    config.columnCellBackgroundFormat.drawBackground(canvas, new Rect(rect), column, paint);
                    color = config.columnCellBackgroundFormat.getTextColor(column);
                }
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                if (tableData.getTitleDrawFormat() != null) {
                    tableData.getTitleDrawFormat().draw(canvas, column, new Rect(rect), paint);
                } else {
                    drawText(canvas, rect, column.getColumnName(), color);
                }
                x += widths[i];
            }
            y += rowHeight;
        }
        for (int r = 0; r < rows.size(); r++) {
            int x = 0;
            if (config.showYSequence) {
                rect.set(0, y, seqWidth, y + rowHeight);
                drawText(canvas, rect, String.valueOf(r + 1), Color.GRAY);
                x = seqWidth;
            }
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                String value = column.getValue(rows.get(r));
                rect.set(x, y, x + widths[i], y + rowHeight);
                int color = Color.BLACK;
                if (config.contentCellBackgroundFormat != null) {
                    CellInfo cell = new CellInfo(rows.get(r), value, r, i, column);
                    config.contentCellBackgroundFormat.drawBackground(canvas, new Rect(rect), cell, paint);
                    color = config.contentCellBackgroundFormat.getTextColor(cell);
                }
                drawText(canvas, rect, value, color);
                x += widths[i];
            }
            y += rowHeight;
        }
    }

    private void drawText(Canvas canvas, Rect rect, String text, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text == null ? "" : text, rect.centerX() - paint.measureText(text == null ? "" : text) / 2f, baseline, paint);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tableData == null || rowHeight == 0) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        int col = -1;
        for (int i = 0, x = seqWidth; i < widths.length; x += widths[i], i++) {
            if (event.getX() >= x && event.getX() < x + widths[i]) col = i;
        }
        int line = (int) (event.getY() / rowHeight);
        if (col < 0) return true;
        Column column = tableData.getColumns().get(col);
        int titleLine = config.showColumnTitle ? headerRows() - 1 : -1;
        if (line == titleLine) {
            if (onColumnClickListener != null) onColumnClickListener.onClick(new ColumnInfo(column));
        } else if (line >= headerRows() && line - headerRows() < tableData.getRows().size()) {
            int row = line - headerRows();
            String value = column.getValue(tableData.getRows().get(row));
            if (column.getOnColumnItemClickListener() != null) {
                column.getOnColumnItemClickListener().onClick(column, value, value, row);
            }
        }
        invalidate();
        return true;
    }

    public interface OnColumnClickListener {
        void onClick(ColumnInfo columnInfo);
    }
}
