package cn.valririo.www.vo;

/**
 * One line read from a photo for the OCR stock-in, kept as a pending record until the stock-in is sent:
 * the photo's time (shared by the lines of one photo), the column titles and the line's cells (each a
 * JSON array of text), where the photo is, and the kind of reading (0 the ticket table, else the AI).
 */
public class OrcAnalyzeData {
    private long timeMills;
    private String columns;
    private String rows;
    private String path;
    private int type;

    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
