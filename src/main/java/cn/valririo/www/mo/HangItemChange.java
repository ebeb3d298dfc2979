package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** A request to the host till: change the quantity or price of held order lines. */
public class HangItemChange implements Serializable {
    private List<SocketHangItemChange> socketHangItemChanges;

    public List<SocketHangItemChange> getSocketHangItemChanges() {
        return socketHangItemChanges;
    }

    public void setSocketHangItemChanges(List<SocketHangItemChange> socketHangItemChanges) {
        this.socketHangItemChanges = socketHangItemChanges;
    }
}
