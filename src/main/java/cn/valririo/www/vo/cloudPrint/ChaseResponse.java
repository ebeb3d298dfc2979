package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/** A CS cloud printer service reply: code "0" on success, and its message. */
public class ChaseResponse implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
