/*
 * Stand-in for the pull-to-refresh library's load-more footer (CPTR, not served): a line under the
 * list saying more is loading or all is shown.
 */
package footer;

import android.content.Context;
import android.widget.TextView;

public class LoadMoreFooterView extends TextView {
    public LoadMoreFooterView(Context context) {
        super(context);
    }
}
