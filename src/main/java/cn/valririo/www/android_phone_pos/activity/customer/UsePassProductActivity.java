/*
 * Pop-up that redeems uses of a customer's pass card. onCreate reads the customer and
 * CheckedPassProduct from the intent and works out the remaining uses. Cards tied to a product or
 * promotion rule get a count keyboard; cards with neither get only confirm buttons and redeem the
 * cart's pending products. Confirming, directly or after pay authorisation, re-fetches the
 * customer's pass cards, and onHttpResponse checks the fresh balance before it opens combo
 * selection or fills the shared UserSession.sellingManager sale. A type 19 RefreshEvent builds and
 * submits a CheckoutPresenter, and the waitPay LoadingEvent records the usage and returns the
 * updated card.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;

import app.settings.NetworkUtil;
import app.settings.ReceiptPrinter;

import app.config.UserSession;

import app.api.CustomerApi;

import app.repo.CustomerPassProductItemDao;
import app.repo.PassProductDao;
import app.repo.PromotionComboDao;
import app.repo.ProductDao;

import app.checkout.CheckoutPresenter;
import app.checkout.ExchangeCallback;
import app.checkout.SellingData;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import log.Logger;

import trace.OperationRecorder;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UsePassProductActivity extends PopBaseActivity {
    @Bind(R.id.bottom_btn_ll)
    LinearLayout bottom_btn_ll;
    /**
     * Wrapper passed in by the caller and returned as the result; it also carries the count of
     * uses since the current limit period started.
     */
    private CheckedPassProduct checkedPassProduct;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    /**
     * Guiders chosen in the guider chooser, or null if none were chosen yet; they are copied onto
     * each product of the ticket when the card has no promotion rule.
     */
    private List<SdkGuider> guiders;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    /**
     * Created when payment starts; the checkout callbacks post their waitPay events only while
     * this is non-null.
     */
    private LoadingDialog loadingDialog;
    private SdkCustomer customer;
    /**
     * Resolved in the keyboard action for product cards, then sold by startPayment with quantity
     * useCount.
     */
    private SdkProduct product;
    @Bind(R.id.pass_product_name_tv)
    TextView passProductNameTv;
    private PassProduct passProduct;
    /**
     * True only when the customerPayAuth option is 1 and the customer has a non-empty password; it
     * routes confirmation through the pay authorisation screen first.
     */
    private boolean payAuthRequired = false;
    @Bind(R.id.print_cb)
    CheckBox printCb;
    @Bind(R.id.print_ll)
    LinearLayout printLl;
    private GenNumberKeyboardFragment numberKeyboard;
    /**
     * Set, together with comboList, by the keyboard action once a combo group matching the card's
     * promotion rule is found; startComboCheckout reads both.
     */
    private SdkPromotionComboGroup comboGroup;
    private List<SdkPromotionCombo> comboList;

    @Bind(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * Created in showResults and used by onLoadingEvent, so a waitPay success event is only
     * handled after a type 19 refresh has built it.
     */
    CheckoutPresenter paymentProcessor;
    /**
     * Without a usage limit this is the card's available times; with one it is the limit minus the
     * uses so far, e.g. limit 5 and 3 used give 2.
     */
    private int remainingTimes;
    @Bind(R.id.use_time_tv)
    TextView useTimeTv;
    private Integer inputTimes;
    @Bind(R.id.use_time_dv)
    View use_time_dv;
    @Bind(R.id.use_time_ll)
    LinearLayout use_time_ll;

    /**
     * Runs after a successful payment: works out how many uses were consumed, deducts them from
     * the card, restores the previous cart and closes with RESULT_OK and the card as the
     * passProduct extra.
     */
    private void finishWithUsage() {
        clearTempState();
        int totalUseCount = passProduct.getAvailableTimes();
        int qty = 0;

        // 记录客户次卡每个商品的使用次数
        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
            // For cards with neither product nor rule the count is the sum of the sold quantities,
            // and each product's quantity is saved as used for this card; an empty product list
            // leaves the count at 0.
            if (ListUtil.isNotEmpty(UserSession.sellingManager.state.products)) {
                for (Product product : UserSession.sellingManager.state.products) {
                    BigDecimal productQty = product.getQty();
                    qty += productQty.intValue();
                    CustomerPassProductItemDao.getInstance().saveUsedTimes(passProduct.getCustomerPassProductUid(), product.getSdkProduct().getUid(), productQty.intValue());
                }
            }
        } else {
            // Product and combo cards take the count from the input view, e.g. "3" gives 3.
            String s = useTimeTv.getText().toString();
            qty = Integer.parseInt(s);
        }

        // Example: 10 available and 3 used leave 7.
        int availableTimes = totalUseCount - qty;

        // The pass-card sale is cleared and restoreCart called, the same pair onLoadingEvent runs
        // when payment fails.
        UserSession.sellingManager.clearSale(false, logTag);
        UserSession.sellingManager.restoreCart(true);

        // Limited cards add this visit's count to the period total, e.g. 1 earlier use plus 2 now
        // gives 3, so the next opening computes fewer remaining uses.
        if (passProduct.getUsageLimitType() != 0) {
            checkedPassProduct.setUseTimesFromCountStartTime(checkedPassProduct.getUseTimesFromCountStartTime() + qty);
        }

        Intent intent = new Intent();
        passProduct.setAvailableTimes(availableTimes);
        intent.putExtra("passProduct", checkedPassProduct);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Combo cards: builds a fresh pass-card sale for the customer, registers the card's uid and
     * the candidate combos on sellingManager, then opens combo selection.
     */
    private void startComboCheckout() {
        UserSession.sellingManager.resetAll(true);
        SellingData sellingData = UserSession.sellingManager.state;
        UserSession.sellingManager.sellType = 1;
        sellingData.customer = customer;
        UserSession.sellingManager.addPassProductUid(passProduct.getCustomerPassProductUid());
        UserSession.sellingManager.state.promotionCombos = comboList;

        // The card's available times are passed along with the combo name and price range.
        ActivityNavigator.openComboSelect(this, comboGroup.getComboName(), comboList, comboGroup.getComboPrice(), comboGroup.getComboPriceMax(), -1, passProduct.getAvailableTimes(), null, false);
    }

    /**
     * The loading dialog is shown first, with tag waitPay, because the checkout callbacks post
     * events under that tag and skip them while loadingDialog is null.
     */
    private void startPayment() {
        loadingDialog = LoadingDialog.newInstance(logTag + "waitPay", getString(R.string.paying));
        loadingDialog.show(this);

        UserSession.sellingManager.resetAll(true);
        SellingData sellingData = UserSession.sellingManager.state;
        UserSession.sellingManager.sellType = 1;
        sellingData.customer = customer;
        UserSession.sellingManager.addPassProductUid(passProduct.getCustomerPassProductUid());

        // Cards with neither product nor rule sell the pending products chosen before this pop-up;
        // product cards sell the one product with useCount, which onHttpResponse sets before
        // calling here.
        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
            UserSession.sellingManager.addProducts(UserSession.sellingManager.state.pendingProducts);
        } else {
            UserSession.sellingManager.addProduct(new Product(product, new BigDecimal(useCount)));
        }
    }

    /**
     * Shows a loading indicator, asks the server for the customer's attached info and adds tag to
     * the request tags; onHttpResponse ignores responses whose tag is not among LoadingTags.
     */
    private void refreshPassProducts() {
        showLoadingById(R.string.refresh_pass_product);
        String tag = logTag + "customerAttachedInfo";
        CustomerApi.requestCustomerAttachedInfo(logTag, customer.getUid());
        addRequestTag(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 41 returns the guider selection, 43 a pass result after which the cards are
        // refreshed, and 10 a BigDecimal qty.
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                if (ListUtil.isNotEmpty(guiders)) {
                    StringBuilder sb = new StringBuilder(32);
                    for (SdkGuider guider : guiders) {
                        sb.append(guider.getName());
                        sb.append(", ");
                    }

                    // Only reached with at least one guider, so the trailing ", " is there to
                    // drop, e.g. names A and B give "A, B, " and then "A, B".
                    sb.delete(sb.length() - 2, sb.length());

                    guiderTv.setText(sb.toString());
                } else {
                    guiderTv.setText("");
                }
            }
        } else if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                refreshPassProducts();
            } else {
                // When request 43 does not succeed, combo cards restore the cart and reset, since
                // this pop-up was driven automatically; other cards stay as they are.
                if (passProduct.getPromotionRuleUid() != 0) {
                    UserSession.sellingManager.restoreCart(true);
                    resetState();
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // The returned qty is shown as the use count and the payment dialog is shown under
                // the waitPay tag.
                BigDecimal qty = (BigDecimal) data.getSerializableExtra("qty");
                useTimeTv.setText(NumberUtil2.formatNumber(qty));

                loadingDialog = LoadingDialog.newInstance(logTag + "waitPay", getString(R.string.paying));
                loadingDialog.show(this);
            } else if (resultCode == RESULT_CANCELED) {
                UserSession.sellingManager.restoreCart(true);
                resetState();
            }
        }
    }

    /**
     * Close and cancel finish without setting a result.
     */
    @OnClick({R.id.close_ib, R.id.cancel_btn, R.id.ok_btn, R.id.guider_ll, R.id.print_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.guider_ll: {
                Intent intent = new Intent(this, GuiderChooseActivity.class);
                // The current selection, if any, goes to the chooser, whose answer comes back
                // under request code 41.
                if (guiders != null) {
                    intent.putExtra("sdkGuiders", (Serializable) guiders);
                }
                ActivityNavigator.startGuiderChoose(this, intent);
                break;
            }
            case R.id.ok_btn: {
                // Same ending as the keyboard action: pay authorisation when required, otherwise a
                // refresh of the pass cards.
                if (payAuthRequired) {
                    ActivityNavigator.openPayAuth(this, customer);
                    break;
                } else {
                    refreshPassProducts();
                }
                break;
            }
            // Forwarding the click to the checkbox lets the whole row toggle printing; its state
            // is read when the ticket is submitted.
            case R.id.print_ll:
                printCb.performClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_use_pass_product);
        registerBus();
        // Views must be bound before initPopWindow and the rest of onCreate touch them.
        ButterKnife.bind(this);
        initPopWindow();

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        checkedPassProduct = (CheckedPassProduct) getIntent().getSerializableExtra("passProduct");
        passProduct = checkedPassProduct.getPassProduct();
        // A wrapper without a pass card closes the pop-up at once and leaves all other fields
        // unset.
        if (passProduct == null) {
            showToastById(R.string.pass_product_not_found);
            finish();
            return;
        }

        // Usage limit type 0 means only the card's available times count; any other type caps uses
        // per period.
        if (passProduct.getUsageLimitType() == 0) {
            remainingTimes = passProduct.getAvailableTimes();
        } else {
            remainingTimes = passProduct.getUsageLimitTimes() - checkedPassProduct.getUseTimesFromCountStartTime();
        }

        passProductNameTv.setText(passProduct.getDescription());

        if (UserSession.userOption.getCustomerPayAuth() == 1) {
            if (customer != null && !StringUtil.isEmpty(customer.getPassword())) {
                payAuthRequired = true;
            }
        }

        // Cards with neither product nor rule redeem the pending products, so the count row,
        // divider and keyboard are hidden and only the bottom buttons are shown.
        if (checkedPassProduct.getPassProduct().getProductUid() == 0 && checkedPassProduct.getPassProduct().getPromotionRuleUid() == 0) {
            use_time_ll.setVisibility(View.GONE);
            use_time_dv.setVisibility(View.GONE);
            keyboardFl.setVisibility(View.GONE);
            bottom_btn_ll.setVisibility(View.VISIBLE);
        } else {
            // The keyboard fragment is added into keyboard_fl and writes into useTimeTv; its OK
            // press runs the validation below.
            numberKeyboard = new GenNumberKeyboardFragment();
            numberKeyboard.setActionType(9);
            numberKeyboard.setInputType(1);
            getSupportFragmentManager().beginTransaction().add(R.id.keyboard_fl, numberKeyboard, numberKeyboard.getClass().getName()).commit();
            numberKeyboard.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
                @Override
                public void onAction(String resultStr) {
                    // A network check comes first because every confirmation ends in a server
                    // refresh of the pass cards.
                    if (!NetworkUtil.isConnected()) {
                        NetWarningDialogFragment.newInstance().show(UsePassProductActivity.this);
                        ReceiptPrinter.log("次卡消费网络出错");
                        return;
                    }

                    String s = useTimeTv.getText().toString();
                    if (StringUtil.isEmpty(s)) {
                        showToastById(R.string.input_null);
                        return;
                    }

                    // Parsing follows the empty check; zero is rejected as no selection.
                    inputTimes = Integer.parseInt(s);
                    if (inputTimes == 0) {
                        showToastById(R.string.not_select_product);
                        return;
                    }
                    // A count above remainingTimes stops here: unlimited cards get a plain
                    // quantity error, limited ones a message naming the period of type 1, 2 or 3,
                    // the limit, the uses so far and what remains.
                    if (inputTimes > remainingTimes) {
                        if (passProduct.getUsageLimitType() == 0) {
                            showToastById(R.string.qty_error);
                        } else {
                            StringBuilder builder = new StringBuilder(32);
                            builder.append("超过使用次数：");
                            switch (passProduct.getUsageLimitType()) {
                                case 1:
                                    builder.append("每日限制使用");
                                    break;
                                case 2:
                                    builder.append("每星期限制使用");
                                    break;
                                case 3:
                                    builder.append("每月限制使用");
                                    break;
                            }
                            builder.append(passProduct.getUsageLimitTimes()).append("次").append("，已经使用")
                                    .append(checkedPassProduct.getUseTimesFromCountStartTime()).append("次").append("，剩余").append(remainingTimes).append("次");
                            // 超过使用次数：每日限制使用2次，已经使用1次，剩余1次
                            showToast(builder.toString());
                        }
                        return;
                    }

                    // Product cards need the product to exist locally, to be enabled (enable -1
                    // and 0 are refused with their own messages) and to have stock for the
                    // requested count.
                    if (passProduct.getProductUid() != 0) {
                        product = ProductDao.getInstance().findProductByUid(passProduct.getProductUid());
                        if (product == null) {
                            showToast(getString(R.string.pass_product_not_found));
                            return;
                        } else if (product.getEnable() == -1) {
                            showToastById(R.string.product_has_deleted);
                            return;
                        } else if (product.getEnable() == 0) {
                            showToastById(R.string.product_has_been_disable);
                            return;
                        } else if (!UserSession.sellingManager.isStockEnough(product, new BigDecimal(inputTimes))) {
                            showToast(getString(R.string.stock_not_enough));
                            return;
                        }
                    } else if (passProduct.getPromotionRuleUid() != 0) {
                        // Rule cards search the combo groups for the one whose rule uid matches;
                        // the first match with combos is kept, and a match without combos or no
                        // match at all resets and stops.
                        for (SdkPromotionComboGroup comboGroup : UserSession.sellingManager.getComboGroups(false, passProduct.getPromotionRuleUid(), null)) {
                            if (comboGroup.getSdkPromotionRule().getUid() == passProduct.getPromotionRuleUid()) {
                                List<SdkPromotionCombo> comboList = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{comboGroup.getUid() + ""});
                                Logger.log("combos.size = " + comboList.size());
                                if (comboList.size() == 0) {
                                    showToastById(R.string.combo_product_not_exist);
                                    resetState();
                                    return;
                                }

                                // The loop variables shadow the fields, so the fields are set
                                // through the qualified this.
                                UsePassProductActivity.this.comboGroup = comboGroup;
                                UsePassProductActivity.this.comboList = comboList;
                                break;
                            }
                        }

                        if (UsePassProductActivity.this.comboGroup == null) {
                            showToastById(R.string.combo_product_not_exist);
                            resetState();
                            return;
                        }
                    }

                    if (payAuthRequired) {
                        ActivityNavigator.openPayAuth(UsePassProductActivity.this, customer);
                    } else {
                        refreshPassProducts();
                    }
                }
            });
            // The keyboard edits useTimeTv, which the OK action and onHttpResponse both parse.
            numberKeyboard.setInputView(useTimeTv);

            // 次卡直接选择了promotion rule
            if (passProduct.getPromotionRuleUid() != 0) {
                // Combo cards keep the pop-up invisible and clicks locked; onFirstWindowFocus then
                // confirms a count of 1 on the user's behalf.
                ClickUtil.lockClicks();
                rootLl.setVisibility(View.INVISIBLE);
                keyboardFl.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses for this visit, recomputed in onHttpResponse and sold by startPayment.
     */
    int useCount = 0;

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Responses for requests this screen did not register are ignored, and the loading
        // indicator is dismissed only for its own.
        if (!LoadingTags.contains(tag)) {
            return;
        }

        Logger.log("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            if (tag.equals(logTag + "customerAttachedInfo")) {
                CustomerAttachedInfo info = (CustomerAttachedInfo) apiRespondData.getResult();
                // The local item table is emptied before the loop refills it with the items of
                // every returned card, so it mirrors the server.
                useCount = 0;
                List<SyncCustomerPassProduct> passProducts = info.getPassProducts();
                CustomerPassProductItemDao.getInstance().deleteAll();
                int length = passProducts.size();
                SyncCustomerPassProduct[] passProductAll = new SyncCustomerPassProduct[length];
                passProducts.toArray(passProductAll);

                for (int i = 0; i < length; i++) {
                    // The local passProduct is the server record; this.passProduct is the card
                    // being redeemed.
                    SyncCustomerPassProduct passProduct = passProductAll[i];

                    List<SyncCustomerPassProductItem> customerPassProductItems = passProduct.getCustomerPassProductItems();
                    if (ListUtil.isNotEmpty(customerPassProductItems)) {
                        CustomerPassProductItemDao.getInstance().insertAll(customerPassProductItems);
                    }
                    if (passProduct.getUid() == this.passProduct.getCustomerPassProductUid()) {
                        // Cards with neither product nor rule count the pending quantities; other
                        // cards parse the input, with text that is not an integer counting as 0.
                        if (this.passProduct.getProductUid() == 0 && this.passProduct.getPromotionRuleUid() == 0) {
                            for (Product product : UserSession.sellingManager.state.pendingProducts) {
                                useCount += product.getQty().intValue();
                            }
                        } else {
                            String s = useTimeTv.getText().toString();
                            try {
                                useCount = Integer.parseInt(s);
                            } catch (NumberFormatException e) {
                                useCount = 0;
                                e.printStackTrace();
                            }
                        }

                        // The fresh server balance is checked again, e.g. 2 available and 3
                        // requested fails, as does a limited card whose count exceeds
                        // remainingTimes.
                        if (useCount > passProduct.getAvailableTimes().intValue() || (this.passProduct.getUsageLimitType() != 0 && useCount > remainingTimes)) {
                            showToast(getString(R.string.pass_product_lack, passProduct.getAvailableTimes()));

                            // On a shortfall every returned card is stored locally and passed back
                            // with result code 1, so the caller can refresh its list before this
                            // pop-up closes.
                            for (int j = 0; j < length; j++) {
                                SyncCustomerPassProduct syncPassProduct = passProductAll[j];
                                PassProductDao.getInstance().insert(syncPassProduct);
                            }

                            List<PassProduct> passProductList = CustomerApi.toPassProducts(passProductAll);
                            CustomerApi.updatePassProducts(passProductList);
                            Intent intent = new Intent();
                            intent.putExtra("updatePassProducts", (Serializable) passProductList);
                            setResult(1, intent);
                            finish();
                        } else {
                            // On success the local card takes the server's available times and is
                            // persisted before the sale is built.
                            this.passProduct.setAvailableTimes(passProduct.getAvailableTimes().intValue());
                            PassProductDao.getInstance().update(this.passProduct);
                            if (this.passProduct.getPromotionRuleUid() != 0) {
                                startComboCheckout();
                            } else {
                                startPayment();
                            }
                        }
                    }

                }

                // Runs after the loop for every successful attached-info response, including the
                // one that closed the pop-up.
                UserSession.refreshPassProducts();
            }
        } else {
            // Failed attached-info requests only show the server's error messages; the pop-up
            // stays open for another try.
            if (tag.equals(logTag + "customerAttachedInfo")) {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware keys go to the visible count keyboard first and are consumed when it handles
        // them.
        if (numberKeyboard != null && numberKeyboard.isVisible() && numberKeyboard.handleKeyCode(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getTag().equals(logTag + "waitPay")) {
            // Callback code 1 marks the payment as done, confirms it and records the usage; code 2
            // discards the pass-card sale and restores the previous cart, leaving the pop-up open.
            if (event.getCallBackCode() == 1) {
                paymentProcessor.onPaySucceeded();
                paymentProcessor.confirmPay();
                finishWithUsage();
            } else if (event.getCallBackCode() == 2) {
                UserSession.sellingManager.clearSale(false, logTag);
                UserSession.sellingManager.restoreCart(true);
            }
        }
    }

    @Subscribe
    public void showResults(RefreshEvent event) {
        switch (event.getType()) {
            case 19:
                // Type 19 turns the current sale into a ticket with a fresh order number and the
                // sale's total; an empty product list submits nothing.
                List<Product> products = UserSession.sellingManager.state.products;
                if (ListUtil.isNotEmpty(products)) {
                    UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();
                    BigDecimal totalAmount = UserSession.sellingManager.state.getTotalAmount();
                    ArrayList<SdkTicketPayment> ticketPayments = new ArrayList<>();
                    paymentProcessor = new CheckoutPresenter(UserSession.sellingManager.externalOrderNo, totalAmount, ticketPayments);

                    List<Product> productList = new ArrayList<>();
                    for (Product product : products) {
                        // Products are deep-copied so that guiders set for the ticket do not
                        // change the products held in the sale.
                        Product product1 = product.deepCopy();

                        if (passProduct.getPromotionRuleUid() == 0) {
                            // 为每个商品设置该单据的导购员
                            product1.setSdkGuiders(guiders);
                        }
                        productList.add(product1);
                    }

                    paymentProcessor.setProducts(productList);
                    OperationRecorder.getInstance().record(logTag + "保存单据，商品数量：" + productList.size());

                    // All customer balance amounts are passed as zero, and the print flag comes
                    // from the checkbox.
                    paymentProcessor.setCustomerBalances(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                    paymentProcessor.setPrintReceipt(printCb.isChecked());
                    paymentProcessor.setTaxFee(UserSession.sellingManager.state.discountResult.getTaxFee());
                    paymentProcessor.setServiceFee(UserSession.sellingManager.state.discountResult.getServiceFee());
                    paymentProcessor.setRounding(UserSession.sellingManager.state.discountResult.getRounding());
                    // prepare must run before isReady; the ticket is only submitted when it
                    // reports ready.
                    paymentProcessor.prepare();

                    if (paymentProcessor.isReady()) {
                        paymentProcessor.submit(new ExchangeCallback() {
                            @Override
                            public void success() {
                                // Both callbacks switch to the UI thread before posting on the
                                // bus, and post only if the payment dialog was created, with
                                // status 1 for success and 2 for failure.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            LoadingEvent event = new LoadingEvent();
                                            event.setTag(logTag + "waitPay");
                                            event.setStatus(1);
                                            event.setMsg(ResourceUtil.getString(R.string.pass_product_success));

                                            BusProvider.getInstance().post(event);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void error(String errorMsg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            LoadingEvent event = new LoadingEvent();
                                            event.setTag(logTag + "waitPay");
                                            event.setStatus(2);
                                            event.setMsg(getString(R.string.use_pass_product_fail));
                                            BusProvider.getInstance().post(event);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // For combo cards the hidden keyboard's OK is pressed here, once the pop-up shows, for one
        // use: the same validation and redeem flow as a manual confirm, the combo picker then
        // choosing the count. The clicks counted while hidden are forgotten first.
        if (passProduct.getPromotionRuleUid() != 0) {
            clearTempState();
            useTimeTv.setText("1");
            numberKeyboard.clickOkButton();
        }
        return super.onFirstWindowFocus();
    }
}
