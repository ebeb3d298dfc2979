/*
 * Sells one pass product to the customer passed in the intent and returns that customer's
 * refreshed pass products to the caller. onCreate filters the session's products into a selectable
 * list; the buy button opens the payment screen, and onActivityResult sends the chosen method to
 * PayLauncher, a third-party payer or pay(). pay() sends the purchase under the tag
 * logTag+"buyPassProduct", and bus responses come back to onHttpRespond. On success,
 * recordPurchase stores the sale locally, then attached info is reloaded and validated into
 * checkedPassProducts, which onLoadingEvent returns through setResult. selectedPassProduct,
 * transactionUid, payMethod, authCode and paymentController are shared by all these steps.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.BuyCustomerPassProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.config.EventBusHolder;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import pay.PayApi;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.CustomerApi;
import app.api.OnlinePayHelper;

import api.ApiConfig;
import api.ApiRequest;

import app.repo.PassProductDao;
import app.repo.CustomerPassProductItemDao;
import app.repo.PromotionComboDao;
import app.repo.PayPermission;
import app.repo.ProductDao;

import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import pay.PayLauncher;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import callback.PayCallback;

import callback.CheckoutCallback;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import log.Logger;
import record.LogRecorder;

import pay.PayCodes;

import binder.PassProductBinder;

import me.grantland.widget.AutofitTextView;

/**
 * 购买次卡
 */
public class BuyPassProductActivity extends BaseActivity {

