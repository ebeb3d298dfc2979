package cn.valririo.www.android_phone_pos.activity.main;

import android.database.Cursor;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.SaleProductHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.MyHorizontalScrollView;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.MessageUpdateEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.NoticeDispatcher;
import config.SaleDataHolder;

import notice.DeliverTimeNoticeEvent;
import notice.EstimatedTimeNoticeEvent;
import notice.MemoNoticeEvent;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.Unit;
import app.widget.CartPanel;
import adapter.ProductItemListener;
import app.api.OrderSourceUtil;
import app.api.ProductLimitChecker;

import me.grantland.widget.AutofitTextView;
import app.repo.ProductCheckHistoryTable;
import app.repo.SelfServiceOrderTable;

import mode.SaleMode;

import trace.OperationRecorder;

import listener.BaseProductAddListener;

import log.Logger;

import message.MessageCounter;

import remote.HostApi;

import app.ui.ActivityNavigator;

import app.ui.ResourceUtil;

import app.settings.AppSettings;

public class MainActivity extends BaseActivity {

    @Bind(R.id.product_ls)
    ListView productLs;

    @Bind(R.id.ctg_ls)
    ListView ctgLs;

    @Bind(R.id.discount_rules_select_iv)ImageView discount_rules_select_iv;

    @Bind(R.id.left_shadow_iv)
    ImageView leftShadowIv;

    @Bind(R.id.right_shadow_iv)
    ImageView rightShadowIv;

    @Bind(R.id.ntf_ll)
    LinearLayout ntfLl;

    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;

    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;

    @Bind(R.id.amount_tv)
    TextView amountTv;

    @Bind(R.id.quick_qty_tv)
    TextView quickQtyTv;

    @Bind(R.id.quick_amount_tv)
    TextView quickAmountTv;

    @Bind(R.id.quick_currency_tv)
    TextView quickCurrencyTv;

    @Bind(R.id.hang_tv)
    TextView hangTv;

    @Bind(R.id.checkout_tv)
    TextView checkoutTv;

    @Bind(R.id.fun1_btn)
    Button fun1Btn;

    @Bind(R.id.quick_checkout_rl)
    LinearLayout quickCheckoutRl;

    @Bind(R.id.message_ll)
    RelativeLayout messageLl;

    @Bind(R.id.message_iv)
    ImageView messageIv;

    @Bind(R.id.message_qty_tv)
    TextView messageQtyTv;

    @Bind(R.id.self_order_ntf_ll)
    LinearLayout selfOrderNtfLl;

    @Bind(R.id.self_order_ntf_msg_tv)
    AutofitTextView selfOrderNtfMsgTv;

    @Bind(R.id.takeout_ntf_ll)
    LinearLayout takeoutNtfLl;

    @Bind(R.id.takeout_ntf_msg_tv)
    AutofitTextView takeoutNtfMsgTv;

    private SoundPool soundPool;
    private int beepSoundId;
    private int idleRingType;

    private boolean isBusy = false;

    /**
     * 当前模式完成商品添加的监听器
     * */
    private class ProductAddListener extends BaseProductAddListener {

