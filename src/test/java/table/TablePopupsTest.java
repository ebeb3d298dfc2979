/*
 * Opens three table-screen pop-ups and checks what each one posts on the Otto bus. The test
 * registers itself on BusProvider's bus in the setup method. Its three @Subscribe methods gather
 * setting, service-bell and customer-change events into posted, in arrival order, and the tests
 * read that list by position. tap resets ClickUtil, clicks, and then idles the main looper so work
 * posted by the click runs before the asserts.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopCustomerOperationActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelTableShowInfoSettingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopServiceBellOperationActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerChangeEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import host.HostDataClient;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The table screen's pop-ups: what the tiles show, answering service bells, the table's member. */
@RunWith(RobolectricTestRunner.class)
public class TablePopupsTest {
    /**
     * Events in the order they arrived. The first test empties it after building its pop-up, so
     * only events from its taps remain.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(SettingEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void on(HostDataClient.ServiceBellsHandled event) {
        posted.add(event);
    }

    @Subscribe
    public void on(CustomerChangeEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        BusProvider.getInstance().register(this);
    }

    private static void tap(Activity activity, int id) {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the tables screen: the tiles show two details at most; a third is refused, the choice is kept and told. */
    @Test
    public void tileDetailsAreKeptTwoAtMost() {
        // Built from the intent the tables screen starts when its show-info view is clicked.
        PopEvvoVelTableShowInfoSettingActivity pop = Robolectric.buildActivity(PopEvvoVelTableShowInfoSettingActivity.class,
                TableMapTest.openedFromTables(R.id.table_show_info_tv)).setup().get();
        posted.clear();
        // Book time starts out active. With a second item also on, the third pick, served
        // quantity, is refused with a toast.
        assertTrue(pop.findViewById(R.id.book_time_ll).isActivated());

        tap(pop, R.id.served_qty_ll);
        assertEquals(pop.getString(R.string.select_maximum_two_items), ShadowToast.getTextOfLatestToast());
        // Turning book time off frees a slot, so served quantity is then accepted before ok.
        tap(pop, R.id.book_time_ll);
        tap(pop, R.id.served_qty_ll);
        tap(pop, R.id.ok_btn);

        // The choice is stored as the comma-joined string "1,2". A SettingEvent of type 117 is
        // posted and the result is OK.
        assertEquals("1,2", AppSettings.getEvvoVelTableShowInfoSetting());
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertEquals(117, ((SettingEvent) posted.get(0)).getType());
    }

    /** The service bells picked (all of them) are handed to the host and the pop-up closes. */
    @Test
    public void answeredBellsGoToTheHost() {
        ArrayList<ServiceBell> bells = new ArrayList<>();
        // Gson builds each bell from JSON with a table number, a service item and a sync time.
        bells.add(new Gson().fromJson("{\"tableNo\":\"A1\",\"serviceItems\":\"Water\",\"syncDateTime\":\"2026-01-02 12:00:00\"}", ServiceBell.class));
        bells.add(new Gson().fromJson("{\"tableNo\":\"A2\",\"serviceItems\":\"Bill\",\"syncDateTime\":\"2026-01-02 12:05:00\"}", ServiceBell.class));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopServiceBellOperationActivity.class);
        intent.putExtra("data", bells);
        PopServiceBellOperationActivity pop = Robolectric.buildActivity(PopServiceBellOperationActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) pop.findViewById(R.id.item_ls)).getAdapter().getCount());

        // Ok with nothing selected posts nothing. Only after select-all does ok hand over both
        // bells.
        tap(pop, R.id.ok_btn);
        assertTrue(posted.isEmpty());
        tap(pop, R.id.select_all_btn);
        tap(pop, R.id.ok_btn);

        HostDataClient.ServiceBellsHandled handled = (HostDataClient.ServiceBellsHandled) posted.get(0);
        assertEquals(2, handled.getServiceBells().size());
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
    }

    /** The table's member is taken off the order. */
    @Test
    public void memberIsTakenOffTheOrder() {
        SdkCustomer customer = new SdkCustomer();
        // The same customer is set in the session and passed to the pop-up. Cancel nulls the
        // session's customer, posts a change event and finishes.
        UserSession.configHolder.sellingData.customer = customer;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelPopCustomerOperationActivity.class);
        intent.putExtra("arg_current_customer", customer);
        EvvoVelPopCustomerOperationActivity pop = Robolectric.buildActivity(EvvoVelPopCustomerOperationActivity.class, intent).setup().get();

        tap(pop, R.id.customer_cancel);

        assertNull(UserSession.configHolder.sellingData.customer);
        assertTrue(posted.get(0) instanceof CustomerChangeEvent);
        assertTrue(pop.isFinishing());
    }
}
