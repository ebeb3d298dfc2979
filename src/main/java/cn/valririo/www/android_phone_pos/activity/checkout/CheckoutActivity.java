/*
 * Runs the checkout screen for the sale held in UserSession.sellingManager: the cashier may
 * override the amount or discount, pick one or two pay methods and key in tendered amounts. Edits
 * go into the shared sellingData and start CartUtils.recalculate. Its RefreshEvent of type 19
 * reaches onRerunPromotion, which resets the payment amounts and redraws according to flags set
 * beforehand. An "OK" from the keypad walks handleKeyInput's checks; steps that open a dialog or
 * screen re-post "OK" on return, until submitPayment saves the ticket on a worker thread. Network
 * replies are matched by request tag, and loading dialogs answer through LoadingEvent.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopDeliveryChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopTopRemark;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DiscountUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import deadline.statebutton.StateButton;

import app.settings.AppSettings;
import app.settings.HangReceiptSender;
import app.settings.NetworkUtil;
import app.settings.ReceiptPrinter;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.CustomerApi;
import app.api.ItemAttributeUtils;
import app.api.OnlinePayHelper;

import me.grantland.widget.AutofitTextView;

import record.ClientDisplayBus;
import record.LogRecorder;

import log.Logger;

import app.checkout.CheckoutPresenter;
import app.checkout.ExchangeCallback;
import app.checkout.PayMarkNoProvider;
import app.checkout.SellingData;
import app.checkout.SellingManager;
import app.checkout.payment.CartUtils;

import pay.PayLauncher;

import points.PointUtils;
import app.payment.SessionStore;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.ui.ScanLauncher;

import api.ApiConfig;
import api.ApiRequest;

import pay.PayCodes;

import touch.TouchRecorder;

/**
 * Checkout screen whose fields hold the in-progress payment state. UI callbacks, bus handlers and
 * the submitPayment worker thread all read these fields. Once the ticket is being saved,
 * lockPayInputs disables the keypad, pay list and rows, so the cashier can no longer alter the
 * amounts the worker reads.
 */
