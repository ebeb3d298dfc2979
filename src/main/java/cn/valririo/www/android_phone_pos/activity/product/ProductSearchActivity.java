/*
 * Searches local products by keyword and hands the chosen one to the caller or to the cart. Text
 * reaches the keyword field from an on-screen number keyboard, the system keyboard, scanner bus
 * events or scan results. A debounced text watcher then runs searchProduct, which fills
 * resultCursor and lists it through an adapter picked by target. Selecting a row goes through
 * onProductSelected to handleSelectedProduct, which returns the product as the activity result,
 * opens an attribute, label or picker screen, or adds it via productHandler. lastKeyword,
 * lastMatchedProduct, selectedSn and scaleSearchResult carry state from a search to the selection
 * and to onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductResultHandler;
import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.main.LabelPrintProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import app.config.AppConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pricing.PriceType;
import pricing.PriceTypeCursorAdapter;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;

import productlist.SelfServiceProductAdapter;
import productlist.CountProductCursorAdapter;

import app.repo.ProductSnDao;
import dao.CategoryAuthHelper;
import app.repo.ProductDao;

import com.squareup.otto.Subscribe;

import app.checkout.SellingManager;

import listener.ProductActionListener;

import handler.SalesProductHandler;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.ui.ScanLauncher;
import app.ui.BarcodeParser;

import app.evvovel.order.CombinedAreaItem;

import log.Logger;

import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;

public class ProductSearchActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These views are null until ButterKnife.bind runs in onCreate, so no code before that call
     * may touch them.
     */
    @Bind(R.id.title_bar)                   LinearLayout   titleBar;
    @Bind(R.id.keyword_et)                  EditText       keywordEt;
    @Bind(R.id.clear_iv)                    ImageView      clearIv;
    @Bind(R.id.list_view)                   ListView       listView;
    @Bind(R.id.main_car_iv)                 ImageView      mainCarIv;
    @Bind(R.id.amount_symbol_tv)            TextView       amountSymbolTv;
    @Bind(R.id.amount_tv)                   TextView       amountTv;
    @Bind(R.id.shopping_card_ll)            LinearLayout   shoppingCardLl;
    @Bind(R.id.right_iv)                    ImageView      rightIv;
    @Bind(R.id.system_keyboard_ll)          LinearLayout   systemKeyboardLl;
    @Bind(R.id.cnt_tv)                      TextView       cntTv;
    @Bind(R.id.cnt_dv)                      View           cntDv;

    /**
     * On-screen number keyboard that writes into keywordEt. It is placed on screen only when the
     * device does not use the system keyboard.
     */
    private NumberKeyboardFragment keyboardFragment;
    /**
     * Parsed scale barcode, kept when several products matched so that the picker's result
     * (request 8) can be priced from it. Both searchScaleBarcode and that result handler reset it
     * to null once used.
     */
    private ScaleBarcodeSearchResult scaleSearchResult;
    /**
     * 最近的查询结果
     */
    private Cursor resultCursor;
    /**
     * Adapter over resultCursor that the list shows. updateCurrentPrice and the refresh event call
     * notifyDataSetChanged on it.
     */
    private CursorAdapter adapter;
    private InputMethodManager inputMethodManager;
    /**
     * Delays searches while the user types. It is replaced on every text change and cancelled in
     * onDestroy.
     */
    private Timer searchTimer;
    private CombinedAreaItem combinedAreaItem;

    /**
     * Read from the intent and passed only to the extended attribute search.
     */
    private long associatedTableUid = 0;

    /**
     * Decides which caller this screen serves: it picks the list adapter, what selecting a product
     * does, and whether scale barcodes are parsed. Defaults to 1000 when the intent does not set
     * it.
     */
    private int target = 1000;
    /**
     * Read once, when the activity is created. In the label print branch it lets the quantity
     * start at the stock level.
     */
    private boolean weightEnabled = UserSession.hasAuth(1369619075620456481L);

    /**
     * Serial number whose product was found from the keyword. The next add attaches it to the
     * product and clears it, so it applies to one product only.
     */
    private SyncProductSN selectedSn = null;
    /**
     * Read from the intent and given to the self-service and price-type adapters.
     */
    private int priceType = PriceType.SELL_PRICE.ordinal();
    /**
     * 用于过滤编辑的时候出现的输入框变化
     */
    private boolean suppressSearch = true;
    /**
     * 上一次搜索的keyword
     */
    private String lastKeyword;

    /**
     * Product that the last single-result auto selection put into the cart. searchProduct takes
     * one unit of it back out when a longer keyword finds nothing.
     */
    private Product lastMatchedProduct;
    /**
     * Set when the user confirms a search (enter key, search action, keyboard confirm, scanned
     * code or URL). A miss then shows the not-found dialog even while the soft keyboard is active.
     */
    private boolean searchPending;

    /**
     * Built only for targets 1000 and 1010 or in self-service mode; for other targets the adapters
     * receive null.
     */
    private ProductItemListener itemActionListener;
    private int supplierType = 0;
    /**
     * Number of items in the combined area passed in the intent, or 1 when there is none. Default
     * quantities are multiplied by it.
     */
    private BigDecimal combinedMultiplier = BigDecimal.ONE;

    /**
     * Receives every cart add from this screen. For target 1010 it puts products straight into the
     * session's selling data.
     */
    private ProductResultHandler productHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft input method away from this window while the on-screen number keyboard is
        // used. The flag is cleared again when the system keyboard is in use or chosen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_product_search);
        ButterKnife.bind(this);
        // Registration is needed for the onKeyboardEvent and onRefrushEvent subscribers to receive
        // bus events.
        registerBus();

        if (getIntent() != null) {
            // Each extra has a fallback, so a bare intent gives target 1000, the sell price type
            // and associated table 0.
            target = getIntent().getIntExtra("target", 1000);
            priceType = getIntent().getIntExtra("priceType", PriceType.SELL_PRICE.ordinal());
            associatedTableUid = getIntent().getLongExtra("associated_table_uid", 0L);

            combinedAreaItem = (CombinedAreaItem) getIntent().getSerializableExtra("combinedAreaItem");
            if (combinedAreaItem != null) {
                // Example: a combined area with 3 items makes the multiplier 3, so a product whose
                // base quantity is 1 is added as 3.
                combinedMultiplier = new BigDecimal(combinedAreaItem.getItems().size());
            }
        }

        if (target == 1002) {
            supplierType = getIntent().getIntExtra("typeSupplier", 0);
        }

        // Targets that add to the cart need the row listener. Target 1001 instead shows the scan
        // icon on the right.
        if (target == 1000 || target == 1010 || SellingManager.isSelfServiceMode()) {
            initItemActionListener();
        } else if (target == 1001) {
            rightIv.setVisibility(View.VISIBLE);
        }

        if (target == 1010) {
            // Target 1010 routes adds into UserSession.sellingData through its own listener; every
            // other target uses the cart helper.
            productHandler = new SalesProductHandler(this);
            productHandler.setProductListener(new ProductActionListener() {
                @Override
                public void onAdd(Product product) {
                    UserSession.sellingData.addProduct(product);
                }

                @Override
                public void onProductResult(Product product) {
                    onAdd(product);
                }
            });
        } else {
            productHandler = CartHelper.create(this);
        }

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        if (target == 1005) {
            keyboardFragment.setLayoutStyle(1);
        }
        // Enter on the number keyboard is disabled. Its confirm action marks the search as pending
        // and searches at once, without the timer delay.
        keyboardFragment.setEnterDisabled(true);
        keyboardFragment.setActionListener(s -> onKeyboardConfirm(s));
        keyboardFragment.setInputView(keywordEt);

        if (DeviceUtil.useSystemKeyboard()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            systemKeyboardLl.setVisibility(View.GONE);
        } else {
            keyboardFragment.setInputType(1);
            // Without the system keyboard, the number keyboard fragment goes into keyboard_fl. The
            // field's touch listener returns false, so touches still reach the field.
            switchFragment(keyboardFragment, R.id.keyboard_fl, false);
            keywordEt.setOnTouchListener(ProductSearchActivity::onKeywordTouch);
        }

        keywordEt.setOnKeyListener((v, keyCode, event) -> onKeywordKey(v, keyCode, event));
        keywordEt.setOnEditorActionListener((v, actionId, event) -> onKeywordEditorAction(v, actionId, event));

        searchTimer = new Timer("timer-search");

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("afterTextChanged = " + s);
                // A cancelled java.util.Timer cannot schedule again, so each change cancels the
                // pending search and starts a fresh timer. Only the last change within 200 ms
                // leads to a search.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");
                if (keywordEt.length() > 0) {
                    // Keeps the cursor at the end of the text, also after setText from a scanner.
                    keywordEt.setSelection(keywordEt.length());

                    // A single character does not search. From two characters on, the search runs
                    // 200 ms after the last edit.
                    if (keywordEt.length() > 1) {
                        searchTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the timer's own thread, but searchProduct
                                // touches views, so it is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        searchProduct();
                                    }
                                });
                            }
                        }, 200);
                    }
                } else {
                    // An emptied field normally runs searchProduct, which resets the list. When
                    // suppressSearch is false, this one empty change is skipped and the flag goes
                    // back to true.
                    if (suppressSearch) {
                        searchProduct();
                    } else {
                        suppressSearch = true;
                    }
                }
            }
        });

        ResourceUtil.applyListStyle(listView, 60);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug("productLs onItemClick id = " + id);
                ClickUtil.hideKeyboard(keywordEt);

                // The row id comes from the cursor's _id column and is looked up as a product uid.
                onProductSelected(id);
            }
        });

        scannerEnabled = true;
        // Sell type 4 hides the scan icon on the right.
        if (UserSession.sellingData.sellType == 4) {
            rightIv.setVisibility(View.INVISIBLE);
        }


        if (DeviceUtil.isConvenienceStore()) {
            keywordEt.setHint(R.string.product_name_query_convenient_store);
        }

        // searchProduct asks this manager whether the soft keyboard is active before it shows the
        // not-found dialog.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // Closes the last result cursor and cancels the timer, so a pending delayed search does
        // not fire after the activity is gone.
        clearResults();
        searchTimer.cancel();
        searchTimer = null;
        super.onDestroy();
    }

    /**
     * Time of the last accepted scanner event, used to drop events that follow within 500 ms.
     */
    private long lastScanTime = 0;

    /**
     * 外接键盘输入的时候进入这个方法
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent eventKey) {
        // active is false while the not-found dialog is open, so scans are ignored until the
        // dialog callback restores it.
        if (!active) {
            return;
        }

        String data = eventKey.getData();
        int type = eventKey.getType();

        if (type == 1 || type == 5 || type == 0) {
            // Example: an event at 1000 ms is accepted and one at 1300 ms is dropped, because 300
            // is less than 500. Events while m1CardRunning is set are dropped as well.
            if (!m1CardRunning && System.currentTimeMillis() - lastScanTime >= 500) {
                lastScanTime = System.currentTimeMillis();
                if (data != null && !data.equals("")) {

                    // A URL taken as a trace code is searched on its own path and is never written
                    // into the field.
                    if (handleUrlInput(data)) {
                        return;
                    }

                    // Writing the text triggers the text watcher, which runs the search after its
                    // delay.
                    keywordEt.setText(data);
                }
            }
        }
    }

    /**
     * 商品刷新后更新界面
     */
    @Subscribe
    public void onRefrushEvent(RefreshEvent event) {
        // Type 19 redraws the list. With the system keyboard, the field is emptied with
        // suppressSearch set to false, so clearing it does not start a search, and focus returns
        // for the next input.
        if (event.getType() == 19) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (DeviceUtil.useSystemKeyboard()) {
                        if (keywordEt != null) {
                            suppressSearch = false;
                            keywordEt.setText("");
                            keywordEt.requestFocus();
                        }
                    }
                }
            });
        }
    }

    /**
     * The stock warning is shown for every sell type, but only type 1 stops the add.
     */
    private void quickAdd(Product product) {
        if (!UserSession.sellingData.isStockOk(product)) {
            showToastById(R.string.stock_below_zero_not_allow_outbound);

            if (UserSession.sellingData.sellType == 1) {
                return;
            }
        }

        // Types 1 and 2 add through productHandler, with any pending serial number attached; type
        // 14 returns the product to the caller and closes. Only these three types act on the
        // product.
        switch (UserSession.sellingData.sellType) {
            case 1:
            case 2: {
                if (selectedSn != null) {
                    product.setEnableSn(1);
                    product.setProductSn(selectedSn.getSn());

                    selectedSn = null;
                }

                productHandler.addProduct(product);
                break;
            }
            case 14: {
                Intent intent = new Intent();
                intent.putExtra("product", product);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    /**
     * Product data access used by the searches and by the row-to-product lookup.
     */
    private ProductDao dataHelper = ProductDao.getInstance();

    @Override
    protected void onResume() {
        super.onResume();

        // With the system keyboard, focus returns to the field whenever the screen comes back.
        if (DeviceUtil.useSystemKeyboard()) {
            keywordEt.requestFocus();
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Leaving through the title bar reports a cancelled result to the caller.
        setResult(Activity.RESULT_CANCELED);
        ClickUtil.hideKeyboard(v);
        finish();
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        ScanLauncher.startScan(this, 0);
    }

    @OnClick({R.id.clear_iv, R.id.shopping_card_ll, R.id.right_iv, R.id.system_keyboard_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                keyboardFragment.resetInput();
                break;
            case R.id.right_iv:
                ClickUtil.hideKeyboard(keywordEt);
                ScanLauncher.startScan(this, 0);
                break;
            case R.id.system_keyboard_ll:
                // Switching to the system keyboard clears the input-method flag, resets the input,
                // hides the number keyboard fragment and shows the soft keyboard.
                // commitAllowingStateLoss lets the hide go through even after the state was saved.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                keyboardFragment.resetInput();

                systemKeyboardLl.setVisibility(View.INVISIBLE);
                getSupportFragmentManager().beginTransaction().hide(keyboardFragment).commitAllowingStateLoss();

                ClickUtil.showKeyboard(keywordEt);
                break;
            default:
        }
    }

    /**
     * 是否来自新增商品后的返回
     */
    private boolean fromProductAdd;

    /**
     * 按追溯码查询
     */
    private void searchByTraceCode(String keyword) {
        // Only a null cursor counts as failure. A cursor with 0 rows still goes to
        // showSearchResults and leaves the list empty, while the toast reports the count.
        listView.setAdapter(null);
        clearResults();
        resultCursor = ProductDao.getInstance().searchByTraceCode(keyword);
        showToast("搜素数量：" + (resultCursor != null ? resultCursor.getCount() : 0));
        if (resultCursor != null) {
            showSearchResults(keyword);
        } else {
            showToastById(R.string.scan_trace_code_fail);
        }
    }

    private void clearResults() {
        // The adapter is detached before the cursor is closed, so the list never reads from a
        // closed cursor. A cursor that was already closed stays referenced.
        listView.setAdapter(null);
        if (resultCursor != null && !resultCursor.isClosed()) {
            resultCursor.close();
            resultCursor = null;
        }
    }

    private void searchProduct() {
        // The raw text is trimmed and normalised before use. An empty result takes the reset
        // branch at the bottom.
        String keyword = keywordEt.getText().toString().trim();
        Logger.debug("searchProduct keyword = " + keyword);

        keyword = StringUtil.toSearchKeyword(keyword);

        if (!StringUtil.isNullOrEmpty(keyword)) {
            clearIv.setVisibility(View.VISIBLE);

            listView.setAdapter(null);

            // Drops the previous cursor before a new query replaces resultCursor.
            clearResults();

            if (DeviceUtil.isConvenienceStore()) {
                // 便利店模式先单独查询一次，无结果再常规查询
                resultCursor = dataHelper.searchByCondition(keyword, false, 11, 0, UserSession.sellingData.sellType);
                if (resultCursor == null || resultCursor.getCount() == 0) {
                    clearResults();
                    queryProducts(keyword);
                }
            } else {
                queryProducts(keyword);
            }

            // 显示搜索结果数量
            if (target == 1007 || target == 1008 || SellingManager.isSelfServiceMode() || target == 1009) {
                cntTv.setVisibility(View.VISIBLE);
                cntDv.setVisibility(View.VISIBLE);
                cntTv.setText(getString(R.string.search_cnt, resultCursor != null ? resultCursor.getCount() : 0));
            }

            // With no match, the keyword is tried first as a serial number, then as a scale
            // barcode, and only then treated as unknown.
            if (resultCursor == null || resultCursor.getCount() == 0) {
                if (DeviceUtil.isSnEnabled()) {
                    // A keyword that is a known serial number searches by that serial's product
                    // uid with condition 9 and keeps the serial in selectedSn for the add.
                    selectedSn = ProductSnDao.getInstance().findBySn(keyword);
                    if (selectedSn != null) {
                        resultCursor = dataHelper.searchByCondition(selectedSn.getProductUid() + "", false, 9, 0, UserSession.sellingData.sellType);
                    }
                }

                if (resultCursor != null && resultCursor.getCount() != 0) {
                    showSearchResults(keyword);
                } else if (!searchScaleBarcode(keyword)) {
                    // Targets 1005 and 1010 get only a toast, with no add-product dialog and no
                    // cart rollback.
                    if (target == 1005 || target == 1010) {
                        showToastById(R.string.product_not_exist);
                        return;
                    }

                    // An exact barcode lookup explains why nothing was listed: the cashier may
                    // lack the product's category, or the product may be disabled.
                    SdkProduct sdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{keyword});
                    if (sdkProduct != null) {
                        Integer limitProductAuth = null;
                        if (UserSession.cashierData.getLoginCashier() == null) {
                            limitProductAuth = null;
                        } else {
                            limitProductAuth = UserSession.cashierData.getLoginCashier().getLimitProductAuth();
                        }
                        // The category check applies only to sell types 9, 4, 12 and 16, and only
                        // when the cashier's product limit is 1. With no logged-in cashier, the
                        // limit stays null and the check is skipped.
                        if ((UserSession.sellingData.sellType == 9
                                || UserSession.sellingData.sellType == 4
                                || UserSession.sellingData.sellType == 12
                                || UserSession.sellingData.sellType == 16)
                                && limitProductAuth != null && limitProductAuth == 1
                                && !CategoryAuthHelper.getInstance().hasCategoryAuth(sdkProduct.getCategoryUid())) {
                            showToastById(R.string.cashier_not_ctg_auth_hint);
                            return;
                        }

                        if (sdkProduct.getEnable() == 0) {
                            showDisabledProduct(sdkProduct.getName(), sdkProduct);
                            return;
                        }
                    }

                    // 软键盘未激活或已确认搜索时才提示条码不存在
                    if (!inputMethodManager.isActive() || searchPending) {
                        searchPending = false;
                        showProductNotFound(keyword);
                    }

                    // Example: typing 12 auto-adds product A once; extending it to 123 finds
                    // nothing, so one unit of A is taken off, or its cart line is removed when its
                    // quantity is 1 or less, and totals are recalculated. Only the first matching
                    // line changes, since the method returns right after it.
                    if (lastKeyword != null && keyword.contains(lastKeyword) && lastMatchedProduct != null) {
                        // 关键字包含上次关键字时，从购物车中减掉上次匹配的商品
                        for (Product product : UserSession.sellingData.state.products) {
                            if (product.getSdkProduct().equals(lastMatchedProduct.getSdkProduct())) {
                                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                                    product.setQty(product.getQty().subtract(BigDecimal.ONE));
                                } else {
                                    UserSession.sellingData.state.products.remove(product);
                                }

                                UserSession.sellingData.recalculateDelayed();
                                return;
                            }
                        }
                    }
                }
            } else {
                showSearchResults(keyword);
            }
        } else {
            // An empty keyword hides the clear icon and the result count, empties the list and
            // forgets the last auto selection.
            clearIv.setVisibility(View.INVISIBLE);
            listView.setAdapter(null);
            listView.setVisibility(View.VISIBLE);
            lastKeyword = null;
            lastMatchedProduct = null;

            // 隐藏搜索结果数量
            if (target == 1007 || target == 1008 || SellingManager.isSelfServiceMode() || target == 1009) {
                cntTv.setVisibility(View.GONE);
                cntDv.setVisibility(View.GONE);
            }
        }
    }

    private boolean handleUrlInput(String data) {
        // Applies only when trace codes are enabled and the text starts with http in any letter
        // case. The input is cleared first and the trace search runs 500 ms later; returning true
        // tells the caller the data was handled.
        if (DeviceUtil.isTraceCodeEnabled() && data.toLowerCase().startsWith("http")) {
            searchPending = true;
            clearIv.performClick();
            final String fData = data;
            AsyncTaskRunner.postDelayed(() -> searchByTraceCode(fData), 500);
            return true;
        }

        return false;
    }

    /**
     * 找不到商品
     */
    private void showProductNotFound(String barcode) {
        if (!active) {
            return;
        }

        // The dialog offers skip and add product. Its callback keeps the barcode for the add flow.
        SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
        warningDialogFragment.setCancelText(getString(R.string.skip));
        warningDialogFragment.setOkText(getString(R.string.menu_product_add));
        warningDialogFragment.setCallback(new ProductAddDialogCallback(this, barcode));
        warningDialogFragment.show(this);

        // Turning active off blocks scanner events until one of the callback's methods sets it
        // back.
        active = false;
    }

    private void showSearchResults(String keyword) {
        // The adapter follows target: the label print adapter for 1001, the self-service adapter,
        // the count adapter for 1007 to 1009, the price-type adapter for 1005, or the default list
        // with row actions.
        if (target == 1001) {
            adapter = new LabelPrintProductCursorAdapter(this, resultCursor, false);
            listView.setAdapter(adapter);
        } else if (SellingManager.isSelfServiceMode()) {
            SelfServiceProductAdapter serviceProductAdapter = new SelfServiceProductAdapter(this, resultCursor, target, priceType);
            serviceProductAdapter.setItemListener(itemActionListener);
            adapter = serviceProductAdapter;
            listView.setAdapter(serviceProductAdapter);
        } else if (target == 1007 || target == 1008 || target == 1009) {
            adapter = new CountProductCursorAdapter(this, resultCursor, false, target);
            listView.setAdapter(adapter);
        } else if (target == 1005) {
            adapter = new PriceTypeCursorAdapter(this, resultCursor, priceType);
            listView.setAdapter(adapter);
        } else {
            ProductCursorAdapter productAdapter = new ProductCursorAdapter(this, resultCursor, false);
            productAdapter.setItemListener(itemActionListener);
            adapter = productAdapter;
            listView.setAdapter(productAdapter);
        }

        // 只有一个结果时自动选中
        if (resultCursor != null && resultCursor.getCount() == 1) {
            // A single result is clicked automatically unless the keyword extends the previous
            // one. Example: after 12 selected product A, typing 123 with the same single result
            // does not add A again.
            if (lastKeyword == null || !keyword.contains(lastKeyword)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // lastKeyword is set before the click, so handleSelectedProduct can record
                        // lastMatchedProduct for a later rollback.
                        lastKeyword = keyword;
                        resultCursor.moveToFirst();
                        listView.performItemClick(null, 0, resultCursor.getLong(resultCursor.getColumnIndex("_id")));
                    }
                });
            }
        } else {
            // Several or no results end the auto-selection chain.
            lastKeyword = null;
            lastMatchedProduct = null;
        }
    }

    /**
     * 查询到禁用商品的提示
     */
    private void showDisabledProduct(String productName, SdkProduct product) {
        // Without product editing enabled, the user only gets a toast. Otherwise confirm opens the
        // editor for the product with quantity 1.
        if (!AppConfig.productEditEnabled) {
            showToast(getString(R.string.has_been_disabled, productName));
            return;
        }

        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.has_been_disabled, productName));
        warningDialogFragment.setPositiveText(getString(R.string.edit_this_product));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm(@Nullable Intent data) {
                ActivityNavigator.openProductEdit(ProductSearchActivity.this, new Product(product, BigDecimal.ONE), false);
            }
        });
        warningDialogFragment.show(this);
    }

    /**
     * 处理获取商品后的操作
     */
    private void onProductSelected(long id) {
        // A uid with no matching product gives a toast instead.
        SdkProduct sdkProduct = dataHelper.findProductByUid(id);
        if (sdkProduct != null) {
            handleSelectedProduct(sdkProduct);
        } else {
            showToastById(R.string.product_not_exist);
        }
    }

    private void handleSelectedProduct(SdkProduct sdkProduct) {
        // target decides the outcome: label printing, returning the product to the caller,
        // attribute selection, the price-type return, or adding to the cart.
        if (target == 1001) {
            if (sdkProduct != null) {
                Intent intent = ActivityNavigator.intentFor(this, PopProductLabelPrintActivity.class);

                // 开启时数量为商品库存数量
                BigDecimal qty = BigDecimal.ONE;
                // Example: with the permission, stock 5.5 gives quantity 5.5, while stock 0.8 or a
                // null stock keeps quantity 1. Without the permission the quantity stays 1.
                BigDecimal stock = sdkProduct.getStock();
                if (weightEnabled) {
                    if (stock != null && stock.compareTo(BigDecimal.ONE) >= 0) {
                        qty = stock;
                    }
                }

                Product product = new Product(sdkProduct, qty);
                intent.putExtra("product", product);
                intent.putExtra("intentType", 1);
                ActivityNavigator.startLabelPrint(this, intent);
            }
        } else if (target == 1004 || target == 1006 || target == 1009) {
            if (sdkProduct != null) {
                // The product goes back with its base unit name and uid when it has a base unit.
                Intent intent = new Intent();
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                SdkProductUnit base = sdkProduct.getBaseUnit();
                if (base != null) {
                    SyncProductUnit syncProductUnit = base.getSyncProductUnit();
                    if (syncProductUnit != null) {
                        product.setProductUnitName(syncProductUnit.getName());
                        product.setProductUnitUid(syncProductUnit.getUid());
                    }
                }
                intent.putExtra("product", product);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (target == 1002 || target == 1007 || target == 1008) {
            if (sdkProduct != null) {
                // The product is returned directly when it has no attribute5, or for target 1007
                // when its barcode equals lastKeyword ignoring case. Otherwise the attribute
                // screen opens.
                if (TextUtils.isEmpty(sdkProduct.getAttribute5()) || (target == 1007 && sdkProduct.getBarcode().equalsIgnoreCase(lastKeyword))) {
                    Intent intent = new Intent();
                    Product product = new Product(sdkProduct, BigDecimal.ONE);

                    SdkProductUnit base = sdkProduct.getBaseUnit();
                    if (base != null) {
                        SyncProductUnit syncProductUnit = base.getSyncProductUnit();
                        if (syncProductUnit != null) {
                            product.setProductUnitName(syncProductUnit.getName());
                            product.setProductUnitUid(syncProductUnit.getUid());
                        }
                    }

                    intent.putExtra("product", product);
                    // Tells the caller whether this product came in through the product-add
                    // result.
                    intent.putExtra("fromProductAddResult", fromProductAdd);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    ActivityNavigator.startProductAttribute(activeActivity, product, target, supplierType);
                }
            }
        } else if (target == 1005) {
            // With attribute selection enabled, target 1005 takes the attribute route and never
            // reaches the stock check below.
            if (DeviceUtil.isAttributeSelectEnabled()) {
                handleProductWithAttribute(sdkProduct);
                return;
            }

            Product product = new Product(sdkProduct, BigDecimal.ONE);

            // A failed stock check stops here, so the caller never receives the product.
            if (!UserSession.sellingData.isStockOk(product)) {
                showToastById(R.string.stock_below_zero_not_allow_outbound);
                return;
            }

            SdkProductUnit base = sdkProduct.getBaseUnit();
            if (base != null) {
                SyncProductUnit syncProductUnit = base.getSyncProductUnit();
                if (syncProductUnit != null) {
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                }
            }

            Intent intent = new Intent();
            intent.putExtra("product", product);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (sdkProduct != null) {
            // Attribute selection for sell type 1, or case mode, sends the product through
            // handleProductWithAttribute instead.
            final boolean attributeWaiting =
                    ((DeviceUtil.isAttributeSelectEnabled() && UserSession.sellingData.sellType == 1)
                            || UserSession.sellingData.isCaseMode);

            if (attributeWaiting) {
                handleProductWithAttribute(sdkProduct);
                return;
            }

            SyncProductCommonAttribute defaultAttribute = sdkProduct.getTimeAttribute();
            BigDecimal atLeast = BigDecimal.ONE;
            if (defaultAttribute != null) {
                // The default quantity is the time attribute's at-least amount divided by the sell
                // price, to 9 places with half-even rounding. Example: at least 10 at a price of 4
                // gives 2.5.
                atLeast = defaultAttribute.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
            }
            List<String> traceCodeList = new ArrayList<>();
            // When the single result came from a URL keyword and trace codes are enabled, that URL
            // is kept on the product as its trace code.
            if (resultCursor != null
                    && resultCursor.getCount() == 1 && DeviceUtil.isTraceCodeEnabled()
                    && lastKeyword != null && lastKeyword.toLowerCase().startsWith("http")) {
                traceCodeList.add(lastKeyword);
            }

            // Example: 2.5 times a combined multiplier of 3 gives quantity 7.5.
            Product product = new Product(sdkProduct, atLeast.multiply(combinedMultiplier));
            if (ListUtils.isNotEmpty(traceCodeList)) {
                product.setTraceCodeList(traceCodeList);
            }

            if (selectedSn != null) {
                product.setEnableSn(1);
                product.setProductSn(selectedSn.getSn());

                selectedSn = null;
            }

            // 这些销售类型直接返回所选商品
            if (UserSession.sellingData.sellType == 3 ||
                    UserSession.sellingData.sellType == 7 ||
                    UserSession.sellingData.sellType == 8 ||
                    UserSession.sellingData.sellType == 4 ||
                    UserSession.sellingData.sellType == 9 ||
                    UserSession.sellingData.sellType == 12) {
                // Hides the soft keyboard before this screen closes with the product.
                ClickUtil.hideKeyboard(systemKeyboardLl);

                Intent intent = new Intent();
                intent.putExtra("product", product);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                if (DeviceUtil.isWaitWeighEnabled() && sdkProduct.isWeighting()) {
                    product.setIsWaitWeigh(1);
                }

                // getFirstPartBarcode's value is shown on the product. When it contains a dash, it
                // also serves as the prefix for the variant lookup.
                String barcode = sdkProduct.getFirstPartBarcode();
                product.setShowBarcode(barcode);

                Cursor cursor = null;
                int searchType = 1;
                // Products sharing attribute5 (search type 5) or the dashed barcode prefix (type
                // 1) are looked up. More than one match opens the picker, exactly one adds the
                // product, and no match adds nothing.
                if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                    searchType = 5;
                    cursor = ProductDao.getInstance().searchByPrefix(sdkProduct.getAttribute5(), searchType, 1);
                } else if (barcode.contains("-")) {
                    cursor = ProductDao.getInstance().searchByPrefix(barcode, searchType, 1);
                }

                if (cursor != null) {
                    if (cursor.getCount() > 1) {
                        Intent intent = new Intent(activeActivity, PopProductSelectActivity.class);
                        intent.putExtra("preBarcode", barcode);
                        intent.putExtra("attribute5", sdkProduct.getAttribute5());
                        intent.putExtra("searchType", searchType);
                        ActivityNavigator.openPopSelect(activeActivity, intent);
                    } else if (cursor.getCount() == 1) {
                        productHandler.addProduct(product);
                    }

                    // The variant cursor is only counted, so it is closed here.
                    cursor.close();
                } else {
                    productHandler.addProduct(product);
                }

                // Recorded only after an auto selection, so searchProduct can take this product
                // back out if the keyword grows into a miss.
                if (lastKeyword != null) {
                    lastMatchedProduct = product;
                }
            }
        } else {
            Product product = UserSession.sellingData.findPassProduct(sdkProduct.getUid());
            if (product != null) {
                productHandler.addProduct(product);
            }
        }
    }

    /**
     * 有规格且条码与关键字不同时进入规格选择，否则直接添加商品
     */
    private void handleProductWithAttribute(SdkProduct sdkProduct) {
        if (sdkProduct != null) {
            // Normalised the same way as in searchProduct, so an exact barcode match on the typed
            // text adds the product without the attribute screen.
            final String keyword = StringUtil.toSearchKeyword(keywordEt.getText().toString().trim());

            if (TextUtils.isEmpty(sdkProduct.getAttribute5())
                    || (TextUtils.equals(sdkProduct.getBarcode(), keyword))) {
                // 直接添加商品
                addSdkProductToCart(sdkProduct);
                return;
            }

            Product product = new Product(sdkProduct, BigDecimal.ONE);
            ActivityNavigator.startProductAttribute(activeActivity, product, target, supplierType);
        }
    }

    /**
     * 将商品添加到购物车中
     */
    private void addSdkProductToCart(SdkProduct sdkProduct) {
        if (sdkProduct == null) {
            return;
        }

        BigDecimal atLeast = BigDecimal.ONE;
        List<String> traceCodeList = new ArrayList<>();
        // Only sell type 1 derives the quantity from the time attribute and attaches a trace code;
        // other types start at quantity 1.
        if (UserSession.sellingData.sellType == 1) {
            SyncProductCommonAttribute defaultAttribute = sdkProduct.getTimeAttribute();
            if (defaultAttribute != null) {
                atLeast = defaultAttribute.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
            }

            if (resultCursor != null
                    && resultCursor.getCount() == 1
                    && DeviceUtil.isTraceCodeEnabled()
                    && lastKeyword != null && lastKeyword.toLowerCase().startsWith("http")) {
                traceCodeList.add(lastKeyword);
            }
        }

        Product product = new Product(sdkProduct, atLeast);
        if (ListUtils.isNotEmpty(traceCodeList)) {
            product.setTraceCodeList(traceCodeList);
        }

        // Sell type 14 returns the product to the caller in quickAdd, so it carries the base unit.
        if (UserSession.sellingData.sellType == 14) {
            SdkProductUnit base = sdkProduct.getBaseUnit();
            if (base != null) {
                SyncProductUnit syncProductUnit = base.getSyncProductUnit();
                if (syncProductUnit != null) {
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                }
            }
        }

        quickAdd(product);
    }

    /**
     * 本地查询商品
     */
    private void queryProducts(String keyword) {
        // Extended search takes attributes, the associated table and the product search config
        // into account; otherwise the plain condition search runs. Either way the result replaces
        // resultCursor.
        if (DeviceUtil.useExtendedSearch()) {
            resultCursor = dataHelper.searchWithAttributes(keyword, false, UserSession.getSearchCondition(), UserSession.sellingData.sellType, associatedTableUid, AppConfig.productSearchConfig, false);
        } else {
            resultCursor = dataHelper.searchByCondition(keyword, false, UserSession.getSearchCondition(), 0, UserSession.sellingData.sellType);
        }
    }

    private void onKeyboardConfirm(String s) {
        searchPending = true;
        searchProduct();
    }

    private boolean onKeywordKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of enter or d-pad center counts, so one press searches once. Returning
        // true keeps the key from reaching the field.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            searchPending = true;
            searchProduct();
            return true;
        }

        return false;
    }

    private static boolean onKeywordTouch(View v, MotionEvent event) {
        return false;
    }

    private boolean onKeywordEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action on an empty field resets the list and the auto-selection state instead
        // of searching.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywordEt.requestFocus();
            if (TextUtils.isEmpty(keywordEt.getText().toString())) {
                listView.setAdapter(null);
                lastKeyword = null;
                lastMatchedProduct = null;
            } else {
                searchPending = true;
                searchProduct();
            }
            return true;
        }
        return false;
    }

    public boolean searchScaleBarcode(String barcode) {

        // Scale barcodes are parsed for target 1005, or for 1000 and 1010 during a regular sale.
        // Every other case returns false, so searchProduct goes on to its not-found handling.
        if (target != 1005) {
            if (!SellingManager.isRegularSale() || (target != 1000 && target != 1010)) {
                return false;
            }
        }

        scaleSearchResult = BarcodeParser.parse(barcode, this);

        // The old cursor is closed before the parse result's cursor takes its place.
        clearResults();
        if (scaleSearchResult != null) {
            resultCursor = scaleSearchResult.getCursor();

            if (resultCursor != null) {
                // One match is priced from the barcode and added through productHandler, or
                // returned to the caller for target 1005. A product that cannot be resolved makes
                // the method return false.
                if (resultCursor.getCount() == 1) {
                    resultCursor.moveToFirst();

                    SdkProduct sdkProduct = ProductDao.getInstance().getProductFromCursor(resultCursor);


                    Product product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product != null) {
                        if (target != 1005) {
                            productHandler.addProduct(product);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("product", product);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        return false;
                    }
                } else {
                    // Several matches open the picker while scaleSearchResult stays set; request
                    // 8's result then prices the picked product from it.
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.openPopSelect(this, intent);
                }

                // The matches are also listed, and returning true stops searchProduct from
                // treating the keyword as unknown.
                ProductCursorAdapter productAdapter = new ProductCursorAdapter(this, resultCursor, false);
                productAdapter.setItemListener(itemActionListener);
                adapter = productAdapter;
                listView.setAdapter(productAdapter);

                return true;
            }
        }

        return false;
    }

    /**
     * 更新缓存商品的价格并刷新列表
     */
    public void updateCurrentPrice(SdkCurrentPrice currentPrice) {
        // Only the first cached product with the same uid is changed: its sell price and both
        // shown price bounds become the current price. The list redraws only when a match was
        // found.
        int updatePosition = -1;
        for (int i = 0, ilen = UserSession.cachedProducts.size(); i < ilen; i++) {
            Product product = UserSession.cachedProducts.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            if (sdkProduct.getUid() == currentPrice.getProductUid()) {
                updatePosition = i;

                sdkProduct.setSellPrice(currentPrice.getCurrentPrice());
                product.setShowMinPrice(currentPrice.getCurrentPrice());
                product.setShowMaxPrice(currentPrice.getCurrentPrice());
                break;
            }
        }

        Logger.debug("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化列表项的操作监听
     */
    private void initItemActionListener() {
        // Only the row removal and row scan actions do anything; image, quantity and choice events
        // are ignored.
        itemActionListener = new ProductItemListener() {
            @Override
            public void onImageClick(long productUid, ImageView imgIv, ImageView numTv) {

            }

            @Override
            public void onQtyChanged(long productUid, BigDecimal addAmount) {

            }

            @Override
            public void onProductChosen(long productUid) {

            }

            @Override
            public void onItemRemoved(long productUid) {
                // Repeated fast taps are ignored, so one tap removes at most one line.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // A product found by findPassProduct is removed directly.
                Product product = UserSession.sellingData.findPassProduct(productUid);
                if (product != null) {
                    UserSession.sellingData.removeBySdkProduct(product.getSdkProduct());
                    return;
                }

                SdkProduct sdkProduct = UserSession.sellingData.findSdkProduct(productUid);
                if (sdkProduct != null) {
                    String barcode = sdkProduct.getBarcode();
                    // Example: barcode A01-RED gives the prefix A01-. Every cart line whose
                    // barcode contains A01-, that holds the same product, or that shares its
                    // non-empty attribute5 becomes a candidate.
                    int index = barcode.indexOf("-");
                    if (index > -1) {
                        barcode = barcode.substring(0, index + 1);
                    }

                    List<Product> destProducts = new ArrayList<>(4);
                    for (Product taskProduct : UserSession.sellingData.state.products) {
                        if (taskProduct.getSdkProduct().getBarcode().contains(barcode) || sdkProduct.equals(taskProduct.getSdkProduct())) {
                            destProducts.add(taskProduct);
                        } else {
                            String attribute5 = taskProduct.getSdkProduct().getAttribute5();
                            if (!TextUtils.isEmpty(attribute5) && attribute5.equals(sdkProduct.getAttribute5())) {
                                destProducts.add(taskProduct);
                            }
                        }
                    }

                    // A single candidate is removed at once; several open a screen to choose which
                    // one to remove; none does nothing.
                    if (destProducts.size() == 1) {
                        UserSession.sellingData.removeBySdkProduct(destProducts.get(0).getSdkProduct());
                    } else if (destProducts.size() > 1) {
                        ActivityNavigator.startRemoveProductSelect(activeActivity, destProducts.get(0));
                    }
                } else {
                    // Neither lookup found the row's product in the selling data, so a
                    // changed-product toast is shown.
                    showToastById(R.string.product_has_changed);
                }
            }

            @Override
            public void onProductScanned(long sdkProductUid) {

                // 打开商品详情页
                SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(sdkProductUid);
                if (sdkProduct == null) {
                    showToastById(R.string.product_not_found);

                    return;
                }

                String barcode = sdkProduct.getFirstPartBarcode();
                Product product = new Product(sdkProduct, combinedMultiplier);
                product.setShowBarcode(barcode);

                // position is the index of the first cart line for this product, or -1. It goes to
                // the detail screen with a product whose quantity is the combined multiplier.
                int position = -1;
                for (int i = 0; i < UserSession.sellingData.state.products.size(); i++) {
                    if (UserSession.sellingData.state.products.get(i).getSdkProduct().getUid() == sdkProductUid) {
                        position = i;
                        break;
                    }
                }
                Intent intent = ActivityNavigator.intentFor(ProductSearchActivity.this, ProductDetailActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("position", position);
                // Target 1010 adds from 4 to the detail screen's intent.
                if (target == 1010) {
                    intent.putExtra("from", 4);
                }
                ActivityNavigator.openProductDetail(ProductSearchActivity.this, intent);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request 58 carries a scanned code. A URL goes to the trace search; anything else is
        // written into the field with searchPending set, so the watcher's search may show the
        // not-found dialog.
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                final String qrCode = data.getStringExtra("qrCode");

                if (StringUtil.isNullOrEmpty(qrCode)) {
                    return;
                }

                if (handleUrlInput(qrCode)) {
                    return;
                }

                searchPending = true;
                keywordEt.setText(qrCode);
                keywordEt.setSelection(keywordEt.length());
            }
        } else if (requestCode == 9 || requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                // Outside a regular sale, the result is passed through to the caller unchanged.
                if (!SellingManager.isRegularSale()) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    boolean colorSizeBatchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);
                    if (colorSizeBatchSelect) {
                        // A batch of colour and size products is added one by one.
                        List<Product> colorSizeBatchProducts = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                        for (Product taskProduct : colorSizeBatchProducts) {
                            productHandler.addProduct(taskProduct);
                        }
                    } else {
                        int position = data.getIntExtra("position", -1);
                        Product product = (Product) data.getSerializableExtra("product");
                        Product giftProduct = (Product) data.getSerializableExtra("giftProduct");

                        // A position marks an edit of a cart line. The line is found again by
                        // product equality, since the cart may have changed. No line means a new
                        // add, a positive quantity updates the line, and zero or less removes it.
                        if (position != -1) {
                            position = -1;
                            for (int i = 0; i < UserSession.sellingData.state.products.size(); i++) {
                                Product taskProduct = UserSession.sellingData.state.products.get(i);
                                if (taskProduct.getSdkProduct().equals(product.getSdkProduct())) {
                                    position = i;
                                    break;
                                }
                            }

                            if (position == -1) {
                                // 新增
                                productHandler.addProduct(product);
                            } else {
                                if (product.getQty().signum() > 0) {
                                    UserSession.sellingData.updateProduct(product, position);
                                } else {
                                    UserSession.sellingData.removeProduct(position);
                                }
                            }
                        } else {
                            // Without a position, self-service goes through quickAdd with its
                            // stock check and sell type rules.
                            if (SellingManager.isSelfServiceMode()) {
                                quickAdd(product);
                            } else {
                                productHandler.addProduct(product);
                            }
                        }

                        // The gift product from the result is handed to the selling data after the
                        // main product.
                        UserSession.sellingData.addGiftProduct(giftProduct);
                    }
                }
            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                productHandler.addProduct(product);
            }
        } else if (requestCode == 84) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                // Request 84 replaces the temporary product list with this single product, opens
                // the temporary products screen and clears the search list.
                List<Product> temps = new ArrayList<>(1);
                temps.add(product);
                UserSession.sellingData.tempProducts.clear();
                UserSession.sellingData.tempProducts.addAll(temps);

                ActivityNavigator.startTempProducts(this, false);
                clearResults();
                resultCursor = null;
                listView.setAdapter(null);
            }
        } else if (requestCode == 162) {
            // The temporary list is cleared for any result; only an OK result closes this screen
            // with OK.
            UserSession.sellingData.tempProducts.clear();
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                int ignoreMergeOrSplit = product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0;
                product.setDisableMergeAndSplit(ignoreMergeOrSplit);

                // The picked product starts at quantity 1 and is raised to its minimum: a minimum
                // of 2 gives quantity 2.
                BigDecimal miniQty = product.getSdkProduct().getMiniQty();
                if (product.getQty().compareTo(miniQty) < 0) {
                    product.setQty(miniQty);
                }

                // A scale barcode still pending from searchScaleBarcode prices the picked product
                // instead, and is cleared afterwards.
                if (scaleSearchResult != null) {
                    product = PriceUtil.resolveProduct(scaleSearchResult, product.getSdkProduct());
                    scaleSearchResult = null;
                    if (product != null) {
                        if (target != 1005) {
                            productHandler.addProduct(product);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("product", product);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    if (DeviceUtil.isWaitWeighEnabled() && sdkProduct.isWeighting()) {
                        product.setIsWaitWeigh(1);
                    }

                    productHandler.addProduct(product);
                }
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // A product from the product-add result is handled like a picked row, with
                // fromProductAdd passed on where target returns the product.
                fromProductAdd = true;
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");

                handleSelectedProduct(sdkProduct);
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.debug("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = product.getSdkProduct();
                // The new price is saved to the product and recorded with the old and new price in
                // the selling data. It is then copied into the cached products, and the product is
                // added.
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().update(sdkProduct, 0);

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                UserSession.sellingData.currentPrices.add(sdkCurrentPrice);

                updateCurrentPrice(sdkCurrentPrice);
                productHandler.addProduct(product);
            }
        }
    }
}
