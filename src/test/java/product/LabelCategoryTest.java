package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Labels by category (the label menu's batch row): the category tree counts each category's
 * products; the category ticked is handed to the category's product list, whose products are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelCategoryTest {

    @Test
    public void theTickedCategoryIsHandedOn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        DataSync.write(DatabaseHelper.getDatabase(), "category", StandIns.server().store().table("category"), false);
        DataSync.write(DatabaseHelper.getDatabase(), "product", StandIns.server().store().table("product"), false);
        DataSync.write(DatabaseHelper.getDatabase(), "categoryoption", StandIns.demoRows("categoryoption"), false);
        UserSession.categoryOptions = new ArrayList<>();

        LabelPrintMainActivity menu = Robolectric.buildActivity(LabelPrintMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.batch_print_ll).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        LabelPrintCategoryActivity screen = Robolectric.buildActivity(LabelPrintCategoryActivity.class, open).setup().get();
        // The enabled products of the top categories (Drinks 3, Snacks 3, Household 2 of 3).
        assertEquals("8", ((TextView) screen.findViewById(R.id.num_tv)).getText().toString());

        RecyclerView tree = screen.findViewById(R.id.ctg_rv);
        tree.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 720, 1200);
        View snacks = null;
        for (int i = 0; i < tree.getChildCount(); i++) {
            if ("Snacks".equals(((TextView) tree.getChildAt(i).findViewById(R.id.ctg_tv)).getText().toString())) {
                snacks = tree.getChildAt(i);
            }
        }
        snacks.performClick();
        screen.findViewById(R.id.confirm_tv).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryProductActivity", next.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(102L)), next.getSerializableExtra("category"));

        // Its products, all ticked, go to the label print confirmation, as many labels each as the count pop-up says.
        LabelPrintCategoryProductActivity products = Robolectric.buildActivity(LabelPrintCategoryProductActivity.class, next).setup().get();
        assertEquals(3, ((ListView) products.findViewById(R.id.list)).getAdapter().getCount());
        products.findViewById(R.id.label_count_tv).performClick();
        shadowOf(products).receiveResult(shadowOf(products).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("type", 1).putExtra("count", "2"));
        products.findViewById(R.id.print_btn).performClick();
        assertEquals(3, UserSession.AppConfigHolder.selectedProducts.size());
        assertEquals(2, UserSession.AppConfigHolder.selectedProducts.get(0).getQty().intValue());
        assertEquals(LabelPrintTemplateSelectActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }
}
