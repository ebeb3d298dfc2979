package scan;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The sale screen's menu of ways to enter a product code.
 */
public class ScanMenuPopup {
    private final Activity activity;
    private final Function1<Integer, Unit> onSelected;

    public ScanMenuPopup(Activity activity, Function1<Integer, Unit> onSelected) {
        this.activity = activity;
        this.onSelected = onSelected;
    }

    /** Shows the two ways to enter a code under the anchor: 0 scan with the camera, 1 type the barcode. */
    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, 0, 0, R.string.scan_by_camera);
        menu.getMenu().add(0, 1, 1, R.string.input_barcode);
        menu.setOnMenuItemClickListener(item -> {
            onSelected.invoke(item.getItemId());
            return true;
        });
        menu.show();
    }
}
