/*
 * Lets a cashier sell a shopping card to a customer by paying the required amount of a recharge
 * rule. Rules matching the customer's category are read from the local database on first window
 * focus and shown in a list; a tap selects one and draws a fresh paymentId, and the confirm row
 * opens the payment screen. onActivityResult takes the chosen pay method and guiders and sends the
 * payment to a launcher, to an external payment or straight to submitRecharge, which queues the
 * recharge request. Responses arrive on the bus in onHttpRespond, where a successful recharge
 * triggers a reload of the customer's cards. After that reload the session totals are charged, a
 * print or drawer job is posted and success is reported, and onLoadingEvent returns the customer
 * and cards to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob;
import cn.valririo.www.hardware.printer.oject.CustomerRechargeJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import com.android.volley.DefaultRetryPolicy;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import app.api.CustomerApi;
import app.api.OnlinePayHelper;

import app.repo.ChargeRuleDao;
import app.repo.CursorUtils;
import app.repo.PayPermission;
import app.repo.ShoppingCardDao;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;

import com.squareup.otto.Subscribe;

import pay.PayLauncher;

import pay.PayCodes;

import pay.PayApi;

import callback.PayCallback;

import callback.CheckoutCallback;

import log.Logger;

import debug.DebugLog;

import me.grantland.widget.AutofitTextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyShoppingCardActivity extends BaseActivity {
    @Bind(R.id.card_ls)
    ListView cardLs;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.buy_tv)
    TextView buyTv;
    @Bind(R.id.confirm_ll)
    LinearLayout confirmLl;

    /**
     * Created in onFirstWindowFocus; its selectRule result decides whether a tapped rule stays
     * selected.
     */
    private RechargeRuleAdapter rechargeAdapter;

    /**
     * Read from the launching intent's sdkCustomer extra; sent back in the result intent when the
     * recharge completes.
     */
    private SdkCustomer customer;
    /**
     * Set by list taps and read by onClick, submitRecharge and the card-reload branch; null means
     * no rule is selected, and onClick then only shows a toast.
     */
    private ChargeRule selectedRule;
    /**
     * Filled from the payment screen's result: the whole list in sale-guider mode, otherwise null
     * or a single guider.
     */
    private List<SdkGuider> saleGuiders;
    /**
     * When true, the card-reload branch posts a recharge print job; when false, only pay method
     * code 1 posts a drawer-open job.
     */
    private boolean have2Print;
    /**
     * Holds the loading dialog and the payInProgress flag shared with this activity; its onQuery
     * reloads cards and its onRetry resubmits the recharge.
     */
    private CheckoutCallback requestHelper;
    private List<ChargeRule> chargeRules;
    private List<SdkShoppingCard> shoppingCards;

    private Integer rechargeToHeadquarter = UserSession.userOption.getCustomerRechargeToHeadquarter();
    /**
     * Last scanned code, kept so onRetry can resubmit with the same code; set back to null by
     * every path that pays without a scan.
     */
    private String authCode = null;
    /**
     * Identifies one payment attempt and is sent as the request uid. It is redrawn after each list
     * tap, failed payment, business error and cancel result with code 1, so the next attempt
     * carries a new id.
     */
    private long paymentId;
    /**
     * Stamped in submitRecharge and reused on the printed receipt, so the request and the receipt
     * show the same time.
     */
    private String rechargeDatetime = null;

    // 支付方式
    private SdkCustomerPayMethod payMethod = UserSession.payMethods.get(0);
    /**
     * Cashier whose permission is checked in submitRecharge. The authorisation dialog can replace
     * it, while the request body still sends the session's login cashier uid.
     */
    private SdkCashier cashier = UserSession.cashierData.getLoginCashier().deepCopy();

    /**
     * Binds views, registers for bus events, and sets up the tap handler and checkout helper. The
     * list adapter is not created here but in onFirstWindowFocus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_shopping_card);
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.customer_detail_buy_shopping_card);
        amountTv.setText(CurrencyConfig.symbol + "0.00");
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        cardLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // chargeRules is indexed by list position, which matches because the adapter is
                // built from the same list.
                selectedRule = chargeRules.get(position);
                amountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(selectedRule.getRequireAmount()));
                // When selectRule returns false, the selection is dropped and the shown amount
                // goes back to zero.
                if (!rechargeAdapter.selectRule(selectedRule)) {
                    selectedRule = null;
                    amountTv.setText(CurrencyConfig.symbol + "0.00");
                }
                paymentId = NumberUtil2.nextUid();
            }
        });

        requestHelper = new CheckoutCallback(this) {
            @Override
            public void onQuery(String tag) {
                String tag1 = logTag + "getShoppingCard";
                CustomerApi.queryShoppingCard(customer.getUid(), tag1);
                addRequestTag(tag1);
            }

            @Override
            public void onRetry(String tag) {
                // Clearing the flag means submitRecharge will not open a new loading dialog for
                // this retry, since it shows one only while payInProgress is true.
                payInProgress = false;
                submitRecharge(authCode);
            }
        };
    }

    /**
     * Receives every HTTP result posted on the bus but acts only on tags this activity registered
     * through addRequestTag.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.contains("customerRecharge")) {
                Integer payMethodCode = payMethod.getCode();
                // With unified pay and pay method code 11, 13 or a general open pay, the helper
                // processes the recharge response itself. Every other case goes straight on to
                // reload the cards.
                if (AppConfig.useUnifiedPay && (payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay())) {
                    requestHelper.handleRespond(apiRespondData, tag, 0);
                    return;
                }

                String tag1 = logTag + "getShoppingCard";
                CustomerApi.queryShoppingCard(customer.getUid(), tag1);
                addRequestTag(tag1);
            } else if (tag.contains("getShoppingCard")) {
                dismissLoading();

                List<SdkShoppingCard> cachedShoppingCards;
                // Keeps only returned cards whose rule uid matches an enabled local rule; a null
                // or empty result becomes an empty list.
                SdkShoppingCard[] sdkShoppingCards = (SdkShoppingCard[]) apiRespondData.getResult();
                if (sdkShoppingCards != null && sdkShoppingCards.length > 0) {
                    cachedShoppingCards = new ArrayList<>(sdkShoppingCards.length);
                    ShoppingCardDao shoppingCardDao = ShoppingCardDao.getInstance();
                    for (SdkShoppingCard sdkShoppingCard : sdkShoppingCards) {
                        // Keep only cards whose rule is still enabled locally
                        if (shoppingCardDao.queryList("uid=? AND enable=1", new String[]{sdkShoppingCard.getShoppingCardRuleUid() + ""}).size() > 0) {
                            cachedShoppingCards.add(sdkShoppingCard);
                        }
                    }
                } else {
                    cachedShoppingCards = new ArrayList<>(0);
                }
                CustomerApi.prepareShoppingCards(cachedShoppingCards);
                shoppingCards = cachedShoppingCards;

                // The amounts come from the rule still selected since the recharge was sent, and
                // the session cashier data is charged with both.
                BigDecimal money = selectedRule.getRequireAmount();
                BigDecimal giftMoney = selectedRule.getGiftAmount();
                UserSession.cashierData.chargeCustomerMoney(money, giftMoney, payMethod);

                String datetime = rechargeDatetime;
                if (have2Print) {
                    // The print job gets the customer's current balance, the paid and gift
                    // amounts, the recharge time, the guiders, the rule, the filtered cards and
                    // the pay method name.
                    CustomerRechargeJob printerRecharge = new CustomerRechargeJob(UserSession.cashierData, customer, customer.getMoney(), money, giftMoney, datetime);
                    printerRecharge.setGuiders(saleGuiders);
                    printerRecharge.setChargeRule(selectedRule);
                    printerRecharge.setShoppingCards(cachedShoppingCards);
                    printerRecharge.setPayMethodName(payMethod.getDisplayName());
                    EventBusHolder.bus.post(printerRecharge);
                } else {
                    if (payMethod.getCode() == 1) {
                        OpenDrawerJob printerCashDrawer = OpenDrawerJob.getInstance();
                        EventBusHolder.bus.post(printerCashDrawer);
                    }
                }

                // Records the payment under the same paymentId that was sent as the recharge uid.
                CustomerApi.recordPayment(selectedRule.getRequireAmount(), payMethod,
                        paymentId, "购物卡购买");

                // Success is reported under the customerRecharge tag, the tag onLoadingEvent
                // checks before returning the result.
                requestHelper.showSuccess(logTag + "customerRecharge", R.string.customer_recharge_success);
            } else if (tag.equals(logTag + "onlinePayCancel")) {
                // Removing the tag makes the contains check above drop any later response carrying
                // it.
                requestTags.remove(tag);
                if (AppConfig.useUnifiedPay) {
                    requestHelper.handleRespond(apiRespondData, tag, 1);
                    return;
                }

                SdkOnlinePayCancelResult sdkOnlinePayCancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                DebugLog.debug("cancelResult = " + sdkOnlinePayCancelResult);
                if (sdkOnlinePayCancelResult != null) {
                    Logger.getInstance().log(logTag, "取消支付的结果：", JsonUtil2.getGson().toJson(sdkOnlinePayCancelResult));
                    // isPayed means the payment went through despite the cancel, so the user gets
                    // a message rather than a cancel confirmation.
                    if (sdkOnlinePayCancelResult.isPayed()) {
                        requestHelper.showMessage(tag, ResourceUtil.getString(R.string.pay_success_already));
                    } else {
                        requestHelper.showSuccess(tag, R.string.pay_cancel_already);
                    }
                } else {
                    Logger.getInstance().log(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    requestHelper.showSuccess(tag, R.string.pay_cancel_already);
                }
            }
        } else {
            // A network-level failure closes both loading indicators. An active screen then shows
            // a warning dialog whose callbacks do nothing; otherwise only a toast appears.
            if (apiRespondData.getVolleyError() != null) {
                dismissLoading();
                requestHelper.loadingDialog.dismissAllowingStateLoss();

                if (active) {
                    final BaseDialogFragment dialog = NetWarningDialogFragment.newInstance();
                    dialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onResult(Intent data) {
                        }
                    });
                    dialog.show(this);
                } else {
                    showToastById(R.string.net_error_warning);
                }
            } else {
                // A failed card reload is reported under the customerRecharge tag, the tag the
                // recharge loading dialog was created with.
                if (tag.contains("getShoppingCard")) {
                    tag = logTag + "customerRecharge";
                }
                // A business error gets a new paymentId, so the next attempt does not reuse the
                // failed one.
                paymentId = NumberUtil2.nextUid();
                requestHelper.showError(tag, apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Reacts to loading-dialog events for the recharge and cancel tags; other tags fall through
     * untouched.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        if (tag.contains("customerRecharge")) {
            // Callback code 1 puts the customer and the reloaded cards into the result intent and
            // closes the screen with RESULT_OK.
            if (loadingEvent.getCallBackCode() == 1) {
                Intent intent = new Intent();
                intent.putExtra("sdkCustomer", customer);
                intent.putExtra("shoppingCard", (Serializable) shoppingCards);
                setResult(RESULT_OK, intent);
                finish();
            }

            // Action code 1 drops queued recharge requests and swaps in a cancelable loading
            // dialog under the cancel tag. It then asks the helper to cancel paymentId and
            // registers the cancel tag so its response is handled.
            if (loadingEvent.getActionCode() == 1) {
                ManagerApp.getRequestQueue().cancelAll(logTag + "customerRecharge");

                requestHelper.loadingDialog = LoadingDialog.createWithCancel(logTag + "onlinePayCancel", ResourceUtil.getString(R.string.cancel));
                requestHelper.loadingDialog.show(this);
                requestHelper.cancelPay(paymentId, payMethod.getCode());
                addRequestTag(logTag + "onlinePayCancel");
            }
        } else if (tag.equals(logTag + "onlinePayCancel")) {
            DebugLog.debug("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);

            // Code 1 draws a new paymentId and code 2 does nothing. Code 4 shows the recharge
            // loading again and reloads the cards, entering the same branch a successful recharge
            // uses.
            switch (loadingEvent.getCallBackCode()) {
                case 1:
                    paymentId = NumberUtil2.nextUid();
                    break;
                case 2:
                    break;
                case 4:
                    // Passing 1 gives dialog type 0 in showRechargeLoading, because 1 is neither
                    // 11 nor 13.
                    showRechargeLoading(1);

                    String tag1 = logTag + "getShoppingCard";
                    CustomerApi.queryShoppingCard(customer.getUid(), tag1);
                    addRequestTag(tag1);
                    break;
            }
        }
    }

    /**
     * Runs once the window first gains focus, when the list view exists. It loads the rules and
     * gives them to the adapter that also drives selection.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        chargeRules = queryChargeRules();
        rechargeAdapter = new RechargeRuleAdapter(chargeRules, cardLs, activeActivity);
        cardLs.setAdapter(rechargeAdapter);
        return super.onFirstWindowFocus();
    }

    /**
     * Selects enabled, unexpired rules of charge type 1 that apply either to every category (uid
     * 0) or to the customer's category, largest required amount first. The category uid comes from
     * the attached category object, else from the stored uid, else stays 0. With 0, both sides of
     * the category test match only rules for every category.
     */
    private List<ChargeRule> queryChargeRules() {
        List<ChargeRule> cachedRules = new ArrayList<>();
        ChargeRuleDao chargeRuleDao = ChargeRuleDao.getInstance();
        long customerCategoryUid = 0;
        if (customer.getSdkCustomerCategory() != null) {
            customerCategoryUid = customer.getSdkCustomerCategory().getUid();
        } else {
            if (customer.getCustomerCategoryUid() != 0) {
                customerCategoryUid = customer.getCustomerCategoryUid();
            }
        }
        cachedRules = chargeRuleDao.parseCursor(CursorUtils.getDatabase().query("chargerule AS cr", null,
                "(expiredDate IS NULL OR expiredDate>=?) AND cr.enable=1 AND cr.chargeType=? AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=?)",
                new String[]{
                        DateUtil2.getCurrentDateTime(), "1", customerCategoryUid + ""
                }, null, null, "requireAmount DESC"));
        return cachedRules;
    }

    /**
     * Needs a selected rule. Repeated fast clicks are dropped, then the payment screen opens with
     * the rule's amount, the guiders chosen so far and the rule's allowed pay methods.
     */
    @OnClick(R.id.confirm_ll)
    public void onClick() {
        if (selectedRule != null) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            ActivityNavigator.startPayment(this, selectedRule.getRequireAmount(), 2, !AppConfig.saleGuiderMode, saleGuiders, selectedRule.getPaymethods());
        } else {
            showToastById(R.string.select_shopping_card_first);
        }
    }

    /**
     * Request 39 carries the chosen pay method and guiders, requests 220 and 221 carry a scanned
     * code, and 16841 carries the outcome of a payment started by PayLauncher. Each success path
     * ends in submitRecharge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pay method picker result
        if (requestCode == 39) {
            if (resultCode != RESULT_OK) {
                return;
            }

            payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
            if (AppConfig.saleGuiderMode) {
                saleGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
            } else {
                SdkGuider sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                // A single guider that is null or has uid 0 counts as no guider.
                if (sdkGuider == null || sdkGuider.getUid() == 0) {
                    saleGuiders = null;
                } else {
                    saleGuiders = new ArrayList<>(1);
                    saleGuiders.add(sdkGuider);
                }
            }
            // Printing defaults to true when the result omits the flag.
            have2Print = data.getBooleanExtra("have2Print", true);
            Integer payMethodCode = payMethod.getCode();

            // Pay method 3 on any device model other than sunmi, or a whitelisted code, goes to
            // PayLauncher when PayCodes is enabled and the network check passes. External pay
            // methods go to payByThirdParty, and anything else submits at once without an auth
            // code.
            if (((payMethodCode == 3 && !AppConfig.deviceModel.equals("sunmi")) || UserSession.customerPayWhitelist.contains(payMethodCode)) && PayCodes.enabled) {
                if (checkNetwork()) {
                    // paymentId is passed as the order id, so the recharge submitted after this
                    // payment carries the same id.
                    PayLauncher.launch(this, paymentId + "", selectedRule.getRequireAmount(), payMethod, null, null, null, null, 16841);
                }
            } else if (PayApi.isExternalPay(payMethodCode)) {
                payByThirdParty(selectedRule.getRequireAmount());
            } else {
                authCode = null;
                requestHelper.payInProgress = true;
                submitRecharge(null);
            }

            return;
        } else if (requestCode == 220 || requestCode == 221) {
            // Scanned payment code
            if (resultCode != RESULT_OK) {
                return;
            }

            final String code = data.getStringExtra("data");
            // Kept so onRetry can resubmit with the same scanned code.
            authCode = code;
            requestHelper.payInProgress = true;
            submitRecharge(code);
        } else if (requestCode == 16841) {
            // Third-party payment result
            DebugLog.debug("resultCode = " + resultCode);
            PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
            // -1 is RESULT_OK; the pay method is replaced by the one reported in pay_type before
            // the recharge is submitted.
            if (-1 == resultCode) {
                showToastById(R.string.pay_success);
                Serializable payType = data.getSerializableExtra("pay_type");
                updatePayMethod((SdkTicketPayment) payType);
                authCode = null;
                requestHelper.payInProgress = true;
                submitRecharge(null);
            } else {
                if (payResultData != null) {
                    showToast(payResultData.getErrorMsg());
                }
                // A failed or cancelled payment gets a new paymentId for the next attempt.
                paymentId = NumberUtil2.nextUid();
            }

            return;
        }
    }

    /**
     * Picks the session pay method whose code matches the ticket payment; when several match the
     * last one wins, and null or no match keeps the current method.
     */
    private void updatePayMethod(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int code = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod sdkCustomerPayMethod : UserSession.payMethods) {
                if (code == sdkCustomerPayMethod.getCode()) {
                    payMethod = sdkCustomerPayMethod;
                }
            }
        }
    }

    /**
     * Builds and queues the recharge request and returns true. It returns false when it stops to
     * open the pay method dialog for a missing scan code, or to ask for cashier authorisation; the
     * authorisation callback calls it again with the same code.
     */
    private boolean submitRecharge(String onlineAuthCode) {
        Integer payMethodCode = payMethod.getCode();
        // Online payment methods need a scanned code first
        if (payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay()) {
            if (onlineAuthCode == null) {
                ActivityNavigator.showPayMethodDialog(this, payMethod, selectedRule.getRequireAmount(), false);
                return false;
            }
        }

        // When the current cashier may not use this pay method, another cashier can authorise.
        // That cashier is stored and the whole submission is repeated, which checks permission
        // again.
        if (!PayPermission.isPayMethodAllowed(payMethod.getCode(), cashier)) {
            showToast(getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()));
            final AuthDialogFragment df = AuthDialogFragment.newInstance(-1l);
            df.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier result) {
                    cashier = result;
                    submitRecharge(onlineAuthCode);
                }

                @Override
                public void onCancel() {
                }
            });
            df.show(BuyShoppingCardActivity.this);
            return false;
        }

        String rechargeTag = logTag + "customerRecharge";
        // Copying the common parameters into a new map keeps the additions below out of the shared
        // map.
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        String rechargeMoney = NumberUtil2.formatMoney(selectedRule.getRequireAmount());
        String giftAmount = NumberUtil2.formatMoney(selectedRule.getGiftAmount());
        List<SdkSaleGuider> sdkSaleGuiders = null;
        // In sale-guider mode, each guider becomes a sale guider of type RANDOM with one
        // shopping-card recharge commission entry, and saleGuiderList is put even when it is null.
        // Otherwise only the first guider's uid is sent.
        if (AppConfig.saleGuiderMode) {
            if (ListUtils.isNotEmpty(saleGuiders)) {
                int size = saleGuiders.size();
                sdkSaleGuiders = new ArrayList<>(size);
                for (SdkGuider saleGuider : saleGuiders) {
                    SdkSaleGuider guider = new SdkSaleGuider();
                    guider.setGuiderUid(saleGuider.getUid());
                    guider.setGuiderName(saleGuider.getName());
                    guider.setGuiderJobNumber(saleGuider.getJobNumber());
                    guider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    guider.setAppendMode(0);
                    SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                    sdkSchemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.SHOPPINGCARD_RECHARGE.toString());
                    List<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                    sdkSchemeCommissions.add(sdkSchemeCommission);
                    guider.setSdkSchemeCommissions(sdkSchemeCommissions);
                    sdkSaleGuiders.add(guider);
                }
            }

            body.put("saleGuiderList", sdkSaleGuiders);
        } else {
            if (ListUtils.isNotEmpty(saleGuiders)) {
                body.put("guiderUid", saleGuiders.get(0).getUid());
            }
        }
        String apiName = payMethod.getApiName();
        // Pay method code 13 sends a fixed literal as the API name instead of the method's own.
        if (payMethod.getCode() == 13) {
            apiName = "微信";
        }
        rechargeDatetime = DateUtil2.getCurrentDateTime();
        String logDatetime = rechargeDatetime;

        body.put("customerUid", customer.getUid());
        body.put("rechargeMoney", rechargeMoney);
        body.put("giftMoney", giftAmount);
        body.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        body.put("payMethod", apiName);
        body.put("datetime", logDatetime);
        body.put("chargeRuleUid", selectedRule == null ? 0L : selectedRule.getUid());
        // paymentId as uid ties this request to the payment, the cancel call and the recorded
        // payment.
        body.put("uid", paymentId);
        body.put("payMethodCode", payMethodCode);
        body.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());

        // Online methods go through an online payment. Without unified pay, a scan-client request
        // carries the recharge body as JSON in extraData together with the scanned code. With
        // unified pay, OnlinePayHelper starts the payment with a remark prefixed by the company
        // name, or by the lowercased account when no company is set.
        if (payMethodCode == 11
                || payMethodCode == 13
                || payMethod.isGeneralOpenPay()) {
            if (!AppConfig.useUnifiedPay) {
                String onlineAuthCodeParam = onlineAuthCode;
                String onlinePayType = payMethod.getName();
                String url;
                url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                DebugLog.debug("DDDDDD url = " + url);

                Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                String uid = paymentId + "";

                params.put("totalAmount", rechargeMoney);
                params.put("paymentId", uid);
                params.put("paymethod", onlinePayType);
                params.put("code", onlineAuthCodeParam);
                params.put("extraData", JsonUtil2.getGson().toJson(body));
                params.put("businessType", "customerrecharge");

                CashierData cashierData = UserSession.cashierData;
                if (cashierData != null && cashierData.getLoginCashier() != null) {
                    String jobNumber = cashierData.getLoginCashier().getJobNumber();
                    params.put("cashierNumber", jobNumber);
                }

                ApiRequest request = new ApiRequest(url, params, null, rechargeTag);
                request.setRetryPolicy(ApiRequest.unifiedPolicy());
                ManagerApp.getRequestQueue().add(request);
            } else {
                String params = JsonUtil2.getGson().toJson(body);
                DefaultRetryPolicy retryPolicy = ApiRequest.payPolicy();
                String remark = getString(R.string.customer_recharge);
                SdkUser loginUser = UserSession.loginUser;
                if (loginUser != null) {
                    if (TextUtils.isEmpty(loginUser.getCompany())) {
                        String account = loginUser.getAccount().toLowerCase();
                        remark = account + " " + remark;
                    } else {
                        String company = loginUser.getCompany();
                        remark = company + " " + remark;
                    }
                }
                OnlinePayHelper.startOnlinePay(paymentId, onlineAuthCode, NumberUtil2.parseAmount(rechargeMoney), payMethodCode, null, "customerrecharge", params, remark, rechargeTag, retryPolicy);
            }
        } else {
            // Every other pay method posts the body directly to the customer recharge endpoint
            // with the default retry policy.
            String url = ApiConfig.buildUrl("auth/pad/customer/recharge/");
            DebugLog.debug("DDDDDD url = " + url);
            ApiRequest request = new ApiRequest(url, body, null, rechargeTag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
        }

        // The tag is registered so onHttpRespond accepts this request's response.
        addRequestTag(rechargeTag);
        // The loading dialog is shown only while payInProgress is set, and runs on the UI thread.
        if (requestHelper.payInProgress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRechargeLoading(payMethodCode);
                }
            });
        }

        return true;
    }

    /**
     * The dialog type is 1 for codes 11 and 13 and 0 otherwise; for example, code 13 gives 1 and
     * code 3 gives 0.
     */
    private void showRechargeLoading(int payMethodCode) {
        int type = payMethodCode == 11 || payMethodCode == 13 ? 1
                : 0;
        requestHelper.loadingDialog = LoadingDialog.create(logTag + "customerRecharge",
                ResourceUtil.getString(R.string.customer_recharge), type, 10);
        requestHelper.loadingDialog.show(this);
    }

    /**
     * Does nothing when PayApi has no configuration for the pay method. Otherwise a blocking
     * loading view stays up while PayApi pays paymentId. Failure draws a new paymentId and shows
     * the reason, or a default message when it is empty. Success submits the recharge with no auth
     * code.
     */
    private void payByThirdParty(BigDecimal amount) {
        ThirdPartyDrivePayConfig config = PayApi.findConfig(payMethod.getCode());
        if (config == null) {
            return;
        }

        showLoadingBlocking(true);
        PayApi.startPay(amount, paymentId, config, new PayCallback() {
            @Override
            public void onFail(String reason) {
                dismissLoading();
                paymentId = NumberUtil2.nextUid();
                if (TextUtils.isEmpty(reason)) {
                    showToastById(R.string.online_pay_fail);
                } else {
                    showToast(reason);
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                showToastById(R.string.pay_success);

                authCode = null;
                requestHelper.payInProgress = true;
                submitRecharge(null);
            }
        });
    }
}
