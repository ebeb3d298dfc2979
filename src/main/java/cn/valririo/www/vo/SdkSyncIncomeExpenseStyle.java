package cn.valririo.www.vo;

import java.io.Serializable;

/** An item a cash income or expense is booked under (synced table incomeexpensestyle). */
public class SdkSyncIncomeExpenseStyle implements Serializable {
    private long uid;
    private String content;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
