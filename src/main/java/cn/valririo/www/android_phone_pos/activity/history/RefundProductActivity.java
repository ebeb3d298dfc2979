/*
 * Lets a cashier return goods from a past sale ticket. The cashier picks how many units of each
 * item to return. The code works out the refund amount, sends the money back through the original
 * payment channel or as cash, and records a reverse ticket. onCreate loads the ticket, its items
 * and payments; the row adapter and onActivityResult edit the per-row quantities, and updateTotals
 * shows a dry-run total from submitRefund(true). The checkout button validates, collects remarks,
 * then startRefund picks a flow by payment type; remote replies arrive on the event bus in
 * onHttpResponse. Successful flows reach finishRefund, which can fetch the customer and void an
 * invoice before submitRefund(false) builds the refund ticket.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import adyen.AdyenSupport;
import app.api.CustomerApi;
import app.api.ItemAttributeUtils;
import app.api.OnlinePayHelper;
import remote.PaymentApi;
import attr.ProductAttributeHelper;
import app.checkout.CheckoutPresenter;
import app.checkout.ExchangeCallback;
import app.checkout.SellingManager;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PaymentNames;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TaiwanReplyResult;
import cn.valririo.www.vo.UnionPayResult;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import debug.DebugLog;

import pay.PayCodes;

import com.squareup.otto.Subscribe;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;

import invoice.InvoiceUploader;
import invoice.InvoiceVoider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import log.Logger;

import me.grantland.widget.AutofitTextView;

import pay.PayApi;

import app.repo.CursorUtils;
import app.repo.LocalDb;
import app.repo.PassProductDao;
import app.repo.ProductAttributeDao;
import app.repo.ProductBatchDao;
import repo.ProductImageDao;
import repo.ProductOrderPackageDao;
import repo.ThirdPartyPaymentDao;
import app.repo.TicketItemTable;
import app.repo.WebOrderStore;

import pay.PayLauncher;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

/**
 * Activity whose state is shared by every refund flow. ticketItems, refundQtys and refundAmounts
 * are index-aligned, so a row position means the same item in all three lists, in the adapter and
 * in result intents.
 */
