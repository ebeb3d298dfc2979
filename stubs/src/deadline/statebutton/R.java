// Stand-in for the StateButton library's resource class (deadline.statebutton.R): the library is not
// served, so its colours are the app's own.
package deadline.statebutton;

public final class R {
    public static final class color {
        public static final int colorPrimaryDark = cn.valririo.www.android_phone_pos.warehouseJob.R.color.colorPrimaryDark;
        public static final int colorPrimary = cn.valririo.www.android_phone_pos.warehouseJob.R.color.colorPrimary;
    }
}
