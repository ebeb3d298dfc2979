/*
 * Covers the stock-in order screen that OCR data leads to. The first test saves one analysed row
 * through SyncRecordHelper and tags its three columns in FlowInTableActivity through the column
 * picker. It then opens FlowInOrderActivity with the intent the table started, confirms, and polls
 * until the screen finishes. Last, it reads the newest upload from the StandIns server store and
 * checks that no pending record remains. The second test sets AppConfig.industryType to 2, adds a
 * colour and a size through the table's popup menu, types a quantity into the cell dialog and
 * checks the totals; finally puts the static type back to 0.
 */
package ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.FlowInOcrTypeProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import com.bin.david.form.core.SmartTable;
import android.widget.TextView;
import app.repo.SyncRecordHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowInOrderActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.OrcAnalyzeData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import data.PendingRecordStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The OCR table's lines open the stock-in order, which goes up as one stock-in and marks the lines sent; in
 * the clothing trade a line counts the quantities of its colour-size table.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowInOrderTest {
    @Before
    public void signedIn() throws Exception {
        // The sign-in is borrowed from the sale screen test.
        new sale.SaleScreenTest().signedIn();
    }

    @Test
    public void theTableLinesGoInAsOneStockIn() throws Exception {
        // Columns and rows are JSON string arrays matched by position: barcode 6900000000028,
        // quantity 5, price 1.60.
        OrcAnalyzeData line = new OrcAnalyzeData();
        line.setTimeMills(System.currentTimeMillis());
        line.setColumns("[\"Barcode\",\"Quantity\",\"Price\"]");
        line.setRows("[\"6900000000028\",\"5\",\"1.60\"]");
        SyncRecordHelper.instance.saveAnalyzeData(Collections.singletonList(line), 0);

        // The table is built without extras, so its row has to come from the analysed record saved
        // just above.
        FlowInTableActivity table = Robolectric.buildActivity(FlowInTableActivity.class).setup().get();
        ViewGroup rows = table.findViewById(R.id.table_ll);
        // Each header is tagged in turn, as a picker result would tag it.
        name(table, rows, 0, "BARCODE");
        name(table, rows, 1, "NUM");
        name(table, rows, 2, "PRICE");
        table.findViewById(R.id.confirm_tv).performClick();
        FlowInOrderActivity order = Robolectric.buildActivity(FlowInOrderActivity.class,
                shadowOf(table).getNextStartedActivity()).setup().get();
        // Worked totals: 1 line, 5 pieces, and 5 × 1.60 = 8.00.
        assertEquals(order.getString(R.string.flow_in_order_statistics, "1", "5", "8.00"),
                ((TextView) order.findViewById(R.id.statistics_tv)).getText().toString());

        order.findViewById(R.id.confirm_tv).performClick();
        // Polls for up to 20 seconds, turning the main looper in 50 ms steps and sleeping 20 ms of
        // real time between them. On timeout the loop just ends, and the checks below report the
        // failure.
        long end = System.currentTimeMillis() + 20_000;
        while (!order.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        JsonArray sent = StandIns.server().store().table("warehousings");
        // The newest upload is the last entry of warehousings; the first element of its list array
        // is the one order line.
        JsonObject sentLine = sent.get(sent.size() - 1).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("6900000000028", sentLine.get("barcode").getAsString());
        // The quantity goes up in the stock field, as a string.
        assertEquals("5", sentLine.get("stock").getAsString());
        // No pending record is left once the order has been sent.
        assertFalse(PendingRecordStore.instance().hasPendingRecords());
    }

    @Test
    public void aClothingLineCountsItsColourSizeTable() throws Exception {
        // AppConfig.industryType is static, so the finally block resets it to keep later tests in
        // the default trade.
        app.config.AppConfig.industryType = 2;
        try {
            FlowInOcrTypeProduct line = new FlowInOcrTypeProduct();
            line.setProduct(new FlowInOcrTypeProduct.FlowInProduct());
            line.getProduct().setName("Shirt");
            line.getProduct().setWarehousingUnitPrice("10");
            // The order takes its lines as a JSON list under PRODUCTS; visible() attaches the
            // window so the table gets a real size to tap on.
            FlowInOrderActivity order = Robolectric.buildActivity(FlowInOrderActivity.class, new Intent()
                    .putExtra("PRODUCTS", JsonUtil2.getInstance().toJson(Collections.singletonList(line)))).setup().visible().get();
            pick(order, R.id.add_color_tv, 1, "Red");
            pick(order, R.id.add_size_tv, 2, "M");
            // Rows Red and Total under the titles; the middle of the table is size M's column.
            SmartTable<?> table = table(order);
            // Height × 1.5 / 3 is the middle of the second third, which is the Red row; for a 90
            // px table that is y = 45.
            tap(table, table.getWidth() / 2f, table.getHeight() * 1.5f / 3);
            // The cell tap opens an edit dialog, a fragment found under this tag.
            BottomEditDialogFragment dialog = (BottomEditDialogFragment) order.getSupportFragmentManager()
                    .findFragmentByTag("BottomEditDialogFragment");
            ((TextView) dialog.getDialog().findViewById(R.id.edit_et)).setText("3");
            dialog.getDialog().findViewById(R.id.confirm_tv).performClick();
            // Lets the dialog's value reach the line so the totals are redrawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Worked totals: 1 line, 3 pieces, and 3 × the unit price of 10 = 30.
            assertEquals(order.getString(R.string.flow_in_order_statistics, "1", "3", "30"),
                    ((TextView) order.findViewById(R.id.statistics_tv)).getText().toString());
        } finally {
            app.config.AppConfig.industryType = 0;
        }
    }

    private static SmartTable<?> table(FlowInOrderActivity order) {
        // Idles first so the RecyclerView has bound its first row, which holds the clothing table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = order.findViewById(R.id.recyclerView);
        return list.getChildAt(0).findViewById(R.id.clothing_table);
    }

    private static void tap(View view, float x, float y) {
        // A down and then an up at the same point reads as a single tap; the event times are 0
        // because only the position is used.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The colour column's title opens the add menu; the colour (1) or size (2) picked comes back to the table. */
    private static void pick(FlowInOrderActivity order, int item, int type, String name) {
        // The point (2, 2) is the top-left corner, on the colour column's title.
        tap(table(order), 2, 2);
        // The menu is a PopupWindow, taken from the application shadow as the latest one shown.
        PopupWindow menu = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        SdkProductColorSize picked = new SdkProductColorSize();
        picked.setName(name);
        picked.setType(type);
        // Answers the picker: the type goes under intentType, and a one-entry list of the picked
        // colour or size goes under intentSelected.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intentType", type)
                .putExtra("intentSelected", new ArrayList<>(Collections.singletonList(picked))));
    }

    /**
     * Clicks the given column of header row 0, which starts the tag picker for a result, then
     * returns the tag under SELECTED_ITEM.
     */
    private static void name(FlowInTableActivity table, ViewGroup rows, int column, String tag) {
        ((ViewGroup) rows.getChildAt(0)).getChildAt(column).performClick();
        Intent pick = shadowOf(table).getNextStartedActivityForResult().intent;
        shadowOf(table).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_ITEM", tag));
    }
}
