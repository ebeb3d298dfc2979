/*
 * Stand-in for the camera helper library's preview callback (camera.CameraCallback). The
 * stand-in CameraManager only ever calls onError, as there is no camera here; the frame callbacks,
 * under the names the screens give them, do nothing unless a screen takes them.
 */
package camera;

import android.hardware.camera2.CameraDevice;
import android.util.Size;

public interface CameraCallback {

    default void onCameraOpened(CameraDevice cameraDevice, String cameraId, Size previewSize, int displayOrientation, boolean isMirror) {
    }

    default void onPreviewFrame(byte[] nv21Yuv, Size previewSize) {
    }

    default void onDetectFrame(byte[] nv21Yuv, Size previewSize) {
    }

    default void onFrame(byte[] data, Size previewSize) {
    }

    default void onPreviewData(byte[] data, Size previewSize) {
    }

    default void onFrameData(byte[] data, Size previewSize) {
    }

    default void onCaptureData(byte[] data, Size previewSize) {
    }

    default void onNv21Data(byte[] nv21Yuv, Size previewSize) {
    }

    void onError(String error);
}
