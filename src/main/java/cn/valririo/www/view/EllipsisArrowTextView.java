package cn.valririo.www.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text cut with an ellipsis at its end, followed by a picture (setBitmap; null: none) that stays
 * shown however long the text is.
 */
public class EllipsisArrowTextView extends AppCompatTextView {

    public EllipsisArrowTextView(Context context) {
        this(context, null);
    }

    public EllipsisArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setBitmap(Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if (bitmap != null) {
            drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        setCompoundDrawables(null, null, drawable, null);
    }
}
