/*
 * Exercises the camera barcode view on three screens: the sale screen's camera page, the retail
 * screen's menu and the QR scan screen. The setup signs in cashier 7001 with an account named demo
 * and seeds product 1002 at 3.50 with barcode 6900000000028, so that a scan has a product to find.
 * Each scanning test first silences the screen's beeper with quiet, which uses reflection. It then
 * feeds a code straight into MLCompoundBarcodeView.scan and checks the cart, the result code or
 * the result extras. The menu test finds the settings entry by its text and checks the code it
 * returns.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.comm.QrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainRetailActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainScanFragment;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** The camera scan view's screens: the sale's camera page, the sale menu, the QR scan screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        UserSession.cashierData = new CashierData(cashier);
        UserSession.currentUser = new SdkUser();
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
        // INSERT OR REPLACE keeps the seeding repeatable when the product row is already there
        // from an earlier test.
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{1002L, 101L, "Green tea 500ml", "6900000000028", "3.50", "2.00", "40", 1});
    }

    /**
     * Runs all work queued on the main looper, so anything posted by a tap or a scan has finished
     * before the next step or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host plays no sound: a screen's beeper is kept quiet. */
    private static void quiet(Object screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so beepManager must be declared
        // there; otherwise NoSuchFieldException is thrown and the test fails.
        java.lang.reflect.Field beeper = screen.getClass().getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((BeepManager) beeper.get(screen)).setBeepEnabled(false);
    }

    @Test
    public void aCodeReadOnTheCameraPageJoinsTheCart() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> saleScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity sale = saleScreen.get();
        idle();
        sale.findViewById(R.id.scan_mode_iv).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The scan mode icon opens a popup, and its first item switches to the camera page. The
        // item is fired through the popup's click listener because no real popup can be tapped
        // here.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        idle();
        // The camera page is taken from the attached fragments; get throws if no MainScanFragment
        // was attached, which fails the test.
        MainScanFragment page = (MainScanFragment) sale.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainScanFragment).findFirst().get();
        quiet(page);

        // The assertion requires scan to report the code as handled; the idle that follows lets
        // the cart update.
        assertTrue(((MLCompoundBarcodeView) page.getView().findViewById(R.id.barcode_v)).scan("6900000000028"));
        idle();
        // One scan gives one cart line. The amount equals the seeded sell price of 3.50, and the
        // page's total quantity reads 1.00.
        assertEquals(1, UserSession.sellingManager.state.products.size());
        assertEquals(0, new BigDecimal("3.50").compareTo(UserSession.sellingManager.state.amount));
        assertEquals("1.00", ((TextView) page.getView().findViewById(R.id.all_qty_tv)).getText().toString());
        saleScreen.pause().stop().destroy();
    }

    @Test
    public void theMenuAnswersTheEntryTapped() {
        MainRetailActivity retail = Robolectric.buildActivity(MainRetailActivity.class).setup().get();
        retail.findViewById(R.id.left_iv).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(retail).getNextStartedActivityForResult();
        // The retail screen opens its menu with request code 7.
        assertEquals(7, opened.requestCode);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, opened.intent).setup().get();
        ListView entries = menu.findViewById(R.id.menu_ls);
        // The settings entry is found by its displayed string rather than by a fixed position. If
        // it is missing, settings stays -1 and the click then targets an invalid position.
        int settings = -1;
        for (int i = 0; i < entries.getCount(); i++) {
            if (menu.getString(R.string.menu_item_settings).equals(entries.getItemAtPosition(i))) settings = i;
        }
        entries.performItemClick(null, settings, settings);
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        // Tapping settings finishes the menu with RESULT_OK and menu code 32, which the calling
        // screen reads from the menu extra.
        assertEquals(32, shadowOf(menu).getResultIntent().getIntExtra("menu", -1));
    }

    @Test
    public void theQrScreenHandsBackTheCodeRead() throws Exception {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), QrCodeActivity.class).putExtra("tag", "coupon");
        QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class, start).setup().get();
        quiet(screen);

        // The padded code comes back trimmed to QR-4711, and the tag the screen was started with
        // is returned unchanged alongside it.
        assertTrue(((MLCompoundBarcodeView) screen.findViewById(R.id.barcode_v)).scan(" QR-4711 "));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("QR-4711", shadowOf(screen).getResultIntent().getStringExtra("qrCode"));
        assertEquals("coupon", shadowOf(screen).getResultIntent().getStringExtra("tag"));
    }
}
