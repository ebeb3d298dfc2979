/*
 * Shows, in a popup-styled screen, how a product's stock is split across areas. The product
 * arrives in the "product" intent extra. On first window focus the title is set and a single
 * request goes out. success either fills the list sorted by stock from high to low or reveals
 * null_ll as the empty state. The adapter reads filteredAreas on every call, and allAreas holds an
 * unsorted copy taken before the sort.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProductStockInDiffrentArea;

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

public class ProductStockInDifferentAreaActivity extends PopBaseActivity implements ApiCallback {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.store_ls)
    ListView storeLs;

    /**
     * When it is null, onFirstWindowFocus sets no title and sends no request.
     */
    private Product product;

    /**
     * The list the adapter renders, sorted by stock from high to low after a successful reply.
     */
    List<ProductStockInDiffrentArea> filteredAreas;
    List<ProductStockInDiffrentArea> allAreas;

    private AreaStockAdapter adapter;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.search_ll)
    LinearLayout searchLl;
    @Bind(R.id.null_ll)
    LinearLayout null_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_stock_in_different_area);
        ButterKnife.bind(this);
        initPopWindow();

        product = (Product) getIntent().getSerializableExtra("product");
    }

    @Override
    protected boolean onFirstWindowFocus() {
        if (product != null) {
            titleTv.setText(product.getSdkProduct().getName());
            queryStockInDifferentArea();
        }
        return super.onFirstWindowFocus();
    }

    private void queryStockInDifferentArea() {
        showLoading();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryStockInDiffrentArea");
        Map params = new HashMap<>(ApiConfig.commonParams);
        // The query is keyed only by the product uid, on top of a copy of the common parameters.
        params.put("productUid", product.getSdkProduct().getUid());

        ApiClient.post(url, this, params, null, 111, this);
    }

    @Override
    public void success(ApiRespondData resp) {
        dismissLoading();
        if (resp.isSuccess()) {
            Logger.log("response...." + resp.getRaw());

            filteredAreas = JsonParser.parseList(resp.getRaw(), "data", ProductStockInDiffrentArea.class);
            // Both a null parse result and an empty list show null_ll; the adapter is set only
            // when there are rows, so an earlier adapter, if any, is left in place otherwise.
            if (filteredAreas != null && !filteredAreas.isEmpty()) {
                //搜索
                allAreas = new ArrayList<>();
                allAreas.addAll(filteredAreas);

                Collections.sort(filteredAreas, new Comparator<ProductStockInDiffrentArea>() {
                    @Override
                    public int compare(ProductStockInDiffrentArea object1, ProductStockInDiffrentArea object2) {

                        // Swapping the arguments gives descending order; for example, 5 and 12
                        // become 12, 5.
                        return object2.getStock().compareTo(object1.getStock());// 按库存从高到低
                    }
                });

                adapter = new AreaStockAdapter();
                storeLs.setAdapter(adapter);
                null_ll.setVisibility(View.GONE);
            } else {
                null_ll.setVisibility(View.VISIBLE);
            }
        } else {
            String message = resp.getAllErrorMessage();
            if (StringUtil.isNotEmpty(message)) {
                showToast(message);
            } else {
                showToast(R.string.json_error);
            }
            // A failed reply also shows the empty state, after the toast.
            null_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void error(ApiRespondData resp) {
        // A transport error only hides the loading indicator; no toast is shown, and null_ll keeps
        // its current visibility.
        dismissLoading();
    }

    @OnClick(R.id.close_ib)
    public void onViewClicked() {
        finish();
    }

    class AreaStockAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.adapter_single_item, null);
            }

            AreaViewHolder holder = (AreaViewHolder) view.getTag();
            if (holder == null) {
                holder = new AreaViewHolder(view);
            }

            // The holder caches its last bound position, so asking for the same position again
            // skips bindView; -1 forces the first bind.
            if (holder.position != position) {
                holder.bindView(position);
                view.setTag(holder);
            }

            return view;
        }

        @Override
        public ProductStockInDiffrentArea getItem(int position) {
            return filteredAreas.get(position);
        }

        @Override
        public int getCount() {
            return filteredAreas == null ? 0 : filteredAreas.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class AreaViewHolder {
            int position = -1;
            TextView areaTv;
            TextView stockTv;

            AreaViewHolder(View view) {
                areaTv = (TextView) view.findViewById(R.id.warehouse_tv);
                stockTv = (TextView) view.findViewById(R.id.stock_tv);
            }

            void bindView(int position) {
                Logger.log("bindView position = " + position);

                ProductStockInDiffrentArea stock = filteredAreas.get(position);

                // Shows the area name in the warehouse_tv view of the shared single-item row
                // layout.
                areaTv.setText(stock.getAreaName());
                if (!AppConfig.showAllStock) {
                    // With showAllStock off, only the row whose userId matches the ticket store's
                    // userId shows its number; other rows show "***".
                    if (stock.getUserId() == UserSession.ticketStore.getUserId()) {
                        stockTv.setText(NumberUtil2.format(stock.getStock()));
                    } else {
                        stockTv.setText("***");
                    }
                } else {
                    stockTv.setText(NumberUtil2.format(stock.getStock()));
                }

                this.position = position;
            }
        }
    }
}
