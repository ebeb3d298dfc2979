/*
 * Shows one takeout order and moves it through receiving, kitchen dispatch, delivery, checkout and
 * cancellation. onCreate takes the order from the intent, or looks it up by the held receipt's web
 * order number. bindOrderDetails then fills the header, item list, fee rows and payment rows, and
 * updateOrderButtons enables only the actions the order state allows. Receive, deliver, checkout
 * and cancel calls send requests tagged with logTag-based strings, and onHttpRespond routes each
 * tagged reply, writes the new state to the in-memory order and WebOrderStore, and chains the next
 * step. Logistics calls answer through ApiCallback, selection screens return through
 * onActivityResult, and Otto subscribers apply pushed state and refund updates.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import order.OrderStateChecker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.logistics.LogisticsCompanyFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.logistics.PopLogisticsActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.TicketPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderShipmentInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.ProductorderExtraFee;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.api.ItemAttributeUtils;

import me.grantland.widget.AutofitTextView;

import repo.CustomerCache;
import app.repo.ProductDao;
import app.repo.ProductSnDao;
import app.repo.WebOrderStore;

import com.squareup.otto.Subscribe;

import app.checkout.SellingManager;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;
import api.CouponApi;

import callback.ApiCallback;

import json.JsonParser;

import log.Logger;

import trace.OperationRecorder;

import helper.DetailRow;
import helper.OrderPrinter;

/**
 * 外卖详情
 */
public class TakeOutDetailActivity extends BaseActivity {

