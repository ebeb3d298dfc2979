/*
 * Shows one held order together with every receipt in its group and lets the user edit or remove
 * items, delete the whole order, reprint it, add more items or go to checkout. onCreate binds the
 * views, registers on the bus and calls showReceiptDetail. That call loads the group through
 * loadSameIdReceipts, then either totals a paid group directly or hands the products to
 * UserSession.sellingManager for recalculation. When a RefreshEvent of type 19 arrives,
 * refrushResult sends the computed totals through HangReceiptSender and redraws with refreshViews.
 * In mode 0 edits are applied locally at once; in mode 1 they are sent to HangServingApi and
 * applied only when a successful HangEvent comes back. The screen closes with distinct result
 * codes (1, 440 to 443, or RESULT_CANCELED) that tell the caller what happened.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.hang.HangReceiptAdapter;
import app.api.CustomerApi;
import callback.ApiCallback;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import app.settings.ReceiptPrinter;
import log.Logger;
import repo.CustomerCache;
import repo.HangRepo;
import repo.ProductSync;
import serving.HangServingApi;
import socket.RemoteLogger;
import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelfHangOrderTemp;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.AppUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import me.grantland.widget.AutofitTextView;

public class HangOrderDetailActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;

    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.table_ll)
    LinearLayout tableLl;
    @Bind(R.id.table_tv)
    TextView tableTv;
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.customer_tv)
    TextView customerTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;

    @Bind(R.id.order_list)
    LinearLayout orderList;
    @Bind(R.id.history_order_els)
    StaticExpandableListView hangOrderEls;

    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.deliver_fee_tv)
    TextView deliverFeeTv;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.pay_amount_tv)
    TextView payAmountTv;
    @Bind(R.id.subtotal_ll)
    LinearLayout subtotalLl;

    @Bind(R.id.data_ls)
    ScrollView dataLs;
    @Bind(R.id.del_btn)
    TextView delBtn;
    @Bind(R.id.print_btn)
    TextView printBtn;
    @Bind(R.id.add_hang_btn)
    TextView hangBtn;
    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;

    /**
     * Holds the remarks of every receipt in the group, joined by commas.
     * recalculateCombinedResults rebuilds it and refreshViews shows it, with a no-remark text when
     * it is empty.
     */
    private StringBuffer remarkBuffer = new StringBuffer(64);
    /**
     * The receipt passed in through the hangTable extra. The button handlers check it for null and
     * show a not-selected toast; most other steps work on it together with sameIdHangReceipts.
     */
    private HangReceipt selectedHangReceipt;
    /**
     * The product the user tapped in the list. modifyProduct reads its quantity, amount and flag
     * as the values from before the edit.
     */
    private Product selectedProduct;
    /**
     * Group and child index of the tapped product, -1 until a child is clicked. The group index
     * points into sameIdHangReceipts and the child index into that receipt's product list.
     */
    private int selectedGroupPosition = -1;
    private int selectedChildPosition = -1;
    /**
     * Customer of the receipt shown last. showReceiptDetail reloads it from the receipt,
     * recalculation copies it into the selling state, and checkout fetches fresh data for it when
     * its uid is non-zero.
     */
    private SdkCustomer sdkCustomer;

    /**
     * A new adapter is created on every refreshViews call, so any older reference goes stale. The
     * field is null before the first redraw, which the null checks before notifyDataSetChanged
     * allow for.
     */
    private HangReceiptAdapter hangAdapter;
    /**
     * All receipts of the current group, filled by loadSameIdReceipts. With table areas this is
     * the very list object stored in UserSession.hangReceiptsByUid, so removing a receipt from it
     * also changes that map entry.
     */
    private List<HangReceipt> sameIdHangReceipts;
    private Integer hangReceiptIndex;
    /**
     * Created at the end of onCreate and handed to the reprint popup. The popup reports the chosen
     * print type back, and the listener passes it to printHangReceipt.
     */
    private RePrintSelectPopup.RePrintSelectListener reprintCallback;
    private LoadingDialog loadingDialog;
    /**
     * The edited product returned by the product screen. applyProductChange writes it into the
     * list once a mode 1 change is confirmed, and refrushResult sends it along with the
     * recalculation.
     */
    private Product changedProduct;
    /**
     * Evaluated once, when the activity is created. showDeleteConfirm sets it to true after a
     * successful authorization, so later deletes on this screen skip the authorization dialog.
     */
    private boolean hasDeleteAuth = UserSession.hasAuth(1383290484018525230L);

    //修改商品数量时使用
    private int modifyGroupPosition;
    /**
     * Copies of the selected positions, taken when a mode 1 change is sent. applyProductChange
     * uses them when the reply arrives, even if the user has tapped another item in the meantime.
     */
    private int modifyChildPosition;
    /**
     * The reason entered for a delete or a quantity change. It is passed to the senders and
     * printers and reset to null after an order-deleted or item-removed print.
     */
    private String deleteRemark;

    //是否重新计算合并结果
    private boolean isRecalculating = false;

    /**
     * Used when the only receipt of the group has been deleted; the caller receives result code 1.
     */
    private void finishWithResult() {
        setResult(1);
        finish();
    }

    /**
     * Hands the group back to the selling screen. All receipts are merged into one, which becomes
     * the only entry of sellingManager.hangReceipts; the manager is marked dirty and the screen
     * closes with result 441.
     */
    private void finishWithHangTable() {
        UserSession.sellingManager.isDirty = true;

        HangReceipt merged = HangReceiptSender.merge(sameIdHangReceipts);
        List<HangReceipt> singleHangTables = new ArrayList<>();
        UserSession.sellingManager.hangReceipts = singleHangTables;
        singleHangTables.add(merged);

        //设置餐桌信息
        String markNO = selectedHangReceipt.getMarkNO();
        // Table name and tables are derived here only when the receipt has no mark number, meaning
        // an empty one or "0". A single merged receipt with exactly one table uses that table's
        // number; otherwise the combined-table label is used. Example: a merged receipt holding
        // tables A1 and A2 gets the combined label, and both tables are stored in state.tables.
        if (StringUtil.isEmpty(markNO) || markNO.equals("0")) {
            List<SdkRestaurantTable> allSdkRestaurantTable = new ArrayList<>();
            for (HangReceipt hangReceipt : UserSession.sellingManager.hangReceipts) {
                if (hangReceipt.getSdkRestaurantTables() != null) {
                    allSdkRestaurantTable.addAll(hangReceipt.getSdkRestaurantTables());
                }
            }
            if (UserSession.sellingManager.hangReceipts.size() == 1) {
                if (allSdkRestaurantTable.size() == 1) {
                    UserSession.sellingManager.state.tableName = allSdkRestaurantTable.get(0).getNumber();
                } else {
                    UserSession.sellingManager.state.tableName = getString(R.string.hang_table_combine);
                }
            } else if (UserSession.sellingManager.hangReceipts.size() > 1) {
                UserSession.sellingManager.state.tableName = getString(R.string.hang_table_combine);
            }
            UserSession.sellingManager.state.tables = allSdkRestaurantTable;
        }

        setResult(441);
        finish();
    }

    /**
     * 重新计算合并结果
     */
    private boolean recalculateCombinedResults(HangReceipt firstHangReceipt) {
        // Sets the busy flag so child taps are ignored, and shows the loading dialog;
        // refrushResult clears the flag when the result arrives. Returns true once the products
        // are handed to sellingManager and false when the group list is empty.
        isRecalculating = true;
        showLoading();

        Logger.debug("caculateCombinedResults");

        //找出同一 sameId 的所有挂单
        Logger.debug("firstHangReceipt.getSameId = " + firstHangReceipt.getSameId());
        // Reloads the group so that the remark, customer and products below come from its current
        // members.
        loadSameIdReceipts(firstHangReceipt);

        Logger.debug("sameIdHangReceipts 000 = " + sameIdHangReceipts);

        //先刷新视图
        if (hangAdapter != null) {
            hangAdapter.notifyDataSetChanged();
        }

        // Emptied first because the loop rebuilds the joined remark from every receipt.
        if (remarkBuffer.length() > 0) {
            remarkBuffer.delete(0, remarkBuffer.length());
        }

        UserSession.sellingManager.state.expectPromotions = new ArrayList<>(1);
        String latestDatetime = null;

        // The customer with the latest datetime wins. Datetimes are compared as strings, so the
        // result follows lexicographic order. Example: two receipts at 10:05 and 10:20 that both
        // have a customer leave the 10:20 customer on firstHangReceipt.
        for (HangReceipt hr : sameIdHangReceipts) {
            if (hr.getSdkCustomer() != null) {
                if (latestDatetime == null || latestDatetime.compareTo(hr.getDatetime()) < 0) {
                    firstHangReceipt.setSdkCustomer(hr.getSdkCustomer());
                    latestDatetime = hr.getDatetime();
                }
            }

            String hrRemark = hr.getRemark();
            if (!StringUtil.isEmpty(hrRemark)) {
                remarkBuffer.append(hrRemark).append(",");
            }

            Logger.debug("000 getExpectPromotions = " + hr.getExpectPromotions());

            HangReceiptSender.applyPromotions(hr);
        }

        // Drops the trailing comma, so remarks a and b become "a,b".
        if (remarkBuffer.length() > 0) {
            remarkBuffer.deleteCharAt(remarkBuffer.length() - 1);
        }

        // Points, pass-product and coupon choices come only from the first receipt's
        // CustomerPromotionInfo and are copied into the selling state before recalculation. When
        // that info is null, the earlier state values stay as they were.
        CustomerPromotionInfo customerPromotionInfoResult = firstHangReceipt.getCustomerPromotionInfo();
        if (customerPromotionInfoResult != null) {
            UserSession.sellingManager.state.payPoint = customerPromotionInfoResult.getPayPoint();
            UserSession.sellingManager.state.usePointEx = customerPromotionInfoResult.getUsePointEx();
            UserSession.sellingManager.state.usePassProductOption = customerPromotionInfoResult.getUsePassProductOption();
            UserSession.sellingManager.state.expectedCustomerPassProductUids = customerPromotionInfoResult.getExpectedCustomerPassProductUids();
            UserSession.sellingManager.state.promotionCoupons = customerPromotionInfoResult.getPromotionCoupons();
        }

        List<Product> allProducts = new ArrayList<>(8);

        Logger.debug("hangReceipts = " + sameIdHangReceipts);
        Logger.debug("expectPromotions = " + UserSession.sellingManager.state.expectPromotions);

        if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
            // Customer, products and the first receipt's discount are all placed in the state
            // before recalculateDelayed, so the deferred calculation sees the complete group.
            UserSession.sellingManager.state.customer = sdkCustomer;
            SellingManager.applyCustomerToSelling(sdkCustomer);

            allProducts = buildProductList();
            UserSession.sellingManager.state.products = allProducts;

            UserSession.sellingManager.state.discount = sameIdHangReceipts.get(0).getDiscount();

            UserSession.sellingManager.recalculateDelayed();

            return true;
        }

        return false;
    }

    /**
     * Flattens the products of every receipt into one list, in group order. Each product is tagged
     * with its receipt uid, its pass-product uid and its merge/split flag, and its time quantity
     * is updated from the receipt's datetime. The list holds the same product objects the receipts
     * return.
     */
    private List<Product> buildProductList() {
        List<Product> allProducts;
        allProducts = new ArrayList<>(8);
        for (HangReceipt hangReceipt : sameIdHangReceipts) {
            String datetime = hangReceipt.getDatetime();
            Logger.debug("XXXXXXX hangReceipt = " + datetime);
            List<Product> products = hangReceipt.getProducts();
            for (Product product : products) {
                Logger.debug("XXXXXXX product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount() + ", discountTypes = " + product.getDiscountTypes() + ", manualDiscount = " + product.getManualDiscount() + ", flag = " + product.getFlag());
                product.setHangReceiptUid(hangReceipt.getUid());
                product.setPromotionPassProductUid(UserSession.sellingManager.getPassProductUid(product.getSdkProduct().getUid()));
                product.updateTimeQty(datetime);
                product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);
                allProducts.add(product);
            }
        }
        return allProducts;
    }


    /**
     * Removes a receipt whose last item was deleted, used when no table areas are configured. If
     * it is the group's only receipt, it is sent with status 5 and a printing delete and the
     * screen closes with result 1. Otherwise it is sent with status 4 and a non-printing delete,
     * dropped from the group, and the first remaining receipt is shown.
     */
    private void deleteSingleItemReceipt(HangReceipt hangReceipt) {
        if (sameIdHangReceipts.size() == 1) {
            Logger.debug("del item no add");
            hangReceipt.setStatus(5);
            HangReceiptSender.sendReceipt(hangReceipt, false, false);
            List<HangReceipt> removedHangReceipts = new ArrayList<>();
            removedHangReceipts.add(hangReceipt);
            HangReceiptSender.sendDelete(removedHangReceipts, true);
            // finish only schedules the close, so the removed-receipt print on the next line still
            // runs.
            finishWithResult();
            ReceiptPrinter.printRemoved(hangReceipt);
        } else {
            Logger.debug("del item has add");
            hangReceipt.setStatus(4);
            HangReceiptSender.sendReceipt(hangReceipt, false, false);
            List<HangReceipt> removedHangReceipts = new ArrayList<>();
            removedHangReceipts.add(hangReceipt);
            HangReceiptSender.sendDelete(removedHangReceipts, false);
            sameIdHangReceipts.remove(hangReceipt);
            hangAdapter.notifyDataSetChanged();
            Logger.debug("setDetail END");
            hangAdapter.setSelectedProduct(-1, -1);
            // The group still has at least one receipt here, because it held more than one before
            // the removal.
            showReceiptDetail(sameIdHangReceipts.get(0));

        }
    }

    /**
     * Table-mode counterpart of deleteSingleItemReceipt, and both of its branches use status 4.
     * The only-receipt branch sends a delete without printing and closes the screen. The other
     * branch sends an item delete instead of a receipt delete and shows the first remaining
     * receipt.
     */
    private void deleteReceiptWithoutPrint(HangReceipt hangReceipt) {
        if (sameIdHangReceipts.size() == 1) {
            Logger.debug("del item no add");
            hangReceipt.setStatus(4);
            HangReceiptSender.sendReceipt(hangReceipt, false, false);
            List<HangReceipt> removedHangReceipts = new ArrayList<>();
            removedHangReceipts.add(hangReceipt);
            HangReceiptSender.sendDeleteNoPrint(removedHangReceipts);
            finishWithResult();
            ReceiptPrinter.printRemoved(hangReceipt);
        } else {
            Logger.debug("del item has add");
            hangReceipt.setStatus(4);
            HangReceiptSender.sendReceipt(hangReceipt, false, false);
            HangReceiptSender.sendItemDelete(hangReceipt, false);
            sameIdHangReceipts.remove(hangReceipt);
            hangAdapter.notifyDataSetChanged();
            Logger.debug("setDetail END");
            hangAdapter.setSelectedProduct(-1, -1);
            showReceiptDetail(sameIdHangReceipts.get(0));
        }
    }

    /**
     * Deletes the whole group once the reason has been entered. In mode 0 the merged receipt is
     * sent with status 1 and the reason. The selected receipt is then deleted (without printing
     * when table areas exist), marked deleted, printed as deleted, its temp records are removed,
     * and the screen closes with 442. In mode 1 only a delete request keyed by the group's sameId
     * is sent, under a loading dialog. Closing then waits for the type 5 HangEvent. Any other mode
     * does nothing.
     */
    private void confirmDeleteHangOrder() {
        int mode = AppConfig.mode;
        if (mode == 0) {
            HangReceipt merged = HangReceiptSender.merge(sameIdHangReceipts);
            // When merge returns null nothing is sent, but the order-deleted print and the temp
            // cleanup below still run.
            if (merged != null) {
                merged.setStatus(1);
                merged.setDishDelReason(deleteRemark);
                HangReceiptSender.sendReceipt(merged, false, false);

                List<HangReceipt> removedHangReceipts = new ArrayList<>();
                removedHangReceipts.add(selectedHangReceipt);

                //多桌台运营情形
                if (ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
                    HangReceiptSender.sendDeleteNoPrint(removedHangReceipts);
                } else {
                    HangReceiptSender.sendDelete(removedHangReceipts, true);
                }

                HangRepo.instance().markDeleted(selectedHangReceipt);
            }

            ReceiptPrinter.printOrderDeleted(selectedHangReceipt, deleteRemark);
            // Cleared so that a later item removal does not reuse this reason.
            deleteRemark = null;
            OrderTempDeleter.delete(sameIdHangReceipts);

            setResult(442);
            finish();
        } else if (mode == 1) {
            showDeletingDialog();
            HangOrderDel hangOrderDel = new HangOrderDel();
            hangOrderDel.setIsNotKitchenPrint(false);
            List<Long> hangReceiptUids = new ArrayList<>(1);
            hangReceiptUids.add(selectedHangReceipt.getSameId());
            hangOrderDel.setDeleteReceiptUids(hangReceiptUids);
            HangServingApi.send(hangOrderDel);
        }
    }

    /**
     * Sends an already-paid group straight to checkout instead of returning to the selling screen.
     * The payments of all receipts are combined by pay method, the merged products are deep-copied
     * for the presenter, and the screen closes with 443 before the temp records are deleted.
     */
    private void payHangOrder() {
        UserSession.sellingManager.isDirty = true;
        UserSession.sellingManager.state.cnt = selectedHangReceipt.getCnt();
        HangReceipt merged = HangReceiptSender.merge(sameIdHangReceipts);
        List<HangReceipt> singleHangTables = new ArrayList<>();
        UserSession.sellingManager.hangReceipts = singleHangTables;
        singleHangTables.add(merged);

        // Payments with the same pay method code are summed into a single entry unless they carry
        // the same local order number, which marks one payment recorded on several receipts.
        // Example: cash 10 and cash 5 with different order numbers give one cash entry of 15,
        // while two cash entries of 10 sharing order number X give 10. When the kept entry has no
        // order number, amounts are always added.
        List<SdkTicketPayment> payments = new ArrayList<>(sameIdHangReceipts.size());
        String localOrderNo = null;
        for (HangReceipt hangReceipt : sameIdHangReceipts) {
            List<SdkTicketPayment> hangPayments = CheckoutPresenter.buildPayments(hangReceipt.getPaymentInfo(), hangReceipt.getAmount());
            if (hangPayments != null) {
                for (SdkTicketPayment payment : hangPayments) {
                    boolean find = false;
                    for (SdkTicketPayment smallPay : payments) {
                        if (smallPay.getPayMethodCode().equals(payment.getPayMethodCode())) {
                            //同一笔支付只计一次
                            if (smallPay.getLocalOrderNo() == null || !smallPay.getLocalOrderNo().equals(payment.getLocalOrderNo())) {
                                smallPay.setAmount(smallPay.getAmount().add(payment.getAmount()));
                            }
                            find = true;
                            break;
                        }
                    }

                    if (!find) {
                        payments.add(payment);
                    }

                    // The last non-empty local order number seen across all payments is the one
                    // passed to the presenter.
                    if (StringUtil.isNotEmpty(payment.getLocalOrderNo())) {
                        localOrderNo = payment.getLocalOrderNo();
                    }
                }
            }
        }

        CheckoutPresenter checkoutPresenter = new CheckoutPresenter(UserSession.sellingManager.externalOrderNo, UserSession.sellingManager.state.amount, payments);
        checkoutPresenter.setLocalOrderNo(localOrderNo);

        // Deep copies mean that later changes to the merged receipt's products do not reach the
        // products the presenter submits.
        List<Product> products = new ArrayList<>();
        for (Product product : merged.getProducts()) {
            //复制一份
            products.add(product.deepCopy());
        }
        checkoutPresenter.setProducts(products);
        RemoteLogger.getInstance().info(logTag, "已支付挂单收银， 商品数量：" + products.size());
        checkoutPresenter.setFromHang(true);
        checkoutPresenter.setHangTime(selectedHangReceipt.getDatetime());
        checkoutPresenter.setTotal(OrderTempDeleter.sumTotal(sameIdHangReceipts));

        // The table number is the first table's number, or the mark number when the receipt has no
        // tables.
        if (ListUtil.isNotEmpty(selectedHangReceipt.getSdkRestaurantTables())) {
            checkoutPresenter.setTableNumber(selectedHangReceipt.getSdkRestaurantTables().get(0).getNumber());
        } else {
            checkoutPresenter.setTableNumber(selectedHangReceipt.getMarkNO());
        }
        checkoutPresenter.setSelfServiceOrderId(selectedHangReceipt.getSelfServiceOrderId());

        // For a group of two or more, self-service ids and order numbers are collected from every
        // receipt; otherwise only the selected receipt is used. Receipts without a self order
        // number are skipped. The set keeps each id once, while the info list can repeat an id.
        if (sameIdHangReceipts != null && sameIdHangReceipts.size() > 1) {
            Set<Long> serviceIds = new HashSet<>(sameIdHangReceipts.size());
            List<SelfServiceOrderSimpleInfo> infos = new ArrayList<>(sameIdHangReceipts.size());
            for (HangReceipt hr : sameIdHangReceipts) {
                if (!TextUtils.isEmpty(hr.getSelfOrderNo())) {
                    serviceIds.add(hr.getSelfServiceOrderId());
                    infos.add(new SelfServiceOrderSimpleInfo(hr.getSelfServiceOrderId(), hr.getSelfOrderNo()));
                }
            }
            checkoutPresenter.setSelfServiceIds(serviceIds);
            checkoutPresenter.setSelfServiceInfos(infos);
        } else {
            Set<Long> serviceIds = new HashSet<>(1);
            List<SelfServiceOrderSimpleInfo> infos = new ArrayList<>(1);
            if (!TextUtils.isEmpty(selectedHangReceipt.getSelfOrderNo())) {
                serviceIds.add(selectedHangReceipt.getSelfServiceOrderId());
                infos.add(new SelfServiceOrderSimpleInfo(selectedHangReceipt.getSelfServiceOrderId(), selectedHangReceipt.getSelfOrderNo()));
            }
            checkoutPresenter.setSelfServiceIds(serviceIds);
            checkoutPresenter.setSelfServiceInfos(infos);
        }

        checkoutPresenter.setRemark(selectedHangReceipt.getRemark());
        // Submission happens before HangReceiptSender.clear and finish; the group's temp records
        // are deleted last.
        checkoutPresenter.submit();
        HangReceiptSender.clear();

        showToastById(R.string.hang_order_has_paied);

        setResult(443);
        finish();

        OrderTempDeleter.delete(sameIdHangReceipts);
    }

    /**
     * Gives every checkout a new external order number, then takes one of three paths. A paid
     * group goes straight to payHangOrder. An unpaid group without a customer (null or uid 0)
     * returns to selling. An unpaid group with a customer first fetches fresh customer data, and a
     * failed or rejected fetch keeps the screen open with a toast.
     */
    private void checkoutHangOrder() {
        UserSession.sellingManager.externalOrderNo = NumberUtil2.generateOrderNo();
        if (isPaid(selectedHangReceipt)) {
            payHangOrder();
        } else {
            if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
                finishWithHangTable();
            } else {
                showLoading();
                CustomerApi.requestCustomerByUid(this, "" + sdkCustomer.getUid(), new ApiCallback() {
                    @Override
                    public void error(ApiRespondData respondData) {
                        dismissLoading();
                        showToastById(R.string.net_error_warning);
                    }

                    @Override
                    public void success(ApiRespondData respondData) {
                        dismissLoading();
                        if (respondData.isSuccess()) {
                            // The fetched customer replaces the field and is cached under the
                            // selected receipt's uid. It is then set on the group's first receipt
                            // and on the selling state before the hand-off.
                            sdkCustomer = (SdkCustomer) respondData.getResult();
                            TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, "" + selectedHangReceipt.getUid());
                            CustomerCache.getInstance().save(ticketCustomer);

                            HangReceipt hangReceipt = sameIdHangReceipts.get(0);
                            hangReceipt.setSdkCustomer(sdkCustomer);
                            UserSession.sellingManager.state.customer = sdkCustomer;

                            finishWithHangTable();
                        } else {
                            showToast(respondData.getAllErrorMessage());
                        }
                    }
                });
            }
        }
    }

    private void refreshHangReceipt(HangReceipt selectedHangReceipt) {
        // Paid groups are not recalculated: their stored products are shown as-is and their stored
        // amounts are summed. Example: paid receipts of 30 and 12.5 show 42.5. Unpaid groups go
        // through recalculateCombinedResults and are redrawn when the result event arrives.
        if (isPaid(selectedHangReceipt)) {
            //已付
            loadSameIdReceipts(selectedHangReceipt);

            UserSession.sellingManager.state.customer = sdkCustomer;

            List<Product> allProducts = buildProductList();

            UserSession.sellingManager.state.products = allProducts;
            // Both the input list and the calculated list are set, because refreshViews reads
            // calculatedProducts.
            UserSession.sellingManager.state.calculatedProducts = allProducts;

            BigDecimal amount = BigDecimal.ZERO;
            for (HangReceipt hData : sameIdHangReceipts) {
                amount = amount.add(hData.getAmount());
            }
            UserSession.sellingManager.state.amount = amount;
            refreshViews();
        } else {
            recalculateCombinedResults(selectedHangReceipt);
        }

    }

    private void modifyProduct(Product product) {
        // The old quantity, amount and flag come from the tapped product; the argument is a
        // separate copy holding the edited values.
        BigDecimal oldQty = selectedProduct.getQty();
        BigDecimal oldAmount = selectedProduct.getAmount();
        Integer oldFlag = selectedProduct.getFlag();
        if (AppConfig.mode == 0) {
            //该商品的数量即人数
            if (product.getSdkProduct().getUid() == 999912388869479999L) {
                // The quantity is truncated by intValue, so a quantity of 2.5 becomes a count of 2
                // on the receipt.
                selectedHangReceipt.setCnt(product.getQty().intValue());
            }
            if (product.getQty().compareTo(BigDecimal.ZERO) == 0) {
                removeListItem(selectedGroupPosition, selectedChildPosition);
            } else {
                HangReceipt hangReceipt = sameIdHangReceipts.get(selectedGroupPosition);
                // Only one change code is sent. A quantity change wins; an amount change is sent
                // only when the quantity is unchanged. When both are equal nothing is sent, but
                // the product is still stored and synced.
                if (product.getQty().compareTo(oldQty) != 0) {
                    HangReceiptSender.sendItemChange(hangReceipt, product, 2);
                } else if (product.getAmount().compareTo(oldAmount) != 0) {
                    HangReceiptSender.sendItemChange(hangReceipt, product, 6);
                }
                // Replaces the product at the tapped index, syncs the same index through
                // ProductSync, then redraws, which recalculates the group.
                hangReceipt.getProducts().set(selectedChildPosition, product);
                ProductSync.instance().updateProduct(hangReceipt.getUid(), selectedChildPosition, product);
                showReceiptDetail(selectedHangReceipt);
            }
        } else {
            // Positions are copied now because applyProductChange runs later, when the server
            // reply arrives.
            modifyGroupPosition = selectedGroupPosition;
            modifyChildPosition = selectedChildPosition;
            if (product.getQty().compareTo(oldQty) != 0 || product.getAmount().compareTo(oldAmount) != 0) {
                loadingDialog = LoadingDialog.newInstance("modifyProduct", ResourceUtil.getString(R.string.hang_product_mdf_ing));
                loadingDialog.show(this);
                SocketHangItemChange socketHangItemChange = new SocketHangItemChange();
                socketHangItemChange.setHangOrderUid(product.getHangReceiptUid());
                socketHangItemChange.setHangOrderItemUid(product.getHangItemUid());
                BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
                BigDecimal manualDiscount = product.getManualDiscount();
                //把手动折扣折算进单价
                if (manualDiscount != null) {
                    // The price is scaled by manualDiscount divided by FULL_DISCOUNT, and the
                    // discount is then sent as FULL_DISCOUNT, so the request carries the
                    // discounted price with no further discount. divide without a scale or
                    // rounding mode throws ArithmeticException when the quotient has no exact
                    // decimal form.
                    BigDecimal fullDiscount = NumberUtil2.FULL_DISCOUNT;
                    if (manualDiscount.compareTo(fullDiscount) != 0) {
                        sellPrice = sellPrice.multiply(manualDiscount).divide(fullDiscount);
                    }
                }
                socketHangItemChange.setPrice(sellPrice);
                socketHangItemChange.setDiscount(NumberUtil2.FULL_DISCOUNT);
                socketHangItemChange.setQuantity(product.getQty());
                HangItemChange hangItemChange = new HangItemChange();
                List<SocketHangItemChange> itemChanges = new ArrayList<>(1);
                itemChanges.add(socketHangItemChange);
                hangItemChange.setSocketHangItemChanges(itemChanges);
                HangServingApi.send(hangItemChange);
            }
            // Null flags become 0 on both products; the comparison below uses oldFlag, which was
            // read before this step.
            if (selectedProduct.getFlag() == null) {
                selectedProduct.setFlag(0);
            }
            if (product.getFlag() == null) {
                product.setFlag(0);
            }
            // Any flag change sends a serving request with flag 1 and the current time. This
            // reuses the loadingDialog field, so when both requests are sent, the serving dialog
            // replaces the change dialog in the field.
            if (!product.getFlag().equals(oldFlag)) {
                Logger.debug("SocketHangServing.FLAG_SERVED");
                loadingDialog = LoadingDialog.newInstance("serviceProduct", ResourceUtil.getString(R.string.hang_product_serving));
                loadingDialog.show(this);
                SocketHangServing socketHangServing = new SocketHangServing();
                socketHangServing.setHangOrderUid(product.getHangReceiptUid());
                socketHangServing.setHangOrderItemUid(product.getHangItemUid());
                socketHangServing.setFlag(1);
                socketHangServing.setServingTime(DateUtil2.getCurrentDateTime());
                HangServing hangServing = new HangServing();
                List<SocketHangServing> servings = new ArrayList<>(1);
                servings.add(socketHangServing);
                hangServing.setSocketHangServings(servings);
                HangServingApi.send(hangServing);
            }
        }
    }

    private void showReceiptDetail(HangReceipt hangReceipt) {
        // A null receipt clears every text and detaches the adapter. Otherwise the checkout button
        // reads wake-up for flag 5 and checkout for anything else. It is disabled in mode 1 for
        // flag 5 receipts, and for other receipts when client checkout is off. The customer is
        // then taken from the receipt and the group is refreshed.
        if (hangReceipt == null) {
            tableTv.setText("");
            customerTv.setText("");
            remarkTv.setText("");
            amountTv.setText("");
            deliverFeeTv.setText("");
            discountTv.setText("");
            payAmountTv.setText("");
            qtyTv.setText("");
            hangOrderEls.setAdapter((ExpandableListAdapter) null);
        } else {
            Logger.debug("selectedHangReceipt = " + hangReceipt);
            Logger.debug("selectedHangReceipt.markNO = " + hangReceipt.getMarkNO());
            Logger.debug("selectedHangReceipt.getSameId = " + hangReceipt.getSameId());
            if (hangReceipt.getFlag() != null && hangReceipt.getFlag().intValue() == 5) {
                checkoutBtn.setText(R.string.hang_wake_up);
                if (AppConfig.mode == 1) {
                    checkoutBtn.setEnabled(false);
                } else {
                    checkoutBtn.setEnabled(true);
                }
            } else {
                checkoutBtn.setText(R.string.order_checkout);
                if (AppConfig.mode == 1) {
                    if (!AppConfig.clientCheckoutEnabled) {
                        checkoutBtn.setEnabled(false);
                    } else {
                        checkoutBtn.setEnabled(true);
                    }
                } else {
                    checkoutBtn.setEnabled(true);
                }
            }
            printBtn.setEnabled(true);
            // This sets the sdkCustomer field that recalculation and checkout use, not just the
            // label.
            sdkCustomer = hangReceipt.getSdkCustomer();
            if (sdkCustomer != null) {
                customerTv.setText(sdkCustomer.getName() + "/" + sdkCustomer.getNumber());
            } else {
                customerTv.setText("");
            }
            refreshHangReceipt(hangReceipt);
        }
    }

    private void loadSameIdReceipts(HangReceipt hangReceipt) {
        // With table areas, the group is the list stored under the receipt's sameId in
        // UserSession.hangReceiptsByUid. Without them, it is every local receipt whose mark number
        // matches ignoring case, so "A1" and "a1" fall in the same group.
        if (ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
            Logger.debug("ManagerComm.sameIdMap = " + UserSession.hangReceiptsByUid);
            sameIdHangReceipts = UserSession.hangReceiptsByUid.get(hangReceipt.getSameId());
        } else {
            //无桌台时按牌号归组
            sameIdHangReceipts = new LinkedList<>();
            for (HangReceipt localReceipt : UserSession.localHangReceipts) {
                if (localReceipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                    sameIdHangReceipts.add(localReceipt);
                }
            }
        }
        Logger.debug("sameIdHangReceipts 000 = " + sameIdHangReceipts);
    }

    private void refreshViews() {
        // Redraws the totals from the selling state. Time products add their time quantity for the
        // selected receipt's datetime and other products add qty; the subtotal sums original
        // amounts; the discount is subtotal minus amount. Example: originals of 50 and 30 with an
        // amount of 72 show a subtotal of 80 and a discount of 8, and a paid receipt shows the
        // paid amount in place of the subtotal.
        BigDecimal amount = UserSession.sellingManager.state.amount;
        List<Product> products = UserSession.sellingManager.state.calculatedProducts;
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal subTotal = BigDecimal.ZERO;

        for (Product product : products) {
            Logger.debug("product = " + product.getSdkProduct().getName() + ", price = " + product.getAmount());
            if (product.getSdkProduct().isTimeProduct()) {
                qty = qty.add(product.getHangItemTimeQty(selectedHangReceipt.getDatetime()));
            } else {
                qty = qty.add(product.getQty());
            }

            subTotal = subTotal.add(product.getOriginalAmount());
        }

        if (ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
            // Stores the current group back under its sameId, then writes the amount onto the
            // matching tables of the first table's area. A single table also gets the headcount;
            // with several tables each one gets the full group amount.
            UserSession.hangReceiptsByUid.put(selectedHangReceipt.getSameId(), sameIdHangReceipts);

            //更新桌台金额
            List<SdkRestaurantTable> sdkRestaurantTables = selectedHangReceipt.getSdkRestaurantTables();
            SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);

            SdkRestaurantArea sdkRestaurantArea = null;
            for (SdkRestaurantArea serverArea : UserSession.restaurantAreas) {
                if (serverArea.getUid() == sdkRestaurantTable.getRestaurantAreaUid()) {
                    sdkRestaurantArea = serverArea;
                    break;
                }
            }

            if (sdkRestaurantArea != null) {
                List<SdkRestaurantTable> serverTables = sdkRestaurantArea.getSdkRestaurantTables();
                if (sdkRestaurantTables.size() == 1) {
                    for (SdkRestaurantTable serverTable : serverTables) {
                        if (serverTable.getUid() == sdkRestaurantTable.getUid()) {
                            serverTable.setAmount(amount);
                            serverTable.setCnt(selectedHangReceipt.getCnt());
                            break;
                        }
                    }
                } else {
                    for (SdkRestaurantTable localTable : sdkRestaurantTables) {
                        for (SdkRestaurantTable serverTable : serverTables) {
                            if (serverTable.getUid() == localTable.getUid()) {
                                serverTable.setAmount(amount);
                                break;
                            }
                        }
                    }

                }
            }

            //显示桌台名称
            List<SdkRestaurantTable> allTables = selectedHangReceipt.getSdkRestaurantTables();
            // The label has the form area--table1,table2(showName), for example Hall--A1,A2(VIP).
            // The area name is taken from the first table only.
            StringBuffer buff = new StringBuffer(32);
            buff.append(allTables.get(0).getRestaurantAreaName());
            buff.append("--");
            for (SdkRestaurantTable table : allTables) {
                buff.append(table.getName());
                buff.append(",");
            }
            if (buff.length() > 0) {
                buff.deleteCharAt(buff.length() - 1);
            }

            if (!TextUtils.isEmpty(selectedHangReceipt.getShowName())) {
                buff.append("(").append(selectedHangReceipt.getShowName()).append(")");
            }
            tableTv.setText(buff);
        } else {
            String markNO = selectedHangReceipt.getMarkNO();
            if (StringUtil.isEmpty(markNO) || markNO.equals("0")) {
                tableTv.setText(getString(R.string.no_table_number));
            } else {
                tableTv.setText(markNO);
            }
        }

        // Overwrites the name/number text set in showReceiptDetail with the name alone, or a
        // no-customer text when there is no customer.
        if (sdkCustomer != null) {
            customerTv.setText(sdkCustomer.getName());
        } else {
            customerTv.setText(R.string.no_customer);
        }

        if (remarkBuffer.length() > 0) {
            remarkTv.setText(remarkBuffer.toString());
        } else {
            remarkTv.setText(R.string.no_remark);
        }

        BigDecimal discountAmount = subTotal.subtract(amount);
        if (selectedHangReceipt != null && isPaid(selectedHangReceipt)) {
            amountTv.setText(ResourceUtil.getString(R.string.flow_in_has_pay) + ": " + CurrencyConfig.symbol + NumberUtil2.formatMoney(amount));
        } else {
            amountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(subTotal));
        }
        discountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(discountAmount));
        payAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(amount));

        // The quantity is truncated for display, so 1.5 items shows as 1.
        qtyTv.setText(String.format(ResourceUtil.getString(R.string.qty_text), qty.intValue()));

        // A new adapter is created on every redraw and each group is expanded. Group clicks are
        // consumed so that groups cannot be collapsed.
        hangAdapter = new HangReceiptAdapter(sameIdHangReceipts);
        hangOrderEls.setAdapter(hangAdapter);
        int len = hangOrderEls.getCount();
        for (int i = 0; i < len; i++) {
            hangOrderEls.expandGroup(i);
        }
        hangOrderEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void applyProductChange() {
        // Runs after a mode 1 change is confirmed. A zero quantity removes the row at the saved
        // positions and prints the removal with the reason; otherwise the edited product replaces
        // that row. showReceiptDetail then refreshes the totals.
        HangReceipt hangReceipt = sameIdHangReceipts.get(modifyGroupPosition);
        if (changedProduct.getQty().compareTo(BigDecimal.ZERO) == 0) {
            //数量变为0 要删除这个商品
            hangReceipt.getProducts().remove(modifyChildPosition);
            hangAdapter.notifyDataSetChanged();

            List<Product> removedProducts = new ArrayList<>(1);
            removedProducts.add(changedProduct);
            ReceiptPrinter.printItemsRemoved(hangReceipt, removedProducts, deleteRemark);
            deleteRemark = null;
        } else {
            hangReceipt.getProducts().set(modifyChildPosition, changedProduct);
        }
        showReceiptDetail(selectedHangReceipt);
    }


    /**
     * Deletes one product after checking both indexes; positions out of range only show a toast. A
     * receipt's last product removes the whole receipt, plus its temp record in table mode.
     * Otherwise combination partners are ungrouped, an item change with code 5 and the reason is
     * sent, the product is removed locally and through ProductSync, and the group is redrawn.
     */
    public void removeListItem(int groupPosition, int childPosition) {
        Logger.debug("removeListItem");

        if (groupPosition >= 0 && groupPosition < sameIdHangReceipts.size() && childPosition >= 0 && childPosition < sameIdHangReceipts.get(groupPosition).getProducts().size()) {
            HangReceipt hangReceipt = sameIdHangReceipts.get(groupPosition);
            Product product;

            Logger.debug("del item");
            //多桌台运营类型
            if (ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
                //一笔挂单只剩一个商品时
                if (hangReceipt.getProducts().size() == 1) {
                    Logger.debug("del item.size = 1");
                    deleteReceiptWithoutPrint(hangReceipt);

                    List<HangReceipt> delayDeleteReceipt = new ArrayList<>();
                    delayDeleteReceipt.add(hangReceipt);
                    OrderTempDeleter.delete(delayDeleteReceipt);

                } else {
                    Logger.debug("del item.size > 1");
                    product = hangReceipt.getProducts().get(childPosition);

                    //拆分组合
                    if (product.getGroupUid() > 0) {
                        // Removing one member of a combination ungroups every product with the
                        // same batch uid, this one included, so the remaining items are no longer
                        // treated as a combination.
                        long groupBatchUId = product.getGroupBatchUId();
                        for (Product _product : hangReceipt.getProducts()) {
                            if (groupBatchUId == _product.getGroupBatchUId()) {
                                _product.setGroupUid(0);
                                _product.setGroupBatchUId(0);
                            }
                        }
                    }

                    hangReceipt.setDishDelReason(deleteRemark);
                    HangReceiptSender.sendItemChange(hangReceipt, product, 5);
                    ProductSync.instance().removeProduct(hangReceipt, childPosition, product);

                    // This is the same receipt as hangReceipt, so the product removed here is the
                    // one reported just above.
                    sameIdHangReceipts.get(groupPosition).getProducts().remove(childPosition);
                    if (hangAdapter != null) {
                        hangAdapter.notifyDataSetChanged();
                    }
                    showReceiptDetail(selectedHangReceipt);
                    // Clears the selection on whichever adapter is current after the redraw.
                    hangAdapter.setSelectedProduct(-1, -1);
                }
            } else {
                if (hangReceipt.getProducts().size() == 1) {
                    deleteSingleItemReceipt(hangReceipt);
                } else {
                    product = hangReceipt.getProducts().get(childPosition);

                    //拆分组合
                    if (product.getGroupUid() > 0) {
                        long groupBatchUId = product.getGroupBatchUId();
                        for (Product _product : hangReceipt.getProducts()) {
                            if (groupBatchUId == _product.getGroupBatchUId()) {
                                _product.setGroupUid(0);
                                _product.setGroupBatchUId(0);
                            }
                        }
                    }

                    hangReceipt.setDishDelReason(deleteRemark);
                    HangReceiptSender.sendItemChange(hangReceipt, product, 5);
                    ProductSync.instance().removeProduct(hangReceipt, childPosition, product);
                    sameIdHangReceipts.get(groupPosition).getProducts().remove(childPosition);
                    if (hangAdapter != null) {
                        hangAdapter.notifyDataSetChanged();
                    }
                    showReceiptDetail(selectedHangReceipt);
                    hangAdapter.setSelectedProduct(-1, -1);
                }
            }

            // On every valid path the printed removal list holds changedProduct, the product last
            // returned from the edit screen, together with the current reason.
            List<Product> removedProducts = new ArrayList<>(1);
            removedProducts.add(changedProduct);
            ReceiptPrinter.printItemsRemoved(selectedHangReceipt, removedProducts, deleteRemark);
        } else {
            showToastById(R.string.not_select_product);
        }
    }

    /**
     * Request 54 returns an edited product and a reason from the product screen. Request 42
     * returns a delete reason that starts the whole-order delete. Other request codes and non-OK
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 54) {
            if (resultCode == Activity.RESULT_OK) {
                changedProduct = (Product) data.getSerializableExtra("product");
                deleteRemark = data.getStringExtra("remark");

                // A deep copy is edited, so changedProduct keeps the returned values for
                // applyProductChange and for the recalculation.
                modifyProduct(changedProduct.deepCopy());
            }
        } else if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                deleteRemark = data.getStringExtra("remark");
                confirmDeleteHangOrder();
            }
        }
    }

    /**
     * One handler serves all four buttons, and each of them first requires a selected receipt.
     */
    @OnClick({R.id.del_btn, R.id.print_btn, R.id.add_hang_btn, R.id.checkout_btn})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.add_hang_btn:
                // Adding items is refused for a paid receipt. Otherwise the receipt's show name is
                // copied onto its first table, and the receipt goes back to the caller with result
                // 440.
                if (selectedHangReceipt != null) {
                    if (isPaid(selectedHangReceipt)) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return;
                    } else {
                        List<SdkRestaurantTable> sdkRestaurantTables = selectedHangReceipt.getSdkRestaurantTables();
                        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                            sdkRestaurantTables.get(0).setShowName(selectedHangReceipt.getShowName());
                        }

                        Intent intent = new Intent();
                        intent.putExtra("hangTable", selectedHangReceipt);
                        setResult(440, intent);
                        finish();
                    }
                } else {
                    showToastById(R.string.not_select_hang);
                }
                break;
            case R.id.checkout_btn:
                if (selectedHangReceipt != null) {

                    // A flag 5 receipt has to be woken before checkout. Confirming clears the flag
                    // on it and on every group member, sends a type 3 print, marks it awake and
                    // relabels the button; checkout then needs another tap.
                    if (selectedHangReceipt.getFlag() != null && selectedHangReceipt.getFlag().intValue() == 5) {
                        BaseDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.hang_wake_up_warning);
                        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirm(Intent data) {
                                selectedHangReceipt.setFlag(0);
                                if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                                    for (HangReceipt hangReceipt : sameIdHangReceipts) {
                                        hangReceipt.setFlag(0);
                                    }
                                }
                                printHangReceipt(3);
                                HangRepo.instance().markAwake(selectedHangReceipt);
                                checkoutBtn.setText(R.string.order_checkout);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onNeutral() {

                            }
                        });
                        warningDialogFragment.show(this);
                        return;
                    }

                    // Without checkout permission an authorization dialog runs first, and checkout
                    // continues only on success.
                    if (UserSession.hasCheckoutAuth()) {
                        checkoutHangOrder();
                    } else {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(222221L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onSuccess(SdkCashier sdkCashier) {
                                checkoutHangOrder();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.show(this);
                    }
                } else {
                    showToastById(R.string.not_select_hang);
                }
                break;
            case R.id.del_btn:
                if (selectedHangReceipt != null) {
                    // A paid receipt cannot be deleted; otherwise the permission and confirmation
                    // steps start.
                    if (isPaid(selectedHangReceipt)) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return;
                    } else {
                        showDeleteConfirm();
                    }
                } else {
                    showToastById(R.string.not_select_hang);
                }
                break;
            case R.id.print_btn:
                if (selectedHangReceipt != null) {
                    // Mode 0 lets the user pick a print type from the popup; other modes reprint
                    // the receipt (type 0) directly.
                    if (AppConfig.mode == 0) {
                        RePrintSelectPopup rePrintSelectPopup = new RePrintSelectPopup(this, reprintCallback);
                        rePrintSelectPopup.show(printBtn);
                    } else {
                        printHangReceipt(0);
                    }
                } else {
                    showToastById(R.string.not_select_hang);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity skips all setup and returns straight after super.onCreate.
        if (restoredState) {
            return;
        }

        setContentView(R.layout.activity_hang_order);
        ButterKnife.bind(this);
        // Registering before the first showReceiptDetail lets this screen receive the events
        // produced by that first recalculation.
        registerBus();

        titleTv.setText(R.string.hang_detail);

        selectedHangReceipt = (HangReceipt) getIntent().getSerializableExtra("hangTable");
        hangReceiptIndex = (Integer) getIntent().getSerializableExtra("hangReceiptIndex");
        Logger.debug("HangGetFragment selectHangReceipt = " + selectedHangReceipt);

        // Taps are ignored while recalculating, and for served (flag 1) or paid items a toast is
        // shown instead. A valid tap records its positions and opens the product detail screen,
        // whose result is expected in onActivityResult.
        hangOrderEls.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 重新计算期间禁点
                if (isRecalculating) {
                    return true;
                }
                Logger.debug("onChildClick groupPosition = " + groupPosition + ", childPosition = " + childPosition);
                if (groupPosition >= 0 && groupPosition < sameIdHangReceipts.size() && childPosition >= 0 && childPosition < sameIdHangReceipts.get(groupPosition).getProducts().size()) {
                    Product selectProduct = sameIdHangReceipts.get(groupPosition).getProducts().get(childPosition);
                    Integer itemFlag = selectProduct.getFlag();

                    //已上菜
                    if (itemFlag != null && itemFlag == 1) {
                        showToastById(R.string.hang_item_served);
                        return true;
                    }

                    if (isPaid(sameIdHangReceipts.get(groupPosition))) {
                        showToast(getString(R.string.paied_can_not_handle));
                        return true;
                    }

                    selectedGroupPosition = groupPosition;
                    selectedChildPosition = childPosition;
                    selectedProduct = selectProduct;

                    ActivityNavigator.openProductDetail(HangOrderDetailActivity.this, selectedHangReceipt, selectProduct);
                }

                // Always returns true, so the list's own child-click handling never runs.
                return true;
            }
        });

        if (AppUtil.isDiscountHidden()) {
            discountLl.setVisibility(View.GONE);
        }

        showReceiptDetail(selectedHangReceipt);
        // The reprint listener is created after the first showReceiptDetail; it is only used when
        // the print button is tapped.
        reprintCallback = new RePrintSelectPopup.RePrintSelectListener() {
            @Override
            public void onPrintTypeSelected(int type) {
                Logger.info("dev", "reprint type ====" + type);
                printHangReceipt(type);
            }
        };
    }

    /**
     * @param type 0 重打小票, 1 和 2 重打厨打单, 3 唤醒
     */
    private void printHangReceipt(int type) {
        // Works on a merged receipt of the group with its products normalised. Type 0 sends a
        // print. Types 1 and 2 set status 8 and send an update or a sync. Type 3 sets status 11
        // and sends both. Any other type does nothing after the merge.
        HangReceipt merged = HangReceiptSender.merge(sameIdHangReceipts);
        List<Product> products = merged.getProducts();
        List<Product> normalizeProducts = OrderTempDeleter.normalizeProducts(products);
        merged.setProducts(normalizeProducts);

        switch (type) {
            case 0:
                HangReceiptSender.sendPrint(merged, null, false);
                break;
            case 1:
                merged.setStatus(8);
                HangReceiptSender.sendUpdate(merged);
                break;
            case 2:
                merged.setStatus(8);
                HangReceiptSender.sendSync(merged);
                break;
            case 3:
                merged.setStatus(11);
                HangReceiptSender.sendUpdate(merged);
                HangReceiptSender.sendSync(merged);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        Logger.debug("HangGetFragment onHangEvent = " + hangEvent.getType() + "," + hangEvent.getResult());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the Runnable, so it sees the activity's state at the
                // moment the UI thread executes it.
                if (!active || isFinishing()) {
                    return;
                }

                int type = hangEvent.getType();
                int result = hangEvent.getResult();

                // Checked first, so a payment update is handled the same way in every mode and
                // nothing else runs for it.
                if (result == 112233 && type == 8) {
                    HangPaymentInfo paymentInfo = hangEvent.getHangPaymentInfo();
                    long hangReceiptUid = paymentInfo.getHangOrderUid();
                    String hangPaymentInfo = hangEvent.getMsg();

                    if (selectedHangReceipt != null && hangReceiptUid == selectedHangReceipt.getUid()) {
                        selectedHangReceipt.setPaymentInfo(hangPaymentInfo);
                        selectedHangReceipt.setPayFlag(paymentInfo.getPayMethodCode());
                        // Only the amount label is updated, showing the selling state's amount
                        // with a paid prefix, without a full redraw.
                        amountTv.setText(ResourceUtil.getString(R.string.flow_in_has_pay) + ": " + CurrencyConfig.symbol + NumberUtil2.formatMoney(UserSession.sellingManager.state.amount));
                    }

                    return;
                }

                if (AppConfig.mode == 0) {
                    if (result == 112233) {
                        if (type == 2 || type == 4 || type == 3) {
                            if (ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
                                // Replies are matched by sameId when table areas exist and by
                                // receipt uid otherwise.
                                if (selectedHangReceipt != null && selectedHangReceipt.getSameId() == hangEvent.getSameId()) {
                                    Logger.debug("HangGetFragment onHangEvent 111");
                                    hangAdapter.notifyDataSetChanged();
                                    recalculateCombinedResults(selectedHangReceipt);
                                }
                            } else {
                                Logger.debug("HangGetFragment onHangEvent getHangOrderUid = " + hangEvent.getHangOrderUid());
                                Logger.debug("HangGetFragment selectHangReceipt getUid = " + selectedHangReceipt.getUid());
                                if (selectedHangReceipt != null && selectedHangReceipt.getUid() == hangEvent.getHangOrderUid()) {
                                    hangAdapter.notifyDataSetChanged();
                                    recalculateCombinedResults(selectedHangReceipt);
                                }
                            }
                        } else if (type == 5) {
                            showToastById(R.string.client_del_order);
                            if (ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
                                List<Long> deleteReceiptUids = hangEvent.getDeleteReceiptUids();
                                for (Long deleteReceiptUid : deleteReceiptUids) {
                                    Logger.debug("XXXXX deleteReceiptUid = " + deleteReceiptUid);
                                }
                                Logger.debug("XXXX selectHangReceipt.getUid() = " + selectedHangReceipt.getUid());
                                // The delete list holds group ids, as in the request
                                // confirmDeleteHangOrder builds, so it is checked against sameId.
                                // A match closes the screen with RESULT_CANCELED.
                                if (deleteReceiptUids.contains(selectedHangReceipt.getSameId())) {
                                    showToastById(R.string.client_del_order);
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            }
                        }
                    }
                } else {
                    Logger.debug("HangGetFragment onHangEvent 333");

                    // Any result other than the success value becomes status 2, and the event's
                    // message is shown in place of the success text.
                    int flag = hangEvent.getResult() == 112233 ? 1 : 2;
                    if (type == 4) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("modifyProduct");
                        loadingEvent.setStatus(flag);
                        loadingEvent.setMsg(flag == 1 ? getString(R.string.mdf_product_qty_success) : hangEvent.getMsg());
                        BusProvider.getInstance().post(loadingEvent);

                        // Only a successful reply writes the change into the list; a failed reply
                        // leaves the list untouched.
                        if (flag == 1) {
                            applyProductChange();
                        }
                    } else if (type == 3) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("serviceProduct");
                        loadingEvent.setStatus(flag);
                        loadingEvent.setMsg(flag == 1 ? getString(R.string.kitchenServed) : hangEvent.getMsg());
                        BusProvider.getInstance().post(loadingEvent);

                        if (flag == 1) {
                            applyProductChange();
                        }
                    } else if (type == 5) {
                        ReceiptPrinter.printOrderDeleted(selectedHangReceipt, deleteRemark);
                        deleteRemark = null;

                        LoadingEvent loadingEvent = new LoadingEvent();
                        // The tag matches the dialog created in showDeletingDialog. onLoadingEvent
                        // closes the screen with 442 for an event with this tag and callback code
                        // 1.
                        loadingEvent.setTag(logTag + "hangDel");
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getString(R.string.del_hang_ok));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Only responses whose tag was registered through addRequestTag are handled. Any such
        // response dismisses the loading dialog, and only the save-order response is processed
        // further.
        String tag = apiRespondData.getTag();
        Logger.debug(" respondTag = " + tag);
        if (!requestTags.contains(tag)) {
            return;
        }

        Logger.debug("data.isSuccess() = " + apiRespondData.isSuccess());
        dismissLoading();

        // A saved order that has an order number carries a payment. It is stored as JSON and
        // marked on the selected receipt when the uids match.
        if (tag.equalsIgnoreCase(logTag + "saveHangOrder")) {
            SelfHangOrderTemp selfHangOrderTemp = (SelfHangOrderTemp) apiRespondData.getResult();
            if (selfHangOrderTemp != null && !TextUtils.isEmpty(selfHangOrderTemp.getOrderNo())) {
                HangPaymentInfo paymentInfo = new HangPaymentInfo();
                paymentInfo.setUserId(selfHangOrderTemp.getUserId());
                paymentInfo.setHangOrderUid(selfHangOrderTemp.getUid());
                paymentInfo.setLocalOrderNo(selfHangOrderTemp.getOrderNo());
                paymentInfo.setPayAmount(selfHangOrderTemp.getPayAmount());
                paymentInfo.setPayTime(selfHangOrderTemp.getPayTime());
                paymentInfo.setPayMethodCode(selfHangOrderTemp.getPayMethodCode());

                // The payment info is serialised once, and the same string is both saved and set
                // on the selected receipt.
                String hangPaymentInfo = JsonUtil2.getGson().toJson(paymentInfo);
                HangReceiptSender.savePayment(selfHangOrderTemp.getUid(), hangPaymentInfo, paymentInfo.getPayMethodCode());

                long hangReceiptUid = paymentInfo.getHangOrderUid();
                if (selectedHangReceipt != null && hangReceiptUid == selectedHangReceipt.getUid()) {
                    selectedHangReceipt.setPaymentInfo(hangPaymentInfo);
                    selectedHangReceipt.setPayFlag(paymentInfo.getPayMethodCode());
                    amountTv.setText(ResourceUtil.getString(R.string.flow_in_has_pay) + ": " + CurrencyConfig.symbol + NumberUtil2.formatMoney(UserSession.sellingManager.state.amount));
                }
            }
        }
    }

    @Override
    public void exitActivity() {
        // Going back sends an exit notice for the selected receipt before closing with
        // RESULT_CANCELED.
        HangReceiptSender.sendExit(selectedHangReceipt);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Subscribe
    public void onLoadingEvent(final LoadingEvent event) {
        // Ignored while inactive. Only callback code 1 with the hangDel tag closes the screen,
        // using the same 442 result as a mode 0 delete.
        if (!active) {
            return;
        }

        String tag = event.getTag();

        if (event.getCallBackCode() == 1) {
            if (tag.equals(logTag + "hangDel")) {
                setResult(442);
                finish();
            }
        }
    }

    @Subscribe
    public void refrushResult(RefreshEvent event) {
        // Handles the recalculation result, which is type 19. The computed products, amount and
        // tax and service fees are sent with the whole group; the fees are zero when there is no
        // discount result. Every receipt gets the selected receipt's headcount, and the views are
        // redrawn. The busy flag is cleared at the end unless the activity is already finishing.
        Logger.debug("HangOrderDetailActivity refrushResult");
        if (isFinishing()) {
            return;
        }
        if (active && !isFinishing() && event.getType() == 19) {
            BigDecimal amount = UserSession.sellingManager.state.amount;
            List<Product> products = UserSession.sellingManager.state.calculatedProducts;

            Logger.debug("amount = " + amount);
            Logger.debug("sameIdHangReceipts = " + sameIdHangReceipts);

            HangReceiptSender.Builder builder = new HangReceiptSender.Builder();
            builder.setProducts(products);
            builder.setAmount(amount);

            DiscountResult discountResult = UserSession.sellingManager.state.discountResult;
            if (discountResult != null) {
                builder.setTaxFee(discountResult.getTaxFee());
                builder.setServiceFee(UserSession.sellingManager.state.discountResult.getServiceFee());
            } else {
                builder.setTaxFee(BigDecimal.ZERO);
                builder.setServiceFee(BigDecimal.ZERO);
            }

            if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                List<HangReceipt> allHangReceipts = new ArrayList<>();
                allHangReceipts.addAll(sameIdHangReceipts);

                //同步桌台人数
                for (HangReceipt newHankReceipt : sameIdHangReceipts) {
                    // Copies the selected receipt's headcount onto every receipt in the group
                    // before the group is sent.
                    newHankReceipt.setCnt(selectedHangReceipt.getCnt());
                }
                // changedProduct goes along with the recalculation and is still null when no item
                // has been edited on this screen.
                HangReceiptSender.sendRecalc(allHangReceipts, changedProduct, builder);
            }

            refreshViews();

            // After an item edit, mode 0 flushes the selected receipt's temp record. Otherwise the
            // loading dialog stays up when a save has started and is dismissed later by
            // onHttpRespond.
            if (changedProduct != null) {
                if (AppConfig.mode == 0) {
                    OrderTempDeleter.flushOne(selectedHangReceipt);
                }
                dismissLoading();
            } else if (!saveHangOrderIfNeeded()) {
                dismissLoading();
            }
        } else {
            dismissLoading();
        }

        isRecalculating = false;
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // Refreshes the selected receipt again when the window first gains focus, after the
        // refresh that onCreate already ran through showReceiptDetail.
        if (selectedHangReceipt != null) {
            refreshHangReceipt(selectedHangReceipt);
        }
        return super.onFirstWindowFocus();
    }

    private boolean saveHangOrderIfNeeded() {
        // Saves a temp record for each receipt of the group only when multi-table is enabled,
        // table areas exist and the selected receipt is unpaid. It registers the tag so
        // onHttpRespond accepts the replies, and returns whether a save was started.
        if (AppConfig.multiTableEnabled && ListUtil.isNotEmpty(UserSession.restaurantAreas)) {
            if (selectedHangReceipt != null && !isPaid(selectedHangReceipt)) {
                List<HangReceipt> receiptList = UserSession.hangReceiptsByUid.get(selectedHangReceipt.getSameId());
                for (HangReceipt hangReceipt : receiptList) {
                    OrderTempDeleter.saveTemp(hangReceipt, logTag + "saveHangOrder");
                }
                addRequestTag(logTag + "saveHangOrder");
                return true;
            }
        }
        return false;
    }

    private void showDeletingDialog() {
        // The tag matches the one the type 5 HangEvent posts in mode 1, so this dialog receives
        // that LoadingEvent.
        loadingDialog = LoadingDialog.newInstance(logTag + "hangDel", ResourceUtil.getString(R.string.hang_delete_ing));
        loadingDialog.show(this);
    }

    private void showDeleteConfirm() {
        // Runs in two steps. Without delete permission, an authorization dialog runs; on success
        // it grants the permission for this screen and calls this method again. With permission, a
        // warning asks for confirmation and then the reason screen opens.
        Logger.debug("delete hasDelAuth = " + hasDeleteAuth);
        if (!hasDeleteAuth) {
            final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1383290484018525230L);
            authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onSuccess(SdkCashier sdkCashier) {
                    authDialog.dismissAllowingStateLoss();
                    hasDeleteAuth = true;
                    showDeleteConfirm();
                }

                @Override
                public void onCancel() {
                    authDialog.dismissAllowingStateLoss();
                }
            });
            authDialog.show(this);
        } else {
            Logger.debug("WarningDialogFragment selectHangReceipt = " + selectedHangReceipt);
            BaseDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.warning, R.string.hang_item_delete_hint);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    Logger.debug("setDialogCallBack doPositiveClick");
                    showDeleteConfirm2();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onNeutral() {

                }
            });
            warningDialogFragment.show(this);
        }
    }

    /**
     * 输入删除原因
     */
    private void showDeleteConfirm2() {
        // Opens the remark screen with the current reason prefilled and request code 13.
        ActivityNavigator.openRemark(this, deleteRemark, 13);
    }

    public boolean isPaid(HangReceipt hangReceipt) {
        if (hangReceipt != null) {
            // Any non-zero pay flag counts as paid, and a null receipt counts as unpaid.
            if (hangReceipt.getPayFlag() != 0) {
                return true;
            }
        }
        return false;
    }

}
