package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintCategoryProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopLabelPrintProductTypeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import java.util.Arrays;
import launch.Cashiers;
import launch.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Labels by category (the label menu's batch row): the category tree counts each category's
 * products; the category ticked is handed to the category's product list, whose products are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelCategoryTest {

    @Test
    public void theTickedCategoryIsHandedOn() throws Exception {
        // The manager signs in on the till (the sync brings the categories and products); the sale menu's label printing.
        android.app.Activity sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext()).get();
        Screens.saleMenu(sale, sale.getString(R.string.menu_item_label_print));
        LabelPrintMainActivity menu = Screens.next(LabelPrintMainActivity.class);
        menu.findViewById(R.id.batch_print_ll).performClick();
        LabelPrintCategoryActivity screen = Screens.next(LabelPrintCategoryActivity.class);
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

        LabelPrintCategoryProductActivity products = Screens.next(LabelPrintCategoryProductActivity.class);
        assertEquals(new ArrayList<>(Arrays.asList(102L)), products.getIntent().getSerializableExtra("category"));

        // Its products, all ticked, go to the label print confirmation, as many labels each as the count pop-up says.
        assertEquals(3, ((ListView) products.findViewById(R.id.list)).getAdapter().getCount());
        products.findViewById(R.id.label_count_tv).performClick();
        PopLabelPrintProductTypeActivity count = Screens.next(PopLabelPrintProductTypeActivity.class);
        count.findViewById(R.id.type_count).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        count.findViewById(R.id.num_2).performClick();
        count.findViewById(R.id.ok_btn).performClick();
        Screens.back(products, count);
        products.findViewById(R.id.print_btn).performClick();
        assertEquals(3, UserSession.AppConfigHolder.selectedProducts.size());
        assertEquals(2, UserSession.AppConfigHolder.selectedProducts.get(0).getQty().intValue());
        Screens.next(LabelPrintTemplateSelectActivity.class);
    }
}
