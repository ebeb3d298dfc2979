package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** A request to the host till: held order lines served (or not). */
public class HangServing implements Serializable {
    private List<SocketHangServing> socketHangServings;

    public List<SocketHangServing> getSocketHangServings() {
        return socketHangServings;
    }

    public void setSocketHangServings(List<SocketHangServing> socketHangServings) {
        this.socketHangServings = socketHangServings;
    }
}
