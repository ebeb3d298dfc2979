package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.customer.UsePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductActivity;
import cn.valririo.www.android_phone_pos.activity.main.ComboSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * Pass products: times of a member's product card are used; the card's times are checked at the service,
 * the sale of the product is recorded and sent, and the card comes back with the times left.
 */
@RunWith(RobolectricTestRunner.class)
public class UsePassProductTest {

    /** The stand-ins, the products synced, a cashier on duty. */
    private static void setUp() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        JsonArray rows = new JsonArray();
        for (JsonElement e : StandIns.server().store().table("product")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "product", rows, false);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        UserSession.cashierData = new CashierData(cashier);
    }

    /** Dan's green tea card (the service holds 12 times of it) opened with the times the device last knew. */
    private static UsePassProductActivity open(int timesKnown) throws Exception {
        setUp();
        SdkCustomer dan = new SdkCustomer();
        dan.setUid(3004);
        dan.setName("Dan Zhao");
        PassProduct card = new PassProduct();
        card.setUid(7004);
        card.setCustomerPassProductUid(7004);
        card.setProductUid(1002);
        card.setPromotionRuleUid(0L);
        card.setAvailableTimes(timesKnown);
        card.setUsageLimitType(0);
        card.setDescription("Green tea x12");
        return open(card, dan);
    }

    /** The pop-up for this card of the member, as the card list opens it; its window shown. */
    private static UsePassProductActivity open(PassProduct card, SdkCustomer dan) {
        CheckedPassProduct checked = new CheckedPassProduct();
        checked.setPassProduct(card);
        checked.setCanUse(1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UsePassProductActivity.class);
        intent.putExtra("passProduct", checked);
        intent.putExtra("sdkCustomer", dan);
        return Robolectric.buildActivity(UsePassProductActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** Types the times to use and confirms them on the pop-up's number keyboard. */
    private static void use(UsePassProductActivity pop, String times) {
        ((TextView) pop.findViewById(R.id.use_time_tv)).setText(times);
        // the keyboard drops a tap within 500 ms (real time) of the last one counted, here an earlier test's
        ClickUtil.reset();
        ((GenNumberKeyboardFragment) pop.getSupportFragmentManager().findFragmentByTag(GenNumberKeyboardFragment.class.getName())).clickOkButton();
    }

    @Test
    public void usesTwoTimesOfAProductCard() throws Exception {
        UsePassProductActivity pop = open(12);
        Store store = StandIns.server().store();
        int ticketsBefore = store.table("tickets").size();

        use(pop, "2");
        waitFor(() -> !UserSession.sellingManager.state.products.isEmpty());
        assertEquals(1, UserSession.sellingManager.state.products.size());
        // The sale screen under the pop-up reports the card's sale calculated.
        RefreshEvent calculated = new RefreshEvent();
        calculated.setType(19);
        BusProvider.getInstance().post(calculated);
        waitFor(pop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        CheckedPassProduct back = (CheckedPassProduct) shadowOf(pop).getResultIntent().getSerializableExtra("passProduct");
        assertEquals(10, back.getPassProduct().getAvailableTimes());
        assertEquals(10, store.find("customerPassProducts", "uid", "7004").get("availableTimes").getAsInt());
        waitFor(() -> store.table("tickets").size() > ticketsBefore);
        JsonObject ticket = store.table("tickets").get(ticketsBefore).getAsJsonObject();
        JsonObject line = ticket.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1002, line.get("productUid").getAsLong());
        assertEquals(2, line.get("qty").getAsInt());
        assertNotNull(ticket.get("sn"));
        assertEquals(0, UserSession.sellingManager.state.products.size());
    }

    /** A card of a combo (a promotion rule) keeps its pop-up hidden: its use goes on at once, here ending at the missing combo. */
    @Test
    public void aComboCardsUseGoesOnAtOnce() throws Exception {
        setUp();
        PassProduct wash = new PassProduct();
        wash.setUid(7001);
        wash.setCustomerPassProductUid(7001);
        wash.setPromotionRuleUid(801L);
        wash.setAvailableTimes(6);
        wash.setUsageLimitType(0);
        wash.setDescription("Car wash x10");
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        UsePassProductActivity pop = open(wash, alice);
        waitFor(pop::isFinishing);
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.combo_product_not_exist),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreTimesThanTheServiceHoldsAreRefusedAndTheCardsComeBack() throws Exception {
        UsePassProductActivity pop = open(20);
        int ticketsBefore = StandIns.server().store().table("tickets").size();
        use(pop, "15");
        waitFor(pop::isFinishing);

        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.pass_product_lack, new java.math.BigDecimal("12")),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(pop).getResultCode());
        java.util.List<PassProduct> cards = (java.util.List<PassProduct>) shadowOf(pop).getResultIntent().getSerializableExtra("updatePassProducts");
        assertEquals(12, cards.get(0).getAvailableTimes());
        assertEquals(0, UserSession.sellingManager.state.products.size());
        assertEquals(ticketsBefore, StandIns.server().store().table("tickets").size());
    }

    /** A plain card (no product of its own) used once a day and not yet today refuses two products pending at once. */
    @Test
    public void aPlainCardsDailyLimitRefusesMoreThanItsTimesLeft() throws Exception {
        setUp();
        SdkCustomer dan = new SdkCustomer();
        dan.setUid(3004);
        dan.setName("Dan Zhao");
        PassProduct card = new PassProduct();
        card.setUid(7004);
        card.setCustomerPassProductUid(7004);
        card.setProductUid(0);
        card.setPromotionRuleUid(0L);
        card.setAvailableTimes(12);
        card.setUsageLimitType(1);
        card.setUsageLimitTimes(1);
        card.setDescription("Once a day");
        CheckedPassProduct checked = new CheckedPassProduct();
        checked.setPassProduct(card);
        checked.setCanUse(1);
        checked.setUseTimesFromCountStartTime(0);
        UserSession.sellingManager.state.pendingProducts.clear();
        UserSession.sellingManager.state.pendingProducts.add(new Product(ProductDao.getInstance().findProductByUid(1002L), new java.math.BigDecimal(2)));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UsePassProductActivity.class);
        intent.putExtra("passProduct", checked);
        intent.putExtra("sdkCustomer", dan);
        UsePassProductActivity pop = Robolectric.buildActivity(UsePassProductActivity.class, intent).setup().windowFocusChanged(true).get();
        int ticketsBefore = StandIns.server().store().table("tickets").size();

        ClickUtil.reset();
        pop.findViewById(R.id.ok_btn).performClick();
        waitFor(pop::isFinishing);

        assertEquals(1, shadowOf(pop).getResultCode());
        assertEquals(0, UserSession.sellingManager.state.products.size());
        assertEquals(ticketsBefore, StandIns.server().store().table("tickets").size());
        UserSession.sellingManager.state.pendingProducts.clear();
    }

    /**
     * M0005's combo pass card, reached from the till's sale screen (member search, detail, pass products),
     * is used once for the Snack set picked: one ticket of the set's lines is kept, and the card comes back with 4 of its 5,
     * at the service too.
     */
    @Test
    public void aComboCardIsUsedOnceForTheSetPicked() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Activity sale = Cashiers.saleScreenOnTheTill(app).get();
        Store store = StandIns.server().store();
        int ticketsBefore = store.table("tickets").size();
        // The one member found opens in its detail.
        Activity detail = CouponSelectTest.memberFound(sale, "M0005")[1];
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.pass_product_tv)).getText().toString()));
        detail.findViewById(R.id.pass_product_ll).performClick();
        Activity cards = Robolectric.buildActivity(PassProductActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ListView list = cards.findViewById(R.id.pass_product_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.use_pass_product_ll).performClick();
        UsePassProductActivity pop = Robolectric.buildActivity(UsePassProductActivity.class,
                shadowOf(cards).getNextStartedActivityForResult().intent).setup().windowFocusChanged(true).get();
        waitFor(() -> shadowOf(pop).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(pop).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ComboSelectActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.choose_btn).performClick();
        // As at the start: the picked set's calculation runs before the system hands the picker's answer back.
        while (UserSession.sellingManager.state.sellingProducts.isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(pop).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(pop::isFinishing);

        CheckedPassProduct back = (CheckedPassProduct) shadowOf(pop).getResultIntent().getSerializableExtra("passProduct");
        assertEquals(4, back.getPassProduct().getAvailableTimes());
        assertEquals(4, store.find("customerPassProducts", "uid", "7005").get("availableTimes").getAsInt());
        assertEquals(ticketsBefore + 1, store.table("tickets").size());
        // The set's chips and its default drink, paid once.
        assertEquals(2, store.table("tickets").get(ticketsBefore).getAsJsonObject().getAsJsonArray("items").size());
    }
}
