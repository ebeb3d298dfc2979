/*
 * Follows a scanned barcode from the wholesale stock search to the other-stores list, then to one
 * store's per-area list. Each screen is built from the intent the previous one started. The scan
 * is posted as an InputEvent on BusProvider's bus rather than typed. The static
 * AppConfig.showAllStock and UserSession.loginAccount are set for the test and reset at its end,
 * because they outlive it. Lists are read through their adapters' getView, so no layout pass is
 * needed.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.wholesale.BrotherStockListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import launch.StandIns;
import launch.Waits;
import cn.valririo.www.android_phone_pos.activity.wholesale.ProductStockInDifferentAreaActivity;
import cn.valririo.www.vo.SdkUser;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wholesale: a product found by the stock search, its stock in the chain's other stores, from the server, most stock first. */
@RunWith(RobolectricTestRunner.class)
public class OtherStoresStockTest {

    @Test
    public void otherStoresStockIsListedMostFirst() throws Exception {
        launch.Cashiers.signInOnTheTill(ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
        // Nothing gives the shop other stores' figures (AppConfig.showAllStock): without it they show as ***.
        AppConfig.showAllStock = true;
        // A product scanned in the stock search opens its stock in the other stores (a row tapped asks
        // AppConfig.hasChainStockAuth, which nothing sets).
        WholeSaleStockSearchActivity search = Robolectric.buildActivity(WholeSaleStockSearchActivity.class).setup().get();
        search.onWindowFocusChanged(true);
        InputEvent scanned = new InputEvent();
        scanned.setData("6900000000011");
        BusProvider.getInstance().post(scanned);
        Intent[] opened = new Intent[1];
        // The intent goes into a one-slot array because a lambda cannot assign a local. Each
        // getNextStartedActivity call removes an intent, so one without a "product" extra is
        // dropped and the next is checked.
        Waits.waitFor(() -> (opened[0] = shadowOf(search).getNextStartedActivity()) != null && opened[0].hasExtra("product"));
        Intent intent = opened[0];

        BrotherStockListActivity screen = Robolectric.buildActivity(BrotherStockListActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);
        ListView list = screen.findViewById(R.id.store_ls);
        // Up to 50 rounds of 100 ms for the store list to get its adapter; if it never does, the
        // count check below fails.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Mineral water 550ml", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // Two stores, East with 40 before West with 20: the larger stock comes first.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row, independent of what the ListView
        // has laid out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Demo shop East", ((TextView) first.findViewById(R.id.warehouse_tv)).getText().toString());
        assertEquals("40", ((TextView) first.findViewById(R.id.stock_tv)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Demo shop West", ((TextView) second.findViewById(R.id.warehouse_tv)).getText().toString());
        assertEquals("20", ((TextView) second.findViewById(R.id.stock_tv)).getText().toString());

        // A store of the signed-in company opens the product's stock per area, most first.
        SdkUser signedIn = new SdkUser();
        // Must equal the first row's store name, so the tap below counts as a store of the
        // signed-in company.
        signedIn.setCompany("Demo shop East");
        UserSession.loginAccount = signedIn;
        list.performItemClick(first, 0, 0);
        ActivityController<ProductStockInDifferentAreaActivity> areas = Robolectric.buildActivity(ProductStockInDifferentAreaActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        areas.get().onWindowFocusChanged(true);
        ListView areaList = areas.get().findViewById(R.id.store_ls);
        // The per-area list is filled asynchronously, so the test waits for its adapter before
        // counting.
        Waits.waitFor(() -> areaList.getAdapter() != null);
        assertEquals(2, areaList.getAdapter().getCount());
        View top = areaList.getAdapter().getView(0, null, areaList);
        assertEquals("East", ((TextView) top.findViewById(R.id.warehouse_tv)).getText().toString());
        assertEquals("40", ((TextView) top.findViewById(R.id.stock_tv)).getText().toString());
        // Both statics are restored here, since other tests in the same process read them.
        UserSession.loginAccount = null;
        AppConfig.showAllStock = false;
        areas.pause().stop().destroy();
        screen.finish();
        search.finish();
        // Idling lets the finish calls' pending lifecycle work run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
