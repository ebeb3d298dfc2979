/*
 * Runs a member recharge for one customer, or a refund when the caller passes a refundMoney extra.
 * The cashier types an amount or taps a charge rule, a payment screen returns the pay method and
 * guiders, and the recharge is then sent to the server directly or through one of several payment
 * paths. onCreate wires the keyboard, text watchers, rule list and a CheckoutCallback;
 * onFirstWindowFocus loads the applicable rules from the local database. Results arrive through
 * onActivityResult and the bus handlers onHttpRespond and onLoadingEvent, which act only on tags
 * this activity registered. Rules gifting shopping cards or pass products trigger a follow-up
 * query before recordRecharge updates the balance, prints and logs, and the activity finishes with
 * the updated customer as its result.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.CustomerApi;
import app.api.OnlinePayHelper;
import com.squareup.otto.Subscribe;
import callback.PayCallback;
import callback.CheckoutCallback;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import config.PrintManager;
import app.config.UserSession;
import pay.PayApi;
import api.ApiConfig;
import api.ApiRequest;
import pay.PayCodes;
import app.repo.ChargeRuleDao;
import app.repo.ChargeRuleGiftItemDao;
import app.repo.CursorUtils;
import app.repo.PassProductDao;
import app.repo.PayPermission;
import app.repo.ShoppingCardDao;
import pay.PayLauncher;
import log.Logger;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer.oject.CustomerRechargeJob;
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * Relies on members inherited from its base classes, among them logTag, requestTags,
 * addRequestTag, registerBus, active and the toast and loading helpers; logTag prefixes every
 * request and loading tag built here, and the bus handlers match on those tags.
 */
public class CustomerRechargeActivity extends BaseActivity {

    /**
     * The views below are filled in by the generated view binder when ButterKnife.bind runs in
     * onCreate, and are null before that.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.recharge_symbol_tv)
    TextView rechargeSymbolTv;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    @Bind(R.id.money_ll)
    LinearLayout moneyLl;
    @Bind(R.id.gift_name_tv)
    TextView giftNameTv;
    @Bind(R.id.gift_symbol_tv)
    TextView giftSymbolTv;
    @Bind(R.id.gift_tv)
    TextView giftTv;
    @Bind(R.id.gift_ll)
    LinearLayout giftLl;
    @Bind(R.id.manual_recharge_ll)
    LinearLayout manualRechargeLl;
    @Bind(R.id.rule_ls)
    ListView ruleLs;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.no_recharge_rules_tv)
    TextView noRechargeRulesTv;

    /**
     * Read when the activity is constructed; a value of 1 disables the gift row in onCreate, so no
     * gift amount can be typed.
     */
    private Integer rechargeToHeadquarter = UserSession.userOption.getCustomerRechargeToHeadquarter();

    /**
     * Stamped with the current time each time doRecharge builds a request, sent as datetime and
     * later printed by recordRecharge.
     */
    private String rechargeTime = null;

    /**
     * 充值备注
     */
    private String remark = null;

    /**
     * 充值金额
     */
    private String rechargeAmount = null;

    /**
     * Comes from the sdkCustomer extra; recordRecharge adds the recharge and any money gift to its
     * balance, and onLoadingEvent returns it as the activity result.
     */
    private SdkCustomer customer;
    /**
     * Starts from the shoppingCard extra and is replaced by the customer's filtered cards when a
     * gift type 1 rule triggers a card query after the recharge.
     */
    private List<SdkShoppingCard> shoppingCards;
    /**
     * Loaded in onFirstWindowFocus and ordered by requireAmount from highest to lowest; positions
     * in ruleLs index straight into it.
     */
    private List<ChargeRule> chargeRules;
    /**
     * Rule applied to the current recharge, or null for a manual amount; an edit to the amount or
     * gift field clears it while suppressTextWatch is false, and the success path reads its gift
     * type to decide on follow-up queries.
     */
    private ChargeRule selectedRule;
    private RechargeRuleAdapter rechargeRuleAdapter;
    /**
     * Created only when manual entry is allowed, so it stays null in rule-only mode and each use
     * checks for that.
     */
    private NumberKeyboardFragment keyboard;

    /**
     * Filled when a rule gifts pass products: passProducts holds the post-recharge query result,
     * and checkedPassProducts pairs each one with its usability and is returned to the caller.
     */
    private List<PassProduct> passProducts;
    private List<CheckedPassProduct> checkedPassProducts;
    /**
     * Amount passed in for a refund; when non-null the screen shows the refund title, the request
     * carries rechargeType 1 and the refund success message is used.
     */
    private String refundMoney;

    /**
     * 收银员
     */
    private SdkCashier cashier = UserSession.cashierData.getLoginCashier().deepCopy();

    /**
     * Guiders chosen on the payment screen; in single-guider mode a guider with uid 0 counts as
     * none and leaves this null.
     */
    private List<SdkGuider> guiders;

    /**
     * Built at the end of onCreate; its payInProgress flag and loadingDialog are shared with
     * doRecharge, showRechargeLoading and the bus handlers.
     */
    private CheckoutCallback resultHandler;

    /**
     * 是否打印小票
     */
    private boolean printReceipt;

    /**
     * 选中的支付方式
     */
    private SdkCustomerPayMethod payMethod;

    /**
     * Uid of the current payment attempt, sent as the recharge uid and to the payment channels. It
     * is 0 until first regenerated; a new one is drawn when the amount or rule changes and after
     * failed payments or some cancellations.
     */
    private long paymentId;

    //为true的时候不会触发文本框的文字变动监听事件
    private boolean suppressTextWatch = false;

    /**
     * 扫码支付的付款码
     */
    private String authCode = null;

