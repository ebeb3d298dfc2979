package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A stock position of the store: a shelf place a product can be given (its name is the parameter's).
 */
public class SyncProductStockPositionRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String parameterName;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }
}
