package cn.valririo.www.otto;

/**
 * Progress of a long job (the data sync after sign-in ...), posted on the bus: 0 to 100, where
 * 100 means done and -1 means it failed.
 */
public class ProgressEvent {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
