/*
 * Shows a customer's past orders in a paged list that can be filtered by date range and product
 * name. The customer arrives in the "customer" intent extra. On first window focus the screen sets
 * a default date range and requests the first page; load-more then requests later pages using the
 * post-back parameter from the last response. Responses arrive over the event bus in
 * onHttpRespond, which either starts a new list or appends to the current one, and then decides
 * whether more pages remain. A separate search screen edits the filter, and onActivityResult
 * applies it by clearing the list and reloading from the start.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.api.CustomerApi;
import app.config.CurrencyConfig;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCustomer;

import com.chanven.lib.cptr.PtrClassicFrameLayout;

import ptr.PtrFrame;
import ptr.PtrHandler;

import com.squareup.otto.Subscribe;

import footer.LoadMoreFooterView;

import loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class CustomerHistoryOrderListActivity extends BaseActivity {
    private SdkCustomer customer;
    private OrderAdapter adapter;
    /**
     * Filter dates are stored without a time; loadHistoryTickets adds the time of day. They are
     * first set in onFirstWindowFocus and later replaced by values returned from the search
     * screen.
     */
    private String startDate;
    private String endDate;
    private String productName = null;
    /**
     * Records whether the search screen reported an active filter; it decides the right-hand label
     * text and is sent back to that screen.
     */
    private boolean hasFilter = false;
    /**
     * Backing list for OrderAdapter. It is null until the first successful response and may be the
     * same list object the response holds.
     */
    private List<CustomerHistoryResult.CustomerHistoryTicket> tickets;
    /**
     * Most recent successful response; load-more reads its post-back parameter to request the next
     * page.
     */
    private CustomerHistoryResult lastResult;

    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.order_ls)
    ListView orderLs;
    @Bind(R.id.null_ll)
    LinearLayout nullLl;
    @Bind(R.id.swipe_pfl)
    PtrClassicFrameLayout swipePfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_history_order_list);
        ButterKnife.bind(this);

        // Registers for bus events so that onHttpRespond receives API responses.
        registerBus();

        customer = (SdkCustomer) getIntent().getSerializableExtra("customer");

        // Pull-to-refresh is turned off because checkCanDoRefresh always returns false, which
        // leaves onRefreshBegin empty; the frame is used only for load-more.
        swipePfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrame frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrame frame, View content, View header) {
                return false;
            }
        });

        swipePfl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Logger.log("swipePfl loadMore");
                // The next page is located by the post-back parameter from the last response, not
                // by a page number kept on this screen.
                PostBackParameter postBackParameter = lastResult.getPostBackParameter();
                loadHistoryTickets(postBackParameter);
            }
        });
        swipePfl.setLoadMoreEnable(true);
        // 防止刷新太快，至少2s
        swipePfl.setLoadingMinTime(2000);

        swipePfl.setFooterView(new LoadMoreFooterView(this));

        orderLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly into tickets because the list has no header rows.
                CustomerHistoryResult.CustomerHistoryTicket ticket = tickets.get(position);

                ActivityNavigator.showHistoryOrderDetail(CustomerHistoryOrderListActivity.this, customer, ticket);
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filter state to the search screen; onActivityResult reads the
                // edited values back under the same extra keys.
                Intent intent = ActivityNavigator.intentFor(activeActivity, CustomerHistoryOrderSearchNewActivity.class);
                intent.putExtra("customer", customer);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("productName", productName);
                intent.putExtra("hasFilter", hasFilter);
                ActivityNavigator.launch(activeActivity, intent);
            }
        });
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // The default range starts at DateUtils offset -7 and ends today. The first request sends
        // no post-back parameter.
        startDate = DateUtils.getOffsetDateStr(-7);
        endDate = DateUtils.getTodayString();
        loadHistoryTickets(null);
        return super.onFirstWindowFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity 回调
        if (requestCode == 259 && resultCode == Activity.RESULT_OK) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            productName = data.getStringExtra("productName");

            hasFilter = data.getBooleanExtra("hasFilter", false);
            if (hasFilter) {
                rightTv.setText(getString(R.string.has_filter));
            } else {
                rightTv.setText("");
            }

            // Re-enables load-more in case an earlier response set no-more-data, then clears the
            // rows so the next response takes the new-list branch of onHttpRespond.
            swipePfl.setLoadMoreEnable(true);
            if (tickets != null) {
                tickets.clear();
                adapter.notifyDataSetChanged();
            }
            loadHistoryTickets(null);
        }
    }

    private void loadHistoryTickets(PostBackParameter postBackParameter) {
        // Dates are widened to whole days: startDate gets " 00:00:00" appended and endDate gets "
        // 23:59:59". A fresh load passes null as the post-back parameter.
        CustomerApi.queryHistoryTickets(customer.getUid(), startDate + " 00:00:00", endDate + " 23:59:59", 1, postBackParameter, logTag, productName, 0);

        // onHttpRespond checks the tag registered here in two ways: it must be in requestTags, and
        // the response tag must contain "history_ticket".
        addRequestTag(logTag + "history_ticket");
        // refreshComplete runs as soon as the request is sent, not when the response arrives.
        swipePfl.refreshComplete();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String t = respondData.getTag();

        // Responses with a tag this screen did not register are ignored, including their errors.
        if (requestTags.contains(t)) {
            dismissLoading();

            if (respondData.isSuccess()) {
                if (t.contains("history_ticket")) {
                    lastResult = (CustomerHistoryResult) respondData.getResult();

                    // A non-empty list means this response is a later page, so its rows are
                    // appended. An empty or null list means a fresh load, so the response's list
                    // becomes the backing list and a new adapter is attached.
                    if (ListUtils.isNotEmpty(tickets)) {
                        if (lastResult.getCustomerHistoryTickets() != null) {
                            tickets.addAll(lastResult.getCustomerHistoryTickets());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        tickets = lastResult.getCustomerHistoryTickets();
                        // A null list from the response is replaced by an empty one, so getCount
                        // and the checks below never see null.
                        if (tickets == null) {
                            tickets = new ArrayList<>();
                        }
                        adapter = new OrderAdapter();
                        orderLs.setAdapter(adapter);
                    }

                    // With no rows, the empty-state layout is shown in place of the list frame.
                    if (tickets != null && tickets.size() > 0) {
                        nullLl.setVisibility(View.GONE);
                        swipePfl.setVisibility(View.VISIBLE);
                    } else {
                        nullLl.setVisibility(View.VISIBLE);
                        swipePfl.setVisibility(View.GONE);
                    }

                    int pageSize = lastResult.getPageSize();
                    int count = tickets.size();
                    // More pages are assumed only while every page so far was full. With pageSize
                    // 20, a total of 40 rows keeps load-more on, while 35 rows, 0 rows or a page
                    // with no rows marks no more data.
                    if (count == 0 || count % pageSize != 0 || lastResult.getCustomerHistoryTickets() == null || lastResult.getCustomerHistoryTickets().size() < 1) {
                        swipePfl.setNoMoreData();
                    } else {
                        swipePfl.loadMoreComplete(true);
                    }
                }
            } else {
                // A failed response to a registered request is shown as a toast, and the list
                // stays as it was.
                showToast(respondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Reads the activity's tickets field directly, so it reflects appends and clears once
     * notifyDataSetChanged is called.
     */
    class OrderAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        @Override
        public int getCount() {
            return tickets.size();
        }

        @Override
        public Object getItem(int position) {
            return tickets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_customer_history_order, null);
            }

            // The holder lives in the view's tag, so a recycled view brings back its holder and
            // the ticket it last showed.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }

            CustomerHistoryResult.CustomerHistoryTicket ticket = tickets.get(position);
            // Rebinds only when the ticket differs by equals from the one the holder already
            // shows. A new holder has no ticket, so it is always bound and stored in the tag here.
            if (viewHolder.ticket == null || !viewHolder.ticket.equals(ticket)) {
                viewHolder.bindTicket(ticket);
                convertView.setTag(viewHolder);
            }

            // A row is activated only when its position equals selectedPosition, which starts at
            // -1, so no row matches at first.
            if (selectedPosition == position) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView typeTv;
            TextView snTv;
            TextView amountTv;
            CustomerHistoryResult.CustomerHistoryTicket ticket;

            ViewHolder(View view) {
                typeTv = (TextView) view.findViewById(R.id.type_tv);
                snTv = (TextView) view.findViewById(R.id.sn_tv);
                amountTv = (TextView) view.findViewById(R.id.amount_tv);
            }

            void bindTicket(CustomerHistoryResult.CustomerHistoryTicket t) {
                // The type label is shown only for tickets whose refund flag is 1.
                if (t.getRefund() == 1) {
                    typeTv.setVisibility(View.VISIBLE);
                } else {
                    typeTv.setVisibility(View.GONE);
                }

                snTv.setText(t.getSn());
                // The amount text is the currency symbol followed by the formatted total.
                amountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(t.getTotalAmount()));

                ticket = t;
            }
        }
    }
}
