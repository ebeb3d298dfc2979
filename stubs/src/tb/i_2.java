package tb;

/**
 * Stand-in for the scanning device's camera settings the screens name tb.i_2: plain values the stand-in
 * keeps (which camera, and the focus the screens ask for).
 */
public class i_2 {
    public enum a_2 {
        AUTO, CONTINUOUS
    }

    private int cameraId;
    private boolean focus;
    private a_2 focusMode = a_2.AUTO;

    public int b() {
        return cameraId;
    }

    public void k(int cameraId) {
        this.cameraId = cameraId;
    }

    public void i(boolean focus) {
        this.focus = focus;
    }

    public void j(a_2 focusMode) {
        this.focusMode = focusMode;
    }
}
