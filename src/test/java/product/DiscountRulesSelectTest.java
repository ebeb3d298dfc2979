package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.checkout.SellingManager;
import app.repo.DatabaseHelper;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.valririo.www.android_phone_pos.activity.product.PopDiscountRulesSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sale's promotion plan (the sale screen's rules button): a promotion chosen is the one the sale applies. */
@RunWith(RobolectricTestRunner.class)
public class DiscountRulesSelectTest {

    /** Two promotions price the juice in the cart (7.50, 8.00); a third prices a product not in it. */
    @Before
    public void juiceWithTwoPromotions() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        DataSync.write(DatabaseHelper.getDatabase(), "promotionrule", (JsonArray) JsonParser.parseString(
                "[{\"uid\":1,\"name\":\"Juice week\",\"enable\":1},{\"uid\":2,\"name\":\"Member day\",\"enable\":1},"
                        + "{\"uid\":3,\"name\":\"Chips deal\",\"enable\":1}]"), false);
        DataSync.write(DatabaseHelper.getDatabase(), "promotionitem", (JsonArray) JsonParser.parseString(
                "[{\"uid\":11,\"promotionRuleUid\":1,\"productUid\":1004,\"promotionPrice\":\"7.50\"},"
                        + "{\"uid\":12,\"promotionRuleUid\":2,\"productUid\":1004,\"promotionPrice\":\"8.00\"},"
                        + "{\"uid\":13,\"promotionRuleUid\":3,\"productUid\":1005,\"promotionPrice\":\"5.00\"}]"), false);
        SdkProduct juice = new SdkProduct();
        juice.setUid(1004);
        juice.setName("Orange juice 1L");
        juice.setSellPrice(new BigDecimal("9.90"));
        SellingManager.instance.state.products.add(new Product(juice, new BigDecimal(2)));
        SellingManager.instance.calculate();
    }

    @After
    public void saleReset() {
        SellingManager.instance.state.reset();
    }

    private static ListView openRules(PopDiscountRulesSelectActivity pop) throws InterruptedException {
        ListView rules = pop.findViewById(R.id.rules_ls);
        for (int i = 0; i < 100 && rules.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rules;
    }

    @Test
    public void theChosenPromotionIsTheOneTheSaleApplies() throws Exception {
        assertEquals(0, new BigDecimal("15.00").compareTo(SellingManager.instance.state.amount));
        PopDiscountRulesSelectActivity pop = Robolectric.buildActivity(PopDiscountRulesSelectActivity.class).setup().get();
        ListView rules = openRules(pop);
        // The chips' promotion is not offered; the cheaper juice price is the one in effect.
        assertEquals(2, rules.getAdapter().getCount());
        ExpectedMatchingRuleItem week = (ExpectedMatchingRuleItem) rules.getAdapter().getItem(0);
        assertEquals("Juice week", week.getRuleName());
        assertTrue(week.getEffect());

        rules.performItemClick(null, 1, 1);
        ExpectedMatchingRuleItem memberDay = (ExpectedMatchingRuleItem) rules.getAdapter().getItem(1);
        assertTrue(memberDay.getSelected());
        assertTrue(memberDay.getEffect());
        assertFalse(((ExpectedMatchingRuleItem) rules.getAdapter().getItem(0)).getEffect());

        pop.findViewById(R.id.ok_btn).performClick();
        assertEquals(0, new BigDecimal("16.00").compareTo(SellingManager.instance.state.amount));
        assertEquals(2L, SellingManager.instance.state.products.get(0).getDiscountDetails().get(0).getPromotionRuleUid().longValue());
    }

    @Test
    public void cancelLeavesTheSaleAsItWas() throws Exception {
        PopDiscountRulesSelectActivity pop = Robolectric.buildActivity(PopDiscountRulesSelectActivity.class).setup().get();
        openRules(pop).performItemClick(null, 1, 1);
        pop.findViewById(R.id.cancel_btn).performClick();
        SellingManager.instance.calculate();
        assertEquals(0, new BigDecimal("15.00").compareTo(SellingManager.instance.state.amount));
        // Opened again, nothing is chosen and the cheaper price is in effect.
        ListView rules = openRules(Robolectric.buildActivity(PopDiscountRulesSelectActivity.class).setup().get());
        assertFalse(((ExpectedMatchingRuleItem) rules.getAdapter().getItem(1)).getSelected());
        assertTrue(((ExpectedMatchingRuleItem) rules.getAdapter().getItem(0)).getEffect());
    }
}
