/*
 * Runs the self-service selling screen. It shows a category list, a product or combo grid, a
 * two-column order list for the cart, and the checkout and payment routing. Three SaleMode objects
 * (SellMode, ExitMode, CheckMode) decide what adding a product, confirming and exiting mean.
 * currentMode is swapped and enterMode() is called on every switch. All cart state lives in
 * UserSession.sellingManager, which onCreate recreates and which adapters, dialogs and
 * onActivityResult then read and change. Recalculated totals arrive as a CaculateEvent on the otto
 * bus and repaint the screen through the Handler. Tagged network replies (coupon use, paged stock
 * sync, missing products) come back through onHttpRespond, and each payment screen reports back
 * through onActivityResult by request code.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductAdapter;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCategoryAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysMainOrderListAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysSubCategoryAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.view.HysUseCouponResultFragment;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.HysThemeColorNotifyEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.SharedPrefsUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import app.settings.AppSettings;
import app.settings.CompressMode;
import app.settings.NetworkUtil;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import ui.ButtonDrawableFactory;
import hys.CartManager;
import ui.LoginNavigator;

import hysadapter.ComboAdapter;
import adapter.ProductAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.ComboGroupListener;

import api.ApiRequest;
import app.api.CustomerApi;
import config.LoginUtil;

import adyen.AdyenSupport;

import me.grantland.widget.AutofitTextView;

import dao.CheckHistoryDao;
import app.repo.CheckPlanDao;
import app.repo.CursorUtils;
import app.repo.ProductDao;
import app.repo.PromotionComboDao;
import repo.ProductStockCache;

import app.checkout.CheckoutPresenter;
import app.checkout.ExchangeCallback;
import app.checkout.PayMarkNoProvider;
import app.checkout.SellingData;
import app.checkout.SellingManager;

import customer.CustomerQueryHelper;
import device.DeviceInitializer;
import log.Logger;
import mode.SaleMode;
import monitor.NetworkStatus;
import record.LogRecorder;
import api.ApiConfig;
import api.BackgroundExecutor;
import pay.PayCodes;
import touch.TouchRecorder;

import pay.PayLauncher;

import update.UpdateManager;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;

import callback.ApiCallback;
import net.ApiClient;
import callback.PayCallback;

/**
 * The activity owns the mode objects, the adapters and the animation state. It shares the cart
 * with other screens only through UserSession.sellingManager, so any screen started from here sees
 * and changes the same sale.
 */
public class HysMainActivity extends BaseActivity {
    /**
     * Two-column vertical layout manager for orderListRv, created in onCreate. The handler reads
     * its first visible item before it swaps in a fresh order-list adapter.
     */
    GridLayoutManager gridLayout;

    @Bind(R.id.title_bar)
    LinearLayout titleBar;

    @Bind(R.id.opera_ll)
    LinearLayout operaLl;

    @Bind(R.id.car_iv)
    ImageView carIv;

    @Bind(R.id.qty_amount_tv)
    TextView qtyAmountTv;

    @Bind(R.id.my_orderitem_ll)
    LinearLayout myOrderItemLl;

