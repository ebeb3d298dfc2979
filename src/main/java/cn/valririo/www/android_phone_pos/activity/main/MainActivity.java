package cn.valririo.www.android_phone_pos.activity.main;

import android.database.Cursor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import adapter.ComboGroupListener;
import adapter.ProductCursorAdapter;
import adapter.ProductGridAdapter;
import adapter.ProductItemListener;
import adapter.ProductListAdapter;
import api.AuthRequests;
import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.MyHorizontalScrollView;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import app.config.CurrencyConfig;
import app.config.UserSession;
import coupon.CouponMerger;
import app.repo.ProductDao;
import dao.StockDao;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import me.grantland.widget.AutofitTextView;
import mode.SaleMode;
import app.ui.ActivityNavigator;
import popup.SubcategoryPopup;
import api.ApiRequest;
import cart.ShoppingCarFunExt;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.android_phone_pos.activity.product.SaleProductHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.MessageUpdateEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.AppConfig;
import app.config.NoticeDispatcher;
import config.SaleDataHolder;
import notice.DeliverTimeNoticeEvent;
import notice.EstimatedTimeNoticeEvent;
import notice.MemoNoticeEvent;
import kotlin.Unit;
import app.api.OrderSourceUtil;
import app.api.ProductLimitChecker;
import app.repo.ProductCheckHistoryTable;
import app.repo.SelfServiceOrderTable;
import trace.OperationRecorder;
import log.Logger;
import message.MessageCounter;
import remote.HostApi;
import app.ui.ResourceUtil;
import app.settings.AppSettings;
import takeout.TakeOutSyncManager;
import android.content.Intent;
import android.text.TextUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.web_order.Item;
import java.util.HashMap;
import java.util.Map;
import app.repo.CheckPlanDao;
import dao.CheckHistoryDao;
import app.repo.WebOrderStore;
import app.repo.CursorUtils;
import update.UpdateManager;
import app.settings.ReceiptPrinter;
import api.ApiConfig;
import net.ApiClient;
import callback.ApiCallback;
import evvovel.EvvoVelMainView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageHelper;
import cn.valririo.www.android_phone_pos.activity.weborder.SingleItemButtonSelectDialog;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.Productorder;
import app.config.EventBusHolder;
import java.util.Arrays;
import adapter.ComboGroupAdapter;
import adapter.StockCursorAdapter;
import app.api.ItemAttributeUtils;
import android.view.ViewStub;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.web_order.ProductOrderTakeAwayInfo;
import config.LoginUtil;
import app.api.TicketUtil;
import app.checkout.SellingManager;
import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import callback.ProductCallback;
import feature.ProductViewSetting;
import acceptance.AcceptanceNotifier;
import addflow.ProductAddCallback;
import android.media.AudioManager;
import android.view.MotionEvent;
import app.RamStatic;
import com.squareup.otto.Subscribe;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.util.CartAnimUtil;
import cn.valririo.www.vo.DeliverBean;
import app.repo.DbHelper;
import dao.ProductBindingDao;
import events.LowIncomeOrderEvent;
import kotlin.jvm.functions.Function0;
import product.EntryType;
import touch.TouchRecorder;
import androidx.annotation.Nullable;
import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.android_phone_pos.activity.product.ProductResultHelper;
import cn.valririo.www.hardware.printer.oject.ProductPrintJob;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.VipUserQuery;
import config.PrintManager;
import kotlin.jvm.functions.Function1;
import app.api.VipTerminalBinding;
import api.HttpClient;
import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import app.checkout.payment.CartUtils;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.EvvoVelQuickOrderPayEvent;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.BarcodeUtil;
import count.CountType;
import crypto.CryptUtil;
import customer.CustomerQueryHelper;
import im.ImUtil;
import debug.DebugLog;
import navigation.LaunchHelper;
import scan.ScanMenuPopup;
import socket.ChineseFoodBookingSocket;
import android.view.KeyEvent;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.otto.OrderRingEvent;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.MessageResult;
import java.util.Collections;
import repo.NotificationStore;
import repo.StockCache;
import location.LocationRecorder;
import filelog.FileLogger;
import app.ui.BarcodeParser;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.vo.SdkGuider;
import data.DataReloader;
import record.ClientDisplayBus;
import service.NetworkState;
import startup.InitHelper;
import stock.StockRequest;
import app.checkout.SellingData;
import app.repo.ProductBatchDb;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.StockAlertUtil;
import android.util.LongSparseArray;
import cn.garravan.valririo.sync.entity.SyncUser;
import app.api.HistoryFlowSync;















import cn.valririo.www.android_phone_pos.activity.checkZero.CheckZeroLogActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckWithStockActivity;

/**
 * Activity for every selling and stock mode. A mode change must assign currentMode before calling
 * enterMode(), because several enterMode() bodies and onCaculateEvent compare currentMode against
 * the mode fields by identity.
 */
public class MainActivity extends BaseActivity {
    private boolean isBusy = false;
    AppointmentSelectMode appointmentMode;
    private int productGvScrollPosition = -1;
    private CheckoutMainMode checkoutMode;
    private BaseSaleMode normalMode;
    private RefundMode refundMode;
    private CheckZeroMode checkSelectMode;
    private CheckProductMode checkProductMode;
    private DiscardMode discardMode;
    private FlowInMode flowInMode;
    private FlowOutMode flowOutMode;
    private HangAddMode hangAddMode;

    /**
     * Set when a product chooser or editor result comes back (requests 8, 9 and 295). While
     * pendingRefresh2 is set, onResume consumes this flag to skip one idle expiry.
     */
    private boolean needsRefresh;

    /**
     * Read once from DeviceUtil at construction. When true the notice banners stay hidden, several
     * child results and mode exits go back to the checkout screen, and the back key in the normal
     * mode takes the handleBackPressed path.
     */
    private boolean hasCheckoutHint;

    /**
     * Scan mode flag read by the RFID code: allowRfidSwitch and supportsRfid return true while it
     * is set, and onRfidStateChanged then shows the inline status text instead of the RFID dialog.
     * The more-menu scanner and camera choices and resetToInitialState turn it off.
     */
    private boolean cameraEnabled;

    /**
     * Asks the next onResume to reload data through DataReloader and rebuild the category list;
     * pendingResume is turned into this flag there.
     */
    private boolean pendingDataReload;
    private boolean pendingCategoryReload;
    private boolean pendingUiRefresh;
    private boolean pendingSync;

    private int categoryPosition;

    /**
     * Period in milliseconds of the check-sync timer scheduled by updateSyncInterval, where -1
     * means no timer. The default 3 * 60 * 1000 = 180000 ms is replaced on the first onResume
     * whose setting differs from the initial lastSyncMode of -1.
     */
    private int checkZeroTimeoutMs = 3 * 60 * 1000;
    private CouponMerger couponMerger;
    private LoadingDialog loadingDialog;
    private ProductItemListener productItemListener;
    private ProductItemListener gridItemListener;
    /**
     * Category uid that scopes searches, with -999 standing for all categories. It is passed to
     * the search screen in the check and zero-check modes and to the in-category barcode lookup in
     * onInputEvent; CheckProductMode.canExit puts it back to -999.
     */
    long selectedCategoryUid;

