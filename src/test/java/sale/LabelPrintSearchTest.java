/*
 * Checks that a product search opened for label printing lists each hit as one label row and that
 * tapping a row opens the label print screen for it. The test fills the product tables through
 * ProductSearchTest's sync step, starts the search screen with a "target" extra, and types a
 * keyword ending in Enter. It then reads the first row's name and count and taps that row. Finally
 * it checks that the started activity carries the same product.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The label print's product search lists its hits as label rows (one label each), and the row tapped opens its label print. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintSearchTest {

    @Test
    public void hitsAreLabelRowsAndTheOneTappedIsPrinted() throws Exception {
        // This reuses the product search test's step so that the local product tables hold "Green
        // tea 500ml" before the search screen opens.
        new product.ProductSearchTest().productsSynced();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProductSearchActivity.class).putExtra("target", 1001);
        ActivityController<ProductSearchActivity> controller = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup();
        ProductSearchActivity search = controller.get();
        EditText keyword = search.findViewById(R.id.keyword_et);
        keyword.setText("500ml");
        // The Enter key on the keyword field starts the search, and idling the main looper then
        // runs the posted work that fills the list.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = search.findViewById(R.id.list_view);
        // Asking the adapter for the view at position 0 builds the first row directly, with no
        // layout pass, so its text views can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Green tea 500ml", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.cnt_tv)).getText().toString());

        shadowOf(list).performItemClick(0);
        // The tap must start the next screen for a result; if nothing was started, the read of the
        // field below throws.
        Intent label = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.activity.product.PopProductLabelPrintActivity", label.getComponent().getClassName());
        assertEquals("Green tea 500ml", ((Product) label.getSerializableExtra("product")).getSdkProduct().getName());
        controller.pause().stop().destroy();
    }
}
