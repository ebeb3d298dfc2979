/*
 * Static launch helpers for selection popups, date pickers and document list screens. Each helper
 * builds an Intent for one target screen and stores its arguments as extras under fixed string
 * keys. It then starts that screen for a result, with a request code the caller must match in
 * onActivityResult. The receiving screen has to read the same keys with the same types, since
 * nothing here checks them. The three common-select helpers chain into one another, each filling
 * in a default, and getDateRangeText reads its dates from PurchaseDateSettings.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.picking.PickingListActivity;
import cn.valririo.www.android_phone_pos.picking.PopFilterActivity;

import app.ui.ActivityNavigator;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.android_phone_pos.PopDateMultiPicker;
import cn.valririo.www.android_phone_pos.picking.WaitAllocatePickingListActivity;
import cn.valririo.www.android_phone_pos.store_divide.WaitAllocateSowPickingListActivity;
import cn.valririo.www.android_phone_pos.purchase_returns.PurchaseReturnsActivity;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialUnclaimedListActivity;
import cn.valririo.www.android_phone_pos.returns_material.ReturnsMaterialUnclaimedListActivity;
import cn.valririo.www.android_phone_pos.sales_returns.ReturnsListActivity;
import cn.valririo.www.android_phone_pos.PopDatePicker;
import cn.valririo.www.android_phone_pos.PopSelectCommon;
import cn.valririo.www.android_phone_pos.order_package.PackagingListActivity;
import cn.valririo.www.android_phone_pos.purchase.PurchaseActivity;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialListActivity;
import cn.valririo.www.android_phone_pos.returns_material.ReturnsMaterialListActivity;
import cn.valririo.www.android_phone_pos.sales_order.SalesOrderListActivity;
import cn.valririo.www.android_phone_pos.sales_order.SalesOrderUnclaimedListActivity;
import cn.valririo.www.android_phone_pos.sales_returns.ReturnsUnclaimedListActivity;
import cn.valririo.www.android_phone_pos.store_divide.DivideModeActivity;
import cn.valririo.www.android_phone_pos.store_divide.DivideListActivity;
import cn.valririo.www.android_phone_pos.store_divide.SowPickingListActivity;
import cn.valririo.www.android_phone_pos.store_returns.StoreReturnsListActivity;
import cn.valririo.www.android_phone_pos.store_sales.StoreSalesListActivity;

public class ListActivityLauncher {
    /**
     * Chains to startSingleSelectCommon with singleSelect false, which in turn turns search on.
     * The result is the common picker in multi-select mode with search shown.
     */
    public static final void startMultiSelectCommon(Activity act, String title, List<String> data, List<String> selectedData) {
        startSingleSelectCommon(act, title, data, selectedData, false);
    }

    public static final void startSingleSelectCommon(Activity act, String title, List<String> data, List<String> selectedData, boolean singleSelect) {
        startSelectCommon(act, title, data, selectedData, singleSelect, true);
    }

    /**
     * Most general form of the common picker. The lists are cast to Serializable for putExtra, so
     * the list passed in must be a serializable implementation or the cast throws
     * ClassCastException; a null list passes the cast. Results come back under request code 6661.
     */
    public static final void startSelectCommon(Activity act, String title, List<String> data, List<String> selectedData, boolean singleSelect, boolean showSearch) {
        // Every helper here builds its intent through ActivityNavigator.intentFor, except
        // startFilterPopup and startPickingList, which call the Intent constructor directly.
        Intent intent = ActivityNavigator.intentFor(act, PopSelectCommon.class);
        intent.putExtra("title", title);
        intent.putExtra("single_select", singleSelect);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("select_data", (Serializable) selectedData);
        intent.putExtra("show_search", showSearch);
        act.startActivityForResult(intent, 6661);
    }

    /**
     * Uses the same extras and request code as startSelectCommon. The intent is built from the
     * fragment's activity but started from the fragment itself instead of from the activity.
     */
    public static final void startSelectCommonFromFragment(BaseFragment fragment, String title, List<String> data, List<String> selectedData, boolean singleSelect, boolean showSearch) {
        Intent intent = ActivityNavigator.intentFor(fragment.getActivity(), PopSelectCommon.class);
        intent.putExtra("title", title);
        intent.putExtra("single_select", singleSelect);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("select_data", (Serializable) selectedData);
        intent.putExtra("show_search", showSearch);
        fragment.startActivityForResult(intent, 6661);
    }

    /**
     * Each of the three filter lists travels with its matching selected list under a select_ key,
     * and the popup replies with request code 6662.
     */
    public static final void startFilterPopup(Activity act, String title, List<String> order, List<String> area, List<String> deliveryRoute, List<String> selectedOrder, List<String> selectedArea, List<String> selectedDeliveryRoute) {
        Intent intent = new Intent(act, PopFilterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("order", (Serializable) order);
        intent.putExtra("area", (Serializable) area);
        intent.putExtra("delivery_route", (Serializable) deliveryRoute);
        intent.putExtra("select_order", (Serializable) selectedOrder);
        intent.putExtra("select_area", (Serializable) selectedArea);
        intent.putExtra("select_delivery_route", (Serializable) selectedDeliveryRoute);
        act.startActivityForResult(intent, 6662);
    }

    /**
     * Both date pickers reply with request code 100, so a caller that opens both cannot tell their
     * results apart by code alone.
     */
    public static final void startDatePicker(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, PopDatePicker.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        act.startActivityForResult(intent, 100);
    }

    public static final void startDateMultiPicker(Activity act, String title, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, PopDateMultiPicker.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        // The title is stored under the DateType key, not under title.
        intent.putExtra("DateType", title);
        act.startActivityForResult(intent, 100);
    }

    /**
     * Request code 6664 is shared with the packaging, sow picking, divide list and divide mode
     * screens.
     */
    public static final void startPickingList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = new Intent(act, PickingListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        // The status list is cast to Serializable like the picker lists, so it must be a
        // serializable implementation.
        intent.putExtra("select_status", (Serializable) selectedStatus);
        act.startActivityForResult(intent, 6664);
    }

    public static final void startPackagingList(Activity act, String startDate, String endDate, int selectedBus) {
        Intent intent = ActivityNavigator.intentFor(act, PackagingListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        // Unlike the other list screens, select_status carries an int here, so the receiver must
        // read it as an int.
        intent.putExtra("select_status", selectedBus);
        act.startActivityForResult(intent, 6664);
    }

    public static final void startSowPickingList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, SowPickingListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        act.startActivityForResult(intent, 6664);
    }

    public static final void startDivideList(Activity act, int truePage, String selectedStatus, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, DivideListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        // truePage goes under the type key, and selectedStatus, a single string here, goes under
        // the remark key.
        intent.putExtra("type", truePage);
        intent.putExtra("remark", selectedStatus);
        act.startActivityForResult(intent, 6664);
    }

    public static final void startWaitAllocatePickingList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, WaitAllocatePickingListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        // Both wait-allocate screens share request code 6680.
        act.startActivityForResult(intent, 6680);
    }

    public static final void startWaitAllocateSowPickingList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, WaitAllocateSowPickingListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6680);
    }

    /**
     * Takes no extras; only the request code 6664 is set.
     */
    public static final void startDivideMode(Activity act) {
        Intent intent = ActivityNavigator.intentFor(act, DivideModeActivity.class);
        act.startActivityForResult(intent, 6664);
    }

    public static final void startPurchaseList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, PurchaseActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        // The purchase and purchase-returns lists share request code 6665.
        act.startActivityForResult(intent, 6665);
    }

    public static final void startPurchaseReturnsList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, PurchaseReturnsActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        act.startActivityForResult(intent, 6665);
    }

    public static final void startReceiveMaterialList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, ReceiveMaterialListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        // Request code 6666 is shared by the receive-material, returns, returns-material, store
        // sales and store returns screens, including their unclaimed variants where they exist.
        act.startActivityForResult(intent, 6666);
    }

    /**
     * Unclaimed variants pass only the date range, with no status list.
     */
    public static final void startReceiveMaterialUnclaimedList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, ReceiveMaterialUnclaimedListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6666);
    }

    public static final void startReturnsUnclaimedList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, ReturnsUnclaimedListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6666);
    }

    public static final void startReturnsList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, ReturnsListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        act.startActivityForResult(intent, 6666);
    }

    public static final void startReturnsMaterialList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, ReturnsMaterialListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        act.startActivityForResult(intent, 6666);
    }

    public static final void startReturnsMaterialUnclaimedList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, ReturnsMaterialUnclaimedListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6666);
    }

    public static final void startSalesOrderList(Activity act, String startDate, String endDate, List<String> selectedStatus) {
        Intent intent = ActivityNavigator.intentFor(act, SalesOrderListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        intent.putExtra("select_status", (Serializable) selectedStatus);
        // The sales order list and its unclaimed variant use distinct codes, 6670 and 6671, unlike
        // the other list and unclaimed pairs.
        act.startActivityForResult(intent, 6670);
    }

    public static final void startSalesOrderUnclaimedList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, SalesOrderUnclaimedListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6671);
    }

    /**
     * The store sales and store returns lists take only the date range.
     */
    public static final void startStoreSalesList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, StoreSalesListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6666);
    }

    public static final void startStoreReturnsList(Activity act, String startDate, String endDate) {
        Intent intent = ActivityNavigator.intentFor(act, StoreReturnsListActivity.class);
        intent.putExtra("start_date", startDate);
        intent.putExtra("end_date", endDate);
        act.startActivityForResult(intent, 6666);
    }

    /**
     * Joins the stored purchase start and end dates with a tilde. When neither was saved, both
     * ends fall back to DateUtil2.getDateStr(), so the same value appears on either side.
     */
    public static String getDateRangeText() {
        return PurchaseDateSettings.getPurchaseStartDate() + " ~ " + PurchaseDateSettings.getPurchaseEndDate();
    }

}
