/*
 * Stand-in for the camera helper that builds the "take a photo" intent for the web page's photo
 * bridge and remembers where the photo goes. There is no camera here: building the intent fails,
 * which the caller reports as a camera that does not work.
 */
package camera;

import android.app.Activity;
import android.content.Intent;

public class CameraHelper {

    private final Activity activity;
    private String photoPath;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public Intent createTakePhotoIntent() {
        throw new IllegalStateException(CameraManager.NO_CAMERA);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /** Where the photo taken goes, as a file address (none before a photo is taken). */
    public android.net.Uri getImageUri() {
        return photoPath == null ? null : android.net.Uri.fromFile(new java.io.File(photoPath));
    }
}
