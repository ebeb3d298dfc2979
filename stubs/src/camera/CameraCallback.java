/*
 * Stand-in for the camera helper library's preview callback (camera.CameraCallback). The
 * stand-in CameraManager only ever calls onError, as there is no camera here.
 */
package camera;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

public interface CameraCallback {

    void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirror);

    void onPreviewFrame(byte[] nv21Yuv, Size previewSize);

    void onDetectFrame(byte[] nv21Yuv, Size previewSize);

    void onFrame(byte[] data, Size previewSize);

    void onError(String error);
}
