package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A request to the host till to move a held order from one table to another.
 */
public class HangTableExchange implements Serializable {
    private SocketHangTableExchange socketHangTableExchange;

    public SocketHangTableExchange getSocketHangTableExchange() {
        return socketHangTableExchange;
    }

    public void setSocketHangTableExchange(SocketHangTableExchange socketHangTableExchange) {
        this.socketHangTableExchange = socketHangTableExchange;
    }
}
