/*
 * Shows a paged list of stock-flow records between two chosen dates and opens label printing for a
 * record the user taps. Tapping a date row opens a picker, and its result lands in
 * onActivityResult. That method stores the date and, once both dates exist, resets paging and asks
 * HistoryFlowSync for the first page under a tag. Replies arrive on the event bus at
 * onHttpRespond, which keeps only the current query's tag, appends the page to the shared list and
 * tells the adapter whether more pages may follow. Reaching the list footer requests the next page
 * through the same load path.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkStockFlowItem;
import cn.valririo.www.vo.SdkStockFlowItemExtVariance;

import app.api.HistoryFlowSync;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class LabelPrintStockFlowListActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.start_date_tv)
    TextView startDateTv;
    @Bind(R.id.end_date_tv)
    TextView endDateTv;
    @Bind(R.id.product_ls)
    RecyclerView productLs;
    @Bind(R.id.empty_view)
    EmptyView emptyView;

    /**
     * Bounds of the chosen range. Both stay null until picked, and no query starts before both are
     * set.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private String currencySymbol;
    /**
     * Records which date row opened the picker, because the picker result itself does not say
     * which bound it is for.
     */
    private boolean pickingStartDate = false;
    /**
     * Backing list shared with the adapter. Reply handling appends to it and a new range clears
     * it, each followed by notifyDataSetChanged.
     */
    private List<SdkStockFlowDetail> stockFlowList = new ArrayList<>();
    /**
     * Offset of the next page to request. It grows by pageSize only after a full page arrives.
     */
    private int pageOffset = 0;
    private int pageSize = 20;
    private StockFlowAdapter stockFlowAdapter;
    /**
     * Generation number built into each request tag. Bumping it for every new range makes replies
     * to earlier ranges unrecognized; after two range changes it is 2, so a late reply tagged with
     * 1 is dropped.
     */
    private int queryRange = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_label_print_stock_flow);
        ButterKnife.bind(this);

        registerBus();
        initViews();
    }

    private void loadStockFlow() {
        // The tag ties the reply to this activity and to the current range, and addRequestTag
        // registers it so onHttpRespond accepts it.
        String tag = logTag + "queryStockFlow" + queryRange;
        HistoryFlowSync.queryStockFlowPages(pageOffset, pageSize, DateUtil2.format(startCalendar), DateUtil2.format(endCalendar), tag);
        addRequestTag(tag);
    }

    private void initViews() {
        currencySymbol = ClickUtil.getDefaultCurrencySymbol(this);
        titleTv.setText(R.string.stock_flow_list);
        emptyView.setEmptyText(getString(R.string.no_stock_flow_list));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(2, ResourceUtil.getDimen(R.dimen.main_product_padding)));
        stockFlowAdapter = new StockFlowAdapter(stockFlowList, productLs);
        stockFlowAdapter.setShowFooter(true);
        stockFlowAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only records that carry an item list open label printing, and the whole record
                // is passed along.
                SdkStockFlowDetail detail = stockFlowList.get(position);
                if (detail.getItems() != null) {
                    ActivityNavigator.startStockFlowLabelPrint(LabelPrintStockFlowListActivity.this, 2, detail);
                }
            }
        });
        stockFlowAdapter.setOnLoadMoreListener(new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer is set to loading, then the next page is requested at the current
                // pageOffset for the current range.
                stockFlowAdapter.loadMoreStart();
                loadStockFlow();
            }
        });
        productLs.setAdapter(stockFlowAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 160: result of the date picker
        if (requestCode == 160 && resultCode == RESULT_OK) {
            Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
            String date = DateUtil2.getDateStr(calendar);

            // The start bound is reset to 00:00:00 of the picked day, while the end bound keeps
            // the time the picker returned.
            if (pickingStartDate) {
                startCalendar = calendar;
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);
                startDateTv.setText(date);
            } else {
                endCalendar = calendar;
                endDateTv.setText(date);
            }

            // A new range starts from scratch. The offset goes back to 0 and queryRange is bumped
            // so pending replies for the old range are ignored. The list is then emptied and the
            // footer set to loading before the first page is requested.
            if (startCalendar != null && endCalendar != null) {
                pageOffset = 0;
                queryRange++;
                stockFlowList.clear();
                stockFlowAdapter.notifyDataSetChanged();
                stockFlowAdapter.loadMoreStart();
                loadStockFlow();
            }
        }
    }

    @OnClick({R.id.start_date_ll, R.id.end_date_ll})
    public void onClick(View view) {
        int id = view.getId();
        // The flag is set before the picker opens so onActivityResult knows which bound to fill,
        // and the current value of that bound is passed along.
        if (id == R.id.end_date_ll) {
            pickingStartDate = false;
            ActivityNavigator.openDateTimePicker(this, 2, getString(R.string.end_date), endCalendar);
        } else if (id == R.id.start_date_ll) {
            pickingStartDate = true;
            ActivityNavigator.openDateTimePicker(this, 2, getString(R.string.start_date), startCalendar);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData response) {
        dismissLoading();

        String tag = response.getTag();
        // Replies whose tags this activity did not register are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains("queryStockFlow")) {
            // Stock-flow replies from an earlier range fail this exact match because their
            // queryRange suffix differs.
            if (!tag.equals(logTag + "queryStockFlow" + queryRange)) {
                return;
            }
            if (response.isSuccess()) {
                List<SdkStockFlowDetail> flowList = Arrays.asList((SdkStockFlowDetail[]) response.getResult());
                // With pageSize 20, a first reply of 20 moves pageOffset to 20 and keeps load-more
                // active. A following reply of 7 brings the list to 27 and ends paging.
                if (ListUtil.isNotEmpty(flowList)) {
                    // A full page means more records may follow
                    if (flowList.size() == pageSize) {
                        pageOffset += pageSize;
                        stockFlowList.addAll(flowList);
                        stockFlowAdapter.notifyDataSetChanged();
                        stockFlowAdapter.loadMoreSuccess();
                    } else {
                        stockFlowList.addAll(flowList);
                        stockFlowAdapter.notifyDataSetChanged();
                        stockFlowAdapter.loadMoreEnd();
                    }
                } else {
                    // An empty page ends paging without touching the list.
                    stockFlowAdapter.loadMoreEnd();
                }

                // The empty view is hidden when there are records and shown otherwise.
                if (stockFlowList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the footer switches to its failed state. A reply without a Volley
                // error carries a server message, which is shown as a toast. A network error shows
                // the warning dialog if the activity is active and a toast otherwise.
                stockFlowAdapter.loadMoreFail();
                if (response.getVolleyError() == null) {
                    showToast(response.getAllErrorMessage());
                } else {
                    if (active) {
                        NetWarningDialogFragment.newInstance()
                                .show(this);
                    } else {
                        showToastById(R.string.net_error_warning);
                    }
                }
            }
        }
    }

    /**
     * Adapter over stockFlowList with a single row type, while footer and load-more states come
     * from BaseRecyclerViewAdapter.
     */
    class StockFlowAdapter extends BaseRecyclerViewAdapter<SdkStockFlowDetail> {

        public StockFlowAdapter(List<SdkStockFlowDetail> list, RecyclerView recyclerView) {
            super(list, recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LabelPrintStockFlowListActivity.this).inflate(R.layout.adapter_label_print_stock_flow, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bindDetail(position);
            }
        }

        @Override
        public int getViewType(int position) {
            return 1;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.source_tv)
            AutofitTextView sourceTv;
            @Bind(R.id.detail_tv)
            AutofitTextView detailTv;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            private void bindDetail(int position) {
                SdkStockFlowDetail detail = mDataList.get(position);
                StringBuilder sourceSB = new StringBuilder();
                String from = detail.getOperatorUserCompany();
                int type = detail.getStockflowTypeNumber();
                // 12: flow in, 13: flow out, 14: returned goods
                if (type == 12) {
                    sourceSB.append("(").append(getString(R.string.flow_in_show)).append(") ");
                } else if (type == 13) {
                    sourceSB.append("(").append(getString(R.string.stock_flow_out)).append(") ");
                } else if (type == 14) {
                    sourceSB.append("(").append(getString(R.string.return_goods)).append(") ");
                }
                // The source line holds the type label, the company text, both, or neither. With
                // neither, the view is hidden rather than left showing text from a recycled row.
                if (!TextUtils.isEmpty(from)) {
                    sourceSB.append(getString(R.string.stock_flow_from, from));
                }
                if (TextUtils.isEmpty(sourceSB.toString())) {
                    sourceTv.setVisibility(View.GONE);
                } else {
                    sourceTv.setText(sourceSB.toString());
                    sourceTv.setVisibility(View.VISIBLE);
                }

                StringBuilder detailSB = new StringBuilder();
                String time = detail.getCreatedDateTime();
                // The detail line starts with the creation time, and the summary is appended only
                // when items exist.
                detailSB.append(time);

                BigDecimal qtySum = BigDecimal.ZERO;
                BigDecimal totalAmount = BigDecimal.ZERO;
                List<SdkStockFlowItemExtVariance> items = detail.getItems();
                // kinds counts item rows, qtySum sums updateStock, and totalAmount sums
                // updateStock times sellPrice. For example, items (3, 2.50) and (1.5, 4) give
                // kinds 2, a qtySum of 4.5 shown as 4 by intValue, and a total of 13.5.
                if (ListUtil.isNotEmpty(items)) {
                    int kinds = items.size();
                    for (SdkStockFlowItem item : items) {
                        qtySum = qtySum.add(item.getUpdateStock());
                        totalAmount = totalAmount.add(item.getUpdateStock().multiply(item.getSellPrice()));
                    }
                    detailSB.append(getString(R.string.stock_flow_detail, kinds, qtySum.intValue(), currencySymbol + NumberUtil2.format(totalAmount)));
                    detailTv.setText(detailSB.toString());
                } else {
                    // With no items the whole detail text is cleared, time included, so a recycled
                    // row shows nothing stale.
                    detailTv.setText("");
                }
            }
        }
    }
}
