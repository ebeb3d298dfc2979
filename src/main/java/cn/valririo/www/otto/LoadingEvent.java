package cn.valririo.www.otto;

/** Tells a screen how a long task it started ended: status 1 success, 2 failure (msg says why). */
public class LoadingEvent {

    private String tag;
    private int status;
    private int type;
    private String msg;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The status the task called back with. */
    public int getCallBackCode() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
