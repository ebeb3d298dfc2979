/*
 * Shows stock-taking results for one category or for all products, split into tabs for correct,
 * wrong and unchecked items, and uploads them to the server in pages. onCreate computes the counts
 * shown on the tabs. Each tab click replaces the list cursor, and the adapter's row holder formats
 * each row according to whichever tab is selected. Submitting opens a confirm activity whose
 * result starts uploadBatch, and onHttpRespond drives the next page or phase from each server
 * reply until postFinishEvent posts a LoadingEvent. The upload progress lives in offset, fullSync,
 * secondPhase and stockTakingItems.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ProductListEvent;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import app.config.EventBusHolder;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.repo.CursorUtils;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;

import app.stocktaking.StockTakingManager;

import com.squareup.otto.Subscribe;

import log.Logger;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;

public class CheckProductListActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.stock_correct_tv)
    TextView stockCorrectTv;
    @Bind(R.id.stock_error_tv)
    TextView stockErrorTv;
    @Bind(R.id.stock_has_not_check_tv)
    TextView stockHasNotCheckTv;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.ok_btn)
    TextView okBtn;

    /**
     * Supplies check-state counts, list cursors and upload pages; product rows themselves are read
     * through productManager.
     */
    private CheckPlanDao productDb = CheckPlanDao.getInstance();

    private LoadingDialog loadingDialog;
    /**
     * Holds only the category from the intent; it is a list because queryNotChecked takes a list.
     */
    private List<Long> categoryUids = new ArrayList<Long>();
    /**
     * The current upload batch: uploadBatch fills it before each request, and it is nulled after a
     * successful reply.
     */
    private List<SdkStockTakingItem> stockTakingItems;

    private long totalCount;
    private long checkedCount;
    private long notCheckedCount;
    private long correctCount;
    private long errorCount;

    /**
     * Row offset of the next 500-item page; it is reset to 0 when a sync or phase starts and
     * advanced by 500 after each full page.
     */
    private int offset = 0;

    private ProductCheckCursorAdapter cursorAdapter;
    /**
     * fullSync is set for confirm result 1 and makes the unchecked items upload as a second phase;
     * secondPhase selects which loader uploadBatch uses.
     */
    private boolean fullSync = false;
    private boolean secondPhase = false;
    private String remark;
    private boolean cleanRemark;
    private boolean stockCheckMode;
    private long categoryUid;
    /**
     * The cursor currently shown in productLs, owned by this activity and closed by clearCursor on
     * each tab change and in onDestroy.
     */
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        ButterKnife.bind(this);

        registerBus();

        Intent intent = getIntent();
        // -999 is the default when the extra is missing, and it means all categories for the
        // counts and upload queries below.
        categoryUid = intent.getLongExtra("categoryUid", -999L);
        categoryUids.add(0, categoryUid);

        // stockCheckMode decides whether correct and wrong counts and the original stock are
        // shown; without it the first tab lists every checked product and the error tab is hidden.
        stockCheckMode = UserSession.hasAuth(1369619075620456481L);

        if (!stockCheckMode) {
            stockCorrectTv.setText(R.string.has_check);
            stockErrorTv.setVisibility(View.GONE);
        }

        // For all categories, totalCount is every product; otherwise it sums the per-category
        // counts over categoryUids, which holds only the one category.
        if (categoryUid == -999L) {
            totalCount = ProductDao.getInstance().countAll(false);
        } else {
            for (long uid : categoryUids) {
                totalCount += ProductDao.getInstance().countByCategory(uid);
            }
        }


        if (stockCheckMode) {
            correctCount = productDb.countByCheckState(categoryUid, null, null, 0);//盘点数等于导入库存的
            errorCount = productDb.countByCheckState(categoryUid, null, null, 1);//盘点数不等于导入库存的
            stockCorrectTv.setText(getString(R.string.stock_correct) + "(" + correctCount + ")");
            stockErrorTv.setText(getString(R.string.stock_error) + "(" + errorCount + ")");
        }

        // Counts checked records not tied to a plan or participant. For all categories,
        // syncUid<>'0' matches any category; otherwise syncUid must equal the category.
        // loadProductPage uses the same filter.
        if (categoryUid == -999L) {
            checkedCount = CursorUtils.count("product_check", "syncUid<>? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"0"});
        } else {
            checkedCount = CursorUtils.count("product_check", "syncUid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"" + categoryUid});
        }
        // Example: 120 products with 45 checked leaves 75 on the unchecked tab; showConfirmDialog
        // reuses these counts.
        notCheckedCount = totalCount - checkedCount;
        stockHasNotCheckTv.setText(getString(R.string.has_not_check) + "(" + notCheckedCount + ")");
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Simulates a tap on the first tab so a list loads once the window is shown; bindProduct
        // relies on one tab being selected.
        stockCorrectTv.performClick();
        return super.onFirstWindowFocus();
    }

    @Override
    protected void onDestroy() {
        clearCursor();
        super.onDestroy();
    }

    private ProductDao productManager = ProductDao.getInstance();

    /**
     * autoRequery is passed as false at every construction, so the list only changes when onClick
     * swaps in a new cursor.
     */
    class ProductCheckCursorAdapter extends CursorAdapter {

        public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A row with a non-null updateStock is a checked record, so its counted quantity, unit
            // and remarks are copied onto the product; unchecked rows get a null quantity.
            Product product = productManager.readProduct(cursor);
            int j = cursor.getColumnIndex("updateStock");
            if (j > -1 && !cursor.isNull(j)) {
                String qty = cursor.getString(j);
                BigDecimal bigDecimal = NumberUtil2.parseDecimal(qty);
                product.setQty(bigDecimal);

                product.setProductUnitName(cursor.getString(cursor.getColumnIndex("productUnitName")));
                product.setProductUnitUid(cursor.getLong(cursor.getColumnIndex("productUnitUid")));
                product.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));

                Logger.debug("realStock = " + cursor.getString(cursor.getColumnIndex("realStock")));
            } else {
                product.setQty(null);
            }

            // The holder is rebound only when the Product object differs from the one that row
            // last showed.
            ViewHolder v = (ViewHolder) view.getTag();
            if (v.product != product) {
                v.bindProduct(product);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_check_list, parent, false);
            // Each new row stores its ViewHolder as the view tag, and bindView reads it back.
            ViewHolder v = new ViewHolder(view);
            view.setTag(v);
            return view;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.original_stock_tv)
            TextView originalStockTv;
            @Bind(R.id.stock_tv)
            TextView stockTv;

            Product product;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Formats a row for the selected tab. Counted stock uses the unit stored with the
             * check and original stock uses the product's base unit name; either falls back to an
             * empty string when absent.
             */
            void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                nameTv.setText(sdkProduct.getName());
                BigDecimal stock = sdkProduct.getStock();
                BigDecimal qty = product.getQty();
                String useProductUnitName = product.getProductUnitName();
                if (useProductUnitName == null) {
                    useProductUnitName = "";
                }
                String productUnitName;
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null) {
                    productUnitName = baseUnit.getSyncProductUnit().getName();
                } else {
                    productUnitName = "";
                }

                // Correct (or checked) tab: only the counted quantity is shown.
                if (stockCorrectTv.isSelected()) {
                    originalStockTv.setText("");
                    stockTv.setText(getString(R.string.adapter_stock, NumberUtil2.format(qty) + useProductUnitName));
                } else if (stockErrorTv.isSelected()) {
                    originalStockTv.setText(getString(R.string.adapter_stock, NumberUtil2.format(stock) + productUnitName));
                    originalStockTv.setBackgroundResource(R.drawable.del_line);
                    stockTv.setText(getString(R.string.adapter_stock, NumberUtil2.format(qty) + useProductUnitName));
                } else if (stockHasNotCheckTv.isSelected()) {
                    if (stockCheckMode) {
                        originalStockTv.setText(getString(R.string.adapter_stock, NumberUtil2.format(stock) + productUnitName));
                    } else {
                        originalStockTv.setText(getString(R.string.adapter_stock, "***"));
                    }
                    originalStockTv.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    originalStockTv.setEnabled(true);
                    stockTv.setText("");
                }
                this.product = product;
            }
        }

    }

    /**
     * One handler serves the three tabs and the submit button. Each tab marks itself selected,
     * sets its own text size to 16 and the others to 14, then replaces the list cursor.
     */
    @OnClick({R.id.stock_correct_tv, R.id.stock_error_tv, R.id.stock_has_not_check_tv, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stock_correct_tv://正确
                stockErrorTv.setSelected(false);
                stockHasNotCheckTv.setSelected(false);
                stockCorrectTv.setSelected(true);

                stockErrorTv.setTextSize(14f);
                stockHasNotCheckTv.setTextSize(14f);
                stockCorrectTv.setTextSize(16f);

                // clearCursor runs first so the old cursor is detached and closed before the new
                // one is assigned.
                clearCursor();
                if (stockCheckMode) {
                    cursor = productDb.queryByCheckState(categoryUid, null, null, 0);
                    cursorAdapter = new ProductCheckCursorAdapter(this, cursor, false);
                    productLs.setAdapter(cursorAdapter);
                } else {
                    // Without stockCheckMode the first tab uses check state 2 instead of 0.
                    cursor = productDb.queryByCheckState(categoryUid, null, null, 2);
                    cursorAdapter = new ProductCheckCursorAdapter(this, cursor, false);
                    productLs.setAdapter(cursorAdapter);
                }
                break;
            case R.id.stock_error_tv://错误
                stockHasNotCheckTv.setSelected(false);
                stockCorrectTv.setSelected(false);
                stockErrorTv.setSelected(true);

                stockHasNotCheckTv.setTextSize(14f);
                stockCorrectTv.setTextSize(14f);
                stockErrorTv.setTextSize(16f);

                clearCursor();
                cursor = productDb.queryByCheckState(categoryUid, null, null, 1);
                cursorAdapter = new ProductCheckCursorAdapter(this, cursor, false);
                productLs.setAdapter(cursorAdapter);
                break;
            case R.id.stock_has_not_check_tv://未盘点
                stockErrorTv.setSelected(false);
                stockCorrectTv.setSelected(false);
                stockHasNotCheckTv.setSelected(true);

                stockErrorTv.setTextSize(14f);
                stockCorrectTv.setTextSize(14f);
                stockHasNotCheckTv.setTextSize(16f);

                clearCursor();
                // Unchecked products are queried by category list, not by check state.
                cursor = productDb.queryNotChecked(categoryUids, null, null);
                cursorAdapter = new ProductCheckCursorAdapter(this, cursor, false);
                productLs.setAdapter(cursorAdapter);
                break;
            case R.id.ok_btn://提交
                Logger.debug("CheckProductListActivity ok_btn");
                // With a current plan the confirm step opens directly. Otherwise a user holding
                // the given permission must pass a warning and then an auth dialog first, and
                // anyone else goes straight to confirm.
                if (StockTakingManager.currentPlan != null) {
                    showConfirmDialog();
                } else {
                    if (UserSession.hasAuth(1473430314500210940L)) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.check_commit_auth_warning);
                        warningDialogFragment.setTitle(getString(R.string.cashier_auth_title));
                        warningDialogFragment.setNegativeText(getString(R.string.cancel));
                        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(Intent data) {
                                AuthDialogFragment authCashierDialogFragment = AuthDialogFragment.newInstance(1473430314500210940L);
                                authCashierDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onSuccess(SdkCashier cashier) {
                                        showConfirmDialog();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                authCashierDialogFragment.show(CheckProductListActivity.this);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        warningDialogFragment.show(this);
                    } else {
                        showConfirmDialog();
                    }
                }
                break;
        }
    }

    /**
     * The adapter is removed before closing so the list never reads a closed cursor; the field is
     * nulled only when this call closed it.
     */
    private void clearCursor() {
        productLs.setAdapter(null);

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 26 is the request code used by showConfirmDialog. Any result other than cancel reads the
        // remark and shows the loading dialog under the same tag that submitStockTaking uses.
        if (requestCode == 26) {
            if (resultCode != RESULT_CANCELED) {
                remark = data.getStringExtra("remark");
                String checkingText = ResourceUtil.getString(UserSession.settings.zeroCheckMode ? R.string.check_zero_ing : R.string.check_ing);
                loadingDialog = LoadingDialog.create(logTag + "product-check", checkingText);
                loadingDialog.show(this);
            }

            // Result 1 uploads the checked pages; when there are none it goes straight to the
            // unchecked items of the second phase, and it finishes at once when both are empty.
            if (resultCode == 1) { // 为全量同步
                fullSync = true;
                secondPhase = false;
                offset = 0;//重置分页
                if (!uploadBatch()) {
                    secondPhase = true;
                    if (!uploadBatch()) {
                        postFinishEvent(logTag + "product-check");
                    }
                }
            } else if (resultCode == RESULT_OK) {// 为部分同步，有未盘点的
                // Only the first phase runs here.
                fullSync = false;
                secondPhase = false;
                offset = 0;//重置分页
                if (!uploadBatch()) {
                    postFinishEvent(logTag + "product-check");
                }
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();

        Logger.debug("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // Replies to requests this activity did not register are ignored.
        if (!requestTags.contains(respondTag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // The batch size is read before the list is cleared; a page shorter than 500 means the
            // current phase has no more rows.
            int itemCount = stockTakingItems.size();
            stockTakingItems = null;

            // After a first-phase page succeeds, the same page of products is read again and
            // posted in a ProductListEvent together with the zero-check flag.
            if (!secondPhase) {
                List<Product> products = new LinkedList<>();
                if (categoryUid != -999L) {
                    products = productDb.queryProducts("syncUid=?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"" + categoryUid}, 500, offset);
                } else {
                    products = productDb.queryProducts("syncUid<>?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"0"}, 500, offset);
                }
                //更新库存表
                ProductListEvent productListEvent = new ProductListEvent(products, UserSession.settings.zeroCheckMode);
                EventBusHolder.eventBus.post(productListEvent);
            }

            // Example: 1200 checked items upload as 500, 500 and 200. The reply to the 200 ends
            // phase one; a full sync then restarts at offset 0 for unchecked items, while a
            // partial sync finishes.
            if (itemCount < 500) {
                // 为全量同步
                if (fullSync) {
                    if (secondPhase) {
                        postFinishEvent(respondTag);
                    } else {
                        secondPhase = true;
                        offset = 0;
                        if (!uploadBatch()) {
                            postFinishEvent(respondTag);
                        }
                    }
                } else { // `部分同步`
                    postFinishEvent(respondTag);
                }
            } else {
                // A full page may also be the last one, so when the next page is empty the same
                // end-of-phase handling applies.
                offset += 500;

                if (!uploadBatch()) {
                    // 为全量同步
                    if (fullSync) {
                        if (secondPhase) {
                            postFinishEvent(respondTag);
                        } else {
                            secondPhase = true;
                            offset = 0;
                            if (!uploadBatch()) {
                                postFinishEvent(respondTag);
                            }
                        }
                    } else {
                        postFinishEvent(respondTag);
                    }
                }
            }
        } else {
            // A failure without a network error posts a LoadingEvent with status 2 carrying the
            // combined error messages; a network error closes the loading dialog and shows the
            // network warning only while the activity is active.
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent error = new LoadingEvent();
                error.setTag(respondTag);
                error.setStatus(2);
                error.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(error);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                if (active) {
                    NetWarningDialogFragment.newInstance().show(this);
                }
            }
        }
    }

    /**
     * Status 1 reports success under the request tag, and the message depends on zero-check mode.
     */
    private void postFinishEvent(String respondTag) {
        String message = UserSession.settings.zeroCheckMode ? getString(R.string.checked_zero_finish) : getString(R.string.checked_finish);
        LoadingEvent success = new LoadingEvent();
        success.setTag(respondTag);
        success.setStatus(1);
        success.setMsg(message);
        BusProvider.getInstance().post(success);

        Logger.debug("BusProvider post " + respondTag);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int code = event.getCallBackCode();

        // Callback code 1 returns RESULT_OK to the caller and closes this screen.
        if (code == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Builds the summary message from the counts computed in onCreate and opens the confirm
     * activity with request code 26; isSingle is true only when nothing is left unchecked.
     */
    public void showConfirmDialog() {
        String msg;
        if (stockCheckMode) {
            if (notCheckedCount == 0) {//全部盘点
                msg = getString(R.string.check_msg_all_checked, totalCount, checkedCount, correctCount, errorCount);
            } else {//有未盘点的
                msg = getString(R.string.check_msg_has_not_checked, totalCount, checkedCount, correctCount, errorCount, notCheckedCount);
            }
        } else {
            if (notCheckedCount == 0) {//全部盘点
                msg = getString(R.string.check_msg_all_checked_no_auth, totalCount, checkedCount);
            } else {//有未盘点的
                msg = getString(R.string.check_msg_has_not_checked_no_auth, totalCount, checkedCount, notCheckedCount);
            }
        }
        Intent intent = new Intent(this, PopCheckProductConfirmActivity.class);
        intent.putExtra("isSingle", notCheckedCount == 0);
        intent.putExtra("msg", msg);
        startActivityForResult(intent, 26);
    }

    public void submitStockTaking(SdkStockTaking stockTaking) {
        // Sends the batch with a copy of the common parameters and registers the tag so
        // onHttpRespond accepts the reply.
        String url = ApiConfig.buildUrl("auth/pad/stocktaking/add/");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("sdkStockTaking", stockTaking);

        String tag = logTag + "product-check";
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Loads the next page for the current phase and sends it. It returns false without sending
     * when the page is empty, which callers treat as the end of that phase. operateType is 1 in
     * stock-check mode and 2 otherwise.
     */
    public boolean uploadBatch() {
        SdkStockTaking stockTaking = new SdkStockTaking();
        stockTaking.setCashierUid(UserSession.cashierData.getLoginCashier().getUid());

        if (secondPhase) {
            loadStockTakingItems();
        } else {
            loadProductPage();
        }
        if (ListUtil.isEmpty(stockTakingItems)) {
            return false;
        }

        stockTaking.setSdkStockTakingItems(stockTakingItems);
        if (cleanRemark) {
            stockTaking.setRemark("沽清");
        } else {
            stockTaking.setRemark(remark);
        }
        stockTaking.setOperateType(stockCheckMode ? 1 : 2);
        submitStockTaking(stockTaking);
        return true;
    }

    /**
     * Loads a page of up to 500 checked items at offset, using the same filter as checkedCount.
     */
    private void loadProductPage() {
        if (categoryUid != -999L) {
            stockTakingItems = productDb.queryStockTakingItems("syncUid=?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"" + categoryUid}, 500, offset);
        } else {
            stockTakingItems = productDb.queryStockTakingItems("syncUid<>?  AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ", new String[]{"0"}, 500, offset);
        }
    }


    /**
     * Loads a page of up to 500 unchecked items for the category, used in the second phase of a
     * full sync.
     */
    private void loadStockTakingItems() {
        stockTakingItems = productDb.queryNotCheckedItems(categoryUid, 500L, offset);
    }
}
