package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.newHys.HysComboSelectActivity;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * At the kiosk the shop's combo (its chips included, one drink of two chosen) goes into the sale as one package at the
 * combo's price; a plain cola tapped after it is a line of its own at its own price, and the combo's tile held takes the combo out.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboSelectTest {
    private final String edition = AppConfig.deviceModel;
    private ActivityController<HysMainActivity> screen;

    @After
    public void close() {
        if (screen != null) screen.pause().stop().destroy();
        AppConfig.deviceModel = edition;
        AppConfig.deviceType = 0;
        SellingManager.reset();
    }

    @Test
    public void theShopsComboIsPickedAtTheKioskIntoTheSaleAsOnePackage() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowBuild.setModel("elc");
        launch.Cashiers.signInOn("elc", app, "demo", "1001", "1001");
        screen = Robolectric.buildActivity(HysMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        HysMainActivity kiosk = screen.get();
        idle(500);
        // The combo category comes first: the Snack set's tile is tapped.
        GridView tiles = kiosk.findViewById(R.id.product_gv);
        tiles.getChildAt(0).performClick();
        HysComboSelectActivity page = Robolectric.buildActivity(HysComboSelectActivity.class, shadowOf(kiosk).getNextStartedActivityForResult().intent).setup().get();
        idle(100);

        // No drink chosen yet: the package's quantity is not met.
        page.findViewById(R.id.choose_tv).performClick();
        assertEquals(page.getString(R.string.option_combo) + "Drink" + page.getString(R.string.qty_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // Rows: the drinks package (uid 511) after the included one; its cola chosen.
        RecyclerView drinks = ((ViewGroup) page.findViewById(R.id.ll_content)).getChildAt(1).findViewById(R.id.combo_rv);
        drinks.getChildAt(1).performClick();
        idle(100);
        page.findViewById(R.id.choose_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<Product> lines = UserSession.sellingManager.state.products;
        assertEquals("Cola 330ml can", lines.get(1).getSdkProduct().getName());
        assertEquals(5001L, lines.get(1).getGroupUid());
        idle(600);
        // The kiosk's total is the combo's price, not its lines' own prices (6.5 + 3).
        TextView total = kiosk.findViewById(R.id.qty_amount_tv);
        assertEquals("$8", total.getText().toString());

        // Drinks, then a plain cola: a line of its own at its own price.
        ListView categories = kiosk.findViewById(R.id.ctg_ls);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        idle(300);
        tiles.getChildAt(2).performClick();
        idle(600);
        assertEquals("$11", total.getText().toString());

        // Back on the combos, the Snack set's tile held: the combo leaves, the plain cola stays.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        idle(300);
        tiles.getChildAt(0).performLongClick();
        idle(600);
        assertEquals("$3", total.getText().toString());
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }
}
