/*
 * Shows a list of product categories and routes a tap by the target extra. A category with
 * children opens a sub-category popup; a leaf category starts label printing, opens the category's
 * product list, or is returned to the caller as the result. The inner adapter builds the option
 * list, sometimes adding an all-categories entry, and caches per-category product counts and check
 * histories in UserSession for its rows. Stock and missing-product data arrive through the event
 * bus in onHttpRespond, which keeps requesting stock pages until a short batch, then fetches
 * missing products before reporting success.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiRequest;
import com.squareup.otto.Subscribe;
import app.checkout.SellingManager;
import app.config.UserSession;
import dao.CheckHistoryDao;
import app.repo.ProductDao;
import repo.StockCache;
import app.ui.ActivityNavigator;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import log.Logger;

public class ChooseProductCategoryActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    @Bind(R.id.right_iv)
    ImageView rightIv;


    /**
     * 列表中的分类选项
     */
    private List<SdkCategoryOption> categoryOptions;
    /**
     * Children of the last tapped category, with that category itself at index 0. onActivityResult
     * indexes into it with the popup's returned position, so it must stay unchanged until the
     * popup answers.
     */
    private List<SdkCategoryOption> subCategoryOptions;


    /**
     * Set only for target 2 when the cashier's limit flag equals 1. The adapter then uses the
     * restricted category list and adds no all-categories entry.
     */
    private boolean limitAuthOn = false;

    /**
     * Passed to each requestStocks call and updated from the last entry of every 1000-entry batch,
     * so the next request starts from that entry's id.
     */
    private int lastStockId = 0;

    /**
     * Collects stock batches across requests. It is cleared before a fresh load and finished once
     * a batch of fewer than 1000 entries arrives.
     */
    StockCache stockStore = new StockCache();

    /**
     * 目标类型，0：自己处理； 1：打标； 2：搜分类
     */
    private int target = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports restored state, none of the setup below runs, so no views
        // are bound and nothing is registered on the bus.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_check_ctg);
        ButterKnife.bind(this);
        // Registering on the bus is what lets onHttpRespond and onRefreshEvent receive events.
        registerBus();

        target = getIntent().getIntExtra("target", 0);
        if (target == 0) {
            titleTv.setText(R.string.choose_check_category);
        } else if (target == 1) {
            titleTv.setText(R.string.choose_print_category);
            rightIv.setImageResource(R.drawable.ic_search_f24);
            rightIv.setVisibility(View.VISIBLE);
        } else if (target == 2) {
            titleTv.setText(R.string.select_by_category);
            rightIv.setImageResource(R.drawable.ic_search_f24);
            rightIv.setVisibility(View.VISIBLE);

            // A null limit value counts as the flag being off. limitAuthOn must be set before the
            // adapter is built below, because its constructor reads it.
            Integer limitProductAuth = UserSession.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                limitAuthOn = true;
            }

        }



        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps that ClickUtil reports as too fast are ignored, so a double tap does not
                // open two screens.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                long ctgUid = categoryOptions.get(position).getSdkCategory().getUid();
                // If the tapped category has children, it is put in front of them. The popup
                // therefore gets the parent plus its children, with defaultPosition 0 pointing at
                // the parent.
                subCategoryOptions = UserSession.sellingManager.getChildCategories(ctgUid, false);
                if (ListUtil.isNotEmpty(subCategoryOptions)) {
                    subCategoryOptions.add(0, categoryOptions.get(position));
                    Intent i = ActivityNavigator.intentFor(ChooseProductCategoryActivity.this, PopCheckSubCategoryActivity.class);
                    i.putExtra("categories", (Serializable) subCategoryOptions);
                    i.putExtra("defaultPosition", 0);
                    i.putExtra("target", target);
                    ActivityNavigator.startPopSubCategory(ChooseProductCategoryActivity.this, i);
                } else {
                    if (target == 1) {
                        ActivityNavigator.startCategoryLabelPrint(ChooseProductCategoryActivity.this, 1, categoryOptions.get(position));
                    } else if (target == 2) {
                        ActivityNavigator.startCategoryProducts(ChooseProductCategoryActivity.this, categoryOptions.get(position));
                    } else {
                        returnResult(categoryOptions.get(position));
                    }
                }
            }
        });

        CheckCategoryAdapter adapter = new CheckCategoryAdapter();
        ctgLs.setAdapter(adapter);

    }

    /**
     * Hands the chosen option and the target back to the caller, then closes. This is used for any
     * target other than 1 or 2.
     */
    private void returnResult(SdkCategoryOption option) {
        Intent intent = new Intent();
        intent.putExtra("category", option);
        intent.putExtra("target", target);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        Logger.log("onHttpRespond data = " + tag);

        // Only responses whose tag this screen registered through addRequestTag are handled; all
        // others are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        // Stock batches are saved on a worker thread. Example: a batch of 1000 entries stores the
        // last entry's id and requests the next batch on the UI thread. A batch of 999 finishes
        // the stock load, after which missing products are queried, and success is shown only when
        // none remain.
        if (tag.contains("update-stock")) {
            if (apiRespondData.isSuccess()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) apiRespondData.getResult();
                        Logger.log("productStocks.size = " + productStocks.length);
                        stockStore.saveStocks(productStocks);

                        if (productStocks.length == 1000) {
                            lastStockId = productStocks[productStocks.length - 1].getId();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestStockUpdate();
                                }
                            });
                        } else {
                            stockStore.finishStockUpdate();

                            // If a missing-product request is started, its reply comes back tagged
                            // queryProductsByUids, and the success message waits for that branch
                            // below.
                            if (ApiRequest.queryMissingProducts(logTag)) {
                                addRequestTag(logTag + "queryProductsByUids");
                                return;
                            }

                            ApiRequest.finishProductQuery();
                            showStockLoaded();
                        }
                    }
                }).start();
            } else {
                if (active) {
                    dismissLoading();
                }
                handleError(apiRespondData);
            }
        }

        // Each batch of missing products is saved, then queryMissingProducts is asked again;
        // loading completes only when it has nothing more to request.
        if (tag.endsWith("queryProductsByUids")) {
            if (apiRespondData.isSuccess()) {
                SdkProduct[] sdkProducts = (SdkProduct[]) apiRespondData.getResult();
                ProductDao productDao = ProductDao.getInstance();

                productDao.saveProducts(sdkProducts, 0, false);

                if (!ApiRequest.queryMissingProducts(logTag)) {
                    ApiRequest.finishProductQuery();
                    showStockLoaded();
                }
            } else {
                handleError(apiRespondData);
            }
        }
    }

    /**
     * A response without a Volley error carries server messages, shown as a toast. A network
     * failure shows a warning dialog while the activity is active, and a toast otherwise.
     */
    private void handleError(ApiRespondData apiRespondData) {
        if (apiRespondData.getVolleyError() == null) {
            showToast(apiRespondData.getAllErrorMessage());
        } else {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    /**
     * Registers the tag logTag + "update-stock" so that onHttpRespond accepts the reply;
     * lastStockId is the value sent with the request.
     */
    private void requestStockUpdate() {
        ApiRequest.requestStocks(logTag, lastStockId);
        String tag = logTag + "update-stock";
        addRequestTag(tag);
        Logger.log("onHttpRespond 00 data = " + tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Reply from the sub-category popup: the returned position indexes subCategoryOptions,
        // where 0 is the tapped parent category.
        if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK) {
                int positon = intent.getIntExtra("defaultPosition", 0);
                if (target == 1) {
                    ActivityNavigator.startCategoryLabelPrint(this, 1, subCategoryOptions.get(positon));
                } else if (target == 2) {
                    ActivityNavigator.startCategoryProducts(this, subCategoryOptions.get(positon));
                } else {
                    returnResult(subCategoryOptions.get(positon));
                }
            }
        } else if (requestCode == 0x00A1) {
            // A successful result from this child screen closes this screen too and passes
            // RESULT_OK up to the caller.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            // On success, target 1 closes this screen, while target 2 opens the detail screen for
            // the product returned in the result.
            if (target == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (target == 2) {
                Product product = (Product) intent.getSerializableExtra("product");
                ActivityNavigator.startProductDetail(this, product);
            }
        }
    }

    @OnClick(R.id.right_iv)
    public void onClick(View view) {
        // Only targets 1 and 2 show this icon, and each opens product search with its own mode
        // number; target 0 does nothing here.
        if (view.getId() == R.id.right_iv) {
            if (target == 1) {
                ActivityNavigator.startProductSearch(this, -999L, 1001);
            } else if (target == 2) {
                ActivityNavigator.startProductSearch(this, -999L, 1004);
            }
        }
    }

    /**
     * Builds categoryOptions in its constructor and renders one row per option; an item's id is
     * simply its position.
     */
    class CheckCategoryAdapter extends BaseAdapter {
        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.ntf_msg_tv)
            TextView infoTv;

            /**
             * Position this holder last showed; -1 before the first bind. getView skips rebinding
             * when it already matches.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Row text is the category name with its product count, so a category named Fruit with
             * 12 products reads Fruit(12). A count missing from UserSession.categoryCounts is
             * computed with ProductDao and cached there: the total count for uid -999, the
             * all-categories entry, and the per-category count for any other uid.
             */
            void bindItem(int p) {
                SdkCategoryOption sdkCategoryOption = categoryOptions.get(p);
                long uid = sdkCategoryOption.getSdkCategory().getUid();

                Long categoryQty = UserSession.categoryCounts.get(uid);
                if (categoryQty == null) {
                    if (uid == -999L) {
                        categoryQty = ProductDao.getInstance().getAllCount(true);
                    } else {
                        categoryQty = ProductDao.getInstance().countByCategory(uid);
                    }

                    UserSession.categoryCounts.put(uid, categoryQty);
                }

                String text = sdkCategoryOption.getSdkCategory().getName() + "(" + categoryQty + ")";
                nameTv.setText(text);
                infoTv.setText("");


                // Only for target 0: the first check history whose category uid matches shows its
                // time, and the row is activated when that history's state is non-zero.
                if (target == 0) {
                    for (SdkProductCheckHistory checkHistory : UserSession.checkHistories) {
                        if (checkHistory.getCategoryUid() == uid) {
                            int state = checkHistory.getState();

                            infoTv.setText(DateUtil2.formatDateTime(checkHistory.getDatetime()));

                            if (state == 0) {
                                infoTv.setActivated(false);
                            } else {
                                infoTv.setActivated(true);
                            }

                            break;
                        }
                    }
                }

                position = p;
            }
        }

        private LayoutInflater inflater;


        public CheckCategoryAdapter() {
            // The all-categories entry is added unless the limit flag is on, or the target is 1
            // and there are more than 200 products.
            boolean addAll = true;
            if (limitAuthOn) {
                addAll = false;
                categoryOptions = UserSession.sellingManager.getCategoryOptionsSimple(true, limitAuthOn);
            } else {
                // sellType is switched to 3 only for refreshCategories and then restored, so the
                // shared manager's mode is unchanged afterwards. The refreshed
                // UserSession.categoryOptions is copied, so inserting the extra entry leaves the
                // shared list alone.
                SellingManager sellingManager = UserSession.sellingManager;
                int backSellType = sellingManager.sellType;

                // 标品的类别
                sellingManager.sellType = 3;
                sellingManager.refreshCategories();
                sellingManager.sellType = backSellType;
                categoryOptions = new ArrayList<>(UserSession.categoryOptions);
            }


            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if (target == 1) {
                // Example: 150 products keeps addAll true; 201 makes it false.
                addAll = ProductDao.getInstance().getAllCount(true) <= 200;
            }

            if (addAll) {
                SdkCategory sdkCategory = new SdkCategory(-999L);
                sdkCategory.setName(getString(R.string.all_category));
                SdkCategoryOption sdkCategoryOption = new SdkCategoryOption();
                sdkCategoryOption.setSdkCategory(sdkCategory);
                // When the first option has uid -998, the all-categories entry replaces it;
                // otherwise the entry is inserted in front. Either way, the all-categories entry
                // ends up at index 0.
                if (categoryOptions.size() > 0 && categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    categoryOptions.set(0, sdkCategoryOption);
                } else {
                    categoryOptions.add(0, sdkCategoryOption);
                }
            }

            // Histories are reloaded on every adapter build so that bindItem can read them.
            UserSession.checkHistories = CheckHistoryDao.getInstance().queryHistories(null, null);

            ProductDao productDao = ProductDao.getInstance();
            // Counts are reset on each build and filled here only when the manager's sellType is
            // 3, skipping uid 0; otherwise bindItem fills them row by row. The loop stops early if
            // the activity starts finishing.
            UserSession.categoryCounts = new HashMap<>();
            if (UserSession.sellingManager.sellType == 3) {
                for (SdkCategoryOption categoryOption : categoryOptions) {
                    long ctgUid = categoryOption.getSdkCategory().getUid();
                    if (ctgUid == 0) {
                        continue;
                    }
                    long categoryQty = productDao.countByCategory(ctgUid);

                    if (isFinishing()) {
                        return;
                    }

                    Logger.log("ctgUid = " + ctgUid + ", cnt = " + categoryQty);
                    UserSession.categoryCounts.put(ctgUid, categoryQty);
                }
            }
        }

        @Override
        public int getCount() {
            return categoryOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list gives no recycled view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_product_check_ctg, parent, false);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            // Rebinding happens only when the holder does not already show this position.
            if (vh.position != position) {
                vh.bindItem(position);
            }
            return convertView;
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Events that arrive after the activity starts finishing are ignored; only the listed
        // refresh types rebuild the adapter.
        if (isFinishing()) {
            return;
        }

        int type = event.getType();
        Logger.log("onRefreshEvent type = " + type);
        if (type == 12
                || type == 10
                || type == 11
                || type == 16
                || type == 17
                || type == 22) {
            Logger.log("onRefreshEvent currentFragment = " + currentFragment);

            refreshCategories();
        }
    }


    @Override
    protected boolean onFirstWindowFocus() {
        // Runs only for target 0 while lastStockUpdateTime is 0. showStockLoaded sets it to the
        // current time, and this branch is skipped while it stays non-zero.
        if (target == 0 && ApiRequest.lastStockUpdateTime == 0) {
            showLoading();

            // The query state and the stock cache are reset before the first request, so a fresh
            // load starts empty.
            ApiRequest.resetStockQuery();

            stockStore.clear();

            requestStockUpdate();
        }

        return super.onFirstWindowFocus();
    }

    /**
     * Called from the stock worker thread or from the bus handler, so the UI work is posted to the
     * UI thread.
     */
    private void showStockLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    dismissLoading();
                }

                showToastById(R.string.get_stock_ok);
                ApiRequest.lastStockUpdateTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * A fresh adapter rebuilds the options, reloads histories and resets counts; setAdapter is
     * posted to the UI thread because views must be changed there.
     */
    public void refreshCategories() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CheckCategoryAdapter adapter = new CheckCategoryAdapter();
                ctgLs.setAdapter(adapter);
            }
        });
    }
}
