/*
 * Stand-in for the pull-to-refresh library's handler (CPTR, not served): checkCanDoRefresh asks
 * whether a pull may refresh, onRefreshBegin is told a refresh began.
 */
package ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrame frame, View content, View header);

    void onRefreshBegin(PtrFrame frame);
}
