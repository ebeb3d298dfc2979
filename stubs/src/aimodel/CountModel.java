/*
 * Stand-in for the AI engine's counting model (aimodel.CountModel): the counting types (one
 * product, or several told apart by class) and where the engine's library is kept. No engine is
 * available here: the library is never fetched, so its file never exists.
 */
package aimodel;

import android.content.Context;

import java.io.File;

public class CountModel extends ModelBase {

    private final Context context;

    public CountModel(Context context) {
        this.context = context;
    }

    /** Counting one product. */
    public static int singleCountType() {
        return 1;
    }

    /** Counting several products, each class a barcode. */
    public static int multiCountType() {
        return 2;
    }

    /** The file the engine's counting library is kept in. */
    public String getSoPath() {
        return new File(context.getFilesDir(), "ai/count/libcount.so").getPath();
    }
}
