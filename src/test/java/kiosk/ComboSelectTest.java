package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.android_phone_pos.newHys.HysComboSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import ui.LoginNavigator;

/** Job 1: a combo picked at the kiosk (its burger included, one drink of two chosen) goes into the sale as one package. */
@RunWith(RobolectricTestRunner.class)
public class ComboSelectTest {

    @After
    public void close() {
        SellingManager.reset();
    }

    private static SdkPromotionCombo combo(SdkPromotionComboGroup group, long uid, String name, SyncPromotionOptionPackage option) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setSellPrice(new BigDecimal("5"));
        product.setStock(new BigDecimal("10"));
        SdkPromotionCombo combo = new SdkPromotionCombo();
        combo.setSdkProduct(product);
        combo.setProductQuantity(BigDecimal.ONE);
        combo.setSdkPromotionComboGroup(group);
        combo.setSyncPromotionOptionPackage(option);
        return combo;
    }

    @Test
    public void theIncludedProductAndOneChosenDrinkGoIntoTheSaleAsOnePackage() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkPromotionComboGroup group = new SdkPromotionComboGroup();
        group.setUid(70L);
        group.setComboName("Burger meal");
        group.setComboPrice(new BigDecimal("12"));
        SyncPromotionOptionPackage drinks = new SyncPromotionOptionPackage();
        drinks.setUid(7L);
        drinks.setPackageName("Drink");
        drinks.setOptionQuantity(BigDecimal.ONE);
        List<SdkPromotionCombo> combos = new ArrayList<>();
        combos.add(combo(group, 2001L, "Burger", null));
        combos.add(combo(group, 2002L, "Cola", drinks));
        combos.add(combo(group, 2003L, "Tea", drinks));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startComboSelect(home, null, "Burger meal", combos, new BigDecimal("12"), new BigDecimal("12"), -1);
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        HysComboSelectActivity page = Robolectric.buildActivity(HysComboSelectActivity.class, opened.intent).setup().get();

        // No drink chosen yet: the package's quantity is not met.
        page.findViewById(R.id.choose_tv).performClick();
        assertEquals(page.getString(R.string.option_combo) + "Drink" + page.getString(R.string.qty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Rows: the drinks package (uid 7) after the included one (the must-select group).
        ViewGroup rows = page.findViewById(R.id.ll_content);
        assertEquals(2, rows.getChildCount());
        RecyclerView drinkList = rows.getChildAt(1).findViewById(R.id.combo_rv);
        RecyclerView.ViewHolder tea = drinkList.getAdapter().createViewHolder(drinkList, 0);
        drinkList.getAdapter().bindViewHolder(tea, 1);
        tea.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.choose_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<Product> lines = UserSession.sellingManager.state.products;
        assertEquals(2, lines.size());
        assertEquals("Burger", lines.get(0).getSdkProduct().getName());
        assertEquals("Tea", lines.get(1).getSdkProduct().getName());
        assertEquals(70L, lines.get(1).getGroupUid());
        assertEquals(lines.get(0).getGroupBatchUId(), lines.get(1).getGroupBatchUId());
        assertEquals(0, new BigDecimal("12").compareTo(lines.get(0).getTicketItemPackage().getPrice()));
    }
}
