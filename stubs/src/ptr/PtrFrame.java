/*
 * Stand-in for the pull-to-refresh library's frame (CPTR, not served): the type its handler is told about.
 */
package ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PtrFrame extends FrameLayout {
    public PtrFrame(Context context) {
        super(context);
    }

    public PtrFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
