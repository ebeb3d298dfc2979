package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.ProductTraceCodeData;
import cn.valririo.www.vo.SdkUser;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: a store that is not the chain's master collects trace codes for its own store only: the
 * chosen collection type fills in the store, and "next" opens the collection list for that type and
 * store; choosing another store is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceCodeTest {

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.ticketStore = new ValririoAccount("demo", "123456", false);
        SdkUser store = new SdkUser(1);
        store.setCompany("Demo Shop");
        UserSession.loginUser = store;
    }

    @Test
    public void ownStoreIsTakenForTheChosenType() {
        ProductTraceCodeMainActivity activity = Robolectric.buildActivity(ProductTraceCodeMainActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.next_btn).isEnabled());

        activity.findViewById(R.id.collect_type_ll).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        // The picker answers with its title and the chosen position (1: stock out).
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("title", activity.getString(R.string.collect_type))
                .putExtra("defaultPosition", 1));
        assertEquals(activity.getString(R.string.type_out_stock),
                ((TextView) activity.findViewById(R.id.collect_type_tv)).getText().toString());
        assertEquals("Demo Shop", ((TextView) activity.findViewById(R.id.associated_store_tv)).getText().toString());
        assertTrue(activity.findViewById(R.id.next_btn).isEnabled());

        activity.findViewById(R.id.associated_store_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cannot_select_other_stores), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.next_btn).performClick();
        Intent list = shadow.getNextStartedActivity();
        assertTrue(list.getComponent().getClassName().endsWith("productTrace.ProductTraceCodeCollectListActivity"));
        ProductTraceCodeData data = (ProductTraceCodeData) list.getSerializableExtra("ProductTraceCodeData");
        assertEquals(1, data.getFlowType());
        assertEquals("Demo Shop", data.getAssociatedStoreSelected().getCompany());
    }
}