public class RefundProductActivity extends BaseActivity {
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_iv)
    ImageView rightIv;

    /**
     * Created in onFirstWindowFocus, not onCreate, so it stays null until the window first gains
     * focus; the quantity-edit branches of onActivityResult call notifyDataSetChanged on it.
     */
    private ProductAdapter adapter;
    /**
     * Only assigned when the built refund ticket needs pay equipment; the equipment callbacks
     * check it for null before posting loading events.
     */
    private LoadingDialog loadingDialog;

    /**
     * Sale ticket from the "ticket" extra. onCreate dereferences it at once, so callers must
     * supply it.
     */
    private Ticket ticket;
    private SdkTicket sdkTicket;
    /**
     * Items of the sale ticket, reloaded from TicketItemTable by the ticket uid. Their list order
     * fixes the row positions used everywhere else.
     */
    private List<SdkTicketItem> ticketItems;
    /**
     * Units to return per row, all starting at zero. A row takes part in the refund only when its
     * entry is greater than zero.
     */
    private List<BigDecimal> refundQtys;
    /**
     * Prorated amount per row, kept in step with refundQtys by setRefundQty and by the
     * quantity-editor result.
     */
    private List<BigDecimal> refundAmounts;
    private SdkCustomer customer;
    /**
     * The last ticket payment whose code is not one of the two surcharge codes. startRefund and
     * submitRefund dereference it, so the ticket needs at least one such payment.
     */
    private SdkTicketPayment payment;
    /**
     * The last payment with a surcharge code. When the refund carries a surcharge share, its
     * amount is overwritten with surchargeRefund and it is sent as a second refund payment.
     */
    private SdkTicketPayment surchargePayment = null;
    /**
     * Set only when the linked web order has payType 2, from its web order number or, failing
     * that, its order number. It is passed to the online reversal calls and used to look up order
     * packages.
     */
    private String orderNo = null;
    private ProductOrderAndItems orderAndItems;
    /**
     * Rebuilt on every committing submitRefund call; onLoadingEvent later saves through the
     * instance built last.
     */
    private CheckoutPresenter ticketHelper;
    /**
     * True when the money goes back as cash instead of through the original channel. submitRefund
     * then applies cash rounding and creates a separate cash payment object.
     */
    private boolean cashRefund = false;
    /**
     * Filled only by a successful result of request 16841 and handed to the refund ticket builder.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Sum of all item quantities on the sale ticket. Comparing the refunded quantity against it
     * decides full versus partial refund in several places.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;
    /**
     * Amount already refunded on this ticket, from the intent; may be null, in which case
     * proportional-pay scaling uses the ticket total unchanged.
     */
    private BigDecimal allRefundedAmount;
    /**
     * Surcharge share of the current refund. submitRefund resets and recomputes it, and
     * startRefund reads it right after its own dry-run call.
     */
    private BigDecimal surchargeRefund = BigDecimal.ZERO;
    /**
     * Text entered in the reverse dialog; copied onto each refunded item clone.
     */
    private String remarks = "";
    /**
     * Caches the trace-code lookup per product uid, so each product hits ProductAttributeDao once
     * for this activity.
     */
    private HashMap<Long, Boolean> traceEnabledCache = new HashMap<>();
    /**
     * Batch selections keyed by ticket item uid. It stays null until loadProductBatches first
     * runs. That happens before the batch editor opens, so request 283 finds it created.
     */
    private HashMap<Long, List<SdkProductBatch>> batchesByItem;
    /**
     * Remaining refundable amount from the intent; a cash refund of every unit pays this value
     * after cash rounding, not the computed amount.
     */
    private BigDecimal surplus = BigDecimal.ZERO;
    /**
     * Row whose quantity editor was last opened; -1 means none, and the quantity-editor result is
     * ignored unless this index is inside ticketItems.
     */
    public int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_product);
        ButterKnife.bind(this);
        // Registering before any request is sent lets the @Subscribe handlers below receive the
        // API replies and loading events.
        registerBus();

        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        allRefundedAmount = (BigDecimal) getIntent().getSerializableExtra("allRefundedAmount");
        surplus = (BigDecimal) getIntent().getSerializableExtra("surplus");
        // Items come from the local table, not from the serialized ticket, so the rows show the
        // stored state of each item.
        ticketItems = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
        for (SdkTicketItem ticketItem : ticketItems) {
            // Attributes are normalized once here so the row text and the refund clones see the
            // same attribute list.
            ticketItem.setSdkProductAttributes(ProductAttributeHelper.normalize(ticketItem.getSdkProductAttributes()));
        }
        customer = ticket.getSdkTicket().getSdkCustomer();
        List<SdkTicketPayment> ticketpayments = ticket.getSdkTicketpayments();
        // Each later match overwrites an earlier one. With a surcharge payment plus one other
        // payment, payment ends up as the other one; with several non-surcharge payments, only the
        // last is refunded through.
        for (SdkTicketPayment payment : ticketpayments) {
            if (payment.getPayMethodCode() == -5012 || payment.getPayMethodCode() == -506) {
                surchargePayment = payment;
            } else {
                this.payment = payment;
            }
        }
        sdkTicket = ticket.getSdkTicket();

        titleTv.setText(R.string.return_goods);
        refundQtys = new ArrayList<>(ticketItems.size());
        refundAmounts = new ArrayList<>(ticketItems.size());
        // Every row starts at zero units, so nothing is refunded until the cashier changes a
        // quantity.
        for (int i = 0; i < ticketItems.size(); i++) {
            SdkTicketItem ticketItem = ticketItems.get(i);
            totalQty = totalQty.add(ticketItem.getQuantity());
            refundQtys.add(BigDecimal.ZERO);
            refundAmounts.add(BigDecimal.ZERO);
        }

        // finish() does not return from onCreate, so the remaining setup still runs on an empty
        // ticket before the activity closes.
        if (ListUtil.isEmpty(ticketItems)) {
            showToastById(R.string.no_refund_products);
            finish();
        }

        // A new external order number is stored on the shared selling manager for this refund. The
        // Adyen, terminal and ticket-building steps all read it from there.
        UserSession.sellingManager.externalOrderNo = String.valueOf(NumberUtil2.generateUid());
        // Non-web sales have no stored web order and leave orderAndItems null, which skips the
        // order-source copying and package prorating below.
        this.orderAndItems = WebOrderStore.getInstance().queryByWebOrderNo(sdkTicket.getWebOrderNo());
        if (orderAndItems != null) {
            ticket.setOrderSource(
                    ItemAttributeUtils.getOrderSource(orderAndItems.getSubOrderSource(),
                            orderAndItems.getPlatType(),
                            orderAndItems.getBusinessType()));
            ticket.setWebOriginalOrderSource(orderAndItems.getOrderSource());
            ticket.setWebOriginalDeliveryType(orderAndItems.getDeliveryType());
            ticket.setDaySeq(orderAndItems.getDaySeq());
        }
        if (orderAndItems != null) {
            // Only web orders with payType 2 supply an order number for the online reversal calls.
            if (orderAndItems.getPayType() == 2) {
                orderNo = orderAndItems.getWebOrderNo();
                if (orderNo == null) {
                    orderNo = orderAndItems.getOrderNo();
                }
            }
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // The list adapter is attached after the first layout, and the totals are drawn once so
        // the footer starts at zero.
        adapter = new ProductAdapter();
        productLs.setAdapter(adapter);
        updateTotals();
        return super.onFirstWindowFocus();
    }

    /**
     * The quantity is summed row by row. The amount is the whole-refund result of a dry run of
     * submitRefund, not a per-row sum, so taxes, fees, rounding and proportional-pay scaling are
     * already applied. With no rows both stay zero.
     */
    private void updateTotals() {
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal qty = BigDecimal.ZERO;
        for (int i = 0; i < ticketItems.size(); i++) {
            qty = qty.add(refundQtys.get(i));
            amount = submitRefund(true);
        }
        amountTv.setText(getString(R.string.shopping_car_amount, CurrencyConfig.symbol + NumberUtil2.format(amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.format(qty)));
    }

    /**
     * Lazy lookup through traceEnabledCache; the first call for a product asks ProductAttributeDao
     * whether it has trace codes, and later calls reuse the stored answer.
     */
    public boolean isTraceEnabled(SdkProduct sdkProduct) {
        Boolean result = traceEnabledCache.get(sdkProduct.getUid());
        if (result == null) {
            result = ProductAttributeDao.getInstance().hasTraceCode(sdkProduct.getUid());
            traceEnabledCache.put(sdkProduct.getUid(), result);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the quantity editor opened for selectedPosition. A chosen quantity below
            // the item quantity is prorated: an item of 4 units totalling 20 with 3 chosen gives
            // 20 × 3 / 4 = 15 (rounding mode 4 is ROUND_HALF_UP). Anything at or above the item
            // quantity is clamped to the whole item.
            case 22: {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    BigDecimal qty = product.getQty();
                    if (selectedPosition > -1 && selectedPosition < ticketItems.size()) {
                        SdkTicketItem ticketItem = ticketItems.get(selectedPosition);
                        BigDecimal amount = ticketItem.getTotalAmount();
                        if (qty.compareTo(ticketItem.getQuantity()) < 0) {
                            refundQtys.set(selectedPosition, qty);
                            BigDecimal refundAmount = amount.multiply(qty).divide(ticketItem.getQuantity(), 9, 4);
                            refundAmounts.set(selectedPosition, refundAmount);
                        } else {
                            refundQtys.set(selectedPosition, ticketItem.getQuantity());
                            refundAmounts.set(selectedPosition, amount);
                        }
                        adapter.notifyDataSetChanged();
                        updateTotals();
                    }
                }
                break;
            }
            // Result of the external refund screen. On success its third-party payment records are
            // kept and the refund is saved as a non-cash refund; on failure only an error message,
            // if any, is shown.
            case 16841: {
                PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
                if (resultCode == RESULT_OK) {
                    thirdPartyPayments = payResultData.getSdkThirdPartyPayments();
                    showToastById(R.string.refund_success);
                    finishRefund(false);
                } else if (payResultData != null) {
                    showToast(payResultData.getErrorMsg());
                }
                break;
            }
            // Result of the batch editor. The edited batches replace the cached ones for that
            // item, and the refund quantity becomes the sum of batch quantities, clamped by
            // setRefundQty.
            case 283: {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    int position = data.getIntExtra("position", -1);
                    SdkTicketItem ticketItem = ticketItems.get(position);
                    batchesByItem.put(ticketItem.getUid(), product.getProductBatches());

                    BigDecimal qty = BigDecimal.ZERO;
                    for (SdkProductBatch productBatch : product.getProductBatches()) {
                        qty = qty.add(productBatch.getQty());
                    }

                    setRefundQty(ticketItem, position, qty);
                    updateTotals();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // Result of the trace-code scanner. The scanned codes are stored on the item; in
            // count-as-quantity mode the refund quantity becomes the number of codes, otherwise a
            // row still at zero is raised to one unit.
            case 402: {
                if (resultCode == RESULT_OK) {
                    ArrayList<String> traces = data.getStringArrayListExtra("data");
                    int position = data.getIntExtra("position", -1);
                    SdkTicketItem ticketItem = ticketItems.get(position);
                    ticketItem.setProductTraceAbilityCodes(traces);
                    if (AppConfig.traceCodeCountAsQty) {
                        setRefundQty(ticketItem, position, new BigDecimal(traces.size()));
                    } else {
                        if (refundQtys.get(position) == null || refundQtys.get(position).compareTo(BigDecimal.ZERO) <= 0) {
                            setRefundQty(ticketItem, position, new BigDecimal(1));
                        }
                    }

                    updateTotals();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Starts the refund for the chosen rows. The amount comes from a dry run of submitRefund,
     * which also refreshes surchargeRefund. The branch is picked from the ticket payment: Adyen,
     * union pay, old online pay, general open or face pay, terminal-refundable codes, or a direct
     * local refund.
     */
    private void startRefund() {
        BigDecimal amount = submitRefund(true);
        DebugLog.debug("chl", "====退货金额===" + NumberUtil2.format(amount));
        int payCodeId = payment.getPayMethodCode();
        String displayName = PaymentNames.getName(payment);


        ProductOrderRefundExtra productOrderRefundExtra = ProductOrderRefundExtra.buildProductOrderRefundExtra(orderAndItems, UserSession.sellingManager.externalOrderNo, ProductOrderTradeType.REFUND);
        long ticketUid = sdkTicket.getUid();
        // The reversal calls need a payment id; a payment without one falls back to the ticket
        // uid.
        long payUid = payment.getPaymentId() != 0 ?
                payment.getPaymentId() : ticketUid;
        if (payment.isAdyenPay()) {
            String title = getString(R.string.refund_product_back_paymeth, displayName);
            // On self-retail devices (device model containing "selfretail", ignoring case) the
            // negative button becomes a plain cancel, so cash refund is not offered there.
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title);

            //为self解决方案
            boolean selfRetail = AppConfig.deviceModel.toLowerCase().contains("selfRetail".toLowerCase());
            warningDialogFragment.setNegativeText(selfRetail ? getString(R.string.cancel) : getString(R.string.refund_product_by_cash));
            warningDialogFragment.setPositiveText(selfRetail ? getString(R.string.ok) : getString(R.string.refund_product_ok));
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onNegative(Intent data) {
                    if (selfRetail) return;
                    Logger.getInstance().log(logTag, " 点击我退现金");
                    cashRefund = true;
                    finishRefund(true);
                }

                @Override
                public void onConfirm(Intent data) {
                    Logger.getInstance().log(logTag, " 点击了原路返回-> " + displayName);
                    String tag = logTag + "adyen/transaction/refundPayment";
                    String ticketUid = sdkTicket.getUid() + "";
                    // For web orders Adyen is addressed by the order number instead of the ticket
                    // uid.
                    if (orderAndItems != null) {
                        ticketUid = orderAndItems.getOrderNo();
                    }

                    // Pay code -1633 refunds by order number through a callback that only reports
                    // errors as toasts. The amount includes the surcharge share, and the payment's
                    // own local order number is preferred when present.
                    if (payCodeId == -1633) {
                        showLoading();
                        BigDecimal realAmount = amount.add(surchargeRefund);
                        String orderNo = TextUtils.isEmpty(payment.getLocalOrderNo()) ? ticketUid : payment.getLocalOrderNo();
                        AdyenSupport.refundByOrderNo(orderNo, realAmount, tag, this::c);
                        addRequestTag(tag);
                    } else {
                        // The other Adyen codes need an Adyen setting configured; without one the
                        // cashier is warned and nothing is sent.
                        if (TextUtils.isEmpty(AppConfig.adyenSetting)) {
                            showToastById(R.string.set_adyen_setting_warning);
                            return;
                        }
                        showLoading();
                        BigDecimal totalPartQty = BigDecimal.ZERO;
                        for (int i = 0; i < ticketItems.size(); i++) {
                            totalPartQty = totalPartQty.add(refundQtys.get(i));
                        }

                        // A full refund sends a null amount, so only a partial refund states an
                        // explicit amount, including the surcharge share.
                        BigDecimal refund = null;
                        // 部分退货时才传退款金额
                        if (totalPartQty.compareTo(totalQty) != 0) {
                            refund = amount.add(surchargeRefund);
                        }
                        // The reply arrives in onHttpResponse under the refundPayment tag, which
                        // then finishes the refund as non-cash.
                        AdyenSupport.refund(ticketUid, UserSession.sellingManager.externalOrderNo + "", refund, tag);
                        addRequestTag(tag);
                    }

                }

                private Unit c(String error) {
                    showToast(error);
                    return null;
                }
            });
            warningDialogFragment.show(RefundProductActivity.this);

        } else {
            if (PayApi.isUnionPay(payment.getPayMethodCode())) {
                // For pay code -3222 the dialog offers only cash or cancel: the negative button
                // does nothing and the positive one refunds as cash. Other union pay codes offer
                // cash versus original route.
                boolean faild = payCodeId == -3222;
                String title = getString(faild ? R.string.refund_product_back_cash : R.string.refund_product_back_paymeth, displayName);
                String no = getString(faild ? R.string.refund_product_by_cash : R.string.refund_product_ok);
                String yes = getString(faild ? R.string.cancel : R.string.refund_product_by_cash);
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title);
                warningDialogFragment.setNegativeText(yes);
                warningDialogFragment.setPositiveText(no);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegative(Intent data) {
                        if (!faild) {
                            Logger.getInstance().log(logTag, " 点击我退现金");
                            cashRefund = true;
                            finishRefund(true);
                        }
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        if (faild) {
                            cashRefund = true;
                            finishRefund(true);
                        } else {
                            // Pay codes without an external pay handler leave the dialog without
                            // any refund.
                            if (PayApi.getExternalPay(payment.getPayMethodCode()) == null) return;
                            Logger.getInstance().log(logTag, " 点击了原路返回-> " + displayName);
                            Ticket orderTicket = ticket;
                            SdkTicket orderSdkTicket = orderTicket.getSdkTicket();
                            // The union pay record is looked up by the current user and the sale
                            // ticket uid, and the first match is used; without a record the refund
                            // stops with a message.
                            List<UnionPayResult> unionPayResults = LocalDb.instance.query("userId=? AND ticketUid=?", new String[]{String.valueOf(UserSession.ticketStore.getUserId()), String.valueOf(orderSdkTicket.getUid())});
                            if (ListUtil.isEmpty(unionPayResults)) {
                                showToast("查不到支付单据");
                                return;
                            }
                            UnionPayResult unionPayResult = unionPayResults.get(0);
                            // The union pay refund amount includes the surcharge share, and its
                            // reply uses the same tag as the Adyen refund, so onHttpResponse
                            // handles both alike.
                            BigDecimal refundAmount = amount.add(surchargeRefund);
                            showLoading();
                            String tag = logTag + "adyen/transaction/refundPayment";
                            PayApi.refund(refundAmount, unionPayResult, tag);
                            addRequestTag(tag);
                        }
                    }
                });
                warningDialogFragment.show(RefundProductActivity.this);

            } else if (payment.isOldOnlinePay()) {//线上第三方
                String title = getString(R.string.refund_product_back_paymeth, displayName);
                //为self解决方案
                boolean selfRetail = AppConfig.deviceModel.toLowerCase().contains("selfRetail".toLowerCase());
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title);
                warningDialogFragment.setNegativeText(selfRetail ? getString(R.string.cancel) : getString(R.string.refund_product_by_cash));
                warningDialogFragment.setPositiveText(selfRetail ? getString(R.string.ok) : getString(R.string.refund_product_ok));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegative(Intent data) {
                        if (selfRetail) return;
                        Logger.getInstance().log(logTag, " 点击我退现金");
                        cashRefund = true;
                        finishRefund(true);
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        Logger.getInstance().log(logTag, " 点击了原路返回-> " + displayName);
                        // A zero refund amount needs no remote reversal, so the refund is finished
                        // directly as non-cash.
                        if (amount.compareTo(BigDecimal.ZERO) == 0) {
                            finishRefund(false);
                        } else {
                            String tag = logTag + "orderReverse";
                            // Reversal reply comes back under the orderReverse tag; the web order
                            // number in orderNo and the refund extra built above go with the
                            // request.
                            PaymentApi.reverseOnlinePay(ticket.getLocalOrderNo(), RefundProductActivity.this.orderNo, payUid, payment, amount, tag, productOrderRefundExtra);
                            addRequestTag(tag);
                            showLoading();
                        }
                    }
                });
                warningDialogFragment.show(RefundProductActivity.this);

            } else if (payment.isGeneralOpenPay() || payment.isGeneralFacePay()) {

                String title = getString(R.string.refund_product_back_paymeth, displayName);
                //为self解决方案
                boolean selfRetail = AppConfig.deviceModel.toLowerCase().contains("selfRetail".toLowerCase());
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title);
                warningDialogFragment.setNegativeText(selfRetail ? getString(R.string.cancel) : getString(R.string.refund_product_by_cash));
                warningDialogFragment.setPositiveText(selfRetail ? getString(R.string.ok) : getString(R.string.refund_product_ok));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegative(Intent data) {
                        if (selfRetail) return;
                        Logger.getInstance().log(logTag, " 点击我退现金");
                        finishRefund(true);
                    }

                    @Override
                    public void onConfirm(Intent data) {
                        Logger.getInstance().log(logTag, " 点击了原路返回-> " + displayName);
                        if (amount.compareTo(BigDecimal.ZERO) == 0) {
                            // Zero-amount refunds again skip the remote call; otherwise the reply
                            // arrives under the generalPayReverse tag.
                            finishRefund(false);
                        } else {
                            String tag = logTag + "generalPayReverse";
                            PaymentApi.reverseGeneralPay(ticket.getLocalOrderNo(), RefundProductActivity.this.orderNo, payUid, payCodeId, amount, tag, productOrderRefundExtra);
                            addRequestTag(tag);
                            showLoading();
                        }
                    }
                });
                warningDialogFragment.show(RefundProductActivity.this);

            } else {
                // Java binds && tighter than ||, so this reads as ((code 3 on a non-sunmi device)
                // or a whitelisted code) and terminal refunds are enabled.
                if ((payCodeId == 3 && !AppConfig.deviceModel.equals("sunmi") || UserSession.customerPayWhitelist.contains(payCodeId))
                        && PayCodes.terminalRefundEnabled) {
                    String title = getString(R.string.refund_product_back_paymeth, displayName);
                    //为self解决方案
                    boolean selfRetail = AppConfig.deviceModel.toLowerCase().contains("selfRetail".toLowerCase());

                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(title);
                    warningDialogFragment.setNegativeText(selfRetail ? getString(R.string.cancel) : getString(R.string.refund_product_by_cash));
                    warningDialogFragment.setPositiveText(selfRetail ? getString(R.string.ok) : getString(R.string.refund_product_ok));
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onNegative(Intent data) {
                            if (selfRetail) return;
                            Logger.getInstance().log(logTag, " 点击我退现金");
                            finishRefund(true);
                        }

                        @Override
                        public void onConfirm(Intent data) {
                            Logger.getInstance().log(logTag, " 点击了原路返回-> " + displayName);
                            // Hands the refund to an external screen with the sale serial number,
                            // the new external order number and the goods amount without the
                            // surcharge share.
                            PayLauncher.startRefund(RefundProductActivity.this, ticket.getSdkTicket().getSn(), UserSession.sellingManager.externalOrderNo, amount, payCodeId);
                        }
                    });
                    warningDialogFragment.show(RefundProductActivity.this);
                } else {
                    // Any other payment type is refunded locally without contacting a payment
                    // service.
                    finishRefund(false);
                }
            }
        }
    }

    /**
     * Common end of every refund flow. It records whether the refund is cash; a ticket with a
     * customer first reloads that customer, whose reply continues in onHttpResponse, while
     * anonymous tickets go straight to the invoice step.
     */
    private void finishRefund(boolean asCash) {
        cashRefund = asCash;
        if (customer == null || customer.getUid() == 0) {
            voidInvoiceThenRefund();
        } else {
            searchCustomer(customer);
        }
    }

    /**
     * Checkout button handler. It resets the cash flag, then checks trace codes, then that at
     * least one row has a positive quantity, then runs optional server validation before the
     * remarks dialog.
     */
    @OnClick(2131362416)
    public void onClick() {
        cashRefund = false;
        boolean hasHandle = false;
        for (BigDecimal qty : refundQtys) {
            if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                hasHandle = true;
                break;
            }
        }

        // Trace checks run before the empty-selection check, so a trace mismatch is reported even
        // when every row quantity is zero but codes were scanned.
        if (AppConfig.traceCodeCountAsQty && DeviceUtil.isTraceSupported()) {
            for (int i = 0; i < ticketItems.size(); i++) {
                SdkTicketItem ticketItem = ticketItems.get(i);
                if (isTraceEnabled(ticketItem.getSdkProduct())) {
                    List<String> traces = ticketItem.getProductTraceAbilityCodes();
                    // In count-as-quantity mode each traced item must have exactly as many scanned
                    // codes as units being refunded. An item refunded at zero needs no codes.
                    if (ListUtil.isEmpty(traces) ? refundQtys.get(i).compareTo(BigDecimal.ZERO) > 0 : refundQtys.get(i).compareTo(new BigDecimal(traces.size())) != 0) {
                        WarningDialogFragment.newInstance(getString(R.string.product_trace_code_qty_error, ticketItem.getSdkProduct().getName())).show(this);
                        return;
                    }
                }
            }
        }

        if (!hasHandle) {
            showToastById(R.string.return_null_error);
            return;
        }

        // With server validation on, the remarks dialog opens only after the server approves.
        if (AppConfig.validateRefundOnServer) {
            requestRefundValidation();
        } else {
            showReverseDialog();
        }
    }

    /**
     * Shopping-card payments and more than one prepaid card block the refund here, before any
     * dialog or request.
     */
    private void showReverseDialog() {
        if (ListUtil.isNotEmpty(ticket.getShoppingCardCostList())) {
            showToastById(R.string.can_no_support_shopping_card_refund);
            return;
        }

        List<PrepaidCardCost> prepaidCardCosts = ticket.getPrepaidCardCostList();
        if (prepaidCardCosts != null && prepaidCardCosts.size() > 1) {
            showToastById(R.string.prepaidcard_refund_error);
            return;
        }

        ReverseTicketDialogFragment fragment = ReverseTicketDialogFragment.newInstance(new ReverseTicketDialogFragment.ReverseTicketCallback() {

            @Override
            public void onClose() {

            }

            @Override
            public void onReverse(String posCardType, Boolean amountToCard) {
            }

            // Stores the remarks, then sends web orders to the order center when that mode is on,
            // except for Adyen and union pay tickets, which always take the payment-type flows of
            // startRefund.
            @Override
            public void onRefund(String remarks, Boolean amountToCard) {
                Logger.getInstance().log(logTag, " 填写备注弹窗点击确定退款");
                RefundProductActivity.this.remarks = remarks;
                cashRefund = false;
                String sellWebOrderNo = ticket.getSdkTicket().getWebOrderNo();
                if (AppConfig.refundWebOrderByOrderCenter
                        && !TextUtils.isEmpty(sellWebOrderNo)
                        && !payment.isAdyenPay()
                        && !PayApi.isUnionPay(payment.getPayMethodCode())
                ) {
                    refundWebOrderGoods(sellWebOrderNo);
                } else {
                    startRefund();
                }
            }
        });
        fragment.setRefund(true);
        fragment.show(this);
    }

    /**
     * Builds one line per row with a positive quantity and sends them to the order center; the
     * reply under the refundGoodsForPos tag finishes the refund as non-cash.
     */
    private void refundWebOrderGoods(String sellWebOrderNo) {
        Logger.getInstance().log(logTag, " 订单中心-网单商品退款");
        String tag = logTag + "orderService/refundGoodsForPos";
        List<ClientRefundProductOrderItemInfoDTO> refundProductOrderItemInfoDTOS = new ArrayList<>();
        for (int i = 0; i < ticketItems.size(); i++) {
            if (refundQtys.get(i).compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            SdkTicketItem item = ticketItems.get(i);
            BigDecimal totalAmount = item.getTotalAmount();
            // Rows that share an order item id report the sum over every row with that id. Two
            // rows of the same order item at 6 and 4 each report 10; the amount is the full row
            // amount, not prorated.
            if (item.getProductOrderItemId() > 0) {
                totalAmount = BigDecimal.ZERO;
                for (SdkTicketItem refundTicketItem : ticketItems) {
                    if (item.getProductOrderItemId() == refundTicketItem.getProductOrderItemId()) {
                        totalAmount = totalAmount.add(refundTicketItem.getTotalAmount());
                    }
                }
            }

            ClientRefundProductOrderItemInfoDTO infoDTO = new ClientRefundProductOrderItemInfoDTO(item.getSdkProduct().getUid(), item.getSdkProduct().getName(), refundQtys.get(i), totalAmount);
            refundProductOrderItemInfoDTOS.add(infoDTO);
        }

        PaymentApi.refundGoods(sellWebOrderNo, refundProductOrderItemInfoDTOS, tag);
        addRequestTag(tag);
        showLoadingById(R.string.refunding);
    }

    /**
     * Asks the server whether this ticket may be refunded before showing the remarks dialog.
     */
    private void requestRefundValidation() {
        showLoading();
        BigDecimal refundQty = BigDecimal.ZERO;
        for (BigDecimal qty : refundQtys) {
            refundQty = refundQty.add(qty);
        }
        // Picks the full-refund validation endpoint when the summed refund quantity equals
        // totalQty under BigDecimal.equals, otherwise the partial one.
        String serviceName = Objects.equals(refundQty, totalQty) ? "ticketRefund/refund/valid" : "ticketRefund/partRefund/valid";
        String url = ApiConfig.buildUrl(serviceName);

        Map<String, Object> paramsMap = new HashMap<>(ApiConfig.commonParams);
        paramsMap.put("uid", ticket.getSdkTicket().getUid());

        ApiRequest apiRequest = new ApiRequest<>(url, paramsMap, null, null);
        ManagerApp.getRequestQueue().add(apiRequest);
        apiRequest.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData data) {
                dismissLoading();
                // Only a successful reply whose result is Boolean true lets the flow continue;
                // anything else shows the server's messages.
                if (data.isSuccess() && data.getResult() != null && (Boolean) data.getResult()) {
                    showReverseDialog();
                } else {
                    showToast(data.getAllErrorMessage());
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                showToastById(R.string.net_error_warning);
            }
        });
    }

    /**
     * When the ticket's invoice was uploaded, the invoice is voided on a background thread first.
     * The refund ticket is then built on the UI thread whether voiding succeeded or failed, so the
     * void outcome is only reported, never blocking.
     */
    private void voidInvoiceThenRefund() {
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {
            showLoadingMessage("上傳作廢發票...");
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InvoiceVoider.voidInvoice(ticket, new InvoiceUploader.UploadCallback() {
                        @Override
                        public void onSuccess(final Object d) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    TaiwanReplyResult.Reply reply = (TaiwanReplyResult.Reply) d;
                                    showToast(reply.message);
                                    RefundProductActivity.this.submitRefund(false);
                                }
                            });

                        }

                        @Override
                        public void onError(final Exception d) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    if (TextUtils.isEmpty(d.getMessage())) {
                                        showToast("作廢失敗");
                                    } else {
                                        showToast(d.getMessage());
                                    }

                                    RefundProductActivity.this.submitRefund(false);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            submitRefund(false);
        }
    }

    /**
     * Requests the customer's full record; the reply under the searchCustomers tag replaces
     * customer and continues with voidInvoiceThenRefund.
     */
    private void searchCustomer(SdkCustomer sdkCustomer) {
        showLoading();
        String tag = logTag + "searchCustomers";
        CustomerApi.requestCustomerFullInfo(sdkCustomer.getUid() + "", tag);
        addRequestTag(tag);
    }

    /**
     * Computes the refund and, when isViewRefresh is false, commits it. A dry run returns the
     * amount to pay back after tax, service fee, rounding, proportional-pay and cash rules. A
     * commit also updates items, builds the refund ticket, notifies pay equipment and either
     * finishes or waits for it. Synchronized on the activity instance.
     */
    private synchronized BigDecimal submitRefund(boolean isViewRefresh) {

        List<SdkTicketItem> refundTicketItems = new ArrayList<>();

        BigDecimal refundTotalAmount = BigDecimal.ZERO;
        BigDecimal refundProfitAmount = BigDecimal.ZERO;
        BigDecimal productOrderAmount = BigDecimal.ZERO;
        BigDecimal ticketAmount = BigDecimal.ZERO;

        BigDecimal passProductPaymentAmount = BigDecimal.ZERO;

        List<SdkProductOrderPackage> productOrderPackages = new ArrayList<>();

        // ticketAmount adds the old total of every row, refunded or not; proportional pay later
        // divides by it.
        for (int i = 0, len = ticketItems.size(); i < len; i++) {
            SdkTicketItem ticketItem = ticketItems.get(i);
            ticketAmount = ticketAmount.add(ticketItem.getOldTotalAmount());
            BigDecimal qty = refundQtys.get(i);

            if (qty == null || qty.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // The flag is set on the original item, even during a dry run.
            ticketItem.setHasRefund(true);
            SdkTicketItem clone = null;
            try {
                clone = (SdkTicketItem) ticketItem.clone();
                BigDecimal oldQty = ticketItem.getQuantity();
                BigDecimal oldTotalAmount = ticketItem.getTotalAmount();
                BigDecimal oldTotalProfit = ticketItem.getTotalProfit();
                BigDecimal oldTaxFee = ticketItem.getTaxFee();
                BigDecimal oldServiceFee = ticketItem.getServiceFee();
                BigDecimal oldSellAmount = ticketItem.getSellAmount();

                clone.setOldQty(oldQty);
                // A partial row is prorated by refunded units. Returning 2 of 5 units totalling 50
                // gives 50 × 2 / 5 = 20; profit, tax, service fee and sell amount scale the same
                // way when non-zero.
                if (oldQty.compareTo(qty) == 0) {//整个退
                } else {//拆单退
                    clone.setQuantity(qty);
                    oldTotalAmount = oldTotalAmount.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                    oldTotalProfit = oldTotalProfit.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                    if (oldTaxFee != null && oldTaxFee.compareTo(BigDecimal.ZERO) != 0) {
                        oldTaxFee = oldTaxFee.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);

                    }
                    if (oldServiceFee != null && oldServiceFee.compareTo(BigDecimal.ZERO) != 0) {
                        oldServiceFee = oldServiceFee.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                    }
                    if (oldSellAmount != null && oldSellAmount.compareTo(BigDecimal.ZERO) != 0) {
                        oldSellAmount = oldSellAmount.multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                    }
                }

                // For web orders, the first order item with the same product uid supplies the
                // package uid; that package's amount, prorated by the item's quantities, is
                // counted separately in productOrderAmount.
                if (null != orderAndItems) {
                    Long packageUid = null;
                    List<Item> orderItems = orderAndItems.getOrderItems();
                    for (ProductOrderItem orderItem : orderItems) {
                        if (orderItem.getProductUid() == ticketItem.getSdkProduct().getUid()) {
                            packageUid = orderItem.getProductPackageUid();
                            break;
                        }
                    }

                    if (null != packageUid) {
                        List<SdkProductOrderPackage> orderPackages = ProductOrderPackageDao.instance.query("orderNo=? AND packageUid=?",
                                new String[]{orderNo, packageUid + ""});
                        if (ListUtil.isNotEmpty(orderPackages)) {
                            SdkProductOrderPackage sdkProductOrderPackage = orderPackages.get(0);
                            if (oldQty.compareTo(qty) != 0) {
                                BigDecimal appportTotal = sdkProductOrderPackage.getProductTotalAmount().multiply(qty).divide(oldQty, 9, BigDecimal.ROUND_HALF_UP);
                                sdkProductOrderPackage.setProductQuantity(qty);
                                sdkProductOrderPackage.setProductTotalAmount(appportTotal);
                                sdkProductOrderPackage.setProductTotalProfit(appportTotal);
                            }
                            productOrderAmount = productOrderAmount.add(sdkProductOrderPackage.getProductTotalAmount());
                            productOrderPackages.add(sdkProductOrderPackage);
                        }
                    }
                }

                clone.setTotalAmount(oldTotalAmount);
                clone.setTotalProfit(oldTotalProfit);
                clone.setTaxFee(oldTaxFee);
                clone.setServiceFee(oldServiceFee);
                clone.setSellAmount(oldSellAmount);
                clone.setRemarks(remarks);
                refundTotalAmount = refundTotalAmount.add(clone.getTotalAmount());
                refundProfitAmount = refundProfitAmount.add(clone.getTotalProfit());
                refundTicketItems.add(clone);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }
        // Goods refund base: refunded item amounts plus their package amounts.
        BigDecimal sumAmount = productOrderAmount.add(refundTotalAmount);
        refundProfitAmount.add(productOrderAmount);
        BigDecimal taxFee = BigDecimal.ZERO;

        BigDecimal serviceFeeTotal = BigDecimal.ZERO;
        // Ticket-wide totals used to split tax, service fee, rounding and surcharge in proportion
        // to the refunded goods.
        BigDecimal allTotalAmount = sdkTicket.getTotalAmount();
        BigDecimal allTaxFee = sdkTicket.getTaxFee();
        //服务费
        BigDecimal serviceFee = sdkTicket.getServiceFee();
        BigDecimal surchargeAmount = ticket.getSurchargeAmount();
        // Rounding is negated so it can be subtracted from the ticket total below.
        BigDecimal rounding = sdkTicket.getRounding().negate();
        BigDecimal backRounding = BigDecimal.ZERO;
        surchargeRefund = BigDecimal.ZERO;
        BigDecimal pointMoney = ticket.getCustomerRewardPoint();
        BigDecimal pointEarnMoney = BigDecimal.ZERO;

        // Goods-only base of the sale: the total minus tax when tax is added on top, minus service
        // fee, rounding and (when a surcharge payment exists) the surcharge. A total of 110 with
        // 10 added tax and nothing else gives 100.
        BigDecimal ticketAmountBackCard = allTotalAmount;

        if (AppConfig.taxIncluded || (allTaxFee == null || allTaxFee.compareTo(BigDecimal.ZERO) == 0)) {
        } else {
            ticketAmountBackCard = ticketAmountBackCard.subtract(allTaxFee);
        }

        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            ticketAmountBackCard = ticketAmountBackCard.subtract(serviceFee);
        }

        if (rounding != null && rounding.compareTo(BigDecimal.ZERO) != 0) {
            ticketAmountBackCard = ticketAmountBackCard.subtract(rounding);
        }

        if (NumberUtil2.isPositive(surchargeAmount) && surchargePayment != null) {
            ticketAmountBackCard = ticketAmountBackCard.subtract(surchargeAmount);
        }

        // Fees are split only when that base is positive; otherwise tax, service fee, rounding
        // share and surcharge share all stay zero.
        if (ticketAmountBackCard.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal allFee = BigDecimal.ZERO;
            // Tax is the sum of the prorated tax on the refunded clones, not a fraction of the
            // ticket tax.
            if (allTaxFee != null && allTaxFee.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem sti : refundTicketItems) {
                    allFee = allFee.add(sti.getTaxFee());
                }
            }
            if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem sti : refundTicketItems) {
                    serviceFeeTotal = serviceFeeTotal.add(sti.getServiceFee());
                }
            }


            BigDecimal taxRate = UserSession.userOption.getTaxFeeRate();
            BigDecimal replenishTax = BigDecimal.ZERO;
            if (AppConfig.serviceFeeTaxable && serviceFeeTotal != null && serviceFeeTotal.compareTo(BigDecimal.ZERO) != 0 && taxRate != null && taxRate.compareTo(BigDecimal.ZERO) != 0) {
                // With taxable service fees, extra tax is added on the refunded service fee: a
                // service fee of 10 at rate 5 gives 10 × 5 / 100 = 0.50000.
                replenishTax = serviceFeeTotal.multiply(taxRate).divide(NumberUtil2.ONE_HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN);
            }

            allFee = allFee.add(replenishTax);

            if (rounding != null && rounding.compareTo(BigDecimal.ZERO) != 0) {
                // Rounding share follows the goods ratio: refunding 50 of a base of 100 with
                // rounding 0.04 gives 0.04 × 50 / 100 = 0.02000.
                backRounding = rounding.multiply(sumAmount).divide(ticketAmountBackCard, 5, BigDecimal.ROUND_HALF_UP);
            }

            if (NumberUtil2.isPositive(surchargeAmount)) {
                // Surcharge share by the same ratio: a surcharge of 3, refund 50, base 100 gives
                // 1.50000. It is recomputed even without a surcharge payment, but only sent when
                // that payment exists.
                surchargeRefund = surchargeAmount.multiply(sumAmount).divide(ticketAmountBackCard, 5, BigDecimal.ROUND_HALF_UP);
            }

            taxFee = allFee;
        }

        boolean shareRounding = UserSession.sellingManager.isBalanceWipeAllowed(UserSession.shareRoundingMode);
        DebugLog.debug("rounding = " + rounding + ",backRounding = " + backRounding + ",shareRounding = " + shareRounding);


        // Amount returned through the payment: goods, plus tax when tax was added on top, plus the
        // service fee share.
        BigDecimal bankAmount = sumAmount;

        if (AppConfig.taxIncluded || (taxFee == null || taxFee.compareTo(BigDecimal.ZERO) == 0)) {

        } else {
            bankAmount = bankAmount.add(taxFee);
        }

        if (serviceFeeTotal != null && serviceFeeTotal.compareTo(BigDecimal.ZERO) != 0) {
            bankAmount = bankAmount.add(serviceFeeTotal);
        }

        // The rounding share is added only when rounding may be shared, the payment code is not 1
        // and the refund is not cash.
        if (shareRounding && backRounding != null && backRounding.compareTo(BigDecimal.ZERO) != 0
                && payment.getPayMethodCode() != 1 && !cashRefund) {
            bankAmount = bankAmount.add(backRounding);
        }

        // Proportional and minimum-amount pay codes scale the amount by what is left of the
        // ticket. Refunding 50 on a ticket of 100 with 20 already refunded and a row total of 100
        // gives 50 × 80 / 100 = 40.00.
        if (OnlinePayHelper.isProportionalPay(payment.getPayMethodCode()) || OnlinePayHelper.isMinimumAmountPay(payment.getPayMethodCode())) {
            BigDecimal newAllTotalAmount = allTotalAmount;
            if(allRefundedAmount!= null){
                newAllTotalAmount = allTotalAmount.subtract(allRefundedAmount);
            }
            BigDecimal allDiscounts = newAllTotalAmount;
            BigDecimal pointAmount = bankAmount.multiply(allDiscounts).divide(ticketAmount, 2, BigDecimal.ROUND_HALF_UP);
            if (OnlinePayHelper.isMinimumAmountPay(payment.getPayMethodCode())) {
                // The minimum-amount pay code never refunds less than NumberUtil2.PRECISION, even
                // when the scaled amount is smaller.
                bankAmount = pointAmount.compareTo(NumberUtil2.PRECISION) < 0 ? NumberUtil2.PRECISION : pointAmount;
            } else {
                bankAmount = pointAmount;
            }
        }

        // Cash refunds (pay code 1 or a cash choice) use cash rounding: refunding every unit pays
        // the rounded surplus, a partial one rounds the computed amount.
        if (payment.getPayMethodCode() == 1 || cashRefund) {
            BigDecimal totalQty = BigDecimal.ZERO;
            for (int i = 0, len = ticketItems.size(); i < len; i++) {
                BigDecimal qty = refundQtys.get(i);
                totalQty = totalQty.add(qty);
            }

            if (totalQty.compareTo(this.totalQty) == 0) {
                bankAmount = NumberUtil2.roundCash(surplus);
            } else {
                bankAmount = NumberUtil2.roundCash(bankAmount);
            }
            // backRounding records what cash rounding took off the goods amount and is never
            // positive. A goods amount of 10.03 paid as 10.00 gives -0.03, and a rounded amount
            // above the goods amount gives zero.
            backRounding = bankAmount.subtract(sumAmount);
            if (backRounding.compareTo(BigDecimal.ZERO) > 0) {
                backRounding = BigDecimal.ZERO;
            }
        }

        // Dry runs stop here, after the row flags but before any payment, item or ticket is
        // written.
        if (isViewRefresh) {
            return bankAmount;
        }
        SdkTicketPayment paymentCopy;
        // A cash refund gets a new payment object with code 1 named with the cash label, so the
        // original payment is left untouched.
        if(cashRefund){
            paymentCopy = new SdkTicketPayment();
            String name = getString(R.string.refund_product_cash);
            paymentCopy.setPayMethod(name);
            paymentCopy.setName(name);
            paymentCopy.setPayMethodCode(1);
        }else{
            // A non-cash refund reuses the ticket's non-surcharge payment object itself, so
            // setAmount below changes that object in place.
            paymentCopy = payment;
        }

        paymentCopy.setAmount(bankAmount);
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(paymentCopy);
        // The surcharge goes back as a second payment only when a surcharge payment exists and its
        // share is positive.
        if (surchargePayment != null && surchargeRefund.compareTo(BigDecimal.ZERO) > 0) {
            surchargePayment.setAmount(surchargeRefund);
            payments.add(surchargePayment);
        }

        String payMethod = paymentCopy.getPayMethod();
        BigDecimal customerBalance = BigDecimal.ZERO;
        // The refund amount counts as customer balance except for the two named pay methods
        // compared here, where it stays zero.
        if (!"次卡".equals(payMethod) && !"赊账".equals(payMethod)) {
            customerBalance = paymentCopy.getAmount();
        }

        HashMap<Long, BigDecimal> ctgAmountMap = new HashMap<>(10);
        BigDecimal pointEarnAmount = BigDecimal.ZERO;
        BigDecimal partTicketDiscount = BigDecimal.ZERO;
        // Each refunded clone is written back through TicketItemTable.update, then used for
        // discounts, pass products, categories and points.
        for (SdkTicketItem sdkTicketItem : refundTicketItems) {
            sdkTicketItem.setHasRefund(true);
            TicketItemTable.getInstance().update(sdkTicketItem);
            if (ListUtil.isNotEmpty(sdkTicketItem.getDiscountDetails())) {
                for (SdkDiscountDetail sdkDiscountDetail : sdkTicketItem.getDiscountDetails()) {
                    if (sdkDiscountDetail.getDiscountAmount() != null) {
                        // Item discounts are restated for the refunded units: a per-unit discount
                        // of 2 on 3 units gives 6, and all such totals add up into
                        // partTicketDiscount.
                        BigDecimal allDiscountOfProduct = sdkDiscountDetail.getDiscountAmount().multiply(sdkTicketItem.getQuantity());
                        sdkDiscountDetail.setDiscountTotalAmount(allDiscountOfProduct);
                        partTicketDiscount = partTicketDiscount.add(allDiscountOfProduct);
                    }
                }
            }

            // Pass-product usage and category sums apply only to tickets with a customer.
            if (customer != null && customer.getUid() != 0) {
                PassProductDao passProductDao = PassProductDao.getInstance();
                List<String> discountTypes = sdkTicketItem.getDiscountTypes();

                // Rows paid with a customer pass product add their amount to
                // passProductPaymentAmount and record the refunded unit count as the pass usage to
                // give back.
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    passProductPaymentAmount = passProductPaymentAmount.add(sdkTicketItem.getTotalAmount());
                    List<SyncCustomerPassProduct> customerPassProducts = passProductDao.query("uid=?", new String[]{"" + sdkTicketItem.getSdkCustomerPassProductCost().getUid()});
                    if (ListUtil.isNotEmpty(customerPassProducts)) {
                        SyncCustomerPassProduct syncCustomerPassProduct = customerPassProducts.get(0);
                        SdkCustomerPassProductCost sdkCustomerPassProductCost = new SdkCustomerPassProductCost();
                        sdkCustomerPassProductCost.setUid(syncCustomerPassProduct.getUid());
                        // intValue truncates, so 2.5 refunded units record 2 uses.
                        sdkCustomerPassProductCost.setUseTime(sdkTicketItem.getQuantity().intValue());
                        DebugLog.debug("SdkCustomerPassProductCost = " + sdkCustomerPassProductCost.getUseTime());
                        sdkTicketItem.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                    }
                }
                SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();
                // The category uid falls back to the product's category object; products with
                // neither are left out of ctgAmountMap.
                Long ctgUid = sdkProduct.getCategoryUid();
                if (ctgUid == null || ctgUid == 0) {
                    if (sdkProduct.getSdkCategory() == null) {
                        ctgUid = 0l;
                    } else {
                        ctgUid = sdkProduct.getSdkCategory().getUid();
                    }
                }

                if (ctgUid != null && ctgUid != 0L) {
                    BigDecimal totalAmount = ctgAmountMap.get(ctgUid);
                    if (totalAmount == null) {
                        totalAmount = sdkTicketItem.getTotalAmount();
                    } else {
                        totalAmount = totalAmount.add(sdkTicketItem.getTotalAmount());
                    }
                    DebugLog.debug("XXXXXX categoryUid = " + ctgUid + ", ctgAmount = " + totalAmount);
                    ctgAmountMap.put(ctgUid, totalAmount);
                }
            }

            // Only when the sale earned points: rows whose product has isPoint null or 1 add to
            // the point-eligible refund amount.
            if (pointMoney != null && pointMoney.compareTo(BigDecimal.ZERO) > 0) {
                Integer isPoint = sdkTicketItem.getSdkProduct().getIsPoint();
                if (isPoint == null || isPoint == 1) {
                    pointEarnAmount = pointEarnAmount.add(sdkTicketItem.getTotalAmount());
                }
            }
        }

        // Every ticket-level discount detail is set to the summed discount of the refunded items.
        if (partTicketDiscount.compareTo(BigDecimal.ZERO) > 0 && ListUtil.isNotEmpty(sdkTicket.getDiscountDetails())) {
            for (SdkDiscountDetail sdkTicketDiscountDetail : sdkTicket.getDiscountDetails()) {
                sdkTicketDiscountDetail.setDiscountTotalAmount(partTicketDiscount);
            }
        }

        // 按可积分金额占比退回积分
        BigDecimal refundPoint;
        // Points go back in proportion to point-eligible amounts: refunding 30 of 100 eligible
        // with 50 points earned gives 50 × 30 / 100 = 15. The denominator comes from all items of
        // the ticket reloaded from the table.
        if (pointEarnAmount.compareTo(BigDecimal.ZERO) > 0) {
            List<SdkTicketItem> allTicketItems = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"" + sdkTicket.getUid()});
            for (SdkTicketItem sdkTicketItem : allTicketItems) {
                Integer isPoint = sdkTicketItem.getSdkProduct().getIsPoint();
                if (isPoint == null || isPoint == 1) {
                    BigDecimal allAmount = sdkTicketItem.getTotalAmount();
                    pointEarnMoney = pointEarnMoney.add(allAmount);
                }
            }
            refundPoint = pointEarnAmount.multiply(pointMoney).divide(pointEarnMoney, 9, BigDecimal.ROUND_HALF_UP);
        } else {
            refundPoint = BigDecimal.ZERO;
        }

        // The pass-product amount is shared through the selling manager state, and the ticket
        // builder is created with the external order number, customer balance and refund payments.
        SellingManager sellingManager = UserSession.sellingManager;
        sellingManager.state.passProductPaymentAmount = passProductPaymentAmount;
        ticketHelper = new CheckoutPresenter(sellingManager.externalOrderNo, customerBalance, payments);
        DebugLog.debug("chl", "refundProductActivity ticketUtil === " + ticketHelper);
        ticketHelper.setRefund(true);
        ticketHelper.setMarkNo(ticket.getMarkNO());
        ticketHelper.setDaySeq(ticket.getDaySeq());
        ticketHelper.setRestaurantTables(ticket.getSdkRestaurantTables());
        ticketHelper.setDeliveryType(ticket.getSdkTicket().getSdkTicketDeliveryType());
        ticketHelper.setParentTicketUid(ticket.getSdkTicket().getUid());

        ticketHelper.setTaxFee(taxFee);
        ticketHelper.setServiceFee(serviceFeeTotal);
        ticketHelper.setRefundPoint(refundPoint);
        // Rounding was kept negated above, so it is negated back before it is stored.
        if (backRounding != null) {
            ticketHelper.setRounding(backRounding.negate());
        }

        // The customer is attached with all four extra amounts at zero.
        if (customer != null && customer.getUid() != 0) {
            ticketHelper.setCustomer(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }
        BigDecimal qty = BigDecimal.ZERO;
        List<Product> products = new ArrayList<>();
        // Each clone becomes a product line with a new uid. It keeps a link to the first original
        // item: an item that was already a copy passes on its own original uid.
        for (SdkTicketItem sdkTicketItem : refundTicketItems) {
            Product product = SellingManager.toProduct(sdkTicketItem);
            qty = qty.add(product.getQty());

            if (sdkTicketItem.getOriginalTicketItemUid() != 0) {
                product.setOriginalTicketItemUid(sdkTicketItem.getOriginalTicketItemUid());
            } else {
                product.setOriginalTicketItemUid(sdkTicketItem.getUid());
            }

            product.setUid(NumberUtil2.generateUid());
            // Items that had more than one unit use the batch selection cached for them, which can
            // be null if it was never edited. Other batch items load their batches and return one
            // unit from the first batch.
            if (batchesByItem != null && sdkTicketItem.getOldQty().compareTo(BigDecimal.ONE) > 0) {
                product.setProductBatches(batchesByItem.get(sdkTicketItem.getUid()));
            } else {
                if (ListUtil.isNotEmpty(sdkTicketItem.getBatchCosts())) {
                    List<SdkProductBatch> batches = loadProductBatches(sdkTicketItem);
                    if (ListUtil.isNotEmpty(batches)) {
                        batches.get(0).setQty(BigDecimal.ONE);
                    }

                    product.setProductBatches(batches);
                }
            }

            products.add(product);
        }


        ticketHelper.setProducts(products);
        Logger.getInstance().log(logTag, "保存单据，商品数量=", products.size());
        ticketHelper.setReverseFlag(true);
        ticketHelper.setHistoryFlag(true);
        ticketHelper.setRemark(ticket.getRemark());
        ticketHelper.setGuider(ticket.getSdkGuider());
        ticketHelper.setSaleGuiderList(ticket.getSaleGuiderList());
        ticketHelper.setStockFlowType(ticket.getStockFlowType());
        ticketHelper.setWarehouseUserId(ticket.getWarehouseUserId());
        ticketHelper.setThirdPartyPayments(thirdPartyPayments);
        ticket.setCustomerPoint(null);
        ticketHelper.setOrderSource(ticket.getOrderSource());
        ticketHelper.setWebOrderNo(sdkTicket.getWebOrderNo());
        ticketHelper.setLocalOrderNo(ticket.getLocalOrderNo());
        ticketHelper.setProductOrderAmount(productOrderAmount);
        ticketHelper.setProductOrderPackages(productOrderPackages);
        ticketHelper.setSurchargeAmount(surchargeRefund);
        ticketHelper.setTicketGroupUid(ticket.getTicketGroupUid());

        // Marks the refund ticket as full when the refunded units equal every unit sold.
        if (qty.compareTo(totalQty) == 0) {
            ticketHelper.setAllRefunded(1);
        } else {
            ticketHelper.setAllRefunded(0);
        }

        // 该销售单尚无退货记录且本次全部退货
        long count = CursorUtils.count("ticket", "sellTicketUid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())});
        // First full refund means no earlier ticket points to this sale through sellTicketUid and
        // every unit is refunded now.
        if (count < 1 && qty.compareTo(totalQty) == 0) {
            ticketHelper.setFirstFullRefund(1);
        } else {
            ticketHelper.setFirstFullRefund(0);
        }
        ticketHelper.buildTicket();

        // Offers the refund payments to the built-in pay equipment when it can take them.
        this.sendRefundToEquipment(payments, ticket.getSdkTicket().getSn());

        // Without equipment the pending ticket is cleared and the activity returns OK now.
        // Otherwise a loading dialog waits, and the equipment callbacks post results on the bus
        // under the waitPay tag.
        if (!ticketHelper.needsPayEquipment()) {
            UserSession.sellingManager.state.pendingTicket = null;
            setResult(RESULT_OK);
            finish();
        } else {
            loadingDialog = LoadingDialog.newInstance(logTag + "waitPay", getString(R.string.refunding));
            loadingDialog.show(this);
            ticketHelper.startEquipmentPay(new ExchangeCallback() {
                @Override
                public void error(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure is posted with status 2 and the fail message; onLoadingEvent
                            // acts on events with this tag by their callback code.
                            if (loadingDialog != null) {
                                LoadingEvent loadingEvent = new LoadingEvent();
                                loadingEvent.setTag(logTag + "waitPay");
                                loadingEvent.setStatus(2);
                                loadingEvent.setMsg(getString(R.string.pay_fail));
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
                            // Success is posted with status 1; the ticket is saved only once
                            // onLoadingEvent receives callback code 1.
                            if (loadingDialog != null) {
                                LoadingEvent loadingEvent = new LoadingEvent();
                                loadingEvent.setTag(logTag + "waitPay");
                                loadingEvent.setStatus(1);
                                loadingEvent.setMsg(getString(R.string.pay_success));
                                BusProvider.getInstance().post(loadingEvent);
                            }
                        }
                    });
                }
            });
        }

        return bankAmount;
    }


    /**
     * Only a single refund payment with code 1 or 2 is offered, and only when built-in equipment
     * exists and the sale serial number has third-party payment records. The first record supplies
     * the pay uid and reserve value, while the ticket uid and cash flag travel with the data.
     */
    private void sendRefundToEquipment(List<SdkTicketPayment> sdkTicketPayments, String number) {
        if (ListUtil.isEmpty(sdkTicketPayments)) {
            return;
        }

        InnerPayEquipment equipment = ManagerApp.equipmentManager.getInnerPayEquipment(ManagerApp.getInstance());

        if (equipment != null && sdkTicketPayments.size() == 1) {
            SdkTicketPayment sdkTicketPayment = sdkTicketPayments.get(0);
            int payCode = sdkTicketPayment.getPayMethodCode();
            if (payCode == 1 || payCode == 2) {
                List<SdkThirdPartyPayment> sdkThirdPartyPayments = ThirdPartyPaymentDao.getInstance().query("sn=?", new String[]{number});
                if (sdkThirdPartyPayments.size() > 0) {
                    RefundData refundData = new RefundData();
                    refundData.setPaycode(payCode);
                    refundData.setAmount(sdkTicketPayment.getAmount());
                    refundData.setPayUid(sdkThirdPartyPayments.get(0).getPayUid());
                    refundData.setPackageName(ClickUtil.getPackageName());
                    refundData.setSdkThirdPartyPayments(sdkThirdPartyPayments);
                    refundData.setReserve1(sdkThirdPartyPayments.get(0).getReserve1());
                    refundData.setReserve2(sdkTicket.getUid() + "");
                    refundData.setCashRefund(cashRefund);
                    equipment.offerRefundOrderInfo(refundData, null);
                }
            }
        }
    }

    /**
     * Handles replies to requests this activity tagged; other tags are ignored. A reply counts as
     * success when it succeeded or its raw body is an accepted refund. Failures show the server
     * messages, or for network errors a dialog when active and a toast otherwise.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }

        dismissLoading();
        if (!(apiRespondData.isSuccess() || PayApi.isRefundAccepted(apiRespondData.getRaw()))) {
            if (apiRespondData.getVolleyError() == null) {
                showToast(apiRespondData.getAllErrorMessage());
            } else if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
            return;
        }

        // Customer reply: customer is cleared first, so a null result leaves an anonymous refund.
        // The three reversal tags finish as non-cash with a success toast, and the order-center
        // tag finishes without one.
        if (apiRespondData.getTag().equals(logTag + "searchCustomers")) {
            customer = null;
            SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
            if (sdkCustomer != null) {
                customer = sdkCustomer;
            }
            voidInvoiceThenRefund();
        } else if (apiRespondData.getTag().contains("orderReverse") || apiRespondData.getTag().contains("generalPayReverse") || apiRespondData.getTag().contains("adyen/transaction/refundPayment")) {
            showToastById(R.string.refund_success);
            finishRefund(false);
        } else if (apiRespondData.getTag().contains(logTag + "orderService/refundGoodsForPos")) {
            finishRefund(false);
        }
    }

    /**
     * Shows one row per ticket item. Each clickable view carries its row position and one of the
     * type codes below as tags, and the single click listener reads them.
     */
    class ProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        final int typeSubtract = -1;
        final int typeEdit = 0;
        final int typeAdd = 1;
        final int typeTrace = 2;

        public ProductAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ticketItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_refund_product, parent, false);
            }
            // Holder reuse: a row is rebound only when it shows a different position, while the
            // quantity texts refresh on every call.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }
            if (viewHolder.position != position) {
                viewHolder.bindItem(position);
            }
            BigDecimal qty = refundQtys.get(position);
            viewHolder.qtyEt.setText(NumberUtil2.format(qty));
            viewHolder.traceTv.setText(NumberUtil2.format(qty));

            SdkTicketItem item = ticketItems.get(position);
            // In trace count-as-quantity mode the trace quantity area shows only for rows with
            // units to return.
            if (isTraceEnabled(item.getSdkProduct()) && DeviceUtil.isTraceSupported() && AppConfig.traceCodeCountAsQty) {
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    viewHolder.traceQtyLl.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.traceQtyLl.setVisibility(View.GONE);
                }
            }
            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Opens the batch editor for the item with all its units. The row position goes with the
         * request; the 283 branch of onActivityResult reads a position extra to map the result
         * back.
         */
        private void openBatchEditor(SdkTicketItem sdkTicketItem, int position) {
            List<SdkProductBatch> productBatches = loadProductBatches(sdkTicketItem);
            Product product = new Product(sdkTicketItem.getSdkProduct(), sdkTicketItem.getQuantity());
            product.setProductBatches(productBatches);

            ActivityNavigator.openProductBatchCheck(RefundProductActivity.this, product, position, true);
        }

        /**
         * View references for one row; position stays -1 until bindItem runs, so a new holder
         * always binds.
         */
        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.attrs_tv)
            TextView attrsTv;
            @Bind(R.id.price_tv)
            TextView priceTv;
            @Bind(R.id.subtract_iv)
            ImageView subtractIv;
            @Bind(R.id.qty_et)
            EditText qtyEt;
            @Bind(R.id.add_iv)
            ImageView addIv;
            @Bind(R.id.discount_tv)
            TextView discountTv;
            @Bind(R.id.ext_ll)
            LinearLayout extLl;
            @Bind(R.id.group_product_ls)
            NonScrollListView groupProductLs;
            @Bind(R.id.img)
            NetworkImageView img;

            @Bind(R.id.trace_tv)
            TextView traceTv;
            @Bind(R.id.trace_qty_ll)
            LinearLayout traceQtyLl;
            @Bind(R.id.trace_code_ll)
            LinearLayout traceCodeLl;
            @Bind(R.id.trace_scan_btn)
            TextView traceScanBtn;
            @Bind(R.id.qty_ll)
            LinearLayout qtyLl;

            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Picks the last cover image of the product barcode with a non-empty path. The view
             * tag remembers the loaded path, so the same image is not requested again, and no
             * image resets to the default picture.
             */
            private void loadCoverImage(SdkProduct sdkProduct) {
                List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?",
                        new String[]{
                                sdkProduct.getBarcode(), "1"
                        });

                SdkProductImage productImage = null;
                if (sdkProductImages.size() > 0) {
                    for (SdkProductImage img : sdkProductImages) {
                        String path = img.getPath();
                        if (path == null || path.equals("")) continue;
                        img.setPath(ImageUrlUtil.normalizePath(img.getPath()));
                        productImage = img;
                    }
                }

                String lastPath = (String) img.getTag();
                img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                img.setErrorImageResId(ResourceUtil.getDefaultImageResId());
                if (StringUtil.isEmpty(productImage != null ? productImage.getPath() : null)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (!StringUtil.isEmpty(lastPath) && lastPath.equals(productImage.getPath())) {

                } else {
                    String url = ApiConfig.getImageHost() + productImage.getPath();
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(productImage.getPath());
                }
            }

            /**
             * Fills the static parts of a row: image, name with attribute1/attribute2 suffix, unit
             * price, sold quantity, click tags and the attribute, remark and serial-number text.
             */
            void bindItem(int position) {
                SdkTicketItem ticketItem = ticketItems.get(position);
                SdkProduct sdkProduct = ticketItem.getSdkProduct();
                loadCoverImage(sdkProduct);
                String name = ticketItem.getName();

                String productNameAppSuffix = "";
                if (sdkProduct != null && StringUtil.isNotEmpty(sdkProduct.getAttribute1()) && StringUtil.isNotEmpty(sdkProduct.getAttribute2())) {
                    productNameAppSuffix = " (" + sdkProduct.getAttribute1() + "/" + sdkProduct.getAttribute2() + ")";
                }


                nameTv.setText(name + productNameAppSuffix);
                BigDecimal amount = ticketItem.getTotalAmount();
                BigDecimal qty = ticketItem.getQuantity();
                // Unit price is total over quantity; a zero quantity shows no price instead of
                // dividing by zero.
                BigDecimal price = qty.compareTo(BigDecimal.ZERO) == 0 ? null : amount.divide(qty, 9, 4);
                priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(price));
                qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.format(qty)));

                subtractIv.setTag(R.id.tag_position, position);
                subtractIv.setTag(R.id.tag_type, typeSubtract);
                subtractIv.setOnClickListener(clickListener);
                addIv.setTag(R.id.tag_position, position);
                addIv.setTag(R.id.tag_type, typeAdd);
                addIv.setOnClickListener(clickListener);

                qtyEt.setTag(R.id.tag_position, position);
                qtyEt.setTag(R.id.tag_type, typeEdit);
                qtyEt.setOnClickListener(clickListener);

                traceScanBtn.setTag(R.id.tag_position, position);
                traceScanBtn.setTag(R.id.tag_type, typeTrace);
                traceScanBtn.setOnClickListener(clickListener);

                BigDecimal addPrice = BigDecimal.ZERO;
                String remarks = ticketItem.getRemarks();
                List<SdkProductAttribute> sdkProductAttributes = ticketItem.getSdkProductAttributes();
                List productSnCodes = ticketItem.getProductSns();
                // The extra text hides only when there are no remarks, attributes or serial
                // numbers.
                if (StringUtil.isEmpty(remarks) && !ListUtil.isNotEmpty(sdkProductAttributes) && !ListUtil.isNotEmpty(productSnCodes)) {
                    attrsTv.setText("");
                    attrsTv.setVisibility(View.GONE);
                } else {
                    StringBuffer sb = new StringBuffer(20);
                    if (ListUtil.isNotEmpty(sdkProductAttributes)) {
                        int size = sdkProductAttributes.size();
                        for (int i = 0; i < size; i++) {
                            SdkProductAttribute sdkProductAttribute = sdkProductAttributes.get(i);
                            // Attribute values are parsed as price deltas; positive ones show as
                            // (+x), negative as (x) and zero shows no price, and a selected count
                            // above 1 appends "X" and the count.
                            BigDecimal attrPrice = new BigDecimal(sdkProductAttribute.getAttributeValue());
                            addPrice = addPrice.add(attrPrice);
                            String pricePrefix = "";
                            if (attrPrice.signum() == 1) {
                                pricePrefix = "(+" + NumberUtil2.format(attrPrice) + ")";
                            } else if (attrPrice.signum() == -1) {
                                pricePrefix = "(" + NumberUtil2.format(attrPrice) + ")";
                            }
                            sb.append(sdkProductAttribute.getAttributeName() + pricePrefix);
                            if (sdkProductAttribute.getSelectedQty() > 1) {
                                sb.append("X" + sdkProductAttribute.getSelectedQty());
                            }
                            if (i != size - 1) {
                                sb.append(",");
                            }

                        }
                    }

                    String prefix = "";
                    if (!StringUtil.isEmpty(remarks) && sb.length() > 0) {
                        prefix = ", ";
                    }
                    // Remarks come first, then attributes, then the first serial number, joined by
                    // commas: remarks "no ice" and one attribute "Large(+2)" give "no ice,
                    // Large(+2)".
                    String text = (StringUtil.isEmpty(remarks) ? "" : remarks) + prefix + sb;

                    if (ListUtil.isNotEmpty(productSnCodes)) {//SN码处理
                        String sn = "SN: " + (String) productSnCodes.get(0);
                        String sn1Prefix = "";
                        if (!StringUtil.isEmpty(text)) {
                            sn1Prefix = ", ";
                        }
                        text = text + sn1Prefix + sn;
                    }

                    attrsTv.setText(text);
                    attrsTv.setVisibility(View.VISIBLE);
                }

                // Trace products on supported devices always show the scan area; in
                // count-as-quantity mode the plus/minus area hides, since the code count sets the
                // quantity.
                if (isTraceEnabled(ticketItem.getSdkProduct()) && DeviceUtil.isTraceSupported()) {
                    if (AppConfig.traceCodeCountAsQty) {
                        qtyLl.setVisibility(View.GONE);
                        traceCodeLl.setVisibility(View.VISIBLE);
                    } else {
                        traceQtyLl.setVisibility(View.GONE);
                        qtyLl.setVisibility(View.VISIBLE);
                        traceCodeLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    qtyLl.setVisibility(View.VISIBLE);
                    traceCodeLl.setVisibility(View.INVISIBLE);
                }

                this.position = position;
            }


        }

        /**
         * Dispatches row clicks by the type tag; views without both tags are ignored.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) return;
                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) return;
                SdkTicketItem ticketItem = ticketItems.get(position);

                // Quantity clicks on an item with more than one unit and batch costs open the
                // batch editor instead of changing the number.
                boolean batchProduct = (type == 0 || type == 1 || type == -1)
                        && ticketItem.getQuantity().compareTo(BigDecimal.ONE) > 0
                        && ListUtil.isNotEmpty(ticketItem.getBatchCosts());

                if (batchProduct) {
                    openBatchEditor(ticketItem, position);
                    return;
                }

                // Opens the quantity editor; selectedPosition tells the result handler which row
                // to update.
                if (type == 0) {
                    selectedPosition = position;
                    Intent intent = new Intent(RefundProductActivity.this, PopProductCheckActivity.class);
                    Product product = SellingManager.toProduct(ticketItem);
                    intent.putExtra("product", product);
                    intent.putExtra("tag_from", "RefundProduct");

                    ActivityNavigator.openProductCheck(RefundProductActivity.this, intent);

                } else if (type == typeTrace) {
                    // Opens the trace scanner with the codes already scanned; the product quantity
                    // is the code count in count-as-quantity mode, otherwise the item quantity.
                    ArrayList<String> productTraceCodes = new ArrayList<>();
                    if (ListUtil.isNotEmpty(ticketItem.getProductTraceAbilityCodes())) {
                        productTraceCodes.addAll(ticketItem.getProductTraceAbilityCodes());
                    }

                    Product product = new Product(ticketItem.getSdkProduct(), AppConfig.traceCodeCountAsQty ? new BigDecimal(ticketItem.getProductTraceAbilityCodeCount()) : ticketItem.getQuantity());
                    product.setTraceCodeList(productTraceCodes);

                    ActivityNavigator.toTraceCode(RefundProductActivity.this, product, position);
                } else {
                    // Minus works only from one unit up, so a row never goes below zero. Plus
                    // works only while the row is at least one unit below the item quantity, so it
                    // never exceeds it.
                    BigDecimal qty = refundQtys.get(position);
                    if (type == -1) {//-
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            qty = qty.subtract(BigDecimal.ONE);
                            setRefundQty(ticketItem, position, qty);
                        }
                    } else if (type == 1) {//+
                        if (qty.compareTo(ticketItem.getQuantity().subtract(BigDecimal.ONE)) <= 0) {
                            qty = qty.add(BigDecimal.ONE);
                            setRefundQty(ticketItem, position, qty);
                        }
                    }
                    DebugLog.debug("ProduceAdapter position = " + position + ", qty = " + qty);
                    notifyDataSetChanged();
                    updateTotals();
                }

            }
        };
    }

    /**
     * Batches are built once per item from its batch costs and cached in batchesByItem. Each
     * stored batch gets the cost entry as its original quantity and starts at zero; batch uids
     * missing from ProductBatchDao are skipped.
     */
    private List<SdkProductBatch> loadProductBatches(SdkTicketItem sdkTicketItem) {
        List<SdkProductBatch> productBatches = null;
        List<ProductBatchCost> batchCosts = sdkTicketItem.getBatchCosts();

        if (batchesByItem == null) {
            batchesByItem = new HashMap<>();
        } else {
            productBatches = batchesByItem.get(sdkTicketItem.getUid());
        }

        if (productBatches == null) {
            productBatches = new ArrayList<>();
            for (ProductBatchCost productBatchCost : batchCosts) {
                List<SdkProductBatch> productBatches1 = ProductBatchDao.getInstance().query("uid=?", new String[]{productBatchCost.getBatchUid() + ""});
                if (productBatches1.size() > 0) {
                    SdkProductBatch sdkProductBatch = productBatches1.get(0);
                    sdkProductBatch.setOriginalQty(productBatchCost.getCost());
                    sdkProductBatch.setQty(BigDecimal.ZERO);
                    productBatches.add(sdkProductBatch);
                }
            }
            batchesByItem.put(sdkTicketItem.getUid(), productBatches);
        }
        return productBatches;
    }

    /**
     * The refund quantity is capped by a limit: the scanned code count in trace count-as-quantity
     * mode, otherwise the item quantity. With an item total of 30 and a limit of 3, 1 unit gives
     * 30 × 1 / 3 = 10; quantities at or above the limit return the full amount.
     */
    private void setRefundQty(SdkTicketItem ticketItem, int position, BigDecimal qty) {
        BigDecimal amount = ticketItem.getTotalAmount();
        BigDecimal trueQty;
        if (isTraceEnabled(ticketItem.getSdkProduct()) && AppConfig.traceCodeCountAsQty && DeviceUtil.isTraceSupported()) {
            trueQty = new BigDecimal(ticketItem.getProductTraceAbilityCodeCount());
        } else {
            trueQty = ticketItem.getQuantity();
        }

        if (qty.compareTo(trueQty) < 0) {
            refundQtys.set(position, qty);
            BigDecimal refundAmount = amount.multiply(qty).divide(trueQty, 9, 4);
            refundAmounts.set(position, refundAmount);
        } else {
            refundQtys.set(position, trueQty);
            refundAmounts.set(position, amount);
        }
    }

    /**
     * Runs on the UI thread because it can be reached from bus events; it clears the pending
     * ticket before returning OK.
     */
    private void finishWithResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserSession.sellingManager.state.pendingTicket = null;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Ignored while the activity is inactive. Callback code 1 saves the built refund ticket and
     * returns OK; code 2 cancels without saving.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        if (!active) {
            return;
        }
        if (loadingEvent.getTag().equals(logTag + "waitPay")) {
            if (loadingEvent.getCallBackCode() == 1) {
                ticketHelper.saveTicket();
                this.finishWithResult();
            } else if (loadingEvent.getCallBackCode() == 2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
