package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import api.DataSync;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkUser;
import java.time.Duration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.newHys.HysComboSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import java.util.List;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the shop's combo offered at the kiosk (its combo category first), picked (its chips included, one drink of two chosen), goes into the sale as one package at the combo's price. */
@RunWith(RobolectricTestRunner.class)
public class ComboSelectTest {

    @After
    public void close() {
        SellingManager.reset();
    }

    @Test
    public void theShopsComboIsPickedAtTheKioskIntoTheSaleAsOnePackage() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        launch.Cashiers.signIn(7001L, null);
        SdkUser user = new SdkUser();
        user.setAccount("demo");
        UserSession.currentUser = user;
        UserSession.ticketStore = new ValririoAccount("demo", "123456", true);
        // The shop's combo (its chips included, one drink of two chosen) as the data sync keeps it.
        DataSync.write(DatabaseHelper.getDatabase(), "promotioncombo", StandIns.demoRows("promotioncombo"), false);

        HysMainActivity kiosk = Robolectric.buildActivity(HysMainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(-998L, UserSession.categoryOptions.get(0).getSdkCategory().getUid());
        GridView combos = kiosk.findViewById(R.id.product_gv);
        combos.getAdapter().getView(0, null, combos).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(kiosk).getNextStartedActivityForResult();
        HysComboSelectActivity page = Robolectric.buildActivity(HysComboSelectActivity.class, opened.intent).setup().get();

        // No drink chosen yet: the package's quantity is not met.
        page.findViewById(R.id.choose_tv).performClick();
        assertEquals(page.getString(R.string.option_combo) + "Drink" + page.getString(R.string.qty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Rows: the drinks package (uid 511) after the included one (the must-select group).
        ViewGroup rows = page.findViewById(R.id.ll_content);
        assertEquals(2, rows.getChildCount());
        RecyclerView drinkList = rows.getChildAt(1).findViewById(R.id.combo_rv);
        RecyclerView.ViewHolder cola = drinkList.getAdapter().createViewHolder(drinkList, 0);
        drinkList.getAdapter().bindViewHolder(cola, 1);
        cola.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.choose_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<Product> lines = UserSession.sellingManager.state.products;
        assertEquals(2, lines.size());
        assertEquals("Potato chips 70g", lines.get(0).getSdkProduct().getName());
        assertEquals("Cola 330ml can", lines.get(1).getSdkProduct().getName());
        assertEquals(501L, lines.get(1).getGroupUid());
        assertEquals(lines.get(0).getGroupBatchUId(), lines.get(1).getGroupBatchUId());
        assertEquals(0, new BigDecimal("8").compareTo(lines.get(0).getTicketItemPackage().getPrice()));

        // The kiosk's total is the combo's price, not its lines' own prices (6.5 + 3).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("$8", ((TextView) kiosk.findViewById(R.id.qty_amount_tv)).getText().toString());
        // The kiosk's order shows the sale's lines, each at its share of the combo's price.
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.my_order_ll).getVisibility());
        RecyclerView order = kiosk.findViewById(R.id.order_list_rv);
        RecyclerView.ViewHolder row = order.getAdapter().createViewHolder(order, 0);
        order.getAdapter().bindViewHolder(row, 1);
        assertEquals("Cola 330ml can", ((TextView) ((ViewGroup) row.itemView).getChildAt(0)).getText().toString());
        assertEquals("$2.53", ((TextView) ((ViewGroup) row.itemView).getChildAt(1)).getText().toString());
    }
}
