/*
 * Verifies an order from a scanned code. The code's prefix selects a bargain order, a
 * group-purchase or pre-sale order, or otherwise a web order, and loadOrder sends the matching
 * query after creation. Replies arrive over the event bus at onHttpRespond, which dispatches on
 * the request tag, shows the order and checks it; web-order completion uses a direct callback
 * instead. Confirm calls submitVerification, and on success the screen plays a sound, shows a
 * toast and closes. The keyword, orderType and order fields carry state from query to display to
 * submit, and failures go through one warning dialog that closes the screen on any dismissal.
 */
package cn.valririo.www.android_phone_pos.verification;

import cn.valririo.www.util.ActivityLifecycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BargainOrderDetail;
import cn.valririo.www.mo.GroupPurchaseOrderDetail;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;

import app.settings.AppSettings;
import app.settings.NetworkUtil;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ItemAttributeUtils;

import app.repo.ProductDao;

import com.squareup.otto.Subscribe;

import app.checkout.PayMarkNoProvider;
import app.checkout.SellingManager;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;

import callback.ApiCallback;
import net.ApiClient;

import json.JsonParser;

import log.Logger;

import app.ui.ResourceUtil;

public class WebOrderVerificationActivity extends PopBaseActivity {

    /**
     * data.getTag()
     */
    public final String completeOrderTag = "completeOrder";
    /**
     * Each tag is appended to serverPrefix when a request is sent, and onHttpRespond matches
     * replies with contains, so no tag may be a substring of another or of the web-order query
     * path.
     */
    public final String groupPurchaseUidTag = "groupPurchaseOrderUid";
    public final String queryBargainDetailTag = "queryBargainOrderDetail";
    public final String bargainVerificationTag = "bargainVerification";

    /**
     * Code prefixes checked by loadOrder with startsWith; the bargain prefix is tested first, and
     * a code matching none of the three is treated as a web order.
     */
    public final String groupPurchasePrefix = "TG";
    public final String preSalePrefix = "PT";
    public final String bargainPrefix = "KJ";
    /**
     * Not a code prefix: loadOrder stores it in orderType to mark a web order, and
     * submitVerification compares against it.
     */
    public final String webOrderLabel = "网单";

    /**
     * Created on the first error only; while it exists, later calls to showErrorDialog just play
     * the sound.
     */
    WarningDialogFragment warningDialog;

    @Bind(R.id.root_cl)
    ConstraintLayout root_cl;
    @Bind(R.id.order_num_tv)
    TextView orderNumTv;
    @Bind(R.id.order_time_tv)
    TextView orderTimeTv;
    @Bind(R.id.order_content_tv)
    TextView orderContentTv;
    @Bind(R.id.confirm_tv)
    TextView confirmTv;
    @Bind(R.id.money_tv)
    TextView money_tv;

    @Bind(R.id.pay_state_ll)
    LinearLayout pay_state_ll;
    @Bind(R.id.pay_state_tv)
    TextView payStateTv;
    @Bind(R.id.pay_type_tv)
    TextView payTypeTv;

    @Bind(R.id.customer_ll)
    LinearLayout customer_ll;

    @Bind(R.id.customer_name_tv)
    TextView customerNameTv;
    @Bind(R.id.customer_tel_tv)
    TextView customerTelTv;

    /**
     * Parsed from the group-purchase detail reply and read again when the verification reply
     * arrives, to find the linked product order or to print the group order.
     */
    private GroupPurchaseOrderDetail groupPurchaseOrder;
    /**
     * Set by showBargainOrder so that the bargain verification reply can convert it into a saved
     * web order.
     */
    private BargainOrderDetail bargainOrder;

    /**
     * Set only by the web-order query reply; it stays null for bargain and group codes, whose
     * submit branches do not read it.
     */
    ProductOrderAndItems productOrderAndItems;
    /**
     * One of the three prefixes or webOrderLabel, set by loadOrder before any request is sent;
     * submit and reply handling both branch on it.
     */
    public String orderType = null;


