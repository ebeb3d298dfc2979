/* Stand-in for the reactive library's Schedulers (RxJava, not served): b() the io scheduler, a worker thread pool. */
package ie;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class a_2 {
    private static final Executor IO = Executors.newCachedThreadPool();

    public static Executor b() {
        return IO;
    }
}
