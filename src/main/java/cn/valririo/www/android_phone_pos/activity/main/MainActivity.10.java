package cn.valririo.www.android_phone_pos.activity.main;

import takeout.TakeOutSyncManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.HysADActivity;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.app.ValririoApp;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.squareup.otto.Subscribe;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import app.repo.CursorUtils;
import app.repo.ProductDao;

import data.DataReloader;

import app.settings.HangReceiptSender;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;
import adapter.ProductListAdapter;

import debug.DebugLog;

import me.grantland.widget.AutofitTextView;

import mode.SaleMode;

import record.ClientDisplayBus;
import log.Logger;
import service.NetworkState;

import app.checkout.SellingManager;

import startup.InitHelper;

import stock.StockRequest;

import cart.ShoppingCarFunExt;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;

import evvovel.EvvoVelMainView;

/**
 * Main selling screen. It switches layout by app mode, merges pending hang receipts into the cart,
 * reacts to bus events, and runs idle timers that measure from the last user interaction.
 */
public class MainActivity extends BaseActivity {
    /** 分类列表视图 */
    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;

    private ShoppingCarFunExt shoppingCarFun;

    private CategoryAdapter categoryAdapter;

    private ProductListAdapter productListAdapter;

    private ProductCursorAdapter productCursorAdapter;

    private ProductItemListener productItemListener;

