package cn.valririo.www.android_phone_pos.activity.main;

import takeout.TakeOutSyncManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.otto.OrderRingEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.MessageResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.VipUserQuery;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import extBarcodeMap.BarcodeItemHolder;
import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;
import api.ApiRequest;
import app.api.VipTerminalBinding;
import api.HttpClient;
import app.settings.AppSettings;

import me.grantland.widget.AutofitTextView;
import repo.NotificationStore;
import app.repo.WebOrderStore;
import app.repo.ProductDao;
import repo.StockCache;

import location.LocationRecorder;

import mode.SaleMode;

import filelog.FileLogger;

import log.Logger;

import com.squareup.otto.Subscribe;

import cart.ShoppingCarFunExt;

import listener.BaseProductListener;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;

import evvovel.EvvoVelMainView;

public class MainActivity extends BaseActivity {

    @Bind(R.id.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;
    @Bind(R.id.takeout_ntf_msg_tv)
    AutofitTextView takeoutNtfMsgTv;

    @Bind(R.id.serving_qty_tv)
    TextView servingQtyTv;


    private EvvoVelMainView evvoVelView;

    private ShoppingCarFunExt checkoutController;

    private BarcodeItemHolder barcodeItemHolder;

    private ProductCursorAdapter categoryAdapter2;

    long selectedCategoryUid;
    private int pendingIndex;
    private int lowIncomeSoundId;


    private boolean cameraEnabled;

    public SaleMode currentMode;
    private BaseSaleMode normalMode;
    private HangAddMode hangAddMode;
    private CheckProductMode categoryMode;
    private CheckSelectMode orderMode;
    private DiscardMode discardMode;
    private FlowOutMode flowOutMode;
    private FlowInMode flowInMode;
    private AdjustPriceMode adjustPriceMode;

    private ScaleBarcodeSearchResult scaleSearchResult;

    private long lastActionTime2;
    private boolean pendingRefresh2;


    @Bind(R.id.net_status_iv)
    ImageView netStatusIv;

    /**
     * Last indicator state drawn: 1, 3 or 5 as in onDeviceEvent.
     */
    private int netStatus;

    @Bind(R.id.ntf_ll)
    LinearLayout ntfLl;

    @Bind(R.id.ntf_msg_tv)
    AutofitTextView ntfMsgTv;

    private int idleRingType;
    private SoundPool soundPool;

    private boolean hasCheckoutHint;
    /**
     * Print error events, newest at index 0.
     */
    private final List<PrintEvent> printEvents;
    private long lastCheckTime = 0L;

    /**
     * Id of the last stock item received; the next stock page starts after it.
     */
    private int lastProductId;
    private boolean keepSelection;

    StockCache cartService;
    ProductDao cartCalculator;

    private ProductItemListener checkFilter;

    private Cursor productCursor;

    private class ProductAddListener extends BaseProductListener {
        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            // Only an addition triggered by a barcode shows the "+1" toast. The flag is cleared so
            // the next addition does not toast.
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
    }

    /**
     * Merges the event into the shared UserSession.deviceEvents list and works out one indicator
     * state from the whole list, not just this event. An entry already in the list is replaced
     * only when its type changed. Otherwise the incoming event is appended.
     */
    @Subscribe
    public void onDeviceEvent(DeviceEvent event) {
        Logger.debug("onDeviceEvent = " + event.getDevice() + ", type = " + event.getType());
        // 1 hides the network indicator, 3 shows it offline, 5 shows the inner-network state
        int finalStatus = 1;
        List<DeviceEvent> deviceEventList = UserSession.deviceEvents;
        int pos = deviceEventList.indexOf(event);

        if (pos > -1) {
            DeviceEvent oldEvent = deviceEventList.get(pos);
            if (event.getType() != oldEvent.getType()) {
                deviceEventList.set(pos, event);
            }
        } else {
            deviceEventList.add(event);
        }

        // Offline wins. The break stops the scan at the first offline entry, so an inner-network
        // entry seen earlier or later cannot override it. With no matching entry the state stays 1
        // and the indicator is hidden.
        for (DeviceEvent deviceEvent : deviceEventList) {
            if (deviceEvent == null) {
                continue;
            }

            if (deviceEvent.getDevice() == 5) {
                if (deviceEvent.getType() == 3) {
                    finalStatus = 3;
                    break;
                } else if (deviceEvent.getType() == 5) {
                    finalStatus = 5;
                }
            }

            if (deviceEvent.getDevice() == 0 && deviceEvent.getType() == 4) {
                finalStatus = 5;
            }
        }

        // Same state as last time: nothing to redraw.
        if (netStatus == finalStatus) {
            return;
        }

        // The new state is stored before the finishing check, so a later event with the same state
        // will not redraw even if this one never reached the screen.
        netStatus = finalStatus;

        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may start finishing between posting this
                // Runnable and running it. The Runnable reads the netStatus field when it runs, so
                // it shows the newest state.
                if (isFinishing()) {
                    return;
                }

                if (netStatus == 1) {
                    netStatusIv.clearAnimation();
                    netStatusIv.setVisibility(View.GONE);
                } else if (netStatus == 5) {
                    netStatusIv.clearAnimation();
                    netStatusIv.setImageResource(R.drawable.net_state_inner);
                    netStatusIv.setVisibility(View.VISIBLE);
                } else if (netStatus == 3) {
                    netStatusIv.clearAnimation();
                    netStatusIv.setImageResource(R.drawable.net_state_offline);
                    netStatusIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles only responses whose tag this screen registered in requestTags; all others are
     * ignored. Clears keepSelection for every handled response.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        final String tag = respond.getTag();
        Logger.debug("respondTag = " + tag + ", isSuccess = " + respond.isSuccess());

        if (!requestTags.contains(tag)) {
            return;
        }

        keepSelection = false;

        if (tag.contains("update-stock")) {
            if (respond.isSuccess()) {
                // Stock pages are saved on a new thread. Everything after saveStocks, including
                // onStockRefreshed, also runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respond.getResult();
                        Logger.debug("productStocks.size = " + productStocks.length);

                        cartService.saveStocks(productStocks);

                        // a full page of 1000 means more stock is left to fetch
                        if (productStocks.length == 1000) {
                            // Stores the id of the last item before requesting again, so
                            // refreshStock can continue after it. For example, a 1000-item page
                            // ending at id 52000 leads to a request that follows 52000. A shorter
                            // page, including an empty one, ends the paging.
                            lastProductId = productStocks[productStocks.length - 1].getId();
                            refreshStock();
                        } else {
                            cartService.finishStockUpdate();
                            if (ApiRequest.hasPendingProductUids(logTag)) {
                                // Registers the tag so the queryProductsByUids response passes the
                                // requestTags filter above. Completion is then reported from that
                                // branch instead.
                                addRequestTag(logTag + "queryProductsByUids");
                            } else {
                                ApiRequest.clearPendingProductUids();
                                onStockRefreshed();
                            }
                        }
                    }
                }).start();
            } else {
                handleRespondError(respond);
            }
        } else {
            if (respond.isSuccess()) {
                if (tag.endsWith("queryProductsByUids")) {
                    SdkProduct[] sdkProducts = (SdkProduct[]) respond.getResult();
                    // The pending uids are cleared and onStockRefreshed called only once none
                    // remain. A response that leaves some pending waits for the next one.
                    ProductDao.getInstance().saveProducts(sdkProducts, 0, false);

                    if (!ApiRequest.hasPendingProductUids(logTag)) {
                        ApiRequest.clearPendingProductUids();
                        onStockRefreshed();
                    }
                } else if (tag.equals(logTag + "searchMessage")) {
                    MessageResult messageResult = (MessageResult) respond.getResult();
                    List<SyncNotification> notifications = messageResult.getSyncNotifications();
                    if (ListUtil.isNotEmpty(notifications)) {
                        for (SyncNotification notification : notifications) {
                            NotificationStore.getInstance().add(notification);
                        }

                        updateMessageBanner();
                    }
                } else if (tag.equals(logTag + "acceptance-notice-oauth-token")
                        || tag.equals(logTag + "partner-oauth-token")
                        || tag.equals(logTag + "template-flow-request-oauth-token")
                        || tag.equals(logTag + "chinese_food_appointment-oauth-token")) {
                    dismissLoading();
                    String token = (String) respond.getResult();
                    String oauthUrl;

                    if (tag.equals(logTag + "acceptance-notice-oauth-token")) {
                        oauthUrl = HttpClient.buildOauthUrl(token, "/ChainStoreSupplyH5/Order/ReceiveSheetList");
                    } else if (tag.equals(logTag + "partner-oauth-token")) {
                        oauthUrl = HttpClient.buildOauthUrl(token, "/ClientFrame/Distributer/Manage");
                    } else {
                        oauthUrl = HttpClient.buildOauthUrl(token, "/ProductRequestH5/Order/OrderMode");
                    }

                    Logger.debugWithTag("tracer", "===oauthUrl==", oauthUrl);
                    Intent intent = new Intent(this, CommWebActivity.class);
                    intent.putExtra("args_url", oauthUrl);
                    // Only the three paths above pass showBack. The enterprise manager page below
                    // opens without it.
                    intent.putExtra("showBack", true);
                    ActivityNavigator.openWebPage(this, intent);
                } else if (tag.equals(logTag + "enterprise_manager-token")) {
                    dismissLoading();
                    String token = (String) respond.getResult();
                    String oauthUrl = HttpClient.buildEnterpriseManagerUrl(token);
                    Logger.debugWithTag("tracer", "===oauthUrl==", oauthUrl);

                    Intent intent = new Intent(this, CommWebActivity.class);
                    intent.putExtra("args_url", oauthUrl);
                    ActivityNavigator.openWebPage(this, intent);
                } else if (tag.equals(logTag + "verifyParentNewFlowRequest")) {
                    dismissLoading();
                    VipUserQuery vipUserQuery = (VipUserQuery) respond.getResult();
                    boolean hasVip1800 = VipTerminalBinding.hasVipUser("1800");
                    boolean vipHasDate = VipTerminalBinding.isVipNotExpired();

                    if (vipUserQuery.getHaveConfig() == 1 && vipUserQuery.getExpired() == 0
                            && (!hasVip1800 || vipHasDate)) {
                        if (!hasVip1800) {
                            showToastById(R.string.no_new_flow_request);
                        } else {
                            showToastById(R.string.new_flow_request_expired);
                        }
                    } else {
                        // The new flow request page opens only when the combined condition above
                        // is false. Otherwise a toast is shown and no page opens.
                        ActivityNavigator.openNewFlowRequest(activeActivity);
                    }
                }
            } else {
                // Every failed response clears the loading indicator. An error is reported only
                // for the two oauth tags and for queryProductsByUids.
                dismissLoading();
                if (tag.equals(logTag + "acceptance-notice-oauth-token") || tag.equals(logTag + "partner-oauth-token")) {
                    handleRespondError(respond);
                } else if (tag.endsWith("queryProductsByUids")) {
                    // Pending uids are cleared on failure too, so stock completion does not wait
                    // on them.
                    ApiRequest.clearPendingProductUids();
                    handleRespondError(respond);
                }
            }
        }
    }

    @Subscribe
    public void onInitEvent(final InitEvent initEvent) {
        if (initEvent.getType() == 6) {
            stopCheckSyncTask();
        }
    }

    /**
     * Takes type 0 input, and type 9 input only while rfidEnabled. Input is dropped while the
     * screen is not active, and null or empty data is dropped.
     */
    @Subscribe
    public void onInputEvent(final InputEvent inputEvent) {
        if (inputEvent.getType() == 0
                || (inputEvent.getType() == 9 && rfidEnabled)) {
            if (!active) {
                return;
            }

            String barCode = inputEvent.getData();
            if (barCode == null || barCode.isEmpty()) {
                return;
            }

            // When trace codes are enabled, data starting with "http" in any case is treated only
            // as a trace code. It returns in every branch and never reaches the barcode search.
            if (DeviceUtil.isTraceCodeEnabled() && barCode.toLowerCase().startsWith("http")) {
                SdkProduct sdkProduct = ProductDao.getInstance().findByTraceCode(barCode);
                if (sdkProduct != null) {
                    if (!UserSession.appConfigHolder.checkTraceCode(sdkProduct.getUid(), barCode)) {
                        return;
                    }

                    // Added with quantity 1 and carries just this one trace code.
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    product.setTraceCodeList(Collections.singletonList(barCode));
                    currentMode.addProduct(product);
                } else {
                    showToastById(R.string.scan_trace_code_fail);
                }

                return;
            }

            String barcode = BarcodeParser.parse(StringUtil.clean(barCode));

            if (StringUtil.isNotBlank(barCode)) {
                int barcodeType = UserSession.getBarcodeOptionType(1);

                // Type 9 input always searches with barcode type 4. It may be consumed by
                // LocationRecorder before any search happens.
                if (inputEvent.getType() == 9) {
                    barcodeType = 4;
                    if (canShowHysAd()) {
                        String oid = inputEvent.getExtra();
                        if (LocationRecorder.Companion.getInstance().handle(oid)) {
                            return;
                        }
                    }
                }

                Cursor cursor;
                // Mode 4 searches by barcode alone. Sub-product search limits the search to
                // selectedCategoryUid. Every other case uses the general search.
                if (UserSession.appConfigHolder.mode == 4) {
                    cursor = cartCalculator.queryByBarcode(barcode, barcodeType);
                } else if (DeviceUtil.isSubProductSearchEnabled()) {
                    cursor = cartCalculator.queryByBarcodeInCategory(barcode, barcodeType, selectedCategoryUid, false, UserSession.appConfigHolder.mode, true);
                } else {
                    cursor = cartCalculator.searchByBarcode(barcode, false, barcodeType, 0, UserSession.appConfigHolder.mode);
                }

                // The cursor is queried on the calling thread and then handed to the UI thread.
                // The task gets the raw input string, not the parsed barcode.
                runOnUiThread(new BarcodeSearchTask(this, cursor, barCode, inputEvent));
            }
        }
    }

    /**
     * Back is always consumed here and never reaches super. Without a logged-in cashier it does
     * nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFinishing()) {
                return true;
            }

            if (UserSession.cashierData == null || UserSession.cashierData.getLoginCashier() == null) {
                return true;
            }

            if (currentFragment != null) {
                // 如果处理了，则返回，否则直接跳转到上级页面
                if (currentFragment.handleKeyDown(keyCode, event)) {
                    return true;
                }

                onBackPressed();
                currentFragment = null;
                return true;
            }


            if (currentMode == normalMode) {
                // A checkout hint takes precedence. Only without one can the normal mode lead to
                // handover, and then only if the mode allows exiting.
                if (hasCheckoutHint) {
                    handleBackPressed();
                } else {
                    if (currentMode.canExit()) {
                        goToHandover(UserSession.cashierData.getLoginCashier());
                    }
                }
            } else if (currentMode == categoryMode) {
                currentMode.canExit();
                // The category page opens whatever canExit returns.
                ActivityNavigator.openCategoryPage(this, new Intent(this, ChooseProductCategoryActivity.class));
            } else if (currentMode == orderMode || currentMode == discardMode || currentMode == adjustPriceMode) {
                currentMode.canExit();
            } else if (currentMode == flowInMode || currentMode == flowOutMode) {
                currentMode.canExit();
            } else {
                // Any other mode returns to the normal mode only when it allows exiting.
                if (currentMode.canExit()) {
                    currentMode = normalMode;
                    currentMode.enterMode();
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // The checkout controller sees every loading event, including ones this screen does not
        // track.
        checkoutController.onLoadingEvent(event);

        Logger.debug(event);

        String tag = event.getTag();
        if (requestTags.contains(tag)) {
            int callbackCode = event.getCallBackCode();
            if (tag.contains("handover")) {
                // A finished handover request with callback code 1 or 4 ends the session and
                // returns to login.
                if (callbackCode == 1
                        || callbackCode == 4) {
                    logoutToLogin();
                }
            }
        } else if (tag.equals(String.valueOf(9))) {
            if (categoryAdapter2 != null) {
                loadCheckProducts();
                categoryAdapter2.changeCursor(productCursor);
            }
        }
    }

    @Subscribe
    public void onNotifyEvent(final NotifyEvent notifyEvent) {
        if (notifyEvent.getType() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = GeTuiPushService.kitchenServedItems.size();

                    // One served item shows its number name and name on two lines. Several show
                    // only the count.
                    if (count == 1) {
                        SdkKitchenProductItem item = GeTuiPushService.kitchenServedItems.get(0);
                        String str = item.getNumberName()
                                + "  "
                                + getString(R.string.kitchenServed)
                                + "\n"
                                + item.getName();
                        ntfMsgTv.setText(str);
                    } else if (count > 1) {
                        ntfMsgTv.setText(getString(R.string.ntf_kitchen_serve, count));
                    }

                    // The kitchen banner and the takeout banner are never shown together. The
                    // kitchen one hides the takeout one.
                    if (count > 0) {
                        ntfLl.setVisibility(View.VISIBLE);
                        takeoutNtfLl.setVisibility(View.GONE);
                    } else {
                        ntfLl.setVisibility(View.GONE);
                    }

                    if (count == 0) {
                        servingQtyTv.setVisibility(View.GONE);
                    } else {
                        servingQtyTv.setText(count + "");
                        servingQtyTv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onOrderRingEvent(OrderRingEvent orderRingEvent) {
        List<ProductOrderAndItems> productOrderAndItemsList = orderRingEvent.getProductOrderAndItemsList();
        // Only the first order in the event decides the sound. Low-income takeaway orders pick one
        // of two sounds from the first order's takeaway flag and are then passed on for handling.
        if (ListUtil.isNotEmpty(productOrderAndItemsList) && isLowIncomeTakeaway(productOrderAndItemsList.get(0))) {
            playSyncSound(productOrderAndItemsList.get(0).isMeituanWaimai() ? lowIncomeSoundId : pendingIndex);
            handleElemeOrder(productOrderAndItemsList.get(0));
        } else {
            playSyncSound(idleRingType);
        }
    }

    @Override
    protected void onPause() {
        // Logged before super so the entry is written even if pausing fails.
        FileLogger.getInstance().write(logTag, ">>onPause()");

        super.onPause();

        ManagerApp.activityTracker.pause();
        onRfidStateChanged();
    }

    @Subscribe
    public void onPrintEvent(PrintEvent printEvent) {
        // Only type 1 events are kept, and only while print error notifications are enabled. An
        // event already in the list is not added again.
        if (printEvent.getType() == 1 && DeviceUtil.isPrintErrorNotifyEnabled()) {
            if (!printEvents.contains(printEvent)) {
                // Newest first. The event is kept even while inactive, but the dialog is shown
                // only while active.
                printEvents.add(0, printEvent);

                if (active) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPrintErrorDialog();
                        }
                    });
                }
            }
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        int refreshType = refreshEvent.getType();
        Logger.debug("onRefreshEvent type = " + refreshType);

        if (isFinishing()) {
            return;
        }

        if (refreshType == 12
                || refreshType == 10
                || refreshType == 11
                || refreshType == 16
                || refreshType == 17
                || refreshType == 22
                || refreshType == 51) {
            Logger.debug("onRefreshEvent currentFragment = " + currentFragment + ", isActive = " + active);

            // Set before the active check, so the refresh is recorded even when the screen is in
            // the background.
            pendingRefresh2 = true;

            if (!active) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            long DIFF = 2 * 60 * 1000;
            // Time left of a two-minute window since the last action. For example, a last action
            // 30 s ago gives 120000 - 30000 = 90000 ms for scheduleIdleLogout. Past two minutes,
            // the warning shows right away. With lastActionTime2 not in the future the value is at
            // most 120000, so the int cast fits.
            long leftTime = DIFF - (currentTime - lastActionTime2);

            if (leftTime < 0) {
                showUpdateWarning();
            } else {
                scheduleIdleLogout((int) leftTime);
            }
        } else if (refreshType == 37) {
            refreshSelectedPosition();

            takeoutNtfMsgTv.setText(getString(R.string.order_cancel_deliver));
            // The cancel notice shows only without a checkout hint, and the kitchen banner is
            // always hidden.
            takeoutNtfLl.setVisibility(!hasCheckoutHint ? View.VISIBLE : View.GONE);
            ntfLl.setVisibility(View.GONE);
        } else if (refreshType == 38) {
            String uid = refreshEvent.getContent();
            // Looks up at most one order by its logistics uid, marks it state 2 and syncs that
            // single order.
            List<ProductOrderAndItems> select = WebOrderStore.getInstance().query(
                    "logisticsOrderUid=?",
                    new String[]{uid + ""}, 1);

            if (ListUtil.isNotEmpty(select)) {
                ProductOrderAndItems orderAndItems = select.get(0);
                orderAndItems.setState(2);

                List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                orderAndItemsList.add(orderAndItems);
                TakeOutSyncManager.getInstance().sync(orderAndItemsList);
            }
        } else if (refreshType == 39) {
            // Delivery dialogs are only started while the screen is active.
            if (!active) {
                return;
            }

            fetchDeliverGoodsType(refreshEvent.getContent(), refreshEvent.getDeliveryTypeId());
        } else if (refreshType == 40) {
            if (!active) {
                return;
            }

            showDeliverGoodsDialog(refreshEvent.getContent());
        } else if (refreshType == 43) {
            Intent intent = refreshEvent.getData();
            // Falls back to 2 when there is no intent or it has no "id" extra.
            int defaultId = 2;

            if (intent != null) {
                defaultId = intent.getIntExtra("id", 2);
            }

            packOrder(defaultId, refreshEvent.getContent());
        } else if (refreshType == 32) {
            playSyncSound(idleRingType);
            // The Chinese food view handles its own popup. Otherwise the notice or the count is
            // updated on the UI thread, depending on the setting.
            if (evvoVelView != null) {
                evvoVelView.checkSelfOrderPopup();
            } else {
                if (AppSettings.isSelfOrderNoticeEnabled()) {
                    MainActivity activity = this;
                    runOnUiThread(() -> activity.updateSelfOrderNotice());
                } else {
                    MainActivity activity = this;
                    runOnUiThread(() -> activity.updateSelfOrderCount());
                }
            }
        } else if (refreshEvent.getType() == 42) {
            updateMessageBanner();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FileLogger.getInstance().write(logTag, ">>onRestart()");
    }
}
