/*
 * Stand-in for the reactive library's Observable (RxJava, not served) under the short name the
 * code imports: create (f), subscribeOn (l), observeOn (g), subscribe (i). The work given to
 * create runs on the subscribeOn scheduler; what it emits reaches the consumer on the observeOn
 * scheduler.
 */
package sd;

import java.util.concurrent.Executor;

import vd.b_2;
import xd.c_2;

public class e_2<T> {
    private final g_2<T> source;
    private Executor subscribeOn = Runnable::run;
    private Executor observeOn = Runnable::run;

    private e_2(g_2<T> source) {
        this.source = source;
    }

    /** create */
    public static <T> e_2<T> f(g_2<T> source) {
        return new e_2<>(source);
    }

    /** subscribeOn */
    public e_2<T> l(Executor scheduler) {
        subscribeOn = scheduler;
        return this;
    }

    /** observeOn */
    public e_2<T> g(Executor scheduler) {
        observeOn = scheduler;
        return this;
    }

    /** subscribe: returns the handle that stops delivery. */
    public b_2 i(final c_2<? super T> consumer) {
        final b_2 disposable = new b_2();
        subscribeOn.execute(() -> {
            try {
                source.a(new f_2<T>() {
                    @Override
                    public void c(T value) {
                        observeOn.execute(() -> {
                            if (!disposable.isDisposed()) {
                                try {
                                    consumer.accept(value);
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }

                    @Override
                    public void b() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return disposable;
    }

    /** timer: emits 0 once the delay has passed (waiting on the subscribeOn scheduler). */
    public static e_2<Long> m(long delay, java.util.concurrent.TimeUnit unit) {
        return f(emitter -> {
            Thread.sleep(unit.toMillis(delay));
            emitter.c(0L);
        });
    }
}
