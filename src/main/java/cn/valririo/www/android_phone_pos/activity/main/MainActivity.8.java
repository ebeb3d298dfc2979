package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import adapter.CategoryGridAdapter;
import adapter.FlowAdapter;
import adapter.ProductAdapter;
import adapter.ProductListAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.ProductCallback;

import cart.ShoppingCarFunExt;

import popup.SubcategoryPopup;

import app.checkout.payment.CartUtils;

import evvovel.EvvoVelView;

import cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscount;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.MyHorizontalScrollView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.EvvoVelQuickOrderPayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.AppConfig;
import app.config.UserSession;

import count.CountType;

import crypto.CryptUtil;

import customer.CustomerQueryHelper;

import im.ImUtil;

import java.math.BigDecimal;
import java.util.List;

import debug.DebugLog;

import log.Logger;

import mode.SaleMode;

import app.ui.ActivityNavigator;
import navigation.LaunchHelper;

import scan.ScanMenuPopup;

import app.checkout.SellingManager;

import app.settings.AppSettings;

import socket.ChineseFoodBookingSocket;

import takeout.TakeOutSyncManager;

import app.api.VipTerminalBinding;

public class MainActivity extends BaseActivity {
    public SaleMode currentMode;
    private BaseSaleMode normalMode;
    private CheckoutMainMode checkoutMode;
    private HangAddMode hangAddMode;
    private CheckProductMode categoryMode;
    private CheckListAdapter extraListener;
    private CheckSelectMode orderMode;
    private DiscardMode discardMode;
    private FlowOutMode checkPage;
    private cn.valririo.www.android_phone_pos.activity.comm.CartHelper cartAdder;
    private SoundPool soundPool;
    protected int refreshWhat;
    Handler refreshHandler;
    private long lastActionTime = 0L;
    private int scrollPosition;
    private View footerView;
    private TextView hintTv;
    private EvvoVelView evvoVelView;
    private ShoppingCarFunExt checkoutController;
    private CategoryAdapter categoryAdapter;
    private ProductAdapter productAdapter;
    private CategoryGridAdapter categoryAdapter2;
    private CheckProductCursorAdapter checkProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private ProductListAdapter productListAdapter;
    private FlowAdapter flowSession;
    private Cursor productCursor;
    long selectedCategoryUid;
    SubcategoryPopup subcategoryPopup;
    @Bind(R.id.count_ll)
    LinearLayout count_ll;
    @Bind(R.id.count_tv)
    TextView count_tv;
    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    @Bind(R.id.discount_rules_select_iv)
    ImageView discount_rules_select_iv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.menu_hsv)
    MyHorizontalScrollView menuHsv;
    @Bind(R.id.ntf_ll)
    LinearLayout ntfLl;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;
    @Bind(R.id.scan_mode_iv)
    ImageView scan_mode_iv;
    @Bind(R.id.self_order_ntf_ll)
    LinearLayout selfOrderNtfLl;
    @Bind(R.id.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoredState is set, everything below is skipped: no layout, no view bindings, no
        // bus registration and no modes, so currentMode stays null.
        if (restoredState) {
            return;
        }

        Logger.getInstance().log(logTag, "onCreate()");
        setContentView(R.layout.activity_main);
        initPanelController();
        // Binding has to follow setContentView(), because the @Bind fields are looked up in the
        // inflated layout and stay null before it.
        ButterKnife.bind(this);

        registerBus();

        scannerEnabled = true;
        focusKeyCode = 1;
        rfidSupported = BarcodeUtil.isDeviceConnected();

        UserSession.sellingManager = new SellingManager();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        cartAdder = cn.valririo.www.android_phone_pos.activity.comm.CartHelper.getInstance(this);
        cartAdder.addListener(new ProductAddListener());
        // Inflated against productLs with attachToRoot false, so it gets list layout params
        // without being added to the list here.
        footerView = layoutInflater.inflate(R.layout.list_footer, productLs, false);
        hintTv = (TextView) footerView.findViewById(R.id.tv);

        count_ll.setVisibility(AppConfig.countEnabled ? View.VISIBLE : View.GONE);

        //左侧商品种类的点击事件监听器
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DebugLog.debug("ctgLs position = " + position);

                // Guards against taps that arrive while the category list is empty or shorter than
                // the adapter's rows.
                if (ListUtil.isEmpty(UserSession.categoryOptions)) {
                    return;
                }

                if (position >= UserSession.categoryOptions.size()) {
                    return;
                }

                // 首个分类为套餐（uid -998）时，盘点和标签打印不可用
                if (position == 0 && UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                    if (UserSession.sellingManager.sellType == 3) {
                        showToastById(UserSession.sellingManager.zeroCheck ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                        return;
                    }

                    if (UserSession.sellingManager.sellType == 8) {
                        showToastById(R.string.combo_can_not_label_print);
                        return;
                    }
                }

                SdkCategoryOption category = UserSession.categoryOptions.get(position);

                long categoryUid = category.getSdkCategory().getUid();
                List<SdkCategoryOption> subCategoryOptions = UserSession.subcategoryOptions.get(categoryUid);

                productLsHeaderTv.setVisibility(View.GONE);

                // The subcategory popup is extra: the parent category is still selected and its
                // products still load underneath it.
                if (ListUtil.isNotEmpty(subCategoryOptions)) {
                    DebugLog.debug("showSubcategoryPop");

                    subcategoryPopup.show(MainActivity.this, v, category, subCategoryOptions);
                }

                categoryAdapter.setSelectedPosition(position);
                showCategoryProducts(position);
                updateProductFooter();
            }
        });

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DebugLog.debug("productLs onItemClick = " + position);

                // With posType 4, product rows don't add to the cart; that type starts in the
                // extraListener mode instead (see below).
                if (AppConfig.posType == 4) {
                    return;
                }

                addProductByUid(id, null, null);
            }
        });

        initListeners();
        initModes();

        if (AppConfig.posType == 4) {
            currentMode = extraListener;
            currentMode.enterMode();
        } else {
            currentMode = normalMode;
            currentMode.enterMode();
        }

        listenSystemUiVisibility();

        // Both flags are set only after a mode has been entered. onDestroy() clears
        // mainActivityAlive again.
        UserSession.initialized = true;
        UserSession.mainActivityAlive = true;

        initTitleBar();
        prepareSyncSounds();

        if (AppConfig.posType == 0 || AppConfig.posType == 4) {
            TakeOutPollingService.start(this);
        }

        if (AppSettings.isTakeoutSyncEnabled()) {
            TakeOutSyncManager.getInstance().start();

            // The shared cache is released one second later on the main handler, and only when
            // takeout sync is enabled.
            ManagerApp.getInstance().getMainHandler().postDelayed(MainActivity::releaseSharedCache, 1000);
        }

        ChineseFoodBookingSocket.getInstance().connect();

        checkForUpdate();
        ImUtil.init(null, null, logTag);

        addRequestTag(logTag + "searchMessage");

        try {
            String encryp = "CC94D886B313EA1B7814BC4860B23995";
            DebugLog.debug("jiemiqian: " + encryp);
            DebugLog.debug("jiemihou:" + CryptUtil.decrypt(encryp));

            encryp = "8BD23C413271B7220E585B16CB18A95A";
            DebugLog.debug("jiemiqian: " + encryp);
            DebugLog.debug("jiemihou:" + CryptUtil.decrypt(encryp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        LaunchHelper.init(this);

        CustomerQueryHelper.load();
        VipTerminalBinding.loadUserConfigs();

        menuHsv.setOnHorizontalScrollListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateShadows(view, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    @com.squareup.otto.Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Type 7 selects leftIv, types 1 and 9 deselect it, and type 15 refreshes the customer
        // discount. Any other type is ignored.
        switch (event.getType()) {
            case 7:
                leftIv.setSelected(true);
                break;
            case 1:
            case 9:
                leftIv.setSelected(false);
                break;
            case 15:
                refreshCustomerDiscount();
                break;
        }
    }

    // 界面刷新
    @com.squareup.otto.Subscribe
    public void onCaculateEvent(CaculateEvent caculateEvent) {
        DebugLog.debug("MainActivity onCaculateEvent");

        // Outside checkout mode, a big screen with sellType 1 hands the event to evvoVelView
        // only. None of the list, cart or hang-order handling below runs for it.
        if (currentMode != checkoutMode) {
            if (DeviceUtil.isBigScreen() && UserSession.sellingManager.sellType == 1) {
                evvoVelView.onCaculateEvent(caculateEvent);
                return;
            }
        }

        // Flow-type sell types (4, 5, 9) and sellType 3 only refresh their own lists and return.
        // The cart summary, hang-order and dirty-cart steps never run for them.
        if (UserSession.sellingManager.sellType == 4
                || UserSession.sellingManager.sellType == 5
                || UserSession.sellingManager.sellType == 9) {
            flowProductAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();

            recalculateDiscard();

            return;
        }

        if (UserSession.sellingManager.sellType == 3) {
            loadCheckProducts();
            checkProductAdapter.changeCursor(productCursor);
            categoryAdapter.notifyDataSetChanged();

            return;
        }

        List<Product> resultPlus = null;

        if (caculateEvent != null) {
            resultPlus = caculateEvent.getResultPlus();
        }

        DebugLog.debug("resultPlus = " + resultPlus);

        // A null event or a null result list leaves both product lists untouched, but the cart
        // controller is still refreshed below.
        if (resultPlus != null) {
            Logger.getInstance().log(logTag + " onCaculateEvent:" + resultPlus.size());

            // calculatedProducts and sellingProducts are both cleared and refilled from the same
            // result, so they hold the same items in the same order.
            UserSession.sellingManager.state.calculatedProducts.clear();
            UserSession.sellingManager.state.calculatedProducts.addAll(resultPlus);

            UserSession.sellingManager.state.sellingProducts.clear();
            UserSession.sellingManager.state.sellingProducts.addAll(resultPlus);

            SellingManager.syncWarehouseProducts(resultPlus);

            boolean notSet = false;
            Activity currentActivity = ManagerApp.getInstance().currentActivity;

            if (currentActivity instanceof CheckoutNewActivity
                    || currentActivity instanceof PopCheckoutDiscount) {
                // While the checkout screen or the discount popup is in front and a payment is in
                // progress, this returns before CartUtils.reset() and
                // checkoutController.refresh(). The session lists are still replaced above.
                notSet = CartUtils.isPaying();
            }

            if (notSet) {
                return;
            }

            CartUtils.reset();

            refreshCartSummary();
            // The refreshWhat message is posted 500 ms after the cart summary refresh.
            refreshHandler.sendEmptyMessageDelayed(refreshWhat, 500L);

            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            BusProvider.getInstance().i(refreshEvent);

            categoryAdapter.notifyDataSetChanged();

            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }

            if (categoryAdapter2 != null) {
                categoryAdapter2.notifyDataSetChanged();
            }

            if (flowSession != null) {
                flowSession.notifyDataSetChanged();
            }
        }

        checkoutController.refresh();

        // A dirty session opens the shopping cart with hangCheckout only while this activity is
        // active and the cart isn't already showing. Otherwise only the loading dialog is
        // dismissed.
        if (active && UserSession.sellingManager.isDirty) {
            dismissLoading();

            if (!checkoutController.isCarShowing()) {
                Intent intent = new Intent(this, ShoppingCarActivity.class);
                intent.putExtra("hangCheckout", true);
                ActivityNavigator.start(this, intent);
            }
        }

        if (UserSession.sellingManager.sellType != 1) {
            return;
        }

        // The hang-order flag is cleared only for sellType 1, and only once the calculated list is
        // empty.
        if (UserSession.sellingManager.isHangOrder && ListUtil.isEmpty(UserSession.sellingManager.state.calculatedProducts)) {
            UserSession.sellingManager.isHangOrder = false;
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvvoVelQuickOrderPayEvent(EvvoVelQuickOrderPayEvent caculateEvent) {
        // This only leaves checkout mode, back to normal mode, when quick-order pay is on. Events
        // in any other mode are dropped.
        if (currentMode != checkoutMode) {
            return;
        }

        if (!AppSettings.isQuickOrderPay()) {
            return;
        }

        currentMode = normalMode;
        currentMode.enterMode();

        return;
    }

    @OnClick({R.id.search_iv, R.id.ll_checkout_btn,
            R.id.checkout_tv, R.id.fun1_btn, R.id.count_tv, R.id.net_status_iv, R.id.hang_get_iv,
            R.id.rl_bottom, R.id.no_code_iv, R.id.ntf_close_iv, R.id.ntf_ll, R.id.right_tv, R.id.serving_ll,
            R.id.hys_setting, R.id.right_tv_clear, R.id.more_iv, R.id.message_ll, R.id.shopping_card_ll, R.id.car_ll,
            R.id.hang_tv, R.id.scan_mode_iv, R.id.self_order_ntf_ll, R.id.self_order_ntf_close_iv,
            R.id.discount_rules_select_iv, R.id.takeout_ntf_ll, R.id.takeout_ntf_close_iv})
    public void onClick(View view) {
        // Every click is dropped while a calculation is running or when it follows another too
        // quickly.
        if (SellingManager.isCalculating || ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.discount_rules_select_iv:
                ActivityNavigator.toDiscountRules(this);
                break;
            case R.id.no_code_iv:
                onAddAppointmentProduct();
                break;
            case R.id.search_iv:
                // Category and order modes search within the selected category with request code
                // 1003. checkPage uses 1008, and all other modes use 1000.
                if (currentMode == categoryMode || currentMode == orderMode) {
                    ActivityNavigator.toSearch(this, selectedCategoryUid, 1003);
                } else if (currentMode == checkPage) {
                    ActivityNavigator.toSearch(this, -999L, 1008);
                } else {
                    ActivityNavigator.toSearch(this, -999L, 1000);
                }

                break;
            case R.id.fun1_btn:
                // Only sellType 7 and 12 (product records) and 4 and 9 (flow records) react to
                // this button. Any other type does nothing.
                switch (UserSession.sellingManager.sellType) {
                    case 7:
                    case 12:
                        ActivityNavigator.toProductRecords(this);
                        break;
                    case 4:
                    case 9:
                        ActivityNavigator.toFlowRecords(this);
                        break;
                }
                break;
            case R.id.count_tv:
                ActivityNavigator.toCount(this, null, CountType.DEFAULT.getValue());
                break;
            case R.id.net_status_iv:
                ActivityNavigator.toNetStatus(this);
                break;
            case R.id.hang_get_iv:
                // Hung receipts can be fetched only when the cart is empty. If local hang receipts
                // exist their list opens, otherwise the query screen does.
                if (UserSession.sellingManager.state.sellingProducts.size() > 0) {
                    showToastById(R.string.selling_warning);
                } else {
                    if (ListUtil.isNotEmpty(UserSession.hangReceipts)) {
                        ActivityNavigator.toHangReceipts(this);
                    } else {
                        ActivityNavigator.toHangQuery(this);
                    }
                }
                break;
            case R.id.hang_tv:
                // A pending self-order hang is confirmed instead of starting a new hang.
                if (UserSession.sellingManager.state.selfOrderHang != null) {
                    confirmSelfOrderHang();
                } else {
                    ActivityNavigator.toHang(this, null);
                }

                break;
            case R.id.rl_bottom:
                if (ListUtil.isNotEmpty(UserSession.sellingManager.state.sellingProducts)) {
                    ActivityNavigator.toShoppingCar(this);
                } else {
                    showToastById(R.string.car_empty);
                }
                break;
            case R.id.ntf_close_iv:
                ntfLl.setVisibility(View.GONE);
                break;
            case R.id.takeout_ntf_close_iv:
                takeoutNtfLl.setVisibility(View.GONE);
                break;
            case R.id.takeout_ntf_ll:
                ActivityNavigator.toTakeout(this);
                takeoutNtfLl.setVisibility(View.GONE);
                break;
            case R.id.self_order_ntf_close_iv:
                selfOrderNtfLl.setVisibility(View.GONE);
                break;

            case R.id.self_order_ntf_ll:
                // The banner is hidden even when self order is locked and no screen opens.
                selfOrderNtfLl.setVisibility(View.GONE);

                if (AppSettings.isSelfOrderLocked()) {
                    return;
                }

                ActivityNavigator.toSelfOrder(this, false);
                break;
            case R.id.ntf_ll:
            case R.id.serving_ll:
                ActivityNavigator.toServing(this);
                // 点击查看后，都隐藏
                ntfLl.setVisibility(View.GONE);
                break;
            case R.id.hys_setting:
                handleBackPressed();
                break;
            case R.id.more_iv:
                showMoreMenu();
                break;
            case R.id.shopping_card_ll:
            case R.id.car_ll:
            case R.id.right_tv:
                currentMode.confirm();
                break;
            case R.id.right_tv_clear:
                if (ListUtil.isNotEmpty(UserSession.sellingManager.state.sellingProducts)) {
                    checkoutController.clearCar();
                }
                break;

            case R.id.checkout_tv:
                checkout();
                break;

            case R.id.ll_checkout_btn:
                if (ListUtil.isNotEmpty(UserSession.sellingManager.state.sellingProducts)) {
                    // Payment needs at least one method: a configured one, a custom one, or cash
                    // enabled.
                    if (UserSession.payMethods.size() == 0
                            && !AppConfig.cashPayEnabled
                            && UserSession.customPayMethods.size() == 0
                    ) {
                        //沒有付款方法
                        showToastById(R.string.hys_no_payments);
                        return;
                    }

                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    // A new external order number is generated on every tap that reaches the QR
                    // payment screen (request code 1065).
                    UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();

                    Intent intent = new Intent(this, PopHysPayQrcodeActivity.class);
                    startActivityForResult(intent, 1065);
                } else {
                    showToastById(R.string.car_empty);
                }

                break;
            case R.id.message_ll:
                ActivityNavigator.toMessages(this);
                break;
            case R.id.scan_mode_iv:
                // The scan menu is offered only in normal mode with the menu setting on. Every
                // other case goes straight to the scan fragment.
                if (AppSettings.isScanMenuEnabled() && currentMode == normalMode) {
                    new ScanMenuPopup(this, this::onScanMenuSelected).show(scan_mode_iv);
                } else {
                    addFragment(MainScanFragment.newInstance());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes onCreate: bus, product list, sync task, sounds and socket are released
        // before the alive flag is cleared and super runs.
        Logger.getInstance().log(logTag, ">>onDestroy()");
        unregisterBus();
        clearProductList();
        stopCheckSyncTask();
        releaseSoundPool();
        ChineseFoodBookingSocket.getInstance().disconnect();

        if (evvoVelView != null) {
            evvoVelView.release();
        }

        UserSession.mainActivityAlive = false;
        super.onDestroy();
    }

    private class ProductAddListener extends ProductCallback {
        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);

            // The "+1" toast shows once per barcode-driven add, and the flag is reset so manual
            // adds stay silent.
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
    }


    class AppointmentSelectMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            // The base mode is entered first, and then this mode overrides the title, hides the
            // hang and serving controls, and relabels checkout.
            super.enterMode();

            leftIv.setImageResource(R.drawable.ic_page_back);

            // sellType 13 marks appointment selection. A selectedIndex of -1 means no row is
            // selected, and the extra amount starts at zero.
            UserSession.sellingManager.sellType = 13;
            UserSession.sellingManager.state.selectedIndex = -1;
            UserSession.sellingManager.state.extraAmount = BigDecimal.ZERO;

            titleTv.setText(R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }

    class AdjustPriceMode extends ProductHandlerMode {
        @Override
        public void addProduct(Product product) {
            super.addProduct(product);

            // indexOf uses equals(), so an already chosen product is edited as the stored
            // instance. A new one is sent to price adjustment with its quantity set to zero.
            int checkIndex = UserSession.sellingManager.tempProducts.indexOf(product);
            Product curProduct;

            if (checkIndex > -1) {
                curProduct = UserSession.sellingManager.tempProducts.get(checkIndex);
                ActivityNavigator.toAdjustPrice(MainActivity.this, curProduct);
            } else {
                product.setQty(BigDecimal.ZERO);
                curProduct = product;
                ActivityNavigator.toAdjustPrice(MainActivity.this, curProduct);
            }
        }

        @Override
        public void enterMode() {
            // These are assigned before super.enterMode(), the reverse order from
            // AppointmentSelectMode, so the base entry already sees the adjust-price texts and
            // sellType 12.
            titleRes = R.string.menu_adjust_price;
            listRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitRes = R.string.adjust_price_check_exit;
            UserSession.sellingManager.sellType = 12;

            super.enterMode();
        }
    }

}
