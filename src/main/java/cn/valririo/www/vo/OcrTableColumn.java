package cn.valririo.www.vo;

import java.util.HashMap;

/**
 * One row of a line's colour-size table: its cells by column, under "content0", "content1" ... (the table's
 * columns read them by those names).
 */
public class OcrTableColumn extends HashMap<String, String> {

    public void setData(int index, String value) {
        put("content" + index, value);
    }

    /** The cell of column index ("" when empty). */
    public String getData(int index) {
        String value = get("content" + index);
        return value == null ? "" : value;
    }
}
