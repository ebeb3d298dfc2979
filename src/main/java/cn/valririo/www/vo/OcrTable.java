package cn.valririo.www.vo;

import java.util.List;

/** A table read from a photo by the OCR service: the column titles and each row's cells, in column order. */
public class OcrTable {
    private List<String> columns;
    private List<List<String>> rows;

    public List<String> getColumns() {
        return columns;
    }

    public List<List<String>> getRows() {
        return rows;
    }
}
