/*
 * Finds a reserved meal order from a code in the launching intent and lets staff verify or reprint
 * it. onCreate queries either by order number or by customer number limited to today and the
 * current meal period. The reply arrives on the event bus, where onHttpRespond matches its tag and
 * shows one order's detail or a selectable list. Verifying re-fetches the order, rejects
 * unsuitable ones and accepts it on a background thread. The outcome returns as a
 * TakeOutOrderAutoEvent, which marks the order complete on the server and closes the screen unless
 * a list is showing.
 */
package cn.valririo.www.android_phone_pos.verification;

import cn.valririo.www.util.ActivityLifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;

import app.api.ItemAttributeUtils;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ResverveVerficationOrderDetial;

import com.android.volley.Request;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger;

import callback.ApiCallback;
import net.ApiClient;

import json.JsonParser;

public class ReserveVerificationActivity extends BaseActivity {

    @Bind(R.id.order_time_tv)
    TextView orderTimeTv;
    @Bind(R.id.order_content_tv)
    TextView orderContentTv;
    @Bind(R.id.confirm_tv)
    TextView confirmTv;
    @Bind(R.id.order_dayseq)
    TextView orderDayseq;
    @Bind(R.id.content_rl)
    RelativeLayout contentRl;
    @Bind(R.id.reprint_btn)
    Button reprint_btn;
    @Bind(R.id.reservation_time_tv)
    TextView reservation_time_tv;
    @Bind(R.id.meal_tv)
    TextView meal_tv;
    @Bind(R.id.order_lv)
    ListView orderLv;
    @Bind(R.id.order_detial_rl)
    RelativeLayout orderDetialRl;
    /**
     * Scanned value from the intent; it is also quoted in the not-matching error message.
     */
    private String code;
    private OrderAdapter orderAdapter;
    /**
     * Order currently shown in the detail panel; verifyOrder, finishVerification and reprint all
     * act on it, so showOrderDetail must have run before any of them.
     */
    ResverveVerficationOrderDetial currentOrder;
    /**
     * 0 means code is an order number; any other value makes onCreate treat it as a customer
     * number.
     */
    private int codeType;
    /**
     * Suffixes appended to logTag to build request tags; onHttpRespond compares incoming tags
     * against the same concatenations.
     */
    public final String reserveQueryTag = "queryReserveOrder";
    public final String reserveQueryByNoTag = "queryReserveOrderByNo";


