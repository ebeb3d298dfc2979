package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.IDrawFormat;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Part of the SmartTable stand-in (see core/SmartTable): a column, titled columnName, whose cells are the rows'
 * values under fieldName (a field of the row object, or the entry of a row that is a Map).
 */
public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private final IDrawFormat<T> drawFormat;
    private int id;
    /** Kept as set: the stand-in's table does not scroll, so no column needs fixing in place. */
    private boolean fixed;
    private OnColumnItemClickListener<T> onColumnItemClickListener;

    public Column(String columnName, String fieldName, IDrawFormat<T> drawFormat) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.drawFormat = drawFormat;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return onColumnItemClickListener;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> listener) {
        this.onColumnItemClickListener = listener;
    }

    /** The cell's text in this row ("" when the row holds nothing under fieldName). */
    public String getValue(Object row) {
        Object value = null;
        if (row instanceof Map) {
            value = ((Map<?, ?>) row).get(fieldName);
        } else if (row != null) {
            for (Class<?> c = row.getClass(); c != null && value == null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    value = field.get(row);
                    break;
                } catch (NoSuchFieldException | IllegalAccessException ignored) {
                }
            }
        }
        return value == null ? "" : value.toString();
    }

    /** The widest text among the rows' cells. */
    public String longestValue(List<?> rows) {
        String longest = "";
        for (Object row : rows) {
            String v = getValue(row);
            if (v.length() > longest.length()) longest = v;
        }
        return longest;
    }

    /** A tapped cell: its column, its text, its value (the text, for text columns) and its row index. */
    public interface OnColumnItemClickListener<T> {
        void onClick(Column<T> column, String value, T t, int position);
    }
}
