package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** The served lines sent to the host till in one message. */
public class HangServing implements Serializable {
    private List<SocketHangServing> socketHangServings;

    public List<SocketHangServing> getSocketHangServings() {
        return socketHangServings;
    }

    public void setSocketHangServings(List<SocketHangServing> socketHangServings) {
        this.socketHangServings = socketHangServings;
    }
}
