package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A shop guider (sales assistant) credited with a sale.
 */
public class SdkGuider implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public SdkGuider() {
    }

    /** One with this uid (0: a placeholder, "none"). */
    public SdkGuider(long uid) {
        this.uid = uid;
    }
}
