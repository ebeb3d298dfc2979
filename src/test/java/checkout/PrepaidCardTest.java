/*
 * Opens the prepaid-card pop-up for an amount of 80, set both in SellingManager and in the intent.
 * Each test queries card numbers through the pop-up's input field and OK button. It then checks
 * which cards were accepted and how much each one takes, or the toast the refusal shows. Card
 * lookups answer asynchronously, so query polls until a card is added or a toast appears.
 * SellingManager is reset after each test because its amount is static.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.checkout.SellingManager;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PrePaidActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The prepaid cards' rules: a second card pays only what the first leaves; a card not activated
 * and a card whose kind has expired are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardTest {
    private ActivityController<PrePaidActivity> pop;

    @Before
    public void open() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The pay amount and the paid_amount extra are both 80; the split the first test checks
        // adds up to this.
        SellingManager.setNeedPayAmount(new BigDecimal("80"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PrePaidActivity.class)
                .putExtra("paid_amount", "80.00");
        pop = Robolectric.buildActivity(PrePaidActivity.class, intent).setup();
    }

    @After
    public void close() {
        pop.pause().stop().destroy();
        SellingManager.reset();
    }

    /** Types the card's number and queries it; waits for the answer (a card added or a toast). */
    private void query(String number) throws InterruptedException {
        // Counts the cards before the click, so the wait can tell a newly added card from the
        // cards already there.
        int cards = pop.get().getPrepaidCards().size();
        // Clears the toasts so one from an earlier query cannot end this wait early.
        ShadowToast.reset();
        ((TextView) pop.get().findViewById(R.id.input_tv)).setText(number);
        ClickUtil.reset();
        pop.get().findViewById(R.id.ok_btn).performClick();
        CheckoutScreenTest.waitFor(() -> pop.get().getPrepaidCards().size() > cards || ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void aSecondCardPaysWhatTheFirstLeaves() throws Exception {
        query("0000065536");
        query("0000065538");
        assertEquals(2, pop.get().getPrepaidCards().size());
        // 62.5 + 17.5 = 80: the second card takes only the 17.5 the first card leaves of the 80
        // due.
        assertEquals(0, new BigDecimal("62.5").compareTo(pop.get().getPrepaidCards().get(0).getThisTimeUse()));
        assertEquals(0, new BigDecimal("17.5").compareTo(pop.get().getPrepaidCards().get(1).getThisTimeUse()));
    }

    @Test
    public void aCardNotActivatedIsRefused() throws Exception {
        query("0000065537");
        assertTrue(pop.get().getPrepaidCards().isEmpty());
        assertEquals(pop.get().getString(R.string.the_card_is_not_activated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardOfAnExpiredKindIsRefused() throws Exception {
        // Builds a card kind whose end time has already passed. The kind is written into the local
        // database, while the card itself goes into the server's store; ruleUid 9709 links the
        // two.
        JsonObject kind = new JsonObject();
        kind.addProperty("uid", 9709);
        kind.addProperty("name", "Summer card");
        kind.addProperty("cardAmount", 50);
        kind.addProperty("enable", 1);
        kind.addProperty("endDateTime", "2020-12-31 23:59:59");
        JsonArray rows = new JsonArray();
        rows.add(kind);
        DataSync.write(DatabaseHelper.getDatabase(), "prepaidcardrule", rows, true);
        JsonObject card = new JsonObject();
        card.addProperty("cardNumber", "0000065539");
        card.addProperty("ruleUid", 9709);
        card.addProperty("balance", 50);
        card.addProperty("enable", 1);
        // Added to the prepaidCards table of the server store so the query finds the card, and the
        // check on its kind then refuses it.
        StandIns.server().store().table("prepaidCards").add(card);
        query("0000065539");
        assertTrue(pop.get().getPrepaidCards().isEmpty());
        assertEquals(pop.get().getString(R.string.prepaid_card_expired), ShadowToast.getTextOfLatestToast());
    }
}
