package cn.valririo.www.vo.cloudPrint;

import java.io.Serializable;

/** The print job a Yilianyun print request made: its id and the caller's order id. */
public class YlyPrintResponse implements Serializable {
    private String id;
    private String origin_id;

    public String getId() {
        return id;
    }

    public String getOrigin_id() {
        return origin_id;
    }
}
