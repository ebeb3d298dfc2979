/*
 * Runs a stocktaking collection screen for one scheme task, covering either one category or all
 * collected data, with five pager pages for product list, scanner, camera, Ctg and RFID counting.
 * On first window focus it either pages stock down from the server in blocks of 1000, fetches
 * missing products, reloads category products and then builds the UI, or builds the UI at once if
 * a sync ran within five minutes. Barcodes from the key listener and the Otto bus are resolved
 * against the local product store, EPC events go to a CollectEpcReader, and each change reloads
 * CollectingData and refreshes the visible page. Submitting builds results in the background and
 * posts them, while the menu and the exit popup can return the task to new; both finish the screen
 * when the server reports success.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckCollectIngBinding;
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.StockRefreshEvent;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingSchemeTaskSubmitResult;

import com.android.volley.Response;
import com.android.volley.VolleyError;


import app.settings.AppSettings;
import app.settings.ReceiptPrinter;

import app.config.AppConfig;
import app.config.UserSession;

import api.ApiConfig;
import api.ApiRequest;

import sync.SyncTime;

import app.repo.ProductDao;
import repo.ProductStockCache;
import repo.SchemeTaskDao;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import input.InputEventHandler;

import log.Logger;

import popup.LoadingPopupWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The base class owns the binding, schemeTask, the RFID flags, rfidEpcSet, batchMode and the tag
 * prefix that this class reads and writes.
 */
public class CheckDataCollectingModeActivity extends BaseCollectingActivity<ActivityCheckCollectIngBinding> {
    /**
     * Stays null until setupViewPager runs, so every method that indexes it by the pager's current
     * item depends on the UI having been built.
     */
    private List<Fragment> pageFragments;
    private PopupWindow menuPopup;
    /**
     * Read only in setupViewPager's fallback choice of the first page.
     */
    private boolean scannerMode;
    private boolean isCategoryProduct;
    private long categoryUid;
    /**
     * Set in onCreate to the category data when isCategoryProduct is true, otherwise to the data
     * for all products; submit, totals and reloads all go through it.
     */
    private CollectingData collectData;
    /**
     * Set true when the product search is opened from the menu and cleared after each successful
     * load in refreshCollectData.
     */
    private boolean searchPending;
    private RfidStatusDialog rfidStatusDialog;
    /**
     * Copied from collectData.totals() after each load; the first value is logged when the user
     * clears data and exits.
     */
    private BigDecimal[] summaryTotals = {BigDecimal.ZERO, BigDecimal.ZERO};
    private ProductStockCache stockCache = ProductStockCache.getInstance();
    /**
     * Paging cursor for stock sync: 0 asks for the first page, and after a full page it holds the
     * id of that page's last row.
     */
    private int lastStockId = 0;
    /**
     * Replaced by initEpcListener, so EPC events and busy checks always use the most recently
     * created reader.
     */
    private CollectEpcReader epcManager = new CollectEpcReader();
    /**
     * Mirrors the read-only setting, but only while an RFID reader is connected; the menu toggle
     * can flip it again.
     */
    private boolean readOnlyMode = false;

    @NonNull
    @Override
    protected ActivityCheckCollectIngBinding createBinding() {
        return ActivityCheckCollectIngBinding.inflate(getLayoutInflater());
    }

