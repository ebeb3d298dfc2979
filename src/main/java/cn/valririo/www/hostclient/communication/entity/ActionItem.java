package cn.valririo.www.hostclient.communication.entity;

import java.io.Serializable;

/** An action another till took, as the host's sync notice carries it: its type and its request (JSON). */
public class ActionItem implements Serializable {
    private int actionType;
    private String actionData;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}
