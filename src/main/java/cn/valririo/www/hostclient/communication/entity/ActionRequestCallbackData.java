package cn.valririo.www.hostclient.communication.entity;

/** What an action's notice answers: the action's type and the tag of the screen that asked for it. */
public class ActionRequestCallbackData {
    private int actionType;
    private String actionTag;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    /** The order the action was on, as it was (an order deleted: what it held). */
    private cn.valririo.www.hostclient.objects.PendingOrderExtend pendingOrderExtend;

    public cn.valririo.www.hostclient.objects.PendingOrderExtend getPendingOrderExtend() {
        return pendingOrderExtend;
    }

    public void setPendingOrderExtend(cn.valririo.www.hostclient.objects.PendingOrderExtend pendingOrderExtend) {
        this.pendingOrderExtend = pendingOrderExtend;
    }
}
