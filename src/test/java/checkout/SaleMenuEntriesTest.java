package checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.WebOrderStore;
import cn.valririo.www.android_phone_pos.activity.checkout.CancelLastProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerExtendedInfoActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.SelfCollectionActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import sale.SaleScreenTest;

/** The sale menu's "cancel last product", members' "extended info", "self collection" and "deliveries" entries. */
@RunWith(RobolectricTestRunner.class)
public class SaleMenuEntriesTest {
    private ActivityController<MainActivity> sale;

    @After
    public void close() {
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    private static Product line(long uid, String name) {
        SdkProduct p = new SdkProduct();
        p.setUid(uid);
        p.setName(name);
        p.setSellPrice(new BigDecimal("5"));
        return new Product(p, BigDecimal.ONE);
    }

    private Intent menuEntry(int entry) throws Exception {
        new SaleScreenTest().signedIn();
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = new Intent();
        sale.get().startActivityForResult(menu, 7);
        shadowOf(sale.get()).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", entry));
        return shadowOf(sale.get()).getNextStartedActivity();
    }

    @Test
    public void menuEntryShowsTheSaleMembersExtendedInfo() throws Exception {
        SdkCustomer member = new SdkCustomer();
        SdkCustomerExt ext = new SdkCustomerExt();
        ext.setCreditLimit(new BigDecimal("300"));
        member.setExtInfo(ext);
        Intent open = menuEntry(38);
        UserSession.sellingManager.state.customer = member;
        CustomerExtendedInfoActivity info = Robolectric.buildActivity(CustomerExtendedInfoActivity.class, open).setup().get();
        assertEquals(info.getString(R.string.customer_ext_credit_limit, "300"),
                ((TextView) info.findViewById(R.id.credit_limit_tv)).getText().toString());
    }

    @Test
    public void menuEntryListsTheOrdersToCollect() throws Exception {
        Intent open = menuEntry(48);
        for (String no : new String[]{"T240101", "T240102"}) {
            WebOrderStore.getInstance().save(GsonProvider.getGson().fromJson(
                    StandIns.server().store().find("webOrders", "orderNo", no), ProductOrderAndItems.class));
        }
        SelfCollectionActivity screen = Robolectric.buildActivity(SelfCollectionActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("T240102", ((ProductOrderAndItems) detail.intent.getSerializableExtra("args_order")).getOrderNo());
    }

    @Test
    public void menuEntryOpensTheTakeoutOrdersToDeliver() throws Exception {
        Intent open = menuEntry(17);
        assertEquals(TakeOutActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(TakeOutActivity.class, open).setup();
    }

    @Test
    public void menuEntryCancelsTheLastLine() throws Exception {
        Intent open = menuEntry(45);
        UserSession.sellingManager.addProducts(Arrays.asList(line(1001, "Tea"), line(1002, "Cake")));
        CancelLastProductActivity pop = Robolectric.buildActivity(CancelLastProductActivity.class, open).setup().get();
        assertEquals("Cake", ((TextView) pop.findViewById(R.id.name_tv)).getText().toString());
        pop.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserSession.sellingManager.state.products.size());
    }
}
