package cn.valririo.www.otto;

/**
 * A message to show on the current screen. Type 1: a picture could not be printed (data1 the
 * picture, data2 the printer); otherwise the error message is shown.
 */
public class ToastEvent {

    private int type;
    private String errorMsg;
    private String data1;
    private String data2;

    public ToastEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ToastEvent(int type, String data1, String data2) {
        this.type = type;
        this.data1 = data1;
        this.data2 = data2;
    }

    public int getType() {
        return type;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }
}
