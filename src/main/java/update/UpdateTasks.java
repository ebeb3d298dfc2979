package update;

/** What a download of the app's new release reports. */
public class UpdateTasks {
    public interface UpdateCallback {
        void failure(String msg);

        void success();

        void updateProgress(int progress);
    }
}
