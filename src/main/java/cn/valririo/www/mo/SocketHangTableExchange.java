package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The body of a table exchange sent to the host till: the table whose order moves and the free table it moves to.
 */
public class SocketHangTableExchange implements Serializable {
    private long fromTableUid;
    private long toTableUid;

    public long getFromTableUid() {
        return fromTableUid;
    }

    public void setFromTableUid(long fromTableUid) {
        this.fromTableUid = fromTableUid;
    }

    public long getToTableUid() {
        return toTableUid;
    }

    public void setToTableUid(long toTableUid) {
        this.toTableUid = toTableUid;
    }
}
