/* Stand-in for the reactive library's ObservableEmitter (RxJava, not served): onNext (c), onComplete (b). */
package sd;

public interface f_2<T> {
    void c(T value);

    void b();
}