    @Bind(R.id.customer_ll)
    LinearLayout customerLl;

    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.right_tv)
    TextView rightTv;

    /**
     * Container of the selling-mode category list. SellMode.showCategories makes it visible again
     * if it was GONE.
     */
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;

    /**
     * Category list used while selling. Item clicks load products, or combos, for
     * UserSession.categoryOptions at the same index.
     */
    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;

    /**
     * Grid that shows either products (ProductAdapter) or combo groups (ComboAdapter), depending
     * on the selected category.
     */
    @Bind(R.id.product_gv)
    GridView productGv;

    @Bind(R.id.customer_avatar)
    NetworkImageView customerAvatar;

    @Bind(R.id.my_order_ll)
    LinearLayout myOrderLl;

    @Bind(R.id.rl_main)
    RelativeLayout rlMain;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.order_list_rv)
    RecyclerView orderListRv;

    @Bind(R.id.ll_original_price)
    LinearLayout llOriginalPrice;

    @Bind(R.id.original_price_tv)
    TextView originalPriceTv;

    @Bind(R.id.ll_discount)
    LinearLayout llDiscount;

    @Bind(R.id.left_bottom_tv)
    TextView leftBottomTv;

    @Bind(R.id.customer_name_tv)
    TextView customerNameTv;

    @Bind(R.id.customer_balance_tv)
    TextView customerBalanceTv;

    /**
     * Bound click target whose meaning depends on discountEnabled. It opens coupon selection when
     * discounts are on and clears the sale otherwise.
     */
    @Bind(R.id.ll_discount_btn)
    LinearLayout llDiscountBtn;

    @Bind(R.id.hys_ctg_ll)
    LinearLayout hysCtgLl;

    /**
     * Category list used in check mode. CheckMode.enterMode and selectDefaultCategory drive it
     * instead of ctgLs.
     */
    @Bind(R.id.hys_ctg_ls)
    ListView hysCtgLs;

    /**
     * Product list shown while sellType is 3. It is backed by CheckProductAdapter, and clicks go
     * to onProductClick with no views, so no fly animation plays.
     */
    @Bind(R.id.hys_product_ls)
    ListView hysProductLs;

    @Bind(R.id.hys_product_ls_header_tv)
    TextView hysProductLsHeaderTv;

    /**
     * Checkout button. checkoutPayment disables it and dims it to half alpha while recorded
     * products load on a background thread, which blocks double submission.
     */
    @Bind(R.id.ll_checkout_btn)
    LinearLayout llCheckoutBtn;

    @Bind(R.id.customer_detail_ll)
    LinearLayout  customerDetailLl;

    /**
     * Shown instead of customerDetailLl when no customer is attached. refreshCustomerInfo toggles
     * the pair.
     */
    @Bind(R.id.customer_login_tv)
    TextView customerLoginTv;

    @Bind(R.id.hys_opera_ll)
    LinearLayout hysOperaLl;

    /**
     * Top-level category last loaded by loadCategoryProducts. A uid of -998 makes the product grid
     * show combo groups. removeProductAt and onDeselect read it without a null check, so a
     * category must have been loaded before they run.
     */
    private SdkCategoryOption selectedCategory;

    /**
     * Subcategory last chosen from the popup. It is set only by selectSubcategory.
     */
    private SdkCategoryOption selectedSubcategory;

    private HysCategoryAdapter categoryAdapter;

    /**
     * Null until a combo category is first shown. The handler checks for null before notifying it.
     */
    private ComboAdapter comboAdapter;

    /**
     * Null until a non-check product category is first shown. resetSale, the handler and the
     * customer-logout path all check it for null.
     */
    private ProductAdapter productAdapter;

    /**
     * Adapter for hysProductLs while sellType is 3. CheckMode.canExit sets it back to null.
     */
    private CheckProductAdapter checkProductAdapter;

    /**
     * Shared by ProductAdapter, ComboAdapter and HysMainOrderListAdapter. It is built in
     * initProductListener, which onCreate runs before any posted category click can create those
     * adapters.
     */
    private ComboGroupListener productItemListener;

    /**
     * Order-list adapter. The handler replaces it with a new instance on every refresh, and
     * resetSale detaches it from the view but leaves this field set, so the next refresh attaches
     * a new one again.
     */
    private HysMainOrderListAdapter orderListAdapter;

    /**
     * One of sellMode, exitMode or checkMode. Every assignment in this class is followed by
     * enterMode().
     */
    private SaleMode currentMode;

    private SellMode sellMode;

    private ExitMode exitMode;

    private CheckMode checkMode;

    private CartManager cartManager;

    /**
     * Last subcategory popup shown. Its item click and refreshCategories both dismiss it when it
     * is still showing.
     */
    private PopupWindow subcategoryPopup;

    private LoadingDialog loadingDialog;

    /**
     * Scale-barcode parse result kept between searchByScan and the product-picker result (request
     * 8). Each path that consumes it closes its cursor and sets it back to null.
     */
    private ScaleBarcodeSearchResult scanResult;

    /**
     * Product list behind the current product adapter. Positions reported by item clicks,
     * onDeselect and onSelect index into this list, so it must match the adapter that produced the
     * click.
     */
    public ArrayList<Product> products;

    /**
     * Timestamp for the 30 ms tap debounce in onProductClick.
     */
    private long lastClickTime = 0;

    /**
     * Read again from AppSettings in every onResume. It picks both the label of leftBottomTv and
     * what the discount button does.
     */
    private boolean discountEnabled = true;

    ProductDao productDao = ProductDao.getInstance();

    /**
     * Handles taps on the quantity field of an order-list row.
     */
    HysMainOrderListAdapter.OrderItemListener orderItemListener = new HysMainOrderListAdapter.OrderItemListener() {
        @Override
        public void onQtyClick(final int position, final Product product, final View view) {
            // Opens the numeric input dialog. The typed text is parsed and, unless it is too
            // large, applied to the row that was tapped.
            InputQtyFragment fragment = InputQtyFragment.newInstance("qtyInput");
            fragment.show(activeActivity);
            fragment.setCallback(new InputQtyFragment.InputCallback() {
                @Override
                public void onInput(String text) {
                    BigDecimal newQty = NumberUtil2.parseDecimal(text);
                    // Quantities of 10000 or more are refused with a toast. For example "9999" is
                    // applied and "10000" is rejected.
                    if (newQty.compareTo(new BigDecimal(10000)) >= 0) {
                        ManagerApp.getInstance().showToast(R.string.modify_product_count_tips);
                        return;
                    }
                    TextView tv = (TextView) view;
                    applyQtyChange(position, product, newQty, tv, text);
                }
            });
        }

        // Applies a new quantity to a cart line. Zero removes the line. An increase must pass a
        // stock check for the difference only. A decrease is applied without a stock check. An
        // unchanged quantity skips the update and only rewrites the text.
        private void applyQtyChange(final int position, final Product product, BigDecimal newQty, TextView tv, String text) {
            if (product == null) {
                return;
            }
            SdkProduct sdkProduct = product.getSdkProduct();
            BigDecimal oldQty = product.getQty();
            // Zero means removal rather than a zero-quantity line. This branch never rewrites the
            // text view.
            if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                // Without this permission the cashier must authorise through AuthDialogFragment.
                // The line is removed only in onAuthSuccess, and cancelling leaves the cart
                // unchanged.
                if (!UserSession.hasAuth(1533391464052506157L)) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1533391464052506157L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            UserSession.sellingManager.removeProduct(position);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.show(activeActivity);
                } else {
                    UserSession.sellingManager.removeProduct(position);
                }
            } else {
                // Only the extra quantity is checked against stock. For example old 2 and new 5
                // ask isStockEnough for 3.
                BigDecimal deltaQty = newQty.subtract(oldQty);
                if (newQty.compareTo(oldQty) > 0) {
                    if (!UserSession.sellingManager.isStockEnough(sdkProduct, deltaQty)) {
                        ManagerApp.getInstance().showToast(R.string.sell_out);
                        return;
                    }
                    product.setQty(newQty);
                    UserSession.sellingManager.updateProduct(product, position);
                } else if (newQty.compareTo(oldQty) < 0) {
                    product.setQty(newQty);
                    UserSession.sellingManager.updateProduct(product, position);
                }
                // Reached for increases, decreases and unchanged values, so the field always shows
                // what was typed once the stock check has passed.
                tv.setText(text);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage may touch views. onCaculateEvent posts refreshMessage 550
     * ms after each recalculation.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessage) {
                // Shows the new total, then plays a 500 ms pop from 1.3x back to 1x scale around
                // the label's centre.
                qtyAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.amount));
                Animation an = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                an.setDuration(500);
                an.setRepeatMode(Animation.RESTART);
                an.setFillAfter(false);
                qtyAmountTv.startAnimation(an);
                categoryAdapter.notifyDataSetChanged();
                if (comboAdapter != null) {
                    comboAdapter.notifyDataSetChanged();
                }

                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }

                if (orderListAdapter != null) {
                    // Saves the first visible position and its top offset into scrollPosition and
                    // scrollOffset before the adapter is replaced.
                    scrollPosition = gridLayout.findFirstVisibleItemPosition();
                    View firstView = gridLayout.findViewByPosition(scrollPosition);
                    if (firstView != null) {
                        scrollOffset = firstView.getTop();
                    }

                    // A fresh adapter rebuilds every row from the current cart instead of diffing
                    // the old one.
                    orderListAdapter = new HysMainOrderListAdapter(HysMainActivity.this, productItemListener);
                    orderListAdapter.setListener(orderItemListener);
                    orderListRv.setAdapter(orderListAdapter);

                    // Scroll target is half the group count, rounded up. For example 5 groups give
                    // (5 + 1) / 2 = 3, and 4 groups give 4 / 2 = 2.
                    int selectItem2 = UserSession.sellingManager.groupProducts.size();
                    if (selectItem2 % 2 != 0) {
                        selectItem2 = (selectItem2 + 1) / 2;
                    } else {
                        selectItem2 = selectItem2 / 2;
                    }
                    gridLayout.scrollToPosition(selectItem2);
                }
            }

        }
    };

    /**
     * Views saved by onProductClick for products that need a second selection step. The
     * request-2006 result later flies from them.
     */
    public ImageView flyOrigin;
    public ImageView flyTarget;
    /**
     * Path of the current fly animation. The value animator's update listener reads this field and
     * writes positions into tanPosition.
     */
    private PathMeasure pathMeasure;
    private float[] tanPosition = new float[2];

    /**
     * Idle delay in ms for the idle screen. It is set in onResume only when appMode is 4. Zero
     * disables the idle screen.
     */
    private int idleTimeoutMs = 0;
    /**
     * Refreshed by onUserInteraction. Both the idle-screen check and the delayed category refresh
     * measure from it.
     */
    private long lastUserActionTime;
    /**
     * Paging cursor for stock sync. It holds the id of the last row of the previous full page of
     * 1000 and is sent with the next request.
     */
    private int lastStockId = 0;
    /**
     * Cleared by every tagged response that onHttpRespond accepts. While still set, onResume shows
     * a network warning unless NetworkStatus reports state 1.
     */
    private boolean stockQueryPending = false;
    ProductStockCache stockManager = ProductStockCache.getInstance();
    /**
     * Combo groups currently in the grid, after hidden ones are removed. Combo click and removal
     * positions index into this list.
     */
    private List<SdkPromotionComboGroup> combos = new ArrayList<>();
    private int scrollPosition = 0;
    private int scrollOffset = 0;

    /**
     * Message code that the handler reacts to. No other value is acted on.
     */
    protected int refreshMessage = 0x112c;
    UpdateDialogFragment updateDialog;

    /**
     * Window after the last product add during which SellMode.confirm is ignored. It keeps a scan
     * that adds an item from also triggering checkout.
     */
    private static final int PAYMENT_POLL_INTERVAL_MS = 1000;

    /**
     * Set by SellMode.addProduct on every successful add. Zero until the first add, which makes
     * isRecentlyPaid false.
     */
    private long lastSaleTime = 0;

    private String selectedPayName = null;

    /**
     * Names of the configured pay methods. Only hasMultiplePayMethods fills it, and
     * findWxPayMethod and findAliPayMethod read it later, so it reflects the last time that method
     * ran.
     */
    private List<String> payNames = new ArrayList<>(UserSession.payMethods.size());

    /**
     * Download tasks for second-screen ads. downloadAds clears and rebuilds it on every run.
     */
    List<BaseDownloadTask> adTargets = new ArrayList<>();

    /**
     * Created only once a newer, unexpired version is found. startUpgrade and showInstallAppDialog
     * use it, and onDestroy releases it.
     */
    private UpdateManager downloader = null;

    /**
     * Set only on the quiet Wi-Fi path. When the download finishes it makes the code ask before
     * installing; otherwise install() runs at once.
     */
    private boolean updateWaitingForWifi = false;

    /**
     * Install prompt deferred to onResume. It is set when the download finishes while the activity
     * is inactive, and again after the user confirms install, so the prompt returns when the
     * activity resumes.
     */
    private boolean installPending = false;

    /**
     * True for quiet (value 1) upgrades. It makes the install dialog confirm-only and not
     * cancelable.
     */
    private boolean forceUpdate = false;

    /**
     * Sends one coupon to the server. The reply handler in onHttpRespond removes the head of
     * promotionCoupons and calls this again for the next one, so coupons are redeemed one at a
     * time in list order.
     */
    private void useCoupon(CustomerPromotionCoupon customerPromotionCoupon) {
        SdkPromotionCoupon.SimpleCodeInfo simpleCodeInfo = customerPromotionCoupon.getPromotionCoupon().getSimpleCodeInfo();
        // Coupons that pass the source-type check are refused with a toast, and nothing is sent.
        if (simpleCodeInfo != null && simpleCodeInfo.getSourceType() != null && DecimalUtil.isDouyinSourceType(simpleCodeInfo.getSourceType())) {
            showToastById(R.string.douyin_coupon_un_support_tip);
            return;
        }

        String currTag = logTag + "use-coupon";
        CustomerApi.useCoupon(customerPromotionCoupon, currTag);
        // Registering the tag is what lets onHttpRespond accept the reply, because it ignores tags
        // not in LoadingTags.
        addRequestTag(currTag);
        showLoading();
    }

    /**
     * Flies a copy of the product image from the tapped cell to the cart icon. It moves along a
     * quadratic curve and shrinks to nothing over 600 ms with acceleration. Missing views or a
     * target without a drawable skip the animation silently.
     */
    private void flyProductToCart(ImageView ivOrigin, ImageView ivTarget) {
        if (ivOrigin == null || ivTarget == null || ivTarget.getDrawable() == null) {
            return;
        }

        final ImageView fly = new ImageView(this);
        // newDrawable().mutate() gives a drawable with its own state, so scaling the flying copy
        // cannot change the image still shown in the grid.
        fly.setImageDrawable(ivTarget.getDrawable().getConstantState().newDrawable().mutate());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivTarget.getWidth(), ivTarget.getHeight());
        rlMain.addView(fly, params);

        int[] parentLocation = new int[2];
        rlMain.getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        ivOrigin.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        carIv.getLocationInWindow(endLoc);

        // Window coordinates are made relative to rlMain by subtracting its own window position.
        // For example an origin at (300, 500) with rlMain at (0, 100) and an 80×80 image starts at
        // (220, 320).
        float startX = startLoc[0] - parentLocation[0] - ivOrigin.getWidth();
        float startY = startLoc[1] - parentLocation[1] - ivOrigin.getHeight();
        // The end point is offset by half the target width and a third of its height, so the copy
        // lands near the cart icon's centre.
        float endX = endLoc[0] - parentLocation[0] - ivTarget.getWidth() / 2;
        float endY = endLoc[1] - parentLocation[1] - ivTarget.getHeight() / 3;

        Path interpolator = new Path();
        interpolator.moveTo(startX, startY);
        // The control point uses the horizontal midpoint at the start height, so the path bows
        // sideways first and then drops towards the cart.
        interpolator.quadTo(((startX + endX) / 2), startY, endX, endY);
        pathMeasure = new PathMeasure(interpolator, false);

        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fly, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fly, "scaleY", 1f, 0f);
        // Animates distance along the path from 0 to its full length. Each update turns that
        // distance into x/y through getPosTan.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());

        animSet.setDuration(600);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.play(scaleX).with(scaleY).with(valueAnimator);

        animSet.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, tanPosition, null);
                fly.setTranslationX(tanPosition[0]);
                fly.setTranslationY(tanPosition[1]);
            }
        });
        valueAnimator.start();

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy when the animation ends keeps rlMain from piling up finished
                // fly views.
                rlMain.removeView(fly);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Called after coupon and payment results (requests 2005 and 2002). It redeems the first
     * pending coupon, which starts the chain in onHttpRespond, or resets the sale straight away
     * when there are none.
     */
    private void applyCoupons() {
        if (ListUtil.isNotEmpty(UserSession.sellingManager.state.promotionCoupons)) {
            useCoupon(UserSession.sellingManager.state.promotionCoupons.get(0));
        } else {
            resetSale();
        }
    }

    /**
     * Selects the first category in the check-mode list by a simulated click. When index 0 is the
     * -998 combo category it clicks index 1 instead. If the combo category is the only entry,
     * nothing is selected.
     */
    private void selectDefaultCategory() {
        if (UserSession.categoryOptions.size() > 0) {
            if (UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                if (categoryAdapter.getCount() > 1) {
                    hysCtgLs.performItemClick(null, 1, 0);
                }
            } else {
                hysCtgLs.performItemClick(null, 0, 0);
            }
        }
    }

    /**
     * Asks the server for a newer build for this account. The request body is the JSON of account
     * and client type, signed with the user's password through CryptoUtil.sign. The client type is
     * "ANDROID_PHONE_POS_WAREHOUSEJOB".
     */
    private void checkAppUpdate() {
        Map<String, String> datas = new HashMap<>(3);
        datas.put("account", UserSession.currentUser.getAccount());
        datas.put("clientType", "ANDROID_PHONE_POS_" + "warehouseJob".toUpperCase());
        String password = UserSession.currentUser.getPassword();
        String data = CryptoUtil.sign(JsonUtil2.getGson().toJson(datas), password);
        ApiClient.request(ApiConfig.buildUrl("pos/v1/version/queryLatestUserUpdateVersion"), this, datas, SdkUpgrade.class, 0, data, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    Log.i("kxw---->", apiRespondData.getRaw());
                    final SdkUpgrade sdkUpgrade = (SdkUpgrade) apiRespondData.getResult();
                    if (sdkUpgrade != null) {
                        // An upgrade goes ahead only when the offered edition is greater than the
                        // installed version name and the expiry time is still in the future. Both
                        // are compared as strings with compareTo.
                        if (sdkUpgrade.getEdition().compareTo(ClickUtil.getVersionName()) > 0 && sdkUpgrade.getExpiredDateTime().compareTo(DateUtil2.getCurrentDateTime()) > 0) {
                            downloader = new UpdateManager(HysMainActivity.this);
                            downloader.setListener(new UpdateManager.ProgressListener() {
                                @Override
                                public void onProgress(int current, int total) {
                                    // Multiplying by 100L keeps the percentage in long arithmetic.
                                    // For example current 512 and total 2048 give 25. At 100 the
                                    // progress dialog is dismissed and dropped.
                                    long progress = current * 100L / total;
                                    Logger.log("下载进度>>>>>" + progress + "%");
                                    if (updateDialog != null) {
                                        updateDialog.setProgress((int) progress);
                                        if (progress == 100) {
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

                                // Download finished. The dialog is dismissed but the field is not
                                // cleared here. A user-confirmed download installs at once, while
                                // the quiet Wi-Fi download asks first, or defers the question when
                                // the activity is inactive.
                                @Override
                                public void success() {
                                    if (updateDialog != null) {
                                        updateDialog.dismissAllowingStateLoss();
                                    }
                                    if (!updateWaitingForWifi) {
                                        downloader.install();
                                    } else {
                                        if (active) {
                                            showInstallAppDialog();
                                        } else {
                                            installPending = true;
                                        }
                                    }
                                }
                            });

                            Integer quite = sdkUpgrade.getQuiet();
                            // Quiet value 1 marks a forced update. On Wi-Fi it downloads with no
                            // dialog; otherwise a warning asks before using mobile data.
                            if (quite != null && quite.intValue() == 1) {
                                forceUpdate = true;
                                final boolean wifiConnected = ClickUtil.isWifiConnected(HysMainActivity.this.activeActivity);
                                if (wifiConnected) {
                                    updateWaitingForWifi = true;
                                    downloader.download(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickUtil.getDownloadPath() + sdkUpgrade.getEdition(), ClickUtil.getDownloadPath());
                                } else {
                                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(HysMainActivity.this.getString(R.string.title_new_vsesion), HysMainActivity.this.getString(R.string.tips_no_wifi_update));
                                    warningDialogFragment.setPositiveText(HysMainActivity.this.getString(R.string.update_now));
                                    warningDialogFragment.show(HysMainActivity.this.activeActivity);
                                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onConfirm(Intent data) {
                                            startUpgrade(sdkUpgrade);
                                        }

                                        @Override
                                        public void onNegative(Intent data) {

                                        }

                                        @Override
                                        public void onNeutral() {

                                        }
                                    });
                                }
                            } else {
                                // Optional update. The server's news text is shown, or a default
                                // message that includes the download path, and confirming calls
                                // startUpgrade.
                                forceUpdate = false;
                                String msg = sdkUpgrade.getNews();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = HysMainActivity.this.getString(R.string.app_upgrade, ClickUtil.getDownloadPath());
                                }
                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(HysMainActivity.this.getString(R.string.title_new_vsesion), msg);
                                warningDialogFragment.setPositiveText(HysMainActivity.this.getString(R.string.update_now));
                                warningDialogFragment.show(HysMainActivity.this.activeActivity);
                                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onConfirm(Intent data) {
                                        startUpgrade(sdkUpgrade);
                                    }

                                    @Override
                                    public void onNegative(Intent data) {

                                    }

                                    @Override
                                    public void onNeutral() {

                                    }
                                });
                            }
                        } else {
                            Logger.log("已经是最新版本了");
                        }
                    } else {
                        Logger.log("云端未配置该账号UserUpdateVersion或该更新已过期");
                    }
                } else {
                    HysMainActivity.this.showToast(HysMainActivity.this.getString(R.string.query_new_version_error));
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                HysMainActivity.this.showToast(HysMainActivity.this.getString(R.string.query_new_version_error));
            }
        });
    }

    /**
     * Returns the first name in payNames that contains either of two fixed substrings, or null
     * when none does. payNames must already have been filled by hasMultiplePayMethods.
     */
    private String findAliPayMethod() {
        for (int i = 0; i < payNames.size(); i++) {
            String payName = payNames.get(i);
            if (payName.contains("支付宝") || payName.contains("AliPay")) {
                return payName;
            }
        }
        return null;
    }

    /**
     * Same search as findAliPayMethod with a different pair of substrings. It also depends on
     * payNames having been filled earlier.
     */
    private String findWxPayMethod() {
        for (int i = 0; i < payNames.size(); i++) {
            String payName = payNames.get(i);
            if (payName.contains("微信") || payName.contains("WxPay")) {
                return payName;
            }
        }
        return null;
    }

    /**
     * Only extId -999 does anything. It drops the product_check and checkHistory tables and
     * recreates them empty through their DAOs, which wipes the count data of the current check
     * session.
     */
    private void clearLocalTables(long extId) {
        CheckPlanDao checkPlanDao = CheckPlanDao.getInstance();
        if (extId == -999) {
            CursorUtils.getDatabase().execSQL("DROP TABLE IF EXISTS product_check");
            CursorUtils.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
            checkPlanDao.createTable();
            CheckHistoryDao.getInstance().createTable();
        }
    }

    /**
     * Clears the sale through clearSale(true, logTag), zeroes the amount label and hides the order
     * area. It then refreshes adapters, detaches the order list and redraws the customer block
     * from the now-cleared state.
     */
    private void resetSale() {
        rightTv.setVisibility(View.INVISIBLE);
        UserSession.sellingManager.clearSale(true, logTag);
        qtyAmountTv.setText(CurrencyConfig.symbol + "0.00");
        setOrderVisible(false);
        categoryAdapter.notifyDataSetChanged();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        orderListRv.setAdapter(null);
        refreshCustomerInfo();
    }

    /**
     * Handles a tap on a product or combo cell. Combo categories go to onComboItemClick. In check
     * mode (sellType 3) it opens the check screen. Otherwise it searches by barcode to decide
     * between a variant picker and a direct add.
     */
    private void onProductClick(final int position, final ImageView ivOrigin, final ImageView ivTarget) {
        // Taps less than 30 ms apart are dropped, so one physical tap cannot add the product
        // twice.
        if (System.currentTimeMillis() - lastClickTime < 30) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (selectedCategory != null && selectedCategory.getSdkCategory().getUid() == -998) {
            onComboItemClick(position);
        } else {
            final Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();
            // Check mode reuses the existing temp entry for this product so its count is edited,
            // falling back to a new Product with a null quantity.
            if (UserSession.sellingManager.sellType == 3) {
                Intent intent = new Intent();
                Product inputProduct = new Product(sdkProduct, null);
                for (Product checkProduct : UserSession.sellingManager.tempProducts) {
                    if (checkProduct.getSdkProduct().equals(sdkProduct)) {
                        inputProduct = checkProduct;
                        break;
                    }
                }

                intent.putExtra("product", inputProduct);
                ActivityNavigator.openProductCheck(this, intent);

                return;
            }

            final String firstSpecialBarcode = sdkProduct.getFirstPartBarcode();

            final Product selectedProduct = new Product(sdkProduct, BigDecimal.ONE);
            selectedProduct.setShowBarcode(firstSpecialBarcode);
            // Search type starts at 4. It becomes 5 when attribute5 is set, or 1 when
            // split-barcode search is on and the barcode contains '-'. For example "1001-2" with
            // splitBarcodeSearch uses type 1.
            int type = 4;

            Cursor cursor;
            if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                type = 5;
                cursor = productDao.searchByBarcode(sdkProduct.getAttribute5(), 5, UserSession.sellingManager.sellType);
            } else {
                if (AppConfig.splitBarcodeSearch && firstSpecialBarcode.contains("-")) {
                    type = 1;

                }

                cursor = productDao.searchByBarcode(firstSpecialBarcode, type, UserSession.sellingManager.sellType);
            }

            if (cursor != null) {
                // Several matches open the picker, whose choice returns as request 8. Exactly one
                // match adds a quantity-1 product through the current mode. No match does nothing.
                if (cursor.getCount() > 1) {
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", firstSpecialBarcode);
                    intent.putExtra("attribute5", sdkProduct.getAttribute5());
                    intent.putExtra("searchType", type);
                    ActivityNavigator.startPopProductSelect(this, intent);
                } else if (cursor.getCount() == 1) {
                    currentMode.addProduct(selectedProduct);
                    // The fly animation plays only for products needing no second selection and
                    // with enough stock. Tagged products instead save their views for the
                    // request-2006 result.
                    if (!product.tagHas2Select() && UserSession.sellingManager.isStockOk(selectedProduct)) {
                        flyProductToCart(ivOrigin, ivTarget);
                    }

                    if (product.tagHas2Select()) {
                        flyOrigin = ivOrigin;
                        flyTarget = ivTarget;
                    }
                }

                cursor.close();
            }
        }
    }

    /**
     * Removes one unit of the product at the given grid position. For combos it removes the first
     * matching group entry. For products it picks a cart line, lowers it by one or deletes it, and
     * recalculates.
     */
    private void removeProductAt(int position) {
        long c = selectedCategory.getSdkCategory().getUid();
        if (c == -998) {
            if (ListUtil.isNotEmpty(combos)) {
                SdkPromotionComboGroup comboGroup = combos.get(position);
                int size = UserSession.sellingManager.groupProducts.size();
                for (int i = 0; i < size; i++) {
                    GroupProduct groupProduct = UserSession.sellingManager.groupProducts.get(i);
                    // Only group entries without a main product are matched. The first whose group
                    // uid equals the combo rule uid is removed, and the loop stops there.
                    if (groupProduct.getMainProduct() == null) {
                        Long groupUid = groupProduct.getGroupUid();
                        if (groupUid != null && groupUid == comboGroup.getSdkPromotionRule().getUid()) {
                            UserSession.sellingManager.removeGroupItem(i, true);
                            return;
                        }
                    }
                }
            }
        } else {
            Product product = products.get(position);
            int delPosition = -1;
            int firstPosition = -1;
            List<Product> shoppingCartProducts = UserSession.sellingManager.state.cartProducts;
            for (int i = 0; i < shoppingCartProducts.size(); i++) {
                Product shoppingCartProduct = shoppingCartProducts.get(i);
                // && binds tighter than ||, so a line matches when the product has more variants
                // and the line's barcode contains the shown barcode, or when isSameProduct is
                // true.
                if (product.isHasMore() && shoppingCartProduct.getSdkProduct().getBarcode().contains(product.getShowBarcode()) || shoppingCartProduct.isSameProduct(product)) {
                    // A plain line with no remarks and no tags is preferred. The first matching
                    // line of any kind is kept only as a fallback.
                    if (StringUtil.isNullOrEmpty(shoppingCartProduct.getRemarks()) && (shoppingCartProduct.getTags() == null || shoppingCartProduct.getTags().size() == 0)) {
                        delPosition = i;
                        Logger.log("GGGGG delPosition = " + delPosition);
                        break;
                    } else if (firstPosition == -1) {
                        firstPosition = i;
                        Logger.log("GGGGG firstPosition = " + firstPosition);
                    }
                }
            }

            if (delPosition == -1 && firstPosition != -1) {
                delPosition = firstPosition;
            }

            Logger.log("GGGGGG delPosition = " + delPosition);
            if (delPosition != -1) {
                Product delProduct = shoppingCartProducts.get(delPosition);
                Logger.log("GGGGGG delProduct = " + delProduct.getQty());
                // A quantity of 1 or less, a weighed 0.5 for example, removes the line. A quantity
                // of 3 becomes 2.
                if (delProduct.getQty().compareTo(BigDecimal.ONE) <= 0) {
                    shoppingCartProducts.remove(delPosition);
                } else {

                    BigDecimal newQty = delProduct.getQty().subtract(BigDecimal.ONE);
                    delProduct.setQty(newQty);
                    shoppingCartProducts.set(delPosition, delProduct);
                }
            }

            // The cart list was edited directly, so calculate() is needed to bring totals and the
            // CaculateEvent in line with it.
            UserSession.sellingManager.calculate();
        }
    }

    /**
     * Loads recorded products on a worker thread, then picks the payment route on the UI thread
     * through post. The branches are checked in order and the first match wins, so reordering them
     * changes which screen opens.
     */
    private void checkoutPayment() {
        llCheckoutBtn.setAlpha(0.5f);
        llCheckoutBtn.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SellingManager.recordedProducts.clear();
                // The static list is cleared and then replaced with the loaded one. Other code
                // reads SellingManager.recordedProducts directly.
                SellingManager.recordedProducts = UserSession.sellingManager.loadRecordedProducts();
                llCheckoutBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        llCheckoutBtn.setAlpha(1f);
                        llCheckoutBtn.setEnabled(true);
                        // Order-only mode, or any recorded products, skip payment and go to order
                        // confirmation.
                        if (!AppSettings.isOrderOnlyMode() && (SellingManager.recordedProducts == null || SellingManager.recordedProducts.size() <= 0)) {
                            if (PayCodes.enabled && AppConfig.paymentRegion.equals("tyro")) {
                                // Terminal route. A terminal id plus selected pay methods opens
                                // customer pay with mode 2. Failing that, a setting opens mode 0,
                                // and otherwise client-scan pay is used.
                                if (!TextUtils.isEmpty(AppSettings.getTyroTerminalId()) && !UserSession.getSelectedPayMethods().isEmpty()) {
                                    LoginNavigator.startCustomerPay(activeActivity, 2);
                                }else if(AppSettings.isTyroShowCustomerPay()) {
                                    LoginNavigator.startCustomerPay(activeActivity, 0);
                                }else{
                                    payByClientScan();
                                }
                            } else if (AppSettings.isHysNetsPay()) {
                                LoginNavigator.startPayTypeSelect(HysMainActivity.this, 2008, "nets");
                            } else if (AppSettings.isHysWeeBoPay()) {
                                LoginNavigator.startPayTypeSelect(HysMainActivity.this, 2008, "WeeboPay");
                            } else if (AppSettings.isBalancePayEnabled()) {
                                // hasMultiplePayMethods also refreshes payNames, which the
                                // request-2008 result codes -21 and -31 read later.
                                if (hasMultiplePayMethods()) {
                                    LoginNavigator.startPayTypeSelect(HysMainActivity.this, 2008, "normal");
                                }else if(hasCustomerPayMethods()) {
                                    LoginNavigator.startPayTypeSelect(HysMainActivity.this, 2008, "normal");
                                }else{
                                    LoginNavigator.startBalancePay(HysMainActivity.this);
                                }
                            } else if (hasMultiplePayMethods() && AppSettings.isMultiPayEnabled() || hasScanPayMethod()) {
                                LoginNavigator.startPayTypeSelect(HysMainActivity.this, 2008, "normal");
                            } else {
                                LoginNavigator.startScanPay(HysMainActivity.this, null, null);
                            }
                        } else {
                            LoginNavigator.startOrderConfirm(HysMainActivity.this);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Asks before leaving check mode. On confirm, CheckMode.canExit posts its cleanup (its return
     * value is ignored), and the activity switches to exitMode.
     */
    private void confirmExitCheck() {
        final HysCommDialogFragment fragment = HysCommDialogFragment.newInstance(R.string.check_zero_exit);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                currentMode.canExit();
                currentMode = exitMode;
                currentMode.enterMode();
            }

            @Override
            public void onNegative(Intent data) {

            }

            @Override
            public void onNeutral() {

            }
        });
        fragment.show(this);
    }

    /**
     * Loads the content of the category at this index. Combo categories fill combos and the grid.
     * Other categories build products from the database and attach the check list adapter or the
     * grid adapter, depending on sellType.
     */
    private void loadCategoryProducts(int position) {
        selectedCategory = UserSession.categoryOptions.get(position);
        if (selectedCategory.getSdkCategory().getUid() == -998) {
            combos = new ArrayList<>(UserSession.sellingManager.comboGroups.size());
            // Hidden combos are stored as a comma-separated uid string. For example "12,15" hides
            // the groups whose rule uid is 12 or 15. Matching compares strings, so the stored text
            // must be the plain uid.
            String hideComboUids = SharedPrefsUtil.getString(this, SharedPrefsUtil.KEY_HIDDEN_COMBO_UIDS);
            if (!StringUtil.isNullOrEmpty(hideComboUids)) {
                String[] hideComboUidArray = hideComboUids.split(",");
                for (SdkPromotionComboGroup comboGroup : UserSession.sellingManager.comboGroups) {
                    boolean found = false;
                    for (int i1 = 0; i1 < hideComboUidArray.length; i1++) {
                        if (hideComboUidArray[i1].equals("" + comboGroup.getSdkPromotionRule().getUid())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        combos.add(comboGroup);
                    }
                }
            } else {
                // With nothing hidden, the list of comboGroups itself is used rather than a copy.
                combos = UserSession.sellingManager.comboGroups;
            }

            comboAdapter = new ComboAdapter(HysMainActivity.this, combos, productItemListener);
            productGv.setAdapter(comboAdapter);
        } else {
            // -996: products of the parent category
            if (selectedCategory.getSdkCategory().getUid() == -996) {
                // Rows that cursorToProduct maps to null are skipped. An empty cursor gives an
                // empty list.
                Cursor cursor = ProductDao.getInstance().queryChildCursor(selectedCategory.getSdkCategory().getParentUid());
                int size = cursor.getCount();
                if (size > 0) {
                    cursor.moveToFirst();
                    products = new ArrayList<>(size);
                    while (!cursor.isAfterLast()) {
                        Product product = productDao.cursorToProduct(cursor);
                        if (product != null) {
                            products.add(product);
                        }
                        cursor.moveToNext();
                    }
                } else {
                    products = new ArrayList<>(1);
                }
                CursorUtils.closeCursor(cursor);
            } else {
                // loadProducts fills UserSession.products. Copying it into a new list keeps this
                // adapter's list from changing when another category is loaded.
                UserSession.sellingManager.loadProducts(selectedCategory, UserSession.sellingManager.sellType);
                products = new ArrayList<>(UserSession.products);
            }
            Logger.log("result.size = " + products.size());
            Logger.log("TTTTTTT currentMode = " + UserSession.sellingManager.sellType);
            // Check mode shows a list with count entry, and every other sellType uses the grid.
            if (UserSession.sellingManager.sellType == 3) {
                checkProductAdapter = new CheckProductAdapter(HysMainActivity.this, products);
                hysProductLs.setAdapter(checkProductAdapter);
            } else {
                productAdapter = new ProductAdapter(HysMainActivity.this, products, productItemListener);
                productGv.setAdapter(productAdapter);
            }
        }
    }

    /**
     * Requests the next page of stock rows after lastStockId. onHttpRespond recognises the reply
     * by the "update-stock" suffix of the tag registered here.
     */
    private void startStockUpdate() {
        ApiRequest.requestStocks(logTag, lastStockId);
        String currTag = logTag + "update-stock";
        addRequestTag(currTag);
        Logger.log("onHttpRespond 00 data = " + currTag);
    }

    /**
     * Sets the logout flag, opens quick login with from = 1, finishes this screen and marks it
     * inactive. onLoadingEvent calls it after a handover reports code 1 or 4.
     */
    private void logoutToLogin() {
        LoginUtil.setLogoutFlag(true);

        Intent intent = new Intent(HysMainActivity.this, AccountLoginQuickActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
        UserSession.hysActive = false;
    }

    /**
     * True when any configured pay method has code -880. That alone is enough to open the pay-type
     * picker in checkoutPayment.
     */
    private boolean hasScanPayMethod() {
        for (int i = 0; i < UserSession.payMethods.size(); i++) {
            if (UserSession.payMethods.get(i).getCode().intValue() == -880) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs only when a terminal id is configured. The reply arrives later through
     * handleAdyenMethods.
     */
    private void loadPaymentMethods() {
        if (TextUtils.isEmpty(AppConfig.adyenTerminalId)) {
            return;
        }
        AdyenSupport.requestPaymentMethods().setListener(data -> handleAdyenMethods(data));
    }

    /**
     * The three mode objects are created once per activity. Mode switches only change which one
     * currentMode points to.
     */
    private void initModes() {
        sellMode = new SellMode();
        exitMode = new ExitMode();
        checkMode = new CheckMode();
    }

    private boolean hasCustomerPayMethods() {
        return ListUtil.isNotEmpty(UserSession.customerPayMethods);
    }

    /**
     * Rebuilds payNames from UserSession.payMethods as a side effect, then reports whether more
     * than one exists.
     */
    private boolean hasMultiplePayMethods() {
        payNames.clear();

        for (int i = 0; i < UserSession.payMethods.size(); i++) {
            String payName = UserSession.payMethods.get(i).getName();
            Logger.log("payName....." + payName);
            payNames.add(payName);
        }
        return payNames.size() > 1;
    }

    /**
     * True only within 1000 ms after the last successful add. For example an add at t and a
     * confirm at t + 400 ms is ignored. A gap of exactly 0, or no add yet, gives false.
     */
    private boolean isRecentlyPaid() {
        long timeD = System.currentTimeMillis() - lastSaleTime;
        Logger.log("HysMainActivity......timeD=" + timeD);
        return 0 < timeD && timeD < PAYMENT_POLL_INTERVAL_MS;
    }

    /**
     * Only a successful reply is used. The first currency in the list becomes the terminal
     * currency, and an empty list changes nothing.
     */
    private static void handleAdyenMethods(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            AdyenPaymentMethodsResponse response = (AdyenPaymentMethodsResponse) apiRespondData.getResult();
            if (ListUtil.isNotEmpty(response.getCurrency())) {
                AdyenSupport.setCurrency(response.getCurrency().get(0));
            }
        }
    }

    /**
     * Asks the server whether the selling products are in stock. On failure it shows the message
     * and clicks the first check-mode category to reload the list. On success it continues to
     * goToPayment.
     */
    private void checkStockBeforePay() {
        showLoadingById(R.string.checking_stock);
        ApiRequest.checkStock(this, UserSession.sellingManager.state.sellingProducts, new PayCallback() {
            @Override
            public void onFail(String errMsg) {
                dismissLoading();
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(errMsg);
                warningDialogFragment.setOnlyConfirm(true);
                warningDialogFragment.show(HysMainActivity.this);
                hysCtgLs.performItemClick(null, 0, 0);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                goToPayment();
            }
        });
    }

    /**
     * A non-zero markNoMode asks for a mark number first. That screen returns as request 2013 or
     * 2020, which stores markNo and then calls checkoutPayment.
     */
    private void goToPayment() {
        if (AppConfig.markNoMode != 0) {
            LoginNavigator.startMarkNoInput(this);
        } else {
            checkoutPayment();
        }
    }

    /**
     * Pays the whole amount with one customer pay method through CheckoutPresenter. The flow is
     * prepare, then canPay, then submit, with the results moved to the UI thread. The loading
     * dialog is shown through a post on ctgLs.
     */
    private void payWithMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        ctgLs.post(() -> {
            showPayingDialog();
        });

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(sdkCustomerPayMethod, UserSession.sellingManager.state.amount);
        Logger.log("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", amount = " + payment.getAmount());
        payments.add(payment);

        CheckoutPresenter checkoutPresenter = new CheckoutPresenter(String.valueOf(UserSession.sellingManager.ticketUid), UserSession.sellingManager.state.amount, payments);

        // Deep copies keep the submitted ticket unchanged if the cart is edited while the request
        // is running.
        List<Product> products = new ArrayList<>();
        for (Product product : UserSession.sellingManager.state.sellingProducts) {
            products.add(product.deepCopy());
        }

        checkoutPresenter.setProducts(products);
        String markNo = UserSession.sellingManager.state.markNo;
        // In markNoMode 0 no number was entered, so the next number from PayMarkNoProvider is
        // used. Otherwise the one stored from request 2013/2020 is used.
        if (AppConfig.markNoMode == 0) {
            markNo = PayMarkNoProvider.nextMarkNo();
        }
        Logger.log("mvn", "hys showMarkNo >> " + markNo);

        checkoutPresenter.setMarkNo(markNo);

        DiscountResult discountResult = UserSession.sellingManager.state.discountResult;
        if (discountResult != null) {
            checkoutPresenter.setTaxFee(discountResult.getTaxFee());
            checkoutPresenter.setServiceFee(UserSession.sellingManager.state.discountResult.getServiceFee());
            checkoutPresenter.setRounding(UserSession.sellingManager.state.discountResult.getRounding());
        }

        SdkCustomer sdkCustomer = UserSession.sellingManager.state.customer;
        if (sdkCustomer != null) {
            SdkCustomer newSdkCustomer = null;
            // The customer is cloned so the presenter's balance changes do not touch the session's
            // customer. If cloning fails, no balances are set.
            try {
                newSdkCustomer = (SdkCustomer) sdkCustomer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (newSdkCustomer != null) {
                // Starting values are zero and used values come from the sale.
                // add(BigDecimal.ZERO) yields a BigDecimal of the same value.
                BigDecimal amount = UserSession.sellingManager.state.usedMoney.add(BigDecimal.ZERO);
                BigDecimal point = UserSession.sellingManager.state.usedPoint.add(BigDecimal.ZERO);
                BigDecimal initAmount = BigDecimal.ZERO;
                BigDecimal initPoint = BigDecimal.ZERO;
                checkoutPresenter.setCustomerBalances(newSdkCustomer, initAmount, amount, initPoint, point);
            }
        }

        checkoutPresenter.prepare();

        if (checkoutPresenter.canPay()) {
            checkoutPresenter.submit(new ExchangeCallback() {
                @Override
                public void error(String errorMsg) {
                    runOnUiThread(() -> showPayError());
                }

                @Override
                public void success() {
                    runOnUiThread(() -> onPaySuccess(checkoutPresenter));
                }

                private void showPayError() {
                    if (!NetworkUtil.isConnected()) {
                        HysMainActivity.this.showToastById(R.string.net_error_warning);
                    } else {
                        HysMainActivity.this.showToastById(R.string.pay_fail);
                    }
                    HysMainActivity.this.dismissLoading();
                }

                private void onPaySuccess(CheckoutPresenter presenter) {
                    HysMainActivity.this.dismissLoading();
                    if (presenter != null) {
                        presenter.confirmPay();
                        LoginNavigator.startPaySuccess(HysMainActivity.this.activeActivity);
                    }
                }
            });
        } else {
            // When canPay() is false only the loading dialog is dismissed, and no message is
            // shown.
            ctgLs.post(() -> dismissLoading());
        }
    }

    /**
     * Redraws the customer block from the sale's customer. The name falls back to the phone
     * number. Balance and points appear only when non-null and non-zero, so a customer with money
     * 12.5 and point 0 shows only the balance part.
     */
    private void refreshCustomerInfo() {
        SdkCustomer sdkCustomer = UserSession.sellingManager.state.customer;
        if (sdkCustomer != null) {
            customerLl.setVisibility(View.VISIBLE);
            customerDetailLl.setVisibility(View.VISIBLE);
            customerLoginTv.setVisibility(View.GONE);
            customerNameTv.setText(TextUtils.isEmpty(sdkCustomer.getName()) ? sdkCustomer.getTel() : sdkCustomer.getName());
            StringBuilder builder = new StringBuilder();

            if (sdkCustomer.getMoney() != null && sdkCustomer.getMoney().signum() != 0) {
                builder.append(getString(R.string.balance));
                builder.append(":");
                builder.append(CurrencyConfig.symbol + NumberUtil2.format(sdkCustomer.getMoney()));
                builder.append(" ");
            }

            if (sdkCustomer.getPoint() != null && sdkCustomer.getPoint().signum() != 0) {
                builder.append(getString(R.string.point));
                builder.append(":");
                builder.append(NumberUtil2.format(sdkCustomer.getPoint()));
            }
            customerBalanceTv.setText(builder.toString());

            customerAvatar.setDefaultImageResId(R.drawable.hys_avatar);
            customerAvatar.setErrorImageResId(R.drawable.hys_avatar);
            String photoPath = UserSession.sellingManager.state.customer.getPhotoPath();
            if (StringUtil.isNotNullOrEmpty(photoPath)) {
                // A photo path is joined to the image host. An empty path shows the default
                // avatar, and the default and error images cover a failed load.
                customerAvatar.setImageUrl(ApiConfig.getImageHost() + photoPath, ManagerApp.getImageLoader());
            } else {
                customerAvatar.setImageResource(R.drawable.hys_avatar);
            }
        } else {
            // With no customer only the login prompt and avatar change. customerLl keeps its
            // current visibility.
            customerLoginTv.setVisibility(View.VISIBLE);
            customerDetailLl.setVisibility(View.GONE);
            customerAvatar.setImageResource(R.drawable.hys_avatar);
        }
    }

    /**
     * Applies a subcategory picked in the popup. An entry with categoryUid 0 re-clicks the first
     * top-level category. Children of -998 load combo groups, and any other entry loads its
     * products into the adapter that matches sellType.
     */
    private void selectSubcategory(SdkCategoryOption data) {
        if (data.getCategoryUid() == 0) {
            selectedSubcategory = UserSession.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0);
        } else {
            //获取的是组合商品的二级分类
            if (data.getSdkCategory().getParentUid() == -998) {
                selectedSubcategory = data;
                combos = UserSession.sellingManager.getComboGroups(true, data.getCategoryUid(), null);
                comboAdapter = new ComboAdapter(HysMainActivity.this, combos, productItemListener);
                productGv.setAdapter(comboAdapter);
            } else {
                selectedSubcategory = data;
                UserSession.sellingManager.loadProducts(selectedSubcategory, UserSession.sellingManager.sellType);
                products = new ArrayList<>(UserSession.products);
                if (UserSession.sellingManager.sellType == 3) {
                    checkProductAdapter = new CheckProductAdapter(HysMainActivity.this, products);
                    hysProductLs.setAdapter(checkProductAdapter);
                } else {
                    productAdapter = new ProductAdapter(HysMainActivity.this, products, productItemListener);
                    productGv.setAdapter(productAdapter);
                }
            }
        }
    }

    /**
     * Asks to install the downloaded package. Confirming installs and sets installPending, so
     * onResume asks again if the user returns without having installed.
     */
    private void showInstallAppDialog() {
        WarningDialogFragment installfragment = WarningDialogFragment.newInstance(getString(R.string.hint_apk_install_now), ResourceUtil.getString(forceUpdate ? R.string.force_install_app_hint : R.string.message_install_app_hint));
        if (forceUpdate) {
            installfragment.setOnlyConfirm(true);
            installfragment.setCancelable(false);
        }

        installfragment.show(activeActivity);
        installfragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                downloader.install();
                installPending = true;
            }

            @Override
            public void onNegative(Intent data) {

            }

            @Override
            public void onNeutral() {

            }
        });
    }

    /**
     * A reply without a VolleyError is a server-side failure and its message is shown. A transport
     * error shows a dialog when active, or a toast otherwise.
     */
    private void handleNetError(ApiRespondData apiRespondData) {
        if (apiRespondData.getVolleyError() == null) {
            showToast(apiRespondData.getAllErrorMessage());
        } else {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    /**
     * Shows the subcategory popup beside the tapped category row. It is centred on the row, kept
     * between the status bar and the bottom limit, and its arrow is moved so it still points at
     * the row's centre. position is the top-level index and data the children.
     */
    private void showSubcategoryPop(View rootView, final int position, final List<SdkCategoryOption> data) {
        Logger.log("showSubcategoryPop rootView = " + rootView);
        if (rootView == null) {
            return;
        }

        final PopupWindow popupWindow;
        int[] rootViewXY = new int[2];
        rootView.getLocationOnScreen(rootViewXY);
        Logger.log("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1]);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.hys_pop_subcategory, null, false);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final ImageView arrowIv = (ImageView) contentView.findViewById(R.id.arrow_iv);
        ListView subcategoryLv = (ListView) contentView.findViewById(R.id.subcategory_lv);
        subcategoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // The popup is dismissed first, then the header is built as "category >
                // subcategory", using the display name or falling back to the category name.
                if (subcategoryPopup != null && subcategoryPopup.isShowing()) {
                    subcategoryPopup.dismiss();
                }

                SdkCategoryOption selectedCategoryOption = UserSession.categoryOptions.get(position);
                String categoryName = selectedCategoryOption.geteShopDisplayName();
                if (StringUtil.isNullOrEmpty(categoryName)) {
                    categoryName = selectedCategoryOption.getSdkCategory().getName();
                }

                final SdkCategoryOption selectedSubcategoryOption = data.get(position2);
                String subcategoryName = selectedSubcategoryOption.geteShopDisplayName();
                if (StringUtil.isNullOrEmpty(subcategoryName)) {
                    subcategoryName = selectedSubcategoryOption.getSdkCategory().getName();
                }
                if (UserSession.sellingManager.sellType == 3) {
                    hysProductLsHeaderTv.setText(categoryName + " > " + subcategoryName);
                    hysProductLsHeaderTv.setVisibility(View.VISIBLE);
                } else {
                    productLsHeaderTv.setText(categoryName + " > " + subcategoryName);
                    productLsHeaderTv.setVisibility(View.VISIBLE);
                }

                // Called from a click on the UI thread, so runOnUiThread runs selectSubcategory at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectSubcategory(selectedSubcategoryOption);
                    }
                });
            }
        });
        HysSubCategoryAdapter subcategoryAdapter = new HysSubCategoryAdapter(this, data);
        subcategoryLv.setAdapter(subcategoryAdapter);

        int popupHeight = 0;
        // Height is capped at four rows: (row height + 1) × rows + 1.5, truncated. For example a
        // 48 px row with 6 items gives 49 × 4 + 1.5 = 197.
        if (data.size() > 4) {
            popupHeight = (int) (((ResourceUtil.getDimen(R.dimen.main_ctg_mini_height) + 1) * 4) + 1.5);
        } else {
            popupHeight = (int) (((ResourceUtil.getDimen(R.dimen.main_ctg_mini_height) + 1) * data.size()) + 1.5);
        }

        Logger.log("popupWindowHeight = " + popupHeight);

        // showAsDropDown places the popup below the anchor, so moving up by half the anchor and
        // half the popup centres them. For example a 60 px row and a 197 px popup give -30 - 98 =
        // -128.
        int offsetY = -rootView.getHeight() / 2 - popupHeight / 2;
        int rootCenterY = rootViewXY[1] + rootView.getHeight() / 2;

        int statusBarHeight = ClickUtil.getStatusBarHeight(this);
        // If the centred popup would start above the status bar, it is pushed down by the overlap.
        if ((rootCenterY - popupHeight / 2) < statusBarHeight) {
            offsetY = offsetY + (popupHeight / 2 - rootCenterY) + statusBarHeight;
        }

        int topY = ClickUtil.getNavigationBarHeight(this);
        int bottomY = ClickUtil.getScreenSize(this).y;
        int arrowIvHeight = arrowIv.getMeasuredHeight();

        // The arrow starts centred in the popup and takes the same shifts, in the opposite
        // direction, as the popup offset.
        int arrowTopMargin = popupHeight / 2 - arrowIvHeight / 2;
        if ((rootCenterY - popupHeight / 2) < statusBarHeight) {
            arrowTopMargin -= statusBarHeight - (rootCenterY - popupHeight / 2);
        }

        // The bottom limit is the screen height minus the navigation bar height. Overflow past it
        // moves the popup up, and the arrow moves down to stay on the row.
        if (rootCenterY + popupHeight / 2 > bottomY - topY) {
            offsetY -= rootCenterY + popupHeight / 2 - (bottomY - topY);

            if ((rootCenterY + arrowIvHeight / 2) > bottomY - topY) {
                arrowTopMargin += popupHeight / 2 - arrowIvHeight / 2;
            } else {
                arrowTopMargin += popupHeight / 2 - (bottomY - topY - rootCenterY);
            }

            Logger.log("arrowTopMargin = " + arrowTopMargin);
        }

        RelativeLayout.LayoutParams arrowIvLl = (RelativeLayout.LayoutParams) arrowIv.getLayoutParams();
        arrowIvLl.topMargin = arrowTopMargin;
        arrowIv.setLayoutParams(arrowIvLl);

        // Width wraps the content and height is the capped value from above.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
        subcategoryPopup = popupWindow;
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        // Outside touches are enabled with a background set, and the popup never takes focus, so
        // the activity window keeps key input.
        popupWindow.setFocusable(false);
        popupWindow.showAsDropDown(rootView, ResourceUtil.getDimen(R.dimen.hys_pop_margin_left), offsetY);
    }

    /**
     * Starts the package download into a file named after the edition inside the download path,
     * and replaces any open progress dialog with a new one.
     */
    private void startUpgrade(SdkUpgrade sdkUpgrade) {
        downloader.download(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickUtil.getDownloadPath() + sdkUpgrade.getEdition(), ClickUtil.getDownloadPath());
        if (updateDialog != null) {
            updateDialog.dismissAllowingStateLoss();
        }

        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.show(activeActivity);
    }

    /**
     * Syncs second-screen ad files with UserSession.secondScreenAds. It queues missing files of
     * active ads, deletes files of inactive ads and prunes stale images. The work runs on
     * BackgroundExecutor from onFirstWindowFocus and from refresh type 28.
     */
    private void downloadAds() {
        if (adTargets != null) {
            adTargets.clear();
        }

        if (ListUtil.isNotEmpty(UserSession.secondScreenAds)) {
            for (SyncSecondScreenAD ad : UserSession.secondScreenAds) {
                String url = ad.getFileUrl();
                String targetPath;
                // Type 0 ads are images and every other type goes to the video folder. The file
                // name is taken from the URL.
                if (ad.getAdType() == 0) {
                    targetPath = CompressMode.AD_IMAGE_DIR + StringUtil.getFileName(url);
                } else {
                    targetPath = CompressMode.AD_VIDEO_DIR + StringUtil.getFileName(url);
                }

                url = ApiConfig.getImageHost() + url;
                Logger.log("startADDownload...url = " + url);
                Logger.log("startADDownload...path = " + targetPath);
                File targetFile = new File(targetPath);
                // Only ads that are enabled with rangeType 1 are kept. A missing file, or a
                // directory at that path, is queued for download.
                if (ad.getEnabled() == 1 && ad.getRangeType() == 1) {
                    if (!targetFile.exists() || targetFile.isDirectory()) {
                        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(targetPath).setTag(ad.getUid());
                        adTargets.add(task);
                    }
                } else {
                    // Other ads have their local file deleted, but only when the path contains the
                    // app path mark, which keeps the deletion inside the app's own folders.
                    if (targetFile.exists() && targetFile.isFile()) {
                        if (targetFile.getPath() != null && targetFile.getPath().contains(StringUtil.APP_PATH_MARK)) {
                            targetFile.delete();
                        }
                    }
                }
            }
        }

        if (ListUtil.isNotEmpty(adTargets)) {
            FileDownloadListener listener = new FileDownloadListener() {
                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    Logger.log("queueTarget progress task = " + task + ", soFarBytes = " + soFarBytes + ", totalBytes = " + totalBytes);
                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    Logger.log("queueTarget completed = " + task);
                    // RefreshEvent type 29 is posted after each finished file so listeners can
                    // reload the ad list.
                    RefreshEvent event = new RefreshEvent();
                    event.setType(29);
                    BusProvider.getInstance().post(event);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    Logger.log("queueTarget paused = " + task);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    Logger.log("queueTarget error = " + e);
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    Logger.log("queueTarget warn = " + task);
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                    Logger.log("queueTarget retry = " + retryingTimes);
                }
            };

            FileDownloadQueueSet queueTarget = new FileDownloadQueueSet(listener);
            // Pruning runs only when something is being downloaded. An image is kept if its path
            // contains the base name of any active image ad, and deleted otherwise.
            File imageFolder = new File(CompressMode.AD_IMAGE_DIR);
            if (imageFolder.exists() && imageFolder.isDirectory()) {
                File[] images = imageFolder.listFiles();
                for (File image : images) {
                    if (image.isFile() && ImageUtil.isImageFile(image)) {
                        String imagePath = image.getAbsolutePath();
                        Logger.log("startADDownload...本地存在的图片=" + imagePath);
                        boolean existImage = false;
                        for (SyncSecondScreenAD ad : UserSession.secondScreenAds) {
                            String filePath = StringUtil.getFileBaseName(ad.getFileUrl());
                            if (ad.getAdType() == 0 && ad.getRangeType() == 1) {
                                Logger.log("startADDownload...云端存在的图片路径=" + filePath);
                                if (imagePath.contains(filePath)) {
                                    existImage = true;
                                    break;
                                }
                            }
                        }

                        if (!existImage) {
                            if (image.getPath() != null && image.getPath().contains(StringUtil.APP_PATH_MARK)) {
                                Logger.log("startADDownload...云端不存在的图片路径=" + imagePath);
                                image.delete();
                            }
                        }
                    }
                }
            }

            // Files download one after another with one automatic retry each, and per-chunk
            // progress callbacks are turned off.
            queueTarget.disableCallbackProgressTimes();
            queueTarget.setAutoRetryTimes(1);
            Logger.log("start download ads");
            FileDownloader.setup(this);
            queueTarget.downloadSequentially(adTargets);
            queueTarget.start();

            // Type 29 is also posted right away, so listeners pick up files already on disk before
            // the queue finishes.
            RefreshEvent event = new RefreshEvent();
            event.setType(29);
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Long-press on the title bar. If the current mode allows leaving, a second long-press while
     * in exitMode opens the exit screen. From any other mode it switches to exitMode.
     */
    private void toggleMode() {
        if (currentMode.canExit()) {
            if (currentMode == exitMode) {
                ActivityNavigator.startExitHys(this);
            } else {
                currentMode = exitMode;
                currentMode.enterMode();
            }
        }
    }

    /**
     * Selling variant used when appMode is 4. Leaving is blocked while items are in the cart and
     * may require cashier authorisation.
     */
    class ExitMode extends SellMode {
        @Override
        public boolean canExit() {
            LogRecorder.getInstance().record("HysMode exit");
            // A non-empty cart blocks exit with a toast, and false is returned.
            if (UserSession.sellingManager.state.sellingProducts.size() > 0) {
                showToastById(R.string.hys_tv_selling_warning);
            } else {
                // In appMode 4 a cashier must authorise. Success opens the exit screen directly
                // while this still returns false, so callers do not also switch mode.
                if (AppConfig.appMode == 4) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(-1L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier authCashier) {
                            ActivityNavigator.startExitHys(HysMainActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.setTitle(getString(R.string.cashier_auth_title));
                    fragment.show(HysMainActivity.this);
                } else {
                    return true;
                }
            }
            return false;
        }

        /**
         * Runs SellMode.enterMode to show categories, then resets the amount label to zero.
         */
        @Override
        public void enterMode() {
            super.enterMode();
            LogRecorder.getInstance().record("HysMode enter");
            UserSession.sellingManager.sellType = 1;
            qtyAmountTv.setText(CurrencyConfig.symbol + "0.00");
        }
    }

    /**
     * Normal selling mode. Adds pass a stock check before going to CartManager, and confirm starts
     * the payment flow.
     */
    class SellMode implements SaleMode {
        @Override
        public boolean canExit() {
            if (UserSession.sellingManager.state.sellingProducts.size() > 0) {
                showToastById(R.string.selling_warning);
                return false;
            }
            return true;
        }

        @Override
        public void addProduct(Product product) {
            // On success CartManager takes the product and lastSaleTime is stamped. On failure the
            // device vibrates and shows the sold-out toast.
            if (UserSession.sellingManager.isStockOk(product)) {
                cartManager.add(product);
                lastSaleTime = System.currentTimeMillis();
                Logger.log("HysMainActivity......" + lastSaleTime);
            } else {
                ClickUtil.vibrateWarning();
                showToastById(R.string.sell_out);
            }
        }

        @Override
        public void enterMode() {
            UserSession.sellingManager.sellType = 1;
            showCategories();
        }

        /**
         * Posted on ctgLl so it runs after the current message. In onCreate that is after
         * initProductListener and the category adapter are set up, which the simulated click
         * needs.
         */
        protected void showCategories() {
            ctgLl.post(new Runnable() {
                @Override
                public void run() {
                    if (ctgLl.getVisibility() == View.GONE) {
                        ctgLl.setVisibility(View.VISIBLE);
                    }

                    if (UserSession.categoryOptions.size() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                }
            });
        }

        /**
         * Starts checkout. It ignores calls within 1000 ms of the last add and requires a
         * non-empty cart and at least one usable payment path. When the stock option is on, it
         * goes through checkStockBeforePay.
         */
        @Override
        public void confirm() {
            if (isRecentlyPaid()) {
                return;
            }

            if (ListUtil.isNotEmpty(UserSession.sellingManager.state.sellingProducts)) {
                // The missing-payment toast appears only when every pay option is off and the
                // account does not contain the fixed number string.
                if (!PayCodes.enabled && UserSession.payMethods.size() == 0 && !AppConfig.customPayEnabled && UserSession.customerPayMethods.size() == 0 && !AppSettings.isHysNetsPay() && !AppSettings.isHysWeeBoPay() && !AppSettings.isBalancePayEnabled() && !AppSettings.isHysShengsidaPay() &&
                    !AppSettings.isQrTerminalEnabled() && !UserSession.currentUser.getAccount().contains("13900000000") ) {

                    showToastById(R.string.hys_no_payments);
                    return;
                }

                if (AppConfig.stockCheckEnabled) {
                    SyncUserOption syncUserOption = UserSession.syncUserOption;
                    // A server-side stock check is done only when checking is on and the synced
                    // option stockBelowZero is 1. Otherwise it goes straight to goToPayment.
                    if (syncUserOption != null && syncUserOption.getStockBelowZero() == 1) {
                        checkStockBeforePay();
                        return;
                    }
                }
                goToPayment();
            } else {
                showToastById(R.string.car_empty);
            }
        }
    }

    /**
     * Stock-count mode (sellType 3), which collects counts in tempProducts instead of a cart.
     */
    class CheckMode implements SaleMode {
        @Override
        public boolean canExit() {
            // Always returns true. The restore work is posted: title, sellType 1, reloaded
            // categories, selling UI, a new ctgLs adapter, cleared temp products and emptied check
            // tables.
            ctgLl.post(new Runnable() {
                @Override
                public void run() {
                    LogRecorder.getInstance().record("退出沽清");
                    SdkUser user = UserSession.currentUser;
                    if (user != null && user.getCompany() != null) {
                        titleTv.setText(UserSession.currentUser.getCompany());
                    }

                    UserSession.sellingManager.sellType = 1;
                    UserSession.sellingManager.loadCategories(true);

                    leftIv.setVisibility(View.GONE);
                    customerLl.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.INVISIBLE);
                    rightTv.setText(getString(R.string.hys_cancel_order));

                    hysOperaLl.setVisibility(View.GONE);
                    categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                    ctgLs.setAdapter(categoryAdapter);

                    checkProductAdapter = null;
                    hysProductLs.setAdapter(null);

                    UserSession.sellingManager.checkZero = false;
                    UserSession.sellingManager.tempProducts.clear();
                    clearLocalTables(-999);
                }
            });
            return true;
        }

        @Override
        public void addProduct(Product product) {
            UserSession.sellingManager.addCheckProduct(product);
            UserSession.sellingManager.updateCheckProduct(product);
            // With sellType 3 onCaculateEvent takes the check branch and never reads the event, so
            // passing null is safe here.
            onCaculateEvent(null);
        }

        @Override
        public void enterMode() {
            // Posted setup. It sets checkZero and sellType 3 and switches the title and buttons.
            // It refreshes stock when the last sync is older than five minutes (5 × 60 × 1000 =
            // 300000 ms), then shows categories on hysCtgLs and picks the default one.
            ctgLl.post(new Runnable() {
                @Override
                public void run() {
                    LogRecorder.getInstance().record("进入沽清");
                    UserSession.sellingManager.checkZero = true;
                    UserSession.sellingManager.sellType = 3;

                    leftIv.setVisibility(View.VISIBLE);
                    customerLl.setVisibility(View.GONE);
                    rightTv.setVisibility(View.VISIBLE);
                    rightTv.setText(getString(R.string.commit));
                    titleTv.setText(R.string.menu_product_check_zero);

                    if ((System.currentTimeMillis() - ApiRequest.lastStockUpdateTime) > 5 * 60 * 1000) {
                        showLoading();
                        // A full re-sync clears the stock cache and starts paging from the current
                        // lastStockId. onStockSynced then dismisses the loading dialog.
                        ApiRequest.resetStockQuery();
                        stockManager.clear();
                        startStockUpdate();
                    }
                    UserSession.sellingManager.loadCategories(true);

                    hysOperaLl.setVisibility(View.VISIBLE);
                    categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                    hysCtgLs.setAdapter(categoryAdapter);
                    selectDefaultCategory();
                }
            });
        }

        /**
         * Opens the commit screen only when something has been counted. Its result returns as
         * request 92.
         */
        @Override
        public void confirm() {
            if (ListUtil.isNotEmpty(UserSession.sellingManager.tempProducts)) {
                ActivityNavigator.startCheckCommit(HysMainActivity.this, 0);
            } else {
                showToastById(R.string.check_zero_car_empty);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BaseActivity reports restoredState, none of the setup below runs.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_hys_main);
        scannerEnabled = true;
        AppConfig.hysEnabled = true;
        ButterKnife.bind(this);
        registerBus();

        ButtonDrawableFactory.loadTheme(this);
        ButtonDrawableFactory.applyTheme(this, titleBar, llCheckoutBtn, myOrderItemLl);

        // A new SellingManager with a new ticket uid replaces whatever sale the session held
        // before.
        UserSession.sellingManager = new SellingManager();
        UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();

        cartManager = CartManager.getInstance(this);
        setOrderVisible(true);
        initModes();

        // appMode 4 starts in exitMode, every other appMode in sellMode. Both paths end by posting
        // a click on the first category.
        if (AppConfig.appMode == 4) {
            currentMode = exitMode;
            currentMode.enterMode();
        } else {
            currentMode = sellMode;
            currentMode.enterMode();
        }

        productGv.setNumColumns(AppSettings.isTwoColumnGrid() ? 2 : 3);
        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Logger.log("ctgLs position = " + position);
                LogRecorder.getInstance().record("ctgLs onItemClick:" + position);
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {

                        // In check mode the combo category at index 0 cannot be opened, and a
                        // toast that depends on checkZero explains why.
                        if (UserSession.sellingManager.sellType == 3 && position == 0 && UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                            showToastById(UserSession.sellingManager.checkZero ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                            return;
                        }

                        // Subcategories are keyed by the parent uid. When there are any, the popup
                        // opens, and the parent's own products still load below.
                        long c = UserSession.categoryOptions.get(position).getSdkCategory().getUid();
                        final List<SdkCategoryOption> data = UserSession.subcategoryOptions.get(c);
                        if (ListUtil.isNotEmpty(data)) {
                            Logger.log("showSubcategoryPop");
                            HysMainActivity.this.showSubcategoryPop(view, position, data);
                        }

                        productLsHeaderTv.setVisibility(View.GONE);
                        categoryAdapter.setSelected(position);
                        loadCategoryProducts(position);
                    }
                });
            }
        });

        hysCtgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Logger.log("ctgLs position = " + position);
                LogRecorder.getInstance().record("hysCtgLs onItemClick:" + position);
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same guard as the selling list, but hysCtgLs always uses the check-zero
                        // message.
                        if (UserSession.sellingManager.sellType == 3 && position == 0 && UserSession.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                            showToastById(R.string.combo_can_not_check_zero);
                            return;
                        }

                        long c = UserSession.categoryOptions.get(position).getSdkCategory().getUid();
                        final List<SdkCategoryOption> data = UserSession.subcategoryOptions.get(c);
                        if (ListUtil.isNotEmpty(data)) {
                            Logger.log("showSubcategoryPop");
                            HysMainActivity.this.showSubcategoryPop(view, position, data);
                        }

                        hysProductLsHeaderTv.setVisibility(View.GONE);
                        categoryAdapter.setSelected(position);
                        loadCategoryProducts(position);
                    }
                });
            }
        });

        // Passes null views, so onProductClick runs without the fly animation.
        hysProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Logger.log("productLs onItemClick = " + position);
                onProductClick(position, null, null);
            }
        });

        initProductListener();

        UserSession.sellingManager.loadCategories(true);

        categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
        ctgLs.setAdapter(categoryAdapter);
        setupSystemUiListener();
        UserSession.hysActive = true;

        titleBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleMode();
                return false;
            }
        });

        // The order list uses a two-column grid, which is why the handler halves the group count
        // when scrolling.
        gridLayout = new GridLayoutManager(this, 2);
        gridLayout.setOrientation(GridLayoutManager.VERTICAL);
        orderListRv.setLayoutManager(gridLayout);
        orderListRv.setHasFixedSize(true);
        orderListRv.addItemDecoration(new SpaceItemDecoration(ResourceUtil.getDimen(R.dimen.hys_order_rv_space), 0, 0, ResourceUtil.getDimen(R.dimen.hys_order_rv_bottom_space)));
        orderListAdapter = new HysMainOrderListAdapter(this, productItemListener);
        orderListAdapter.setListener(orderItemListener);
        orderListRv.setAdapter(orderListAdapter);

        WxApiHelper.initWxpayface(null);

        // The hint text turns red only when the theme colour equals the first start colour.
        // onHysThemeColorNotifyEvent applies the same rule.
        if (ButtonDrawableFactory.currentColor == ButtonDrawableFactory.startColors[0]) {
            leftBottomTv.setTextColor(getResources().getColor(R.color.hys_red));
        } else {
            leftBottomTv.setTextColor(getResources().getColor(R.color.gray02));
        }

        loadPaymentMethods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloader exists only after an update was offered, hence the null check before release.
        if(downloader != null){
            downloader.release();
        }
    }

    @com.squareup.otto.Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        final String tag = apiRespondData.getTag();
        Logger.log("respondTag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        if (!LoadingTags.contains(tag)) {
            return;
        }

        dismissLoading();
        if (tag.contains("use-coupon")) {
            if (apiRespondData.isSuccess()) {
                // On success the redeemed coupon is removed from the head of the list. The next
                // one is sent, or the sale is reset once the list is empty.
                if (tag.equals(logTag + "use-coupon")) {
                    Logger.log("tpr------>优惠券使用成功");
                    if (UserSession.sellingManager.state.promotionCoupons.size() > 0) {
                        UserSession.sellingManager.state.promotionCoupons.remove(0);
                    }

                    if (UserSession.sellingManager.state.promotionCoupons.size() > 0) {
                        useCoupon(UserSession.sellingManager.state.promotionCoupons.get(0));
                    } else {
                        resetSale();
                    }
                    return;
                }
            } else {
                Logger.log("tpr-------->" + apiRespondData.getAllErrorMessage());
                VolleyError error = apiRespondData.getVolleyError();


                // On failure the remaining coupons are dropped and the sale is reset. A transport
                // error also shows a network warning.
                if (tag.equals(logTag + "use-coupon")) {
                    UserSession.sellingManager.state.promotionCoupons = null;
                    resetSale();
                }

                if (error != null) {
                    if (active) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToastById(R.string.net_error_warning);
                    }
                }
            }
        }

        // Any accepted reply clears the pending-stock flag, including coupon replies that reach
        // this line.
        stockQueryPending = false;
        if (tag.contains("update-stock")) {
            if (apiRespondData.isSuccess()) {
                // Stock rows are stored on a worker thread. onStockSynced moves the UI work back
                // to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ProductStock[] productStocks = (ProductStock[]) apiRespondData.getResult();
                        Logger.log("productStocks.size = " + productStocks.length);
                        stockManager.addStocks(productStocks);

                        // A full page of 1000 means more may follow, so the next page starts after
                        // its last id. For example 2350 rows arrive as 1000, 1000 and 350, and
                        // only the third commits.
                        if (productStocks.length == 1000) {
                            lastStockId = productStocks[productStocks.length - 1].getId();
                            startStockUpdate();
                        } else {
                            stockManager.commit();
                            // Once stock is committed, products referenced by stock but missing
                            // locally are fetched. The temporary productStocks table is dropped
                            // only when nothing is missing.
                            if (ApiRequest.queryMissingProducts(logTag)) {
                                addRequestTag(logTag + "queryProductsByUids");
                            } else {
                                if (CursorUtils.tableExists("productStocks")) {
                                    CursorUtils.dropTable("productStocks");
                                }

                                onStockSynced();
                            }
                        }
                    }
                }).start();
            } else {
                handleNetError(apiRespondData);
            }
        } else {
            if (apiRespondData.isSuccess()) {
                // Each batch of fetched products is saved, and the loop repeats until
                // queryMissingProducts sends nothing more, which then finishes the sync.
                if (tag.endsWith("queryProductsByUids")) {
                    SdkProduct[] sdkProducts = (SdkProduct[]) apiRespondData.getResult();
                    ProductDao.getInstance().saveProducts(sdkProducts, 0, false);
                    if (!ApiRequest.queryMissingProducts(logTag)) {
                        ApiRequest.finishProductQuery();
                        onStockSynced();
                    }
                }
            } else {
                dismissLoading();
                if (tag.endsWith("queryProductsByUids")) {
                    ApiRequest.finishProductQuery();
                    handleNetError(apiRespondData);
                }
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onHysThemeColorNotifyEvent(HysThemeColorNotifyEvent event) {
        // Re-applies the theme to the title bar and buttons and recolours the hint text by the
        // same rule as onCreate.
        if (event.getType().equals("ThemeColorNotify")) {
            ButtonDrawableFactory.loadTheme(this);
            ButtonDrawableFactory.applyTheme(this, titleBar, llCheckoutBtn, myOrderItemLl);
            if (ButtonDrawableFactory.currentColor == ButtonDrawableFactory.startColors[0]) {
                leftBottomTv.setTextColor(getResources().getColor(R.color.hys_red));
            } else {
                leftBottomTv.setTextColor(getResources().getColor(R.color.gray02));
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onInputEvent(final InputEvent event) {
        if (!active) {
            return;
        }

        if (UserSession.sellingManager.isManagerAccount()) {
            showToastById(R.string.manager_account_can_not_sale);
            return;
        }

        if (!AppConfig.saleEnabled) {
            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
            return;
        }

        String data = event.getData();
        if (event.getType() == 0) {
            Logger.log("sunny", "onInputEvent=====data=" + data);
            searchKeyword(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentMode == sellMode) {
                if (currentMode.canExit()) {
                    goHandover(UserSession.cashierData.getLoginCashier());
                }
            } else {
                if (currentMode == checkMode) {
                    confirmExitCheck();
                } else {
                    if (currentMode.canExit()) {
                        currentMode = exitMode;
                        currentMode.enterMode();
                    }
                }
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        Logger.log(String.valueOf(event));
        String respondTag = event.getTag();
        if (LoadingTags.contains(respondTag)) {
            int code = event.getCallBackCode();
            if (respondTag.contains("handover")) {
                if (code == 1 || code == 4) {
                    logoutToLogin();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hardware is paused here and resumed in onResume.
        ManagerApp.hardwareManager.pause();
    }

    @com.squareup.otto.Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        Logger.log("onRefreshEvent type = " + type);
        if (type == 12 || type == 10 || type == 11 || type == 16 || type == 17 || type == 22) {
            Logger.log("onRefreshEvent currentFragment = " + currentFragment);
            long timeD = System.currentTimeMillis() - lastUserActionTime;
            if (timeD > 20000 - 500) {
                refreshCategories();
            } else {
                int newTimeout = (int) (20000 - timeD);
                scheduleIdleLogout(newTimeout);
            }
        }

        // Type 24 follows a column-setting change and rebuilds the categories with the new grid
        // width.
        if (type == 24) {
            productGv.setNumColumns(AppSettings.isTwoColumnGrid() ? 2 : 3);
            refreshCategories();
        }

        // Type 28 starts the ad sync off the main thread.
        if (type == 28) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadAds();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In appMode 4 the screen becomes immersive and the idle timer restarts from now. The
        // title shows the check-zero caption or the company name.
        if (AppConfig.appMode == 4) {
            getImmersiveDecorView();
            idleTimeoutMs = ClickUtil.getHysDelay();
            if (idleTimeoutMs > 0) {
                lastUserActionTime = System.currentTimeMillis();
                scheduleIdleCheck(idleTimeoutMs);
            }
            if (UserSession.sellingManager.checkZero) {
                titleTv.setText(R.string.menu_product_check_zero);
            } else {
                SdkUser user = UserSession.currentUser;
                if (user != null && user.getCompany() != null) {
                    titleTv.setText(UserSession.currentUser.getCompany());
                }
            }
        }

        if (stockQueryPending) {
            if (NetworkStatus.getState() == 1) {
                stockQueryPending = false;
            } else {
                NetWarningDialogFragment.newInstance().show(this);
            }
        }

        ManagerApp.hardwareManager.resume(this);
        // The discount setting may have changed in another screen, so the flag and the button
        // label are read again on every resume.
        discountEnabled = AppSettings.isHysDiscountPay();
        leftBottomTv.setText(discountEnabled ? R.string.hys_use_discount : R.string.hys_cancel_order);
        // Shows an install prompt that was deferred while the activity was inactive.
        if (installPending) {
            installPending = false;
            showInstallAppDialog();
        }
    }

    @com.squareup.otto.Subscribe
    public void onSericeInitedOK(InitEvent event) {
        Logger.log("DDDDDDDDD onSericeInitedOK");
        int type = event.getType();
        // Type 0 means the hardware service is ready, and device setup continues.
        if (type == 0) {
            DeviceInitializer.onServiceReady();
        }
        if (type == 1) {
            event.getStatus();
        }
    }

    @Override
    public void onUserInteraction() {
        Logger.log("ActivityMain onUserInteraction");
        // Every touch or key updates the timestamp that the idle screen and the delayed category
        // refresh both measure from.
        lastUserActionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    public void setupSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event is recorded before normal dispatch.
        TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the listener shared by the product, combo and order adapters. onAddClick adds a
     * product. onDeselect opens product details. onSelect removes one unit through
     * removeProductAt.
     */
    private void initProductListener() {
        productItemListener = new ComboGroupListener() {
            @Override
            public void onAddClick(int position, ImageView ivOrigin, ImageView ivTarget) {
                onProductClick(position, ivOrigin, ivTarget);
            }

            @Override
            public void onDeselect(int position) {
                // Combos have no detail screen, so this path does nothing for the -998 category.
                if (selectedCategory.getSdkCategory().getUid() == -998) {
                    return;
                }

                final Product product = products.get(position);

                final String firstSpecialBarcode = product.getShowBarcode();
                ProductDao.getInstance();
                int type;
                // A barcode containing '-' is searched with type 1, anything else with type 4.
                if (!firstSpecialBarcode.contains("-")) {
                    type = 4;
                } else {
                    type = 1;
                }

                final Cursor cursor = productDao.searchByBarcode(firstSpecialBarcode, type, UserSession.sellingManager.sellType);
                if (cursor != null) {
                    // Details open only in regular sale. One match opens the detail screen.
                    // Several open the picker with target 1, whose request-8 result then opens
                    // details instead of adding. No match shows a toast.
                    if (SellingManager.isRegularSale()) {
                        if (cursor.getCount() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(HysMainActivity.this, ProductDetailActivity.class);
                            intent.putExtra("product", product);
                            ActivityNavigator.openProductDetail(HysMainActivity.this, intent);
                        } else if (cursor.getCount() > 1) {
                            Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                            intent.putExtra("preBarcode", firstSpecialBarcode);
                            intent.putExtra("searchType", type);
                            intent.putExtra("target", 1);
                            ActivityNavigator.startPopProductSelect(HysMainActivity.this, intent);
                        } else {
                            showToastById(R.string.product_not_found);
                        }
                    }

                    cursor.close();
                }
            }

            @Override
            public void onSelect(int position) {
                removeProductAt(position);
            }
        };
    }

    private void showPayingDialog() {
        showLoadingMessage(getString(R.string.paying));
    }

    /**
     * Finishes a stock sync on the UI thread. It selects the default check category, dismisses
     * loading when active, and stamps lastStockUpdateTime, which CheckMode.enterMode compares
     * against five minutes.
     */
    private void onStockSynced() {
        HysMainActivity activity = HysMainActivity.this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HysMainActivity.this.selectDefaultCategory();
                if (active) {
                    dismissLoading();
                }

                showToastById(R.string.get_stock_ok);
                ApiRequest.lastStockUpdateTime = System.currentTimeMillis();
            }
        });
    }

    private void setOrderVisible(boolean visible) {
        myOrderLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads categories on the UI thread after a data change. In check mode with checkZero it
     * stays in the count with new adapters. A plain check instead leaves through onTitleLeftClick.
     * In selling it clicks the first category again.
     */
    public void refreshCategories() {
        HysMainActivity activity = HysMainActivity.this;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subcategoryPopup != null && subcategoryPopup.isShowing()) {
                    subcategoryPopup.dismiss();
                }

                UserSession.sellingManager.loadCategories(true);

                categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                if (UserSession.sellingManager.sellType == 3) {
                    // Inactive check screens are left untouched, and the new adapter is not
                    // attached.
                    if (active) {
                        if (UserSession.sellingManager.checkZero) {
                            showToastById(R.string.check_zero_ctg_or_product_is_updated);
                            hysCtgLs.setAdapter(categoryAdapter);
                            ctgLs.setAdapter(categoryAdapter);
                            selectDefaultCategory();
                        } else {
                            showToastById(R.string.check_ctg_or_product_is_updated);
                            onTitleLeftClick(null);
                        }
                    }
                } else {
                    ctgLs.setAdapter(categoryAdapter);
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    protected boolean onFirstWindowFocus() {
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0);
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.product_empty_hint);
            warningDialogFragment.setOnlyConfirm(true);
            warningDialogFragment.show(HysMainActivity.this);
        }
        setOrderVisible(false);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadAds();
            }
        });
        CustomerQueryHelper.load();
        checkAppUpdate();
        return super.onFirstWindowFocus();
    }

    /**
     * Looks up an enabled product with exactly this barcode and adds one unit if stock allows.
     * Otherwise it tries the input as a scale barcode, and shows a not-found toast when that fails
     * too. Toasts go through runOnUiThread.
     */
    public void searchKeyword(final String keyword) {
        LogRecorder.getInstance().record(logTag + "searchKeywords keyword = " + keyword);
        SdkProduct resultProduct = ProductDao.getInstance().queryProduct("barcode=? AND enable=1", new String[]{keyword});
        if (resultProduct != null) {
            Product product = new Product(resultProduct, BigDecimal.ONE);
            if (UserSession.sellingManager.isStockOk(product)) {
                UserSession.sellingManager.addProduct(product);
            } else {
                HysMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastById(R.string.sell_out);
                    }
                });
            }
        } else if (!searchByScan(keyword)) {
            HysMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("搜索不到该条码商品：" + keyword);
                }
            });
        }
    }

    /**
     * Parses a weighing-scale barcode. Exactly one match is priced from the barcode with
     * PriceUtil.resolveProduct and added. Any other count opens the picker, with scanResult kept
     * for request 8. Returns true whenever the barcode parsed.
     */
    public boolean searchByScan(String barcode) {
        scanResult = BarcodeParser.parseScaleBarcode(barcode, HysMainActivity.this.activeActivity);
        if (scanResult != null) {
            Product product = null;
            Cursor cursor = scanResult.getCursor();

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();

                ProductDao productDao = ProductDao.getInstance();

                SdkProduct sdkProduct = productDao.getProductFromCursor(cursor);
                product = PriceUtil.resolveProduct(scanResult, sdkProduct);
                if (scanResult.getCursor() != null) {
                    scanResult.getCursor().close();
                }
                scanResult = null;

                // resolveProduct can return null, and the scan then counts as unmatched, so
                // searchKeyword shows its toast.
                if (product == null) {
                    cursor.close();
                    return false;
                }

                UserSession.sellingManager.addProduct(product);
            } else {
                Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", scanResult.getBarcode());
                intent.putExtra("searchType", 1);
                ActivityNavigator.startPopProductSelect(HysMainActivity.this, intent);
            }

            cursor.close();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        // Request 8 is the product picker. Check mode opens the count screen. A pending scale scan
        // is priced from its barcode. Otherwise target 0 adds through the current mode and target
        // 1 opens details.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                if (UserSession.sellingManager.sellType == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                    ActivityNavigator.openProductCheck(HysMainActivity.this, intent);
                } else {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    if (scanResult != null) {
                        Product p = PriceUtil.resolveProduct(scanResult, product.getSdkProduct());
                        if (scanResult.getCursor() != null) {
                            scanResult.getCursor().close();
                        }
                        scanResult = null;

                        if (p != null) {
                            UserSession.sellingManager.addProduct(p);
                        }
                    } else {
                        if (data.getIntExtra("target", 0) == 0) {
                            currentMode.addProduct(product);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(HysMainActivity.this, ProductDetailActivity.class);
                            intent.putExtra("product", product);
                            ActivityNavigator.openProductDetail(HysMainActivity.this, intent);
                        }
                    }
                }
            } else {
                // On cancel, a pending scale scan is closed and forgotten so it cannot price a
                // later pick.
                if (scanResult != null) {
                    if (scanResult.getCursor() != null) {
                        scanResult.getCursor().close();
                    }
                    scanResult = null;
                }
            }
            return;
        }

        // Request 7 is the menu. The returned index chooses handover, ticket query, stock query,
        // settings, hang orders, category choice, check mode, back office or more menu.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("menu", -1);
                if (position > -1) {
                    switch (position) {
                        case 0:
                            goHandover(UserSession.cashierData.getLoginCashier());
                            break;
                        case 3:
                            ActivityNavigator.startTicketQuery(HysMainActivity.this);
                            break;
                        case 4:
                            ActivityNavigator.startStockQuery(HysMainActivity.this);
                            break;
                        case 6:
                            ActivityNavigator.openChooseCategory(HysMainActivity.this, new Intent(this, ChooseProductCategoryActivity.class));
                            break;
                        case 5:
                            ActivityNavigator.startCashierSetting(HysMainActivity.this, null);
                            break;
                        case 16://挂单
                            ActivityNavigator.toHang(this, new Intent(this, HangTableActivity.class));
                            break;
                        case 7:
                            currentMode = checkMode;
                            currentMode.enterMode();
                            break;
                        case 12:
                            // Back office opens directly for cashiers with backend authority.
                            // Others must pass an authorisation dialog first.
                            if (UserSession.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityNavigator.startBackend(this);
                            } else {
                                AuthDialogFragment fragment = AuthDialogFragment.newInstance(222220L);
                                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier authCashier) {
                                        ActivityNavigator.startBackend(HysMainActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                fragment.show(this);
                            }
                            break;
                        case 17:
                            ActivityNavigator.startMoreMenu(this);
                            break;
                    }
                }
            }
            return;
        }

        // Request 59 returning OK goes back to the base mode for this appMode. canExit on the
        // previous mode runs first, so CheckMode cleans up, and categories are reloaded. Result
        // code 1 releases hardware and restarts at the welcome screen with relogin.
        if (requestCode == 59) {
            if (resultCode == Activity.RESULT_OK) {
                if (AppConfig.appMode == 4) {
                    if (currentMode != exitMode) {
                        currentMode.canExit();
                    }
                    currentMode = exitMode;
                    currentMode.enterMode();
                } else {
                    if (currentMode != sellMode) {
                        currentMode.canExit();
                    }
                    currentMode = sellMode;
                    currentMode.enterMode();
                }
                refreshCategories();
            } else if (resultCode == 1) {
                ManagerApp.hardwareManager.release();
                finish();
                Intent intent3 = new Intent(this, WelcomeActivity.class);
                intent3.putExtra("relogin", true);
                ActivityNavigator.start(this, intent3);
            }
            return;
        }

        // Request 15 clears the sale on result 1 or OK.
        if (requestCode == 15) {
            if (resultCode == 1 || resultCode == Activity.RESULT_OK) {
                resetSale();
            }
        }

        // Requests 2004, 2010, 2017, 2021 and 2022 are payment screens, and OK from any of them
        // opens the payment-success screen.
        if (requestCode == 2004) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            }
        }

        if (requestCode == 2010) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            }
        }

        if (requestCode == 2017) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            }
        }

        if (requestCode == 2021) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            }
        }

        if (requestCode == 2022) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            }
        }

        // Request 2005 applies coupons only on OK, while 2002 applies them whatever the result.
        if (requestCode == 2005) {
            if (resultCode == Activity.RESULT_OK) {
                applyCoupons();
            }
        }

        if (requestCode == 2002) {
            applyCoupons();
        }

        // Request 11 is a price change. The new sell price is saved to the database and recorded
        // with its old value. The shown product list is updated, and the product goes into the
        // cart. For example old 8.00 and new 6.50 store both values in a SdkCurrentPrice.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.log("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao.getInstance().update(sdkProduct, 0);

                final SdkCurrentPrice currentPriceProduct = new SdkCurrentPrice();
                currentPriceProduct.setProductUid(sdkProduct.getUid());
                currentPriceProduct.setProductBarcode(sdkProduct.getBarcode());
                currentPriceProduct.setOldPrice(oldPrice);
                currentPriceProduct.setCurrentPrice(currentPrice);
                UserSession.sellingManager.currentPrices.add(currentPriceProduct);
                updateCurrentPrice(currentPriceProduct);

                cartManager.add(product);
            }
            return;
        }

        // Request 6 returning OK logs out to quick login, as logoutToLogin does, but without
        // setting the logout flag.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, AccountLoginQuickActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                UserSession.hysActive = false;
            }
            return;
        }

        // Requests 9 and 295 return an edited product. Position -1 adds it as new, and any other
        // position replaces that cart line.
        if ((requestCode == 9)
            || (requestCode == 295)) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                Product product = (Product) data.getSerializableExtra("product");
                if (position == -1) {
                    UserSession.sellingManager.addProduct(product);
                } else {
                    UserSession.sellingManager.updateProduct(product, position);
                }
            }
            return;
        }

        // Request 2008 is the pay-type picker, and its negative result codes select the payment
        // screen. Codes -21 and -31 look up a method name in payNames, which is empty unless
        // hasMultiplePayMethods ran in checkoutPayment. They show a settings error when nothing
        // matches.
        if (requestCode == 2008) {
            if (resultCode == -21) {
                selectedPayName = findWxPayMethod();
                if (selectedPayName != null) {
                    LoginNavigator.startScanPay(this, null, selectedPayName);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -31) {
                selectedPayName = findAliPayMethod();
                if (selectedPayName != null) {
                    LoginNavigator.startScanPay(this, null, selectedPayName);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -100) {
                // Code -100 pays with the first customer pay method, and needs at least one.
                if (hasCustomerPayMethods()) {
                    LoginNavigator.startScanPay(this, null, UserSession.customerPayMethods.get(0).getName());
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -99) {
                LoginNavigator.startBalancePay(this);
            }else if(resultCode == -41){
                LoginNavigator.startNetsPay(this, null, "nets");
            }else if(resultCode == -51){
                LoginNavigator.startNetsPay(this, null, "nets_flash");
            }else if(resultCode == -61){
                LoginNavigator.startNetsPay(this, null, "nets_qr");
            }else if(resultCode == -81){
                LoginNavigator.startNetsPay(this, null, "cardit_card");
            }else if(resultCode == -71){
                LoginNavigator.startUnionPay(this, null, 2009);
            }else if (resultCode == -91){
                LoginNavigator.startTerminalPay(this, null, "C200", null);
            }else if (resultCode == -96 || resultCode == -98) {
                LoginNavigator.startTerminalPay(this, null, "C610", null);
            }else if(resultCode==-92){
                LoginNavigator.startTerminalPay(this, null, "C640","GrabPay");
            }else if(resultCode==-93){
                LoginNavigator.startTerminalPay(this, null, "C640", AppSettings.isWeeBoPayDbsMaxPayNow() ? "DBSMAX PAYNOW":"OCBC PAYNOW");
            }else if(resultCode==-94){
                LoginNavigator.startTerminalPay(this, null, "C640","Wechat");
            }else if(resultCode==-95){
                LoginNavigator.startTerminalPay(this, null, "C640","Alipay");
            }else if(resultCode==-97){
                LoginNavigator.startTerminalPay(this, null, "C640","Singtel Dash");
            }else if(resultCode == -101){
                // Code -101 starts a fresh ticket uid, then launches the returned method with
                // request 16842.
                SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
                PayLauncher.launch(this,  ""+UserSession.sellingManager.ticketUid, UserSession.sellingManager.state.amount, payMethod, null, null, null
                        , null, 16842);
            }
        }

        if (requestCode == 2009) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            }
        }

        // Request 2006 is combo selection. The deferred fly animation plays from the saved views,
        // which flyProductToCart skips if they are null, and the combo goes into the cart.
        if (requestCode == 2006) {
            if (resultCode == Activity.RESULT_OK) {
                flyProductToCart(flyOrigin, flyTarget);
                Product comboProduct = (Product) data.getSerializableExtra("product");
                cartManager.add(comboProduct);
            }
            return;
        }

        // Request 2007 edits an existing combo line, and a result without a position is ignored.
        if (requestCode == 2007) {
            if (resultCode == Activity.RESULT_OK) {
                Product comboProduct = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                if (position > -1) {
                    UserSession.sellingManager.updateProduct(comboProduct, position);
                }
            }
            return;
        }

        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                currentMode.addProduct(product);
            }
            return;
        }

        // Request 18 with result 1 runs the current mode's confirm, which is checkout in selling
        // modes.
        if (requestCode == 18) {
            if (resultCode == 1) {
                currentMode.confirm();
            }
            return;
        }

        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                UserSession.sellingManager.addProduct(product);
            }
            return;
        }

        // Requests 2013 and 2020 return the mark number, which is stored before checkout
        // continues.
        if (requestCode == 2013 || requestCode == 2020) {
            if (resultCode == Activity.RESULT_OK) {
                UserSession.sellingManager.state.markNo = data.getStringExtra("markNo");
                checkoutPayment();
            }
            return;
        }

        // Request 92 is the check commit. OK leaves check mode for exitMode. Result 1 clears the
        // counts and restarts the check mode on the default category.
        if (requestCode == 92) {
            if (resultCode == Activity.RESULT_OK) {
                currentMode.canExit();
                currentMode = exitMode;
                currentMode.enterMode();
            } else if (resultCode == 1) {
                UserSession.sellingManager.tempProducts.clear();
                currentMode.enterMode();
                selectDefaultCategory();
            }
        }

        // Requests 16841 and 16842 come from PayLauncher. OK shows success, and anything else
        // toasts the error message from PayResultData.
        if (requestCode == 16841 || requestCode == 16842) {
            Logger.log("resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            } else {
                PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
                showToast(payResultData.getErrorMsg());
            }
            return;
        }

        if (requestCode == 2016) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.log("kxw---->couponChooseOk");
                HysUseCouponResultFragment.newInstance(true).show(this);
            }
            return;
        }

        // Request 2018 is customer pay. A returned method starts scan pay with a new ticket uid.
        // Otherwise selectPayType 0 means balance pay and 1 means client-scan pay.
        if (requestCode == 2018) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("payMethod")) {
                    SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                    UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
                    ActivityNavigator.startScanPay(HysMainActivity.this, payMethod, UserSession.sellingManager.state.amount, false);
                } else {
                    int selectPayType = data.getIntExtra("selectPayType", 0);
                    if (selectPayType == 0) {
                        SdkCustomer selectedCustomer = UserSession.sellingManager.state.customer;
                        // Balance pay needs a customer, so without one customer login starts with
                        // request 2019.
                        if (selectedCustomer == null) {
                            LoginNavigator.startCustomerLoginForResult(HysMainActivity.this, "login", 2019, SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                        } else {
                            if (selectedCustomer.getEnable() == 0) {
                                showToastById(R.string.customer_disable);
                            } else {
                                // The expiry date is compared as a string with today's date
                                // string, and any earlier value blocks payment.
                                String expiredDate = UserSession.sellingManager.state.customer.getExpiryDate();
                                if (!StringUtil.isNullOrEmpty(expiredDate)) {
                                    String currDate = DateUtil2.getDateStr();
                                    if (expiredDate.compareTo(currDate) < 0) {
                                        showToastById(R.string.customer_expired);
                                        return;
                                    }
                                }

                                // The balance must cover the amount. For example a balance of 20
                                // against an amount of 25 shows the shortfall toast with the
                                // balance. Otherwise pay method code 2 pays the full amount.
                                if (UserSession.sellingManager.state.customer.getMoney().compareTo(UserSession.sellingManager.state.amount) < 0) {
                                    showToast(getString(R.string.hys_customer_balance_less) + NumberUtil2.format(UserSession.sellingManager.state.customer.getMoney()));
                                } else {
                                    UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
                                    payWithMethod(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                                }
                            }
                        }
                    } else if (selectPayType == 1) {
                        payByClientScan();
                    }
                }
            }

            return;
        }

        // Request 2019 follows a successful customer login and reopens customer pay with mode 1.
        if (requestCode == 2019) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startCustomerPay(HysMainActivity.this.activeActivity, 1);
            }

            return;
        }

        if (requestCode == 389) {
            if (resultCode == Activity.RESULT_OK) {
                LoginNavigator.startPaySuccess(HysMainActivity.this);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        Logger.log("MainActivity onCaculateEvent");
        if (UserSession.sellingManager.sellType == 3) {
            BaseAdapter adapter = checkProductAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            categoryAdapter.notifyDataSetChanged();
        } else {
            List<Product> resultProducts = event.getResultPlus();
            Logger.log("resultPlus = " + resultProducts);
            refreshCustomerInfo();
            if (resultProducts != null) {
                //控制仅在商品列表不为空时才显示返回键
                rightTv.setVisibility(ListUtil.isNotEmpty(resultProducts) ? View.VISIBLE : View.INVISIBLE);
                // cartProducts and sellingProducts are refilled in place from the same result, so
                // other holders of these lists see the new contents.
                UserSession.sellingManager.state.cartProducts.clear();
                UserSession.sellingManager.state.cartProducts.addAll(resultProducts);
                UserSession.sellingManager.state.sellingProducts.clear();
                UserSession.sellingManager.state.sellingProducts.addAll(resultProducts);
                if (UserSession.AppConfigHolder.groupProducts.size() > 0) {
                    setOrderVisible(true);
                } else {
                    setOrderVisible(false);
                }

                // The 550 ms delay lets the recalculation settle before the handler rebuilds the
                // order list. RefreshEvent 19 tells other listeners that the cart changed.
                handler.sendEmptyMessageDelayed(refreshMessage, 550);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);
                BigDecimal originalAmount = BigDecimal.ZERO;

                // Sums each line's original amount. For example lines of 10 and 5 against a
                // payable 12 show a struck-through 15.
                for (int i = 0; i < resultProducts.size(); i++) {
                    originalAmount = originalAmount.add(resultProducts.get(i).getOriginalAmount());
                }

                if (originalAmount.compareTo(UserSession.sellingManager.state.amount) != 0) {
                    originalPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(originalAmount));
                    originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    llOriginalPrice.setVisibility(View.VISIBLE);
                } else {
                    originalPriceTv.setText("");

                    llOriginalPrice.setVisibility(View.INVISIBLE);
                }

                if (ListUtil.isNotEmpty(UserSession.sellingManager.state.promotionCoupons)) {
                    // When pending coupons produce no discount they are dropped, and the method
                    // returns before the pass-product prompt.
                    if (UserSession.sellingManager.state.discountAmount.compareTo(BigDecimal.ZERO) == 0) {
                        UserSession.sellingManager.state.promotionCoupons = null;
                        return;
                    }

                    // The first pending coupon must appear in the codes the discount engine
                    // actually used. Otherwise it is dropped with a toast naming its code.
                    List<String> canUseCoupons = UserSession.sellingManager.state.discountResult.getUsedCouponCodes();
                    if (ListUtil.isNotEmpty(canUseCoupons)) {
                        if (!canUseCoupons.contains(UserSession.sellingManager.state.promotionCoupons.get(0).getCode())) {
                            showToast(getString(R.string.coupon_can_not_use, UserSession.sellingManager.state.promotionCoupons.get(0).getCode()));
                            UserSession.sellingManager.state.promotionCoupons = null;
                        }
                    } else {
                        showToast(getString(R.string.coupon_can_not_use, UserSession.sellingManager.state.promotionCoupons.get(0).getCode()));
                        UserSession.sellingManager.state.promotionCoupons = null;
                    }
                }

                showPassProductUseDialog();
            }
        }
    }

    @Override
    protected void backToWelcome() {
        super.backToWelcome();
        ActivityNavigator.start(this, new Intent(this, WelcomeActivity.class));
    }

    /**
     * Cashiers with this authority open the handover screen directly. Others confirm a warning,
     * which starts a handover request under a "handover" tag. Its completion comes back through
     * onLoadingEvent.
     */
    public void goHandover(SdkCashier loginCashier) {
        Logger.log("go2Handover");
        if (loginCashier.hasAuth(1369619075620681065L)) {
            ActivityNavigator.toHandover(this);
        } else {
            BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.handover_warning);
            dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    String currTag = logTag + "handover";
                    addRequestTag(currTag);
                    loadingDialog = LoadingDialog.newInstance(currTag, ResourceUtil.getString(R.string.handover_ing));
                    loadingDialog.show(HysMainActivity.this);
                    LoginUtil.handover(HysMainActivity.this, null, currTag);
                }

                @Override
                public void onNegative(Intent data) {

                }

                @Override
                public void onNeutral() {

                }
            });
            dialogFragment.show(this);
        }
    }

    @OnClick({R.id.ll_discount_btn, R.id.ll_checkout_btn, R.id.left_iv, R.id.right_tv, R.id.customer_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_ll: {
                if (ClickUtil.isFastClick()) return;
                if (UserSession.sellingManager.state.customer != null) {
                    final HysCommDialogFragment dialogFragment = HysCommDialogFragment.newInstance(R.string.hys_customer_logout);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent data) {
                            // Logging out clears the customer on the sale and in the manager, then
                            // recalculates so member prices are removed.
                            UserSession.sellingManager.state.customer = null;
                            UserSession.sellingManager.clearCustomer();

                            UserSession.sellingManager.calculate();
                            if (productAdapter != null) {
                                productAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onNegative(Intent data) {

                        }

                        @Override
                        public void onNeutral() {

                        }
                    });
                    dialogFragment.show(this);
                } else {
                    LoginNavigator.startCustomerLogin(this, "login");
                }

                break;
            }

            case R.id.right_tv:
                if (currentMode == checkMode) {
                    currentMode.confirm();
                } else {
                    resetSale();
                }
                break;

            case R.id.left_iv: {
                confirmExitCheck();
            }
            break;
            case R.id.ll_discount_btn: {
                if (discountEnabled) {
                    // Coupons are chosen only for a non-empty cart. Earlier coupons are cleared
                    // and totals recalculated before the selection screen opens.
                    if (ListUtil.isEmpty(UserSession.sellingManager.state.sellingProducts)) {
                        showToastById(R.string.hys_choose_coupon_after_add_product);
                    } else {
                        UserSession.sellingManager.state.promotionCoupons = null;
                        UserSession.sellingManager.calculate();
                        LoginNavigator.startCouponSelect(HysMainActivity.this);
                    }
                } else {
                    resetSale();
                }

                break;
            }

            case R.id.ll_checkout_btn: {
                // Checkout taps are ignored while a recalculation is running, so payment never
                // uses stale totals.
                if (SellingManager.isCalculating) {
                    return;
                }
                currentMode.confirm();
                break;
            }
        }
    }

    /**
     * Checks idle time after the given delay. More than the timeout minus 500 ms opens the idle
     * screen. Otherwise it checks again when the rest of the timeout has passed, and it stops
     * while inactive. For example a 60000 ms timeout and 45000 ms of idle time check again in
     * 15000 ms.
     */
    private void scheduleIdleCheck(final int i) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastUserActionTime > idleTimeoutMs - 500) {
                        if (idleTimeoutMs != 0) {
                            LoginNavigator.startIdleScreen(HysMainActivity.this);
                        }
                    } else {
                        int remainingTime = (int) (idleTimeoutMs - (currentTimeMillis - lastUserActionTime));
                        scheduleIdleCheck(remainingTime);
                    }
                }
            }
        }, i);
    }

    /**
     * Same rescheduling pattern with a fixed 20000 ms window, ending in refreshCategories rather
     * than the idle screen.
     */
    private void scheduleIdleLogout(int i) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastUserActionTime > 20000 - 500) {
                        refreshCategories();
                    } else {
                        int remainingTime = (int) (20000 - (currentTimeMillis - lastUserActionTime));
                        scheduleIdleLogout(remainingTime);
                    }
                }
            }
        }, i);
    }

    /**
     * Client-scan payment. The method with code -2047 is used first, then the configured terminal.
     * Failing both, it takes the first client-scan method from the hardware manager with a new
     * ticket uid and launches it with request 16842.
     */
    private void payByClientScan() {
        SdkCustomerPayMethod payMethod = SdkCustomerPayMethod.findPayMethodClientScan(-2047);
        if (payMethod != null) {
            LoginNavigator.startScanPay(this, null, payMethod.getName());
        } else if (!TextUtils.isEmpty(AppConfig.adyenTerminalId)) {
            LoginNavigator.startAdyenPay(this, null);
        } else {
            SdkCustomerPayMethod customerPayMethod = ManagerApp.hardwareManager.getClientScanPayMethods().get(0);
            UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();

            PayLauncher.launch(this,  ""+UserSession.sellingManager.ticketUid, UserSession.sellingManager.state.amount, customerPayMethod, null, null, null
                    , null, 16842);
        }
    }

    /**
     * Applies a price change to the first product in UserSession.products with the same uid,
     * setting its sell, minimum and maximum price. The activity's products list holds the same
     * objects, so only a notify is needed.
     */
    public void updateCurrentPrice(SdkCurrentPrice currentPrice) {
        int updatePosition = -1;
        for (int i = 0; i < UserSession.products.size(); i++) {
            Product product = UserSession.products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getUid() == currentPrice.getProductUid()) {
                updatePosition = i;
                BigDecimal price = currentPrice.getCurrentPrice();
                sdkProduct.setSellPrice(price);
                product.setShowMinPrice(price);
                product.setShowMaxPrice(price);
                break;
            }
        }

        Logger.log("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens combo selection for a combo group. Combos are refused for sellTypes 3, 5, 4, 9 and 7,
     * each with its own toast, and silently for manager accounts. The local currentMode holds the
     * sellType number, not the mode object.
     */
    public void onComboItemClick(int position) {
        Logger.log("comboItemClickListener position = " + position);
        int currentMode = UserSession.sellingManager.sellType;
        Logger.log("comboGroups = " + combos);
        if (combos.size() > 0) {
            if (currentMode == 3) {
                showToastById(UserSession.sellingManager.checkZero ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                return;
            }

            if (currentMode == 5) {
                showToastById(R.string.combo_can_not_flow_in);
                return;
            }

            if (currentMode == 4) {
                showToastById(R.string.combo_can_not_flow_out);
                return;
            }

            if (currentMode == 9) {
                showToastById(R.string.combo_can_not_flow_in);
                return;
            }

            if (currentMode == 7) {
                showToastById(R.string.combo_can_not_discard);
                return;
            }

            if (UserSession.sellingManager.isManagerAccount()) {
                return;
            }

            SdkPromotionComboGroup comboGroup = combos.get(position);
            // A group with no combo rows shows a toast. Otherwise the selection screen opens with
            // position -1, whose result returns as request 2006.
            List comboList = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{"" + comboGroup.getUid()});

            Logger.log("combos.size = " + comboList.size());
            if (comboList.size() == 0) {
                showToastById(R.string.combo_product_not_exist);
            } else {
                LoginNavigator.startComboSelect(this, comboGroup.getDefaultImagePath(), comboGroup.getComboName(), comboList, comboGroup.getComboPrice(), comboGroup.getComboPriceMax(), -1);
            }
        }
    }

    /**
     * Runs only while active and while passProductState is still 0. If any selling product carries
     * a pass-product cost, it asks whether to use it. Confirming sets state 1. Declining or
     * dismissing sets -1, zeroes the pass amount and recalculates.
     */
    public void showPassProductUseDialog() {
        Logger.log("mvn", "========showPassProductUseDialog==========");
        if (active) {
            SellingData saleData = UserSession.sellingManager.state;
            if (saleData.passProductState == 0) {
                boolean isUsePassProduct = false;
                for (Product product : saleData.sellingProducts) {
                    if (product.getSdkCustomerPassProductCost() != null) {
                        isUsePassProduct = true;
                        break;
                    }
                }

                if (isUsePassProduct) {
                    BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.confirm_use_pass_product);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent data) {
                            UserSession.sellingManager.state.passProductState = 1;
                        }

                        @Override
                        public void onNegative(Intent data) {
                            SellingData saleData = UserSession.sellingManager.state;
                            saleData.passProductState = -1;
                            saleData.passProductAmount = BigDecimal.ZERO;
                            UserSession.sellingManager.calculate();
                        }

                        @Override
                        public void onNeutral() {
                            SellingData saleData = UserSession.sellingManager.state;
                            saleData.passProductState = -1;
                            saleData.passProductAmount = BigDecimal.ZERO;
                            UserSession.sellingManager.calculate();
                        }
                    });
                    dialogFragment.show(HysMainActivity.this.activeActivity);
                }
            }
        }
    }
}
