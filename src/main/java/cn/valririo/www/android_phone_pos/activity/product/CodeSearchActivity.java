/*
 * Lets the cashier find products by a typed or scanned barcode, including scale barcodes, and put
 * a hit into the cart or hand it back to the calling screen. Each text change in keywordEt
 * restarts a 500 ms timer, and the timer runs searchProduct on the UI thread. searchProduct
 * queries ProductDao into searchCursor, falls back to scale-barcode parsing, and when nothing is
 * found runs further queries only to choose which toast to show. A tapped row, or a lone result
 * that is clicked automatically, passes through sell-type, due-date and stock checks before
 * reaching the cart. searchCursor is owned here: clearResults closes it before every new query and
 * again in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker;
import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

import app.config.AppConfig;
import app.config.UserSession;
import app.checkout.SellingManager;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;
import app.ui.ScanLauncher;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;

import log.Logger;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品条码搜索, 包括秤条码
 */
public class CodeSearchActivity extends BaseActivity {
    // 控件变量
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.system_keyboard_ll)
    LinearLayout systemKeyboardLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.top_hint_iv)
    ImageView topHintIv;
    @Bind(R.id.bottom_hint_iv)
    ImageView bottomHintIv;

    // 输入法
    private NumberKeyboardFragment keyboardFragment;

    // 商品列表
    private ProductCursorAdapter cursorAdapter;

    // 搜索相关
    private Timer searchTimer; // 搜索timer
    /**
     * searchProduct and searchScaleBarcode both replace this cursor. Every replacement goes
     * through clearResults first, so the old cursor is closed before the new one is assigned.
     */
    private Cursor searchCursor; // 搜索游标

    /**
     * Built in onCreate by initItemListener before any adapter is created, because every adapter
     * made here receives it.
     */
    private ProductItemListener itemListener;
    private CartHelper cartManager; //购物车管理
    private int fromSource = 0;
    /**
     * When the launch intent sets "toQrCode" to 1, onCreate opens the scanner at once.
     */
    private int qrCodeMode = 0;
    /**
     * The value -999 lifts the category limit. searchProduct re-queries with -999 to learn whether
     * a missing product exists outside this category. The id is cast to int for each query.
     */
    private long underCategoryId = -999L;
    private ProductDao productDao = ProductDao.getInstance();

    /**
     * The adapter is detached before the cursor is closed, so the list never reads from a closed
     * cursor. A cursor that was already closed keeps its reference here.
     */
    private void clearResults() {
        listView.setAdapter(null);
        if (searchCursor != null && !searchCursor.isClosed()) {
            searchCursor.close();
            searchCursor = null;
        }
    }

    /**
     * Runs on the UI thread, either from the debounce timer or from a direct call. It either shows
     * matching rows or shows one toast explaining why nothing could be added.
     */
    private void searchProduct() {
        String keyword = keywordEt.getText().toString();
        Logger.debug("searchProduct keyword = " + keyword);

        if (StringUtil.isBlank(keyword)) {
            clearIv.setVisibility(View.INVISIBLE);
            listView.setAdapter(null);
        } else {
            // On the "ump" device model, a 19-character input is treated as a 13-character barcode
            // plus a 6-character due date, and only the barcode is searched. For example,
            // "1234567890123" followed by six more characters searches "1234567890123".
            // checkProductDueDate later reads the last six characters.
            if (AppConfig.deviceModel.equals("ump") && keyword.length() == 19) {
                keyword = keyword.substring(0, 13);
            }

            clearIv.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
            // Closes the previous cursor before searchCursor is overwritten.
            clearResults();

            searchCursor = productDao.searchByCondition(keyword, false, 1, (int) underCategoryId, UserSession.sellingManager.sellType);
            if (searchCursor == null || searchCursor.getCount() == 0) {
                // A true result means the scale-barcode path already dealt with the input, by
                // adding to the cart or opening a selection screen, so no "not found" toast
                // follows.
                boolean scaleSearchRet = searchScaleBarcode(keyword);
                if (!scaleSearchRet) {
                    // Repeats the same query. If that query now returns rows, the product is
                    // reported with case_product_can_not_check instead of as not found.
                    Cursor recheckCursor = productDao.searchByCondition(keyword, false, 1, (int) underCategoryId, UserSession.sellingManager.sellType);
                    if (recheckCursor != null) {
                        if (recheckCursor.getCount() > 0) {
                            showToastById(R.string.case_product_can_not_check);
                            recheckCursor.close();
                            return;
                        } else {
                            recheckCursor.close();

                            // When the search is limited to a category, a query across all
                            // categories decides whether to say the product belongs to another
                            // category.
                            if (underCategoryId != -999L) {
                                Cursor allCategoryCursor = productDao.searchByCondition(keyword, false, 1, -999, UserSession.sellingManager.sellType);
                                if (allCategoryCursor != null) {
                                    if (allCategoryCursor.getCount() > 0) {
                                        showToastById(R.string.product_under_other_category);
                                        allCategoryCursor.close();
                                        return;
                                    }

                                    allCategoryCursor.close();
                                }
                            }
                        }
                    }

                    // Reached when no query found anything, and also when recheckCursor is null.
                    showToastById(R.string.product_not_found);
                }
            } else {
                showCursorResults();
            }
        }

        // The early returns above skip this line. Every other path, including a blank keyword,
        // leaves the list visible.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * With exactly one row, the match is clicked automatically using the row's "_id". It then goes
     * through the same onItemClick logic as a manual tap. Because searchProduct already runs on
     * the UI thread, runOnUiThread executes the click immediately rather than later.
     */
    private void showCursorResults() {
        cursorAdapter = new ProductCursorAdapter(this, searchCursor, false);
        cursorAdapter.setShowImages(true);
        cursorAdapter.setItemListener(itemListener);
        listView.setAdapter(cursorAdapter);
        if (searchCursor.getCount() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchCursor.moveToFirst();
                    listView.performItemClick(null, 0, searchCursor.getLong(searchCursor.getColumnIndex("_id")));
                }
            });
        }
    }

    /**
     * The quantity is the session default for the product. If sellingManager's stock check passes,
     * the product goes straight to the cart. Otherwise StockChecker gets a second chance, and its
     * confirm listener adds the product. A toast appears only when StockChecker.checkStock returns
     * false; it lists the case products when the check result names any.
     */
    private void addProductToCart(Product product) {
        BigDecimal addQty = UserSession.getDefaultQty(product.getSdkProduct());
        product.setQty(addQty);
        ProductStockCheckResult checkResult = null;
        checkResult = UserSession.sellingManager.checkStock(product.getSdkProduct(), product.getQty());
        if (checkResult.isResult()) {
            cartManager.addProduct(product);
        } else {
            // 库存不足
            StockChecker stockChecker = new StockChecker(this, new StockChecker.OnConfirmListener() {
                @Override
                public void onConfirm(Product product) {
                    cartManager.addProduct(product);
                }
            });

            if (!stockChecker.checkStock(product, addQty)) {
                if (checkResult.getCaseProducts().size() > 0) {
                    showToast(getString(R.string.product_stock_not_enough, checkResult.getCaseProductNames()));
                } else {
                    showToastById(R.string.stock_not_enough);
                }
            }
        }
    }

    /**
     * Returns true when the caller may add the product right away, and false when a dialog has
     * taken over. The check applies only on the "ump" device model during regular sale with a
     * 19-character input. The dates come from the keyword text, not from the product. compareTo is
     * lexicographic, so it orders dates correctly only when both strings share one fixed-width
     * layout.
     */
    private boolean checkProductDueDate(final Product product) {
        if (AppConfig.deviceModel.equals("ump")) {
            if (SellingManager.isRegularSale()) {
                String allStr = keywordEt.getText().toString();
                if (allStr.length() == 19) {
                    String barcode = allStr.substring(0, 13);
                    String dueDate = allStr.substring(13, 19);
                    Logger.debug("chl", "barcode == " + barcode);
                    Logger.debug("chl", "dueDate == " + dueDate);

                    String curDate = DateUtil2.getToday();
                    Logger.debug("chl", "curDate === " + curDate);

                    // If the due date is today, the confirm dialog adds the product itself through
                    // addProductToCart, so the caller receives false and must not add it again.
                    if (curDate.equals(dueDate)) {
                        String title = "今天是保质期最后一天，是否继续销售？";

                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(title);
                        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

                            @Override
                            public void onConfirm(Intent extras) {
                                Logger.debug("chl", "确定销售");
                                addProductToCart(product);
                            }

                            @Override
                            public void onCancel() {
                                Logger.debug("chl", "取消销售");
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialogFragment.show(this);

                        return false;
                    } else if (curDate.compareTo(dueDate) > 0) {
                        String title = "商品已过期，无法销售！";
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(title);
                        dialogFragment.setOnlyConfirm(true);
                        dialogFragment.setPositiveText("关闭");
                        dialogFragment.show(this);

                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Finds the first cart line whose product uid matches. It writes the new price into the sell
     * price and into both the minimum and maximum shown prices, so the line displays a single
     * price. The list is refreshed only when a line matched.
     */
    public void updateCurrentPrice(SdkCurrentPrice currentPrice) {
        int updatePosition = -1;
        Product product;
        SdkProduct sdkProduct = null;
        for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
            product = UserSession.sellingManager.state.products.get(i);
            sdkProduct = product.getSdkProduct();
            if (sdkProduct.getUid() == currentPrice.getProductUid()) {
                updatePosition = i;
                BigDecimal thisPrice = currentPrice.getCurrentPrice();
                sdkProduct.setSellPrice(thisPrice);
                product.setShowMinPrice(thisPrice);
                product.setShowMaxPrice(thisPrice);
                break;
            }
        }

        Logger.debug("setCurrentPriceProduct updatePosition = " + updatePosition);
        if ((updatePosition > -1)) {
            cursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches on requestCode. Each handled branch returns, so at most one branch acts on any
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Putting the scanned code into keywordEt fires the text watcher, which schedules a
        // search. The caret is moved to the end.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                String resultStr = data.getStringExtra("qrCode");
                if (!StringUtil.isBlank(resultStr)) {
                    this.keywordEt.setText(resultStr);
                    this.keywordEt.setSelection(keywordEt.length());
                }
            }
            return;
        }

        // A position of -1 means the returned product is new to the cart. Any other position
        // replaces the cart line at that index. The gift product is passed on in both cases.
        if (requestCode == 9 || requestCode == 295) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                Product dataProduct = (Product) data.getSerializableExtra("product");
                Product giftProduct = (Product) data.getSerializableExtra("giftProduct");

                if (position == -1) {
                    // 添加到购物车
                    cartManager.addProduct(dataProduct);
                } else {
                    // 从购物车替换商品
                    UserSession.sellingManager.updateProduct(dataProduct, position);
                }
                UserSession.sellingManager.addGiftProduct(giftProduct);
            }
            return;
        }

        // The old price is read before setSellPrice overwrites it, so the SdkCurrentPrice record
        // keeps both values. The new price is saved through ProductDao, added to
        // sellingManager.currentPrices, and pushed into any matching cart line before the product
        // itself is added.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product dataProduct = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");

                Logger.debug("XXXXXXXX currentPrice = " + currentPrice);

                SdkProduct deltaSdkProduct = dataProduct.getSdkProduct();
                BigDecimal oldPrice = deltaSdkProduct.getSellPrice();
                deltaSdkProduct.setSellPrice(currentPrice);

                ProductDao.getInstance().updateProduct(deltaSdkProduct, 0);

                SdkCurrentPrice item = new SdkCurrentPrice();
                item.setProductUid(deltaSdkProduct.getUid());
                item.setProductBarcode(deltaSdkProduct.getBarcode());
                item.setOldPrice(oldPrice);
                item.setCurrentPrice(currentPrice);

                UserSession.sellingManager.currentPrices.add(item);
                updateCurrentPrice(item);

                // 添加到购物车
                cartManager.addProduct(dataProduct);
            }

            return;
        }

        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Product dataProduct = (Product) data.getSerializableExtra("product");

                // 添加到购物车
                cartManager.addProduct(dataProduct);
            }

            return;
        }

        // Passes the chosen product back to this activity's caller and closes the search screen.
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                Product dataProduct = (Product) data.getSerializableExtra("product");
                Intent extras = new Intent();
                extras.putExtra("product", dataProduct);
                CodeSearchActivity.this.setResult(RESULT_OK, extras);
                this.finish();
            }

            return;
        }

        // Quantity starts at 1 and is raised to the product's minimum quantity. The cart receives
        // only scaleProduct, which is resolved from the pending scaleSearchResult. Without a
        // pending result nothing is added.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                Product product = new Product(chooseProduct, BigDecimal.ONE);
                product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);

                BigDecimal mixQty = product.getSdkProduct().getMiniQty();
                if (product.getQty().compareTo(mixQty) < 0) {
                    product.setQty(mixQty);
                }

                if (scaleSearchResult != null) {
                    Product scaleProduct = PriceUtil.resolveProduct(scaleSearchResult, product.getSdkProduct());
                    // Clearing the pending result before the null check means a result is used for
                    // at most one pick.
                    scaleSearchResult = null;
                    if (scaleProduct != null) {
                        cartManager.addProduct(scaleProduct);
                    }
                }
            }
        }
    }

    /**
     * Both buttons reset the keyboard fragment's input first, which fires the text watcher. The
     * keyboard row then opens the full product search with the same category limit and request
     * code 1000.
     */
    @OnClick({R.id.clear_iv, R.id.system_keyboard_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                keyboardFragment.resetInput();
                break;
            case R.id.system_keyboard_ll:
                keyboardFragment.resetInput();
                ActivityNavigator.startProductSearch(this, underCategoryId, 1000);
                break;
        }
    }

    /**
     * ButterKnife.bind must come before any use of a view field. initItemListener and the first
     * Timer must exist before the text watcher can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_code_search);
        ButterKnife.bind(this);

        registerBus();

        scannerEnabled = true;

        initItemListener();
        cartManager = CartHelper.getInstance(this);

        fromSource = getIntent().getIntExtra("from", 0);
        qrCodeMode = getIntent().getIntExtra("toQrCode", 0);
        underCategoryId = getIntent().getLongExtra("underCategory", -999L);
        searchTimer = new Timer("timer-search");

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(InputType.TYPE_CLASS_TEXT);
        // Any action from the number keyboard is handled like a tap on the title's left button.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                CodeSearchActivity.this.onTitleLeftClick(null);
            }
        });
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputType(InputType.TYPE_CLASS_TEXT);
        keyboardFragment.setInputView(keywordEt);
        // Returning true consumes every touch, so EditText's own touch handling never runs. Input
        // arrives only through the keyboard fragment, setText or scans.
        keywordEt.setOnTouchListener(new View.OnTouchListener() {
                                         @Override
                                         public boolean onTouch(View v, MotionEvent event) {
                                             return true;
                                         }
                                     }
        );

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaching the adapter when the text becomes empty stops the list from showing
                // rows for a cleared keyword.
                if (s.length() == 0) {
                    listView.setAdapter(null);
                }

                // 清空前一个timer任务(否则每次都执行,即使只输入一个字符)
                searchTimer.cancel();
                // A cancelled Timer rejects any further schedule call, so a fresh Timer is needed
                // after each cancel.
                searchTimer = new Timer("timer-search");

                // For example, if "1", "2" and "3" are each typed less than 500 ms apart, each
                // keystroke cancels the pending task, and only one search runs, for "123".
                final int searchInterval = 500;
                if (keywordEt.length() > 0) {
                    // 启动timer任务, 查询商品
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so searchProduct,
                            // which touches views, is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchProduct();
                                }
                            });
                        }
                    }, searchInterval);

                    topHintIv.setVisibility(View.GONE);
                    bottomHintIv.setVisibility(View.GONE);
                } else {
                    // Clearing the text closes the cursor, hides the list and shows the two hint
                    // images again.
                    clearResults();
                    listView.setVisibility(View.GONE);

                    topHintIv.setVisibility(View.VISIBLE);
                    bottomHintIv.setVisibility(View.VISIBLE);
                }
            }
        });

        ResourceUtil.setDividerHeight(listView, 60);
        // Rows with an id of 0 or less are ignored. If ProductDao knows the uid, a new one-unit
        // Product is built. For sell types 3, 4, 7, 8, 9 and 12 it is returned to the caller, and
        // for all others it is checked for due date before being added. If ProductDao has no
        // product with that uid, the existing cart line with that uid is added again, if there is
        // one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id > 0) {
                    Logger.debug("productLs onItemClick id = " + id);

                    SdkProduct copySdkProduct = productDao.findProductByUid(id);

                    if (copySdkProduct == null) {
                        Product product = UserSession.sellingManager.findProduct(id);
                        if (product != null) {
                            addProductToCart(product);
                        }
                    } else {
                        Product product = new Product(copySdkProduct, BigDecimal.ONE);
                        int sellType = UserSession.sellingManager.sellType;
                        if (sellType == 3 || sellType == 7 || sellType == 12 || sellType == 8 || sellType == 4 || sellType == 9) {
                            Intent extras = new Intent();
                            extras.putExtra("product", product);
                            CodeSearchActivity.this.setResult(RESULT_OK, extras);
                            CodeSearchActivity.this.finish();
                        } else {
                            if (checkProductDueDate(product)) {
                                addProductToCart(product);
                            }
                        }
                    }
                }
            }
        });

        if (qrCodeMode == 1) {
            ScanLauncher.launch(this);
        }
    }

    /**
     * Cancelling the timer stops a pending search from running against a destroyed activity, and
     * clearResults closes the cursor.
     */
    @Override
    protected void onDestroy() {
        clearResults();
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Only type-0 events with non-blank data are used. Setting the text starts the normal
     * debounced search.
     */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        String result = event.getData();

        if (event.getType() == 0 && !StringUtil.isBlank(result)) {
            this.keywordEt.setText(result);

            this.keywordEt.setSelection(keywordEt.length());
        }
    }

    /**
     * Type-19 refreshes redraw the list on the UI thread. The null check covers the case where no
     * search has built an adapter yet.
     */
    @Subscribe
    public void onRefrushEvent(RefreshEvent event) {
        if (event.getType() == 19) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cursorAdapter != null) {
                        cursorAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);

        ScanLauncher.launch(this);
    }

    /**
     * Set by searchScaleBarcode. It is cleared at once on a single match, but stays pending after
     * other matches until request code 8 consumes it.
     */
    private ScaleBarcodeSearchResult scaleSearchResult;

    /**
     * Returns true only when a parsed scale barcode produced a non-null cursor, and false outside
     * regular sale. With exactly one row, the resolved product is added to the cart, and a null
     * resolution returns false. Any other row count, including zero, opens
     * PopProductSelectActivity with the parsed barcode and searchType 1. In both true cases the
     * cursor is shown in the list.
     */
    public boolean searchScaleBarcode(String keyword) {
        boolean isOpen = SellingManager.isRegularSale();
        if (!isOpen) {
            return false;
        }

        scaleSearchResult = BarcodeParser.parse(keyword, this);


        // This closes the empty cursor left by searchProduct's first query before searchCursor is
        // taken from the parse result.
        clearResults();

        if (scaleSearchResult != null) {
            searchCursor = scaleSearchResult.getCursor();
            if (searchCursor != null) {
                if (searchCursor.getCount() == 1) {
                    searchCursor.moveToFirst();
                    SdkProduct sdkProduct = ProductDao.getInstance().getProductFromCursor(searchCursor);
                    Product product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product != null) {
                        cartManager.addProduct(product);
                    } else {
                        return false;
                    }
                } else {
                    Intent popupSelectProductIntent = new Intent(this, PopProductSelectActivity.class);
                    popupSelectProductIntent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    popupSelectProductIntent.putExtra("searchType", 1);
                    ActivityNavigator.startProductSelect(this, popupSelectProductIntent);
                }

                cursorAdapter = new ProductCursorAdapter(this, searchCursor, false);
                cursorAdapter.setShowImages(true);
                cursorAdapter.setItemListener(itemListener);
                listView.setAdapter(cursorAdapter);

                return true;
            }
        }

        return false;
    }

    /**
     * Only two callbacks act. onProductScanned opens the product detail screen with the default
     * quantity and the first part of the barcode. onItemRemoved toggles cart membership by uid: it
     * removes a product already in the cart, and otherwise tries to add it, showing
     * product_has_changed if the add fails.
     */
    private void initItemListener() {
        itemListener = new ProductItemListener() {

            @Override
            public void onProductScanned(long productUid) {
                SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(productUid);
                if (sdkProduct == null) {
                    showToastById(R.string.product_not_found);
                    return;
                }
                String showBarcode = sdkProduct.getFirstPartBarcode();
                Product product = new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct));
                product.setShowBarcode(showBarcode);

                Intent extras = new Intent();
                extras.setClass(CodeSearchActivity.this, ProductDetailActivity.class);
                extras.putExtra("product", product);
                ActivityNavigator.openProductDetail(CodeSearchActivity.this, extras);
            }

            @Override
            public void onProductChosen(long productUid) {
            }

            @Override
            public void onImageClick(long productUid, ImageView imageIv, ImageView flagIv) {
            }

            @Override
            public void onItemRemoved(long productUid) {
                Product product = UserSession.sellingManager.findProduct(productUid);
                if (product != null) {
                    UserSession.sellingManager.removeBySdkProduct(product.getSdkProduct());
                } else {
                    if (!UserSession.sellingManager.addProductByUid(productUid)) {
                        showToastById(R.string.product_has_changed);
                    }
                }
            }

            @Override
            public void onQtyChanged(long productUid, BigDecimal price) {
            }
        };
    }
}
