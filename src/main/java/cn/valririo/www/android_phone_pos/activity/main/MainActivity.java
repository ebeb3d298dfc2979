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
import cn.valririo.www.android_phone_pos.activity.comm.DialogHelper;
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
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import app.config.CurrencyConfig;
import app.config.UserSession;

import coupon.CouponMerger;

import app.repo.ProductDao;
import dao.StockDao;

import helper.UiHelper;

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

public class MainActivity extends BaseActivity {
    private boolean isBusy = false;
    public long lastTouchTime = 0L;
    AdjustPriceMode adjustPriceMode;
    AppointmentSelectMode appointmentMode;
    private int productGvScrollPosition = -1;
    public SaleMode currentMode;
    private CheckoutMainMode checkoutMode;
    private BaseSaleMode normalMode;
    private RefundMode refundMode;
    private ExtraSaleMode extraSaleMode;
    private CheckSelectMode checkSelectMode;
    private CheckProductMode checkProductMode;
    private DiscardMode discardMode;
    private FlowInMode flowInMode;
    private FlowOutMode flowOutMode;
    private HangAddMode hangAddMode;

    private boolean needsRefresh;
    private int netStatus;

    private boolean hasCheckoutHint;

    private boolean cameraEnabled;

    private boolean pendingDataReload;
    private boolean pendingCategoryReload;
    private boolean pendingUiRefresh;
    private boolean pendingSync;

    private long lastActionTime = 0L;

    private int categoryPosition;

    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes.
     */
    private int checkZeroTimeoutMs = 3 * 60 * 1000;
    private CouponMerger couponMerger;

    private int lastProductId;
    private LoadingDialog loadingDialog;
    private ProductItemListener productItemListener;
    private ProductItemListener gridItemListener;
    long selectedCategoryUid;

    private int itemWidth;
    private int itemHeight;
    private int screenWidth;
    private View popupView;
    private TextView popupTitleTv;
    private UiHelper uiHelper;
    private View contentView;
    private PopupWindow morePopup;
    private ShoppingCarFunExt shoppingCarFunExt;
    private CategoryAdapter categoryAdapter;
    private RfidStatusDialog rfidStatusDialog;
    private ProductListAdapter productListAdapter;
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
    private ScaleBarcodeSearchResult scaleBarcodeSearchResult;
    private DialogHelper dialogHelper;
    private ApiRequest apiRequest;
    private WarningDialogFragment warningDialogFragment;
    private Timer timer;
    private TimerTask timerTask;
    private SoundPool soundPool;
    private int firstSoundId;
    private int secondSoundId;
    private long lastCheckTime = 0L;
    private long lastNewOrderPlayTime = 0L;
    /**
     * Final and assigned only in the constructor, always 3000 ms.
     */
    private final int delayMs;
    private boolean pendingRefresh;
    SubcategoryPopup subcategoryPopup;
    protected int qtyAnimMsgWhat;
    Handler handler;
    ProductDao productDao;
    StockDao stockDao;
    private boolean dialogShowing;
    private boolean resumed;
    UpdateDialogFragment updateDialogFragment;
    private boolean updateChecked;
    /**
     * Final and created in the constructor, so it is never null. Events are collected here rather
     * than held elsewhere.
     */
    private final List<PrintEvent> pendingPrintEvents;

