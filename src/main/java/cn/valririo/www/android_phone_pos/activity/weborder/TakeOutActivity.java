/*
 * Lists take-out web orders from the local store, filtered by source, state and delivery type and
 * sorted by order time or delivery time, and keeps the list current from bus events and from
 * results of other screens. Queries run on BackgroundExecutor or on plain threads and leave their
 * rows in shared staging lists (queriedOrders, moreOrders, sameTimeOrders). They then post a
 * numbered message to TakeOutHandler, which copies the rows into orderList and notifies the
 * adapter on the UI thread. lastTimestamp is the paging cursor, reset by each full query and
 * advanced by each page. In batch mode, batchQueue is worked from its head: each server reply in
 * onHttpRespond updates the head order, and processNextBatchItem then removes it, sends the next
 * request and reloads the list once the queue is empty.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import popup.LoadingPopupWindow;

import location.LocationRecorder;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.util.ClothingModeHelper;
import app.api.ItemAttributeUtils;
import cn.valririo.www.util.ActivityLifecycle;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker;
import repo.MemberCache;
import app.repo.WebOrderStore;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.adapter.OrderItemDecoration;
import cn.valririo.www.android_phone_pos.activity.weborder.adapter.TakeOutOrderAdapter;
import cn.valririo.www.android_phone_pos.activity.weborder.logistics.PopLogisticsActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrintTask;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OrderRingEvent;
import cn.valririo.www.otto.OrderStateEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.otto.TakeOutRefreshStateEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.OrderShipmentInfo;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;

import callback.ApiCallback;

import json.JsonParser;

import order.DeliveryTimeComparator;
import listener.OnItemClickListener;
import order.OrderQuery;

public class TakeOutActivity extends BaseActivity {
    @Bind(R.id.select_result_ll)
    LinearLayout selectResultLl;
    @Bind(R.id.select_result_tv)
    TextView selectResultTv;
    @Bind(R.id.orders_recyclerview)
    RecyclerView ordersRecyclerView;
    @Bind(R.id.order_null_rl)
    RelativeLayout orderNullRl;
    @Bind(R.id.right_tv_select)
    ImageView selectIv;
    @Bind(R.id.right_iv_scan)
    ImageView rightIvScan;
    @Bind(R.id.selector_view)
    View selectorView;
    @Bind(R.id.delivery_type_tv)
    TextView deliveryTypeTv;
    @Bind(R.id.order_by_tv)
    TextView orderByTv;
    @Bind(R.id.status_ll)
    LinearLayout statusLl;
    @Bind(R.id.order_source_rv)
    RecyclerView orderSourceRv;

    /**
     * null means all sources. selectOrderSource sets it to null when the "all" entry at index 0 is
     * chosen, and the filter screen result can also set it.
     */
    private OrderSource selectedSource;
    /**
     * null means no state filter. A status tab click or the filter screen result changes it. When
     * it is set, notifyOrderItemChanged drops rows whose new state is outside its state set.
     */
    private OrderState selectedState;
    /**
     * Taken from the filter screen result extra "action". Any non-zero value makes the next
     * message 3 start a batch through processBatchOperation. loadOrderList sets it back to 0, so
     * the reload that ends a batch does not start another batch.
     */
    private int actionType;
    /**
     * Created in initOrderList over this same orderList instance, so every change to orderList
     * needs a matching notify call on this adapter.
     */
    private TakeOutOrderAdapter orderAdapter;
    /**
     * The rows on screen. TakeOutHandler, UI callbacks and UI-thread posts change it. The row
     * index passed to the adapter is the index in this list.
     */
    private List<ProductOrderAndItems> orderList;
    /**
     * Staging list for message 4, filled on the UI thread from the list handleOrderEvent sends.
     */
    private List<ProductOrderAndItems> updatedOrders;
    /**
     * Inserted orders that pass the current source and state filter. handleOrderEvent and
     * filterInsertOrders fill it on background threads. Only whether it is empty matters:
     * non-empty schedules a reload, and its rows are never added to the list directly.
     */
    private List<ProductOrderAndItems> insertedOrders;
    /**
     * The next page of rows. The load-more thread replaces it with the query result, and message 5
     * appends it to orderList.
     */
    private List<ProductOrderAndItems> moreOrders;
    /**
     * Orders newer than the top row, found after returning from the order detail screen. Message 6
     * adds them at the top, or at the end when sorting ascending.
     */
    private List<ProductOrderAndItems> sameTimeOrders;
    /**
     * The orders a batch still has to process. Index 0 is the order whose request is in flight,
     * and it is removed only after that request's reply or payment event has been handled.
     */
    private List<ProductOrderAndItems> batchQueue;
    /**
     * The first page of a full query, filled on a background thread and copied into orderList by
     * message 3.
     */
    private List<ProductOrderAndItems> queriedOrders;
    /**
     * When false, the scroll listener neither shows the footer nor loads another page. Every full
     * query sets it back to true.
     */
    private boolean hasMore = true;
    // 正在加载下一页
    private boolean loadingMore;
    // 按Desc排序 使用timestamp分页
    private long lastTimestamp = -1;
    /**
     * Created in onCreate. Every background path reaches the UI thread through this handler's
     * message codes 1 to 6, or through the reloadRunnable posted on it.
     */
    private TakeOutHandler uiHandler;
    // 选单条件是否显示
    private boolean selectorVisible = true;
    /**
     * Posted 100 ms after the scroll direction changes, cancelling any earlier post. A quick run
     * of direction changes therefore causes one visibility update, using the last selectorVisible
     * value.
     */
    private Runnable selectorUpdater;
    // 订单来源
    private List<OrderSource> sourceList;
    // 订单状态
    private List<OrderState> stateList;
    // 外卖类型（外卖、自提）
    private List<OrderDeliveryType> deliveryTypes;
    // 当前选中的配送类型 null为全部
    private OrderDeliveryType selectedDeliveryType = null;
    // 默认按下单时间排序
    public String sortOrder = "(takeoutorder.datetime) DESC ";
    // 选中的订单来源下标 默认全部（0）
    private int selectedSourceIndex = 0;

    // 点击事件处理
    private View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position tag is set in initStatusTabs and is the tab's index in stateList.
            // Example: tab 0 is selected and tab 2 is tapped, so tab 0 goes back to gray and tab 2
            // is highlighted. Tapping tab 2 again clears the filter.
            int pos = (int) v.getTag(R.id.tag_position);
            OrderState orderState = stateList.get(pos);
            // 选中了之前选中的 再次点击时取消选中
            if (selectedState != null && selectedState.equals(orderState)) {
                selectedState = null;
                TextView tv = (TextView) v;
                tv.setBackgroundResource(R.drawable.select_takeout_selector);
                tv.setTextColor(ContextCompat.getColor(TakeOutActivity.this, R.color.gray02));
            } else {
                if (selectedState != null) {
                    // The old tab is found by the old state's index in stateList. This only works
                    // because initStatusTabs adds the tab views to statusLl in stateList order.
                    int oldIndex = stateList.indexOf(selectedState);
                    TextView previousTv = (TextView) statusLl.getChildAt(oldIndex).findViewById(R.id.status_tv);
                    previousTv.setBackgroundResource(R.drawable.select_takeout_selector);
                    previousTv.setTextColor(ContextCompat.getColor(TakeOutActivity.this, R.color.gray02));
                }
                // 保存当前选中的状态 和 更新UI显示
                selectedState = orderState;
                TextView tv = (TextView) v;
                tv.setBackgroundResource(R.drawable.shape_maincolor_stroke_solid);
                tv.setTextColor(ContextCompat.getColor(TakeOutActivity.this, R.color.mainColor));
            }
            // The list is queried again both when a state is selected and when it is cleared.
            refreshOrders();
        }
    };


    /**
     * Holds the source name and the underline indicator of one entry in the horizontal source
     * strip.
     */
    class OrderSourceViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        View indicatorView;

        public OrderSourceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            indicatorView = itemView.findViewById(R.id.indicator_v);
        }
    }

    /**
     * Shows sourceList as a horizontal strip, where index 0 is the "all" entry added by
     * initFilters. The row at selectedSourceIndex is drawn bold with its indicator visible, and
     * every other row is drawn normal with the indicator hidden.
     */
    class OrderSourceAdapter extends RecyclerView.Adapter<OrderSourceViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull OrderSourceViewHolder holder, int position) {
            OrderSource orderSource = sourceList.get(position);
            holder.nameTv.setText(orderSource.getName());
            if (selectedSourceIndex == position) {
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.nameTv.setTypeface(null, Typeface.BOLD);
                holder.nameTv.setTextColor(ResourceUtil.getColor(R.color.gray01));
            } else {
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.nameTv.setTypeface(null, Typeface.NORMAL);
                holder.nameTv.setTextColor(ResourceUtil.getColor(R.color.gray02));
            }
            // The lambda captures the position from bind time. onSourceSelected compares that
            // position with the current selection, but stores the holder's binding position as the
            // new selection.
            holder.itemView.setOnClickListener((v) -> onSourceSelected(position, holder, orderSource, v));
        }

        /**
         * Tapping the entry that is already selected does nothing. Otherwise the condition panel
         * is shown again, the old and new rows are redrawn, and the list is filtered by the new
         * source.
         */
        private void onSourceSelected(int position, OrderSourceViewHolder holder, OrderSource orderSource, View v) {
            if (position == selectedSourceIndex) {
                // 点击当前选中项 不处理
                return;
            }
            // selectorVisible is set together with the panel's visibility, so the scroll listener
            // starts from the state that is actually shown.
            selectorView.setVisibility(View.VISIBLE);
            selectorVisible = true;
            // The old row is notified while selectedSourceIndex still points to it. After the
            // index changes, the rebind draws that row unselected and the new row selected.
            notifyItemChanged(selectedSourceIndex);
            selectedSourceIndex = holder.getBindingAdapterPosition();
            notifyItemChanged(selectedSourceIndex);

            // 选择订单来源
            selectOrderSource(orderSource.getOrderSource());
        }

        @NonNull
        @Override
        public OrderSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_order_source, parent, false);
            return new OrderSourceViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return sourceList.size();
        }
    }


    /**
     * Every list is created before onCreate runs, so the handler, the adapter and the bus
     * callbacks never see a null list, even before onFirstWindowFocus fills them.
     */
    public TakeOutActivity() {
        orderList = new ArrayList<>();
        updatedOrders = new ArrayList<>();
        insertedOrders = new ArrayList<>();
        moreOrders = new ArrayList<>();
        batchQueue = new ArrayList<>();
        sameTimeOrders = new ArrayList<>();
        queriedOrders = new ArrayList<>();
        actionType = 0;
        selectorUpdater = () -> {
            updateSelectorVisibility();
        };
        // The initial capacities are only sizing hints. initFilters later replaces sourceList and
        // stateList with the lists it gets back.
        sourceList = new ArrayList<>(4);
        stateList = new ArrayList<>(6);
        deliveryTypes = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoredState comes from BaseActivity. When it is set, the layout, the binding, the bus
        // registration and the handler are all skipped.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_takeout_order);
        ButterKnife.bind(this);
        registerBus();
        // The shared stock checker is turned off for as long as this screen lives, and onDestroy
        // turns it back on.
        UserSession.stockChecker.setEnabled(false);
        // The handler is created after binding, because its messages touch the bound views and the
        // adapter.
        uiHandler = new TakeOutHandler(this);
    }

    @Override
    protected void onDestroy() {
        StockChecker stockChecker = UserSession.stockChecker;
        // The checker is null-checked here, although onCreate uses it without a check.
        if (stockChecker != null) {
            stockChecker.setEnabled(true);
        }
        if (uiHandler != null) {
            // Passing null removes every pending message and callback on this handler, including a
            // delayed reloadRunnable, so none of them run against a destroyed screen.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity has been collected are dropped. Codes: 1 is
     * the first local load, 2 a debounced reload, 3 a full query result, 4 updated orders, 5 the
     * next page and 6 newer orders.
     */
    public static class TakeOutHandler extends Handler {
        private WeakReference<TakeOutActivity> activityRef;

        public TakeOutHandler(TakeOutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set when an updated order is not in the list but its new state belongs to the
            // selected filter. The order must then appear, but its position is unknown, so a
            // reload is scheduled.
            boolean localUpdate = false;
            TakeOutActivity act = activityRef.get();
            if (act != null) {
                // UI thread
                int position;
                switch (msg.what) {
                    case 1:
                        // Message 1 follows loadLocalOrders, which has already appended the stored
                        // rows to orderList on the UI thread.
                        act.dismissLoading();
                        // 初始化本地数据
                        int size = act.orderList.size();
                        if (size > 0) {
                            // The datetime of the last row becomes the paging cursor for the next
                            // load-more query.
                            act.lastTimestamp = act.orderList.get(size - 1).getDatetime().getTime();
                            Logger.debug("chl", "local time >>> " + act.lastTimestamp);
                            act.orderAdapter.notifyDataSetChanged();
                            // A first load shorter than a page means nothing is left to load. For
                            // example, 12 rows with a larger page size turn paging off and hide
                            // the footer.
                            if (size < OrderQuery.pageSize) {
                                act.hasMore = false;
                                act.orderAdapter.hideFooter();
                            }
                            act.setOrderListVisible(true);
                        } else {
                            act.hasMore = false;
                            act.orderAdapter.hideFooter();
                            act.setOrderListVisible(false);
                        }
                        break;
                    case 2:
                        // refresh data
                        act.scheduleRefresh();
                        break;
                    case 3:
                        // Message 3 replaces the whole list with the result of the last full
                        // query. The final notifyDataSetChanged redraws everything, whichever
                        // branch was taken.
                        int oldSize = act.orderList.size();
                        act.orderList.clear();
                        int orderSize;
                        if (act.queriedOrders.size() > 0) {
                            act.orderList.addAll(act.queriedOrders);
                            orderSize = act.orderList.size();
                            Logger.debug("chl", "order size >>> " + orderSize);
                            // The cursor moves to the last row of the new first page, so load-more
                            // continues after it.
                            act.lastTimestamp = act.orderList.get(orderSize - 1).getDatetime().getTime();
                            act.orderAdapter.notifyItemRangeInserted(0, orderSize);
                            act.ordersRecyclerView.scrollToPosition(0);
                            if (orderSize < OrderQuery.pageSize) {
                                act.hasMore = false;
                                act.orderAdapter.hideFooter();
                            }
                            act.setOrderListVisible(true);
                            act.dismissLoading();
                            // A batch starts only when the new list has rows, because
                            // processBatchOperation copies orderList into batchQueue.
                            act.processBatchOperation();
                        } else {
                            act.hasMore = false;
                            act.orderAdapter.hideFooter();
                            act.setOrderListVisible(false);
                            act.dismissLoading();
                        }
                        act.orderAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        // update data
                        act.updatedOrders.clear();
                        // The list comes as msg.obj and is a new list for each event, so it is
                        // copied into updatedOrders on the UI thread before the loop reads it.
                        act.updatedOrders.addAll((List<ProductOrderAndItems>) msg.obj);
                        for (ProductOrderAndItems productorder : act.updatedOrders) {
                            // indexOf relies on the order class's equals, so an updated copy of an
                            // order matches the loaded row for that order.
                            position = act.orderList.indexOf(productorder);
                            Logger.debug("chl", "index == " + position);
                            if (position == -1) {
                                // 目前未加载该行
                                // 检查当前状态 是否处在 当前选单状态
                                if (act.selectedState != null && ListUtils.isNotEmpty(act.selectedState.getOrderState())
                                        && act.selectedState.getOrderState().contains(productorder.getState())) {
                                    // If any update matches the filter, one scheduled reload
                                    // handles them all after the loop, instead of one reload per
                                    // order.
                                    localUpdate = true;
                                }
                            } else {
                                // Replacing at the same index keeps the row where it was, unless
                                // its new state leaves the state filter. The row
                                // is found with indexOf, so matching depends on the order class's
                                // equals.
                                act.orderList.remove(position);
                                act.orderList.add(position, productorder);
                                // notifyOrderItemChanged either redraws the row, or removes it
                                // when the new state is outside the selected state set.
                                act.notifyOrderItemChanged(productorder.getState(), position);
                            }
                        }
                        if (localUpdate) {
                            // 需要刷新选单操作
                            act.scheduleRefresh();
                        }
                        break;
                    case 5: {
                        // load more
                        act.loadingMore = false;
                        act.orderAdapter.hideFooter();
                        int newPos = act.orderList.size();
                        if (act.moreOrders.size() > 0) {
                            act.orderList.addAll(act.moreOrders);
                            // Only the appended range is announced, so rows already on screen keep
                            // their positions.
                            act.orderAdapter.notifyItemRangeInserted(newPos, act.moreOrders.size());
                        }
                        break;
                    }
                    case 6: {
                        // 插入新查询到的订单
                        if (act.sortOrder.contains("ASC ")) {
                            act.orderList.addAll(act.sameTimeOrders);
                            act.orderAdapter.notifyDataSetChanged();
                        } else {
                            act.orderList.addAll(0, act.sameTimeOrders);
                            act.orderAdapter.notifyItemRangeInserted(0, act.sameTimeOrders.size());
                        }
                        act.ordersRecyclerView.scrollToPosition(0);
                        break;
                    }
                    default:
                        break;
                }
                // This runs after every message code. With delivery-time sort it reorders
                // orderList again, because the rows were added in query order.
                act.sortDeliveryTimeList();
                // The tab counts are recomputed after any list change, including message codes
                // that do not touch the rows.
                act.refreshStatusOnUi();
            }
        }
    }

    private void refreshOrderState(TakeOutRefreshStateEvent event) {
        // Runs on the UI thread through onRefreshState. The row is looked up by the order class's
        // equals.
        Productorder currentOrder = event.getProductOrderAndItems();
        int refreshIdx = orderList.indexOf(currentOrder);
        boolean needRefresh = false;
        // A loaded row is redrawn, or removed if it has left the state filter. An order that is
        // not loaded may now match the filters, so the list is queried again.
        if (refreshIdx > -1) {
            int state = currentOrder.getState();
            notifyOrderItemChanged(state, refreshIdx);
            needRefresh = false;
        } else {
            needRefresh = true;
        }
        if (needRefresh) {
            // 需要重新选单
            refreshOrders();
        }
    }

    /**
     * Runs on BackgroundExecutor (see onTakeOutOrderEvent). Inserts must match the current
     * source and state filter; updates only the source, and message 4 applies the state filter.
     * Matching inserts trigger a debounced reload (message 2)
     * rather than a direct insert. If no insert matches, only the counts refresh.
     */
    private void handleOrderEvent(TakeOutOrderEvent event) {
        List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
        List<ProductOrderAndItems> updateOrderList = event.getUpdateOrderList();
        int size = 0;
        if (ListUtils.isNotEmpty(insertOrderList)) {
            // 满足条件的插入列表
            insertedOrders.clear();
            for (ProductOrderAndItems productOrderAndItems : insertOrderList) {
                // Inserts have to pass both the source and the state filter before they can cause
                // a reload.
                if (ItemAttributeUtils.matchesFilter(productOrderAndItems, selectedSource, selectedState)) {
                    insertedOrders.add(productOrderAndItems);
                }
            }
            size = insertedOrders.size();
            Logger.debug("chl", "当前 insertOrderList size  === " + size);
            if (size > 0) {
                // Message 2 leads to scheduleRefresh, so a burst of insert events causes one
                // reload 150 ms after the last one.
                uiHandler.sendEmptyMessage(2);

                OrderRingEvent event1 = new OrderRingEvent();
                // The ring event carries the full insert list, including orders filtered out of
                // this list.
                event1.setProductOrderAndItemsList(insertOrderList);
                BusProvider.getInstance().post(event1);
            } else {
                // When no insert matches, only the tab counts change. refreshStatusOnUi moves that
                // work to the UI thread, because this method runs in the background.
                refreshStatusOnUi();
            }
        }
        if (ListUtils.isNotEmpty(updateOrderList)) {
            // 满足条件的更新列表
            List<ProductOrderAndItems> matchedUpdates = new ArrayList<>();
            for (ProductOrderAndItems orderAndItems : updateOrderList) {
                // State is passed as null, so updates are filtered by source only. Message 4 then
                // drops or redraws rows according to the selected state.
                if (ItemAttributeUtils.matchesFilter(orderAndItems, selectedSource, null)) {
                    matchedUpdates.add(orderAndItems);
                }
            }
            size = matchedUpdates.size();
            Logger.debug("chl", "当前 updateOrderList size  === " + size);
            if (size > 0) {
                // A new list is built for each event and sent as the message object, so concurrent
                // events do not share a staging list.
                uiHandler.obtainMessage(4, matchedUpdates).sendToTarget();
            }
        }
    }

    private void payOrder(ProductOrderAndItems order) {
        // Pay type 2 is handled by printing a ticket. Every other pay type opens the checkout
        // screen through OrderQuery.startCheckout.
        if (order.getPayType() == 2) {
            // 直接打印
            SystemClock.sleep(1000);
            ItemAttributeUtils.createTicket(order, null, null, new ClothingModeHelper() {
                @Override
                public void onTicketReady(Ticket ticket) {
                    List<Product> products = ItemAttributeUtils.getProducts(order);

                    TicketPrintTask ticketPrintTask = new TicketPrintTask(
                            ticket, products, 0, null);

                    // The print task is posted to the shared event bus, and the list screen does
                    // not wait for it.
                    ActivityLifecycle.eventBus.post(ticketPrintTask);
                }
            });
        } else {
            // Checkout preparation runs before the checkout screen starts, in that order.
            ItemAttributeUtils.prepareCheckout(order);
            OrderQuery.startCheckout(this, order);
        }
    }

    private void openLogisticsWithData(ProductOrderAndItems order, ApiRespondData data) {
        // A reply with an empty raw body opens nothing, so the user stays on the dialog result.
        if (TextUtils.isEmpty(data.getRaw())) {
            return;
        }
        // Parses the "result" array of the raw JSON into shipment records, then writes them back
        // to a JSON string for the intent extra.
        List<OrderShipmentInfo> shipmentInfoList = JsonParser.parseList(data.getRaw(), "result", OrderShipmentInfo.class);
        Intent intent = new Intent(this, PopLogisticsActivity.class);
        intent.putExtra("args_order", order);
        intent.putExtra("args_logistics", GsonProvider.getGson().toJson(shipmentInfoList));
        ActivityNavigator.startActivity(this, intent);
    }

    private void openLogisticsOnError(ProductOrderAndItems order, VolleyError error) {
        // On a network error the logistics screen still opens, with an empty logistics string.
        Intent intent = new Intent(TakeOutActivity.this, PopLogisticsActivity.class);
        intent.putExtra("args_order", order);
        intent.putExtra("args_logistics", "");
        ActivityNavigator.startActivity(TakeOutActivity.this, intent);
    }

    private void onPickupSelfSelected(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Index 1 of deliveryTypes is the pickup entry and index 0 is the delivery entry, as
        // showDeliveryPopup also assumes.
        OrderDeliveryType selected = deliveryTypes.get(1);
        selectedDeliveryType = selected;
        deliveryTypeTv.setText(selected.getName());
        refreshOrders();
    }

    private void onDeliveryAllSelected(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // null means both delivery types, and the label then shows both names joined by "+".
        selectedDeliveryType = null;
        String format = deliveryTypes.get(0).getName() + "+" + deliveryTypes.get(1).getName();
        deliveryTypeTv.setText(format);
        refreshOrders();
    }

    private void onDeliverySelected(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        OrderDeliveryType selected = deliveryTypes.get(0);
        selectedDeliveryType = selected;
        deliveryTypeTv.setText(selected.getName());
        refreshOrders();
    }

    private void onSortDatetimeAsc(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The sort string is used as the query's order clause and is also matched as text
        // elsewhere. showOrderByPopup compares it exactly, message 6 looks for "ASC ", and
        // sortDeliveryTimeList looks for the column name and "DESC ". A new option has to keep
        // this exact format, including the trailing space.
        sortOrder = "(takeoutorder.datetime) ASC ";
        orderByTv.setText(R.string.order_by_datetime_asc);
        refreshOrders();
    }

    private void onSortDatetimeDesc(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        sortOrder = "(takeoutorder.datetime) DESC ";
        orderByTv.setText(R.string.order_by_datetime_desc);
        refreshOrders();
    }

    private void onSortDeliveryTimeAsc(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Sorting by delivery time also makes sortDeliveryTimeList reorder the rows in memory
        // after every handler message.
        sortOrder = "(takeoutorder.deliveryTime) ASC ";
        orderByTv.setText(R.string.order_by_delivery_time_asc);
        refreshOrders();
    }

    private void onSortDeliveryTimeDesc(LoadingPopupWindow popupWindow, View v) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        sortOrder = "(takeoutorder.deliveryTime) DESC ";
        orderByTv.setText(R.string.order_by_delivery_time_desc);
        refreshOrders();
    }


    // refresh options
    private void refreshStatusLabels() {
        // The counts are recomputed for the current source, and the state counts also for the
        // current delivery type, before the tab text is rewritten. Before initStatusTabs has built
        // the tabs, only the counts are updated.
        ItemAttributeUtils.updateDeliveryTypeCounts(selectedSource, deliveryTypes);
        ItemAttributeUtils.updateStateCounts(stateList, selectedSource, selectedDeliveryType);
        if (statusLl.getChildCount() == 0) {
            return;
        }
        // Tab i shows stateList[i]. A count of 3 gives "name 3", and a count of 0 shows the name
        // alone.
        for (int i = 0; i < stateList.size(); i++) {
            View view = statusLl.getChildAt(i);
            OrderState orderState = stateList.get(i);
            TextView tv = view.findViewById(R.id.status_tv);
            tv.setText(orderState.getOrderNum() > 0 ? (orderState.getName() + " " + orderState.getOrderNum()) : orderState.getName());
        }
    }

    private void processNextBatchItem(String tag) {
        // Does nothing when no batch is running, so an extra reply cannot remove entries that do
        // not exist.
        if (batchQueue.size() <= 0) {
            return;
        }
        // 移除当前处理完的item
        batchQueue.remove(0);
        if (batchQueue.size() > 0) {
            Productorder nextProduct = batchQueue.get(0);
            // The reply tag decides which request comes next, so one queue serves the receive,
            // delivery and checkout batches.
            if (tag.equals(logTag + "receivedOrders_batch")) {
                // 处理待接单
                receiveOrder(nextProduct.getOrderNo());
            } else if (tag.equals(logTag + "deliveryOrders_batch")) {
                deliverOrder(nextProduct.getOrderNo());
            } else if (tag.equals(logTag + "checkoutOrders_batch")) {
                String customerNumber = nextProduct.getCustomerNumber();
                // Checkout for an order with a customer number first fetches member info, and
                // onHttpRespond sends the checkout once it has that reply.
                if (!TextUtils.isEmpty(customerNumber)) {
                    // 请求会员信息缓存
                    queryMemberInfo(customerNumber);
                } else {
                    checkoutOrder(nextProduct.getOrderNo());
                }
            }
        } else {
            // loadOrderList runs the query on the calling thread and clears actionType, so this
            // final reload does not start another batch.
            loadOrderList(); // 遍历完毕
            dismissLoading();
        }
    }

    private void queryMemberInfo(String customerNumber) {
        // The tag is registered so onHttpRespond accepts the member reply, which it tells apart
        // from batch replies because this tag has no "batch" in it.
        String memberTag = logTag + "memberInfo";
        ItemAttributeUtils.requestMemberInfo(customerNumber, memberTag);
        addRequestTag(memberTag);
    }

    private void checkoutOrder(String orderNo) {
        String tag = logTag + "checkoutOrders_batch";
        // The tag is registered only when a request was actually sent. Otherwise onHttpRespond
        // ignores the tag.
        boolean requested = ItemAttributeUtils.requestCheckout(orderNo, tag);
        if (requested) {
            addRequestTag(tag);
        }
    }

    private void deliverOrder(String orderNo) {
        String tag = logTag + "deliveryOrders_batch";
        boolean requested = ItemAttributeUtils.requestDelivery(orderNo, tag);
        if (requested) {
            addRequestTag(tag);
        }
    }

    // 需要recyclerview 改变item的状态
    private void processKdsBatch(ProductOrderAndItems productorder) {
        // Runs on BackgroundExecutor. For each order it writes state 100 to the store, updates the
        // visible row, sends the order to KDS and removes it from the queue, then calls itself for
        // the next head. Recursion depth therefore equals the queue length. The list is reloaded
        // once the queue is empty.
        long orderId = productorder.getId();
        // 更新本地持久化数据库
        WebOrderStore.getInstance().updateState(orderId, 100);
        // Row lookup and notify are posted to the UI thread, because orderList and the adapter
        // belong to it.
        runOnUiThread(() -> {
            int selectedPosition = orderList.indexOf(productorder);
            Logger.debug("chl", "batch position = " + selectedPosition);
            if (selectedPosition != -1) {
                orderList.get(selectedPosition).setState(100);
                // 更新列表 UI + UI内存
                notifyOrderItemChanged(100, selectedPosition);
            }
        });
        // Pauses 100 ms between the local update and the KDS send for each order.
        SystemClock.sleep(100);
        ItemAttributeUtils.sendToKds(productorder);
        // The head is removed only after its send, so the recursive call gets the next order.
        batchQueue.remove(0); // 移除当前该条数据
        if (batchQueue.size() > 0) {
            // 使用递归操作
            processKdsBatch(batchQueue.get(0));
        } else {
            // 回到选单
            loadOrderList();
            // The loading dialog is dismissed on the UI thread after the reload message has been
            // queued.
            runOnUiThread(() -> dismissLoading());
        }
    }

    private void receiveOrder(String orderNo) {
        String tag = logTag + "receivedOrders_batch";
        // Same pattern as deliverOrder and checkoutOrder: the tag carries the action, and
        // processNextBatchItem reads it back to choose the next request.
        boolean requested = ItemAttributeUtils.requestReceive(orderNo, tag);
        if (requested) {
            addRequestTag(tag);
        }
    }


    private void queryShipmentInfo(ProductOrderAndItems order) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "order/new/queryOrderShipmentInfo");
        Map params = new HashMap<>(ApiConfig.commonParams);
        // The order number comes from pendingOrderNo, which showLogisticsWarning set from this
        // same order before the dialog could call here.
        params.put("orderNo", pendingOrderNo);
        ApiRequest request = new ApiRequest(url, params, null, "order/new/queryOrderShipmentInfo");
        ManagerApp.getRequestQueue().add(request);
        // A success reply opens the logistics screen with the parsed shipment data, and a failure
        // opens it with an empty logistics string.
        request.onSuccess(((Response.Listener<ApiRespondData>) (data) -> openLogisticsWithData(order, data)))
                .onFailure((error) -> openLogisticsOnError(order, error));

    }

    private void setOrderListVisible(boolean visible) {
        // Swaps between the list and the empty-state background, and only acts when the list's
        // visibility differs from the one asked for.
        if (visible) {
            if (ordersRecyclerView.getVisibility() == View.GONE) {
                ordersRecyclerView.setVisibility(View.VISIBLE);
                orderNullRl.setVisibility(View.GONE);
            }
        } else {
            if (ordersRecyclerView.getVisibility() == View.VISIBLE) {
                ordersRecyclerView.setVisibility(View.GONE);
                orderNullRl.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDeliveryPopup() {
        // The delivery label is marked activated while the popup is open, and the dismiss listener
        // clears the mark. deliveryTypes needs at least two entries, for the "all" text.
        View contentView = View.inflate(this, R.layout.pop_takeout_delivery, null);
        LoadingPopupWindow popupWindow = new LoadingPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        deliveryTypeTv.setActivated(true);
        popupWindow.setOnDismissListener(() -> {
            onDeliveryPopupDismissed();
        });
        TextView allTv = contentView.findViewById(R.id.all_tv);
        TextView deliveryTv = contentView.findViewById(R.id.delivery_tv);
        TextView pickupTv = contentView.findViewById(R.id.pickupSelf_tv);
        // format
        allTv.setText(deliveryTypes.get(0).getName() + "+" + deliveryTypes.get(1).getName());
        // null marks "all". Otherwise index 0 marks delivery, and any other index marks pickup.
        if (selectedDeliveryType == null) {
            allTv.setSelected(true);
            allTv.setTypeface(null, Typeface.BOLD);
        } else {
            if (deliveryTypes.indexOf(selectedDeliveryType) == 0) {
                deliveryTv.setSelected(true);
                deliveryTv.setTypeface(null, Typeface.BOLD);
            } else {
                pickupTv.setSelected(true);
                pickupTv.setTypeface(null, Typeface.BOLD);
            }
        }
        allTv.setOnClickListener((v) -> onDeliveryAllSelected(popupWindow, v));
        deliveryTv.setOnClickListener((v) -> onDeliverySelected(popupWindow, v));
        pickupTv.setOnClickListener((v) -> onPickupSelfSelected(popupWindow, v));
        popupWindow.showAsDropDown(deliveryTypeTv, 0, 0);
    }

    private void showOrderByPopup() {
        View contentView = View.inflate(this, R.layout.pop_takeout_order_by, null);
        LoadingPopupWindow orderByPopup = new LoadingPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        orderByPopup.setOutsideTouchable(true);
        // Works like the delivery popup: the sort label stays activated until the popup is
        // dismissed.
        orderByTv.setActivated(true);
        orderByPopup.setOnDismissListener(() -> {
            onOrderByPopupDismissed();
        });
        TextView datetimeAscTv = contentView.findViewById(R.id.datetime_asc);
        TextView datetimeDescTv = contentView.findViewById(R.id.datetime_desc);
        TextView deliveryTimeAscTv = contentView.findViewById(R.id.deliveryTime_asc);
        TextView deliveryTimeDescTv = contentView.findViewById(R.id.deliveryTime_desc);

        // The current sort string is matched exactly against the four options. Any other value
        // highlights the delivery-time descending option.
        if (TextUtils.equals(sortOrder, "(takeoutorder.datetime) ASC ")) {
            datetimeAscTv.setSelected(true);
            datetimeAscTv.setTypeface(null, Typeface.BOLD);
        } else if (TextUtils.equals(sortOrder, "(takeoutorder.datetime) DESC ")) {
            datetimeDescTv.setSelected(true);
            datetimeDescTv.setTypeface(null, Typeface.BOLD);
        } else if (TextUtils.equals(sortOrder, "(takeoutorder.deliveryTime) ASC ")) {
            deliveryTimeAscTv.setSelected(true);
            deliveryTimeAscTv.setTypeface(null, Typeface.BOLD);
        } else {
            deliveryTimeDescTv.setSelected(true);
            deliveryTimeDescTv.setTypeface(null, Typeface.BOLD);
        }
        // perform
        datetimeAscTv.setOnClickListener((v) -> {
            onSortDatetimeAsc(orderByPopup, v);
        });
        datetimeDescTv.setOnClickListener((v) -> {
            onSortDatetimeDesc(orderByPopup, v);
        });
        deliveryTimeAscTv.setOnClickListener((v) -> {
            onSortDeliveryTimeAsc(orderByPopup, v);
        });
        deliveryTimeDescTv.setOnClickListener((v) -> {
            onSortDeliveryTimeDesc(orderByPopup, v);
        });

        orderByPopup.showAsDropDown(orderByTv, 0, 0);
    }

    private void processBatchOperation() {
        // Message 3 calls this after every full query, and it returns at once unless the filter
        // screen asked for a batch.
        if (actionType == 0) {
            return; // 非批处理操作
        }
        // The queue is rebuilt from the rows just loaded, so a batch works on exactly what is on
        // screen.
        batchQueue.clear();
        if (ListUtils.isNotEmpty(orderList)) {
            batchQueue.addAll(orderList);
            ProductOrderAndItems productOrder = null;
            String orderNo = null;
            // A batch needs a selected state, because the state's name chooses the batch action.
            String stateName = selectedState.getName();
            // For the checkout state, leading orders whose downgraded flag is 1 are skipped.
            // Example: with rows [downgraded, downgraded, normal, ...], idx is 2 and the queue
            // starts at the third row. If every row is downgraded, a warning is shown and nothing
            // is sent.
            if (stateName.equals(ResourceUtil.getString(R.string.stay_checkout))) {
                // 查找第一个未降级的订单
                int idx = 0;
                while (idx < batchQueue.size()) {
                    ProductOrderAndItems item = orderList.get(idx);
                    if (item.getDowngraded() != 1) {
                        productOrder = item;
                        orderNo = productOrder.getOrderNo();
                        break;
                    }
                    idx++;
                }
                if (productOrder == null) {
                    // 全部已降级
                    SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.ofResource(
                            R.string.web_order_downgrade_warning);
                    warningDialogFragment.setOnlyConfirm(true);
                    warningDialogFragment.show(this);
                    batchQueue.clear();
                    return;
                } else {
                    if (idx > 0) {
                        // The queue becomes a view over the copied list, starting at the first
                        // order that is not downgraded. Later head removals work on that view.
                        batchQueue = batchQueue.subList(idx, batchQueue.size());
                    }
                }
            } else {
                // Every other batch state starts with the first row, whatever its downgraded flag.
                productOrder = batchQueue.get(0);
                orderNo = productOrder.getOrderNo();
            }
            // The state name chooses the action. A state that matches none of these four names
            // sends no request, and the queue stays filled.
            if (stateName.equals(ResourceUtil.getString(R.string.stay_receive))) {
                showLoadingById(R.string.takeout_order_batch_receive);
                // 待接单批处理
                receiveOrder(orderNo);
            } else if (stateName.equals(ResourceUtil.getString(R.string.stay_kds))) {
                // 待制作批处理
                showLoadingById(R.string.takeout_order_batch_kds);
                ProductOrderAndItems firstKdsOrder = productOrder;
                // The KDS batch runs on a background thread, because processKdsBatch sleeps
                // between orders. The other three batches send asynchronous requests and continue
                // in onHttpRespond.
                BackgroundExecutor.getInstance().execute(() -> processKdsBatch(firstKdsOrder));
            } else if (stateName.equals(ResourceUtil.getString(R.string.stay_ship))) {
                showLoadingById(R.string.takeout_order_batch_delivery);
                // 待配送批处理
                deliverOrder(orderNo);
            } else if (stateName.equals(ResourceUtil.getString(R.string.stay_checkout))) {
                showLoadingById(R.string.takeout_order_batch_checkout);
                // 待结账批处理
                String customerNumber = productOrder.getCustomerNumber();
                if (!TextUtils.isEmpty(customerNumber)) {
                    // 请求会员信息缓存
                    queryMemberInfo(customerNumber);
                } else {
                    checkoutOrder(orderNo);
                }
            }
        }
    }


    /**
     * Keeps a row while its new state belongs to the selected state set. No state filter or an
     * empty set also keeps it. Example: with filter {1}, an order moving to state 2 is removed and
     * the rows after it move up one place.
     */
    private void notifyOrderItemChanged(int state, int refreshIdx) {
        // 动态更新选单列表
        if (selectedState != null && ListUtils.isNotEmpty(selectedState.getOrderState())
                && !selectedState.getOrderState().contains(state)) {
            // 不再满足当前选中状态 需要移除
            orderAdapter.notifyItemRemoved(refreshIdx);
            orderList.remove(refreshIdx);
        } else {
            orderAdapter.notifyItemChanged(refreshIdx);
        }
        // The tab counts are refreshed after each single-row change, so the labels follow the
        // list.
        refreshStatusOnUi();
    }

    private void onDeliveryPopupDismissed() {
        deliveryTypeTv.setActivated(false);
    }

    private void onOrderByPopupDismissed() {
        orderByTv.setActivated(false);
    }

    private void refreshStatusOnUi() {
        // Posted to the UI thread, so background callers such as handleOrderEvent can ask for a
        // label refresh.
        runOnUiThread(() -> {
            refreshStatusLabels();
        });
    }

    /**
     * The filter screen gets the current source and state, and its result comes back through
     * onActivityResult.
     */
    @OnClick({R.id.right_tv_select, R.id.right_tv_setting, R.id.right_iv_scan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv_select: {
                // 选单
                ActivityNavigator.openOrderFilter(this, selectedSource, selectedState);
                break;
            }
            case R.id.right_iv_scan:
                // 扫描
                ActivityNavigator.openScan(this);
                break;
            case R.id.right_tv_setting:
                // 设置
                ActivityNavigator.openSetting(this);
                break;
            default:
                break;
        }
    }

    private void onDeliveryFilterClick(View v) {
        // 打开弹框方式
        showDeliveryPopup();
    }

    private void onOrderByClick(View v) {
        // 打开弹框方式
        showOrderByPopup();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void reloadOrdersAction() {
        // The target of reloadRunnable, so the debounced reload in scheduleRefresh ends in a
        // normal refreshOrders.
        refreshOrders();
    }

    private void selectOrderSource(String orderSource) {
        // Index 0 is the "all" entry, whose code is null. Any other index picks the first source
        // with the same code. If none matches, the previous selectedSource is kept.
        if (selectedSourceIndex != 0) {
            for (OrderSource source : sourceList) {
                if (TextUtils.equals(source.getOrderSource(), orderSource)) {
                    selectedSource = source;
                    break;
                }
            }
        } else {
            // 全部来源
            selectedSource = null;
        }
        refreshOrders();
    }

    private void initStatusTabs() {
        // Rebuilds the tabs from scratch, so calling it again does not add duplicates.
        statusLl.removeAllViews();
        // 动态添加 订单状态选单
        if (ListUtils.isNotEmpty(stateList)) {
            // 遍历
            for (int i = 0; i < stateList.size(); i++) {
                View stateView = View.inflate(this, R.layout.view_takeout_status, null);
                OrderState orderState = stateList.get(i);
                TextView tv = stateView.findViewById(R.id.status_tv);
                // The tag stores the tab's index in stateList, which statusClickListener reads
                // back.
                tv.setTag(R.id.tag_position, i);
                // formatter
                tv.setText(orderState.getOrderNum() > 0 ? (orderState.getName() + " " + orderState.getOrderNum()) : orderState.getName());
                statusLl.addView(stateView);
                tv.setOnClickListener(statusClickListener);
            }
        }
        // The delivery and sort labels get their popup listeners here, after initFilters has
        // filled the lists those popups read.
        deliveryTypeTv.setOnClickListener((view) -> onDeliveryFilterClick(view));
        orderByTv.setOnClickListener((v) -> onOrderByClick(v));
    }


    private void initOrderList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ordersRecyclerView.setLayoutManager(layoutManager);
        ordersRecyclerView.addItemDecoration(new OrderItemDecoration(2, ResourceUtil.getDimen(R.dimen.dp_10)));
        // The adapter wraps orderList itself, not a copy, so the handler's list edits show up
        // after their notify calls.
        orderAdapter = new TakeOutOrderAdapter(this, orderList);
        ordersRecyclerView.setAdapter(orderAdapter);
        // 监听item点击
        orderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen for the row that was tapped. That screen's result,
                // handled in onActivityResult, updates the row and looks for newer orders.
                ActivityNavigator.openOrderDetail(TakeOutActivity.this, orderList.get(position));
            }
        });
        ordersRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no more pages, state changes neither show the footer nor trigger a load.
                if (!hasMore) {
                    Logger.debug("chl", "加载完了呵呵呵呵呵呵");
                    return;
                }
                orderAdapter.showFooter();
                int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pre-decrementing turns the item count into the last index. Example: with 20
                    // items, a last fully visible position of 19 starts loading. The loadingMore
                    // flag stops a second load until message 5 clears it.
                    if (lastPos >= --itemCount && !loadingMore) {
                        loadingMore = true;
                        // trigger 即将到底部
                        Logger.debug("chl", "加载更多啊啊啊 啊啊啊啊啊啊啊啊");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                moreOrders.clear();
                                // The query continues from lastTimestamp, so the next page starts
                                // after the last row already loaded.
                                moreOrders = OrderQuery.queryOrders(selectedSource, selectedState
                                        , selectedDeliveryType, lastTimestamp, false, OrderQuery.queryLimit, sortOrder);
                                Logger.debug("chl", "loadMoreOrderList.size() === " + moreOrders.size());
                                if (moreOrders.size() > 0) {
                                    lastTimestamp = moreOrders.get(moreOrders.size() - 1).getDatetime().getTime();
                                    // A page shorter than pageSize, or an empty page, turns paging
                                    // off for the current filter.
                                    if (moreOrders.size() < OrderQuery.pageSize) {
                                        hasMore = false;
                                    }
                                } else {
                                    hasMore = false;
                                }
                                // Message 5 appends the page on the UI thread and clears
                                // loadingMore.
                                uiHandler.sendEmptyMessage(5);
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean show = selectorVisible;
                // Scrolling further down the list (dy > 0) hides the condition panel, scrolling
                // back up shows it, and dy == 0 keeps the current state.
                if (dy > 0) {
                    // 向下滚动 隐藏
                    show = false;
                } else if (dy < 0) {
                    show = true;
                }
                // Only a change of direction reschedules the update, so steady scrolling does not
                // keep posting.
                if (selectorVisible != show) {
                    selectorVisible = show;
                    ManagerApp.getInstance().getMainHandler().removeCallbacks(selectorUpdater);
                    ManagerApp.getInstance().getMainHandler().postDelayed(selectorUpdater, 100);
                }
            }
        });
    }

    private void updateSelectionSummary() {
        // The summary is hidden only when neither a source nor a state filter is set. Either
        // filter alone shows it.
        if (selectedSource == null && selectedState == null) {
            // 隐藏摘要
            selectResultLl.setVisibility(View.GONE);
            selectIv.setImageResource(R.drawable.takeout_order_unselect);
        } else {
            // 显示摘要
            selectIv.setImageResource(R.drawable.takeout_order_selected);
            selectResultLl.setVisibility(View.VISIBLE);
            StringBuilder msg = new StringBuilder();
            msg.append(ResourceUtil.getString(R.string.takeout_source));
            // A null source lists the three fixed source names, and a null state lists the six
            // state names, so the summary always shows both parts.
            if (selectedSource == null) {
                msg.append(ResourceUtil.getString(R.string.order_source_ziying)).append("、")
                        .append(ResourceUtil.getString(R.string.order_source_ele)).append("、")
                        .append(ResourceUtil.getString(R.string.order_source_meituan)).append("；");
            } else {
                msg.append(selectedSource.getName()).append("；");
            }
            msg.append(ResourceUtil.getString(R.string.takeout_state));
            if (selectedState == null) {
                msg.append(ResourceUtil.getString(R.string.stay_receive)).append("、")
                        .append(ResourceUtil.getString(R.string.stay_kds)).append("、")
                        .append(ResourceUtil.getString(R.string.stay_ship)).append("、")
                        .append(ResourceUtil.getString(R.string.stay_checkout)).append("、")
                        .append(ResourceUtil.getString(R.string.order_canceled)).append("、")
                        .append(ResourceUtil.getString(R.string.order_completed)).append("；");
            } else {
                msg.append(selectedState.getName()).append(";");
            }
            selectResultTv.setText(msg.toString());
        }
    }

    @Subscribe
    public void OnDeliverComplete(RefreshEvent refreshEvent) {
        // Event type 38 carries a logistics order uid. One stored order is looked up by that uid,
        // and its row is matched by order number.
        if (refreshEvent.getType() == 38) {
            String uid = refreshEvent.getContent();
            List<ProductOrderAndItems> orderList = WebOrderStore.getInstance().query("logisticsOrderUid=?", new String[]{"" + uid}, 1);
            if (ListUtils.isNotEmpty(orderList)) {
                Productorder webOrder = orderList.get(0);
                String orderNo = webOrder.getOrderNo();
                for (int x = 0; x < this.orderList.size(); x++) {
                    if (this.orderList.get(x).getOrderNo().equals(orderNo)) {
                        int position = x;
                        if (!ListUtils.isNotEmpty(this.orderList) || position >= this.orderList.size()) {
                            break;
                        }
                        // State 2 is written to the row, and notifyOrderItemChanged then redraws
                        // it or removes it if it leaves the state filter.
                        this.orderList.get(position).setState(2);
                        notifyOrderItemChanged(2, position);
                        Logger.info("xxx--->sync刷新网单+position=" + position);
                        break;
                    }
                }
            }
        }
    }

    public void showLogisticsWarning(ProductOrderAndItems order, ApiCallback callback) {
        // The order number and callback are stored so the retry in onActivityResult (request 376)
        // can repeat the shipping request without the dialog.
        pendingOrderNo = order.getOrderNo();
        pendingCallback = callback;
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(
                ResourceUtil.getString(R.string.logistics_information),
                ResourceUtil.getString(R.string.logistics_information_warn));
        warningDialogFragment.setNegativeText(ResourceUtil.getString(R.string.takeout_order_kds_confirm_not));
        warningDialogFragment.setPositiveText(ResourceUtil.getString(R.string.ok));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // 确认派送
                showLoadingById(R.string.takeout_order_deliverying);
                // Confirming sends the shipping request for the stored order number, and the given
                // callback handles the reply.
                ItemAttributeUtils.requestShipping(pendingOrderNo, 5, callback);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNegative(Intent intent) {
                // 查看物流信息
                queryShipmentInfo(order);
            }
        });
        warningDialogFragment.show(this);
    }

    public void refreshOrders() {
        // A full refresh turns paging back on and hides the footer before querying the first page
        // again.
        orderAdapter.hideFooter();
        hasMore = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Cursor 0 makes the query start from the beginning. The cursor is reset on the
                // background thread, before the query reads it.
                lastTimestamp = 0;
                // 重置时间戳
                List<ProductOrderAndItems> selectedOrders = OrderQuery.queryOrders(selectedSource, selectedState
                        , selectedDeliveryType, lastTimestamp, false, OrderQuery.queryLimit, sortOrder);
                Logger.debug("chl", ">>>>>>  select size >> " + selectedOrders.size());
                queriedOrders.clear();
                queriedOrders.addAll(selectedOrders);
                // Message 3 copies queriedOrders into the list and, when actionType is set, starts
                // a batch.
                uiHandler.sendEmptyMessage(3);
            }
        });
    }

    public void scheduleRefresh() {
        // Removing the pending run first debounces the reload. Example: three calls 50 ms apart
        // cause one reload, 150 ms after the last call.
        uiHandler.removeCallbacks(reloadRunnable);
        uiHandler.postDelayed(reloadRunnable, 150);
    }

    /**
     * A stable field, so removeCallbacks in scheduleRefresh finds the run it posted earlier.
     */
    private Runnable reloadRunnable = () -> reloadOrdersAction();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 88 is the filter screen. It sets source, state and batch action, updates the
        // summary and reloads the first page, the same way refreshOrders does.
        if (requestCode == 88) {
            // 筛选完成
            if (resultCode == RESULT_OK) {
                selectedSource = (OrderSource) data.getSerializableExtra("source");
                selectedState = (OrderState) data.getSerializableExtra("state");
                // A non-zero action makes the message 3 that follows this reload start the batch.
                actionType = data.getIntExtra("action", 0);
                Logger.debug("chl", "action >>>> " + actionType);
                updateSelectionSummary();
                orderAdapter.hideFooter();
                hasMore = true;
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        lastTimestamp = 0;
                        // 重置时间戳
                        List<ProductOrderAndItems> selectedOrders = OrderQuery.queryOrders(selectedSource, selectedState
                                , selectedDeliveryType, lastTimestamp, false, OrderQuery.queryLimit, sortOrder);
                        Logger.debug("chl", ">>>>>>  select size >> " + selectedOrders.size());
                        queriedOrders.clear();
                        queriedOrders.addAll(selectedOrders);
                        uiHandler.sendEmptyMessage(3);
                    }
                });
            }
        } else if (requestCode == 90) {
            // 订单详情
            if (resultCode == RESULT_OK) {
                // 修改状态 更新数据
                Productorder currentOrder = (ProductOrderAndItems) data.getSerializableExtra("args_order");
                boolean needRefresh = false;
                // The row is found by the order class's equals. Its state and logistics fields are
                // copied over only when the state differs from the row's state.
                if (orderList.contains(currentOrder)) {
                    int idx = orderList.indexOf(currentOrder);
                    Logger.debug("chl", "index  == " + idx);
                    if (idx != -1) {
                        int state = currentOrder.getState();
                        long logisticsOrderUid = currentOrder.getLogisticsOrderUid();
                        int logisticsOrderType = currentOrder.getLogisticsOrderType();
                        String logisticsPlatform = currentOrder.getLogisticsPlatform();
                        if (orderList.get(idx).getState() != state) {
                            // 状态修改
                            Logger.debug("chl", "state have changed!!!!");
                            needRefresh = true; // 需要更新
                            orderList.get(idx).setState(state);
                            orderList.get(idx).setLogisticsOrderUid(logisticsOrderUid);
                            orderList.get(idx).setLogisticsOrderType(logisticsOrderType);
                            orderList.get(idx).setLogisticsPlatform(logisticsPlatform);
                            orderAdapter.notifyItemChanged(idx);
                        }
                    }
                }
                boolean finalChanged = needRefresh;
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The newer-orders query uses row 0's datetime as its lower bound.
                        ProductOrderAndItems productOrderAndItems = orderList.get(0);
                        long timeStamp = productOrderAndItems.getDatetime().getTime();
                        Logger.debug("chl", "timeStamp  >>> " + timeStamp);
                        List<ProductOrderAndItems> selectOrders = OrderQuery.queryNewerOrders(selectedSource, selectedState, timeStamp
                                , true, 0);
                        sameTimeOrders.clear();
                        if (ListUtils.isNotEmpty(selectOrders)) {
                            // New rows cannot be placed by datetime under delivery-time sort, so
                            // the list is queried again in full.
                            if (sortOrder.contains("takeoutorder.deliveryTime")) {
                                // 配送时间排序 重新刷新列表
                                refreshOrders();
                                return;
                            }
                            sameTimeOrders.addAll(selectOrders);
                            Logger.debug("chl", "selectOrders size >> " + selectOrders.size());
                            uiHandler.sendEmptyMessage(6);
                        } else {
                            // Without new rows, the tab counts are refreshed only when the
                            // returned order changed state.
                            if (finalChanged) {
                                refreshStatusOnUi();
                            }
                        }
                    }
                });
            }
        } else if (requestCode == 185) {
            // 刷新当前网单
            orderAdapter.hideFooter();
            hasMore = true;
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    lastTimestamp = 0;
                    // 重置时间戳
                    List<ProductOrderAndItems> selectedOrders = OrderQuery.queryOrders(selectedSource, selectedState
                            , selectedDeliveryType, lastTimestamp, false, OrderQuery.queryLimit, sortOrder);
                    Logger.debug("chl", ">>>>>>  select size >> " + selectedOrders.size());
                    queriedOrders.clear();
                    queriedOrders.addAll(selectedOrders);
                    uiHandler.sendEmptyMessage(3);
                }
            });
        } else if (requestCode == 89) {
            if (resultCode == RESULT_OK) {
                // Request 89 returns a list of orders, which goes through the same filtered insert
                // path as web order events.
                List<ProductOrderAndItems> days = (List<ProductOrderAndItems>) data.getSerializableExtra("queryOrders");
                insertWebOrders(days);
            }
        } else if (requestCode == 376) {
            // 再次尝试派送
            if (resultCode == RESULT_OK) {
                showLoadingById(R.string.takeout_order_deliverying);
                ItemAttributeUtils.requestShipping(pendingOrderNo, 5, pendingCallback);
            }
        }
    }

    /**
     * Set by showLogisticsWarning and read by queryShipmentInfo and by the request 376 retry.
     */
    private String pendingOrderNo;
    private ApiCallback pendingCallback;


    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Only replies whose tag this screen registered are handled. The tag text then decides
        // whether the reply belongs to a batch or to a member-info lookup.
        if (requestTags.contains(tag)) {
            if (tag.contains("batch")) {
                // The head of batchQueue is the order this reply belongs to, because only one
                // batch request is in flight at a time.
                ProductOrderAndItems batchProduct = batchQueue.get(0);
                long orderId = batchProduct.getId();
                int selectedPosition = orderList.indexOf(batchProduct);
                boolean success = apiRespondData.isSuccess();
                int updateState;
                if (success) {
                    OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                    // On success, the state from the reply is saved to the store and to the row,
                    // which may drop out of the state filter.
                    updateState = result.getState();
                    // 保存到本地数据库
                    WebOrderStore.getInstance().updateState(orderId, updateState);
                    if (selectedPosition != -1) {
                        orderList.get(selectedPosition).setState(updateState);
                        notifyOrderItemChanged(updateState, selectedPosition);
                    }
                    if (tag.equals(logTag + "checkoutOrders_batch")) {
                        // 处理结账操作的回调
                        ItemAttributeUtils.recordCheckout(batchProduct);
                        int payState = LocationRecorder.getPayState(apiRespondData.isSuccess(), result);
                        // Pay state 0 starts payment. Without printing (pay type not 2), the
                        // checkout screen takes over, and onTakeOutPayEvent later moves the queue
                        // on, so this method returns early.
                        if (payState == 0) {
                            payOrder(batchProduct);
                            if (batchProduct.getPayType() != 2) {
                                dismissLoading();
                                return;
                            }
                        } else {
                            showToastById(R.string.takeout_order_have_checkouted);
                        }
                        ItemAttributeUtils.syncOrderState(batchProduct.getDeliveryType(), updateState
                                , batchProduct.getOrderNo());
                    } else if (tag.equals(logTag + "deliveryOrders_batch")) {
                        // Delivery types 0 and 4 get extra handling after a successful delivery
                        // request.
                        if (batchProduct.getDeliveryType() == 0
                                || batchProduct.getDeliveryType() == 4) {
                            ItemAttributeUtils.handleDelivered(batchProduct);
                        }
                    }
                } else {
                    // -1 means no state-4 checkout was handled on the failure path, so the first
                    // server message is shown as a toast.
                    int isDirty = -1;
                    if (apiRespondData.getResult() != null) {
                        OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                        if (result != null) {
                            updateState = result.getState();
                            // 保存到本地数据库
                            WebOrderStore.getInstance().updateState(orderId, updateState);
                            if (selectedPosition != -1) {
                                orderList.get(selectedPosition).setState(updateState);
                                notifyOrderItemChanged(updateState, selectedPosition);
                            }
                            if (tag.equals(logTag + "checkoutOrders_batch")) {
                                // A failed checkout reply that still reports state 4 goes through
                                // the same payment steps as a successful one.
                                if (updateState == 4) {
                                    isDirty = result.getIsDirty();
                                    ItemAttributeUtils.recordCheckout(batchProduct);
                                    int payState = LocationRecorder.getPayState(apiRespondData.isSuccess(), result);
                                    if (payState == 0) {
                                        payOrder(batchProduct);
                                        if (batchProduct.getPayType() != 2) {
                                            dismissLoading();
                                            return;
                                        }
                                    } else {
                                        showToastById(R.string.takeout_order_have_checkouted);
                                    }
                                }
                            }
                            ItemAttributeUtils.syncOrderState(batchProduct.getDeliveryType(), updateState, batchProduct.getOrderNo());

                        }
                    }
                    if (isDirty == -1) {
                        // 其他失败
                        String[] errorMsgs = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                        if (errorMsgs != null && errorMsgs.length > 0) {
                            showToast(errorMsgs[0]);
                        }
                    }
                }
                // Every batch reply that does not return early moves the queue on, whether it
                // succeeded or failed.
                processNextBatchItem(tag);
            } else if (tag.equals(logTag + "memberInfo")) {
                if (apiRespondData.isSuccess()) {
                    // Success caches the customer for this order when the reply has one, then
                    // sends the checkout for the head order.
                    SdkCustomer result = (SdkCustomer) apiRespondData.getResult();
                    if (ListUtils.isNotEmpty(batchQueue)) {
                        Productorder todoProduct = batchQueue.get(0);
                        if (result != null) {
                            // 同步缓存 到内存
                            TicketCustomer customer = new TicketCustomer(result, todoProduct.getOrderNo());
                            // sync member
                            MemberCache.getInstance().put(customer);
                        }
                        // send request
                        checkoutOrder(todoProduct.getOrderNo());
                    }
                } else {
                    // 跳过当前的item
                    batchQueue.remove(0);
                    // A failed member lookup skips that order, and the next order again starts
                    // with member info or with checkout.
                    if (batchQueue.size() > 0) {
                        Productorder todoProduct = batchQueue.get(0);
                        // send member info request
                        String customerNumber = todoProduct.getCustomerNumber();
                        if (!TextUtils.isEmpty(customerNumber)) {
                            // 请求会员信息缓存
                            queryMemberInfo(customerNumber);
                        } else {
                            checkoutOrder(todoProduct.getOrderNo());
                        }
                    } else {
                        loadOrderList();
                        dismissLoading();
                    }
                }
            }
        }
    }

    /**
     * Runs its query on the calling thread, so background callers such as processKdsBatch can use
     * it. Clearing actionType first keeps the message 3 that follows from starting another batch.
     */
    private void loadOrderList() {
        // 重新加载数据
        actionType = 0;
        List<ProductOrderAndItems> newOrders = OrderQuery.queryOrders(selectedSource, selectedState
                , selectedDeliveryType, 0L, false, OrderQuery.queryLimit, sortOrder);
        queriedOrders.clear();
        queriedOrders.addAll(newOrders);
        uiHandler.sendEmptyMessage(3);
    }


    @Subscribe
    public void onTakeOutPayEvent(TakeOutPayEvent event) {
        // Restores the shared stock checker when a batch payment finishes, before the next order
        // is processed.
        UserSession.stockChecker.restore(true, logTag + " onTakeOutPayEvent");
        // 进行下个item的处理

        // 移除当前的item
        if (batchQueue.size() > 0) {
            // Moves on from the order whose payment just finished. This matches the early return
            // in onHttpRespond for payments that are not printed.
            batchQueue.remove(0);
            if (batchQueue.size() > 0) {
                showLoadingById(R.string.takeout_order_batch_checkout);
                Productorder todoProduct = batchQueue.get(0);
                // send member info request
                String customerNumber = todoProduct.getCustomerNumber();
                if (!TextUtils.isEmpty(customerNumber)) {
                    // 请求会员信息缓存
                    queryMemberInfo(customerNumber);
                } else {
                    checkoutOrder(todoProduct.getOrderNo());
                }
            } else {
                loadOrderList();
            }
        }
    }

    // 更新网单数据 状态
    @Subscribe
    public void onOrderStateEvent(OrderStateEvent event) {
        int position = event.getPostion();
        Logger.debug("chl", "position == " + position);
        // 若索引值 在当前列表中不存在 忽略
        if (position >= 0 && position < orderList.size()) {
            int state = event.getState();
            orderList.get(position).setState(state);
        }
        dismissLoading();
    }

    // 插入列表
    @Subscribe
    public void onWebOrderEvent(WebOrderEvent webOrderEvent) {
        // Every event type except 3 is treated as an insert.
        if (webOrderEvent.getType() != 3) {
            List<ProductOrderAndItems> insertOrders = webOrderEvent.getProductOrderAndItems();
            insertWebOrders(insertOrders);
        }
    }

    public synchronized void insertWebOrders(List<ProductOrderAndItems> orders) {
        if (ListUtils.isNotEmpty(orders)) {
            // Sorts the caller's list in place by datetime, oldest first, before filtering.
            Collections.sort(orders, new Comparator<ProductOrderAndItems>() {
                @Override
                public int compare(ProductOrderAndItems o1, ProductOrderAndItems o2) {
                    return o1.getDatetime().compareTo(o2.getDatetime());
                }
            });
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Only orders that pass the current source and state filter reach
                    // insertedOrders. A non-empty result schedules a debounced reload rather than
                    // inserting rows directly.
                    OrderQuery.filterInsertOrders(orders, insertedOrders, selectedSource, selectedState);
                    Logger.debug("chl", "web order insertOrderList size  === " + insertedOrders.size());
                    if (ListUtils.isNotEmpty(insertedOrders)) {
                        uiHandler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    public void sortDeliveryTimeList() {
        // Applies only to delivery-time sort. Orders with neither a delivery time nor a
        // reservation time go to the end.
        if (sortOrder.contains("(takeoutorder.deliveryTime)")
                && ListUtils.isNotEmpty(orderList)) {
            orderAdapter.hideFooter();
            List<ProductOrderAndItems> availableList = new ArrayList<>();
            List<ProductOrderAndItems> nullList = new ArrayList<>();
            for (ProductOrderAndItems productOrderAndItems : orderList) {
                if (productOrderAndItems.getDeliveryTime() == null
                        && productOrderAndItems.getReservationTime() == null) {
                    nullList.add(productOrderAndItems);
                } else {
                    availableList.add(productOrderAndItems);
                }
            }
            // DESC reverses the comparator's order, and the orders without times stay last either
            // way. Example: [A without times, B, C], where the comparator puts C before B, gives
            // [C, B, A] ascending and [B, C, A] descending.
            Collections.sort(availableList, new DeliveryTimeComparator());
            if (sortOrder.contains("DESC ")) {
                Collections.reverse(availableList);
            }
            orderList.clear();
            orderList.addAll(availableList);
            orderList.addAll(nullList);
            orderAdapter.notifyDataSetChanged();
            // Dismisses the loading dialog, which a reload under delivery-time sort may still be
            // showing.
            dismissLoading();
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // The order matters. The adapter must exist before loadLocalOrders, whose message 1 uses
        // it. initFilters must fill stateList and deliveryTypes before initStatusTabs builds the
        // tabs.
        updateSelectionSummary();
        initOrderList();
        orderAdapter.hideFooter();
        // 加载本地网单数据
        loadLocalOrders();
        // 加载筛选选项数据
        initFilters();
        // 初始化状态的标签
        initStatusTabs();
        return super.onFirstWindowFocus();
    }

    /**
     * Loads up to queryLimit stored orders with no filter on a new thread, appending them to
     * orderList on the UI thread.
     * Message 1 then sets the cursor and refreshes the UI.
     */
    private void loadLocalOrders() {
        // 初始化 内存 本地原数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads stored orders with no filter, up to queryLimit rows, off the UI thread.
                List<ProductOrderAndItems> lastOrders = WebOrderStore.getInstance().query(null, null, OrderQuery.queryLimit);
                runOnUiThread(() -> {
                    // Rows are appended on the UI thread before message 1 is sent, so the handler
                    // sees them when it sets the cursor.
                    orderList.addAll(lastOrders);
                    Logger.debug("chl", "Local Size = " + orderList.size());
                    uiHandler.sendEmptyMessage(1);
                });
            }
        }).start();
    }

    private void initFilters() {
        // 初始化订单来源 订单状态 配送（自提）
        sourceList = ItemAttributeUtils.getOrderSources();
        // All
        sourceList.add(0, new OrderSource(getString(R.string.floor_all), null));
        // 订单状态
        stateList = ItemAttributeUtils.getOrderStates(selectedSource, null);
        deliveryTypes.addAll(ItemAttributeUtils.getDeliveryTypes());
        // In lite mode, type 3 is removed from the delivery entry and state 8 from the ship state.
        // Both entries are found with indexOf on a probe built from the name alone, so matching
        // depends on those classes' equals.
        if (DeviceUtil.isLiteMode()) {
            String deliveryName = ManagerApp.getInstance().getString(R.string.order_delivery);
            OrderDeliveryType temp = new OrderDeliveryType(deliveryName);
            int idx = deliveryTypes.indexOf(temp);
            if (idx > -1) {
                // The copy is used only to find the index. The removal is done on the entry's own
                // list.
                List<Integer> types = new ArrayList<>(deliveryTypes.get(idx).getDeliveryTypes());
                if (types.contains(3)) {
                    int removeIdx = types.indexOf(3);
                    deliveryTypes.get(idx).getDeliveryTypes().remove(removeIdx);
                }
            }
            String stateName = ManagerApp.getInstance().getResources().getString(R.string.stay_ship);
            OrderState temp2 = new OrderState(new ArrayList<Integer>(), stateName);
            idx = stateList.indexOf(temp2);
            if (idx > -1) {
                List<Integer> types = stateList.get(idx).getOrderState();
                if (types.contains(8)) {
                    int removeIdx = types.indexOf(8);
                    stateList.get(idx).getOrderState().remove(removeIdx);
                }
            }
        }
        // 外卖和自提（all+外卖+自提）
        deliveryTypeTv.setText(deliveryTypes.get(0).getName() + "+" + deliveryTypes.get(1).getName());
        // default
        orderByTv.setText(R.string.order_by_datetime_desc);
        // order source adapter 订单来源（横向列表）
        OrderSourceAdapter orderSourceAdapter = new OrderSourceAdapter();
        orderSourceRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        orderSourceRv.setAdapter(orderSourceAdapter);
    }


    @Subscribe
    public void updateProductOrder(RefreshEvent event) {
        // Type 55 shows a toast and schedules a debounced reload.
        if (event.getType() == 55) {
            // 云上修改单据
            showToastById(R.string.modify_order_in_the_cloud);
            scheduleRefresh();
        }
    }

    @Subscribe
    public void updateProductOrderRefundResult(RefreshEvent event) {
        // Type 45 copies the refund-related fields and the state into the loaded row with the same
        // id, then redraws it. Orders that are not loaded are ignored.
        if (event.getType() == 45) {
            // 更新返回网单信息
            ProductOrderAndItems orderAndItems = event.getProductOrderAndItems();
            if (orderAndItems == null) {
                return;
            }
            // 需要更新的字段 orderItems productOrderPayInfoRefundLogList comment
            // weightRefundRequest productOrderPayInfoWeightRefundLogList productOrderWeightRefundRequestItemList
            ProductOrderAndItems newOrderAndItems = null;
            for (ProductOrderAndItems orderAndItem : orderList) {
                if (orderAndItem.getId().equals(orderAndItems.getId())) {
                    newOrderAndItems = orderAndItem;
                    break;
                }
            }
            if (newOrderAndItems == null) {
                return;
            }
            newOrderAndItems.setOrderItems(orderAndItems.getOrderItems());
            newOrderAndItems.setProductOrderPayInfoRefundLogList(orderAndItems.getProductOrderPayInfoRefundLogList());
            newOrderAndItems.setComment(orderAndItems.getComment());
            newOrderAndItems.setWeightRefundRequest(orderAndItems.getWeightRefundRequest());
            newOrderAndItems.setProductOrderPayInfoWeightRefundLogList(orderAndItems.getProductOrderPayInfoWeightRefundLogList());
            newOrderAndItems.setProductOrderWeightRefundRequestItemList(orderAndItems.getProductOrderWeightRefundRequestItemList());
            newOrderAndItems.setState(orderAndItems.getState());
            int index = orderList.indexOf(newOrderAndItems);
            if (index > -1) {
                orderAdapter.notifyItemChanged(index);
            }
        }
    }


    @Subscribe
    public void onRefreshState(TakeOutRefreshStateEvent event) {
        // The state refresh is moved to the UI thread, because it touches orderList and the
        // adapter.
        runOnUiThread(() -> refreshOrderState(event));
    }


    @Subscribe
    public void onTakeOutOrderAutoEvent(TakeOutOrderAutoEvent event) {
        // Runs on the UI thread through the handler. A matched row gets the new state and
        // logistics fields in place, and an order that is not loaded causes a full refresh.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingById(R.string.takeout_order_auto_processing);
                int state = event.getState();
                String orderNo = event.getOrderNo();
                boolean needRefresh = true;
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderNo.equals(orderList.get(i).getOrderNo())) {
                        // 找到i 仅做刷新操作
                        Logger.debug("chl", "onTakeOutOrderAutoEvent index >>> " + i);
                        orderList.get(i).setState(state);
                        orderList.get(i).setLogisticsOrderUid(event.getLogisticsOrderUid());
                        orderList.get(i).setLogisticsPlatform(event.getPlatform());
                        orderAdapter.notifyItemChanged(i);
                        needRefresh = false;
                        break;
                    }
                }
                if (needRefresh) {
                    refreshOrders();
                }
                dismissLoading();
            }
        });
    }

    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent event) {
        // Filtering runs on BackgroundExecutor, and handleOrderEvent reaches the UI only through
        // the handler or refreshStatusOnUi.
        BackgroundExecutor.getInstance().execute(() -> {
            handleOrderEvent(event);
        });
    }

    private void updateSelectorVisibility() {
        // Reads selectorVisible when it runs, so only the latest scroll direction counts, and
        // nothing is changed while the screen is not active.
        if (isActive()) { // 界面处于活动状态
            selectorView.setVisibility(selectorVisible ? View.VISIBLE : View.GONE);
        }
    }
}
