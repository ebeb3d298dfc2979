package vb;

import android.content.Context;

/** Stand-in for the download library's entry (see a_2): makes tasks; h(context) sets it up once. */
public class r_2 {
    private static final r_2 instance = new r_2();

    public static r_2 d() {
        return instance;
    }

    public static void h(Context context) {
    }

    /** A new task for this URL. */
    public a_2 c(String url) {
        return new a_2(url);
    }
}
