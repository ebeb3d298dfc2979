package coupon;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import api.DataSync;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stub.Store;

/**
 * A third-party coupon code scanned on the coupon order screen lists the product it pays for, at the quantity
 * its uses take; confirmed, the product goes into the cart and the coupon is prepared for paying. A code the
 * platform does not know puts nothing in the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningCouponOrderTest {
    /**
     * Built in open after the shop is signed in, because the screen relies on the session and on
     * the local product rows.
     */
    private ActivityController<ScanningCouponOrderActivity> screen;
    private Store store;

    /** The demo shop signed in, with its products synced from the stand-in (the table scan ordering test too). */
    public static void signedInWithProducts() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        demo.setUserId(1);
        UserSession.ticketStore = demo;
        SdkUser shop = new SdkUser();
        shop.setId(1);
        shop.setAccount("demo");
        UserSession.loginAccount = shop;
        UserSession.loginUser = shop;
        // A one-element array, because the lambda below cannot assign a local variable.
        JsonArray[] rows = {null};
        // The download runs on its own thread, and the test blocks until that thread ends before
        // it writes the rows.
        Thread sync = new Thread(() -> rows[0] = DataSync.download("product"));
        sync.start();
        waitFor(() -> !sync.isAlive());
        // Runs only after the sync thread has finished, so rows[0] holds the downloaded array.
        DataSync.write(DatabaseHelper.getDatabase(), "product", rows[0], false);
    }

    @Before
    public void open() throws Exception {
        signedInWithProducts();
        store = StandIns.server().store();
        screen = Robolectric.buildActivity(ScanningCouponOrderActivity.class).setup();
        // The screen is told its window has focus before any scan is fed to it.
        screen.get().onWindowFocusChanged(true);
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
        SellingManager.reset();
    }

    /**
     * Hands the code to the barcode view directly, as if the camera had read it.
     */
    private void scan(String code) {
        ((MLCompoundBarcodeView) screen.get().findViewById(R.id.barcode_view)).scan(code);
    }

    @Test
    public void aScannedCouponsProductGoesToTheCartAndTheCouponIsPrepared() throws Exception {
        scan("DY0001");
        // The picker gets children only when a coupon is found, so waiting on its child count
        // waits for the answer.
        ViewGroup picker = screen.get().findViewById(R.id.new_qty_digllo_fl);
        waitFor(() -> picker.getChildCount() > 0);
        assertEquals("Cola 330ml can", ((TextView) picker.findViewById(R.id.name_tv)).getText().toString());
        // The picker's quantity starts at 2, the quantity the coupon's uses take.
        assertEquals("2", ((TextView) picker.findViewById(R.id.qty_tv)).getText().toString());

        picker.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> screen.get().isFinishing());
        assertTrue(screen.get().isFinishing());
        Product line = SellingManager.instance.state.products.get(0);
        assertEquals(1003, line.getSdkProduct().getUid());
        // The cart line is product 1003 at quantity 2, compared with compareTo so the BigDecimal
        // scale is ignored.
        assertEquals(0, new BigDecimal("2").compareTo(line.getQty()));
        // The coupon is kept in usePrepareCoupons for payment, with the same count of 2 as the
        // cart line.
        UsePrepareCoupon prepared = SellingManager.instance.state.usePrepareCoupons.get(0);
        assertEquals("DY0001", prepared.getCouponCode());
        assertEquals(2, prepared.getQty());
    }

    @Test
    public void aCodeThePlatformDoesNotKnowPutsNothingInTheCart() throws Exception {
        // Counted before the scan, so the wait below looks only for this scan's query.
        int before = store.table("couponQueries").size();
        scan("NOPE9");
        waitFor(() -> store.table("couponQueries").size() > before);
        waitFor(() -> false);
        // The picker stays hidden and the cart stays empty for an unknown code.
        assertEquals(View.GONE, screen.get().findViewById(R.id.new_qty_digllo_fl).getVisibility());
        assertTrue(SellingManager.instance.state.products.isEmpty());
    }
}
