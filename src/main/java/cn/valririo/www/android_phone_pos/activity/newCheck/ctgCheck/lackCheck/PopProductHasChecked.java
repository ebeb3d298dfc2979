/*
 * Popup activity that shows a scanned product which already has a count in the current
 * stock-taking plan: its barcode, its name (marked when batch rows exist), its category and its
 * recorded stock. onCreate reads the Product from the intent, then disables OK and animates
 * loading dots on the stock text. When the window first gains focus, refreshStockInfo fills in the
 * adjusted stock or the counted stock and enables OK. An Otto subscriber can instead write a stock
 * value from a matching server response, or turn OK into a red quit button on failure. OK stores
 * the stock in the static updatedStocks map and returns the product with RESULT_OK, or cancels if
 * the stock never loaded.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import deadline.statebutton.StateButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.repo.CheckPlanDao;
import app.repo.CursorUtils;
import app.repo.ProductDao;
import app.repo.StockTakingItemRepository;

import net.frakbot.jumpingbeans.JumpingBeans;

import app.stocktaking.StockTakingManager;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;

import log.Logger;

import app.ui.ResourceUtil;

public class PopProductHasChecked extends PopBaseActivity {
    /**
     * Static, so it is shared by every instance and outlives each popup; keyed by product uid.
     * This class only ever puts into it. The 512 is just the initial capacity.
     */
    public static LongSparseArray<BigDecimal> updatedStocks = new LongSparseArray<>(512);
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.name_tv)
    TextView nameTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.category_tv)
    TextView categoryTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.stock_tv)
    TextView stockTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn)
    StateButton okBtn;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.stock_str_tv)
    TextView stockStrTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_tv)
    TextView batch_no_tv;

    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Stays null when neither the plan rows nor the stock-taking items have a row for the product,
     * and OK then skips the updatedStocks write.
     */
    private BigDecimal stockValue = null;
    private boolean stockLoaded = false;
    private JumpingBeans stockLoadingAnim;

    /**
     * Stops the dots and enables OK first, so the button works even when no row is found. It then
     * prefers the plan row for the current plan, participant and product, and otherwise uses the
     * stock-taking item's newStock. Each source uses only its first row. It needs
     * StockTakingManager.currentPlan to be set.
     */
    private void refreshStockInfo() {
        stockLoadingAnim.stopJumping();
        okBtn.setEnabled(true);

        List<SdkProductCK> cks = CheckPlanDao.getInstance().query(
            "planUid=? AND participantUid=? AND uid=?",
            new String[]{"" + StockTakingManager.currentPlan.getUid(),
                "" + StockTakingManager.getCurrentParticipantUid(),
                "" + sdkProduct.getUid()});

        // 获取基础单位名称
        String unitName = "";
        // The unit name stays empty when the base unit or its sync unit is missing, so a stock of
        // 12 shows as just "12" rather than "12" plus a unit.
        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
        if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
            unitName = baseUnit.getSyncProductUnit().getName();
        }

        // 如果在本地找到改商品
        if (ListUtil.hasItems(cks)) {
            // 调整后的库存
            stockStrTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_adjust_stock_str);
            stockTv.setText(NumberUtil2.format(cks.get(0).getUpdateStock()) + unitName);
            stockValue = cks.get(0).getUpdateStock();
        } else {
            // 盘点商品
            stockStrTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.checked_stock);
            ArrayList<SyncStockTakingItem> syncStockTakingItems = StockTakingItemRepository.getInstance().queryItems(
                "productUid=?",
                new String[]{"" + product.getSdkProduct().getUid()});
            // With no item found, stockTv keeps its current text and stockValue stays null.
            if (ListUtil.hasItems(syncStockTakingItems)) {
                stockTv.setText(NumberUtil2.format(syncStockTakingItems.get(0).getNewStock()) + unitName);
                stockValue = syncStockTakingItems.get(0).getNewStock();
            }
        }
        // Set even when nothing was found, so OK still returns RESULT_OK instead of cancelling.
        stockLoaded = true;
    }

    /**
     * Used on the failure paths: the button turns red and reads quit, and because stockLoaded may
     * still be false, tapping it then cancels.
     */
    protected void showQuitButton() {
        okBtn.setNormalBackgroundColor(ResourceUtil.getColor(cn.valririo.www.android_phone_pos.warehouseJob.R.color.themeRed));
        okBtn.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.quit);
        okBtn.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(cn.valririo.www.android_phone_pos.warehouseJob.R.layout.pop_ctg_check_product_has_checked);
        // Binding must come before initPopWindow and before any view field is touched.
        ButterKnife.bind(this);
        initPopWindow();

        // The caller must pass a serialized Product under "product"; without it the next line has
        // nothing to dereference.
        product = (Product) getIntent().getSerializableExtra("product");
        sdkProduct = product.getSdkProduct();

        barcodeTv.setText(sdkProduct.getBarcode());

        // 是否是批次商品
        boolean isBatchProduct = CursorUtils.count(
            "StockTakingProductBatchItem",
            "productUid=?",
            new String[]{"" + sdkProduct.getUid()}) > 0L;
        SpannableStringBuilder productInfo = format.BatchNameFormatter.build(sdkProduct.getName(), isBatchProduct);
        nameTv.setText(productInfo);

        categoryTv.setText(sdkProduct.getSdkCategory().getName());
        if (isBatchProduct) {
            batch_no_tv.setVisibility(View.VISIBLE);
        }

        // The dots keep jumping until refreshStockInfo or the error branch stops them, and OK
        // stays disabled until then so it cannot be pressed before the stock is known.
        stockLoadingAnim = JumpingBeans
                .with(stockTv)
                .appendJumpingDots()
                .build();
        okBtn.setEnabled(false);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Responses that arrive while the popup is closing are dropped before any view is touched.
        if (isFinishing()) {
            return;
        }
        String respondTag = apiRespondData.getTag();
        Logger.info("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // Only tags listed in requestTags are handled here; every other response on the bus is
        // ignored.
        if (!requestTags.contains(respondTag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // Assumes every accepted tag carries a ProductStock array. Only the first entry is
            // written, both to the product table and to the in-memory sdkProduct, before the
            // screen refreshes.
            ProductStock[] productStocks = (ProductStock[]) apiRespondData.getResult();
            if (productStocks != null && productStocks.length > 0) {
                ProductDao.getInstance().updateStock(productStocks[0].getProductUid(), productStocks[0].getStock());
                sdkProduct.setStock(productStocks[0].getStock());
                refreshStockInfo();
            } else {
                // A success with no stock entries leaves the stock unknown, so the only choice
                // offered is to quit.
                showQuitButton();
            }
        } else {
            stockLoadingAnim.stopJumping();
            // With no Volley error the failure came from the server, so its own message is shown;
            // otherwise a generic network error is shown.
            if (apiRespondData.getVolleyError() == null) {
                stockTv.setText(apiRespondData.getAllErrorMessage());
            } else {
                stockTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error);
            }
            showQuitButton();
        }
    }

    @OnClick({cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_tv, cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn:
                // stockLoaded means refreshStockInfo has run; if it has not, OK (possibly
                // relabelled quit) just cancels.
                if (stockLoaded) {
                    if (stockValue != null) {
                        updatedStocks.put(sdkProduct.getUid(), stockValue);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("product", product);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case cn.valririo.www.android_phone_pos.warehouseJob.R.id.batch_no_tv:
                // Opens the batch screen for this product and then falls into default, which only
                // breaks.
                ActivityNavigator.open(this, sdkProduct.getUid(), 1);
            default:
                break;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        refreshStockInfo();

        return super.onFirstWindowFocus();
    }
}
