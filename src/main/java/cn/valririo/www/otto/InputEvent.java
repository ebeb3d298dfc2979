package cn.valririo.www.otto;

/**
 * Input from a scanner, keyboard or RFID reader. Type 0 is a scanned barcode, 9 an RFID tag
 * (data holds the EPC, extra the raw read).
 */
public class InputEvent {

    private int type;
    private String data;
    /** The raw input the data was taken from. */
    public String extra;
    private int resultType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
