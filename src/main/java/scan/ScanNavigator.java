package scan;

import app.config.UserSession;
import app.repo.ProductDao;
import app.repo.UhfRfidProductBindingDao;
import app.ui.ScanLauncher;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.android_phone_pos.activity.trace.TraceActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/**
 * The trace screen's scan mode: a code comes from the camera scan, and the tag it names is looked
 * for by the reader while the product it is bound to (the synced RFID bindings) is shown.
 */
public class ScanNavigator {
    private ScanNavigator() {
    }

    /** The camera scan; its code comes back under request 58. */
    public static void openScan(TraceActivity activity) {
        ScanLauncher.launch(activity);
    }

    /** Looks for the screen's current tag and shows its product (type 1), or that none is bound (-1). */
    public static void startScan(TraceActivity activity) {
        String epc = activity.getEpc();
        UserSession.rfidDevice.setLookingEpc(epc);
        List<SyncUhfRfidProductBinding> bindings = UhfRfidProductBindingDao.INSTANCE.queryBindings("rfidCardEpc=? AND rfidCardStatus=1", new String[]{epc});
        SdkProduct product = bindings.isEmpty() ? null : ProductDao.getInstance().findProductByUid(bindings.get(0).getProductUid());
        if (product == null) {
            activity.showMessage(-1, activity.getString(R.string.trace_epc_not_bound, epc));
        } else {
            activity.showMessage(1, product.getName() + " " + product.getBarcode());
        }
    }

    /** The reader stops looking for the tag. */
    public static void stopScan(TraceActivity activity) {
        UserSession.rfidDevice.setLookingEpc("");
    }
}
