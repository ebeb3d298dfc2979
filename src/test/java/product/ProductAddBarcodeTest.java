package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddBarcodeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import dao.ExtBarcodeDao;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stock.FlowOutStoreTest;

/** The sale menu's add-barcode entry: a barcode added to a product is kept by the service and finds it on the till. */
@RunWith(RobolectricTestRunner.class)
public class ProductAddBarcodeTest {

    @Test
    public void aBarcodeAddedFindsTheProduct() throws Exception {
        // The stock test's sign-in setup is reused before the main screen is built.
        new FlowOutStoreTest().signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.left_iv).performClick();
        // The menu is answered with menu 40, after which the main screen starts the add-barcode
        // screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("menu", 40));
        ProductAddBarcodeActivity screen = Robolectric.buildActivity(ProductAddBarcodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) screen.findViewById(R.id.keyword_et)).setText("Cola");
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.barcode_et)).setText("6900000000028");
        screen.findViewById(R.id.ok_btn).performClick();
        // This barcode already belongs to a product, so OK only shows a toast.
        assertEquals("A product already has this barcode", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.barcode_et)).setText("4000000000017");
        screen.findViewById(R.id.ok_btn).performClick();
        // Adding completes asynchronously, so the loop waits up to 500 times 20 ms for the success
        // toast.
        for (int i = 0; i < 500 && !"Barcode added".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's row for product 1003 now holds the new code in its extBarcode field.
        assertEquals("4000000000017", StandIns.server().store().find("product", "uid", "1003").get("extBarcode").getAsString());
        // On the device the code lives in the extra-barcode table and resolves through its
        // productUid to Cola 330ml can.
        long uid = ExtBarcodeDao.getInstance().query("extBarcode=?", new String[]{"4000000000017"}).get(0).getProductUid();
        assertEquals("Cola 330ml can", ProductDao.getInstance().findProductByUid(uid).getName());
    }
}
