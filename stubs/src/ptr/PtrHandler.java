/*
 * Stand-in for the pull-to-refresh library's handler (CPTR, not served): a asks whether a pull may
 * refresh, b is told a refresh began.
 */
package ptr;

import android.view.View;

public interface PtrHandler {
    boolean a(PtrFrame frame, View content, View header);

    void b(PtrFrame frame);
}