    /**
     * Reads the launch extras and picks the data set before any UI exists; the UI itself is built
     * later from onFirstWindowFocus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports restored state, nothing below runs: no extras are read,
        // collectData is not chosen and the bus is not registered.
        if (restoredState) return;
        if (getIntent() != null) {
            // Missing extras give false and 0, so a bare intent works on all data with category
            // uid 0.
            isCategoryProduct = getIntent().getBooleanExtra("isCategoryProduct", false);
            categoryUid = getIntent().getLongExtra("categoryUid", 0);
        }
        if (isCategoryProduct) {
            collectData = CollectDataManager.getInstance().getCategoryData(categoryUid);
        } else {
            collectData = CollectDataManager.getInstance().getAllData();
        }
        // Registration is what delivers ApiRespondData, InputEvent and EPCInfoEvent to the
        // @Subscribe methods below.
        registerBus();
        scannerMode = UserSession.isScannerDefault();
        // A connected device here later decides read-only mode, the RFID menu items and the
        // fallback RFID page.
        rfidSupported = BarcodeUtil.isDeviceConnected();
    }

    /**
     * Handles replies for the stock paging and the missing-product query; other tags fall through
     * both checks.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // On failure only the stock tag is acted on: lastUpdateTime goes back to 0 so the next
        // first focus syncs again, and the UI is built from whatever is stored locally.
        if (!respondData.isSuccess()) {
            if (respondData.getTag().equals(tagPrefix + "update-stock")) {
                SyncTime.lastUpdateTime = 0;
                setupUi();
            }
            return;
        }
        if (respondData.getTag().equals(tagPrefix + "update-stock")) {
            ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
            Logger.debug("productStocks.size = " + productStocks.length);
            stockCache.addStocks(productStocks);
            // A page of exactly 1000 rows counts as full, so another page after its last id is
            // requested; 2500 stocks arrive as 1000, 1000 and 500, and the commit happens on the
            // 500-row page.
            if (productStocks.length == 1000) {
                lastStockId = productStocks[productStocks.length - 1].getId();
                requestStockUpdate();
            } else {
                stockCache.commit();
                // When a missing-product query was sent, its tag is tracked and the reload waits
                // for that reply; otherwise the query phase ends and the data reloads now.
                if (ApiRequest.queryMissingProducts(tagPrefix)) {
                    addRequestTag(tagPrefix + "queryProductsByUids");
                } else {
                    ApiRequest.finishProductQuery();
                    reloadCollectData();
                }
            }
        }
        // Matched by suffix, so any tag ending this way is handled; each batch is saved, and the
        // query phase ends once nothing is missing, but the reload and setupUi run after every
        // batch.
        if (respondData.getTag().endsWith("queryProductsByUids")) {
            SdkProduct[] sdkProducts = (SdkProduct[]) respondData.getResult();
            ProductDao.getInstance().saveProducts(sdkProducts, 0, false);
            if (!ApiRequest.queryMissingProducts(tagPrefix)) {
                ApiRequest.finishProductQuery();
            }
            reloadCollectData();
        }
    }

    /**
     * Makes the sync-or-build decision once, when the window first gains focus, then defers to the
     * base class for the return value.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        // 300000 ms is five minutes. After that, opening the screen clears local data and the cache
        // and restarts paging from id 0, and the UI is built only when the sync completes. The
        // timestamp is set first, so screens opened inside the window build the UI without
        // syncing again.
        if ((System.currentTimeMillis() - SyncTime.lastUpdateTime) > 300000L) {
            SyncTime.lastUpdateTime = System.currentTimeMillis();
            clearData();
            ApiRequest.resetStockQuery();
            stockCache.clear();
            lastStockId = 0;
            requestStockUpdate();
        } else {
            setupUi();
        }
        return super.onFirstWindowFocus();
    }

    private void requestStockUpdate() {
        // The page after lastStockId is asked for; its answer comes back under this screen's tag.
        ApiRequest.requestStocks(tagPrefix, lastStockId);
        addRequestTag(tagPrefix + "update-stock");
    }

    /**
     * The pager must be set up first, because the refresh and the RFID indicator below both index
     * pageFragments by the pager's current item.
     */
    private void setupUi() {
        dismissLoading();
        setupViewPager();
        bindBottomBar();
        setupInputField();
        showMoreTipPopup();
        initReadOnlyMode();
        clearTaskData();
        refreshCollectData(null, false);
        // Called directly because switching to the page already at index 0 does not raise
        // onPageSelected, so the title and RFID state would otherwise stay unset.
        updateRfidIndicator(binding.svp.getCurrentItem());
    }

    /**
     * Opens the exit popup under request 193, as the back key does; onActivityResult handles its
     * answer.
     */
    @Override
    public void onTitleLeftClick(View v) {
        startActivityForResult(new Intent(this, PopCollectExit.class), 193);
    }

