/* Stand-in for the reactive library's CompositeDisposable (RxJava, not served): add (a), dispose all (d). */
package vd;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final List<b_2> disposables = new ArrayList<>();
    private boolean disposed;

    public synchronized void a(b_2 disposable) {
        if (disposed) {
            disposable.dispose();
        } else {
            disposables.add(disposable);
        }
    }

    public synchronized void d() {
        disposed = true;
        for (b_2 disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
