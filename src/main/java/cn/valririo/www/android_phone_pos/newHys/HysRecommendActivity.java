/*
 * Shows the checkout pop-up for the current sale and starts payment. The pop-up holds the total, a
 * dine-in/takeaway toggle that can put a fixed delivery-fee product into the shared cart, and a
 * horizontal list of recommended products. onCreate wires the views and the toggle. onClick either
 * closes the pop-up after removing the fee line, or calls checkout, which uses AppSettings and
 * AppConfig flags to pick a payment screen. onActivityResult maps each returned request and result
 * code to the next screen, a toast, or finishing; the customer-balance path ends in payWithMethod.
 * Cart state lives in UserSession.sellingManager, and recalculation results arrive on the Otto bus
 * in onCaculateEvent.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.newHys.adapter.ProductCoverAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import app.ui.ResourceUtil;

import ui.ButtonDrawableFactory;
import ui.LoginNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.checkout.SellingManager;
import app.checkout.PayMarkNoProvider;
import app.checkout.ExchangeCallback;
import app.checkout.CheckoutPresenter;

import pay.PayLauncher;

import pay.PayCodes;

/**
 * Hys结账页面
 */
public class HysRecommendActivity extends PopBaseActivity {
    @Bind(R.id.close_tv)
    TextView close_tv;

    @Bind(R.id.tv_total_amount)
    TextView amountTv;

    @Bind(R.id.choose_tv)
    TextView chooseTv;

    @Bind(R.id.tv_delivery)
    TextView tvDelivery;

    @Bind(R.id.ll_delivery)
    LinearLayout llDelivery;

    @Bind(R.id.cb_delivery_type)
    CheckBox deliveryTypeCb;

    @Bind(R.id.recommend_rv)
    RecyclerView recommendRv;

    @Bind(R.id.tv_delivery_type_left)
    TextView deliveryLeftTv;

    @Bind(R.id.tv_delivery_type_right)
    TextView deliveryRightTv;

    @Bind(R.id.tv_recommend)
    TextView recommendTv;

    @Bind(R.id.tv_takeout_cost)
    TextView takeOutCost;

    @Bind(R.id.ll_recommend)
    LinearLayout llRecommend;

    @Bind(R.id.ll_dinner)
    LinearLayout llDinner;

    @Bind(R.id.delivery_fl)
    FrameLayout deliveryFl;

    /**
     * Starts as CURRENT, the dine-in choice, and changes to TAKE while the checkbox is checked. It
     * is passed to most of the pay screens launched here; some launches pass null instead.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();

    /**
     * Static, so it outlives this instance. onCreate builds it only when the configured fee is
     * positive and does not reset it otherwise.
     */
    public static Product selectedDeliveryProduct;
    //是否支持外卖商品
    private boolean deliveryEnabled;
    /**
     * Parsed from AppSettings in onCreate. Its sign decides whether a fee product exists and how
     * refreshAmount formats the total.
     */
    private BigDecimal deliveryFee;
    /**
     * Marker uid of the synthetic fee product. removeDeliveryProduct finds the cart line by this
     * uid, so no real product may share it.
     */
    public static long deliveryProductUid = 123123123L;
    private String selectedPayName = null;
    /**
     * Filled by loadPayNames, which only checkout calls. The pay-name lookups in onActivityResult
     * therefore see whatever the last checkout loaded.
     */
    private List<String> payNames = new ArrayList<>(UserSession.payMethods.size());
    private static List<Product> recommendProducts = new ArrayList<>();

