package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Label printing: a template is picked from the synced ones, then the print list sends
 * each copy of each product's label to the label printer (the printer stand-in) and marks the
 * products printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest {

    @Before
    public void templatesSynced() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (JsonElement e : StandIns.server().store().table("labelprintingtemplate")) {
            JsonObject t = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO labelprintingtemplate (uid, title, labelType, templateJson) VALUES (?,?,?,?)",
                    new Object[]{t.get("uid").getAsLong(), t.get("title").getAsString(), t.get("labelType").getAsInt(), t.get("templateJson").getAsString()});
        }
        // These static settings persist between tests in one process, so each is put back to a
        // known empty state; with no template set, confirm print starts nothing until one is
        // picked.
        AppConfig.useNewLabelTemplate = false;
        AppConfig.oldLabelTemplate = null;
        AppConfig.priceLabelMode = false;
        AppConfig.labelTail = "";
        AppConfig.template = null;
        UserSession.AppConfigHolder.selectedProducts.clear();
    }

    /**
     * Builds a Product whose qty is the number of label copies; stock is fixed at ten.
     */
    private static Product product(long uid, String name, String barcode, String price, int copies) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(uid);
        sdkProduct.setName(name);
        sdkProduct.setBarcode(barcode);
        sdkProduct.setSellPrice(new BigDecimal(price));
        sdkProduct.setStock(BigDecimal.TEN);
        return new Product(sdkProduct, new BigDecimal(copies));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The print list's print button pressed once the select screen has a template: every copy is sent. */
    private static LabelPrintingActivity printAll(LabelPrintTemplateSelectActivity select) throws Exception {
        // Confirm starts the print list for a result, and that intent is replayed to build the
        // list screen.
        tap(select, R.id.confirm_print_btn);
        ShadowActivity.IntentForResult print = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(LabelPrintingActivity.class.getName(), print.intent.getComponent().getClassName());
        LabelPrintingActivity printing = Robolectric.buildActivity(LabelPrintingActivity.class, print.intent).setup().get();
        tap(printing, R.id.print_btn);
        // Printing finishes asynchronously, so the loop polls up to 100 times at 50 ms, about five
        // seconds, until the complete button shows, idling the looper each round so posted UI
        // updates run.
        for (int i = 0; i < 100 && printing.findViewById(R.id.complete_btn).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out before the button showed, this fails instead of checking a partial
        // print.
        assertEquals(View.VISIBLE, printing.findViewById(R.id.complete_btn).getVisibility());
        return printing;
    }

    /** The label printer's template (picked in its settings) is filled for the product, at the label size kept; the print screen takes that choice. */
    @Test
    public void theLabelPrintersTemplateIsFilledAtTheKeptSize() throws Exception {
        LabelPrinterActivity settings = Robolectric.buildActivity(LabelPrinterActivity.class).setup().get();
        // The settings screen's template row opens a picker; answering it with positionSelected 1
        // stores that choice, which the template choice screen then shows.
        tap(settings, R.id.template_ll);
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("positionSelected", 1));
        UserSession.AppConfigHolder.selectedProducts.add(product(1003, "Cola 330ml can", "6900000000035", "3.00", 1));
        LabelPrintTemplateSelectActivity select = Robolectric.buildActivity(LabelPrintTemplateSelectActivity.class).setup().get();
        // The name shown comes from the printer settings choice, since nothing was picked on this
        // screen.
        assertEquals("Price tag 60x40", ((TextView) select.findViewById(R.id.template_name_tv)).getText().toString());

        String before = StandIns.printer().received();
        printAll(select);
        String printed = StandIns.printer().received().substring(before.length());
        // The size line reads 40 mm by 30 mm although the chosen template's title says 60x40, so
        // the printed size follows the kept label size.
        assertTrue(printed, printed.contains("SIZE 40 mm,30 mm\nGAP 2 mm,0 mm\n"));
        // A price of 3.00 prints as 3, and name, price and barcode each sit on their own line.
        assertTrue(printed, printed.contains("\nCola 330ml can\n3\n6900000000035\n"));
    }

    @Test
    public void aPickedTemplateLetsTheListPrintEachCopyOnTheLabelPrinter() throws Exception {
        UserSession.AppConfigHolder.selectedProducts.add(product(1003, "Cola 330ml can", "6900000000035", "3.00", 2));
        UserSession.AppConfigHolder.selectedProducts.add(product(1005, "Potato chips 70g", "6900000000059", "4.50", 1));

        // Printing needs a template first; the old-kind templates are offered.
        LabelPrintTemplateSelectActivity select = Robolectric.buildActivity(LabelPrintTemplateSelectActivity.class).setup().get();
        // With no template chosen yet, confirm starts nothing.
        tap(select, R.id.confirm_print_btn);
        assertEquals(null, shadowOf(select).getNextStartedActivity());
        tap(select, R.id.template_ll);
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        // The picker is offered the template titles in this order, so index 1 below is the second
        // one, Price tag 60x40.
        assertEquals("[Shelf label 40x30, Price tag 60x40]", pick.intent.getStringArrayListExtra("templateList").toString());
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("positionSelected", 1));
        assertEquals("Price tag 60x40", ((TextView) select.findViewById(R.id.template_name_tv)).getText().toString());
        String before = StandIns.printer().received();
        LabelPrintingActivity printing = printAll(select);
        String printed = StandIns.printer().received().substring(before.length());
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is how
        // often each name occurs: two copies for the first product, one for the second.
        assertEquals(2, printed.split("Cola 330ml can", -1).length - 1);
        assertEquals(1, printed.split("Potato chips 70g", -1).length - 1);
        // the template picked here is printed
        assertTrue(printed, printed.contains("\nPotato chips 70g\n4.5\n6900000000059\n"));

        // Complete ends the print list with RESULT_OK for the screen that started it.
        tap(printing, R.id.complete_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(printing).getResultCode());
    }

    /** A key other than back (here volume down) leaves the products picked for printing. */
    @Test
    public void aVolumeKeyKeepsTheProductsToPrint() throws Exception {
        UserSession.AppConfigHolder.selectedProducts.add(product(1003, "Cola 330ml can", "6900000000035", "3.00", 1));
        LabelPrintTemplateSelectActivity select = Robolectric.buildActivity(LabelPrintTemplateSelectActivity.class).setup().get();
        // onKeyDown is called directly with a volume-down event, and the single pick is still in
        // the list afterwards.
        select.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, UserSession.AppConfigHolder.selectedProducts.size());
    }
}
