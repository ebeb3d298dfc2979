/*
 * Shows one list whose labels come from two index-aligned pairs of arrays: MENU_NAMES with
 * MENU_IDS, then SCREEN_NAMES with SCREENS. A tap on a label from the first pair returns its
 * numeric id to the caller as the activity result and closes the menu. A tap further down launches
 * the matching activity class and closes without setting a result. The list position is the only
 * link between a label and its action, so a new entry goes into both arrays of a pair at the same
 * index.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.looking.LookingActivity;
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInOcrAgreementActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddQuickActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.activity.trace.TraceActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholesaleStockActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The sale screen's menu (opened for request 7): a list of its entries; the one tapped goes back as
 * the "menu" extra, the id the sale screen acts on. The entries after those open their screens
 * themselves: no sale-screen line starts them.
 */
public class MenuActivity extends BaseActivity {
    /**
     * These ids are matched to MENU_NAMES by index, and ids missing from the sequence are never
     * sent from this list. Both arrays hold 41 entries and must stay the same length: onCreate
     * sizes the labels by MENU_NAMES, but the click handler splits the list by MENU_IDS.length.
     */
    private static final int[] MENU_IDS = {0, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 16, 17, 18, 19, 20, 22, 25, 26, 27,
            28, 29, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 43, 45, 46, 48, 49, 50};
    /**
     * These labels follow the order of MENU_IDS. For example, the label at index 3 sits at list
     * position 3, and tapping it returns MENU_IDS[3], which is 4.
     */
    private static final int[] MENU_NAMES = {
            R.string.menu_item_logout,
            R.string.menu_item_refund,
            R.string.menu_item_sale_type,
            R.string.menu_item_coupon,
            R.string.menu_item_sales,
            R.string.menu_item_stock,
            R.string.menu_item_hang_add,
            R.string.menu_item_flow_out,
            R.string.menu_item_handover,
            R.string.menu_item_discard,
            R.string.menu_item_vip_card,
            R.string.menu_item_settlement,
            R.string.menu_item_chat,
            R.string.menu_item_hang_table,
            R.string.menu_item_deliver,
            R.string.menu_item_product_report,
            R.string.menu_item_flow_request,
            R.string.menu_item_pending_receipts,
            R.string.menu_item_local_orders,
            R.string.menu_item_inventory,
            R.string.menu_item_wholesale,
            R.string.menu_item_label_print,
            R.string.menu_item_inventory_zero,
            R.string.menu_item_category_sale,
            R.string.menu_item_reprint,
            R.string.menu_item_settings,
            R.string.menu_product_check_zero,
            R.string.menu_item_acceptance,
            R.string.menu_item_handover_shift,
            R.string.menu_item_partner,
            R.string.menu_item_exception_delay,
            R.string.menu_item_customer_info,
            R.string.menu_item_my_shop,
            R.string.menu_item_add_barcode,
            R.string.menu_item_enterprise,
            R.string.menu_item_shift_option,
            R.string.menu_item_cancel_last,
            R.string.menu_item_coupon_query,
            R.string.menu_item_self_collection,
            R.string.menu_item_checkout_mode,
            R.string.menu_item_appointments
    };
    /**
     * These labels follow the order of SCREENS and are shown after every MENU_NAMES label.
     */
    private static final int[] SCREEN_NAMES = {
            R.string.menu_item_prepaid_card,
            R.string.menu_item_produce,
            R.string.menu_item_outbound,
            R.string.menu_item_trace_code,
            R.string.menu_item_trace,
            R.string.menu_item_ocr_stock_in,
            R.string.menu_item_acquiring,
            R.string.menu_item_quick_add,
            R.string.menu_item_looking,
            R.string.menu_item_discard_history,
            R.string.menu_item_wholesale_stock
    };
    /**
     * These classes are launched from the last rows. Position 41, the first row after the 41 menu
     * labels, opens PrepaidCardBuyActivity, and position 51 opens WholesaleStockActivity.
     */
    private static final Class<?>[] SCREENS = {PrepaidCardBuyActivity.class, ProduceMainActivity.class,
            OutboundTypeSelectActivity.class, ProductTraceCodeMainActivity.class, TraceActivity.class,
            FlowInOcrAgreementActivity.class, AcquiringActivity.class, ProductAddQuickActivity.class,
            LookingActivity.class, DiscardProductTypeSelectActivity.class, WholesaleStockActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Both label sets are joined into one array so a single simple_list_item_1 adapter shows
        // them. An index below MENU_NAMES.length reads MENU_NAMES; a higher index reads
        // SCREEN_NAMES shifted back by that length.
        String[] names = new String[MENU_NAMES.length + SCREEN_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(i < MENU_NAMES.length ? MENU_NAMES[i] : SCREEN_NAMES[i - MENU_NAMES.length]);
        }
        ListView menuLs = findViewById(R.id.menu_ls);
        menuLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        menuLs.setOnItemClickListener((parent, view, position, id) -> {
            // Rows past the menu ids belong to screens. For example, position 44 opens SCREENS[44
            // - 41], which is ProductTraceCodeMainActivity.
            if (position >= MENU_IDS.length) {
                ActivityNavigator.start(this, ActivityNavigator.intentFor(this, SCREENS[position - MENU_IDS.length]));
                // The menu closes after launching, so it is not left behind the new screen.
                // Because setResult is never called on this path, the caller receives
                // RESULT_CANCELED and no "menu" extra.
                finish();
                return;
            }
            // The bare Intent only carries the extra back. RESULT_OK tells the caller the extra is
            // present; leaving with Back gives RESULT_CANCELED instead.
            Intent intent = new Intent();
            intent.putExtra("menu", MENU_IDS[position]);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
