// Stand-in for the camera library's picture rotation (cameralib, served by no registry): turns a frame
// from the camera upright, by the camera's mounting angle.
package cameralib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

public final class ImageRotator {
    private ImageRotator() {
    }

    /** The frame of this camera (its id) turned upright; a camera the device lacks, or a null frame, leaves it as it is. */
    public static Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        if (bitmap == null || cameraId >= Camera.getNumberOfCameras()) {
            return bitmap;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
