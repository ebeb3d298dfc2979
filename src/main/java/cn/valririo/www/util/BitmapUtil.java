package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading, marking and saving pictures.
 */
public class BitmapUtil {

    /** The picture at this path, or null when it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the picture with the text drawn on it in this size and colour, its top left corner
     * at (x, y) from the picture's top left (the text's height is added so it stays inside). A null
     * picture gives null.
     */
    public static Bitmap drawWatermark(Bitmap bitmap, String text, int textSize, int color, float x, float y) {
        if (bitmap == null) {
            return null;
        }
        Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        new Canvas(copy).drawText(text, x, y + textSize, paint);
        return copy;
    }

    /** Writes the picture as JPEG; false when there is none or it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
