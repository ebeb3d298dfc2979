package kotlinx.android.synthetic.main;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Lookup behind the synthetic view properties: the view with the id in the fragment's view, or
 * null while the fragment has no view. Declared in Java so the properties keep the platform type
 * the synthetic properties had (callers use both plain and safe calls).
 */
public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
