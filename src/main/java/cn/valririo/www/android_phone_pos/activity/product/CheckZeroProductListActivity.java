/*
 * Shows the pending zero-stock check rows held in the local database, and on confirmation uploads
 * them to the server in pages of 500 while a loading dialog tracks the progress. A cursor adapter
 * fills the list from the database once the window first gains focus. After the user confirms,
 * each page is sent as a stock-taking request, or in clothing mode as estimate-stock and
 * sell-state reset requests. Every request carries the tag logTag + "product-check", which routes
 * the response back to onHttpRespond. That handler fetches the next page until one comes back
 * short or empty, then posts a finished LoadingEvent that the dialog picks up.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ProductListEvent;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkEstimateProductDto;
import cn.valririo.www.vo.SdkEstimateProductItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.repo.CheckPlanDao;
import app.repo.ProductDao;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;

public class CheckZeroProductListActivity extends BaseActivity {
    /**
     * Its queries for stock-taking items and products share the page size and offset used by the
     * upload loop.
     */
    private CheckPlanDao productDao = CheckPlanDao.getInstance();

    /**
     * Used as the remark of a non-clothing stock-taking upload when isClearMode is false.
     */
    private String clearRemark = "沽清";

    /**
     * When false, rows show "***" in place of the system stock.
     */
    private boolean showStock = false;

    private LoadingDialog loadingDialog;

    private boolean isClearMode;
    /**
     * Owned by this activity: releaseCursor closes it and detaches the adapter.
     */
    private Cursor productCursor;
    private ProductCheckCursorAdapter cursorAdapter;

    /**
     * Read from the "from" extra; value 1 hides the main layout and starts the upload as soon as
     * the window first gains focus, with no confirm step.
     */
    private int sourceType = 0;
    /**
     * -999 means no single sync batch was chosen, so the queries take every row whose syncUid is
     * not 0 instead of one batch.
     */
    private long syncUid = -999;
    /**
     * Taken from the confirm screen's "checked" extra; when false, onHttpRespond posts no
     * ProductListEvent for the uploaded products.
     */
    private boolean isChecked = true;

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.revoke_tv)
    TextView revokeTv;
    @Bind(R.id.title_bar)
    RelativeLayout titleBar;
    @Bind(R.id.main_ll)
    RelativeLayout mainLL;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.ok_btn)
    TextView okBtn;
    @Bind(R.id.bottom_ll)
    LinearLayout bottomLl;
    @Bind(R.id.check_zero_num)
    TextView checkZeroNum;

    /**
     * The page currently being uploaded. onHttpRespond sets it to null once that page's response
     * is handled, so a second response for the same page is ignored.
     */
    private List<SdkStockTakingItem> stockTakingItems;

    /**
     * Row offset of the current page; it grows by 500 after each full page.
     */
    private int pageOffset = 0;

    private ProductDao productCursorReader = ProductDao.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_zero_list);
        ButterKnife.bind(this);
        registerBus();

        // The extra defaults to 0, which is the normal flow with a visible list and the confirm
        // step.
        sourceType = getIntent().getIntExtra("from", 0);

        long planUid = -1;
        long participantUid = -1;

        // Counts items with plan and participant uid -1 and type 2, the same filter the list
        // cursor uses, so the number shown matches the rows listed.
        long count = CheckPlanDao.getInstance().countStockTakingItems(syncUid, planUid, participantUid,
                2);
        checkZeroNum.setText(getString(R.string.check_zero_num, "" + count));

        // showStock is read once here, so a permission change takes effect only when the screen is
        // created again.
        showStock = UserSession.hasAuth(1369619075620456481L);

        if (sourceType == 1) {
            mainLL.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.revoke_tv, R.id.ok_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revoke_tv:
                // On confirm the screen ends with result code 1, which callers see as a revoke;
                // cancel and dismiss leave it open.
                BaseDialogFragment fragment = HysCommDialogFragment.newInstance(R.string.check_zero_revoke_notice);
                fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent intent) {
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                fragment.show(this);
                break;
            case R.id.ok_btn:
                Logger.debug("CheckProductListActivity ok_btn");
                // Only opens the confirm screen; the upload starts when that screen returns
                // RESULT_OK for request 195 in onActivityResult.
                ActivityNavigator.startCommitConfirm(activeActivity, ResourceUtil.getString(R.string.check_zero_ok_notice));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled result are ignored, so nothing is uploaded unless
        // the confirm screen returns RESULT_OK.
        if (requestCode == 195 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A missing intent leaves isChecked at its current value, which starts as true.
                isChecked = data.getBooleanExtra("checked", true);
            }

            showLoadingDialog();
        }
    }

    /**
     * Queues the first page before showing the dialog. The dialog tag equals the request tag, so
     * the LoadingEvents posted under respondTag reach this dialog. With no page to queue, it shows
     * the empty-list notice and no dialog.
     */
    private void showLoadingDialog() {
        if (!submitStockTakingData()) {
            showToastById(R.string.check_zero_car_empty);
            return;
        }

        String fragmentTag = logTag + "product-check";
        String loadingMsg = ResourceUtil.getString(DeviceUtil.isRetailMode() ? R.string.check_zero_ing : R.string.check_ing);
        loadingDialog = LoadingDialog.newInstance(fragmentTag, loadingMsg);
        loadingDialog.show(this);
    }

    @Subscribe
    public void onCallActivityFinishEvent(CallActivityFinishEvent event) {
        // Only events whose type is this class's simple name close the screen, with the same
        // result code 1 as revoke.
        if (event.getType().equals(CheckZeroProductListActivity.class.getSimpleName())) {
            setResult(1);
            finish();
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        Logger.debug("respondTag = " + respondTag + ", isSuccess = " + respondData.isSuccess());
        // requestTags holds only tags added through addRequestTag, so responses to other screens'
        // requests stop here.
        if (!requestTags.contains(respondTag)) {
            return;
        }
        if (respondData.isSuccess()) {
            // In clothing mode one page can send two requests under the same tag; the first
            // response clears the page, so the second returns here and does not fetch the same
            // page twice.
            if (stockTakingItems == null) {
                return;
            }

            // The size is kept before the list is cleared because it decides further down whether
            // another page follows.
            int stockTakingItemCount = stockTakingItems.size();

            stockTakingItems = null;
            List<Product> products = new LinkedList<>();
            // The products are read with the same filter, page size and offset as the items just
            // uploaded, because pageOffset is only advanced below.
            if (syncUid != -999) {
                products = productDao.queryProducts("syncUid=?  AND planUid=-1 AND participantUid=-1 ",
                        new String[]{"" + syncUid}, 500, pageOffset);
            } else {
                products = productDao.queryProducts("syncUid<>?  AND planUid=-1 AND participantUid=-1 ",
                        new String[]{"" + 0}, 500, pageOffset);
            }
            if (isChecked) {
                ProductListEvent productListEvent = new ProductListEvent(products, DeviceUtil.isRetailMode());
                EventBusHolder.eventBus.post(productListEvent);
            }

            // Goes through ProductDao directly and does not null the field; onDestroy's
            // releaseCursor skips a cursor that is already closed.
            ProductDao.getInstance().releaseCursor(productCursor);

            // Only in retail mode and in the normal flow (sourceType 0) are the uploaded products
            // saved back as check entries with plan and participant uid -1.
            if (DeviceUtil.isRetailMode() && sourceType == 0) {
                CheckPlanDao productCkDao2 = CheckPlanDao.getInstance();
                for (Product product : products) {
                    productCkDao2.saveProductCk(product.productConvert2Ck(-1L, -1L));
                }
            }

            // Example with 1200 items: the pages at offsets 0 and 500 are full, so the loop moves
            // on; the page at 1000 holds 200 rows and finishes the dialog. With exactly 500 items
            // the next query comes back empty, so submitStockTakingData returns false and the
            // finish is posted there.
            if (stockTakingItemCount < 500) {
                postLoadingFinished(respondTag);
            } else {
                pageOffset += 500;
                boolean hasNext = submitStockTakingData();

                if (!hasNext) {
                    postLoadingFinished(respondTag);
                }
            }
        } else {
            // A response with no Volley error is a server-side failure: status 2 passes the
            // server's message to the dialog, which stays open.
            if (respondData.getVolleyError() == null) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(2);
                event.setMsg(respondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                // On a network error the dialog is closed here, and the warning dialog is shown
                // only while the activity is active.
                loadingDialog.dismissAllowingStateLoss();
                if (active) {
                    NetWarningDialogFragment.newInstance().show(this);
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        String productCheckTag = logTag + "product-check";
        // Callback code 1 from the upload dialog closes the screen with RESULT_OK; events under
        // other tags or codes are ignored.
        if (tag.equals(productCheckTag) && event.getCallBackCode() == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void postLoadingFinished(String tag) {
        // Status 1 marks the upload finished; the text depends on retail mode.
        String msg = DeviceUtil.isRetailMode() ? getString(R.string.checked_zero_finish) : getString(R.string.checked_finish);

        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(1);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
        Logger.debug("BusProvider post " + tag);
    }

    public void submitStockTaking(SdkStockTaking sdkStockTaking) {
        String url = ApiConfig.buildUrl("auth/pad/stocktaking/add/");
        // Each call copies the common params, so adding the payload does not change
        // ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkStockTaking", sdkStockTaking);
        String tag = logTag + "product-check";

        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        // Registering the tag is what lets onHttpRespond accept the response; without it the
        // upload loop would stop after the first page.
        addRequestTag(tag);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppConfig.appMode == 4) {
            getImmersiveDecorView();
        }
    }

    //API pos/v1/product/estimateProductStock
    public void submitEstimateStock(SdkEstimateProductDto sdkEstimateProductDto) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock");
        // The payload is stored under estimateProductDto; the response comes back under the same
        // shared tag as a stock-taking upload.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("estimateProductDto", sdkEstimateProductDto);
        String tag = logTag + "product-check";

        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
    }

    //API pos/v1/product/updateCateSellStateToNormal
    public void submitCateSellStateReset(List<Long> productUids) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormal");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Sent as a plain list of product uids, under the shared upload tag.
        params.put("productUids", productUids);
        String tag = logTag + "product-check";

        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
    }

    @Override
    protected void onDestroy() {
        // The cursor is released before super.onDestroy so that it is closed even when the window
        // never gained focus a second time.
        releaseCursor();
        super.onDestroy();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // 释放游标
        releaseCursor();
        // Any earlier cursor is closed first, so a repeated first-focus call cannot leak one;
        // autoRequery is false, so the list only changes when a new cursor is set.
        productCursor = productDao.queryCursor(syncUid, -1L, -1L,
                2);
        cursorAdapter = new ProductCheckCursorAdapter(this, productCursor, false);
        productLs.setAdapter(cursorAdapter);

        // With sourceType 1 the upload begins right away and skips the confirm step.
        if (sourceType == 1) {
            showLoadingDialog();
        }
        return super.onFirstWindowFocus();
    }

    /**
     * 释放游标
     */
    private void releaseCursor() {
        // The adapter is detached first so the list stops reading the cursor before it is closed.
        // The field is nulled only when this call closes it.
        productLs.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }

    class ProductCheckCursorAdapter extends CursorAdapter {
        public ProductCheckCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Product product = productCursorReader.cursorToProduct(cursor);
            // Rows carrying a non-null updateStock take the checked quantity, unit name, unit uid
            // and remarks from the row; other rows get a null quantity.
            int realStockIndex = cursor.getColumnIndex("updateStock");
            if (realStockIndex > -1 && !cursor.isNull(realStockIndex)) {
                String realStock = cursor.getString(realStockIndex);
                product.setQty(NumberUtil2.parseDecimal(realStock));
                String realUnit = cursor.getString(cursor.getColumnIndex("productUnitName"));
                product.setProductUnitName(realUnit);
                long realUnitUid = cursor.getLong(cursor.getColumnIndex("productUnitUid"));
                product.setProductUnitUid(realUnitUid);
                String remark = cursor.getString(cursor.getColumnIndex("remarks"));
                product.setRemarks(remark);
                Logger.debug("realStock = " + cursor.getString(cursor.getColumnIndex("realStock")));
            } else {
                product.setQty(null);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // The row is refreshed only when the holder's product reference differs from the one
            // just read.
            if (viewHolder.product != product) {
                viewHolder.bindProduct(product);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            String inflaterService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflaterService);
            View view = layoutInflater.inflate(R.layout.adapter_check_list, viewGroup, false);
            view.setTag(new ViewHolder(view));
            return view;
        }

        class ViewHolder {
            Product product;

            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.original_stock_tv)
            TextView originalStockTv;
            @Bind(R.id.stock_tv)
            TextView stockTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                nameTv.setText(sdkProduct.getName());
                BigDecimal stockSise = sdkProduct.getStock();
                BigDecimal qty = product.getQty();
                String unitName = product.getProductUnitName();
                // A null unit name turns into an empty suffix, so the text never ends in "null".
                if (unitName == null) {
                    unitName = "";
                }

                SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
                String sdkProductUnitName = "";
                // With no base unit the system stock has no unit suffix.
                if (sdkProductUnit != null) {
                    sdkProductUnitName = sdkProductUnit.getSyncProductUnit().getName();
                }

                if (showStock) {
                    // The unit suffix is left off in retail mode for both the system stock and the
                    // checked quantity.
                    originalStockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatNumber(stockSise) + (DeviceUtil.isRetailMode() ? "" : sdkProductUnitName)));
                    if (DeviceUtil.isRetailMode()) {
                        // In retail mode a checked quantity above the system stock colors the text
                        // blue; an equal or lower one colors it red.
                        if (stockSise.compareTo(qty) < 0) {
                            stockTv.setTextColor(Color.parseColor("#0099CB"));
                        } else {
                            stockTv.setTextColor(Color.parseColor("#FF5556"));
                        }
                    }
                } else {
                    originalStockTv.setText(getString(R.string.adapter_stock, "***"));
                }
                // The system stock is drawn with the del_line background whether it is shown or
                // masked.
                originalStockTv.setBackgroundResource(R.drawable.del_line);

                stockTv.setText(getString(R.string.adapter_stock, NumberUtil2.formatNumber(qty) + (DeviceUtil.isRetailMode() ? "" : unitName)));

                // The product is stored last, so the next bindView can tell whether this row
                // already shows it.
                this.product = product;
            }
        }
    }

    /**
     * Reads the page at pageOffset and queues its upload, and returns whether there was a page at
     * all. onHttpRespond relies on the false result to detect the end of the data. Each item goes
     * into exactly one of the two clothing-mode lists, so a page that is not empty always queues
     * at least one request.
     */
    public boolean submitStockTakingData() {
        if (syncUid != -999) {
            stockTakingItems = productDao.queryStockTakingItems("syncUid=?  AND planUid=-1 AND participantUid=-1 ",
                    new String[]{"" + syncUid}, 500, pageOffset);
        } else {
            stockTakingItems = productDao.queryStockTakingItems("syncUid<>?  AND planUid=-1 AND participantUid=-1 ",
                    new String[]{"" + 0}, 500, pageOffset);
        }

        // An empty page returns false with nothing sent and stockTakingItems left empty.
        if (ListUtil.isEmpty(stockTakingItems)) {
            return false;
        }

        if (DeviceUtil.isClothingMode()) {
            SdkEstimateProductDto sdkEstimateProductDto = new SdkEstimateProductDto();
            sdkEstimateProductDto.setUid(NumberUtil2.generateUid());
            sdkEstimateProductDto.setCashierUid(UserSession.cashierData.getLoginCashier().getUid());
            sdkEstimateProductDto.setRemark("沽清");
            sdkEstimateProductDto.setDateTime(DateUtil2.now());
            // The operate type is 1 when the session has the same permission that controls
            // showStock, and 2 otherwise.
            sdkEstimateProductDto.setOperateType(UserSession.hasAuth(1369619075620456481L) ? 1 : 2);

            List<SdkEstimateProductItem> estimateProductItems = new ArrayList<>();
            List<Long> cateSellProductUids = new ArrayList<>();
            for (SdkStockTakingItem sdkStockTakingItem : stockTakingItems) {
                // A stock rest of -993684 marks a product whose category sell state is reset instead
                if (sdkStockTakingItem.getStockRest().intValue() == -993684) {
                    cateSellProductUids.add(sdkStockTakingItem.getProductUid());
                    continue;
                }
                SdkEstimateProductItem estimateProductItem = new SdkEstimateProductItem();
                estimateProductItem.setProductUid(sdkStockTakingItem.getProductUid());
                estimateProductItem.setTakingStock(sdkStockTakingItem.getNewStock());
                estimateProductItem.setTakingStockUnitUid(sdkStockTakingItem.getTakingStockUnitUid());
                estimateProductItems.add(estimateProductItem);
            }
            sdkEstimateProductDto.setEstimateProducts(estimateProductItems);
            // Each request is sent only when its list has entries, so a page holding only reset
            // items sends just the reset request.
            if (ListUtil.isNotEmpty(estimateProductItems)) {
                submitEstimateStock(sdkEstimateProductDto);
            }
            if (ListUtil.isNotEmpty(cateSellProductUids)) {
                submitCateSellStateReset(cateSellProductUids);
            }
        } else {
            SdkStockTaking sdkStockTaking = new SdkStockTaking();
            sdkStockTaking.setCashierUid(UserSession.cashierData.getLoginCashier().getUid());
            sdkStockTaking.setSdkStockTakingItems(stockTakingItems);
            // Both remark branches set the same text.
            if (isClearMode) {
                sdkStockTaking.setRemark("沽清");
            } else {
                sdkStockTaking.setRemark(clearRemark);
            }
            submitStockTaking(sdkStockTaking);
        }

        return true;
    }
}
