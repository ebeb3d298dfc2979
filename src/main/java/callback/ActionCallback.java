package callback;

/** Gets how a task ended. */
public interface ActionCallback {

    void success();

    void error(String msg);
}