    private int itemWidth;
    private int itemHeight;
    private int screenWidth;
    private View popupView;
    private TextView popupTitleTv;
    private View contentView;
    private PopupWindow morePopup;
    private ShoppingCarFunExt shoppingCarFunExt;
    private CategoryAdapter categoryAdapter;
    private RfidStatusDialog rfidStatusDialog;
    private android.widget.BaseAdapter productListAdapter;
    private ComboGroupListener comboGroupListener;
    private PopupWindow categoryPopup;
    private CheckProductCursorAdapter checkProductCursorAdapter;
    private SdkCategoryOption currentCategoryOption;
    private FlowProductCursorAdapter flowProductCursorAdapter;
    private DiscardProductCursorAdapter discardProductCursorAdapter;
    boolean initialized;
    private ProductCursorAdapter productCursorAdapter;
    private long lastClickTime;
    private ProductCursorAdapter searchCursorAdapter;
    private ProductGridAdapter productGridAdapter;
    private SdkCategoryOption selectedCategoryOption;
    private Cursor productCursor;
    /**
     * Scale barcode result waiting for the product chooser (request 8); the result handler
     * resolves it against the chosen product once and then clears it.
     */
    private ScaleBarcodeSearchResult scaleBarcodeSearchResult;
    private ApiRequest apiRequest;
    private WarningDialogFragment warningDialogFragment;
    /**
     * Only cancelled here, on the relogin path of request 59. The sync sound timer lives in
     * refreshTimer and refreshTask instead.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created by prepareSyncSounds in onCreate and set back to null by releaseSoundPool in
     * onDestroy.
     */
    private SoundPool soundPool;
    private int firstSoundId;
    private int secondSoundId;
    private final int delayMs;
    private boolean pendingRefresh;
    SubcategoryPopup subcategoryPopup;
    /**
     * Message.what of the quantity badge animation. onCaculateEvent sends it with a 500 ms delay,
     * and the handler built in the constructor reacts only to this value.
     */
    protected int qtyAnimMsgWhat;
    /**
     * Built in the constructor with the no-argument Handler, so it runs its messages on the looper
     * of the thread that created the activity.
     */
    Handler handler;
    ProductDao productDao;
    StockDao stockDao;
    private boolean dialogShowing;
    private boolean resumed;
    UpdateDialogFragment updateDialogFragment;
    private boolean updateChecked;
    private final List<PrintEvent> pendingPrintEvents;
    @Bind(R.id.count_ll)
    LinearLayout count_ll;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.qty_amount_tv)
    TextView qtyAmountTv;
    @Bind(R.id.all_qty_tv)
    TextView qtyTv;
    @Bind(R.id.amount_symbol_tv)
    TextView amountSymbolTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.count_tv)
    TextView count_tv;
    @Bind(R.id.search_iv)
    ImageView searchIv;
    @Bind(R.id.no_code_iv)
    ImageView noCodeIv;
    @Bind(R.id.discount_rules_select_iv)
    ImageView discount_rules_select_iv;
    @Bind(R.id.hang_get_iv)
    ImageView hangGetIv;
    @Bind(R.id.scan_mode_iv)
    ImageView scan_mode_iv;

    @Bind(R.id.serving_iv)
    ImageView servingIv;
    @Bind(R.id.serving_ll)
    RelativeLayout servingLl;
    @Bind(R.id.serving_qty_tv)
    TextView servingQtyTv;
    @Bind(R.id.shopping_card_ll)
    LinearLayout shoppingCardLl;

    @Bind(R.id.car_info_rl)
    RelativeLayout carInfoRl;

    @Bind(R.id.main_car_iv)
    ImageView mainCarIv;

    @Bind(R.id.car_ll)
    LinearLayout carLl;

    @Bind(R.id.cart_info_rl)
    RelativeLayout cart_info_rl;


    @Bind(R.id.message_ll)
    RelativeLayout messageLl;

    @Bind(R.id.message_iv)
    ImageView messageIv;

    @Bind(R.id.message_qty_tv)
    TextView messageQtyTv;


    @Bind(R.id.hang_rl)
    RelativeLayout hang_rl;
    @Bind(R.id.left_shadow_iv)
    ImageView leftShadowIv;
    @Bind(R.id.right_shadow_iv)
    ImageView rightShadowIv;

    @Bind(R.id.title_bar)
    LinearLayout titleBar;

    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;

    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.title_bar_left_dv)
    View titleBarLeftDv;

    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;


    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @Bind(R.id.fun1_btn)
    Button fun1Btn;

    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;
    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;
    @Bind(R.id.ll_checkout_btn)
    LinearLayout llCheckoutBtn;
    @Bind(R.id.menu_hsv)
    MyHorizontalScrollView menuHsv;
    @Bind(R.id.quick_amount_tv)
    TextView quickAmountTv;
    @Bind(R.id.quick_checkout_rl)
    LinearLayout quickCheckoutRl;
    @Bind(R.id.quick_currency_tv)
    TextView quickCurrencyTv;

    @Bind(R.id.quick_bottom_rl)
    LinearLayout quickBottomRl;
    @Bind(R.id.quick_qty_tv)
    TextView quickQtyTv;


    @Bind(R.id.net_status_iv)
    ImageView netStatusIv;
    @Bind(R.id.hys_setting)
    ImageView hysSetting;
    @Bind(R.id.hys_title_bar)
    LinearLayout hysTitleBar;
    @Bind(R.id.flow_ntf_msg_tv)
    TextView flowNtfMsgTv;


    @Bind(R.id.ntf_msg_tv)
    AutofitTextView ntfMsgTv;
    @Bind(R.id.self_order_ntf_ll)
    LinearLayout selfOrderNtfLl;
    @Bind(R.id.self_order_ntf_msg_tv)
    AutofitTextView selfOrderNtfMsgTv;
    @Bind(R.id.ntf_close_iv)
    ImageView ntfCloseIv;

    /**
     * Sets the defaults other code depends on: selectedCategoryUid -999 (all categories),
     * netStatus 1 so the network icon starts hidden and a first hidden report changes nothing, and
     * the handler and subcategory popup callbacks. The views are not bound yet; the callbacks only
     * touch them when they run after onCreate.
     */
    public MainActivity() {
        delayMs = 3000;
        selectedCategoryUid = -999L;
        hasCheckoutHint = DeviceUtil.hasCheckoutHint();
        pendingRefresh = false;
        // Callback for a subcategory picked in the popup: the list header shows "parent > child",
        // and the product list is rebuilt on the UI thread.
        subcategoryPopup = new SubcategoryPopup() {
            @Override
            protected void onSubcategorySelected(String parentName, SdkCategoryOption option) {
                String categoryName = getCategoryName(option);
                MainActivity.this.productLsHeaderTv.setText(parentName + " > " + categoryName);
                MainActivity.this.productLsHeaderTv.setVisibility(View.VISIBLE);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A subcategory whose parent uid is -998 is listed straight from
                        // sellingManager.queryProducts with a ProductListAdapter. That cursor is
                        // kept in sellingManager.productCursor, not in this.productCursor, so
                        // clearProductList does not close it. Every other subcategory goes through
                        // selectCategory.
                        if (option.getSdkCategory().getParentUid() == -998L) {
                            UserSession.sellingManager.productCursor = UserSession.sellingManager.queryProducts(true, option.getCategoryUid(), null);
                            MainActivity.this.productListAdapter = new ProductListAdapter(MainActivity.this, UserSession.sellingManager.productCursor, MainActivity.this.productItemListener);
                            MainActivity.this.productLs.setAdapter(MainActivity.this.productListAdapter);
                        } else {
                            MainActivity.this.selectCategory(option);
                        }
                        // Runs after either branch so the footer matches the new adapter's row
                        // count.
                        MainActivity.this.updateProductFooter();
                    }
                });
            }
        };
        activityType = 3;
        categoryPosition = 0;
        lastProductId = 0;
        needsRefresh = false;
        stockDao = StockDao.getInstance();
        cameraEnabled = false;
        qtyAnimMsgWhat = 4396;
        // Plays the cart badge pop: writes the amount with the currency symbol and the quantity,
        // shows the quantity view and scales it from 1.5x back to 1.0x around its centre over 500
        // ms. Messages with other ids only get the default handling.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == MainActivity.this.qtyAnimMsgWhat) {
                    MainActivity.this.qtyAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatNumber(UserSession.sellingManager.state.amount));
                    MainActivity.this.qtyTv.setText(NumberUtil2.formatNumber(UserSession.sellingManager.state.qty));
                    MainActivity.this.qtyTv.setVisibility(View.VISIBLE);
                    Animation animation = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    animation.setDuration(500L);
                    animation.setRepeatMode(Animation.RESTART);
                    // With setFillAfter(false) the view returns to its normal size when the
                    // animation ends.
                    animation.setFillAfter(false);
                    MainActivity.this.qtyTv.startAnimation(animation);
                }
            }
        };
        pendingDataReload = false;
        pendingCategoryReload = false;
        pendingUiRefresh = false;
        pendingSync = false;
        productDao = ProductDao.getInstance();
        // 1 is the hidden state of the network indicator; onDeviceEvent redraws only when the
        // computed state differs from the stored one.
        netStatus = 1;
        couponMerger = null;
        dialogShowing = false;
        resumed = false;
        updateDialogFragment = null;
        updateChecked = false;
        pendingPrintEvents = new ArrayList<>();
    }

    /**
     * Sales mode that adds items to a held order. super.enterMode() writes sellType 1 and rebuilds
     * the sales views, so sellType 6 and the hang titles are written after it. The base enterMode
     * skips the checkout hint only when currentMode is already this object.
     */
    class HangAddMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            super.enterMode();
            MainActivity.this.leftIv.setImageResource(R.drawable.ic_page_back);
            UserSession.sellingManager.sellType = 6;
            MainActivity.this.titleTv.setText(R.string.hang_add);
            MainActivity.this.hangGetIv.setVisibility(View.GONE);
            MainActivity.this.servingLl.setVisibility(View.GONE);
            MainActivity.this.hang_rl.setVisibility(View.GONE);
            MainActivity.this.checkoutTv.setText(R.string.hang_add);
        }

        HangAddMode() {
            super();
        }
}

    /**
     * Stock-in page (sellType 9), built on PageMode.
     */
    class FlowInMode extends PageMode {
        FlowInMode() {
            super();
        }

        @Override
        public void enterMode() {
            // Set before super.enterMode(), because PageMode clicks the first category and the
            // resulting list adapter and totals are chosen by sellType.
            UserSession.sellingManager.sellType = 9;
            super.enterMode();
            MainActivity.this.titleTv.setText(R.string.flow_in_btn);
            MainActivity.this.fun1Btn.setText(MainActivity.this.getString(R.string.flow_in_list));
            // Draws the bottom totals with the sellType 9 pricing rules of recalculateDiscard.
            MainActivity.this.recalculateDiscard();
        }
}

    /**
     * Starts the shop token request behind a loading dialog. The tag is registered so
     * onHttpRespond does not drop the reply as foreign.
     */
    private void requestMyShopToken() {
        showLoading();
        String requestTag = logTag + "my-shop-oauth-token";
        AuthRequests.getMyShopOauthToken(requestTag);
        addRequestTag(requestTag);
    }

    /**
     * The customer icon is shown selected exactly while the sale has a selected object.
     */
    private void refreshRightIvState() {
        if (UserSession.sellingManager.state.selectedObject != null) {
            rightIv.setSelected(true);
        } else {
            rightIv.setSelected(false);
        }
    }

    /**
     * Requests the enterprise-manager token; onHttpRespond turns the reply into a URL and opens it
     * in CommWebActivity.
     */
    private void requestEnterpriseManagerToken() {
        showLoading();
        String requestTag = logTag + "enterprise_manager-token";
        AuthRequests.getEnterpriseManagerToken(requestTag);
        addRequestTag(requestTag);
    }


    private View footerView;
    private TextView hintTv;

    private CheckProductCursorAdapter checkProductAdapter;
    private ProductItemListener checkFilter;

    /**
     * Fills the bottom bar of the list modes: i is the line count, bigDecimal the summed quantity
     * and bigDecimal1 the amount, as computed by recalculateDiscard. The list button is enabled
     * only for a non-empty list. Example for sellType 4 with the authority: 2 lines, quantity 5
     * and amount 30 give the outbound count text with "2" and "5", and the flow-out amount label
     * followed by the currency symbol and 30.
     */
    private void updateDiscardTotals(int i, BigDecimal bigDecimal, BigDecimal bigDecimal1) {
        if(i > 0){
            fun1Btn.setEnabled(true);
        }else{
            fun1Btn.setEnabled(false);
        }

        discardSubtotalTv.setVisibility(View.VISIBLE);
        discardAmountTv.setVisibility(View.VISIBLE);
        String discardAmount = "";
        switch (UserSession.sellingManager.sellType) {
            case 7:
                // Without the authority the amount is masked, so the figure from
                // recalculateDiscard is not shown.
                if(UserSession.hasAuthority(1376879633495704861L)){
                    discardAmount = getString(R.string.discard_amount) + CurrencyConfig.symbol+NumberUtil2.formatNumber(bigDecimal1);
                }else{
                    discardAmount = getString(R.string.discard_amount) + "***";
                }
                break;
            // Price adjustment has no amount: the label is hidden with INVISIBLE, which keeps its
            // space, and the subtotal below shows only a line count.
            case 12:
                discardAmountTv.setVisibility(View.INVISIBLE);
                discardAmount = "";
                break;
            case 4:
                if(UserSession.hasAuthority(1487215197754462327L)){
                    discardAmount = getString(R.string.flow_out_amount) + CurrencyConfig.symbol +NumberUtil2.formatNumber(bigDecimal1);
                }else{
                    discardAmount = getString(R.string.flow_out_amount) + "**";
                }
                break;
            // Stock-in without the authority still shows a figure, under the sales-amount label;
            // recalculateDiscard prices those lines by sell price to match.
            case 9:
                if(UserSession.hasAuthority(1376879633495704861L)){
                    discardAmount = getString(R.string.flow_in_amount) + CurrencyConfig.symbol+NumberUtil2.formatNumber(bigDecimal1);
                }else{
                    // 显示 流水销售额，而不是进货
                    discardAmount = getString(R.string.flow_sell_amount) + CurrencyConfig.symbol+NumberUtil2.formatNumber(bigDecimal1);
                }
                break;
            // Other sellTypes leave the amount text empty while its view stays visible.
            default:
                break;
        }
        // sellType 12 formats only the line count; every other mode formats both the line count
        // and the summed quantity into outbound_cnt.
        if (UserSession.sellingManager.sellType == 12) {
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, i + ""));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, i + "", NumberUtil2.formatNumber(bigDecimal)));
        }
        discardAmountTv.setText(discardAmount);
    }

    /**
     * Shows a loading dialog and connects to the host with a KdsBakeCallback. Request 290 calls
     * this, posted on hangGetIv, when the device uses the hang panel.
     */
    private void registerCallbacks() {
        showLoading();
        HostApi.connect(this, new KdsBakeCallback(this));
    }

    /**
     * The message entry exists only in plain selling (sellType 1), and only when the configuration
     * does not hide it.
     */
    private void updateMessageBanner() {
        if (UserSession.sellingManager.sellType == 1 && !AppConfig.hideMessageEntry) {
            messageLl.setVisibility(View.VISIBLE);

            // The badge refresh is posted 300 ms later on the view's queue, so it runs on the UI
            // thread after this call has returned.
            messageIv.postDelayed(() -> updateMessageBadge(), 300L);
        } else {
            messageLl.setVisibility(View.GONE);
        }
    }

    /**
     * Scan menu choice: 0 opens the in-page scan fragment, 1 the typed barcode input, and any
     * other index does nothing. Returns null as the Unit result of the Kotlin callback.
     */
    private Unit onScanMenuSelected(Integer index) {
        if (index == 0) {
            addFragment(ActivityNavigator.fragmentFor("activity.main.MainScanFragment"));
        } else if (index == 1) {
            ActivityNavigator.toBarcodeInput(this);
        }
        return null;
    }

    /**
     * Redraws the bottom cart bar from sellingManager. The payable amount goes to both the full
     * and the quick bar, and the styling depends on whether the cart quantity is above zero.
     */
    private void refreshCartSummary() {
        BigDecimal amount = UserSession.sellingManager.getPayableAmount();
        amountTv.setText(NumberUtil2.formatNumber(amount));
        quickAmountTv.setText(NumberUtil2.formatNumber(amount));
        if (UserSession.sellingManager.state.qty.compareTo(BigDecimal.ZERO) > 0) {
            quickQtyTv.setText(NumberUtil2.formatNumber(UserSession.sellingManager.state.qty));
            quickQtyTv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setSelected(true);
            quickAmountTv.setTypeface(Typeface.DEFAULT_BOLD);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT_BOLD);
            checkoutTv.setTypeface(Typeface.DEFAULT_BOLD);
            // With items in the cart and hangMode 1, holding is disabled unless hangAllowed is
            // set; in every other case the button becomes an active, bold hang button.
            if (AppConfig.hangMode == 1 && !AppConfig.hangAllowed) {
                hangTv.setTypeface(Typeface.DEFAULT);
                hangTv.setEnabled(false);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.cart_checkout_btn_tv));
            } else {
                hangTv.setTypeface(Typeface.DEFAULT_BOLD);
                hangTv.setEnabled(true);
                hangTv.setText(R.string.hang);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        } else {
            quickQtyTv.setVisibility(View.GONE);
            quickCheckoutRl.setSelected(false);
            quickAmountTv.setTypeface(Typeface.DEFAULT);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT);
            checkoutTv.setTypeface(Typeface.DEFAULT);
            hangTv.setTypeface(Typeface.DEFAULT);
            // Empty cart: hangMode 1 shows the fetch-held entry, and other modes show the
            // held-order count, e.g. 3 held orders formatted into get_hang_ph.
            if (AppConfig.hangMode == 1) {
                updateHangButton();
            } else {
                int hangCount =  UserSession.getHangCount();
                hangTv.setText(getString(R.string.get_hang_ph, hangCount));
                hangTv.setEnabled(true);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.grayNull));
            }
        }
        // The discount rules icon shows only in plain selling, and only when the sale has discount
        // rules.
        if (UserSession.sellingManager.sellType == 1) {
            // 是否需要显示 折扣显示
            if (ListUtils.isNotEmpty(UserSession.sellingManager.state.discountRules)) {
                discount_rules_select_iv.setVisibility(View.VISIBLE);
            } else {
                discount_rules_select_iv.setVisibility(View.GONE);
            }
        } else {
            discount_rules_select_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each edge shadow only while the menu can still scroll that way:
     * canScrollHorizontally(-1) is false at the left end and canScrollHorizontally(1) at the right
     * end. The scroll view is asked directly, so the offsets passed in are not needed.
     */
    private void updateShadows(MyHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (!scrollView.canScrollHorizontally(-1)) {
            leftShadowIv.setVisibility(View.GONE);
        } else {
            leftShadowIv.setVisibility(View.VISIBLE);
        }

        if (!scrollView.canScrollHorizontally(1)) {
            rightShadowIv.setVisibility(View.GONE);
        } else {
            rightShadowIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the fixed text for a self order that was held automatically; the banner stays hidden
     * on devices with the checkout hint.
     */
    private void updateSelfOrderNotice() {
        selfOrderNtfMsgTv.setText(getString(R.string.self_order_new_auto_hang));
        selfOrderNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts the self-service orders that carry a table name and shows that count in the
     * self-order banner.
     */
    private void updateSelfOrderCount() {
        ArrayList<SyncSelfServiceOrder> dealList = SelfServiceOrderTable.getInstance().query("restaurantTableName IS NOT NULL", null);
        selfOrderNtfMsgTv.setText(getString(R.string.self_order_count_un_handler, dealList.size()));
        selfOrderNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks a category as checked but not finished. A history with state 0 and the current time is
     * saved, then the in-memory list is updated in place when SdkProductCheckHistory.equals finds
     * a match, or appended to otherwise.
     */
    private void addCategoryHistory(long categoryUid) {
        SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
        checkHistory.setCategoryUid(categoryUid);
        checkHistory.setDatetime(DateUtil2.getDateTimeStr());
        checkHistory.setState(0);
        ProductCheckHistoryTable.getInstance().save(checkHistory);
        int idx = UserSession.checkHistories.indexOf(checkHistory);
        if(idx == -1){
            UserSession.checkHistories.add(checkHistory);
        }else{
            UserSession.checkHistories.set(idx,checkHistory);
        }
    }

    /**
     * Handles a takeout platform reminder by its type code: "173" reads deliverTime, "174"
     * estimateDeliveryTime and "175" newMemo from the JSON info. Each builds a hint with the
     * order's source name and day sequence, shows the takeout banner in place of the kitchen
     * banner, and dispatches the matching notice event. Every reminder is recorded first; unknown
     * types stop there.
     */
    private void handleTakeoutNotify(TakeoutNotifyRemindEvent event) {
        ProductOrderAndItems productOrderAndItems = event.getProductOrderAndItems();
        String info = event.getInfo();

        String sourceName = OrderSourceUtil.getSourceName(productOrderAndItems.getOrderSource(), productOrderAndItems.getPlatType(), productOrderAndItems.getBusinessType());
        OperationRecorder.getInstance().record("外卖平台提醒通知 >>> " + info);
        switch (event.getType()) {
            case "174": {
                String estimateTime = JsonUtil.getString(info, "estimateDeliveryTime");
                String hintInfo = "您有1条" + sourceName + "变更送达时间提醒!" +
                        "\n" + "派单号【" + productOrderAndItems.getDaySeq() + "】修改预计送达时间:" + estimateTime;
                takeoutNtfMsgTv.setText(hintInfo);
                takeoutNtfLl.setVisibility(View.VISIBLE);
                ntfLl.setVisibility(View.GONE);

                EstimatedTimeNoticeEvent estimatedTimeNoticeEvent = new EstimatedTimeNoticeEvent(productOrderAndItems, info);
                NoticeDispatcher.instance.dispatch(estimatedTimeNoticeEvent);
                break;
            }
            case "175": {
                String newMemo = JsonUtil.getString(info, "newMemo");
                String hintInfo = "您有1条" + sourceName + "修改备注提醒!" +
                        "\n" + "派单号【" + productOrderAndItems.getDaySeq() + "】修改备注:" + newMemo;

                takeoutNtfMsgTv.setText(hintInfo);
                takeoutNtfLl.setVisibility(View.VISIBLE);
                ntfLl.setVisibility(View.GONE);

                MemoNoticeEvent memoNoticeEvent = new MemoNoticeEvent(productOrderAndItems, info);
                NoticeDispatcher.instance.dispatch(memoNoticeEvent);
                break;
            }
            case "173": {
                String deliverTime = JsonUtil.getString(info, "deliverTime");
                String hintInfo = "您有1条" + sourceName + "备餐提醒!" +
                        "\n" + "派单号【" + productOrderAndItems.getDaySeq() + "】预计送达时间:" + deliverTime;
                takeoutNtfMsgTv.setText(hintInfo);
                takeoutNtfLl.setVisibility(View.VISIBLE);
                ntfLl.setVisibility(View.GONE);
                DeliverTimeNoticeEvent deliverTimeNoticeEvent = new DeliverTimeNoticeEvent(productOrderAndItems, info);
                NoticeDispatcher.instance.dispatch(deliverTimeNoticeEvent);
                break;
            }
        }
    }

    /**
     * Adds one unit of a product to the flow list (tempProducts) after limit and batch checks. A
     * failed check returns without changing the list or refreshing. indexOf relies on
     * Product.equals to find an existing line.
     */
    private void addProductToCart(Product product) {
        if (!ProductLimitChecker.checkLimit(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }
        // An existing line is checked against its quantity plus one, e.g. a line at 2 must pass
        // the limit for 3, and one more unit must be allocated from the batches before it becomes
        // 3.
        int idx = UserSession.sellingManager.tempProducts.indexOf(product);
        if (idx > -1) {
            Product oldProduct = UserSession.sellingManager.tempProducts.get(idx);
            // check limit quantity
            if (!ProductLimitChecker.checkLimit(oldProduct.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }
            if (!SaleProductHelper.allocateBatchesExcluding(oldProduct, BigDecimal.ONE)) {
                return;
            }
            oldProduct.setQty(oldProduct.getQty().add(BigDecimal.ONE));
            UserSession.sellingManager.tempProducts.set(idx, oldProduct);
        } else {
            // A new line is allocated with no extra quantity and takes the base unit's name and
            // uid when the product has a base unit.
            if (!SaleProductHelper.allocateBatchesExcluding(product, BigDecimal.ZERO)) {
                return;
            }
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null) {
                Logger.log("back selectedUnit.name = " + baseUnit.getSyncProductUnit().getName());
                product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
            }
            UserSession.sellingManager.tempProducts.add(product);
        }

        // With a null event onCaculateEvent takes its flow-mode branch (sellTypes 4, 5 and 9),
        // which redraws the lists and the bottom totals.
        onCaculateEvent(null);
    }

    /**
     * Shows the "connection to host failed, login expired, restart needed" warning through
     * showWarningAndExit. The idle timeout, the refresh events and the store-password event use
     * it.
     */
    private void showLoginExpired() {
        showWarningAndExit("连接主机失败：登录过期，需要重启软件");
    }

    /**
     * Keeps exactly one footer on the product list: it is removed and added again each time, with
     * the no-product hint for an empty adapter and the end-of-list text otherwise. Does nothing
     * while the list is not visible, for example when the grid is shown.
     */
    private void updateProductFooter() {
        if (productLs.getVisibility() == View.VISIBLE) {
            productLs.removeFooterView(footerView);
            if (productLs.getAdapter().getCount() == 0) {
                hintTv.setText(R.string.category_no_product);
                ResourceUtil.addListFooter(productLs, 60, footerView, false);
            } else {
                hintTv.setText(R.string.list_end);
                ResourceUtil.addListFooter(productLs, 60, footerView, true);
            }
        }
    }

    /**
     * Click target of the empty view's add button.
     */
    private void openProductSearch(View view) {
        ActivityNavigator.toProductSearch(this, null);
        isBusy = true;
    }

    /**
     * Wraps the product with its configured initial quantity and lets the current mode decide how
     * it is added.
     */
    private void addSdkProduct(SdkProduct sdkProduct) {
        BigDecimal initQty = SaleDataHolder.getInitQty(sdkProduct);
        Product product = new Product(sdkProduct, initQty);

        currentMode.addProduct(product);
    }

    /**
     * Shows the low-income order notice when that reminder is enabled, with one text for the first
     * platform test and another for the rest. MessageUpdateEvent is posted either way, so message
     * counts refresh.
     */
    private void handleLowIncomeOrder(ProductOrderAndItems order) {
        if (AppSettings.showLowIncomeReminder()) {
            String hintInfo = order.isMeituanWaimai() ? ResourceUtil.getString(R.string.low_income_order_coming) : ResourceUtil.getString(R.string.ele_low_income_order_coming);
            takeoutNtfMsgTv.setText(hintInfo);
            takeoutNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
            ntfLl.setVisibility(View.GONE);
        } else {
            takeoutNtfLl.setVisibility(View.GONE);
        }

        BusProvider.getInstance().post(new MessageUpdateEvent());
    }

    /**
     * Computes the bottom totals of the list modes from tempProducts: the line count, the summed
     * quantity, and an amount priced by sellType. Example for sellType 4: lines of quantity 2 at
     * buy price 3 and quantity 1 at buy price 5 give 2 lines, quantity 3 and amount 11. An empty
     * list shows zeros.
     */
    private void recalculateDiscard() {
        if (UserSession.sellingManager.tempProducts.size() > 0) {
            BigDecimal stock = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;

            int subtotal;
            subtotal = UserSession.sellingManager.tempProducts.size();
            for (Product product : UserSession.sellingManager.tempProducts) {
                stock = stock.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                switch (UserSession.sellingManager.sellType) {
                    case 4:
                        // MODE 4 discard = sdkproduct.getBuyPrice * product.getQty
                        amount = amount.add(sdkProduct.getBuyPrice().multiply(product.getQty()));
                        break;
                    case 9:
                        // Stock-in with the authority prices by buy price; without it, by sell
                        // price times the base-unit quantity, matching the sales-amount label in
                        // updateDiscardTotals.
                        if (UserSession.hasAuthority(1376879633495704861L)) {
                            amount = amount.add(sdkProduct.getBuyPrice().multiply(product.getQty()));
                        } else {
                            amount = amount.add(sdkProduct.getSellPrice().multiply(product.getBaseUnitQty()));
                        }
                        break;
                    case 7:
                        // Discard lines carry their own amount. Without the authority nothing is
                        // added, and the masked label hides the total.
                        if (UserSession.hasAuthority(1376879633495704861L)) {
                            amount = amount.add((product.getDiscardAmount()));
                        }
                        break;
                    default:
                        amount = amount.add(sdkProduct.getBuyPrice().multiply(product.getQty()));
                        break;
                }
            }
            // The three values map to updateDiscardTotals' line count, quantity and amount.
            updateDiscardTotals(subtotal, stock, amount);
        } else {
            updateDiscardTotals(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * Refreshes the three message counters and shows their sum on the badge with a shake
     * animation; a sum of zero hides the badge.
     */
    private void updateMessageBadge() {
        MessageCounter.updateWebOrderCount();
        MessageCounter.updateFlowSyncCount();
        MessageCounter.updateSelfOrderCount();
        int msgCount = MessageCounter.getTotalCount();

        if (msgCount > 0) {
            messageQtyTv.setVisibility(View.VISIBLE);
            messageQtyTv.setText(msgCount + "");
            messageIv.startAnimation(AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake));
        } else {
            messageQtyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Timer callback, run on the check-sync timer thread every checkZeroTimeoutMs. It refreshes
     * all counters, then plays the beep for pending flow syncs and the new-order sound for web or
     * self orders. These plays go to soundPool directly rather than through playSyncSound, but
     * they update the same last-play times that playSyncSound spaces its sounds by.
     */
    private void onSoundTimerTick() {
        MessageCounter.updateAllCounts();
        int msgWebCount = SaleDataHolder.counters.getMsgWebOrderCount();
        Logger.logTagged("dev", "timerTask run + web count " + msgWebCount);
        int msgFlowCount = SaleDataHolder.counters.getMsgFlowSyncCount();
        Logger.logTagged("dev", "timerTask run + flow  count " + msgFlowCount);
        int selfOrderCount = SaleDataHolder.counters.getmMsgSelfServiceOrderCount();

        // Sound plays only once all four sounds are loaded (flowType 4) and with a SoundPool;
        // lastCheckTime changes only when the beep actually plays.
        if (msgFlowCount > 0 && soundPool != null && flowType >= 4) {
            soundPool.play(beepSoundId, 1.0f, 1.0f, 0, 0, 1f);
            Logger.log("checkSyncTask play");
            lastCheckTime = System.currentTimeMillis();
        }
        if (msgWebCount > 0 || selfOrderCount > 0) {
            // ClickUtil.shouldRing() can suppress the new-order sound for this tick; the beep
            // above has already played by then.
            if (!cn.valririo.www.util.ClickUtil.shouldRing()) {
                return;
            }
            //若流水与线上均有待同步，则延迟发声
            if (msgFlowCount > 0) {
                // SystemClock.sleep blocks the timer thread for 3 seconds, so this tick ends late
                // and the two sounds do not overlap.
                SystemClock.sleep(3000L);
            }
            if (soundPool != null && flowType >= 4) {
                soundPool.play(idleRingType, 1.0f, 1.0f, 0, 0, 1f);
                lastNewOrderPlayTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * Re-selects a category so that the ctgLs click listener rebuilds the list: the first
     * category, or the second when the first is the -998 combo entry, and nothing when that entry
     * is the only one. With no categories the check adapter is put on the current productCursor
     * with checkFilter.
     */
    private void refreshProductList() {
        if (UserSession.categoryOptions.size() > 0) {
            if (UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                if (categoryAdapter.getCount() > 1) {
                    // performItemClick with a null view reaches the ctgLs listener installed in
                    // onCreate, which lists that position.
                    ctgLs.performItemClick(null, 1, 0L);
                }
            } else {
                ctgLs.performItemClick(null, 0, 0L);
            }
        } else {
            checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
            checkProductAdapter.setListener(checkFilter);
            productLs.setAdapter(checkProductAdapter);
        }
    }
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.right_iv)
    ImageView rightIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.more_iv)
    ImageView moreIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.check_zero_log_iv)
    ImageView checkZeroLogIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.discard_bottom_ll)
    LinearLayout discardBottomLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv)
    ImageView leftIv;

    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.bottom_ll)
    RelativeLayout bottomLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.checkout_tv)
    TextView checkoutTv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.opera_ll)
    LinearLayout operaLl;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ctg_ls)
    ListView ctgLs;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_ls)
    ListView productLs;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.hys_title_bar_rv)
    RecyclerView hysTitleBarRv;
    /**
     * CheckZeroMode instance, the zero-stock check compared against currentMode.
     */
    private CheckZeroMode orderMode;


    /**
     * 升级
     */
    private UpdateManager updateManager;
    /**
     * True while a quiet update downloads; on success the install is then offered or deferred
     * instead of started at once.
     */
    private boolean pendingPrint;
    /**
     * Set when a quiet download finished while the activity was not in front; onResume then offers
     * the install.
     */
    private boolean pendingInstall;
    /**
     * Empty-state view, inflated from product_add_vs on first window focus when there are no
     * categories; updateEmptyView toggles it.
     */
    private View anchorView;


     /**
      * Progress dialog of a user-started download; null while none is shown.
      */
     UpdateDialogFragment updateDialog;

    /**
     * 结账
     */
    private ShoppingCarFunExt checkoutController;
    /**
     * FlowOutMode instance, the stock-out page.
     */
    private FlowOutMode checkPage;

    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.flow_ntf_ll)
    LinearLayout flowNtfLl;
    /**
     * Restaurant main view, created on first use when businessType is 6 and null otherwise, so
     * every use checks for null.
     */
    private EvvoVelMainView evvoVelView;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_tv)
    TextView hangTv;


    /**
     * Asks the server for the latest version for this account and the client type
     * "ANDROID_PHONE_POS_WAREHOUSEJOB". The JSON of the parameters is signed with CryptoUtil.sign
     * using the login password. The reply leads to a quiet download, a prompt, or nothing.
     */
    private void checkForUpdate() {
        Map<String, Object> urlParams = new HashMap<String, Object>(3);
        urlParams.put("account", UserSession.loginAccount.getAccount());
        urlParams.put("clientType", "ANDROID_PHONE_POS_" + "warehouseJob".toUpperCase());
        String contentSign = CryptoUtil.sign(JsonUtil2.getGson().toJson(urlParams), UserSession.loginAccount.getPassword());

        ApiCallback gerCallback = new ApiCallback() {
            @Override
            public void success(ApiRespondData def) {
                if (def.isSuccess()) {
                    final SdkUpgrade upgrade = (SdkUpgrade) def.getResult();
                    if (upgrade != null) {
                        // Both tests use String.compareTo, so editions and date-times compare
                        // character by character. An update is offered only when its edition sorts
                        // after the installed version name and its expiry sorts after
                        // ClickUtil.getDateTimeStr().
                        if (upgrade.getEdition().compareTo(ClickUtil.getVersionName()) > 0
                                && upgrade.getExpiredDateTime().compareTo(ClickUtil.getDateTimeStr()) > 0) {
                            updateManager = new UpdateManager(MainActivity.this);

                            updateManager.setListener(new UpdateManager.ProgressListener() {
                                @Override
                                public void onProgress(int length, int total) {
                                    // Percentage computed as a long, so length * 100 cannot
                                    // overflow an int; e.g. 512000 of 1024000 bytes gives 50.
                                    long i = length * 100L / total;

                                    Logger.log("下载进度>>>>>" + String.valueOf(i) + "%");

                                    if (updateDialog != null) {
                                        updateDialog.setProgress((int) i);
                                        // At 100 the dialog is closed and the field cleared here,
                                        // before success runs.
                                        if (i == 100) {
                                            updateDialog.dismissAllowingStateLoss();
                                            updateDialog = null;
                                        }
                                    }
                                }

                                @Override
                                public void failure() {
                                    if (updateDialog != null) {
                                        updateDialog.dismissAllowingStateLoss();
                                        updateDialog = null;
                                    }
                                }

                                @Override
                                public void success() {
                                    if (updateDialog != null) {
                                        updateDialog.dismissAllowingStateLoss();
                                    }

                                    // A prompted download installs at once. A quiet one asks first
                                    // when the activity is in front, and otherwise waits for
                                    // onResume through pendingInstall.
                                    if (!pendingPrint) {
                                        updateManager.install();
                                    } else {
                                        if (active) {
                                            promptInstallApk();
                                        } else {
                                            pendingInstall = true;
                                        }
                                    }
                                }
                            });

                            // Quiet updates download in the background, without a progress dialog,
                            // only on Wi-Fi. Without Wi-Fi the user is asked, and a confirmed
                            // download shows progress.
                            if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                                //静默下载
                                if (ClickUtil.isWifiConnected(activeActivity)) {
                                    pendingPrint = true;
                                    updateManager.download(upgrade.getUrl(), upgrade.getEdition(), ClickUtil.getAppName() + upgrade.getEdition(), ClickUtil.getAppName());
                                } else {
                                    WarningDialogFragment fragment = WarningDialogFragment.newInstance(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_new_vsesion), MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.tips_no_wifi_update));
                                    fragment.setPositiveText(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.update_now));
                                    fragment.show(activeActivity);
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }

                                        @Override
                                        public void onConfirm(Intent data) {
                                            showUpdateDialog(upgrade);
                                        }
                                    });
                                }
                            } else {
                                // Prompted updates show the release notes, or a default text with
                                // the app name when the notes are empty.
                                String info = upgrade.getNews();
                                if (TextUtils.isEmpty(info)) {
                                    info = MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.app_upgrade, ClickUtil.getAppName());
                                }

                                WarningDialogFragment fragment = WarningDialogFragment.newInstance(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_new_vsesion), info);
                                fragment.setPositiveText(MainActivity.this.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.update_now));
                                fragment.show(activeActivity);
                                fragment.setCallback(new BaseDialogFragment.DialogCallback() {

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }

                                    @Override
                                    public void onConfirm(Intent data) {
                                        showUpdateDialog(upgrade);
                                    }
                                });
                            }
                        } else {
                            Logger.log("已经是最新版本了");
                        }
                    } else {
                        // 升级信息为空，有可能是云端未配置该账号UserUpdateVersion或该更新已过期
                        Logger.log("云端未配置该账号UserUpdateVersion或该更新已过期");
                    }
                } else {
                    // 查询版本信息失败
                    Logger.log(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.query_new_version_error));
                }
            }

            @Override
            public void error(ApiRespondData def) {
                Logger.log(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.query_new_version_error));
            }
        };
        // Posts to the version endpoint; the callback above handles both the reply and a request
        // error.
        String apiPath = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion");
        ApiClient.post(apiPath, this, urlParams, SdkUpgrade.class, 0, gerCallback);
    }

    /**
     * Detaches the list adapter before closing the cursor, so the list stops reading from it;
     * productCursor is null afterwards. Only this field's cursor is closed.
     */
    private void clearProductList() {
        productLs.setAdapter(null);
        if (productCursor != null && !productCursor.isClosed()) {
            productCursor.close();
            productCursor = null;
        }
    }


    /**
     * 处理返回页面的数据
     */
    private void handleBackResult(int result) {
        // Result of the checkout screen. 1 and RESULT_OK both end the sale and reset the receipt
        // printer: 1 also clears the sale in sellingManager before refreshing the panel, while OK
        // only clears the panel. Outside plain selling the left icon is clicked to leave the
        // current mode. 998 opens the customer screen, and any other result refreshes the customer
        // discount.
        if (result == 1 || result == RESULT_OK) {
            ReceiptPrinter.reset();

            if (result == 1) {
                UserSession.sellingManager.clearSale(false, logTag + " checkoutBack");
                checkoutController.refresh(false);
            } else {
                checkoutController.clear();
            }
            if (UserSession.sellingManager.sellType != 1) {
                leftIv.performClick();
            }
        } else if (result == 998) {
            onTitleRightClick(rightIv);
        } else {
            refreshCustomerDiscount();
        }
    }


    /**
     * 清除某次的盘点记录
     */
    private void clearCheckHistory(long categoryUid) {
        // Deletes unfinished check rows. In the zero check (orderMode) only its -1/-1 rows go. For
        // one category its unplanned rows go, and its history entry is reset unless that entry's
        // state is 1. For -999 all unplanned rows go, and the checkHistory table and the dao's
        // rows are dropped.
        boolean needSetCompleteStatus = true;

        if (currentMode == orderMode) {
            CheckPlanDao.getInstance().delete("planUid=-1 AND participantUid=-1", new String[]{});
        } else {
            if (categoryUid != -999) {
                CheckPlanDao.getInstance().delete("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});

                // Only the first history found for the category is looked at.
                for (SdkProductCheckHistory checkHistory : UserSession.checkHistories) {
                    if (checkHistory.getCategoryUid() == categoryUid) {

                        if (checkHistory.getState() == 1) {
                            needSetCompleteStatus = false;
                        }

                        break;
                    }
                }

                // A history with only the uid set is saved and removed from the list; the removal
                // depends on SdkProductCheckHistory.equals matching the stored entry.
                if (needSetCompleteStatus) {
                    SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                    checkHistory.setCategoryUid(categoryUid);
                    CheckHistoryDao.getInstance().save(checkHistory);
                    UserSession.checkHistories.remove(checkHistory);
                }
            } else {
                CheckPlanDao.getInstance().delete("planUid ISNULL AND participantUid ISNULL", new String[]{});
                CursorUtils.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
                CheckHistoryDao.getInstance().deleteAll();
            }
        }
    }

    /**
     * Decides per category after a check is left. Rows in product_check without plan and
     * participant (null or 0) mean the check is unfinished, so a state-0 history is recorded, e.g.
     * 3 rows left. When no such rows remain, the category's history is cleared.
     */
    private void resetCategoryCheck(long categoryUid) {
        // 是否存在未盘点的商品
        String noCheckCondition = "syncUid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ";
        long count = CursorUtils.count("product_check", noCheckCondition, new String[]{categoryUid + ""});
        if (count == 0) {
            clearCheckHistory(categoryUid);
        } else {
            addCategoryHistory(categoryUid);
        }
    }


    /**
     * -999 walks every top-level category and then each of its subcategories; any other uid resets
     * only that category.
     */
    private void resetCheckCategories(long categoryUid) {
        if (categoryUid == -999) {
            for (SdkCategoryOption categoryOption : UserSession.categoryOptions) {
                long sdkCategoryUid = categoryOption.getSdkCategory().getUid();
                resetCategoryCheck(sdkCategoryUid);

                List<SdkCategoryOption> subOptions = UserSession.subcategoryOptions.get(sdkCategoryUid);

                if (ListUtil.isNotEmpty(subOptions)) {
                    for (SdkCategoryOption tempOption : subOptions) {
                        resetCategoryCheck(tempOption.getSdkCategory().getUid());
                    }
                }
            }
        } else {
            resetCategoryCheck(categoryUid);
        }
    }

    /**
     * Restores a previous check into tempProducts: each saved row becomes a Product with its
     * counted quantity and unit. Needs checkProductAdapter to exist, that is, a check list on
     * screen.
     */
    private void setCheckProducts(List<SdkProductCK> items) {
        UserSession.sellingManager.tempProducts.clear();
        for (SdkProductCK item : items) {
            Product p = new Product(item.getSdkProduct(), item.getUpdateStock());
            p.setProductUnitName(item.getUpdateUnitName());
            p.setProductUnitUid(item.getProductUnitUid());
            UserSession.sellingManager.tempProducts.add(p);
        }
        checkProductAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Products returned in stock out: a single product without attribute5 opens the quantity
     * editor, and otherwise each product is added with one unit through addProductToCart.
     */
    private void addProductsToCheck(List<Product> products) {
        if (products.size() == 1 && TextUtils.isEmpty(products.get(0).getSdkProduct().getAttribute5())) {
            openAddProduct(products.get(0));
            return;
        }

        for (Product product : products) {
            addProductToCart(product);
        }
    }

    /**
     * Without a current batch the button reads quick checkout; with one it reads replenish ticket
     * on a red background.
     */
    private void updateCheckoutButton() {
        String currentBatch = AppSettings.getCurrentBatch();

        if (TextUtils.isEmpty(currentBatch)) {
            checkoutTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.quick_checkout);
            checkoutTv.setBackground(getResources().getDrawable(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.cart_checkout_btn));
        } else {
            checkoutTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.replenish_ticket);
            checkoutTv.setBackground(getResources().getDrawable(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.cart_checkout_btn_red));
        }
    }

    private void refreshCustomerDiscount() {
        //判断是否需要更新顾客折扣
        UserSession.sellingManager.state.discountChanged = true;
        // With a customer the icon is selected and the points-exchange question may be asked. The
        // discount comes from the customer's category when it has a non-zero uid, else from the
        // customer.
        if (UserSession.sellingManager.state.customer != null) {
            rightIv.setSelected(true);
            // The dialog callbacks of this question recalculate again later, after exProductUse
            // has been set.
            checkExProductConfirm();
            SdkCustomerCategory category = UserSession.sellingManager.state.customer.getSdkCustomerCategory();
            if (category != null && category.getUid() != 0) {
                UserSession.sellingManager.state.discount = category.getDiscount();
            } else {
                UserSession.sellingManager.state.discount = UserSession.sellingManager.state.customer.getDiscount();
            }
        } else {
            rightIv.setSelected(false);
            UserSession.sellingManager.state.discount = NumberUtil2.DEFAULT_DISCOUNT;
        }
        // Recalculation runs after the discount is set, so the totals use it.
        UserSession.sellingManager.recalculate();
    }

    /**
     * 切换餐饮Tab确定当前点击的TabView
     *
     * @param tab 点击的Tab位置
     */
    private void setTabPosition(int tab) {
        // Without the restaurant view there are no tabs to switch. Callers pass 8 to hide its tabs
        // and 0 to show the first.
        if (evvoVelView != null) {
            evvoVelView.selectTab(tab);
        }
    }

    /**
     * Leaves the zero check for plain selling without calling canExit.
     */
    private void exitCheckZero() {
        // Runs while currentMode is still orderMode, so clearCheckHistory takes its zero-check
        // branch and deletes the -1/-1 rows; it must stay before the mode switch below.
        clearCheckHistory(-999);
        checkZeroLogIv.setVisibility(View.GONE);
        UserSession.sellingManager.sellType = 1;
        UserSession.sellingManager.autoRemove = false;
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.resetCart();

        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        // The normal mode's enterMode rebuilds the sales views and lists the first category.
        currentMode = normalMode;
        currentMode.enterMode();
    }

    /**
     * Marks a web order for dispatch with the chosen cargo type and sends it. Type 32 sets the
     * weight to the summed item quantities times CARGO_WEIGHT_FACTOR, e.g. items of 2 and 3 give 5
     * times the factor; other types weigh 1. An unknown order number does nothing.
     */
    private void sendOrderCargo(int type, String orderNo) {
        List<ProductOrderAndItems> orders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isNotEmpty(orders)) {
            ProductOrderAndItems order = orders.get(0);
            order.setState(102);
            order.setCargoType(type);
            if (type == 32) {
                BigDecimal weight = BigDecimal.ZERO;
                for (Item item : order.getOrderItems()) {
                    weight = weight.add(item.getProductQuantity());
                }

                weight = weight.multiply(NumberUtil2.CARGO_WEIGHT_FACTOR);
                order.setCargoWeight(weight);
            } else {
                order.setCargoWeight(BigDecimal.ONE);
            }

            ArrayList<ProductOrderAndItems> orderInfos = new ArrayList<>();
            orderInfos.add(order);
            TakeOutSyncManager.getInstance().sendOrders(orderInfos);

        }
    }

    /**
     * Confirmation before leaving the zero check; confirming calls exitCheckZero.
     */
    private void confirmExitCheckZero() {
        BaseDialogFragment fragment = WarningDialogFragment.ofResource(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_zero_exit);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Intent data) {
                exitCheckZero();
            }
        });
        fragment.show(this);
    }

    /**
     * Fetch-held label for the hang button, used when the cart is empty in hangMode 1 and in
     * businesses other than type 0.
     */
    private void updateHangButton() {
        hangTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.menu_hang_get);
        hangTv.setTextColor(ResourceUtil.getColor(cn.valririo.www.android_phone_pos.warehouseJob.R.color.grayNull));
        hangTv.setTypeface(Typeface.DEFAULT_BOLD);
        hangTv.setEnabled(true);
    }

    /**
     * Leaves discard or price adjustment for plain selling, without canExit. The cart is restored
     * (restoreCart) rather than reset, and the long-click delete listener installed by
     * ProductHandlerMode.enterMode is removed.
     */
    private void exitDiscardMode() {
        UserSession.sellingManager.sellType = 1;
        UserSession.sellingManager.tempProducts.clear();
        discardBottomLl.setVisibility(View.GONE);
        UserSession.sellingManager.restoreCart(true);
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        productLs.setOnItemLongClickListener(null);
        currentMode = normalMode;
        currentMode.enterMode();
    }

    /**
     * Horizontal category strip; TitleCategoryAdapter gets ctgLs so it can drive the same list.
     */
    private void initTitleBar() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hysTitleBarRv.setLayoutManager(linearLayoutManager);
        TitleCategoryAdapter titleCategoryAdapter = new TitleCategoryAdapter(this, ctgLs);
        hysTitleBarRv.setAdapter(titleCategoryAdapter);
    }

    /**
     * Returns from a flow mode to plain selling with an emptied list and cart, stops RFID reading
     * and turns the scan flag off.
     */
    private void resetToInitialState() {
        moreIv.setVisibility(View.GONE);
        discardBottomLl.setVisibility(View.GONE);
        // Checked before sellType is reset below: only stock out has a target, banner and the 44
        // dp top margin FlowOutMode added, so only it undoes them.
        if (UserSession.sellingManager.sellType == 4) {
            UserSession.flowOutTarget = null;
            flowNtfLl.setVisibility(View.GONE);
            RelativeLayout.LayoutParams opLp = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            opLp.topMargin = 0;
            operaLl.setLayoutParams(opLp);
        }
        UserSession.sellingManager.sellType = 1;
        UserSession.sellingManager.tempProducts.clear();
        UserSession.sellingManager.resetCart();
        categoryAdapter = new CategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        stopRfidReader();
        // The flag is cleared before onRfidStateChanged, so the inline RFID text is hidden.
        cameraEnabled = false;
        onRfidStateChanged();
        disableRfid();
        currentMode = normalMode;
        currentMode.enterMode();
    }

    /**
     * Acts only once anchorView has been inflated. With no categories the empty view replaces the
     * lists and bottom bar, and its add button opens the product search.
     */
    private void updateEmptyView() {

        if (anchorView != null) {

            if (UserSession.categoryOptions.isEmpty()) {
                anchorView.setVisibility(View.VISIBLE);
                operaLl.setVisibility(View.GONE);
                bottomLl.setVisibility(View.GONE);
                anchorView.findViewById(cn.valririo.www.android_phone_pos.warehouseJob.R.id.add_btn).setOnClickListener(this::openProductSearch);
            } else {
                operaLl.setVisibility(View.VISIBLE);
                bottomLl.setVisibility(View.VISIBLE);
                anchorView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Exit confirmation for stock out (4) and stock in (9), with a stronger text when the list
     * holds items; other sellTypes get an empty message. Confirming resets to plain selling.
     */
    private void confirmExitFlow() {
        String exitMsg = "";
        if (UserSession.sellingManager.sellType == 4) {
            exitMsg = getString(UserSession.sellingManager.tempProducts.size() > 0 ? cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_exit2 : cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_exit);
        } else if (UserSession.sellingManager.sellType == 9) {
            exitMsg = getString(UserSession.sellingManager.tempProducts.size() > 0 ? cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_in_exit2 : cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_in_exit);
        }

        BaseDialogFragment fragment = WarningDialogFragment.newInstance(exitMsg);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Intent data) {
                resetToInitialState();
            }
        });
        fragment.show(this);
    }

    /**
     * Passed as both the plan and the participant filter by loadCheckProducts outside the category
     * check mode.
     */
    private static final long SPLITTER = -1;
    /**
     * Category whose products are listed. loadCheckProducts reads it, so it must be set before
     * that call, and the check modes use it when the category column is hidden.
     */
    private SdkCategoryOption selectedCategory;
    /**
     * Adapter of the plain sales product list.
     */
    private ProductCursorAdapter categoryAdapter2;
    private DiscardProductCursorAdapter discardProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private ProductGridAdapter gridAdapter;
    /**
     * Adapter of the -997 entry's list.
     */
    private StockCursorAdapter flowSession;
    private boolean authPending;
    /**
     * CheckProductMode instance, the check by category.
     */
    private CheckProductMode categoryMode;
    private WarningDialogFragment printErrorDialog;
    /**
     * Click handlers of the combo group list.
     */
    private ComboGroupListener allProductsSource;
    /**
     * CheckListAdapter instance; despite its name it is a sales mode, entered when posType is 4.
     */
    private CheckListAdapter extraListener;
    /**
     * Item listener shared by the product list adapters of most modes.
     */
    private ProductItemListener listSource;

    /**
     * Item listener of the -997 entry's list; its positions index into state.products.
     */
    private ComboGroupListener stockSource;

    /**
     * Lists the products of the category at categoryIndex. Three uids have their own lists: -998
     * combo groups, -997 the pass product cache and -996 child products. Any other category loads
     * a cursor and picks the adapter by sellType: 3 the check list, 4, 5 and 9 the flow list, 7
     * and 12 the discard list, and the rest the sales grid when displayMode is 4, otherwise the
     * sales list.
     */
    private void showCategoryProducts(int categoryIndex) {
        selectedCategory = UserSession.categoryOptions.get(categoryIndex);
        long categoryUid = selectedCategory.getSdkCategory().getUid();
        if (categoryUid == -998) {
            UserSession.sellingManager.comboGroups = UserSession.sellingManager.getComboGroups(true, 0L, null);
            productListAdapter = new ComboGroupAdapter(this, UserSession.sellingManager.comboGroups, allProductsSource);
            productLs.setAdapter(productListAdapter);
        } else if (categoryUid == -997) {
            UserSession.sellingManager.passProductCache = ProductDao.getInstance().getPassProducts();
            flowSession = new StockCursorAdapter(this, UserSession.sellingManager.passProductCache, stockSource);
            productLs.setAdapter(flowSession);
        } else if (categoryUid == -996) {
            loadCategoryProducts(selectedCategory);
        } else {
            // Closes the previous cursor before loadCheckProducts replaces the field.
            clearProductList();
            loadCheckProducts();
            int sellType = UserSession.sellingManager.sellType;
            if (sellType == 3) {
                checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                checkProductAdapter.setFilter(checkFilter);
                productLs.setAdapter(checkProductAdapter);
            } else if (sellType != 7 && sellType != 12) {
                if (sellType == 4 || sellType == 5 || sellType == 9) {
                    flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
                    flowProductAdapter.setItemListener(listSource);
                    productLs.setAdapter(flowProductAdapter);
                } else {
                    if (AppConfig.displayMode == 4) {
                        gridAdapter = new ProductGridAdapter(this, productCursor, false);
                        gridAdapter.setItemListener(listSource);
                        productGv.setAdapter(gridAdapter);
                        productGv.setVisibility(View.VISIBLE);
                        productLs.setVisibility(View.GONE);
                    } else {
                        categoryAdapter2 = new ProductCursorAdapter(this, productCursor, false);
                        categoryAdapter2.setItemListener(listSource);
                        productLs.setAdapter(categoryAdapter2);
                        productGv.setVisibility(View.GONE);
                        productLs.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
                discardProductAdapter.setItemListener(listSource);
                productLs.setAdapter(discardProductAdapter);
            }
        }
    }

    /**
     * Lists one category chosen from the subcategory popup. A uid of 0 falls back to clicking the
     * first category; otherwise the same sellType adapter choice as in showCategoryProducts
     * applies, without its special-uid entries.
     */
    private void selectCategory(SdkCategoryOption categoryOption) {
        long categoryUid = categoryOption.getCategoryUid();
        if (categoryUid == 0) {
            selectedCategoryOption = UserSession.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0);
        } else {
            selectedCategoryOption = categoryOption;
            selectedCategory = selectedCategoryOption;
            clearProductList();
            loadCheckProducts();
            int sellType = UserSession.sellingManager.sellType;
            if (sellType == 3) {
                checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                checkProductAdapter.setFilter(checkFilter);
                productLs.setAdapter(checkProductAdapter);

            } else if (sellType != 7 && sellType != 12) {
                if (sellType == 4 || sellType == 5 || sellType == 9) {
                    flowProductAdapter = new FlowProductCursorAdapter(this, productCursor, false);
                    flowProductAdapter.setItemListener(listSource);
                    productLs.setAdapter(flowProductAdapter);
                } else {
                    if (AppConfig.displayMode == 4) {
                        gridAdapter = new ProductGridAdapter(this, productCursor, false);
                        gridAdapter.setItemListener(listSource);
                        productGv.setAdapter(gridAdapter);
                        productGv.setVisibility(View.VISIBLE);
                        productLs.setVisibility(View.GONE);
                    } else {
                        categoryAdapter2 = new ProductCursorAdapter(this, productCursor, false);
                        categoryAdapter2.setItemListener(listSource);
                        productLs.setAdapter(categoryAdapter2);
                        productGv.setVisibility(View.GONE);
                        productLs.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(this, productCursor, false);
                discardProductAdapter.setItemListener(listSource);
                productLs.setAdapter(discardProductAdapter);
            }
        }
    }

    /**
     * Loads productCursor for selectedCategory in any mode. sellTypes 1, 2, 6 and 13 get at most
     * 200 rows, 3 uses the check query (unfiltered in category check, with the -1 filters
     * otherwise), and every other sellType the category query. The field is replaced without
     * closing the old cursor, so callers close it first or hand the new one over with
     * changeCursor.
     */
    private void loadCheckProducts() {
        List<Long> categoryUids = new ArrayList<>();
        categoryUids.add(selectedCategory.getSdkCategory().getUid());

        int sellType = UserSession.sellingManager.sellType;
        if (sellType == 1 || sellType == 2) {
            productCursor = ProductDao.getInstance().queryCursorLimited(categoryUids, 200);
        } else if (sellType == 3) {
            if (currentMode == categoryMode) {
                productCursor = ProductDao.getInstance().queryCursor(null, null, false, categoryUids);
            } else {
                productCursor = ProductDao.getInstance().queryCursor(SPLITTER, SPLITTER, false, categoryUids);
            }
        } else if (sellType == 6 || sellType == 13) {
            productCursor = ProductDao.getInstance().queryCursorLimited(categoryUids, 200);
        } else {
            productCursor = ProductDao.getInstance().queryCursorByCategory(categoryUids);
        }
    }

    /**
     * Flow menu pop-up under the more icon, offering the input device (scanner, camera or RFID)
     * and the input mode (auto add or manual). The screen dims to 70% while it is shown and
     * returns to full brightness on dismissal.
     */
    private void showMoreMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.flow_check_menu, (ViewGroup) getWindow().getDecorView(), false);
        final TextView scannerModeBtn = contentView.findViewById(R.id.scanner_mode_tv);
        final TextView cameraModeBtn = contentView.findViewById(R.id.camera_mode_tv);
        final TextView rfidModeBtn = contentView.findViewById(R.id.rfid_mode_tv);
        final TextView autoAddBtn = contentView.findViewById(R.id.auto_add_tv);
        final TextView manualInputBtn = contentView.findViewById(R.id.manual_input_tv);

        // Local copy that hides the field of the same name; the field is written through
        // MainActivity.this below.
        final boolean cameraEnabled = UserSession.hasCamera();
        if (cameraEnabled) {
            cameraModeBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        } else {
            scannerModeBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        if (!rfidSupported) {
            rfidModeBtn.setTextColor(ResourceUtil.getColor(R.color.hang_disable));
        }

        // Each handled choice closes the pop-up at the end; the early returns for missing hardware
        // leave it open.
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scanner_mode_tv:
                        if (!cameraEnabled) {
                            showToastById(R.string.device_hs_not_camera);
                            return;
                        }

                        MainActivity.this.cameraEnabled = false;
                        disableRfid();
                        onRfidStateChanged();

                        ActivityNavigator.openScanner(activeActivity, 0);
                        break;
                    case R.id.camera_mode_tv:
                        ActivityNavigator.openCameraScanner(activeActivity);

                        MainActivity.this.cameraEnabled = false;
                        disableRfid();
                        onRfidStateChanged();
                        break;
                    case R.id.rfid_mode_tv:
                        if (!rfidSupported) {
                            showToastById(R.string.device_nnot_support_rfid);
                            return;
                        }

                        ActivityNavigator.openRfidScanner(MainActivity.this);
                        break;
                    // The input mode is stored in settings and mirrored into AppConfig.inputMode,
                    // which FlowOutMode.handleProduct reads.
                    case R.id.auto_add_tv:
                        AppSettings.setInputMode(1);
                        AppConfig.inputMode = 1;
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setInputMode(0);
                        AppConfig.inputMode = 0;
                        break;
                    default:
                        break;
                }
                if (MainActivity.this.categoryPopup != null && MainActivity.this.categoryPopup.isShowing()) {
                    MainActivity.this.categoryPopup.dismiss();
                }
            }
        };
        scannerModeBtn.setOnClickListener(menuClickListener);
        cameraModeBtn.setOnClickListener(menuClickListener);
        autoAddBtn.setOnClickListener(menuClickListener);
        manualInputBtn.setOnClickListener(menuClickListener);
        rfidModeBtn.setOnClickListener(menuClickListener);

        // Only the current input mode is marked; the device choices are always shown unmarked.
        autoAddBtn.setActivated(false);
        manualInputBtn.setActivated(false);
        int mode = AppConfig.inputMode;
        if (mode == 1) {
            autoAddBtn.setActivated(true);
        } else if (mode == 0) {
            manualInputBtn.setActivated(true);
        }

        scannerModeBtn.setActivated(false);
        cameraModeBtn.setActivated(false);
        rfidModeBtn.setActivated(false);

        categoryPopup = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        categoryPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
        categoryPopup.setElevation(10);
        categoryPopup.showAsDropDown(moreIv, -10, -25);

        setScreenBrightness(0.7f);

        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setScreenBrightness(1f);
            }
        });
    }

    /**
     * Offers to continue an unfinished check of the category, or of all categories for -999 or 0.
     * Confirm loads the saved rows into tempProducts; cancel clears them and reloads the list. The
     * dialog cannot be dismissed by tapping outside.
     */
    private void promptContinueLastCheck(final long categoryUid) {
        Logger.debug("getLastCheck categoryUid = " + categoryUid);
        List checkPlans;
        CheckPlanDao checkPlanDao = CheckPlanDao.getInstance();

        if (categoryUid == -999 || categoryUid == 0) {
            checkPlans = checkPlanDao.queryList("planUid ISNULL AND participantUid ISNULL", null);
        } else {
            checkPlans = checkPlanDao.queryList("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
        }
        Logger.debug("getLastCheck funPLUs = " + UserSession.sellingManager.tempProducts);
        int funPluSize = checkPlans.size();
        if (funPluSize > 0) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.ofResource(R.string.has_check_history);
            warningDialogFragment.setDismissible(false);
            warningDialogFragment.setPositiveText(getString(R.string.continue_last_check));
            warningDialogFragment.setShowPositive(false);
            warningDialogFragment.setShowNegative(false);
            warningDialogFragment.setNegativeText(getString(R.string.reset_last_check));

            final List funPLUs = checkPlans;
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent result) {
                    setCheckProducts(funPLUs);
                }

                @Override
                public void onCancel() {
                    clearCheckHistory(categoryUid);
                    loadCheckProducts();
                    checkProductAdapter.changeCursor(productCursor);
                    categoryAdapter.notifyDataSetChanged();
                }
            });
            warningDialogFragment.show(MainActivity.this);
        }
    }

    /**
     * Requests one page of stock after lastProductId; onHttpRespond keeps requesting pages until a
     * page is shorter than 1000 rows.
     */
    private void refreshStock() {
        ApiRequest.requestStocks(logTag, lastProductId);
        String reqTag = logTag + "update-stock";
        addRequestTag(reqTag);
        Logger.debug("onHttpRespond 00 data = " + reqTag);
    }

    /**
     * One button per cargo type; the confirmed position comes back as "defaultPosition" and
     * indexes cargoTypes.
     */
    private void showCargoTypeDialog(DeliverGoodsType deliverGoodsType, final String orderNo) {
        final List<DeliverGoodsType.CargoTypesBean> cargoTypes = deliverGoodsType.getCargoTypes();
        final ArrayList<SingleItemSelectBean> single = new ArrayList<>();
        for (int i = 0; i < cargoTypes.size(); i++) {
            single.add(new SingleItemSelectBean(cargoTypes.get(i).getTypeName()));
        }
        BaseDialogFragment dialogFragment = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(R.string.title_deliver_goods_type),
                ResourceUtil.getString(R.string.deliver), single, -1);
        dialogFragment.show(activeActivity);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent result) {
                int position = result.getIntExtra("defaultPosition", -1);
                int cargoType = cargoTypes.get(position).getType();
                sendOrderCargo(cargoType, orderNo);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Chooses the cargo type for logistics ids 4 and 8 only. A configured default other than -1
     * sends at once, cached types open the chooser, and otherwise the types are fetched for that
     * platform, cached in AppConfig and shown. Other ids return.
     */
    private void fetchDeliverGoodsType(String orderNo, int logisticsId) {
        String platformName;
        int defaultCargoType;
        DeliverGoodsType deliverGoodsType;
        switch (logisticsId) {
            case 4:
                platformName = Productorder.LogisticsPlatform.ShunFeng.name();

                defaultCargoType = AppConfig.shunFengCargoType;
                if (defaultCargoType != -1) {
                    sendOrderCargo(defaultCargoType, orderNo);
                    return;
                }
                deliverGoodsType = AppConfig.shunFengDeliverGoodsType;
                if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                    showCargoTypeDialog(AppConfig.shunFengDeliverGoodsType, orderNo);
                    return;
                }
                break;
            case 8:
                platformName = Productorder.LogisticsPlatform.ShanSong.name();

                defaultCargoType = AppConfig.shanSongCargoType;
                if (defaultCargoType != -1) {
                    sendOrderCargo(defaultCargoType, orderNo);
                    return;
                }
                deliverGoodsType = AppConfig.shanSongDeliverGoodsType;
                if (deliverGoodsType != null && ListUtil.isNotEmpty(deliverGoodsType.getCargoTypes())) {
                    showCargoTypeDialog(AppConfig.shanSongDeliverGoodsType, orderNo);
                    return;
                }
                break;
            default:
                return;
        }
        final int logisticsType = logisticsId;

        ItemAttributeUtils.getDeliverGoodsTypes(platformName, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    DeliverGoodsType deliverGoodsType = (DeliverGoodsType) respondData.getResult();
                    if (deliverGoodsType == null || ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                        showToastById(R.string.can_not_get_message);
                    } else {
                        // The fetched list is cached per platform, so the next order skips the
                        // request.
                        if (4 == logisticsType) {
                            AppConfig.shunFengDeliverGoodsType = deliverGoodsType;
                        } else if (8 == logisticsType) {
                            AppConfig.shanSongDeliverGoodsType = deliverGoodsType;
                        }

                        // The dialog is shown through runOnUiThread, whatever thread the callback
                        // runs on.
                        runOnUiThread(() -> showCargoTypes(deliverGoodsType, orderNo));
                    }
                } else {
                    // Only the first server message is shown.
                    String[] messages = (String[]) respondData.getMessages().toArray(new String[0]);
                    Logger.log("chl", " error message : " + Arrays.toString(messages));
                    if (messages != null && messages.length > 0) {
                        ManagerApp.getInstance().showMessage(messages[0]);
                    }
                }
            }

            private void showCargoTypes(DeliverGoodsType deliverGoodsType, String orderNo) {
                showCargoTypeDialog(deliverGoodsType, orderNo);
            }

            @Override
            public void error(ApiRespondData respondData) {
                runOnUiThread(() -> handleRespondError(respondData));
            }
        });
    }

    private void promptInstallApk() {
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.hint_apk_install_now), ResourceUtil.getString(R.string.message_install_app_hint));
        dialogFragment.show(activeActivity);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent result) {
                updateManager.install();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Shows the kitchen print failure dialog for the newest failure, which onPrintEvent keeps at
     * index 0, replacing any dialog already open. Retry resubmits every collected job with its
     * retry flag and status 0, ignore drops them, and both empty the list.
     */
    private void showPrintErrorDialog() {
        if (printEvents.size() == 0) {
            return;
        }

        if (printErrorDialog != null) {
            printErrorDialog.dismissAllowingStateLoss();
        }

        printErrorDialog = WarningDialogFragment.newInstance("厨打", printEvents.get(0).getPrintErrorMsg());
        printErrorDialog.setNegativeText("忽略");
        printErrorDialog.setPositiveText("重试");

        printErrorDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent result) {
                for (PrintEvent printEvent : printEvents) {
                    PrintJob printJob = printEvent.getPrintJob();
                    printJob.setRetryPrint(true);
                    printJob.setStatus(0);
                    EventBusHolder.eventBus.reprint(printJob, printJob.getIndex());
                }

                printEvents.clear();
            }

            @Override
            public void onCancel() {
                printEvents.clear();
            }
        });
        printErrorDialog.show(this);
    }

    /**
     * Server-side failures (no Volley error) show the server's messages. Network failures show the
     * warning dialog while in front, and a toast otherwise.
     */
    private void handleRespondError(ApiRespondData respondData) {
        if (respondData.getVolleyError() == null) {
            showToast(respondData.getAllErrorMessage());
        } else {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    /**
     * Opens the package dialog for a web order. A confirmed quantity above zero sets state 102, no
     * cargo type, the package count, weight and platform-package flag, then syncs the order. A
     * fast repeat or a zero quantity does nothing.
     */
    private void packOrder(final int logisticsId, final String orderNo) {
        List<ProductOrderAndItems> orders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtil.isEmpty(orders)) {
            return;
        }

        final ProductOrderAndItems order = orders.get(0);
        PopDeliverPackageHelper.showDeliverPackage(this, order.getTotalQuantity(), ItemAttributeUtils.toLogisticsId(logisticsId), new PopDeliverPackageFragment.ConfirmListener() {
            @Override
            public void confirm(BigDecimal packQuantity, BigDecimal weight, boolean packageTray) {
                if (packQuantity.compareTo(NumberUtil2.zero) > 0) {
                    if (ClickUtil.isFastClick()) {
                        return;
                    }

                    Logger.logAll("打包信息：数量=", packQuantity, "，重量=", weight, "，平台打包=", packageTray);
                    order.setState(102);
                    order.setCargoType(null);
                    order.setCargoNum(packQuantity);
                    order.setCargoWeight(weight);
                    order.setIsNeedPackage(packageTray ? 1 : 0);
                    List<ProductOrderAndItems> orderList = new ArrayList(1);
                    orderList.add(order);
                    TakeOutSyncManager.getInstance().syncOrders(orderList);
                }
            }
        });
    }

    /**
     * Opens the flow quantity editor; stock out uses the with-stock editor flagged addProduct. A
     * list line with the same SdkProduct replaces the argument, so the editor starts from that
     * line's quantity.
     */
    private void openAddProduct(Product searchProduct) {
        Intent intent;
        if (UserSession.sellingManager.sellType == 4) {
            intent = ActivityNavigator.intentFor(this, PopProductCheckWithStockActivity.class);
            intent.putExtra("addProduct", true);
        } else {
            intent = ActivityNavigator.intentFor(this, PopProductCheckActivity.class);
        }

        Product finalProduct = searchProduct;
        for (Product product : UserSession.sellingManager.tempProducts) {
            if (product.getSdkProduct().equals(searchProduct.getSdkProduct())) {
                finalProduct = product;
                break;
            }
        }

        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", finalProduct);

        ActivityNavigator.openProductCheck(MainActivity.this, intent);
    }
    @Bind(R.id.ntf_ll)
    LinearLayout ntfLl;
    @Bind(R.id.product_gv)
    GridView productGv;
    private boolean keepSelection;
    private boolean upgradeChecked;
    private RefundMode hangPanel;
    private AdjustPriceMode adjustPriceMode;

    // Shows "<name> +1" once after a product was added by a scanned barcode
    private class BarcodeProductCallback extends ProductCallback {
        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
    }

    /**
     * Holds the self order to its table after confirmation, by the table's showState. 0 sends a
     * new held order; 3 cannot be split; 1 or 2 adds to the first unpaid receipt (payFlag 0) or
     * sends a new order, then posts RefreshEvent 33. The temporary order is deleted and its ticket
     * number released only when something was sent, and other states do nothing.
     */
    private void confirmSelfOrderHang() {
        // Only the first table is used, both for the text and for the state.
        final SdkRestaurantTable table = UserSession.sellingManager.state.tables.get(0);
        String areaName = table.getRestaurantAreaName();
        areaName = areaName.concat(".").concat(table.getName());
        BaseDialogFragment dialog = WarningDialogFragment.newInstance(getString(R.string.self_order_hang_confirm), getString(R.string.self_order_hang_table, areaName));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                int showState = table.getShowState();
                int peopleNum = UserSession.sellingManager.state.currentHang.getPeopleNum();
                if (showState == 0) {
                    HangReceiptSender.sendHangOrder("", UserSession.sellingManager.state, peopleNum, UserSession.sellingManager.state.tables);
                    TicketUtil.releaseTicketNo(UserSession.sellingManager.state.currentHang);
                    OrderTempDeleter.deleteOrder(UserSession.sellingManager.state.currentHang.getOrderNo(), 2);
                    checkoutController.refresh();
                    showToastById(R.string.hang_myself_success);
                } else if (showState == 3) {
                    showToastById(R.string.combined_can_not_split);
                } else if (showState == 1 || showState == 2) {
                    List<HangReceipt> hangReceipts = OrderTempDeleter.queryReceipts(table);
                    if (ListUtils.isNotEmpty(hangReceipts)) {
                        HangReceipt parentReceipt = null;
                        for (HangReceipt r : hangReceipts) {
                            if (r.getPayFlag() == 0) {
                                parentReceipt = r;
                                break;
                            }
                        }
                        if (parentReceipt != null) {
                            HangReceiptSender.sendReceipt(parentReceipt, UserSession.sellingManager.state, true);
                        } else {
                            HangReceiptSender.sendHangOrder("", UserSession.sellingManager.state, peopleNum, UserSession.sellingManager.state.tables);
                        }
                        TicketUtil.releaseTicketNo(UserSession.sellingManager.state.currentHang);
                        OrderTempDeleter.deleteOrder(UserSession.sellingManager.state.currentHang.getOrderNo(), 2);
                    }
                    checkoutController.refresh();
                    showToastById(R.string.hang_myself_success);

                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(33);
                    BusProvider.getInstance().post(refreshEvent);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(this);
    }

    /**
     * Lists the products under the category's parent uid, and only in list view mode; grid mode
     * leaves the list cleared.
     */
    private void loadCategoryProducts(SdkCategoryOption categoryOption) {
        if (categoryOption.getSdkCategory() == null) return;
        clearProductList();
        if (ProductViewSetting.instance.isListMode()) {
            productCursor = ProductDao.getInstance().queryChildCursor(categoryOption.getSdkCategory().getParentUid());
            categoryAdapter2 = new ProductCursorAdapter(MainActivity.this, productCursor, false);
            categoryAdapter2.setItemListener(listSource);
            productLs.setAdapter(categoryAdapter2);
            productGv.setVisibility(View.GONE);
            productLs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A cashier with the authority opens the handover screen directly. Otherwise a sync runs under
     * the "handover" tag behind a loading dialog, after a confirmation when no handover cashiers
     * are listed. onLoadingEvent logs out when that tag reports code 1 or 4.
     */
    private void startHandover(SdkCashier sdkCashier) {
        if (sdkCashier.hasAuth(1382324675028873891L)) {
            ActivityNavigator.toHandover(MainActivity.this);
        } else {
            if (UserSession.handoverCashiers.size() > 0) {
                String handoverTag = logTag + "handover";
                addRequestTag(handoverTag);
                loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceUtil.getString(R.string.handover_ing));
                loadingDialog.show(MainActivity.this);
                LoginUtil.startSync(MainActivity.this, null, handoverTag);
            } else {
                BaseDialogFragment dialog = WarningDialogFragment.ofResource(R.string.handover_warning);
                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        String handoverTag = logTag + "handover";
                        addRequestTag(handoverTag);
                        loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceUtil.getString(R.string.handover_ing));
                        loadingDialog.show(MainActivity.this);
                        LoginUtil.startSync(MainActivity.this, null, handoverTag);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show(MainActivity.this);
            }
        }
    }

    /**
     * User-confirmed download into the download path, named with the edition, with a progress
     * dialog.
     */
    private void showUpdateDialog(SdkUpgrade upgrade) {
        updateManager.download(upgrade.getUrl(), upgrade.getEdition(), ClickUtil.getDownloadPath() + upgrade.getEdition(),
                ClickUtil.getDownloadPath());
        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.show(activeActivity);
    }

    /**
     * The logout flag is set only for a cashier with the authority on a device that supports
     * handover. The quick login screen opens with from = 1 before this activity finishes.
     */
    private void logoutToLogin() {
        LoginUtil.setLogoutFlag(UserSession.cashierData.getLoginCashier().hasAuth(1382324675028873891L) && AppConfig.handoverSupported);
        Intent toLogin = ActivityNavigator.intentFor(this, AccountLoginQuickActivity.class);
        toLogin.putExtra("from", 1);
        startActivity(toLogin);
        finish();
        UserSession.loginFlag = false;
    }

    /**
     * Counts web orders not in state 4 or 3 on the calling thread and updates the banner on the UI
     * thread. MessageUpdateEvent is posted whenever any are found, even with takeaway turned off.
     */
    private void refreshTakeoutNotice() {
        final int webOrderCnt = WebOrderStore.getInstance().countOrders("state!=? and state!=?", new String[]{"4", "3"});
        Logger.debug("tmk", "webOrderCnt >>> " + webOrderCnt);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webOrderCnt > 0) {
                    if (AppSettings.isTakeawayEnabled()) {
                        takeoutNtfMsgTv.setText(getString(R.string.takeout_notify, webOrderCnt));
                        takeoutNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
                        ntfLl.setVisibility(View.GONE);
                    } else {
                        takeoutNtfLl.setVisibility(View.GONE);
                    }
                    BusProvider.getInstance().post(new MessageUpdateEvent());
                } else {
                    takeoutNtfLl.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A ViewStub can only be inflated once, so this is only called while evvoVelView is null. The
     * view's action returns to the checkout mode.
     */
    private void initEvvoVelView() {
        View mainContainer = ((ViewStub) findViewById(R.id.chinese_food_main_vs)).inflate();
        evvoVelView = new EvvoVelMainView(this, mainContainer);
        evvoVelView.initView();
        evvoVelView.setActionListener(() -> returnToMainMode());
    }

    /**
     * Stops the sounds and releases the pool. flowType goes back to 0, so the loaded-sound test in
     * onSoundTimerTick fails until prepareSyncSounds runs again.
     */
    private void releaseSoundPool() {
        Logger.info("stopCheckSyncSound");
        if (soundPool != null) {
            soundPool.stop(beepSoundId);
            soundPool.stop(idleRingType);
            soundPool.stop(lowIncomeSoundId);
            soundPool.stop(pendingIndex);
            soundPool.release();
            soundPool = null;
        }
        flowType = 0;
    }

    /**
     * Builds each mode once; modes are compared by identity, so they must not be recreated. The
     * field names differ from the classes: hangPanel is the refund mode, categoryMode the check
     * mode, orderMode the zero check, checkPage stock out and extraListener the posType-4 sales
     * mode.
     */
    private void initModes() {
        normalMode = new BaseSaleMode();             // 销售模式
        hangPanel = new RefundMode();
        hangAddMode = new HangAddMode();             // 挂单追加模式
        categoryMode = new CheckProductMode();    // 分类查商品模式
        extraListener = new CheckListAdapter();
        orderMode = new CheckZeroMode();
        discardMode = new DiscardMode();               // 损益模式
        checkPage = new FlowOutMode();
        flowInMode = new FlowInMode();
        adjustPriceMode = new AdjustPriceMode();
        appointmentMode = new AppointmentSelectMode();
        checkoutMode = new CheckoutMainMode();

    }

    // 初始化选品listener
    private void initListeners() {
        // Builds the item listeners. This runs before initModes because entering a mode clicks a
        // category and the new adapters take these listeners: allProductsSource for combo groups,
        // listSource for product lists, checkFilter for the check list and stockSource for the
        // -997 list.
        allProductsSource = new ComboGroupListener() {
            @Override
            public void onAddClick(int position, ImageView image, ImageView ivTo) {
                // Acts only while combos exist and the first category is the one shown.
                if (UserSession.sellingManager.comboGroups.size() > 0 && selectedCategory == UserSession.categoryOptions.get(0)) {
                    onComboItemClick(position);
                }
            }

            @Override
            public void onSelect(int position) {
                checkAuthAndSelect(position);
            }

            private void checkAuthAndSelect(final int position) {
                // Plain selling needs the authority; without it an auth dialog runs, and a
                // successful auth continues the selection.
                if (UserSession.sellingManager.sellType == 1) {
                    if (!UserSession.hasAuthority(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onSuccess(SdkCashier sdkCashier) {
                                selectComboGroup(position);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }

                selectComboGroup(position);
            }

            // Selects the first group product that has no main product and whose group uid equals
            // the combo's promotion rule uid; with no match nothing is selected.
            private void selectComboGroup(final int position) {
                SdkPromotionComboGroup comboGroup = UserSession.sellingManager.comboGroups.get(position);
                int i = 0;
                for (int size = UserSession.sellingManager.groupProducts.size(); i < size; i += 1) {
                    GroupProduct groupProduct = UserSession.sellingManager.groupProducts.get(i);
                    if (groupProduct.getMainProduct() != null) continue;
                    Long tmp = groupProduct.getGroupUid();
                    if (tmp != null && tmp.longValue() == comboGroup.getSdkPromotionRule().getUid()) {
                        UserSession.sellingManager.selectGroupProduct(i, true);
                        break;
                    }
                }
            }

            @Override
            public void onDeselect(int position) {
            }
        };

        listSource = new ProductItemListener() {

            // Scan in a list row; a missing product shows a toast. A barcode containing "-" is
            // looked up as type 1: no match shows a toast, several open the chooser, and exactly
            // one opens the sales detail or, in sellType 3, the check editor seeded with the
            // product's open row. A barcode without "-" always opens the detail.
            @Override
            public void onProductScanned(long productItemId) {
                ProductDao productDao = ProductDao.getInstance();
                SdkProduct product = productDao.findProductByUid(productItemId);
                if (product == null) {
                    showToast(getString(R.string.product_not_exist));
                    return;
                }

                String barcode = product.getFirstPartBarcode();
                Product pro = new Product(product, UserSession.buildProductInfo(product));
                pro.setShowBarcode(barcode);
                if (barcode.contains("-")) {
                    Cursor cursor = productDao.queryByBarcode(barcode, 1);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count == 0) {
                            showToast(getString(R.string.product_not_exist));
                        } else if (count > 1) {
                            Intent next = new Intent(MainActivity.this, PopProductSelectActivity.class);
                            next.putExtra("preBarcode", barcode);
                            next.putExtra("searchType", 1);
                            next.putExtra("target", 1);
                            ActivityNavigator.openPopSelect(MainActivity.this, next);
                        } else {
                            if (SellingManager.isRegularSale()) {
                                Intent intent = new Intent();
                                intent.setComponent(ActivityNavigator.intentFor(MainActivity.this, ProductDetailActivity.class).getComponent());
                                intent.putExtra("product", pro);
                                ActivityNavigator.openProductDetail(MainActivity.this, intent);
                            } else if (UserSession.sellingManager.sellType == 3) {
                                List<SdkProductCK> ckProductList = CheckPlanDao.getInstance().query("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                                        new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});
                                openProductCheck(pro, ckProductList, "");
                            }
                        }
                        cursor.close();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(ActivityNavigator.intentFor(MainActivity.this, ProductDetailActivity.class).getComponent());
                    intent.putExtra("product", pro);
                    ActivityNavigator.openProductDetail(MainActivity.this, intent);
                }
            }

            @Override
            public void onImageClick(long productItemId, ImageView image, ImageView ivTo) {
                addProductByUid(productItemId, image, ivTo);
            }

            // Row chosen for removal: plain selling needs the authority, then
            // selectSameBarcodeProducts decides what is removed.
            @Override
            public void onProductChosen(final long productItemId) {
                if (UserSession.sellingManager.sellType == 1) {
                    if (!UserSession.hasAuthority(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onSuccess(SdkCashier sdkCashier) {
                                MainActivity.this.selectSameBarcodeProducts(productItemId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }

                MainActivity.this.selectSameBarcodeProducts(productItemId);
            }

            @Override
            public void onQtyChanged(long productItemId, BigDecimal it) {
            }

            @Override
            public void onItemRemoved(long productItemId) {
            }
        };

        checkFilter = new ProductItemListener() {
            @Override
            public void onImageClick(long productItemId, ImageView image, ImageView ivTo) {
            }

            @Override
            public void onProductScanned(long productItemId) {
                // Ignores a second tap within 30 ms; lastTouchTime is shared with addProductByUid.
                if (System.currentTimeMillis() - lastTouchTime < 30) {
                    return;
                }
                lastTouchTime = System.currentTimeMillis();
                SdkProduct product = cartCalculator.findProductByUid(productItemId);
                if (product == null) {
                    showToastById(R.string.product_not_found);
                    return;
                }

                String barcode = product.getFirstPartBarcode();
                Product pro = new Product(product, UserSession.buildProductInfo(product));
                pro.setShowBarcode(barcode);

                // A case product opens the sale screen unless flagEnabled is set; everything else
                // opens the check editor seeded from its open check row.
                if (!UserSession.sellingManager.flagEnabled && product.getIsCaseProduct() == 1) {
                    ActivityNavigator.openProductSale(MainActivity.this, pro);
                } else {
                    List<SdkProductCK> ckProducts = CheckPlanDao.getInstance().query("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                            new String[]{"" + product.getSdkCategory().getUid(), "" + product.getUid()});

                    openProductCheck(pro, ckProducts, "");
                }
            }

            @Override
            public void onProductChosen(long productItemId) {
            }

            @Override
            public void onQtyChanged(long productItemId, BigDecimal it) {
            }

            @Override
            public void onItemRemoved(long productItemId) {
            }
        };

        // Positions given to this listener index into state.products.
        stockSource = new ComboGroupListener() {
            @Override
            public void onAddClick(int position, ImageView image, ImageView ivTo) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                Product product = UserSession.sellingManager.state.products.get(position);
                currentMode.addProduct(product);
            }

            // Removal by position after the fast-click guard, with the same authority rule as
            // listSource in plain selling.
            @Override
            public void onSelect(final int position) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (UserSession.sellingManager.sellType == 1) {
                    if (!UserSession.hasAuthority(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onSuccess(SdkCashier sdkCashier) {
                                Product product = UserSession.sellingManager.state.products.get(position);
                                UserSession.sellingManager.removeBySdkProduct(product.getSdkProduct());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(activeActivity);
                        return;
                    }
                }

                Product product = UserSession.sellingManager.state.products.get(position);
                UserSession.sellingManager.removeBySdkProduct(product.getSdkProduct());
            }

            // Opens the sales detail for the product at that position.
            @Override
            public void onDeselect(int position) {
                Product product = UserSession.sellingManager.state.products.get(position);
                Intent intent = new Intent();
                intent.setComponent(ActivityNavigator.intentFor(MainActivity.this, ProductDetailActivity.class).getComponent());
                intent.putExtra("product", product);
                ActivityNavigator.openProductDetail(MainActivity.this, intent);
            }
        };
    }

    // 监听同步变化
    private void notifySyncUpdate() {
        // Shows the sync-updated toast and reloads the categories on the UI thread.
        Logger.info("syncFlusher");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.showToastById(R.string.main_update_warning);
                MainActivity.this.refreshCategoryList();
            }
        });
    }

    /**
     * True only for orders that pass one of the two platform tests, with the low-income reminder
     * enabled and the order's lowIncomeOrder flag equal to 1.
     */
    private boolean isLowIncomeTakeaway(ProductOrderAndItems pai) {
        ProductOrderTakeAwayInfo takeAwayInfo;
        if (pai.isMeituanWaimai() || pai.isElemeWaimai()) {
            takeAwayInfo = pai.getTakeAwayInfo();
            if (AppSettings.isLowIncomeEnabled() && takeAwayInfo != null && takeAwayInfo.getLowIncomeOrder() != null
                    && takeAwayInfo.getLowIncomeOrder() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back action of the title bar and the hys setting icon.
     */
    private void handleBackPressed() {
        // Nothing happens when the current mode refuses to exit. Order, discard and adjust-price
        // modes, and the flow-out and flow-in modes, ask through their own exit warning (onBack);
        // unlisted modes fall back to normalMode.
        if (currentMode.canExit()) {
            if (currentMode == normalMode) {
                ActivityNavigator.startMain(this);
            } else if (currentMode == categoryMode) {
                // The category chooser answers as request 21.
                Intent it = ActivityNavigator.intentFor(MainActivity.this, ChooseProductCategoryActivity.class);
                ActivityNavigator.openChooseCategory(MainActivity.this, it);
            } else if (currentMode == orderMode || currentMode == discardMode || currentMode == adjustPriceMode) {
                currentMode.onBack();
            } else if (currentMode == extraListener) {
                ActivityNavigator.startMain(MainActivity.this);
            } else if (currentMode == checkPage || currentMode == flowInMode) {
                currentMode.onBack();
            } else {
                currentMode = normalMode;
                currentMode.enterMode();
            }
        }
    }

    /**
     * Action of the restaurant view: hides its tabs and enters the checkout mode. canExit runs
     * only for its side effects; its result does not stop the switch.
     */
    private void returnToMainMode() {
        setTabPosition(8);
        if (currentMode != checkoutMode) {
            currentMode.canExit();
        }
        currentMode = checkoutMode;
        currentMode.enterMode();
    }

    /**
     * A forced logout restarts at the welcome screen and clears the other activities.
     */
    @Override
    protected void onForceLogout() {
        super.onForceLogout();
        ActivityNavigator.startAndFinishAll(this, new Intent(this, WelcomeActivity.class));
    }
    /**
     * 低收益订单提示音（美团外卖）
     */
    private int lowIncomeSoundId;

    /**
     * 低收益订单提示音（饿了么外卖）
     */
    private int pendingIndex;

    /**
     * 已加载完成的提示音数量
     */
    private int flowType;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.car_iv)
    ImageView carIv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_title_tv)
    AppCompatTextView rfid_title_tv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.rl_main)
    RelativeLayout rlMain;

    /**
     * Daemon "check-sync" timer and its task, replaced on each interval change; stopCheckSyncTask
     * cancels both.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * 提示音
     * <p>
     * dingdong.mp3
     */
    private int beepSoundId;

    /**
     * 新订单提示音
     */
    private int idleRingType;

    /**
     * 上次添加商品的时间
     */
    public long lastTouchTime = 0L;

    /**
     * Last applied sync interval setting; -1 makes the first updateSyncInterval apply.
     */
    private int lastSyncMode = -1;

    /**
     * 上一次播放 dingdong 提示音的时间
     */
    private long lastCheckTime = 0L;

    /**
     * 上一次播放新订单声音的时间
     */
    private long lastNewOrderPlayTime = 0L;

    /**
     * 上一次播放低收益订单声音的时间
     */
    private long lastActionTime = 0L;

    private boolean needRefresh;
    /**
     * ProductDao singleton used for lookups by uid and barcode.
     */
    ProductDao cartCalculator = ProductDao.getInstance();

    /**
     * Product selection for an appointment (sellType 13). sellType is set after super.enterMode(),
     * which writes 1.
     */
    class AppointmentSelectMode extends BaseSaleMode {
        @Override
        public void confirm() {
            super.confirm();

        }
        @Override
        public void enterMode() {
            super.enterMode();

            leftIv.setImageResource(R.drawable.ic_page_back);

            UserSession.sellingManager.sellType = 13;
            // Clears the selected line and the extra amount left from the previous sale.
            UserSession.sellingManager.state.selectedIndex = -1;
            UserSession.sellingManager.state.extraAmount = BigDecimal.ZERO;

            titleTv.setText(R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        AppointmentSelectMode() {
            super();
        }
}

    /**
     * RFID switching is allowed in scan mode, while reading, or when the RFID status dialog is not
     * on screen.
     */
    @Override
    protected boolean allowRfidSwitch() {
        if (cameraEnabled) {
            return true;
        }

        Logger.debug("rfidSwitchEnable isRFIDReading = " + rfidEnabled + ", rfidStatusDialog = " + rfidStatusDialog);
        if (rfidStatusDialog != null) {
            Logger.debug("rfidStatusDialog.isAdded() = " + rfidStatusDialog.isAdded());
        }

        return rfidEnabled || rfidStatusDialog == null || !rfidStatusDialog.isAdded();
    }

    /**
     * Opens a combo group's products. Blocked with a message in check (3, text by autoRemove),
     * stock in (9), stock out (4), discard (7) and price adjustment (12), and when checkCanSell()
     * returns true. A group with no promotioncombo rows clears state.comboGroup and shows a toast;
     * otherwise it becomes state.comboGroup and the combo screen opens with the name and price
     * range.
     */
    public void onComboItemClick(int position) {
        Logger.debug("comboItemClickListener position = " + position);
        int sellingType = UserSession.sellingManager.sellType;
        Logger.debug("UserSession.sellingManager = " + UserSession.sellingManager);
        Logger.debug("UserSession.sellingManager.showComboGroups = " + UserSession.sellingManager.comboGroups);
        if (UserSession.sellingManager.comboGroups.size() > 0) {
            if (sellingType == 3) {
                showToastById(UserSession.sellingManager.autoRemove ? cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_check_zero : cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_check);
                return;
            }


            if (sellingType == 9) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_flow_in);
                return;
            }

            if (sellingType == 4) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_flow_out);
                return;
            }

            if (sellingType == 7) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_discard);
                return;
            }
            if (sellingType == 12) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_adjust_price);
                return;
            }

            if (UserSession.sellingManager.checkCanSell()) {
                return;
            }

            SdkPromotionComboGroup sdkPromotionComboGroup = UserSession.sellingManager.comboGroups.get(position);
            String userDefinedCriteria = "promotionComboGroupUid=?";

            if (DbHelper.queryCount(
                    "promotioncombo", userDefinedCriteria, new String[]{
                            "" + sdkPromotionComboGroup.getUid()
                    }) == 0L) {
                //该组合分类下没有任何商品
                UserSession.sellingManager.state.comboGroup = null;
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_product_not_exist);
            } else {
                UserSession.sellingManager.state.comboGroup = sdkPromotionComboGroup;
                ActivityNavigator.goToComboProducts(this, sdkPromotionComboGroup.getComboName(),
                        null, sdkPromotionComboGroup.getComboPrice(), sdkPromotionComboGroup.getComboPriceMax(), -1, null);
            }
        }
    }

    /**
     * In scan mode the inline text shows reading or paused. Otherwise enabling shows the status
     * dialog, created on first use or switched to its enabling state, and disabling only updates a
     * dialog that is added.
     */
    @Override
    protected void onRfidStateChanged() {
        if (cameraEnabled) {
            rfid_title_tv.setVisibility(View.VISIBLE);

            if (rfidEnabled) {
                rfid_title_tv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_recognizing);
            } else {
                rfid_title_tv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_pause);
            }
        } else {
            rfid_title_tv.setVisibility(View.GONE);

            if (rfidEnabled) {
                //弹RFID 启动提示框
                if (rfidStatusDialog == null) {
                    rfidStatusDialog = RfidStatusDialog.Companion.create();
                    rfidStatusDialog.setOnDismiss(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    });
                } else {
                    rfidStatusDialog.showEnabling();
                }

                rfidStatusDialog.show(this);
            } else {
                if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                }
            }
        }
    }

    /**
     * Asks once whether to use points exchange and returns true when a dialog was shown. The
     * question comes up while some cart product can be exchanged and exProductUse is still 0.
     * Every answer sets exProductUse to 1 or -1 and calls this again; that call finds it non-zero
     * and returns false, so the question is not repeated. Appointment selection (13) never asks.
     */
    public boolean checkExProductConfirm() {
        if (UserSession.sellingManager.sellType == 13) {
            return false;
        }

        boolean isExamPoint = false;
        for (Product product : UserSession.sellingManager.state.products) {
            SdkProduct sdkProductExamPoint = product.getSdkProduct();
            if (UserSession.sellingManager.state.exProductUse == 0 && UserSession.sellingManager.canExchangeByPoint(sdkProductExamPoint)) {
                isExamPoint = true;
                break;
            }
        }

        if (isExamPoint) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.android_phone_pos.warehouseJob.R.string.warning, cn.valririo.www.android_phone_pos.warehouseJob.R.string.confirm_use_ex_product);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    UserSession.sellingManager.state.exProductUse = -1;
                    UserSession.sellingManager.recalculateDelayed();
                    checkExProductConfirm();
                }

                @Override
                public void onDismiss() {
                    UserSession.sellingManager.state.exProductUse = -1;
                    UserSession.sellingManager.recalculateDelayed();
                    checkExProductConfirm();

                }

                @Override
                public void onConfirm(Intent data) {
                    //use ex

                    UserSession.sellingManager.state.exProductUse = 1;
                    UserSession.sellingManager.recalculateDelayed();
                    checkExProductConfirm();
                }
            });
            warningDialogFragment.show(this);
            return true;
        }

        return false;
    }

    /**
     * Minimum gap in milliseconds between two plays of the same sound kind.
     */
    private static final int SOUND_TOLERANCE = 3000;

    /**
     * Plays a reminder sound with 3-second spacing per kind, and only in appMode 0 or in appMode 4
     * with sync checks on. The beep, the new-order sound and the two low-income sounds keep their
     * own last-play times. Example: a beep at 10000 ms blocks another at 12000 (gap 2000), and one
     * at 13001 plays. The new-order sound needs a Chinese, Hong Kong or English locale, and the
     * low-income sounds need Chinese.
     */
    public void playSyncSound(final int type) {
        if (AppConfig.appMode == 0
                || (AppConfig.appMode == 4 && !AppConfig.syncCheckDisabled)) {
            long timeMillis = System.currentTimeMillis();
            Logger.debug("playSyncTaskCurrent notifyIntervalTime = " + checkZeroTimeoutMs);
            Logger.debug("playSyncTaskCurrent timeMillis = " + timeMillis);
            if (type == beepSoundId) {
                Logger.debug("playSyncTaskCurrent lastPlayTime = " + lastCheckTime);
                if (lastCheckTime == 0 || (timeMillis - lastCheckTime) > SOUND_TOLERANCE) {
                    soundPool.play(type, 1, 1, 0, 0, 1);
                    lastCheckTime = timeMillis;
                }


            } else if (type == idleRingType) {
                if (ClickUtil.isChinese() || ClickUtil.isHongKong() || ClickUtil.isEnglish()) {
                    Logger.debug("playSyncTaskCurrent lastOrderPlayTime = " + lastNewOrderPlayTime);
                    if (lastNewOrderPlayTime == 0 || (timeMillis - lastNewOrderPlayTime) > SOUND_TOLERANCE) {
                        soundPool.play(type, 1, 1, 0, 0, 1);
                        lastNewOrderPlayTime = timeMillis;
                    }
                }
            } else if (type == lowIncomeSoundId || type == pendingIndex) {
                if (ClickUtil.isChinese()) {
                    Logger.debug("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastActionTime);
                    if (lastActionTime == 0 || (timeMillis - lastActionTime) > SOUND_TOLERANCE) {
                        soundPool.play(type, 1, 1, 0, 0, 1);
                        lastActionTime = timeMillis;
                    }
                }
            }
        }
    }

    /**
     * Low-income orders get their platform's low-income sound; all others get the new-order sound.
     */
    public void playNewOrderSound(ProductOrderAndItems productOrder) {
        if (isLowIncomeTakeaway(productOrder)) {
            //低收益提示音
            playSyncSound(productOrder.isMeituanWaimai() ? lowIncomeSoundId : pendingIndex);
        } else {
            playSyncSound(idleRingType);
        }
    }

    /**
     * Applies the sync interval setting: 0 means off, and 1 to 5 mean 1, 2, 3, 5 and 10 minutes,
     * e.g. 4 gives 300000 ms. An unchanged setting returns without touching the timer, and an
     * unknown one keeps the previous period. The old timer is always cancelled, and a new one
     * first runs after one second.
     */
    public void updateSyncInterval() {
        int syncMode = AppSettings.getSyncInterval();
        if (syncMode == lastSyncMode) {
            return;
        }
        lastSyncMode = syncMode;

        switch (syncMode) {
            case 0:
                checkZeroTimeoutMs = -1;
                break;
            case 1:
                checkZeroTimeoutMs = 60 * 1000;
                break;
            case 2:
                checkZeroTimeoutMs = 2 * 60 * 1000;
                break;
            case 3:
                checkZeroTimeoutMs = 3 * 60 * 1000;
                break;
            case 4:
                checkZeroTimeoutMs = 5 * 60 * 1000;
                break;
            case 5:
                checkZeroTimeoutMs = 10 * 60 * 1000;
                break;
        }

        stopCheckSyncTask();

        if (checkZeroTimeoutMs != -1) {
            // A cancelled Timer cannot be reused, so a new daemon timer is built for each change.
            refreshTimer = new Timer("check-sync", true);
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The app-mode test is repeated on every tick, so a change of app mode
                    // silences the sounds without rescheduling.
                    if (AppConfig.appMode == 0
                            || (AppConfig.appMode == 4 && !AppConfig.syncCheckDisabled)) {
                        onSoundTimerTick();
                    }
                }
            };

            refreshTimer.schedule(refreshTask, 1 * 1000, checkZeroTimeoutMs);
        }
    }

    /**
     * Loads the four reminder sounds into a pool allowing 3 streams at once, with the new-order
     * sound picked by locale. The load listener counts every completion into flowType whatever its
     * status, and onSoundTimerTick only plays once that count reaches 4.
     */
    public void prepareSyncSounds() {
        Logger.debug("prepareCheckSyncSound");
        soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
        beepSoundId = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.dingdong, 0);
        if (ClickUtil.isHongKong()) {
            idleRingType = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.new_order_xianggang, 0);
        } else if (ClickUtil.isEnglish()) {
            idleRingType = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.new_order_en, 0);
        } else {
            idleRingType = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.new_order, 0);
        }
        lowIncomeSoundId = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.low_income_order, 0);
        pendingIndex = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.ele_low_income_order, 0);
        Logger.debug("prepareCheckSyncSound soundIdDingdong = " + beepSoundId);
        Logger.debug("prepareCheckSyncSound soundIdNewOrder = " + idleRingType);
        Logger.debug("prepareCheckSyncSound soundIdLowIncomeOrder = " + lowIncomeSoundId);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Logger.logAll("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                flowType++;
            }
        });
    }

    /**
     * Posts a LowIncomeOrderEvent only for low-income orders that pass the second platform test.
     */
    public void handleElemeOrder(ProductOrderAndItems orderAndProduct) {
        if (isLowIncomeTakeaway(orderAndProduct)) {
            //低收益订单，如果是饿了么类型
            if (orderAndProduct.isElemeWaimai()) {
                LowIncomeOrderEvent event = new LowIncomeOrderEvent(orderAndProduct);
                BusProvider.getInstance().post(event);
            }
        }
    }

    /**
     * Tap on a product row. Taps within 30 ms of the last are ignored, stopped products are
     * refused when that check is on, and the default quantity is raised to the product's minimum,
     * e.g. 0.5 becomes 1 with a minimum of 1. In regular sale a product bound to the cashier opens
     * its bound screen; otherwise the product is searched again and added only when exactly one
     * match is found. Other sales types add straight through the current mode.
     */
    public void addProductByUid(long productUid, final ImageView iconView, final ImageView targetView) {
        if ((System.currentTimeMillis() - lastTouchTime) < 30) {
            return;
        }

        lastTouchTime = System.currentTimeMillis();
        SdkProduct sdkProduct = cartCalculator.findProductByUid(productUid);
        if (sdkProduct == null) {
            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_not_found);
            return;
        }

        if (AppConfig.checkStoppedSelling && sdkProduct.getNewlyState() == 3) {
            //商品已停售
            showToast(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_has_stopped_selling, sdkProduct.getName()));
            return;
        }

        final String barcode = sdkProduct.getFirstPartBarcode();
        Product product = new Product(sdkProduct, RamStatic.getDefaultQty(sdkProduct));

        if (product.getQty().compareTo(sdkProduct.getMiniQty()) < 0) {
            product.setQty(sdkProduct.getMiniQty());
        }

        product.setShowBarcode(barcode);

        if (SellingManager.isRegularSale()) {
            //普通类型销售
            if (UserSession.getLoginCashier() != null && product.getSdkProduct() != null
                    && ProductBindingDao.getInstance().isBound(product.getSdkProduct().getUid(),
                    UserSession.getLoginCashier().getUid())) {
                ActivityNavigator.goToBoundProduct(MainActivity.this, product, EntryType.BOUND.getCode());
                return;
            }

            Cursor cursor = null;

            // Products with attribute5 are searched by it (type 5). Others are searched by
            // barcode: type 1 when split search is on and the barcode contains "-", else type 4.
            if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                cursor = cartCalculator.searchByAttribute(sdkProduct.getAttribute5(), 5, UserSession.sellingManager.sellType);
            } else {
                int searchType = 4;
                if (AppConfig.splitBarcodeSearch && barcode.contains("-")) {
                    searchType = 1;
                } else {
                    searchType = 4;
                }

                cursor = cartCalculator.searchByBarcode(barcode, searchType, UserSession.sellingManager.sellType);
            }


            if (cursor != null) {
                int cursorCount = cursor.getCount();

                // Several matches open the chooser; no match does nothing.
                if (cursorCount > 1) {
                    ActivityNavigator.goToProductSelect(MainActivity.this, product);
                } else if (cursorCount == 1) {
                    // Weighed products go to the detail screen on devices that support weighing.
                    if (sdkProduct.isWeighting() && DeviceUtil.supportsWeighing()) {
                        Intent productDetailIntent = new Intent();
                        productDetailIntent.setComponent(ActivityNavigator.intentFor(this, ProductDetailActivity.class).getComponent());
                        productDetailIntent.putExtra("product", product);
                        ActivityNavigator.openProductDetail(this, productDetailIntent);
                    } else {
                        currentMode.addProduct(product);
                    }

                    // The fly-to-cart animation runs only in appMode 4, and is skipped for
                    // products that need a selection.
                    if (AppConfig.appMode == 4 && !product.tagHas2Select()) {
                        CartAnimUtil.flyToCart(iconView, targetView, this, rlMain, carIv);
                    }
                }

                cursor.close();
            }
        } else {
            currentMode.addProduct(product);
        }
    }

    /**
     * Delivery method chooser for a web order. typeId 0 updates the order to state 103; 4 and 8 go
     * through the cargo type selection; 2, 11 and 5 through the package dialog; any other type
     * updates it to state 102. The direct updates clear the cargo type.
     */
    public void showDeliverGoodsDialog(final String orderNo) {
        ArrayList<SingleItemSelectBean> list = new ArrayList<>();
        for (DeliverBean data : RamStatic.deliverBeans) {
            String itemName = data.getType();
            int type = ResourceUtil.getDeliverTypeRes(data.getTypeId());

            list.add(new SingleItemSelectBean(type, itemName));
        }

        BaseDialogFragment multipleItemDialogFragment = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_deliver_goods_type), ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.deliver), list, -1);
        multipleItemDialogFragment.show(activeActivity);

        multipleItemDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Intent data) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // The dialog returns the index of the chosen entry, which indexes
                // RamStatic.deliverBeans in the order the list was built.
                int selected = data.getIntExtra("defaultPosition", -1);

                int typeId = RamStatic.deliverBeans.get(selected).getTypeId();
                switch (typeId) {
                    case 0:
                        List<ProductOrderAndItems> orders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);

                        if (ListUtil.isNotEmpty(orders)) {
                            ProductOrderAndItems targetOrderAndItems = orders.get(0);
                            targetOrderAndItems.setState(103);
                            targetOrderAndItems.setCargoType(null);

                            List<Productorder> targetOrders = new ArrayList<>();
                            targetOrders.add(targetOrderAndItems);
                            TakeOutSyncManager.getInstance().updateOrders(targetOrders);
                        }

                        break;

                    case 2:
                    case 11:
                    case 8:
                    case 4:
                    case 5:
                        if (typeId == 4 || typeId == 8) {
                            fetchDeliverGoodsType(orderNo, typeId);
                        } else {
                            packOrder(typeId, orderNo);
                        }

                        break;

                    default:
                        List<ProductOrderAndItems> targetOrders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);

                        if (ListUtil.isNotEmpty(targetOrders)) {
                            ProductOrderAndItems oi = targetOrders.get(0);
                            oi.setState(102);
                            oi.setCargoType(null);

                            List<Productorder> targetOrderAndItems = new ArrayList<>();
                            targetOrderAndItems.add(oi);
                            TakeOutSyncManager.getInstance().updateOrders(targetOrderAndItems);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Every touch is recorded before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void listenSystemUiVisibility() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }

        });
    }

    /**
     * Checkout button. In appMode 1 without direct checkout, an empty cart stops here, and outside
     * hang add the hang button is clicked instead. A held self order with items goes to
     * confirmSelfOrderHang. A product with a serial-number problem blocks checkout with a warning;
     * otherwise the panel starts unless it is already running.
     */
    public void onCheckoutClick() {
        if (AppConfig.appMode == 1 && !AppConfig.directCheckout) {
            if (!ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.car_empty);
                return;
            }

            if (UserSession.sellingManager.sellType != 6) {
                // Resets the fast-click guard, so onClick does not drop the simulated click.
                ClickUtil.reset();
                onClick(hangTv);
                return;
            }
        }

        if (UserSession.sellingManager.state.hangOrder != null && ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
            confirmSelfOrderHang();
            return;
        }

        Product sp = SellingManager.findProductWithSn();
        if (sp != null) {
            WarningDialogFragment.newInstance(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_sn_qty_error, sp.getSdkProduct().getName())).show(this);
        } else {
                if (!checkoutController.isRunning()) {
                    checkoutController.start();
                }
        }

    }

    /**
     * Without a customer the search opens; with one, its detail.
     */
    public void goToCustomerDetail() {
        if (UserSession.sellingManager.state.customer == null) {
            ActivityNavigator.goToCustomerSearch(MainActivity.this);


        } else {
            Intent intent = ActivityNavigator.intentFor(MainActivity.this, CustomerDetailActivityNew.class);
            intent.putExtra("sdkCustomer", UserSession.sellingManager.state.customer);
            ActivityNavigator.goToCustomerDetail(this, intent);
        }
    }

    /**
     * 交班
     *
     * @param cashier 交班员工
     */
    public void goToHandover(final SdkCashier cashier) {
        // A cashier with the authority goes to handover directly. Otherwise unfinished orders are
        // warned about first, and confirming still proceeds.
        if (cashier == null) {
            return;
        }

        Logger.debug("go2Handover");
        if (cashier.hasAuth(1369619075620681065L)) {
            ActivityNavigator.toHandover(this);
            return;
        }

        if (RamStatic.unfinishedOrders.size() == 0) {
            startHandover(cashier);
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.handover_error));
            warningDialogFragment.setPositiveText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.menu_handover));
            warningDialogFragment.show(activeActivity);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onConfirm(Intent data) {
                    startHandover(cashier);
                }
            });
        }
    }

    /**
     * Opens the check editor. The first saved check row seeds the quantity with its counted stock;
     * with none the quantity is null, so the editor starts blank.
     */
    public void openProductCheck(Product product, List<SdkProductCK> currentCheckStockProductCKs, String tagFrom) {
        Intent intent = ActivityNavigator.intentFor(this, PopProductCheckActivity.class);

        if (ListUtil.isNotEmpty(currentCheckStockProductCKs)) {
            SdkProductCK sdkProductCK = currentCheckStockProductCKs.get(0);
            product.setQty(sdkProductCK.getUpdateStock());
        } else {
            product.setQty(null);
        }

        intent.putExtra("product", product);
        intent.putExtra("tag_from", tagFrom);

        ActivityNavigator.goToProductCheck(this, intent);
    }

    /**
     * Adds a no-code product. Refused in appointment selection and when checkCanSell() returns
     * true; an auth dialog comes first when that authority needs confirming.
     */
    public void onAddAppointmentProduct() {
        if (currentMode == appointmentMode) {
            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.appointment_can_not_add_no_code_product);
            return;
        }

        if (UserSession.sellingManager.checkCanSell()) {
            return;
        }

        if (RamStatic.needAuth(1369635735297559806L)) {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369635735297559806L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier cashier) {
                    ActivityNavigator.goToNoCodeProduct(MainActivity.this);
                }

                @Override
                public void onCancel() {

                }
            });

            authDialogFragment.show(this);
        } else {
            ActivityNavigator.goToNoCodeProduct(this);
        }

    }

    /**
     * Acceptance notices only refresh AcceptanceNotifier.
     */
    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        Logger.debug("onAcceptanceNoticeEvent");
        AcceptanceNotifier.refresh();
    }

    /**
     * Active mode; one of the instances built in initModes and compared by identity.
     */
    public SaleMode currentMode;
    private HangTableMode hangTableMode;
    private AlternativeMainMode alternativeMainMode;
    private ProductCursorAdapter mainProductCursorAdapter;
    private SdkCategoryOption currentCategory;
    /**
     * Category uid chosen in the category screen (request 21).
     */
    long currentCategoryUid;
    /**
     * When set, the next request 20 result returns to the normal mode and clears the flag.
     */
    private boolean returnToNormalMode = false;
    private boolean requestConfirmed;
    private int selectedTabIndex;
    private boolean requestCameraPermission;
    private int adDelay;
    private int currentProductUid;

    private boolean pendingCheckoutDialog;
    private boolean pendingRefreshProfile;
    private int soundId;

    /**
     * Discard mode (sellType 7). Adding or tapping a product opens the discard editor with the
     * existing line when its SdkProduct matches, so the editor starts from the saved entry.
     */
    class DiscardMode extends ProductHandlerMode {

        DiscardMode() {
            super();
        }

        @Override
        public void addProduct(Product addProduct) {
            for (Product tempProduct : UserSession.sellingManager.tempProducts) {
                if (tempProduct.getSdkProduct().equals(addProduct.getSdkProduct())) {
                    addProduct = tempProduct;
                    break;
                }
            }

            ActivityNavigator.toDiscardProduct(MainActivity.this, addProduct);
        }

        @Override
        public void enterMode() {
            // The resource ids are set before super.enterMode(), which reads them for the title,
            // the list button and the dialogs.
            titleRes = R.string.menu_discard;
            listRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitRes = R.string.check_discard_exit;
            UserSession.sellingManager.sellType = 7;
            super.enterMode();
        }

        @Override
        public void onProductClick(Product product) {
            // Matches against state.products, not tempProducts.
            for (Product item : UserSession.sellingManager.state.products) {
                if (item.getSdkProduct().equals(product.getSdkProduct())) {
                    product = item;
                    break;
                }
            }
            ActivityNavigator.toDiscardProduct(MainActivity.this, product);
        }
}

    /**
     * Dispatches child screen results by request code; most branches return after handling. The
     * checkout panel sees every result first, request 402 goes to the scan fragment when it is
     * open, and on tablets in plain selling outside checkout the restaurant view receives the
     * result too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkoutController.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null && ActivityNavigator.isActivity(currentFragment, "activity.main.MainScanFragment") && requestCode == 402) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (currentMode != checkoutMode && DeviceUtil.isTablet() && UserSession.sellingManager.sellType == 1) {
            setTabPosition(0);
            if (evvoVelView != null) {
                evvoVelView.onActivityResult(requestCode, resultCode, data);
            }
        }

        Logger.info("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // Product chooser result; needsRefresh lets the next onResume skip one idle expiry.
        if (requestCode == 8) {
            needsRefresh = true;

            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                int sellingType = UserSession.sellingManager.sellType;
                // Check (3) and label print (8) add one unit. Other sales add the default
                // quantity, or the pending scale barcode result priced for this product, or open
                // the detail when target is other than 0 and 3.
                if (sellingType == 3 || sellingType == 8) {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    currentMode.addProduct(product);
                } else {
                    Product product = new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct));
                    // The scale result is consumed once, even when it resolves to no product.
                    if (scaleBarcodeSearchResult != null) {
                        Product scaleProduct = PriceUtil.resolveProduct(scaleBarcodeSearchResult, product.getSdkProduct());
                        scaleBarcodeSearchResult = null;
                        if (scaleProduct != null) {
                            cartAdder.addProduct(scaleProduct);
                        }
                        return;
                    }
                    int target = data.getIntExtra("target", 0);
                    if (target != 0 && target != 3) {
                        Intent intent = new Intent();
                        intent.setComponent(ActivityNavigator.intentFor(this, ProductDetailActivity.class).getComponent());
                        intent.putExtra("product", product);
                        ActivityNavigator.toProductDetail(this, intent);
                    } else {
                        currentMode.addProduct(product);
                    }
                }
            }
            return;
        }

        // Main menu result: "menu" holds the menu id, and every id except 12 hides the restaurant
        // tabs first.
        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                int menuId = data.getIntExtra("menu", -1);

                if (menuId > -1) {
                    if (menuId != 12) {
                        setTabPosition(8);
                    }

                    switch (menuId) {
                        case 0:
                            logoutToLogin();
                            break;
                        case 2:
                            // Refund uses a fragment on some devices; otherwise the refund mode
                            // (hangPanel) replaces the current mode.
                            if (DeviceUtil.useRefundFragment()) {
                                refreshPanel();
                                addFragment(cn.valririo.www.android_phone_pos.activity.main.refund.RefundModeFragment.newInstance());
                                break;
                            }
                            currentMode.canExit();
                            currentMode = hangPanel;
                            currentMode.enterMode();
                            break;
                        case 3:
                            ActivityNavigator.toSaleTypeToggle(this);
                            break;
                        case 4:
                            ActivityNavigator.toCoupon(this);
                            break;
                        case 5:
                            ActivityNavigator.toSales(this, null);
                            break;
                        case 6: {
                            // Product stock needs the authority, which is asked for when missing.
                            if (UserSession.hasAuth(1393235705915497972L)) {
                                ActivityNavigator.toProductStock(this);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235705915497972L);
                            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onSuccess(SdkCashier sdkCashier) {
                                    ActivityNavigator.toProductStock(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            authDialogFragment.show(this);
                            break;
                        }
                        case 7:
                            currentMode.canExit();
                            currentMode = hangAddMode;
                            currentMode.enterMode();
                            break;
                        case 9:
                            // The type chooser answers as request 2, which enters stock out.
                            startActivityForResult(ActivityNavigator.intentFor(activeActivity, FlowOutTypeSelectActivity.class), 2);
                            break;
                        case 10:
                            ActivityNavigator.toHandover(this);
                            break;
                        case 11:
                            // Discarding by trace code (the general setting) scans each piece's code.
                            if (AppSettings.isDiscardProductByTraceCode()) {
                                startActivity(ActivityNavigator.intentFor(activeActivity, cn.valririo.www.android_phone_pos.activity.product.DiscardProductTraceCodeActivity.class));
                                break;
                            }
                            currentMode.canExit();
                            currentMode = discardMode;
                            currentMode.enterMode();
                            break;
                        case 12: {
                            // Back-office cashiers (authBackend 1) open the card manager directly;
                            // others authorize first.
                            if (UserSession.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityNavigator.toVipCardManager(this);
                                break;
                            }
                            AuthDialogFragment authDialogFragment1 = AuthDialogFragment.newInstance(222220L);
                            authDialogFragment1.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onSuccess(SdkCashier sdkCashier) {
                                    ActivityNavigator.toVipCardManager(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment1.show(this);
                            break;
                        }
                        case 13:
                            ActivityNavigator.toSettlement(this);
                            break;
                        case 14:
                            ActivityNavigator.toChatList(this);
                            break;
                        case 16:
                            ActivityNavigator.launch(this, ActivityNavigator.intentFor(this, HangTableActivity.class));
                            break;
                        case 17:
                            ActivityNavigator.toDeliver(this);
                            break;
                        case 18:
                            ActivityNavigator.toProductReport(this);
                            break;
                        case 19: {
                            // With parent flow requests, the parent's user type is queried first
                            // and onHttpRespond decides. Otherwise flowRequestMode picks: 1 opens
                            // the request screen, 2 fetches the token, and any other value asks,
                            // with confirm fetching the token and neutral opening the screen.
                            // Without mode support, or with a valid 1800 binding, the screen opens
                            // directly.
                            if (AppConfig.parentFlowRequest) {
                                showLoading();
                                String tag1 = logTag + "verifyParentNewFlowRequest";
                                String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/user/queryParentUserType1800VipUser");
                                HashMap<String, Object> paramsMap = new HashMap<>(ApiConfig.commonParams);
                                ApiRequest<VipUserQuery> request = new ApiRequest<>(url, paramsMap, VipUserQuery.class, tag1);
                                ManagerApp.getRequestQueue().add(request);
                                addRequestTag(tag1);
                                break;
                            }
                            if (DeviceUtil.supportsFlowRequestMode() && !VipTerminalBinding.isVip1800Valid()) {
                                int flowRequestMode = AppConfig.flowRequestMode;
                                if (flowRequestMode == 1) {
                                    ActivityNavigator.toFlowRequest(activeActivity);
                                    break;
                                }
                                if (flowRequestMode == 2) {
                                    showLoading();
                                    String requestBDLSTokenTag = logTag + "template-flow-request-oauth-token";
                                    HttpClient.requestOauthToken(requestBDLSTokenTag);
                                    addRequestTag(requestBDLSTokenTag);
                                    break;
                                }
                                BaseDialogFragment dialog = new PopFlowRequestModeSelectDialog();
                                dialog.show(this);
                                dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onConfirm(@Nullable Intent data) {
                                        showLoading();
                                        String tag = logTag + "template-flow-request-oauth-token";
                                        HttpClient.requestOauthToken(tag);
                                        addRequestTag(tag);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onNeutral() {
                                        ActivityNavigator.toFlowRequest(activeActivity);
                                    }
                                });
                                break;
                            }
                            ActivityNavigator.toFlowRequest(activeActivity);
                            break;
                        }
                        case 20:
                            ActivityNavigator.toPendingReceipts(this);
                            break;
                        case 22:
                            ActivityNavigator.toLocalOrders(this);
                            break;
                        case 25:
                            ActivityNavigator.toInventory(this, false);
                            break;
                        case 26:
                            ActivityNavigator.toWholesale(this, null);
                            break;
                        case 27:
                            ActivityNavigator.toLabelPrint(this);
                            break;
                        case 28:
                            ActivityNavigator.toInventory(this, true);
                            break;
                        case 29: {
                            // sellType 16 is set before opening the category chooser; request
                            // 10086 puts it back to 1.
                            UserSession.sellingManager.sellType = 16;
                            Intent intent = ActivityNavigator.intentFor(this, ChooseProductCategoryActivity.class);
                            intent.putExtra("target", 2);
                            startActivityForResult(intent, 10086);
                            break;
                        }
                        case 31:
                            ActivityNavigator.toRePrint(this);
                            break;
                        case 32:
                            ActivityNavigator.toSettings(this);
                            break;
                        case 33:
                            currentMode.canExit();
                            currentMode = orderMode;
                            currentMode.enterMode();
                            break;
                        // The acceptance page opens once the token arrives in onHttpRespond.
                        case 34: {
                            showLoading();
                            String tag = logTag + "acceptance-notice-oauth-token";
                            HttpClient.requestOauthToken(tag);
                            addRequestTag(tag);
                            break;
                        }
                        case 35:
                            ActivityNavigator.toHandover(activeActivity);
                            break;
                        case 36: {
                            // Partner page: the token is requested directly with the authority, or
                            // after a successful auth.
                            if (UserSession.hasAuth(1635845133418500281L)) {
                                showLoading();
                                String listTag = logTag + "partner-oauth-token";
                                HttpClient.requestOauthToken(listTag);
                                addRequestTag(listTag);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1635845133418500281L);
                            authDialogFragment.show(activeActivity);
                            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onSuccess(SdkCashier sdkCashier) {
                                    showLoading();
                                    String tag = logTag + "partner-oauth-token";
                                    HttpClient.requestOauthToken(tag);
                                    addRequestTag(tag);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 37:
                            ActivityNavigator.toExceptionDelay(this);
                            break;
                        case 38:
                            ActivityNavigator.toCustomerExtendedInfo(this);
                            break;
                        case 39:
                            // Posted on the list's queue, so the request starts after this result
                            // handling.
                            productLs.post(() -> requestMyShopToken());
                            break;
                        case 40:
                            ActivityNavigator.toAddProductBarcode(this);
                            break;
                        case 41:
                            productLs.post(() -> requestEnterpriseManagerToken());
                            break;
                        case 43:
                            ActivityNavigator.toShiftOption(this);
                            break;
                        case 45:
                            ActivityNavigator.toCancelLastProduct(this);
                            break;
                        case 46:
                            ActivityNavigator.toProductCouponQuery(this);
                            break;
                        case 48:
                            ActivityNavigator.toSelfCollection(this);
                            break;
                        case 50:
                            ActivityNavigator.toAppointments(this);
                            break;
                        case 49:
                            // Enters the checkout mode as returnToMainMode does, calling canExit
                            // only when leaving another mode.
                            if (currentMode != checkoutMode) {
                                currentMode.canExit();
                            }
                            currentMode = checkoutMode;
                            currentMode.enterMode();
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }

        // Main mode choice. OK enters alternativeMainMode for mainMode 4, else the normal mode,
        // then shows the serving entry for mainMode 1 and hides it for 0. Result 1 on request 59
        // cancels the timers, resets the session and restarts the welcome screen for relogin.
        if (requestCode == 59 || requestCode == 403) {
            if (resultCode == RESULT_OK) {
                if (AppConfig.mainMode == 4) {
                    if (currentMode != alternativeMainMode) {
                        currentMode.canExit();
                    }
                    currentMode = alternativeMainMode;
                    currentMode.enterMode();
                } else {
                    if (currentMode != normalMode) {
                        currentMode.canExit();
                    }
                    currentMode = normalMode;
                    currentMode.enterMode();
                }
                int mainMode = AppConfig.mainMode;
                if (mainMode == 0) {
                    servingLl.setVisibility(View.GONE);
                } else if (mainMode == 1) {
                    servingLl.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 59 && resultCode == 1) {
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                UserSession.reset();
                finish();
                Intent i = new Intent(this, WelcomeActivity.class);
                i.putExtra("relogin", true);
                startActivity(i);
            }
            return;
        }

        // Customer chosen: the discount is refreshed.
        if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                refreshCustomerDiscount();
            }
            return;
        }

        if (requestCode == ActivityNavigator.CUSTOMER_DETAIL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                refreshCustomerDiscount();
            }
            return;
        }

        if (requestCode == ShoppingCarFunExt.REQUEST_CHECKOUT) {
            // No return here, so the remaining tests still run, but none of them match it.
            handleBackResult(resultCode);
        }

        // Result 1 or OK refreshes the panel.
        if (requestCode == 91 && (resultCode == 1 || resultCode == RESULT_OK)) {
            checkoutController.refresh();
        }

        // QR payment opened from the hys checkout button: OK refreshes the panel with a success
        // toast, and cancel reports the failure.
        if (requestCode == 1065) {
            if (resultCode == RESULT_OK) {
                showToastById(R.string.customer_pay_success);
                checkoutController.refresh();
            } else if (resultCode == RESULT_CANCELED) {
                showToastById(R.string.pay_fail);
            }
        }

        // Price entered for a product. The old price is read before it changes. On tablets with
        // upload enabled a differing price is also sent to the server; the new price is always
        // saved locally, recorded in currentPrices with its old and new value, and the product is
        // added.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.info("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                if (DeviceUtil.isTablet() && AppConfig.uploadChangedPrice && currentPrice != null
                        && currentPrice.compareTo(sdkProduct.getSellPrice()) != 0) {
                    sdkProduct.setSellPrice(currentPrice);
                    ProductRequests.ProductRequestBuilder.updateProductSellPrice(sdkProduct);
                } else {
                    sdkProduct.setSellPrice(currentPrice);
                }
                ProductDao.getInstance().update(sdkProduct, 0);

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);

                UserSession.sellingManager.currentPrices.add(sdkCurrentPrice);

                cartAdder.addProduct(product);
            }
            return;
        }

        // Cashier switch: OK opens quick login and finishes, 1 resets the session and restarts for
        // relogin, and any other result returns to checkout when the hint is on.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                Intent localIntent = ActivityNavigator.intentFor(this, AccountLoginQuickActivity.class);
                localIntent.putExtra("from", 1);
                startActivity(localIntent);
                finish();
                UserSession.cashierLoggedIn = false;
            } else if (resultCode == 1) {
                UserSession.reset();
                finish();
                Intent i = new Intent(this, WelcomeActivity.class);
                i.putExtra("relogin", true);
                startActivity(i);
            } else if (hasCheckoutHint) {
                ActivityNavigator.toCheckout(this);
            }
            return;
        }

        // Product editor result. A batch selection adds each product. Otherwise, with a position,
        // the cart line with the same SdkProduct is replaced when the quantity is above zero or
        // removed when it is zero or less; without a position, or without a matching line, the
        // product is added. The gift product is passed on in every non-batch case.
        if (requestCode == 9 || requestCode == 295) {
            needsRefresh = true;
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                    for (Product product : (List<Product>) data.getSerializableExtra("colorSizeBatchProducts")) {
                        cartAdder.addProduct(product);
                    }
                    return;
                }
                int position = data.getIntExtra("position", -1);
                Product product = (Product) data.getSerializableExtra("product");
                Product giftProduct = (Product) data.getSerializableExtra("giftProduct");
                if (position != -1) {
                    // 在购物车中找到同一商品的位置
                    int index = 0;
                    // Linear search; index is -1 after the loop when nothing matched.
                    while (true) {
                        if (index >= UserSession.sellingManager.state.products.size()) {
                            index = -1;
                            break;
                        }
                        if (UserSession.sellingManager.state.products.get(index).getSdkProduct().equals(product.getSdkProduct())) {
                            break;
                        }
                        index++;
                    }
                    if (index == -1) {
                        cartAdder.addProduct(product);
                    } else if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        UserSession.sellingManager.state.products.remove(index);
                        UserSession.sellingManager.addProduct(product);
                    } else {
                        UserSession.sellingManager.removeProduct(index);
                    }
                } else {
                    cartAdder.addProduct(product);
                }
                UserSession.sellingManager.addGiftProduct(giftProduct);
                return;
            }
            // A cancelled editor that changed the product image redraws the main list when images
            // are shown.
            if (mainProductCursorAdapter != null && SellingManager.showProductImage() && data != null
                    && data.getBooleanExtra("hasEditedImage", false)) {
                Logger.info("mainProductCursorAdapter \u4fee\u6539\u56fe\u7247");
                mainProductCursorAdapter.notifyDataSetChanged();
            }
            return;
        }

        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                cartAdder.addProduct(product);
            }
            return;
        }

        // Category chosen in the chooser. target 0 switches to the category check without canExit.
        // -999 shows the category column and reloads; any other category hides it, titles the page
        // with the category and lists it. Cancelling leaves the category check for the normal
        // mode.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                SdkCategoryOption categoryOption = (SdkCategoryOption) data.getSerializableExtra("category");
                currentCategoryUid = categoryOption.getSdkCategory().getUid();
                Logger.info("categoryUid = " + currentCategoryUid);
                if (data.getIntExtra("target", 0) == 0) {
                    currentMode = categoryMode;
                }
                currentMode.enterMode();
                if (currentCategoryUid == -999L) {
                    ctgLl.setVisibility(View.VISIBLE);
                    refreshCategoryList();
                } else {
                    ctgLl.setVisibility(View.GONE);
                    currentCategory = categoryOption;
                    titleTv.setText(categoryOption.geteShopDisplayName());
                    clearProductList();
                    refreshProductList();
                    if (UserSession.sellingManager.sellType == 3) {
                        checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                        checkProductAdapter.setProductItemListener(productItemListener);
                        productLs.setAdapter(checkProductAdapter);
                    }
                }
                // In category check the list is then replaced by the parent's product list in list
                // mode.
                if (currentMode == categoryMode) {
                    loadCategoryProducts(categoryOption);
                }
            } else {
                if (currentMode == categoryMode) {
                    currentMode.canExit();
                    currentMode = normalMode;
                    currentMode.enterMode();
                }
                if (hasCheckoutHint) {
                    ActivityNavigator.toCheckout(this);
                }
            }
            return;
        }

        // Line edited. Sales modes replace the cart line (the hang add variant in hang add) and
        // redraw. Stock out and stock in update tempProducts by Product.equals: a quantity above
        // zero replaces or appends with a toast, and zero or less removes an existing line.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int sellType = UserSession.sellingManager.sellType;
                if (sellType != 4 && sellType != 9) {
                    if (currentMode == hangAddMode) {
                        UserSession.sellingManager.replaceHangAddProduct(product);
                    } else {
                        UserSession.sellingManager.replaceProduct(product);
                    }
                    onCaculateEvent(null);
                } else {
                    BigDecimal qty = product.getQty();
                    int index = UserSession.sellingManager.tempProducts.indexOf(product);
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        if (index > -1) {
                            UserSession.sellingManager.tempProducts.set(index, product);
                        } else {
                            UserSession.sellingManager.tempProducts.add(product);
                        }
                        showToastById(R.string.flow_out_add_success);
                    } else if (index > -1) {
                        UserSession.sellingManager.tempProducts.remove(index);
                    }
                    onCaculateEvent(null);
                }
            }
            return;
        }

        // Check submitted: the history is cleared for all categories when the column is shown,
        // else for the current category, then the normal mode returns.
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                if (ctgLl.getVisibility() == View.VISIBLE) {
                    clearCheckHistory(-999L);
                } else {
                    clearCheckHistory(currentCategory.getSdkCategory().getUid());
                }
                currentMode.canExit();
                currentMode = normalMode;
                currentMode.enterMode();
            }
            return;
        }

        // Zero-check log result: OK leaves the zero check, and 1 clears its rows and enters the
        // mode again. No return follows, but none of the later tests match 92.
        if (requestCode == 92) {
            if (resultCode == RESULT_OK) {
                exitCheckZero();
            } else if (resultCode == 1) {
                clearCheckHistory(-999L);
                currentMode.enterMode();
            }
        }

        // Search result. 1 confirms the current mode. In stock out (4) the returned products are
        // loaded and passed to addProductsToCheck.
        if (requestCode == 18 || requestCode == 19) {
            if (resultCode == 1) {
                currentMode.confirm();
            } else if (resultCode == RESULT_OK) {
                if (UserSession.sellingManager.sellType == 4) {
                    ProductResultHelper.loadProducts(this, data, new Function1<List<Product>, Unit>() {
                        @Override
                        public Unit invoke(List<Product> products) {
                            addProductsToCheck(products);
                            return null;
                        }
                    });
                    return;
                }
                Product simpleProduct = (Product) data.getSerializableExtra("product");
                int sellType = UserSession.sellingManager.sellType;
                // Sales modes add the SdkProduct, and 5 and 9 open the quantity editor. Discard
                // (7) and price adjustment (12) open their editors with the existing line for that
                // product; price adjustment starts a new line at quantity 0.
                if (sellType != 7 && sellType != 12) {
                    if (sellType != 5 && sellType != 9) {
                        addSdkProduct(simpleProduct.getSdkProduct());
                    } else {
                        openAddProduct(simpleProduct);
                    }
                } else if (simpleProduct != null) {
                    for (Product p : UserSession.sellingManager.tempProducts) {
                        if (p.getSdkProduct().equals(simpleProduct.getSdkProduct())) {
                            simpleProduct = p;
                            break;
                        }
                    }

                    if (UserSession.sellingManager.sellType == 12) {
                        int index = UserSession.sellingManager.tempProducts.indexOf(simpleProduct);
                        if (index > -1) {
                            ActivityNavigator.toStockProductEdit(this, UserSession.sellingManager.tempProducts.get(index));
                            return;
                        }
                        simpleProduct.setQty(BigDecimal.ZERO);
                        ActivityNavigator.toStockProductEdit(this, simpleProduct);
                        return;
                    }
                    ActivityNavigator.toDiscardProductEdit(this, simpleProduct);
                    return;
                }
            }
            return;
        }

        // Held orders screen: 441 does nothing, 443 and cancel refresh the panel, and 9875 sets
        // the returned customer and merges the held receipts again.
        if (requestCode == 50 || requestCode == 51) {
            if (resultCode != 441) {
                if (resultCode == 440) {
                    // Switches to the hang add mode without canExit(). The receipt and customer are
                    // set before enterMode() so the mode sees them.
                    currentMode = hangAddMode;
                    checkoutController.refresh();
                    UserSession.sellingManager.hangReceipt = (HangReceipt) data.getSerializableExtra("hangTable");
                    if (UserSession.sellingManager.hangReceipt.getSdkCustomer() != null) {
                        UserSession.sellingManager.state.customer = UserSession.sellingManager.hangReceipt.getSdkCustomer();
                    }
                    currentMode.enterMode();
                } else if (resultCode == 443) {
                    checkoutController.refresh();
                } else if (resultCode == RESULT_CANCELED) {
                    checkoutController.refresh();
                } else if (resultCode == 9875) {
                    SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                    if (customer != null) {
                        UserSession.sellingManager.state.customer = customer;
                        refreshCustomerDiscount();
                        handleHangReceipts();
                    }
                }
            }
            return;
        }

        // Customer chosen for the held receipts: the discount is refreshed and the receipts
        // merged.
        if (requestCode == 244) {
            if (resultCode == RESULT_OK) {
                SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                if (customer != null) {
                    UserSession.sellingManager.state.customer = customer;
                    refreshCustomerDiscount();
                    handleHangReceipts();
                }
            }
            return;
        }

        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                // A zero check's count is kept as its check row (plan and participant -1), which
                // the mode's list and its cart read.
                if (currentMode == orderMode) {
                    CheckPlanDao.getInstance().saveProductCk(product.productConvert2Ck(-1L, -1L));
                    return;
                }
                // Other modes add the checked product to the cart.
                UserSession.sellingManager.addProduct(product);
            }
            return;
        }

        if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                // The serving badge shows the number of serving orders and is hidden at zero.
                int size = GeTuiPushService.servingOrders.size();
                if (size == 0) {
                    servingQtyTv.setVisibility(View.GONE);
                } else {
                    servingQtyTv.setText("" + size);
                    servingQtyTv.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        if (requestCode == 84) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                List<Product> another = new ArrayList<>(1);
                another.add(product);
                // A label print job for the one returned product, marked for tracing, is queued on
                // PrintManager.
                PrintJob printJob = new ProductPrintJob(another, AppConfig.labelPrintOptions.clone(), new String(AppConfig.labelPrintTemplate));
                printJob.setHaveToTrace(true);
                PrintManager.instance.addJob(printJob);

                PrintEvent printEvent = new PrintEvent();
                printEvent.setUid(product.getSdkProduct().getUid());
                printEvent.setClazz(ProductPrintJob.class);
                printEvent.setQty(product.getQty().intValue());
                printEvent.setIndex(0);
                printEvent.setStatus(0);
            }
            return;
        }

        if (requestCode == 94) {
            if (resultCode == RESULT_OK) {
                BigDecimal userInputAmount = (BigDecimal) data.getSerializableExtra("amount");
                Logger.debug("dev", "amount == " + userInputAmount);
                // Handover with the entered amount; the "handover" tag lets onLoadingEvent log out
                // afterwards.
                String tag = logTag + "handover";
                addRequestTag(tag);
                loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.handover_ing));
                loadingDialog.show(this);
                LoginUtil.handover(this, String.valueOf(userInputAmount), tag);
            }
            return;
        }

        // Discard line edited: the same replace, append or remove rule as request 22, then the
        // lists and totals redraw.
        if (requestCode == 108) {
            if (resultCode == RESULT_OK) {
                Product p = (Product) data.getSerializableExtra("product");
                BigDecimal qty = p.getQty();
                int index = UserSession.sellingManager.tempProducts.indexOf(p);
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (index > -1) {
                        UserSession.sellingManager.tempProducts.set(index, p);
                    } else {
                        UserSession.sellingManager.tempProducts.add(p);
                    }
                } else if (index > -1) {
                    UserSession.sellingManager.tempProducts.remove(index);
                }
                categoryAdapter.notifyDataSetChanged();
                discardProductAdapter.notifyDataSetChanged();
                recalculateDiscard();
            }
            return;
        }

        // A cancelled discard submission only redraws.
        if (requestCode == 109) {
            // OK discards the whole list and leaves discard mode.
            if (resultCode == RESULT_CANCELED) {
                categoryAdapter.notifyDataSetChanged();
                discardProductAdapter.notifyDataSetChanged();
                recalculateDiscard();
            } else if (resultCode == RESULT_OK) {
                UserSession.sellingManager.tempProducts.clear();
                exitDiscardMode();
            }
            return;
        }

        // Flow submission: cancel redraws, OK returns to plain selling.
        if (requestCode == 110) {
            if (resultCode == RESULT_CANCELED) {
                onCaculateEvent(null);
                recalculateDiscard();
            } else if (resultCode == RESULT_OK) {
                resetToInitialState();
            }
            return;
        }

        // A product added for an unknown scanned code (ProductAddActivity) goes to the cart.
        if (requestCode == 20 && resultCode == RESULT_OK && data != null && data.hasExtra("sdkProduct")) {
            addSdkProduct((SdkProduct) data.getSerializableExtra("sdkProduct"));
        }
        // Screens that lead back to checkout when the hint is on. 194 also records a confirmed
        // request, or on any other result returns to plain selling with a reset cart.
        if (requestCode == 29 || requestCode == 56 || requestCode == 20 || requestCode == 118
                || requestCode == 228 || requestCode == 93 || requestCode == 87 || requestCode == 105
                || requestCode == 147 || requestCode == 157 || requestCode == 158 || requestCode == 163
                || requestCode == 194 || requestCode == 271) {
            if (requestCode == 194) {
                if (resultCode == RESULT_OK) {
                    requestConfirmed = true;
                } else {
                    UserSession.sellingManager.sellType = 1;
                    UserSession.sellingManager.resetCart();
                    if (DeviceUtil.isTablet()) {
                        setTabPosition(0);
                    }
                }
            }
            if (hasCheckoutHint) {
                ActivityNavigator.toCheckout(this);
                return;
            }
            // Only request 20 with returnToNormalMode set switches back to selling.
            if (requestCode == 20 && returnToNormalMode) {
                returnToNormalMode = false;
                currentMode.canExit();
                currentMode = normalMode;
                currentMode.enterMode();
                refreshCartSummary();
            }
            return;
        }

        if (requestCode == 142) {
            checkoutController.refresh();
            return;
        }

        // Line chosen from a multi-match list; the list is cleared before the product is added.
        if (requestCode == 170) {
            if (resultCode == RESULT_OK) {
                int choosePosition = data.getIntExtra("choosePosition", -1);
                if (choosePosition > -1) {
                    Product p = UserSession.sellingManager.state.multiMatchProducts.get(choosePosition);
                    UserSession.sellingManager.state.multiMatchProducts.clear();
                    UserSession.sellingManager.addChosenProduct(p);
                }
            }
            return;
        }

        if (requestCode == 176) {
            // The quick cart answers 176 to open the held orders through a simulated hang-get
            // click; other results are treated as checkout results.
            if (resultCode == 176) {
                ClickUtil.reset();
                onClick(hangGetIv);
                return;
            }
            handleBackResult(resultCode);
            return;
        }

        // Return from the sellType 16 category chooser: back to 1, with a cart reset on phones.
        if (requestCode == 10086) {
            UserSession.sellingManager.sellType = 1;
            if (DeviceUtil.isTablet()) {
                setTabPosition(0);
            } else {
                UserSession.sellingManager.resetCart();
                if (hasCheckoutHint) {
                    ActivityNavigator.toCheckout(this);
                }
            }
            return;
        }

        if (requestCode == 206) {
            onCaculateEvent(null);
            return;
        }

        // Stock-out type chosen: stock out is entered.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setTabPosition(8);
                currentMode.canExit();
                currentMode = checkPage;
                currentMode.enterMode();
            }
            return;
        }

        // Result 1 connects the hang panel on devices that use it, else enters appointment
        // selection.
        if (requestCode == 290) {
            if (resultCode == 1) {
                if (DeviceUtil.useHangPanel()) {
                    hangGetIv.post(() -> registerCallbacks());
                } else {
                    currentMode.canExit();
                    currentMode = appointmentMode;
                    currentMode.enterMode();
                }
            } else if (resultCode == RESULT_OK) {
                // The cart was held (HangTableActivity): the emptied cart and the held count show.
                checkoutController.refresh();
            }
            return;
        }

        // Flow line edited elsewhere: replaced or appended by Product.equals, then redrawn.
        if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int position = UserSession.sellingManager.tempProducts.indexOf(product);
                if (position > -1) {
                    UserSession.sellingManager.tempProducts.set(position, product);
                } else {
                    UserSession.sellingManager.tempProducts.add(product);
                }
                onCaculateEvent(null);
            }
            return;
        }

        if (requestCode == 306) {
            handleHangReceipts();
            return;
        }

        // Several products returned at once are each added to the cart.
        if (requestCode == 354 && resultCode == RESULT_OK) {
            List products = (List) data.getSerializableExtra("product");
            if (ListUtils.isNotEmpty(products)) {
                for (Product product : (List<Product>) products) {
                    cartAdder.addProduct(product);
                }
            }
        }
    }
    /**
     * Cart helper of this activity; ProductAddListener is registered on it in onCreate.
     */
    private cn.valririo.www.android_phone_pos.activity.comm.CartHelper cartAdder;
    protected int refreshWhat;
    Handler refreshHandler;
    private int scrollPosition;
    private android.widget.BaseAdapter productAdapter;

    /**
     * Builds the screen in a fixed order: layout, the checkout panel, view binding and bus
     * registration, a new SellingManager, the list listeners, the listeners before the modes, and
     * only then the first enterMode, which uses all of them. After that come the sounds, takeout
     * services, update check, message query and terminal binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Such an instance skips all setup here, and onFirstWindowFocus returns early for it too.
        if (restoredState) {
            return;
        }

        Logger.getInstance().log(logTag, "onCreate()");
        setContentView(R.layout.activity_main);
        // The panel is built before ButterKnife.bind; its callbacks reach the views only when they
        // run later.
        initPanelController();
        ButterKnife.bind(this);

        registerBus();

        scannerEnabled = true;
        focusKeyCode = 1;
        rfidSupported = BarcodeUtil.isDeviceConnected();

        // A new SellingManager is created here, before any mode reads it.
        UserSession.sellingManager = new SellingManager();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        cartAdder = cn.valririo.www.android_phone_pos.activity.comm.CartHelper.getInstance(this);
        cartAdder.addListener(new ProductAddListener());
        // Footer view and its hint text, reused by updateProductFooter.
        footerView = layoutInflater.inflate(R.layout.list_footer, productLs, false);
        hintTv = (TextView) footerView.findViewById(R.id.tv);

        count_ll.setVisibility(AppConfig.countEnabled ? View.VISIBLE : View.GONE);

        //左侧商品种类的点击事件监听器
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Category tap: ignored with no categories or an out-of-range position, and the -998
            // first entry cannot be checked or label-printed. Subcategories open the popup, and
            // the category is listed either way.
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DebugLog.debug("ctgLs position = " + position);

                if (ListUtil.isEmpty(UserSession.categoryOptions)) {
                    return;
                }

                if (position >= UserSession.categoryOptions.size()) {
                    return;
                }

                // 首个分类为套餐（uid -998）时，盘点和标签打印不可用
                if (position == 0 && UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                    if (UserSession.sellingManager.sellType == 3) {
                        showToastById(UserSession.sellingManager.checkZero ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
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

                // posType 4 ignores row taps; otherwise the row id is used as the product uid.
                if (AppConfig.posType == 4) {
                    return;
                }

                addProductByUid(id, null, null);
            }
        });

        initListeners();
        initModes();

        // posType 4 starts in the CheckListAdapter mode; others start in plain selling.
        if (AppConfig.posType == 4) {
            currentMode = extraListener;
            currentMode.enterMode();
        } else {
            currentMode = normalMode;
            currentMode.enterMode();
        }

        listenSystemUiVisibility();

        UserSession.initialized = true;
        UserSession.mainActivityAlive = true;

        initTitleBar();
        prepareSyncSounds();

        if (AppConfig.posType == 0 || AppConfig.posType == 4) {
            TakeOutPollingService.start(this);
        }

        if (AppSettings.isTakeoutSyncEnabled()) {
            TakeOutSyncManager.getInstance().start();

            // Clears the takeout manager's shared cache one second later on the main handler.
            ManagerApp.getInstance().getMainHandler().postDelayed(MainActivity::releaseSharedCache, 1000);
        }

        ChineseFoodBookingSocket.getInstance().connect();

        checkForUpdate();
        ImUtil.init(null, null, logTag);

        // The store's system messages, answered under the tag registered here (onHttpRespond).
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/notification/searchMessage"),
                new HashMap<>(ApiConfig.commonParams), MessageResult.class, logTag + "searchMessage"));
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
        // The paid service's binding of this terminal, as the service answers it (isBound reads what it keeps).
        VipTerminalBinding.refreshBinding("1800", new VipTerminalBinding.BindingCallback() {
            @Override
            public void OnSuccess() {
            }

            @Override
            public void OnFail(String message) {
                showToast(message);
            }

            @Override
            public void OnWarning(String message) {
                showToast(message);
            }
        });

        // The menu's edge shadows follow its scroll position.
        menuHsv.setOnHorizontalScrollListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateShadows(view, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    /**
     * Customer events: 7 marks the left icon, 1 and 9 unmark it, and 15 refreshes the discount.
     */
    @com.squareup.otto.Subscribe
    public void onCustomerEvent(CustomerEvent event) {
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
        // Main redraw after a cart or list change. Flow modes redraw the lists and totals, and the
        // check mode reloads its cursor. In the sales modes a result is copied into
        // calculatedProducts and sellingProducts, warehouse products are synced, and the bar,
        // badge animation and adapters redraw, unless a checkout screen is paying. A null event
        // only reaches the panel reset and the tests after it.
        DebugLog.debug("MainActivity onCaculateEvent");

        // Outside checkout mode, a big screen with sellType 1 and an existing evvoVelView hands
        // the event to evvoVelView only. None of the list, cart or hang-order handling below runs
        // for it.
        if (currentMode != checkoutMode) {
            if (DeviceUtil.isBigScreen() && UserSession.sellingManager.sellType == 1 && evvoVelView != null) {
                evvoVelView.onCaculateEvent(caculateEvent);
                return;
            }
        }

        if (UserSession.sellingManager.sellType == 4
                || UserSession.sellingManager.sellType == 5
                || UserSession.sellingManager.sellType == 9) {
            // Needs flowProductAdapter, that is, a flow list on screen.
            flowProductAdapter.notifyDataSetChanged();
            categoryAdapter.notifyDataSetChanged();

            recalculateDiscard();

            return;
        }

        if (UserSession.sellingManager.sellType == 3) {
            // The check list is queried again, so new counts show.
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

        if (resultPlus != null) {
            Logger.getInstance().log(logTag + " onCaculateEvent:" + resultPlus.size());

            UserSession.sellingManager.state.calculatedProducts.clear();
            UserSession.sellingManager.state.calculatedProducts.addAll(resultPlus);

            UserSession.sellingManager.state.sellingProducts.clear();
            UserSession.sellingManager.state.sellingProducts.addAll(resultPlus);

            SellingManager.syncWarehouseProducts(resultPlus);

            boolean notSet = false;
            Activity currentActivity = ManagerApp.getInstance().currentActivity;

            // While the checkout screen or its discount pop-up is in front and paying, the lists
            // are stored but the bar is left as it is.
            if (ActivityNavigator.isActivity(currentActivity, "activity.checkout.newDesign.CheckoutNewActivity")
                    || ActivityNavigator.isActivity(currentActivity, "activity.checkout.newDesign.PopCheckoutDiscount")) {
                notSet = CartUtils.isPaying();
            }

            if (notSet) {
                return;
            }

            CartUtils.reset();

            refreshCartSummary();
            // The badge animation message is delayed by 500 ms.
            handler.sendEmptyMessageDelayed(qtyAnimMsgWhat, 500L);

            // RefreshEvent 19 tells the other screens that the cart changed.
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(19);
            BusProvider.getInstance().post(refreshEvent);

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

        // Only the panel is reset: the screens were told above (19), and refresh() tells them again
        // (onCartChanged), which a pass card's use pop-up would pay twice for.
        checkoutController.reset();

        // A dirty sale while in front dismisses the loading dialog and opens the cart for held
        // checkout, unless the cart is already shown.
        if (active && UserSession.sellingManager.isDirty) {
            dismissLoading();

            if (!checkoutController.isCarShowing()) {
                Intent intent = ActivityNavigator.intentFor(this, ShoppingCarActivity.class);
                intent.putExtra("hangCheckout", true);
                ActivityNavigator.start(this, intent);
            }
        }

        if (UserSession.sellingManager.sellType != 1) {
            return;
        }

        // In plain selling, an emptied cart ends the hang order state.
        if (UserSession.sellingManager.isHangOrder && ListUtil.isEmpty(UserSession.sellingManager.state.calculatedProducts)) {
            UserSession.sellingManager.isHangOrder = false;
        }
    }

    /**
     * Quick-order payment from the restaurant view returns the checkout mode to plain selling when
     * that setting is on; canExit is not called.
     */
    @com.squareup.otto.Subscribe
    public void onEvvoVelQuickOrderPayEvent(EvvoVelQuickOrderPayEvent caculateEvent) {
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

    /**
     * Click dispatcher for the bound views. Clicks are ignored while a calculation runs or on a
     * fast repeat, which is why simulated clicks call ClickUtil.reset() first.
     */
    @OnClick({R.id.search_iv, R.id.ll_checkout_btn,
            R.id.checkout_tv, R.id.fun1_btn, R.id.count_tv, R.id.net_status_iv, R.id.hang_get_iv,
            R.id.rl_bottom, R.id.no_code_iv, R.id.ntf_close_iv, R.id.ntf_ll, R.id.right_tv, R.id.serving_ll,
            R.id.hys_setting, R.id.right_tv_clear, R.id.more_iv, R.id.message_ll, R.id.shopping_card_ll, R.id.car_ll,
            R.id.hang_tv, R.id.scan_mode_iv, R.id.self_order_ntf_ll, R.id.self_order_ntf_close_iv,
            R.id.discount_rules_select_iv, R.id.takeout_ntf_ll, R.id.takeout_ntf_close_iv, R.id.quick_checkout_rl})
    public void onClick(View view) {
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
            // Search scope: the selected category (1003) in the check modes, and all categories
            // for stock out (1008) and for everything else (1000).
            case R.id.search_iv:
                if (currentMode == categoryMode || currentMode == orderMode) {
                    ActivityNavigator.toSearch(this, selectedCategoryUid, 1003);
                } else if (currentMode == checkPage) {
                    ActivityNavigator.toSearch(this, -999L, 1008);
                } else {
                    ActivityNavigator.toSearch(this, -999L, 1000);
                }

                break;
            case R.id.fun1_btn:
                // List button: records of discard and price adjustment, or of stock out and in.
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
                // Held orders can only be fetched with an empty cart; with receipts loaded their
                // list opens, otherwise the query.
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
                // A held self order is held to its table; otherwise the hang screen opens.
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
                selfOrderNtfLl.setVisibility(View.GONE);

                // A locked self-order entry only hides the banner.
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
            // Same as the back action.
            case R.id.hys_setting:
                handleBackPressed();
                break;
            case R.id.more_iv:
                showMoreMenu();
                break;
            // The cart areas and the right text confirm the current mode.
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
                onCheckoutClick();
                break;
            case R.id.quick_checkout_rl:
                // The quick cart pop-up answers as the scan page's cart list does (request 176).
                startActivityForResult(ActivityNavigator.intentFor(this, cn.valririo.www.android_phone_pos.activity.checkout.PopQuickShoppingCarListActivity.class), 176);
                break;

            // QR payment needs a non-empty cart and at least one payment method. Each attempt gets
            // a new external order number, and the result comes back as request 1065.
            case R.id.ll_checkout_btn:
                if (ListUtil.isNotEmpty(UserSession.sellingManager.state.sellingProducts)) {
                    if (UserSession.payMethods.size() == 0
                            && !AppConfig.cashPayEnabled
                            && UserSession.customPayMethods.size() == 0
                    ) {
                        //沒有付款方法
                        showToastById(R.string.hys_no_payments);
                        return;
                    }

                    UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();

                    Intent intent = ActivityNavigator.intentFor(this, cn.valririo.www.android_phone_pos.activity.checkout.PopHysPayQrcodeActivity.class);
                    startActivityForResult(intent, 1065);
                } else {
                    showToastById(R.string.car_empty);
                }

                break;
            case R.id.message_ll:
                ActivityNavigator.toMessages(this);
                break;
            case R.id.scan_mode_iv:
                // The scan menu is offered only in plain selling with it enabled; otherwise the
                // scan fragment opens.
                if (AppSettings.isScanMenuEnabled() && currentMode == normalMode) {
                    new ScanMenuPopup(this, this::onScanMenuSelected).show(scan_mode_iv);
                } else {
                    addFragment(ActivityNavigator.fragmentFor("activity.main.MainScanFragment"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Teardown: the bus goes first so no events arrive during it, then the cursor, timer, sounds,
     * socket and restaurant view; mainActivityAlive is cleared before super.onDestroy().
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Price adjustment (sellType 12). Adding a product opens the price editor with its list line,
     * or with the product at quantity 0 when it is not listed; tapping works the same against
     * state.products.
     */
    class AdjustPriceMode extends ProductHandlerMode {

        @Override
        public void addProduct(Product addProduct) {
            super.addProduct(addProduct);
            int index = UserSession.sellingManager.tempProducts.indexOf(addProduct);
            if (index > -1) {
                ActivityNavigator.toAdjustPriceProduct(MainActivity.this, UserSession.sellingManager.tempProducts.get(index));
            } else {
                addProduct.setQty(BigDecimal.ZERO);
                ActivityNavigator.toAdjustPriceProduct(MainActivity.this, addProduct);
            }
        }

        @Override
        public void enterMode() {
            // Set before super.enterMode(), which reads them.
            titleRes = R.string.menu_adjust_price;
            listRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitRes = R.string.adjust_price_check_exit;
            UserSession.sellingManager.sellType = 12;

            super.enterMode();
        }
        AdjustPriceMode() {
            super();
        }

        @Override
        public void onProductClick(Product product) {
            super.onProductClick(product);
            int index = UserSession.sellingManager.state.products.indexOf(product);
            if (index > -1) {
                ActivityNavigator.toAdjustPrice(MainActivity.this, UserSession.sellingManager.state.products.get(index));
            } else {
                product.setQty(BigDecimal.ZERO);
                ActivityNavigator.toAdjustPrice(MainActivity.this, product);
            }
        }
}

    /**
     * Set by the idle-type refresh events; onResume expires the login for it unless needsRefresh
     * defers it.
     */
    private boolean pendingRefresh2;

    /**
     * Current network indicator state: 1 hidden, 3 offline, 5 inner network.
     */
    private int netStatus;
    /**
     * Print failures, newest first; filled by onPrintEvent and emptied by the dialog's retry or
     * ignore.
     */
    private final List<PrintEvent> printEvents = new ArrayList<>();

    /**
     * Id of the last stock row fetched; the next stock page starts after it.
     */
    private int lastProductId;

    /**
     * Store for downloaded stock pages, cleared when a zero check starts.
     */
    StockCache cartService = new StockCache();

    /**
     * Network indicator state from device events. Each device is kept once in
     * UserSession.deviceEvents (matched by equals, replaced when its type changes), then the whole
     * list is scanned: device 5 type 3 means offline (3) and ends the scan, while device 5 type 5
     * or device 0 type 4 mean inner network (5). Example: device 0 type 4 followed by device 5
     * type 3 gives 5, then 3. Only a change redraws, on the UI thread.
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

        if (netStatus == finalStatus) {
            return;
        }

        netStatus = finalStatus;

        // A changed state is recorded even while finishing; only the redraw is skipped, and the
        // test is repeated on the UI thread.
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
     * HTTP replies for this activity, recognized by the tags registered with addRequestTag; any
     * other reply returns at once. Each handled reply clears keepSelection.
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
                // Stock pages are saved on a new thread; the next page request and the product
                // query also start from there, and onStockRefreshed posts back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) respond.getResult();
                        Logger.debug("productStocks.size = " + productStocks.length);

                        cartService.saveStocks(productStocks);

                        // a full page of 1000 means more stock is left to fetch
                        if (productStocks.length == 1000) {
                            lastProductId = productStocks[productStocks.length - 1].getId();
                            refreshStock();
                        } else {
                            cartService.finishStockUpdate();
                            // Products missing from the stock are queried next under the
                            // queryProductsByUids tag; with none missing the query ends and the
                            // list refreshes.
                            if (ApiRequest.queryMissingProducts(logTag)) {
                                addRequestTag(logTag + "queryProductsByUids");
                            } else {
                                ApiRequest.finishProductQuery();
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
                    ProductDao.getInstance().saveProducts(sdkProducts, 0, false);

                    // Repeats until no product is missing.
                    if (!ApiRequest.queryMissingProducts(logTag)) {
                        ApiRequest.finishProductQuery();
                        onStockRefreshed();
                    }
                } else if (tag.equals(logTag + "searchMessage")) {
                    // New system messages are stored and the banner refreshed.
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
                    // Token replies open a web page for the requested area; the flow request and
                    // booking tags share the last path.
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

                    Logger.logAll("tracer", "===oauthUrl==", oauthUrl);
                    Intent intent = new Intent(this, CommWebActivity.class);
                    intent.putExtra("args_url", oauthUrl);
                    intent.putExtra("showBack", true);
                    ActivityNavigator.openWebPage(this, intent);
                } else if (tag.equals(logTag + "enterprise_manager-token")) {
                    dismissLoading();
                    String token = (String) respond.getResult();
                    String oauthUrl = HttpClient.buildEnterpriseManagerUrl(token);
                    Logger.logAll("tracer", "===oauthUrl==", oauthUrl);

                    Intent intent = new Intent(this, CommWebActivity.class);
                    intent.putExtra("args_url", oauthUrl);
                    ActivityNavigator.openWebPage(this, intent);
                } else if (tag.equals(logTag + "verifyParentNewFlowRequest")) {
                    // When the reply has a config that is not expired and this terminal either
                    // lacks the 1800 user or has an unexpired one, a message is shown instead: no
                    // request when the user is missing, expired otherwise. Any other reply opens
                    // the request screen.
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
                        ActivityNavigator.toFlowRequest(activeActivity);
                    }
                }
            } else {
                // Failures close the loading dialog. Only token and product query errors are
                // shown, and a failed product query still ends the query.
                dismissLoading();
                if (tag.equals(logTag + "acceptance-notice-oauth-token") || tag.equals(logTag + "partner-oauth-token")) {
                    handleRespondError(respond);
                } else if (tag.endsWith("queryProductsByUids")) {
                    ApiRequest.finishProductQuery();
                    handleRespondError(respond);
                }
            }
        }
    }

    @Subscribe
    public void onInitEvent(final InitEvent initEvent) {
        // Type 6 stops the check-sync timer.
        if (initEvent.getType() == 6) {
            stopCheckSyncTask();
        }
    }

    /**
     * Scanner input (type 0) and RFID input (type 9, only while reading), handled only while in
     * front and with non-empty data.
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

            // A URL is treated as a trace code when that feature is on: a known product whose code
            // passes the check is added with one unit and that code, and an unknown code shows a
            // failure.
            if (DeviceUtil.isTraceCodeEnabled() && barCode.toLowerCase().startsWith("http")) {
                SdkProduct sdkProduct = ProductDao.getInstance().findByTraceCode(barCode);
                if (sdkProduct != null) {
                    if (!UserSession.appConfigHolder.checkTraceCode(sdkProduct.getUid(), barCode)) {
                        return;
                    }

                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    product.setTraceCodeList(Collections.singletonList(barCode));
                    currentMode.addProduct(product);
                } else {
                    showToastById(R.string.scan_trace_code_fail);
                }

                return;
            }

            // The code is trimmed and parsed; the blank test below uses the raw input.
            String barcode = BarcodeParser.parse(StringUtil.trim(barCode));

            if (!StringUtil.isBlank(barCode)) {
                int barcodeType = UserSession.getBarcodeOptionType(1);

                // RFID tags search as type 4, and in the advertisement-capable RFID setup
                // LocationRecorder may consume the tag first.
                if (inputEvent.getType() == 9) {
                    barcodeType = 4;
                    if (canShowHysAd()) {
                        String oid = inputEvent.extra;
                        if (LocationRecorder.Companion.getInstance().handle(oid)) {
                            return;
                        }
                    }
                }

                Cursor cursor;
                // Barcode query by config mode: mode 4 uses the plain query, sub-product search
                // looks within the selected category, and otherwise the general search runs.
                if (UserSession.appConfigHolder.mode == 4) {
                    cursor = cartCalculator.queryByBarcode(barcode, barcodeType);
                } else if (DeviceUtil.isSubProductSearchEnabled()) {
                    cursor = cartCalculator.queryByBarcodeInCategory(barcode, barcodeType, selectedCategoryUid, false, UserSession.appConfigHolder.mode, true);
                } else {
                    cursor = cartCalculator.searchByBarcode(barcode, false, barcodeType, 0, UserSession.appConfigHolder.mode);
                }

                // BarcodeSearchTask handles the cursor on the UI thread, with the raw code.
                runOnUiThread(new BarcodeSearchTask(this, cursor, barCode, inputEvent));
            }
        }
    }

    /**
     * The back key is always consumed. A finishing activity or a missing cashier ignores it, and
     * an open fragment handles it or is popped. Then per mode: normal goes to handover when
     * canExit allows (or to the back action with the hint), category check reopens the chooser,
     * the list modes ask through onBack, and others return to selling when canExit allows.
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
                // Cleared after onBackPressed has removed the fragment.
                currentFragment = null;
                return true;
            }


            if (currentMode == normalMode) {
                if (hasCheckoutHint) {
                    handleBackPressed();
                } else {
                    if (currentMode.canExit()) {
                        goToHandover(UserSession.cashierData.getLoginCashier());
                    }
                }
            } else if (currentMode == categoryMode) {
                currentMode.canExit();
                ActivityNavigator.openChooseCategory(this, ActivityNavigator.intentFor(this, ChooseProductCategoryActivity.class));
            } else if (currentMode == orderMode || currentMode == discardMode || currentMode == adjustPriceMode) {
                currentMode.onBack();
            } else if (currentMode == flowInMode || currentMode == checkPage) {
                currentMode.onBack();
            } else {
                if (currentMode.canExit()) {
                    currentMode = normalMode;
                    currentMode.enterMode();
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading events go to the panel first. A registered "handover" tag with code 1 or 4 logs out,
     * and the tag "9" reloads the sales list's cursor.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        checkoutController.onLoadingEvent(event);

        Logger.debug(String.valueOf(event));

        String tag = event.getTag();
        if (requestTags.contains(tag)) {
            int callbackCode = event.getCallBackCode();
            if (tag.contains("handover")) {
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

    /**
     * Kitchen served notice (type 0): one item shows its number, the served text and its name, and
     * more show a count. The banner replaces the takeout banner, and the serving badge shows the
     * count.
     */
    @Subscribe
    public void onNotifyEvent(final NotifyEvent notifyEvent) {
        if (notifyEvent.getType() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = GeTuiPushService.kitchenServedItems.size();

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

    /**
     * The first order decides: a low-income order gets its platform's sound and the low-income
     * event, and anything else gets the new-order sound.
     */
    @Subscribe
    public void onOrderRingEvent(OrderRingEvent orderRingEvent) {
        List<ProductOrderAndItems> productOrderAndItemsList = orderRingEvent.getProductOrderAndItemsList();
        if (ListUtil.isNotEmpty(productOrderAndItemsList) && isLowIncomeTakeaway(productOrderAndItemsList.get(0))) {
            playSyncSound(productOrderAndItemsList.get(0).isMeituanWaimai() ? lowIncomeSoundId : pendingIndex);
            handleElemeOrder(productOrderAndItemsList.get(0));
        } else {
            playSyncSound(idleRingType);
        }
    }

    @Override
    protected void onPause() {
        FileLogger.getInstance().write(logTag, ">>onPause()");

        super.onPause();

        ManagerApp.activityTracker.pause();
        // The RFID state is redrawn after pausing.
        onRfidStateChanged();
    }

    /**
     * Print failures (type 1), when notification is on, are kept once each at the front of the
     * list. The dialog shows now while in front, otherwise on the next onResume.
     */
    @Subscribe
    public void onPrintEvent(PrintEvent printEvent) {
        if (printEvent.getType() == 1 && DeviceUtil.isPrintErrorNotifyEnabled()) {
            if (!printEvents.contains(printEvent)) {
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

    /**
     * Refresh events by type. Types 12, 10, 11, 16, 17, 22 and 51 arm the two-minute idle logout
     * from the last interaction, e.g. a last action 90 s ago leaves 30000 ms to schedule, and a
     * negative remainder expires at once. 37 plays a sound and shows the delivery cancel notice,
     * 38 sets the order of that logistics uid to state 2 and syncs it, 39 and 40 open the delivery
     * dialogs while in front, 43 opens packing, 32 handles a self order and 42 the message banner.
     */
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

            // Set before the activity test, so an inactive activity still handles it on resume.
            pendingRefresh2 = true;

            if (!active) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            long DIFF = 2 * 60 * 1000;
            long leftTime = DIFF - (currentTime - lastActionTime2);

            if (leftTime < 0) {
                showLoginExpired();
            } else {
                scheduleIdleLogout((int) leftTime);
            }
        } else if (refreshType == 37) {
            refreshSelectedPosition();

            takeoutNtfMsgTv.setText(getString(R.string.order_cancel_deliver));
            takeoutNtfLl.setVisibility(!hasCheckoutHint ? View.VISIBLE : View.GONE);
            ntfLl.setVisibility(View.GONE);
        } else if (refreshType == 38) {
            String uid = refreshEvent.getContent();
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
            // Packing defaults to id 2 when the event has no intent or no "id".
            int defaultId = 2;

            if (intent != null) {
                defaultId = intent.getIntExtra("id", 2);
            }

            packOrder(defaultId, refreshEvent.getContent());
        } else if (refreshType == 32) {
            playSyncSound(idleRingType);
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

    private ShoppingCarFunExt shoppingCarFun;

    /** 应用标题文本 */
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    /** 清空购物车按钮 */
    @Bind(R.id.right_tv_clear)
    TextView rightTvClear;

    /** 外卖通知容器 */
    @Bind(R.id.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;

    /** 外卖消息文本 */
    @Bind(R.id.takeout_ntf_msg_tv)
    AutofitTextView takeoutNtfMsgTv;

    /** 扫码条码搜索结果 */
    private ScaleBarcodeSearchResult scaleSearchResult;

    /**
     * Sound id played by refreshSelectedPosition.
     */
    private int selectPosition;

    /**
     * Set by handleBarcodeSearch; ProductAddListener then shows "name +1" once and clears it.
     */
    boolean barcodeHandled;

    /**
     * Turned into pendingDataReload on the next onResume.
     */
    private boolean pendingResume;

    /**
     * Idle delay before the hys advertisement, read on each resume in appMode 4.
     */
    private int hysAdDelay;

    /** 最后一次操作时间戳 */
    private long lastActionTime2;

    private boolean pendingK4Refresh;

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

        if (keepSelection) {
            if (NetworkState.getNetworkType() != 1) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                keepSelection = false;
            }
        }

        if (pendingResume) {
            pendingResume = false;
            pendingDataReload = true;
        }

        if (pendingRefresh2) {
            if (!needsRefresh) {
                pendingRefresh2 = false;
                showLoginExpired();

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

        lastActionTime2 = System.currentTimeMillis();

        if (UserSession.sellingManager.handlingHang && ListUtils.isNotEmpty(UserSession.sellingManager.hangReceipts)) {
            handleHangReceipts();
        }

        if (pendingInstall) {
            pendingInstall = false;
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
            InitHelper.start();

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
        Activity activity = BaseActivity.activityStack.get(0);

        DebugLog.debug("jdoe", "MainActivity onTakeOutOrderEvent >>> " + activity);
        if (!ActivityNavigator.isActivity(activity, "activity.weborder.TakeOutActivity")) {

            List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
            List<ProductOrderAndItems> cancelOrderList = event.getCancelOrderList();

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
        if (event.getType() == 1) {
            runOnUiThread(this::showLoginExpired);

        } else {
            UserSession.reset();
        }
    }

    @Override
    public void onUserInteraction() {
        DebugLog.info("ActivityMain onUserInteraction");
        lastActionTime2 = System.currentTimeMillis();
        super.onUserInteraction();
    }


    @Subscribe
    public void onWebOrderEvent(WebOrderEvent event) {
        if (event.getType() == 0) {
            playSyncSound(idleRingType);

            Activity activity = BaseActivity.activityStack.get(0);
            DebugLog.debug("jdoe", "MainActivity onWebOrderEvent >>> " + activity);
            if (!ActivityNavigator.isActivity(activity, "activity.weborder.TakeOutActivity")) {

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

        UserSession.sellingManager.state.hangItems = new ArrayList<>(8);
        StringBuilder summaryBuilder = new StringBuilder();

        for (HangReceipt hangReceipt : UserSession.sellingManager.hangReceipts) {
            for (Product p : hangReceipt.getProducts()) {
                p.setHangItemUid(0L);
                p.setHangReceiptUid(0L);

                totalQty = totalQty.add(p.getQty());

                products.add(p.deepCopy());
            }

            List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
            if (tables != null) {
                sdkRestaurantTables.addAll(tables);
            }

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

            HangReceiptSender.send(hangReceipt);

            SdkGuider sdkGuider = hangReceipt.getSdkGuider();
            if (sdkGuider != null) {
                UserSession.sellingManager.state.sdkGuider = sdkGuider;
            }

            if (!TextUtils.isEmpty(hangReceipt.getRemark())) {
                summaryBuilder.append(hangReceipt.getRemark());
                summaryBuilder.append(",");
            }
        }

        if (UserSession.sellingManager.hangReceipts.size() == 1) {
            if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
                if (sdkRestaurantTables.size() == 1) {
                    UserSession.sellingManager.state.markNo = sdkRestaurantTables.get(0).getNumber();
                } else {
                    UserSession.sellingManager.state.markNo = getString(R.string.hang_table_combine);
                }
            } else {
                UserSession.sellingManager.state.markNo = UserSession.sellingManager.hangReceipts.get(0).getMarkNO();
            }
        } else if (UserSession.sellingManager.hangReceipts.size() > 1) {
            UserSession.sellingManager.state.markNo = getString(R.string.hang_table_combine);
        }

        UserSession.sellingManager.state.qty = totalQty;
        UserSession.sellingManager.state.amount = totalAmount;
        UserSession.sellingManager.state.products.clear();
        UserSession.sellingManager.state.products.addAll(products);
        UserSession.sellingManager.state.originalProducts.clear();
        UserSession.sellingManager.state.originalProducts.addAll(products);
        if (sdkCustomer != null) {
            UserSession.sellingManager.state.customer = sdkCustomer;
        }
        UserSession.sellingManager.state.hangOrderCount = orderCount;
        UserSession.sellingManager.state.sdkRestaurantTables = sdkRestaurantTables;
        if (summaryBuilder.length() > 0) {
            UserSession.sellingManager.state.remark = summaryBuilder.substring(0, summaryBuilder.length() - 1);
        }

        if (sdkCustomer != null
                && latestDatetime != null) {
            long hangReceiptTime = DateUtil2.parseDateTime(latestDatetime) / 1000;
            // The parsed time is in milliseconds, compared here in seconds. The window is 10800
            // seconds, and a time later than now gives a negative value that also passes.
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
        if (!SellingManager.isScaleBarcodeEnabled()) {
            return false;
        }

        scaleSearchResult = BarcodeParser.parse(barcode, this);

        if (scaleSearchResult != null) {
            Cursor cursor = scaleSearchResult.getCursor();
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    barcodeHandled = true;

                    cursor.moveToFirst();
                    SdkProduct sdkProduct = ProductDao.getInstance().getProductFromCursor(cursor);

                    Product product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);

                    scaleSearchResult = null;
                    CursorUtils.closeCursor(cursor);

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

                CursorUtils.closeCursor(cursor);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFirstWindowFocus() {
        super.onFirstWindowFocus();

        if (restoredState) {
            return false;
        }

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

        if (dashIndex > -1) {
            barcode = barcode.substring(0, dashIndex + 1);
        }

        ArrayList<Product> hasSameBarcodeList = new ArrayList<Product>(4);
        for (Product selectedProduct : UserSession.sellingManager.state.products) {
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

        if (hasSameBarcodeList.size() == 1) {
            UserSession.sellingManager.removeBySdkProduct(hasSameBarcodeList.get(0).getSdkProduct());
        } else if (hasSameBarcodeList.size() > 1) {
            ActivityNavigator.openProductEdit(this, hasSameBarcodeList.get(0), false);
        }
    }

    private static void releaseSharedCache() {
        TakeOutSyncManager.getInstance().clear(null);
    }

    private void scheduleHysAd(int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }

                long now = System.currentTimeMillis();

                if (now - lastActionTime2 > hysAdDelay - 500) {
                    Intent intent = ActivityNavigator.intentFor(MainActivity.this, "activity.comm.HysADActivity");
                    startActivity(intent);
                } else {
                    int newDelay = (int) (hysAdDelay - (now - lastActionTime2));
                    scheduleHysAd(newDelay);
                }

            }
        }, delay);
    }

    private boolean canShowHysAd() {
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

                if (now - lastActionTime2 > inactivityThreshold - 500) {
                    showLoginExpired();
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
                    dismissLoading();
                }

                showToastById(R.string.get_stock_ok);

                StockRequest.lastRequestTime = System.currentTimeMillis();
            }
        });
    }

    final void handleInputEvent(InputEvent event) {
        ActivityNavigator.openInputResult(this, event.getData());
    }

    private void initPanelController() {
        checkoutController = shoppingCarFun = new ShoppingCarFunExt(this) {
            @Override
            public void onCartChanged(boolean empty) {
                rightIv.setSelected(!empty);
                qtyAmountTv.setText(CurrencyConfig.symbol + "0.00");
                qtyTv.setVisibility(View.GONE);

                refreshCartSummary();

                categoryAdapter.notifyDataSetChanged();

                // Reselects the picked category (else the first) so its product list refreshes after a cart change.
                if (UserSession.categoryOptions.size() > 0) {
                    ctgLs.performItemClick(null, Math.max(categoryAdapter.getSelectedPosition(), 0), 0);
                }

                if (hasCheckoutHint && (currentMode != hangAddMode && currentMode != hangPanel)) {
                    ActivityNavigator.startMain(MainActivity.this);
                }

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);
            }

            @Override
            public void onCheckoutBack() {
                reset();

                int orderType = UserSession.sellingManager.sellingMode;
                if (orderType == 13) {
                    if (UserSession.sellingManager.state.skipNextCheck) {
                        UserSession.sellingManager.state.skipNextCheck = false;
                        return;
                    }
                }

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
    private PopupWindow popupWindow;
    private long lastRefreshTime = 0L;

    @Override
    public void onTitleLeftClick(View view) {
        handleBackPressed();
    }

    @Override
    public void onTitleRightClick(View view) {
        goToCustomerDetail();
    }

    /**
     * 收到新增后商品后，切换（或刷新）下商品界面
     */
    public void refreshCategoryList() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                UserSession.sellingManager.loadCategories(true);
                categoryAdapter = new CategoryAdapter(MainActivity.this);
                int zeroMsg = R.string.check_zero_ctg_or_product_is_updated;
                if (UserSession.sellingManager.sellType == 3) {
                    if (!MainActivity.this.active) {
                        return;
                    }

                    if (UserSession.sellingManager.isHangOrder) {
                        showToastById(zeroMsg);
                        ctgLs.setAdapter(categoryAdapter);
                        refreshProductList();
                    } else {
                        showToastById(R.string.check_ctg_or_product_is_updated);
                        onTitleLeftClick(null);
                    }
                } else if (UserSession.sellingManager.sellType == 8) {
                    if (!MainActivity.this.active) {
                        return;
                    }

                    showToastById(!UserSession.sellingManager.isHangOrder
                            ? R.string.check_ctg_or_product_is_updated
                            : zeroMsg);
                    onTitleLeftClick(null);
                } else {
                    ctgLs.setAdapter(categoryAdapter);
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }

                    updateEmptyView();
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onRemindStartCookingEvent(TakeoutNotifyRemindEvent event) {
        AsyncTaskRunner.post(() -> handleTakeoutNotify(event));
    }

    class BaseSaleMode implements SaleMode {
        @Override
        public boolean canExit() {
            if (UserSession.sellingManager.state.products.size() > 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            return true;
        }

        @Override
        public void addProduct(Product product) {
            if (UserSession.sellingManager.isStockOk(product)) {
                cartAdder.addProduct(product);
            } else {
                StockAlertUtil.alert();
                cartAdder.addProduct(product);
            }
        }

        @Override
        public void enterMode() {
            UserSession.sellingManager.sellType = 1;
            titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.colorPrimaryDark));

            titleTv.setText("");
            leftIv.setImageResource(R.drawable.ic_main_menu);
            mainCarIv.setImageResource(R.drawable.main_car);

            hang_rl.setVisibility(View.VISIBLE);

            if (AppConfig.businessType == 0) {
                servingLl.setVisibility(View.GONE);
                updateCheckoutButton();

                int hangCount = UserSession.getHangCount();
                hangTv.setText(getString(R.string.get_hang_ph, hangCount));
                hangTv.setEnabled(true);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.grayNull));
            } else {
                servingLl.setVisibility(View.VISIBLE);
                updateHangButton();

                if (AppConfig.checkoutEnabled) {
                    updateCheckoutButton();
                } else {
                    checkoutTv.setText(R.string.hang);
                }
            }

            if (hasCheckoutHint && currentMode != hangAddMode) {
                ActivityNavigator.showCheckoutHint(MainActivity.this);
            }

            refreshViews();
            if (AppConfig.businessType == 6) {
                if (evvoVelView == null) {
                    initEvvoVelView();
                } else {
                    evvoVelView.show();
                    setTabPosition(0);
                }

                scannerEnabled = false;
            } else {
                scannerEnabled = true;
                if (evvoVelView != null) {
                    evvoVelView.hide();
                    setTabPosition(8);
                }
            }
        }

        protected void refreshViews() {
            titleBarLeftDv.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setVisibility(View.VISIBLE);
            noCodeIv.setVisibility(View.VISIBLE);
            scan_mode_iv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);

            rightIv.setVisibility(View.VISIBLE);
            leftIv.setVisibility(View.VISIBLE);

            carLl.setEnabled(true);

            UserSession.sellingManager.refreshCategories();
            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }

            if (UserSession.categoryOptions.size() > 0) {
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                });
            }

            updateMessageBanner();
        }

        @Override
        public void confirm() {
            if (!active) {
                return;
            }

            List<Product> products = UserSession.sellingManager.state.products;
            if (ListUtil.isNotEmpty(products)) {
                ActivityNavigator.toCheckout(MainActivity.this);
            } else {
                MainActivity.this.showToastById(R.string.car_empty);
            }
        }
    }

    /**
     * 盘点选择商品模式
     */
    class CheckProductMode implements SaleMode {
        @Override
        public boolean canExit() {
            selectedCategoryUid = -999L;

            if (ctgLl.getVisibility() == View.VISIBLE) {
                resetCheckCategories(-999L);
            } else {
                resetCheckCategories(selectedCategory.getSdkCategory().getUid());
            }

            UserSession.sellingManager.tempProducts.clear();
            return true;
        }

        @Override
        public void enterMode() {
            UserSession.sellingManager.sellType = 3;
            ProductBatchDb.getInstance().clear();

            titleBar.setBackgroundColor(
                    ResourceUtil.getColor(R.color.colorCheckProduct));
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.colorCheckProduct));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.colorCheckProduct));

            titleTv.setText(R.string.menu_product_check);
            leftIv.setImageResource(R.drawable.ic_page_back);

            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setClickable(true);

            quickCheckoutRl.setVisibility(View.GONE);

            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);

            searchIv.setVisibility(View.VISIBLE);
            servingLl.setVisibility(View.GONE);

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            refreshProductList();
        }

        @Override
        public void confirm() {
            long categoryUid;
            if (ctgLl.getVisibility() == View.VISIBLE) {
                categoryUid = -999L;
            } else {
                categoryUid = selectedCategory.getSdkCategory().getUid();
            }

            int carCnt = CheckPlanDao.getInstance()
                    .count(categoryUid, null, null, 2);
            if (carCnt > 0) {
                ActivityNavigator.goCheckCart(MainActivity.this, categoryUid);
            } else {
                MainActivity.this.showToastById(R.string.check_car_empty);
            }
        }

        @Override
        public void addProduct(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getIsCaseProduct() == 1) {
                ActivityNavigator.openCaseProductCheck(MainActivity.this, product);
                return;
            }

            List<SdkProductCK> stockRecords = CheckPlanDao.getInstance()
                    .queryList("syncUid=? AND uid=? AND (planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) ",
                            new String[]{sdkProduct.getSdkCategory().getUid() + "", sdkProduct.getUid() + ""});

            switch (AppConfig.checkInputMode) {
                case 0:
                    openProductCheck(product, stockRecords, "");
                    break;

                case 1:
                    MainActivity.this.showToast(product.getSdkProduct().getName() + " +1");

                    if (ListUtil.isNotEmpty(stockRecords)) {
                        product.setQty(stockRecords.get(0).getUpdateStock().add(BigDecimal.ONE));
                    } else {
                        product.setQty(BigDecimal.ONE);
                    }

                    UserSession.sellingManager.saveFunProduct(product);
                    onCaculateEvent(null);
                    break;
            }
        }
    }

    class CheckListAdapter extends BaseSaleMode {
        @Override
        public void enterMode() {
            super.enterMode();

            UserSession.sellingManager.clearSellingState();
            UserSession.sellingManager.sellType = 1;

            titleTv.setText(R.string.fun_hys);
            servingLl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            searchIv.setVisibility(View.GONE);

            rightIv.setVisibility(View.INVISIBLE);
            rightTvClear.setVisibility(View.VISIBLE);

            qtyAmountTv.setText(CurrencyConfig.symbol + "0.00");
            qtyTv.setVisibility(View.GONE);

            // The height is then replaced by the dimension resource, and the
            // same layout is applied again in canExit().
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = ResourceUtil.getDimen(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(params);
        }

        @Override
        public boolean canExit() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = ResourceUtil.getDimen(R.dimen.hye_title_bar_height);
            titleBar.setLayoutParams(params);

            if (UserSession.sellingManager.state.products.size() > 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            return true;
        }
    }

    /**
     * 退单
     */
    class RefundMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            UserSession.sellingManager.sellType = 2;

            titleBar.setBackgroundColor(
                    ResourceUtil.getColor(R.color.colorRefund));
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.colorRefund));
            getWindow().setNavigationBarColor(
                    ResourceUtil.getColor(R.color.colorRefund));

            titleTv.setText(R.string.menu_product_back);
            checkoutTv.setText(R.string.back_product_btn);
            leftIv.setImageResource(R.drawable.ic_page_back);
            mainCarIv.setImageResource(R.drawable.main_car_refund);

            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);

            refreshViews();

            hang_rl.setVisibility(View.GONE);
        }
    }
    private ProductItemListener checkItemListener;
    private boolean modeChanged;

    /**
     * 零库存盘点模式
     */
    class CheckZeroMode extends CheckProductMode {

        @Override
        public void addProduct(Product product) {
            SdkProduct sdkProduct = product.getSdkProduct();
            List<SdkProductCK> planProducts = CheckPlanDao.getInstance().query(
                    "syncUid=? AND uid=? AND planUid=-1 AND participantUid=-1 ",
                    new String[]{"" + sdkProduct.getSdkCategory().getUid(), "" + sdkProduct.getUid()});

            openProductCheck(product, planProducts, "CheckZero");
        }

        @Override
        public void enterMode() {
            UserSession.sellingManager.sellType = 3;
            ProductBatchDb.getInstance().clear();
            UserSession.sellingManager.checkZero = true;
            // 尚未开始盘点时先初始化
            if (ApiRequest.checkZeroUid == 0L) {
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.showLoading();
                    }
                });
                ApiRequest.resetStockQuery();
                cartService.clear();
                refreshStock();
            }
            UserSession.sellingManager.resetCart();
            super.enterMode();
            titleTv.setText(R.string.menu_product_check_zero);
            checkZeroLogIv.setVisibility(View.VISIBLE);
            checkZeroLogIv.setOnClickListener(v -> onCheckZeroLogClick(v));
        }

        private void onCheckZeroLogClick(View v) {
            startActivityForResult(ActivityNavigator.intentFor(activeActivity, CheckZeroLogActivity.class), 92);
        }

        @Override
        public void confirm() {
            long ctgUid = ctgLl.getVisibility() == View.VISIBLE ? -999L
                    : selectedCategory.getSdkCategory().getUid();
            if (CheckPlanDao.getInstance().count(ctgUid, -1L, -1L, 2) > 0) {
                ActivityNavigator.toCheckZeroCart(MainActivity.this, 0);
            } else {
                showToastById(R.string.check_zero_car_empty);
            }
        }

        @Override
        public boolean onBack() {
            confirmExitCheckZero();
            return true;
        }
    }

    /**
     * 出库模式
     */
    class FlowOutMode extends PageMode {

        private void handleProduct(Product product) {
            SaleProductHelper.loadSerialNumber(product);

            if (product.getEnableSn() != null && product.getEnableSn().intValue() != 0) {
                for (Product p : UserSession.sellingManager.state.products) {
                    if (p.getSdkProduct().equals(product.getSdkProduct())) {
                        product = p;
                        break;
                    }
                }
                ActivityNavigator.toProductSn(activeActivity, product);
                return;
            }
            // inputMode 0 opens the add editor. Any other value adds straight to the cart.
            if (AppConfig.inputMode == 0) {
                openAddProduct(product);
            } else {
                addProductToCart(product);
            }
        }

        @Override
        public void onProductClick(Product product) {
            if (SaleProductHelper.fetchFlowOutPrice(MainActivity.this, product, new SaleProductHelper.ProductCallback() {
                @Override
                public void onProductReady(Product product2) {
                    handleProduct(product2);
                }
            })) {
                return;
            }
            handleProduct(product);
        }

        @Override
        public void enterMode() {
            SellingManager sellingData = UserSession.sellingManager;
            sellingData.sellType = 4;
            sellingData.flowOutId = NumberUtil2.generateId();
            super.enterMode();
            SyncUser user = UserSession.targetUser;
            titleTv.setText(user != null && user.getIsReturnOut().intValue() == 1
                    ? R.string.flow_out_refund_type
                    : R.string.flow_out_common_type);
            fun1Btn.setText(getString(R.string.flow_out_list));

            AppConfig.reloadConfig();
            if (HistoryFlowSync.isEnabled()) {
                UserSession.flowOutCache = new LongSparseArray<>(256);
            } else {
                UserSession.flowOutCache = null;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) operaLl.getLayoutParams();
            params.topMargin = ResourceUtil.dpToPx(44);
            operaLl.setLayoutParams(params);

            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(UserSession.currentUser.getCompany() + " -> " + UserSession.targetUser.getCompany());

            if (rfidSupported) {
                ActivityNavigator.toFlowOutHint(MainActivity.this);
            }
        }
    }

    /**
     * 收银主模式
     */
    class CheckoutMainMode implements SaleMode {

        @Override
        public boolean onBack() {
            AppConfig.checkoutActive = false;
            refreshPanel();
            return true;
        }

        @Override
        public void onProductClick(Product product) {
            // 如果购物车存在这个产品
            if (UserSession.sellingManager.state.containsProduct(product)) {
                cartAdder.add(product);
            } else {
                ClickUtil.adjustSelectedRvHeight();
                cartAdder.add(product);
            }
        }

        @Override
        public void enterMode() {
            AppConfig.checkoutActive = true;
            UserSession.sellingManager.sellType = 1;
            titleBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.colorPrimaryDark));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.colorPrimaryDark));
            servingLl.setVisibility(View.GONE);
            titleTv.setText("");
            leftIv.setImageResource(R.drawable.ic_arrow_back_white_f24);
            mainCarIv.setImageResource(R.drawable.main_car);
            if (hasCheckoutHint && (currentMode != hangAddMode)) {
                ActivityNavigator.showCheckoutHint(MainActivity.this);
            }

            showMainLayout();

            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(ResourceUtil.getString(R.string.check_out));
        }

        @Override
        public void confirm() {
            if (active) {
                if (ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                    ActivityNavigator.toCheckout(MainActivity.this);
                } else {
                    showToastById(R.string.car_empty);
                }
            }
        }

        protected void showMainLayout() {
            titleBarLeftDv.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setVisibility(View.VISIBLE);
            noCodeIv.setVisibility(View.VISIBLE);
            scan_mode_iv.setVisibility(View.VISIBLE);
            searchIv.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.VISIBLE);
            leftIv.setVisibility(View.VISIBLE);
            carLl.setEnabled(true);
            count_ll.setVisibility(View.GONE);
            UserSession.sellingManager.resetCart();

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);
            if (ctgLl.getVisibility() == View.GONE) {
                ctgLl.setVisibility(View.VISIBLE);
            }

            if (UserSession.categoryOptions.size() > 0) {
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        ctgLs.performItemClick(null, 0, 0L);
                    }
                });
            }
            updateMessageBanner();
        }
    }

    private class ProductAddListener extends ProductAddCallback {
        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
}

    // 出入库基础模式
    class PageMode implements SaleMode {

        @Override
        public void enterMode() {
            leftIv.setImageResource(R.drawable.ic_page_back);
            rightIv.setVisibility(View.GONE);
            titleBarLeftDv.setVisibility(View.GONE);
            quickCheckoutRl.setVisibility(View.GONE);
            hangGetIv.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            moreIv.setVisibility(View.VISIBLE);
            discardBottomLl.setVisibility(View.VISIBLE);
            BigDecimal decimal = BigDecimal.ZERO;
            updateDiscardTotals(0, decimal, decimal);
            fun1Btn.setEnabled(false);

            UserSession.sellingManager.resetCart();

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (UserSession.categoryOptions.size() > 0) {
                // 首个分类为 -998 时跳过它
                if (UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (categoryAdapter.getCount() > 1) {
                        ctgLs.performItemClick(null, 1, 0L);
                    }
                } else {
                    ctgLs.performItemClick(null, 0, 0L);
                }
            } else {
                flowProductAdapter = new FlowProductCursorAdapter(MainActivity.this, null, false);
                flowProductAdapter.setListener(listSource);
                productLs.setAdapter(flowProductAdapter);
            }
        }

        @Override
        public void confirm() {
            if (ListUtil.isNotEmpty(UserSession.sellingManager.tempProducts)) {
                ActivityNavigator.toFlowCart(MainActivity.this);
            } else {
                showToastById(R.string.flow_out_car_empty);
            }
        }

        @Override
        public boolean onBack() {
            confirmExitFlow();
            return true;
        }

        @Override
        public void onProductClick(Product product) {
            openAddProduct(product);
        }
    }

    // 报损、调价基础模式
    class ProductHandlerMode implements SaleMode {
        public int titleRes;
        public int listRes;
        public int deleteWarningRes;
        public int exitRes;

        @Override
        public boolean onBack() {
            BaseDialogFragment dialog = WarningDialogFragment.ofResource(exitRes);
            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onConfirm(Intent data) {
                    MainActivity.this.exitDiscardMode();
                }
            });
            dialog.show(MainActivity.this);
            return true;
        }

        @Override
        public void addProduct(Product product) {
            for (Product item : UserSession.sellingManager.state.products) {
                if (item.getSdkProduct().equals(product.getSdkProduct())) {
                    break;
                }
            }
        }

        @Override
        public void enterMode() {
            leftIv.setImageResource(R.drawable.ic_page_back);
            titleTv.setText(titleRes);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            noCodeIv.setVisibility(View.GONE);
            scan_mode_iv.setVisibility(View.GONE);
            rightIv.setVisibility(View.GONE);
            quickCheckoutRl.setVisibility(View.GONE);
            discardBottomLl.setVisibility(View.VISIBLE);
            BigDecimal decimal = BigDecimal.ZERO;
            updateDiscardTotals(0, decimal, decimal);
            fun1Btn.setEnabled(false);
            fun1Btn.setText(listRes);

            UserSession.sellingManager.resetAll(true);

            categoryAdapter = new CategoryAdapter(MainActivity.this);
            ctgLs.setAdapter(categoryAdapter);

            if (UserSession.categoryOptions.size() > 0) {
                // 首个分类为 -998 时跳过它
                if (UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998L) {
                    if (categoryAdapter.getCount() > 1) {
                        ctgLs.performItemClick(null, 1, 0L);
                    }
                } else {
                    ctgLs.performItemClick(null, 0, 0L);
                }
            } else if (UserSession.sellingManager.sellType == 12) {
                productLs.setAdapter(null);
            } else {
                discardProductAdapter = new DiscardProductCursorAdapter(MainActivity.this, productCursor, false);
                discardProductAdapter.setListener(listSource);
                productLs.setAdapter(discardProductAdapter);
            }
            // 长按删除已加入列表的商品
            productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(id);
                    if (sdkProduct != null) {
                        int foundIndex = -1;
                        for (int i = 0; i < UserSession.sellingManager.tempProducts.size(); i++) {
                            if (UserSession.sellingManager.tempProducts.get(i).getSdkProduct().equals(sdkProduct)) {
                                foundIndex = i;
                                break;
                            }
                        }

                        if (foundIndex > -1) {
                            final int index = foundIndex;
                            BaseDialogFragment dialog = WarningDialogFragment.ofResource(deleteWarningRes);
                            dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm(Intent data) {
                                    UserSession.sellingManager.tempProducts.remove(index);
                                    categoryAdapter.notifyDataSetChanged();
                                    discardProductAdapter.notifyDataSetChanged();
                                    recalculateDiscard();
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                            dialog.show(MainActivity.this);
                        }
                    } else {
                        showToastById(R.string.product_not_found);
                    }
                    return true;
                }
            });
        }

        @Override
        public void confirm() {
        }
    }

    /** Forgets the keys of a scan in progress (before another screen takes the scanned code). */
    void clearSearch() {
        scanBuffer.setLength(0);
    }

    // ---- the refund mode's lists (RefundModeFragment, through extBarcodeMap.LocalPrinterDao)

    public SdkCategoryOption getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(SdkCategoryOption option) {
        selectedCategory = option;
    }

    public ComboGroupListener getComboClickListener() {
        return allProductsSource;
    }

    public ProductItemListener getListClickListener() {
        return listSource;
    }
}
