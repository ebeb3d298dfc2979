/*
 * Robolectric tests that click entries on the sale menu, the settings screen and the sale screen's
 * title bar, then read the shadow's queue of started intents to see which activity each click
 * opened. The first test rebuilds the menu for every checked entry and counts positions back from
 * the end of the list, so it checks the last eleven rows whatever rows come before them. The
 * settings screen is built once and its three rows are clicked in turn. The member test gets its
 * sale screen from Cashiers.saleScreen and tears it down in a finally block.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import cn.valririo.www.android_phone_pos.activity.buglyTest.TestLoginActivity;
import cn.valririo.www.android_phone_pos.activity.looking.LookingActivity;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.activity.main.SettingPlanActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInOcrAgreementActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddQuickActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.test.TestActivity;
import cn.valririo.www.android_phone_pos.activity.trace.TraceActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholesaleStockActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import launch.Cashiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The screens no sale-screen line starts: the sale menu's last entries and the settings menu's last rows open them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenEntriesTest {
    @Test
    public void lastEntriesOpenTheirScreens() {
        // The order must match the tail of the menu: screens[0] is the eleventh row from the end
        // and screens[10] is the last row.
        Class<?>[] screens = {PrepaidCardBuyActivity.class, ProduceMainActivity.class, OutboundTypeSelectActivity.class,
                ProductTraceCodeMainActivity.class, TraceActivity.class, FlowInOcrAgreementActivity.class,
                AcquiringActivity.class, ProductAddQuickActivity.class, LookingActivity.class,
                DiscardProductTypeSelectActivity.class, WholesaleStockActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each pass builds and later destroys its own menu, so the started-intent queue read
            // below holds only what this pass's click started.
            ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class).setup();
            MenuActivity menu = menuController.get();
            ListView list = menu.findViewById(R.id.menu_ls);
            // Counts back from the end: with 30 rows and 11 screens, i = 0 gives 19 and i = 10
            // gives 29, the last row.
            int position = list.getCount() - screens.length + i;
            // No row view is passed; the position doubles as the item id.
            list.performItemClick(null, position, position);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            // The result code stays at its default, so for these entries the menu starts the
            // screen itself and does not hand the entry back to a caller with a result.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
            menuController.pause().stop().destroy();
        }

        ActivityController<SettingActivity> settingsController = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = settingsController.get();
        // rows and opened are paired by index, so both arrays must keep the same order and length.
        int[] rows = {R.id.setting_plan_ll, R.id.debug_info_ll, R.id.test_login_ll};
        Class<?>[] opened = {SettingPlanActivity.class, TestActivity.class, TestLoginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settingsController.pause().stop().destroy();
    }

    /** The sale screen's title member button opens the member search (request 27) while the sale has no member. */
    @Test
    public void memberButtonOpensTheMemberSearch() throws Exception {
        ActivityController<MainActivity> mainScreen = Cashiers.saleScreen(7001L, "Ann");
        try {
            mainScreen.get().findViewById(R.id.right_iv).performClick();
            // The for-result variant is read here because only it carries the request code that
            // the next assertion checks.
            ShadowActivity.IntentForResult search = shadowOf(mainScreen.get()).getNextStartedActivityForResult();
            assertEquals(CustomerSearchActivity.class.getName(), search.intent.getComponent().getClassName());
            assertEquals(27, search.requestCode);
        } finally {
            mainScreen.pause().stop().destroy();
        }
    }
}
