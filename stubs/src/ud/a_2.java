/* Stand-in for RxAndroid's AndroidSchedulers (not served): a() the main thread. */
package ud;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class a_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Executor a() {
        return MAIN::post;
    }
}
