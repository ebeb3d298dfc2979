/*
 * An end-to-end Robolectric test of a cash checkout with one promoted product. The test adds a
 * promotion rule and its item to the server store and syncs both tables into the local database.
 * It fills SellingManager's state with three lines, prices them with calculate, and confirms
 * payment through CheckoutPresenter. The outcome is then checked in the local ticket table, the
 * store's tickets table and the printer's received text. The last two are awaited because sending
 * and printing finish later.
 */
package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * A cart of several products checked out in cash. The checkout engine applies the shop's
 * synced promotion to its product; the ticket is stored, sent and printed, and the cart emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /** Syncs a table as the app does (the download runs off the main thread). */
    private static void sync(String table) throws InterruptedException {
        // A one-element array lets the lambda hand the download back to this thread, since a
        // lambda can capture only effectively final locals.
        JsonArray[] rows = {null};
        Thread t = new Thread(() -> rows[0] = DataSync.download(table));
        t.start();
        // Once isAlive returns false, the thread's write to rows[0] is visible here, because a
        // thread's termination happens-before another thread detects it.
        waitFor(() -> !t.isAlive());
        assertNotNull(rows[0]);
        DataSync.write(DatabaseHelper.getDatabase(), table, rows[0], false);
    }

    /**
     * Builds a cart line from a store product row. Only uid, name and sellPrice are copied, and
     * qty is parsed as a BigDecimal, so "2" gives a quantity of 2.
     */
    private static Product line(JsonObject row, String qty) {
        SdkProduct p = new SdkProduct();
        p.setUid(row.get("uid").getAsLong());
        p.setName(row.get("name").getAsString());
        p.setSellPrice(row.get("sellPrice").getAsBigDecimal());
        return new Product(p, new BigDecimal(qty));
    }

    @After
    public void tearDown() {
        // SellingManager.instance is shared across tests, so its state is reset after each one,
        // even when the test fails.
        SellingManager.instance.state.reset();
    }

    @Test
    public void promotedCartPaidInCashIsStoredSentPrintedAndEmptied() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ValririoAccount demo = new ValririoAccount();
        demo.setAccount("demo");
        demo.setPassword("123456");
        demo.setUserId(1);
        UserSession.ticketStore = demo;
        Store store = StandIns.server().store();
        JsonObject juice = store.find("product", "uid", "1004");
        JsonObject water = store.find("product", "uid", "1001");
        JsonObject chips = store.find("product", "uid", "1005");
        // The shop's promotion: the juice at 7.50 instead of its price, on every day.
        JsonObject rule = new JsonObject();
        rule.addProperty("uid", 9101);
        rule.addProperty("userId", 1);
        rule.addProperty("name", "Juice week");
        rule.addProperty("enable", 1);
        rule.addProperty("cronExpression", "* * * * * ?");
        store.table("promotionrule").add(rule);
        JsonObject item = new JsonObject();
        item.addProperty("uid", 9201);
        item.addProperty("userId", 1);
        item.addProperty("promotionRuleUid", 9101);
        item.addProperty("productUid", 1004);
        item.addProperty("promotionPrice", "7.50");
        store.table("promotionitem").add(item);
        sync("promotionrule");
        sync("promotionitem");

        SellingManager.instance.state.products.add(line(juice, "2"));
        SellingManager.instance.state.products.add(line(water, "3"));
        SellingManager.instance.state.products.add(line(chips, "1"));
        SellingManager.instance.calculate();

        // Expected total: 7.50 × 2 = 15.00 for the juice, plus three waters and one chips at their
        // store prices.
        BigDecimal expected = new BigDecimal("7.50").multiply(new BigDecimal(2))
                .add(water.get("sellPrice").getAsBigDecimal().multiply(new BigDecimal(3)))
                .add(chips.get("sellPrice").getAsBigDecimal());
        assertEquals(0, expected.compareTo(SellingManager.instance.state.amount));
        // Product 0 is the juice, added first. Product 1, the water, must carry no discount
        // detail.
        assertEquals("PROMOTION_DISCOUNT", SellingManager.instance.state.products.get(0).getDiscountDetails().get(0).getDiscountType());
        assertTrue(SellingManager.instance.state.products.get(1).getDiscountDetails().isEmpty());

        // Cash of 50 for the total: the change is the difference.
        BigDecimal cash = new BigDecimal("50");
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(1);
        payment.setName("Cash");
        payment.setAmount(expected);
        // cash.subtract(expected) is the change passed in. The same value, at two decimals, must
        // appear on the receipt.
        CheckoutPresenter presenter = new CheckoutPresenter(null, cash, BigDecimal.ZERO, BigDecimal.ZERO,
                cash.subtract(expected), Collections.singletonList(payment));
        // The printer's text so far is saved so that only what this checkout prints is searched
        // later.
        String printedBefore = StandIns.printer().received();
        presenter.confirmPay();
        SellingManager.reset();

        String sn;
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT sn, amount FROM " + CheckoutPresenter.TABLE + " WHERE status = 1 ORDER BY rowid DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            sn = c.getString(0);
            assertEquals(0, expected.compareTo(new BigDecimal(c.getString(1))));
        }
        // The ticket is sent in the background, so the test waits for its sn to appear in the
        // store's tickets table.
        waitFor(() -> store.find("tickets", "sn", sn) != null);
        JsonObject sent = store.find("tickets", "sn", sn);
        assertNotNull(sent);
        assertEquals(3, sent.getAsJsonArray("items").size());
        assertEquals(0, expected.compareTo(sent.get("totalAmount").getAsBigDecimal()));
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return printed[0].contains("Change");
        });
        assertTrue(printed[0].contains(juice.get("name").getAsString()));
        assertTrue(printed[0].contains("15.00"));
        // setScale(2) puts the change in the receipt's two-decimal form. It would throw if the
        // change had more nonzero decimals.
        assertTrue(printed[0].contains(cash.subtract(expected).setScale(2).toPlainString()));
        assertTrue(SellingManager.instance.state.products.isEmpty());
    }
}
