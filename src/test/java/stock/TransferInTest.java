package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncDetialActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncListActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * A transfer another store sent to this one is fetched into the list of flows between
 * stores, opened, a line counted by a scan, and accepted: the stand-in service marks it accepted and the
 * store's stock rises by what was sent; the accepted flow prints.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferInTest {
    /** Authorities: stock in at once, see buy prices. */
    private static final long STOCK_IN = 1356752396878970742L;
    private static final long BUY_PRICES = 1376879633495704861L;

    /**
     * Polls for up to 20 seconds (20_000_000_000 ns). Each round idles the main looper so posted
     * callbacks run, then sleeps 20 ms; on timeout it throws AssertionError.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The account name is added to the common parameters sent with API requests.
        ApiConfig.commonParams.put("account", "demo");
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("demo-token");
        ValririoAccount account = new ValririoAccount();
        account.setAccount("demo");
        account.setUserId(1);
        account.setValririoTocken(token);
        UserSession.ticketStore = account;
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        // The cashier holds exactly these two authorities.
        cashier.setSdkCashierAuths(Arrays.asList(STOCK_IN, BUY_PRICES));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser(1);
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        UserSession.loginUser = user;
        // Turned on for both tests and turned off again in reset.
        AppConfig.useUserGroups = true;
        // INSERT OR REPLACE overwrites a row with the same uid, so running setup again over the
        // same database does not fail. Prices and stock are copied as strings, and enable is
        // always 1.
        for (com.google.gson.JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), 1});
        }
    }

    @After
    public void reset() {
        // Only useUserGroups is reset; the other UserSession values stay until the next setup sets
        // them.
        AppConfig.useUserGroups = false;
    }

    /**
     * Idles first so a dialog posted by the last click exists. It clicks ok_btn on the first
     * DialogFragment whose dialog is created, and throws AssertionError when none is found.
     */
    private static void confirmDialog(BaseActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void transferFromAnotherStoreIsFetchedAcceptedAndStocked() throws Exception {
        Store store = StandIns.server().store();
        JsonObject water = store.find("product", "uid", "1001");
        JsonObject juice = store.find("product", "uid", "1004");
        // The stock values are taken now, because water and juice are references into the store
        // and will show the service's later changes.
        BigDecimal waterBefore = water.get("stock").getAsBigDecimal();
        BigDecimal juiceBefore = juice.get("stock").getAsBigDecimal();
        // The printer's output so far is kept so that only what is printed after it is checked.
        String printedBefore = StandIns.printer().received();

        // The list: its settings pop-up gets the flows waiting for this store from the service.
        ActivityController<FlowSyncListActivity> listController = Robolectric.buildActivity(FlowSyncListActivity.class).setup();
        listController.windowFocusChanged(true);
        FlowSyncListActivity list = listController.get();
        list.findViewById(R.id.right_iv).performClick();
        PopupWindow popup = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.flow_sync_btn).performClick();
        confirmDialog(list);
        ListView orders = list.findViewById(R.id.order_ls);
        // Exactly one flow is expected to be waiting for this store.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        // The row is built directly by the adapter, since the ListView has not laid out its
        // children.
        android.view.View row = orders.getAdapter().getView(0, null, orders);
        assertTrue(((TextView) row.findViewById(R.id.name_tv)).getText().toString().contains("Demo shop East"));

        // The flow's detail: both lines as sent.
        orders.performItemClick(row, 0, 0);
        // The detail screen is built from the intent the list started for a result.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(106, opened.requestCode);
        ActivityController<FlowSyncDetialActivity> detailController =
                Robolectric.buildActivity(FlowSyncDetialActivity.class, opened.intent).setup();
        detailController.windowFocusChanged(true);
        FlowSyncDetialActivity detail = detailController.get();
        ListView lines = detail.findViewById(R.id.product_ls);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        // A scan counts water (the scan check off, the quantities sent are accepted).
        sale.SaleScreenTest.scan(detail, water.get("barcode").getAsString());
        // After the one scan, the total shows one item with quantity 1.
        assertEquals("1 items, quantity 1", ((TextView) detail.findViewById(R.id.total_cnt_tv)).getText().toString());

        // Accept: the confirmation pop-up answers "print it".
        detail.findViewById(R.id.next_btn).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(390, confirm.requestCode);
        // receiveResult delivers the answer as if the confirmation pop-up had returned OK with its
        // check box ticked.
        shadowOf(detail).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtra("cbChecked", true));

        JsonObject transfer = store.find("storeTransfers", "uid", "88001");
        // Acceptance is seen in the store's transfer, whose confirmed value becomes 1.
        waitFor(() -> transfer.get("confirmed").getAsInt() == 1);
        // compareTo ignores scale, so a stock of 10.00 matches 10. The rise is the full 24 and 6
        // that were sent, not the 1 that was scanned.
        assertEquals(0, water.get("stock").getAsBigDecimal().compareTo(waterBefore.add(new BigDecimal(24))));
        assertEquals(0, juice.get("stock").getAsBigDecimal().compareTo(juiceBefore.add(new BigDecimal(6))));

        // A one-element array lets the lambda store the text it reads.
        String[] printed = {""};
        waitFor(() -> {
            try {
                // Only the text after the earlier output is kept, so earlier prints cannot satisfy
                // the check.
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Waits until the juice line appears, then checks the sending store's name in the same
            // print.
            return printed[0].contains("Orange juice");
        });
        assertTrue(printed[0].contains("Demo shop East"));
        // The accept button ends up disabled once the flow is accepted.
        waitFor(() -> !detail.findViewById(R.id.next_btn).isEnabled());
    }
    /** A waiting transfer refused from its settings screen, with a reason: the service marks it refused and the screen hands it back so. */
    @Test
    public void transferRefusedFromItsSettingsWithAReason() throws Exception {
        // another transfer like the seeded one, so the seeded one stays waiting for the other test
        JsonObject transfer = StandIns.server().store().find("storeTransfers", "uid", "88001").deepCopy();
        // The copy gets its own uid and syncUid, and confirmed 0 leaves it waiting.
        transfer.addProperty("uid", 88002L);
        transfer.addProperty("syncUid", 88002L);
        transfer.addProperty("confirmed", 0);
        // Added to the store's table so the service finds it by uid 88002.
        StandIns.server().store().table("storeTransfers").add(transfer);
        // The SdkSync points at the copy through both its uid and its stock flow id.
        cn.valririo.www.vo.SdkSync sync = new cn.valririo.www.vo.SdkSync();
        sync.setUid(88002L);
        sync.setStockFlowId(88002L);
        sync.setSyncTypeNumber(12);
        // A plain host activity gives ActivityNavigator somewhere to start the operate screen from
        // for a result.
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        app.ui.ActivityNavigator.toSyncInfo(hostController.get(), sync);
        ShadowActivity.IntentForResult opened = shadowOf(hostController.get()).getNextStartedActivityForResult();
        assertEquals(266, opened.requestCode);
        ActivityController<cn.valririo.www.android_phone_pos.activity.product.FlowSyncOperateActivity> controller =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.product.FlowSyncOperateActivity.class, opened.intent).setup();
        cn.valririo.www.android_phone_pos.activity.product.FlowSyncOperateActivity operate = controller.get();

        operate.findViewById(R.id.refuseBtn).performClick();
        ShadowActivity.IntentForResult reason = shadowOf(operate).getNextStartedActivityForResult();
        assertEquals(107, reason.requestCode);
        // The reason screen's answer arrives as an OK result whose remark is sent with the
        // refusal.
        shadowOf(operate).receiveResult(reason.intent, Activity.RESULT_OK, new Intent().putExtra("remark", "Wrong goods"));
        // confirmed 2 marks the copy refused, and the remark is stored in remarks.
        waitFor(() -> transfer.get("confirmed").getAsInt() == 2);
        assertEquals("Wrong goods", transfer.get("remarks").getAsString());
        waitFor(() -> !operate.findViewById(R.id.refuseBtn).isEnabled());

        // The title's left click sets the screen's result; the view passed is only the argument
        // the method takes.
        operate.onTitleLeftClick(operate.findViewById(R.id.refuseBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(operate).getResultCode());
        // The result hands back the SdkSync with confirmed set to 2, the refused state.
        assertEquals(2, ((cn.valririo.www.vo.SdkSync) shadowOf(operate).getResultIntent().getSerializableExtra("sdkSync")).getConfirmed());
        controller.pause().stop().destroy();
        hostController.pause().stop().destroy();
    }
}