    /**
     * Created only when recorded products exist; the 2006 branch of onActivityResult writes into
     * it.
     */
    private ProductCoverAdapter recommendAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop2);
        // Registers this activity so onCaculateEvent receives recalculation events.
        registerBus();
        ButterKnife.bind(this);
        initPopWindow();
        ButtonDrawableFactory.applyTheme(this, chooseTv);
        //takeOutCost 隐藏掉，此处写死其不可见
        takeOutCost.setVisibility(View.GONE);
        // selectedDeliveryProduct is static, so a fee line left in the shared cart by an earlier
        // pop-up is removed before the new state is set up.
        removeDeliveryProduct();
        deliveryEnabled = AppSettings.isHysUseDelivery();
        recommendProducts.clear();
        deliveryFee = NumberUtil2.parseDecimal(AppSettings.getHysTakeOutCost());
        // Only a positive fee builds the fee product. For example, a setting of 2.50 gives a
        // one-unit product selling and buying at 2.50 with an empty barcode. At this point the
        // product is only prepared; it joins the cart when takeaway is chosen.
        if (deliveryFee.signum() > 0) {
            SdkProduct sdkProduct = new SdkProduct(HysRecommendActivity.deliveryProductUid);
            sdkProduct.setSellPrice(deliveryFee);
            sdkProduct.setBuyPrice(deliveryFee);
            sdkProduct.setName(getString(R.string.hys_delivery_hint));
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);
            selectedDeliveryProduct = new Product(sdkProduct, BigDecimal.ONE);
        }
        // Runs before any toggle listener exists, so it shows the plain total unless the checkbox
        // is already checked.
        refreshAmount();

        ButtonDrawableFactory.applyToggleStyle(this,
                deliveryLeftTv,
                deliveryRightTv);

        // Without delivery support no listener is attached, so deliveryType stays CURRENT and the
        // fee product never enters the cart.
        if (deliveryEnabled) {
            llDinner.setVisibility(View.VISIBLE);
            deliveryLeftTv.setActivated(true);
            deliveryRightTv.setActivated(false);
            deliveryLeftTv.setTextColor(ButtonDrawableFactory.currentColor);
            deliveryTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checked means takeaway, unchecked means dine-in; each branch swaps the
                    // activated state and text colour of the two labels.
                    if (b) {
                        //选择外卖
                        deliveryLeftTv.setActivated(false);
                        deliveryLeftTv.setTextColor(getResources().getColor(R.color.hys_black));
                        deliveryRightTv.setActivated(true);
                        deliveryRightTv.setTextColor(ButtonDrawableFactory.currentColor);

                        deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                        if (HysRecommendActivity.this.deliveryFee.signum() > 0) {
                            //有配送费
                            takeOutCost.setVisibility(View.VISIBLE);
                            String txt = getString(R.string.hys_delivery_hint)
                                    + "<br />" + wrapRedHtml("" + String.valueOf(HysRecommendActivity.this.deliveryFee))
                                    + getString(R.string.hys_delivery_hint2);
                            takeOutCost.setText(Html.fromHtml(txt));
                            // The contains check stops the fee line from being added twice. The
                            // cart is then recalculated with a delay, and the new total is shown
                            // when onCaculateEvent fires.
                            if (!UserSession.sellingManager.sellingData.products.contains(HysRecommendActivity.selectedDeliveryProduct)) {
                                UserSession.sellingManager.sellingData.products.add(HysRecommendActivity.selectedDeliveryProduct);
                                UserSession.sellingManager.recalculateDelayed();
                            }
                        } else {
                            //没有配送费
                            takeOutCost.setVisibility(View.GONE);
                            // With no fee there is nothing to charge, so any fee line left over
                            // from earlier is dropped.
                            removeDeliveryProduct();
                        }
                    } else {
                        //选择堂食
                        takeOutCost.setVisibility(View.GONE);
                        removeDeliveryProduct();

                        deliveryLeftTv.setActivated(true);
                        deliveryLeftTv.setTextColor(ButtonDrawableFactory.currentColor);
                        deliveryRightTv.setActivated(false);
                        deliveryRightTv.setTextColor(getResources().getColor(R.color.hys_black));
                        deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                    }
                    // Runs after deliveryType is updated in both branches, because
                    // refreshServiceFee picks its recalculation mode from that field.
                    refreshServiceFee();
                }
            });

            // The left label, the right label and the frame all change state only through
            // setChecked. The listener above therefore holds all of the toggle logic, and it only
            // fires when the checked value actually changes.
            deliveryLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryTypeCb.setChecked(false);
                }
            });
            deliveryRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deliveryTypeCb.setChecked(true);
                }
            });

            deliveryFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryTypeCb.setChecked(!deliveryTypeCb.isChecked());
                }
            });
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRv.setHasFixedSize(true);
        recommendRv.setLayoutManager(layoutManager);
        recommendRv.addItemDecoration(new SpaceItemDecoration(0, ResourceUtil.getDimen(R.dimen.hys_combo_space)));
        // recordedProducts is static state on SellingManager; a null or empty list leaves the
        // recommendation area hidden.
        List<Product> equipProducts = SellingManager.recordedProducts;
        if (equipProducts == null || equipProducts.size() <= 0) {
            //不显示recommend 套餐
        } else {
            llRecommend.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.recommend_rv_height));
            // One, two or three items get a fixed width; four or more keep MATCH_PARENT and scroll
            // horizontally.
            if (SellingManager.recordedProducts.size() == 1) {
                layoutParams.width = ResourceUtil.getDimen(R.dimen.recommend_rv_width_1);
            } else if (SellingManager.recordedProducts.size() == 2) {
                layoutParams.width = ResourceUtil.getDimen(R.dimen.recommend_rv_width_2);
            } else if (SellingManager.recordedProducts.size() == 3) {
                layoutParams.width = ResourceUtil.getDimen(R.dimen.recommend_rv_width_3);
            }
            layoutParams.setMargins(0, ResourceUtil.getDimen(R.dimen.recommend_rv_margin), 0, ResourceUtil.getDimen(R.dimen.recommend_rv_margin));
            recommendRv.setLayoutParams(layoutParams);
            // The quantities are reset to zero on the shared list, which the adapter then uses
            // directly, so recommended items start unselected.
            for (int i = 0; i < SellingManager.recordedProducts.size(); i++) {
                SellingManager.recordedProducts.get(i).setQty(BigDecimal.ZERO);
            }
            recommendAdapter = new ProductCoverAdapter(this, SellingManager.recordedProducts);
            recommendRv.setAdapter(recommendAdapter);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * close_tv and choose_tv are the only views routed here, by the generated binder.
     */
    @OnClick({R.id.choose_tv, R.id.close_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_tv:
                // Closing takes the fee line back out so the cart no longer carries a takeaway
                // charge.
                removeDeliveryProduct();
                finish();
                break;

            case R.id.choose_tv:
                checkout();
                break;
            default:
                break;
        }
    }

    private void checkout() {
        if (SellingManager.isCalculating) {
            // 计算中，不让结账
            return;
        }
        // A tyro device with PayCodes enabled bypasses all the setting-based choices below: it
        // opens customer pay or goes straight to the default method.
        if (PayCodes.enabled && AppConfig.deviceModel.equals("tyro")) {
            if (AppSettings.isTyroShowCustomerPay()) {
                LoginNavigator.startCustomerPay(this, 0);
                return;
            } else {
                payWithDefaultMethod();
                return;
            }
        }
        // The branches are checked in this order: NETS, then WeeboPay, then balance pay, then
        // multi-pay. The first enabled one wins and opens the selector with request 2008, which
        // onActivityResult handles.
        if (AppSettings.isHysNetsPay()) {//NETS Pay
            LoginNavigator.startPayTypeSelect(HysRecommendActivity.this, 2008, "nets");
        } else if (AppSettings.isHysWeeBoPay()) {//WEEBOPay
            LoginNavigator.startPayTypeSelect(HysRecommendActivity.this, 2008, "WeeboPay");
        } else if (AppSettings.isBalancePayEnabled()) {
            // true only when more than one pay method exists. For example, with a single method
            // this is false, and the choice between the selector and balance pay falls to
            // isCashDisabled.
            boolean right = loadPayNames();
            //多支付的情况
            if (right) {
                LoginNavigator.startPayTypeSelect(HysRecommendActivity.this, 2008, "normal");
            } else {
                if (isCashDisabled()) {
                    LoginNavigator.startPayTypeSelect(HysRecommendActivity.this, 2008, "normal");
                } else {
                    //使用现金支付
                    LoginNavigator.startBalancePay(this);
                }
            }
        } else if (AppSettings.isMultiPayEnabled() && loadPayNames()) {
            LoginNavigator.startPayTypeSelect(HysRecommendActivity.this, 2008, "normal");
        } else {
            // The fallback opens scan pay with no pay name chosen in advance.
            LoginNavigator.startScanPay(HysRecommendActivity.this, deliveryType, null);
        }
    }

    private void payWithDefaultMethod() {
        // A configured default pay type goes to scan pay. Otherwise the first entry of
        // UserSession.payMethods is used, so that list must not be empty.
        if (!TextUtils.isEmpty(AppConfig.defaultPayType)) {
            LoginNavigator.startScanPay(this, deliveryType, AppConfig.defaultPayType);
        } else {
            SdkCustomerPayMethod customerPayMethod = UserSession.payMethods.get(0);
            // A fresh ticketUid is generated for every launch, and the result comes back under
            // request 16842.
            UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
            PayLauncher.launch(this,
                    "" + UserSession.sellingManager.ticketUid,
                    UserSession.sellingManager.sellingData.amount,
                    customerPayMethod,
                    null,
                    null,
                    deliveryType,
                    null,
                    16842);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // These are separate ifs, not else-ifs. Only 2021, 16841, 16842, 2022, 2017 and 2018
        // return early. The earlier blocks fall through to checks that cannot match their request code.
        if (requestCode == 2004 && resultCode == RESULT_OK) {
            LoginNavigator.startPaySuccess(this);
        }
        if (requestCode == 2002) {
            setResult(RESULT_OK);
            finish();
        }
        // Results from the pay-type selector started by checkout. Each negative result code
        // selects one follow-up screen.
        if (requestCode == 2008) {
            if (resultCode == -31) {
                // The Alipay and WeChat branches search payNames. If checkout took the NETS or
                // WeeboPay path, loadPayNames never ran, nothing matches, and a setting-error
                // toast is shown.
                selectedPayName = findAliPayName();
                if (selectedPayName != null) {
                    LoginNavigator.startScanPay(this, deliveryType, selectedPayName);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -21) {
                selectedPayName = findWxPayName();
                if (selectedPayName != null) {
                    LoginNavigator.startScanPay(this, deliveryType, selectedPayName);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -100) {
                if (isCashDisabled()) {
                    LoginNavigator.startScanPay(this, null, null);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -99) {
                LoginNavigator.startBalancePay(this);
            } else if (resultCode == -41) {
                LoginNavigator.startNetsPay(this, deliveryType, "nets");
            } else if (resultCode == -51) {
                LoginNavigator.startNetsPay(this, deliveryType, "nets_flash");
            } else if (resultCode == -91 || resultCode == -96 || resultCode == -98) {
                LoginNavigator.startTerminalPay(this, null, "C200", null);
            } else if (resultCode == -92) {
                LoginNavigator.startTerminalPay(this, null, "C640", "GrabPay");
            } else if (resultCode == -93) {
                LoginNavigator.startTerminalPay(this, null, "C640", "DBSMAX PAYNOW");
            } else if (resultCode == -94) {
                LoginNavigator.startTerminalPay(this, null, "C640", "Wechat");
            } else if (resultCode == -95) {
                LoginNavigator.startTerminalPay(this, null, "C640", "Alipay");
            } else if (resultCode == -97) {
                LoginNavigator.startTerminalPay(this, null, "C640", "Singtel Dash");
            } else if (resultCode == -71) {
                LoginNavigator.startUnionPay(this, deliveryType, 2009);
            } else if (resultCode == -101) {
                // Here the pay method comes back from the selector. The ticketUid is regenerated,
                // and the delivery type is passed as null.
                SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) intent.getSerializableExtra("payMethod");
                UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
                PayLauncher.launch(this, "" + UserSession.sellingManager.ticketUid,
                        UserSession.sellingManager.sellingData.amount, payMethod, null, null, null, null, 16842);
            }
        }
        if (requestCode == 2010) {
            if (resultCode == RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            } else if (resultCode != RESULT_CANCELED && resultCode == -212) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        if (requestCode == 2021) {
            if (resultCode == RESULT_OK) {
                LoginNavigator.startPaySuccess(this);
            } else if (resultCode == -2021 || resultCode == -2022) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        // 2009 is the request code that the -71 branch passes to startUnionPay.
        if (requestCode == 2009 && resultCode == RESULT_OK) {
            LoginNavigator.startPaySuccess(this);
        }
        // A product picked from the recommendations; a missing position reads as -1 and is
        // ignored.
        if (requestCode == 2006 && resultCode == RESULT_OK) {
            Product foundProduct = (Product) intent.getSerializableExtra("product");
            int foundProductPosition = intent.getIntExtra("position", -1);
            if (foundProductPosition != -1 && foundProduct != null) {
                // The product is added with quantity 1, and the adapter entry is replaced so its
                // row shows the new quantity.
                foundProduct.setQty(BigDecimal.ONE);
                UserSession.sellingManager.addProduct(foundProduct);
                recommendAdapter.getProducts().set(foundProductPosition, foundProduct);
                recommendAdapter.notifyItemChanged(foundProductPosition);
            }
        }
        // Only 16842 is launched from this class, by payWithDefaultMethod and the -101 branch. On
        // failure the error message is read from payResultData.
        if (requestCode == 16841 || requestCode == 16842) {
            Logger.info("resultCode = " + resultCode);
            if (resultCode == RESULT_OK) {
                LoginNavigator.startPaySuccess(HysRecommendActivity.this);
            } else {
                PayResultData payResultData = (PayResultData) intent.getSerializableExtra("payResultData");
                showToast(payResultData.getErrorMsg());
            }
            return;
        }
        if (requestCode == 2022) {
            if (resultCode == RESULT_OK) {
                LoginNavigator.startPaySuccess(HysRecommendActivity.this);
            }
            return;
        }
        if (requestCode == 2017) {
            if (resultCode == RESULT_OK) {
                LoginNavigator.startPaySuccess(HysRecommendActivity.this);
            } else if (resultCode == -1001) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                // A missing extra reads as 0 and takes the customer-balance path; 1 uses the
                // default method.
                int type = intent.getIntExtra("selectPayType", 0);
                if (type == 0) {
                    //筛选出 customer 内的pay method，调用其方法
                    if (null == UserSession.sellingManager.sellingData.customer) {
                        // With no customer attached, a login screen is opened under request 2019;
                        // isFastClick keeps a rapid repeat from opening it twice.
                        if (ClickUtil.isFastClick()) return;
                        LoginNavigator.startCustomerLoginForResult(this, "login", 2019, deliveryType);
                        return;
                    }
                    if (UserSession.sellingManager.sellingData.customer.getEnable() == 0) {
                        showToast(R.string.customer_disable);
                        return;
                    }
                    String expiryDate = UserSession.sellingManager.sellingData.customer.getExpiryDate();
                    // Compares the dates as strings, so the stored expiry and getDateTimeStr must
                    // share the same zero-padded format for string order to match time order.
                    if (!StringUtil.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil2.getDateTimeStr()) < 0) {
                        showToast(R.string.customer_expired);
                        return;
                    }
                    // A balance equal to the amount is enough to pay; a smaller balance shows a
                    // toast with that balance.
                    if (UserSession.sellingManager.sellingData.customer.getMoney().compareTo(UserSession.sellingManager.sellingData.amount) < 0) {
                        showToast(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatAmount(UserSession.sellingManager.sellingData.customer.getMoney()));
                    } else {
                        UserSession.sellingManager.ticketUid = NumberUtil2.generateUid();
                        payWithMethod(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                    }
                } else if (type == 1) {
                    payWithDefaultMethod();
                }
            }
            return;
        }
        // After the customer logs in under 2019, customer pay is reopened with 1 instead of 0.
        if (requestCode == 2019 && resultCode == RESULT_OK) {
            LoginNavigator.startCustomerPay(this, 1);
        }
    }

    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        Logger.info("HysRecommendActivity onCaculateEvent");
        // Results are ignored while sellType is 3. A null resultPlus also leaves the displayed
        // total unchanged.
        if (UserSession.sellingManager.sellType != 3) {
            List resultPlus = event.getResultPlus();
            Logger.info("resultPlus = " + resultPlus);
            if (resultPlus != null) {

                refreshAmount();

            }
        }
    }

    private void payWithMethod(SdkCustomerPayMethod payMethod) {
        // The progress dialog is posted through a view so it is shown on the UI thread.
        close_tv.post(new Runnable() {
            @Override
            public void run() {
                showPayingProgress();
            }
        });

        // A single payment covers the whole sale amount with the given method.
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(payMethod, UserSession.sellingManager.sellingData.amount);
        Logger.info("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", amount = " + payment.getAmount());
        payments.add(payment);

        SdkCustomer sdkCustomer = null;

        CheckoutPresenter checkoutPresenter = new CheckoutPresenter(String.valueOf(UserSession.sellingManager.ticketUid), UserSession.sellingManager.sellingData.amount, payments);

        // Deep copies keep the submitted order from changing if the cart is edited later.
        List<Product> orderItems = new ArrayList<>();
        for (Product product : UserSession.sellingManager.sellingData.calculatedProducts) {
            orderItems.add(product.deepCopy());
        }
        checkoutPresenter.setProducts(orderItems);

        String markNo = UserSession.sellingManager.sellingData.markNo;

        // In mark-number mode 0 a new number from PayMarkNoProvider replaces the one stored on the
        // sale.
        if (AppConfig.markNoMode == 0) {
            markNo = PayMarkNoProvider.nextMarkNo();
        }

        Logger.debug("chl", "hys showMarkNo >> " + markNo);

        checkoutPresenter.setMarkNo(markNo);

        checkoutPresenter.setDeliveryType(deliveryType);

        // 设置税费
        if (UserSession.sellingManager.sellingData.discountResult != null) {
            checkoutPresenter.setTaxFee(UserSession.sellingManager.sellingData.discountResult.getTaxFee());
            checkoutPresenter.setServiceFee(UserSession.sellingManager.sellingData.discountResult.getServiceFee());
            checkoutPresenter.setRounding(UserSession.sellingManager.sellingData.discountResult.getRounding());
        }

        // The customer is cloned before it is handed over. Points used and their money value come
        // from the sale, and points earned are passed as zero.
        if (UserSession.sellingManager.sellingData.customer != null) {
            try {
                sdkCustomer = (SdkCustomer) UserSession.sellingManager.sellingData.customer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (sdkCustomer != null) {
                BigDecimal usePointMoneyAmount = UserSession.sellingManager.sellingData.usePointMoney.add(BigDecimal.ZERO);  //积分抵消金额
                BigDecimal usePoint = UserSession.sellingManager.sellingData.usedPoint.add(BigDecimal.ZERO);          // 本单使用的积分
                BigDecimal getPointAmount = BigDecimal.ZERO;   // 本单获得
                BigDecimal getPoint = BigDecimal.ZERO;    //本单可获得积分
                checkoutPresenter.setCustomer(sdkCustomer, getPoint, usePointMoneyAmount, getPointAmount, usePoint);
            }
        }

        // prepare runs before canPay and submit. If canPay fails, the loading dialog is hidden and
        // a pay-failure toast is shown.
        checkoutPresenter.prepare();
        if (checkoutPresenter.canPay()) {
            checkoutPresenter.submit(new ExchangeCallback() {
                @Override
                public void error(String errorMsg) {
                    // Moves to the UI thread before showing toasts or hiding the loading dialog;
                    // the message shown depends on network connectivity.
                    runOnUiThread(() -> showPayError());
                }

                private void showPayError() {
                    if (!NetworkUtil.isConnected()) {
                        showToast(R.string.net_error_warning);
                    } else {
                        showToast(R.string.pay_fail);
                    }
                    HysRecommendActivity.this.hideLoading();
                }

                @Override
                public void success() {
                    // confirmPay runs on the UI thread only after submit reports success, and then
                    // the success screen opens.
                    runOnUiThread(() -> onPaySuccess(checkoutPresenter));
                }

                private void onPaySuccess(CheckoutPresenter checkoutPresenter) {
                    HysRecommendActivity.this.hideLoading();
                    if (checkoutPresenter != null) {
                        checkoutPresenter.confirmPay();
                        LoginNavigator.startPaySuccess(HysRecommendActivity.this);
                    }
                }
            });
        } else {
            close_tv.post(() -> {
                HysRecommendActivity.this.hideLoading();
                showToast(R.string.pay_fail);
            });
        }
    }

    /**
     * Returns true after removing the first cart line whose uid is deliveryProductUid, returning
     * at once so index shifts do not matter. It does nothing while the fee product was never
     * built.
     */
    public boolean removeDeliveryProduct() {
        if (selectedDeliveryProduct != null) {
            int count = UserSession.sellingManager.sellingData.products.size();

            for (int i = 0; i < count; i++) {
                Product product = UserSession.sellingManager.sellingData.products.get(i);
                if (product.getSdkProduct().getUid() == deliveryProductUid) {
                    UserSession.sellingManager.sellingData.products.remove(i);
                    UserSession.sellingManager.recalculateDelayed();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first pay name containing either Alipay label, or null if none does.
     */
    private String findAliPayName() {
        for (int i = 0; i < payNames.size(); i++) {
            String s = payNames.get(i);
            if (s.contains("支付宝") || s.contains("AliPay")) {
                return s;
            }
        }
        return null;
    }

    /**
     * Returns the first pay name containing either WeChat label, or null if none does.
     */
    private String findWxPayName() {
        for (int i = 0; i < payNames.size(); i++) {
            String s = payNames.get(i);
            if (s.contains("微信") || s.contains("WxPay")) {
                return s;
            }
        }
        return null;
    }

    //根据外带刷新服务费
    private void refreshServiceFee() {
        Logger.debug("chl", "serviceFeeRate >>> " + UserSession.userOption.getServiceFeeRate());
        // Nothing is recalculated unless the service fee rate is positive. Dine-in or null uses
        // the delayed recalculation, while takeaway recalculates at once.
        if (UserSession.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0) {
            if (deliveryType == null || deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                UserSession.sellingManager.recalculateDelayed();
            } else {
                UserSession.sellingManager.recalculate();
            }
        }

    }

    private boolean loadPayNames() {
        payNames.clear();
        for (int i = 0; i < UserSession.payMethods.size(); i++) {
            String payName = UserSession.payMethods.get(i).getName();
            Logger.info("payName....." + payName);
            payNames.add(payName);
        }
        // Example: three methods give true and one method gives false; the list is rebuilt on each
        // call.
        return payNames.size() > 1;
    }

    private void refreshAmount() {
        // The fee note is shown only when the fee is positive and takeaway is checked. For a total
        // of 12 that already includes a fee of 2, the text reads the currency symbol, 12, then the
        // fee note in gray.
        boolean hasDeliveryFee = deliveryFee.signum() > 0;
        if (hasDeliveryFee && deliveryTypeCb.isChecked()) {
            String originalAmountStr = CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.sellingData.amount);
            String deliveryFeeStr = "(" + getResources().getString(R.string.hys_contain_takeout) + deliveryFee
                    + getResources().getString(R.string.hys_delivery_hint2)
                    + ")";
            String resultStr = originalAmountStr + wrapGrayHtml(deliveryFeeStr);

            amountTv.setText(Html.fromHtml(resultStr));
        } else {
            amountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatAmount(UserSession.sellingManager.sellingData.amount));
        }
    }

    private String wrapRedHtml(String text) {
        // Wraps text in a font tag for Html.fromHtml, with a space entity on each side.
        return "&nbsp<font color=\"#f44335\">" + text + "&nbsp</font>";
    }

    private String wrapGrayHtml(String text) {
        return "&nbsp<font color=\"#333333\">" + text + "&nbsp</font>";
    }

    private boolean isCashDisabled() {
        // true when any customer pay methods are loaded. checkout then opens the selector instead
        // of balance pay.
        return ListUtil.isNotEmpty(UserSession.customerPayMethods);
    }

    /**
     * 显示正在付款的Progress
     */
    private void showPayingProgress() {
        // Uses the loading dialog that payWithMethod's callbacks close with hideLoading.
        showLoadingMessage(getString(R.string.paying));
    }

}
