package app.ui;

/** Screen measures for code that has no context at hand. */
public class DisplayUtil {

    public static int dpToPx(int dp) {
        return ResourceUtil.dpToPx(dp);
    }
}
