/*
 * One Robolectric test checks that the sale screen opens the held-orders list and takes an order
 * back from it. It syncs the demo dining areas, hangs one Tea line on the first table and empties
 * the cart. Then it signs in a cashier and builds the main screen. The test plays the held list's
 * part by returning the stored receipt with result code 440, then checks the sale type and the
 * screen title.
 */
package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.TableInputConfigVo;
import java.math.BigDecimal;
import java.util.Collections;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** From the sale screen: its held-orders button opens the held list, and the order picked there comes back to be added to. */
@RunWith(RobolectricTestRunner.class)
public class HangTakeBackTest {

    @Test
    public void saleScreenTakesTheHeldOrderBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Demo area rows are written and then reloaded, so the first table of the first area
        // exists in the session.
        DataSync.write(DatabaseHelper.getDatabase(), "restaurantarea", StandIns.demoRows("restaurantarea"), false);
        UserSession.reloadRestaurantAreas();
        SdkRestaurantTable a1 = UserSession.restaurantAreas.get(0).getSdkRestaurantTables().get(0);
        SdkProduct tea = new SdkProduct();
        tea.setUid(501);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("6"));
        // A single tea at quantity 1; no amount is set here.
        UserSession.sellingManager.state.products.add(new Product(tea, BigDecimal.ONE));
        HangReceiptSender.hangLocal("0", UserSession.sellingManager.state, Collections.singletonList(a1),
                new TableInputConfigVo.Builder().peopleCnt(2).build());
        // Parking does not leave the cart empty here, so it is cleared and the only lines come
        // from the order taken back.
        UserSession.sellingManager.state.products.clear();

        Cashiers.signIn(7001L, "Ann");
        // The signed-in user and login account are set before the main screen is built.
        UserSession.currentUser = new SdkUser();
        UserSession.loginAccount = new SdkUser();
        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.hang_get_iv).performClick();
        ShadowActivity.IntentForResult held = shadowOf(main).getNextStartedActivityForResult();
        // The held-orders button starts the held tables list for a result.
        assertTrue(held.intent.getComponent().getClassName().endsWith("hang.HangTableGetActivity"));

        HangReceipt receipt = OrderTempDeleter.getHangReceipts(a1).get(0);
        // The receipt read from storage is returned with code 440 under the "hangTable" extra.
        shadowOf(main).receiveResult(held.intent, 440, new Intent().putExtra("hangTable", receipt));
        shadowOf(Looper.getMainLooper()).idle();
        // The sale type and the hang_add title check that the screen is now adding to the held
        // order.
        assertEquals(6, UserSession.sellingManager.sellType);
        assertEquals(main.getString(R.string.hang_add), ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        // Ends the main screen's lifecycle before the test finishes.
        mainScreen.pause().stop().destroy();
    }
}
