package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableGetActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The store's dining areas come with the data sync; the held tables list (in appMode 3, as the
 * sign-in sets it: asked of the host link) shows the order parked on a table, opens its detail, moves it
 * to a free table; the order goes back into the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class HangTableGetTest {

    private SdkRestaurantTable a1;
    private SdkRestaurantTable a3;

    @Before
    public void areasSyncedAndOrderParked() throws Exception {
        // The manager signs in on the till: the sign-in sets appMode 3, its sync brings the areas.
        // (the sale screen it starts is taken off the started list)
        shadowOf(launch.Cashiers.signInOnTheTill(ApplicationProvider.getApplicationContext(), "demo", "1001", "1001")).getNextStartedActivityForResult();
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        List<SdkRestaurantTable> hall = UserSession.restaurantAreas.get(0).getSdkRestaurantTables();
        a1 = hall.get(0);
        a3 = hall.get(2);

        SdkProduct tea = new SdkProduct();
        tea.setUid(501);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("6"));
        Product line = new Product(tea, new BigDecimal("2"));
        line.setAmount(new BigDecimal("12"));
        UserSession.sellingManager.state.products.add(line);
        UserSession.sellingManager.state.amount = new BigDecimal("12");
        TableInputConfigVo input = new TableInputConfigVo.Builder().peopleCnt(3).build();
        HangReceiptSender.hangLocal("0", UserSession.sellingManager.state, Collections.singletonList(a1), input);
    }

    @After
    public void deviceModeBack() {
        AppConfig.appMode = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heldTableOpensMovesAndGoesBackToCart() {
        assertEquals(2, UserSession.restaurantAreas.size());
        assertEquals("Hall", a1.getRestaurantAreaName());

        HangTableGetActivity screen = Robolectric.buildActivity(HangTableGetActivity.class).setup().windowFocusChanged(true).get();
        idle();
        ListView tableLs = screen.findViewById(R.id.table_ls);
        assertEquals(3, tableLs.getAdapter().getCount());
        android.view.View row = tableLs.getAdapter().getView(0, null, tableLs);
        assertEquals(CurrencyConfig.symbol + "12.00", ((TextView) row.findViewById(R.id.info_1_tv)).getText().toString());

        // A free table opens nothing; the held one opens its detail with the receipt.
        tableLs.performItemClick(null, 2, 2);
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        tableLs.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(52, detail.requestCode);
        assertTrue(detail.intent.getComponent().getClassName().endsWith("hang.HangOrderDetailActivity"));
        HangReceipt opened = (HangReceipt) detail.intent.getSerializableExtra("hangTable");
        assertEquals("Tea", opened.getProducts().get(0).getSdkProduct().getName());

        // Change table: the held A1, then the free A3.
        screen.findViewById(R.id.exchange_btn).performClick();
        tableLs.performItemClick(null, 0, 0);
        tableLs.performItemClick(null, 2, 2);
        idle();
        assertEquals(0, OrderTempDeleter.getHangReceipts(a1).size());
        List<HangReceipt> moved = OrderTempDeleter.getHangReceipts(a3);
        assertEquals(1, moved.size());
        assertEquals(0, a1.getShowState());
        assertEquals(1, a3.getShowState());
        assertEquals(3, a3.getCnt());
        assertTrue(screen.isFinishing());

        // Taken back into the cart: the lines return and the order leaves the device.
        HangReceiptSender.loadToSelling(moved.get(0), UserSession.sellingManager.state, true);
        assertEquals("Tea", UserSession.sellingManager.state.products.get(0).getSdkProduct().getName());
        assertTrue(OrderTempDeleter.queryReceipts().isEmpty());
        assertEquals(0, a3.getShowState());
    }
}
