// Stand-in for the camera library's preview view (cameralib, served by no registry): a SurfaceView that
// opens the back camera (android.hardware.Camera, through CameraHolder), shows its preview, focuses
// where asked, switches the torch, and releases the camera.
package cameralib;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private boolean surfaceReady;
    private boolean flashOn;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the camera with its largest preview size and starts the preview once the surface is there. */
    public void openCamera() {
        Camera camera = CameraHolder.open();
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size largest = sizes.get(0);
            for (Camera.Size size : sizes) {
                if (size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
            parameters.setPreviewSize(largest.width, largest.height);
        } else if (parameters.getPreviewSize() == null) {
            parameters.setPreviewSize(640, 480);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        startPreview();
    }

    public void releaseCamera() {
        CameraHolder.release();
        flashOn = false;
    }

    /** Switches the torch; whether it is on now. */
    public boolean toggleFlash() {
        Camera camera = CameraHolder.getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return flashOn;
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        Camera camera = CameraHolder.getCamera();
        if (camera != null) {
            camera.autoFocus(callback);
        }
    }

    private void startPreview() {
        Camera camera = CameraHolder.getCamera();
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