    /**
     * Plays the error sound and shows a warning dialog. Cancel, confirm and dismiss all finish the
     * activity, so every error reported through here ends the screen.
     */
    private void showErrorDialog(String string) {
        AudioPlayer.play(this, "audio/verification_error.mp3");
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(string);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm(Intent intent) {
                finish();
            }

            @Override
            public void onDismiss() {
                finish();
            }
        });
        dialogFragment.show(this);
    }

    /**
     * Shows the list with the detail panel hidden and replaces any earlier adapter. Tapping a row
     * highlights it and fills the detail panel, so list and detail can be visible together.
     */
    private void showOrderList(final List<ResverveVerficationOrderDetial> orders) {
        orderLv.setVisibility(View.VISIBLE);
        contentRl.setVisibility(View.VISIBLE);
        orderDetialRl.setVisibility(View.GONE);
        orderAdapter = new OrderAdapter(orders);
        orderLv.setAdapter(orderAdapter);
        orderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderAdapter.setSelectedPosition(position);
                showOrderDetail(orders.get(position));
            }
        });
    }

    private void showOrderDetail(ResverveVerficationOrderDetial order) {
        orderDetialRl.setVisibility(View.VISIBLE);
        contentRl.setVisibility(View.VISIBLE);
        // Only the first 10 characters of the reserve date are shown, the same prefix that is
        // compared with DateUtil2.getDateStr() elsewhere.
        String reserverDate = order.getReserveDate();
        if (reserverDate != null && reserverDate.length() > 10) {
            reserverDate = reserverDate.substring(0, 10);
        }
        reservation_time_tv.setText(reserverDate);
        meal_tv.setText(getMealTypeName(order.getMealType()));
        currentOrder = order;
        // currentOrder is set before the rest of the panel is filled, so reprint and verify later
        // act on the order the user last opened.
        orderDayseq.setText(order.getDaySeq());
        orderTimeTv.setText(DateUtil2.formatDateTime(currentOrder.getDatetime()));
        List<Item> items = currentOrder.getOrderItems();
        // Builds HTML for Html.fromHtml: per item, its name, then "x" plus the quantity formatted
        // with no decimals, then each non-empty attribute name in grey, then a line break.
        StringBuffer stringBuffer = new StringBuffer();

        for (Item item : items) {
            stringBuffer.append(wrapNameHtml(item.getProductName()));
            stringBuffer.append(wrapNameHtml("x" + NumberUtil2.formatNumber(item.getProductQuantity(), "0", 0)));

            List<ItemAttribute> itemAttributes = item.getAttributes();
            if (ListUtil.isNotEmpty(itemAttributes)) {
                //附加项
                for (ItemAttribute itemAttribute : itemAttributes) {
                    if (!TextUtils.isEmpty(itemAttribute.getAttributeName())) {
                        stringBuffer.append(wrapAttributeHtml(" " + itemAttribute.getAttributeName()));
                    }
                }
            }
            stringBuffer.append("<br>");

        }

        orderContentTv.setText(Html.fromHtml(stringBuffer.toString()));
        // Reprint is hidden first so a button shown for an earlier verified order does not stay
        // visible when a different order is opened.
        reprint_btn.setVisibility(View.GONE);
        // State 4 counts as verified, so the confirm text says so and reprint is offered; state 3
        // is shown as invalid; any other value, including a null state, invites verification.
        if (order.getState() != null && order.getState() == 4) {
            confirmTv.setText(getString(R.string.already_verification));
            reprint_btn.setVisibility(View.VISIBLE);
            reprint_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that ClickUtil reports as too fast after the previous one is ignored,
                    // so a double tap does not print twice.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    showLoading();
                    // Reprint fetches the order fresh by number, converts it and prints it flagged
                    // as a verification order; a failed lookup or conversion shows an error that
                    // closes the screen.
                    ItemAttributeUtils.queryOrderByNo(currentOrder.getOrderNo(), new ApiCallback() {
                        @Override
                        public void success(ApiRespondData respondData) {
                            dismissLoading();
                            if (respondData.isSuccess()) {
                                ProductOrderInfo productOrderInfo = (ProductOrderInfo) respondData.getResult();
                                ProductOrderAndItems productOrderAndItems = ItemAttributeUtils.toProductOrderAndItems(productOrderInfo, true);
                                if (productOrderAndItems != null) {
                                    productOrderAndItems.isVerificationOrder = true;
                                    ItemAttributeUtils.printOrder(productOrderAndItems);
                                } else {
                                    showErrorDialog("打印失败，找不到订单");
                                }
                            } else {
                                showErrorDialog("打印失败，找不到订单");
                            }
                        }

                        @Override
                        public void error(ApiRespondData respondData) {
                            dismissLoading();
                            showErrorDialog(respondData.getVolleyErrorMessage());
                        }
                    });
                }
            });

        } else {
            if (currentOrder.getState() != null && currentOrder.getState() == 3) {
                confirmTv.setText(getString(R.string.invalid_orders));
            } else {
                confirmTv.setText(getString(R.string.confirm_verification));
            }
        }
    }

    /**
     * Runs after acceptance succeeds. It tells the server the order is complete without waiting
     * for the result, then plays the success sound and toast. It closes only when isPop is true,
     * which onTakeOutAutoEvent passes when no list is showing.
     */
    private void finishVerification(boolean isPop) {
        dismissLoading();
        completeOrder(currentOrder.getOrderNo());
        AudioPlayer.play(this, "audio/verification_success.mp3");
        showToast(getString(R.string.verification_success));
        if (isPop) {
            finish();
        }
    }


    /**
     * Checks the freshly fetched order, not currentOrder. Verified (4), cancelled (3) and any pay
     * type other than 2 each end in an error dialog that closes the screen. Otherwise it runs
     * ActivityLifecycle.acceptOrder on a background thread, and the result comes back later
     * through onTakeOutAutoEvent.
     */
    private void checkAndVerify(final ProductOrderAndItems order) {
        if (order.getState() != null && 4 == order.getState()) {
            showErrorDialog(getString(R.string.the_order_has_been_verification));
        } else if (order.getState() != null && order.getState() == 3) {
            showErrorDialog(getString(R.string.the_order_has_been_cancelled));
        } else if (!(order.getPayType() == 2)) {
            showErrorDialog(getString(R.string.verification_not_support_instore_pay));
        } else {
            // The network check comes before the loading state, so an offline device gets the
            // error with no spinner left showing.
            if (!NetworkUtil.isConnected()) {
                showErrorDialog(getString(R.string.net_error_warning));
                return;
            }
            showLoadingById(R.string.verification_goin);

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ActivityLifecycle.acceptOrder(order);
                }

            });
        }
    }

    /**
     * First checks the cached currentOrder: a cancelled or already verified order gives a sound,
     * toast and immediate close in auto-verification mode, or an error dialog otherwise. Any other
     * order is re-queried by number, so checkAndVerify judges the server's current state rather
     * than the cached copy.
     */
    private void verifyOrder() {
        if (currentOrder.getState() != null && currentOrder.getState() == 3) {
            if (AppSettings.isAutoVerification()) {
                AudioPlayer.play(this, "audio/verification_error.mp3");
                showToast(getString(R.string.the_order_has_been_cancelled));
                finish();
            } else {
                showErrorDialog(getString(R.string.the_order_has_been_cancelled));
            }


        } else if (currentOrder.isVerificationComplete()) {
            if (AppSettings.isAutoVerification()) {
                AudioPlayer.play(this, "audio/verification_error.mp3");
                showToast(getString(R.string.the_order_has_been_verification));
                finish();
            } else {
                showErrorDialog(getString(R.string.the_order_has_been_verification));
            }
        } else {

            showLoadingMessage(getString(R.string.verification_goin));

            // Loading is dismissed in both callbacks before any dialog is shown, so a spinner
            // never sits under the error dialog.
            ItemAttributeUtils.queryOrderByNo(currentOrder.getOrderNo(), new ApiCallback() {
                @Override
                public void success(ApiRespondData respondData) {
                    dismissLoading();
                    if (respondData.isSuccess()) {
                        ProductOrderInfo productOrderInfo = (ProductOrderInfo) respondData.getResult();
                        ProductOrderAndItems productOrderAndItems = ItemAttributeUtils.toProductOrderAndItems(productOrderInfo, true);
                        if (productOrderAndItems != null) {
                            checkAndVerify(productOrderAndItems);
                        } else {
                            showErrorDialog(getString(R.string.weborder_verification_fail));
                        }
                    } else {
                        showErrorDialog(getString(R.string.weborder_verification_fail));
                    }
                }

                @Override
                public void error(ApiRespondData respondData) {
                    dismissLoading();
                    showErrorDialog(respondData.getVolleyErrorMessage());
                }
            });

        }
    }

    /**
     * Posts the order number to the complete-order endpoint. Both callbacks are empty, so the
     * outcome is not reported to the user.
     */
    private void completeOrder(String webOrderNo) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/completeOrder");
        // The common parameters are copied into a new HashMap, so adding orderNo leaves
        // ApiConfig.commonParams itself unchanged.
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("orderNo", webOrderNo);
        // 结果无需处理
        ApiClient.post(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData respondData) {
            }

            @Override
            public void success(ApiRespondData respondData) {
            }
        });
    }

    /**
     * Maps the current hour, read from characters 11–12 of DateUtil2's date-time string, to a meal
     * code: 0–2 → 4, 3–9 → 1, 10–14 → 2, 15–19 → 3, 20–23 → 4. Example: at 09:30 the hour is 9,
     * which gives 1. The initial 2 is kept only if the parsed hour falls outside 0–23.
     */
    private static int currentMealTypeCode() {
        //返回值：1：早餐 2:中餐 3: 晚餐 4：夜宵
        int mealTypeCode = 2;

        String dateStr = DateUtil2.getDateTimeStr();
        int hour = Integer.parseInt(dateStr.substring(11, 13));
        if (hour >= 0 && hour < 3) {//0300
            mealTypeCode = 4;
        } else if (hour >= 3 && hour < 10) {//0300 1000
            mealTypeCode = 1;
        } else if (hour >= 10 && hour < 15) {//1000 1500
            mealTypeCode = 2;
        } else if (hour >= 15 && hour < 20) {//1500 2000
            mealTypeCode = 3;
        } else if (hour >= 20 && hour < 24) {//2000 2400
            mealTypeCode = 4;
        }
        return mealTypeCode;
    }

    /**
     * 获取当前时间所有的餐点
     */
    private static List<Integer> currentMealTypeCodes() {
        // Unlike currentMealTypeCode, hours 9 and 10 give both breakfast (1) and lunch (2), so
        // either meal passes then. Example: at 10:45 the hour is 10, which yields [1, 2]; at 11:00
        // only [2] is returned. An hour outside 0–23 yields an empty list.
        List<Integer> result = new ArrayList<>(2);
        String dateStr = DateUtil2.getDateTimeStr();
        int hour = Integer.parseInt(dateStr.substring(11, 13));
        if (hour >= 0 && hour < 3) {//0300
            result.add(4);
        } else if (hour >= 3 && hour < 9) {//0300
            result.add(1);
        } else if (hour >= 9 && hour <= 10) {//0900 1000
            result.add(1);
            result.add(2);
        } else if (hour > 10 && hour < 15) {//1500
            result.add(2);
        } else if (hour >= 15 && hour < 20) {//1500 2000
            result.add(3);
        } else if (hour >= 20 && hour < 24) {//2000 2400
            result.add(4);
        }
        return result;
    }

    /**
     * A code other than 1–4 yields an empty name, which callers concatenate into their text
     * unchanged.
     */
    private String getMealTypeName(int mealTypeCode) {
        //返回值：1：早餐 2:中餐 3: 晚餐 4：夜宵
        String mealTypeName = "";

        if (mealTypeCode == 1) {
            mealTypeName = getString(R.string.reserve_breakfast);
        } else if (mealTypeCode == 2) {
            mealTypeName = getString(R.string.reserve_lunch);
        } else if (mealTypeCode == 3) {
            mealTypeName = getString(R.string.reserve_dinner);
        } else if (mealTypeCode == 4) {
            mealTypeName = getString(R.string.reserve_midnight);
        }
        return mealTypeName;
    }

    private void queryReserveOrderByCode(String code) {
        // The tag is logTag plus the query suffix; onHttpRespond rebuilds the same string to
        // recognise the response.
        String tag = logTag + reserveQueryTag;
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/queryReserveOrderDetails");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("customerNumber", code);

        // Both ends of the date range are today, and the meal set holds only the code for the
        // current hour, so a customer number only finds orders for the current meal period.
        String dateStr = DateUtil2.getDateStr();
        params.put("reserveDateStart", dateStr);
        params.put("reserveDateEnd", dateStr);

        //只查询当前餐点的预约订单
        int mealTypeCode = currentMealTypeCode();
        Set<Integer> mealTypeCodes = new HashSet();
        mealTypeCodes.add(mealTypeCode);
        params.put("mealTypes", mealTypeCodes);

        // null is passed where other calls take a callback; onHttpRespond picks up the response on
        // the bus, and only tags registered through addRequestTag are handled.
        Request request = new ApiRequest<String>(url, params, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());

        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Looks up one order by number with no date or meal filter; those checks are applied to the
     * response in onHttpRespond instead.
     */
    private void queryReserveOrderByNo(String queryNo) {
        String tag = logTag + reserveQueryByNoTag;
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/queryReserveOrderDetailsByNo");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("orderNo", queryNo);

        Request request = new ApiRequest<String>(url, params, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());

        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    @OnClick({R.id.confirm_tv, R.id.close_ib})
    public void onClick(View view) {
        int id = view.getId();
        // When the detail panel is open over the list, close only collapses the panel, so a second
        // tap is needed to leave the screen.
        if (id == R.id.close_ib) {
            if (orderLv.getVisibility() == View.VISIBLE && orderDetialRl.getVisibility() == View.VISIBLE) {
                orderDetialRl.setVisibility(View.GONE);
                return;
            }
            finish();
        } else if (id == R.id.confirm_tv) {
            verifyOrder();
        }
    }

    /**
     * The bus is registered before the query is sent so the response event can be received. A
     * missing codeType defaults to 0, which means an order-number lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_verification);
        ButterKnife.bind(this);
        registerBus();
        ClickUtil.setStatusBarColor(this, R.color.web_order_search);
        code = getIntent().getStringExtra("code");
        codeType = getIntent().getIntExtra("codeType", 0);
        if (codeType == 0) {
            queryReserveOrderByNo(code);
        } else {
            queryReserveOrderByCode(code);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Loading is dismissed for every bus response, including those whose tag this screen did
        // not request.
        dismissLoading();
        if (requestTags.contains(tag)) {
            if (tag.equals(logTag + reserveQueryTag)) {

                if (respondData.isSuccess()) {
                    // A customer number can match several orders. Exactly one goes straight to
                    // detail and is verified at once in auto mode; more go to a selectable list;
                    // none shows a not-found error naming today's date and meal.
                    List<ResverveVerficationOrderDetial> orders = JsonParser.parseList(respondData.getRaw(), "data", ResverveVerficationOrderDetial.class);
                    if (ListUtil.isNotEmpty(orders)) {
                        if (orders.size() == 1) {
                            showOrderDetail(orders.get(0));
                            if (AppSettings.isAutoVerification()) {
                                verifyOrder();
                            }
                        } else {
                            showOrderList(orders);
                        }
                    } else {
                        showErrorDialog(getString(R.string.reserve_order_not_found, DateUtil2.getDateStr() + " " + getMealTypeName(currentMealTypeCode())));
                    }
                } else {
                    // A failed query plays the error sound, toasts the server's message and closes
                    // the screen.
                    AudioPlayer.play(this, "audio/verification_error.mp3");
                    showToast(respondData.getAllErrorMessage() + "");
                    finish();
                }
            } else if (tag.equals(logTag + reserveQueryByNoTag)) {
                if (respondData.isSuccess()) {
                    ResverveVerficationOrderDetial order = JsonParser.parseObject(respondData.getRaw(), "data", ResverveVerficationOrderDetial.class);
                    if (order != null) {
                        String reserverDate = order.getReserveDate();
                        // The date and meal checks run only when the reserve date is longer than
                        // 10 characters; a null or shorter date skips them and the order is shown
                        // as is.
                        if (reserverDate != null && reserverDate.length() > 10) {
                            reserverDate = reserverDate.substring(0, 10);

                            //校验当前餐点和是否包含预约餐点
                            List<Integer> currentMealTypeCodes = currentMealTypeCodes();
                            boolean reseverdateIsCurrentDate = reserverDate.equals(DateUtil2.getDateStr());
                            // While the current codes include 4 (hours 0–2 and 20–23), yesterday's
                            // date is also accepted. Example: at 01:00, an order dated yesterday
                            // with meal type 4 passes.
                            if (!reseverdateIsCurrentDate && currentMealTypeCodes.contains(4)) {
                                //夜宵时段允许查询昨天的预约订单
                                reseverdateIsCurrentDate = reserverDate.equals(DateUtil2.getYesterdayStr());
                            }
                            // The order is rejected if its date is not accepted or its meal type
                            // is not among the current codes. Example: a lunch order (2) scanned
                            // at 16:00, when the codes are [3], is rejected.
                            if (!reseverdateIsCurrentDate || !currentMealTypeCodes.contains(order.getMealType())) {
                                showErrorDialog(getString(R.string.order_not_current_meal, reserverDate + getMealTypeName(order.getMealType())));
                                return;
                            }
                        }

                        showOrderDetail(order);
                        if (AppSettings.isAutoVerification()) {
                            verifyOrder();
                        }
                    } else {
                        showErrorDialog(getString(R.string.reserve_order_not_matching, code));
                    }
                } else {
                    AudioPlayer.play(this, "audio/verification_error.mp3");
                    showToast(respondData.getAllErrorMessage() + "");
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while loading is set, so the screen cannot be left in the middle of a
        // request.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loading) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onTakeOutAutoEvent(final TakeOutOrderAutoEvent event) {
        Logger.debug("jcs---->", "onTakeOutAutoEvent >>>> " + event.getState());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (event.getState() == TakeOutOrderAutoEvent.FAILED) {
                    String msg = event.getMsg();
                    // A fixed fallback message is used when the event carries none.
                    if (StringUtil.isEmpty(msg)) {
                        msg = "一键接单失败";
                    }
                    showErrorDialog(msg);
                } else if (event.getState() == TakeOutOrderAutoEvent.ACCEPTED) {
                    // When a list is showing, the activity stays open and the selected row is
                    // marked verified instead, so other orders in the list can still be handled.
                    finishVerification(orderLv.getVisibility()!=View.VISIBLE);
                    if (orderLv.getVisibility() == View.VISIBLE) {
                        orderAdapter.markSelectedAsVerified();
                    }
                }
            }
        });
    }

    /**
     * Adapts the order list and tracks the tapped row in selectedPosition (-1 for none) so it can
     * be highlighted and later marked verified. It keeps the caller's list by reference, so
     * setState changes the same objects that showOrderList received.
     */
    class OrderAdapter extends BaseAdapter {
        private List<ResverveVerficationOrderDetial> orders;
        private int selectedPosition = -1;

        public OrderAdapter(List<ResverveVerficationOrderDetial> orders) {
            this.orders = orders;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }

        /**
         * Sets state 4 locally without a refetch, redraws so the row shows its verified badge, and
         * hides the detail panel. Does nothing if no row has been tapped.
         */
        public void markSelectedAsVerified() {
            if (selectedPosition != -1) {
                orders.get(selectedPosition).setState(4);
                this.notifyDataSetChanged();
                orderDetialRl.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ResverveVerficationOrderDetial order;
            // Recycled row views are reused, and their child lookups are kept in a ViewHolder
            // stored as the view's tag.
            if (convertView == null) {

                convertView = View.inflate(parent.getContext(), R.layout.adapter_verfication, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            order = orders.get(position);
            // Applies the same 10-character date cut as the detail panel.
            String reserverDate = order.getReserveDate();
            if (order.getReserveDate() != null && order.getReserveDate().length() > 10) {
                reserverDate = order.getReserveDate().substring(0, 10);
            }
            holder.dateTv.setText(getString(R.string.reserve_date) + reserverDate);
            holder.mealTv.setText(getString(R.string.meal_type) + getMealTypeName(order.getMealType()));
            convertView.setTag(holder);
            // Visibility is set in both branches, so a recycled row never keeps the badge from an
            // earlier verified order.
            if (order.getState() != null && order.getState() == 4) {
                holder.stateTv.setVisibility(View.VISIBLE);
            } else {
                holder.stateTv.setVisibility(View.GONE);
            }
            // The activated state marks the selected row; how it looks depends on the row layout's
            // styling.
            convertView.setActivated(selectedPosition == position);

            return convertView;
        }

        class ViewHolder {
            TextView dateTv;
            TextView mealTv;
            TextView stateTv;

            ViewHolder(View view) {
                dateTv = (TextView) view.findViewById(R.id.time_tv);
                mealTv = (TextView) view.findViewById(R.id.meal_tv);
                stateTv = (TextView) view.findViewById(R.id.verfication_state_tv);

            }
        }
    }

    /**
     * Attribute text is wrapped in a lighter grey than names from wrapNameHtml, and both are
     * padded with &nbsp entities for Html.fromHtml.
     */
    private String wrapAttributeHtml(String input) {
        return "&nbsp<font color=\"#878787\">" + input + "&nbsp</font>";
    }

    private String wrapNameHtml(String input) {
        return "&nbsp<font color=\"#434343\">" + input + "&nbsp</font>";
    }
}
