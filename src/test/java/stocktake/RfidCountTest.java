package stocktake;

import static org.junit.Assert.assertEquals;

import app.repo.CursorUtils;
import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.EPCInfoEvent;
import input.InputEventHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import reader.ListLoader;

/**
 * The RFID count of a plan (CheckingModeActivity's loader): each tag adds one to its product once, a tag read
 * again (in the same run or a later one) is not counted again, and a stopped run works off its queue, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidCountTest {
    // Two tags of 6900000000028 (Drinks, in the plan): its barcode in base 36 read as hex, then the tag's serial.
    private static final String TAG_1 = "019afd33837e40005000001a";
    private static final String TAG_2 = "019afd33837e40005000002a";

    @Before
    public void signedInWithPlan() throws Exception {
        new CountingTest().signedInWithPlan();
    }

    private static int read(String... tags) throws Exception {
        ListLoader loader = new ListLoader();
        AtomicBoolean closed = new AtomicBoolean();
        loader.setCallback(new InputEventHandler.Callback<SdkProductCK>() {
            @Override public void onEpcRead(String epc) { }
            @Override public void onCount(int totalCount) { }
            @Override public void close() { closed.set(true); }
            @Override public void onProductRead(String epc, SdkProductCK data) { }
        });
        List<EPCInfo> round = new ArrayList<>();
        for (String tag : tags) {
            EPCInfo info = new EPCInfo();
            info.EPC = tag;
            round.add(info);
        }
        loader.addEpc(new EPCInfoEvent(round));
        loader.setStopped(true);
        StocktakeHomeTest.waitFor(closed::get);
        return loader.getCount();
    }

    private static String counted() {
        try (android.database.Cursor c = CursorUtils.getDatabase().rawQuery(
                "SELECT updateStock FROM productCK WHERE planUid=? AND uid=?", new String[]{"880001", "1002"})) {
            return c.moveToFirst() ? new java.math.BigDecimal(c.getString(0)).stripTrailingZeros().toPlainString() : null;
        }
    }

    @Test
    public void eachTagCountsOnceIntoThePlan() throws Exception {
        assertEquals(2, read(TAG_1, TAG_2, TAG_1));
        assertEquals("2", counted());
        assertEquals(0, read(TAG_2));
        assertEquals("2", counted());
    }
}
