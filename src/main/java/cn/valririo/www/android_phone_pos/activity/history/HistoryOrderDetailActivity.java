/*
 * Shows one stored sales or refund ticket with its refund tickets, items, payments and fee
 * breakdown, and runs reversal, refund, reprint, sharing and payment-status recovery from this
 * screen. onCreate loads the ticket, its unreversed refund tickets and their items from local
 * tables into the parallel lists tickets and itemGroups, and bindViews turns them into totals,
 * payment rows and button states. A reversal is a chain of passes. requestTicketAction refreshes
 * refunds from the server, the reverse dialog calls startReverse, which verifies coupons and then
 * asks handleBeforeReverse for the next server step. Each response, arriving through
 * onHttpRespond, a callback or onActivityResult, starts a new pass until tryInvoiceThenReverse and
 * doReverseFlow mark the ticket reversed and finishWithResult closes the screen. Flags such as
 * customerSearched, couponCanceled, extPayStarted and refundDone, plus the appointment status,
 * record finished steps so that later passes skip them.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerHistoryOrderForDepositDetailActivity;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.HistoryOrderItemAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer.oject.PrintReceiptEvent;
import cn.valririo.www.hardware.printer.oject.PrintTicketEvent;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfoResult;
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClothingModeHelper;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DensityUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PaymentNames;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.RevokePayResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketsBySellTicket;
import cn.valririo.www.vo.UnionPayResult;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.settings.AppSettings;
import app.settings.NetworkUtil;
import common.SettingsSaver;

import app.history.TableOrderUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import app.api.CustomerApi;
import app.api.ItemAttributeUtils;
import app.api.OnlinePayHelper;
import remote.PaymentApi;

import me.grantland.widget.AutofitTextView;

import repo.AppointmentDao;
import app.repo.HandoverDao;
import app.repo.LocalDb;
import app.repo.OrderItemDao;
import repo.OuterCouponDao;
import repo.PaymentDao;
import app.repo.ProductDao;
import repo.ThirdPartyPaymentDao;
import app.repo.TicketItemTable;
import app.repo.WebOrderStore;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayCodes;

import record.LogRecorder;
import config.PrintManager;

import log.Logger;

import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;

import launcher.OuterCouponHelper;
import pay.PayLauncher;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import app.hang.PrintSelectPopup;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import api.ApiRequest;
import api.BackgroundExecutor;
import api.CouponApiV2;
import api.CouponSwitch;

import callback.ApiCallback;
import callback.PayCallback;

import onlinepay.OnlinePayRequests;
import onlinepay.PartnerPay;

import adyen.AdyenSupport;

import booking.PaymentCanceler;
import app.payment.PaymentReverser;

import pay.PayApi;

import attribute.SdkAttributeConverter;

import record.PrintRecords;

import analytics.Analytics;

/**
 * 订单详情
 */
