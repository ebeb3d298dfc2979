/*
 * Scans barcodes into the shared wholesale cart and submits the order. Each camera result passes a
 * one-second gate and is looked up in the local product table. Depending on the match, the code
 * adds the single match to the cart (with a stock check when the repertory user is the logged-in
 * user), offers to add a new product, or opens a picker for several matches. The cart lives in
 * UserSession.sellingManager, and a type-19 refresh event rebuilds the list adapter and the
 * totals. Checkout submits through CouponMerger, and success() either opens the order result
 * screen or shows stock warnings whose confirm may resubmit with stock checking on.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.WholeSalePlaceOrderResponse;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.repo.ProductDao;

import app.checkout.SellingManager;

import log.Logger;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.Size;

import com.squareup.otto.Subscribe;

import coupon.CouponMerger;

import app.ui.ActivityNavigator;

import callback.ApiCallback;

import json.JsonParser;

/**
 * success handles only responses of request type 21. Both success and error dismiss the loading
 * indicator that commitOrder shows.
 */
public class WholeSaleScanSeachActivity extends BaseActivity implements ApiCallback {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.light_iv)
    ImageView lightIv;
    @Bind(R.id.input_manual_iv)
    ImageView inputManualIv;
    @Bind(R.id.clear_shoppingcar_iv)
    ImageView clearShoppingcarIv;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.barcode_rl)
    RelativeLayout barcodeRl;
    @Bind(R.id.data_ls)
    ListView dataLs;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_flag_iv)
    ImageView remarkFlagIv;
    @Bind(R.id.scan_rect_iv)
    ImageView scan_rect_iv;
    @Bind(R.id.internal_remark_tv)
    TextView internalRemarkTv;
    @Bind(R.id.internal_remark_flag_iv)
    ImageView internalRemarkFlagIv;

    /**
     * Tracks the torch state because the barcode view is only told on or off. Both the title right
     * click and the light button flip this flag together with the view.
     */
    private boolean torchOn = false;

    /**
     * The order remark is taken from the intent or from the remark screen, and exitActivity hands
     * it back to the caller.
     */
    private String remark;
    /**
     * Defaults to 1 when the intent has no value, and is passed unchanged to the order submission.
     */
    private int stockFlowType;
    /**
     * Selects the checkout button label and the loading text, and is passed to the submission.
     */
    private boolean refund;

    private BeepManager beepManager;

    // 从哪一页扫码
    private int from;
    private CartHelper cartHelper;
    private SdkGuider guider;

    private WholeSaleListAdapter adapter;

    /**
     * onCreate overwrites this initial empty string with the intent extra, which may be null.
     */
    private String internalRemark = "";

    /**
     * Stock rows parsed from a failed submission. They stay null until the first such response and
     * are handed to each adapter built here.
     */
    List<ProductStock> productStocks = null;
    /**
     * Main cart products that had no stock row in the last failed submission. A new list is
     * created on each such response.
     */
    List<Product> outOfStockProducts = null;

    /**
     * decodeSingle delivers one result and then stops decoding. Each accepted scan must therefore
     * re-arm it, which resumeScanAfterDelay does.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Starts at 0, so the first scan always passes the gate.
        private long lastScanTime;

        @Override
        public void barcodeResult(BarcodeResult result) {
           long now = System.currentTimeMillis();
           // Results within 1000 ms of the last accepted one are ignored. For example, if a scan
           // is accepted at t=5000, a repeat at 5800 gives 800 and is dropped, while one at 6100
           // gives 1100 and passes.
           if (now - lastScanTime > 1000) {
               lastScanTime = now;
               // The preview is paused before the lookup so that no frames are decoded while a
               // dialog or another screen opens. It restarts after the delay.
               barcodeV.pause();
               beepManager.playBeepSoundAndVibrate();
               String keyCode = result.getText();
               handleScannedBarcode(keyCode);
               Logger.debug("chl", "keyCOde === " + keyCode);
               resumeScanAfterDelay(1000);
           }

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    /**
     * Sleeps on a new background thread for the given time. It then re-arms single decoding and
     * resumes the preview, but only if the activity is not finishing and is still active. These
     * view calls are posted to the UI thread because they must run there.
     */
    private void resumeScanAfterDelay(final int ms) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(ms);
                if (!isFinishing() && active && activeActivity != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            barcodeV.decodeSingle(barcodeCallback);
                            barcodeV.resume();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Looks up the code in the local product table and branches on the row count. No rows offers
     * to add the product, exactly one row adds it to the cart, and more than one opens a selection
     * screen seeded with the code. An empty code, or a null cursor, ends handling with nothing
     * added.
     */
    private void handleScannedBarcode(String keyCode) {
        if (TextUtils.isEmpty(keyCode)) {
            return;
        }
        ProductDao productDao = ProductDao.getInstance();
        Cursor cursor = productDao.queryProductCursor(keyCode, 1, -999L, UserSession.sellingManager.sellType);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() == 0) {
            // Skip only closes the dialog. The confirm button, labelled for adding a product, goes
            // through the permission check in ProductNotFoundDialogListener.
            SimpleWarningDialogFragment idf = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, keyCode));
            idf.setCancelText(getString(R.string.skip));
            idf.setOkText(getString(R.string.menu_product_add));
            idf.setCallback(new ProductNotFoundDialogListener(this, keyCode));
            idf.show(this);

        } else if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            final SdkProduct sdkProduct = productDao.getProductFromCursor(cursor);
            // 从数据库查询商品信息
            if (SellingManager.repertoryUser == null || SellingManager.repertoryUser.getUserId() != UserSession.currentUser.getId()) {
                // When no repertory user is set, or it differs from the logged-in user, the
                // product is added at its default quantity with no stock check and no toast.
                if (sdkProduct != null) {
                    Product product = new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct));
                    cartHelper.addProduct(product);
                }
            } else {
                // 校验库存
                final Product product = new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct));
                // Otherwise stock is checked first. If isStockOk fails, StockChecker takes over
                // and adds the product it returns only when the user confirms.
                if (UserSession.sellingManager.isStockOk(product)) {
                    cartHelper.addProduct(product);
                    showToast(getString(R.string.product_add_success, sdkProduct.getName()));
                } else {
                    ClickUtil.resetClickGuard();
                    StockChecker stockChecker = new StockChecker(activeActivity, new StockChecker.OnConfirmListener() {
                        @Override
                        public void onConfirm(Product p) {
                            cartHelper.addProduct(p);
                            showToast(getString(R.string.product_add_success, sdkProduct.getName()));
                        }
                    });
                    // The checker is asked about a quantity of one. A false result additionally
                    // shows the stock-not-enough toast.
                    boolean stockResult = stockChecker.checkStock(product, BigDecimal.ONE);
                    if (!stockResult) {
                        showToastById(R.string.stock_not_enough);
                    }
                }
            }
        } else {
            // With several matches, the selection screen receives the scanned code as preBarcode
            // and a searchType of 1.
            Intent intent = new Intent(this, PopProductSelectActivity.class);
            intent.putExtra("preBarcode", keyCode);
            intent.putExtra("searchType", 1);
            ActivityNavigator.startProductSelect(this, intent);
        }

        // Every branch that obtained a cursor reaches this line, so the cursor is closed exactly
        // once whatever the row count.
        cursor.close();

    }

    /**
     * Confirm resubmits the order through commitOrder(true) only when autoCommit is true;
     * otherwise confirm just closes the warning. Cancel and dismiss do nothing.
     */
    private void showWarningDialog2(String msg, final boolean autoCommit) {
        BaseDialogFragment fragment = WarningDialogFragment.newInstance(msg);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent args) {
                if (autoCommit) {
                    commitOrder(true);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {

            }
        });
        fragment.show(this);
    }

    /**
     * Finds the first cart line whose product uid matches and sets its sell price, shown minimum
     * and shown maximum to the new price. For example, with price 12.50 for uid 7, the first line
     * with uid 7 gets 12.50 for all three and any later lines with uid 7 are left untouched. The
     * list is redrawn only when a line matched.
     */
    public void updateCurrentPrice(SdkCurrentPrice currentPrice) {
        int updatePosition = -1;

        for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
            Product product = UserSession.sellingManager.state.products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();
            long productUid = sdkProduct.getUid();
            if (productUid == currentPrice.getProductUid()) {
                updatePosition = i;

                BigDecimal price = currentPrice.getCurrentPrice();
                product.getSdkProduct().setSellPrice(price);
                product.setShowMinPrice(price);
                product.setShowMaxPrice(price);
                break;
            }
        }

        Logger.info("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the server's combined error text, or the generic JSON error string when that text is
     * empty.
     */
    @Override
    public void error(ApiRespondData respondData) {
        dismissLoading();
        String allErrorMessage = respondData.getAllErrorMessage();
        if (StringUtil.isNotEmpty(allErrorMessage)) {
            showToast(allErrorMessage);
        } else {
            showToastById(R.string.json_error);
        }
    }

    /**
     * Each request code belongs to one child screen. Its result updates either the shared cart in
     * UserSession.sellingManager or this screen's remark state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 8: the chosen product is added at its default quantity straight to the selling
        // manager, not through cartHelper.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                Product product = new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct));
                UserSession.sellingManager.addProduct(product);
            }

        } else if (requestCode == 20) {
            // Request 20: the new product is only logged and is not added to the cart here.
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                Logger.info("新增商品....." + sdkProduct.getName());
            }

        } else if (requestCode == 16) {
            // Request 16: OK closes this screen with OK. Any other result zeroes the discount, the
            // point amount and the used points, then schedules a recalculation.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                UserSession.sellingManager.state.discountAmount = BigDecimal.ZERO;
                UserSession.sellingManager.state.pointAmount = BigDecimal.ZERO;
                UserSession.sellingManager.state.usePoint = 0;
                UserSession.sellingManager.recalculateDelayed();
            }
        } else if (requestCode == 11) {
            // Request 11: the entered price is saved to the product table and recorded in
            // currentPrices with the old and new price. It is then applied to matching cart lines,
            // and finally the product is added at its default quantity.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.info("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = product.getSdkProduct();
                // Read before setSellPrice overwrites it, so the price record keeps the previous
                // value.
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().saveProduct(sdkProduct, 0);

                SdkCurrentPrice productCurrentPrice = new SdkCurrentPrice();
                productCurrentPrice.setProductUid(sdkProduct.getUid());
                productCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                productCurrentPrice.setOldPrice(oldPrice);
                productCurrentPrice.setCurrentPrice(currentPrice);
                UserSession.sellingManager.currentPrices.add(productCurrentPrice);
                updateCurrentPrice(productCurrentPrice);
                product.setQty(UserSession.getDefaultQty(sdkProduct));
                cartHelper.addProduct(product);

            }
        } else if (requestCode == 14) {
            // Request 14: the returned product is added through cartHelper exactly as received.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                cartHelper.addProduct(product);

            }
        } else if (requestCode == 147) {
            // Request 147: closes with OK whatever the result code is.
            setResult(RESULT_OK);
            finish();
        }
        // 备注
        else if (requestCode == 42) {
            // Request 42: RESULT_OK carries the order remark and result code 11 carries the
            // internal remark. Each flag icon is shown only when its text is not empty.
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                if (!StringUtil.isEmpty(remark)) {
                    remarkFlagIv.setVisibility(View.VISIBLE);
                } else {
                    remarkFlagIv.setVisibility(View.GONE);
                }
            } else if (resultCode == 11) {
                internalRemark = data.getStringExtra("remark");
                if (!StringUtil.isEmpty(internalRemark)) {
                    internalRemarkFlagIv.setVisibility(View.VISIBLE);
                } else {
                    internalRemarkFlagIv.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 207) {
            // Request 207: the edited line first replaces the adapter item at its position and is
            // redrawn. Then a positive quantity replaces the line in the selling manager, while
            // zero or less removes it and updates coupons for it.
            if (resultCode == RESULT_OK) {
                Product p = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);

                BigDecimal currentQty = p.getQty();
                adapter.getItems().set(position, p);
                adapter.notifyDataSetChanged();

                if (currentQty.compareTo(BigDecimal.ZERO) > 0) {
                    p.setQty(currentQty);
                    UserSession.sellingManager.replaceProductAt(p, position);
                } else {
                    UserSession.sellingManager.removeProductByIndex(position);
                    CouponMerger.updateCart(p);
                }

            }
        } else if (requestCode == 9 || requestCode == 295) {
            // Requests 9 and 295: the line at the given position is replaced. If its quantity is
            // zero or less, coupons are updated for it and the line is then removed by index.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);

                UserSession.sellingManager.replaceProductAt(product, position);
                if (product.getQty().compareTo(BigDecimal.ZERO) <= 0) {
                    CouponMerger.updateCart(product);
                    UserSession.sellingManager.removeProductByIndex(position);

                } else {
                    UserSession.sellingManager.replaceProductAt(product, position);
                }
            }

        }
    }

    /**
     * Only refresh events of type 19 are handled. A new adapter is built from the current stock
     * lists, and the amount and quantity totals are reread from the selling manager state.
     */
    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        if (event.getType() == 19) {
            Logger.info("onCaculateEvent show");
            adapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
            dataLs.setAdapter(adapter);
            amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.amount)));
            qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.format(UserSession.sellingManager.state.qty)));
        }
    }

    /**
     * ButterKnife.bind must run before any bound view is touched, and registerBus subscribes
     * onCaculateEvent to cart refreshes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_sale_scan_qrcode);
        ButterKnife.bind(this);
        registerBus();

        // stockFlowType defaults to 1 and refund to false. remark and internalRemark may be null,
        // and each flag icon shows only for non-empty text.
        stockFlowType = getIntent().getIntExtra("stockFlowType", 1);
        guider = (SdkGuider) getIntent().getSerializableExtra("selectedGuider");
        refund = getIntent().getBooleanExtra("isRefund", false);
        remark = getIntent().getStringExtra("remark");
        internalRemark = getIntent().getStringExtra("internalRemark");
        if (!TextUtils.isEmpty(remark)) {
            remarkFlagIv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(internalRemark)) {
            internalRemarkFlagIv.setVisibility(View.VISIBLE);
        }
        checkoutBtn.setText(getString(refund ? R.string.menu_product_back : R.string.settle_accounts));
        ClickUtil.setStatusBarColor(this, R.color.check_scan_bg);
        cartHelper = CartHelper.getInstance(this);
        from = getIntent().getIntExtra("from", 0);
        beepManager = new BeepManager(this);
        // Arms the first single decode. Later decodes are re-armed after each accepted scan.
        barcodeV.decodeSingle(barcodeCallback);
        dataLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on an empty list or past its end are ignored. A non-null product opens the
                // detail screen together with its position, so an edited line can be matched back
                // to its place.
                List<Product> products = adapter.getItems();
                if (ListUtil.isEmpty(products)) {
                    return;
                }
                if (position > (products.size() - 1)) {
                    return;
                }
                Product product = products.get(position);
                if (product != null) {
                    Intent intent = app.ui.ActivityNavigator.intentFor(WholeSaleScanSeachActivity.this, "activity.main.ProductDetailActivity");
                    intent.putExtra("position", position);
                    intent.putExtra("product", product);
                    ActivityNavigator.startProductDetail(WholeSaleScanSeachActivity.this,intent);
                }
            }
        });
        // Built before any submission, so both stock lists are still null here.
        adapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
        dataLs.setAdapter(adapter);
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.format(UserSession.sellingManager.state.qty)));
    }

    /**
     * Back goes through exitActivity, so the remarks return to the caller with RESULT_CANCELED.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The camera preview is paused and resumed along with the activity lifecycle.
     */
    @Override
    public void onPause() {
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    /**
     * Flips the torch in the same way as the light button, keeping torchOn in step with the view.
     */
    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        if (torchOn) {
            barcodeV.setTorchOff();
            torchOn = false;
        } else {
            barcodeV.setTorchOn();
            torchOn = true;
        }
    }

    @OnClick({R.id.checkout_btn, R.id.clear_shoppingcar_iv, R.id.remark_tv, R.id.left_iv, R.id.light_iv, R.id.input_manual_iv, R.id.internal_remark_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.checkout_btn:
                // Checking out with an empty cart only shows a toast.
                if (!ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                    showToastById(R.string.car_empty);
                    return;
                }
                List<Long> productUids = new ArrayList<>(UserSession.sellingManager.state.products.size());
                Product product = null;
                for (int i = 0; i < UserSession.sellingManager.state.products.size(); i++) {
                    product = UserSession.sellingManager.state.products.get(i);
                    if (product != null) {
                        productUids.add(product.getSdkProduct().getUid());
                        // Returns at the first product that canSellProduct rejects. The order is
                        // submitted with stock checking off only when every product passes.
                        if (!UserSession.canSellProduct(product)) {
                            return;
                        }
                    }
                }
                commitOrder(false);
                break;

            case R.id.remark_tv:
                ActivityNavigator.openRemark(this, remark);
                break;

            case R.id.clear_shoppingcar_iv:
                if (!ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                    showToastById(R.string.car_empty);
                    return;
                }
                // Confirming the clear warning finishes this screen with RESULT_FIRST_USER. The
                // cart itself is not cleared here.
                BaseDialogFragment fragment = WarningDialogFragment.newInstance(R.string.clear_product_warning);
                fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent extra) {
                        setResult(RESULT_FIRST_USER);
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


            case R.id.input_manual_iv:

                break;
            case R.id.left_iv:
                exitActivity();
                break;
            case R.id.light_iv:
                if (torchOn) {
                    barcodeV.setTorchOff();
                    torchOn = false;
                } else {
                    barcodeV.setTorchOn();
                    torchOn = true;
                }
                break;

            case R.id.internal_remark_tv:
                ActivityNavigator.openInternalRemark(this, internalRemark, 11);
                break;

        }
    }

    /**
     * On a successful type-21 response the selling state is cleared first. The order number parsed
     * from the result then opens the result screen, or, when it is empty, the screen finishes with
     * OK.
     */
    @Override
    public void success(ApiRespondData respondData) {
        dismissLoading();
        if (respondData.getRequestType() == 21) {
            if (respondData.isSuccess()) {
                UserSession.sellingManager.clearSellingWith(true, logTag);
                WholeSalePlaceOrderResponse response = JsonParser.parseObject(respondData.getRaw(), "result", WholeSalePlaceOrderResponse.class);
                String orderNo = response.orderNo;
                Logger.info("response....orderNo..." + orderNo);
                if (!StringUtil.isEmpty(orderNo)) {
                    ActivityNavigator.openOrderResult(this, orderNo);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // On failure the result is read as per-product stock rows. Each grouped cart main
                // product is matched to these rows by uid. A product with no row goes into
                // outOfStockProducts and its name into the message list, and a row whose stock is
                // below the line quantity marks a shortage.
                productStocks = JsonParser.parseList(respondData.getRaw(), "result", ProductStock.class);
                if (productStocks != null && productStocks.size() > 0) {
                    if (outOfStockProducts != null) {
                        outOfStockProducts.clear();
                    }
                    outOfStockProducts = new ArrayList<Product>();
                    String msg = getString(R.string.out_of_stock_continue);
                    boolean canBeContinue = true;
                    boolean isCloudStock = false;
                    StringBuffer stringBuffer = null;
                    if (productStocks != null) {
                        if (productStocks.size() > 0) {
                            for (int i1 = 0; i1 < UserSession.sellingManager.groupProducts.size(); i1++) {
                                Product mainProduct = UserSession.sellingManager.groupProducts.get(i1).getMainProduct();
                                boolean hasStockData = false;
                                if (mainProduct == null) {
                                    continue;
                                }
                                for (ProductStock productStock : productStocks) {

                                    if (productStock.getProductUid() == mainProduct.getSdkProduct().getUid()) {
                                        hasStockData = true;
                                        // For example, stock 3 against a quantity of 5 compares
                                        // below zero, so isCloudStock becomes true.
                                        if (productStock.getStock().compareTo(mainProduct.getQty()) < 0) {
                                            isCloudStock = true;
                                        }
                                    }
                                }
                                if (!hasStockData) {
                                    canBeContinue = false;
                                    outOfStockProducts.add(mainProduct);
                                    if (stringBuffer == null) {
                                        stringBuffer = new StringBuffer();
                                    }
                                    stringBuffer.append(mainProduct.getSdkProduct().getName() + ",");
                                }
                            }
                        } else {
                            for (int i1 = 0; i1 < UserSession.sellingManager.groupProducts.size(); i1++) {
                                Product mainProduct = UserSession.sellingManager.groupProducts.get(i1).getMainProduct();
                                if (mainProduct == null) {
                                    continue;
                                }
                                canBeContinue = false;
                                outOfStockProducts.add(mainProduct);
                                if (stringBuffer == null) {
                                    stringBuffer = new StringBuffer();
                                }
                                stringBuffer.append(mainProduct.getSdkProduct().getName() + ",");
                            }
                        }
                    }
                    adapter = new WholeSaleListAdapter(this, productStocks, outOfStockProducts);
                    dataLs.setAdapter(adapter);
                    // The message is chosen so that the last rule to apply wins. The default is
                    // the continue text. A shortage with stockBelowZero option 1 switches to the
                    // notice text and blocks resubmission. Any product without stock data replaces
                    // the message with the not-exist text, which lists the names, each followed by
                    // a comma.
                    if (isCloudStock) {
                        msg = getString(R.string.out_of_stock_continue);
                        if (UserSession.syncUserOption.getStockBelowZero() == 1) {
                            msg = getString(R.string.out_of_stock_notice);
                            canBeContinue = false;
                        }
                    }
                    if (outOfStockProducts.size() > 0) {
                        msg = getString(R.string.warehouse_product_not_exist, stringBuffer);
                    }
                    // Confirming resubmits only if canBeContinue is still true, which means every
                    // product had a row and no blocked shortage was found.
                    showWarningDialog2(msg, canBeContinue);
                } else {
                    // A null or empty stock list falls back to the error text, in the same way as
                    // error().
                    String allErrorMessage = respondData.getAllErrorMessage();
                    if (StringUtil.isNotEmpty(allErrorMessage)) {
                        showToast(allErrorMessage);
                    } else {
                        showToastById(R.string.json_error);
                    }
                }
            }
        }
    }

    /**
     * Runs once the layout has real sizes, so the scan rectangle's width and height can be read.
     * The framing rectangle is 4 pixels smaller in each dimension; for example, 600x400 gives
     * 596x396.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        barcodeV.getBarcodeView().setFramingRectSize(new Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));
        ClickUtil.initBarcodeView(barcodeV, 0, true);
        return super.onFirstWindowFocus();
    }

    /**
     * Hands the current remarks back with RESULT_CANCELED so the caller keeps them. The back key,
     * the title left click and the left icon all end here.
     */
    @Override
    public void exitActivity() {
        Intent intent = new Intent();
        intent.putExtra("remark", remark);
        intent.putExtra("internalRemark", internalRemark);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Shows the refund or commit loading text, then submits the cart with the remarks, stock flow
     * type, guider, checkProductStock flag and refund flag. The loading indicator is dismissed in
     * success or error.
     */
    protected void commitOrder(boolean checkProductStock) {
        showLoadingById(refund ? R.string.refund_order : R.string.commit_order);
        CouponMerger.submit(this, remark, internalRemark, stockFlowType, guider, checkProductStock, refund);
    }

    /**
     * Package-private entry used by ProductNotFoundDialogListener and AddProductAuthCallback once
     * the add-product permission is held or has been granted.
     */
    final void openAddProduct(String keyCode) {
        ActivityNavigator.startAddProduct(this, keyCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTitleLeftClick(View view) {
        exitActivity();
    }

}
