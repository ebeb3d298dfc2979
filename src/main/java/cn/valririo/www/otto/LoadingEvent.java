package cn.valririo.www.otto;

/**
 * Tells a screen how a long task it started ended: status 1 success, 2 failure (msg says why).
 * The LoadingDialog showing for the tag closes and posts it again with callBackCode set to the
 * status (0 on the task's own event).
 */
public class LoadingEvent {

    private String tag;
    private int status;
    private int type;
    private String msg;
    private int callBackCode;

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

    /** The status the task called back with, set by the LoadingDialog that closed for it. */
    public int getCallBackCode() {
        return callBackCode;
    }

    public void setCallBackCode(int callBackCode) {
        this.callBackCode = callBackCode;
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

    /** A value the screen that posts the event passes to itself (e.g. which failure it was). */
    private int customerArgs;

    public int getCustomerArgs() {
        return customerArgs;
    }

    public void setCustomerArgs(int customerArgs) {
        this.customerArgs = customerArgs;
    }

    /** What the user did on the dialog: 1 cancelled the wait. */
    private int actionCode;

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }
}