    /**
     * The raw code from the intent's code extra; loadOrder strips the TG or PT prefix from it for
     * group orders, so PT789 becomes 789.
     */
    private String keyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weborder_verification);
        // Binding must come before setupBottomLayout, which receives root_cl, a field that is only
        // set by binding.
        ButterKnife.bind(this);
        this.initViews();
        getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.web_order_search));
        getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.web_order_search));

        // Read here, before onPostCreate calls loadOrder, which needs it.
        keyword = getIntent().getStringExtra("code");
        this.setupBottomLayout(root_cl, R.id.bottom_ll);
    }


    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class finishes tearing down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Builds the item list as an HTML string and renders it with Html.fromHtml; it is called
     * before checkWebOrder, so the order stays visible behind any error dialog.
     */
    private void showWebOrder(ProductOrderAndItems order) {
        pay_state_ll.setVisibility(View.VISIBLE);
        customer_ll.setVisibility(View.VISIBLE);

        orderNumTv.setText(order.getDaySeq());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        orderTimeTv.setText(simpleDateFormat.format(order.getDatetime()));
        //判断是否核销
        confirmTv.setText(getString(order.isVerificationComplete() ? R.string.already_verification : R.string.confirm_verification));

        StringBuffer contentSb = new StringBuffer();
        for (Item item : order.getOrderItems()) {
            String productName = item.getProductName();
            contentSb.append(wrapGrayText(productName));
            // The local product, looked up by barcode, decides whether style and color numbers are
            // shown; an item with no local product shows only its name, quantity, refund state and
            // attributes.
            SdkProduct sdkProduct = ProductDao.getInstance().findByBarcode(item.getProductBarcode(), false);
            if (sdkProduct != null) {
                // Attributes are shown only when attribute8 is 1 or the user's industry is one of
                // the two listed; otherwise this branch does nothing.
                if (!(StringUtil.isNotEmpty(sdkProduct.getAttribute8()) && "1".equals(sdkProduct.getAttribute8())) && !"母婴行业".equals(UserSession.currentUser.getIndustry()) && !"服装鞋帽".equals(UserSession.currentUser.getIndustry())) {
                    //未设置展示且不是母婴、服装鞋帽行业时，不展示款号和色号
                } else {
                    String attribute1 = sdkProduct.getAttribute1();
                    String attribute2 = sdkProduct.getAttribute2();
                    // The values y and n count as empty here, so flag-like values alone produce no
                    // parentheses.
                    if ((attribute1 == null || attribute1.equals("") || attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n")) && (attribute2 == null || attribute2.equals("") || attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n"))) {
                        //款号色号都为空的时候不显示
                    } else {
                        contentSb.append("(");
                        if (StringUtil.isNotEmpty(sdkProduct.getAttribute1())) {
                            contentSb.append(sdkProduct.getAttribute1());
                            contentSb.append(",");
                        }
                        if (StringUtil.isNotEmpty(sdkProduct.getAttribute2())) {
                            contentSb.append(sdkProduct.getAttribute2());
                        } else {
                            // Removes the comma appended after attribute1 when there is no
                            // attribute2; for example A01 alone yields (A01), while A01 with B02
                            // gives (A01,B02).
                            contentSb.deleteCharAt(contentSb.length() - 1);
                        }
                        contentSb.append(")");
                    }
                }
            }
            String productQuantity = "x" + NumberUtil2.formatNumber(item.getProductQuantity(), "0", 0);
            contentSb.append(wrapGrayText(productQuantity));
            // State 2 marks a finished refund and state 1 a refund in progress, each shown in red
            // with the refund quantity; state 1 also makes checkWebOrder reject the order.
            if (item.getState() == 2) {
                String refundSucString = "(" + getString(R.string.weborder_refund_success, NumberUtil2.format(item.getRefundQuantity())) + ")";
                contentSb.append(wrapRedText(refundSucString));
            } else if (item.getState() == 1) {
                String refundingString = "(" + getString(R.string.weborder_refunding, NumberUtil2.format(item.getRefundQuantity())) + ")";
                contentSb.append(wrapRedText(refundingString));
            }
            List<ItemAttribute> attributes = item.getAttributes();
            if (ListUtil.isNotEmpty(attributes)) {
                for (ItemAttribute attr : attributes) {
                    // Each named attribute is appended in light gray after a leading space;
                    // attributes with empty names are skipped.
                    if (!TextUtils.isEmpty(attr.getAttributeName())) {
                        String attrNameString = " " + attr.getAttributeName();
                        contentSb.append(wrapLightGrayText(attrNameString));
                    }
                }
            }
            // A <br> ends each item's line because the text is rendered as HTML, where plain
            // newlines collapse.
            contentSb.append("<br>");
        }

        orderContentTv.setText(Html.fromHtml(contentSb.toString()));
        String payType = order.getPaymentMethod();
        payTypeTv.setText(ItemAttributeUtils.getPaymentDisplayName(payType, null, true));
        // Only the Cash payment method is shown as unpaid; every other method is labeled as paid.
        if (payType.equals("Cash")) {
            payStateTv.setText("未支付");
        } else {
            payStateTv.setText("已支付");
        }

        customerNameTv.setText(order.getCustomerName());
        customerTelTv.setText(order.getCustomerTel());


        // The amount label, currency symbol and formatted total are joined with no separator.
        String moneyStr = getString(R.string.amount) + CurrencyConfig.symbol + NumberUtil2.format(order.getTotalAmount());
        money_tv.setText(moneyStr);


    }

    /**
     * Pads the text with a non-breaking space on each side inside a font color tag; the two
     * wrappers below follow the same pattern with other colors.
     */
    private String wrapGrayText(String s) {
        return "&nbsp<font color=\"#434343\">" + s + "&nbsp</font>";
    }

    private String wrapLightGrayText(String s) {
        return "&nbsp<font color=\"#878787\">" + s + "&nbsp</font>";
    }

    private String wrapRedText(String s) {
        return "&nbsp<font color=\"#FF5555\">" + s + "&nbsp</font>";
    }


    /**
     * 团购核销订单的显示
     */
    private void showGroupPurchaseOrder(GroupPurchaseOrderDetail orderDetail) {
        // Shows the group or pre-sale detail after handleGroupPurchaseDetail has accepted status
        // 10.
        pay_state_ll.setVisibility(View.VISIBLE);
        customer_ll.setVisibility(View.VISIBLE);

        orderNumTv.setText(orderDetail.getUid());
        customerNameTv.setText(orderDetail.getConsigneeName());
        customerTelTv.setText(orderDetail.getConsigneeTel());
        orderTimeTv.setText(orderDetail.getCreateDatetime());
        String payType = null;
        // Pay type 2 is shown as cash on delivery without a lookup. Otherwise the pay method code
        // is matched against the session's pay methods, falling back to the online-payment label
        // when none matches.
        if (orderDetail.getPayType() == 2) {
            payType = "货到付款";
        } else {
            int code = orderDetail.getPayMethodCode();
            boolean found = false;
            for (SdkCustomerPayMethod payMethod : UserSession.payMethods) {
                if (payMethod.getCode().intValue() == code) {
                    payType = payMethod.getDisplayName();
                    found = true;
                    break;
                }
            }

            if (!found) {
                payType = "在线支付";
            }
        }

        payTypeTv.setText(payType);

        // For group orders only pay status 10 counts as paid, whereas bargain orders use 1.
        payStateTv.setText(orderDetail.getPayStatus() == 10 ? "已支付" : "未支付");


        String productName = orderDetail.getProductName();
        // An empty product name falls back to the gift package name.
        if (TextUtils.isEmpty(productName)) {
            productName = orderDetail.getGiftpackageName();
        }
        String orderDetailContent = productName + "x" + orderDetail.getQuantity();
        orderContentTv.setText(orderDetailContent);

        // The total is appended without NumberUtil2.format here, unlike the web and bargain views.
        String moneyStr = getString(R.string.amount) + CurrencyConfig.symbol + orderDetail.getTotalAmount();
        money_tv.setText(moneyStr);
    }

    /**
     * 砍价核销订单的显示
     */
    private void showBargainOrder(BargainOrderDetail orderDetail) {
        // Keeps the detail for the bargain verification reply, which converts it into a web order.
        bargainOrder = orderDetail;
        pay_state_ll.setVisibility(View.VISIBLE);
        customer_ll.setVisibility(View.VISIBLE);

        orderNumTv.setText(orderDetail.getUid() + "");
        customerNameTv.setText(orderDetail.getCustomerName());
        customerTelTv.setText(orderDetail.getCustomerTel());
        orderTimeTv.setText(orderDetail.getCreateDatetime());


        // For bargain orders only pay status 1 counts as paid.
        payStateTv.setText(orderDetail.getPayStatus() == 1 ? "已支付" : "未支付");


        List<BargainOrderDetail.Item> items = orderDetail.getItems();
        // With item lines, each item is appended as name, quantity and comma-joined attribute
        // names, one per line. Without items the single product is looked up locally, and if it is
        // unknown the content is left untouched.
        if (items != null && items.size() > 0) {
            orderContentTv.setText("");
            for (BargainOrderDetail.Item item : items) {
                String productName = item.getProductName();
                String attributeAllName = "";
                if (item.getAttributes() != null && item.getAttributes().size() > 0) {
                    for (BargainOrderDetail.Item.Attribute attribute : item.getAttributes()) {
                        attributeAllName += attribute.getAttributeName() + ",";
                    }
                    // Drops the trailing comma and adds a leading space; attributes L and Red give
                    // " L,Red".
                    attributeAllName = " " + attributeAllName.substring(0, attributeAllName.length() - 1);
                }
                String orderDetailContent = productName + "x" + item.getProductQuantity() + attributeAllName + "\n";

                orderContentTv.append(orderDetailContent);


            }

        } else {
            SdkProduct product = ProductDao.getInstance().findProductByUid(orderDetail.getProductUid());

            if (product != null) {
                String productName = product.getName();
                String orderDetailContent = productName + "x" + orderDetail.getQuantity();
                orderContentTv.setText(orderDetailContent);
            }
        }


        // The bargain price, not the order total, is shown as the amount.
        String moneyStr = getString(R.string.amount) + CurrencyConfig.symbol + NumberUtil2.format(orderDetail.getBargainPrice());
        money_tv.setText(moneyStr);
    }

    /**
     * Called from onPostCreate, after onCreate has read keyword.
     */
    protected boolean initData() {
        loadOrder();
        return true;
    }


    @OnClick({R.id.close_ib, R.id.confirm_ll, R.id.empty_v})
    public void onViewClicked(View view) {
        // close_ib and the empty_v area both close the screen; confirm is ignored during a fast
        // repeat click.
        switch (view.getId()) {
            case R.id.confirm_ll:
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Passes the web order, which is null for bargain and group codes; their branches
                // in submitVerification use keyword and orderType instead.
                submitVerification(productOrderAndItems);
                break;
            case R.id.empty_v:
            case R.id.close_ib:
                finish();
                break;
        }
    }

    /**
     * Shared end of every successful path: it hides loading, plays the success sound, shows a
     * toast and closes the screen.
     */
    private void onVerificationSuccess() {
        dismissLoading();
        AudioPlayer.play(this, "audio/verification_success.mp3");
        showToast(getString(R.string.verification_success));
        finish();
    }

    /**
     * Runs the rejection checks in order after the web order is shown: a refunding item, cancelled
     * state 3, already verified, business type 10 or 13, then a pay type other than 2. Each one
     * shows the error dialog, which closes the screen.
     */
    private void checkWebOrder(ProductOrderAndItems order) {
        boolean hasRefundingProduct = false;
        for (Item productOrderItem : order.getOrderItems()) {
            if (productOrderItem.getState() == 1) {
                hasRefundingProduct = true;
                break;
            }
        }
        int orderType = order.getBusinessType();
        if (hasRefundingProduct) {
            showErrorDialog(getString(R.string.the_order_has_refunding));


        } else {

            // getState returns a boxed value, so it is null-checked before the comparison.
            if (order.getState() != null && order.getState() == 3) {
                showErrorDialog(getString(R.string.the_order_has_been_cancelled));
            } else if (order.isVerificationComplete()) {
                showErrorDialog(getString(R.string.the_order_has_been_verification));
            } else if (orderType == 10 || orderType == 13) {

                showErrorDialog(getString(R.string.please_use_the_correct_code));
            } else if (order.getPayType() != 2) {

                showErrorDialog(getString(R.string.verification_not_support_instore_pay));
            } else if (AppSettings.isDeliveryVerifyEnabled()) {
                // With delivery verification enabled, home-delivery orders of business type 0 or
                // 14 are refused here; isHomeDelivery requires delivery type 0.
                if ((order.getBusinessType() == 0 && isHomeDelivery(order)) || (order.getBusinessType() == 14) && isHomeDelivery(order)) {
                    showErrorDialog(getString(R.string.weborder_delivery_verification_enabled));
                    return;
                }
                // Reached only when delivery verification is enabled and every check passed; the
                // order is then submitted without waiting for confirm.
                submitVerification(order);
            }
        }
    }

    /**
     * Sends the verification that matches orderType. Web orders are completed in the background or
     * through completeWebOrder and return early. Bargain, group and pre-sale codes build a request
     * whose reply reaches onHttpRespond by its tag. Without a network connection only a toast is
     * shown.
     */
    private void submitVerification(ProductOrderAndItems order) {
        if (!NetworkUtil.isConnected()) {
            showToast(getString(R.string.net_error_warning));
        } else {
            //显示loading
            showLoadingMessage(getString(R.string.verification_goin));
            String tag = null;
            String baseUrl = null;
            Map<String, Object> httpParam = new HashMap<>(ApiConfig.commonParams);

            if (webOrderLabel.equals(orderType)) {

                // An incomplete order is handed to ActivityLifecycle.handleOrder on a background
                // thread; onTakeOutAutoEvent completes it on ACCEPTED or shows the failure.
                if (!order.isOrderComplete()) {
                    showLoadingById(R.string.verification_goin);
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ActivityLifecycle.handleOrder(order);
                        }
                    });
                } else {
                    completeWebOrder();
                }
                return;
            } else if (bargainPrefix.equals(orderType)) {
                tag = serverPrefix + bargainVerificationTag;
                baseUrl = "pos/v1/bargain/verification";
                // replace removes every KJ in the code, so KJ123 becomes 123; keyword still holds
                // the prefix because loadOrder does not strip bargain codes.
                httpParam.put("bargainOrderUid", keyword.replace(bargainPrefix, ""));
            } else if (groupPurchasePrefix.equals(orderType) || preSalePrefix.equals(orderType)) {
                tag = serverPrefix + completeOrderTag;
                baseUrl = "grouppurchase/v1/groupPurchase/verification";
                // For group codes the prefix was already stripped in loadOrder; replaceFirst takes
                // a regular expression, which is literal for these two-letter prefixes.
                httpParam.put("purchaseOrderUid", keyword.replaceFirst(groupPurchasePrefix, "").replaceFirst(preSalePrefix, ""));
            }
            String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, baseUrl);
            Map<String, String> header = null;
            ApiRequest request = new ApiRequest(urlString, httpParam, null, tag);

            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(tag);
        }

    }

    /**
     * 完结订单
     */
    private void completeWebOrder() {
        // Guards against completing twice, since completion can be reached both from submit and
        // from the ACCEPTED event.
        if (productOrderAndItems.isVerificationComplete()) {
            showErrorDialog(getString(R.string.the_order_has_been_verification));
            return;
        }
        showLoading();
        String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/completeOrder");
        Map<String, Object> httpParam = new HashMap<>(ApiConfig.commonParams);
        httpParam.put("orderNo", productOrderAndItems.getOrderNo());
        // Unlike the other requests this one uses a direct callback, so its reply never passes
        // through onHttpRespond; both callbacks hide loading first.
        ApiClient.postRequest(urlString, ManagerApp.getAppKey(), httpParam, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData respondData) {
                dismissLoading();
                showErrorDialog(respondData.getAllErrorMessage());
            }

            @Override
            public void success(ApiRespondData respondData) {
                dismissLoading();
                if (respondData.isSuccess()) {
                    onVerificationSuccess();
                } else {
                    showErrorDialog(respondData.getAllErrorMessage());
                }
            }
        });
    }

    /**
     * Plays the error sound on every call but shows only the first message; confirming, cancelling
     * or returning a result from the dialog all finish the activity.
     */
    private void showErrorDialog(String msg) {
        AudioPlayer.play(this, "audio/verification_error.mp3");
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.newInstance(msg);
            warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onResult(Intent data) {
                    finish();
                }
            });
            warningDialog.show(this);
        }
    }


    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();

        // Loading is hidden for every reply before dispatch, failed ones included.
        dismissLoading();

        if (respondData.isSuccess()) {
            //网单的查询
            if (tag.contains("orderService/queryProductOrderInfoForClient")) {
                // The web-order reply is converted, marked as a verification order, shown and then
                // checked; a null conversion is reported as a failed verification.
                productOrderAndItems = ItemAttributeUtils.convertWebOrder((ProductOrderInfo) respondData.getResult(), true);
                if (productOrderAndItems != null) {
                    productOrderAndItems.isVerificationOrder = true;
                    showWebOrder(productOrderAndItems);
                    checkWebOrder(productOrderAndItems);
                } else {
                    showErrorDialog(getString(R.string.weborder_verification_fail));
                }
            } else if (tag.contains(completeOrderTag)) {
                // Group and pre-sale verifications also fetch the linked product order so it can
                // be saved and printed; any other completeOrder reply just counts as success.
                if (orderType.equals(groupPurchasePrefix) || orderType.equals(preSalePrefix)) {
                    if (!TextUtils.isEmpty(groupPurchaseOrder.getProductOrderNo())) {
                        showLoading();

                        ItemAttributeUtils.queryOrderByNo(groupPurchaseOrder.getProductOrderNo(), new ApiCallback() {
                            @Override
                            public void success(ApiRespondData respondData) {
                                dismissLoading();
                                if (respondData.isSuccess()) {
                                    // 成功
                                    ProductOrderInfo productOrderInfo = (ProductOrderInfo) respondData.getResult();
                                    if (productOrderInfo != null) {
                                        ProductOrderAndItems order = ItemAttributeUtils.convertWebOrder(productOrderInfo, false);
                                        if (order != null) {
                                            // An order without a day sequence fetches one first
                                            // and is then saved and printed by printOrderWithSeq;
                                            // an order that already has a sequence is only saved,
                                            // not printed.
                                            if (TextUtils.isEmpty(order.getDaySeq())) {
                                                ItemAttributeUtils.fetchDaySeq(PayMarkNoProvider.getMarkNo(), "", order.getWebOrderNo(), false, seq -> printOrderWithSeq(order, seq));
                                            } else {
                                                ItemAttributeUtils.saveWebOrder(order);
                                            }
                                        }
                                    }
                                }
                                dismissLoading();
                                // Success is reported whether or not the product order could be
                                // fetched or converted.
                                onVerificationSuccess();
                            }

                            @Override
                            public void error(ApiRespondData respondData) {
                                app.remotelog.Logger.getInstance().error("团购核销获取不到网单，无法打印完整数据：" + respondData.getAllErrorMessage());
                                dismissLoading();
                                // On failure the group order is printed by itself, with no product
                                // order, and verification still counts as successful.
                                SellingManager.printGroupOrder(groupPurchaseOrder, null);
                                onVerificationSuccess();
                            }

                        });

                    } else {
                        app.remotelog.Logger.getInstance().error("团购核销获取不到网单，无法打印完整数据");
                        SellingManager.printGroupOrder(groupPurchaseOrder, null);
                        onVerificationSuccess();
                    }
                } else {
                    onVerificationSuccess();
                }
            } else if (tag.contains(groupPurchaseUidTag)) {
                //团购核销查询
                if ((respondData.getResult()) != null) {
                    Logger.debug("onHttpRespond...." + respondData.getRaw());
                    // The detail is parsed from the data field of the raw body; getResult is only
                    // checked for null.
                    groupPurchaseOrder = JsonParser.parseObject(respondData.getRaw(), "data", GroupPurchaseOrderDetail.class);
                    handleGroupPurchaseDetail(groupPurchaseOrder);
                } else {
                    showErrorDialog(respondData.getVolleyErrorMessage());
                }
            } else if (tag.contains(bargainVerificationTag)) {
                //砍价核销
                convertBargainToOrder(bargainOrder);
                onVerificationSuccess();
            } else if (tag.contains(queryBargainDetailTag)) {
                //砍价核销查询
                if ((respondData.getRaw()) != null) {
                    Logger.debug("onHttpRespond...." + respondData.getRaw());
                    BargainOrderDetail orderDetail = JsonParser.parseObject(respondData.getRaw(), "data", BargainOrderDetail.class);
                    handleBargainDetail(orderDetail);
                } else {
                    showErrorDialog(respondData.getVolleyErrorMessage());
                }
            }


        } else {
            // Any failed reply shows its error and, through the dialog, closes the screen.
            showErrorDialog(respondData.getVolleyErrorMessage());
        }
    }

    /**
     * Saves the order under the fetched sequence and prints it; when the printer is not ready the
     * mark number is reset and refreshed first. Being static, it touches no screen state.
     */
    private static void printOrderWithSeq
            (ProductOrderAndItems order, String seq) {
        if (!AppConfig.isPrinterReady) {
            PayMarkNoProvider.resetMarkNo();
            PayMarkNoProvider.refreshMarkNo();
        }

        order.setDaySeq(seq);
        ItemAttributeUtils.saveWebOrder(order);
        ActivityLifecycle.printOrder(order, false);
    }

    /**
     * Status 10 is the only verifiable group state. Such an order is shown if it belongs to the
     * current user or its product exists locally; otherwise a toast explains and the screen
     * closes. Any other status shows a fixed message for its code, unknown codes get the last
     * fallback, and the screen closes. A null detail closes the screen without a message.
     */
    private void handleGroupPurchaseDetail(GroupPurchaseOrderDetail orderDetail) {


        if (orderDetail != null) {
            int state = orderDetail.getStatus();
            if (state == 10) {
                int userId = orderDetail.getUserId();
                long productUid = orderDetail.getProductUid();
                if (UserSession.currentUser.getId() == userId || ProductDao.getInstance().findProductByUid(productUid) != null) {
                    showGroupPurchaseOrder(orderDetail);
                    return;
                } else {
                    showToast("找不到对应的商品，无法核销！");
                    finish();
                    return;
                }
            } else {
                String showMsg = "";
                if (state == -1) {
                    showMsg = "该单据已经取消了,请勿核销";
                } else if (state == 50) {
                    showMsg = "该单据已核销过了";
                } else if (state == 20) {
                    showMsg = "该单据已经发货了，无需核销";
                } else if (state == 25) {
                    showMsg = "该单据客户已经收货了";
                } else if (state == 30) {
                    showMsg = "该单据正在申请退款";
                } else if (state == 33) {
                    showMsg = "该单据已经同意退款";
                } else if (state == 36) {
                    showMsg = "该单据已经人工退款";
                } else if (state == 37) {
                    showMsg = "该单据已经自动退款";
                } else if (state == 40) {
                    showMsg = "该单据正在申请退货中";
                } else if (state == 43) {
                    showMsg = "该单据已经同意退货";
                } else if (state == 46) {
                    showMsg = "该单据已经退货";
                } else {
                    showMsg = "参团不成功";
                }
                showToast(showMsg);
            }

        }
        finish();
    }

    /**
     * Same flow for bargain orders, with status 2 as the verifiable state; an unknown status is
     * shown as its raw number, for example status = 5.
     */
    private void handleBargainDetail(BargainOrderDetail orderDetail) {
        if (orderDetail != null) {
            int state = orderDetail.getStatus();
            if (state == 2) {

                long userId = orderDetail.getUserId();
                long productUid = orderDetail.getProductUid();
                if (UserSession.currentUser.getId() == userId || ProductDao.getInstance().findProductByUid(productUid) != null) {
                    showBargainOrder(orderDetail);
                    return;
                } else {
                    showToast("找不到对应的商品，无法核销！");
                    finish();
                    return;
                }
            } else {
                String showMsg = "";
                if (state == 3) {
                    showMsg = "该单据已核销过了";
                } else if (state == 1) {
                    showMsg = "该单据已经取消";
                } else if (state == 0) {
                    showMsg = "该单据还在砍价中，未付款";
                } else {
                    showMsg = "status = " + state;
                }
                showToast(showMsg);
            }

        }
        finish();
    }

    /**
     * 把砍价商品转换成网单
     */
    private void convertBargainToOrder(BargainOrderDetail bargainOrderDetail) {
        // Builds a web order from the bargain detail and saves it: fees and profit are zeroed, pay
        // type 2 and delivery type 0 are fixed, and the order source is a fixed constant.
        ProductOrderAndItems order = new ProductOrderAndItems();
        order.setId((long) bargainOrderDetail.getId());
        order.setState(bargainOrderDetail.getStatus());
        order.setCustomerAddress(bargainOrderDetail.getConsigneeAddress());
        order.setDatetime(DateUtil2.parseDatetime(bargainOrderDetail.getCreateDatetime()));
        order.setCustomerName(bargainOrderDetail.getCustomerName());
        order.setCustomerTel(bargainOrderDetail.getCustomerTel());
        order.setCustomerNumber(bargainOrderDetail.getCustomerNumber());
        order.setOrderNo(bargainOrderDetail.getProductOrderNo());
        order.setPayMethodCode(bargainOrderDetail.getPayMethodCode());
        // The API name is copied from the first session pay method with the same code; without a
        // match paymentMethod stays unset and the raw code remains.
        for (SdkCustomerPayMethod payMethod : UserSession.payMethods) {
            if (payMethod.getCode().intValue() == bargainOrderDetail.getPayMethodCode()) {
                order.setPaymentMethod(payMethod.getApiName());
                order.setPayMethodCode(payMethod.getCode());
                break;
            }
        }
        order.setTotalAmount(bargainOrderDetail.getTotalAmount());
        order.setTaxFee(BigDecimal.ZERO);
        order.setShippingFee(BigDecimal.ZERO);
        order.setPackageFee(BigDecimal.ZERO);
        order.setOrderSource("ZIYING");
        order.setPayType(2);
        order.setSourceType(bargainOrderDetail.getSourceType());
        order.setTotalQuantity(bargainOrderDetail.getQuantity());
        order.setDeliveryType(0);
        order.setTotalProfit(BigDecimal.ZERO);
        // The raw List accepts Item objects; it is attached to the order before it is filled, so
        // items added below belong to the order.
        List orderItems = new ArrayList<>();
        order.setOrderItems(orderItems);

        List<BargainOrderDetail.Item> items = bargainOrderDetail.getItems() != null ? bargainOrderDetail.getItems() : new ArrayList<BargainOrderDetail.Item>();
        // A missing item list is treated as empty.
        for (BargainOrderDetail.Item item : items) {
            ProductOrderItem orderItem = new Item();
            orderItem.setId((long) item.getId());
            orderItem.setProductName(item.getProductName());
            orderItem.setProductUid(item.getProductUid());
            orderItem.setProductBarcode(item.getProductBarcode());
            orderItem.setEshopSellPrice(item.getEshopSellPrice());
            orderItem.setProductQuantity(item.getProductQuantity());
            // Both buy and sell prices take the item's sell price, and the line total takes the
            // bargain price.
            orderItem.setProductBuyPrice(item.getProductSellPrice());
            orderItem.setProductSellPrice(item.getProductSellPrice());
            orderItem.setCustomerPrice(item.getCustomerPrice());
            orderItem.setProductTotalAmount(item.getBargainPrice());
            orderItem.setProductEShopSellPrice(item.getEshopSellPrice());
            orderItem.setProductTotalProfit(BigDecimal.ZERO);
            orderItems.add(orderItem);
        }
        ItemAttributeUtils.saveWebOrder(order);
    }

    /**
     * Chooses the query from the code prefix, sets orderType for later branches and sends the
     * request. Bargain and group replies arrive on the bus by tag, while the web-order query goes
     * through ItemAttributeUtils.queryWebOrder with the tag built here.
     */
    private void loadOrder() {
        Logger.debug("mCode...." + keyword);

        showLoading();

        Map<String, Object> httpParam = null;
        httpParam = new HashMap<String, Object>(ApiConfig.commonParams);
        String tag = null;
        String baseUrl = null;
        ApiRequest request = null;

        // The bargain prefix is tested first; KJ123 sends bargainOrderUid 123, but keyword keeps
        // the prefix.
        if (keyword.startsWith(bargainPrefix)) {
            //砍价核销
            orderType = bargainPrefix;
            tag = serverPrefix + queryBargainDetailTag;
            String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/bargain/queryBargainOrderDetail");
            String uidString = keyword.replace(bargainPrefix, "");
            Logger.debug("bargainOrderUid....." + uidString);

            httpParam.put("bargainOrderUid", uidString);
            Map<String, String> header = null;
            request = new ApiRequest(urlString, httpParam, null, tag);

            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(tag);
        } else if (keyword.startsWith(groupPurchasePrefix) || keyword.startsWith(preSalePrefix)) {
            //团购核销
            orderType = keyword.startsWith(groupPurchasePrefix) ? groupPurchasePrefix : preSalePrefix;
            // Both replaceFirst calls run whichever prefix matched; TG456 becomes 456, and later
            // requests use this stripped value.
            keyword = keyword.replaceFirst(groupPurchasePrefix, "");
            keyword = keyword.replaceFirst(preSalePrefix, "");
            tag = serverPrefix + groupPurchaseUidTag;
            baseUrl = "grouppurchase/v1/groupPurchase/queryGroupPurchaseOrderDetail";
            String urlString = ApiConfig.buildUrl(ApiConfig.baseUrl, baseUrl);
            httpParam.put("groupPurchaseOrderUid", keyword);
            Map<String, String> header = null;
            request = new ApiRequest(urlString, httpParam, null, tag);

            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(tag);
        } else {

            orderType = webOrderLabel;
            // The query path itself serves as the tag, which onHttpRespond matches with contains.
            tag = serverPrefix + "orderService/queryProductOrderInfoForClient";
            ItemAttributeUtils.queryWebOrder(tag, keyword);

            addRequestTag(tag);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While backBlocked is set the back key is consumed, so it cannot close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && backBlocked) return true;
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe
    public void onTakeOutAutoEvent(final TakeOutOrderAutoEvent event) {
        Logger.info("jcs---->", "onTakeOutAutoEvent >>>> " + event.getState());
        // Moves the handling onto the UI thread because both branches show dialogs or loading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // FAILED shows the event's message, or a default one when it is empty, and the
                // dialog then closes the screen; ACCEPTED completes the order through
                // completeWebOrder.
                if (event.getState() == TakeOutOrderAutoEvent.FAILED) {
                    //接单失败
                    String msg = event.getMsg();
                    if (StringUtil.isEmpty(msg)) {
                        msg = "一键接单失败";
                    }
                    showErrorDialog(msg);
                } else if (event.getState() == TakeOutOrderAutoEvent.ACCEPTED) {
                    //完结
                    completeWebOrder();
                }
            }
        });


    }

    /**
     * 是否是外卖商家配送订单
     */
    private boolean isHomeDelivery(ProductOrderAndItems order) {
        // A null delivery type counts as not home delivery.
        return (order.getDeliveryType() != null) && (order.getDeliveryType().intValue() == 0);
    }

    /** Sets the screen up once its views are bound: it listens on the bus for the answers to its requests. */
    private void initViews() {
        registerBus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The order of the code is looked up once the screen is created (the code is read in onCreate).
        initData();
    }
}
