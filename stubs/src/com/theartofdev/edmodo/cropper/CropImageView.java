// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no
// registry serves: only the members the app calls. It shows the picture at a file address; the
// crop overlay is only remembered (nothing is cropped).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private boolean showCropOverlay = true;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the shown picture away. */
    public void clearImage() {
        setImageDrawable(null);
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
    }

    /** Shows the picture at this address (the library loads it off the main thread). */
    public void setImageUriAsync(Uri uri) {
        setImageURI(uri);
    }

    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private boolean showProgressBar;

    /** The crop window's aspect ratio. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /** Lets the crop window go back to a free ratio. */
    public void clearAspectRatio() {
        fixedAspectRatio = false;
    }

    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
    }

    /** The picture shown (the stand-in crops nothing), or null when none is shown. */
    public android.graphics.Bitmap getCroppedImage() {
        android.graphics.drawable.Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }
}