    /**
     * Handles three returns. Request 39 brings the chosen pay method, guiders, print flag and
     * remark, then calls submitRecharge; 220 and 221 bring a scanned code for an online recharge;
     * 16845 is the PayLauncher result started from submitRecharge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 39) {
            if (resultCode == RESULT_OK) {
                payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                // Multi-guider mode receives a whole list, which may be null; otherwise a single
                // guider is wrapped in a one-element list.
                if (AppConfig.saleGuiderMode) {
                    guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                } else {
                    SdkGuider sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                    if (sdkGuider != null && sdkGuider.getUid() != 0) {
                        guiders = new ArrayList<>(1);
                        guiders.add(sdkGuider);
                    } else {
                        guiders = null;
                    }
                }
                // A missing have2Print extra defaults to printing the receipt.
                printReceipt = data.getBooleanExtra("have2Print", true);
                remark = data.getStringExtra("remark");
                submitRecharge();
            } else {
                // On cancel in rule-only mode the rule is handed back to the adapter's selectRule
                // and then dropped, so the next tap on a rule starts with no rule carried over.
                if (AppConfig.useChargeRuleOnly) {
                    rechargeRuleAdapter.selectRule(selectedRule);
                    selectedRule = null;
                }
            }
        } else if (requestCode == 220 || requestCode == 221) {
            if (resultCode == RESULT_OK) {
                // In rule-only mode the amount comes from the rule, and with no rule the previous
                // rechargeAmount is kept. Setting payInProgress makes doRecharge open the loading
                // dialog once the request is queued.
                if (AppConfig.useChargeRuleOnly) {
                    if (selectedRule != null) {
                        rechargeAmount = NumberUtil2.formatMoney(selectedRule.getRequireAmount());
                    }
                } else {
                    rechargeAmount = moneyTv.getText().toString();
                }
                authCode = data.getStringExtra("data");
                resultHandler.payInProgress = true;
                doRecharge(rechargeAmount, authCode);
            } else {
                if (AppConfig.useChargeRuleOnly) {
                    rechargeRuleAdapter.selectRule(selectedRule);
                    selectedRule = null;
                }
            }
        } else if (requestCode == 16845) {
            Logger.debug("resultCode = " + resultCode);
            PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
            if (RESULT_OK == resultCode) {
                showToastById(R.string.pay_success);

                rechargeAmount = moneyTv.getText().toString();
                SdkTicketPayment payment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                this.applyPayMethod(payment);
                authCode = null;

                resultHandler.payInProgress = true;
                doRecharge(rechargeAmount, null);
            } else {
                String detail = payResultData == null ? null : payResultData.getErrorMsg();
                if (detail != null) {
                    showToast(detail);
                } else {
                    showToastById(R.string.pay_fail);
                }
                // A fresh paymentId keeps the next attempt from reusing the failed payment's id.
                paymentId = NumberUtil2.nextUid();
            }
        }
    }

    /**
     * Takes the first entry of UserSession.payMethods whose code matches the payment's code; a
     * null payment or no match leaves payMethod as it was.
     */
    private void applyPayMethod(SdkTicketPayment payment) {
        if (payment != null) {
            int paymentCode = payment.getPayMethodCode();
            for (SdkCustomerPayMethod method : UserSession.payMethods) {
                if (paymentCode == method.getCode()) {
                    payMethod = method;
                    Logger.info("dev", " sdkCustomerPayMethod name = " + payMethod.getName());
                    break;
                }
            }
        }
    }