        @Override
        public void onProductAdded(Product product) {
            super.onProductAdded(product);

            // The toast appears only when barcodeHandled is set, and the flag is cleared so the
            // next add does not repeat it.
            if (barcodeHandled) {
                showToast(product.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }

    }

    private CartPanel cartPanel;

    private View footerView;

    /**
     * 当前的正在使用的交易模式
     */
    public SaleMode currentMode;

    private CategoryAdapter categoryAdapter;
    private TextView hintTv;

    private CheckProductCursorAdapter checkProductAdapter;
    private Cursor productCursor;

    private long lastCheckTime = 0L;
    private long lastNewOrderPlayTime = 0L;

    private boolean hasCheckoutHint;
    private boolean pendingRefresh;
    private ProductItemListener checkFilter;

    private int flowType;

    /**
     * i is the number of cart lines, bigDecimal the summed quantity and bigDecimal1 the amount.
     * The function button is enabled only when at least one line exists.
     */
    private void updateDiscardTotals(int i, BigDecimal bigDecimal, BigDecimal bigDecimal1) {
        if(i > 0){
            fun1Btn.setEnabled(true);
        }else{
            fun1Btn.setEnabled(false);
        }

        discardSubtotalTv.setVisibility(View.VISIBLE);
        discardAmountTv.setVisibility(View.VISIBLE);
        String discardAmount = "";
        switch (SaleDataHolder.sellingManager.sellType) {
            case 7:
                if(SaleDataHolder.hasAuth(1376879633495704861L)){
                    discardAmount = getString(R.string.discard_amount) + CurrencyConfig.symbol+NumberUtil2.formatNumber(bigDecimal1);
                }else{
                    discardAmount = getString(R.string.discard_amount) + "***";
                }
                break;
            case 12:
                // INVISIBLE keeps the amount view's layout space while hiding it; the subtotal
                // below also switches to a count-only text for this type.
                discardAmountTv.setVisibility(View.INVISIBLE);
                discardAmount = "";
                break;
            case 4:
                if(SaleDataHolder.hasAuth(1487215197754462327L)){
                    discardAmount = getString(R.string.flow_out_amount) + CurrencyConfig.symbol +NumberUtil2.formatNumber(bigDecimal1);
                }else{
                    discardAmount = getString(R.string.flow_out_amount) + "**";
                }
                break;
            case 9:
                // Unlike types 7 and 4, a missing permission here does not mask the figure; the
                // label changes instead.
                if(SaleDataHolder.hasAuth(1376879633495704861L)){
                    discardAmount = getString(R.string.flow_in_amount) + CurrencyConfig.symbol+NumberUtil2.formatNumber(bigDecimal1);
                }else{
                    // 显示 流水销售额，而不是进货
                    discardAmount = getString(R.string.flow_sell_amount) + CurrencyConfig.symbol+NumberUtil2.formatNumber(bigDecimal1);
                }
                break;
            default:
                break;
        }
        if (SaleDataHolder.sellingManager.sellType == 12) {
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, i + ""));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, i + "", NumberUtil2.formatNumber(bigDecimal)));
        }
        discardAmountTv.setText(discardAmount);
    }

    private void registerCallbacks() {
        showLoadingDialog();
        HostApi.connect(thisActivity, new KdsBakeCallback(this));
    }

    private void updateMessageBanner() {
        if (SaleDataHolder.sellingManager.sellType == 1 && !AppConfig.hideMessageEntry) {
            messageLl.setVisibility(View.VISIBLE);

            // The badge update runs 300 ms later on the icon's message queue, not during this
            // call.
            messageIv.postDelayed(() -> updateMessageBadge(), 300L);
        } else {
            messageLl.setVisibility(View.GONE);
        }
    }

    /**
     * Index 0 opens the scan fragment and index 1 the barcode input screen; other indices do
     * nothing.
     */
    private Unit onScanMenuSelected(Integer index) {
        if (index == 0) {
            addFragment(MainScanFragment.newInstance());
        } else if (index == 1) {
            ActivityNavigator.toBarcodeInput(this);
        }
        return null;
    }

    /**
     * A positive total quantity switches the quick-checkout area to its selected, bold state. A
     * zero or negative quantity resets it to the plain style.
     */
    private void refreshCartSummary() {
        BigDecimal amount = SaleDataHolder.sellingManager.getPayableAmount();
        amountTv.setText(NumberUtil2.formatNumber(amount));
        quickAmountTv.setText(NumberUtil2.formatNumber(amount));
        if (SaleDataHolder.sellingManager.cartState.totalQty.compareTo(BigDecimal.ZERO) > 0) {
            quickQtyTv.setText(NumberUtil2.formatNumber(SaleDataHolder.sellingManager.cartState.totalQty));
            quickQtyTv.setVisibility(View.VISIBLE);
            quickCheckoutRl.setSelected(true);
            quickAmountTv.setTypeface(Typeface.DEFAULT_BOLD);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT_BOLD);
            checkoutTv.setTypeface(Typeface.DEFAULT_BOLD);
            // In hang mode 1 without permission to hang, the button is disabled while the cart has
            // items.
            if (AppConfig.hangMode == 1 && !AppConfig.hangAllowed) {
                hangTv.setTypeface(Typeface.DEFAULT);
                hangTv.setEnabled(false);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.cart_checkout_btn_tv));
            } else {
                hangTv.setTypeface(Typeface.DEFAULT_BOLD);
                hangTv.setEnabled(true);
                hangTv.setText(R.string.hang);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        } else {
            quickQtyTv.setVisibility(View.GONE);
            quickCheckoutRl.setSelected(false);
            quickAmountTv.setTypeface(Typeface.DEFAULT);
            quickCurrencyTv.setTypeface(Typeface.DEFAULT);
            checkoutTv.setTypeface(Typeface.DEFAULT);
            hangTv.setTypeface(Typeface.DEFAULT);
            if (AppConfig.hangMode == 1) {
                updateHangButton();
            } else {
                // With an empty cart outside hang mode 1, the button shows the held-order count
                // and stays enabled.
                int hangCount =  SaleDataHolder.getHangCount();
                hangTv.setText(getString(R.string.get_hang_ph, hangCount));
                hangTv.setEnabled(true);
                hangTv.setTextColor(ResourceUtil.getColor(R.color.grayNull));
            }
        }
        // The discount-rule icon shows only for sell type 1 with a non-empty rule list.
        if (SaleDataHolder.sellingManager.sellType == 1) {
            // 是否需要显示 折扣显示
            if (ListUtils.isNotEmpty(SaleDataHolder.sellingManager.cartState.discountRules)) {
                discount_rules_select_iv.setVisibility(View.VISIBLE);
            } else {
                discount_rules_select_iv.setVisibility(View.GONE);
            }
        } else {
            discount_rules_select_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Direction -1 tests whether the view can scroll further toward its start and 1 toward its
     * end. Each shadow is visible only while more content lies on that side.
     */
    private void updateShadows(MyHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (!scrollView.canScrollHorizontally(-1)) {
            leftShadowIv.setVisibility(View.GONE);
        } else {
            leftShadowIv.setVisibility(View.VISIBLE);
        }

        if (!scrollView.canScrollHorizontally(1)) {
            rightShadowIv.setVisibility(View.GONE);
        } else {
            rightShadowIv.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelfOrderNotice() {
        selfOrderNtfMsgTv.setText(getString(R.string.self_order_new_auto_hang));
        selfOrderNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts only self-service orders with a non-null restaurantTableName; the banner stays hidden
     * while a checkout hint is showing.
     */
    private void updateSelfOrderCount() {
        ArrayList<SyncSelfServiceOrder> dealList = SelfServiceOrderTable.getInstance().query("restaurantTableName IS NOT NULL", null);
        selfOrderNtfMsgTv.setText(getString(R.string.self_order_count_un_handler, dealList.size()));
        selfOrderNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
    }

    /**
     * The record is saved to the table first. The in-memory list then replaces an equal entry in
     * place or appends a new one, keeping one entry per equal record.
     */
    private void addCategoryHistory(long categoryUid) {
        SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
        checkHistory.setCategoryUid(categoryUid);
        checkHistory.setDatetime(DateUtil2.getDateTimeStr());
        checkHistory.setState(0);
        ProductCheckHistoryTable.getInstance().save(checkHistory);
        int idx = SaleDataHolder.checkHistory.indexOf(checkHistory);
        if(idx == -1){
            SaleDataHolder.checkHistory.add(checkHistory);
        }else{
            SaleDataHolder.checkHistory.set(idx,checkHistory);
        }
    }

    /**
     * Every notice is logged, whatever its type. The three handled types each fill the takeout
     * banner, hide ntfLl and dispatch their own notice event; any other type is only logged.
     */
    private void handleTakeoutNotify(TakeoutNotifyRemindEvent event) {
        ProductOrderAndItems productOrderAndItems = event.getProductOrderAndItems();
        String info = event.getInfo();

        String sourceName = OrderSourceUtil.getSourceName(productOrderAndItems.getOrderSource(), productOrderAndItems.getPlatType(), productOrderAndItems.getBusinessType());
        OperationRecorder.getInstance().record("外卖平台提醒通知 >>> " + info);
        switch (event.getType()) {
            // Reads estimateDeliveryTime from the info JSON for the banner text.
            case "174": {
                String estimateTime = JsonUtil.getString(info, "estimateDeliveryTime");
                String hintInfo = "您有1条" + sourceName + "变更送达时间提醒!" +
                        "\n" + "派单号【" + productOrderAndItems.getDaySeq() + "】修改预计送达时间:" + estimateTime;
                takeoutNtfMsgTv.setText(hintInfo);
                takeoutNtfLl.setVisibility(View.VISIBLE);
                ntfLl.setVisibility(View.GONE);

                EstimatedTimeNoticeEvent estimatedTimeNoticeEvent = new EstimatedTimeNoticeEvent(productOrderAndItems, info);
                NoticeDispatcher.instance.dispatch(estimatedTimeNoticeEvent);
                break;
            }
            // Reads newMemo from the info JSON.
            case "175": {
                String newMemo = JsonUtil.getString(info, "newMemo");
                String hintInfo = "您有1条" + sourceName + "修改备注提醒!" +
                        "\n" + "派单号【" + productOrderAndItems.getDaySeq() + "】修改备注:" + newMemo;

                takeoutNtfMsgTv.setText(hintInfo);
                takeoutNtfLl.setVisibility(View.VISIBLE);
                ntfLl.setVisibility(View.GONE);

                MemoNoticeEvent memoNoticeEvent = new MemoNoticeEvent(productOrderAndItems, info);
                NoticeDispatcher.instance.dispatch(memoNoticeEvent);
                break;
            }
            // Reads deliverTime from the info JSON.
            case "173": {
                String deliverTime = JsonUtil.getString(info, "deliverTime");
                String hintInfo = "您有1条" + sourceName + "备餐提醒!" +
                        "\n" + "派单号【" + productOrderAndItems.getDaySeq() + "】预计送达时间:" + deliverTime;
                takeoutNtfMsgTv.setText(hintInfo);
                takeoutNtfLl.setVisibility(View.VISIBLE);
                ntfLl.setVisibility(View.GONE);
                DeliverTimeNoticeEvent deliverTimeNoticeEvent = new DeliverTimeNoticeEvent(productOrderAndItems, info);
                NoticeDispatcher.instance.dispatch(deliverTimeNoticeEvent);
                break;
            }
        }
    }

    /**
     * The one-unit limit check runs before the cart lookup, so a product that fails it is never
     * added or incremented. Every failed check or batch allocation returns before tempProducts is
     * changed, leaving the cart as it was.
     */
    private void addProductToCart(Product product) {
        if (!ProductLimitChecker.checkLimit(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }
        // An existing line is found through Product.equals; a match raises that line by one
        // instead of adding a second line for the same product.
        int idx = SaleDataHolder.sellingManager.tempProducts.indexOf(product);
        if (idx > -1) {
            Product oldProduct = SaleDataHolder.sellingManager.tempProducts.get(idx);
            // check limit quantity
            if (!ProductLimitChecker.checkLimit(oldProduct.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }
            if (!SaleProductHelper.allocateBatchesExcluding(oldProduct, BigDecimal.ONE)) {
                return;
            }
            oldProduct.setQty(oldProduct.getQty().add(BigDecimal.ONE));
            SaleDataHolder.sellingManager.tempProducts.set(idx, oldProduct);
        } else {
            if (!SaleProductHelper.allocateBatchesExcluding(product, BigDecimal.ZERO)) {
                return;
            }
            // Only new lines get the base unit name and uid; an existing line keeps whatever unit
            // it already had.
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null) {
                Logger.log("back selectedUnit.name = " + baseUnit.getSyncProductUnit().getName());
                product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
                product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
            }
            SaleDataHolder.sellingManager.tempProducts.add(product);
        }

        // Totals are recalculated only after a successful add or increment.
        onCaculateEvent(null);
    }

    private void showLoginExpired() {
        showWarningAndExit("连接主机失败：登录过期，需要重启软件");
    }

    /**
     * The footer is removed before it is re-added so the list never holds two copies. Nothing
     * changes while the list is hidden.
     */
    private void updateProductFooter() {
        if (productLs.getVisibility() == View.VISIBLE) {
            productLs.removeFooterView(footerView);
            if (productLs.getAdapter().getCount() == 0) {
                hintTv.setText(R.string.category_no_product);
                ResourceUtil.addListFooter(productLs, 60, footerView, false);
            } else {
                hintTv.setText(R.string.list_end);
                ResourceUtil.addListFooter(productLs, 60, footerView, true);
            }
        }
    }

    /**
     * isBusy is set after the search screen is launched.
     */
    private void openProductSearch(View view) {
        ActivityNavigator.toProductSearch(this, null);
        isBusy = true;
    }

    private void addSdkProduct(SdkProduct sdkProduct) {
        BigDecimal initQty = SaleDataHolder.getInitQty(sdkProduct);
        Product product = new Product(sdkProduct, initQty);

        currentMode.addProduct(product);
    }

    /**
     * The banner is hidden while a checkout hint is showing. The message update event is posted
     * whether or not the reminder setting is on.
     */
    private void handleLowIncomeOrder(ProductOrderAndItems order) {
        if (AppSettings.showLowIncomeReminder()) {
            String hintInfo = order.isMeituanWaimai() ? ResourceUtil.getString(R.string.low_income_order_coming) : ResourceUtil.getString(R.string.ele_low_income_order_coming);
            takeoutNtfMsgTv.setText(hintInfo);
            takeoutNtfLl.setVisibility(hasCheckoutHint ? View.GONE : View.VISIBLE);
            ntfLl.setVisibility(View.GONE);
        } else {
            takeoutNtfLl.setVisibility(View.GONE);
        }

        BusProvider.getInstance().post(new MessageUpdateEvent());
    }

    /**
     * Subtotal counts cart lines, not units, while stock sums quantities. For example, lines of
     * qty 3 and 2 give subtotal 2 and stock 5. An empty cart resets all three values to zero.
     */
    private void recalculateDiscard() {
        if (SaleDataHolder.sellingManager.tempProducts.size() > 0) {
            BigDecimal stock = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;

            int subtotal;
            subtotal = SaleDataHolder.sellingManager.tempProducts.size();
            for (Product product : SaleDataHolder.sellingManager.tempProducts) {
                stock = stock.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                switch (SaleDataHolder.sellingManager.sellType) {
                    // Buy price times quantity, e.g. 2.50 × 4 adds 10.00.
                    case 4:
                        // MODE 4 discard = sdkproduct.getBuyPrice * product.getQty
                        amount = amount.add(sdkProduct.getBuyPrice().multiply(product.getQty()));
                        break;
                    case 9:
                        if (SaleDataHolder.hasAuth(1376879633495704861L)) {
                            amount = amount.add(sdkProduct.getBuyPrice().multiply(product.getQty()));
                        } else {
                            // Without the permission this uses sell price times base-unit
                            // quantity, not buy price times qty, which matches the sales-amount
                            // label chosen for this case in updateDiscardTotals.
                            amount = amount.add(sdkProduct.getSellPrice().multiply(product.getBaseUnitQty()));
                        }
                        break;
                    case 7:
                        // Without the permission nothing is added, so the amount stays zero while
                        // the label shows a masked value.
                        if (SaleDataHolder.hasAuth(1376879633495704861L)) {
                            amount = amount.add((product.getDiscardAmount()));
                        }
                        break;
                    default:
                        amount = amount.add(sdkProduct.getBuyPrice().multiply(product.getQty()));
                        break;
                }
            }
            updateDiscardTotals(subtotal, stock, amount);
        } else {
            updateDiscardTotals(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * All three counters are refreshed before the total is read, so the badge reflects current
     * counts. Each call with a positive count restarts the shake animation.
     */
    private void updateMessageBadge() {
        MessageCounter.updateWebOrderCount();
        MessageCounter.updateFlowSyncCount();
        MessageCounter.updateSelfOrderCount();
        int msgCount = MessageCounter.getTotalCount();

        if (msgCount > 0) {
            messageQtyTv.setVisibility(View.VISIBLE);
            messageQtyTv.setText(msgCount + "");
            messageIv.startAnimation(AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake));
        } else {
            messageQtyTv.setVisibility(View.GONE);
        }
    }

    /**
     * The flow beep and the order ring are separate. The beep plays whenever flow items are
     * pending, even when shouldRing later stops the order ring.
     */
    private void onSoundTimerTick() {
        MessageCounter.updateAllCounts();
        int msgWebCount = SaleDataHolder.counters.getMsgWebOrderCount();
        Logger.logWithTag("dev", "timerTask run + web count " + msgWebCount);
        int msgFlowCount = SaleDataHolder.counters.getMsgFlowSyncCount();
        Logger.logWithTag("dev", "timerTask run + flow  count " + msgFlowCount);
        int selfOrderCount = SaleDataHolder.counters.getmMsgSelfServiceOrderCount();

        // Sound plays only with flowType 2 and a loaded SoundPool; lastCheckTime changes only when
        // the beep actually plays.
        if (msgFlowCount > 0 && soundPool != null && flowType == 2) {
            soundPool.play(beepSoundId, 1.0f, 1.0f, 0, 0, 1f);
            Logger.log("checkSyncTask play");
            lastCheckTime = System.currentTimeMillis();
        }
        if (msgWebCount > 0 || selfOrderCount > 0) {
            if (!cn.valririo.www.util.ClickUtil.shouldRing()) {
                return;
            }
            //若流水与线上均有待同步，则延迟发声
            if (msgFlowCount > 0) {
                // This blocks the calling thread for three seconds so the order ring starts after
                // the flow beep instead of over it.
                SystemClock.sleep(3000L);
            }
            if (soundPool != null && flowType == 2) {
                soundPool.play(idleRingType, 1.0f, 1.0f, 0, 0, 1f);
                lastNewOrderPlayTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * A first category with uid -998 is skipped and index 1 is selected, but only if the adapter
     * has more than one entry. With no categories, the cursor adapter is attached directly and no
     * item click happens.
     */
    private void refreshProductList() {
        if (SaleDataHolder.categories.size() > 0) {
            if (SaleDataHolder.categories.get(0).getSdkCategory().getUid() == -998L) {
                if (categoryAdapter.getCount() > 1) {
                    ctgLs.performItemClick(null, 1, 0L);
                }
            } else {
                ctgLs.performItemClick(null, 0, 0L);
            }
        } else {
            checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
            checkProductAdapter.setListener(checkFilter);
            productLs.setAdapter(checkProductAdapter);
        }
    }
}
