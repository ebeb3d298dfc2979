package warehouse;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.navigation.StockFlowSyncManager;
import app.repo.SyncDao;
import cn.valririo.www.android_phone_pos.FunFragment;
import cn.valririo.www.android_phone_pos.MeFragment;
import cn.valririo.www.android_phone_pos.OperationFragment;
import cn.valririo.www.android_phone_pos.WareHouseMainActivity;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.picking.PickingListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.Screens;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The warehouse main screen: on opening, the stock flows the server holds for the store
 * and not yet confirmed are kept on the device, and one the server reports confirmed later is
 * dropped; the warehouse and logistics tabs follow the paid services (unpaid here, so the work
 * table shows the operations page); the "me" tab shows the cashier on duty; a product edit another
 * cashier authorizes goes on under that cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class WarehouseMainTest {

    @Test
    public void openingKeepsTheStoresOpenFlowsAndTheTabsFollowThePaidServices() throws Exception {
        signInDemoStore();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("1002");
        UserSession.cashierData = new CashierData(cashier);

        // Two open flows of type 1 sent to this store (beside the seeded transfer) and one taken in already.
        JsonArray transfers = StandIns.server().store().table("storeTransfers");
        transfers.add(flow(880001, 0, "2026-01-05 09:10:00"));
        transfers.add(flow(880002, 0, "2026-01-06 14:30:00"));
        transfers.add(flow(880003, 1, "2026-01-02 08:00:00"));

        ActivityController<WareHouseMainActivity> controller = Robolectric.buildActivity(WareHouseMainActivity.class).setup();
        controller.windowFocusChanged(true);
        WareHouseMainActivity screen = controller.get();
        assertEquals("Demo shop", ((TextView) screen.findViewById(R.id.warehouse_name_tv)).getText().toString());

        // The open flows (880001, 880002 and the seeded transfer) are kept; the confirmed one is not.
        waitFor(() -> SyncDao.getInstance().count(null, null) == 3);
        assertEquals(2, StockFlowSyncManager.Companion.getInstance().countUnconfirmedFlows(1, "", ""));
        assertEquals(0, StockFlowSyncManager.Companion.getInstance().countUnconfirmedFlows(2, "", ""));

        // No paid warehouse (1804) or logistics (1805) service: only the operations tab is left.
        waitFor(() -> screen.findViewById(R.id.warehouse_rb).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.flow_rb).getVisibility());
        assertTrue(((RadioButton) screen.findViewById(R.id.operation_rb)).isChecked());
        waitFor(() -> shown(screen) instanceof OperationFragment);
        assertTrue(shown(screen) instanceof OperationFragment);

        // The server reports 880001 confirmed: the next refresh drops it from the device.
        StandIns.server().store().find("storeTransfers", "uid", "880001").addProperty("confirmed", 1);
        StockFlowSyncManager.Companion.getInstance().refreshAll();
        waitFor(() -> SyncDao.getInstance().count(null, null) == 2);
        assertEquals(880002L, SyncDao.getInstance().search(null, null).get(0).getUid());

        screen.findViewById(R.id.menu_me_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof MeFragment);
        assertEquals("Ann", ((TextView) shown(screen).getView().findViewById(R.id.name_tv)).getText().toString());
        assertEquals("1002", ((TextView) shown(screen).getView().findViewById(R.id.num_tv)).getText().toString());

        // The functions tab shows the functions page; its picking entry opens the picking list.
        screen.findViewById(R.id.menu_fun_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(screen) instanceof FunFragment);
        assertEquals("Functions", ((TextView) screen.findViewById(R.id.menu_name_tv)).getText().toString());
        shown(screen).getView().findViewById(R.id.picking_ll).performClick();
        assertEquals(PickingListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void editingProductsAuthorizedByTheManagerKeepsTheManagerAsTheAuthorizingCashier() throws Exception {
        // Cashier 1002 (no right to edit products) signs in on the warehouse device; the manager authorizes.
        Cashiers.signInOn("warehouse", ApplicationProvider.getApplicationContext(), "demo", "1002", "2002");
        WareHouseMainActivity screen = Screens.next(WareHouseMainActivity.class);
        waitFor(() -> shown(screen) instanceof OperationFragment);
        shown(screen).getView().findViewById(R.id.edit_product_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AuthDialogFragment auth = (AuthDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AuthDialogFragment");
        ((EditText) auth.getDialog().findViewById(R.id.account_et)).setText("1001");
        ((EditText) auth.getDialog().findViewById(R.id.password_et)).setText("1001");
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChooseProductCategoryActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", UserSession.cashierData.getAuthCashier().getJobNumber());
    }

    /** The stand-ins started and the demo shop (store 1) signed in. */
    static void signInDemoStore() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkUser store = new SdkUser();
        store.setId(1);
        store.setCompany("Demo shop");
        UserSession.currentUser = store;
        UserSession.account = store;
    }

    private static JsonObject flow(long uid, int confirmed, String datetime) {
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", uid);
        flow.addProperty("syncUid", uid);
        flow.addProperty("fromUserId", 2);
        flow.addProperty("toUserId", 1);
        flow.addProperty("syncTypeNumber", 1);
        flow.addProperty("confirmed", confirmed);
        flow.addProperty("createdDatetime", datetime);
        return flow;
    }

    /** The fragment of the content area that is not hidden. */
    private static Fragment shown(WareHouseMainActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }
}
