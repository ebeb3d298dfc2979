package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/** A Feie cloud service reply: ret 0 when the request was taken, msg, and the request's data. */
public class FeieResponse<T> implements Serializable {
    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
