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
}
