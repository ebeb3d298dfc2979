/* Stand-in for the reactive library's ObservableOnSubscribe (RxJava, not served): the work (a) run on subscribe. */
package sd;

public interface g_2<T> {
    void a(f_2<T> emitter) throws Exception;
}
