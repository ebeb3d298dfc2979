/* Stand-in for the reactive library's Disposable (RxJava, not served): stops delivery once disposed. */
package vd;

public class b_2 {
    private volatile boolean disposed;

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
