package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.StoreSelectorActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sale screen's stock menu entries (its title's menu icon opens the menu): the stock out (entry 9), whose type choice's common stock out
 * opens the store picker, the store picked there being the flow out's target store; the stock
 * request (entry 19), which opens the goods ordering.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowOutStoreTest {
    /** Authority: the common stock out. */
    private static final long FLOW_OUT = 1369620170904171735L;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setSdkCashierAuths(Arrays.asList(FLOW_OUT));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        UserSession.ticketStore = demo;
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        account.setPassword("123456");
        UserSession.loginAccount = account;
    }

    private static Intent started(Activity activity, Class<?> screen) {
        ShadowActivity shadow = shadowOf(activity);
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    @Test
    public void theStorePickedIsWhereTheStockOutGoes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.left_iv).performClick();
        Intent menu = started(main, cn.valririo.www.android_phone_pos.activity.main.MenuActivity.class);
        shadowOf(main).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", 9));
        shadowOf(Looper.getMainLooper()).idle();

        Intent typeIntent = started(main, FlowOutTypeSelectActivity.class);
        FlowOutTypeSelectActivity type = Robolectric.buildActivity(FlowOutTypeSelectActivity.class, typeIntent).setup().get();
        type.findViewById(R.id.flow_out_common_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pickIntent = started(type, StoreSelectorActivity.class);
        assertEquals(0, pickIntent.getIntExtra("isReturnOut", -1));
        StoreSelectorActivity picker = Robolectric.buildActivity(StoreSelectorActivity.class, pickIntent).setup().get();
        ListView stores = picker.findViewById(R.id.store_ls);
        StockInTest.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 2);
        // the group's other stores: the signed-in store itself is not offered
        assertEquals("Demo shop East", ((cn.garravan.valririo.sync.entity.SyncUser) stores.getAdapter().getItem(0)).getCompany());
        stores.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_commit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // the store picked is the flow out's target store, which the stock-out mode shows and sends to
        assertEquals("Demo shop East", UserSession.targetUser.getCompany());
        assertEquals(0, UserSession.targetUser.getIsReturnOut().intValue());
        shadowOf(type).receiveResult(pickIntent, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
    }

    @Test
    public void theStockRequestOpensTheGoodsOrdering() {
        app.config.AppConfig.flowRequestMode = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.left_iv).performClick();
        Intent menu = started(main, cn.valririo.www.android_phone_pos.activity.main.MenuActivity.class);
        shadowOf(main).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", 19));
        shadowOf(Looper.getMainLooper()).idle();
        started(main, cn.valririo.www.android_phone_pos.activity.product.OrderGoodsActivity.class);
    }
}