public class HistoryOrderDetailActivity extends BaseActivity {
    /**
     * The title's text also acts as state: onTitleRightClick copies share text only while it shows
     * the sale-receipt string set by bindViews, so refund tickets and the exception-order title
     * set in onCreate never share.
     */
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.customer_tv)
    TextView customerTv;
    @Bind(R.id.table_tv)
    TextView tableTv;
    /**
     * Normal action buttons; onCreate hides them for exception tickets (sent state 15) and shows
     * fill_order_btn instead, and onPayResultFound swaps them back after a successful save.
     */
    @Bind(R.id.normal_opera_ll)
    LinearLayout normal_opera_ll;
    @Bind(R.id.fill_order_btn)
    Button fill_order_btn;
    /**
     * One group per entry of tickets, with children from the same index of itemGroups; bindViews
     * expands every group and consumes group clicks so they cannot collapse.
     */
    @Bind(R.id.history_order_els)
    StaticExpandableListView historyOrderEls;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    /**
     * Filled by PaymentAdapter with the PaymentLine rows that bindViews builds from payments,
     * change and point money.
     */
    @Bind(R.id.payments_ls)
    NonScrollListView paymentsLs;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.pay_amount_tv)
    TextView payAmountTv;
    @Bind(R.id.service_fee_ll)
    LinearLayout serviceFeeLl;
    @Bind(R.id.service_fee_tv)
    TextView serviceFeeTv;
    @Bind(R.id.tipping_ll)
    LinearLayout tippingLl;
    @Bind(R.id.tipping_tv)
    TextView tippingTv;
    @Bind(R.id.surcharge_ll)
    LinearLayout surchargeLl;
    @Bind(R.id.surcharge_tv)
    TextView surchargeTv;
    @Bind(R.id.deliver_fee_ll)
    LinearLayout deliverFeeLl;
    @Bind(R.id.deliver_fee_tv)
    TextView deliverFeeTv;
    @Bind(R.id.shipping_fee_ll)
    LinearLayout shippingFeeLl;
    @Bind(R.id.shipping_fee_tv)
    TextView shippingFeeTv;
    @Bind(R.id.tax_fee_ll)
    LinearLayout taxFeeLl;
    @Bind(R.id.tax_fee_tv)
    TextView taxFeeTv;
    @Bind(R.id.subtotal_ll)
    LinearLayout subtotalLl;
    @Bind(R.id.pay_ll)
    LinearLayout payLl;//实收布局
    @Bind(R.id.real_take_tv)
    TextView realTakeTv; //实收
    @Bind(R.id.real_take_text)
    TextView realTakeText;//实收文字
    /**
     * Disabled while the ticket's payment is unconfirmed (sent state 10) or failed (11), and
     * re-enabled by onPaySuccess.
     */
    @Bind(R.id.print_btn)
    TextView printBtn;
    @Bind(R.id.reverse_btn)
    TextView reverseBtn;
    @Bind(R.id.refund_btn)
    TextView refundBtn;
    @Bind(R.id.reuse_btn)
    TextView reuse_btn;
    /**
     * Visible only for sent state 10; it launches the payment query screen for this ticket.
     */
    @Bind(R.id.query_btn)
    TextView queryBtn;
    /**
     * Gets the share icon only when bindViews shows a sales ticket; its click is handled in
     * onTitleRightClick.
     */
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.data_ls)
    ScrollView dataLs;
    @Bind(R.id.left_iv)
    ImageView leftIv;

    /**
     * Uid from the intent extra "uid"; zero closes the screen in onCreate, and getUnrefundedAmount
     * uses it to find refund tickets.
     */
    private long ticketUid;
    /**
     * The displayed ticket, always kept at index 0 of tickets; onTicketsLoaded replaces it with a
     * fresh copy after saving refund tickets from the server.
     */
    Ticket ticket;
    /**
     * Index 0 is the displayed ticket and later entries are tickets whose sellTicketUid is its uid
     * and whose reversed flag is 0; itemGroups holds their items at the same indexes, so both
     * lists are always rebuilt together.
     */
    private List<Ticket> tickets; //自己，退单（s）
    private List<List<SdkTicketItem>> itemGroups;  // 自己，退单（s）的，sdkTicketItem
    /**
     * Set by bindViews to the last payment with code -5012 or -506; when it is non-null, a ticket
     * with several payments can still be refunded.
     */
    private SdkTicketPayment specialPayment;
    /**
     * Outer coupons of this ticket in state 1, loaded by each bindViews; a non-empty list disables
     * refunding, and handleBeforeReverse cancels the ones whose state is not 2 before reversing.
     */
    private List<UseOuterCoupon> outerCoupons;
    /**
     * Set by startReverse from the dialog, cleared by showReverseDialog, and copied onto the
     * ticket by doReverseFlow and by a successful external reversal in onActivityResult.
     */
    public String reverseRemark; //反结账备注
    /**
     * Customer taken from the ticket by handleBeforeReverse; onTicketsLoaded passes it when saving
     * refund tickets, so it is null there until a reversal pass has run.
     */
    private SdkCustomer searchedCustomer;
    /**
     * First online payment found by queryPayStatus, kept so that a status-3 response can write the
     * server's order numbers back onto it.
     */
    SdkTicketPayment onlinePayToQuery;
    /**
     * Intent extra "from", default 0; showReverseDialog uses it to choose which buttons the
     * reverse dialog shows.
     */
    private int from = 0;

    /**
     * 处理反结账返回内容，需要区分退款失败和退款中
     * 注意，优惠券也统一走该逻辑
     */
    private void handleRevokeResult(ApiRespondData apiRespondData) {
        // Only one device model rewrites the response; for every other model the server's success
        // flag and message pass through to onHttpRespond unchanged.
        if (!isSelfRetailPartner()) {
            return;
        }
        if (apiRespondData.getResult() instanceof RevokePayResult) {
            RevokePayResult revokePayResult = (RevokePayResult) apiRespondData.getResult();
            int refundStatus = revokePayResult.getRefundStatus();
            // Refund status 3 counts as success; 4 reports failure and any other value reports
            // that the refund is still running. Both are turned into a failed response, so
            // onHttpRespond shows the message and stops this pass.
            if (refundStatus == 3) {
                apiRespondData.setSuccess(true);
            } else {
                apiRespondData.setSuccess(false);
                apiRespondData.setStatus(null);
                apiRespondData.setMessage(refundStatus == 4 ? "退款失败，请稍后重试" : "退款中，请稍后重试");
            }
        } else {
            // A result of any other type becomes a failure without a custom message, so
            // onHttpRespond shows whatever error text the response already carries.
            apiRespondData.setSuccess(false);
            apiRespondData.setStatus(null);
        }
    }

    /**
     * Uids of deposit tickets, loaded at the end of onCreate; the refund and reverse buttons
     * refuse a ticket whose uid is in this list.
     */
    private List<Long> depositUids = null;
    /**
     * The queue that cancelCoupons takes from and that handleCouponCancel hands back after each
     * successful cancel.
     */
    private List<SdkTicketPayment> pendingCouponPayments;

    /**
     * Cancels coupon payments one at a time: it removes the head of the list, builds its cancel
     * request, and handleCouponCancel calls back here with the same list on success. An empty list
     * therefore means every cancel succeeded. With two coupon payments, the first call sends the
     * first cancel, the success callback sends the second, and the third call finds the list empty
     * and restarts the reversal.
     */
    private void cancelCoupons(List<SdkTicketPayment> trainingPayment) {
        pendingCouponPayments = trainingPayment;
        if (!trainingPayment.isEmpty()) {
            final SdkTicketPayment couponPayment = trainingPayment.get(0);
            trainingPayment.remove(0);
            // Codes that CouponSwitch recognizes are cancelled by ticket serial number; other
            // codes go through CouponApiV2 with the payment's method code and local order number.
            final boolean isCloudCoupon = CouponSwitch.Companion.getInstance().isCouponCode(couponPayment.getPayMethodCode());

            ApiRequest apiRequest = isCloudCoupon ?
                    CouponSwitch.Companion.getInstance().createCancel(ticket.getSdkTicket().getSn()) :
                    CouponApiV2.cancelOrder(couponPayment.getPayMethodCode().toString(), couponPayment.getLocalOrderNo(), null, null);
            apiRequest.setSuccessListener(apiRespondData -> handleCouponCancel(isCloudCoupon, apiRespondData));
        } else {
            dismissLoading();
            showToastById(R.string.tuangou_coupon_cancel_success);
            // couponCanceled is set before restarting, so the next doReverseFlow pass skips the
            // coupon step and moves on to external payments.
            couponCanceled = true;
            startReverse(reverseRemark, reuseMode);
        }
    }

    /**
     * Completes an external payment that came back from the pay screen in onActivityResult or was
     * force-completed in showForceCompleteWarning. It moves the screen out of the unconfirmed
     * state, puts the third-party serial into the remark, marks the ticket sent, optionally swaps
     * in refundPayment, saves the ticket and prints.
     */
    private void onPaySuccess(PayResultData payResultData, SdkTicketPayment refundPayment) {
        showToastById(R.string.pay_success);
        printBtn.setEnabled(true);

        {  //由未确定状态变为已完成状态
            realTakeText.setText(R.string.product_real_take);
            queryBtn.setVisibility(View.GONE);

            // Reverse and refund are enabled here only if they are currently disabled; refund also
            // needs PayCodes.extPayRefundEnabled, so without it the refund button keeps whatever
            // state bindViews gave it.
            if (!reverseBtn.isEnabled()) reverseBtn.setEnabled(true);
            if (PayCodes.extPayRefundEnabled && !refundBtn.isEnabled()) refundBtn.setEnabled(true);
        }
        //第三方支付单号作为备注
        String thirdPaySn = payResultData.getSdkThirdPartyPayments().get(0).getSn();
        Logger.debug("dev", "thirdPaySn >>> " + thirdPaySn);
        // A non-empty serial replaces the remark on one device model and is appended in
        // parentheses on the others. For example, remark "A" with serial "123" becomes "A(123)",
        // and a null remark becomes "123".
        if (!TextUtils.isEmpty(thirdPaySn)) {
            if (AppConfig.deviceModel.equals("landiERP")) {
                ticket.setRemark(thirdPaySn);
            } else {
                String remark;
                if (ticket.getRemark() != null) {
                    remark = ticket.getRemark() + "(" + thirdPaySn + ")";
                } else {
                    remark = thirdPaySn;
                }
                ticket.setRemark(remark);
            }
        }
        // State 1 marks the payment complete; elsewhere in this screen 10 is shown as unconfirmed,
        // 11 as failed and 15 as an exception order.
        ticket.setSentState(1);
        // With a refundPayment the payment list is rebuilt. For a two-payment ticket each
        // whitelisted payment is replaced both in the store and in the list, and the other payment
        // keeps its place. Otherwise the list becomes refundPayment alone, and the store is
        // rewritten only if the first payment is whitelisted. The new sum becomes both the total
        // amount and the take money.
        if (refundPayment != null) {
            PaymentDao paymentDao = PaymentDao.getInstance();
            List<SdkTicketPayment> newSdkPayments = new ArrayList<>(1);
            BigDecimal sum = BigDecimal.ZERO;
            List<SdkTicketPayment> paymentList = ticket.getSdkTicketpayments();
            // Example: payments of 30 (whitelisted) and 20 (not whitelisted) with a refundPayment
            // of 30 give the list [refundPayment, 20] and a sum of 50.
            if (paymentList.size() == 2) {
                for (SdkTicketPayment sdkPayment : paymentList) {
                    if (UserSession.customerPayWhitelist.contains(sdkPayment.getPayMethodCode())) {
                        paymentDao.deletePayment(sdkPayment, ticket.getSdkTicket().getSn());
                        paymentDao.insertPayment(refundPayment, ticket.getSdkTicket().getSn());
                        newSdkPayments.add(refundPayment);
                        sum = sum.add(refundPayment.getAmount());
                    } else {
                        newSdkPayments.add(sdkPayment);
                        sum = sum.add(sdkPayment.getAmount());
                    }
                }
            } else {
                newSdkPayments.add(refundPayment);
                sum = refundPayment.getAmount();

                SdkTicketPayment sdkPayment = paymentList.get(0);
                if (UserSession.customerPayWhitelist.contains(sdkPayment.getPayMethodCode())) {
                    paymentDao.deletePayment(sdkPayment, ticket.getSdkTicket().getSn());
                    paymentDao.insertPayment(refundPayment, ticket.getSdkTicket().getSn());
                }
            }
            ticket.setSdkTicketpayments(newSdkPayments);
            ticket.getSdkTicket().setTotalAmount(sum);
            ticket.setTakeMoney(sum);

            // bindViews runs again because the payment rows, totals and button rules all depend on
            // the list just replaced.
            bindViews();
        }

        // The ticket is saved even without a refundPayment, so the new remark and sent state are
        // kept.
        OrderItemDao.getInstance().update(ticket);

        // Receipt data and print jobs take the third-party payments reported in the pay result,
        // which saveReceiptAndPrint stores under this ticket's serial.
        saveReceiptAndPrint(payResultData.getSdkThirdPartyPayments());
    }

    /**
     * The cashier comes from the auth dialog, or is null when the logged-in user already has the
     * permission. reverseRemark is cleared first so that a remark from an earlier attempt cannot
     * reach doReverseFlow.
     */
    private void showReverseDialog(SdkCashier cashier) {
        reverseRemark = null;
        ReverseTicketDialogFragment fragment = ReverseTicketDialogFragment.newInstance(new ReverseTicketDialogFragment.ReverseTicketCallback() {
            @Override
            public void onReverse(String markName, Boolean restoreStock) {
                // Reuse is allowed only when the ticket's tables have no current table status.
                // Otherwise a toast says whether the table is still to be cleared or already
                // occupied, and nothing is reversed.
                TableStatus tableStatus = TableOrderUtils.findTableStatus(ticket.getSdkRestaurantTables());
                if (tableStatus == null) {
                    // 复用
                    LogRecorder.getInstance().record(logTag, " 复用反结账");
                    // restock is stored on the activity before startReverse, because doReverseFlow
                    // reads it only after the asynchronous steps have finished.
                    HistoryOrderDetailActivity.this.restock = restoreStock;
                    startReverse(markName, true);

                    Logger.info("reverseTicket reuse");
                } else {
                    if (tableStatus.getStatus() == TableInStatus.ToBeCleared) {
                        showToastById(R.string.ticket_table_to_be_cleared);
                    } else {
                        showToastById(R.string.ticket_table_booked_up);
                    }
                }
            }

            @Override
            public void onRefund(String markName, Boolean restoreStock) {
                LogRecorder.getInstance().record(logTag, " 直接反结账");
                HistoryOrderDetailActivity.this.restock = restoreStock;
                startReverse(markName, false);

                Logger.info("reverseTicket direct");
            }

            @Override
            public void onClose() {
            }
        });
        // The cancel button is hidden when refunding is not allowed, when a payment had code 19,
        // when this is already a refund ticket, or when the screen was opened with from=1.
        fragment.setHideCancel(!refundable || hasPrepaid || refundType == 1 || from == 1);
        // Single buttons appear only in table mode, for a sales ticket opened with from=0.
        fragment.setShowSingleButtons(ClothingModeHelper.isTableMode() && from == 0 && refundType == 0);
        fragment.setCashier(cashier);
        fragment.show(this);
    }

    /**
     * Cancels the appointment's payment through PaymentCanceler; deleteCallback then marks the
     * appointment deleted and resumes the reversal.
     */
    private void deleteOrder() {
        showLoadingById(R.string.delete_going);
        PaymentCanceler.cancel(this, appointment, deleteCallback);
    }

    /**
     * Runs before printing. The first payment whose method needs pay info launches the pay-reverse
     * screen for this ticket and returns true, so the caller skips authThenPrint; false lets
     * printing go ahead directly.
     */
    private boolean reverseByPayment() {
        Ticket t = ticket;
        for (SdkTicketPayment tp : t.getSdkTicketpayments()) {
            Integer method = tp.getPayMethodCode();
            if (OnlinePayHelper.needsPayInfo(method)) {
                SdkTicket sdkTicket = t.getSdkTicket();
                PayLauncher.launchPayReverse(this, sdkTicket.getSn(), sdkTicket.getUid(), method);
                return true;
            }
        }
        return false;
    }

    /**
     * Set by handleAppointment to the ticket's first appointment, or reset to null when that
     * appointment is already deleted (status -1); deleteCallback writes status -1 back through
     * AppointmentDao.
     */
    private Appointment appointment = null;
    private ApiCallback deleteCallback = new ApiCallback() {
        @Override
        public void success(ApiRespondData apiRespondData) {
            dismissLoading();
            // Only a successful response with request type 4 marks the appointment deleted and
            // continues; every other response, like an error, just dismisses loading and the
            // reversal stops there.
            if (apiRespondData.isSuccess() && apiRespondData.getRequestType().intValue() == 4) {
                // 删除成功，标记预约状态
                appointment.setStatus(-1);
                AppointmentDao.getInstance().update(appointment);
                // handleBeforeReverse runs again because later steps may still be pending. On this
                // run handleAppointment sees status -1 and returns false, so the appointment step
                // is not repeated.
                if (!handleBeforeReverse()) {
                    // 没有其他接口需要访问
                    if (tryInvoiceThenReverse(reuseMode)) {
                        finishWithResult(reuseMode);
                    }
                }
            }
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            dismissLoading();
        }
    };

    /**
     * startReverse stores this so that later callbacks can finish with result code 1 for reuse or
     * RESULT_OK for a plain reversal.
     */
    public boolean reuseMode = false; //false：反单  true：复用
    /**
     * Set from the reverse dialog. doReverseFlow passes it to the reversal print, except that in
     * table mode a reuse prints with false, and hangOrder receives this field unchanged.
     */
    public boolean restock = true;
    public boolean flagged = false;
    /**
     * Copied from the ticket's refund field: 1 means the shown ticket is itself a refund ticket
     * (refund title, negated payment rows, refund disabled) and 0 a sale. Other values also
     * disable the refund button.
     */
    private int refundType;
    /**
     * Sum of refund-ticket totals from computeRefundAmount, passed to the refund page; it keeps
     * its previous value when there are no refunds.
     */
    private BigDecimal refundAmount = BigDecimal.ZERO;
    /**
     * 是否可以退货
     */
    private boolean refundable = true;
    /**
     * Set by bindViews when any payment has code 19 and never set back to false; it hides the
     * reverse dialog's cancel button.
     */
    private boolean hasPrepaid = false;
    private boolean customerSearched = false; // 是否已经从服务端查询过会员
    private boolean couponCanceled = false; // 优惠券是否已撤销
    /**
     * Set before the external reversal is launched, so a later doReverseFlow pass does not launch
     * it again; onActivityResult clears it when that reversal fails.
     */
    private boolean extPayStarted = false; //第三方反结账是否已经开始
    /**
     * Set when a reverse response succeeds; handleBeforeReverse then returns false right after the
     * customer step, so no further payment is reversed on the server.
     */
    private boolean refundDone = false; //退款成功

    /**
     * Both codes are compared only inside this class, to tell a refund click from a reverse click
     * after the refund query returns.
     */
    private static int REFUND_REQUEST = 0; //退单请求码
    private static int REVERSE_REQUEST = 1;//反单请求码

    /**
     * Asks the server for this sale's refund tickets before either action, so that the local data
     * is current when onTicketsLoaded decides what to do.
     */
    private void requestTicketAction(final int actionRequest) {
        final long sellTicketUid = sdkTicket.getUid();
        showLoading();
        CustomerApi.queryTicketRefund(sellTicketUid, logTag)
                .setSuccessListener((ApiRespondData respondData) -> {
                    onTicketsLoaded(sellTicketUid, actionRequest, respondData);
                }).setErrorListener((VolleyError error) -> {
            onLoadError(error);
        });
    }

    /**
     * When the server lists refund tickets, the ones missing locally are saved with each item
     * linked to a matching sale item, all lists are reloaded and the views rebound. A refund then
     * continues only if several refunds are allowed, and a reverse is refused because refunds
     * exist. Without server refunds, an already reversed sale is synced locally; otherwise, and
     * after any failed response, the normal permission-checked flow runs.
     */
    private void onTicketsLoaded(long sellTicketUid, int actionRequest, ApiRespondData respondData) {
        dismissLoading();
        if (respondData.isSuccess()) {
            TicketsBySellTicket result = (TicketsBySellTicket) respondData.getResult();
            if (ListUtil.isNotEmpty(result.getRefundTickets())) {
                OrderItemDao orderItemDao = OrderItemDao.getInstance();
                TicketItemTable ticketItemTable = TicketItemTable.getInstance();
                // 本地缺少的退单，关联原单商品后保存
                for (SdkTicketAdd refundTicket : result.getRefundTickets()) {
                    // Only refund tickets absent from the local store are rebuilt, so repeated
                    // loads do not save duplicates.
                    if (orderItemDao.queryTickets("uid=?", new String[]{"" + refundTicket.getUid()}).size() == 0) {
                        List<SdkTicketItem> sellItems = items;
                        for (SdkTicketAddItem addItem : refundTicket.getTicketItems()) {
                            SdkTicketItem matchedItem = null;
                            for (SdkTicketItem sellItem : sellItems) {
                                String sellRemark = !TextUtils.isEmpty(sellItem.getRemarks()) ? sellItem.getRemarks() : "";
                                String refundRemark = addItem.getRemark() != null ? addItem.getRemark().getRemark() : "";
                                // Unit prices are compared at 9 decimal places with half-up
                                // rounding, so different quantities still match. For example,
                                // 10.00 for 3 and 20.00 for 6 both give 3.333333333.
                                BigDecimal refundPrice = addItem.getTotalAmount().divide(addItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                                BigDecimal sellPrice = sellItem.getTotalAmount().divide(sellItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                                // A refund item takes the first sale item with the same product
                                // uid, the same trimmed remark (null counts as empty) and an equal
                                // unit price; an unmatched item is saved without links.
                                if (addItem.getProductUid() == sellItem.getSdkProduct().getUid()
                                        && sellRemark.trim().equals(refundRemark.trim()) && refundPrice.compareTo(sellPrice) == 0) {
                                    matchedItem = sellItem;
                                    break;
                                }
                            }
                            if (matchedItem != null) {
                                long kitchenOrderItemUid = matchedItem.getKitchenOrderItemUid();
                                // A sale item without a kitchen order item uid gets a freshly
                                // generated one, so the refund item still carries a non-zero link.
                                if (kitchenOrderItemUid == 0L) {
                                    kitchenOrderItemUid = NumberUtil2.generateUid();
                                }
                                addItem.setKitchenOrderItemUid(kitchenOrderItemUid);
                                addItem.setOriginalTicketItemUid(matchedItem.getUid());
                            }
                        }
                        TicketItemTable.getInstance().saveRefundItems(refundTicket.getTicketItems(), refundTicket.getUid(), refundTicket.getDatetime());
                        refundTicket.setSellTicketUid(sellTicketUid);
                        OrderItemDao.getInstance().saveRefundTicket(refundTicket, searchedCustomer);
                    }
                }
                // The sale is read again after saving, so its refund flag and the refund list
                // reflect what was just stored.
                ticket = orderItemDao.queryTickets("uid=?", new String[]{"" + sellTicketUid}).get(0);
                sdkTicket = ticket.getSdkTicket();
                refundType = sdkTicket.getRefund();
                List<Ticket> retTicketList = OrderItemDao.getInstance()
                        .queryTickets("sellTicketUid=? AND reversed=0", new String[]{"" + ticket.getSdkTicket().getUid()});
                tickets = new ArrayList<>(retTicketList.size() + 1);
                tickets.add(0, ticket);
                if (ListUtil.isNotEmpty(retTicketList)) {
                    tickets.addAll(retTicketList);
                }
                itemGroups = new ArrayList<>(tickets.size());
                for (Ticket t : tickets) {
                    List<SdkTicketItem> sdkTicketItems = ticketItemTable.queryItems("ticketUid=?",
                            new String[]{"" + t.getSdkTicket().getUid()});
                    for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                        sdkTicketItem.setSdkProductAttributes(SdkAttributeConverter.convert(sdkTicketItem.getSdkProductAttributes()));
                    }
                    itemGroups.add(sdkTicketItems);
                }
                items = itemGroups.get(0);
                bindViews();
                // Only a refund request continues, and only when refunds are not limited to one; a
                // reverse request, or any refund under refundOnceOnly, gets the reverse error
                // toast instead.
                if (actionRequest != REVERSE_REQUEST && !AppConfig.refundOnceOnly) {
                    refundWithAuth();
                } else {
                    showToastById(R.string.reverse_error);
                }
            } else {
                // The server reports the sale as already reversed: syncReversed marks the local
                // ticket and items, the views are rebound, and the action stops.
                if (result.getTicket() != null && result.getTicket().getReversed() == 1) {
                    showToastById(R.string.reversed_error);
                    UserSession.ticketOperator.syncReversed(ticket, items);
                    bindViews();
                    return;
                }
                handleRefundFlow(actionRequest);
            }
        } else {
            handleRefundFlow(actionRequest);
        }
    }

    /**
     * A null error shows the generic network warning; otherwise the error's own message is shown.
     */
    private void onLoadError(VolleyError error) {
        dismissLoading();
        if (error == null) {
            showToastById(R.string.net_error_warning);
        } else {
            showToast(error.getMessage());
        }
    }

    private List<SdkTicketItem> items;
    private SdkTicket sdkTicket;

    /**
     * Web order matching the ticket's web order number, looked up again by every bindViews and
     * null for tickets without one; the reverse branches and isMiniAppWxPay, isPlatformOrder and
     * isYushouOrder all depend on it.
     */
    private ProductOrderAndItems productOrder;

    /**
     * 处理订单是否属于预约订单
     *
     * @param orderTicket 订单信息
     * @return 是否属于预约订单
     */
    private boolean handleAppointment(Ticket orderTicket) {
        // Only the first appointment uid is looked up; a ticket with more than one appointment
        // cannot reach this point, because bindViews disables reverse for it.
        if (ListUtil.isEmpty(orderTicket.getAppointmentUids())) {
            return false;
        }
        List<Appointment> appointmentList = AppointmentDao.getInstance().queryByUid(orderTicket.getAppointmentUids().get(0));
        if (ListUtil.isNotEmpty(appointmentList)) {
            appointment = appointmentList.get(0);
            // An appointment that deleteCallback has already marked -1 is dropped, so this step
            // runs only once per reversal.
            if (appointment != null && appointment.getStatus() == -1) {
                appointment = null;
                return false;
            }
            // PaymentReverser.reverseNextPayment gets the first chance to reverse a payment; when
            // it returns false, deleteOrder cancels the appointment's payment. Either way true
            // tells the caller to wait.
            if (appointment != null && !PaymentReverser.reverseNextPayment(null, this, appointment)) {
                deleteOrder();
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the server call that returns one payment's money. It returns true when the caller
     * must wait for a response, or when a warning has halted the flow, and false when the payment
     * needs no server step, in which case the reversal continues locally. Non-positive amounts
     * never need one.
     */
    private boolean reversePayment(SdkTicketPayment payment, String webOrderNo) {
        if (payment.getAmount().signum() <= 0) {
            return false;
        }
        //adyen
        if (payment.isAdyenPay()) {
            // Without a configuration for this payment type the flow halts with a warning;
            // returning true keeps the reversal from continuing.
            if (TextUtils.isEmpty(AppConfig.adyenConfig)) {
                showToastById(R.string.set_adyen_setting_warning);
                return true;
            }

            showLoading();
            String tag = logTag + "orderReverse";
            // The order number defaults to the ticket uid, is replaced by the web order's number
            // when there is one, and for method -1633 by the payment's local order number when
            // that is set.
            String orderNo = ticket.getSdkTicket().getUid() + "";
            if (productOrder != null) {
                orderNo = productOrder.getOrderNo();
            }

            if (payment.getPayMethodCode().intValue() == -1633) {
                if (!TextUtils.isEmpty(payment.getLocalOrderNo())) {
                    orderNo = payment.getLocalOrderNo();
                }
                AdyenSupport.cancelCoupon(orderNo, payment.getAmount(), tag, this::showErrorLambda);
            } else {
                // Other payments of this type are refunded against the ticket uid plus "R" as the
                // reference.
                AdyenSupport.refund(orderNo, ticket.getSdkTicket().getUid() + "R", null, tag);
            }
            // addRequestTag registers the tag so that onHttpRespond accepts the response; since it
            // contains "orderReverse", the response goes through the reverse-result branch.
            addRequestTag(tag);
            return true;
        }

        //银联
        if (PayApi.isUnionPay(payment.getPayMethodCode())) {
            // With no pay config nothing is sent, yet true is returned, so the reversal halts
            // without a message.
            if (PayApi.getPayConfig(payment.getPayMethodCode()) == null) {
                return true;
            }
            // The stored pay result for this user and ticket is needed to refund or revoke; the
            // first row found is used.
            List<UnionPayResult> unionPayResults = LocalDb.instance.query("userId=? AND ticketUid=?", new String[]{
                    String.valueOf(UserSession.ticketStore.getUserId()),
                    String.valueOf(sdkTicket.getUid())
            });

            if (ListUtil.isEmpty(unionPayResults)) {
                showToast("查不到支付单据");
                return true;
            }

            UnionPayResult unionPayResult = unionPayResults.get(0);

            BigDecimal amount = payment.getAmount();

            showLoading();
            String tag1 = logTag + "orderReverse";
            // shouldRefund chooses between refunding and revoking the same amount; both responses
            // arrive under the same tag.
            if (unionPayResult.shouldRefund()) {
                PayApi.refund(amount, unionPayResult, tag1);
            } else {
                PayApi.revoke(amount, unionPayResult, tag1);
            }

            addRequestTag(tag1);
            return true;
        }

        //在线支付
        if (payment.isOldOnlinePay() || payment.isGeneralFacePay() || payment.isGeneralOpenPay() || payment.isGeneralBlindBoxPrepayment() || payment.isGuoquanPayMethod()) {
            // When the ticket's serial differs from its web order number, that web order number
            // replaces the one passed in.
            if (sdkTicket != null && !sdkTicket.getSn().equals(sdkTicket.getWebOrderNo())) {
                webOrderNo = sdkTicket.getWebOrderNo();
            }
            // paymentId defaults to the ticket uid unless the payment carries its own non-zero id.
            long paymentId = ticket.getSdkTicket().getUid();
            if (payment.getPaymentId() != 0L) {
                paymentId = payment.getPaymentId();
            }
            ProductOrderRefundExtra extra = ProductOrderRefundExtra.buildProductOrderRefundExtra(productOrder, sdkTicket.getUid(), ProductOrderTradeType.REVERSE);

            String tag2;
            // The order-service refund is used only when a web order number exists and either
            // useOrderServiceRefund is on or the payment is a blind-box prepayment; otherwise the
            // per-payment APIs run. For example, a general open pay with useOrderServiceRefund off
            // goes to reverseGeneralPay under the generalPayReverse tag.
            if ((!AppConfig.useOrderServiceRefund && !payment.isGeneralBlindBoxPrepayment()) || TextUtils.isEmpty(webOrderNo)) {
                if (payment.isGeneralOpenPay()) {
                    tag2 = logTag + "generalPayReverse";
                    PaymentApi.reverseGeneralPay(ticket.getLocalOrderNo(), webOrderNo, paymentId, payment.getPayMethodCode(),
                            payment.getAmount(), tag2, extra);
                } else if (payment.isGuoquanPayMethod()) {
                    tag2 = logTag + "orderReverse";
                    PartnerPay.Companion.getInstance().revoke(ticket.getSdkTicket().getSn(), tag2);
                } else {
                    String orderNo = ticket.getLocalOrderNo();
                    // For self-service orders, the first self order number replaces the ticket's
                    // local order number.
                    if (ListUtil.isNotEmpty(ticket.getSelfServiceOrderSimpleInfos())) {
                        orderNo = ticket.getSelfServiceOrderSimpleInfos().get(0).getSelfOrderNo();
                    }
                    tag2 = logTag + "orderReverse";
                    PaymentApi.reverseOnlinePay(orderNo, webOrderNo, paymentId, payment, payment.getAmount(), tag2, extra);
                }
            } else {
                tag2 = logTag + "orderService/orderRefund";
                PaymentApi.refundOrder(productOrder.getOrderNo(), tag2);
            }
            addRequestTag(tag2);
            showLoading();
            return true;
        }
        return false;
    }

    /**
     * The local part of the reversal, run again after coupon cancels and after the external
     * reversal. It returns false whenever it started an asynchronous step or handed the order back
     * to a table, and true once the ticket is marked reversed and the caller should finish with a
     * result.
     */
    final boolean doReverseFlow(boolean reuse) {
        List<SdkTicketPayment> paymentList = ticket.getSdkTicketpayments();
        //退券
        if (!couponCanceled) {
            List<SdkTicketPayment> couponPayment = new ArrayList<>();
            boolean containSpecial = hasSpecialCode(paymentList);
            for (SdkTicketPayment payment : paymentList) {
                boolean b = CouponSwitch.Companion.getInstance().isCouponCode(payment.getPayMethodCode().intValue())
                        && !containSpecial;
                if ((isAdjustCode(payment.getPayMethodCode()) && !TextUtils.isEmpty(payment.getLocalOrderNo())) || b) {
                    couponPayment.add(payment);
                }
            }
            if (!couponPayment.isEmpty()) {
                showLoadingById(R.string.tuangou_coupon_canceling);
                cancelCoupons(couponPayment);
                return false;
            }
        }
        //外接支付退款
        for (SdkTicketPayment payment : paymentList) {
            Integer payMethodCode = payment.getPayMethodCode();
            if ((payMethodCode.intValue() == 3 && !AppConfig.deviceModel.equals("sunmi")) || (UserSession.customerPayWhitelist.contains(payMethodCode))) {
                BigDecimal amount = payment.getAmount();
                if (amount.compareTo(BigDecimal.ZERO) > 0 && PayCodes.extPayEnabled && !extPayStarted) {
                    extPayStarted = true;
                    SdkTicket sdkTicket = ticket.getSdkTicket();
                    Logger.info("ExtPay.startReverse");
                    PayLauncher.launchExtPayReverse(this, sdkTicket.getSn(), sdkTicket.getUid(), amount, payMethodCode);
                    return false;
                }
            }
        }
        if (reverseRemark != null) {
            ticket.setReverRemark(reverseRemark);
        }
        //标记该单已经反结账
        UserSession.ticketOperator.markReversed(ticket, items);
        boolean restock = this.restock;
        // In table mode the print's restock is false for a reuse, while hangOrder below receives
        // the unchanged field; restock true with reuse true prints with false.
        if (ClothingModeHelper.isTableMode()) {
            restock = this.restock & !reuse;
        }
        SellingManager.printTicket(ticket, items, 6, restock);
        if (reuse) {
            if (ClothingModeHelper.isTableMode()) {
                // A table-mode reuse without tables finishes normally; with tables the order is
                // hung back on them, and false means the caller does not finish the screen here.
                if (ListUtil.isEmpty(ticket.getSdkRestaurantTables())) {
                    return true;
                }
                TableOrderUtils.hangOrder(this, ticket, items, this.restock);
                return false;
            }
            // Outside table mode a reuse also sets the reversed flag to true on the ticket and
            // items before the caller finishes with result code 1.
            UserSession.ticketOperator.markReversedFlag(ticket, items, true);
        }
        return true;
    }

    /**
     * Sums the totals of the refund tickets with signs kept as stored. For a sale with refunds the
     * loop starts at index 1, so the sale is excluded, and refund totals of 30 and 20 give 50. A
     * refund ticket shown alone (one ticket, refundType 1) sums its own total.
     */
    private void computeRefundAmount() {
        //计算退单金额
        if (tickets.size() > 1 || refundType == 1) {
            int startPosition = tickets.size() <= 1 ? 0 : 1;
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal qty = BigDecimal.ZERO;
            for (int i = startPosition; i < tickets.size(); i++) {
                Ticket t = tickets.get(i);
                amount = amount.add(t.getSdkTicket().getTotalAmount());
                for (SdkTicketItem sti : itemGroups.get(i)) {
                    qty = qty.add(sti.getQuantity());
                }
            }
            SdkTicketPayment prePaidPayment = tickets.get(0).getSdkTicketpayments().get(0);
            refundAmount = amount;
        }
    }

    /**
     * 填充界面数据
     */
    private void bindViews() {
        // Everything is recomputed from tickets, itemGroups and ticket on each call, so it can run
        // again after data changes. It also sets refundable, hasPrepaid, specialPayment,
        // productOrder, outerCoupons and refundAmount, which the action flows read later.
        Ticket head = tickets.get(0);
        SdkTicket ticketRef = head.getSdkTicket();
        //扫码单
        ProductOrderAndItems productOrderAndItems = WebOrderStore.getInstance().queryByWebOrderNo(ticketRef.getWebOrderNo());
        // productOrder is replaced on every call, so a web order found earlier is dropped if the
        // lookup now returns null.
        productOrder = productOrderAndItems;
        boolean hasPointPayment = false;
        boolean webOrderPaid = false;
        if (productOrderAndItems != null) {
            // The derived order source and the web order's details are copied onto every ticket in
            // the list, not only the head.
            String orderSource = ItemAttributeUtils.getOrderSource(productOrder.getSubOrderSource(), productOrder.getPlatType(), productOrder.getBusinessType());
            ticket.setOrderSource(orderSource);
            for (Ticket t : tickets) {
                t.setOrderSource(orderSource);

                t.setWebOriginalOrderSource(productOrder.getOrderSource());
                t.setWebOriginalDeliveryType(productOrder.getDeliveryType());
                t.setDaySeq(productOrder.getDaySeq());
                if (productOrder.getTakeAwayInfo() != null) {
                    t.setGuaranteedOrder(productOrder.getTakeAwayInfo().getGuaranteedOrder());
                }
            }

            //判断支付方式
            webOrderPaid = productOrder.getPayType() == 2;
            List<OrderPayInfo> orderPayInfos = productOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(orderPayInfos)) {
                for (OrderPayInfo orderPayInfo : orderPayInfos) {
                    // A pay info with method code -171 makes the item loop below overwrite each
                    // item's price with the product's current sell price.
                    if (orderPayInfo.getPayMethodCode() == -171) {
                        hasPointPayment = true;
                        break;
                    }
                }
            }
        }

        if (refundType == 1) {
            titleTv.setText(R.string.back_receipt);
        } else {
            //设置标题分享按钮
            titleTv.setText(R.string.sale_receipt);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_share);
            rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            rightTv.setPadding(0, 0, DensityUtil.dp2px(this, 10.0F), 0);
        }
        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
            // The table text is the first table's area name, then all table names joined by
            // commas, then the people count. Area "A" with tables "1" and "2" and 4 people gives
            // "A1,2 4" followed by the unit string.
            StringBuilder sb = new StringBuilder(32);
            sb.append(sdkRestaurantTables.get(0).getRestaurantAreaName());

            for (SdkRestaurantTable str : sdkRestaurantTables) {
                sb.append(str.getName());
                sb.append(',');
            }

            sb.deleteCharAt(sb.length() - 1);

            Integer peopleNum = ticketRef.getPeopleNum();
            if (peopleNum != null && peopleNum > 0) {
                sb.append(' ');
                sb.append(peopleNum);
                sb.append(getString(R.string.unit_ren));
            }
            tableTv.setText(sb.toString());
        } else {
            String markNo = head.getMarkNO();
            // A mark number of "0" is treated the same as no mark number.
            if (StringUtil.isNullOrEmpty(markNo) || markNo.equals("0")) {
                tableTv.setText(getString(R.string.no_table_number));
            } else {
                tableTv.setText(markNo);
            }
        }

        // 客户
        customerLl.setVisibility("guoquanSelfRetail".equals(AppConfig.deviceModel) ? View.GONE : View.VISIBLE);
        SdkCustomer customer = ticketRef.getSdkCustomer();
        // A customer with uid 0 counts as no customer.
        if (customer == null || customer.getUid() == 0) {
            customerTv.setText(R.string.no_customer);
        } else {
            customerTv.setText(customer.getName());
        }

        // 备注
        String headRemark = ticket.getRemark();
        if (StringUtil.isNullOrEmpty(headRemark)) {
            remarkTv.setText(R.string.no_remark);
        } else {
            remarkTv.setText(headRemark);
        }

        // 商品列表
        HistoryOrderItemAdapter itemAdapter = new HistoryOrderItemAdapter(tickets, itemGroups);
        historyOrderEls.setAdapter(itemAdapter);
        // Every group is expanded, and the click listener returning true keeps groups from
        // collapsing.
        int c = historyOrderEls.getCount();
        for (int i = 0; i < c; i++) {
            historyOrderEls.expandGroup(i);
        }
        historyOrderEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // 数量金额计算
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal pointExProductAmount = BigDecimal.ZERO; //会员积分兑换商品金额
        // refundable is reset on each call and cleared by any item discount type containing the
        // customer pass product discount name.
        refundable = true;
        boolean promotionShopping = false;

        // Only the head ticket's items count; refund tickets' items are shown in the list but not
        // added to these totals.
        for (SdkTicketItem sti : items) {

            // With a -171 pay info the item's current product price replaces both sell prices
            // before the item is counted.
            if (hasPointPayment) {
                BigDecimal tempPrice = ProductDao.getInstance().getSellPrice(sti.getSdkProduct().getUid());
                sti.setSellPrice(tempPrice);
                sti.getSdkProduct().setSellPrice(tempPrice);
            }

            qty = qty.add(sti.getQuantity());
            //判断是否可以退货
            List<String> discountTypes = sti.getDiscountTypes();
            if (ListUtil.isNotEmpty(discountTypes)) {
                for (String discountType : discountTypes) {
                    Logger.info("discountType = " + discountType);
                    if (discountType.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                        refundable = false;
                    }

                    //计算会员积分兑换出来的金额
                    if (discountType.equals(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.name())) {
                        // Point-exchanged items add price times quantity; 5.00 × 2 adds 10.00,
                        // which is later subtracted from the discount and listed as a point
                        // payment row.
                        BigDecimal tempAmount = sti.getSdkProduct().getSellPrice().multiply(sti.getQuantity());
                        Logger.info("amount = " + tempAmount);

                        pointExProductAmount = pointExProductAmount.add(tempAmount);
                    }
                }
            }

            // 属性加价
            List<SdkProductAttribute> formulaAttributes = sti.getSdkProductAttributes();
            BigDecimal attributeFormulaAmount = BigDecimal.ZERO;
            if (ListUtil.isNotEmpty(formulaAttributes)) {
                for (SdkProductAttribute sdkProductAttribute : formulaAttributes) {
                    // Only positive original attribute values count, each multiplied by the item
                    // quantity, and they are used only when the item has no stored sell amount.
                    BigDecimal tmpOriginalValue = NumberUtil2.toBigDecimal(sdkProductAttribute.getOriginalAttributeValue());
                    if (tmpOriginalValue.compareTo(BigDecimal.ZERO) > 0) {
                        attributeFormulaAmount = attributeFormulaAmount.add(tmpOriginalValue.multiply(sti.getQuantity()));
                    }
                }
            }

            if (sti.getPromotionPassProductUid() != 0) {
                promotionShopping = true;
            }
            // A stored sell amount is used as is; otherwise price times quantity plus attribute
            // surcharges is rounded half-up to 2 places, so 3.335 × 1 gives 3.34.
            if (sti.getSellAmount() != null) {
                amount = amount.add(sti.getSellAmount());
            } else {
                BigDecimal tempAmount = sti.getSellPrice().multiply(sti.getQuantity()).add(attributeFormulaAmount)
                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                amount = amount.add(tempAmount);
            }
        }
        Logger.info("pointExProductAmount = " + pointExProductAmount);

        qtyTv.setText(NumberUtil2.format(qty));

        // 合计
        StringBuilder amountStrBuilder = new StringBuilder(32);
        amountStrBuilder.append(CurrencyConfig.symbol);
        amountStrBuilder.append(NumberUtil2.format(amount));
        // With tax included, the tax is shown inside the total line, and the separate tax row
        // below is hidden.
        if (AppConfig.taxIncluded) {
            amountStrBuilder.append(", ");
            amountStrBuilder.append(getString(R.string.product_include_tax));
            amountStrBuilder.append(": ");
            amountStrBuilder.append(CurrencyConfig.symbol);
            amountStrBuilder.append(NumberUtil2.format(ticketRef.getTaxFee()));
        }
        amountTv.setText(amountStrBuilder.toString());

        // 收款信息

        List<PaymentLine> paymentLineList = new ArrayList<>(4);
        List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();

        int paymentSize = sdkTicketPayments.size();
        BigDecimal payAmount = BigDecimal.ZERO;
        boolean showTipFlagFree = false;
        boolean adyenVoucher = false;
        boolean apayType_88 = false;
        boolean payType_MINI_PRO = false;
        boolean payType_GYS = false;
        boolean webOrderCardPay = false;
        boolean payType_GENERAL_BLINDBOX_PREPAID = false;//是否是盲盒预付款

        // Change is added back to cash rows (code 1) and, when positive, also listed as its own
        // row; a stored cash amount of 92 with change 8 shows a cash row of 100 and a change row
        // of 8.
        BigDecimal changeMoney = ticket.getChangeMoney();
        for (int i = 0; i < paymentSize; i++) {
            SdkTicketPayment payment = sdkTicketPayments.get(i);
            // The last payment with code -5012 or -506 wins; specialPayment is never cleared here.
            if (payment.getPayMethodCode().intValue() == -5012 || payment.getPayMethodCode().intValue() == -506) {
                specialPayment = payment;
            }
            payAmount = payAmount.add(payment.getAmount());


            String paymentName = getPaymentName(payment);
            if (payment.isGeneralBlindBoxPrepayment() && !payType_GENERAL_BLINDBOX_PREPAID) {
                payType_GENERAL_BLINDBOX_PREPAID = true;
            }

            int payCode = payment.getPayMethodCode();

            // These codes and general open pay set showTipFlagFree; together with existing refunds
            // this disables refunding. Because of the else-if chain, one payment sets at most one
            // of these first four flags.
            if (payCode == 11
                    || payCode == 13
                    || payCode == 12
                    || payCode == 16
                    || payCode == 15
                    || payCode == -1100
                    || payCode == 14
                    || payCode == 17
                    || payCode == 8
                    || payment.isGeneralOpenPay()) {
                showTipFlagFree = true;
            } else if (payCode == -879) {
                adyenVoucher = true;
            } else if (payCode == -1633) {
                apayType_88 = true;
            } else if (payCode == -501) {
                payType_MINI_PRO = true;
            }
            if (payCode == -3222) {
                payType_GYS = true;
            }

            // Codes 17 and 8 on a ticket with a web order number count as web-order card pay,
            // which disables reverse unless the order is a mini-app pay or platform order.
            if (!StringUtil.isNullOrEmpty(ticketRef.getWebOrderNo()) && (payCode == 17 || payCode == 8)) {
                webOrderCardPay = true;
            }

            if (payCode == 19) {
                hasPrepaid = true;
            }

            BigDecimal realPayAmount = payment.getAmount();
            if (payCode == 1 && changeMoney.compareTo(BigDecimal.ZERO) != 0) {
                realPayAmount = realPayAmount.add(changeMoney);
            }

            PaymentLine line = new PaymentLine();
            line.name = paymentName;
            line.amount = realPayAmount;
            paymentLineList.add(line);
        }

        // 找零
        if (changeMoney.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine line = new PaymentLine();
            line.name = getString(R.string.change);
            line.amount = changeMoney;
            paymentLineList.add(line);
        }

        //会员积分抵扣
        BigDecimal appliedMoneyFromCustomerPoint = this.ticket.getAppliedMoneyFromCustomerPoint();
        if (appliedMoneyFromCustomerPoint == null) {
            appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        }
        BigDecimal totalAmount = ticketRef.getTotalAmount();
        Logger.info("appliedMoneyFromCustomerPoint = " + appliedMoneyFromCustomerPoint);
        // The discount starts as item amount minus ticket total minus point money; each shown fee
        // except tipping is then added and point-exchanged value subtracted. Items of 100 with a
        // total of 90 give 10; with a service fee of 5 it shows 15.
        BigDecimal discount = amount.subtract(totalAmount).subtract(appliedMoneyFromCustomerPoint);

        BigDecimal taxFee = ticketRef.getTaxFee();//税
        BigDecimal serviceFee = ticketRef.getServiceFee();//服务费
        BigDecimal shippingFee = ticketRef.getShippingFee();
        BigDecimal surchargeAmount = this.ticket.getSurchargeAmount();//附加费
        BigDecimal tipping = ticketRef.getGratuity();//小费
        //税
        if (taxFee != null && NumberUtil2.normalize(taxFee).compareTo(BigDecimal.ZERO) != 0) {
            if (!AppConfig.taxIncluded) {
                discount = discount.add(taxFee);
                taxFeeTv.setText(CurrencyConfig.symbol + NumberUtil2.format(taxFee));
                taxFeeLl.setVisibility(View.VISIBLE);
            } else {
                taxFeeLl.setVisibility(View.GONE);
            }
        } else {
            taxFeeLl.setVisibility(View.GONE);
        }
        //服务费
        if (serviceFee != null && NumberUtil2.normalize(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            discount = discount.add(serviceFee);
            serviceFeeTv.setText(CurrencyConfig.symbol + NumberUtil2.format(serviceFee));
            serviceFeeLl.setVisibility(View.VISIBLE);
        } else {
            serviceFeeLl.setVisibility(View.GONE);
        }
        //附加费
        if (surchargeAmount != null && NumberUtil2.normalize(surchargeAmount).compareTo(BigDecimal.ZERO) != 0) {
            discount = discount.add(surchargeAmount);
            surchargeTv.setText(CurrencyConfig.symbol + NumberUtil2.format(surchargeAmount));
            surchargeLl.setVisibility(View.VISIBLE);
        } else {
            surchargeLl.setVisibility(View.GONE);
        }
        //小费
        if (tipping != null && NumberUtil2.normalize(tipping).compareTo(BigDecimal.ZERO) != 0) {
            tippingTv.setText(CurrencyConfig.symbol + NumberUtil2.format(tipping));
            tippingLl.setVisibility(View.VISIBLE);
        } else {
            tippingLl.setVisibility(View.GONE);
        }
        if (shippingFee != null && NumberUtil2.normalize(shippingFee).compareTo(BigDecimal.ZERO) != 0) {
            discount = discount.add(shippingFee);
            shippingFeeTv.setText(CurrencyConfig.symbol + NumberUtil2.format(shippingFee));
            shippingFeeLl.setVisibility(View.VISIBLE);
        } else {
            shippingFeeLl.setVisibility(View.GONE);
        }


        discount = discount.subtract(pointExProductAmount);
        // Point money and point-exchanged goods each get their own row under the same label.
        if (appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine line = new PaymentLine();
            line.name = getString(R.string.point_ex_money);
            line.amount = appliedMoneyFromCustomerPoint;
            paymentLineList.add(line);
        }
        if (pointExProductAmount.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine line = new PaymentLine();
            line.name = getString(R.string.point_ex_money);
            line.amount = pointExProductAmount;
            paymentLineList.add(line);
        }

        discountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(discount));
        payAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.format(ticketRef.getTotalAmount()));
        paymentsLs.setAdapter(new PaymentAdapter(paymentLineList));

        // 按钮
        if (refundType == 1) {
            realTakeText.setActivated(true);
            realTakeTv.setActivated(true);
        }
        realTakeTv.setText(CurrencyConfig.symbol + NumberUtil2.format(totalAmount));

        // State "1" selects the coupons still applied to this ticket; a non-empty result blocks
        // refunding below.
        outerCoupons = OuterCouponDao.instance.query("ticketUid=? AND state=?",
                new String[]{ticketRef.getUid() + "", "1"});
        computeRefundAmount();

        int prePay = ticket.getPrePay();
        Logger.debug("dev", "history prePay ===  " + prePay);
        // hasRefund is true for a refund ticket or a sale that already has refund tickets.
        boolean hasRefund = refundType == 1 || tickets.size() > 1;
        // Labelled block: the first matching rule disables refund and breaks out, so only a ticket
        // that passes every rule is enabled. The checks after the block can only disable it again,
        // except the -3222 rule, which re-enables it.
        refundBtn:
        {
            // Business mode 4 disables refund except on two device-model families.
            boolean noRefund = AppConfig.businessMode == 4 && !AppConfig.deviceModel.equals("tyro")
                    && !AppConfig.deviceModel.toLowerCase().contains("selfRetail".toLowerCase());
            if (noRefund) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (refundType != 0) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (!refundable) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            // Several payments block refund unless a -5012 or -506 payment exists.
            if (paymentSize > 1 && specialPayment == null) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            // From here the first payment is read directly, so the ticket is expected to have at
            // least one payment.
            if (PayCodes.extPayEnabled && (sdkTicketPayments.get(0).getPayMethodCode().intValue() == 3
                    || hasOnlinePayment(sdkTicketPayments)) && !PayCodes.extPayRefundEnabled) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (prePay != 0) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (sdkTicketPayments.get(0).getPayMethodCode().intValue() == 48) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (SdkCustomerPayMethod.isCoupon(sdkTicketPayments.get(0).getPayMethodCode())) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }


            // 促销赠品不能退
            if (promotionShopping) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (ClothingModeHelper.isRefundRestricted()) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (!ListUtil.isEmpty(outerCoupons)) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if ("guoquanSelfRetail".equals(AppConfig.deviceModel)) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }

            if (payType_GENERAL_BLINDBOX_PREPAID) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }
            if (!ListUtil.isEmpty(head.getShoppingCardCostList())) {
                refundBtn.setEnabled(false);
                break refundBtn;
            }
            refundBtn.setEnabled(true);
        }

        // Any blocked pay method disables refund whatever the block above decided.
        for (SdkTicketPayment tp : sdkTicketPayments) {
            if (UserSession.isPayMethodBlocked(tp.getPayMethodCode())) {
                refundBtn.setEnabled(false);
                break;
            }
        }

        if ((showTipFlagFree || webOrderPaid) && hasRefund && !apayType_88) {
            refundBtn.setEnabled(false);
        }
        if (ticket.getSentState() == 10 || ticket.getSentState() == 11) {
            refundBtn.setEnabled(false);
        }
        if (productOrder != null && "ZIYING_PLATFORM".equals(productOrder.getOrderSource())) {
            // For platform orders, refund is disabled when the refund mode is unset or "1", or
            // when it is "0" and the first pay info has code 96.
            if (TextUtils.isEmpty(AppConfig.ziyingPlatformRefundMode) || "1".equals(AppConfig.ziyingPlatformRefundMode) || ("0".equals(AppConfig.ziyingPlatformRefundMode) && ListUtil.isNotEmpty(productOrder.getOrderPayinfos()) && productOrder.getOrderPayinfos().get(0).getPayMethodCode() == 96)) {
                refundBtn.setEnabled(false);
            }
        }
        boolean noWsReverse = !isMiniAppWxPay() && !isPlatformOrder() && webOrderCardPay;
        // Reverse is disabled when refunds exist, for web-order card pay outside mini-app and
        // platform orders, for unconfirmed or failed payments, for refund tickets with tip-free,
        // online, -1633 or -501 payments, and for more than one appointment.
        if (tickets.size() > 1
                || noWsReverse
                || ticket.getSentState() == 10
                || ticket.getSentState() == 11
                || (refundType == 1
                && (showTipFlagFree || hasOnlinePayment(sdkTicketPayments) || apayType_88 || payType_MINI_PRO))
                || (ticket.getAppointmentUids() != null && ticket.getAppointmentUids().size() > 1)) {
            reverseBtn.setEnabled(false);
        } else {
            reverseBtn.setEnabled(true);
        }
        // A prepay ticket (prePay 1) can always be reversed, overriding the rules above; a -3222
        // payment then overrides again, allowing refund only.
        if (prePay == 1) {
            reverseBtn.setEnabled(true);
        }
        if (adyenVoucher) {
            refundBtn.setEnabled(false);
        }
        if (payType_GYS) {
            refundBtn.setEnabled(true);
            reverseBtn.setEnabled(false);
        }
        // Sent state 10 shows the query button and the unconfirmed label, 11 the failed label;
        // both block printing until onPaySuccess.
        if (ticket.getSentState() == 10) {
            queryBtn.setVisibility(View.VISIBLE);
            realTakeText.setText(R.string.history_order_pay_unconfirm);
            printBtn.setEnabled(false);
        } else if (ticket.getSentState() == 11) {
            queryBtn.setVisibility(View.GONE);
            realTakeText.setText(R.string.history_order_pay_fail);
            printBtn.setEnabled(false);
        } else {
            queryBtn.setVisibility(View.GONE);

            if (refundType == 0) {
                realTakeText.setText(R.string.product_real_take);
            } else {
                realTakeText.setText(R.string.order_refund);
            }

            printBtn.setEnabled(true);
        }

    }

    /**
     * Action of the fill-order button on exception tickets. With status queries disabled, or no
     * online payment, it goes straight to the manual force-complete dialog; otherwise it queries
     * the first online payment, and only status 3 completes the order automatically.
     */
    private void queryPayStatus() {
        if (ClickUtil.isFastDoubleClick("queryPayStatus")) {
            return;
        }
        if (!AppConfig.payStatusQueryEnabled) {
            showForceCompleteDialog(ticket);
            return;
        }

        //查找在线支付
        for (SdkTicketPayment tp : ticket.getSdkTicketpayments()) {
            if (tp.isOnlinePay()) {
                onlinePayToQuery = tp;
                break;
            }
        }

        if (onlinePayToQuery == null) {
            showForceCompleteDialog(ticket);
            return;
        }

        showLoadingById(R.string.query_pay_result);
        ApiRequest apiRequest = OnlinePayRequests.INSTANCE.queryPayStatus(onlinePayToQuery.getPayMethodCode(), ticket.getSdkTicket().getUid(), null, logTag + "newPaymentQuery");
        apiRequest.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData apiRespondData) {
                dismissLoading();
                if (apiRespondData.isSuccess()) {
                    SdkOnlinePayResult payResult = (SdkOnlinePayResult) apiRespondData.getResult();
                    int payStatus = payResult.getPayStatus();
                    String textContent;
                    boolean showAffirm = false;
                    // Status 3 completes the order with the server's order numbers; 2 warns but
                    // offers manual completion; 4, 5 and 6 only warn; any other status opens the
                    // manual dialog directly.
                    switch (payStatus) {
                        case 3:
                            onPayResultFound(ticket, null, payResult, onlinePayToQuery);
                            return;
                        case 2:
                            textContent = getString(R.string.online_pay_status_paying);
                            showAffirm = true;
                            break;
                        case 4:
                            textContent = getString(R.string.online_pay_status_has_closed);
                            break;
                        case 5:
                            textContent = getString(R.string.online_pay_status_has_cancelled);
                            break;
                        case 6:
                            textContent = getString(R.string.online_pay_status_has_refunded);
                            break;
                        default:
                            showForceCompleteDialog(ticket);
                            return;
                    }
                    String text = getString(R.string.fill_order_not_allowed, textContent);
                    showFillWarning(ticket, text, showAffirm);
                } else {
                    // A failed query allows manual completion, since the real status is unknown.
                    String text = getString(R.string.fill_order_notice, apiRespondData.getAllErrorMessage());
                    showFillWarning(ticket, text, true);
                }
            }
        });
        apiRequest.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                String text = getString(R.string.fill_order_notice, ApiRespondData.getVolleyErrorString(error));
                showFillWarning(ticket, text, true);
            }
        });
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Acts only while the displayed ticket has sent state 15; otherwise nothing is shown. The
     * typed trade number, or a placeholder string when the field is empty, goes to
     * onPayResultFound.
     */
    private void showForceCompleteDialog(Ticket ticket) {
        if (this.ticket.getSentState() == 15) {
            CommInputDialog inputDialog = new CommInputDialog();
            inputDialog.setTitle(getString(R.string.fill_order));
            inputDialog.setMessage(getString(R.string.force_complete_hint));
            inputDialog.setTip(getString(R.string.history_order_pay_input_trade_no_warning));
            inputDialog.setConfirmText(getString(R.string.confirm_fill_order));
            inputDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onConfirm(@Nullable Intent payload) {
                    if (payload != null) {
                        if (ClickUtil.isFastDoubleClick("unknownPayStateForceCompleteDialog")) {
                            return;
                        }
                        String externalOrderNo = payload.getStringExtra("input_result");
                        if (TextUtils.isEmpty(externalOrderNo)) {
                            externalOrderNo = getString(R.string.cashier_unfill_trade_no);
                        }
                        onPayResultFound(ticket, externalOrderNo, null, null);
                    }
                }

                @Override
                public void onCancelClick() {
                }
            });
            inputDialog.show(this);
        }
    }

    /**
     * Marks an exception ticket complete. The remark records the cashier's job number and the time
     * (empty when no cashier is logged in) plus the trade number. Server order numbers, when
     * present, are copied onto the ticket and the queried payment. After a successful save the
     * normal buttons return; grouped tickets continue through fillPendingOrder, and others see a
     * success dialog.
     */
    private void onPayResultFound(Ticket ticket, String thirdPaySn, SdkOnlinePayResult payResult, SdkTicketPayment sdkTicketPayment) {
        String cashierInfo = "";
        if (UserSession.cashierData.getLoginCashier() != null) {
            cashierInfo = getString(R.string.fill_order_cashier) + UserSession.cashierData.getLoginCashier().getJobNumber()
                    + " " + getString(R.string.fill_order_time) + DateUtil2.getCurrentDateTime();
        }
        if (payResult != null && !TextUtils.isEmpty(payResult.getExternalOrderNo())) {
            thirdPaySn = payResult.getExternalOrderNo();
            ticket.setExternalOrderNo(payResult.getExternalOrderNo());
            ticket.setLocalOrderNo(payResult.getLocalOrderNo());
            if (sdkTicketPayment != null) {
                sdkTicketPayment.setExternalOrderNo(payResult.getExternalOrderNo());
                sdkTicketPayment.setLocalOrderNo(payResult.getLocalOrderNo());
            }
            PaymentDao.getInstance().updatePayment(sdkTicketPayment, ticket.getSdkTicket().getSn());
        }
        String forceRemark = getString(R.string.fill_order_remark, cashierInfo, thirdPaySn);
        this.ticket.setRemark(forceRemark);
        this.ticket.setSentState(1);
        if (OrderItemDao.getInstance().saveOrder(true, this.ticket, items)) {
            Analytics.getInstance().record(11200008L, null);
            normal_opera_ll.setVisibility(View.VISIBLE);
            fill_order_btn.setVisibility(View.GONE);
            if (this.ticket.getTicketGroupUid() != 0L) {
                TableOrderUtils.fillPendingOrder(this, this.ticket);
            } else {
                WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.order_status_modified_successfully));
                dialogFragment.setOnlyConfirm(true);
                dialogFragment.show(this);
            }
        } else {
            showToast(getString(R.string.order_status_modified_fail));
        }
    }

    /**
     * With showAffirm the dialog has a continue button and a cancel button. onCancelClick opens
     * the force-complete dialog, only when showAffirm is true, and onConfirm does nothing.
     */
    private void showFillWarning(Ticket ticket, String text, Boolean showAffirm) {
        WarningDialogFragment fragment = WarningDialogFragment.newInstance(text);
        if (showAffirm) {
            fragment.setPositiveText(getString(R.string.fill_order_continue));
            fragment.setShowNegative(true);
            fragment.setNegativeText(getString(R.string.fill_order_cancel));
        } else {
            fragment.setOnlyConfirm(true);
        }

        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent payload) {

            }

            @Override
            public void onCancelClick() {
                if (showAffirm) {
                    showForceCompleteDialog(ticket);
                }
            }

            @Override
            public void onClose() {
            }
        });
        fragment.show(this);
    }

    @OnClick({R.id.refund_btn, R.id.reverse_btn, R.id.print_btn, R.id.query_btn, R.id.fill_order_btn, R.id.reuse_btn})
    public void onClick(View v) {
        // A single fast-click guard covers every button handled here.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.fill_order_btn: //补单
                queryPayStatus();
                break;
            case R.id.print_btn: {
                // The print-choice popup appears only for unreversed sales tickets whose order
                // source allows it; otherwise printing goes through reverseByPayment and then
                // authThenPrint.
                boolean allow = CheckoutPresenter.canSelectPrint(ticket.getOrderSource());
                //销售单且未反结账才能选择打印方式
                boolean selectPrintMode = refundType == 0 && ticket.getSdkTicket().getReversed() == 0 && allow;
                if (selectPrintMode) {
                    new PrintSelectPopup(activeActivity, integer -> onPrintChoice(integer)).showAbove(printBtn);
                    break;
                }
                if (!reverseByPayment()) {
                    authThenPrint();
                }
                break;
            }
            case R.id.query_btn: {
                SdkTicket querySdkTicket = ticket.getSdkTicket();
                PayLauncher.launchPayQuery(this, querySdkTicket.getSn(), querySdkTicket.getUid());
                break;
            }
            case R.id.refund_btn: { //退单
                // Refund checks run in order: pre-sale orders, deposit tickets, and, unless
                // allowed, tickets older than the last handover, with both date-times compared as
                // strings.
                if (isYushouOrder()) {
                    showToastById(R.string.yushou_order_only_support_reverse);
                    return;
                }

                // 检测是否是定金单
                if (depositUids != null && depositUids.contains(ticket.getSdkTicket().getUid())) {
                    showToastById(R.string.deposit_ticket_not_allow_refund);
                    return;
                }

                // 交接班之前的单据不能退款
                if (!AppConfig.allowRefundBeforeHandover) {
                    String lastHandoverTime = HandoverDao.getInstance().getLastHandoverTime();
                    if (lastHandoverTime != null && sdkTicket.getDatetime().compareTo(lastHandoverTime) < 0) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.refund_handover_ticket_error);
                        dialogFragment.setOnlyConfirm(true);
                        dialogFragment.show(this);
                        return;
                    }
                }

                LogRecorder.getInstance().record(logTag, " 点击退款按钮");
                requestTicketAction(REFUND_REQUEST);

                break;
            }
            case R.id.reuse_btn: // 复用
                // Reuse without reversal: the reversed flag is set to false and result code 1 is
                // returned, the same code finishWithResult uses for reuse.
                UserSession.ticketOperator.markReversedFlag(ticket, items, false);
                setResult(1);
                finish();
                break;
            case R.id.reverse_btn: { //反单
                //检测是否是定金单
                if (depositUids != null && depositUids.contains(ticket.getSdkTicket().getUid())) {
                    showToastById(R.string.deposit_ticket_not_allow_refund);
                    return;
                }
                if (!AppConfig.allowReverseBeforeHandover) {
                    String lastHandoverTime = HandoverDao.getInstance().getLastHandoverTime();
                    if (lastHandoverTime != null && sdkTicket.getDatetime().compareTo(lastHandoverTime) < 0) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(R.string.reverse_handover_ticket_error);
                        dialogFragment.setOnlyConfirm(true);
                        dialogFragment.show(this);
                        return;
                    }
                }

                LogRecorder.getInstance().record(logTag, " 点击反结账按钮");
                requestTicketAction(REVERSE_REQUEST);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads everything synchronously from local tables before binding views. A missing uid, a
     * missing ticket, or any listed ticket without items closes the screen with an error toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);
        ButterKnife.bind(this);

        registerBus();

        ticketUid = getIntent().getLongExtra("uid", 0L);
        from = getIntent().getIntExtra("from", 0);

        if (ticketUid == 0L) {
            showToastById(R.string.error_ticket);
            finish();
            return;
        }

        List<Ticket> ticketList = OrderItemDao.getInstance().queryTickets("uid=?", new String[]{"" + ticketUid});
        if (ListUtil.isEmpty(ticketList)) {
            showToastById(R.string.error_ticket);
            finish();
            return;
        }
        ticket = ticketList.get(0);

        sdkTicket = ticket.getSdkTicket();


        refundType = sdkTicket.getRefund();

        // Only refund tickets with reversed=0 are shown; reversed refunds are left out of both
        // lists.
        List<Ticket> retTicketList = OrderItemDao.getInstance()
                .queryTickets("sellTicketUid=? AND reversed=0", new String[]{"" + ticket.getSdkTicket().getUid()});
        // 把原单添加到第0个
        tickets = new ArrayList<>(retTicketList.size() + 1);
        tickets.add(0, ticket);
        if (ListUtil.isNotEmpty(retTicketList)) {
            tickets.addAll(retTicketList);
        }

        itemGroups = new ArrayList<>(tickets.size());
        for (Ticket t : tickets) {
            SdkTicket st = t.getSdkTicket();
            List<SdkTicketItem> sdkTicketItems = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"" + st.getUid()});
            if (!ListUtil.isNotEmpty(sdkTicketItems)) {
                showToastById(R.string.error_ticket);
                finish();
                return;
            }
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                sdkTicketItem.setSdkProductAttributes(SdkAttributeConverter.convert(sdkTicketItem.getSdkProductAttributes()));
            }
            itemGroups.add(sdkTicketItems);
        }
        items = itemGroups.get(0);

        if (DeviceUtil.isCompactScreen()) {
            discountLl.setVisibility(View.GONE);
        }

        // depositUids is loaded after bindViews; only the refund and reverse click handlers read
        // it.
        bindViews();
        // The ticket's products put in deposit for its member.
        findViewById(R.id.deposit_product_btn).setOnClickListener(v -> ActivityNavigator.start(this,
                ActivityNavigator.intentFor(this, CustomerHistoryOrderForDepositDetailActivity.class).putExtra("ticket", ticketUid)));

        // 定金订单
        OrderItemDao orderItemDao = OrderItemDao.getInstance();
        depositUids = orderItemDao.queryDepositUids();

        // Sent state 15 marks an exception order: its title is replaced and only the fill-order
        // button is offered.
        if (ticket.getSentState() == 15) {  //异常订单
            titleTv.setText(R.string.exception_order);
            fill_order_btn.setVisibility(View.VISIBLE);
            normal_opera_ll.setVisibility(View.GONE);
        } else {
            normal_opera_ll.setVisibility(View.VISIBLE);
            fill_order_btn.setVisibility(View.GONE);
        }
        if (ClothingModeHelper.isTableMode()) {
            reuse_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every bus response but handles only tags registered through addRequestTag.
     * Reverse-type tags pass through handleRevokeResult, and on success either restart
     * startReverse (tags starting with logTag or web-order refunds) or go to PaymentReverser and
     * deleteOrder. Customer-search responses store the full customer and continue.
     */
    @com.squareup.otto.Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) throws JSONException {
        String tag = apiRespondData.getTag();
        if (LoadingTags.contains(tag)) {
            dismissLoading();
        } else {
            return;
        }
        if (tag.contains("orderReverse") || tag.contains("generalPayReverse") || tag.contains("web_order_refund") || tag.contains(logTag + "orderService/orderRefund")
                || tag.contains("thirdPartyCoupon/customer/cancelOrder") || tag.contains("thirdPartyCouponV2/cancel")) {

            handleRevokeResult(apiRespondData);
            // A response that the pay API treats as an accepted refund also counts as success.
            if (apiRespondData.isSuccess() || PayApi.isRefundAccepted(apiRespondData.getRaw())) {
                dismissLoading();
            } else {
                //反结账失败，提示用户重试
                refundDone = false;
                // Errors without a network error show the server message; with one, an offline
                // device gets the network dialog, and an online one shows the message if there is
                // one.
                if (apiRespondData.getVolleyError() == null) {
                    showToast(apiRespondData.getAllErrorMessage());
                } else {
                    if (NetworkUtil.isConnected()) {
                        if (apiRespondData.getAllErrorMessage() != null) {
                            showToast(apiRespondData.getAllErrorMessage());
                        }
                    } else {
                        NetWarningDialogFragment.newInstance().show(this);
                    }
                }
                return;
            }
            // refundDone makes the next handleBeforeReverse pass stop before the payment steps, so
            // the same money is not returned twice.
            if (tag.startsWith(logTag) || tag.contains("web_order_refund")) {
                refundDone = true;
                showToastById(R.string.del_success);
                if (productOrder != null && tag.contains("web_order_refund")) {
                    // The web order is set to state 3 and productOrder cleared, so the mini-app
                    // and platform checks no longer match on the restart.
                    WebOrderStore.getInstance().updateState(productOrder.getId(), 3);
                    productOrder = null;
                }
                startReverse(reverseRemark, reuseMode);
            } else {
                PaymentReverser.handleReverseResponse(this, apiRespondData, appointment, deleteCallback);
                deleteOrder();
            }
        } else if (tag.contains("searchCustomers")) {
            if (apiRespondData.isSuccess()) {
                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer == null) {
                    dismissLoading();
                    showToastById(R.string.search_no_customers);
                    return;
                }
                // customerSearched keeps handleBeforeReverse from requesting the customer again;
                // an appointment, if there is one, is handled before restarting.
                ticket.getSdkTicket().setSdkCustomer(customer);
                customerSearched = true;
                if (handleAppointment(ticket)) return;
                startReverse(reverseRemark, reuseMode);
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    String msg = apiRespondData.getAllErrorMessage();
                    String toMsg;
                    if (StringUtil.isNullOrEmpty(msg)) {
                        toMsg = getString(R.string.http_error_search_customer);
                    } else {
                        toMsg = msg;
                    }
                    showToast(toMsg);
                } else {
                    showToastById(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * The event may arrive off the main thread, so handling is moved onto the UI thread before any
     * dialog is shown.
     */
    @com.squareup.otto.Subscribe
    public void onPendingOrderNotifyEvent(PendingOrderNotifyEvent event) {
        final NotifyInformation notifyInformation = event.getNotifyInformation();
        Logger.log(logTag, " onPendingOrderNotifyEvent type = ", notifyInformation.getNotifyType());
        runOnUiThread(() -> handleNotify(notifyInformation));
    }

    private void handleNotify(NotifyInformation notifyInformation) {
        dismissLoading();
        if (notifyInformation.getNotifyType() == NotifyType.NOTIFY_ACTION) {
            // 操作型通知
            ActionRequestCallbackData callbackData = notifyInformation.getCallbackData();
            String actionTag = callbackData.getActionTag();

            // Only notifications tagged with this screen's logTag are handled; others are ignored
            // after loading is dismissed.
            if (!logTag.equals(actionTag)) {
                // 不是当前页面的通知，不处理
                return;
            }

            // Action type 2009 with code 0 posts a refresh event of type 54 and finishes as a
            // reuse; a failure shows the message with HistoryOrderNotifyCallback. Action type 2007
            // only reports the outcome.
            if (callbackData.getActionType() == 2009) {
                if (notifyInformation.getCode() == 0) {
                    RefreshEvent event = new RefreshEvent();
                    event.setType(54);
                    BusProvider.getInstance().post(event);
                    finishWithResult(true);
                } else {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(notifyInformation.getMsg());
                    dialogFragment.setOnlyConfirm(true);
                    dialogFragment.show(this);
                    dialogFragment.setCallback(new HistoryOrderNotifyCallback(this));
                }
            } else if (callbackData.getActionType() == 2007) {
                if (notifyInformation.getCode() == 0) {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.order_status_modified_successfully));
                    dialogFragment.setOnlyConfirm(true);
                    dialogFragment.show(this);
                } else {
                    WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(notifyInformation.getMsg());
                    dialogFragment.setOnlyConfirm(true);
                    dialogFragment.show(this);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Request 57 closes this screen with RESULT_OK once the opened screen reports success; any
        // other result keeps it open.
        if (requestCode == 57) {
            // 退货成功，关闭界面
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 16841) {
            // Request 16841 serves external reversal, reprint and payment alike; the operation
            // extra, default 16843, tells them apart.
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            int operation = data.getIntExtra("operation", 16843);
            Logger.debug("dev", "operation  === " + operation);
            if (resultCode == RESULT_OK) {
                // Operation 16843 means the external reversal succeeded, so doReverseFlow resumes;
                // extPayStarted stays true, so the reversal is not launched a second time.
                if (operation == 16843) {
                    showToastById(R.string.refund_success);
                    if (reverseRemark != null) {
                        ticket.setReverRemark(reverseRemark);
                    }
                    if (doReverseFlow(reuseMode)) {
                        finishWithResult(reuseMode);
                    }
                } else if (operation == 16848) {
                    showToastById(R.string.reprint_success);
                    authThenPrint();
                } else {
                    // Other operations are payments: result 0 completes through onPaySuccess, -1
                    // marks the ticket failed (state 11) and saves it, and anything else is
                    // unconfirmed and may offer force completion on one device model.
                    int resultCode1 = payResultData.getResultCode();
                    if (resultCode1 == 0) {
                        SdkTicketPayment refundPayment = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                        onPaySuccess(payResultData, refundPayment);
                    } else if (resultCode1 == -1) {
                        showToast(payResultData.getErrorMsg());
                        printBtn.setEnabled(false);
                        realTakeText.setText(R.string.history_order_pay_fail);
                        queryBtn.setVisibility(View.GONE);
                        ticket.setSentState(11);
                        OrderItemDao.getInstance().update(ticket);
                    } else {
                        if (AppConfig.deviceModel.equalsIgnoreCase("landiERP") && AppSettings.isForceCompleteEnabled()) {
                            showForceCompleteWarning(payResultData);
                        } else {
                            showToastById(R.string.history_order_query_unconfirm);
                        }
                    }
                }
            } else {
                showToast(payResultData.getErrorMsg());

                if (operation == 16848) {
                    authThenPrint();
                } else if (operation == 16843) {
                    // A failed external reversal clears extPayStarted so that the user can retry
                    // it.
                    extPayStarted = false;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while a request is loading, so a reversal chain cannot be abandoned
        // halfway.
        if (loading && !isFinishing()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // Sharing works only while the title is the sales-receipt text. The copied text holds the
        // company name, the customer name when present, and a page address built from the user id
        // and ticket uid.
        boolean isSaleOrder = TextUtils.equals(titleTv.getText().toString(), getString(R.string.sale_receipt));
        if (isSaleOrder) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                String companyName = UserSession.currentUser.getCompany();
                SdkCustomer customer = this.ticket.getSdkTicket().getSdkCustomer();
                String url = "https://shop.example/landing/sale/index.html?env=prod&userId=" + UserSession.ticketStore.getUserId()
                        + "&ticketUid=" + this.ticket.getSdkTicket().getUid();
                String content;
                if (customer != null && !TextUtils.isEmpty(customer.getName())) {
                    content = getString(R.string.receipt_share_content1, companyName, customer.getName(), url);
                } else {
                    content = getString(R.string.receipt_share_content2, companyName, url);
                }
                ClipData clipData = ClipData.newPlainText("storeapp", content);
                clipboardManager.setPrimaryClip(clipData);
                showToastById(R.string.receipt_share_toast);
            }
        }
    }

    /**
     * 核销校验通过后开始反结账
     */
    public void startReverse(String remark, boolean reuse) {
        // Every pass of the reversal starts here: coupons are verified first, then
        // handleBeforeReverse runs. When nothing is pending, tryInvoiceThenReverse completes the
        // local part, and the screen finishes with the reuse flag if that returns true.
        reuseMode = reuse;
        reverseRemark = remark;
        showLoading();
        PaymentApi.verifyCoupons(sdkTicket.getSn(), new PayCallback() {
            @Override
            public void onFail(String errorMsg) {
                dismissLoading();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToastById(R.string.coupon_verification_failed);
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                if (!handleBeforeReverse()) {
                    //没有其他需要服务端处理的，直接反结账
                    if (tryInvoiceThenReverse(reuse)) {
                        finishWithResult(reuse);
                    }
                }
            }
        });

    }

    /**
     * A ticket whose invoice upload succeeded (flag 1) first voids the invoice on a background
     * task and returns false; continueReverse runs the same path again with the stored reuseMode.
     */
    public boolean tryInvoiceThenReverse(boolean reuse) {
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {
            showLoadingMessage("上傳作廢發票...");
            BackgroundExecutor.getInstance().execute(new HistoryOrderInvoiceVoidTask(this, reuse));
            return false;
        } else {
            return doReverseFlow(reuse);
        }
    }

    /**
     * 反结账之前的处理
     *
     * @return 是否需要等待其他操作完成
     */
    public boolean handleBeforeReverse() {
        // Each step that starts a request returns true, and the response handlers call
        // startReverse again, so every step has to become a no-op once done. Coupons here are
        // filtered to those whose state is not 2.
        if (ListUtil.isNotEmpty(outerCoupons)) {
            List<UseOuterCoupon> newList = new ArrayList<>();
            for (UseOuterCoupon c : outerCoupons) {
                if (c.getState() != 2) {
                    newList.add(c);
                }
            }

            if (ListUtil.isNotEmpty(newList)) {
                OuterCouponHelper.cancelCoupons(this, sdkTicket.getUid(), newList);
                showLoading();
                return true;
            }
        }

        if (OuterCouponHelper.checkBeforeReverse(this, ticket)) {
            return true;
        }

        // searchedCustomer is refreshed from the ticket on every pass, picking up the full
        // customer stored by onHttpRespond.
        searchedCustomer = ticket.getSdkTicket().getSdkCustomer();
        if (searchedCustomer != null && searchedCustomer.getUid() != 0 && !customerSearched) {
            showLoading();
            String getMemberTag = logTag + "searchCustomers";
            CustomerApi.requestCustomerFullInfo(searchedCustomer.getUid() + "", getMemberTag);
            addRequestTag(getMemberTag);
            return true;
        } else {
            // Once a server refund has succeeded, the remaining steps are skipped and the caller
            // goes on to the local reversal.
            if (refundDone) {
                return false;
            }
        }

        // Mini-app orders refund the web order's total, or, with two or more payments, the amount
        // of the first payment whose name matches the order's pay method string.
        if (isMiniAppWxPay()) {
            showLoading();
            List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
            BigDecimal amount = productOrder.getTotalAmount();
            if (payments.size() >= 2) {
                for (SdkTicketPayment tp : payments) {
                    if (tp.getName().equalsIgnoreCase("Wxpay")) {
                        amount = tp.getAmount();
                        break;
                    }
                }
            }
            int requestType = 34;
            ItemAttributeUtils.refundWebOrder(UserSession.cashierData.getLoginCashier().getUid(),
                    productOrder.getOrderNo(), amount, requestType, logTag + "web_order_refund");
            addRequestTag(logTag + "web_order_refund");
            return true;
        }

        // Prepay tickets are reversed as a whole for the ticket total, under the generalPayReverse
        // tag.
        if (ticket.getPrePay() == 1) { // 预付款单反结账
            showLoading();
            String reverseOrderTag = logTag + "generalPayReverse";
            PaymentApi.reversePrepay(ticket.getLocalOrderNo(),
                    sdkTicket.getUid(), ticket.getSdkTicket().getTotalAmount(), reverseOrderTag);
            addRequestTag(reverseOrderTag);
            return true;
        }

        // Platform and pre-sale orders are refunded through the order service by order number.
        if (isPlatformOrder() || isYushouOrder()) {
            showLoading();
            String refundTag = logTag + "orderService/orderRefund";
            PaymentApi.refundOrder(productOrder.getOrderNo(), refundTag);
            addRequestTag(refundTag);
            return true;
        }

        if (handleAppointment(ticket)) {
            return true;
        }

        // The first payment is the default; with several payments the first one of the online,
        // Adyen or union types listed is reversed instead.
        List<SdkTicketPayment> paymentList = ticket.getSdkTicketpayments();
        SdkTicketPayment payment = paymentList.get(0); //原支付信息
        if (paymentList.size() >= 2) {
            for (SdkTicketPayment tmpPayment : paymentList) {
                if (tmpPayment.isGeneralOpenPay() || tmpPayment.isGeneralFacePay() || tmpPayment.isWxOrAliPay() || tmpPayment.isMiniAppPay() ||
                        AdyenSupport.isAdyenPayCode(tmpPayment.getPayMethodCode()) || PayApi.isUnionPay(tmpPayment.getPayMethodCode())) {
                    payment = tmpPayment;
                    break;
                }
            }
        }

        // For web-paid orders (pay type 2) the number comes from the web order, falling back to
        // its order number when that is null.
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (productOrder != null && productOrder.getPayType() == 2) {
            webOrderNo = productOrder.getWebOrderNo();
            if (webOrderNo == null) {
                webOrderNo = productOrder.getOrderNo();
            }
        }
        return reversePayment(payment, webOrderNo);
    }

    @Override
    public void closePage() {
        // Closing is ignored while loading, just as back presses are.
        if (loading && !isFinishing()) {
            return;
        }

        super.closePage();
    }

    /**
     * Result code 1 means reuse and RESULT_OK a plain reversal; both carry "reverse_uid" with the
     * ticket uid.
     */
    public void finishWithResult(boolean cheat) {
        Intent reverseResult = new Intent();
        reverseResult.putExtra("reverse_uid", ticket.getSdkTicket().getUid());
        if (cheat) {
            // 复用
            setResult(1, reverseResult);
        } else {
            setResult(RESULT_OK, reverseResult);
        }
        finish();
    }

    /**
     * For a plain reversal the return value is not used, so this method does not finish the screen
     * in that case.
     */
    public void continueReverse() {
        if (reuseMode) {
            if (tryInvoiceThenReverse(true)) {
                finishWithResult(true);
            }
        } else {
            tryInvoiceThenReverse(false);
        }
    }

    /**
     * One row of the payment list: display name and amount; PaymentAdapter negates the amount when
     * showing a refund ticket.
     */
    class PaymentLine {
        String name;
        BigDecimal amount;
    }

    /**
     * Used after a completed payment. It stores receipt data for the cashier session, converts the
     * items to products, saves third-party payments under this ticket's serial, saves cashier
     * data, and queues the receipt job (when enabled) and the ticket print job.
     */
    public void saveReceiptAndPrint(List<SdkThirdPartyPayment> sdkThirdPartyPayments) {
        UserSession.cashierData.saveReceiptData(false, false,
                sdkTicket.getTotalAmount(), ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(),
                sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), CheckoutPresenter.calculateItemsAmount(items), sdkTicket.getUid(), ticket.getOrderSource(), this.ticket.getSurchargeAmount());
        List<Product> productList = new ArrayList<>();
        for (SdkTicketItem sdkTicketItem : items) {
            Product product = SellingManager.toProduct(sdkTicketItem);
            productList.add(product);
        }

        SettingsSaver.updateProducts(productList, true);

        if (sdkThirdPartyPayments != null && sdkThirdPartyPayments.size() > 0) {
            for (SdkThirdPartyPayment payment : sdkThirdPartyPayments) {
                payment.setSn(this.ticket.getSdkTicket().getSn());
                ThirdPartyPaymentDao.getInstance().insert(payment);
            }
        }

        CashierData.saveCashierData();
        PrintManager printManager = PrintManager.instance;
        if (AppConfig.printReceiptEnabled) {
            printManager.addJob(new PrintReceiptEvent(ticket, productList, 0, null));
        }

        PrintRecords.save(ticket, productList, 0, 0, null);
        printManager.addJob(new PrintTicketEvent(ticket, productList, 0L));

    }

    /**
     * Any whitelisted customer pay method counts as online here; bindViews uses the result for the
     * refund and reverse rules.
     */
    private boolean hasOnlinePayment(List<SdkTicketPayment> paymentList) {
        for (SdkTicketPayment tp : paymentList) {
            if (UserSession.customerPayWhitelist.contains(tp.getPayMethodCode())) {
                return true;
            }
        }

        return false;
    }

    private boolean isSelfRetailPartner() {
        return "guoquanSelfRetail".equals(AppConfig.deviceModel);
    }

    /**
     * t marks a CouponSwitch coupon, whose success simply moves on to the next coupon. Other
     * coupons also need the first cancel info to report "SUCCESS"; an empty list, a parse failure
     * or any other state stops the chain with couponCanceled false.
     */
    private void handleCouponCancel(boolean t, ApiRespondData apiRespondData) {
        if (t) {
            try {
                // The raw response is only logged; any exception while reading it is ignored, so
                // logging cannot interrupt the cancel chain.
                LogRecorder.getInstance().record("partner:revoke response " + apiRespondData.getRawJson());
            } catch (Exception e) {
            }
        }

        if (apiRespondData.isSuccess()) {
            if (t) {
                cancelCoupons(pendingCouponPayments);
            } else {
                try {
                    JSONObject jsonObject = apiRespondData.getRawJson().getJSONObject("result");
                    String cancelCouponInfoResultJson = jsonObject.toString();
                    CancelCouponInfoResult cancelCouponInfoResult = JsonUtil2.getGson()
                            .fromJson(cancelCouponInfoResultJson, CancelCouponInfoResult.class);
                    List<CancelCouponInfo> cancelCouponInfoList = cancelCouponInfoResult.getCancelCouponInfoList();
                    if (!cancelCouponInfoList.isEmpty()) {
                        String cancelCouponState = cancelCouponInfoList.get(0).getCancelCouponState();
                        if (cancelCouponState.equals("SUCCESS")) {
                            cancelCoupons(pendingCouponPayments);
                        } else {
                            couponCanceled = false;
                            dismissLoading();
                            showToast(cancelCouponInfoList.get(0).getDesc());

                        }
                    } else {
                        couponCanceled = false;
                        dismissLoading();
                        showToastById(R.string.tuangou_coupon_cancel_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    couponCanceled = false;
                    dismissLoading();
                    showToastById(R.string.tuangou_coupon_cancel_fail);
                }
            }
        } else {
            couponCanceled = false;
            dismissLoading();
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Passed as a Kotlin function returning Unit; from Java, null is returned as that value.
     */
    private Unit showErrorLambda(String msg) {
        showToast(msg);
        return null;
    }

    /**
     * Choice 0 prints the ticket, with the same pay-reverse check as the print button, and choice
     * 1 prints an invoice.
     */
    private Unit onPrintChoice(Integer integer) {
        if (integer == 0) {
            if (!reverseByPayment()) {
                authThenPrint();
            }
        } else if (integer == 1) {
            TableOrderUtils.printInvoice(this, ticket);
        }
        return null;
    }

    class PaymentAdapter extends BaseAdapter {
        private List<PaymentLine> lines;
        /**
         * The inflater is taken from the enclosing activity when the adapter is created.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        public PaymentAdapter(List<PaymentLine> lines) {
            this.lines = lines;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_history_order_payment, parent, false);
            }

            // The holder is created once per row view and kept as its tag; bind is skipped when a
            // recycled view already shows this position.
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder(convertView);
            }

            if (vh.boundPosition != position) {
                vh.bind(position);
            }

            convertView.setTag(vh);
            return convertView;
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public Object getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            int boundPosition = -1;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.amount_tv)
            TextView amountTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                nameTv.setText(lines.get(position).name);
                String amount;
                // refundType is read when a row is bound, so refund tickets show every amount
                // negated, for example 30 as -30.
                if (refundType == 1) {
                    amount = NumberUtil2.format(lines.get(position).amount.negate());
                } else {
                    amount = NumberUtil2.format(lines.get(position).amount);
                }
                amountTv.setText(amount);
                boundPosition = position;
            }
        }
    }

    /**
     * Codes -20001 and 96 have fixed names; every other code uses PaymentNames.
     */
    private String getPaymentName(SdkTicketPayment payment) {
        int payCode = payment.getPayMethodCode();
        Logger.info("getRealPaymentName code = " + payCode);
        if (payCode == -20001) {
            return ResourceUtil.getString(R.string.takeout_order_pay_online);
        } else if (payCode == 96) {
            return ResourceUtil.getString(R.string.order_source_ziying_platform_pay);
        }
        return PaymentNames.getName(payment);
    }

    /**
     * A payment with code -1670 keeps CouponSwitch coupon codes out of the coupon cancel step in
     * doReverseFlow.
     */
    private boolean hasSpecialCode(List<SdkTicketPayment> payments) {
        for (SdkTicketPayment p : payments) {
            if (p.getPayMethodCode().intValue() == -1670) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未退款金额：销售单金额减去本地已有退单金额
     */
    private BigDecimal getUnrefundedAmount() {
        // Refund totals are subtracted as absolute values, so their sign does not matter: a sale
        // of 100 with refunds of -30 and 20 leaves 50.
        BigDecimal sellTicketAmount = sdkTicket.getTotalAmount();
        BigDecimal refundAmount = BigDecimal.ZERO;
        List<Ticket> refundTickets = OrderItemDao.getInstance().queryTickets("sellTicketUid=? AND reversed=0", new String[]{ticketUid + ""});
        if (refundTickets.isEmpty()) {
            return sellTicketAmount;
        }

        for (Ticket t : refundTickets) {
            SdkTicket ticket = t.getSdkTicket();
            refundAmount = refundAmount.add(ticket.getTotalAmount().abs());
        }

        return sellTicketAmount.subtract(refundAmount);
    }

    /**
     * The web order's details are filled in first when there is one; print type 3 is sent without
     * restocking.
     */
    private void printTicketItems() {
        if (productOrder != null) {
            DecimalUtil.fillWebOrderInfo(ticket, productOrder);
        }
        SellingManager.printTicket(ticket, items, 3, false);
    }

    private void openRefundPage() {
        LogRecorder.getInstance().record(logTag, " 进入退款页面");
        // The refund page gets both the amount already refunded and the amount still refundable.
        ActivityNavigator.openRefund(this, ticket, refundAmount, getUnrefundedAmount());
    }

    /**
     * Any other request code does nothing.
     */
    private void handleRefundFlow(int actionRequest) {
        if (actionRequest == REFUND_REQUEST) {
            refundWithAuth();
        } else if (actionRequest == REVERSE_REQUEST) {
            reverseWithAuth();
        }
    }

    /**
     * Without the permission an auth dialog lets another cashier authorize; cancelling leaves the
     * refund page closed.
     */
    private void refundWithAuth() {
        if (UserSession.hasAuth(1382324675028800625L)) {
            openRefundPage();
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1382324675028800625L);
            fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onAuthorized(SdkCashier cashier) {
                    openRefundPage();
                }
            });
            fragment.show(this);
        }
    }

    /**
     * The authorizing cashier is handed to the reverse dialog, and the auth dialog is dismissed on
     * either outcome.
     */
    private void reverseWithAuth() {
        if (UserSession.hasAuth(1377242648924369935L)) {
            showReverseDialog(null);
        } else {
            AuthDialogFragment a = AuthDialogFragment.newInstance(1377242648924369935L);
            a.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    showReverseDialog(cashier);
                    a.dismissAllowingStateLoss();
                }

                @Override
                public void onCancel() {
                    a.dismissAllowingStateLoss();
                }
            });
            a.show(this);
        }

    }

    private void authThenPrint() {
        // This checks the logged-in cashier directly; after authorization the ticket prints
        // without a further check.
        if (UserSession.cashierData.getLoginCashier().hasAuth(1369619075620792870L)) {
            printTicketItems();
        } else {
            AuthDialogFragment a = AuthDialogFragment.newInstance(1369619075620792870L);
            a.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    printTicketItems();
                }

                @Override
                public void onCancel() {
                    a.dismissAllowingStateLoss();
                }
            });
            a.show(this);
        }
    }

    /**
     * Codes -5000 and -5008 are cancelled in doReverseFlow only when the payment has a local order
     * number.
     */
    private boolean isAdjustCode(int methodCode) {
        return methodCode == -5000 || methodCode == -5008;
    }

    /**
     * Used by noWsReverse in bindViews and by handleBeforeReverse, where it sends the web-order
     * refund.
     */
    private boolean isMiniAppWxPay() {
        return productOrder != null
                && "ZIYING_MINIAPP".equals(productOrder.getOrderSource())
                && "Wxpay".equalsIgnoreCase(productOrder.getPaymentMethod());
    }

    private boolean isPlatformOrder() {
        return productOrder != null && "ZIYING_PLATFORM".equals(productOrder.getOrderSource());
    }

    private boolean isYushouOrder() {
        return productOrder != null && "ZIYING_YUSHOU".equals(productOrder.getOrderSource());
    }

    /**
     * The positive click and the button labelled force complete both add a manual confirmation to
     * the remark and complete without a refund payment.
     */
    private void showForceCompleteWarning(PayResultData payResultData) {
        String errorMsg = payResultData.getErrorMsg();
        WarningDialogFragment dialogFragment = WarningDialogFragment.newInstance(
                (TextUtils.isEmpty(errorMsg) ? getString(R.string.history_order_query_unconfirm) : errorMsg)
                        + "\n或者点击\"强制完成\"直接完成订单");
        dialogFragment.setNegativeText("强制完成");
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm(@Nullable Intent payload) {
                // A null remark becomes the marker alone; otherwise the marker is appended after a
                // comma.
                if (ticket.getRemark() == null) {
                    ticket.setRemark("人工确认");
                } else {
                    ticket.setRemark(ticket.getRemark() + "， 人工确认");
                }
                onPaySuccess(payResultData, null);
            }

            @Override
            public void onNegative(@Nullable Intent data) {
                onConfirm(data);
            }
        });
        // The dialog is shown on activeActivity rather than on this activity directly.
        dialogFragment.show(activeActivity);
    }
}