    @Bind(R.id.opera_ll)
    LinearLayout operaLl;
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
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.right_tv_clear)
    TextView rightTvClear;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.product_gv)
    GridView productGv;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.count_tv)
    TextView count_tv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.checkout_tv)
    TextView checkoutTv;
    @Bind(R.id.search_iv)
    ImageView searchIv;
    @Bind(R.id.no_code_iv)
    ImageView noCodeIv;
    @Bind(R.id.discount_rules_select_iv)
    ImageView discount_rules_select_iv;
    @Bind(R.id.check_zero_log_iv)
    ImageView checkZeroLogIv;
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
    @Bind(R.id.car_iv)
    ImageView carIv;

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

    @Bind(R.id.more_iv)
    ImageView moreIv;
    @Bind(R.id.hang_tv)
    TextView hangTv;
    @Bind(R.id.left_shadow_iv)
    ImageView leftShadowIv;
    @Bind(R.id.right_shadow_iv)
    ImageView rightShadowIv;

    @Bind(R.id.title_bar)
    LinearLayout titleBar;

    @Bind(R.id.bottom_ll)
    RelativeLayout bottomLl;

    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;

    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.title_bar_left_dv)
    View titleBarLeftDv;

    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;


    @Bind(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @Bind(R.id.rl_main)
    RelativeLayout rlMain;

    @Bind(R.id.fun1_btn)
    Button fun1Btn;

    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;
    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;
    @Bind(R.id.discard_bottom_ll)
    LinearLayout discardBottomLl;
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
    @Bind(R.id.hys_title_bar_rv)
    RecyclerView hysTitleBarRv;

    @Bind(R.id.flow_ntf_ll)
    LinearLayout flowNtfLl;
    @Bind(R.id.flow_ntf_msg_tv)
    TextView flowNtfMsgTv;


    @Bind(R.id.ntf_ll)
    LinearLayout ntfLl;


    @Bind(R.id.ntf_msg_tv)
    AutofitTextView ntfMsgTv;
    @Bind(R.id.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;
    @Bind(R.id.takeout_ntf_msg_tv)
    AutofitTextView takeoutNtfMsgTv;
    @Bind(R.id.self_order_ntf_ll)
    LinearLayout selfOrderNtfLl;
    @Bind(R.id.self_order_ntf_msg_tv)
    AutofitTextView selfOrderNtfMsgTv;
    @Bind(R.id.ntf_close_iv)
    ImageView ntfCloseIv;
    @Bind(R.id.rfid_title_tv)
    AppCompatTextView rfid_title_tv;

    /**
     * Field defaults are set here rather than in a lifecycle callback. The checkout-hint flag is
     * read once from DeviceUtil, so later changes there are not picked up by this instance.
     */
    public MainActivity() {
        delayMs = 3000;
        // Starts at -999L, which is distinct from the -998L parent uid tested in the subcategory
        // callback.
        selectedCategoryUid = -999L;
        hasCheckoutHint = DeviceUtil.hasCheckoutHint();
        pendingRefresh = false;
        // The list header is built as parent + " > " + child, for example "Drinks" and "Tea" give
        // "Drinks > Tea". It is set before the product query runs.
        subcategoryPopup = new SubcategoryPopup() {
            @Override
            protected void onCategorySelected(String parentName, SdkCategoryOption option) {
                String categoryName = getCategoryName(option);
                MainActivity.this.productLsHeaderTv.setText(parentName + " > " + categoryName);
                MainActivity.this.productLsHeaderTv.setVisibility(View.VISIBLE);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Options whose category's parent uid equals -998 are queried straight
                        // into the shared sellingManager.productCursor and bound through a new
                        // ProductListAdapter. All other options go through showCategoryProducts.
                        if (option.getSdkCategory().getParentUid() == -998L) {
                            UserSession.sellingManager.productCursor = UserSession.sellingManager.queryProducts(true, option.getCategoryUid(), null);
                            MainActivity.this.productListAdapter = new ProductListAdapter(MainActivity.this, UserSession.sellingManager.productCursor, MainActivity.this.productItemListener);
                            MainActivity.this.productLs.setAdapter(MainActivity.this.productListAdapter);
                        } else {
                            MainActivity.this.showCategoryProducts(option);
                        }
                        // Runs after either branch, so the list state is refreshed whichever path
                        // loaded the products.
                        MainActivity.this.updateProductListState();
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
        // This is the message code the handler matches, and it is protected so subclasses may
        // change it. Senders must use this field, not a copy of the literal, or their messages
        // will be ignored.
        qtyAnimMsgWhat = 4396;
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so handleMessage runs on that thread. Only messages whose what equals qtyAnimMsgWhat are
        // acted on; any other message is passed to super and otherwise ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == MainActivity.this.qtyAnimMsgWhat) {
                    // Amount and quantity are read from the shared selling state when the message
                    // is handled, not when it was sent. So the labels show the state as it stands
                    // at handling time.
                    MainActivity.this.qtyAmountTv.setText(CurrencyConfig.symbol + NumberUtil.formatNumber(UserSession.sellingManager.state.amount));
                    MainActivity.this.qtyTv.setText(NumberUtil.formatNumber(UserSession.sellingManager.state.qty));
                    MainActivity.this.qtyTv.setVisibility(View.VISIBLE);
                    // Scales from 1.5x down to 1.0x around the view's centre (pivot 0.5 of its own
                    // width and height) over 500 ms. No repeat count is set, so it plays once.
                    // With fillAfter false, the view keeps no transform after the animation ends.
                    Animation animation = new ScaleAnimation(1.5F, 1.0F, 1.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    animation.setDuration(500L);
                    animation.setRepeatMode(Animation.RESTART);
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
        netStatus = 1;
        couponMerger = null;
        dialogShowing = false;
        resumed = false;
        updateDialogFragment = null;
        updateChecked = false;
        pendingPrintEvents = new ArrayList<>();
    }

    class DiscardMode extends ProductHandlerMode {
        DiscardMode() {
            super();
        }

        @Override
        public void enterMode() {
            this.titleRes = R.string.menu_discard;
            this.listRes = R.string.discard_list;
            this.deleteWarningRes = R.string.discard_delete_warning;
            this.exitRes = R.string.check_discard_exit;
            // The sell type is assigned before super.enterMode() runs, so anything the base entry
            // reads sees this value. HangAddMode does the opposite and sets it after its super
            // call.
            UserSession.sellingManager.sellType = 7;
            super.enterMode();
        }

        @Override
        public void addProduct(Product addProduct) {
            // If a temp product with an equal SDK product already exists, that stored entry is
            // sent on instead of the incoming one. The first match wins. The discard screen is
            // opened whether or not a match was found.
            for (Product tempProduct : UserSession.sellingManager.tempProducts) {
                if (tempProduct.getSdkProduct().equals(addProduct.getSdkProduct())) {
                    addProduct = tempProduct;
                    break;
                }
            }

            ActivityNavigator.toDiscardProduct(MainActivity.this, addProduct);
        }
    }

    class AdjustPriceMode extends ProductHandlerMode {
        AdjustPriceMode() {
            super();
        }

        @Override
        public void enterMode() {
            this.titleRes = R.string.menu_adjust_price;
            this.listRes = R.string.adjust_price_list;
            this.deleteWarningRes = R.string.adjust_price_product_delete_warning;
            this.exitRes = R.string.adjust_price_check_exit;
            UserSession.sellingManager.sellType = 12;
            super.enterMode();
        }

        @Override
        public void addProduct(Product addProduct) {
            // super.addProduct runs first, and the lookup afterwards uses equals via indexOf. When
            // a match is found, the stored instance is edited rather than the argument.
            super.addProduct(addProduct);
            int index = UserSession.sellingManager.tempProducts.indexOf(addProduct);
            if (index > -1) {
                ActivityNavigator.toAdjustPriceProduct(MainActivity.this, UserSession.sellingManager.tempProducts.get(index));
            } else {
                // Not in the temp list, so the argument's quantity is reset to zero in place
                // before opening the price screen. This changes the caller's Product object.
                addProduct.setQty(BigDecimal.ZERO);
                ActivityNavigator.toAdjustPriceProduct(MainActivity.this, addProduct);
            }
        }
    }

    class HangAddMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            // The base entry runs first and the settings below override it. This includes
            // sellType, so the base entry sees the previous sell type.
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

    class AppointmentSelectMode extends BaseSaleMode {
        @Override
        public void enterMode() {
            super.enterMode();
            MainActivity.this.leftIv.setImageResource(R.drawable.ic_page_back);
            UserSession.sellingManager.sellType = 13;
            // Entering the mode clears the selection: the index is set to -1 and the selected
            // amount to zero, so nothing from an earlier selection carries over.
            UserSession.sellingManager.state.selectedIndex = -1;
            UserSession.sellingManager.state.selectedAmount = BigDecimal.ZERO;
            MainActivity.this.titleTv.setText(R.string.select_appointment_product);
            MainActivity.this.hangGetIv.setVisibility(View.GONE);
            MainActivity.this.servingLl.setVisibility(View.GONE);
            MainActivity.this.hang_rl.setVisibility(View.GONE);
            MainActivity.this.checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }

        AppointmentSelectMode() {
            super();
        }
    }

    class FlowInMode extends PageMode {
        FlowInMode() {
            super();
        }

        @Override
        public void enterMode() {
            // The sell type is set before the base entry. The title and fun1Btn text are set after
            // it, so they replace whatever the base entry put there.
            UserSession.sellingManager.sellType = 9;
            super.enterMode();
            MainActivity.this.titleTv.setText(R.string.flow_in_btn);
            MainActivity.this.fun1Btn.setText(MainActivity.this.getString(R.string.flow_in_list));
            // Recalculated on every entry, after the labels are set.
            MainActivity.this.recalculateDiscard();
        }
    }

    /**
     * beforeRequest() runs before the call is issued. The exact tag string passed to the request
     * is then registered with addRequestTag, so the two must stay identical.
     */
    private void requestMyShopToken() {
        beforeRequest();
        String requestTag = tag + "my-shop-oauth-token";
        AuthRequests.getMyShopOauthToken(requestTag);
        addRequestTag(requestTag);
    }

    /**
     * The selected state of rightIv mirrors whether the shared selling state holds a selected
     * object. Call this after that object changes.
     */
    private void refreshRightIvState() {
        if (UserSession.sellingManager.state.selectedObject != null) {
            rightIv.setSelected(true);
        } else {
            rightIv.setSelected(false);
        }
    }

    /**
     * Same order as the other token request: beforeRequest(), then the request, then registration
     * of the identical tag.
     */
    private void requestEnterpriseManagerToken() {
        beforeRequest();
        String requestTag = tag + "enterprise_manager-token";
        AuthRequests.getEnterpriseManagerToken(requestTag);
        addRequestTag(requestTag);
    }
}