public class CheckoutActivity extends BaseActivity {
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.coupon_btn)
    TextView couponBtn;
    @Bind(R.id.coupon_discount_ll)
    LinearLayout couponDiscountLl;
    @Bind(R.id.amount_ll)
    LinearLayout amountLl;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.original_amount_tv)
    TextView originalAmountTv;
    @Bind(R.id.amount_symbol_tv)
    TextView amountSymbolTv;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.amount_cursor)
    ImageView amountCursor;
    @Bind(R.id.discount_cursor)
    ImageView discountCursor;
    @Bind(R.id.coupon_tv)
    TextView couponTv;
    @Bind(R.id.coupon_discount_btn_ll)
    LinearLayout couponDiscountBtnLl;//优惠券 折扣输入按钮
    @Bind(R.id.coupon_ll)
    LinearLayout couponLl;
    @Bind(R.id.coupon_empty_ll)
    LinearLayout couponEmptyLl;
    @Bind(R.id.discount_switch_btn)
    TextView discountSwitchBtn;//优惠按钮
    @Bind(R.id.discount_switch_empty_ll)
    LinearLayout discountSwitchEmptyLl;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_dv)
    View discountDv;

    @Bind(R.id.cancel_ib)
    ImageButton cancelIb;
    @Bind(R.id.real_take_ll)
    LinearLayout realTakeLl;
    @Bind(R.id.real_take_tv)
    TextView realTakeTv;
    @Bind(R.id.real_take_str_tv)
    TextView realTakeStrTv;
    @Bind(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @Bind(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @Bind(R.id.pay_type_dv)
    View payTypeDv;
    @Bind(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @Bind(R.id.check_cb)
    ImageView checkIv;
    @Bind(R.id.second_pay_ll)
    LinearLayout secondPayLl;
    @Bind(R.id.second_str_tv)
    TextView secondStrTv;
    @Bind(R.id.second_pay_tv)
    TextView secondPayTv;
    @Bind(R.id.second_pay_symbol_tv)
    TextView secondPaySymbolTv;
    @Bind(R.id.second_pay_cursor)
    ImageView secondPayCursor;
    @Bind(R.id.change_ll)
    LinearLayout changeLl;
    @Bind(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @Bind(R.id.change_tv)
    TextView changeTv;
    @Bind(R.id.change_dv)
    View changeDv;
    @Bind(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @Bind(R.id.right_sb)
    StateButton right_sb;

    @Bind(R.id.delivery_type_tv)
    TextView deliveryTypeTv;
    @Bind(R.id.point_ll)
    LinearLayout pointLl;
    @Bind(R.id.point_ex_tv)
    TextView pointExTv;
    @Bind(R.id.point_dv)
    View pointDv;
    @Bind(R.id.ex_point_tv)
    TextView exPointTv;
    @Bind(R.id.ex_money_symbol_tv)
    TextView exMoneySymbolTv;
    @Bind(R.id.ex_money_tv)
    TextView exMoneyTv;
    @Bind(R.id.ex_money_cursor)
    ImageView exMoneyCursor;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.number_tv)
    TextView numberTv;
    @Bind(R.id.print_ll)
    LinearLayout printLl;
    @Bind(R.id.print_tv)
    TextView printTv;
    @Bind(R.id.print_cb)
    ImageView printCb;

    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.outer_customer_tv)
    TextView outerCustomerTv;
    @Bind(R.id.reverse_tv)
    TextView reverseTv;

    /**
     * Keypad fragment added into keyboard_fl in onCreate. Its keys come back as InputEvent bus
     * posts handled by onKeyboardEvent. lockPayInputs and unlockPayInputs disable and re-enable
     * its keys.
     */
    private CheckoutKeyboardFragment keyboardFragment;

    /**
     * Set in onCreate from sellType == 2. While true, OK skips the pre-pay customer refresh and
     * the balance shortfall dialog, point exchange stays hidden, and the pay method list is loaded
     * for refunds.
     */
    private boolean isRefund;
    /**
     * Both refer to the session-wide SellingManager and its data rather than copies. Discount,
     * coupon and point values written through them are therefore what CartUtils.recalculate and
     * the rest of the app see.
     */
    private SellingManager ticket;
    private SellingData sellingData;
    /**
     * Starts as the NULL delivery type. A webDeliveryType extra replaces it. onCreate sets CURRENT
     * when delivery types are enabled for non-takeout sales, and result 78 may set it to null.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();

    private int stockFlowType;
    private String warehouseUserName;
    private long warehouseUserId;
    private String orderSource;
    /**
     * Captured before readIntentData clears AppConfig.stockFlag, and forced true on tablets. It is
     * written back in onDestroy and when a pending refresh result closes the screen.
     */
    private boolean previousStockFlag;  // 保存进入结账前的库存标识
    /**
     * Passed from the intent to CheckoutPresenter unchanged; null when the caller sends no
     * shippingFee extra.
     */
    private BigDecimal shippingFee;

    private String qrCode;
    /**
     * Cleared after the customer fetch started by OK succeeds, so later OK presses in the same
     * checkout do not fetch the customer again.
     */
    private boolean needSearchCustomer = true;

    /**
     * Only written by applyDiscountAmount, and only when UserSession.userOption is null.
     */
    private BigDecimal autoPayAmount;//自动支付金额

    /**
     * Set by the title's right button before the sale's overrides are reset. The next
     * recalculation result then closes the screen with result code 1 and the original intent.
     */
    private boolean pendingResult;
    private boolean customerChanged;//是否更换了customer 用于重算金额
    private boolean needRefreshCoupons;

    private boolean needRefreshPayUI;//是否需要刷新支付UI
    /**
     * Set when refreshCouponText finds coupons, and resetSellingData then clears them through
     * resetCoupon. It is cleared when coupons are reset, when they merge down to none, or when all
     * have been redeemed.
     */
    private boolean hasCoupon;
    private boolean pendingBalanceCheck;//临时变量 在选择支付方式的时候检查下余额

    private String sourceRemark;//外卖的原始捎带信息
    private String webOrderNo;
    private String webReservationTime;//外卖的预留时间

    /**
     * Order total before cashier overrides. It is taken from sellingData.amount at start and again
     * after a customer change. It drives the struck-through old price, the lowest-price check, and
     * whether amountAfterDiscount is set.
     */
    private BigDecimal originalAmount;

    //可以折扣的金额 以及不能折扣的金额
    private BigDecimal cannotDiscountAmount = BigDecimal.ZERO;
    /**
     * Both start at the same ZERO and are recomputed by calculateDiscountBase. canDiscountAmount
     * is the divisor when a typed amount becomes a percentage. While it is zero, the amount and
     * discount fields refuse input.
     */
    private BigDecimal canDiscountAmount = cannotDiscountAmount;

    private String remark;

    //优惠总额
    private BigDecimal discountAmount;

    //折扣 0-100的数
    private BigDecimal discount = NumberUtil2.ONE_HUNDRED;

    /**
     * Amount tendered on the first selected pay method. With a combined payment, secondPay is the
     * amount on the second method. Their sum, compared with payAfterPointEx, gives the change.
     */
    private BigDecimal firstPay;

    private BigDecimal secondPay = BigDecimal.ZERO;
    //兑换积分后的金额
    private BigDecimal payAfterPointEx = BigDecimal.ZERO;

    private List<SdkCustomerPayMethod> payMethods = new ArrayList<>(10); // 10是个 估计值

    private BigDecimal equivalentShoppingCardMoney = BigDecimal.ZERO;// 礼品卡折算的金额
    private List<Product> copiedProducts; // 用来执行保存订单
    /**
     * Third-party payment records returned by the external pay screen (result 16841). They are
     * handed to CheckoutPresenter and supply the device-specific pay code and the serial appended
     * to the remark.
     */
    private List<SdkThirdPartyPayment> thirdPayments;
    /**
     * Clones of sellingData.tables made in readIntentData; a table that cannot be cloned is added
     * as the original object. The list is passed to CheckoutPresenter when saving.
     */
    private List<SdkRestaurantTable> selectedTables = new ArrayList<>();
    /**
     * Points chosen on the point exchange screen. The value is passed back when that screen is
     * reopened and copied into sellingData.pointValue and pointDeduction.
     */
    private float usePoint;
    private BigDecimal maxPoint = BigDecimal.ZERO;

    /**
     * Set just before submitPayment. From then on, OK or the title's left button only closes the
     * screen or records hasClickedOK. A failed member payment clears it again.
     */
    private boolean isCheckoutDone = false;
    /**
     * Set by finishWithResult once the ticket is saved. Together with hasClickedOK it decides when
     * the screen may close.
     */
    private boolean isPayFinished;
    /**
     * Records that the cashier pressed OK or the title's back button while the ticket was still
     * saving, so finishWithResult closes the screen as soon as it runs.
     */
    private boolean hasClickedOK;
    /**
     * Set once every coupon has been redeemed through use_coupon requests, which lets OK skip the
     * coupon step.
     */
    private boolean couponFinished = false;
    /**
     * Set when an online or external payment succeeded or was forced complete. OK then skips
     * launching online pay, and onKeyboardEvent accepts events even while the screen is not
     * active.
     */
    private boolean hasOnlinePayResult = false;
    /**
     * Starts false when AppConfig.detailPayEnabled is on. OK then first opens the
     * remark-and-mark-number screen, whose result sets it true.
     */
    private boolean showDetailPay = !AppConfig.detailPayEnabled;
    /**
     * When a remark is required, "OK" first asks for a remark.
     */
    private boolean remarkConfirmed = !AppConfig.remarkRequired;
    /**
     * True when the cashier holds the authority checked in the constructor, or after another
     * cashier authorizes. Until then, amount and discount editing ask for authorization.
     */
    private boolean discountAuthorized = false;
    private boolean customerMustChosen = false;
    /**
     * Set by a runnable posted to payMethodRv after the first layout pass. onClick, onKeyDown and
     * onRerunPromotion ignore work that arrives before it.
     */
    private boolean isReady = false;

    private String markNo;
    /**
     * Limits of the logged-in cashier, read in onCreate. When OK finds them exceeded and another
     * cashier authorizes, that cashier's limits replace them and OK is run again.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;

    private SdkCustomerPayMethod onlinePayMethod = null; // 用于在线支付或聚合码扫码支付
    /**
     * Amount charged by onlinePayMethod. It is recomputed on each OK before the online pay step
     * and reused for starting, cancelling and force-completing the payment.
     */
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    /**
     * Set false in onCreate when the sale already has a customer. onKeyboardEvent drops every
     * event until initPayMethodSelection has clicked a pay method and set it true.
     */
    private boolean hasInitCustomerPay = true;
    /**
     * Keeps coupon state for the session. onRerunPromotion asks it for unused coupons and a merged
     * coupon list after each recalculation.
     */
    private SessionStore couponMerger = new SessionStore();
    private List<SdkGuider> guiders;

    /**
     * Input modes, each naming the field the keypad edits; updatePayUI leaves the current mode's
     * field text alone. inputSixType matches no field, so setting it makes updatePayUI rewrite
     * every amount.
     */
    private final int inputAmountType = 0;
    private final int inputDiscountType = 1;
    private final int inputThirdType = 2;
    private final int inputRealTakeType = 3;
    private final int inputSecondPayType = 4;
    private final int inputFiveType = 5;
    private final int inputSixType = 6; // 金额重算的时候使用，为了不影响discount的UI
    private int inputType = inputRealTakeType;//用来标识Keyborad 输入的控件
    /**
     * True right after a field is selected, so the first key replaces the prefilled value instead
     * of appending to it.
     */
    private boolean isFirstInput = true;

    public final int noSelection = -1;
    public final int defaultSelection = 0;
    public final int selectedSelection = 1;

    /**
     * onRerunPromotion sets it to -1 after handling a customer change. A value of 1 reopens point
     * exchange once the customer is known.
     */
    private int customerTargetType = 0;//0 login 1 points
    /**
     * Payment record returned by the external pay screen. When set, submitPayment saves it as the
     * only payment instead of building payments from the selection.
     */
    private SdkTicketPayment lastPayment = null;

    private boolean isFromTakeout = false;

    /**
     * Result code reported by the external pay screen. It is sent to CheckoutPresenter as the pay
     * flag and reset to 0 on each pay method click. onActivityResult writes it through
     * this.resultCode because its parameter has the same name.
     */
    private int resultCode = 0;
    private boolean hasExtraFlag = false;
    /**
     * Set to 1 after a card swipe; reset to 0 after prepare or when a request fails.
     */
    private int cardPayFlag = 0; // 0：现金， 1：会员卡支付

    /**
     * The customer's rate, where 100 means none. A customer category's discount takes precedence
     * over the customer's own discount. The rate reaches the ticket through applyCustomerPayState
     * and resetSellingData.
     */
    private BigDecimal customerDiscountRate = NumberUtil2.ONE_HUNDRED;
    /**
     * Optional outside customer chosen via result 174. Its mobile number is appended in brackets
     * to the saved remark.
     */
    private OuterCustomer outerCustomer;
    private String cancelTicketNo; // 用于取消支付的流水号

    /**
     * balanceConfirmed lets OK skip the shortfall dialog after the cashier chose to pay on credit.
     * creditAllowed is set by checkBalanceEnough when the customer has credit and the limit covers
     * the amount.
     */
    private boolean balanceConfirmed = false;
    private boolean creditAllowed = false;

    /**
     * Views highlighted as the current input. activeInputView is the last TextView among them and
     * receives keypad text. activeCursor is the tagged cursor image, whose blink starts on the
     * first key.
     */
    private List<View> selectedViews = new ArrayList<>(2);
    private TextView activeInputView;
    private ImageView activeCursor;

    /**
     * needCustomerPassword is set by checkCustomerPayAuth. It and needPasswordCheck are both
     * cleared once the pay-auth screen returns OK (result 43). allowPayMethodChange turns false
     * after an external payment so OK does not launch it again.
     */
    private boolean needCustomerPassword = false;
    private boolean needPasswordCheck = true;
    private boolean allowPayMethodChange = true;
    /**
     * Set when a delivery-type change triggers a recalculation for the service fee; the next
     * recalculation result then only refreshes the amounts.
     */
    private boolean serviceFeeApplied = false;

    /**
     * Pay code and name from the first third-party payment, captured on one device model only.
     * submitPayment uses them in place of the selected method's code and api name.
     */
    private int thirdPayCode;
    private String thirdPayName;

    private List<CustomerPromotionCoupon> coupons;
    private LoadingDialog loadingDialog;
    /**
     * Presenter built on the worker thread in submitPayment. onLoadingEvent calls confirmPay on it
     * when the member payment wait succeeds.
     */
    private CheckoutPresenter paymentSession;
    private NetWarningDialogFragment netWarningDialog;
    /**
     * isNetErrorShown and netErrorTime record that the cashier confirmed the network warning.
     * onDeviceChange resumes online pay when a type-1 device event arrives, or gives up after five
     * minutes.
     */
    private boolean isNetErrorShown = false;
    private long netErrorTime = 0L;
    private boolean pendingRerun = false;

    /**
     * Dialog for entering a trade number to force-complete an online payment. A later online pay
     * success dismisses it and continues the checkout.
     */
    private CommInputDialog tradeNoDialog;

    /**
     * Runs at construction, before onCreate. It grants discount editing if the session holds the
     * given authority, and seeds guiders with the sale's current guider if there is one.
     */
    public CheckoutActivity() {
        discountAuthorized = UserSession.hasAuth(1356752344715408820L);

        SellingManager sellingManager = UserSession.sellingManager;
        if (sellingManager != null) {
            SellingData data = sellingManager.sellingData;
            if (data != null && data.sdkGuider != null) {
                guiders = new ArrayList<>();
                guiders.add(UserSession.sellingManager.sellingData.sdkGuider);
            }
        }
    }

    /**
     * Called from the submitPayment worker thread or from the waitPay loading event, hence the hop
     * to the UI thread. With balanceKeepWindow 0 the screen closes at once. Otherwise it stays on
     * the result until the cashier presses OK or the title's back button, unless that already
     * happened.
     */
    private void finishWithResult() {
        HangReceiptSender.clear();
        isPayFinished = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("hasClickedOK = " + hasClickedOK);
                Logger.debug("getBalanceKeepWindow = " + UserSession.userOption.getBalanceKeepWindow());

                if (hasClickedOK
                        || UserSession.userOption.getBalanceKeepWindow() == 0) {
                    setResult(RESULT_OK);
                    finish();
                    postTakeOutPayEvent();
                }
            }
        });
    }

    /**
     * A stored mark number of "0" counts as none, so a new one is drawn from PayMarkNoProvider.
     */
    private void initMarkNo() {
        if (sellingData.markNo != null && !sellingData.markNo.equals("0")) {
            markNo = sellingData.markNo;
            Logger.info("chl", "markNo == " + markNo);
        } else {
            markNo = PayMarkNoProvider.nextMarkNo();
        }
    }

    /**
     * Serializes the whole sale for the external pay terminal. It contains a single payment of the
     * full sellingData.amount under the chosen method's name, plus one item per product with
     * price, quantity, discounts and attributes.
     */
    private String buildThirdPayOrderJson(SdkCustomerPayMethod customerPayMethod) {
        ThirdPayOrderInfo orderInfo = new ThirdPayOrderInfo();
        orderInfo.setTicketStoreAppIdOrAccount(UserSession.ticketStore.getAccount());
        orderInfo.setDateTime(DateUtil2.now());
        orderInfo.setTotalAmount(sellingData.amount);
        orderInfo.setExternalOrderNo("" + UserSession.sellingManager.ticketUid);
        DiscountResult discountResult = sellingData.discountResult;

        if (discountResult != null) {
            orderInfo.setRounding(discountResult.getRounding());
        }

        orderInfo.setTicketType("SELL");
        orderInfo.setDiscount(sellingData.discount);
        List<ThirdPayOrderInfo.ThirdPayment> payments = new ArrayList<>(1);
        ThirdPayOrderInfo.ThirdPayment payment = orderInfo.new ThirdPayment();
        payment.setAmount(sellingData.amount);
        payment.setName(customerPayMethod.getName());
        payments.add(payment);
        orderInfo.setThirdPayments(payments);
        List<ThirdPayOrderInfo.ThirdProductItem> thirdProductItems = new ArrayList<>(sellingData.products.size());
        for (Product product : sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            ThirdPayOrderInfo.ThirdProductItem thirdProductItem = orderInfo.new ThirdProductItem();
            thirdProductItem.setName(sdkProduct.getName());
            thirdProductItem.setSellPrice(sdkProduct.getSellPrice());
            thirdProductItem.setQuantity(product.getQty());
            // Customer-discount details fill the customer fields; any other detail sets the item
            // discount. With several non-customer details, the last one in the list is kept.
            List<SdkDiscountDetail> discountDetailList = product.getDiscountDetails();
            if (ListUtil.isNotEmpty(discountDetailList)) {
                for (SdkDiscountDetail discountDetail : discountDetailList) {
                    if (discountDetail.getDiscountType().equals(DiscountType.CUSTOMER_DISCOUNT.name())) {
                        thirdProductItem.setCustomerDiscount(discountDetail.getDiscountRate());
                        thirdProductItem.setIsCustomerDiscount(BigDecimal.ONE);
                    } else {
                        thirdProductItem.setDiscount(discountDetail.getDiscountRate());
                    }
                }
            }
            thirdProductItem.setTotalAmount(product.getAmount());
            thirdProductItem.setProductUid(sdkProduct.getUid());
            List<SdkProductAttribute> productAttributes = product.getTags();
            if (ListUtil.isNotEmpty(productAttributes)) {
                List<ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute> thirdProductAttributes = new ArrayList<>(productAttributes.size());
                for (SdkProductAttribute sdkProductAttribute : productAttributes) {
                    ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute thirdProductAttribute = thirdProductItem.new ThirdProductAttribute();
                    thirdProductAttribute.setAttributeName(sdkProductAttribute.getAttributeName());
                    thirdProductAttribute.setAttributeValue(sdkProductAttribute.getAttributeValue());
                    thirdProductAttributes.add(thirdProductAttribute);
                }
                thirdProductItem.setThirdProductAttributes(thirdProductAttributes);
            }
            thirdProductItems.add(thirdProductItem);
        }
        orderInfo.setThirdProductItems(thirdProductItems);
        return JsonUtil2.getGson().toJson(orderInfo);
    }

    /**
     * Opens customer detail with target 1. Its result (CUSTOMER_DETAIL_REQUEST_CODE) refreshes
     * coupons and recalculates whatever result code comes back.
     */
    private void openCustomerDetail() {
        Intent intent = new Intent(this, CustomerDetailActivityNew.class);
        intent.putExtra("target", 1);
        ActivityNavigator.goToCustomerDetail(this, intent);
    }

    /**
     * Copies sellingData.promotionCoupons into coupons. With coupons it shows the count and the
     * coupon layout; otherwise it only clears the text and leaves hasCoupon as it was.
     */
    private void refreshCouponText() {
        coupons = sellingData.promotionCoupons;
        if (ListUtil.isNotEmpty(coupons)) {
            int count = coupons.size();
            couponTv.setText(getString(R.string.coupon_use_num, count));
            hasCoupon = true;
            showCouponLayout();
        } else {
            couponTv.setText("");
        }
    }

    /**
     * Loads intent extras and the initial amounts, and the order matters. webOrderNo must be read
     * before prepareTicketUid, and calculateDiscountBase runs before the amounts are copied so
     * canDiscountAmount is ready for input checks. Views must already be bound, because takeout
     * sales hide the coupon and discount buttons here.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromTakeout = getIntent().getBooleanExtra("isFromTakeout", false);
            webOrderNo = getIntent().getStringExtra("webOrderNo");
            sourceRemark = getIntent().getStringExtra("sourceRemark");
            webReservationTime = getIntent().getStringExtra("webReservationTime");
            // Missing extras fall back to stock flow type 1 and warehouse user id 0.
            stockFlowType = getIntent().getIntExtra("stockFlowType", 1);
            warehouseUserName = getIntent().getStringExtra("warehouseUserName");
            warehouseUserId = getIntent().getLongExtra("warehouseUserId", 0L);
            orderSource = getIntent().getStringExtra("orderSource");
            shippingFee = (BigDecimal) getIntent().getSerializableExtra("shippingFee");
            SdkTicketDeliveryType st = (SdkTicketDeliveryType) getIntent().getSerializableExtra("webDeliveryType");
            if (st != null) {
                deliveryType = st;
            }

            if (isFromTakeout) {
                couponDiscountBtnLl.setVisibility(View.GONE);
            }
        }

        // The stock flag is switched off for the checkout's lifetime. The saved value, forced true
        // on tablets, is restored in onDestroy.
        previousStockFlag = AppConfig.stockFlag || DeviceUtil.isTablet();
        AppConfig.stockFlag = false;

        prepareTicketUid();

        ticket = UserSession.sellingManager;
        sellingData = ticket.sellingData;
        calculateDiscountBase();
        // All payment amounts start equal. discountAmount is the total after applyDiscountAmount's
        // rounding, and payAfterPointEx and firstPay copy it: 88.00 due gives firstPay 88.00 and
        // secondPay 0.
        originalAmount = sellingData.amount.add(BigDecimal.ZERO);
        discountAmount = originalAmount.add(BigDecimal.ZERO);
        applyDiscountAmount();
        payAfterPointEx = discountAmount.add(BigDecimal.ZERO);
        discount = NumberUtil2.ONE_HUNDRED;

        firstPay = discountAmount.add(BigDecimal.ZERO);
        secondPay = BigDecimal.ZERO;

        // With a customer attached, its rate becomes customerDiscountRate and its point balance
        // becomes maxPoint. Shopping cards are converted into equivalentShoppingCardMoney for the
        // balance check.
        if (sellingData.customer != null) {
            applyCustomerDiscount(sellingData.customer);
            maxPoint = sellingData.customer.getPoint();
        }

        if (sellingData.customer != null && ListUtil.isNotEmpty(sellingData.shoppingCards)) {
            equivalentShoppingCardMoney = PointUtils.calcEquivalentMoney(sellingData.discountResult);
        }

        setCurrencySymbols(CurrencyConfig.symbol);

        refreshCouponText();

        // Tables are cloned so edits on this screen do not touch sellingData.tables; a table that
        // cannot be cloned is added as-is.
        selectedTables.clear();
        if (ListUtil.isNotEmpty(sellingData.tables)) {
            for (SdkRestaurantTable table : sellingData.tables) {
                try {
                    selectedTables.add((SdkRestaurantTable) table.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    selectedTables.add(table);
                }
            }
        }

        // Decides needCustomerPassword for the customer attached at entry; it runs again after a
        // customer login.
        checkCustomerPayAuth();
        Logger.debug("initData firstPay = " + firstPay);
        Logger.debug("initData maxPoint = " + maxPoint);
    }

    /**
     * A null customer leaves the current rate unchanged.
     */
    private void applyCustomerDiscount(SdkCustomer customer) {
        if (customer != null) {
            if (customer.getSdkCustomerCategory() != null) {
                customerDiscountRate = customer.getSdkCustomerCategory().getDiscount();
            } else {
                customerDiscountRate = customer.getDiscount();
            }
        }
    }

    /**
     * Web orders reuse the uid derived from their order number, so repeated checkouts of one web
     * order share a ticket uid; other sales get a fresh uid. Failed online payments call this
     * again so the retry uses a new uid.
     */
    private void prepareTicketUid() {
        if (!TextUtils.isEmpty(webOrderNo)) {
            UserSession.sellingManager.ticketUid = ItemAttributeUtils.getUidFromWebOrderNo(webOrderNo);
        } else {
            UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
        }
        Logger.debug("onCreateView preTicketUid = " + UserSession.sellingManager.ticketUid);
    }

    /**
     * Request 1058 comes from OK and re-posts OK when the screen returns. Request 1030 comes from
     * the number button and only stores the values.
     */
    private void openRemarkAndMarkNo(int requestCode, int type) {
        Intent intent = new Intent(this, PopRemarkAndMarkNoActivity.class);
        intent.putExtra("intent_type", type);
        intent.putExtra("intent_remark", remark);
        intent.putExtra("intent_markno", markNo);
        startActivityForResult(intent, requestCode);
    }

    private void openRemarkInput(int requestCode) {
        Intent intent = new Intent(this, PopTopRemark.class);
        intent.putExtra("remark", remark);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Handles one keypad key. "OK" runs the checkout checks in order and returns false unless it
     * launched the customer refresh or a password screen. Other keys edit the active field and
     * return true, which makes onKeyboardEvent re-read the field for the current input mode.
     */
    private boolean handleKeyInput(String inputText) {
        Logger.debug("inputText = " + inputText);
        if (activeInputView == null) {
            return false;
        }

        // With nothing discountable, amount and discount modes refuse every key, OK included,
        // until another field is selected.
        if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
            if (inputType == inputAmountType) {
                showToastById(R.string.order_can_not_change_amount);
                return false;
            } else if (inputType == inputDiscountType) {
                showToastById(R.string.order_can_not_change_amount);
                return false;
            }
        }

        if (inputText.equals("OK")) {
            // After the ticket is submitted, OK closes the screen only once saving has finished.
            // Otherwise it records the press so finishWithResult closes the screen.
            if (isCheckoutDone) {
                if (isPayFinished) {
                    setResult(RESULT_OK);
                    finish();
                    postTakeOutPayEvent();
                } else {
                    hasClickedOK = true;
                }
                return false;
            }

            // 查找整单折扣
            BigDecimal saleDiscount = discount;
            // Without a keyed discount, the rate is taken from the recalculation: the first
            // ENTIRE_DISCOUNT composite whose rate is not 100 ends the search. A whole-order
            // promotion at 85, for instance, makes saleDiscount 85.
            if (saleDiscount.compareTo(NumberUtil2.ONE_HUNDRED) == 0 && sellingData.discountResult != null) {
                List<BasketItem> basketItems = sellingData.discountResult.getDiscountBasketItems();
                if (basketItems != null && ListUtil.isNotEmpty(basketItems)) {
                    for (BasketItem item : basketItems) {
                        List<DiscountComposite> discountComposites = item.groupDiscountComposites();
                        if (ListUtil.isNotEmpty(discountComposites)) {
                            for (DiscountComposite discountComposite : discountComposites) {
                                if (discountComposite != null && discountComposite.getDiscount().compareTo(NumberUtil2.ONE_HUNDRED) != 0) {
                                    if (discountComposite.getDiscountType() == DiscountType.ENTIRE_DISCOUNT) {
                                        saleDiscount = discountComposite.getDiscount();
                                        break;
                                    }
                                }
                            }

                            if (saleDiscount.compareTo(NumberUtil2.ONE_HUNDRED) != 0) {
                                break;
                            }
                        }
                    }
                }
            }

            // 判断折扣率操作是否低于了最低限度
            if (lowestDiscount != null && new BigDecimal(lowestDiscount.intValue()).compareTo(saleDiscount) > 0) {
                // Example: lowestDiscount 90 against saleDiscount 85 gives 90 > 85, so a cashier
                // holding the authority is asked to approve. On success, that cashier's limit
                // replaces lowestDiscount and OK is re-posted.
                String warning = getString(R.string.lowest_discount_warning
                        , "" + lowestDiscount, NumberUtil2.formatMoney(DiscountUtil.handleDiscountOff(saleDiscount)));
                showToast(warning);
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222222L);
                authDialogFragment.setDiscount(saleDiscount);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onSuccess(SdkCashier cashier) {
                        lowestDiscount = cashier.getLowestDiscount();
                        InputEvent inputEvent = new InputEvent();
                        inputEvent.setData("OK");
                        onKeyboardEvent(inputEvent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                authDialogFragment.show(this);

                return false;
            }

            // 判断金额操作是否小于最低售价
            BigDecimal overrideAmount = sellingData.amountAfterDiscount;
            if (overrideAmount != null && lowestPrice != null) {
                // saleOverride is how much the override takes off: originalAmount 100 with
                // amountAfterDiscount 70 gives 30. With lowestPrice 20 the check fails because 20
                // < 30, and authorization is requested the same way as for the discount.
                BigDecimal saleOverride = originalAmount.subtract(overrideAmount);
                if (lowestPrice.compareTo(saleOverride) < 0) {
                    String warning = getString(R.string.lowest_price_warning
                            , "" + lowestPrice, NumberUtil2.formatMoney(saleOverride));
                    showToast(warning);
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222223L);
                    authDialogFragment.setDiscount(saleOverride);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier cashier) {
                            lowestPrice = cashier.getLowestPrice();
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setData("OK");
                            onKeyboardEvent(inputEvent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.show(this);

                    return false;
                }
            }

            // Pay code 2 needs a customer; without one, OK opens customer search instead of
            // continuing.
            List<Integer> payMethodsSelectedPosition = payMethodAdapter.getSelectedPositions();
            for (Integer position : payMethodsSelectedPosition) {
                if (payMethods.get(position).getCode().intValue() == 2
                        && UserSession.sellingManager.sellingData.customer == null) {
                    ActivityNavigator.goToCustomerSearch(this);
                    return false;
                }
            }

            // discount goes negative when a typed amount is below cannotDiscountAmount, for
            // example 10 typed against 20 that cannot be discounted.
            if (discount.compareTo(BigDecimal.ZERO) < 0) {
                showToast(ResourceUtil.getString(R.string.order_can_not_less_than) + NumberUtil2.formatMoney(cannotDiscountAmount));
                return false;
            }

            // The change field holds realTake minus payAfterPointEx as text; a negative value
            // means too little was tendered.
            BigDecimal changeAmount = NumberUtil2.parseDecimal(changeTv.getText().toString());
            if (changeAmount.signum() == -1) {
                showToastById(R.string.ticket_money_less);
                return false;
            }

            // A required guider opens guider choice; its result does not re-post OK, so the
            // cashier presses OK again.
            if (AppConfig.guiderRequired && ListUtil.isEmpty(guiders)) {
                openGuiderChoose();
                return false;
            }

            // With both steps pending, the combined screen opens with type 0; only the detail step
            // opens it with type 1; only the remark opens the remark screen. Each result sets its
            // flag and re-posts OK.
            if (!remarkConfirmed || !showDetailPay) {
                if (!remarkConfirmed && !showDetailPay) {
                    openRemarkAndMarkNo(1058, 0);
                } else if (!showDetailPay) {
                    openRemarkAndMarkNo(1058, 1);
                } else if (!remarkConfirmed) {
                    openRemarkInput(1056);
                }
                return false;
            }

            boolean needBalance = false;
            boolean payByBalance = false;
            BigDecimal needSubBalance = BigDecimal.ZERO;
            // Selection order matters. Code 2 in first place charges firstPay to the balance, and
            // in second place secondPay, each only when positive. With firstPay 60 on balance and
            // secondPay 40 in cash, needSubBalance is 60.
            for (int j = 0; j < payMethodsSelectedPosition.size(); j++) {
                Integer position = payMethodsSelectedPosition.get(j);
                if (payMethods.get(position).getCode().intValue() == 2) {
                    // 判断是否有第二支付，或者第一支付是不是余额
                    if (j == 0 && firstPay.compareTo(BigDecimal.ZERO) > 0) {
                        needSubBalance = firstPay.add(BigDecimal.ZERO);
                        needBalance = true;
                        payByBalance = true;
                        break;
                    }
                    if (j == 1 && secondPay.compareTo(BigDecimal.ZERO) > 0) {
                        needSubBalance = secondPay.add(BigDecimal.ZERO);
                        needBalance = true;
                        payByBalance = true;
                        break;
                    }
                }
            }

            // Products with a customer-pass discount also mark the balance as needed, but
            // needSubBalance stays zero. They therefore trigger the customer refresh and password
            // steps without the shortfall dialog.
            if (!needBalance) {
                for (Product product : sellingData.products) {
                    if (product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        needBalance = true;
                    }
                }
            }

            // The customer is fetched fresh once per checkout. The searchCustomers reply stores
            // it, clears needSearchCustomer and re-posts OK, so the checks run on current
            // balances.
            if (!isRefund && needBalance && needSearchCustomer) {
                showLoadingById(R.string.customer_refrush);
                String pTag = logTag + "searchCustomers";
                CustomerApi.requestCustomerFullInfo("" + sellingData.customer.getUid(), pTag);
                addRequestTag(pTag);
                return true;
            }
            // A shortfall shows the recharge dialog and stops. Choosing credit, when allowed, sets
            // balanceConfirmed and re-posts OK; confirming opens customer detail to top up.
            if (needBalance && needSubBalance.compareTo(BigDecimal.ZERO) > 0 && !balanceConfirmed && !checkBalanceEnough(needSubBalance, new BaseDialogFragment.DialogCallback() {
                @Override
                public void onNeutral() {
                    if (creditAllowed) {
                        balanceConfirmed = true;
                        // 重算结账事件触发
                        InputEvent inputEvent = new InputEvent();
                        inputEvent.setData("OK");
                        onKeyboardEvent(inputEvent);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(Intent data) {
                    openCustomerDetail();
                }
            })) {
                return false;
            }

            if (DeviceUtil.isSelfCheckoutDevice() && sellingData.customer != null) {
                for (Integer position : payMethodAdapter.getSelectedPositions()) {
                    // On self-checkout devices, code -600 is refused for customers without credit.
                    // Credit customers are refused when arrears plus firstPay exceed the limit:
                    // arrears 300 plus 250 gives 550, over a 500 limit.
                    if (payMethods.get(position).getCode().intValue() == -600) {
                        if (sellingData.customer.getCredit() == 1) {
                            BigDecimal amountInArrear = BigDecimal.ZERO;
                            if (sellingData.customer.getAmountInArrear() != null) {
                                amountInArrear = amountInArrear.add(sellingData.customer.getAmountInArrear());
                            }
                            amountInArrear = amountInArrear.add(firstPay);
                            if (sellingData.customer.getCreditLimit() != null && sellingData.customer.getCreditLimit().compareTo(amountInArrear) < 0) {
                                showToast(getString(R.string.hanging_credit_notice
                                        , NumberUtil2.formatMoney(sellingData.customer.getCreditLimit())
                                        , NumberUtil2.formatMoney(sellingData.customer.getAmountInArrear())));
                                return false;
                            }
                            continue;
                        }
                        showToast(getString(R.string.hang_not_allowed));
                        return false;
                    }
                }
            }

            // 交费后如果要扣减余额，则需要密码
            if (needCustomerPassword && needBalance) {
                // A fast repeated OK returns without opening a second password screen. Result 43
                // clears both password flags and runs OK again.
                if (ClickUtil.isFastClick()) {
                    return true;
                }
                ActivityNavigator.openPayAuth(this, sellingData.customer);
                return true;
            }

            // When the balance is not being charged, a customer with a password still has to enter
            // it if customer passwords are enabled; result 43 clears the check for this checkout.
            if (AppConfig.customerPasswordEnabled && needPasswordCheck && !payByBalance) {
                SdkCustomer customer = sellingData.customer;
                if (customer != null && customer.getPassword() != null) {
                    if (ClickUtil.isFastClick()) {
                        return true;
                    }
                    ActivityNavigator.openPayAuth(this, sellingData.customer);
                    return true;
                }
            }

            // The first selected method with code 3 or a whitelisted code goes to the external pay
            // screen, provided external pay is enabled. Its amount is firstPay or secondPay
            // according to position. OK stops here whether or not the network check passes, and
            // result 16841 resumes it.
            String orderInfo = null;
            if (allowPayMethodChange) {
                for (int h = 0; h < payMethodsSelectedPosition.size(); h++) {
                    Integer position = payMethodsSelectedPosition.get(h);
                    SdkCustomerPayMethod payMethod = payMethods.get(position);
                    Integer paymethodCode = payMethod.getCode();
                    if ((paymethodCode.intValue() != 3 && !UserSession.customerPayWhitelist.contains(paymethodCode))
                            || !PayCodes.extPayEnabled) {
                        continue;
                    }

                    if (checkNetwork()) {
                        BigDecimal aliPayAmount = h == 0 ? firstPay : secondPay;
                        // One device model also receives the full order JSON.
                        if (AppConfig.deviceModel.equals("landiERP")) {
                            orderInfo = buildThirdPayOrderJson(payMethod);
                            Logger.info("chl", "orderInfo = " + orderInfo);
                        }

                        PayLauncher.launch(this, "" + UserSession.sellingManager.ticketUid, aliPayAmount, payMethod, null, null, remark, orderInfo, 16841);
                    }
                    return false;
                }
            }

            // Online pay detection. With two methods, the first combinable one is charged its own
            // amount. With one method, only the listed codes or a general open-pay method qualify,
            // charged firstPay.
            onlinePayMethod = null;
            onlinePayAmount = BigDecimal.ZERO;
            if (payMethodsSelectedPosition.size() == 2) {
                SdkCustomerPayMethod payMethod1 = payMethods.get(payMethodsSelectedPosition.get(0));
                SdkCustomerPayMethod payMethod2 = payMethods.get(payMethodsSelectedPosition.get(1));
                if (payMethodAdapter.isCombinable(payMethod1)) {
                    onlinePayMethod = payMethod1;
                    onlinePayAmount = onlinePayAmount.add(firstPay);
                } else if (payMethodAdapter.isCombinable(payMethod2)) {
                    onlinePayMethod = payMethod2;
                    onlinePayAmount = onlinePayAmount.add(secondPay);
                }
            } else if (payMethodsSelectedPosition.size() == 1) {
                SdkCustomerPayMethod payMethod = payMethods.get(payMethodAdapter.getSelectedPositions().get(0));
                int code = payMethod.getCode();
                if (code == 11
                        || code == 13
                        || code == 15
                        || code == -1100
                        || code == 14
                        || code == 12
                        || code == 16
                        || code == -10004
                        || payMethod.isGeneralOpenPay()) {
                    onlinePayMethod = payMethod;
                    onlinePayAmount = firstPay;
                }
            }

            Logger.info("chl", "onlinePayAmount >>>>> " + onlinePayAmount);
            // Skipped once hasOnlinePayResult is set. Card-swipe methods open the swipe screen
            // (result 141) and others the code scanner (result 58); each starts the charge on
            // return.
            if (onlinePayMethod != null
                    && !hasOnlinePayResult) {
                // A due amount of zero or less cannot be charged online.
                if (payAfterPointEx.compareTo(BigDecimal.ZERO) <= 0) {
                    showToastById(R.string.online_pay_more_than_zero);
                    return false;
                }

                // 再判断下网络状态，如果没网络弹出无网络对话框
                if (NetworkUtil.isConnected()) {
                    if (onlinePayMethod.needSwipingCard()) {
                        ActivityNavigator.openSwipeCard(this);
                    } else {
                        ScanLauncher.startScan(this, 1);
                    }
                } else {
                    NetWarningDialogFragment.newInstance().show(this);
                }

                return false;
            }

            // Coupons are redeemed one at a time before saving. Each use_coupon reply removes the
            // first coupon and sends the next, then runs OK again. When the screen is not active,
            // the first request is posted 30 ms later.
            if (ListUtil.isNotEmpty(coupons) && !couponFinished) {
                if (!isActive()) {
                    couponTv.postDelayed(this::usePromotionCouponFirst, 30L);
                } else {
                    usePromotionCoupon(coupons.get(0));
                }
                return false;
            }

            // Marked done before the inputs lock and saving starts, so any OK that arrives
            // meanwhile takes the closing path at the top.
            isCheckoutDone = true;

            lockPayInputs();

            submitPayment(lastPayment);
        } else {
            // Pay input modes 3 and 4 make the tendered field read-only.
            if ((AppConfig.payInputMode == 3
                    || AppConfig.payInputMode == 4)
                    && inputType == inputRealTakeType) {
                return false;
            }

            // With a single non-cash method the tendered amount cannot be edited, since only cash
            // (code 1) can be over-tendered for change.
            if (!combinePayLl.isActivated()
                    && inputType == inputRealTakeType
                    && payMethods.get(payMethodAdapter.getSelectedPositions().get(0)).getCode().intValue() != 1) {
                showToastById(R.string.no_cash_pay_can_not_change);
                return false;
            }

            // The first key after selecting a field clears its prefilled value and starts the
            // cursor blink animation.
            if (isFirstInput) {
                Logger.debug("firstInput");
                activeInputView.setText("");

                isFirstInput = false;

                activeInputView.setSelected(false);
                if (activeCursor != null) {
                    Logger.debug("firstInput 222");
                    Drawable drawable = activeCursor.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable ad = (AnimationDrawable) drawable;
                        ad.start();
                    }
                }
            }

            if (inputText.equals("DEL")) {
                if (activeInputView.length() > 0) {
                    activeInputView.setText(activeInputView.getText().subSequence(0, activeInputView.length() - 1));
                }
            } else if (inputText.equals("ALL_DEL")) {
                activeInputView.setText("");
            } else {
                String newText = activeInputView.getText() + inputText;
                Logger.debug("inputText = " + newText);
                activeInputView.setText(newText);
            }

            // Typing in inputThirdType mode discards applied coupons.
            if (inputType == inputThirdType && ListUtil.isNotEmpty(coupons)) {
                resetCoupon(false);
            }

            return true;
        }

        return false;
    }

    /**
     * Freezes the inputs once the ticket is submitted; unlockPayInputs undoes exactly these when a
     * member payment fails.
     */
    private void lockPayInputs() {
        keyboardFragment.disableKeys();

        payMethodRv.setEnabled(false);
        payMethodAdapter.setAllEnabled(false);
        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        amountLl.setEnabled(false);
        realTakeLl.setEnabled(false);
        secondPayLl.setEnabled(false);
        pointExTv.setEnabled(false);
        remarkTv.setEnabled(false);
        guiderTv.setEnabled(false);
        numberTv.setEnabled(false);
    }

    /**
     * Runs after a recalculation triggered by choosing the balance method. Passing null lets
     * checkBalanceEnough compute the amount from the selection. Choosing credit copies
     * creditAllowed into balanceConfirmed.
     */
    private void checkCustomerBalance() {
        checkBalanceEnough(null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onNeutral() {
                balanceConfirmed = creditAllowed;
            }

            @Override
            public void onConfirm(Intent data) {
                openCustomerDetail();
            }
        });
    }

    /**
     * Removes applied coupons, coupon discount and point deduction from the sale, posts a
     * SaleEvent of type 3 and recalculates. With isClear, the coupon text is cleared and
     * needRefreshCoupons makes the result redraw all amounts and reselect the tendered field.
     */
    private void resetCoupon(boolean isClear) {
        Logger.debug("resetCoupon");

        hasCoupon = false;
        couponFinished = false;

        if (isClear) {
            needRefreshCoupons = true;
            couponTv.setText("");
        }

        coupons = null;
        sellingData.promotionCoupons = null;
        sellingData.couponDiscount = null;
        sellingData.pointDeduction = BigDecimal.ZERO;
        SaleEvent saleEvent = new SaleEvent();
        saleEvent.setType(3);
        BusProvider.getInstance().post(saleEvent);

        reloadSellingData();
    }

    /**
     * Undoes cashier overrides (discount, amount, points, coupons) before leaving; a customer gets
     * its own rate and credit flag back. One recalculation is started, either through resetCoupon
     * or directly.
     */
    private void resetSellingData() {
        sellingData.discount = NumberUtil2.ONE_HUNDRED;
        sellingData.pointDeduction = sellingData.pointValue = BigDecimal.ZERO;
        coupons = null;
        sellingData.promotionCoupons = null;
        sellingData.amountAfterDiscount = null;

        if (sellingData.customer != null) {
            setTicketDiscountRate(customerDiscountRate);
            setTicketCreditFlag(true);
        }

        if (hasCoupon) {
            resetCoupon(true);
        } else {
            reloadSellingData();
        }
    }

    /**
     * Chooses the initial pay method after first focus or a customer change. Selection works by
     * clicking the item view, so its holder must exist. When the list has to scroll, the click is
     * posted 150 ms later.
     */
    public void initPayMethodSelection() {
        realTakeLl.performClick();

        usePoint = 0.0F;
        sellingData.usePointMoney = BigDecimal.ZERO;

        pointExTv.setVisibility(View.GONE);

        CustomerPointRule pointRule;
        SdkCustomer customer;
        // Point exchange is offered only outside refunds, with an enabled type-1 exchange rule
        // that has an amount or items, and a customer holding positive points.
        if (!isRefund
                && (pointRule = UserSession.customerPointRule) != null
                && pointRule.getEnablePointExchange() == 1
                && UserSession.customerPointRule.getPointExchangeType() == 1
                && (UserSession.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0
                || ListUtil.isNotEmpty(UserSession.pointExchangeItems))
                && (customer = sellingData.customer) != null && customer.getPoint().signum() > 0) {
            pointExTv.setVisibility(View.VISIBLE);
        } else {
            pointExTv.setVisibility(View.GONE);
        }

        // A sale that already redeemed points keeps the pay method of its first recorded payment,
        // and the list and combined toggle are locked.
        if (ticket.pointRedeemed != 0L) {
            SdkTicketPayment ticketPayment = SellingManager.getPayments().get(0);
            for (int i = 0; i < payMethods.size(); i++) {
                if (payMethods.get(i).getCode().equals(ticketPayment.getPayMethodCode())) {
                    payMethodRv.smoothScrollToPosition(i);
                    final int position = i;
                    payMethodRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payMethodRv.findViewHolderForAdapterPosition(position).itemView.performClick();
                        }
                    }, 150L);
                    break;
                }
            }
            payMethodRv.setEnabled(false);
            combinePayLl.setActivated(false);
            return;
        }

        // A customer normally starts on the balance method (code 2). Takeout sales skip that
        // unless auto-select is enabled and take the first method instead. hasInitCustomerPay
        // becomes true on each path, so keypad events are accepted.
        if (sellingData.customer != null) {
            if (ClickUtil.isAutoSelectEnabled() || !isFromTakeout) {
                int customerIndex = -1;
                for (int i = 0; i < payMethods.size(); i++) {
                    if (payMethods.get(i).getCode().intValue() == 2) {
                        customerIndex = i;
                        break;
                    }
                }

                if (customerIndex > -1) {
                    payMethodRv.smoothScrollToPosition(customerIndex);
                    final int position = customerIndex;
                    payMethodRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 界面可能已经被关闭
                            if (payMethodRv != null) {
                                payMethodRv.findViewHolderForAdapterPosition(position).itemView.performClick();
                                Logger.info("chl", "*********hasInitCustomerPay===+" + hasInitCustomerPay);
                                hasInitCustomerPay = true;
                            }
                        }
                    }, 150L);
                    return;
                }
                payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
                hasInitCustomerPay = true;
                return;
            }
            hasInitCustomerPay = true;
            payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        } else {
            payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
    }

    /**
     * Resets the discount field to the no-discount value and pushes it through the keypad path. An
     * empty key with isFirstInput false leaves the active field unchanged; onKeyboardEvent then
     * reads discountTv in discount mode and recalculates. The previous input mode is restored
     * afterwards.
     */
    private void switchToDiscountInput() {
        needRefreshCoupons = true;
        int previousType = inputType;
        inputType = inputDiscountType;
        isFirstInput = false;
        discountTv.setText(NumberUtil2.formatMoney(DiscountUtil.handleDiscountOff(NumberUtil2.ONE_HUNDRED)));

        InputEvent event = new InputEvent();
        event.setData("");
        onKeyboardEvent(event);
        inputType = previousType;

        isFirstInput = true;
    }

    private void submitPayment(final SdkTicketPayment payment) {
        // Products are deep-copied on the UI thread before the worker starts, so later changes to
        // sellingData.products do not reach the saved ticket.
        copiedProducts = new ArrayList<>(sellingData.products.size());
        for (Product p : sellingData.products) {
            copiedProducts.add(p.deepCopy());
        }
        LogRecorder.getInstance().record(logTag, "开始保存单据， 商品数量：", copiedProducts.size());

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and reads the change as displayed in the field.
                BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());

                List<SdkTicketPayment> ticketPayments = new ArrayList<>(2);
                if (payment == null) {
                    List<Integer> selectedPays = payMethodAdapter.getSelectedPositions();
                    for (int i = 0; i < selectedPays.size(); i++) {
                        if (selectedPays.get(i) != null) {
                            SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(selectedPays.get(i));
                            // 支付方式的参数
                            SdkTicketPayment sellTicketPayment = new SdkTicketPayment();
                            sellTicketPayment.setPayMethod(sdkCustomerPayMethod.getApiName());
                            sellTicketPayment.setName(sdkCustomerPayMethod.getName());
                            // On one device model, the third-party pay code and name replace the
                            // selected method's.
                            if ("WPOS-MINI".equals(Build.MODEL) && thirdPayName != null) {
                                sellTicketPayment.setPayMethodCode(thirdPayCode);
                                sellTicketPayment.setPayMethod(thirdPayName);
                            } else {
                                sellTicketPayment.setPayMethodCode(sdkCustomerPayMethod.getCode());
                            }
                            // Cash records only what it kept: firstPay 100 in cash with change 20
                            // is saved as 80.
                            BigDecimal pay = i == 0 ? firstPay : secondPay;
                            // 支付方式是现金结帐的时候，要排出找零的金额
                            if (sdkCustomerPayMethod.getCode().intValue() == 1) {
                                pay = pay.subtract(change);
                            }
                            sellTicketPayment.setAmount(pay);
                            ticketPayments.add(sellTicketPayment);
                        }
                    }
                } else {
                    ticketPayments.add(payment);
                }

                // With nothing selected, a zero-amount payment on the session's first pay method
                // is saved so the ticket still has one payment.
                if (ticketPayments.size() == 0) {
                    SdkCustomerPayMethod payMethod = UserSession.payMethods.get(0);
                    SdkTicketPayment sellTicketPayment = new SdkTicketPayment();
                    sellTicketPayment.setPayMethod(payMethod.getName());
                    sellTicketPayment.setPayMethodCode(payMethod.getCode());
                    sellTicketPayment.setAmount(BigDecimal.ZERO);
                    ticketPayments.add(sellTicketPayment);
                }

                paymentSession = new CheckoutPresenter("" + UserSession.sellingManager.ticketUid,
                        originalAmount,
                        canDiscountAmount,
                        discountAmount, change, ticketPayments);

                paymentSession.setRefund(isRefund);
                paymentSession.setSkipConfirm(false);
                paymentSession.setProducts(copiedProducts);
                paymentSession.setThirdPartyPayments(thirdPayments);
                paymentSession.setTakeout(isFromTakeout);
                paymentSession.setWebOrderNo(webOrderNo);
                paymentSession.setWebReservationTime(webReservationTime);

                if (ListUtil.isNotEmpty(ticket.hangReceipts)) {
                    paymentSession.setHangTime(ticket.hangReceipts.get(0).getDatetime());
                }

                // A single online payment also has its amount recorded separately.
                if (ListUtil.isNotEmpty(ticketPayments) && ticketPayments.size() == 1
                        && OnlinePayHelper.isOnlinePay(ticketPayments.get(0).getPayMethodCode())) {
                    paymentSession.setSingleAmount(ticketPayments.get(0).getAmount());
                }

                // The presenter gets a clone of the customer together with the point values; if
                // cloning fails, the customer is left off.
                if (sellingData.customer != null) {
                    SdkCustomer customerClone;
                    try {
                        customerClone = (SdkCustomer) sellingData.customer.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        customerClone = null;
                    }

                    if (customerClone != null) {
                        BigDecimal pointValue = sellingData.pointValue.add(BigDecimal.ZERO);
                        BigDecimal pointMoney = sellingData.usePointMoney.add(BigDecimal.ZERO);
                        paymentSession.setCustomer(customerClone, BigDecimal.ZERO, pointValue, BigDecimal.ZERO, pointMoney);
                    }
                }
                paymentSession.setRestaurantTables(selectedTables);
                paymentSession.setGuiders(guiders);
                paymentSession.setDeliveryType(deliveryType);

                // A blank mark number is saved as "0"; otherwise the configured prefix is
                // prepended.
                String markNoStr = StringUtil.isBlank(markNo) ? "" : AppConfig.markNoPrefix + markNo;
                Logger.info("chl", "markNOStr == " + markNoStr);
                paymentSession.setMarkNo(markNoStr.equals("") ? "0" : markNoStr);

                // A print toggle that differs from the stored preference is persisted and becomes
                // the new default.
                boolean printReceipt = printLl.isActivated();
                if (AppConfig.printEnabled != printReceipt) {
                    AppSettings.setPrintCheckout(printReceipt);
                    AppConfig.printEnabled = printReceipt;
                }
                paymentSession.setPrintReceipt(printReceipt);
                paymentSession.setDirty(ticket.isDirty);
                paymentSession.setFromTicket(ticket.isFromTicket);
                paymentSession.setHangOrder(ticket.isHangOrder);

                // Remark example: source remark "A", cashier remark "B" and an outside customer
                // give "A  B[mobile]".
                String paySessionRemark;
                if (!TextUtils.isEmpty(sourceRemark)) {
                    paySessionRemark = sourceRemark + (remark != null ? "  " + remark : "");
                } else {
                    paySessionRemark = remark;
                }

                if (outerCustomer != null) {
                    if (paySessionRemark != null) {
                        paySessionRemark = paySessionRemark + "[" + outerCustomer.getMobile() + "]";
                    } else {
                        paySessionRemark = "[" + outerCustomer.getMobile() + "]";
                    }
                }
                paymentSession.setRemark(paySessionRemark);
                paymentSession.setPointRedeemed(ticket.pointRedeemed);

                if (sellingData.discountResult != null) {
                    paymentSession.setTaxFee(sellingData.discountResult.getTaxFee());
                    paymentSession.setServiceFee(sellingData.discountResult.getServiceFee());
                    paymentSession.setRounding(sellingData.discountResult.getRounding());
                }

                paymentSession.setPayFlag(resultCode);
                paymentSession.setExtraFlag(hasExtraFlag);
                paymentSession.setCardPayType(cardPayFlag);
                paymentSession.setStockFlowType(stockFlowType);
                paymentSession.setWarehouseUserName(warehouseUserName);
                paymentSession.setWarehouseUserId(warehouseUserId);
                paymentSession.setOrderSource(orderSource);
                paymentSession.setShippingFee(shippingFee);

                // prepare runs after every setter. cardPayFlag is cleared afterwards so the next
                // checkout starts as cash.
                paymentSession.prepare();
                cardPayFlag = 0;

                // When the session must wait for a payment outcome, the screen closes from the
                // "waitPay" loading event. Otherwise the ticket is stored and sent, and it closes.
                if (paymentSession.isMemberPay()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String pTag = logTag + "waitPay";
                            loadingDialog = LoadingDialog.create(pTag, isRefund ? getString(R.string.refunding) : getString(R.string.paying));
                            loadingDialog.show(CheckoutActivity.this);
                        }
                    });
                    // Both callbacks post a LoadingEvent for the waitPay tag. Success posts status
                    // 1; an error posts status 2 with pay-failed or network-error text, chosen by
                    // connectivity. Nothing is posted while loadingDialog is null.
                    paymentSession.submit(new ExchangeCallback() {
                        @Override
                        public void error(String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(logTag + "waitPay");
                                        loadingEvent.setStatus(2);
                                        loadingEvent.setMsg(ResourceUtil.getString(NetworkUtil.isConnected() ? R.string.pay_fail : R.string.net_error_warning));
                                        BusProvider.getInstance().post(loadingEvent);
                                    }
                                }
                            });
                        }

                        @Override
                        public void success() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(logTag + "waitPay");
                                        loadingEvent.setStatus(1);
                                        loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_success));
                                        BusProvider.getInstance().post(loadingEvent);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Payments that need no remote wait are confirmed and closed straight from the
                    // worker thread.
                    paymentSession.confirmPay();
                    finishWithResult();
                }
            }
        };

        new Thread(r).start();
    }

    private void setCurrencySymbols(String s) {
        amountSymbolTv.setText(s);
        realTakeSymbolTv.setText(s);
        secondPaySymbolTv.setText(s);
        changeSymbolTv.setText(s);
        exMoneySymbolTv.setText(s);
    }

    /**
     * Applies the attached customer's rate and credit flag to the ticket and returns true so the
     * caller recalculates; returns false without a customer. When customer discounts are limited
     * to balance payments, only a single code-2 selection gets the rate; anything else gets 100
     * and no credit.
     */
    private boolean applyCustomerPayState() {
        if (sellingData.customer != null) {
            if (AppConfig.customerDiscountOnlyForBalance) {
                List<SdkCustomerPayMethod> remarkPayMethods = new ArrayList<>(2);
                for (Integer pos : payMethodAdapter.getSelectedPositions()) {
                    remarkPayMethods.add(payMethods.get(pos.intValue()));
                }

                if (remarkPayMethods.size() == 1 && remarkPayMethods.get(0).getCode().equals(2)) {
                    setTicketDiscountRate(customerDiscountRate);
                    setTicketCreditFlag(true);
                    return true;
                }
                setTicketDiscountRate(NumberUtil2.ONE_HUNDRED);
                setTicketCreditFlag(false);
                return true;
            }
            setTicketDiscountRate(customerDiscountRate);
            setTicketCreditFlag(true);
            return true;
        }

        return false;
    }

    /**
     * Writes all amount fields unconditionally, unlike updatePayUI, and shows zero change; the
     * tendered field shows firstPay plus secondPay.
     */
    private void refreshPayAmounts() {
        Logger.debug("setPayData firstPay = " + firstPay);
        amountTv.setText(NumberUtil2.formatMoney(discountAmount));
        realTakeTv.setText(NumberUtil2.formatMoney(firstPay.add(secondPay)));
        secondPayTv.setText(NumberUtil2.formatMoney(secondPay));
        discountTv.setText(NumberUtil2.formatMoney(DiscountUtil.handleDiscountOff(discount)));
        changeTv.setText(NumberUtil2.formatMoney(BigDecimal.ZERO));
    }

    private PayMethodAdapter payMethodAdapter;

    /**
     * Builds the horizontal pay method list, loaded for refund or takeout as needed, and wires
     * selection into the amounts. The selection callbacks decide how the due amount splits between
     * one or two methods.
     */
    private void initPayMethodList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(mLayoutManager);
        payMethodRv.setHasFixedSize(true);

        payMethods = UserSession.getPayMethods(isRefund, isFromTakeout);

        payMethodAdapter = new PayMethodAdapter(payMethods, new PayMethodAdapter.ItemClickCallback() {
            // Selection count recorded on each click in modes 0 and 1. A value of 2 makes the next
            // two-method update swap firstPay and secondPay.
            private int lastSelectCount = 1;

            @Override
            public boolean allowSelect(int position) {
                // With combined pay on and only one method left, the second amount is zeroed
                // through a keypad event and the second row hidden.
                if (combinePayLl.isActivated()) {
                    List<Integer> selectPositions = payMethodAdapter.getSelectedPositions();
                    if (selectPositions.size() == 1) {
                        SdkCustomerPayMethod payMethod1 = payMethods.get(selectPositions.get(0));
                        realTakeStrTv.setText(payMethod1.getDisplayName());

                        inputType = inputSecondPayType;
                        isFirstInput = true;
                        InputEvent keyboardEvent = new InputEvent();
                        keyboardEvent.setType(4);
                        keyboardEvent.setData("0");
                        onKeyboardEvent(keyboardEvent);
                        secondPayLl.setVisibility(View.GONE);
                        realTakeLl.performClick();
                    } else if (selectPositions.size() == 2) {
                        SdkCustomerPayMethod payMethod1 = payMethods.get(selectPositions.get(0));
                        realTakeStrTv.setText(payMethod1.getDisplayName());
                        SdkCustomerPayMethod payMethod2 = payMethods.get(selectPositions.get(1));
                        secondStrTv.setText(payMethod2.getDisplayName());
                        secondPayLl.setVisibility(View.VISIBLE);

                        if (lastSelectCount == 2) {
                            BigDecimal previous = firstPay.add(BigDecimal.ZERO);
                            firstPay = secondPay;
                            secondPay = previous;
                        }

                        // A shortfall becomes the second amount: due 100 with firstPay 70 shows
                        // change -30, so secondPay becomes 30.
                        BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());
                        if (change.signum() == -1) {
                            secondPay = change.abs();
                            updatePayUI();
                        } else if (payMethod1.getCode().intValue() == 1)//现金在后是找零 现金在前是付款收款 逻辑不一样
                        {
                            // Cash placement changes the split. Cash first gets 0 and the other
                            // method the full due. Cash second gets 0 while the first method pays
                            // everything, and the cash row is selected for typing the amount
                            // handed over.
                            firstPay = BigDecimal.ZERO;
                            secondPay = payAfterPointEx.add(BigDecimal.ZERO);
                            inputType = inputSixType;
                            updatePayUI();
                            realTakeLl.performClick();
                        } else if (payMethod2.getCode().intValue() == 1) {
                            firstPay = payAfterPointEx.add(BigDecimal.ZERO);
                            secondPay = BigDecimal.ZERO;
                            inputType = inputSixType;
                            updatePayUI();
                            secondPayLl.performClick();
                        } else {
                            Logger.debug("firstPay = " + firstPay + ", payAfterPointEx = " + payAfterPointEx);
                            // With two non-cash methods, firstPay is capped at the due amount and
                            // the rest goes to the second: due 100 and firstPay 60 give secondPay
                            // 40.
                            if (firstPay.compareTo(payAfterPointEx) > 0) {
                                firstPay = payAfterPointEx.add(BigDecimal.ZERO);
                                secondPay = BigDecimal.ZERO;
                            } else {
                                secondPay = payAfterPointEx.subtract(firstPay);
                            }
                            Logger.debug("secondPay = " + secondPay);
                            inputType = inputSixType;
                            updatePayUI();
                            secondPayLl.performClick();
                        }
                    }

                    // The customer rate may depend on the selection, so the sale is recalculated
                    // and the pay UI refreshed when the result arrives.
                    if (applyCustomerPayState()) {
                        needRefreshPayUI = true;
                        reloadSellingData();
                    }
                } else {
                    // Single-method mode puts the whole due amount on the chosen method and resets
                    // the change.
                    firstPay = payAfterPointEx.add(BigDecimal.ZERO);
                    Logger.debug("payAfterPointEx = " + payAfterPointEx);
                    secondPay = BigDecimal.ZERO;
                    realTakeTv.setText(NumberUtil2.formatMoney(payAfterPointEx));
                    changeTv.setText("0");

                    SdkCustomerPayMethod payMethod = payMethods.get(position);
                    realTakeStrTv.setText(payMethod.getDisplayName());

                    if (applyCustomerPayState()) {
                        needRefreshPayUI = true;
                        reloadSellingData();
                    }
                }

                return true;
            }

            @Override
            public boolean onItemClick(final int position) {
                resultCode = 0;

                // Only pay input modes 0 and 1 track selection and react to the balance method.
                if (AppConfig.payInputMode == 0
                        || AppConfig.payInputMode == 1) {
                    lastSelectCount = payMethodAdapter.getSelectedPositions().size();

                    pendingBalanceCheck = false;
                    // Balance without a customer opens the hang warning when it is the first
                    // method and the warning is enabled, otherwise customer search. With a
                    // customer, a single non-surcharge balance selection outside self-checkout
                    // schedules a balance check after the recalculation.
                    if (payMethods.get(position).getCode().intValue() == 2) {
                        if (sellingData.customer == null) {
                            if (position == 0 && AppSettings.shouldShowHangWarning()) {
                                showHangWarning();
                            } else {
                                customerTargetType = 0;
                                ActivityNavigator.goToCustomerSearch(CheckoutActivity.this);
                            }
                        } else if (!DeviceUtil.isSelfCheckoutDevice() && !combinePayLl.isActivated() && !payMethods.get(position).hasSurcharge()) {
                            pendingBalanceCheck = true;
                        }
                    }
                }

                return true;
            }
        });

        // Surcharge methods disable the combined-pay toggle while selected.
        payMethodAdapter.setListener(new PayMethodAdapter.SelectionListener() {
            @Override
            public void onNormalSelected() {
                Logger.debug("onlinePayExit");
                combinePayLl.setEnabled(true);
            }

            @Override
            public void onSurchargeSelected() {
                Logger.debug("onlinePayEnter");
                combinePayLl.setEnabled(false);
            }
        });

        payMethodRv.setAdapter(payMethodAdapter);
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(this)
                .margin(5, 5)
                .colorResId(R.color.checkout_pay_type_divider)
                .size(1)
                .build();
        payMethodRv.addItemDecoration(itemDecoration);

        // Toggles combined payment. Turning it on shows the second row and selects the first
        // amount; turning it off puts the whole due amount back on the first method.
        combinePayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = combinePayLl.isActivated();
                Logger.debug("combinePayCb setOnClickListener isChecked = " + isChecked);
                if (!isChecked) {
                    combinePayLl.setActivated(true);
                    payMethodAdapter.setCombinePay(true);
                    payTypeDv.setVisibility(View.VISIBLE);
                    secondPayLl.setVisibility(View.VISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            realTakeStrTv.setText(payMethods.get(payMethodAdapter.getSelectedPositions().get(0)).getDisplayName());
                            realTakeTv.setText(NumberUtil2.formatMoney(firstPay));
                            realTakeLl.performClick();
                        }
                    });
                } else {
                    combinePayLl.setActivated(false);
                    payMethodAdapter.setCombinePay(false);
                    payTypeDv.setVisibility(View.GONE);
                    secondPayLl.setVisibility(View.GONE);
                    realTakeStrTv.setText(payMethods.get(payMethodAdapter.getSelectedPositions().get(0)).getDisplayName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            realTakeLl.performClick();
                        }
                    });
                    firstPay = payAfterPointEx;
                    secondPay = BigDecimal.ZERO;
                    inputType = inputSixType;
                    updatePayUI();
                }

                if (applyCustomerPayState()) {
                    needRefreshPayUI = true;
                    reloadSellingData();
                }
            }
        });
    }

    /**
     * Moves input focus. The previous views lose selection and their cursor animations stop on the
     * first frame. The passed views are selected: the last TextView becomes activeInputView and a
     * view tagged "cursor" becomes activeCursor. Passing null only clears.
     */
    private void selectInputView(View... views) {
        if (selectedViews.size() > 0) {
            for (View v : selectedViews) {
                v.setSelected(false);
                v.setActivated(false);

                String tag = (String) v.getTag();
                Logger.debug("dis select view tag = " + tag);
                if (v instanceof ImageView && tag != null && tag.equals("cursor")) {
                    Drawable drawable = ((ImageView) v).getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        Logger.debug("setSelectedViews 111 stop");
                        AnimationDrawable ad = (AnimationDrawable) drawable;
                        ad.stop();
                        ad.selectDrawable(0);
                    }
                }
            }

            selectedViews.clear();
            activeInputView = null;
        }

        if (views == null) {
            return;
        }

        for (View v : views) {
            v.setSelected(true);
            v.setActivated(true);
            selectedViews.add(v);

            if (v instanceof TextView) {
                activeInputView = (TextView) v;
            }

            String tag = (String) v.getTag();
            Logger.debug("select view tag = " + tag);
            if (v instanceof ImageView && tag != null && tag.equals("cursor")) {
                activeCursor = (ImageView) v;
                Drawable drawable = activeCursor.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    Logger.debug("setSelectedViews 222 stop");
                    AnimationDrawable ad = (AnimationDrawable) drawable;
                    ad.stop();
                    ad.selectDrawable(0);
                }
            }
        }

        // Any new selection makes the next key replace the field content.
        isFirstInput = true;
    }

    /**
     * Shows the coupon row with its cancel button in place of the coupon and discount buttons.
     */
    private void showCouponLayout() {
        couponDiscountBtnLl.setVisibility(View.GONE);
        couponDiscountLl.setVisibility(View.VISIBLE);
        discountLl.setVisibility(View.GONE);
        discountDv.setVisibility(View.VISIBLE);
        couponLl.setVisibility(View.VISIBLE);
        cancelIb.setVisibility(View.VISIBLE);
    }

    /**
     * Warns that balance payment needs a customer. Closing, choosing another method, or declining
     * future prompts (which turns the warning off) moves the selection to the second method if
     * there is one. Confirming opens customer search.
     */
    private void showHangWarning() {
        HangWarningDialogFragment hangWarningDialogFragment = HangWarningDialogFragment.newInstance(R.string.hint, R.string.customer_setting_desc);
        hangWarningDialogFragment.setNegativeText(getString(R.string.no_longer_prompt));
        hangWarningDialogFragment.setMiddleText(getString(R.string.use_other_pay));
        hangWarningDialogFragment.setPositiveText(getString(R.string.set_now));
        hangWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onClose() {
                if (payMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }

            @Override
            public void onCancel() {
                AppSettings.setHangWarningShown(false);
                if (payMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }

            @Override
            public void onConfirm(Intent data) {
                customerTargetType = 0;
                ActivityNavigator.goToCustomerSearch(CheckoutActivity.this);
            }
        });
        hangWarningDialogFragment.setMiddleClickCallback(new HangWarningDialogFragment.MiddleClickCallback() {
            @Override
            public void onMiddleClick() {
                if (payMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }
        });
        hangWarningDialogFragment.show(this);
    }

    /**
     * Asks for a trade number to force-complete a stuck online payment. Cancel or close abandons
     * the pending request and restarts online pay. Entering a number records it in the remark,
     * marks the payment done, re-posts OK and prints a force-complete slip.
     */
    private void showForceCompleteDialog(final String tag) {
        tradeNoDialog = new CommInputDialog();
        tradeNoDialog.setTitle(getString(R.string.history_order_pay_input_trade_no));
        tradeNoDialog.setTip(getString(R.string.history_order_pay_input_trade_no_warning));//提示信息
        tradeNoDialog.setMessage(getString(R.string.history_order_pay_force_complete_confirm_warning));
        tradeNoDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                ManagerApp.getRequestQueue().cancelAll(tag);
                requestTags.remove(tag);
                startOnlinePay(0);
            }

            @Override
            public void onClose() {
                ManagerApp.getRequestQueue().cancelAll(tag);
                requestTags.remove(tag);
                startOnlinePay(0);
            }

            @Override
            public void onResult(Intent data) {
                if (data != null) {
                    showToastById(R.string.pay_success);

                    String inputResult = data.getStringExtra("input_result");

                    remark = getString(R.string.history_order_pay_force_completed_remark, inputResult);

                    // Set before OK is posted so the online pay step is skipped.
                    hasOnlinePayResult = true;
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    onKeyboardEvent(inputEvent);
                    ReceiptPrinter.printForceComplete(UserSession.sellingManager.ticketUid, onlinePayMethod.getCode(), onlinePayAmount, inputResult);
                }
            }
        });
        tradeNoDialog.show(this);
    }

    /**
     * Opens multi-select guider choice with the current guiders; result 41 replaces them.
     */
    private void openGuiderChoose() {
        Intent intent = new Intent(this, GuiderChooseActivity.class);
        intent.putExtra("sdkGuiders", (Serializable) guiders);
        intent.putExtra("singleSelect", false);
        ActivityNavigator.startGuiderChoose(this, intent);
    }

    /**
     * Shows a single network warning at a time. Confirming cancels all tracked requests, records
     * the time and waits for onDeviceChange to resume or give up. Cancel or neutral retries online
     * pay at once.
     */
    private void showNetError() {
        if (netWarningDialog != null && netWarningDialog.isAdded()) {
            return;
        }

        isNetErrorShown = false;

        netWarningDialog = NetWarningDialogFragment.newInstance();
        netWarningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                for (String requestTag : requestTags) {
                    Logger.debug("showNetError tag = " + requestTag);
                    ManagerApp.getRequestQueue().cancelAll(requestTag);
                }
                requestTags.clear();
                isNetErrorShown = true;
                netErrorTime = System.currentTimeMillis();
                netWarningDialog.dismissAllowingStateLoss();
                showLoadingById(R.string.checking_network);
            }

            @Override
            public void onCancel() {
                startOnlinePay(10);
            }

            @Override
            public void onNeutral() {
                startOnlinePay(10);
            }
        });
        netWarningDialog.show(this);
    }

    private void showWarningDialog(String message) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(message);
        warningDialogFragment.setOnlyConfirm(true);
        warningDialogFragment.show(this);
    }

    /**
     * Starts the charge for onlinePayMethod with the scanned code. General open-pay methods go
     * through a general code check, others through requestOnlinePay. timeout is handed to the
     * loading dialog. Nothing happens without a method.
     */
    private void startOnlinePay(int timeout) {
        if (onlinePayMethod != null) {
            Logger.info("chl", "startOnlinePay name = >>> " + onlinePayMethod.getName());
            if (onlinePayMethod.isGeneralOpenPay()) {
                String pTag = logTag + "generalCodeCheckRequest";
                OnlinePayHelper.generalCodeCheck(UserSession.sellingManager.ticketUid, onlinePayAmount, onlinePayMethod.getName(), qrCode, pTag, ApiRequest.defaultRetryPolicy());
                addRequestTag(pTag);
                loadingDialog = LoadingDialog.newInstance(pTag, ResourceUtil.getString(R.string.online_pay_ing), 3, timeout);
                loadingDialog.show(this);
            } else {
                requestOnlinePay(UserSession.sellingManager.ticketUid, qrCode, onlinePayAmount, onlinePayMethod, timeout);
            }
        }
    }

    /**
     * Posts a TakeOutPayEvent after a finished checkout, whether or not the sale was a takeout.
     */
    private void postTakeOutPayEvent() {
        TakeOutPayEvent takeOutPayEvent = new TakeOutPayEvent();
        BusProvider.getInstance().post(takeOutPayEvent);
    }

    /**
     * Undoes lockPayInputs when a member payment fails, so the cashier can change the payment.
     */
    private void unlockPayInputs() {
        keyboardFragment.enableKeys();

        payMethodRv.setEnabled(true);
        payMethodAdapter.setAllEnabled(true);
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);
        combinePayLl.setEnabled(true);
        combinePayLl.setClickable(true);
        amountLl.setEnabled(true);
        realTakeLl.setEnabled(true);
        secondPayLl.setEnabled(true);
        pointExTv.setEnabled(true);
        remarkTv.setEnabled(true);
        guiderTv.setEnabled(true);
        numberTv.setEnabled(true);
    }

    /**
     * Recomputes the displayed amounts and change, skipping the field of the current input mode so
     * its text is not overwritten while typing.
     */
    private void updatePayUI() {
        Logger.debug("updatePayUI originalAmount = " + originalAmount);
        Logger.debug("updatePayUI discountAmount = " + discountAmount);
        Logger.debug("updatePayUI discount = " + discount);
        Logger.debug("updatePayUI firstPay = " + firstPay);
        Logger.debug("updatePayUI secondPay = " + secondPay);
        Logger.debug("updatePayUI inputType = " + inputType);

        // 有优惠时显示划线的原单金额
        if (originalAmount.compareTo(discountAmount) != 0) {
            originalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(originalAmount));
            originalAmountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalAmountTv.setVisibility(View.VISIBLE);
        } else {
            originalAmountTv.setText("");
            originalAmountTv.setVisibility(View.GONE);
        }

        if (payMethodAdapter.getSelectedPositions().size() == 1) {
            secondPayLl.setVisibility(View.GONE);
        } else {
            secondPayLl.setVisibility(View.VISIBLE);
        }

        // 显示优惠后
        if (inputType != inputAmountType) {
            amountTv.setText(NumberUtil2.formatMoney(discountAmount));
        }

        // 显示折扣
        if (inputType != inputDiscountType) {
            discountTv.setText(NumberUtil2.formatNumber(DiscountUtil.handleDiscountOff(discount), "0", 2));
        }

        if (inputType != inputRealTakeType) {
            Logger.debug("updatePayUI 111 firstPay = " + firstPay);
            realTakeTv.setText(NumberUtil2.formatMoney(firstPay));
        }

        if (inputType != inputSecondPayType) {
            Logger.debug("updatePayUI 111 secondPay = " + secondPay);
            secondPayTv.setText(NumberUtil2.formatMoney(secondPay));
        }

        // Change is tendered minus due: combined 60 + 50 against 100 shows 10, and a single 120
        // against 100 shows 20. With combined pay off, only the first amount counts.
        BigDecimal realTake = firstPay;
        if (combinePayLl.isActivated()) {
            realTake = firstPay.add(secondPay);
        }
        Logger.debug("realTake = " + realTake);
        BigDecimal change = realTake.subtract(payAfterPointEx);
        changeTv.setText(NumberUtil2.formatMoney(change));
    }

    /**
     * Redeems one coupon, sending customerUid 0 when there is no customer. The reply arrives
     * tagged use_coupon in onHttpRespond, which continues with the next coupon.
     */
    private void usePromotionCoupon(CustomerPromotionCoupon customerPromotionCoupon) {
        showLoading();
        String url = ApiConfig.buildUrl("auth/promotioncouponcode/use/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", customerPromotionCoupon.getCode());
        SdkCustomer customer = sellingData.customer;
        params.put("customerUid", customer == null ? 0L : customer.getUid());
        params.put("ticketUid", UserSession.sellingManager.ticketUid);
        params.put("promotionCouponUid", customerPromotionCoupon.getPromotionCouponUid());
        String tag = logTag + "use_coupon";
        ApiRequest apiRequest = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
    }

    /**
     * Back handling. Self-checkout cancels straight away, and an unfinished takeout cannot leave.
     * Auto-clear devices and untouched unfinished sales reset the overrides and cancel. Any other
     * case returns OK so the caller keeps the sale.
     */
    private void onBack() {
        HangReceiptSender.stop();

        if (DeviceUtil.isSelfCheckoutDevice()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (isFromTakeout && !isCheckoutDone) {
            showToastById(R.string.takeout_order_checkout_back_tip);
            return;
        }

        if (DeviceUtil.isAutoClear()) {
            resetSellingData();
            setResult(RESULT_CANCELED);
        } else if (!ticket.isDirty && !isCheckoutDone) {
            resetSellingData();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * Opens the discount input row, asking for authorization first; on success the button's click
     * is replayed through onClick.
     */
    private void onDiscountSwitch() {
        if (discountAuthorized) {
            inputType = inputDiscountType;
            couponDiscountBtnLl.setVisibility(View.GONE);
            couponDiscountLl.setVisibility(View.VISIBLE);
            couponLl.setVisibility(View.GONE);
            discountDv.setVisibility(View.VISIBLE);
            discountLl.setVisibility(View.VISIBLE);
            cancelIb.setVisibility(View.VISIBLE);
            selectInputView(discountTv, discountCursor);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752344715408820L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier cashier) {
                    discountAuthorized = true;
                    onClick(discountSwitchBtn);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(this);
        }
    }

    /**
     * Returns to tendered input and drops the overrides. The tendered field is selected first so
     * switchToDiscountInput's empty key lands there harmlessly; then the discount is reset and the
     * coupons cleared, each starting a recalculation.
     */
    private void resetToRealTake() {
        inputType = inputRealTakeType;
        couponDiscountLl.setVisibility(View.GONE);
        discountLl.setVisibility(View.GONE);
        couponLl.setVisibility(View.GONE);
        discountDv.setVisibility(View.GONE);
        cancelIb.setVisibility(View.GONE);
        couponDiscountBtnLl.setVisibility(View.VISIBLE);
        selectInputView(realTakeTv, realTakeCursor);
        switchToDiscountInput();
        resetCoupon(true);
    }

    /**
     * Returns true when the balance covers needBalance or the sale is a refund; otherwise it shows
     * the recharge dialog and returns false. A customer must be attached. A null needBalance is
     * taken from the selection: the first amount with two methods, the remainder in combined mode
     * with one, else the whole due.
     */
    private boolean checkBalanceEnough(BigDecimal needBalance, BaseDialogFragment.DialogCallback dialogCallback) {
        Logger.debug("equivalentShoppingCardMoney = " + equivalentShoppingCardMoney);
        if (needBalance == null) {
            needBalance = BigDecimal.ZERO;
            List<Integer> payMethodsSelectedPosition = payMethodAdapter.getSelectedPositions();
            if (combinePayLl.isActivated()) {
                if (payMethodsSelectedPosition.size() == 1) {
                    needBalance = payAfterPointEx.subtract(firstPay);
                } else if (payMethodsSelectedPosition.size() == 2) {
                    needBalance = firstPay.add(BigDecimal.ZERO);
                }
            } else {
                needBalance = payAfterPointEx.add(BigDecimal.ZERO);
            }
        }

        Logger.debug("needBalance = " + needBalance);
        BigDecimal realBalance;

        // 会员的钱
        BigDecimal customerMoney = sellingData.customer.getMoney();
        // 会员余额为正数的时候，会员余额加礼品卡余额
        if (customerMoney.compareTo(BigDecimal.ZERO) > 0) {
            // Usable balance is money plus card value when money is positive, otherwise the card
            // value alone. Money 50 and cards 20 give 70, so needing 100 asks for a recharge of
            // 30.
            realBalance = customerMoney.add(equivalentShoppingCardMoney);
        } else {
            realBalance = equivalentShoppingCardMoney.add(BigDecimal.ZERO);
        }

        Logger.debug("realBalance = " + realBalance);
        if (!isRefund && needBalance.compareTo(realBalance) > 0) {
            // A negative balance is then subtracted: money -10 with cards 20 gives 10, so needing
            // 100 asks for 90.
            if (customerMoney.compareTo(BigDecimal.ZERO) <= 0) {
                realBalance = realBalance.add(customerMoney);
            }

            BigDecimal mustRecharge = needBalance.subtract(realBalance);
            Logger.debug("rechargeAmount = " + mustRecharge);

            StringBuilder sb = new StringBuilder(16);
            sb.append(ResourceUtil.getString(R.string.customer_balance_need_recharge, CurrencyConfig.symbol + NumberUtil2.formatMoney(mustRecharge)));

            // Credit is offered only to credit customers whose limit covers the amount. Otherwise
            // the dialog adds the limit and the remaining credit, which is the limit plus any
            // negative balance.
            creditAllowed = sellingData.customer.getCredit() == 1;
            if (creditAllowed) {
                BigDecimal creditLimit = sellingData.customer.getCreditLimit();
                if (creditLimit != null && needBalance.compareTo(realBalance.add(creditLimit)) > 0) {
                    BigDecimal availableCredit = customerMoney.compareTo(BigDecimal.ZERO) < 0 ? creditLimit.add(customerMoney) : creditLimit;
                    sb.append("\uff0c\n");
                    sb.append(ResourceUtil.getString(R.string.credit_limit_not_enough, NumberUtil2.formatMoney(creditLimit), NumberUtil2.formatMoney(availableCredit)));
                    creditAllowed = false;
                }
            }

            CustomerRechargeDialogFragment fragment = CustomerRechargeDialogFragment.newHintInstance(sb.toString());
            fragment.setCreditOnly(creditAllowed);
            fragment.setCallback(dialogCallback);
            fragment.show(this);

            return false;
        }

        return true;
    }

    /**
     * 检查客户是否开启了账户支付密码
     */
    private void checkCustomerPayAuth() {
        // A password is needed only when the store option is 1 and the customer has a non-blank
        // password.
        SyncUserOption syncUserOption = UserSession.userOption;
        if (syncUserOption != null
                && syncUserOption.getCustomerPayAuth() == 1) {
            SdkCustomer customer = sellingData.customer;
            if (customer != null
                    && !StringUtil.isBlank(customer.getPassword())) {
                needCustomerPassword = true;
            }
        }
    }

    /**
     * With store options loaded, the payable total is rounded by NumberUtil2.round; otherwise
     * autoPayAmount takes the original amount.
     */
    private void applyDiscountAmount() {
        if (UserSession.userOption != null) {
            discountAmount = NumberUtil2.round(discountAmount);
            Logger.debug("changePayAuto = " + autoPayAmount);
        } else {
            autoPayAmount = originalAmount.add(BigDecimal.ZERO);
        }
    }

    /**
     * Starts a recalculation of the shared sale. The result arrives as RefreshEvent type 19 in
     * onRerunPromotion, which dismisses the loading shown here. Takeout sales are not
     * recalculated.
     */
    private void reloadSellingData() {
        if (isFromTakeout) {
            return;
        }
        showLoading();
        SdkTicketDeliveryType type = deliveryType;
        if (type != null && !type.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            CartUtils.recalculate(false);
        } else {
            CartUtils.recalculate(false);
        }
    }

    /**
     * Recalculates only when the store charges a service fee; serviceFeeApplied makes the result
     * just refresh the amounts.
     */
    private void checkServiceFee() {
        Logger.info("chl", "serviceFeeRate >>> " + UserSession.userOption.getServiceFeeRate());
        if (UserSession.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0) {
            serviceFeeApplied = true;
            reloadSellingData();
        }
    }

    /**
     * Splits sellingData.amount into the part that can and cannot be discounted. Example: a 50
     * no-discount product, plus two items each carrying a 3 attribute excluded from discounts,
     * give 56 that cannot be discounted; out of 150, 94 can. Self-checkout skips this and keeps
     * the previous values.
     */
    public void calculateDiscountBase() {
        //自助收银的时候 要跳过
        if (DeviceUtil.isSelfCheckoutDevice()) {
            return;
        }
        Logger.debug("KKKKK caculateAmountAboutDiscount");
        canDiscountAmount = cannotDiscountAmount = BigDecimal.ZERO;
        for (Product product : sellingData.products) {
            if (!product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
                    && product.getSdkProduct().isDisableDiscountProduct()) {
                Logger.debug("KKKKKK product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
                cannotDiscountAmount = cannotDiscountAmount.add(product.getAmount());
                continue;
            }

            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                BigDecimal allTagPrice = BigDecimal.ZERO;
                for (SdkProductAttribute tag : tags) {
                    BigDecimal tagPrice = NumberUtil2.parseDecimal(tag.getAttributeValue());
                    if (tagPrice.compareTo(BigDecimal.ZERO) != 0 && !tag.enjoyDiscount()) {
                        allTagPrice = allTagPrice.add(tagPrice.multiply(product.getQty()));
                    }
                }

                Logger.debug("allTagPrice = " + allTagPrice);
                cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
            }
        }

        // Unless exempt, the service fee and its tax also count as not discountable.
        if (!AppConfig.serviceFeeExempt) {
            if (sellingData.discountResult != null) {
                cannotDiscountAmount = cannotDiscountAmount.add(sellingData.discountResult.getServiceFee()).add(sellingData.discountResult.getServiceTaxFee());
            }
        }

        canDiscountAmount = sellingData.amount.subtract(cannotDiscountAmount);
        Logger.debug("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + canDiscountAmount);
    }

    /**
     * Charges the scanned code. Methods 79 and 78 go through the general code check; others post
     * PayOnline with amount, code and product lines. Methods 11 and 13 use the default retry
     * policy, others the long one. Replies come tagged onlinePay.
     */
    public void requestOnlinePay(long ticketUid, String qrCode, BigDecimal totalAmount, SdkCustomerPayMethod customerPayMethod, int timeout) {
        int paymethodCode = customerPayMethod.getCode();
        String paymentName = customerPayMethod.getName();

        String pTag = logTag + "onlinePay";

        if (paymethodCode != 79 && paymethodCode != 78) {
            String url = ApiConfig.buildUrl("pos/v1/payment/PayOnline/");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("ticketUid", ticketUid);
            params.put("code", qrCode);
            params.put("totalAmount", totalAmount.toPlainString());
            params.put("paymethodCode", paymethodCode);

            List<HashMap<String, Object>> aliPayProductItems = OnlinePayHelper.getProductItems(sellingData.products);
            if (ListUtil.isNotEmpty(aliPayProductItems)) {
                params.put("products", aliPayProductItems);
            }

            Request apiRequest = new ApiRequest<>(url, params, null, pTag);

            if (paymethodCode != 11 && paymethodCode != 13) {
                apiRequest.setRetryPolicy(ApiRequest.getLongRetryPolicy());
            } else {
                apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            }

            ManagerApp.getRequestQueue().add(apiRequest);
            addRequestTag(pTag);

            // 付款码不写入日志
            Map<String, Object> logParams = new HashMap<>(params);
            logParams.remove("code");
            LogRecorder.getInstance().record(logTag, "在线支付PayOnline：", JsonUtil2.getGson().toJson(logParams));
        } else { // 聚合码
            OnlinePayHelper.generalCodeCheck(ticketUid, totalAmount, paymentName, qrCode, pTag, ApiRequest.payPolicy());
            addRequestTag(pTag);
        }

        loadingDialog = LoadingDialog.newInstance(logTag + "onlinePay", ResourceUtil.getString(R.string.online_pay_ing), 3, timeout);
        loadingDialog.show(this);
    }

    /**
     * Each touch is recorded before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles every screen and dialog this checkout starts, keyed by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                usePoint = intent.getFloatExtra("usePoint", 0.0F);
                if (usePoint > 0.0F) {
                    pointExTv.setText(R.string.point_has_ex);
                    pointExTv.setActivated(true);
                    pointDv.setVisibility(View.VISIBLE);
                    pointLl.setVisibility(View.VISIBLE);
                    exPointTv.setText(getString(R.string.point_ex, NumberUtil2.formatPoint(usePoint)));
                    exMoneyTv.setText(NumberUtil2.formatMoney(UserSession.sellingManager.sellingData.usePointMoney));
                } else {
                    pointExTv.setText(R.string.use_point);
                    pointExTv.setActivated(false);
                    pointDv.setVisibility(View.GONE);
                    pointLl.setVisibility(View.GONE);
                }
                // Floats go through Float.toString, so 0.1f becomes 0.1 rather than
                // 0.100000001490116. Both point values are set and the sale recalculated with
                // point mode 1.
                sellingData.pointValue = new BigDecimal(Float.toString(usePoint));
                sellingData.pointDeduction = new BigDecimal(Float.toString(usePoint));
                sellingData.pointMode = 1;

                needRefreshCoupons = true;
                reloadSellingData();
            }
        } else if (requestCode == 42 || requestCode == 1056) {
            if (resultCode == RESULT_OK) {
                remark = intent.getStringExtra("remark");
                if (!StringUtil.isBlank(remark)) {
                    remarkTv.setActivated(true);
                } else {
                    remarkTv.setActivated(false);
                }
                remarkConfirmed = true;

                // Only the remark requested by OK continues the checkout.
                if (requestCode == 1056) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setData("OK");
                            onKeyboardEvent(inputEvent);
                        }
                    });
                }
            }
        } else if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                guiders = (List<SdkGuider>) intent.getSerializableExtra("sdkGuiders");
                if (ListUtil.isNotEmpty(guiders)) {
                    guiderTv.setActivated(true);
                } else {
                    guiderTv.setActivated(false);
                }
            }
        } else if (requestCode == 1030 || requestCode == 1058) {
            if (resultCode == RESULT_OK) {
                remark = intent.getStringExtra("intent_remark");
                markNo = intent.getStringExtra("intent_markno");
                if (!StringUtil.isBlank(remark)) {
                    remarkTv.setActivated(true);
                } else {
                    remarkTv.setActivated(false);
                }

                showDetailPay = true;
                remarkConfirmed = true;

                // OK is re-posted through keyboardFl so it runs on a later UI-thread pass.
                if (requestCode == 1058) {
                    keyboardFl.post(new Runnable() {
                        @Override
                        public void run() {
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setData("OK");
                            onKeyboardEvent(inputEvent);
                        }
                    });
                }
            }
        } else if (requestCode == 27) {//会员登录
            // After customer login, the customer is taken from the session, its rate applied and
            // the sale recalculated as a customer change, which reselects the pay method.
            if (resultCode == RESULT_OK) {
                keyboardFl.post(new Runnable() {
                    @Override
                    public void run() {
                        checkCustomerPayAuth();
                        refreshCouponText();
                        sellingData.customer = UserSession.sellingManager.sellingData.customer;
                        applyCustomerDiscount(sellingData.customer);

                        customerChanged = true;
                        reloadSellingData();
                    }
                });
            }
        } else if (requestCode == ActivityNavigator.CUSTOMER_DETAIL_REQUEST_CODE) {
            // Customer detail may change the balance, so coupons and amounts are refreshed
            // whatever result comes back.
            refreshCouponText();
            customerChanged = true;
            reloadSellingData();
        } else if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                // The password screen returned OK, so both password steps are skipped on the
                // rerun.
                needCustomerPassword = false;
                needPasswordCheck = false;
                handleKeyInput("OK");
            }
        } else if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                // The scanned code is kept for retries and starts the charge.
                qrCode = intent.getStringExtra("qrCode");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startOnlinePay(10);
                    }
                });
            }
        } else if (requestCode == 16841) {
            Logger.debug("resultCode = " + resultCode);
            // Outcome of the external pay screen; the intent and its payResultData must be
            // present. Payload code 0 shows success; other codes show the error text or an
            // unconfirmed warning, and the checkout continues in both cases.
            PayResultData payResultData = (PayResultData) intent.getSerializableExtra("payResultData");
            int code = this.resultCode = payResultData.getResultCode();
            if (resultCode == RESULT_OK) {
                if (code == 0) {
                    showToastById(R.string.pay_success);
                } else {
                    String msg = payResultData.getErrorMsg();
                    if (msg != null) {
                        showToast(msg);
                    } else {
                        showWarningDialog(getString(R.string.order_pay_unconfirm_warning));
                    }
                }

                // The returned payment replaces the selection when saving, and external pay is not
                // launched again.
                lastPayment = (SdkTicketPayment) intent.getSerializableExtra("pay_type");
                allowPayMethodChange = false;

                thirdPayments = payResultData.getSdkThirdPartyPayments();

                if (ListUtil.isNotEmpty(thirdPayments)) {
                    if ("WPOS-MINI".equals(Build.MODEL)) {
                        thirdPayCode = thirdPayments.get(0).getPayCode();
                        thirdPayName = thirdPayments.get(0).getPayName();
                    }

                    String sn = thirdPayments.get(0).getSn();
                    Logger.info("chl", "thirdPaySn >>> " + sn);

                    // The first third-party serial is appended: remark "B" with serial "X" becomes
                    // "B(X)"; without a remark, the serial alone is used.
                    remark = remark != null ? remark + "(" + sn + ")" : sn;
                }

                hasOnlinePayResult = true;
                handleKeyInput("OK");
            } else {
                // A cancelled or failed payment gets a fresh ticket uid for the next try.
                showToast(payResultData.getErrorMsg());
                UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
            }

        } else if (requestCode == 78) {
            if (intent != null) {
                // A null delivery type deactivates the button; only an OK result recalculates for
                // a service fee.
                deliveryType = (SdkTicketDeliveryType) intent.getSerializableExtra("deliveryType");
                Logger.info("chl", "deliveryType = " + (deliveryType == null ? null : deliveryType.getName()));

                if (deliveryType == null) {
                    deliveryTypeTv.setActivated(false);
                } else {
                    deliveryTypeTv.setActivated(true);
                }

                if (resultCode == RESULT_OK) {
                    checkServiceFee();
                }
            }
        } else if (requestCode == 141) {
            if (resultCode == RESULT_OK) {
                // The swiped card number pays firstPay on the first selected method through the
                // general code check; cardPayFlag marks the ticket as paid by card.
                String cardNo = intent.getStringExtra("card_no");
                // 卡号不写入日志
                Logger.info("chl", ">>>>>>>>>> -------- " + cardPayFlag);
                cardPayFlag = 1;
                SdkCustomerPayMethod sdkCustomerPayMethod = payMethods.get(payMethodAdapter.getSelectedPositions().get(0));
                String pTag = logTag + "generalCodeCheckRequest";
                OnlinePayHelper.generalCodeCheck(UserSession.sellingManager.ticketUid, firstPay, sdkCustomerPayMethod.getName(), cardNo, pTag, ApiRequest.defaultRetryPolicy());
                addRequestTag(pTag);
                loadingDialog = LoadingDialog.newInstance(pTag, ResourceUtil.getString(R.string.online_pay_ing), 3, 10);
                loadingDialog.show(this);
            }
        } else if (requestCode == 174) {
            if (resultCode == RESULT_OK) {
                outerCustomer = (OuterCustomer) intent.getSerializableExtra("OUT_CUSTOMER");
                if (outerCustomer != null) {
                    outerCustomerTv.setActivated(true);
                } else {
                    outerCustomerTv.setActivated(false);
                }
            }
        } else if (requestCode == 201) {
            // Coupon page returned OK. With coupons, the point deduction is dropped and the sale
            // recalculated; with none, an open coupon row falls back to tendered input.
            // inputSixType makes the result rewrite every amount.
            if (resultCode == RESULT_OK) {
                coupons = sellingData.promotionCoupons;
                inputType = inputSixType;
                if (ListUtil.isNotEmpty(coupons)) {
                    sellingData.pointDeduction = BigDecimal.ZERO;
                    refreshCouponText();
                    reloadSellingData();
                } else {
                    if (cancelIb.getVisibility() == View.VISIBLE) {
                        resetToRealTake();
                    }
                    refreshCouponText();
                    reloadSellingData();
                }
            } else if (ListUtil.isEmpty(coupons)) {
                // Cancelled with no coupons: the row closes without recalculating.
                if (cancelIb.getVisibility() == View.VISIBLE) {
                    resetToRealTake();
                }
                refreshCouponText();
            }
        }
    }

    @OnClick({R.id.coupon_ll, R.id.coupon_empty_ll, R.id.coupon_btn, R.id.amount_ll, R.id.cancel_ib, R.id.real_take_ll,
            R.id.second_pay_ll, R.id.guider_tv, R.id.discount_ll, R.id.discount_switch_empty_ll, R.id.discount_switch_btn,
            R.id.remark_tv, R.id.number_tv, R.id.delivery_type_tv, R.id.point_ll, R.id.point_ex_tv, R.id.outer_customer_tv,
            R.id.print_ll})
    public void onClick(View v) {
        // Clicks are ignored before the first layout and while a recalculation runs, so inputs
        // cannot change mid-update.
        if (!isReady || SellingManager.isCalculating) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.amount_ll:
                // Editing the amount needs authority; after another cashier authorizes, the row's
                // click is replayed.
                if (discountAuthorized) {
                    inputType = inputAmountType;
                    selectInputView(amountTv, amountCursor);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752344715408820L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier cashier) {
                            discountAuthorized = true;
                            amountLl.performClick();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.show(this);
                }
                break;
            case R.id.cancel_ib:
                resetToRealTake();
                break;
            case R.id.coupon_btn:
            case R.id.coupon_empty_ll:
            case R.id.coupon_ll:
                ActivityNavigator.openCouponPage(this, false, null);
                break;
            case R.id.delivery_type_tv:
                intent = new Intent(this, PopDeliveryChooseActivity.class);
                if (deliveryType != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deliveryType", deliveryType);
                    intent.putExtras(bundle);
                }
                ActivityNavigator.openDeliveryChoose(this, intent);
                break;
            case R.id.discount_ll:
                inputType = inputDiscountType;
                selectInputView(discountTv, discountCursor);
                break;
            case R.id.discount_switch_btn:
            case R.id.discount_switch_empty_ll:
                onDiscountSwitch();
                break;
            case R.id.guider_tv:
                openGuiderChoose();
                break;
            case R.id.number_tv:
                openRemarkAndMarkNo(1030, 1);
                break;
            case R.id.outer_customer_tv:
                ActivityNavigator.openOuterCustomer(this, outerCustomer);
                break;
            case R.id.point_ex_tv:
            case R.id.point_ll:
                // Without a customer, point exchange first opens customer search;
                // customerTargetType 1 reopens point exchange once the customer is set.
                if (sellingData.customer == null) {
                    customerTargetType = 1;
                    ActivityNavigator.goToCustomerSearch(this);
                    break;
                }

                ActivityNavigator.openPointExchange(this, usePoint, sellingData.customer.getPoint(), discountAmount);
                break;
            case R.id.print_ll:
                // Only toggles the state; submitPayment reads it and persists a changed
                // preference.
                printLl.setActivated(!printLl.isActivated());
                break;
            case R.id.real_take_ll:
                inputType = inputRealTakeType;
                selectInputView(realTakeTv, realTakeCursor);
                break;
            case R.id.remark_tv:
                openRemarkInput(42);
                break;
            case R.id.second_pay_ll:
                inputType = inputSecondPayType;
                selectInputView(secondPayTv, secondPayCursor);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early, without a layout, on a restored instance or when no cashier is logged in.
        if (restoredState) {
            return;
        }
        CashierData cashierData = UserSession.cashierData;
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return;
        }

        // Views must be bound and the bus registered before readIntentData, which touches views
        // and the shared sale.
        setContentView(R.layout.activity_checkout);
        ButterKnife.bind(this);
        registerBus();

        initViews();

        readIntentData();

        // The keypad fragment is added after the sale is loaded; its keys arrive as InputEvents.
        keyboardFragment = new CheckoutKeyboardFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        isRefund = ticket.sellType == 2;
        if (isRefund) {
            titleTv.setText(R.string.return_goods);
        } else {
            titleTv.setText(R.string.check_out);
        }

        originalAmountTv.getPaint().setAntiAlias(true);

        initMarkNo();

        // Tables mark the sale as table-numbered. Otherwise a real mark number, neither blank nor
        // "0", activates the number button.
        if (ListUtil.isNotEmpty(sellingData.tables)) {
            numberTv.setActivated(true);
            numberTv.setText(R.string.hang_type_table);
        } else if (!StringUtil.isBlank(markNo) && !markNo.equals("0")) {
            numberTv.setActivated(true);
        } else {
            numberTv.setActivated(false);
        }
        numberTv.setVisibility(AppConfig.showNumber ? View.VISIBLE : View.GONE);

        if (ListUtil.isNotEmpty(guiders)) {
            guiderTv.setActivated(true);
        } else {
            guiderTv.setActivated(false);
        }

        if (AppSettings.isDeliveryTypeEnabled() && !isFromTakeout) {
            deliveryTypeTv.setVisibility(View.VISIBLE);
            deliveryTypeTv.setActivated(true);
            deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
        } else {
            deliveryTypeTv.setVisibility(View.GONE);
        }

        initPayMethodList();

        printLl.setActivated(AppConfig.printEnabled);

        lowestDiscount = UserSession.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = UserSession.cashierData.getLoginCashier().getLowestPrice();

        if (AppConfig.outerCustomerMode > 0) {
            outerCustomerTv.setVisibility(View.VISIBLE);
        } else {
            outerCustomerTv.setVisibility(View.GONE);
        }

        // isReady flips after the first layout pass, gating clicks, back and recalculation
        // results.
        payMethodRv.post(new Runnable() {
            @Override
            public void run() {
                isReady = true;
            }
        });

        if (AppConfig.guiderRequired && ListUtil.isEmpty(guiders)) {
            openGuiderChoose();
        }

        // A sale with a customer blocks keypad events until initPayMethodSelection picks its pay
        // method.
        if (sellingData.customer != null) {
            hasInitCustomerPay = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the stock flag saved in readIntentData.
        AppConfig.stockFlag = previousStockFlag;
        super.onDestroy();
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        Logger.debug("onDeviceChange event = " + deviceEvent);
        // For device 5 events, type 1 resumes online pay after the cashier accepted the network
        // warning. Other types report failure and show the warning again once five minutes (300000
        // ms) have passed since then.
        if (deviceEvent.getDevice() == 5) {
            final int type = deviceEvent.getType();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        if (type == 1) {
                            if (isNetErrorShown) {
                                dismissLoading();
                                isNetErrorShown = false;

                                // 恢复网络后继续支付
                                startOnlinePay(10);
                            }
                        } else if (isNetErrorShown && (System.currentTimeMillis() - netErrorTime) > 300000L) {
                            dismissLoading();
                            showToastById(R.string.online_pay_fail);
                            if (isActive()) {
                                showNetError();
                            }
                        }
                    }
                }
            });
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String tag = respond.getTag();
        Logger.debug("PayFragment respondTag = " + tag);
        // Replies are ignored unless their tag was registered by this screen through
        // addRequestTag.
        if (!requestTags.contains(tag)) {
            return;
        }
        Logger.debug("data.isSuccess() = " + respond.isSuccess());
        dismissLoading();
        if (respond.isSuccess()) {
            // Coupon redemption chain: each success drops the first coupon and sends the next.
            // After the last one, couponFinished lets OK reach saving.
            if (tag.equals(logTag + "use_coupon")) {
                if (coupons.size() > 0) {
                    coupons.remove(0);
                }

                if (coupons.size() > 0) {
                    usePromotionCoupon(coupons.get(0));
                } else {
                    hasCoupon = false;
                    couponFinished = true;

                    handleKeyInput("OK");
                }

                return;
            } else if (tag.equals(logTag + "onlinePay") || tag.equals(logTag + "generalCodeCheckRequest")) {
                if (respond.getResult() != null) {
                    LogRecorder.getInstance().record(logTag, "在线支付返回成功：", JsonUtil2.getGson().toJson(respond.getResult()));
                } else {
                    LogRecorder.getInstance().record(logTag, "在线支付返回成功：", respond.getRaw());
                }

                // A success that arrives while the trade-number dialog is open completes the
                // checkout directly.
                if (tradeNoDialog != null && tradeNoDialog.isAdded()) {
                    Logger.info("chl", "forceCheckoutDialog isAdd >>> " + tradeNoDialog.isAdded());
                    tradeNoDialog.dismissAllowingStateLoss();
                    hasOnlinePayResult = true;
                    InputEvent okEvent = new InputEvent();
                    okEvent.setData("OK");
                    onKeyboardEvent(okEvent);
                    return;
                }
                if (loadingDialog != null) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_success));
                    BusProvider.getInstance().post(loadingEvent);
                }
                return;
            } else if (tag.equals(logTag + "waitOnlinePayStatus")) {
                return;
            } else if (tag.equals(logTag + "searchCustomers")) {
                dismissLoading();
                SdkCustomer sdkCustomer = (SdkCustomer) respond.getResult();
                if (sdkCustomer == null) {
                    dismissLoading();
                    showToastById(R.string.search_no_customers);
                    return;
                }
                sellingData.customer = sdkCustomer;
                needSearchCustomer = false;
                applyCustomerDiscount(sdkCustomer);

                // 重算结账事件触发
                InputEvent inputEvent = new InputEvent();
                inputEvent.setData("OK");
                onKeyboardEvent(inputEvent);
                return;
            } else if (tag.equals(logTag + "onlinePayCancel")) {
                requestTags.remove(tag);
                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) respond.getResult();
                Logger.debug("cancelResult = " + cancelResult);
                if (cancelResult != null) {
                    LogRecorder.getInstance().record(logTag, "取消支付的结果：", JsonUtil2.getGson().toJson(cancelResult));
                    if (cancelResult.isPayed()) {
                        if (loadingDialog != null) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag);
                            loadingEvent.setStatus(3);
                            loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_success_already));
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    } else if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.pay_cancel_already));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                } else {
                    LogRecorder.getInstance().record(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already));

                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.pay_cancel_already));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }

                return;
            }
        } else {
            // Volley errors and server-reported errors are handled separately; any failure clears
            // cardPayFlag.
            cardPayFlag = 0;
            VolleyError volleyError = respond.getVolleyError();
            Logger.debug("volleyError = " + volleyError);
            if (volleyError != null) {
                // A failed online charge gets a new ticket uid, so the retry is a new order.
                if (tag.equals(logTag + "onlinePay") || tag.equals(logTag + "generalCodeCheckRequest")) {
                    LogRecorder.getInstance().record(logTag, "在线支付返回失败：", "ticketUid: ", UserSession.sellingManager.ticketUid, ", VolleyError");
                    prepareTicketUid();
                }

                // A status-poll timeout polls again; other errors post client display event 6.
                if (tag.equals(logTag + "waitOnlinePayStatus")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    if (volleyError.getClass() == TimeoutError.class) {
                        String pTag = logTag + "waitOnlinePayStatus";
                        OnlinePayHelper.pollStatus(cancelTicketNo, pTag);
                        addRequestTag(pTag);
                    } else {
                        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(6);
                        BusProvider.getInstance().post(clientDisplayEvent);
                        ClientDisplayBus.publish(clientDisplayEvent);
                    }

                    return;
                }

                Logger.debug("loadingDialog dismiss");
                dismissLoading();
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                // A coupon failure after the payment was already taken drops the coupons and
                // continues the checkout; before payment, the coupons are reset.
                if (tag.equals(logTag + "use_coupon")) {
                    if (hasOnlinePayResult) {
                        couponTv.setText("");
                        coupons = null;
                        couponFinished = false;
                        sellingData.promotionCoupons = null;

                        InputEvent okEvent = new InputEvent();
                        okEvent.setData("OK");
                        onKeyboardEvent(okEvent);
                        return;
                    }
                    resetCoupon(true);
                }

                // Online pay failures get the retrying network dialog and other requests a plain
                // warning; an inactive screen only shows a toast.
                if (isActive()) {
                    if (!tag.equals(logTag + "onlinePay") && !tag.equals(logTag + "generalCodeCheckRequest")) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showNetError();
                    }
                } else {
                    showToastById(R.string.net_error_warning);
                }
            } else {
                // Server-side errors: online pay and cancel failures go to the loading dialog as
                // status 2 with the message.
                requestTags.remove(tag);
                if (tag.equals(logTag + "onlinePay") || tag.equals(logTag + "onlinePayCancel")
                        || tag.equals(logTag + "generalCodeCheckRequest")) {

                    if (tag.equals(logTag + "onlinePay") || tag.equals(logTag + "generalCodeCheckRequest")) {
                        LogRecorder.getInstance().record(logTag, "在线支付返回失败：", "ticketUid: " + UserSession.sellingManager.ticketUid, ", " + respond.getAllErrorMessage());
                        prepareTicketUid();
                    }

                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(respond.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                    return;
                }

                showToast(respond.getAllErrorMessage());
                if (tag.equals(logTag + "use_coupon")) {
                    if (hasOnlinePayResult) {
                        couponTv.setText("");
                        coupons = null;
                        couponFinished = false;
                        sellingData.promotionCoupons = null;

                        InputEvent okEvent = new InputEvent();
                        okEvent.setData("OK");
                        onKeyboardEvent(okEvent);
                        return;
                    }
                    resetCoupon(true);
                    return;
                }
                if (tag.equals(logTag + "waitOnlinePayStatus")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(6);
                    BusProvider.getInstance().post(clientDisplayEvent);
                    ClientDisplayBus.publish(clientDisplayEvent);
                    return;
                }
                if (tag.equals(logTag + "searchCustomers")) {
                    dismissLoading();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys, back included, are swallowed while loading, before the first layout and during
        // recalculation.
        if (loading || !isReady || SellingManager.isCalculating) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        Logger.debug("onKeyboardEvent isActive = " + isActive());
        Logger.info("chl", "onKeyboardEvent hasInitCustomerPay===+" + hasInitCustomerPay);
        Logger.info("chl", "onKeyboardEvent focusInitialized===+" + focusInitialized);
        // Events are dropped while the screen is inactive (unless a payment already succeeded),
        // during recalculation, before first focus, or until the customer pay method has been
        // picked.
        if ((!hasOnlinePayResult && !isActive()) || SellingManager.isCalculating ||
                !focusInitialized || !hasInitCustomerPay) {
            return;
        }

        String inputText = inputEvent.getData();

        Logger.debug("onKeyboardEvent = " + inputText);

        if (handleKeyInput(inputText)) {
            if (inputType == inputAmountType) {
                // Amount mode turns the typed total into a rate over the discountable part.
                // Original 100 with 20 not discountable gives canDiscountAmount 80, and typing 60
                // gives (60 - 20) × 100 / 80 = 50. The override goes out as amountAfterDiscount
                // (null when equal to the original) with the rate kept at 100.
                discountAmount = NumberUtil2.parseDecimal(activeInputView.getText().toString());

                discount = discountAmount.subtract(cannotDiscountAmount).multiply(NumberUtil2.ONE_HUNDRED).divide(canDiscountAmount, 9, BigDecimal.ROUND_HALF_EVEN);
                sellingData.discount = NumberUtil2.ONE_HUNDRED;

                if (discountAmount.compareTo(originalAmount) != 0) {
                    sellingData.amountAfterDiscount = discountAmount;
                } else {
                    sellingData.amountAfterDiscount = null;
                }

                sellingData.pointDeduction = BigDecimal.ZERO;

                reloadSellingData();
            }

            if (inputType == inputDiscountType) {
                // Discount mode: an empty field parses as 100, the value is converted by
                // handleDiscountOff, and it replaces any amount override.
                BigDecimal d = NumberUtil2.parseDecimal(discountTv.getText().toString(), NumberUtil2.ONE_HUNDRED);
                discount = DiscountUtil.handleDiscountOff(d);
                sellingData.amountAfterDiscount = null;
                sellingData.discount = discount;
                sellingData.pointDeduction = BigDecimal.ZERO;

                reloadSellingData();
            }

            if (inputType == inputRealTakeType) {
                Logger.debug("payAfterPointEx = " + payAfterPointEx);

                // A tendered amount over the due is capped for non-cash methods; cash keeps it for
                // change. Combined with two methods, the rest goes to the second: due 100 and
                // typed 70 give secondPay 30.
                firstPay = NumberUtil2.parseDecimal(activeInputView.getText().toString());
                if (firstPay.compareTo(payAfterPointEx) > 0
                        && payMethods.get(payMethodAdapter.getSelectedPositions().get(0)).getCode().intValue() != 1) {
                    firstPay = payAfterPointEx;
                    activeInputView.setText(NumberUtil2.formatMoney(firstPay));
                }

                if (combinePayLl.isActivated() && payMethodAdapter.getSelectedPositions().size() > 1 && firstPay.compareTo(payAfterPointEx) < 0) {
                    secondPay = payAfterPointEx.subtract(firstPay);
                } else {
                    secondPay = BigDecimal.ZERO;
                }

                updatePayUI();
            }

            if (inputType == inputSecondPayType) {
                // The second amount is capped at the due, with the first set to zero. Otherwise
                // the first gets the remainder: due 100 and second 30 give first 70.
                if (payMethodAdapter.getSelectedPositions().size() == 2) {
                    secondPay = NumberUtil2.parseDecimal(activeInputView.getText().toString());
                    if (secondPay.compareTo(payAfterPointEx) > 0) {
                        secondPay = payAfterPointEx;
                        firstPay = payAfterPointEx.subtract(payAfterPointEx);
                        activeInputView.setText(NumberUtil2.formatMoney(secondPay));
                    } else {
                        firstPay = payAfterPointEx.subtract(secondPay);
                    }
                } else {
                    secondPay = BigDecimal.ZERO;
                    firstPay = payAfterPointEx.add(secondPay);
                }

                updatePayUI();
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        final String tag = loadingEvent.getTag();
        Logger.debug("CheckoutActivity onLoadingEvent = " + loadingEvent);

        // Member payment wait: callback 1 confirms and closes, callback 2 reopens the inputs for
        // another try.
        if (tag.equals(logTag + "waitPay")) {
            if (loadingEvent.getCallBackCode() == 1) {
                paymentSession.confirmPay();
                finishWithResult();
            } else if (loadingEvent.getCallBackCode() == 2) {
                isCheckoutDone = false;
                unlockPayInputs();
            }
        } else if (!tag.equals(logTag + "onlinePay") && !tag.equals(logTag + "generalCodeCheckRequest")) {
            // Cancel outcome: 1 gets a new ticket uid, 2 retries the charge, 4 treats the charge
            // as paid and runs OK again.
            if (tag.equals(logTag + "onlinePayCancel")) {
                Logger.debug("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
                int callBackCode = loadingEvent.getCallBackCode();
                if (callBackCode == 1) {
                    UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
                } else if (callBackCode == 2) {
                    startOnlinePay(10);
                } else if (callBackCode == 4) {
                    hasOnlinePayResult = true;
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    onKeyboardEvent(inputEvent);
                }
            }
        } else {
            // Online charge outcome: callback 1 is success. Action 3 retries, or cancels the
            // screen when it is inactive; 5 asks for a trade number; 1 asks whether to cancel or
            // keep waiting.
            if (loadingEvent.getCallBackCode() == 1) {
                hasOnlinePayResult = true;
                InputEvent inputEvent = new InputEvent();
                inputEvent.setData("OK");
                onKeyboardEvent(inputEvent);
                return;
            }
            if (loadingEvent.getActionCode() == 3) {
                if (isActive()) {
                    startOnlinePay(10);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return;
            }
            if (loadingEvent.getActionCode() == 5) {
                showForceCompleteDialog(tag);
                return;
            }
            if (loadingEvent.getActionCode() == 1) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.online_cancel_warning);
                warningDialogFragment.setDismissible(false);
                warningDialogFragment.setNegativeText(getString(R.string.online_pay_cancel));
                warningDialogFragment.setPositiveText(getString(R.string.online_pay_continue));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

                    // Cancelling stops the request and asks the server to cancel the charge under
                    // the onlinePayCancel tag.
                    @Override
                    public void onNegative(Intent data) {
                        ManagerApp.getRequestQueue().cancelAll(tag);
                        requestTags.remove(tag);
                        loadingDialog = LoadingDialog.create(logTag + "onlinePayCancel", ResourceUtil.getString(R.string.cancel));
                        loadingDialog.show(CheckoutActivity.this);
                        OnlinePayHelper.cancelOnlinePay(onlinePayMethod.getCode(), "" + UserSession.sellingManager.ticketUid, onlinePayAmount, logTag + "onlinePayCancel");
                        addRequestTag(logTag + "onlinePayCancel");
                        LogRecorder.getInstance().record(logTag, "手动取消支付：", UserSession.sellingManager.ticketUid);
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        ManagerApp.getRequestQueue().cancelAll(tag);
                        requestTags.remove(tag);

                        startOnlinePay(0);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                warningDialogFragment.show(this);
            }
        }
    }

    @Subscribe
    public void onRerunPromotion(RefreshEvent refreshEvent) {
        Logger.debug("CheckoutActivity onRerunPromotion type = " + refreshEvent.getType());
        // Handles recalculation results (type 19) only when ready, active and not finishing;
        // otherwise pendingRerun is set.
        if (isReady && refreshEvent.getType() == 19 && isActive() && !isFinishing()) {
            dismissLoading();

            // A pending refresh closes the screen with result code 1; the rest of the handler
            // still runs while the screen finishes.
            if (pendingResult) {
                pendingResult = false;
                AppConfig.stockFlag = previousStockFlag;//重新设置标识为原始标识
                setResult(1, getIntent());
                finish();
            }

            Logger.debug("onRerunPromotion sellingData.amount = " + sellingData.amount);
            // Every recalculation resets the payment to the new total: due, payAfterPointEx and
            // firstPay take it, and secondPay goes to 0.
            discountAmount = sellingData.amount;
            applyDiscountAmount();

            Logger.debug("onRerunPromotion discountAmount = " + discountAmount);
            payAfterPointEx = discountAmount.add(BigDecimal.ZERO);
            firstPay = discountAmount.add(BigDecimal.ZERO);
            secondPay = BigDecimal.ZERO;

            Logger.debug("onRerunPromotion firstPay = " + firstPay);
            if (sellingData.customer != null && ListUtil.isNotEmpty(sellingData.shoppingCards)) {
                equivalentShoppingCardMoney = PointUtils.calcEquivalentMoney(sellingData.discountResult);
            }

            Logger.debug("onRerunPromotion equivalentShoppingCardMoney = " + equivalentShoppingCardMoney);
            Logger.debug("onRerunPromotion appliedMoneyFromCustomerPoint = " + sellingData.usePointMoney);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One of three paths runs per result. A customer change re-captures
                    // originalAmount and reselects the pay method. A service fee change only
                    // redraws. Otherwise the pay UI refresh, pending balance check and coupon
                    // redraw follow.
                    if (customerChanged) {
                        customerChanged = false;
                        originalAmount = discountAmount.add(BigDecimal.ZERO);
                        initPayMethodSelection();
                        refreshPayAmounts();
                        Logger.debug("customerTargetType = " + customerTargetType);
                        if (customerTargetType == 1) {
                            onClick(pointExTv);
                        }
                        customerTargetType = -1;
                        return;
                    }

                    if (serviceFeeApplied) {
                        serviceFeeApplied = false;
                        refreshPayAmounts();
                        return;
                    }

                    if (needRefreshPayUI) {
                        needRefreshPayUI = false;
                        refreshPayAmounts();

                        if (pendingBalanceCheck) {
                            checkCustomerBalance();
                        }
                    }

                    if (needRefreshCoupons) {
                        // inputSixType makes updatePayUI rewrite every field after coupon or
                        // discount changes.
                        inputType = inputSixType;
                    }

                    updatePayUI();

                    if (needRefreshCoupons) {
                        needRefreshCoupons = false;

                        if (combinePayLl.isActivated()) {
                            realTakeLl.performClick();
                            Logger.debug("payMethod1Ll.performClick()");
                        } else {
                            realTakeLl.performClick();
                            Logger.debug("realTakeLl.performClick()");
                        }
                    }

                    Logger.debug("appliedMoneyFromCustomerPoint = " + sellingData.usePointMoney);
                    if (sellingData.usePointMoney.compareTo(BigDecimal.ZERO) > 0) {
                        pointExTv.setActivated(true);
                    } else {
                        pointExTv.setActivated(false);
                    }

                    // Applied coupons are merged through couponMerger and the count updated; if
                    // none remain, the coupon row is replaced by the buttons. Unused coupons
                    // produce a warning dialog.
                    if (ListUtil.isNotEmpty(coupons)) {
                        List<CustomerPromotionCoupon> unUsedCouponNames = couponMerger.loadUnusedCoupons();
                        String warningCouponNames = couponMerger.buildCouponNotice(unUsedCouponNames);
                        List<CustomerPromotionCoupon> mergedCoupons = couponMerger.mergeCoupons(coupons);
                        coupons.clear();
                        coupons.addAll(mergedCoupons);
                        sellingData.promotionCoupons.clear();
                        sellingData.promotionCoupons.addAll(mergedCoupons);

                        if (ListUtil.isNotEmpty(mergedCoupons)) {
                            int count = sellingData.promotionCoupons.size();
                            couponTv.setText(getString(R.string.coupon_use_num, count));
                        } else {
                            hasCoupon = false;
                            coupons = null;
                            sellingData.promotionCoupons = null;
                            refreshCouponText();
                            couponDiscountLl.setVisibility(View.GONE);
                            couponLl.setVisibility(View.GONE);
                            cancelIb.setVisibility(View.GONE);
                            couponDiscountBtnLl.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(warningCouponNames)) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(warningCouponNames);
                            warningDialogFragment.setOnlyConfirm(true);
                            warningDialogFragment.show(activeActivity);
                        }
                    }
                }
            });
            return;
        }
        pendingRerun = true;
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Title back: after submission it closes only once the ticket is saved, otherwise it
        // records the press; before submission it follows onBack.
        if (isCheckoutDone) {
            if (isPayFinished) {
                setResult(RESULT_OK);
                finish();
            } else {
                hasClickedOK = true;
            }
        } else {
            onBack();
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        // Refresh is refused for an unfinished takeout. Otherwise the sale's overrides are reset,
        // and pendingResult closes the screen when the recalculation returns.
        if (isFromTakeout
                && !isCheckoutDone) {
            showToastById(R.string.takeout_order_checkout_back_tip);
            return;
        }
        AppSettings.setCheckoutRefresh(true);
        AppConfig.refreshOnExit = true;
        pendingResult = true;
        resetSellingData();
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // First window focus picks the initial pay method and fills in the amounts.
        initPayMethodSelection();
        refreshPayAmounts();
        return super.onFirstWindowFocus();
    }

    private void usePromotionCouponFirst() {
        // Delayed entry for the first coupon redemption when OK ran while the screen was inactive;
        // coupons must still be non-empty when it runs.
        usePromotionCoupon(coupons.get(0));
    }

    private void setTicketDiscountRate(BigDecimal discountRate) {
        // Writes straight into the session's selling data, where the next recalculation reads it.
        UserSession.sellingManager.sellingData.ticketDiscountRate = discountRate;
    }

    private void setTicketCreditFlag(boolean flag) {
        UserSession.sellingManager.sellingData.creditFlag = flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** The input cursors blink while their field takes the keypad (selectInputView finds them by this tag). */
    private void initViews() {
        for (View cursor : new View[]{amountCursor, discountCursor, realTakeCursor, secondPayCursor, exMoneyCursor}) {
            cursor.setTag("cursor");
        }
    }
}