    /**
     * Set once handleDelivered has been called for this screen, so the later delivery reply in
     * onHttpRespond does not call it a second time.
     */
    private boolean deliveryRecorded = false;
    /**
     * The order being shown; every handler reads and mutates this one object, and onCreate returns
     * early when it stays null.
     */
    private ProductOrderAndItems productOrder;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.customer_info_tv)
    TextView customerInfoTv;
    @Bind(R.id.datetime_tv)
    TextView dateTimeTv;
    @Bind(R.id.delivery_tv)
    TextView deliveryTv;
    @Bind(R.id.product_lv)
    StaticListView productLv;
    @Bind(R.id.total_qty_tv)
    TextView totalQtyTv;
    @Bind(R.id.order_fee_ll)
    LinearLayout orderFeeLl;
    @Bind(R.id.order_pay_ll)
    LinearLayout orderPayLl;
    @Bind(R.id.order_receive_tv)
    TextView orderReceiveTv;
    @Bind(R.id.order_kds_tv)
    TextView orderKdsTv;
    @Bind(R.id.order_delivery_tv)
    TextView orderDeliveryTv;
    @Bind(R.id.order_checkout_tv)
    TextView orderCheckoutTv;
    @Bind(R.id.deliver_ll)
    LinearLayout deliverLl;
    @Bind(R.id.delivertype_iv)
    ImageView deliverTypeIv;
    @Bind(R.id.delivertype_tv)
    TextView deliverTypeTv;
    @Bind(R.id.deliver_status_tv)
    TextView deliverStatusTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;

    @Bind(R.id.logistics_ll)
    LinearLayout logisticsLl;
    @Bind(R.id.company_tv)
    TextView companyTv;
    @Bind(R.id.trackingNo_tv)
    TextView trackingNoTv;
    @Bind(R.id.copy_tv)
    TextView copyTv;

    @Bind(R.id.indicator_iv)
    ImageView indicatorIv;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.line_fl)
    FrameLayout lineFl;
    @Bind(R.id.delivery_ll)
    LinearLayout deliveryLl;

    /**
     * Receipt passed in when the order was opened from a held receipt. When it is non-null,
     * finishWithResult actually closes the screen and the failure dialog offers remove and wait
     * choices.
     */
    private HangReceipt hangReceipt;
    @Bind(R.id.order_kds_ll)
    LinearLayout orderKdsLl;
    @Bind(R.id.order_kds_arrow)
    ImageView orderKdsArrow;
    @Bind(R.id.sn_select_info_tv)
    TextView sn_select_info_tv;

    @Bind(R.id.re_print_btn)
    Button re_print_btn;

    /**
     * Shipment records from the last successful loadShipmentInfo reply. They are serialized to
     * JSON for the logistics screen, and the list object itself is reused, cleared and refilled,
     * never replaced.
     */
    private List<OrderShipmentInfo> shipmentInfos = new ArrayList<>();
    /**
     * True only while a cancellation first cancels the logistics order; the cancel-reason reply
     * then continues into prepareOrderCancel instead of staying on the screen.
     */
    private boolean logisticsCancelling = false;
    /**
     * Reasons from the last requestCancelReasons reply, kept so the position picked on the
     * selection screen can be mapped back to an id and text.
     */
    private DeliverOrderCancelReason[] cancelReasons;
    /**
     * Uid of the logistics order tracked by this screen. It starts from the stored order,
     * requestDelivery replaces it with a new uid, and a delivery-detail result can reset it to 0.
     */
    private long logisticsOrderUid;

    @Bind(R.id.copy_btn)
    Button copy_btn;

    /**
     * Sum of item quantities over the serial-numbered items, used as the denominator in the
     * "selected/total" label; for example, quantities 2 and 3 give 5.
     */
    private int snTotalCount = 0;
    /**
     * Set when the user chooses to enter logistics info before shipping, so that a successful
     * return from that screen goes straight on to the delivery request.
     */
    private boolean awaitingLogisticsReturn = false;
    /**
     * 正在外卖订单产品 序列号产品 对应的 序列号选择结果
     */
    private HashMap<Item, ArrayList<String>> productSnMap;

    /**
     * Deliver order returned by createDeliverOrder. It is kept until the first detail query shows
     * a status other than -1, and only then written to the stored order.
     */
    TakeoutDeliverOrder pendingDeliverOrder;

    /**
     * Handles delivery-detail replies: it may persist the pending deliver order, then draws the
     * distribution status entries into the delivery row.
     */
    class DeliverDetailCallback implements ApiCallback {
        @Override
        public void success(ApiRespondData apiRespondData) {
            if (!apiRespondData.isSuccess()) {
                // Only the first server message is shown; a null message list, or an empty one,
                // just returns without a toast.
                String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                Logger.debug("", " error message : " + msg);
                if (msg != null && msg.length > 0) {
                    ManagerApp.getInstance().showToast(msg[0]);
                }
                return;
            }

            TakeoutDeliverOrderDetail deliverOrderDetail = (TakeoutDeliverOrderDetail) apiRespondData.getResult();
            // A detail status of -1 leaves the order unsaved, but the pending order is cleared
            // below either way, so a later reply cannot save it.
            if (deliverOrderDetail.getStatus() != -1 && pendingDeliverOrder != null) {
                saveLogisticsOrder(pendingDeliverOrder);
            }
            pendingDeliverOrder = null;
            if (deliverOrderDetail.getDistributionInfos() != null && deliverOrderDetail.getDistributionInfos().length > 0) {
                LogisticsOrderDistributionInfo[] infos = deliverOrderDetail.getDistributionInfos();
                // Entries are bound in array order, and each one overwrites the previous in the
                // same views. The loop stops at the first entry with status 101 or -1, so that
                // entry's failure display stays visible.
                for (LogisticsOrderDistributionInfo info : infos) {
                    bindDistributionStatus(info);
                    if (info.getCurrentStatus().intValue() == 101 || info.getCurrentStatus().intValue() == -1) {
                        return;
                    }
                }
            }
        }

        @Override
        public void error(ApiRespondData apiRespondData) {
            // Network or server error: shows the first message, if there is one, and leaves the
            // pending deliver order untouched.
            String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
            Logger.debug("", " error message : " + msg);
            if (msg != null && msg.length > 0) {
                ManagerApp.getInstance().showToast(msg[0]);
            }

        }
    }

    /**
     * 保存外卖物流订单
     */
    public void saveLogisticsOrder(TakeoutDeliverOrder deliverOrder) {
        // Marks the order with state 101 and logistics type 0, and copies in the current
        // logisticsOrderUid and the platform taken from the deliver order, before persisting.
        // Because the uid comes from the field, it must not have changed since requestDelivery.
        productOrder.setState(101);
        productOrder.setLogisticsOrderUid(logisticsOrderUid);
        productOrder.setLogisticsOrderType(0);
        productOrder.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());

        WebOrderStore.getInstance().save(productOrder);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderNo) {
        // The tag is recorded only when the helper reports the request as valid; onHttpRespond
        // ignores any reply whose tag was not recorded.
        String tag = logTag + "cancelOrder";
        boolean isValid = ItemAttributeUtils.postCancelOrder(orderNo, tag);
        if (isValid) {
            addRequestTag(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 215 returns from the single-item selection screen. The returned title tells a
        // delivery-type pick apart from a cancel-reason pick.
        if (requestCode == 215) {
            if (resultCode == RESULT_OK) {
                String title = data.getStringExtra("title");
                if (getString(R.string.title_deliver_type).equals(title)) {
                    // The returned position indexes the same deliverBeans list that
                    // startDeliverySelection used to build the choices, so the two must stay in
                    // the same order.
                    int defaultPosition = data.getIntExtra("defaultPosition", -1);
                    final int typeId = app.RamStatic.deliverBeans.get(defaultPosition).getTypeId();
                    // Type 0 ships directly; 2, 5 and 11 ask for package details first; 4 and 8
                    // need a cargo type; any other type is looked up as a logistics platform key.
                    if (typeId == 0) {
                        showLoadingById(R.string.takeout_order_deliverying);
                        deliveryOrder(productOrder.getOrderNo());
                    } else if (typeId == 2 || typeId == 5 || typeId == 11) {
                        showPackageDialog(typeId);
                    } else if (typeId == 4 || typeId == 8) {
                        deliverByPlatform(typeId);
                    } else {
                        // A platform delivery is requested only if the order has no logistics uid
                        // yet, so a second pick cannot create a second deliver order.
                        if (productOrder.getLogisticsOrderUid() == 0L) {
                            // Posting to the view queue runs the request after this callback
                            // returns, once the selection screen has finished.
                            deliveryTv.post(new Runnable() {
                                @Override
                                public void run() {
                                    String logisticsPlatform = ItemAttributeUtils.getLogisticsPlatformKey(typeId);
                                    if (logisticsPlatform != null) {
                                        requestDelivery(logisticsPlatform);
                                    } else {
                                        showToastById(R.string.delivery_platform_not_support);
                                    }
                                }
                            });
                        }
                    }
                } else if (getString(R.string.title_cancel_reason).equals(title)) {
                    // The loading message is posted so that it shows after the returning screen is
                    // gone; dismissLoading in both callbacks closes it.
                    rightTv.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingMessage(ResourceUtil.getString(R.string.deliver_canceling));
                        }
                    });

                    int defaultPosition = data.getIntExtra("defaultPosition", -1);
                    // The position maps back into cancelReasons in the order requestCancelReasons
                    // listed them. The code 3 is passed through unchanged.
                    ItemAttributeUtils.cancelDeliverOrder(logisticsOrderUid, cancelReasons[defaultPosition].getId(), cancelReasons[defaultPosition].getReason(), 3, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData apiRespondData) {
                            dismissLoading();
                            if (!apiRespondData.isSuccess()) {
                                String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                                Logger.debug("", " error message : " + msg);
                                if (msg != null && msg.length > 0) {
                                    WarningDialogFragment dialog = WarningDialogFragment.newInstance(ResourceUtil.getString(R.string.title_cancel_deliver_fail), msg[0]);
                                    dialog.setOnlyConfirm(true);
                                    dialog.show(activeActivity);
                                }
                                return;
                            }

                            // After a successful logistics cancel, the order is stored with state
                            // -1 and logistics type 1. Type 1 makes cancelLogisticsOrder skip the
                            // logistics step the next time.
                            productOrder.setState(-1);
                            productOrder.setLogisticsOrderType(1);
                            WebOrderStore.getInstance().save(productOrder);
                            // During a full order cancellation, the flow continues into cancelling
                            // the order itself. A stand-alone delivery cancel instead refreshes
                            // the buttons and re-queries the delivery status.
                            if (logisticsCancelling) {
                                prepareOrderCancel();
                            } else {
                                showToast(ResourceUtil.getString(R.string.cancel_success));
                                updateOrderButtons(-1);
                                ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, new DeliverDetailCallback());
                            }
                        }

                        @Override
                        public void error(ApiRespondData apiRespondData) {
                            dismissLoading();
                            String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                            Logger.debug("", " error message : " + msg);
                            if (msg != null && msg.length > 0) {
                                ManagerApp.getInstance().showToast(msg[0]);
                            }
                        }
                    });
                }
            }
        } else if (DeliverDetailActivity.deliverRequestCode == requestCode) {
            if (RESULT_OK == resultCode) {
                // The field and the stored order are both cleared to 0, so that later cancellation
                // takes the prepareOrderCancel path directly.
                logisticsOrderUid = 0L;
                productOrder.setLogisticsOrderUid(0L);
                WebOrderStore.getInstance().save(productOrder);
                deliverLl.setVisibility(View.GONE);
                lineFl.setVisibility(View.GONE);
                showLoadingById(R.string.takeout_order_deliverying);
                deliveryOrder(productOrder.getOrderNo());
            } else if (1 == resultCode) {
                // This local shadows the field; only the four logistics fields and the state are
                // copied across, and the rest of the shown order is kept.
                ProductOrderAndItems productOrder = (ProductOrderAndItems) data.getSerializableExtra(DeliverDetailActivity.deliverEntityKey);
                int state = productOrder.getState();
                logisticsOrderUid = productOrder.getLogisticsOrderUid();
                int logisticsOrderType = productOrder.getLogisticsOrderType();
                String logisticsPlatform = productOrder.getLogisticsPlatform();
                this.productOrder.setState(state);
                this.productOrder.setLogisticsOrderUid(logisticsOrderUid);
                this.productOrder.setLogisticsOrderType(logisticsOrderType);
                this.productOrder.setLogisticsPlatform(logisticsPlatform);
                updateOrderButtons(this.productOrder.getState());
                ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, new DeliverDetailCallback());
            }
        } else if (requestCode == 321) {
            productSnMap = (HashMap<Item, ArrayList<String>>) data.getSerializableExtra("productSnMap");
            // Example: two items with 2 and 1 numbers picked, out of snTotalCount 5, show "3/5".
            if (productSnMap != null && productSnMap.size() > 0) {
                int snSelectCount = 0;
                for (ArrayList<String> sns : productSnMap.values()) {
                    if (sns != null) snSelectCount += sns.size();
                }
                sn_select_info_tv.setText(snSelectCount + "/" + snTotalCount);
            }
            // 选择完序列号以后，直接开始收银流程
            if (resultCode == RESULT_OK) {
                checkoutOnline();
            }
        } else if (requestCode == 376) {
            if (resultCode == RESULT_OK) {
                loadShipmentInfo();
                if (awaitingLogisticsReturn) {
                    awaitingLogisticsReturn = false;
                    showLoadingById(R.string.takeout_order_deliverying);
                    deliveryOrder(productOrder.getOrderNo());
                }
            }
        }
    }

    /**
     * Handles only event type 110 that carries both a kitchen order and a printer, and sends the
     * print with a tagged request.
     */
    @Subscribe
    public void onBakeKdsEvent(BakeKdsEvent bakeKdsEvent) {
        if (bakeKdsEvent.getType() == 110) {
            KitchenOrder kitchenOrder = bakeKdsEvent.getKitchenOrder();
            LocalUserPrinter userPrinter = bakeKdsEvent.getLocalUserPrinter();
            if (kitchenOrder != null && userPrinter != null) {
                String tag = "" + logTag + "printToBakeKds";
                ItemAttributeUtils.printToBakeKds(kitchenOrder, userPrinter, tag);
                addRequestTag(tag);
            }
        }
    }

    /**
     * One handler for the action buttons, the copy controls, the delivery and logistics rows, and
     * reprint.
     */
    @OnClick({
            R.id.deliver_ll, R.id.order_receive_tv, R.id.order_kds_tv,
            R.id.order_delivery_tv, R.id.order_checkout_tv, R.id.copy_tv, R.id.copy_btn, R.id.logistics_ll, R.id.re_print_btn})
    public void onClick(View view) {

        int id = view.getId();
        // A downgraded order cannot use one-tap checkout; a single-button warning is shown and
        // nothing else happens.
        if (productOrder.getDowngraded() == 1 && id == R.id.order_checkout_tv) {
            SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.ofResource(R.string.web_order_downgrade_warning);
            dialogFragment.setSingleButton(true);
            dialogFragment.show(this);
            return;
        }

        // Number and state are captured now, so that the kitchen dialog callback compares against
        // the state at the time of the click, not at confirm time.
        final String orderNo = productOrder.getOrderNo();
        final int state = productOrder.getState();

        // Copies the tracking number shown in the logistics row.
        if (id == R.id.copy_tv) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("shopapp", trackingNoTv.getText().toString()));
                showToastById(R.string.copy_success_hint);
            }
        } else if (id == R.id.deliver_ll) {
            ActivityNavigator.showDeliverDetail(activeActivity, productOrder);
        } else if (id == R.id.copy_btn) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cmb != null) {
                String customerAddress = productOrder.getCustomerAddress();
                ClipData clipData = ClipData.newPlainText("shopapp", productOrder.getCustomerName());
                String customerTel = productOrder.getCustomerTel();
                ClipData.Item item = new ClipData.Item(customerTel);
                clipData.addItem(item);
                if (StringUtil.hasText(customerAddress)) {
                    ClipData.Item itemAddress = new ClipData.Item(customerAddress);
                    clipData.addItem(itemAddress);
                }

                cmb.setPrimaryClip(clipData);
                showToastById(R.string.copy_success_hint);
            }

        } else if (id == R.id.logistics_ll) {
            Intent intent = new Intent(this, PopLogisticsActivity.class);
            intent.putExtra("args_order", productOrder);
            intent.putExtra("args_logistics", JsonUtil2.getGson().toJson(shipmentInfos));
            ActivityNavigator.startLogisticsForResult(this, intent);
        } else if (id == R.id.order_receive_tv) {
            showLoadingById(R.string.takeout_order_receiving);
            receiveOrder(orderNo);
        } else if (id == R.id.order_kds_tv) {
            WarningDialogFragment warnDialog = WarningDialogFragment.newInstance(R.string.takeout_order_kds_confirm,
                    R.string.takeout_order_kds_confirm_desc);
            warnDialog.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
            warnDialog.setPositiveText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));
            warnDialog.setCallback(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onNegative(@Nullable Intent negativeData) {

                }

                @Override
                public void onConfirm(Intent intent) {
                    // The buttons, the stored state and the in-memory state all move to 100 before
                    // sendToKds, so the button shows the resend text right away.
                    if (state != 100) {
                        updateOrderButtons(100);
                        WebOrderStore.getInstance().updateState(productOrder.getId(), 100);
                        productOrder.setState(100);
                        ItemAttributeUtils.sendToKds(productOrder);
                    } else {
                        ItemAttributeUtils.printOrder(productOrder);
                    }

                }
            });

            warnDialog.show(this);
        } else if (id == R.id.order_delivery_tv) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            showLoadingById(R.string.get_web_order_state);
            ItemAttributeUtils.queryOrderInfo("", orderNo)
                    .setListener(response -> onOrderStateResponse(orderNo, response))
                    .setErrorListener(error -> onOrderStateNetError(error));
        } else if (id == R.id.order_checkout_tv) {
            checkoutOnline();
        } else if (id == R.id.re_print_btn) {
            // 重新打印
            SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.ofResources(R.string.takeout_order_kds_again, R.string.reprint_kiechen_and_delivery_order);
            simpleWarningDialogFragment.setOkText(getString(R.string.reprint_kiechen));
            simpleWarningDialogFragment.setCancelText(getString(R.string.reprint_delivery_order));
            simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    // cancel
                }

                @Override
                public void onConfirm(@Nullable Intent data) {
                    ItemAttributeUtils.printOrder(productOrder);
                }

                @Override
                public void onNegative(@Nullable Intent negativeData) {
                    // Delivery slips print only for delivery types 0 and 4; other types get a
                    // toast.
                    if (productOrder.getDeliveryType() == 0 || productOrder.getDeliveryType() == 4) {
                        ItemAttributeUtils.printDeliveryOrder(productOrder, 1, true);
                    } else {
                        showToastById(R.string.not_delivery_order_can_not_print);
                    }

                }
            });
            simpleWarningDialogFragment.show(activeActivity);
        }
    }

    /**
     * Creates a logistics deliver order for the given platform. On success, the reply is kept as
     * pending and the delivery-status row is shown and polled.
     */
    private void requestDelivery(@Nullable String logisticsPlatform) {
        showLoadingById(R.string.deliver_loading);

        // A fresh uid is made on every call and stored in the field before the request goes out.
        // saveLogisticsOrder and the detail queries depend on that field.
        logisticsOrderUid = NumberUtil2.generateUid();
        ItemAttributeUtils.createDeliverOrder(productOrder, logisticsOrderUid, logisticsPlatform, 101, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (!apiRespondData.isSuccess()) {
                    String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                    Logger.debug("", " error message : " + msg);
                    if (msg != null && msg.length > 0) {
                        WarningDialogFragment dialog = WarningDialogFragment.newInstance(ResourceUtil.getString(R.string.title_deliver_fail), msg[0]);
                        dialog.setOnlyConfirm(true);
                        dialog.show(TakeOutDetailActivity.this);
                    }

                    return;
                }

                // The deliver order is not saved here; DeliverDetailCallback saves it once the
                // first detail reply has a status other than -1.
                pendingDeliverOrder = (TakeoutDeliverOrder) apiRespondData.getResult();
                updateOrderButtons(101);
                // For delivery types 0 and 4, the order is marked delivered now, and the flag
                // stops onHttpRespond from doing it again on the later delivery reply.
                if (productOrder.getDeliveryType() == 0 || productOrder.getDeliveryType() == 4) {
                    ItemAttributeUtils.handleDelivered(productOrder);
                    deliveryRecorded = true;
                }
                deliverLl.setVisibility(View.VISIBLE);
                lineFl.setVisibility(View.VISIBLE);
                // The query code 102 is used for every delivery-detail query in this screen.
                ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, new DeliverDetailCallback());
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                dismissLoading();
                String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                Logger.debug("", " error message : " + msg);
                if (msg != null && msg.length > 0) {
                    ManagerApp.getInstance().showToast(msg[0]);
                }
            }
        });
    }

    /**
     * 按支付类型一键收款
     */
    private void checkoutByPayType(int payType) {
        // Pay type 2 builds a ticket and then lets the user print it or just finish. Every other
        // pay type completes and prints at once.
        if (payType == 2) {
            final ArrayList<SdkTicketItem> sdkTicketItems = new ArrayList<>();
            // The ticket items list starts empty and is handed to createTicket; the dialog opens
            // only once the ticket is ready.
            ItemAttributeUtils.createTicket(productOrder, sdkTicketItems, hangReceipt, new cn.valririo.www.util.ClothingModeHelper() { @Override public void onTicketReady(cn.valririo.www.mo.Ticket ticket) {
                // The dialog is shown only if the screen is still active when the ticket arrives;
                // otherwise nothing more happens.
                if (active) {
                    WarningDialogFragment warnDialog = WarningDialogFragment.newInstance(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc);
                    warnDialog.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                    warnDialog.setPositiveText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));
                    warnDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onNegative(@Nullable Intent negativeData) {
                            Logger.debug("", "收银成功！打印小票");
                            List<Product> products = ItemAttributeUtils.getProducts(productOrder);
                            // The print job receives the ticket and the order's products; 0 and
                            // null are passed through to TicketPrintJob unchanged.
                            EventBusHolder.eventBus.post(new TicketPrintJob(ticket, products, 0, null));
                            finishWithResult();
                        }

                        @Override
                        public void onConfirm(Intent intent) {
                            Logger.debug("", "收银成功！直接完成");
                            finishWithResult();
                        }
                    });
                    warnDialog.show(activeActivity);
                }
            }});
        } else {
            // 直接完成订单并打印小票
            ItemAttributeUtils.completeOrder(productOrder);
            OrderPrinter.printCheckout(this, productOrder);
            finishWithResult();
        }
    }

    /**
     * Always syncs the order state when an order is present, but closes the screen with RESULT_OK
     * only when it was opened from a held receipt.
     */
    private void finishWithResult() {
        if (productOrder != null) {
            ItemAttributeUtils.syncOrderState(productOrder.getDeliveryType(), productOrder.getState(), productOrder.getOrderNo());

            if (hangReceipt != null) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Chooses how to ship once no weight refund is pending: a third-party delivery pick, a
     * logistics-info warning, or direct delivery.
     */
    private void startDeliverySelection(final String orderNo) {
        if (ItemAttributeUtils.isThirdPartyDelivery(productOrder) && productOrder.getShippingtemplateUid() <= 0) {
            // With exactly two delivery choices, the second one is used without asking. Otherwise
            // every choice is listed on the selection screen, which returns as request 215.
            if (app.RamStatic.deliverBeans.size() == 2) {
                int typeId = app.RamStatic.deliverBeans.get(1).getTypeId();
                if (typeId == 2 || typeId == 5 || typeId == 11) {
                    showPackageDialog(typeId);
                } else if (typeId == 8 || typeId == 4) {
                    deliverByPlatform(typeId);
                } else {
                    if (productOrder.getLogisticsOrderUid() == 0L) {
                        String logisticsPlatform = ItemAttributeUtils.getLogisticsPlatformKey(typeId);
                        if (logisticsPlatform != null) {
                            requestDelivery(logisticsPlatform);
                        } else {
                            showToastById(R.string.delivery_platform_not_support);
                        }
                    }
                }
            } else {
                // Each choice gets its icon from its type id and its label from its type name, in
                // list order.
                ArrayList<SingleItemSelectBean> items = new ArrayList<>();
                for (int i = 0; i < app.RamStatic.deliverBeans.size(); i++) {
                    String name = app.RamStatic.deliverBeans.get(i).getType();
                    int typeId = ResourceUtil.getDeliverTypeRes(app.RamStatic.deliverBeans.get(i).getTypeId());
                    items.add(new SingleItemSelectBean(typeId, name));
                }
                ActivityNavigator.showSingleItemSelect(activeActivity, getString(R.string.title_deliver_type), items, -1, getString(R.string.deliver));
            }
        } else if (AppConfig.shipmentWarnEnabled && productOrder.getShippingtemplateUid() > 0) {
            WarningDialogFragment warnDialog = WarningDialogFragment.newInstance(ResourceUtil.getString(R.string.logistics_information), ResourceUtil.getString(R.string.logistics_information_warn));
            warnDialog.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
            warnDialog.setPositiveText(ResourceUtil.getString(R.string.ok));
            warnDialog.setCallback(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onNegative(@Nullable Intent negativeData) {
                    showLoadingById(R.string.takeout_order_deliverying);
                    deliveryOrder(orderNo);
                }

                @Override
                public void onConfirm(Intent intent) {
                    // Set before launching, so that the 376 result path knows to continue with
                    // delivery afterwards.
                    awaitingLogisticsReturn = true;
                    Intent i = new Intent(TakeOutDetailActivity.this, PopLogisticsActivity.class);
                    i.putExtra("args_order", productOrder);
                    i.putExtra("args_logistics", JsonUtil2.getGson().toJson(shipmentInfos));
                    ActivityNavigator.startLogisticsForResult(TakeOutDetailActivity.this, i);
                }
            });
            warnDialog.show(this);
        } else {
            showLoadingById(R.string.takeout_order_deliverying);
            deliveryOrder(orderNo);
        }
    }

    /**
     * 返回订单状态
     */
    private void setResultAndFinish() {
        // Returns the order, with any state changes made here, to the caller. It is used by the
        // title back action and the back key.
        Intent i = new Intent();
        i.putExtra("args_order", productOrder); // 答复状态改变的订单
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Rebuilds the whole page from productOrder. It runs in onCreate and again on refresh events,
     * so each list it fills is cleared first.
     */
    private void bindOrderDetails() {
        titleTv.setText(R.string.takeout_detail_title);
        rightTv.setText(R.string.order_cancel);
        rightTv.setClickable(true);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int deliverType = productOrder.getDeliveryType();
        // Delivery type 1 shows the self-pickup label and type 2 the in-store label. Other types
        // show the delivery time, else the reservation time, else the deliver-now text.
        if (deliverType == 1) {
            deliveryTv.setText(R.string.delivery_self);// 自取
        } else if (deliverType == 2) {
            deliveryTv.setText(R.string.instore);// 堂食
        } else {
            Date deliveryDateTime = productOrder.getDeliveryTime();
            if (deliveryDateTime != null) {
                String time = sdf1.format(deliveryDateTime);
                deliveryTv.setText(time + deliveryTv.getResources().getString(R.string.takeout_order_delivery));
            } else {
                Date reservationTime = productOrder.getReservationTime();
                if (reservationTime != null) {
                    String time = sdf1.format(reservationTime);
                    deliveryTv.setText(ResourceUtil.getString(R.string.takeout_reversation) + time);
                } else {
                    deliveryTv.setText(ResourceUtil.getString(R.string.takeout_order_delivery_now));
                }
            }
        }
        String customerName = productOrder.getCustomerName();
        String customerTel = productOrder.getCustomerTel();
        String customerAddress = productOrder.getCustomerAddress();
        StringBuilder builder = new StringBuilder();
        // Name and phone on the first line, address on the second.
        builder.append(customerName)
                .append(" ")
                .append(customerTel)
                .append("\n")
                .append(customerAddress);
        customerInfoTv.setText(builder);

        String comment = productOrder.getComment();
        if (!TextUtils.isEmpty(comment)) {
            remarkLl.setVisibility(View.VISIBLE);
            remarkTv.setText(comment);
        } else {
            remarkLl.setVisibility(View.GONE);
        }

        dateTimeTv.setText(sdf1.format(productOrder.getDatetime()));
        final List<Item> productList = productOrder.getOrderItems();
        Logger.debug("", "productList size >>> " + productList.size());
        BigDecimal productTotal = BigDecimal.ZERO;
        // Quantities add up as BigDecimal, so fractional amounts are kept; for example, items of 1
        // and 2.5 show 2 lines with a total quantity of 3.5.
        if (ListUtil.isNotEmpty(productList)) {
            BigDecimal tmpTotalQty = BigDecimal.ZERO;
            for (Item orderItem : productList) {
                tmpTotalQty = tmpTotalQty.add(orderItem.getProductQuantity());
            }
            totalQtyTv.setText(getString(R.string.web_order_total_qty, productList.size(), NumberUtil2.format(tmpTotalQty)));

            TakeOutDetailActivity.ProductAdapter adapter = new TakeOutDetailActivity.ProductAdapter(TakeOutDetailActivity.this, productList);
            productLv.setAdapter(adapter);
            // Tapping an item with sub-items lists them as name*quantity in a dialog; items
            // without sub-items do nothing.
            productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Item orderItem = productList.get(position);

                    List<ProductOrderItemTakeawaySubItem> subItems = orderItem.getOrderItemTakeawaySubItems();
                    if (ListUtil.isNotEmpty(subItems)) {
                        StringBuilder msg = new StringBuilder();
                        msg.append(ResourceUtil.getString(R.string.product_list_of_combo));
                        for (ProductOrderItemTakeawaySubItem subItem : subItems) {
                            msg.append(subItem.getProductName());
                            msg.append("*");
                            msg.append(NumberUtil2.format(subItem.getProductQuantity()));
                            msg.append(",");
                        }

                        // Cuts the trailing comma left by the loop, for example "A*1,B*2," becomes
                        // "A*1,B*2".
                        WarningDialogFragment dialog = WarningDialogFragment.newInstance(msg.substring(0, msg.length() - 1));
                        dialog.setOnlyConfirm(true);
                        dialog.show(TakeOutDetailActivity.this);
                    }
                }
            });
            // The product subtotal skips items in state 2, so refunded lines drop out of the first
            // fee row.
            for (ProductOrderItem productOrderItem : productList) {
                int itemState = productOrderItem.getState();
                if (itemState != 2) {
                    //已退款的剔除
                    productTotal = productTotal.add(DecimalUtil.getItemAmount(productOrderItem));
                }
            }
        } else {
            productLv.setVisibility(View.GONE);
            totalQtyTv.setVisibility(View.GONE);
        }

        // Clearing first keeps repeated binds from stacking duplicate rows.
        orderFeeLl.removeAllViews();

        String key = ResourceUtil.getString(R.string.takeout_order_product_total_amount);
        String value = CurrencyConfig.symbol + NumberUtil2.format(productTotal);
        orderFeeLl.addView(new DetailRow(this, key, value).getView());

        key = ResourceUtil.getString(R.string.takeout_order_shipping_fee);
        // The shipping fee row is always added, even at zero; the package and tax rows below
        // appear only when they are above zero.
        value = "+" + CurrencyConfig.symbol + NumberUtil2.format(productOrder.getShippingFee());
        orderFeeLl.addView(new DetailRow(this, key, value).getView());

        //各种费用
        addExtraFeeRows(productOrder.getExtraFees());

        if (productOrder.getPackageFee() != null && productOrder.getPackageFee().compareTo(BigDecimal.ZERO) > 0) {
            key = ResourceUtil.getString(R.string.takeout_order_package_fee);
            value = "+" + CurrencyConfig.symbol + NumberUtil2.format(productOrder.getPackageFee());
            orderFeeLl.addView(new DetailRow(this, key, value).getView());
        }

        if (productOrder.getTaxFee() != null && productOrder.getTaxFee().compareTo(BigDecimal.ZERO) > 0) {
            value = "+" + CurrencyConfig.symbol + NumberUtil2.format(productOrder.getTaxFee());
            key = ResourceUtil.getString(R.string.tax_amount);
            orderFeeLl.addView(new DetailRow(this, key, value).getView());
        }

        // The receivable shown is the total minus any weight refund; for example, a total of 50
        // with a refund of 5 shows 45.
        BigDecimal totalAmount = productOrder.getTotalAmount();
        WeightRefundRequest weightRefundRequest = productOrder.getWeightRefundRequest();
        if (weightRefundRequest != null) {
            totalAmount = totalAmount.subtract(weightRefundRequest.getRefundAmount());
        }
        key = ResourceUtil.getString(R.string.takeout_order_receivable_amount);
        value = CurrencyConfig.symbol + NumberUtil2.format(totalAmount);
        DetailRow receivableDetailRow = new DetailRow(this, key, value);
        receivableDetailRow.setKeyStyle(0F, ResourceUtil.getColor(R.color.pp_blue));
        receivableDetailRow.setValueStyle(0F, ResourceUtil.getColor(R.color.pp_blue));
        orderFeeLl.addView(receivableDetailRow.getView());
        orderPayLl.removeAllViews();
        // 根据 productOrder.getOrderPayinfos() 处理 支付方式模块
        List<OrderPayInfo> payInfos = productOrder.getOrderPayinfos();
        // Each pay record gets its own row. Without records, one row is built from the payment
        // method, then the pay type, then the order source.
        boolean hasPayMethods = ListUtil.isNotEmpty(payInfos);
        if (hasPayMethods) {
            for (OrderPayInfo payInfo : payInfos) {
                String payInfoKey = ItemAttributeUtils.getPaymentDisplayName(payInfo.getPayMethodName(), null, true);
                String payInfoValue = CurrencyConfig.symbol + NumberUtil2.format(payInfo.getPayAmount());
                // For the five listed order sources, pay rows keep the method name but show no
                // amount.
                if (("JDDJ_MIAOSONG").equals(productOrder.getOrderSource())
                        || "DOUYIN_HOUR".equals(productOrder.getOrderSource())
                        || "DOUYIN_WAIMAI".equals(productOrder.getOrderSource())
                        || "AOXIANG".equals(productOrder.getOrderSource())
                        || "UBER_EATS".equals(productOrder.getOrderSource())) {
                    payInfoValue = "";
                }
                orderPayLl.addView(new DetailRow(this, payInfoKey, payInfoValue).getView());
            }
        } else {
            String paymentMethod = productOrder.getPaymentMethod();
            String paymentMethodName;
            if (!TextUtils.isEmpty(paymentMethod)) {
                paymentMethodName = ItemAttributeUtils.getPaymentDisplayName(paymentMethod, null, true);
            } else
                paymentMethodName = productOrder.getPayType() == 1
                        ? ResourceUtil.getString(R.string.takeout_order_cash_on_delivery)
                        : productOrder.getOrderSource().equals("ZIYING_PLATFORM")
                        ? ResourceUtil.getString(R.string.order_source_ziying_platform_pay)
                        : ResourceUtil.getString(R.string.takeout_order_pay_online);

            // The fallback row shows the full order total and ignores any weight refund, unlike
            // the receivable row above.
            String finalAmount = CurrencyConfig.symbol + NumberUtil2.format(productOrder.getTotalAmount());
            if (("JDDJ_MIAOSONG").equals(productOrder.getOrderSource())
                    || "DOUYIN_HOUR".equals(productOrder.getOrderSource())
                    || "DOUYIN_WAIMAI".equals(productOrder.getOrderSource())
                    || "AOXIANG".equals(productOrder.getOrderSource())
                    || "UBER_EATS".equals(productOrder.getOrderSource()))
                finalAmount = "";
            orderPayLl.addView(new DetailRow(this, paymentMethodName, finalAmount).getView());
        }

        // The weight refund row goes after the pay rows, so it sits just above the received
        // amount.
        addWeightRefundRow(weightRefundRequest);

        // 【实收金额】= 应收金额 - 重量退款金额
        BigDecimal receivedAmount = productOrder.getTotalAmount();
        if (weightRefundRequest != null) {
            receivedAmount = receivedAmount.subtract(weightRefundRequest.getRefundAmount());
        }

        key = ResourceUtil.getString(R.string.takeout_order_received_amount);
        value = NumberUtil2.format(receivedAmount);
        DetailRow receivedDetailRow = new DetailRow(this, key, value);
        receivedDetailRow.setKeyStyle(0F, ResourceUtil.getColor(R.color.pp_blue));
        receivedDetailRow.setValueStyle(0F, ResourceUtil.getColor(R.color.pp_blue));
        orderPayLl.addView(receivedDetailRow.getView());

        if (!"".equals(UserSession.account.getIndustry())
                && !"".equals(UserSession.account.getIndustry())
                && !"".equals(UserSession.account.getIndustry())) {
            orderKdsLl.setVisibility(View.GONE);
            orderKdsArrow.setVisibility(View.GONE);
        } else {
            orderKdsLl.setVisibility(View.VISIBLE);
            orderKdsArrow.setVisibility(View.VISIBLE);
        }

        // Buttons are refreshed before the delivery label is set, because updateOrderButtons also
        // writes that label for states -1, 101 and 3.
        final int state = productOrder.getState();
        updateOrderButtons(state);

        // Outside states 101 and -1, the delivery button reads as deliver for delivery types 0 and
        // 4 and as in-store otherwise.
        if (state != 101 && state != -1) {
            if (productOrder.getDeliveryType() == 0 || productOrder.getDeliveryType() == 4) {
                orderDeliveryTv.setText(R.string.order_delivery);
            } else {
                orderDeliveryTv.setText(R.string.instore);
            }
        } else {
            orderDeliveryTv.setText(getString(R.string.delivering));
        }

        // 如果logisticsOrderUid不为0，并且不是完成状态即显示订单的配送状态，其他状态隐藏
        if (logisticsOrderUid != 0 && state != 3) {
            deliverLl.setVisibility(View.VISIBLE);
            lineFl.setVisibility(View.VISIBLE);

            // Runs after layout so that the measured widths are real. The indicator is centred
            // under the delivery button, for example button x 100, width 80 and indicator 20 give
            // x 130. The status query follows.
            deliverLl.post(new Runnable() {
                @Override
                public void run() {
                    final int[] loc = new int[2];
                    orderDeliveryTv.getLocationOnScreen(loc);
                    int x = loc[0];
                    int indicatorWidth = indicatorIv.getMeasuredWidth();
                    x = x + orderDeliveryTv.getMeasuredWidth() / 2 - indicatorWidth / 2;
                    indicatorIv.layout(x, indicatorIv.getTop(), indicatorWidth + x, indicatorIv.getBottom());
                    ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, new DeliverDetailCallback());
                }
            });
        } else {
            deliverLl.setVisibility(View.GONE);
            lineFl.setVisibility(View.GONE);
        }

        // Orders with a shipping template hide the delivery-time row and load shipment records
        // instead.
        if (productOrder.getShippingtemplateUid() > 0) {
            deliveryLl.setVisibility(View.GONE);
        }
        loadShipmentInfo();
    }

    /**
     * The order itself is cancelled only when the coupon cancel reply's first entry has status
     * "success". Any other reply shows its errors and closes loading.
     */
    private void onCancelCouponResponse(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            CouponCancelOrderResponse[] result = (CouponCancelOrderResponse[]) apiRespondData.getResult();
            if (result != null && result.length > 0 && "success".equals(result[0].getStatus())) {
                cancelOrder(productOrder.getOrderNo());
            } else {
                showToast(apiRespondData.getAllErrorMessage());
                dismissLoading();
            }
        } else {
            showToast(apiRespondData.getAllErrorMessage());
            dismissLoading();
        }
    }

    private void onCancelNetError(VolleyError error) {
        dismissLoading();
        showToastById(R.string.net_error_warning);
    }

    /**
     * Cancels the order, undoing a coupon payment first when there is one. State 4 is refused with
     * a warning before any loading is shown.
     */
    private void prepareOrderCancel() {
        if (productOrder.getState() == 4) {
            showToastById(R.string.web_order_cancel_warning);
            return;
        }

        showLoadingById(R.string.takeout_order_canceling);
        boolean hasCoupon;

        // A coupon payment is any pay record with code -5009; an order without pay records falls
        // back to its own pay method code, which may be null.
        List<OrderPayInfo> orderPayInfos = productOrder.getOrderPayinfos();
        if (ListUtil.isNotEmpty(orderPayInfos)) {
            hasCoupon = false;
            for (OrderPayInfo orderPayInfo : orderPayInfos) {
                if (orderPayInfo.getPayMethodCode() == -5009) {
                    hasCoupon = true;
                    break;
                }
            }

        } else {
            hasCoupon = productOrder.getPayMethodCode() != null && productOrder.getPayMethodCode() == -5009;
        }


        // The coupon cancel reply goes to onCancelCouponResponse, which calls cancelOrder only on
        // success.
        if (hasCoupon) {
            CouponApi.cancelCouponOrder("-5009", productOrder.getOrderNo(), null)
                    .setListener(response -> onCancelCouponResponse(response))
                    .setErrorListener(error -> onCancelNetError(error));
        } else {
            cancelOrder(productOrder.getOrderNo());
        }

    }

    private void onOrderStateNetError(VolleyError error) {
        dismissLoading();
        showToastById(R.string.net_error_warning);
    }

    /**
     * Delivery is blocked while the latest order info has a weight refund request in state 0;
     * otherwise shipping continues with startDeliverySelection.
     */
    private void onOrderStateResponse(String orderNo, ApiRespondData apiRespondData) {
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            ProductOrderInfo productOrderInfo = (ProductOrderInfo) apiRespondData.getResult();
            WeightRefundRequest weightRefundRequest = productOrderInfo.getWeightRefundRequest();
            if (weightRefundRequest != null && weightRefundRequest.getState() == 0) {//判断当前是否有未处理的重量退款申请
                showToastById(R.string.web_order_weight_not_refund_cannot_delivery);
            } else {
                startDeliverySelection(orderNo);
            }
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Called from checkoutOnline. It replaces the items and refund logs with the server copy,
     * posts that copy as refresh type 45, then moves on to member lookup and checkout.
     */
    private void onQueryItemsResponse(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            ProductOrderAndItems productOrderAndItems = ItemAttributeUtils.toProductOrderAndItems((ProductOrderInfo) apiRespondData.getResult(), null);
            if (productOrderAndItems != null) {
                // Serial numbers chosen earlier are put back onto the fresh items through map
                // lookups, so this depends on Item equality matching between the old and new
                // objects.
                if (productSnMap != null && productSnMap.size() > 0) {
                    // 重新为解析出来的订单明细设置已选的序列号
                    List<Item> items = productOrderAndItems.getOrderItems();
                    for (Item item : items) {
                        item.setProductSns(productSnMap.get(item));
                    }
                }

                productOrder.setOrderItems(productOrderAndItems.getOrderItems());
                productOrder.setProductOrderPayInfoRefundLogList(productOrderAndItems.getProductOrderPayInfoRefundLogList());
                // Type 45 is the same event that updateProductOrderRefundResult handles to rebind
                // the page.
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(45);
                refreshEvent.setProductOrderAndItems(productOrderAndItems);
                BusProvider.getInstance().post(refreshEvent);
            }

            // Runs even when the conversion returned null, so checkout still proceeds with the
            // existing items.
            syncMemberInfo();
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }
    }

    private void onTimeoutError(VolleyError error) {
        showToastById(R.string.time_out_pls_check_net);
    }

    /**
     * Order cancellation starts here. Without an active logistics order (uid 0 or type not 0), it
     * goes straight to prepareOrderCancel; otherwise it checks delivery progress first.
     */
    private void cancelLogisticsOrder() {
        if (productOrder.getLogisticsOrderUid() == 0L
                || productOrder.getLogisticsOrderType() != 0) {
            prepareOrderCancel();
        } else {
            ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    if (!apiRespondData.isSuccess()) {
                        String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                        Logger.debug("", " error message : " + msg);
                        if (msg != null && msg.length > 0) {
                            ManagerApp.getInstance().showToast(msg[0]);
                        }
                        return;
                    }

                    TakeoutDeliverOrderDetail deliverOrderDetail = (TakeoutDeliverOrderDetail) apiRespondData.getResult();
                    boolean canCancel = true;
                    boolean skipLogisticsCancel = false;
                    if (deliverOrderDetail != null && deliverOrderDetail.getDistributionInfos() != null
                            && deliverOrderDetail.getDistributionInfos().length > 0) {
                        LogisticsOrderDistributionInfo[] distributionInfos = deliverOrderDetail.getDistributionInfos();
                        // Only the last distribution entry decides; status 10 or 100 blocks the
                        // cancel, and status 70 or 101 skips the logistics cancel step.
                        int status = distributionInfos[distributionInfos.length - 1].getCurrentStatus();
                        if (status == 10 || status == 100) {
                            canCancel = false;
                        }
                        if (status == 70 || status == 101) {
                            skipLogisticsCancel = true;
                        }
                    }
                    if (!canCancel) {
                        showToast(ResourceUtil.getString(R.string.order_delivering_cancel_fail));
                    } else if (skipLogisticsCancel) {
                        prepareOrderCancel();
                    } else {
                        // Marks the cancel as part of a full order cancellation, so the 215
                        // cancel-reason result continues into prepareOrderCancel.
                        logisticsCancelling = true;
                        requestCancelReasons();
                    }
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                    Logger.debug("", " error message : " + msg);
                    if (msg != null && msg.length > 0) {
                        ManagerApp.getInstance().showToast(msg[0]);
                    }
                }
            });
        }
    }

    /**
     * Loads the platform's cancel reasons with code 103 and lists them on the selection screen; an
     * empty reply shows a toast and nothing opens.
     */
    private void requestCancelReasons() {
        showLoadingMessage(ResourceUtil.getString(R.string.loading));
        ItemAttributeUtils.queryCancelReasons(103, productOrder.getLogisticsPlatform(), new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (!apiRespondData.isSuccess()) {
                    String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                    Logger.debug("", " error message : " + msg);
                    if (msg != null && msg.length > 0) {
                        ManagerApp.getInstance().showToast(msg[0]);
                    }
                    return;
                }

                cancelReasons = (DeliverOrderCancelReason[]) apiRespondData.getResult();
                if (cancelReasons != null && cancelReasons.length != 0) {
                    ArrayList<SingleItemSelectBean> reasons = new ArrayList<>();
                    for (DeliverOrderCancelReason r : cancelReasons) {
                        // Reasons are listed in array order, which the 215 result relies on when
                        // it indexes cancelReasons.
                        reasons.add(new SingleItemSelectBean(r.getReason()));
                    }
                    ActivityNavigator.showSingleItemSelect(activeActivity, getString(R.string.title_cancel_reason), reasons, -1, getString(R.string.deliver_cancel));
                } else {
                    TakeOutDetailActivity.this.showToastById(R.string.can_not_get_message);
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                dismissLoading();
                String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                Logger.debug("", " error message : " + msg);
                if (msg != null && msg.length > 0) {
                    ManagerApp.getInstance().showToast(msg[0]);
                }
            }
        });
    }

    /**
     * 一键收款
     */
    private void checkoutOnline() {
        // With serial numbers enabled, any item with fewer numbers than its whole-number quantity
        // sends the user to the selector first; for example, quantity 3 with 2 numbers opens it.
        if (DeviceUtil.isSnEnabled()
                && productSnMap != null && productSnMap.size() > 0) {
            Set<Item> productOrderItems = productSnMap.keySet();
            for (Item productOrderItem : productOrderItems) {
                if (productOrderItem.getProductQuantity().intValue() > productSnMap.get(productOrderItem).size()) {
                    // 序列号未选齐时先进行序列号选择
                    ActivityNavigator.showProductSnSelect(TakeOutDetailActivity.this, productSnMap);
                    return;
                }
            }
        }
        showLoadingById(R.string.takeout_order_checkout_online);
        // Checkout starts by fetching fresh order info; onQueryItemsResponse continues the chain
        // and a network error shows a timeout toast.
        ItemAttributeUtils.queryOrderInfo(logTag + "orderService/queryProductOrderInfoForClient", productOrder.getOrderNo())
                .setListener(response -> onQueryItemsResponse(response))
                .setErrorListener(error -> onTimeoutError(error));
    }

    /**
     * 有会员号时先获取会员信息，再收银
     */
    private void syncMemberInfo() {
        // With a customer number, the member lookup reply in onHttpRespond caches the customer and
        // then calls checkoutOrder; without one, checkout starts at once.
        String customerNumber = productOrder.getCustomerNumber();
        if (!TextUtils.isEmpty(customerNumber)) {
            String tag = "" + logTag + "memberInfo";
            ItemAttributeUtils.requestMemberInfo(customerNumber, tag);
            addRequestTag(tag);
        } else {
            checkoutOrder(productOrder.getOrderNo());
        }
    }

    /**
     * 外卖订单线上收银接口
     */
    private void checkoutOrder(String orderNo) {
        // Its reply is handled by the checkoutOrder branch of onHttpRespond.
        String tag = logTag + "checkoutOrder";
        boolean isValid = ItemAttributeUtils.requestCheckout(orderNo, tag);
        if (isValid) {
            addRequestTag(tag);
        }
    }

    /**
     * 接单接口
     */
    private void receiveOrder(String orderNo) {
        // Its reply is handled by the receivedOrder branch of onHttpRespond, which only stores the
        // new state.
        String tag = logTag + "receivedOrder";
        boolean isValid = ItemAttributeUtils.requestReceive(orderNo, tag);
        if (isValid) {
            addRequestTag(tag);
        }
    }

    /**
     * 发货接口
     */
    private void deliveryOrder(String orderNo) {
        // Its reply is handled by the deliveryOrder branch of onHttpRespond, which may offer
        // checkout for pay type 2.
        String tag = logTag + "deliveryOrder";
        boolean isValid = ItemAttributeUtils.requestDelivery(orderNo, tag);
        if (isValid) {
            addRequestTag(tag);
        }
    }

    /**
     * Fetches shipment records for orders with a shipping template, and when there are any, shows
     * the first one's carrier and tracking number.
     */
    private void loadShipmentInfo() {
        if (productOrder.getShippingtemplateUid() <= 0) {
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.host, "order/new/queryOrderShipmentInfo");
        // The common parameters are copied into a new map, so adding orderNo leaves the shared map
        // unchanged.
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", productOrder.getOrderNo());
        ApiRequest request = new ApiRequest(url, params, null, "order/new/queryOrderShipmentInfo");
        ManagerApp.getRequestQueue().add(request);
        request.setListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData response) {
                if (!TextUtils.isEmpty(response.getRaw())) {
                    // Parses the "result" array from the raw reply; an empty list leaves both the
                    // previous records and the row unchanged.
                    List<OrderShipmentInfo> result = JsonParser.parseList(response.getRaw(), "result", OrderShipmentInfo.class);
                    if (ListUtil.isNotEmpty(result)) {
                        shipmentInfos.clear();
                        shipmentInfos.addAll(result);

                        logisticsLl.setVisibility(View.VISIBLE);
                        // Only the first record is shown, even when several come back.
                        companyTv.setText(LogisticsCompanyFragment.Companion.findCarrier(result.get(0).getCarrierId()).getName());
                        trackingNoTv.setText(result.get(0).getTrackingNo());
                        lineFl.setVisibility(View.VISIBLE);

                        logisticsLl.post(() -> repositionIndicator());
                    }
                }
            }

            // Uses the same centring as bindOrderDetails, because showing the logistics row
            // changes the layout.
            private void repositionIndicator() {
                int[] loc = new int[2];
                orderDeliveryTv.getLocationOnScreen(loc);
                int x = loc[0];
                int indicatorWidth = indicatorIv.getMeasuredWidth();
                x = x + orderDeliveryTv.getMeasuredWidth() / 2 - indicatorWidth / 2;
                indicatorIv.layout(x, indicatorIv.getTop(), indicatorWidth + x, indicatorIv.getBottom());
            }
        }).setErrorListener(new Response.ErrorListener() {
            // Network errors are ignored, and the logistics row stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Draws one distribution entry: the platform icon and name, then a status text chosen by the
     * entry's current status.
     */
    private void bindDistributionStatus(LogisticsOrderDistributionInfo orderDistributionInfo) {
        int typeId = ItemAttributeUtils.getLogisticsTypeId(productOrder.getLogisticsPlatform());
        deliverTypeIv.setImageResource(ResourceUtil.getDeliverTypeRes(typeId));
        deliverTypeTv.setText(ItemAttributeUtils.getLogisticsPlatformName(productOrder.getLogisticsPlatform()));
        // The icon and colour are reset first, so the failure styling from an earlier entry does
        // not carry over.
        deliverStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        deliverStatusTv.setTextColor(ResourceUtil.getColor(R.color.deliver_status_color));
        int status = orderDistributionInfo.getCurrentStatus();
        // Statuses -1 and 101 both show the failure styling; only 101 also shows a toast, using
        // the entry's content when it has text.
        if (status == -1
                || status == 101
        ) {
            if (status == 101) {
                String content = orderDistributionInfo.getContent();
                if (StringUtil.hasText(content)) {
                    ManagerApp.getInstance().showToast(content);
                } else {
                    ManagerApp.getInstance().showToastById(R.string.deliver_fail);
                }
            }
            Drawable drawable = getResources().getDrawable(R.drawable.error_deliver);
            deliverStatusTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            deliverStatusTv.setCompoundDrawablePadding(ResourceUtil.dpToPx(8));
            deliverStatusTv.setText(getString(R.string.deliver_fail));
            deliverStatusTv.setTextColor(ResourceUtil.getColor(R.color.deliver_fail_color));
        } else if (status == 10) {
            String nameAndTel = ResourceUtil.getString(R.string.delivering_info, orderDistributionInfo.getDeliverName(), orderDistributionInfo.getDeliverTel());
            final SpannableString spannableString = new SpannableString(nameAndTel);
            // The first six characters of the formatted text get the status colour at 16dp, and
            // the rest get the order-number colour at 12dp; this assumes the string is at least
            // six characters long.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.deliver_status_color)), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.deliver_order_no_color)), 6, nameAndTel.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 6, nameAndTel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            deliverStatusTv.setText(spannableString);
        } else if (status == 100) {
            if (productOrder.getState() != 8
                    && productOrder.getState() != 2 &&
                    productOrder.getState() != 4) {
                showLoadingById(R.string.takeout_order_deliverying);
                deliveryRecorded = true;
                deliveryOrder(productOrder.getOrderNo());
            }
            String time = orderDistributionInfo.getUpdateTime();
            // Keeps characters at index 5 through 15 of the server time for the success text.
            time = time.substring(5, 16);
            deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_success, time));
        } else if (status == 5) {
            deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_waiting_take));
        } else if (status == 1) {
            deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_waiting_receive));
        } else if (status == 2) {
            deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_waiting_retry_receive));
        }
    }

    /**
     * Resets all four action buttons to a white, disabled look, then re-enables and highlights
     * only those the state allows.
     */
    private void updateOrderButtons(int state) {
        int c_true = ResourceUtil.getColor(R.color.takeout_order_item_completed);
        int w_true = ResourceUtil.getColor(R.color.white);

        orderReceiveTv.setBackgroundResource((R.color.white));
        orderReceiveTv.setTextColor(c_true);

        orderKdsTv.setBackgroundResource(R.color.white);
        orderKdsTv.setTextColor(c_true);

        orderDeliveryTv.setBackgroundResource(R.color.white);
        orderDeliveryTv.setTextColor(c_true);

        orderCheckoutTv.setBackgroundResource((R.color.white));
        orderCheckoutTv.setTextColor(c_true);

        orderReceiveTv.setEnabled(false);
        orderKdsTv.setEnabled(false);
        orderDeliveryTv.setEnabled(false);
        orderCheckoutTv.setEnabled(false);

        // 重新打印
        if (state == 2 || state == 4) {
            re_print_btn.setVisibility(View.VISIBLE);
        } else {
            re_print_btn.setVisibility(View.GONE);
        }

        // States -1 and 101 show delivering but stay disabled; 2 enables checkout; 0 and 1 enable
        // receiving; 3 hides the delivery row; 8, 5 and 100 enable the kitchen and delivery
        // buttons, and 100 uses the resend label.
        switch (state) {
            case -1:
            case 101:
                orderDeliveryTv.setText(ResourceUtil.getString(R.string.delivering));
                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(w_true);
                orderDeliveryTv.setEnabled(false);
                break;
            case 2:
                orderCheckoutTv.setBackgroundResource((R.drawable.takeout_order_state_bg));
                orderCheckoutTv.setTextColor(w_true);
                orderCheckoutTv.setEnabled(true);
                break;
            case 0:
            case 1:
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderReceiveTv.setTextColor(w_true);
                orderReceiveTv.setEnabled(true);
                break;
            case 3:
                orderDeliveryTv.setText(R.string.order_delivery);
                deliverLl.setVisibility(View.GONE);
                lineFl.setVisibility(View.GONE);
                break;
            case 8:
            case 5:
                orderKdsTv.setText(R.string.order_kds);
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderKdsTv.setTextColor(w_true);
                orderKdsTv.setEnabled(true);

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(w_true);
                orderDeliveryTv.setEnabled(true);
                break;
            case 100:
                orderKdsTv.setText(R.string.takeout_order_kds_again);
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderKdsTv.setTextColor(w_true);
                orderKdsTv.setEnabled(true);

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(w_true);
                orderDeliveryTv.setEnabled(true);
                break;
            default:
                break;
        }

        // The serial label is hidden in states 4 and 3; initProductSnState applies the stricter
        // rule when the screen opens.
        if (state != 4
                && state != 3) {
            sn_select_info_tv.setVisibility(View.VISIBLE);
        } else {
            sn_select_info_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 商品的序列号数据结构
     */
    private void initProductSnState(final int state) {
        snTotalCount = 0;
        productSnMap = new HashMap<>(productOrder.getOrderItems().size());
        for (Item productOrderItem : productOrder.getOrderItems()) {
            List productSns = ProductSnDao.getInstance().searchData("productUid=?", new String[]{"" + productOrderItem.getProductUid()});
            if (ListUtil.isNotEmpty(productSns)) {
                // The quantity is only a capacity hint, so each list starts empty; checkoutOnline
                // compares its size against the quantity.
                productSnMap.put(productOrderItem, new ArrayList<>(productOrderItem.getProductQuantity().intValue()));
                snTotalCount += productOrderItem.getProductQuantity().intValue();
            }
        }
        // The total alone is shown at first, and the "selected/total" form comes after a selection
        // returns.
        if (DeviceUtil.isSnEnabled()
                && state != 4
                && state != 3
                && productSnMap.size() > 0) {
            sn_select_info_tv.setText("" + snTotalCount);
            sn_select_info_tv.setVisibility(View.VISIBLE);
        } else {
            sn_select_info_tv.setVisibility(View.GONE);
        }

    }

    /**
     * Delivers through the platform for type 8 or 4. A configured cargo type is used directly,
     * else a cached list of cargo types is offered, else the list is fetched.
     */
    private void deliverByPlatform(final int typeId) {
        String logisticsPlatform;
        DeliverGoodsType cargoTypes;
        final int cargoType;
        switch (typeId) {
            case 8:
                logisticsPlatform = Productorder.LogisticsPlatform.ShanSong.name();
                cargoType = AppConfig.shanSongCargoType;
                // -1 means no cargo type has been configured.
                if (cargoType != -1) {
                    deliverWithCargoType(cargoType, logisticsPlatform);
                    return;
                }
                cargoTypes = AppConfig.shanSongDeliverGoodsType;
                if (cargoTypes != null && ListUtil.isNotEmpty(cargoTypes.getCargoTypes())) {
                    showCargoTypeDialog(AppConfig.shanSongDeliverGoodsType, logisticsPlatform);
                    return;
                }
                break;
            case 4:
                logisticsPlatform = Productorder.LogisticsPlatform.ShunFeng.name();
                cargoType = AppConfig.shunFengCargoType;
                if (cargoType != -1) {
                    deliverWithCargoType(cargoType, logisticsPlatform);
                    return;
                }
                cargoTypes = AppConfig.shunFengDeliverGoodsType;
                if (cargoTypes != null && ListUtil.isNotEmpty(cargoTypes.getCargoTypes())) {
                    showCargoTypeDialog(AppConfig.shunFengDeliverGoodsType, logisticsPlatform);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only when no cached list exists; other type ids returned earlier.
        showLoading();
        final String finalLogisticsPlatform = logisticsPlatform;
        ItemAttributeUtils.getDeliverGoodsTypes(logisticsPlatform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                dismissLoading();
                if (!apiRespondData.isSuccess()) {
                    String[] msg = apiRespondData.getMessages() == null ? null : (String[]) apiRespondData.getMessages().toArray(new String[0]);
                    Logger.debug("", " error message : " + msg);
                    if (msg != null && msg.length > 0) {
                        ManagerApp.getInstance().showToast(msg[0]);
                    }

                    return;
                }
                final DeliverGoodsType cargoTypes = (DeliverGoodsType) apiRespondData.getResult();
                if (cargoTypes == null || ListUtil.isEmpty(cargoTypes.getCargoTypes())) {
                    TakeOutDetailActivity.this.showToastById(R.string.can_not_get_message);
                    return;
                }
                // A successful fetch is cached in AppConfig, so the next delivery for that
                // platform skips the request.
                if (4 == typeId) {
                    AppConfig.shunFengDeliverGoodsType = cargoTypes;
                } else if (8 == typeId) {
                    AppConfig.shanSongDeliverGoodsType = cargoTypes;
                }
                // The dialog is shown on the UI thread.
                runOnUiThread(() -> showDialogOnUi(cargoTypes, finalLogisticsPlatform));

            }

            private void showDialogOnUi(DeliverGoodsType cargoTypes, String logisticsPlatform) {
                showCargoTypeDialog(cargoTypes, logisticsPlatform);
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                dismissLoading();
                ManagerApp.getInstance().showToast(apiRespondData.getAllErrorMessage());
            }
        });
    }

    /**
     * Lists cargo type names in order; the confirmed position is mapped back to that entry's type
     * and delivery starts.
     */
    private void showCargoTypeDialog(final DeliverGoodsType cargoTypes, final String logisticsPlatform) {
        final List<DeliverGoodsType.CargoTypesBean> cargoTypesList = cargoTypes.getCargoTypes();
        final ArrayList<SingleItemSelectBean> cargoTypeStrings = new ArrayList<>();
        for (int i = 0; i < cargoTypesList.size(); i++) {
            cargoTypeStrings.add(new SingleItemSelectBean(cargoTypesList.get(i).getTypeName()));
        }
        BaseDialogFragment dialog = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(R.string.title_deliver_goods_type),
                ResourceUtil.getString(R.string.deliver), cargoTypeStrings, -1);
        dialog.show(activeActivity);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(@Nullable Intent data) {
                // The position indexes cargoTypesList, the same list the names were built from.
                int position = data.getIntExtra("defaultPosition", -1);
                int cargoType = cargoTypesList.get(position).getType();
                deliverWithCargoType(cargoType, logisticsPlatform);
            }

            @Override
            public void onNegative(@Nullable Intent negativeData) {
            }
        });

    }

    /**
     * Cargo type 32 sets the weight to total quantity times UNIT_WEIGHT, for example quantity 3
     * gives 3 times UNIT_WEIGHT; every other type sends weight 1.
     */
    private void deliverWithCargoType(int cargoType, String logisticsPlatform) {
        productOrder.setCargoType(cargoType);
        if (cargoType == 32) {
            BigDecimal quantityTotal = BigDecimal.ZERO;
            for (Item item : productOrder.getOrderItems()) {
                quantityTotal = quantityTotal.add(item.getProductQuantity());
            }

            BigDecimal cargoWeight = quantityTotal.multiply(NumberUtil2.UNIT_WEIGHT);
            productOrder.setCargoWeight(cargoWeight);
        } else {
            productOrder.setCargoWeight(BigDecimal.ONE);
        }
        requestDelivery(logisticsPlatform);
    }

    /**
     * Adds one fee row per extra fee using its description; a negative fee is shown by its size,
     * so -3 displays as the symbol followed by 3.
     */
    private void addExtraFeeRows(List<ProductorderExtraFee> productorderExtraFees) {
        if (ListUtil.isNotEmpty(productorderExtraFees)) {
            for (ProductorderExtraFee productorderExtraFee : productorderExtraFees) {
                BigDecimal fee = productorderExtraFee.getFee();
                String extraFlag = "";
                if (fee.compareTo(BigDecimal.ZERO) > 0) {
                    extraFlag = "";
                } else {
                    fee = fee.abs();
                }
                String key = productorderExtraFee.getDesc();
                String value = extraFlag + CurrencyConfig.symbol + NumberUtil2.format(fee);

                orderFeeLl.addView(new DetailRow(this, key, value).getView());
            }
        }
    }

    /**
     * Asks for package count, weight and packing, stores them on the order, then requests delivery
     * on the platform that matches the type id.
     */
    private void showPackageDialog(int typeId) {
        PopDeliverPackageHelper.showDeliverPackage(this, productOrder.getTotalQuantity(), ItemAttributeUtils.getLogisticsPlatformKey(typeId), new PopDeliverPackageFragment.ConfirmListener() {
            @Override
            public void confirm(BigDecimal packageCount, BigDecimal packageWeight, boolean needPackage) {
                // Counts at or below MIN_PACKAGE_COUNT are ignored, and so are quick repeat
                // confirms.
                if (packageCount.compareTo(NumberUtil2.MIN_PACKAGE_COUNT) <= 0) {
                    return;
                }

                if (ClickUtil.isFastClickFor("popDeliverPackageFragment")) {
                    return;
                }
                Logger.logAll("", packageCount, "", packageWeight, "", needPackage);
                productOrder.setCargoNum(packageCount);
                productOrder.setCargoWeight(packageWeight);
                productOrder.setIsNeedPackage(needPackage ? 1 : 0);

                final String logisticsPlatform;
                // Types 2, 5 and 11 each map to one logistics platform constant; any other type
                // passes null.
                switch (typeId) {
                    case 2:
                        logisticsPlatform = Productorder.LogisticsPlatform.FengNiao.name();
                        break;
                    case 5:
                        logisticsPlatform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
                        break;
                    case 11:
                        logisticsPlatform = Productorder.LogisticsPlatform.FengNiaoKA.name();
                        break;
                    default:
                        logisticsPlatform = null;
                        break;
                }
                requestDelivery(logisticsPlatform);
            }
        });
    }

    /**
     * Closes the screen and returns the order, as the back key does.
     */
    @Override
    public void onTitleLeftClick(View view) {
        Logger.debug("", "onTitleLeftClick????");
        setResultAndFinish();
    }

    /**
     * 取消订单
     */
    @Override
    public void onTitleRightClick(View v) {
        Logger.debug("", "onTitleRightClick????");
        if (productOrder.getState() == 3) {
            showToastById(R.string.takeout_order_canceed);
            finishWithResult();
            return;
        }

        // 订单取消提醒
        BaseDialogFragment dialog = SimpleWarningDialogFragment.newInstance(getString(R.string.order_cancellation_warning));
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(Intent data) {
                // Records which order the cancel was confirmed for before any request is sent.
                OperationRecorder.getInstance().record(logTag + " OrderNo = " + productOrder.getOrderNo() + "");
                cancelLogisticsOrder();
            }

            @Override
            public void onNegative(@Nullable Intent negativeData) {
            }
        });
        dialog.show(TakeOutDetailActivity.this);
    }

    /**
     * Binds the views, registers for bus events, finds the order, then binds the page and the
     * serial state from that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_detail);
        ButterKnife.bind(this);
        registerBus();

        if (getIntent() != null) {
            productOrder = (ProductOrderAndItems) getIntent().getSerializableExtra("args_order");
            //当有拾取的外卖订单传递过来时
            hangReceipt = (HangReceipt) getIntent().getSerializableExtra("args_hang_receipt");
            // When no order came in but a held receipt did, the order is loaded from the store by
            // the receipt's web order number.
            if (productOrder == null && hangReceipt != null) {//订单为空时，通过外卖单号从表中获取订单
                String weborderNo = hangReceipt.getWebOrderNo();
                productOrder = WebOrderStore.getInstance().findByOrderNo(weborderNo);
            }
        }


        // With no order, the page stays unbound, and handlers that read productOrder cannot run
        // safely.
        if (productOrder == null) {
            return;
        }

        // Must be set before bindOrderDetails, which uses it to decide whether to show and poll
        // the delivery row.
        logisticsOrderUid = productOrder.getLogisticsOrderUid();
        bindOrderDetails();
        initProductSnState(productOrder.getState());
    }

    /**
     * Routes tagged replies from the request helpers. Member lookup, refund and the four
     * order-state calls each have their own branch.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies whose tag this screen did not record are ignored, including replies meant for
        // other screens.
        if (!this.requestTags.contains(tag)) {
            return;
        }

        // A successful member lookup caches the customer against this order number and then calls
        // checkoutOrder; a failed lookup stops checkout with a toast.
        if (tag.equals("" + logTag + "memberInfo")) {
            if (apiRespondData.isSuccess()) {
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                if (sdkCustomer != null) {
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, productOrder.getOrderNo());
                    CustomerCache.getInstance().save(ticketCustomer);
                }
                checkoutOrder(productOrder.getOrderNo());
            } else {
                dismissLoading();
                showToastById(R.string.web_order_customer_error);
            }
        } else if (tag.contains("web_order_refund")) {
            showToastById(R.string.refund_success);
            cancelOrder(productOrder.getOrderNo());
        } else {

            long orderId = productOrder.getId();
            if (apiRespondData.isSuccess()) {

                OrderStateResult orderState = (OrderStateResult) apiRespondData.getResult();
                if (orderState != null) {
                    int state = orderState.getState();
                    int payMethod = productOrder.getPayType();
                    // A finished cancel stores the returned state, syncs and may close, then
                    // prints the order.
                    if (tag.equals("" + logTag + "cancelOrder")) {// 取消订单 完成
                        updateOrderButtons(state);
                        WebOrderStore.getInstance().updateState(orderId, state);
                        productOrder.setState(state);
                        finishWithResult();
                        dismissLoading();
                        ItemAttributeUtils.printOrder(productOrder);

                    } else if (tag.equals("" + logTag + "receivedOrder")) {// 接单接口
                        updateOrderButtons(state);
                        WebOrderStore.getInstance().updateState(orderId, state);
                        productOrder.setState(state);
                        dismissLoading();
                    } else if (tag.equals("" + logTag + "deliveryOrder")) {// 发货接口 完成
                        if (!deliveryRecorded && (productOrder.getDeliveryType() == 0 || productOrder.getDeliveryType() == 4)) {
                            ItemAttributeUtils.handleDelivered(productOrder);
                        }
                        updateOrderButtons(state);
                        WebOrderStore.getInstance().updateState(orderId, state);
                        productOrder.setState(state);
                        dismissLoading();
                        if (payMethod == 2) {
                            WarningDialogFragment warnDialog = WarningDialogFragment.newInstance(R.string.takeout_order_checkout_warning,
                                    R.string.takeout_order_checkout_warning_desc);
                            warnDialog.setNegativeText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                            warnDialog.setPositiveText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));
                            warnDialog.setCallback(new BaseDialogFragment.DialogCallback() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onNegative(@Nullable Intent negativeData) {
                                    Logger.debug("", "发货成功 下次再说");
                                }

                                @Override
                                public void onConfirm(Intent intent) {
                                    Logger.debug("", "发货成功，收银单据");
                                    checkoutOnline();
                                }
                            });
                            warnDialog.show(this);
                        }
                    } else if (tag.equals("" + logTag + "checkoutOrder")) {
                        updateOrderButtons(state);
                        WebOrderStore.getInstance().updateState(orderId, state);
                        productOrder.setState(state);
                        dismissLoading();
                        orderState.setIsDirty(0);
                        ItemAttributeUtils.updateLocalOrder(productOrder);
                        if (OrderStateChecker.check(apiRespondData.isSuccess(), orderState) == 0) {
                            checkoutByPayType(productOrder.getPayType());
                        } else {
                            showToastById(R.string.takeout_order_have_checkouted);
                        }
                        ItemAttributeUtils.syncOrderState(productOrder.getDeliveryType(), orderState.getState(), productOrder.getOrderNo());
                    }
                } else {
                    dismissLoading();
                }
            } else {
                OrderStateResult orderState = (OrderStateResult) apiRespondData.getResult();
                int checkoutResult = 0;
                if (orderState != null) {
                    int state = orderState.getState();
                    productOrder.setState(state);
                    if (tag.equals("" + logTag + "checkoutOrder") && state == 4) {
                        checkoutResult = orderState.getIsDirty();
                        if (OrderStateChecker.check(apiRespondData.isSuccess(), orderState) == 0) {
                            checkoutByPayType(productOrder.getPayType());
                        } else {
                            showToastById(R.string.takeout_order_have_checkouted);
                        }
                        ItemAttributeUtils.syncOrderState(productOrder.getDeliveryType(), orderState.getState(), productOrder.getOrderNo());
                    } else if (state == 3) {
                        finishWithResult();
                    } else {
                        checkoutResult = -1;
                    }
                    updateOrderButtons(state);
                    WebOrderStore.getInstance().updateState(orderId, state);
                } else {
                    checkoutResult = -1;
                }

                if (checkoutResult == -1) {
                    String msg = apiRespondData.getAllErrorMessage();
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(msg);
                    // For held receipts, the negative button removes the order by finishing; the
                    // positive button only closes the dialog.
                    if (hangReceipt != null) {
                        warningDialogFragment.setNegativeText(getString(R.string.remove_order));
                        warningDialogFragment.setPositiveText(getString(R.string.waiting_checkout));
                    } else {
                        warningDialogFragment.setOnlyConfirm(true);
                    }
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onNegative(@Nullable Intent negativeData) { // 移除订单
                            finishWithResult();
                        }

                        @Override
                        public void onConfirm(@Nullable Intent data) {
                        }
                    });
                    // Shows the dialog while the screen is active, otherwise a toast with the same
                    // message.
                    if (active)
                        warningDialogFragment.show(activeActivity);
                    else
                        showToast(msg);
                }

                dismissLoading();
            }
        }
    }

    /**
     * The back key returns the order through setResultAndFinish before default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("", "keyCode " + keyCode);
            setResultAndFinish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /** The back key: onKeyDown answered with the changed order; the base's exit would answer "cancelled" over it. */
    @Override
    protected boolean onBackKeyPressed() {
        return true;
    }

    /**
     * Adds a red negative row with the refund amount, for example -5 after the currency symbol.
     */
    private void addWeightRefundRow(WeightRefundRequest weightRefundRequest) {
        if (weightRefundRequest != null) {
            String key = ResourceUtil.getString(R.string.weight_refund);
            String value = "-" + CurrencyConfig.symbol + NumberUtil2.format(weightRefundRequest.getRefundAmount());
            DetailRow detailRow = new DetailRow(this, key, value);
            detailRow.setValueStyle(0, ResourceUtil.getColor(R.color.themeRed));
            orderPayLl.addView(detailRow.getView());
        }
    }

    /**
     * Applies an order state pushed from elsewhere, but only when its order number matches this
     * order, and updates the buttons on the UI thread.
     */
    @Subscribe
    public void onTakeOutOrderAutoEvent(TakeOutOrderAutoEvent takeOutOrderAutoEvent) {
        final int state = takeOutOrderAutoEvent.getState();
        if (takeOutOrderAutoEvent.getOrderNo().equals(productOrder.getOrderNo())) {
            Logger.debug("", "Detail onTakeOutOrderAutoEvent");
            TakeOutDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    productOrder.getState().intValue();
                    productOrder.setState(state);
                    updateOrderButtons(state);
                }
            });
        }
    }

    /**
     * Lists the order items with image, name, price, quantity, remark and refund mark, reusing
     * rows through a view holder.
     */
    class ProductAdapter extends BaseAdapter {
        private Context context;
        private List<Item> items;

        public ProductAdapter(Context context, List<Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null item list shows no rows.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * New rows are inflated once and tagged with their holder; reused rows take the holder
         * back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TakeOutDetailActivity.ProductAdapter.ProductViewHolder productViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_takeout_detail, parent, false);
                productViewHolder = new TakeOutDetailActivity.ProductAdapter.ProductViewHolder(convertView);
                convertView.setTag(productViewHolder);
            } else {
                productViewHolder = (TakeOutDetailActivity.ProductAdapter.ProductViewHolder) convertView.getTag();
            }

            productViewHolder.bindItem(this.items.get(position));

            return convertView;
        }

        class ProductViewHolder {
            @Bind(R.id.iv)
            NetworkImageView iv;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.price_tv)
            TextView price_tv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.refund_success_tv)
            TextView refundSuccessTv;
            @Bind(R.id.remark_tv)
            TextView remarkTv;

            public ProductViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * For sources that are not takeout sources, the local product's attribute text is
             * added to the name in parentheses, for example "Tea(Large)".
             */
            public void bindItem(Item productOrderItem) {
                DecimalUtil.loadImage(iv, productOrderItem.getProductBarcode(), ResourceUtil.getDefaultImageResId());
                String name = productOrderItem.getProductName();
                BigDecimal num = productOrderItem.getProductQuantity();
                if (!ItemAttributeUtils.isTakeOutOrder(productOrder.getOrderSource())) {
                    SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(productOrderItem.getProductUid());
                    if (sdkProduct != null) {
                        String productAttributeStr = SellingManager.getProductAttrTextPlain(sdkProduct);
                        if (!TextUtils.isEmpty(productAttributeStr)) {
                            name += "(" + productAttributeStr + ")";
                        }
                    }
                }
                nameTv.setText(name);
                // The price depends on both the order source and the item.
                BigDecimal price = ItemAttributeUtils.getItemPrice(productOrder.getOrderSource(), productOrderItem);
                price_tv.setText(CurrencyConfig.symbol + NumberUtil2.format(price));
                String remarkAndProp = ItemAttributeUtils.buildAttributeText(productOrderItem.getAttributes(), productOrderItem.getComment());
                if (!TextUtils.isEmpty(remarkAndProp)) {
                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText(remarkAndProp);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
                // The quantity shows as a whole number, so 2.5 displays as 2.
                qtyTv.setText("" + num.intValue());
                // Items in state 2 show the refunded mark, matching how bindOrderDetails leaves
                // them out of the product subtotal.
                if (productOrderItem.getState() == 2) {
                    refundSuccessTv.setVisibility(View.VISIBLE);
                } else {
                    refundSuccessTv.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Event type 12 updates the day sequence, delivery time and comment from the first pushed
     * order, without rebinding the page.
     */
    @Subscribe
    public void onWebOrderEvent(WebOrderEvent webOrderEvent) {
        if (webOrderEvent.getType() == 12) {
            if (!ListUtil.isNotEmpty(webOrderEvent.getProductOrderAndItems()))
                return;

            ProductOrderAndItems refrshOrd = webOrderEvent.getProductOrderAndItems().get(0);
            productOrder.setDaySeq(refrshOrd.getDaySeq());
            productOrder.setDeliveryTime(refrshOrd.getDeliveryTime());
            productOrder.setComment(refrshOrd.getComment());
        }
    }

    /**
     * Refresh type 55 closes the screen with a toast, and no result is set.
     */
    @Subscribe
    public void updateProductOrder(RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == 55) {
            showToastById(R.string.modify_order_in_the_cloud);
            finish();
        }
    }

    /**
     * Refresh type 45 for the same order id replaces the items, comment, weight refund data and
     * state, keeps chosen serial numbers, and rebinds the whole page.
     */
    @Subscribe
    public void updateProductOrderRefundResult(RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == 45) {
            ProductOrderAndItems productOrderAndItems = refreshEvent.getProductOrderAndItems();
            if (productOrderAndItems == null) {
                return;
            }
            if (productOrder.getId().equals(productOrderAndItems.getId())) {
                if (productSnMap != null && productSnMap.size() > 0) {
                    // 重新为订单明细设置已选的序列号
                    List<Item> items = productOrderAndItems.getOrderItems();
                    for (Item item : items) {
                        item.setProductSns(productSnMap.get(item));
                    }
                }

                productOrder.setOrderItems(productOrderAndItems.getOrderItems());
                productOrder.setProductOrderPayInfoRefundLogList(productOrderAndItems.getProductOrderPayInfoRefundLogList());
                productOrder.setComment(productOrderAndItems.getComment());

                productOrder.setWeightRefundRequest(productOrderAndItems.getWeightRefundRequest());
                productOrder.setProductOrderPayInfoWeightRefundLogList(productOrderAndItems.getProductOrderPayInfoWeightRefundLogList());
                productOrder.setProductOrderWeightRefundRequestItemList(productOrderAndItems.getProductOrderWeightRefundRequestItemList());
                productOrder.setState(productOrderAndItems.getState());
                bindOrderDetails();
            }
        }
    }

}
