/*
 * Tests the promotion picker against SellingManager.instance, shared state that the @Before method
 * seeds and the @After method resets. The seeding writes three promotion rules and their items to
 * the local tables and puts two juices in the sale. Each test opens
 * PopDiscountRulesSelectActivity, waits through openRules for its list to fill, ticks a rule, and
 * then confirms or cancels. A confirmed choice is checked through the sale's recalculated amount
 * and the rule uid in the juice line's discount details. A cancel is checked through the amount
 * and through a fresh picker that shows nothing chosen.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.checkout.SellingManager;
import app.repo.DatabaseHelper;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopDiscountRulesSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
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
import org.robolectric.android.controller.ActivityController;

/** The sale's promotion plan (the sale screen's rules button): a promotion chosen is the one the sale applies. */
@RunWith(RobolectricTestRunner.class)
public class DiscountRulesSelectTest {

    /** Two promotions price the juice in the cart (7.50, 8.00); a third prices a product not in it. */
    @Before
    public void juiceWithTwoPromotions() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Rules 1 and 2 both price product 1004, the juice; rule 3 prices 1005, which the sale
        // never holds.
        DataSync.write(DatabaseHelper.getDatabase(), "promotionrule", (JsonArray) JsonParser.parseString(
                "[{\"uid\":1,\"name\":\"Juice week\",\"enable\":1},{\"uid\":2,\"name\":\"Member day\",\"enable\":1},"
                        + "{\"uid\":3,\"name\":\"Chips deal\",\"enable\":1}]"), false);
        DataSync.write(DatabaseHelper.getDatabase(), "promotionitem", (JsonArray) JsonParser.parseString(
                "[{\"uid\":11,\"promotionRuleUid\":1,\"productUid\":1004,\"promotionPrice\":\"7.50\"},"
                        + "{\"uid\":12,\"promotionRuleUid\":2,\"productUid\":1004,\"promotionPrice\":\"8.00\"},"
                        + "{\"uid\":13,\"promotionRuleUid\":3,\"productUid\":1005,\"promotionPrice\":\"5.00\"}]"), false);
        // Two juices at the cheaper 7.50 come to 15.00, the amount cancelLeavesTheSaleAsItWas
        // expects after recalculating.
        SellingManager.instance.state.products.add(new Product(juice(), new BigDecimal(2)));
        SellingManager.instance.calculate();
    }

    private ActivityController<MainActivity> sale;

    private static SdkProduct juice() {
        SdkProduct juice = new SdkProduct();
        juice.setUid(1004);
        juice.setName("Orange juice 1L");
        juice.setSellPrice(new BigDecimal("9.90"));
        return juice;
    }

    @After
    public void saleReset() {
        // The null check covers tests without a sale screen; the state reset keeps products and
        // promotion choices from carrying into the next test.
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.instance.state.reset();
    }

    /**
     * Waits up to 100 × 50 ms (5 s) for the adapter to have rows, idling the main looper each time
     * so results posted to it are applied. The list is returned even if it is still empty, and the
     * count checks then fail.
     */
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
        // The sale screen (a new sale) offers the plan once a promotion applies to its juice.
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        // The login account is set before MainActivity is built, since the screen is created with
        // it already in the session.
        UserSession.loginAccount = account;
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The water is the juice with another uid and name, so it costs the same 9.90 but has no
        // promotion item; with only it in the sale, the rules button stays hidden.
        SdkProduct water = juice();
        water.setUid(1001);
        water.setName("Mineral water 550ml");
        UserSession.sellingManager.addProduct(new Product(water, BigDecimal.ONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, sale.get().findViewById(R.id.discount_rules_select_iv).getVisibility());
        UserSession.sellingManager.addProduct(new Product(juice(), new BigDecimal(2)));
        shadowOf(Looper.getMainLooper()).idle();
        // 24.90 is the water's 9.90 plus two juices at Juice week's 7.50 (15.00).
        assertEquals(0, new BigDecimal("24.90").compareTo(SellingManager.instance.state.amount));
        View rulesButton = sale.get().findViewById(R.id.discount_rules_select_iv);
        assertEquals(View.VISIBLE, rulesButton.getVisibility());
        ClickUtil.reset();
        rulesButton.performClick();
        Intent open = shadowOf(sale.get()).getNextStartedActivity();
        // The intent the button started is replayed into a real pop-up so its list can be
        // inspected.
        PopDiscountRulesSelectActivity pop = Robolectric.buildActivity(PopDiscountRulesSelectActivity.class, open).setup().get();
        ListView rules = openRules(pop);
        // The chips' promotion is not offered; the cheaper juice price is the one in effect.
        assertEquals(2, rules.getAdapter().getCount());
        ExpectedMatchingRuleItem week = (ExpectedMatchingRuleItem) rules.getAdapter().getItem(0);
        assertEquals("Juice week", week.getRuleName());
        assertTrue(week.getEffect());

        // Tapping row 1 selects Member day and moves the effect to it, taking it off row 0 even
        // though 8.00 is the dearer price.
        rules.performItemClick(null, 1, 1);
        ExpectedMatchingRuleItem memberDay = (ExpectedMatchingRuleItem) rules.getAdapter().getItem(1);
        assertTrue(memberDay.getSelected());
        assertTrue(memberDay.getEffect());
        assertFalse(((ExpectedMatchingRuleItem) rules.getAdapter().getItem(0)).getEffect());

        pop.findViewById(R.id.ok_btn).performClick();
        // 25.90 is the water's 9.90 plus two juices at Member day's 8.00 (16.00).
        assertEquals(0, new BigDecimal("25.90").compareTo(SellingManager.instance.state.amount));
        // Index 1 is the juice line, added after the water; its first discount detail names rule
        // 2.
        assertEquals(2L, SellingManager.instance.state.products.get(1).getDiscountDetails().get(0).getPromotionRuleUid().longValue());
    }

    @Test
    public void cancelLeavesTheSaleAsItWas() throws Exception {
        // Built with no intent, the pop-up works from the two-juice sale the @Before method set
        // up.
        PopDiscountRulesSelectActivity pop = Robolectric.buildActivity(PopDiscountRulesSelectActivity.class).setup().get();
        openRules(pop).performItemClick(null, 1, 1);
        pop.findViewById(R.id.cancel_btn).performClick();
        // After cancelling and recalculating, 15.00 = 2 × 7.50, so Juice week still applies and
        // the tick on Member day was dropped.
        SellingManager.instance.calculate();
        assertEquals(0, new BigDecimal("15.00").compareTo(SellingManager.instance.state.amount));
        // Opened again, nothing is chosen and the cheaper price is in effect.
        ListView rules = openRules(Robolectric.buildActivity(PopDiscountRulesSelectActivity.class).setup().get());
        assertFalse(((ExpectedMatchingRuleItem) rules.getAdapter().getItem(1)).getSelected());
        assertTrue(((ExpectedMatchingRuleItem) rules.getAdapter().getItem(0)).getEffect());
    }
}
