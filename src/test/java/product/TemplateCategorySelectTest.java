/*
 * Robolectric test that loads demo rows for the category, option, product and stocktaking-template
 * tables. It opens the "Snacks and juice" template, then narrows the template's product list
 * through the category picker. The picker result is fed back by hand, and the list's row count and
 * category label are checked before and after.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCategorySelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Categories, as the stocktake template screen uses the picker: the top categories are
 * offered after "none", one with children opens them, and the child picked comes back under
 * "categorySelected", narrowing the template's list to it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateCategorySelectTest {

    @Test
    public void theChildCategoryPickedNarrowsTheTemplateList() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // DataSync.write puts the StandIns demo rows of each named table into the local database.
        for (String table : new String[]{"category", "categoryoption", "product", "stocktakingtemplate", "stocktakingtemplateselectionruleitem"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, StandIns.demoRows(table), false);
        }
        // The options offered hold the child category too.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO categoryoption (uid, categoryUid) VALUES (204, 104)");
        // Sets cashier uid 7001 as the session cashier.
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        UserSession.cashierData = new CashierData(cashier);
        TemplateSelectActivity select = Robolectric.buildActivity(TemplateSelectActivity.class).setup().get();
        select.onWindowFocusChanged(true);
        RecyclerView templates = select.findViewById(R.id.recycler_view);
        // The RecyclerView creates its item views only when measured and laid out, so it is given
        // a 480x1600 size; without this, getChildCount would be 0.
        templates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 480, 1600);
        // Clicks the row whose name is "Snacks and juice".
        for (int i = 0; i < templates.getChildCount(); i++) {
            TextView name = templates.getChildAt(i).findViewById(R.id.name_tv);
            if (name != null && "Snacks and juice".contentEquals(name.getText())) templates.getChildAt(i).performClick();
        }
        // The template allows no unfinished stock flow: the service is asked for one first.
        launch.Waits.waitFor(select::isFinishing);
        TemplateCheckActivity check = Robolectric.buildActivity(TemplateCheckActivity.class).setup().get();
        check.onWindowFocusChanged(true);
        ListView products = check.findViewById(R.id.lv);
        // Before narrowing, the template's product list has 4 rows.
        assertEquals(4, products.getAdapter().getCount());

        // The category row starts PopCategorySelectActivity for a result, with request code 305.
        check.findViewById(R.id.ctg_select_ll).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(305, asked.requestCode);
        PopCategorySelectActivity picker = Robolectric.buildActivity(PopCategorySelectActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.item_ls);
        // "None" comes first and is followed by the three top-level categories;
        // CategoryPickTest.names reads the row names.
        assertEquals("None, Drinks, Snacks, Household", CategoryPickTest.names(list));

        // Drinks has a child: its arrow opens it; the child is picked.
        View drinks = list.getAdapter().getView(1, null, list);
        drinks.findViewById(R.id.arrow_iv).performClick();
        assertEquals("Juice", CategoryPickTest.names(list));
        // After opening Drinks, the list holds only Juice, so clicking position 0 picks it.
        list.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SdkCategoryOption picked = (SdkCategoryOption) shadow.getResultIntent().getSerializableExtra("categorySelected");
        // The picked option carries category 104, the child the extra categoryoption row was added
        // for.
        assertEquals(104L, picked.getSdkCategory().getUid());

        // The picker's result is handed to the check screen by hand. It labels the category as
        // "Drinks/Juice", parent then child, and narrows the list to 1 product.
        shadowOf(check).receiveResult(asked.intent, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals("Drinks/Juice", ((TextView) check.findViewById(R.id.ctg_name_tv)).getText().toString());
        assertEquals(1, products.getAdapter().getCount());
    }
}
