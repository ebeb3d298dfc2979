package cn.valririo.www.vo;

import java.io.Serializable;

/** Where a paged query stopped: sent back as is to get the next page. */
public class PostBackParameter implements Serializable {
    private String parameterType;
    private String parameterValue;

    public String getParameterType() {
        return parameterType;
    }

    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }
}
