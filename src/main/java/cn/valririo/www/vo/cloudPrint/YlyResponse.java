package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/** A Yilianyun cloud service reply: error "0" on success, its description, and the body. */
public class YlyResponse<T> implements Serializable {
    private String error;
    private String error_description;
    private T body;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public T getBody() {
        return body;
    }
}
