/*
 * Lets a customer choose quantities of the products a given shopping card may buy, then pays the
 * total from that card's balance. onCreate reads the customer and card from the intent, saves the
 * current selling state and loads the eligible products. Every quantity change calls
 * startPayment(true) to load the choice into UserSession.sellingManager, and a RefreshEvent of
 * type 19 then shows the new total. Paying runs an optional password check, refreshes the card
 * from the server and, if the balance is unchanged, calls startPayment(false), so the next type-19
 * event submits a CheckoutPresenter. A LoadingEvent tagged waitPay then either completes the
 * payment or resets the state and returns to preview.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import com.android.volley.toolbox.NetworkImageView;

import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.api.CustomerApi;

import me.grantland.widget.AutofitTextView;

import app.repo.ShoppingCardDao;
import repo.ProductImageDao;
import app.repo.ProductDao;

import log.Logger;

import record.LogRecorder;

import com.squareup.otto.Subscribe;

import app.checkout.ExchangeCallback;
import app.checkout.CheckoutPresenter;

import app.settings.NetworkUtil;
import app.settings.ReceiptPrinter;

import app.config.AppConfig;
import app.config.CurrencyConfig;

import api.ApiConfig;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import points.PointUtils;

public class ShoppingCardPayActivity extends BaseActivity {
    /**
     * The view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.card_ls)
    ListView cardLs;
    @Bind(R.id.total_amount_tv)
    TextView totalAmountTv;
    @Bind(R.id.card_balance_tv)
    TextView cardBalanceTv;
    @Bind(R.id.pay_ll)
    LinearLayout payLl;
    /**
     * Taken from the bundle's "name" entry and shown as the screen title.
     */
    private String customerName;

    /**
     * Its uid is used in the card query, and it is put into the selling state and the payment.
     */
    private SdkCustomer customer;
    /**
     * Index i of this list and index i of quantities describe the same row. Both lists are built
     * together in onCreate and keep the same size from then on.
     */
    private List<SdkProduct> products;
    /**
     * Holds how many units the customer chose for each product: zero at first, at most 999, and
     * changed only by the plus and minus buttons and the quantity field.
     */
    private List<Integer> quantities;
    /**
     * Decides which products are offered, and its selection rule goes into the card that
     * startPayment builds.
     */
    private ShoppingCardData shoppingCardData;
    /**
     * Set in onCreate only when the customer pay-auth option equals 1 and the customer has a
     * non-empty password. It is cleared after a successful check, so the customer is asked once
     * per screen.
     */
    private boolean needPasswordCheck = false;
    /**
     * The card being paid with. Its balance is compared with the server's copy before paying and
     * reduced by the paid total in completePayment.
     */
    private SdkShoppingCard shoppingCard;
    /**
     * Passed to CheckoutPresenter.setPrintReceipt when a real payment is built.
     */
    private boolean printReceipt = true;
    //预览支付而不是支付
    private boolean previewOnly = true;

    /**
     * Built in showResults only for a real payment. onLoadingEvent calls confirmPay on it when
     * callback code 1 arrives.
     */
    CheckoutPresenter payment;
    /**
     * Created only by a real startPayment. The submit callbacks post their result event only while
     * it is non-null.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_shopping_card_pay);
        ButterKnife.bind(this);
        registerBus();

        // Without this bundle nothing is loaded and no adapter is set, so the list stays empty.
        Bundle bundle = getIntent().getBundleExtra("bundlename");
        if (bundle != null) {
            customer = (SdkCustomer) bundle.getSerializable("customer");
            customerName = bundle.getString("name");
            shoppingCardData = (ShoppingCardData) bundle.getSerializable("shoppingCardData");
            shoppingCard = (SdkShoppingCard) bundle.getSerializable("sdkShoppingCard");

            titleTv.setText(customerName);
            if (UserSession.syncUserOption.getCustomerPayAuth() == 1 && customer != null && !StringUtil.isEmpty(customer.getPassword())) {
                needPasswordCheck = true;
            }

            // The balance shown is the one passed in. It is not refreshed from the server until
            // the customer pays.
            cardBalanceTv.setText(getString(R.string.shopping_card_balance) + NumberUtil2.format(shoppingCard.getBalance()));

            // The ongoing sale's state is saved here because each preview below overwrites
            // UserSession.sellingManager.state. onDestroy and completePayment restore it.
            UserSession.sellingManager.saveSellingState();

            ProductDao productDao = ProductDao.getInstance();
            // A category list in the card data takes precedence. Only without it is the product
            // selection rule used: everything when getIsIncludeAll returns 1, otherwise the
            // products matching the rule's entity keys as categories, product uids or brand uids.
            if (shoppingCardData.sdkCategories != null) {
                long[] categoryUids = new long[shoppingCardData.sdkCategories.size()];
                for (int i = 0; i < shoppingCardData.sdkCategories.size(); i++) {
                    categoryUids[i] = shoppingCardData.sdkCategories.get(i).getUid();
                }
                products = productDao.queryByCategoryUids(1, false, categoryUids);
            } else {
                SdkShoppingCardProductSelectionRule productSelectionRule = shoppingCardData.productSelectionRule;
                if (productSelectionRule.getIsIncludeAll() == 1) {
                    products = productDao.queryAll(1);
                } else {
                    List<Long> entityKeys = productSelectionRule.getEntityKeys();

                    switch (productSelectionRule.getEntityType()) {
                        case "category":
                            Cursor cursor = ProductDao.getInstance().queryCursorByCategoryUids(entityKeys);
                            products = ProductDao.getInstance().readProducts(cursor, false);
                            break;
                        case "product":
                            products = ProductDao.getInstance().queryByUids(entityKeys);
                            break;
                        case "productBrand":
                            products = productDao.queryByBrandUids(entityKeys);
                            break;
                    }
                }
            }

            // The quantities start at zero, one per product, so the adapter and the quantity
            // checks can read any index of the product list.
            int size = products.size();
            quantities = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                quantities.add(0);
            }

            cardLs.setAdapter(new ProductAdapter());
            // The total reads zero until the first recalculation produces a type-19 RefreshEvent.
            totalAmountTv.setText(CurrencyConfig.symbol + "0");
        }
    }

    /**
     * Puts back the selling state saved in onCreate, so the sale in progress is restored however
     * the screen closes.
     */
    @Override
    protected void onDestroy() {
        UserSession.sellingManager.restoreSellingState();
        super.onDestroy();
    }

    /**
     * The request tag is added to requestTags so that onHttpResponse accepts the reply. That reply
     * then either starts the real payment or closes the screen.
     */
    private void refreshShoppingCard() {
        showLoadingById(R.string.refresh_shopping_card);
        String tag = logTag + "getShoppingCard";
        CustomerApi.queryShoppingCard(customer.getUid(), tag);
        addRequestTag(tag);
    }

    /**
     * Bus events stop reaching this screen first, so events posted while it closes are not handled
     * here.
     */
    private void completePayment() {
        unregisterBus();

        // The total is read before the selling state is cleared and restored below. For example, a
        // balance of 100 and a total of 30 returns a card with a balance of 70.
        BigDecimal payAmount = UserSession.sellingManager.state.getTotalAmount();
        shoppingCard.setBalance(shoppingCard.getBalance().subtract(payAmount));

        UserSession.sellingManager.clearShoppingCards();
        UserSession.sellingManager.restoreSellingState();

        // The caller receives RESULT_OK and the card with its reduced balance under the extra
        // "shoppingCard".
        Intent intent = new Intent();
        intent.putExtra("shoppingCard", shoppingCard);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Replies whose tag this screen did not register are ignored, because other screens also
     * receive these bus events.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        Logger.debug("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());

        // The loading view is dismissed for every accepted reply, whether it succeeds or fails.
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            // The server's cards are searched for the one with this card's uid. If none matches,
            // nothing more happens and the customer can tap pay again.
            if (tag.equals(logTag + "getShoppingCard")) {
                SdkShoppingCard[] shoppingCards = (SdkShoppingCard[]) apiRespondData.getResult();
                for (SdkShoppingCard sdkShoppingCard : shoppingCards) {
                    if (sdkShoppingCard.getUid() == shoppingCard.getUid()) {
                        // The balances are compared with compareTo, so 50.0 and 50.00 count as
                        // equal. Any other difference means the card changed elsewhere, so the
                        // payment is not started.
                        if (sdkShoppingCard.getBalance().compareTo(shoppingCard.getBalance()) != 0) {
                            showToastById(R.string.shopping_card_changed);

                            List<SdkShoppingCard> newSdkCustomerShoppingCards;
                            if (shoppingCards.length > 0) {
                                newSdkCustomerShoppingCards = new ArrayList<>(shoppingCards.length);

                                ShoppingCardDao shoppingCardDao = ShoppingCardDao.getInstance();
                                List<?> shoppingCards1;
                                // This loop variable hides the shoppingCard field, so each query
                                // uses that server card's rule uid. A server card is kept only if
                                // a row with uid equal to that rule uid and enable=1 exists in the
                                // local ShoppingCardDao table.
                                for (SdkShoppingCard shoppingCard : shoppingCards) {
                                    shoppingCards1 = shoppingCardDao.query("uid=? AND enable=1", new String[]{shoppingCard.getShoppingCardRuleUid() + ""});
                                    if (shoppingCards1.size() > 0) {
                                        newSdkCustomerShoppingCards.add(shoppingCard);
                                    }
                                }

                            } else {
                                newSdkCustomerShoppingCards = new ArrayList<>(0);
                            }

                            // The filtered list replaces the stored cards, and a CustomerEvent of
                            // type 6 carries it with the customer. The screen then closes with
                            // RESULT_CANCELED so the caller can show the updated cards.
                            CustomerApi.setShoppingCards(newSdkCustomerShoppingCards);
                            CustomerEvent event = new CustomerEvent();
                            event.setType(6);
                            event.setSdkCustomer(customer);
                            event.setSdkShoppingCards(newSdkCustomerShoppingCards);
                            BusProvider.getInstance().post(event);

                            setResult(RESULT_CANCELED);
                            finish();

                        } else {
                            // The balance matches the server's, so the real payment starts. Its
                            // result arrives through the next type-19 RefreshEvent.
                            startPayment(false);
                        }
                        return;
                    }
                }

            }
        } else {
            // A failed card query shows the server's error messages and keeps the screen open.
            if (tag.equals(logTag + "getShoppingCard")) {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Checks run in this order: network, at least one chosen product, then the last previewed
     * total against the balance. A total equal to the balance is allowed: with a balance of 50, a
     * total of 50 pays and a total of 50.01 shows the not-enough message.
     */
    @OnClick(R.id.pay_ll)
    public void onViewClicked() {
        if (!NetworkUtil.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().show(this);
            ReceiptPrinter.log("购物卡卡消费网络出错");
            return;
        }

        BigDecimal amount = BigDecimal.ZERO;
        boolean hasProduct = false;
        Integer quantity;
        int size = products.size();
        for (int i = 0; i < size; i++) {
            quantity = quantities.get(i);
            if (quantity != null && quantity > 0) {
                hasProduct = true;
            }
        }

        // This total comes from the most recent preview, which each quantity change triggers
        // through recalculatePayment.
        BigDecimal payAmount = UserSession.sellingManager.state.getTotalAmount();
        if (hasProduct) {
            if (payAmount.compareTo(shoppingCard.getBalance()) <= 0) {
                if (needPasswordCheck) {
                    // The result of the password screen comes back through onActivityResult, which
                    // continues with the card refresh.
                    ActivityNavigator.openPayAuth(this, customer);
                } else {
                    refreshShoppingCard();
                }
            } else {
                showToastById(R.string.shopping_card_not_enough);
            }
        } else {
            showToastById(R.string.not_select_product);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, changes nothing, and the
        // customer can tap pay again.
        super.onActivityResult(requestCode, resultCode, data);
        // 43: returned from the customer password check
        if (requestCode == 43) {
            if (resultCode == RESULT_OK) {
                // Cleared so that a later tap, for example after a failed payment, does not ask
                // for the password again.
                needPasswordCheck = false;

                refreshShoppingCard();
            }
        }
    }

    @Subscribe
    public void showResults(RefreshEvent event) {
        // Only type-19 events are handled. previewOnly decides whether the new total is only
        // displayed or paid.
        if (event.getType() == 19) {
            if (previewOnly) {
                // The text update is queued on the view's UI thread and reads the total at the
                // moment it runs.
                totalAmountTv.post(new Runnable() {
                    @Override
                    public void run() {
                        totalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(UserSession.sellingManager.state.getTotalAmount()));
                    }
                });

            } else {
                // This local list hides the products field. It holds the selling state's
                // calculated products, not the adapter rows. If it is empty, nothing is submitted.
                List<Product> products = UserSession.sellingManager.state.calculatedProducts;

                if (ListUtil.isNotEmpty(products)) {
                    // Each real attempt gets a new external order number, which is shared by the
                    // selling manager and the payment.
                    UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();

                    //全额支付
                    BigDecimal amount = UserSession.sellingManager.state.getTotalAmount();

                    // The whole total goes into one ticket payment with pay method code 19, and
                    // the tax, service fee and rounding come from the same discount result as the
                    // total.
                    List<SdkTicketPayment> ticketPayments = new ArrayList<>();
                    SdkTicketPayment ticketPayment = new SdkTicketPayment();
                    ticketPayment.setPayMethod("购物卡");
                    ticketPayment.setName("购物卡");
                    ticketPayment.setPayMethodCode(19);
                    ticketPayment.setAmount(amount);
                    ticketPayments.add(ticketPayment);
                    payment = new CheckoutPresenter(UserSession.sellingManager.externalOrderNo, amount, ticketPayments);
                    payment.setPrintReceipt(printReceipt);

                    payment.setTaxFee(UserSession.sellingManager.state.discountResult.getTaxFee());
                    payment.setServiceFee(UserSession.sellingManager.state.discountResult.getServiceFee());
                    payment.setRounding(UserSession.sellingManager.state.discountResult.getRounding());

                    // The order receives each product's deepCopy instead of the entries held by
                    // the selling state, which onLoadingEvent resets afterwards.
                    List<Product> productCopies = new ArrayList<>();
                    for (Product product : products) {
                        productCopies.add(product.deepCopy());
                    }
                    payment.setProducts(productCopies);
                    LogRecorder.getInstance().record(logTag, "保存单据，商品数量=", productCopies.size());

                    payment.setCustomer(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

                    // The card cost records the card's balance before this payment together with
                    // the amount charged. The balance itself is reduced only in completePayment.
                    List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>(1);
                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(shoppingCard.getUid());
                    shoppingCardCost.setAmount(amount);
                    shoppingCardCost.setBalance(shoppingCard.getBalance());
                    shoppingCardCost.setExpireDateTime(shoppingCard.getExpireDateTime());
                    shoppingCardCost.setStartUseDateTime(shoppingCard.getStartUseDateTime());
                    shoppingCardCosts.add(shoppingCardCost);
                    payment.setShoppingCardCosts(shoppingCardCosts);
                    // prepare runs before canPay, and submit runs only when canPay returns true.
                    payment.prepare();

                    if (payment.canPay()) {
                        payment.submit(new ExchangeCallback() {
                            @Override
                            public void success() {
                                // The status and message are set only while the dialog exists.
                                // onLoadingEvent reacts to callback codes 1 and 2 on events with
                                // this waitPay tag.
                                final LoadingEvent d = new LoadingEvent();
                                d.setTag(logTag + "waitPay");
                                if (loadingDialog != null) {
                                    d.setStatus(1);
                                    d.setMsg(ResourceUtil.getString(R.string.shopping_card_paid));
                                }
                                // The event is posted from the UI thread, and only while the
                                // dialog exists.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            BusProvider.getInstance().post(d);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void error(String msg) {
                                // Status 2 marks a failed payment.
                                final LoadingEvent d = new LoadingEvent();
                                d.setTag(logTag + "waitPay");
                                if (loadingDialog != null) {
                                    d.setStatus(2);
                                    d.setMsg(getString(R.string.shopping_card_pay_fail));
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            BusProvider.getInstance().post(d);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Code 1 confirms and finishes the payment. Code 2 drops the card from the selling state
        // and saves the restored sale again, so a later restore still finds it. It then returns to
        // preview so the customer can retry. Other codes are ignored.
        if (event.getTag().equals(logTag + "waitPay")) {
            if (event.getCallBackCode() == 1) {
                payment.confirmPay();
                completePayment();
            } else if (event.getCallBackCode() == 2) {
                UserSession.sellingManager.clearShoppingCards();
                UserSession.sellingManager.restoreSellingState();
                UserSession.sellingManager.saveSellingState();
                recalculatePayment();
            }
        }
    }

    /**
     * fake true only previews the total. false also sets previewOnly to false and shows the paying
     * dialog, so the next type-19 event submits the payment. The choice is loaded into
     * UserSession.sellingManager in either case.
     */
    private void startPayment(boolean fake) {
        previewOnly = fake;
        if (!fake) {
            loadingDialog = LoadingDialog.newInstance(logTag + "waitPay", getString(R.string.paying));
            loadingDialog.show(this);
        }

        int size = products.size();
        // This local list hides the products field, which is read as this.products. For example,
        // quantities [0, 2, 1] give two products, with quantities 2 and 1.
        List<Product> products = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Integer quantity = quantities.get(i);
            if (quantity == null || quantity <= 0) {
                continue;
            }

            SdkProduct sdkProduct = this.products.get(i);
            Product product = new Product(sdkProduct, new BigDecimal(quantity));
            products.add(product);
        }

        UserSession.sellingManager.state.type = 1;
        UserSession.sellingManager.state.customer = customer;
        UserSession.sellingManager.state.shoppingCards = new ArrayList<>();
        UserSession.sellingManager.state.shoppingCards.add(shoppingCard);

        // The surcharge is taken from the first customer pay method whose code is 2, if it has
        // one. Otherwise it is zero.
        SdkCustomerPayMethod payMethod = null;
        for (SdkCustomerPayMethod customerPayMethod : UserSession.customerPayMethods) {
            if (customerPayMethod.getCode() == 2) {
                payMethod = customerPayMethod;
                break;
            }
        }

        if (payMethod != null) {
            if (payMethod.hasSurcharge()) {
                UserSession.sellingManager.state.surcharge = payMethod.getSurcharge();
            } else {
                UserSession.sellingManager.state.surcharge = BigDecimal.ZERO;
            }
        } else {
            UserSession.sellingManager.state.surcharge = BigDecimal.ZERO;
        }

        // The previous products and calculated products are removed, so the state holds only this
        // choice.
        UserSession.sellingManager.state.products.clear();
        UserSession.sellingManager.state.calculatedProducts.clear();

        ShoppingCard shoppingCard1 = new ShoppingCard();
        shoppingCard1.setUid(shoppingCard.getUid());
        shoppingCard1.setBalance(shoppingCard.getBalance());
        // The use amount is the whole balance, so the calculation may charge up to all of it.
        shoppingCard1.setUseAmount(shoppingCard.getBalance());
        shoppingCard1.setShoppingCardRuleUid(shoppingCard.getShoppingCardRuleUid());
        shoppingCard1.setShoppingCardBasiss(PointUtils.getShoppingCardBasiss(shoppingCard.getShoppingCardRuleUid()));
        shoppingCard1.setSelectionRule(PointUtils.toSelectionRule(shoppingCardData.productSelectionRule));

        // addProducts runs last, after the customer, card and surcharge are in place, so its
        // calculation uses them.
        UserSession.sellingManager.state.useShoppingCard = shoppingCard1;
        UserSession.sellingManager.addProducts(products);
    }

    private void recalculatePayment() {
        // Also sets previewOnly back to true, so after a failed real payment the next calculation
        // only shows the total.
        startPayment(true);
    }

    /**
     * Shows one row per entry in products and reads and writes the quantities list at the row's
     * position.
     */
    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The holder lives in the view's tag, so a reused view keeps its
            // holder.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_shopping_card_product_, null);
            }

            ProductViewHolder productViewHolder = (ProductViewHolder) convertView.getTag();
            if (productViewHolder == null) {
                productViewHolder = new ProductViewHolder(convertView);
            }

            // A holder showing another position is rebound in full. A holder at the same position
            // only updates its text when it differs from the stored quantity. For example, after a
            // plus tap the row may show 2 while 3 is stored. If the field has focus, the watcher
            // then sees the stored value and does nothing.
            if (productViewHolder.boundPosition != position) {
                productViewHolder.bindPosition(position);
                convertView.setTag(productViewHolder);
            } else {
                String quantityTv = productViewHolder.qtyEt.getText().toString();
                if (!StringUtil.isEmpty(quantityTv)) {
                    Integer tvQuantity = Integer.valueOf(Integer.parseInt(quantityTv));
                    if (!tvQuantity.equals(quantities.get(position))) {
                        productViewHolder.refreshQty(position);
                    }
                }
            }

            SdkProduct sdkProduct = products.get(position);
            productViewHolder.bindCover(sdkProduct);

            // A row is disabled when one unit of its product is not in stock.
            if (UserSession.sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE)) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }

            return convertView;
        }

        /**
         * These values are stored under tag_type on the minus and plus buttons so one listener can
         * serve both.
         */
        final int decreaseType = -1;
        final int increaseType = 1;
        View.OnClickListener qtyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons carry their position and type as tags, set in bindPosition. A button
                // without them is ignored.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }
                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                SdkProduct sdkProduct = products.get(position);

                if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    return;
                }

                // Minus never goes below 0. Plus needs stock for one unit, stops at 999 and needs
                // stock for qty + 1. For example, 998 becomes 999 only if 999 units are in stock,
                // and 999 stays 999. The value is stored and recalculated even when it did not
                // change.
                Integer qty = quantities.get(position);
                if (type == decreaseType) {// minus 1
                    if (qty > 0) {
                        qty--;
                    }
                } else if (type == increaseType) {// add 1
                    if (!UserSession.sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE)) {
                        showToastById(R.string.stock_not_enough);
                        return;
                    }

                    if (qty < 999) {
                        if (UserSession.sellingManager.isStockEnough(sdkProduct, new BigDecimal(qty + 1))) {
                            qty++;
                        } else {
                            showToastById(R.string.stock_not_enough);
                        }
                    }
                }
                quantities.set(position, qty);
                Logger.debug("ProductAdapter position = " + position + ", qty = " + qty);
                notifyDataSetChanged();

                recalculatePayment();
            }
        };

        /**
         * Holds one row's views. boundPosition starts at -1, so the first getView always binds the
         * holder.
         */
        class ProductViewHolder {
            TextView nameTv;
            TextView priceTv;
            ImageView subtractIv;
            EditText qtyEt;
            ImageView addIv;
            AppCompatImageView outOfStockIv;
            NetworkImageView productImg;

            int boundPosition = -1;

            /**
             * The watcher from the last bind. It is removed before the field text is set, so a
             * rebind does not store the shown number as a new quantity.
             */
            TextWatcher qtyWatcher;

            public ProductViewHolder(View root) {
                nameTv = (TextView) root.findViewById(R.id.name_tv);
                priceTv = (TextView) root.findViewById(R.id.price_tv);
                subtractIv = (ImageView) root.findViewById(R.id.subtract_iv);
                qtyEt = (EditText) root.findViewById(R.id.qty_et);
                addIv = (ImageView) root.findViewById(R.id.add_iv);
                outOfStockIv = (AppCompatImageView) root.findViewById(R.id.out_of_store_iv);
                productImg = (NetworkImageView) root.findViewById(R.id.img);
            }

            void bindPosition(int position) {
                SdkProduct sdkProduct = products.get(position);

                nameTv.setText(sdkProduct.getName());
                priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
                if (qtyWatcher != null) {
                    qtyEt.removeTextChangedListener(qtyWatcher);
                }
                qtyEt.setText("" + quantities.get(position));

                // The tags tell qtyClickListener which row and which direction each tap is for.
                subtractIv.setTag(R.id.tag_position, Integer.valueOf(position));
                subtractIv.setTag(R.id.tag_type, Integer.valueOf(decreaseType));
                subtractIv.setOnClickListener(qtyClickListener);
                addIv.setTag(R.id.tag_position, Integer.valueOf(position));
                addIv.setTag(R.id.tag_type, Integer.valueOf(increaseType));
                addIv.setOnClickListener(qtyClickListener);

                bindQtyWatcher(position);

                boundPosition = position;
            }

            /**
             * The watcher is attached only while the field has focus, so text set from code while
             * it is unfocused is never stored.
             */
            void bindQtyWatcher(final int position) {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String quantityTv = s.toString();
                        // Empty text is ignored, so clearing the field keeps the last stored
                        // quantity. A typed value is stored only when it differs from
                        // quantities[position], is at most 999 and is covered by stock, and it
                        // then triggers a preview recalculation. Otherwise the field shows the
                        // stored quantity again.
                        if (!StringUtil.isEmpty(quantityTv)) {
                            Integer tvQuantity;
                            try {
                                tvQuantity = Integer.parseInt(quantityTv);
                            } catch (NumberFormatException e) {
                                tvQuantity = null;
                            }
                            Integer qty = quantities.get(position);
                            // Setting the text here runs this watcher again with the stored value,
                            // which equals qty, so it stops there. For example, with 5 stored and
                            // 10 in stock, typing 12 shows the stock message and puts back 5,
                            // while typing 1000 or a non-number puts back 5 without a message.
                            // Stock is checked only for increases.
                            if (tvQuantity == null || tvQuantity > 999) {
                                qtyEt.setText("" + qty);
                                qtyEt.setSelection(qtyEt.length());
                            } else if (tvQuantity > qty && !UserSession.sellingManager.isStockEnough(products.get(position), new BigDecimal(tvQuantity))) {
                                showToastById(R.string.stock_not_enough);
                                qtyEt.setText("" + qty);
                                qtyEt.setSelection(qtyEt.length());
                            } else if (!tvQuantity.equals(qty)) {
                                quantities.set(position, tvQuantity);

                                recalculatePayment();
                            }
                        }
                    }
                };

                qtyWatcher = watcher;
                // A row rebound while its field has focus gets no new focus change, so the watcher
                // is attached at once.
                if (qtyEt.hasFocus()) {
                    qtyEt.addTextChangedListener(watcher);
                }
                // Each bind replaces the focus listener, so focus changes only add or remove the
                // latest watcher.
                qtyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            qtyEt.addTextChangedListener(watcher);
                        } else {
                            qtyEt.removeTextChangedListener(watcher);
                        }
                    }
                });
            }

            /**
             * Shows the stored quantity. An attached watcher sees the same value and stores
             * nothing.
             */
            void refreshQty(int positioni) {
                qtyEt.setText("" + quantities.get(positioni));
            }

            private void bindCover(SdkProduct sdkProduct) {
                if (sdkProduct != null) {
                    // Of the cover images for this barcode, the last one with a non-empty path is
                    // used, after its path is normalised.
                    List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
                    SdkProductImage coverImage = null;
                    if (productImages.size() > 0) {
                        String path = null;
                        for (SdkProductImage productImage : productImages) {
                            if (productImage.getPath() != null && !productImage.getPath().equals("")) {
                                path = productImage.getPath();

                                path = ImageUrlUtil.normalizePath(path);
                                productImage.setPath(path);
                                coverImage = productImage;
                            }
                        }
                    }

                    // The image view's tag holds the last path it loaded, so a recycled row
                    // showing the same cover does not start a new load. With no cover, both the
                    // URL and the tag are cleared and the default image is shown.
                    String lastPath = (String) productImg.getTag();
                    productImg.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                    productImg.setErrorImageResId(ResourceUtil.getDefaultImageResId());

                    if (StringUtil.isEmpty(coverImage != null ? coverImage.getPath() : null)) {
                        productImg.setImageUrl(null, ManagerApp.getImageLoader());
                        productImg.setTag(null);
                    } else if (!StringUtil.isEmpty(lastPath) && lastPath.equals(coverImage.getPath())) {
                        // already bound cover
                    } else {
                        String url = ApiConfig.getImageUrlPrefix() + coverImage.getPath();
                        productImg.setImageUrl(url, ManagerApp.getImageLoader());
                        productImg.setTag(coverImage.getPath());
                    }

                    updateStockState(sdkProduct);
                }
            }

            private void updateStockState(SdkProduct sdkProduct) {
                // The badge and the field are reset first because the holder may have shown
                // another product.
                DecimalUtil.setImageOrGone(outOfStockIv, 0);
                qtyEt.setEnabled(true);

                if (AppConfig.stopSellingEnabled && sdkProduct.getNewlyState() == 3) {
                    DecimalUtil.setImageOrGone(outOfStockIv, R.drawable.ic_stop_selling);
                    qtyEt.setEnabled(false);
                }

                // The stop-selling icon takes precedence: the sold-out check runs only while the
                // badge is still gone. In either case the field is disabled.
                if (outOfStockIv.getVisibility() == View.GONE && !UserSession.sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE)) {
                    DecimalUtil.setImageOrGone(outOfStockIv, R.drawable.ic_sold_out);
                    qtyEt.setEnabled(false);
                }
            }
        }
    }
}
