/*
 * Stand-in for the camera helper library's preview manager (camera.CameraManager), which opens a
 * camera2 preview on a TextureView and hands out frames. There is no camera here: open reports
 * the error through the callback, and there is never a preview bitmap.
 */
package camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.TextureView;

public class CameraManager {

    public static final String NO_CAMERA = "No camera available";

    public static void open(Activity activity, TextureView textureView, Size previewSize, boolean detect, CameraCallback callback) {
        if (callback != null) {
            callback.onError(NO_CAMERA);
        }
    }

    public static void startPreview() {
    }

    public static void close() {
    }

    public static Bitmap getPreviewBitmap() {
        return null;
    }
}
