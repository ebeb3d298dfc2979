/*
 * Shows, in a popup-styled screen, a product's stock in sister stores, or in every warehouse when
 * multi-warehouse mode is on. onCreate reads the Product from the intent, and the first window
 * focus sets the title and sends the query; the ApiCallback methods handle the reply. success
 * parses the list, keeps an unsorted copy in allStocks and sorts filteredStocks by stock from high
 * to low. It then sets an adapter that always reads filteredStocks, so the list and the search
 * filter share that one list. Tapping a row whose company matches the logged-in account's company
 * opens the per-area stock screen for the same product.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.StockInBrotherStore;

import json.JsonParser;
import log.Logger;
import callback.ApiCallback;
import net.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrotherStockListActivity extends PopBaseActivity implements ApiCallback {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.store_ls)
    ListView storeLs;

    /**
     * Read from the "product" intent extra; when it is null, no title is set and no request is
     * sent.
     */
    private Product product;
    /**
     * The list the adapter renders; it is sorted in success and rewritten in place by the search
     * filter.
     */
    List<StockInBrotherStore> filteredStocks;
    /**
     * Copy of the parsed list in the order the server returned it, used as the source for every
     * search.
     */
    List<StockInBrotherStore> allStocks;

    private BrotherStockAdapter adapter;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.search_ll)
    LinearLayout searchLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brother_stock_list);
        ButterKnife.bind(this);
        initPopWindow();

        product = (Product) getIntent().getSerializableExtra("product");
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Without a product nothing is loaded, and the list stays empty because getCount returns 0
        // for a null list.
        if (product != null) {
            titleTv.setText(product.getSdkProduct().getName());
            queryStock();
        }
        return super.onFirstWindowFocus();
    }

    private void queryStock() {
        showLoading();
        // The endpoint depends on DeviceUtil.isMultiWarehouse(); both take the same parameters,
        // and their replies are parsed into StockInBrotherStore the same way.
        String url = DeviceUtil.isMultiWarehouse() ? ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockInAllWareHouse")
                : ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockInBrotherStore");
        // Copying commonParams leaves the shared map unchanged when productUid is added.
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUid", product.getSdkProduct().getUid());

        // This activity is passed as the callback, so success or error runs when the request ends.
        ApiClient.post(url, this, params, null, 111, this);
    }

    @Override
    public void success(ApiRespondData resp) {
        dismissLoading();
        if (resp.isSuccess()) {
            Logger.log("response...." + resp.getRaw());

            filteredStocks = JsonParser.parseList(resp.getRaw(), "data", StockInBrotherStore.class);

            // A null parse result leaves the list, click handler and search bar untouched; an
            // empty list still gets an adapter that shows no rows.
            if (filteredStocks != null) {

                //搜索
                allStocks = new ArrayList<>();
                // The copy is taken before sorting, so allStocks keeps the server order.
                allStocks.addAll(filteredStocks);


                Collections.sort(filteredStocks, new Comparator<StockInBrotherStore>() {
                    @Override
                    public int compare(StockInBrotherStore object1, StockInBrotherStore object2) {

                        // Swapping the arguments gives descending order; for example, stocks 3, 10
                        // and 7 become 10, 7, 3.
                        return object2.getStock().compareTo(object1.getStock());// 按库存从高到低
                    }
                });

                adapter = new BrotherStockAdapter();
                storeLs.setAdapter(adapter);
                storeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The item comes from filteredStocks, so the position matches the list as
                        // it is currently filtered.
                        StockInBrotherStore tempStock = adapter.getItem(position);
                        // Only rows whose company equals the login account's company, ignoring
                        // case, open a new screen; other taps do nothing. bindView uses the same
                        // test to show the arrow.
                        if (tempStock.getCompany() != null && UserSession.loginAccount != null
                                && tempStock.getCompany().equalsIgnoreCase(UserSession.loginAccount.getCompany())) {
                            Intent intent = new Intent(BrotherStockListActivity.this, ProductStockInDifferentAreaActivity.class);
                            // Passes the screen's product rather than the tapped row, so the next
                            // screen queries by product uid.
                            intent.putExtra("product", product);
                            startActivity(intent);
                        }
                    }
                });

                setupSearch();

            }
        } else {
            String message = resp.getAllErrorMessage();
            if (StringUtil.isNotEmpty(message)) {
                showToast(message);
            } else {
                showToast(R.string.json_error);
            }
        }
    }

    private void setupSearch() {
        // The search bar is shown only for five or more entries; with four results, searchLl keeps
        // the visibility set by its layout and no watcher is added.
        if (allStocks.size() >= 5) {
            searchLl.setVisibility(View.VISIBLE);
            keywordEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String keyword = s.toString();
                    // Filtering clears and refills filteredStocks in place, the same list the
                    // adapter reads.
                    filteredStocks.clear();
                    if (!TextUtils.isEmpty(keyword)) {
                        // 开始搜索
                        if (allStocks != null) {
                            for (StockInBrotherStore area : allStocks) {
                                // Matching is a case-sensitive substring test on the company name;
                                // rows with a null company never match.
                                if (area.getCompany() != null && area.getCompany().contains(keyword)) {
                                    filteredStocks.add(area);
                                }
                            }
                        }
                    } else {
                        // An empty keyword restores every entry in allStocks order, which is the
                        // server order rather than the descending sort done in success.
                        filteredStocks.addAll(allStocks);
                    }

                    // Setting a fresh adapter makes the ListView redraw from the changed list.
                    adapter = new BrotherStockAdapter();
                    storeLs.setAdapter(adapter);
                }
            });
        }
    }

    @Override
    public void error(ApiRespondData resp) {
        dismissLoading();
        // Shows the server's error text, or the generic json_error string when the text is empty,
        // the same as a failed reply in success.
        String message = resp.getAllErrorMessage();
        if (StringUtil.isNotEmpty(message)) {
            showToast(message);
        } else {
            showToast(R.string.json_error);
        }
    }

    @OnClick(R.id.close_ib)
    public void onViewClicked() {
        finish();
    }

    class BrotherStockAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows keep their inflated layout, and the holder travels with the view in
            // its tag.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.adapter_single_item, null);
            }

            StockViewHolder holder = (StockViewHolder) view.getTag();
            if (holder == null) {
                holder = new StockViewHolder(view);
            }

            // holder.position holds the last position bound to this view, so a request for the
            // same position skips rebinding; the initial value -1 forces the first bind.
            if (holder.position != position) {
                holder.bindView(position);
                view.setTag(holder);
            }

            return view;
        }

        @Override
        public StockInBrotherStore getItem(int position) {
            return filteredStocks.get(position);
        }

        @Override
        public int getCount() {
            return filteredStocks == null ? 0 : filteredStocks.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class StockViewHolder {
            int position = -1;
            TextView warehouseTv;
            TextView stockTv;
            View arrowRight;

            StockViewHolder(View view) {
                warehouseTv = (TextView) view.findViewById(R.id.warehouse_tv);
                stockTv = (TextView) view.findViewById(R.id.stock_tv);
                arrowRight = view.findViewById(R.id.arrow_right);

            }

            void bindView(int position) {
                Logger.log("bindView position = " + position);

                StockInBrotherStore stock = filteredStocks.get(position);


                // Concatenating with "" shows the text "null" for a missing company instead of
                // passing null to setText.
                warehouseTv.setText("" + stock.getCompany());
                // With showAllStock off, only the row whose account equals the ticket store's
                // account shows its number; every other row shows "***".
                if (!AppConfig.showAllStock) {
                    if (stock.getAccount().equals(UserSession.ticketStore.getAccount())) {
                        stockTv.setText(NumberUtil2.format(stock.getStock()));
                    } else {
                        stockTv.setText("***");
                    }
                } else {
                    stockTv.setText(NumberUtil2.format(stock.getStock()));
                }
                // The arrow marks exactly the rows that onItemClick will open.
                if (stock.getCompany() != null && UserSession.loginAccount != null
                        && stock.getCompany().equalsIgnoreCase(UserSession.loginAccount.getCompany())) {
                    arrowRight.setVisibility(View.VISIBLE);
                } else {
                    arrowRight.setVisibility(View.GONE);

                }

                this.position = position;
            }
        }
    }
}