    /**
     * Page order is fixed (0 list, 1 scanner, 2 camera, 3 Ctg, 4 RFID), and switchToFragment finds
     * pages by class, not by index.
     */
    private void setupViewPager() {
        pageFragments = new ArrayList<>(2);
        pageFragments.add(ProductsCollectFragment.Companion.newInstance(categoryUid));
        pageFragments.add(ScannerCollectFragment.Companion.newInstance(categoryUid));
        pageFragments.add(CameraCollectFragment.Companion.newInstance(categoryUid));
        pageFragments.add(CtgCollectFragment.newInstance(categoryUid));
        pageFragments.add(RfidCollectFragment.Companion.newInstance(categoryUid));

        binding.svp.setAdapter(new AppFragmentPageAdapter(getSupportFragmentManager(), pageFragments));
        binding.svp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The camera page gets the scan background and shows the light icon only when the
                // device supports a light; every other page gets the primary color and hides it.
                if (pageFragments.get(position) instanceof CameraCollectFragment) {
                    if (ClickUtil.isLightSupported()) {
                        binding.lightIv.setVisibility(View.VISIBLE);
                    } else {
                        binding.lightIv.setVisibility(View.INVISIBLE);
                    }
                    binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.check_scan_bg));
                } else {
                    binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                    binding.lightIv.setVisibility(View.INVISIBLE);
                }
                updateRfidIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The saved mode string picks the page; an unknown or unset value falls back to Ctg if
        // enabled, then RFID if a reader is connected, then scanner if it is the user's default,
        // else the list. For example, a device without Ctg but with a connected reader opens on
        // RFID.
        switch (AppSettings.getCheckDataCollectingMode()) {
            case "Products":
                switchToFragment(ProductsCollectFragment.class);
                break;
            case "Scanner":
                switchToFragment(ScannerCollectFragment.class);
                break;
            case "Camera":
                switchToFragment(CameraCollectFragment.class);
                break;
            case "Ctg":
                switchToFragment(CtgCollectFragment.class);
                break;
            case "Rfid":
                switchToFragment(RfidCollectFragment.class);
                break;
            default:
                if (DeviceUtil.isCtgEnabled()) {
                    switchToFragment(CtgCollectFragment.class);
                } else if (rfidSupported) {
                    switchToFragment(RfidCollectFragment.class);
                } else if (scannerMode) {
                    switchToFragment(ScannerCollectFragment.class);
                } else {
                    switchToFragment(ProductsCollectFragment.class);
                }
                break;
        }
    }

    /**
     * Read-only needs both the setting and a connected reader, and it forces auto-add (mode 1) in
     * the settings and in AppConfig; when it is off, the scan mode is left as it was.
     */
    private void initReadOnlyMode() {
        if (AppSettings.isCollectingReadOnlyCheck() && rfidSupported) {
            readOnlyMode = true;
            AppSettings.setScanMode(1);
            AppConfig.scanAddMode = 1;
        } else {
            readOnlyMode = false;
        }
    }

    /**
     * Builds a fresh reader bound to the current schemeTask on each call; callbacks that touch
     * views are posted with runOnUiThread so they run on the main thread.
     */
    private void initEpcListener() {
        epcManager = new CollectEpcReader();
        epcManager.bind(schemeTask);
        epcManager.setListener(new InputEventHandler.Listener<String>() {
            @Override
            public void onCount(int count) {
                runOnUiThread(() -> onCountChanged(count));
            }

            private void onCountChanged(int count) {
                // A refresh is skipped only when both hold: 20 or more tags are counted and the
                // manager is finished. This relies on rfidStatusDialog having been created by
                // onRfidStateChanged.
                if (!(count >= 20 && epcManager.isFinished())) {
                    refreshCollectData(null, false);
                }
                rfidStatusDialog.showLoadedCount();
            }

            @Override
            public void close() {
                runOnUiThread(() -> finishCollect());
            }

            // Marks the dialog as disabling if it is still shown, reloads the totals and, if any
            // codes were reported, schedules the out-of-range warning.
            private void finishCollect() {
                if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                }
                refreshCollectData(null, false);
                scheduleWarningCheck();
            }

            @Override
            public void onCode(@NonNull String item, String s1) {
                // Items reported here go into rfidEpcSet and later appear in the out-of-range
                // warning.
                rfidEpcSet.add(item);
            }
        });
    }

    /**
     * Does nothing while no codes were reported; otherwise the warning dialog opens after 1200 ms.
     */
    private void scheduleWarningCheck() {
        if (rfidEpcSet.isEmpty()) {
            return;
        }
        AsyncTaskRunner.postDelayed(() -> showOutOfRangeWarning(), 1200);
    }

    /**
     * Submitting needs at least one collected item: it opens the remark popup under request 278,
     * whose OK result leads to submitStockTaking; with no items only an error is shown.
     */
    private void bindBottomBar() {
        binding.commitTv.setOnClickListener(v -> {
            if (ListUtil.isNotEmpty(collectData.getItems())) {
                startActivityForResult(new Intent(this, PopCollectRemark.class), 278);
            } else {
                showErrorMessage(R.string.check_collect_submit_warn);
            }
        });

        binding.rightIv.setOnClickListener(v -> showMenuPopup());
        BigDecimal[] totals = collectData.totals();
        summaryTotals[0] = totals[0];
        summaryTotals[1] = totals[1];
        // The first total fills the summary as an integer and the second as a formatted number,
        // the same format refreshCollectData uses.
        binding.summaryTv.setText(Html.fromHtml(getString(R.string.collect_summary_bottom, totals[0].intValue(), NumberUtil.formatNumber(totals[1]))));
    }

    /**
     * TYPE_NULL keeps the soft keyboard from opening, while key events from a hardware scanner
     * still reach the listener below.
     */
    private void setupInputField() {
        binding.keywordEt.setInputType(InputType.TYPE_NULL);
        binding.keywordEt.setOnKeyListener((v, keyCode, event) -> {
            Logger.debug("setOnKeyListener....keyCode=" + keyCode + "......action=" + event.getAction());
            int index = binding.svp.getCurrentItem();
            // Enter-like keys are consumed on both down and up and on every page, so they never
            // reach default handling; only ACTION_DOWN on the list, scanner or Ctg page submits.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (pageFragments.get(index) instanceof CtgCollectFragment
                        || pageFragments.get(index) instanceof ProductsCollectFragment
                        || pageFragments.get(index) instanceof ScannerCollectFragment)) {
                    // Manager accounts and accounts without selling rights are stopped with a
                    // message, and the key is still consumed.
                    if (UserSession.configHolder.isManager()) {
                        showErrorMessage(cn.valririo.www.android_phone_pos.warehouseJob.R.string.manager_account_can_not_sale);
                        return true;
                    }

                    if (!AppConfig.canSell) {
                        ManagerApp.getInstance().showToast(cn.valririo.www.android_phone_pos.warehouseJob.R.string.account_can_not_sale);
                        return true;
                    }

                    // Strips quotes, line breaks and spaces before normalizing; for example " 69
                    // 01'23\n" becomes "690123".
                    String keyword = binding.keywordEt.getText().toString().trim().replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "").trim().replace(" ", "");
                    keyword = StringUtil.normalize(keyword);
                    if (StringUtil.isNotEmpty(keyword)) {
                        submitBarcode(keyword);
                    }
                }
                return true;
            }
            return false;
        });

        focusInputField();
    }

    /**
     * Posted to the view's queue so the clear and refocus run after the current key or scan
     * handling has finished.
     */
    private void focusInputField() {
        binding.keywordEt.post(() -> clearInputField());
    }

    /**
     * Empties the field and puts the caret at 0, so the next scanner burst starts from an empty
     * field.
     */
    private void clearInputField() {
        binding.keywordEt.setText("");
        binding.keywordEt.requestFocus();
        binding.keywordEt.setSelection(0);
        binding.keywordEt.requestFocus();
    }

    /**
     * The query type is 4 when a scale is enabled and 1 otherwise; processBarcode passes it to the
     * product search.
     */
    protected void onBarcodeScanned(final String barcode, final String remark) {
        processBarcode(barcode, remark, DeviceUtil.isScaleEnabled() ? 4 : 1);
    }

    /**
     * An EPC-bound product uid is searched as text with query type 9, and the event's extra is
     * kept as the remark.
     */
    private void onScannedCode(long uid, InputEvent event) {
        processBarcode(String.valueOf(uid), event.extra, 9);
    }

    /**
     * rfidEpc is reset on each call and set only from a non-empty remark, so a plain scan never
     * keeps the previous EPC; an empty keyword returns before the field is refocused.
     */
    protected void processBarcode(String keyword, String remark, final int queryType) {
        this.rfidEpc = "";
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!TextUtils.isEmpty(remark)) {
            this.rfidEpc = remark;
        }
        keyword = StringUtil.normalize(keyword);
        String keyword_ = keyword;
        // The scale path tries the given query type, then 6, then 5, each capped at 100 rows, and
        // the first non-empty result wins. One row is handled directly; several rows open product
        // search on the first try and product selection on the fallbacks; none at all shows
        // not-found with a failure notice.
        if (DeviceUtil.isScaleEnabled()) {
            String val = BarcodeParser.parse(keyword);
            Logger.info("dev", "getHandleScaleBarcode after keyword = " + val);
            ProductDao productDao = ProductDao.getInstance();
            Cursor cursor = productDao.searchProducts(val, queryType, 100, UserSession.configHolder.queryScope);
            if (cursor == null || cursor.getCount() == 0) {
                closeCursor(cursor);
                cursor = productDao.searchProducts(val, 6, 100, UserSession.configHolder.queryScope);
                if (cursor == null || cursor.getCount() == 0) {
                    closeCursor(cursor);
                    cursor = productDao.searchProducts(val, 5, 100, UserSession.configHolder.queryScope);
                    if (cursor == null || cursor.getCount() == 0) {
                        closeCursor(cursor);
                        showProductNotFound(val);
                        ClickUtil.notifyFailure();
                    } else if (cursor.getCount() == 1) {
                        handleSingleCursorProduct(cursor);
                    } else {
                        openProductSelectNew(val);
                    }
                } else {
                    ClickUtil.notifySuccess();
                    if (cursor.getCount() == 1) {
                        handleSingleCursorProduct(cursor);
                    } else {
                        openProductSelectNew(val);
                    }
                }
            } else {
                ClickUtil.notifySuccess();
                if (cursor.getCount() == 1) {
                    handleSingleCursorProduct(cursor);
                } else {
                    openProductSearch(val, 4, "preBarcode");
                }
            }
            // Closes the cursor left by the last search, whichever branch ran.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Without a scale, the cleaned keyword goes to the base class together with the
            // category uid and the query type.
            handleBarcodeInput(keyword_, categoryUid, queryType);
        }
        focusInputField();
    }

    /**
     * Blocks input with a loading message while collectData builds the result list off the main
     * thread; the request is sent from onPostExecute.
     */
    protected void submitStockTaking(final String remark) {
        showLoadingMessageBlocking("数据提交中...", true);
        AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<List<StocktakingSchemeTaskSubmitResult>>() {

            @Override
            public List<StocktakingSchemeTaskSubmitResult> doInBackground() {
                return collectData.buildResults(categoryUid);
            }

            @Override
            public void onPostExecute(List<StocktakingSchemeTaskSubmitResult> results) {
                doSubmitStockTaking(remark, results);
            }
        });
    }

    /**
     * Sends the common parameters plus account, cashier, task uid, results and remark, with the
     * default retry policy.
     */
    protected void doSubmitStockTaking(String remark, List<StocktakingSchemeTaskSubmitResult> results) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shelvesStockTaking/submitStockTakingResult");

        Map paramsMap = new HashMap(ApiConfig.commonParams);
        paramsMap.put("account", UserSession.loginAccount.getAccount());
        paramsMap.put("password", UserSession.loginAccount.getPassword());
        paramsMap.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        paramsMap.put("schemeTaskUid", schemeTask.getUid());
        paramsMap.put("results", results);
        paramsMap.put("remark", remark);
        ApiRequest request = new ApiRequest<ApiRespondData>(url, paramsMap, null, "pos/v1/shelvesStockTaking/submitStockTakingResult");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(new Response.Listener<ApiRespondData<ApiRespondData>>() {
            @Override
            public void onResponse(ApiRespondData<ApiRespondData> apiRespondData) {
                dismissLoading();
                // Only a successful reply discards the local task data and finishes with
                // RESULT_OK; an unsuccessful reply just removes the loading message and keeps the
                // screen and its data.
                if (apiRespondData.isSuccess()) {
                    collectData.discardTask(schemeTask);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showErrorMessage(R.string.api_error);
            }
        });

    }

    /**
     * Reloads collectData for the category, with p passed to setProduct first (every call here
     * passes null); on success it updates the summary, caches the totals and refreshes only the
     * visible page.
     */
    @Override
    protected void refreshCollectData(final Product p, boolean isInit) {
        collectData.setProduct(p);
        collectData.load(categoryUid, new CollectingData.Callback() {
            @Override
            public void onSuccess() {
                BigDecimal[] totals = collectData.totals();
                binding.summaryTv.setText(Html.fromHtml(getString(R.string.collect_summary_bottom, totals[0].intValue(), NumberUtil.formatNumber(totals[1]))));
                searchPending = false;
                summaryTotals[0] = totals[0];
                summaryTotals[1] = totals[1];
                // Before the pages exist only the summary and cached totals change.
                if (ListUtil.isNotEmpty(pageFragments)) {
                    Fragment fm = pageFragments.get(binding.svp.getCurrentItem());
                    if (fm instanceof ScannerCollectFragment) {
                        ScannerCollectFragment scannerCollectFragment = (ScannerCollectFragment) fm;
                        scannerCollectFragment.refreshData();
                    } else if (fm instanceof CameraCollectFragment) {
                        CameraCollectFragment cameraCollectFragment = (CameraCollectFragment) fm;
                        cameraCollectFragment.refreshData();
                    } else if (fm instanceof CtgCollectFragment) {
                        CtgCollectFragment ctgCollectFragment = (CtgCollectFragment) fm;
                        ctgCollectFragment.refreshData();
                    } else if (fm instanceof ProductsCollectFragment) {
                        ProductsCollectFragment scanCollectFragment = (ProductsCollectFragment) fm;
                        scanCollectFragment.refreshData();
                    } else if (fm instanceof RfidCollectFragment) {
                        RfidCollectFragment rfidCollectFragment = (RfidCollectFragment) fm;
                        rfidCollectFragment.refreshData();
                    }
                }
            }
        });
    }

    protected void submitBarcode(String barcode) {
        onBarcodeScanned(barcode, "");
    }

    /**
     * Refused while the reader is busy. When RFID is about to turn on in read-only mode a new
     * listener is built first; turning it off is refused while the status dialog is still shown.
     */
    @Override
    protected boolean allowRfidSwitch() {
        if (epcManager.isBusy()) return false;
        if (!rfidEnabled && readOnlyMode) {
            initEpcListener();
        }
        // For example, rfidEnabled false with the dialog added gives false; with the dialog never
        // created it gives true.
        return rfidEnabled || rfidStatusDialog == null || !rfidStatusDialog.isAdded();
    }

    /**
     * True only on the RFID page, and false before the pages exist; the menu, isQuantityEditable
     * and the input checks depend on it.
     */
    @Override
    protected boolean supportsRfid() {
        if (ListUtil.isEmpty(pageFragments)) return false;
        Fragment fg = pageFragments.get(binding.svp.getCurrentItem());
        return fg instanceof RfidCollectFragment;
    }

    @Override
    protected boolean isQuantityEditable() {
        return !supportsRfid();
    }

    /**
     * Drives the status dialog from rfidEnabled. Switching on creates the dialog once, with a
     * dismiss handler that unlocks paging, shows it and locks the pager. Switching off sets the
     * reader active and updates the dialog according to whether the reader has finished.
     */
    @Override
    protected void onRfidStateChanged() {
        if (rfidEnabled) {
            if (rfidStatusDialog == null) {
                rfidStatusDialog = RfidStatusDialog.Companion.create();
                rfidStatusDialog.setOnDismiss(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        binding.svp.setScrollable(true);
                        return null;
                    }
                });
            } else {
                rfidStatusDialog.showEnabling();
            }
            rfidStatusDialog.show(this);
            binding.svp.setScrollable(false);
            binding.titleTv.setActivated(false);
            // Tags already collected before the dialog opened are shown at once instead of waiting
            // for the next count.
            if (epcManager.pendingCount() > 0) {
                rfidStatusDialog.showLoadedCount();
            }
        } else {
            epcManager.setActive(true);
            if (!epcManager.isFinished() && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                rfidStatusDialog.showDisabling();
                // The totals reload here only when the reader reports that all tags are collected;
                // the warning check runs either way.
                if (epcManager.isAllCollected()) {
                    refreshCollectData(null, false);
                }
                scheduleWarningCheck();
            } else if (epcManager.isFinished()) {
                if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showLoading();
                }
            }
            binding.titleTv.setActivated(true);
        }
    }

    /**
     * Shown only while the tip setting is true; tapping the container turns the setting off, so
     * the full-screen tip is not shown again.
     */
    private void showMoreTipPopup() {
        if (!AppSettings.isCheckDataCollectingMoreTip()) return;
        View contentView = View.inflate(this, R.layout.pop_check_data_collecting_more_tip, null);
        final LoadingPopupWindow popupWindow = new LoadingPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        contentView.findViewById(com.google.android.material.R.id.container).setOnClickListener(v -> dismissTipPopup(popupWindow, v));
    }

    private static void dismissTipPopup(LoadingPopupWindow popupWindow, View v) {
        AppSettings.setCheckDataCollectingMoreTip(false);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Needs two successive confirmations before the task is returned to new; cancelling or
     * dismissing either dialog does nothing.
     */
    private void confirmDiscardPlan() {
        BaseDialogFragment dialog = SimpleWarningDialogFragment.newInstance("确认作废此采集计划？");
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm(Intent it) {
                BaseDialogFragment dialog = SimpleWarningDialogFragment.newInstance("请再次确认作废此采集计划？");
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        backStockTakingTask();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(CheckDataCollectingModeActivity.this);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(this);
    }

    /**
     * Lists each reported code on its own line in a single-button warning.
     */
    private void showOutOfRangeWarning() {
        StringBuilder sb = new StringBuilder();
        sb.append("以下数据不在此次盘点范围内：\n");
        for (String item : rfidEpcSet) {
            sb.append(item).append("\n");
        }
        BaseDialogFragment sel = SimpleWarningDialogFragment.newInstance(sb.toString());
        ((SimpleWarningDialogFragment) sel).setSingleButton(true);
        sel.show(CheckDataCollectingModeActivity.this);
    }

    /**
     * On RFID devices only: clears the local data, then in the background looks up the strings
     * stored for this scheme task and unbinds them from the RFID store, removing the loading
     * message when done.
     */
    private void clearTaskData() {
        if (rfidSupported) {
            clearData();
            AsyncTaskRunner.execute(new AsyncTaskRunner.BackgroundTask<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    ArrayList<String> arrayList = SchemeTaskDao.getInstance().queryWhere("schemetaskUid=?", new String[]{String.valueOf(schemeTask.getUid())});
                    UserSession.rfidStore.unbindEpcs(arrayList);
                    return true;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Request 278 (remark) submits on OK. Request 193 (exit) on OK posts a stock refresh and
     * finishes, keeping the data; result 1 asks for confirmation, then logs, clears data and
     * returns the task. Other codes, including 198 from the search, have no branch here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 278) {
            if (resultCode == RESULT_OK) {
                String remark = data.getStringExtra("remark");
                submitStockTaking(remark);
            }
            return;
        }
        if (requestCode == 193) {
            if (resultCode == RESULT_OK) {
                BusProvider.getInstance().post(new StockRefreshEvent());
                finish();
            } else if (resultCode == 1) {
                BaseDialogFragment fm = SimpleWarningDialogFragment.newInstance("清空盘点数据并退出将清空该盘点子任务的所有未提交的盘点数据，请确认是否清空？");
                fm.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(Intent it) {
                        ReceiptPrinter.log("点击“清空盘点数据并退出”，清除数据有" + summaryTotals[0].toString() + "种商品");
                        clearData();
                        backStockTakingTask();
                    }
                });
                fm.show(CheckDataCollectingModeActivity.this);
            }
        }
    }

    /**
     * Same request flow as the submit but without results or a retry policy; success discards the
     * local task and finishes with RESULT_OK, and an error shows api_error.
     */
    protected void backStockTakingTask() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shelvesStockTaking/backStockTakingTaskToNew");
        Map paramsMap = new HashMap<String, Object>(ApiConfig.commonParams);
        paramsMap.put("account", UserSession.loginAccount.getAccount());
        paramsMap.put("password", UserSession.loginAccount.getPassword());
        paramsMap.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        paramsMap.put("schemeTaskUid", schemeTask.getUid());
        ApiRequest request = new ApiRequest<ApiRespondData>(url, paramsMap, null, "pos/v1/shelvesStockTaking/backStockTakingTaskToNew");
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener(new Response.Listener<ApiRespondData<ApiRespondData>>() {
            @Override
            public void onResponse(ApiRespondData<ApiRespondData> apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    collectData.discardTask(schemeTask);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showErrorMessage(R.string.api_error);
            }
        });
    }

    /**
     * Builds the menu from one of two layouts, chosen by the RFID device type, and routes all
     * items through one listener keyed by view id; activation states show the current page and
     * scan mode.
     */
    private void showMenuPopup() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = null;
        if (TextUtils.equals(UserSession.rfidStore.getDeviceType(), "SEUIC")) {
            contentView = inflater.inflate(R.layout.pop_collect_rfid_device_menu, (ViewGroup) getWindow().getDecorView(), false);
        } else {
            contentView = inflater.inflate(R.layout.pop_collect_menu, (ViewGroup) getWindow().getDecorView(), false);
        }
        TextView scannerModeTv = contentView.findViewById(R.id.scanner_mode_tv);
        TextView cameraModeTv = contentView.findViewById(R.id.camera_mode_tv);
        TextView ctgModeTv = contentView.findViewById(R.id.ctg_mode_tv);
        TextView listModeTv = contentView.findViewById(R.id.list_mode_tv);
        TextView autoAddTv = contentView.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = contentView.findViewById(R.id.manual_input_tv);
        TextView hideStockTv = contentView.findViewById(R.id.hide_zero_stock_tv);
        LinearLayout hideStockLl = contentView.findViewById(R.id.hide_zero_stock_ll);
        TextView searchTv = contentView.findViewById(R.id.search_tv);
        View exitDv = contentView.findViewById(R.id.exit_dv);
        TextView exitTv = contentView.findViewById(R.id.exit_tv);
        View rfidModeDv = contentView.findViewById(R.id.rfid_mode_dv);
        TextView rfidModeTv = contentView.findViewById(R.id.rfid_mode_tv);
        TextView readOnlyTv = contentView.findViewById(R.id.read_only_tv);
        // Without a connected reader the RFID mode item, its divider and the read-only item are
        // hidden.
        if (!rfidSupported) {
            rfidModeDv.setVisibility(View.GONE);
            rfidModeTv.setVisibility(View.GONE);
            readOnlyTv.setVisibility(View.GONE);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any click that does not return early dismisses the popup at the end, while early
                // returns leave it open on top of the error.
                switch (view.getId()) {
                    case R.id.search_tv:
                        if (supportsRfid()) {
                            showErrorMessage(R.string.cur_mode_not_support);
                            return;
                        }
                        searchPending = true;
                        Intent intent = new Intent(CheckDataCollectingModeActivity.this, CollectProductSearchActivity.class);
                        intent.putExtra("isCategoryProduct", isCategoryProduct);
                        intent.putExtra("categoryUid", categoryUid);
                        startActivityForResult(intent, 198);
                        break;
                    case R.id.exit_tv:
                        confirmDiscardPlan();
                        break;
                    case R.id.hide_zero_stock_tv:
                        // Toggles batchMode and pushes it to each page that extends
                        // BaseCheckingFragment, then announces whether zero-stock products are
                        // hidden or shown.
                        batchMode = !batchMode;
                        for (Fragment fragment : pageFragments) {
                            if (fragment instanceof BaseCheckingFragment) {
                                ((BaseCheckingFragment) fragment).setCheckingFlag(batchMode);
                            }
                        }
                        showToast(getString(batchMode ? R.string.check_hide_zero_stock_product_hide : R.string.check_hide_zero_stock_product_show));
                        break;
                    case R.id.auto_add_tv:
                        AppSettings.setScanMode(1);
                        AppConfig.scanAddMode = 1;
                        break;
                    case R.id.camera_mode_tv:
                        if (ClickUtil.isLightSupported()) {
                            binding.lightIv.setVisibility(View.VISIBLE);
                        } else {
                            binding.lightIv.setVisibility(View.INVISIBLE);
                        }
                        binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.check_scan_bg));
                        switchToFragment(CameraCollectFragment.class);
                        AppSettings.setCheckDataCollectingMode("Camera");
                        break;
                    case R.id.scanner_mode_tv:
                        switchToFragment(ScannerCollectFragment.class);
                        binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        binding.lightIv.setVisibility(View.INVISIBLE);
                        AppSettings.setCheckDataCollectingMode("Scanner");
                        break;
                    case R.id.manual_input_tv:
                        // Manual input is refused on the RFID page without a message, and the
                        // popup stays open.
                        if (supportsRfid()) {
                            return;
                        }
                        AppSettings.setScanMode(0);
                        AppConfig.scanAddMode = 0;
                        break;
                    case R.id.ctg_mode_tv:
                        switchToFragment(CtgCollectFragment.class);
                        binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        binding.lightIv.setVisibility(View.INVISIBLE);
                        AppSettings.setCheckDataCollectingMode("Ctg");
                        break;
                    case R.id.list_mode_tv:
                        switchToFragment(ProductsCollectFragment.class);
                        binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        binding.lightIv.setVisibility(View.INVISIBLE);
                        AppSettings.setCheckDataCollectingMode("Products");
                        break;
                    case R.id.rfid_mode_tv:
                        if (!rfidSupported) {
                            showErrorMessage(R.string.device_nnot_support_rfid);
                            return;
                        }
                        switchToFragment(RfidCollectFragment.class);
                        binding.titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
                        binding.lightIv.setVisibility(View.INVISIBLE);
                        AppSettings.setCheckDataCollectingMode("Rfid");
                        break;
                    case R.id.read_only_tv:
                        if (!supportsRfid()) {
                            showErrorMessage(R.string.cur_mode_not_support);
                            return;
                        }
                        // Toggling off leaves the scan mode as it was; toggling on forces auto-add
                        // as initReadOnlyMode does.
                        readOnlyMode = !readOnlyMode;
                        AppSettings.setCollectingReadOnlyCheck(readOnlyMode);
                        if (readOnlyMode) {
                            AppSettings.setScanMode(1);
                            AppConfig.scanAddMode = 1; // 自动添加
                        }
                        break;
                }
                if ((menuPopup != null) && (menuPopup.isShowing())) {
                    menuPopup.dismiss();
                }
            }
        };
        scannerModeTv.setOnClickListener(onClickListener);
        cameraModeTv.setOnClickListener(onClickListener);
        listModeTv.setOnClickListener(onClickListener);
        ctgModeTv.setOnClickListener(onClickListener);
        autoAddTv.setOnClickListener(onClickListener);
        manualInputTv.setOnClickListener(onClickListener);
        hideStockTv.setOnClickListener(onClickListener);
        searchTv.setOnClickListener(onClickListener);
        exitTv.setOnClickListener(onClickListener);
        rfidModeTv.setOnClickListener(onClickListener);
        readOnlyTv.setOnClickListener(onClickListener);
        // All mode items are reset and then the current page's item is activated; the RFID page
        // also forces auto-add and greys out manual input, hide-zero and search.
        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        if (AppConfig.scanAddMode == 1) {
            autoAddTv.setActivated(true);
        } else {
            manualInputTv.setActivated(true);
        }
        hideStockTv.setActivated(batchMode);
        scannerModeTv.setActivated(false);
        cameraModeTv.setActivated(false);
        ctgModeTv.setActivated(false);
        listModeTv.setActivated(false);
        rfidModeTv.setActivated(false);
        readOnlyTv.setActivated(false);
        Fragment fragment = pageFragments.get(binding.svp.getCurrentItem());
        if (fragment instanceof ScannerCollectFragment) {
            scannerModeTv.setActivated(true);
        } else if (fragment instanceof CameraCollectFragment) {
            cameraModeTv.setActivated(true);
        } else if (fragment instanceof CtgCollectFragment) {
            ctgModeTv.setActivated(true);
        } else if (fragment instanceof ProductsCollectFragment) {
            listModeTv.setActivated(true);
        } else if (fragment instanceof RfidCollectFragment) {
            rfidModeTv.setActivated(true);
            AppConfig.scanAddMode = 1;
            autoAddTv.setActivated(true);
            manualInputTv.setActivated(false);
            manualInputTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
            hideStockTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
            searchTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }
        if (!supportsRfid()) {
            readOnlyTv.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }
        if (readOnlyMode) {
            readOnlyTv.setActivated(true);
            readOnlyTv.setSelected(true);
        }
        // Focusable and outside-touchable, so a tap outside closes it; the screen is dimmed to 0.7
        // alpha while it shows, and the dismiss listener restores full alpha.
        menuPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setElevation(10);
        menuPopup.showAsDropDown(binding.rightIv, -10, -25);
        setBackgroundAlpha(0.7f);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }

        });
    }

    /**
     * Jumps without animation to the first page that is an instance of cls; with no match the page
     * stays the same.
     */
    private void switchToFragment(Class<? extends Fragment> cls) {
        for (int i = 0; i < pageFragments.size(); i++) {
            if (cls.isInstance(pageFragments.get(i))) {
                binding.svp.setCurrentItem(i, false);
                break;
            }
        }
    }

    /**
     * Only input types 0 and 9 are handled. Type 9 with EPC binding enabled is parsed to a product
     * uid, where a positive uid is searched and anything else gives a failure notice; other events
     * with non-empty data are trimmed and scanned as barcodes on the UI thread.
     */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (!(event.getType() == 0 || event.getType() == 9)) {
            return;
        }
        String d = event.getData();
        if (AppConfig.epcBindingEnabled && event.getType() == 9) {
            long uid = BarcodeParser.parseEpc(event);
            if (uid > 0) {
                runOnUiThread(() -> onScannedCode(uid, event));
            } else {
                ClickUtil.notifyFailure();
            }
        } else if (StringUtil.isNotEmpty(d)) {
            final String barcode = d.trim();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBarcodeScanned(barcode, event.extra);
                }
            });
        }
    }

    @Subscribe
    public void onInputEvent(EPCInfoEvent epcEvent) {
        // Forwarded to whichever reader initEpcListener last created.
        epcManager.onEpc(epcEvent);
    }

    /**
     * Back opens the exit popup instead of closing the screen, so leaving always goes through
     * request 193.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            startActivityForResult(new Intent(this, PopCollectExit.class), 193);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-runs the RFID state handling on pause so the dialog and the reader follow the current
     * rfidEnabled value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onRfidStateChanged();
    }

    /**
     * Refreshes on each resume, but only once the pages exist; the resume before the first focus
     * skips this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ListUtil.isNotEmpty(pageFragments)) {
            refreshCollectData(null, false);
            updateRfidIndicator(binding.svp.getCurrentItem());
        }
    }

    /**
     * Reads the first row. Case products open the case check screen, attribute9 "5" opens the
     * quantity dialog in mode 3 with editability taken from the current page, and other products
     * are added through the batch check.
     */
    private void handleSingleCursorProduct(Cursor cursor) {
        cursor.moveToFirst();
        Product cp = ProductDao.getInstance().readProduct(cursor);
        if (cp.getSdkProduct().getIsCaseProduct() == 1) {
            ActivityNavigator.openCaseProductCheck(this, cp);
            cursor.close();
            return;
        }
        if ("5".equals(cp.getSdkProduct().getAttribute9())) {
            ActivityNavigator.showProductQuantityDialog(this, cp, 3, isQuantityEditable());
            cursor.close();
            return;
        }
        addProductWithBatchCheck(cp.getSdkProduct(), false, categoryUid);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The title is always reset to the shelves name, and the RFID icon is shown only on the RFID
     * page, where the RFID state handling also runs.
     */
    private void updateRfidIndicator(int i) {
        binding.titleTv.setText(schemeTask.getShelvesName());
        if (pageFragments.get(i) instanceof RfidCollectFragment) {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rfid_mini, 0, 0, 0);
            onRfidStateChanged();
        } else {
            binding.titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Leaving the RFID page resets the reader and marks RFID as off, so onRfidStateChanged
            // sees the new state.
            if (rfidEnabled) {
                UserSession.rfidStore.stopRead();
                rfidEnabled = false;
            }
        }
    }

    /**
     * Loads the category's products and builds the UI once they are in; the sync path in
     * onHttpRespond calls it after stock and missing products are stored.
     */
    private void reloadCollectData() {
        CollectDataManager.getInstance().loadCategoryProducts(categoryUid, new CategoryProductLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                setupUi();
            }
        });
    }

}
