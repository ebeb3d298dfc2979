package popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The full-screen loading overlay BaseActivity shows over a screen while it waits.
 */
public class LoadingPopupWindow extends PopupWindow {

    public LoadingPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