    /**
     * Makes the money or gift row the keyboard's input target. Selecting the gift row needs a
     * permission; without it an authorization dialog is shown and the switch happens only on
     * success, so cancelling leaves the money row active.
     */
    @OnClick({R.id.money_ll, R.id.gift_ll})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.money_ll) {
            // The row's selected state and the text view's activated state mark which field the
            // keyboard writes into.
            giftLl.setSelected(false);
            moneyLl.setSelected(true);
            giftTv.setActivated(false);
            moneyTv.setActivated(true);
            if (keyboard != null) {
                keyboard.setInputView(moneyTv);
            }
        } else if (i == R.id.gift_ll) {
            if (!UserSession.hasAuth(1597596779113425240L)) {
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1597596779113425240L);
                authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onSuccess(SdkCashier cashier) {
                        moneyLl.setSelected(false);
                        giftLl.setSelected(true);
                        moneyTv.setActivated(false);
                        giftTv.setActivated(true);
                        if (keyboard != null) {
                            keyboard.setInputView(giftTv);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                authDialogFragment.show(this);
            } else {
                moneyLl.setSelected(false);
                giftLl.setSelected(true);
                moneyTv.setActivated(false);
                giftTv.setActivated(true);
                if (keyboard != null) {
                    keyboard.setInputView(giftTv);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_recharge);
        // bind must follow setContentView, because the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Registers with the bus so that onHttpRespond and onLoadingEvent receive events.
        registerBus();

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        shoppingCards = (List<SdkShoppingCard>) getIntent().getSerializableExtra("shoppingCard");
        refundMoney = getIntent().getStringExtra("refundMoney");

        // The first configured pay method is the default until the payment screen returns one;
        // UserSession.payMethods must not be empty here.
        payMethod = UserSession.payMethods.get(0);

        // The refund amount is written before the text watchers below are attached, so it neither
        // clears a rule nor draws a new paymentId.
        if (refundMoney == null) {
            titleTv.setText(R.string.customer_recharge);
        } else {
            titleTv.setText(R.string.customer_refund_str);
            moneyTv.setText(refundMoney);
        }

        rechargeSymbolTv.setText(CurrencyConfig.symbol);
        giftSymbolTv.setText(CurrencyConfig.symbol);

        if (rechargeToHeadquarter == 1) {
            giftLl.setEnabled(false);
        }

        // Rule-only mode hides manual entry and creates no keyboard, so amounts come only from the
        // rule list.
        if (AppConfig.useChargeRuleOnly) {
            manualRechargeLl.setVisibility(View.GONE);
        } else {
            manualRechargeLl.setVisibility(View.VISIBLE);
            keyboard = new NumberKeyboardFragment();
            if (UserSession.hasAuth(1546936769524765052L)) {
                keyboard.setInputType(2);
            }
            switchFragment(keyboard, R.id.keyboard_fl, false);
            // The keyboard's action opens the payment screen for the typed amount, passing the
            // selected rule's pay methods, or an empty string when no rule is chosen.
            keyboard.setActionListener(new NumberKeyboardFragment.OnActionListener() {
                @Override
                public void onAction(String getInput) {
                    String paymethods = selectedRule != null ? selectedRule.getPaymethods() : "";
                    ActivityNavigator.startPayment(CustomerRechargeActivity.this, NumberUtil2.parseAmount(moneyTv.getText().toString()), 0, !AppConfig.saleGuiderMode, guiders, paymethods);
                }
            });
            // An edit to the amount drops the selected rule, resets the gift to 0, moves the list
            // to the best rule for the new amount and draws a new paymentId. Writing giftTv here
            // also runs the gift watcher below before this one continues.
            moneyTv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The rule click sets this while writing the rule's amount and gift, so these
                    // watchers don't undo the selection it has just made.
                    if (suppressTextWatch) {
                        return;
                    }

                    giftNameTv.setText(R.string.customer_recharge_gift);
                    giftTv.setText("0");
                    if (rechargeRuleAdapter != null) {
                        Logger.getInstance().log(logTag + "moneyTv afterTextChanged selectedChargeRule = null");
                        selectedRule = null;
                        rechargeRuleAdapter.refresh();
                    }

                    String amoutStr = moneyTv.getText().toString();
                    BigDecimal amount = NumberUtil2.parseAmount(amoutStr);
                    // Only scrolls the list; a rule becomes selectedRule only by being tapped.
                    selectRuleByAmount(amount);

                    paymentId = NumberUtil2.nextUid();
                }
            });
            // A nonzero gift scrolls the list to the top; a zero gift falls back to positioning
            // the list by the amount field, as the amount watcher does.
            giftTv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (suppressTextWatch) {
                        return;
                    }

                    giftNameTv.setText(R.string.customer_recharge_gift);

                    if (rechargeRuleAdapter != null) {
                        Logger.getInstance().log(logTag + "giftTv afterTextChanged selectedChargeRule = null");
                        selectedRule = null;
                        rechargeRuleAdapter.refresh();
                    }

                    String amoutStr = giftTv.getText().toString();
                    BigDecimal amount = NumberUtil2.parseAmount(amoutStr);
                    Logger.debug("giftMoneyStr = " + amoutStr);
                    Logger.debug("giftMoney = " + amount);
                    if (amount.compareTo(BigDecimal.ZERO) == 0) {
                        amoutStr = moneyTv.getText().toString();
                        amount = NumberUtil2.parseAmount(amoutStr);
                        selectRuleByAmount(amount);
                    } else {
                        if (chargeRules.size() > 0) {
                            ruleLs.setSelection(0);
                        }
                    }

                    paymentId = NumberUtil2.nextUid();
                }
            });
        }

        // Tapping a rule asks the adapter to select it. When the adapter returns false, the rule
        // is dropped and both fields are reset to 0.00, and those writes run the watchers;
        // otherwise the rule's amount and gift are written with the watchers suppressed.
        ruleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.getInstance().log(logTag + "ruleLs position = " + position);
                selectedRule = chargeRules.get(position);

                if (!rechargeRuleAdapter.selectRule(selectedRule)) {
                    selectedRule = null;

                    moneyTv.setText("0.00");

                    giftNameTv.setText(R.string.customer_recharge_gift);
                    giftTv.setText("0.00");
                } else {
                    suppressTextWatch = true;

                    String amoutStr = NumberUtil2.formatMoney(selectedRule.getRequireAmount());
                    moneyTv.setText(amoutStr);

                    // Gift type 0 is a money gift, as is a mixed rule's (4: its money items). Other
                    // types show the name of the gifted shopping card rule.
                    if (selectedRule.getGiftType() == 0 || selectedRule.getGiftType() == 4) {
                        giftNameTv.setText(R.string.customer_recharge_gift);
                    } else {
                        giftNameTv.setText(selectedRule.getGiftShoppingCardRuleName());
                    }

                    giftTv.setText(NumberUtil2.formatMoney(selectedRule.getGiftType() == 4
                            ? ChargeRuleGiftItemDao.getInstance().giftOf(selectedRule.getUid(), 0) : selectedRule.getGiftAmount()));

                    suppressTextWatch = false;
                }

                //更新一个新的支付订单号
                paymentId = NumberUtil2.nextUid();

                if (keyboard != null) {
                    keyboard.setFirstInput(true);
                }

                // Rule-only mode goes straight to payment for the rule's required amount; in
                // manual mode payment starts from the keyboard action instead.
                if (selectedRule != null && AppConfig.useChargeRuleOnly) {
                    ActivityNavigator.startPayment(CustomerRechargeActivity.this, selectedRule.getRequireAmount(), 0, !AppConfig.saleGuiderMode, guiders, selectedRule.getPaymethods());
                }
            }
        });

        // onRetry clears payInProgress so that doRecharge opens no second loading dialog, then
        // resends with the same amount, code and paymentId.
        resultHandler = new CheckoutCallback(this) {
            @Override
            public void onRetry(String tag) {
                payInProgress = false;
                doRecharge(rechargeAmount, authCode);
            }

            @Override
            public void onPaySuccess(String tag) {
                onRechargeSuccess(tag);
            }
        };
    }

    /**
     * 充值成功
     *
     * @param tag 调用来源
     */
    private void onRechargeSuccess(String tag) {
        // 检测是否需要展示服务金
        if (selectedRule != null && selectedRule.getGiftType() == 1) {
            // Gift type 1 and type 5 rules first need the customer's shopping cards or pass
            // products; recordRecharge and the success message then run from onHttpRespond when
            // that query answers.
            String tagShoppingCard = logTag + "getShoppingCard";
            CustomerApi.queryShoppingCard(customer.getUid(), tagShoppingCard);
            addRequestTag(tagShoppingCard);
        } else if (selectedRule != null && selectedRule.getGiftType() == 5) {// 配品券
            String tagPassProduct = logTag + "getPassProduct";
            CustomerApi.queryPassProduct(customer.getUid(), tagPassProduct);
            addRequestTag(tagPassProduct);
        } else {
            // Any other rule, or no rule, is recorded at once with the cards the screen started
            // with.
            recordRecharge(shoppingCards);
            int msgId;
            if (refundMoney != null) {
                msgId = R.string.customer_refund_success;
            } else {
                msgId = R.string.customer_recharge_success;
            }
            resultHandler.showSuccess(tag, msgId);
        }
    }

    private void payOnline(BigDecimal amount) {
        // A pay method with no third-party config returns here, before any loading dialog or
        // request.
        ThirdPartyDrivePayConfig config = PayApi.findConfig(payMethod.getCode());
        if (config == null) {
            return;
        }
        showLoadingBlocking(true);
        // On failure a new paymentId is drawn for the next attempt; on success the recharge is
        // sent with the amount stored by submitRecharge and no code.
        PayApi.startPay(amount, paymentId, config, new PayCallback() {
            @Override
            public void onFail(String errorMsg) {
                dismissLoading();
                paymentId = NumberUtil2.nextUid();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToastById(R.string.online_pay_fail);
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                // 支付成功后，调用充值API
                dismissLoading();
                showToastById(R.string.pay_success);

                authCode = null;
                resultHandler.payInProgress = true;
                doRecharge(rechargeAmount, authCode);
            }
        });
    }

    /**
     * 开始充值
     */
    private void submitRecharge() {
        // An amount that parses to zero stops here with a prompt, before any payment is started.
        rechargeAmount = moneyTv.getText().toString();
        BigDecimal amount = NumberUtil2.parseAmount(rechargeAmount);
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            showToastById(R.string.input_recharge_money);
            return;
        }

        // Routes by pay code: code 3 (except on one device model) or a whitelisted code goes to
        // PayLauncher when PayCodes.enabled, answering in onActivityResult under 16845; external
        // pay codes go to payOnline; anything else sends the recharge directly.
        Integer payCode = payMethod.getCode();
        if (((payCode == 3 && !AppConfig.deviceModel.equals("sunmi"))
                || UserSession.customerPayWhitelist.contains(payCode)) && PayCodes.enabled) {
            // PayLauncher is started only while the activity is active.
            if (isActive()) {
                PayLauncher.launch(this, "" + paymentId, amount, payMethod, null, null, null, null, 16845);
            }
        } else if (PayApi.isExternalPay(payCode)) {
            payOnline(amount);
        } else {
            authCode = null;

            resultHandler.payInProgress = true;
            doRecharge(rechargeAmount, authCode);
        }
    }

    /**
     * 调充值接口
     *
     * @return 充值操作是否继续
     */
    private boolean doRecharge(String rechargeAmount, final String code) {
        // Returns true only when a request was queued. Pay codes 11 and 13 and general open pay
        // without a code skip both branches below and end at the pay method dialog.
        final Integer payCode = payMethod.getCode();
        if ((payCode == 11
                || payCode == 13
                || payMethod.isGeneralOpenPay())
                && StringUtil.isNullOrEmpty(code)) {
            // 在线支付还没有付款码时，弹出支付方式窗口
        } else if (!PayPermission.isPayMethodAllowed(payMethod.getCode(), cashier)) {
            showToast(getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()));
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {

                @Override
                public void onSuccess(SdkCashier cashier) {
                    CustomerRechargeActivity.this.cashier = cashier;
                    CustomerRechargeActivity.this.doRecharge(rechargeAmount, code);
                }

                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(this);
            return false;
        } else {
            final String tag = logTag + "customerRecharge";
            // The common parameters are copied into a new map, so adding recharge fields leaves
            // ApiConfig.commonParams unchanged.
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

            // The gift is sent as the field's text, not as a parsed amount.
            String giftMoney = giftTv.getText().toString();

            // Multi-guider mode sends one SdkSaleGuider per guider, each of type RANDOM with one
            // customer-recharge commission entry; with no guiders, saleGuiderList is sent as null.
            // Single mode sends only the first guider's uid.
            if (AppConfig.saleGuiderMode) {
                List<SdkSaleGuider> sdkSaleGuidersParams = null;
                if (ListUtil.isNotEmpty(guiders)) {
                    sdkSaleGuidersParams = new ArrayList<>(guiders.size());
                    for (SdkGuider guider : guiders) {
                        SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();

                        sdkSaleGuider.setGuiderUid(guider.getUid());
                        sdkSaleGuider.setGuiderName(guider.getName());
                        sdkSaleGuider.setGuiderJobNumber(guider.getJobNumber());
                        sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                        sdkSaleGuider.setAppendMode(0);

                        SdkSchemeCommission sdkSchemeCommissionsParam = new SdkSchemeCommission();
                        sdkSchemeCommissionsParam.setGuiderType(SaleGuiderType.RANDOM.toString());
                        sdkSchemeCommissionsParam.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());
                        ArrayList<SdkSchemeCommission> sdkSchemeCommissionsParams = new ArrayList<SdkSchemeCommission>(1);
                        sdkSchemeCommissionsParams.add(sdkSchemeCommissionsParam);
                        sdkSaleGuider.setSdkSchemeCommissions(sdkSchemeCommissionsParams);

                        sdkSaleGuidersParams.add(sdkSaleGuider);
                    }
                }
                params.put("saleGuiderList", sdkSaleGuidersParams);
            } else {
                if (ListUtil.isNotEmpty(guiders)) {
                    params.put("guiderUid", guiders.get(0).getUid());
                }
            }

            // Pay code 13 is sent under a fixed method name instead of its API name.
            String payMethodName = payMethod.getApiName();
            if (payMethod.getCode() == 13) {
                payMethodName = "微信";
            }

            rechargeTime = DateUtil2.getCurrentDateTime();

            params.put("customerUid", customer.getUid());
            params.put("rechargeMoney", rechargeAmount);
            params.put("giftMoney", giftMoney);
            params.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
            params.put("payMethod", payMethodName);
            params.put("datetime", rechargeTime);
            // 0 stands for no rule; uid carries paymentId, so the recharge request and the payment
            // share one id.
            params.put("chargeRuleUid", selectedRule == null ? 0L : selectedRule.getUid());
            params.put("uid", paymentId);
            params.put("payMethodCode", payCode);
            if (refundMoney == null) {
                params.put("rechargeType", 0);
            } else {
                params.put("rechargeType", 1);
            }
            params.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
            params.put("remark", remark);

            // For online codes without unified pay, a request goes to the PosScanClient endpoint
            // with the recharge parameters as JSON extraData. With unified pay the same JSON goes
            // to OnlinePayHelper under a title made from the company name, or else the lowercased
            // account, plus the recharge label.
            if (payCode == 11
                    || payCode == 13
                    || payMethod.isGeneralOpenPay()) {
                if (!AppConfig.useUnifiedPay) {
                    String payMethod = this.payMethod.getName();
                    Map<String, Object> params2 = new HashMap<>(ApiConfig.commonParams);
                    String paymentIdStr = String.valueOf(paymentId);
                    params2.put("totalAmount", rechargeAmount);
                    params2.put("paymentId", paymentIdStr);
                    params2.put("paymethod", payMethod);
                    params2.put("code", code);
                    params2.put("extraData", JsonUtil2.getGson().toJson(params));
                    params2.put("businessType", "customerrecharge");
                    CashierData cashierData = UserSession.cashierData;
                    // cashierNumber is added only when a login cashier is present.
                    if (cashierData != null && cashierData.getLoginCashier() != null) {
                        params2.put("cashierNumber", UserSession.cashierData.getLoginCashier().getJobNumber());
                    }
                    String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                    Logger.debug("DDDDDD url = " + url);
                    Request request = new ApiRequest<>(url, params2, null, tag);
                    request.setRetryPolicy(ApiRequest.unifiedPolicy());
                    ManagerApp.getRequestQueue().add(request);
                } else {
                    String extraData = JsonUtil2.getGson().toJson(params);
                    String title = getString(R.string.customer_recharge);
                    if (UserSession.currentUser != null) {
                        if (TextUtils.isEmpty(UserSession.currentUser.getCompany())) {
                            String subTitle = UserSession.currentUser.getAccount();
                            title = subTitle.toLowerCase() + " " + title;
                        } else {
                            title = UserSession.currentUser.getCompany() + " " + title;
                        }
                    }

                    DefaultRetryPolicy policy = ApiRequest.payPolicy();
                    OnlinePayHelper.startOnlinePay(paymentId, code, NumberUtil2.parseAmount(rechargeAmount),
                            payCode, null,
                            "customerrecharge", extraData, title, tag, policy);
                }
            } else {
                // Every other pay method posts straight to the recharge endpoint with the default
                // retry policy.
                String urlApi = "auth/pad/customer/recharge/";
                String url = ApiConfig.buildUrl(urlApi);
                Logger.debug("DDDDDD url = " + url);
                Request request = new ApiRequest<>(url, params, null, tag);
                request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            }

            // Registering the tag lets onHttpRespond accept the answer; responses with
            // unregistered tags are ignored.
            addRequestTag(tag);

            // Callers set payInProgress before calling; after onRetry clears it, no new dialog is
            // shown.
            if (resultHandler.payInProgress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRechargeLoading(payCode);
                    }
                });
            }
            return true;
        }

        // Reached only for online codes that have no code yet; the pay method dialog collects one.
        ActivityNavigator.showPayMethodDialog(this, payMethod, NumberUtil2.parseAmount(rechargeAmount), false);
        return false;
    }

    /**
     * Applies a completed recharge locally: adds it to the cashier's totals, queues a receipt or
     * opens the drawer, updates the customer's balance and logs it. rechargeAmount falls back to
     * the amount field when no earlier step set it.
     */
    private void recordRecharge(List<SdkShoppingCard> shoppingCards) {
        if (rechargeAmount == null) {
            rechargeAmount = moneyTv.getText().toString();
        }
        BigDecimal amount = NumberUtil2.parseAmount(rechargeAmount);
        BigDecimal giftMoney;
        // With a rule, the gift comes from the rule's own amount; otherwise it comes from the gift
        // field.
        if (selectedRule == null) {
            giftMoney = NumberUtil2.parseAmount(giftTv.getText().toString());
        } else {
            giftMoney = selectedRule.getGiftAmount();
        }
        UserSession.cashierData.chargeCustomerMoney(amount, giftMoney, payMethod.getApiName());
        try {
            // The receipt is built from this clone and its balance, both taken before the balance
            // is raised further down.
            SdkCustomer c = (SdkCustomer) customer.clone();

            if (printReceipt) {
                CustomerRechargeJob customerRecharge = new CustomerRechargeJob(UserSession.cashierData, c, c.getMoney(), amount, giftMoney, rechargeTime);
                customerRecharge.setGuiders(guiders);
                customerRecharge.setChargeRule(selectedRule);
                customerRecharge.setShoppingCards(shoppingCards);
                customerRecharge.setPayMethodName(payMethod.getDisplayName());
                if (remark != null) {
                    customerRecharge.setRemark(remark);
                }
                if (refundMoney == null) {
                    customerRecharge.setRechargeType(0);
                } else {
                    customerRecharge.setRechargeType(1);
                }

                PrintManager.instance.addJob(customerRecharge);
            } else if (payMethod.getCode() == 1) {
                OpenDrawerJob cashDrawer = OpenDrawerJob.getInstance();
                PrintManager.instance.addJob(cashDrawer);
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The balance gets the recharge plus money gifts: the typed gift with no rule, the rule's
        // gift for type 0, and for type 4 the sum of its type 0 gift items that have an amount;
        // other types add nothing. Example: balance 100, recharge 200 and a type 0 rule gifting 20
        // give 320; type 4 with money items of 10 and 5 gives 315.
        BigDecimal customerMoney = customer.getMoney().add(amount);
        if (selectedRule == null) {
            customerMoney = customerMoney.add(giftMoney);
        } else {
            if (selectedRule.getGiftType().intValue() == 0) {
                customerMoney = customerMoney.add(giftMoney);
            } else if (selectedRule.getGiftType().intValue() == 4) {/* 混合 */
                List<SyncChargeRuleGiftItem> syncChargeRuleGiftItems = ChargeRuleGiftItemDao.getInstance().query("chargeRuleUid=?", new String[]{"" + selectedRule.getUid()});
                if (ListUtil.isNotEmpty(syncChargeRuleGiftItems)) {
                    for (SyncChargeRuleGiftItem syncChargeRuleGiftItem : syncChargeRuleGiftItems) {
                        if (syncChargeRuleGiftItem.getGiftType().intValue() == 0 && syncChargeRuleGiftItem.getGiftAmount() != null) {
                            customerMoney = customerMoney.add(syncChargeRuleGiftItem.getGiftAmount());
                        }
                    }
                }
            }
        }
        customer.setMoney(customerMoney);

        // The log carries this recharge's pay method and paymentId.
        BigDecimal rechargeAmountDouble = NumberUtil2.parseAmount(rechargeAmount);
        CustomerApi.logRecharge(rechargeAmountDouble, payMethod, paymentId, "会员充值");
    }

    /**
     * 输入金额后，根据金额选中一个匹配的充值方案
     */
    private void selectRuleByAmount(BigDecimal amount) {
        // Rules are ordered by requireAmount descending, so the first one not above the amount is
        // the largest the amount reaches. Example: with rules of 500, 200 and 100, typing 250
        // selects position 1; with 50 none qualifies and the list goes to position 0. An empty
        // rule list leaves the list untouched.
        if (chargeRules.size() > 0) {
            int targetIndex = -1;
            int chargeRulesSize = chargeRules.size();
            for (int index = 0; index < chargeRulesSize; index++) {
                ChargeRule chargeRule = chargeRules.get(index);
                if (chargeRule.getRequireAmount().compareTo(amount) <= 0) {
                    targetIndex = index;
                    ruleLs.setSelection(index);
                    break;
                }
            }

            if (targetIndex == -1) {
                ruleLs.setSelection(0);
            }
        }
    }

    /**
     * 查询可用的充值规则
     *
     * @param userAmount 充值金额
     * @return 可用的充值规则
     */
    private List<ChargeRule> queryChargeRules(boolean ignoreMoney, BigDecimal userAmount, BigDecimal waitingPayAmount) {

        // Returns an empty list when waitingPayAmount fails NumberUtil2.isValidAmount.
        List<ChargeRule> chargeRules = new ArrayList<>();
        if (!NumberUtil2.isValidAmount(waitingPayAmount)) {
            return chargeRules;
        }

        ChargeRuleDao dao = ChargeRuleDao.getInstance();

        // The category uid comes from the customer's category object first, then its category uid
        // field, and is 0 otherwise.
        long customerCtgUid = 0;
        if (customer.getSdkCustomerCategory() != null) {
            customerCtgUid = customer.getSdkCustomerCategory().getUid();
        } else if (customer.getCustomerCategoryUid() != 0) {
            customerCtgUid = customer.getCustomerCategoryUid();
        }

        StringBuffer sql = new StringBuffer(128);
        // A rule with no category links applies when its own category is 0 or the customer's; a
        // rule with links applies when a linked category is the customer's. The left join yields
        // one row per link, which GROUP BY cr.uid folds back to one row per rule.
        String newChargeRuleCheckStr = " AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=" + customerCtgUid + ")) OR (crcc.ruleUid IS NOT NULL AND newCtgUid=" + customerCtgUid + "))";

        // Only a nonzero amount with ignoreMoney false adds the requireAmount ceiling; the call
        // from onFirstWindowFocus passes zero, so it lists every rule valid now.
        if (!ignoreMoney && userAmount.compareTo(BigDecimal.ZERO) != 0) {
            String amount = NumberUtil2.formatMoney(userAmount);
            sql.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ");
            sql.append("chargerule");
            sql.append(" cr");
            sql.append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid");
            // Dates are compared as strings, so stored dates must use the format of
            // DateUtil2.getCurrentDateTime().
            sql.append(" WHERE (expiredDate IS NULL OR expiredDate>='");
            sql.append(DateUtil2.getCurrentDateTime());
            sql.append("')");
            sql.append(" AND (startDate IS NULL OR startDate<='");
            sql.append(DateUtil2.getCurrentDateTime());
            sql.append("')");
            sql.append(" AND cr.requireAmount<=");
            sql.append(amount);
            sql.append(" AND cr.enable=1");
            // Only rules with a null or zero chargeType are listed.
            sql.append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)");
            sql.append(newChargeRuleCheckStr);
            sql.append(" GROUP BY cr.uid");
            sql.append(" ORDER BY requireAmount DESC");
        } else {
            sql.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ");
            sql.append("chargerule");
            sql.append(" cr");
            sql.append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid");
            sql.append(" WHERE (expiredDate IS NULL OR expiredDate>='");
            sql.append(DateUtil2.getCurrentDateTime());
            sql.append("')");
            sql.append(" AND (startDate IS NULL OR startDate<='");
            sql.append(DateUtil2.getCurrentDateTime());
            sql.append("')");
            sql.append(" AND cr.enable=1");
            sql.append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)");
            sql.append(newChargeRuleCheckStr);
            sql.append(" GROUP BY cr.uid");
            sql.append(" ORDER BY requireAmount DESC");
        }

        Logger.debug("sql = " + sql);
        Cursor cursor = CursorUtils.getDatabase().rawQuery(sql.toString(), null);
        chargeRules = dao.parseCursor(cursor);
        // Rules whose cron expression doesn't allow the current time are removed, keeping the
        // descending order.
        if (ListUtil.isNotEmpty(chargeRules)) {
            List<ChargeRule> canUseChargeRules = new ArrayList<>();
            Date now = DateUtil2.now();
            for (ChargeRule chargeRule : chargeRules) {
                if (PromotionUtils.canUseRuleAtTheTime(now, chargeRule.getCronExpression(), null, null)) {
                    canUseChargeRules.add(chargeRule);
                }
            }
            chargeRules.clear();
            chargeRules.addAll(canUseChargeRules);
        }

        return chargeRules;
    }

    /**
     * Handles bus responses only for tags this activity registered.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        // Network errors close both loading dialogs and show a warning dialog, or a toast when the
        // activity is not active. Other errors draw a new paymentId and show the message on the
        // recharge loading dialog; follow-up query tags are mapped to the recharge tag because
        // that dialog was created under it.
        if (!apiRespondData.isSuccess()) {
            if (apiRespondData.getVolleyError() != null) {
                dismissLoading();
                resultHandler.loadingDialog.dismissAllowingStateLoss();

                if (active) {
                    BaseDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                    dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    });
                    dialogFragment.show(this);
                } else {
                    showToastById(R.string.net_error_warning);
                }
            } else {
                String loadingTag = tag;
                if (tag.contains("getShoppingCard") || tag.contains("getPassProduct") || tag.contains("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    loadingTag = logTag + "customerRecharge";
                }
                paymentId = NumberUtil2.nextUid();
                resultHandler.showError(loadingTag, apiRespondData.getAllErrorMessage());
            }

            return;
        }

        // With unified pay and an online code, the callback interprets the response itself;
        // otherwise the recharge has succeeded.
        if (tag.contains("customerRecharge")) {
            Integer payCode = payMethod.getCode();
            if (AppConfig.useUnifiedPay
                    && (payCode == 11
                    || payCode == 13
                    || payMethod.isGeneralOpenPay())) {
                resultHandler.handleRespond(apiRespondData, tag, 0);
            } else {
                onRechargeSuccess(tag);
            }
        } else if (tag.contains("getShoppingCard")) {
            //清除原有的服务金并存入新服务金
            dismissLoading();
            SdkShoppingCard[] results = (SdkShoppingCard[]) apiRespondData.getResult();
            List<SdkShoppingCard> shoppingCards;
            if (results != null && results.length > 0) {
                shoppingCards = new ArrayList<>(results.length);
                ShoppingCardDao dao = ShoppingCardDao.getInstance();
                for (SdkShoppingCard shoppingCard : results) {
                    // A card is kept only when its rule exists locally and is enabled.
                    int count = dao.query("uid=? AND enable=1", new String[]{"" + shoppingCard.getShoppingCardRuleUid()}).size();
                    if (count > 0) {
                        shoppingCards.add(shoppingCard);
                    }
                }
            } else {
                shoppingCards = new ArrayList<>(0);
            }
            // The filtered list replaces the screen's cards and is what gets recorded, printed and
            // returned.
            CustomerApi.prepareShoppingCards(shoppingCards);
            this.shoppingCards = shoppingCards;
            recordRecharge(shoppingCards);
            int msgId = R.string.customer_recharge_success;
            if (refundMoney != null) {
                msgId = R.string.customer_refund_success;
            }
            resultHandler.showSuccess(logTag + "customerRecharge", msgId);
        } else if (tag.contains("getPassProduct")) {// 查询会员配品券
            dismissLoading();
            SyncCustomerPassProduct[] results = (SyncCustomerPassProduct[]) apiRespondData.getResult();

            // The pass products are first stored locally. If any need a server check, a validation
            // request is sent and recording waits for its answer; if none do, each is marked
            // usable and recording happens now.
            if (results != null && results.length > 0) {
                for (SyncCustomerPassProduct info : results) {
                    PassProductDao.getInstance().insert(info);
                }

                passProducts = CustomerApi.toPassProducts(results);
                CustomerApi.preparePassProducts(passProducts);
                checkedPassProducts = new ArrayList<>(passProducts.size());

                ArrayList<Long> ruleUids = new ArrayList<>(CustomerApi.getCheckPassProductUids(passProducts));

                if (ListUtil.isNotEmpty(ruleUids)) {
                    CustomerApi.requestValidatePassProducts(logTag, customer.getUid(), ruleUids);
                    addRequestTag(logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                } else {
                    for (PassProduct passProduct : passProducts) {
                        CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                        checkedPassProduct.setPassProduct(passProduct);
                        checkedPassProduct.setCanUse(1);

                        checkedPassProducts.add(checkedPassProduct);
                    }

                    recordRecharge(shoppingCards);
                    resultHandler.showSuccess(logTag + "customerRecharge", R.string.customer_recharge_success);
                }
            } else {
                // Even when no pass products come back, the recharge is still recorded and
                // reported as a success.
                recordRecharge(shoppingCards);
                resultHandler.showSuccess(logTag + "customerRecharge", R.string.customer_recharge_success);
            }
        } else if (tag.equals(logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {// 校验会员配品券
            ValidateCustomerPassProduct[] results = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
            // Products with a usage limit of 0 are usable; others copy usability and counting data
            // from the validation result with the same customer pass product uid, and without a
            // match they keep the defaults of a new CheckedPassProduct.
            for (PassProduct passProduct : passProducts) {
                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                checkedPassProduct.setPassProduct(passProduct);

                if (passProduct.getUsageLimitTimes() != 0) {
                    for (ValidateCustomerPassProduct customerPassProduct : results) {
                        if (customerPassProduct.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                            checkedPassProduct.setCanUse(customerPassProduct.getCanUse());
                            checkedPassProduct.setCountStartTime(customerPassProduct.getCountStartTime());
                            checkedPassProduct.setUseTimesFromCountStartTime(customerPassProduct.getUseTimesFromCountStartTime());
                            break;
                        }
                    }
                } else {
                    checkedPassProduct.setCanUse(1);
                }

                checkedPassProducts.add(checkedPassProduct);
            }

            recordRecharge(shoppingCards);
            resultHandler.showSuccess(logTag + "customerRecharge", R.string.customer_recharge_success);
        } else if (tag.equals(logTag + "onlinePayCancel")) {
            // The cancel tag is removed at once, so a later response with it is ignored.
            requestTags.remove(tag);

            if (AppConfig.useUnifiedPay) {
                resultHandler.handleRespond(apiRespondData, tag, 1);
            } else {
                // Without unified pay, a result saying the payment went through is reported as
                // such; otherwise, or when there is no result, the payment counts as cancelled.
                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                Logger.debug("cancelResult = " + cancelResult);
                if (cancelResult != null) {
                    Logger.getInstance().log(logTag, "取消支付的结果：", JsonUtil2.getGson().toJson(cancelResult));
                    if (cancelResult.isPayed()) {
                        resultHandler.showMessage(tag, ResourceUtil.getString(R.string.pay_success_already));
                    } else {
                        resultHandler.showSuccess(tag, R.string.pay_cancel_already);
                    }
                } else {
                    Logger.getInstance().log(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    resultHandler.showSuccess(tag, R.string.pay_cancel_already);
                }
            }
        }
    }

    /**
     * Handles the loading dialogs' events, matched by tag.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();

        if (tag.contains("customerRecharge")) {
            // Callback code 1 from the recharge dialog returns the updated customer, cards and
            // pass products to the caller and finishes.
            if (event.getCallBackCode() == 1) {
                Intent intent = new Intent();
                intent.putExtra("sdkCustomer", customer);
                if (ListUtil.isNotEmpty(shoppingCards)) {
                    intent.putExtra("shoppingCard", (Serializable) shoppingCards);
                }
                if (ListUtil.isNotEmpty(checkedPassProducts)) {
                    intent.putExtra("passProduct", (Serializable) checkedPassProducts);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            // Action code 1 cancels the queued recharge requests, replaces the dialog with a
            // cancel-progress one and asks the callback to cancel the payment under the current
            // paymentId.
            if (event.getActionCode() == 1) {
                //取消请求
                ManagerApp.getRequestQueue().cancelAll(logTag + "customerRecharge");

                resultHandler.loadingDialog = LoadingDialog.createWithCancel(logTag + "onlinePayCancel", ResourceUtil.getString(R.string.cancel));
                resultHandler.loadingDialog.show(this);

                resultHandler.cancelPay(paymentId, payMethod.getCode());

                addRequestTag(logTag + "onlinePayCancel");
            }
        } else if (tag.equals(logTag + "onlinePayCancel")) {
            Logger.debug("TAG_ONLINE_PAY_CANCEL = " + event);
            // From the cancel dialog, code 1 draws a new paymentId, code 2 does nothing, and code
            // 4 completes the recharge as on a success.
            int further = event.getCallBackCode();
            if (further == 1) {
                paymentId = NumberUtil2.nextUid();
            } else if (further == 2) {

            } else if (further == 4) {
                Logger.debug("selectedChargeRule = " + selectedRule);
                // Passing 1 gives the plain loading animation, since only codes 11 and 13 get the
                // other one.
                showRechargeLoading(1);

                if (selectedRule != null && selectedRule.getGiftType() == 1) {
                    String tagShoppingCard = logTag + "getShoppingCard";
                    CustomerApi.queryShoppingCard(customer.getUid(), tagShoppingCard);
                    addRequestTag(tagShoppingCard);

                    clearSelection();
                } else {
                    recordRecharge(shoppingCards);

                    final int msgId;
                    if (refundMoney != null) {
                        msgId = R.string.customer_refund_success;
                    } else {
                        msgId = R.string.customer_recharge_success;
                    }

                    // Posting runs the success call after this handler returns instead of inside
                    // it.
                    leftIv.post(new Runnable() {
                        @Override
                        public void run() {
                            resultHandler.showSuccess(logTag + "customerRecharge", msgId);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Rules are loaded on first focus; in rule-only mode ignoreMoney is true, and since the
        // amount is zero every valid rule is loaded either way.
        chargeRules = queryChargeRules(AppConfig.useChargeRuleOnly, BigDecimal.ZERO, BigDecimal.ZERO);

        rechargeRuleAdapter = new RechargeRuleAdapter(chargeRules, ruleLs, activeActivity);
        ruleLs.setAdapter(rechargeRuleAdapter);

        if (AppConfig.useChargeRuleOnly && ListUtil.isEmpty(chargeRules)) {
            noRechargeRulesTv.setVisibility(View.VISIBLE);
        }

        // Clicking the money row makes moneyTv the keyboard's input target from the start.
        moneyLl.performClick();

        return super.onFirstWindowFocus();
    }

    /**
     * 显示充值时的Loading框
     *
     * @param payCode 支付方式
     */
    private void showRechargeLoading(int payCode) {
        // Codes 11 and 13 get animation type 1; the dialog's recharge tag is the one
        // onLoadingEvent and the error path match.
        int loadingAnimType;
        if (payCode == 11 || payCode == 13) {
            loadingAnimType = 1;
        } else {
            loadingAnimType = 0;
        }

        String customerRecharge = ResourceUtil.getString(R.string.customer_recharge);
        if (refundMoney != null) {
            customerRecharge = ResourceUtil.getString(R.string.customer_refund_str);
        }
        resultHandler.loadingDialog = LoadingDialog.create(logTag + "customerRecharge", customerRecharge, loadingAnimType, 10);
        resultHandler.loadingDialog.show(this);
    }

    /** Clears the rule list's selection (the rule chosen stays for the recharge under way). */
    private void clearSelection() {
        ruleLs.clearChoices();
    }
}
