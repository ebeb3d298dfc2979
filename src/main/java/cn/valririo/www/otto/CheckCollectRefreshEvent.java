package cn.valririo.www.otto;

/** The shelves of a data-collecting scheme were loaded again (success: the manager holds the new list). */
public class CheckCollectRefreshEvent {
    private final boolean success;

    public CheckCollectRefreshEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
