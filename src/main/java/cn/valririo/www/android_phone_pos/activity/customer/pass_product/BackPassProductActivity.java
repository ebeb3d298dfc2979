/*
 * Lets a cashier pick one of a customer's pass products and refund it, either by deleting the
 * whole product or by refunding a number of times and an amount. The customer and the product list
 * arrive in the launching intent. Tapping a valid row makes it the selection, and the refund
 * button checks permission before opening a refund screen. onActivityResult stores that screen's
 * result in fields, and onResume sends it to the server. onHttpRespond applies each successful
 * reply to the local list, the database, the cashier's totals and an optional receipt, then posts
 * a LoadingEvent; confirming it hands the refunded item back and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HairRefundCustomerPassProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import binder.PassProductBinder;

import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.CustomerApi;

import me.grantland.widget.AutofitTextView;

import app.repo.PassProductDao;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;

import log.Logger;

public class BackPassProductActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.pass_product_ls)
    ListView passProductLs;
    @Bind(R.id.ok_back_tv)
    TextView okBackBtn;
    @Bind(R.id.ok_buy_tv)
    TextView okBuyTv;

    private SdkCustomer customer;
    /**
     * Read from the intent and given to the adapter as its data, so removing an entry here and
     * calling notifyDataSetChanged updates the list on screen.
     */
    private List<CheckedPassProduct> checkedPassProducts;
    /**
     * The row chosen in the list; request building, refund math and printing all read it, and it
     * is set back to null once a refund finishes. selectedCheckedPassProduct is never cleared and
     * is what onLoadingEvent returns.
     */
    private PassProduct selectedPassProduct;
    private CheckedPassProduct selectedCheckedPassProduct;
    private CommonAdapter<CheckedPassProduct> adapter;
    private LoadingDialog loadingDialog;
    private SdkGuider guider;
    private String remark;
    /**
     * Whether to print a receipt after a refund; filled from the refund screen's result, and true
     * when the extra is absent.
     */
    private boolean have2Print;

    /**
     * Captured once when the activity is built and compared as a string against expiry dates, so
     * the check only holds when both use the same sortable format.
     */
    private String todayDate = DateUtil2.getDateTimeStr();

    /**
     * Flags set in onActivityResult and consumed in onResume, which is when the matching request
     * is actually sent.
     */
    private boolean isBackPassProduct = false;
    private boolean isHairRefundPassProduct = false;
    /**
     * Amount and times entered on the refund-by-times screen, used by requestHairRefund and again
     * by onRefundSuccess for the totals and the receipt.
     */
    private String refundMoney;
    private int refundTimes;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 36 carries a guider, a remark and a print choice and leads to a
        // whole-product deletion; REQUEST_REFUND carries an amount and times and leads to a
        // partial refund.
        if (requestCode == 36 && resultCode == RESULT_OK) {
            guider = (SdkGuider) data.getSerializableExtra("singleGuider");
            remark = data.getStringExtra("remark");
            have2Print = data.getBooleanExtra("have2Print", true);

            isBackPassProduct = true;
        } else if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {
            refundMoney = data.getStringExtra("refundMoney");
            refundTimes = data.getIntExtra("refundTimes", 0);
            // -1 means refund all remaining times
            if (refundTimes == -1) {
                // Resolved here while the selection is still set, so the request and the later
                // subtraction work with a real count.
                refundTimes = selectedPassProduct.getAvailableTimes();
            }
            have2Print = data.getBooleanExtra("needPrint", true);
            isHairRefundPassProduct = true;
        }
    }

    @OnClick(R.id.ok_back_tv)
    public void onClick() {
        if (selectedPassProduct == null) {
            showToastById(R.string.select_pass_product_first);
            return;
        }

        // A cashier holding this permission goes straight to the refund screen; otherwise the
        // authorization dialog must succeed first, and cancelling it does nothing.
        if (UserSession.cashierData.getLoginCashier().hasAuth(1369619075620298463L)) {
            showRefundDialog();
        }else {
            final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620298463L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    showRefundDialog();
                }
                @Override
                public void onCancel() {

                }
            });
            authDialogFragment.show(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_or_back_pass_product);
        ButterKnife.bind(this);
        registerBus();

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        checkedPassProducts = (List<CheckedPassProduct>) getIntent().getSerializableExtra("passProducts");

        titleTv.setText(R.string.refund_pass_product);
        // The buy button in this layout is hidden; only the refund button is used here.
        okBuyTv.setVisibility(View.GONE);

        initAdapter();
        passProductLs.setAdapter(adapter);
        passProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedPassProduct cpp = checkedPassProducts.get(position);
                PassProduct pp = cpp.getPassProduct();
                String expireDate = pp.getExpireDate();

                // A row can be selected only if it is enabled, has times left, and has either no
                // expiry or an expiry not earlier than todayDate. Selecting it redraws the list so
                // the check mark moves.
                if (pp.getEnable() != 0 && pp.getAvailableTimes() > 0 && (StringUtil.isEmpty(expireDate) || expireDate.compareTo(todayDate) >= 0)) {
                    selectedCheckedPassProduct = cpp;
                    selectedPassProduct = pp;
                    adapter.notifyDataSetChanged();
                } else {
                    // Otherwise one toast names the first rule that failed; a negative times count
                    // matches none of these and shows nothing.
                    if (pp.getEnable() == 0) {
                        showToastById(R.string.pass_product_invalid);
                    } else if (pp.getAvailableTimes() == 0) {
                        showToastById(R.string.pass_product_cnt_zero);
                    } else if (!StringUtil.isEmpty(expireDate) && expireDate.compareTo(todayDate) < 0) {
                        showToastById(R.string.pass_product_expired);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Only replies whose tags this activity registered through addRequestTag are handled, and
        // each of the three success branches is chosen by tag.
        if (requestTags.contains(tag)) {
            if (respondData.isSuccess()) {
                // Whole-product deletion: contains() matches logTag plus backPassProduct and does
                // not match the hair-refund tag.
                if (tag.contains("backPassProduct")) {
                    checkedPassProducts.remove(selectedCheckedPassProduct);
                    Logger.info("ownPassProducts.size = " + checkedPassProducts.size());

                    adapter.notifyDataSetChanged();

                    // Refund the share of the paid price that belongs to the remaining times
                    Integer availableTimes = selectedPassProduct.getAvailableTimes();
                    BigDecimal time = BigDecimal.ZERO;
                    if (availableTimes != null) {
                        time = new BigDecimal(availableTimes);
                    }
                    BigDecimal actualTotalTimes = new BigDecimal(selectedPassProduct.getActualTotalTimes());
                    // The refund is price times remaining times over total times, kept to 9
                    // decimals and rounded half up. For example, price 100 with 10 total times and
                    // 4 left gives 100 × 4 / 10 = 40.000000000. A null remaining count refunds
                    // zero.
                    BigDecimal refoundMoney = selectedPassProduct.getActualTotalPrice().multiply(time).divide(actualTotalTimes, 9, BigDecimal.ROUND_HALF_UP);
                    String payMethodCode = selectedPassProduct.getPayMethod();
                    UserSession.cashierData.refundPpassProduct(refoundMoney, payMethodCode);

                    if (have2Print) {
                        // The receipt is built from a clone of the product whose times and price
                        // are replaced by the remaining times and the refunded amount. Posting it
                        // to the event bus leaves the printing to whichever subscriber handles
                        // PassProductPrinter.
                        PassProduct retrun = selectedPassProduct.clone();
                        retrun.setTimes(availableTimes);
                        retrun.setPrice(refoundMoney);
                        PassProductPrinter cashSuggestUtil = new PassProductPrinter(UserSession.cashierData.deepCopy(), customer, retrun, ResourceUtil.getString(R.string.cash));
                        cashSuggestUtil.setAutoPrint(true);
                        cashSuggestUtil.setCallback(null);
                        EventBusHolder.eventBus.post(cashSuggestUtil);
                    }

                    // The local record is removed before the selection is cleared, since its uid
                    // comes from the selected product.
                    PassProductDao.getInstance().deleteByUid(selectedPassProduct.getCustomerPassProductUid());

                    selectedPassProduct = null;

                    // Status 1 reports success under the same tag the loading dialog was created
                    // with in requestBackPassProduct.
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(logTag + "backPassProduct");
                    event.setStatus(1);
                    event.setType(0);
                    event.setMsg(ResourceUtil.getString(R.string.refund_pass_product_success));
                    BusProvider.getInstance().post(event);
                } else if (tag.equals(logTag + "hairRefundPassProduct")) {
                    // Partial refund: the refunded times are subtracted from the selected product
                    // in place and saved, so its row shows the lower count. For example, 10 times
                    // left with refundTimes 3 leaves 7.
                    int availableTimes = selectedPassProduct.getAvailableTimes();
                    availableTimes -= refundTimes;
                    selectedPassProduct.setAvailableTimes(availableTimes);

                    PassProductDao.getInstance().update(selectedPassProduct);

                    List<PassProduct> allPassProducts = new ArrayList<>(checkedPassProducts.size());
                    for (CheckedPassProduct cpp : checkedPassProducts) {
                        allPassProducts.add(cpp.getPassProduct());
                    }

                    // Re-checks usage limits for the products that CustomerApi picks from the
                    // whole list. If it picks none, the refund finishes at once without a second
                    // request.
                    ArrayList<Long> uids = new ArrayList<>(CustomerApi.getCheckPassProductUids(allPassProducts));
                    if (ListUtil.hasItems(uids)) {
                        CustomerApi.requestValidatePassProducts(logTag, customer.getUid(), uids);
                        // Registering this tag lets the validation reply reach the branch below.
                        addRequestTag(logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    } else {
                        onRefundSuccess();
                    }
                } else if (tag.equals(logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    ValidateCustomerPassProduct[] validateCustomerPassProducts = (ValidateCustomerPassProduct[]) respondData.getResult();
                    for (CheckedPassProduct cpp : checkedPassProducts) {
                        PassProduct pp = cpp.getPassProduct();
                        // Only products with a non-zero usage limit type are refreshed; each is
                        // matched by customer pass product uid and takes the server's canUse flag
                        // and counting-window values.
                        if (pp.getUsageLimitType().intValue() != 0) {
                            for (ValidateCustomerPassProduct vc : validateCustomerPassProducts) {
                                if (vc.getCustomerPassproductUid() == pp.getCustomerPassProductUid()) {
                                    cpp.setCanUse(vc.getCanUse());

                                    cpp.setCountStartTime(vc.getCountStartTime());
                                    cpp.setUseTimesFromCountStartTime(vc.getUseTimesFromCountStartTime());
                                    break;
                                }
                            }
                        }
                    }
                    // Runs after the loop no matter how many rows matched.
                    onRefundSuccess();
                }
            } else {
                LoadingEvent event = new LoadingEvent();
                // Any failure not tagged as a deletion, including a failed validation, is reported
                // under the hair-refund tag; status 2 carries the server's error messages.
                event.setTag(tag.contains("backPassProduct") ? logTag + "backPassProduct" : logTag + "hairRefundPassProduct");
                event.setStatus(2);
                event.setType(0);
                event.setMsg(respondData.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        Logger.info("BackPassProductActivity onLoadingEvent");

        // Only callback code 1 closes the screen, returning the last selected item under
        // passProducts; other codes leave the screen open.
        if (event.getCallBackCode() == 1) {
            Logger.info("BackPassProductActivity RESULT_OK");

            Intent resultIntent = new Intent();
            resultIntent.putExtra("passProducts", selectedCheckedPassProduct);

            setResult(RESULT_OK, resultIntent);

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so the stored refund is sent here once; clearing
        // the flag first stops a later resume from sending it again.
        if (isBackPassProduct) {
            isBackPassProduct = false;
            requestBackPassProduct(customer.getUid(), selectedPassProduct.getCustomerPassProductUid());
        } else if (isHairRefundPassProduct) {
            isHairRefundPassProduct = false;
            requestHairRefund(customer.getUid(), selectedPassProduct.getCustomerPassProductUid(), refundMoney, refundTimes);
        }
    }

    private void initAdapter() {
        // The adapter renders straight from checkedPassProducts and sets the check mark by
        // reference equality with selectedPassProduct, so clearing that field unchecks every row
        // on the next redraw.
        adapter = new CommonAdapter<CheckedPassProduct>(activeActivity, checkedPassProducts, R.layout.adapter_pass_product_buy_or_back) {
            @Override
            public void convert(ViewHolder holder, CheckedPassProduct cpp, int position) {
                PassProduct passProduct = cpp.getPassProduct();

                PassProductBinder.bind(activeActivity, holder, passProduct, false);

                holder.setSelect(R.id.check_iv, passProduct == selectedPassProduct);

                // Shows the product's actual total price as the original price and hides the
                // regular price view.
                holder.setText(R.id.original_price_tv, getString(R.string.original_price) + CurrencyConfig.symbol + passProduct.getActualTotalPrice());
                holder.setVisible(R.id.price_tv, View.GONE);
            }
        };
    }

    private void requestBackPassProduct(long customerUid, long passProductUid) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/passproduct/deleteCustomerPassProduct");
        // Starts from a copy of the common parameters so that the per-request fields do not go
        // into the shared map.
        HashMap<String, Object> data = new HashMap<>(ApiConfig.commonParams);

        data.put("customerUid", customerUid);
        data.put("customerPassProductUid", passProductUid);
        data.put("delCashierUid", UserSession.cashierData.getLoginCashier().getUid());
        data.put("delDate", DateUtil2.getDateTimeStr());

        String tag = logTag + "backPassProduct";
        ApiRequest request = new ApiRequest(url, data, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // Adding the tag is what lets onHttpRespond accept the reply; the loading dialog is
        // created with the same tag so that later LoadingEvents can target it.
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.refund_pass_product));
        loadingDialog.show(this);

    }

    private void requestHairRefund(long customerUid, long passProductUid, String money, int times) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/passProduct/refundCustomerPassProduct");
        HashMap<String, Object> data = new HashMap<>(ApiConfig.commonParams);

        data.put("customerUid", customerUid);
        data.put("refundDate", DateUtil2.getDateTimeStr());
        data.put("refundCashierUid", UserSession.cashierData.getLoginCashier().getUid());
        List<HairRefundCustomerPassProductItem> hairRefundItems = new ArrayList<>();
        HairRefundCustomerPassProductItem hairRefundItem = new HairRefundCustomerPassProductItem();
        hairRefundItem.setCustomerPassProductUid(passProductUid);
        // Each request sends one refund item, with the typed amount converted to BigDecimal and a
        // new refund uid generated on the device.
        hairRefundItem.setRefundAmount(NumberUtil2.toBigDecimal(money));
        hairRefundItem.setRefundPayMethodCode(1);
        hairRefundItem.setRefundTimes(times);
        hairRefundItem.setRefundUid(NumberUtil2.generateUid());
        hairRefundItems.add(hairRefundItem);
        data.put("refundItems", hairRefundItems);

        String tag = logTag + "hairRefundPassProduct";
        ApiRequest request = new ApiRequest(url, data, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.refund_pass_product));
        loadingDialog.show(this);

    }

    private static final int REQUEST_REFUND = 231;

    private void showRefundDialog() {
        // On Apos devices, the refund-by-times screen opens with -1 when the product has a
        // time-limitable value other than 1, and with the remaining times otherwise. Other devices
        // open the general refund screen with the whole product.
        if (DeviceUtil.isApos()) {
            if (selectedPassProduct.getTimeLimitable() != null && selectedPassProduct.getTimeLimitable() != 1) {
                ActivityNavigator.navigateToRefundByTimes(this, -1);
            } else {
                ActivityNavigator.navigateToRefundByTimes(this, selectedPassProduct.getAvailableTimes());
            }
        } else {
            ActivityNavigator.navigateToRefund(this, selectedPassProduct);
        }
    }

    private void onRefundSuccess() {
        // Redraws the list so the reduced times and refreshed usage data show, then broadcasts the
        // updated list in a type 8 CustomerEvent.
        adapter.notifyDataSetChanged();

        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(8);
        customerEvent.setPassProducts(checkedPassProducts);
        BusProvider.getInstance().post(customerEvent);

        // The partial refund is recorded with the entered amount and no pay method code.
        UserSession.cashierData.refundPpassProduct(NumberUtil2.toBigDecimal(refundMoney), null);

        if (have2Print) {
            // The clone and the printing both need the selection, so they come before it is
            // cleared; the receipt shows the refunded times and amount.
            PassProduct retrun = selectedPassProduct.clone();
            retrun.setTimes(refundTimes);
            retrun.setPrice(NumberUtil2.toBigDecimal(refundMoney));
            PassProductPrinter cashSuggestUtil = new PassProductPrinter(UserSession.cashierData.deepCopy(), customer, retrun, ResourceUtil.getString(R.string.cash));
            cashSuggestUtil.setAutoPrint(true);
            EventBusHolder.eventBus.post(cashSuggestUtil);
        }

        selectedPassProduct = null;

        // Success is reported under the hair-refund tag, the same one the loading dialog was
        // created with in requestHairRefund.
        LoadingEvent event = new LoadingEvent();
        event.setTag(logTag + "hairRefundPassProduct");
        event.setStatus(1);
        event.setType(0);
        event.setMsg(ResourceUtil.getString(R.string.refund_pass_product_success));
        BusProvider.getInstance().post(event);
    }
}
