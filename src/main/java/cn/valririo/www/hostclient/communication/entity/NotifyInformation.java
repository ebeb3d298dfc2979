/*
 * Carries one notice from the host as plain get and set pairs with no checks: its NotifyType,
 * result code and message, the callback data naming the action and screen it answers, and an
 * ActionItem for an action taken elsewhere.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.communication.common.NotifyType;

/** A notice from the host: its kind, result code (0 done) and message, and the action it answers. */
public class NotifyInformation {
    private NotifyType notifyType;
    private int code;
    private String msg;
    private ActionRequestCallbackData callbackData;

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ActionRequestCallbackData getCallbackData() {
        return callbackData;
    }

    public void setCallbackData(ActionRequestCallbackData callbackData) {
        this.callbackData = callbackData;
    }

    /**
     * Kept apart from the callback data; this class neither links nor checks the two.
     */
    private ActionItem actionItem;

    public ActionItem getActionItem() {
        return actionItem;
    }

    public void setActionItem(ActionItem actionItem) {
        this.actionItem = actionItem;
    }
}
