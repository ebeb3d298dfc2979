// Stand-in for the camera library the OCR camera screen names (cameralib, served by no registry): the
// device camera it opened, an android.hardware.Camera, kept for the screen's one-shot frame.
package cameralib;

import android.hardware.Camera;

public final class CameraHolder {
    private static Camera camera;

    private CameraHolder() {
    }

    /** The back camera, opened when none is. */
    static synchronized Camera open() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }

    /** The opened camera, or null when none is open. */
    public static synchronized Camera getCamera() {
        return camera;
    }

    static synchronized void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
