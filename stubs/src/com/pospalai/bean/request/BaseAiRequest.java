/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.request.BaseAiRequest): the image to
 * recognize.
 */
package com.pospalai.bean.request;

import android.graphics.Bitmap;

public class BaseAiRequest {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