    /** 应用标题文本 */
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.hys_title_bar)
    LinearLayout hysTitleBar;

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.right_iv)
    ImageView rightIv;

    /** 清空购物车按钮 */
    @Bind(R.id.right_tv_clear)
    TextView rightTvClear;

    @Bind(R.id.title_bar_left_dv)
    View titleBarLeftDv;

    @Bind(R.id.ntf_ll)
    LinearLayout ntfLl;

    /** 外卖通知容器 */
    @Bind(R.id.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;

    /** 外卖消息文本 */
    @Bind(R.id.takeout_ntf_msg_tv)
    AutofitTextView takeoutNtfMsgTv;

    @Bind(R.id.qty_amount_tv)
    TextView qtyAmountTv;

    @Bind(R.id.amount_symbol_tv)
    TextView amountSymbolTv;

    @Bind(R.id.product_gv)
    GridView productGv;

    @Bind(R.id.all_qty_tv)
    TextView qtyTv;

    @Bind(R.id.quick_checkout_rl)
    LinearLayout quickCheckoutRl;

    @Bind(R.id.quick_currency_tv)
    TextView quickCurrencyTv;

    @Bind(R.id.car_info_rl)
    RelativeLayout carInfoRl;

    @Bind(R.id.opera_ll)
    LinearLayout operaLl;

    private Timer refreshTimer;
    private TimerTask refreshTask;

    private boolean hasCheckoutHint;

    /** 扫码条码搜索结果 */
    private ScaleBarcodeSearchResult scaleSearchResult;
    private EvvoVelMainView evvoVelView;

    private int selectPosition;
    private View anchorView;

    boolean barcodeHandled;

    public SaleMode currentMode;
    private BaseSaleMode normalMode;
    private RefundMode hangPanel;
    private HangAddMode hangAddMode;

    private boolean needsRefresh;

    private boolean pendingResume;

    private boolean keepSelection;

    private int hysAdDelay;

    /** 最后一次操作时间戳 */
    private long lastActionTime2;

    private boolean pendingDataReload;

    private boolean pendingPrint;

    private boolean pendingK4Refresh;

    private boolean pendingRefresh2;

    private boolean cameraEnabled;

    private int idleRingType;

    @Override
    protected void onResume() {
        super.onResume();

        Logger.getInstance().log(logTag, ">>onResume()");

        if (evvoVelView != null) {
            evvoVelView.refresh();
        }

        amountSymbolTv.setText(CurrencyConfig.symbol);
        quickCurrencyTv.setText(CurrencyConfig.symbol);

        if (AppConfig.appMode == 4) {
            getImmersiveDecorView();
            hysTitleBar.setVisibility(View.VISIBLE);
            ctgLl.setVisibility(View.GONE);
            hysAdDelay = ClickUtil.getHysDelay();
            // The ad timer is armed only for a positive delay, and it starts from now.
            if (hysAdDelay > 0) {
                lastActionTime2 = System.currentTimeMillis();
                scheduleHysAd(hysAdDelay);
            }

            if (UserSession.currentUser != null
                    && UserSession.currentUser.getCompany() != null) {
                titleTv.setVisibility(View.INVISIBLE);
                leftIv.setVisibility(View.GONE);
                titleBarLeftDv.setVisibility(View.GONE);
                carInfoRl.setVisibility(View.VISIBLE);
                quickCheckoutRl.setVisibility(View.GONE);
            }
        } else {
            hysTitleBar.setVisibility(View.GONE);
            rightTvClear.setVisibility(View.GONE);

            titleTv.setVisibility(View.VISIBLE);
            if (hasCheckoutHint) {
                leftIv.setImageResource(R.drawable.ic_page_back);
                titleBarLeftDv.setVisibility(View.GONE);
            } else {
                titleBarLeftDv.setVisibility(View.VISIBLE);
            }
            carInfoRl.setVisibility(View.GONE);
            productGv.setVisibility(View.GONE);
        }

        updateSyncInterval();

        // The warning shows on every resume until the network type is 1. Only then is the flag
        // cleared.
        if (keepSelection) {
            if (NetworkState.getNetworkType() != 1) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                keepSelection = false;
            }
        }

        // A pending resume becomes a pending data reload, so the branches below handle it on this
        // same resume.
        if (pendingResume) {
            pendingResume = false;
            pendingDataReload = true;
        }

        // While needsRefresh is set, this resume only clears it. pendingRefresh2 stays set, so the
        // warning and any reload wait for the next resume.
        if (pendingRefresh2) {
            if (!needsRefresh) {
                pendingRefresh2 = false;
                showUpdateWarning();

                if (pendingDataReload) {
                    pendingDataReload = false;
                    DataReloader.reload();
                }
            } else {
                needsRefresh = false;
            }

        } else if (pendingDataReload) {
            pendingDataReload = false;
            DataReloader.reload();
            UserSession.sellingManager.sellingMode = 1;

            refreshCategoryList();
        }

        ManagerApp.sharedInstance.attach(this);

        // Resuming counts as activity, so time spent away does not count toward the idle timers.
        lastActionTime2 = System.currentTimeMillis();

        if (UserSession.sellingManager.handlingHang && ListUtils.isNotEmpty(UserSession.sellingManager.hangReceipts)) {
            handleHangReceipts();
        }

        if (pendingK4Refresh) {
            pendingK4Refresh = false;
            promptInstallApk();
        }

        refreshRightIvState();
        showPrintErrorDialog();

        updateMessageBanner();
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        DebugLog.info("DDDDDDDDD onSericeInitedOK");
        int type = event.getType();
        if (type == 0) {
            InitHelper.init();

        }

        if (type == 1) {
            event.getStatus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.getInstance().log(logTag, ">>onStart()");
    }

    @Override
    protected void onStop() {
        Logger.getInstance().log(logTag, ">>onStop()");
        super.onStop();
    }


    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent event) {
        // Only the first entry of the activity stack is checked. Nothing is shown while that entry
        // is TakeOutActivity.
        Activity activity = BaseActivity.activityStack.get(0);

        DebugLog.debug("jdoe", "MainActivity onTakeOutOrderEvent >>> " + activity);
        if (activity.getClass() != TakeOutActivity.class) {

            List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
            List<ProductOrderAndItems> cancelOrderList = event.getCancelOrderList();

            // Only the first inserted order drives the sound and the popup. New orders take
            // precedence over cancellations in the same event.
            if (ListUtils.isNotEmpty(insertOrderList)) {

                ProductOrderAndItems order = insertOrderList.get(0);
                playNewOrderSound(order);

                if (isLowIncomeTakeaway(order)) {
                    showTakeOutOrder(order);

                    handleElemeOrder(order);

                } else {
                    refreshTakeoutNotice();
                }
            } else if (ListUtils.isNotEmpty(cancelOrderList)) {

                takeoutNtfMsgTv.setText(getString(R.string.deal_with_web_order_canceled));
                takeoutNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
                ntfLl.setVisibility(View.GONE);
            }
        }
    }

    private void showTakeOutOrder(final ProductOrderAndItems order) {
        runOnUiThread(() -> {
            handleLowIncomeOrder(order);
        });
    }

    @Subscribe
    public void onToastEvent(final ToastEvent d) {
        if (d.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The string is formatted with data2 first and data1 second.
                    showToast(getString(R.string.img_can_not_print, d.getData2(), d.getData1()));
                }
            });
        } else {
            if (TextUtils.isEmpty(d.getErrorMsg())) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastDuration(d.getErrorMsg(), 1);
                }
            });
        }
    }

    @Subscribe
    public void onUpdateProductPriceScheduleCountEvent(ProductPriceScheduleEvent event) {
        DebugLog.info("onUpdateProductPriceScheduleCountEvent");
        updateMessageBanner();
    }

    @Subscribe
    public void onUpdateStorePasswordEvent(UpdateStorePasswordEvent event) {
        // Type 1 shows the expiry dialog on the UI thread. Every other type resets the session.
        if (event.getType() == 1) {
            runOnUiThread(this::showLoginExpired);

        } else {
            ((ValririoApp) getApplication()).resetSession();
        }
    }

    @Override
    public void onUserInteraction() {
        DebugLog.info("ActivityMain onUserInteraction");
        // Every touch or key pushes back both idle timers, because they measure from this
        // timestamp.
        lastActionTime2 = System.currentTimeMillis();
        super.onUserInteraction();
    }


    @Subscribe
    public void onWebOrderEvent(WebOrderEvent event) {
        // Only type 0 plays the sound and refreshes the takeout banner.
        if (event.getType() == 0) {
            playSyncSound(idleRingType);

            Activity activity = BaseActivity.activityStack.get(0);
            DebugLog.debug("jdoe", "MainActivity onWebOrderEvent >>> " + activity);
            if (activity.getClass() != TakeOutActivity.class) {

                refreshTakeoutNotice();
            }
        }
    }

    /**
     * 合并处理挂单
     */
    public void handleHangReceipts() {
        List<HangReceipt> hangReceipts = UserSession.sellingManager.hangReceipts;
        if (hangReceipts == null || hangReceipts.size() == 0) {
            return;
        }

        showLoadingById(R.string.handle_hang_order);

        DebugLog.info("XXXXXX handleHangReceipts");
        Logger.getInstance().log(logTag + " handleHangReceipts");
        // Stays true after the merge. onResume calls this again whenever the flag is set and
        // receipts remain.
        UserSession.sellingManager.handlingHang = true;

        List<Product> products = new ArrayList<>();
        int orderCount = 0;
        SdkCustomer sdkCustomer = null;
        boolean differentCustomer = false;
        List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        long lastHangReceiptUid = 0;
        String latestDatetime = null;

        UserSession.sellingManager.sellingData.hangItems = new ArrayList<>(8);
        StringBuilder summaryBuilder = new StringBuilder();

        for (HangReceipt hangReceipt : UserSession.sellingManager.hangReceipts) {
            for (Product p : hangReceipt.getProducts()) {
                // The uids are zeroed on the stored receipt's product before the copy, so the copy
                // carries no link to its hang item. The same copies then fill both products and
                // originalProducts.
                p.setHangItemUid(0L);
                p.setHangReceiptUid(0L);

                totalQty = totalQty.add(p.getQty());

                products.add(p.deepCopy());
            }

            List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
            if (tables != null) {
                sdkRestaurantTables.addAll(tables);
            }

            // The first non-null customer is kept. Once a receipt has a different customer, the
            // customer and its time are dropped and no later receipt is checked. Receipts with no
            // customer never clear the match.
            if (!differentCustomer) {
                SdkCustomer customer = hangReceipt.getSdkCustomer();
                if (customer != null) {
                    if (sdkCustomer == null) {
                        sdkCustomer = hangReceipt.getSdkCustomer();

                        if (latestDatetime == null) {
                            latestDatetime = hangReceipt.getDatetime();
                        }
                    } else if (!sdkCustomer.equals(hangReceipt.getSdkCustomer())) {
                        sdkCustomer = null;
                        differentCustomer = true;
                        latestDatetime = null;
                    } else if (latestDatetime.compareTo(hangReceipt.getDatetime()) < 0) {
                        latestDatetime = hangReceipt.getDatetime();
                    }
                }
            }

            // 相同 sameId 的挂单只计一次单据数
            if (hangReceipt.getSameId() != lastHangReceiptUid) {
                orderCount += hangReceipt.getCnt();
                lastHangReceiptUid = hangReceipt.getSameId();
            }
            totalAmount = totalAmount.add(hangReceipt.getAmount());

            // Each receipt is sent while it is being merged, before the cart totals are written.
            HangReceiptSender.send(hangReceipt);

            SdkGuider sdkGuider = hangReceipt.getSdkGuider();
            if (sdkGuider != null) {
                UserSession.sellingManager.sellingData.sdkGuider = sdkGuider;
            }

            if (!TextUtils.isEmpty(hangReceipt.getRemark())) {
                summaryBuilder.append(hangReceipt.getRemark());
                summaryBuilder.append(",");
            }
        }

        // A single receipt with one table shows that table's number. A single receipt with several
        // tables, or more than one receipt, shows the combined label. A single receipt with no
        // tables keeps its own mark number.
        if (UserSession.sellingManager.hangReceipts.size() == 1) {
            if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
                if (sdkRestaurantTables.size() == 1) {
                    UserSession.sellingManager.sellingData.markNo = sdkRestaurantTables.get(0).getNumber();
                } else {
                    UserSession.sellingManager.sellingData.markNo = getString(R.string.hang_table_combine);
                }
            } else {
                UserSession.sellingManager.sellingData.markNo = UserSession.sellingManager.hangReceipts.get(0).getMarkNO();
            }
        } else if (UserSession.sellingManager.hangReceipts.size() > 1) {
            UserSession.sellingManager.sellingData.markNo = getString(R.string.hang_table_combine);
        }

        UserSession.sellingManager.sellingData.totalQuantity = totalQty;
        UserSession.sellingManager.sellingData.totalAmount = totalAmount;
        UserSession.sellingManager.sellingData.products.clear();
        UserSession.sellingManager.sellingData.products.addAll(products);
        UserSession.sellingManager.sellingData.originalProducts.clear();
        UserSession.sellingManager.sellingData.originalProducts.addAll(products);
        if (sdkCustomer != null) {
            UserSession.sellingManager.sellingData.sdkCustomer = sdkCustomer;
        }
        UserSession.sellingManager.sellingData.hangOrderCount = orderCount;
        UserSession.sellingManager.sellingData.sdkRestaurantTables = sdkRestaurantTables;
        if (summaryBuilder.length() > 0) {
            // Drops the trailing separator: remarks "a" and "b" give "a,b" rather than "a,b,".
            UserSession.sellingManager.sellingData.remark = summaryBuilder.substring(0, summaryBuilder.length() - 1);
        }

        if (sdkCustomer != null
                && latestDatetime != null) {
            long hangReceiptTime = DateUtil2.parseDateTime(latestDatetime);
            // The parsed time is treated as seconds. The window is 10800 seconds, and a time later
            // than now gives a negative value that also passes.
            long second = System.currentTimeMillis() / 1000 - hangReceiptTime;
            // 三小时内的挂单才把会员推送到客显
            if (second <= 3 * 60 * 60) {
                ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(1);
                CDCustomer cdCustomer = new CDCustomer();
                cdCustomer.setId(sdkCustomer.getUid());
                cdCustomer.setName(sdkCustomer.getName());
                cdCustomer.setMoney(sdkCustomer.getMoney());
                cdCustomer.setPoint(sdkCustomer.getPoint());
                cdCustomer.setNumber(sdkCustomer.getNumber());
                cdCustomer.setPhotoPath(sdkCustomer.getPhotoPath());

                if (sdkCustomer.getSdkCustomerCategory() != null) {
                    cdCustomer.setCustomerCategoryName(sdkCustomer.getSdkCustomerCategory().getName());
                }

                clientDisplayEvent.setCDCustomer(cdCustomer);

                BusProvider.getInstance().post(clientDisplayEvent);
                ClientDisplayBus.publish(clientDisplayEvent);
            }
        }

        UserSession.sellingManager.recalculateDelayed();
    }


    /**
     * 处理扫码查询商品
     *
     * @param barcode 商品条码内容
     */
    public boolean handleBarcodeSearch(String barcode) {
        // A false return means the barcode was not consumed here.
        if (!SellingManager.isScaleBarcodeEnabled()) {
            return false;
        }

        scaleSearchResult = BarcodeParser.parse(barcode, this);

        if (scaleSearchResult != null) {
            Cursor cursor = scaleSearchResult.getCursor();
            if (cursor != null) {
                // One match adds the product directly. Any other count, including zero, opens the
                // selection screen with the scanned barcode.
                if (cursor.getCount() == 1) {
                    barcodeHandled = true;

                    cursor.moveToFirst();
                    SdkProduct sdkProduct = ProductDao.getInstance().getSdkProduct(cursor);

                    Product product = PriceUtil.buildProduct(scaleSearchResult, sdkProduct);

                    scaleSearchResult = null;
                    CursorUtils.close(cursor);

                    // The cursor is already closed here, and a product that cannot be built is
                    // reported as not handled.
                    if (product == null) {
                        return false;
                    }

                    currentMode.addProduct(product);
                } else {
                    barcodeHandled = true;

                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.startActivity(this, intent);
                }

                CursorUtils.close(cursor);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFirstWindowFocus() {
        super.onFirstWindowFocus();

        // After a state restore, nothing is auto-selected and the empty view is not inflated.
        if (restoredState) {
            return false;
        }

        // Simulates a tap on the first category so products load. With no categories, the
        // empty-state stub is inflated instead. A ViewStub can be inflated only once, which this
        // first-focus hook keeps to.
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0);
        } else {
            ViewStub vs = (ViewStub) findViewById(R.id.product_add_vs);
            anchorView = vs.inflate();

            updateEmptyView();
        }

        return true;
    }

    public void stopCheckSyncTask() {
        DebugLog.info("stopCheckSyncTask");
        // Both the task and the timer are cancelled. A cancelled Timer cannot schedule again, so a
        // new one is needed to restart syncing.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }


    public void selectSameBarcodeProducts(long sdkProductUid) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        SdkProduct orginSdkProduct = UserSession.sellingManager.findSdkProduct(sdkProductUid);
        if (orginSdkProduct == null) {
            showToastById(R.string.product_has_changed);
            return;
        }

        String barcode = orginSdkProduct.getBarcode();
        int dashIndex = barcode.indexOf("-");

        // Keeps the part up to and including the first dash, so "123-4" matches any barcode
        // containing "123-". Without a dash, the whole barcode must appear as a substring.
        if (dashIndex > -1) {
            barcode = barcode.substring(0, dashIndex + 1);
        }

        ArrayList<Product> hasSameBarcodeList = new ArrayList<Product>(4);
        // A cart line matches by barcode substring, by the same product, or by an equal non-empty
        // attribute5.
        for (Product selectedProduct : UserSession.sellingManager.sellingData.products) {
            if (selectedProduct.getSdkProduct().getBarcode().contains(barcode)) {
                hasSameBarcodeList.add(selectedProduct);
            } else if (orginSdkProduct.equals(selectedProduct.getSdkProduct())) {
                hasSameBarcodeList.add(selectedProduct);
            } else {
                String parentBarcode = selectedProduct.getSdkProduct().getAttribute5();
                if (!TextUtils.isEmpty(parentBarcode) && parentBarcode.equals(orginSdkProduct.getAttribute5())) {
                    hasSameBarcodeList.add(selectedProduct);
                }
            }
        }

        // One match is removed at once. Several matches open the edit screen for the first one,
        // and no match does nothing.
        if (hasSameBarcodeList.size() == 1) {
            UserSession.sellingManager.removeBySdkProduct(hasSameBarcodeList.get(0).getSdkProduct());
        } else if (hasSameBarcodeList.size() > 1) {
            ActivityNavigator.openProductEdit(this, hasSameBarcodeList.get(0));
        }
    }

    private static void releaseSharedCache() {
        TakeOutSyncManager.getInstance().clear(null);
    }

    private void scheduleHysAd(int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the activity is inactive, the callback stops without rescheduling, which
                // ends the chain.
                if (!active) {
                    return;
                }

                long now = System.currentTimeMillis();

                // The 500 ms slack lets a callback that fires slightly early still open the ad.
                // Otherwise it reschedules for the remaining time. With a 60000 ms delay and the
                // last action 20000 ms ago, the next check runs in 40000 ms. The remaining time
                // comes from the hysAdDelay field, not from the delay argument.
                if (now - lastActionTime2 > hysAdDelay - 500) {
                    Intent intent = new Intent(MainActivity.this, HysADActivity.class);
                    startActivity(intent);
                } else {
                    int newDelay = (int) (hysAdDelay - (now - lastActionTime2));
                    scheduleHysAd(newDelay);
                }

            }
        }, delay);
    }

    private boolean canShowHysAd() {
        // The ad applies only with RFID support, in normal mode and with rfidMode 1.
        return rfidSupported && currentMode == normalMode && AppConfig.rfidMode == 1;
    }

    private void scheduleIdleLogout(int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }

                long now = System.currentTimeMillis();
                // 两分钟无操作
                int inactivityThreshold = 2 * 60 * 1000;

                // Same pattern as the ad timer, with a fixed threshold of 120000 ms. With the last
                // action 30000 ms ago, the next check runs in 90000 ms.
                if (now - lastActionTime2 > inactivityThreshold - 500) {
                    showUpdateWarning();
                } else {
                    int newDelay = (int) (inactivityThreshold - (now - lastActionTime2));
                    scheduleIdleLogout(newDelay);
                }

            }
        }, delay);
    }


    private void onStockRefreshed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshProductList();

                if (active) {
                    reloadContent();
                }

                showToastById(R.string.get_stock_ok);

                // The request time is recorded only after the list is refreshed and the toast is
                // shown.
                StockRequest.lastRequestTime = System.currentTimeMillis();
            }
        });
    }

    final void handleInputEvent(InputEvent event) {
        ActivityNavigator.openInputResult(this, event.getData());
    }

    private void initPanelController() {
        shoppingCarFun = new ShoppingCarFunExt(this) {
            @Override
            public void onCartChanged(boolean empty) {
                rightIv.setSelected(!empty);
                // The amount is reset to zero before refreshCartSummary recomputes it.
                qtyAmountTv.setText(CurrencyConfig.symbol + "0.00");
                qtyTv.setVisibility(View.GONE);

                refreshCartSummary();

                categoryAdapter.notifyDataSetChanged();

                // Reselects the first category so the product list refreshes after a cart change.
                if (UserSession.categories.size() > 0) {
                    ctgLs.performItemClick(null, 0, 0);
                }

                // With the checkout hint shown, a cart change returns to the main menu, except
                // while in a hang mode.
                if (hasCheckoutHint && (currentMode != hangAddMode && currentMode != hangPanel)) {
                    ActivityNavigator.openMainMenu(MainActivity.this);
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);
            }

            @Override
            public void onCheckoutBack() {
                reset();

                int orderType = UserSession.sellingManager.sellingMode;
                // In mode 13 the skip flag is used up on the first return and suppresses the back
                // click only that once.
                if (orderType == 13) {
                    if (UserSession.sellingManager.sellingData.skipNextCheck) {
                        UserSession.sellingManager.sellingData.skipNextCheck = false;
                        return;
                    }
                }

                // Any mode other than 1 leaves the screen through the left button's handler.
                if (orderType != 1) {
                    leftIv.performClick();
                }
            }
        };
    }

    @Override
    protected boolean supportsRfid() {
        return cameraEnabled || canShowHysAd();
    }

    public void refreshSelectedPosition() {
        playSyncSound(selectPosition);
    }

    public void refreshPanel() {
        shoppingCarFun.reset();
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        shoppingCarFun.onHangEvent(event);
    }
}
