/* Stand-in for the reactive library's Consumer (RxJava, not served). */
package xd;

public interface c_2<T> {
    void accept(T value) throws Exception;
}
