package vb;

/**
 * Stand-in for the download library's listener (see a_2). This stand-in reports b (completed),
 * d (error) and h (progress); the others belong to states it does not have.
 */
public abstract class i_2 {
    protected abstract void a(a_2 task);

    protected abstract void c(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    protected abstract void h(a_2 task, int soFarBytes, int totalBytes);

    protected abstract void g(a_2 task, int soFarBytes, int totalBytes);

    protected abstract void b(a_2 task);

    protected abstract void f(a_2 task, int soFarBytes, int totalBytes);

    protected abstract void d(a_2 task, Throwable e);

    protected abstract void k(a_2 task);

    protected abstract void i(a_2 task, Throwable ex, int retryingTimes, int soFarBytes);
}
