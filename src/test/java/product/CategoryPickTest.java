/*
 * Checks two category pickers against category rows copied from the synced store into the local
 * database before each test. The names helper renders each adapter row through getView and joins
 * the name_tv texts, so an assert compares the visible list as one comma-separated string. The
 * first test drills into a parent, leaves it with the Back key and picks a leaf, reading the
 * SdkCategoryOption from the result intent. The second goes from ChooseProductCategoryActivity
 * through its sub-category pop-up to the product screen, handing each result on by hand with
 * receiveResult, since Robolectric does not start the next activity.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.EditProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCheckSubCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductCategoryActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A product's category: the category picker lists the top categories, opens the children
 * of one that has any, goes back to the top on Back, and returns a category without children.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPickTest {

    @Before
    public void categoriesSynced() throws Exception {
        // Starts the services, then copies the store's category table into SQLite; only rows with
        // userId 1 are kept, so the pickers see one account's categories.
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (JsonElement e : StandIns.server().store().table("category")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsLong() != 1) continue;
            // INSERT OR REPLACE keeps the setup repeatable when a uid already exists; only uid,
            // parentUid, name and enable are written, so other columns keep their defaults.
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO category (uid, parentUid, name, enable) VALUES (?,?,?,?)",
                    new Object[]{c.get("uid").getAsLong(), c.get("parentUid").getAsLong(), c.get("name").getAsString(), c.get("enable").getAsInt()});
        }
    }

    /**
     * Each row view is built with a null convertView, so no recycled view is reused; an empty
     * adapter gives an empty string.
     */
    static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.name_tv);
            // The separator is added only once the builder holds text, so the result has no
            // leading comma.
            sb.append(sb.length() == 0 ? "" : ", ").append(name.getText());
        }
        return sb.toString();
    }

    @Test
    public void drillsIntoChildrenAndReturnsALeafCategory() {
        ProductCategoryActivity activity = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ctg_ls);
        assertEquals("Drinks, Snacks, Household", names(list));

        // Drinks has children, so the tap swaps the list for them and the picker stays open.
        list.performItemClick(null, 0, 0);
        assertEquals("Juice", names(list));
        assertFalse(activity.isFinishing());

        // Back leaves the children for the top categories, without closing the picker.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Drinks, Snacks, Household", names(list));
        assertFalse(activity.isFinishing());

        // The first tap opens Drinks again; the second picks Juice, which has no children, so the
        // picker finishes.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        // Idling lets the finish and the result setting run before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SdkCategoryOption picked = (SdkCategoryOption) shadow.getResultIntent().getSerializableExtra("categoryOption");
        // The returned option wraps Juice, uid 104 in the synced rows.
        assertEquals(104L, picked.getSdkCategory().getUid());
    }

    /** The sale menu's sale by category: a category with children offers them; the one picked opens its products. */
    @Test
    public void aSubCategoryPickedOpensItsProducts() throws Exception {
        // Demo categoryoption rows are written, then option 204 pointing at category 104, so the
        // sub-category picked below has an option to hand on.
        DataSync.write(DatabaseHelper.getDatabase(), "categoryoption", StandIns.demoRows("categoryoption"), false);
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO categoryoption (uid, categoryUid) VALUES (204, 104)");
        // Session state the screen reads is set fresh: no preset category options, and a cashier
        // built from an empty SdkCashier.
        UserSession.categoryOptions = new ArrayList<>();
        UserSession.cashierData = new CashierData(new SdkCashier());
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), ChooseProductCategoryActivity.class).putExtra("target", 2);
        ChooseProductCategoryActivity screen = Robolectric.buildActivity(ChooseProductCategoryActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        ((ListView) screen.findViewById(R.id.ctg_ls)).performItemClick(null, 1, 0); // Drinks, after "All"
        // The click starts the sub-category pop-up for a result; the test builds that activity
        // itself from the started intent.
        Intent pop = shadowOf(screen).getNextStartedActivityForResult().intent;
        PopCheckSubCategoryActivity sub = Robolectric.buildActivity(PopCheckSubCategoryActivity.class, pop).setup().get();
        ListView list = sub.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Picks the second of the pop-up's two rows.
        list.performItemClick(null, 1, 0);

        // Passes the pop-up's result code and intent back as Android would; the screen then starts
        // the product screen with the chosen option.
        shadowOf(screen).receiveResult(pop, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        Intent products = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditProductSelectActivity.class.getName(), products.getComponent().getClassName());
        // The option handed to the product screen is for category 104, the sub-category picked.
        assertEquals(104L, ((SdkCategoryOption) products.getSerializableExtra("productCategory")).getSdkCategory().getUid());
    }
}
