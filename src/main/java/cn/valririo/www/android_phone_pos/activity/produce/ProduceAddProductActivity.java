/*
 * Lets the user pick a semi-finished product to add to a production list, either by category or by
 * search. onCreate turns UserSession.semiFinishedProductList into product uids, loads those
 * products from ProductDao, and collects their distinct categories. A category row opens a product
 * list for that category, limited to the same uids. Typing in the search box hides the category
 * list and shows matching products through StockCostQuery, and clearing it brings the categories
 * back with refreshed counts. The counts come from UserSession.produceProductList, which screens
 * such as the quantity popup change.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import app.config.UserSession;

import java.util.ArrayList;
import java.util.List;

import stock.StockCostQuery;

import me.grantland.widget.AutofitTextView;

import app.repo.ProductDao;

import app.ui.ActivityNavigator;

public class ProduceAddProductActivity extends BaseActivity {
    /**
     * Taken from the session as it is; this screen only reads it.
     */
    private List<SyncSemiFinishedProduct> semiFinishedProducts;
    /**
     * Uids of the semi-finished products, used both to query ProductDao and to limit the
     * per-category product list.
     */
    private List<Long> semiFinishedProductUids;
    /**
     * Products loaded for those uids; the search filters this list in memory.
     */
    private List<SdkProduct> products;

    /**
     * Distinct categories of the loaded products in first-seen order; a row's position is also its
     * index here.
     */
    private List<SdkCategory> categories;

    private CommonAdapter categoryAdapter;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.product_ctg_lv)
    ListView productCtgLv;
    @Bind(R.id.product_lv)
    ListView productLv;
    @Bind(R.id.search_close_iv)
    ImageView searchCloseIv;
    @Bind(R.id.search_et)
    EditText searchEt;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the screen started with request code 211 closes this screen as well.
        if (requestCode == 211) {
            if (resultCode == RESULT_OK) {
                exitActivity();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_add_product);
        ButterKnife.bind(this);

        titleTv.setText(R.string.produce_add_product);

        semiFinishedProducts = UserSession.semiFinishedProductList;
        // With no semi-finished products nothing is loaded, and products, uids and categories stay
        // null.
        if (ListUtil.isNotEmpty(semiFinishedProducts)) {
            semiFinishedProductUids = new ArrayList<>();
            for (SyncSemiFinishedProduct syncSemiFinishedProduct : semiFinishedProducts) {
                semiFinishedProductUids.add(syncSemiFinishedProduct.getSemiFinishedProductUid());
            }

            products = ProductDao.getInstance().queryByUids(semiFinishedProductUids);
            categories = new ArrayList<>();
            for (SdkProduct product : products) {
                // contains relies on SdkCategory's equals; with that, each category is added once,
                // so products in categories A, B, A give rows A, B.
                if (!categories.contains(product.getSdkCategory())) {
                    categories.add(product.getSdkCategory());
                }
            }
        }

        categoryAdapter = new CommonAdapter<SdkCategory>(activeActivity, categories, R.layout.adapter_produce_product_ctg) {
            @Override
            public void convert(ViewHolder holder, SdkCategory category, int position) {
                holder.setText(R.id.ctg_name_tv, category.getName());

                // The badge counts entries already in the production list whose product category
                // uid equals this row's uid; a count of zero hides it.
                int count = 0;
                for (ProduceProductVo produceProductVo : UserSession.produceProductList) {
                    if (produceProductVo.getProduct().getCategoryUid() == category.getUid()) {
                        count++;
                    }
                }
                if (count > 0) {
                    holder.setVisible(R.id.product_count_tv, View.VISIBLE);
                    holder.setText(R.id.product_count_tv, count + "");
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so rows keep the same
                    // layout with or without a count.
                    holder.setVisible(R.id.product_count_tv, View.INVISIBLE);
                }
            }
        };


    }

    @OnClick({R.id.search_close_iv, R.id.search_et})
    public void onViewClicked(View view) {
        // Only the clear icon acts; clearing the text triggers the TextWatcher, which switches
        // back to the category list.
        if (view.getId() == R.id.search_close_iv) {
            searchEt.setText("");
        }
    }


    @Override
    protected boolean onFirstWindowFocus() {

        // The adapter, the listeners and the initial visibility are set on first window focus
        // rather than in onCreate; the super call's result is returned unchanged.
        productCtgLv.setAdapter(categoryAdapter);
        productCtgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes categories directly because the adapter shows that same
                // list.
                ActivityNavigator.openProductList(activeActivity, categories.get(position).getName(), semiFinishedProductUids, categories.get(position).getUid());
            }
        });
        productCtgLv.setVisibility(View.VISIBLE);
        productLv.setVisibility(View.GONE);

        // The clear icon starts hidden and is shown only while the search box has text.
        searchCloseIv.setVisibility(View.GONE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the category view and redraws the badges, since the
                // production list may have changed in the meantime.
                if (TextUtils.isEmpty(s)) {
                    productCtgLv.setVisibility(View.VISIBLE);
                    productLv.setVisibility(View.GONE);
                    searchCloseIv.setVisibility(View.GONE);
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    productCtgLv.setVisibility(View.GONE);
                    productLv.setVisibility(View.VISIBLE);
                    searchCloseIv.setVisibility(View.VISIBLE);

                    // With no loaded products, the product list is made visible but is not
                    // refilled.
                    if (!ListUtil.isNotEmpty(products)) {
                        return;
                    }

                    List<SdkProduct> searchProducts = new ArrayList<>();
                    for (SdkProduct product : products) {
                        // Matching is a case-sensitive substring test on the barcode, the name, or
                        // the pinyin when it is present; typing 69, for example, matches a barcode
                        // starting 6901.
                        if (product.getBarcode().contains(s) || product.getName().contains(s) || (product.getPinyin() != null && product.getPinyin().contains(s))) {
                            searchProducts.add(product);
                        }
                    }

                    // An empty result shows a toast, but the empty list is still passed to
                    // StockCostQuery.
                    if (searchProducts.isEmpty()) {
                        showToastById(R.string.produce_search_empty);
                    }
                    // A new StockCostQuery is created for each text change and fills productLv
                    // with the matches.
                    new StockCostQuery(activeActivity, productLv, searchProducts).show();
                }

            }
        });
        return super.onFirstWindowFocus();
    }
}