    /**
     * These views are filled by the matching ViewBinder's bind and set back to null by its unbind.
     */
    @Bind(R.id.pass_product_ls)
    ListView passProductLs;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.ok_buy_tv)
    TextView okBuyTv;
    @Bind(R.id.ok_back_tv)
    TextView okBackTv;

    /**
     * Built over passProductList itself, so notifyDataSetChanged redraws the check mark, which
     * compares each row with selectedPassProduct by reference.
     */
    private CommonAdapter adapter;
    private List<PassProduct> passProductList;
    /**
     * Filled only after a successful purchase, from the reloaded customer attached info;
     * applyValidationResult iterates it.
     */
    private List<PassProduct> customerPassProducts;
    /**
     * Stays null until an available, unexpired row is clicked; onClick refuses to proceed without
     * it, and pay and recordPurchase read its uid and price.
     */
    private PassProduct selectedPassProduct;
    private SdkCustomer customer;
    /**
     * Starts as the first session pay method and is replaced by the payment screen's result or by
     * updatePayMethod.
     */
    private SdkCustomerPayMethod payMethod;

    /**
     * Regenerated on every row selection and after each failure or completed cancel, so a new
     * attempt never reuses a failed uid. It is sent as the purchase uid and the online paymentId,
     * and it becomes the uid of the locally stored record.
     */
    private long transactionUid;
    private SdkGuider guider;

    /**
     * Created when attached info arrives and returned under the "passProducts" extra; it stays
     * null if the customer has no pass products.
     */
    private List<CheckedPassProduct> checkedPassProducts;

    private CheckoutCallback paymentController;

    private CompositeDisposable compositeDisposable;

    /**
     * Read from the "have2Print" extra, which defaults to true; recordPurchase uses it to choose
     * between printing and opening the drawer.
     */
    private boolean shouldPrint;

    /**
     * Kept so that paymentController's onRetry can resend with the same code.
     */
    private String authCode = null;

    /**
     * A deep copy, so an authorization only replaces this screen's cashier; it is used just for
     * the permission check, while requests still send the login cashier's uid.
     */
    private SdkCashier cashier;


    @OnClick(R.id.ok_buy_tv)
    public void onClick() {
        // Sends the selected product's price with quantity 1, plus the guider if one is set.
        // onActivityResult reads the payType, singleGuider and have2Print extras under request
        // code 39.
        if (selectedPassProduct != null) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            // The list stays null when no guider has been chosen yet; otherwise it holds exactly
            // the one guider.
            ArrayList<SdkGuider> selectedGuiderList = null;
            if (guider != null) {
                selectedGuiderList = new ArrayList<>(1);
                selectedGuiderList.add(guider);
            }

            ActivityNavigator.startPayment(this, selectedPassProduct.getPrice(), 1, true, selectedGuiderList, null);
        } else {
            showToastById(R.string.select_pass_product_first);
        }
    }


    /**
     * Runs before onCreate, so UserSession.payMethods must be non-empty (get(0)) and a login
     * cashier must exist.
     */
    public BuyPassProductActivity() {
        payMethod = UserSession.payMethods.get(0);
        cashier = UserSession.cashierData.getLoginCashier().deepCopy();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_or_back_pass_product);
        ButterKnife.bind(this);

        // Without registration, the @Subscribe handlers below would never receive responses or
        // loading events.
        registerBus();

        titleTv.setText(R.string.buy_pass_product);
        okBuyTv.setVisibility(View.VISIBLE);
        okBackTv.setVisibility(View.GONE);

        // Required: later steps call customer.getUid() without a null check.
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        // A product is kept only if it is not excluded, is enabled (enable == 1), is shown in the
        // shop (a null flag counts as shown) and is not past its limit end time.
        passProductList = new ArrayList<>(UserSession.productList.size());
        for (PassProduct passProduct : UserSession.productList) {
            boolean isExcluded = UserSession.sellingManager.isExcluded(passProduct);
            boolean isOnSale = passProduct.getEnable() == 1;
            Integer showInRshop = passProduct.getShowInRshop();
            boolean isShowInRShop = (showInRshop == null) || (showInRshop == 1);
            //在时间期限内
            Timestamp limitEndDateTime = passProduct.getLimitEndDateTime();
            // Timestamp.toString has a fixed "yyyy-mm-dd hh:mm:ss.f…" layout, so a string
            // comparison orders times. An end time that sorts at or after the current time string
            // is kept, and a null end time never expires.
            boolean inLimitDateTime = limitEndDateTime == null || (limitEndDateTime.toString().compareTo(DateUtil2.getDateTimeStr()) >= 0);
            if (!isExcluded && isOnSale && isShowInRShop && inLimitDateTime) {

                // Copying the limit end into the expire date lets the click handler's expiry check
                // see it.
                if (limitEndDateTime != null) {
                    passProduct.setExpireDate(limitEndDateTime.toString());
                }

                passProductList.add(passProduct);
            }
        }

        initAdapter();
        passProductLs.setAdapter(adapter);

        passProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Availability is checked again on click because products or combos can be gone
                // since the list was built; a failed check disables the shared product object.
                PassProduct clickPassProduct = passProductList.get(position);
                if (!checkProductAvailable(clickPassProduct)) {
                    return;
                }

                selectedPassProduct = passProductList.get(position);

                String validDate = selectedPassProduct.getExpireDate();

                Timestamp limitEnd = selectedPassProduct.getLimitEndDateTime();
                String limitEndDateTime = null;
                if (limitEnd != null) {
                    limitEndDateTime = DateUtil2.dateToString(limitEnd);
                }

                if (selectedPassProduct.getEnable() != 1) {
                    return;
                }

                // Because && binds tighter than ||, the row counts as expired when either the
                // expire date or the limit end time is earlier than now. The selection is then
                // cleared and the list redrawn.
                if (!StringUtil.isBlank(validDate) && DateUtil2.getDateTimeStr().compareTo(validDate) > 0 || !StringUtil.isBlank(limitEndDateTime) && DateUtil2.getDateTimeStr().compareTo(limitEndDateTime) > 0) {
                    showToastById(R.string.pass_product_expired);
                    selectedPassProduct = null;
                    adapter.notifyDataSetChanged();
                    return;
                }

                adapter.notifyDataSetChanged();
                // Each new selection gets a fresh uid for its payment attempt.
                transactionUid = NumberUtil2.generateUid();
            }
        });

        // A confirmed payment stores the sale and then reloads attached info. A retry clears
        // payInProgress so that pay() resends with the stored authCode without opening a new
        // loading dialog.
        paymentController = new CheckoutCallback(this) {
            @Override
            public void onSuccess(String tag) {
                recordPurchase();
                CustomerApi.requestCustomerAttachedInfo(logTag, customer.getUid());
                addRequestTag(logTag + "customerAttachedInfo");
            }

            @Override
            public void onRetry(String tag) {
                payInProgress = false;
                pay(authCode);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending validation pipeline from touching paymentController after the
        // screen is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Responses whose tags were not registered through addRequestTag belong to other screens
        // and are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (!apiRespondData.isSuccess()) {
            // A transport error closes both dialogs. It then shows the network warning dialog
            // while the screen is active, or a toast otherwise.
            if (apiRespondData.getVolleyError() != null) {
                dismissLoading();
                paymentController.loadingDialog.dismissAllowingStateLoss();
                if (active) {
                    BaseDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                    BaseDialogFragment.DialogCallback callback = new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    };

                    dialogFragment.setCallback(callback);
                    dialogFragment.show(this);
                } else {
                    showToastById(R.string.net_error_warning);
                }
            } else {
                // 购买错误
                String errorMsgTag = tag;
                // Errors from the attached-info or validation requests are shown under the
                // purchase tag, so they surface in the purchase flow's error display.
                if (tag.contains("getPassProduct") || tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    errorMsgTag = logTag + "buyPassProduct";
                }

                // A server-side rejection gets a new uid, so the next attempt is not sent as the
                // rejected transaction.
                transactionUid = NumberUtil2.generateUid();
                paymentController.showError(errorMsgTag, apiRespondData.getAllErrorMessage());
            }

            return;
        }

        //购买次卡
        if (tag.contains("buyPassProduct")) {
            Integer payMethodCode = payMethod.getCode();
            // When online pay is disabled, or the code is neither 11 nor 13 and not a general open
            // pay, the response itself confirms the sale. Otherwise paymentController interprets
            // it with mode 0.
            if (!AppConfig.onlinePayEnabled || (payMethodCode != 11 && payMethodCode != 13 && !payMethod.isGeneralOpenPay())) {
                recordPurchase();

                CustomerApi.requestCustomerAttachedInfo(logTag, customer.getUid());
                addRequestTag(logTag + "customerAttachedInfo");
                return;
            }

            paymentController.handleRespond(apiRespondData, tag, 0);
        }

        //查询顾客悬挂数据
        else if (tag.equals(logTag + "customerAttachedInfo")) {
            CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
            List<SyncCustomerPassProduct> passProducts = customerAttachedInfo.getPassProducts();

            // The item table is always cleared. When the customer has no pass products, nothing
            // else happens in this branch, so no success dialog is shown from here.
            CustomerPassProductItemDao.getInstance().clear();
            if (ListUtil.isNotEmpty(passProducts)) {
                SyncCustomerPassProduct[] customerMembershipCards = new SyncCustomerPassProduct[passProducts.size()];

                // The local pass product table is replaced wholesale by the server's list, with
                // each product's items inserted alongside it.
                PassProductDao.getInstance().clear();

                for (int i = 0; i < passProducts.size(); i++) {
                    SyncCustomerPassProduct passProduct = passProducts.get(i);
                    customerMembershipCards[i] = passProduct;
                    PassProductDao.getInstance().insert(passProduct);

                    List<SyncCustomerPassProductItem> items = passProduct.getCustomerPassProductItems();
                    if (ListUtil.isNotEmpty(items)) {
                        CustomerPassProductItemDao.getInstance().insertAll(items);
                    }


                }

                customerPassProducts = CustomerApi.toPassProducts(customerMembershipCards);
                CustomerApi.preparePassProducts(customerPassProducts);

                checkedPassProducts = new ArrayList<>(customerPassProducts.size());

                // Products that need server checks trigger a validation request whose answer
                // finishes the flow in applyValidationResult. If none need checks, every product
                // is marked usable (canUse 1) and success is shown at once.
                List<Long> unvalidatedIds = CustomerApi.getCheckPassProductUids(customerPassProducts);
                if (ListUtil.isNotEmpty(unvalidatedIds)) {
                    CustomerApi.requestValidatePassProducts(logTag, customer.getUid(), unvalidatedIds);
                    addRequestTag(logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                } else {
                    for (PassProduct passProduct : customerPassProducts) {
                        CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                        checkedPassProduct.setPassProduct(passProduct);
                        checkedPassProduct.setCanUse(1);

                        checkedPassProducts.add(checkedPassProduct);
                    }

                    paymentController.showSuccess(logTag + "buyPassProduct", R.string.buy_pass_product_success);
                }
            }

        }

        //线上支付取消
        else if (tag.equals(logTag + "onlinePayCancel")) {
            // Removing the tag makes any later duplicate cancel response fall out at the
            // requestTags check.
            requestTags.remove(tag);

            // With online pay enabled, paymentController interprets the cancel with mode 1.
            // Otherwise the result is read here: a payment that went through anyway is recorded,
            // and a null result counts as cancelled.
            if (AppConfig.onlinePayEnabled) {
                paymentController.handleRespond(apiRespondData, tag, 1);
                return;
            }

            SdkOnlinePayCancelResult sdkOnlinePayCancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();

            Logger.d("cancelResult = " + sdkOnlinePayCancelResult);

            if (sdkOnlinePayCancelResult != null) {
                LogRecorder.getInstance().record(logTag, "取消支付的结果：", JsonUtil2.getGson().toJson(sdkOnlinePayCancelResult));

                if (sdkOnlinePayCancelResult.isPayed()) {
                    recordPurchase();

                    String message = ResourceUtil.getString(R.string.pay_success_already);
                    paymentController.showMessage(tag, message);
                } else {
                    paymentController.showSuccess(tag, R.string.pay_cancel_already);
                }
            } else {
                LogRecorder.getInstance().record(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                paymentController.showSuccess(tag, R.string.pay_cancel_already);
            }
        }

        //校验顾客次卡属性
        else if (tag.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
            ValidateCustomerPassProduct[] validateMembershipCardRules = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
            applyValidationResult(validateMembershipCardRules);
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        // Both codes are checked independently. Callback code 1 returns checkedPassProducts and
        // finishes. Action code 1 cancels queued purchase requests before asking the server to
        // cancel the payment under its own dialog and tag.
        if (tag.contains("buyPassProduct")) {
            int callBackCode = loadingEvent.getCallBackCode();
            if (callBackCode == 1) {
                Intent data = new Intent();
                data.putExtra("passProducts", (Serializable) checkedPassProducts);
                setResult(RESULT_OK, data);
                finish();
            }

            int actionCode = loadingEvent.getActionCode();
            if (actionCode == 1) {
                // Cancelling by tag drops a purchase request still in flight, so it cannot
                // complete after the cancel has started.
                ManagerApp.getRequestQueue().cancelAll(logTag + "buyPassProduct");
                paymentController.loadingDialog = LoadingDialog.newInstance(logTag + "onlinePayCancel", ResourceUtil.getString(R.string.cancel));
                paymentController.loadingDialog.show(this);
                paymentController.cancelPay(transactionUid, payMethod.getCode());
                addRequestTag(logTag + "onlinePayCancel");
            }

        }

        else if (tag.equals(logTag + "onlinePayCancel")) {
            Logger.d("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);

            int callBackCode = loadingEvent.getCallBackCode();
            // Code 1 gives the next attempt a new uid. Code 4 reloads attached info under a
            // loading dialog; passing 1 gives queryBackType 0, because 1 is neither 11 nor 13.
            if (callBackCode == 1) {
                transactionUid = NumberUtil2.generateUid();
            } else if (callBackCode == 2) {

            } else if (callBackCode == 4) {
                showLoadingDialog(1);
                CustomerApi.requestCustomerAttachedInfo(logTag, customer.getUid());
                addRequestTag(logTag + "customerAttachedInfo");
            }
        }
    }

    private void showPayLoading(Integer payMethodCode) {
        showLoadingDialog(payMethodCode);
    }

    /**
     * Codes 11 and 13 set queryBackType to 1, all others to 0. The dialog carries the purchase
     * tag, so its events reach the first branch of onLoadingEvent.
     */
    private void showLoadingDialog(int payMethodCode) {
        int queryBackType = 0;
        if (payMethodCode == 11 || payMethodCode == 13) {
            queryBackType = 1;
        }

        paymentController.loadingDialog = LoadingDialog.create(logTag + "buyPassProduct", ResourceUtil.getString(R.string.buy_pass_product), queryBackType, 10);
        paymentController.loadingDialog.show(this);
    }

    private void initAdapter() {
        // The adapter wraps passProductList itself, not a copy.
        adapter = new CommonAdapter<PassProduct>(activeActivity, passProductList, R.layout.adapter_pass_product_buy_or_back) {
            @Override
            public void convert(ViewHolder holder, PassProduct passProduct, int position) {
                // PassProductBinder fills the common row fields. The purchase view then overrides
                // the price with the currency symbol and hides the original price and remaining
                // times.
                PassProductBinder.bind(activeActivity, holder, passProduct, true);

                // 是否选中
                holder.setSelect(R.id.check_iv, (passProduct == selectedPassProduct));
                holder.setText(R.id.price_tv, CurrencyConfig.symbol + passProduct.getPrice());
                holder.setVisible(R.id.original_price_tv, View.GONE);
                holder.setVisible(R.id.remain_time_tv, View.GONE);
            }
        };
    }

    private boolean checkProductAvailable(PassProduct passProduct) {
        // 已删除单品
        if (passProduct.getProductUid() != 0) {
            ArrayList<String> whereArgs = new ArrayList<>();
            whereArgs.add("" + passProduct.getProductUid());
            Object product = ProductDao.getInstance().queryProduct("uid=?", whereArgs.toArray(new String[]{}));
            if (product == null) {
                // The list items are the same objects held in UserSession.productList, so setting
                // enable to 0 also removes the product from the list the next time onCreate
                // filters.
                passProduct.setEnable(0);
                showToastById(R.string.product_not_exist);
                return false;
            }
        }

        // 套餐商品已不存在
        else if (passProduct.getPromotionRuleUid() != null && passProduct.getPromotionRuleUid() != 0) {
            if (passProduct.getProductName() == null) {
                passProduct.setEnable(0);
                showToastById(R.string.combo_product_not_exist);
                return false;
            } else {
                boolean containCombo = false;
                List<SdkPromotionComboGroup> sdkPromotionComboGroups = UserSession.sellingManager.getComboGroups(false);
                // The search stops at the first combo group for this rule that has at least one
                // combo row.
                for (SdkPromotionComboGroup sdkPromotionComboGroup : sdkPromotionComboGroups) {
                    if (sdkPromotionComboGroup.getSdkPromotionRule().getUid() == passProduct.getPromotionRuleUid()) {
                        long comboGroupUid = sdkPromotionComboGroup.getUid();

                        List promotionCombos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{comboGroupUid + ""});
                        Logger.d("combos.size = " + promotionCombos.size());
                        if (promotionCombos.size() > 0) {
                            containCombo = true;
                            break;
                        }
                    }
                }

                if (!containCombo) {
                    passProduct.setEnable(0);
                    showToastById(R.string.combo_product_not_exist);

                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are handled as follows: 39 is the payment screen, 220/221 return a scanned
        // code in "data", and 16841 is the PayLauncher result.
        if (requestCode == 39) {
            if (resultCode == RESULT_OK) {
                payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                guider = (SdkGuider) data.getSerializableExtra("singleGuider");
                shouldPrint = data.getBooleanExtra("have2Print", true);

                Integer payMethodCode = payMethod.getCode();
                // PayLauncher is used only when PayCodes.printEnabled is set and either the code
                // is 3 on a device whose deviceModel differs from the literal compared here, or
                // the code is in the customer pay whitelist. It also requires a network check to
                // pass first.
                if (((payMethodCode == 3 && !AppConfig.deviceModel.equals("sunmi")) || UserSession.customerPayWhitelist.contains(payMethodCode)) && PayCodes.printEnabled) {
                    if (checkNetwork()) {
                        PayLauncher.launch(this, transactionUid + "", selectedPassProduct.getPrice(), payMethod, null, null, null, null, 16841);
                    }
                } else if (PayApi.isExternalPay(payMethodCode)) {
                    startThirdPartyPay(selectedPassProduct.getPrice());
                } else {
                    authCode = null;
                    paymentController.payInProgress = true;
                    pay(null);
                }
            }
        } else if (requestCode == 220 || requestCode == 221) {
            if (resultCode == RESULT_OK) {
                authCode = data.getStringExtra("data");
                paymentController.payInProgress = true;
                pay(authCode);
            }
        } else if (requestCode == 16841) {
            Logger.d("resultCode = " + resultCode);
            // payResultData is read before the branch but used only for the failure toast.
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            if (RESULT_OK == resultCode) {
                showToastById(R.string.pay_success);
                // The method actually used at the terminal replaces payMethod, so the record and
                // the receipt name it.
                SdkTicketPayment gainPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                updatePayMethod(gainPayment);
                authCode = null;
                paymentController.payInProgress = true;
                pay(null);
            } else {
                showToast(payResultData.getErrorMsg());
                transactionUid = NumberUtil2.generateUid();
            }
        }
    }

    /**
     * Returns false when it stops to ask for a scanned code or for authorization, and true once a
     * request has been sent. For online codes, a null authCode first opens the pay method dialog
     * instead of sending.
     */
    private boolean pay(String authCode) {
        Integer payMethodCode = payMethod.getCode();
        if ((payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay()) && authCode == null) {
            ActivityNavigator.showPayMethodDialog(this, payMethod, selectedPassProduct.getPrice(), false);
            return false;
        }
        boolean access = PayPermission.isPayMethodAllowed(payMethod.getCode(), cashier);
        if (!access) {
            showToast(getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()));
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(-1L);
            // After authorization the authorizer becomes the cashier and pay re-enters with the
            // same authCode, which now passes the check.
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier authorizer) {
                    cashier = authorizer;
                    paymentController.payInProgress = true;
                    pay(authCode);
                }

                @Override
                public void onCancel() {

                }
            });

            fragment.show(this);
            return false;
        } else {
            if (paymentController.payInProgress) {
                runOnUiThread(() -> showPayLoading(payMethodCode));
            }

            // Copying commonParams keeps the puts below out of the shared map.
            Map<String, Object> parameters = new HashMap<>(ApiConfig.commonParams);
            long guiderUid = 0;
            if (guider != null) {
                guiderUid = guider.getUid();
            }

            String payMethodName = payMethod.getApiName();
            // Code 13 sends a fixed name instead of getApiName.
            if (payMethod.getCode() == 13) {
                payMethodName = "微信";
            }

            parameters.put("uid", transactionUid);
            parameters.put("customerUid", customer.getUid());
            parameters.put("passProductUid", selectedPassProduct.getUid());
            parameters.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
            parameters.put("payMethod", payMethodName);
            parameters.put("guiderUid", guiderUid);
            parameters.put("payMethodCode", payMethodCode);
            List<BuyCustomerPassProductItem> items = CustomerApi.buildPassProductItems(selectedPassProduct, guiderUid);
            if (ListUtil.isNotEmpty(items)) {
                parameters.put("items", items);
            }

            String tag = logTag + "buyPassProduct";
            // 线上支付方式
            if (payMethodCode == 11 || payMethodCode == 13 || payMethod.isGeneralOpenPay()) {
                if (!AppConfig.onlinePayEnabled) {
                    if (payMethod.isGeneralOpenPay()) {
                        // This changes only the top-level paymethod field: the purchase parameters
                        // were already filled with the API name, and they are what goes into
                        // extraData.
                        payMethodName = payMethod.getName();
                    }

                    String url = ApiConfig.buildUrl("pos/v1/UnifiedPayment/PosScanClient");

                    HashMap<String, Object> onlinePaymentParameters = new HashMap<>(ApiConfig.commonParams);

                    BigDecimal amount = selectedPassProduct.getPrice();
                    String paymentUid = transactionUid + "";
                    String extraData = JsonUtil2.getGson().toJson(parameters);

                    onlinePaymentParameters.put("totalAmount", amount);
                    onlinePaymentParameters.put("paymentId", paymentUid);
                    onlinePaymentParameters.put("paymethod", payMethodName);
                    onlinePaymentParameters.put("code", authCode);
                    onlinePaymentParameters.put("extraData", extraData);
                    onlinePaymentParameters.put("businessType", "passproductpurchase");

                    CashierData cashierData = UserSession.cashierData;
                    if (cashierData != null && cashierData.getLoginCashier() != null) {
                        // The cashier number is sent only when a login cashier exists.
                        onlinePaymentParameters.put("cashierNumber", cashierData.getLoginCashier().getJobNumber());
                    }
                    Request request = new ApiRequest(url, onlinePaymentParameters, null, tag);
                    // Payment calls use the pay retry policy, while the plain purchase below uses
                    // the default one.
                    request.setRetryPolicy(ApiRequest.payPolicy());
                    ManagerApp.getRequestQueue().add(request);
                } else {
                    String extraData = JsonUtil2.getGson().toJson(parameters);
                    BigDecimal amount = selectedPassProduct.getPrice();
                    DefaultRetryPolicy onlinePayRetryPolicy = ApiRequest.payPolicy();
                    OnlinePayHelper.startOnlinePay(transactionUid, authCode, amount, payMethodCode, null, "passproductpurchase", extraData, null, tag, onlinePayRetryPolicy);
                }
            } else {
                String url1 = ApiConfig.buildUrl("pos/v1/passproduct/buyPassProduct");
                Request request = new ApiRequest(url1, parameters, null, tag);
                request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            }

            addRequestTag(tag);
        }

        return true;
    }

    private void startThirdPartyPay(BigDecimal amount) {
        ThirdPartyDrivePayConfig config = PayApi.findConfig(payMethod.getCode());
        // A method with no config returns silently, leaving no loading dialog and no message.
        if (config == null) {
            return;
        }
        // Success continues through pay(null) like the other paths, so the purchase request
        // follows the third-party payment.
        showLoadingBlocking(true);
        PayApi.startPay(amount, transactionUid, config, new PayCallback() {
            @Override
            public void onFail(String msg) {
                dismissLoading();

                if (TextUtils.isEmpty(msg)) {
                    showToastById(R.string.online_pay_fail);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                showToastById(R.string.pay_success);

                authCode = null;
                paymentController.payInProgress = true;
                pay(null);
            }
        });
    }


    /**
     * Called once per confirmed sale, from paymentController's onSuccess, from the purchase
     * response, or from a cancel that reports the payment as made. Both selectedPassProduct and
     * customer must be set.
     */
    private void recordPurchase() {
        SyncCustomerPassProduct syncCustomerPassProduct = new SyncCustomerPassProduct();
        // The local record reuses the transaction uid, so it matches the uid sent to the server.
        syncCustomerPassProduct.setUid(transactionUid);
        syncCustomerPassProduct.setAvailableTimes(new BigDecimal(selectedPassProduct.getTimes()));
        syncCustomerPassProduct.setPassProductUid(selectedPassProduct.getUid());
        syncCustomerPassProduct.setCustomerUid(customer.getUid());
        syncCustomerPassProduct.setChargeUserId(0);
        syncCustomerPassProduct.setCashierUid(UserSession.cashierData.getLoginCashier().getUid());
        syncCustomerPassProduct.setBuyDate(DateUtil2.now());
        syncCustomerPassProduct.setPayMethod(payMethod.getName());
        PassProductDao.getInstance().insert(syncCustomerPassProduct);

        // The sale is added to the cashier's session totals under the pay method used.
        UserSession.cashierData.buyPassProduct(selectedPassProduct.getPrice(), payMethod);

        if (shouldPrint) {
            String paymentDisplayName = payMethod.getDisplayName();
            PassProductPrinter printer = new PassProductPrinter(UserSession.cashierData, customer, selectedPassProduct, paymentDisplayName);
            if (guider != null) {
                ArrayList<SdkGuider> printingGuiders = new ArrayList<>(1);
                printingGuiders.add(guider);
                printer.setGuiders(printingGuiders);
            }

            EventBusHolder.eventBus.post(printer);
        } else {
            // When no receipt is printed, the drawer still opens for code 1.
            if (payMethod.getCode() == 1) {
                OpenDrawerJob printerCashDrawer = OpenDrawerJob.getInstance();
                EventBusHolder.eventBus.post(printerCashDrawer);
            }
        }

        String remark = "次卡购买";
        CustomerApi.recordPayment(selectedPassProduct.getPrice(), payMethod, transactionUid, remark);
    }

    private void updatePayMethod(SdkTicketPayment payment) {
        // A null payment or an unmatched code leaves payMethod unchanged; if codes repeat, the
        // last match wins.
        if (payment != null) {
            int code = payment.getPayMethodCode();
            for (SdkCustomerPayMethod payMethod : UserSession.payMethods) {
                if (code == payMethod.getCode()) {
                    this.payMethod = payMethod;
                }
            }
        }
    }

    private void applyValidationResult(ValidateCustomerPassProduct[] validateCustomerPassProducts) {
        // The list is built on an io thread, and success is shown on the main thread only after
        // onNext. Products with a usage limit take canUse and the count fields from the entry
        // whose customer pass product uid matches, and are left unset when none matches; unlimited
        // products get canUse 1.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                for (PassProduct passProduct : customerPassProducts) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);

                    if (passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct validate : validateCustomerPassProducts) {
                            if (validate.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validate.getCanUse());
                                checkedPassProduct.setCountStartTime(validate.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validate.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }

                    checkedPassProducts.add(checkedPassProduct);
                }
                e.onNext(1);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                paymentController.showSuccess(logTag + "buyPassProduct", R.string.buy_pass_product_success);
            }
        });

        // Registering the disposable lets onDestroy cancel the pipeline.
        compositeDisposable.add(disposable);
    }
}
