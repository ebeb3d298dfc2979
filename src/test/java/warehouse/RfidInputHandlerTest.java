/*
 * Checks how RfidInputHandler sorts tag reads into a picking line's lists, driven entirely by
 * local bindings and events handed straight to the handler. bind stores tag bindings for product
 * 1001 with expiries relative to now, and read feeds events to the handler. The test then asserts
 * the change count and the list each tag ends in. The user id 1 on the session and on every
 * binding must agree for the tags to count.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.UhfRfidProductBindingDao;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.warehose.PickingOrderItem;
import cn.valririo.www.otto.InputEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rfid.RfidInputHandler;

/**
 * The RFID reads of a picking line: an expired tag is refused, a tag expiring first among the product's tags is taken,
 * a later one is set apart; a tag bound to no line changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidInputHandlerTest {

    /**
     * Binds the tag to user 1 and product 1001 with status 1 and an expiry offset by days from
     * now. A negative count such as -1 gives a date already past.
     */
    private static void bind(String epc, int days) {
        SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
        binding.setUserId(1);
        binding.setProductUid(1001);
        binding.setRfidCardEpc(epc);
        binding.setRfidCardStatus(1);
        // The long literal makes the product a long, so a day count times 86,400,000 ms cannot
        // wrap an int.
        binding.setPeriodDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86_400_000L)));
        UhfRfidProductBindingDao.INSTANCE.insertBinding(binding);
    }

    /**
     * Type 9 marks the event as an RFID read. It goes to the handler directly, not through the
     * event bus.
     */
    private static void read(RfidInputHandler handler, String epc) {
        InputEvent event = new InputEvent();
        event.setType(9);
        event.setData(epc);
        handler.onInputEvent(event);
    }

    @Test
    public void readsAreSortedByTheirExpiry() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.ticketStore = new ValririoAccount();
        UserSession.ticketStore.setUserId(1);
        AppConfig.uhfRfidEnabled = true;
        bind("a0", -1);
        bind("b5", 5);
        bind("c20", 20);
        PickingOrderItem item = new PickingOrderItem();
        item.setProductUid(1001);
        HashMap<Long, PickingOrderItem> lines = new HashMap<>();
        lines.put(1001L, item);
        RfidInputHandler handler = new RfidInputHandler(lines);
        AtomicInteger changes = new AtomicInteger();
        handler.setOnDataChanged(changes::incrementAndGet);

        // No binding has this EPC, so the line's lists stay null and the change counter is not
        // bumped.
        read(handler, "unknown");
        assertNull(item.getRfidListAll());
        // Read in upper case, yet it ends up in the expired list as "a0", so the match ignores
        // case.
        read(handler, "A0");
        // The 20-day tag is read before the 5-day one; the final lists show placement follows
        // expiry, not read order.
        read(handler, "c20");
        read(handler, "b5");

        // Three matched reads give three changes; the unknown read adds none.
        assertEquals(3, changes.get());
        assertEquals(3, item.getRfidListAll().size());
        assertEquals("a0", item.getRfidListNo().iterator().next().getRfidCardEpc());
        assertEquals("c20", item.getRfidListNotShortest().iterator().next().getRfidCardEpc());
        assertEquals("b5", item.getRfidListYes().iterator().next().getRfidCardEpc());
        assertEquals(1, item.getRfidListYes().size());
    }
}
