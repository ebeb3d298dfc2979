package cn.valririo.www.android_phone_pos.activity.main;

import acceptance.AcceptanceNotifier;
import addflow.ProductAddCallback;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;

import app.config.AppConfig;
import cn.valririo.www.otto.BusProvider;
import app.RamStatic;
import com.squareup.otto.Subscribe;
import butterknife.Bind;
import checkout.CheckoutFlow;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.SingleItemButtonSelectDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.util.CartAnimUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import app.repo.DbHelper;
import dao.ProductBindingDao;
import app.repo.ProductDao;
import app.repo.WebOrderStore;

import events.LowIncomeOrderEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import log.Logger;

import mainui.MainHelper;
import mainui.MainListHelper;
import mainui.MainPanelHelper;

import product.EntryType;

import mode.SaleMode;

import app.checkout.SellingManager;
import sell.SellingState;

import app.settings.AppSettings;

import takeout.TakeOutSyncManager;

import touch.TouchRecorder;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

/**
 * Main selling screen. It owns the active sale mode, the periodic sync-check timer and the
 * notification sounds, and most actions read and write the shared RamStatic.sellingMrg state.
 */
public class MainActivity extends BaseActivity {
    /**
     * 低收益订单提示音（美团外卖）
     */
    private int lowIncomeSoundId;

    /**
     * 低收益订单提示音（饿了么外卖）
     */
    private int pendingIndex;

    /**
     * 已加载完成的提示音数量
     */
    private int flowType;

    private CheckoutFlow checkoutController;
    private RfidStatusDialog rfidStatusDialog;
    private MainHelper mainHelper;
    private FlowProductCursorAdapter flowProductAdapter;
    private MainPanelHelper mainPanelHelper;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.car_iv)
    ImageView carIv;
    private MainListHelper mainListHelper;
    public SaleMode currentMode;
    private BaseSaleMode normalMode;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.hang_tv)
    TextView hangTv;
    private RefundMode hangPanel;
    private ScaleBarcodeSearchResult scaleBarcodeSearchResult;
    AppointmentSelectMode appointmentMode;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.rfid_title_tv)
    AppCompatTextView rfid_title_tv;
    @Bind(cn.valririo.www.android_phone_pos.warehouseJob.R.id.rl_main)
    RelativeLayout rlMain;

    private Timer refreshTimer;
    private TimerTask refreshTask;

    private SoundPool soundPool;

    /**
     * 提示音
     * <p>
     * dingdong.mp3
     */
    private int beepSoundId;

    /**
     * 新订单提示音
     */
    private int idleRingType;

    private boolean isBusy = false;

    /**
     * 上次添加商品的时间
     */
    public long lastTouchTime = 0L;

    /**
     * 同步检查间隔（毫秒），-1 表示关闭
     */
    private int checkZeroTimeoutMs = 180000;

    /**
     * Starts at -1, outside the handled modes 0–5, so the first updateSyncInterval call with any
     * of those modes always applies it.
     */
    private int lastSyncMode = -1;

    /**
     * 上一次播放 dingdong 提示音的时间
     */
    private long lastCheckTime = 0L;

    /**
     * 上一次播放新订单声音的时间
     */
    private long lastNewOrderPlayTime = 0L;

    /**
     * 上一次播放低收益订单声音的时间
     */
    private long lastActionTime = 0L;

    private boolean needRefresh;
    ProductDao cartCalculator;
    private boolean cameraEnabled;

    /**
     * Sale mode for picking appointment products. Entering it sets sellType 13 and resets the
     * appointment state to -1 with a zero amount, and it hides the hang and serving controls.
     */
    class AppointmentSelectMode extends BaseSaleMode {
        @Override
        public void confirm() {
            super.confirm();

        }

        @Override
        public void enterMode() {
            super.enterMode();
            leftIv.setImageResource(cn.valririo.www.android_phone_pos.warehouseJob.R.drawable.ic_page_back);
            SellingManager sellingMrg = RamStatic.sellingMrg;
            // checkExProductConfirm skips the point-exchange prompt while sellType is 13.
            sellingMrg.sellType = 13;
            SellingState state = sellingMrg.state;
            state.appointmentState = -1;
            state.appointmentAmount = BigDecimal.ZERO;

            titleTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);

            checkoutTv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_selected);
        }

        AppointmentSelectMode() {
            super();
        }
    }

    /**
     * The "+1" toast appears only when barcodeHandled is set, and the flag is cleared so that
     * later adds without a scan stay silent.
     */
    private class ProductAddListener extends ProductAddCallback {

        @Override
        public void onProductAdded(Product p) {
            super.onProductAdded(p);
            if (barcodeHandled) {
                showToast(p.getSdkProduct().getName() + " +1");
                barcodeHandled = false;

            }
        }
    }

    /**
     * In camera mode switching is always allowed. Otherwise it is refused only while RFID is off
     * and the status dialog is still attached.
     */
    @Override
    protected boolean allowRfidSwitch() {
        if (cameraEnabled) {
            return true;
        }

        Logger.debug("rfidSwitchEnable isRFIDReading = " + rfidEnabled + ", rfidStatusDialog = " + rfidStatusDialog);
        if (rfidStatusDialog != null) {
            Logger.debug("rfidStatusDialog.isAdded() = " + rfidStatusDialog.isAdded());
        }

        return rfidEnabled || rfidStatusDialog == null || !rfidStatusDialog.isAdded();
    }

    /**
     * Combos are refused for sell types 3, 9, 4, 7 and 12, each with its own toast. A true result
     * from checkCanSell ends the click with no further action.
     */
    public void onComboItemClick(int position) {
        Logger.debug("comboItemClickListener position = " + position);
        int sellingType = RamStatic.sellingMrg.sellType;
        Logger.debug("RamStatic.sellingMrg = " + RamStatic.sellingMrg);
        Logger.debug("RamStatic.sellingMrg.showComboGroups = " + RamStatic.sellingMrg.comboGroups);
        if (RamStatic.sellingMrg.comboGroups.size() > 0) {
            if (sellingType == 3) {
                showToastById(RamStatic.sellingMrg.autoRemove ? cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_check_zero : cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_check);
                return;
            }


            if (sellingType == 9) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_flow_in);
                return;
            }

            if (sellingType == 4) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_flow_out);
                return;
            }

            if (sellingType == 7) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_discard);
                return;
            }
            if (sellingType == 12) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_can_not_adjust_price);
                return;
            }

            if (RamStatic.sellingMrg.checkCanSell()) {
                return;
            }

            SdkPromotionComboGroup sdkPromotionComboGroup = RamStatic.sellingMrg.comboGroups.get(position);
            String userDefinedCriteria = "promotionComboGroupUid=?";

            // A group with no promotioncombo rows clears state.comboGroup so no stale group stays
            // selected. Otherwise the group is stored in shared state before the combo screen
            // opens.
            if (DbHelper.queryCount(
                    "promotioncombo", userDefinedCriteria, new String[]{
                            "" + sdkPromotionComboGroup.getUid()
                    }) == 0L) {
                //该组合分类下没有任何商品
                RamStatic.sellingMrg.state.comboGroup = null;
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.combo_product_not_exist);
            } else {
                RamStatic.sellingMrg.state.comboGroup = sdkPromotionComboGroup;
                ActivityNavigator.goToComboProducts(this, sdkPromotionComboGroup.getComboName(),
                        null, sdkPromotionComboGroup.getComboPrice(), sdkPromotionComboGroup.getComboPriceMax(), -1, null);
            }
        }
    }

    /**
     * Camera mode shows the RFID state inline. Otherwise a status dialog is used. It is created
     * once and reused, and showEnabling resets a reused dialog.
     */
    @Override
    protected void onRfidStateChanged() {
        if (cameraEnabled) {
            rfid_title_tv.setVisibility(View.VISIBLE);

            if (rfidEnabled) {
                rfid_title_tv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_recognizing);
            } else {
                rfid_title_tv.setText(cn.valririo.www.android_phone_pos.warehouseJob.R.string.check_pause);
            }
        } else {
            rfid_title_tv.setVisibility(View.GONE);

            if (rfidEnabled) {
                //弹RFID 启动提示框
                if (rfidStatusDialog == null) {
                    rfidStatusDialog = RfidStatusDialog.Companion.newInstance();
                    rfidStatusDialog.setOnDismiss(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    });
                } else {
                    rfidStatusDialog.showEnabling();
                }

                rfidStatusDialog.showIn(this);
            } else {
                // showDisabling is called only on a dialog that is currently attached.
                if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                }
            }
        }
    }

    /**
     * Returns true only when the confirm dialog was shown. The prompt appears only while
     * exProductUse is 0 and some cart product can be exchanged by points. Every answer sets
     * exProductUse to 1 or -1 and then re-runs the check, which then returns false unless
     * something resets it to 0.
     */
    public boolean checkExProductConfirm() {
        if (RamStatic.sellingMrg.sellType == 13) {
            return false;
        }

        boolean isExamPoint = false;
        for (Product product : RamStatic.sellingMrg.state.allProducts) {
            SdkProduct sdkProductExamPoint = product.getSdkProduct();
            if (RamStatic.sellingMrg.state.exProductUse == 0 && RamStatic.sellingMrg.canExchangeByPoint(sdkProductExamPoint)) {
                isExamPoint = true;
                break;
            }
        }

        if (isExamPoint) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(cn.valririo.www.android_phone_pos.warehouseJob.R.string.warning, cn.valririo.www.android_phone_pos.warehouseJob.R.string.confirm_use_ex_product);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                    RamStatic.sellingMrg.state.exProductUse = -1;
                    RamStatic.sellingMrg.recalculateDelayed();
                    checkExProductConfirm();
                }

                @Override
                public void onClose() {
                    RamStatic.sellingMrg.state.exProductUse = -1;
                    RamStatic.sellingMrg.recalculateDelayed();
                    checkExProductConfirm();

                }

                @Override
                public void onConfirm(Intent data) {
                    //use ex

                    RamStatic.sellingMrg.state.exProductUse = 1;
                    RamStatic.sellingMrg.recalculateDelayed();
                    checkExProductConfirm();
                }
            });
            warningDialogFragment.showIn(this);
            return true;
        }

        return false;
    }

    /**
     * Each sound category plays at most once per 3000 ms. For example, a beep at 10000 blocks
     * beeps until after 13000. Beep, new-order and low-income sounds keep separate timestamps.
     * Meituan and Eleme low-income sounds share one.
     */
    private static final int SOUND_TOLERANCE = 3000;

    /**
     * Plays only in appMode 0, or in appMode 4 while the sync check is enabled. New-order sounds
     * need a Chinese, Hong Kong or English locale, and low-income sounds need Chinese. A type
     * matching none of the loaded ids plays nothing.
     */
    public void playSyncSound(final int type) {
        if (AppConfig.appMode == 0
                || (AppConfig.appMode == 4 && !AppConfig.syncCheckDisabled)) {
            long timeMillis = System.currentTimeMillis();
            Logger.debug("playSyncTaskCurrent notifyIntervalTime = " + checkZeroTimeoutMs);
            Logger.debug("playSyncTaskCurrent timeMillis = " + timeMillis);
            if (type == beepSoundId) {
                Logger.debug("playSyncTaskCurrent lastPlayTime = " + lastCheckTime);
                if (lastCheckTime == 0 || (timeMillis - lastCheckTime) > SOUND_TOLERANCE) {
                    // Both channels at volume 1, priority 0, loop 0 (played once), normal rate.
                    soundPool.play(type, 1, 1, 0, 0, 1);
                    lastCheckTime = timeMillis;
                }


            } else if (type == idleRingType) {
                if (ClickUtil.isChinese() || ClickUtil.isHongKong() || ClickUtil.isEnglish()) {
                    Logger.debug("playSyncTaskCurrent lastOrderPlayTime = " + lastNewOrderPlayTime);
                    if (lastNewOrderPlayTime == 0 || (timeMillis - lastNewOrderPlayTime) > SOUND_TOLERANCE) {
                        soundPool.play(type, 1, 1, 0, 0, 1);
                        lastNewOrderPlayTime = timeMillis;
                    }
                }
            } else if (type == lowIncomeSoundId || type == pendingIndex) {
                if (ClickUtil.isChinese()) {
                    Logger.debug("playSyncTaskCurrent lastLowIncomeOrderPlayTime = " + lastActionTime);
                    if (lastActionTime == 0 || (timeMillis - lastActionTime) > SOUND_TOLERANCE) {
                        soundPool.play(type, 1, 1, 0, 0, 1);
                        lastActionTime = timeMillis;
                    }
                }
            }
        }
    }

    /**
     * Low-income Meituan orders use lowIncomeSoundId and every other low-income order uses the
     * Eleme sound. All remaining orders use the new-order sound.
     */
    public void playNewOrderSound(ProductOrderAndItems productOrder) {
        if (isLowIncomeTakeaway(productOrder)) {
            //低收益提示音
            playSyncSound(productOrder.isMeituanWaimai() ? lowIncomeSoundId : pendingIndex);
        } else {
            playSyncSound(idleRingType);
        }
    }

    /**
     * Does nothing when the setting is unchanged. The settings map to these intervals: 1 → 60000
     * ms, 2 → 120000, 3 → 180000, 4 → 300000, 5 → 600000. 0 gives -1, and any other value keeps
     * the previous interval.
     */
    public void updateSyncInterval() {
        int syncMode = AppSettings.getSyncInterval();
        if (syncMode == lastSyncMode) {
            return;
        }
        lastSyncMode = syncMode;

        switch (syncMode) {
            case 0:
                checkZeroTimeoutMs = -1;
                break;
            case 1:
                checkZeroTimeoutMs = 60 * 1000;
                break;
            case 2:
                checkZeroTimeoutMs = 2 * 60 * 1000;
                break;
            case 3:
                checkZeroTimeoutMs = 3 * 60 * 1000;
                break;
            case 4:
                checkZeroTimeoutMs = 5 * 60 * 1000;
                break;
            case 5:
                checkZeroTimeoutMs = 10 * 60 * 1000;
                break;
        }

        if (checkZeroTimeoutMs != -1) {
            // The old timer is cancelled before a new one is made, so only one check timer runs.
            stopCheckSyncTask();

            // Daemon timer, so onSoundTimerTick runs on this background thread and not on the UI
            // thread.
            refreshTimer = new Timer("check-sync", true);
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The mode is checked again on every tick because AppConfig can change after
                    // scheduling.
                    if (AppConfig.appMode == 0
                            || (AppConfig.appMode == 4 && !AppConfig.syncCheckDisabled)) {
                        onSoundTimerTick();
                    }
                }
            };

            // First tick after 1 s, then fixed-delay repeats. Mode 4, for example, ticks about
            // every 300000 ms.
            refreshTimer.schedule(refreshTask, 1 * 1000, checkZeroTimeoutMs);
        }
    }

    public void prepareSyncSounds() {
        Logger.debug("prepareCheckSyncSound");
        // Up to 3 overlapping streams on the notification stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
        beepSoundId = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.dingdong, 0);
        // The new-order sound is picked by locale: Hong Kong, then English, else the default.
        if (ClickUtil.isHongKong()) {
            idleRingType = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.new_order_xianggang, 0);
        } else if (ClickUtil.isEnglish()) {
            idleRingType = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.new_order_en, 0);
        } else {
            idleRingType = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.new_order, 0);
        }
        lowIncomeSoundId = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.low_income_order, 0);
        pendingIndex = soundPool.load(this, cn.valririo.www.android_phone_pos.warehouseJob.R.raw.ele_low_income_order, 0);
        Logger.debug("prepareCheckSyncSound soundIdDingdong = " + beepSoundId);
        Logger.debug("prepareCheckSyncSound soundIdNewOrder = " + idleRingType);
        Logger.debug("prepareCheckSyncSound soundIdLowIncomeOrder = " + lowIncomeSoundId);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Logger.debugParts("soundPool onLoadComplete sampleId = ", sampleId, ", status = ", status);
                // Counts every finished load without checking status, so failed loads are counted
                // too. Loading is asynchronous, and a play call made before its load finishes may
                // be silent.
                flowType++;
            }
        });
    }

    /**
     * Only low-income Eleme orders post a LowIncomeOrderEvent. All other orders are ignored here.
     */
    public void handleElemeOrder(ProductOrderAndItems orderAndProduct) {
        if (isLowIncomeTakeaway(orderAndProduct)) {
            //低收益订单，如果是饿了么类型
            if (orderAndProduct.isElemeWaimai()) {
                LowIncomeOrderEvent event = new LowIncomeOrderEvent(orderAndProduct);
                BusProvider.bus.post(event);
            }
        }
    }

    public void addProductByUid(long productUid, final ImageView iconView, final ImageView targetView) {
        // Taps within 30 ms of the previous accepted one are dropped. The timestamp is updated
        // before the lookup, so failed lookups also restart the window.
        if ((System.currentTimeMillis() - lastTouchTime) < 30) {
            return;
        }

        lastTouchTime = System.currentTimeMillis();
        SdkProduct sdkProduct = cartCalculator.findByUid(productUid);
        if (sdkProduct == null) {
            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_not_found);
            return;
        }

        // Products with newlyState 3 are blocked only when checkStoppedSelling is on.
        if (AppConfig.checkStoppedSelling && sdkProduct.getNewlyState() == 3) {
            //商品已停售
            showToast(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_has_stopped_selling, sdkProduct.getName()));
            return;
        }

        final String barcode = sdkProduct.getFirstPartBarcode();
        Product product = new Product(sdkProduct, RamStatic.getDefaultQty(sdkProduct));

        // The quantity is raised to the product minimum. For example, a default of 1 with a
        // minimum of 3 adds 3.
        if (product.getQty().compareTo(sdkProduct.getMiniQty()) < 0) {
            product.setQty(sdkProduct.getMiniQty());
        }

        product.setShowBarcode(barcode);

        // Only regular sales get binding and duplicate-code handling. Other sale types add the
        // product directly.
        if (SellingManager.isRegularSale()) {
            //普通类型销售
            if (RamStatic.currentCashier != null && product.getSdkProduct() != null
                    && ProductBindingDao.getInstance().isBound(product.getSdkProduct().getUid(),
                    RamStatic.currentCashier.getUid())) {
                ActivityNavigator.goToBoundProduct(MainActivity.this, product, EntryType.BOUND.getCode());
                return;
            }

            Cursor cursor = null;

            // attribute5, when present, takes priority over the barcode for the match search
            // (search type 5).
            if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                cursor = cartCalculator.searchByAttribute(sdkProduct.getAttribute5(), 5, RamStatic.sellingMrg.sellType);
            } else {
                int searchType = 4;
                // A barcode containing "-" uses search type 1, but only when split-barcode search
                // is on. Otherwise type 4 is used.
                if (AppConfig.splitBarcodeSearch && barcode.contains("-")) {
                    searchType = 1;
                } else {
                    searchType = 4;
                }

                cursor = cartCalculator.searchByBarcode(barcode, searchType, RamStatic.sellingMrg.sellType);
            }


            if (cursor != null) {
                int cursorCount = cursor.getCount();

                // Several matches open a chooser. With exactly one match, weighted goods on a
                // weighing device open the detail screen and anything else is added. With zero
                // matches nothing is added.
                if (cursorCount > 1) {
                    ActivityNavigator.goToProductSelect(MainActivity.this, product);
                } else if (cursorCount == 1) {
                    if (sdkProduct.isWeighting() && DeviceUtil.supportsWeighing()) {
                        Intent productDetailIntent = new Intent();
                        productDetailIntent.setClass(this, ProductDetailActivity.class);
                        productDetailIntent.putExtra("product", product);
                        ActivityNavigator.goToProductDetail(this, productDetailIntent);
                    } else {
                        currentMode.addProduct(product);
                    }

                    // The fly-to-cart animation runs only in appMode 4 and only for products that
                    // need no second selection.
                    if (AppConfig.appMode == 4 && !product.tagHas2Select()) {
                        CartAnimUtil.flyToCart(iconView, targetView, this, rlMain, carIv);
                    }
                }

                cursor.close();
            }
        } else {
            currentMode.addProduct(product);
        }
    }

    /**
     * List items keep the order of RamStatic.deliverBeans, so the returned position indexes
     * straight back into it.
     */
    public void showDeliverGoodsDialog(final String orderNo) {
        ArrayList<SingleItemSelectBean> list = new ArrayList<>();
        for (DeliverBean data : RamStatic.deliverBeans) {
            String itemName = data.getType();
            int type = ResourceUtil.getDeliverTypeRes(data.getTypeId());

            list.add(new SingleItemSelectBean(type, itemName));
        }

        BaseDialogFragment multipleItemDialogFragment = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.title_deliver_goods_type), ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.deliver), list, -1);
        multipleItemDialogFragment.showIn(activeActivity);

        multipleItemDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm(Intent data) {
                // Ignores a rapid second confirm so the order is not updated twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                int selected = data.getIntExtra("defaultPosition", -1);

                int typeId = RamStatic.deliverBeans.get(selected).getTypeId();
                // Type 0 sets state 103 and clears the cargo type. Types 4 and 8 fetch delivery
                // types first, types 2, 11 and 5 are packed, and any other type sets state 102.
                // Only the first order matching orderNo is touched, and a missing order changes
                // nothing.
                switch (typeId) {
                    case 0:
                        List<ProductOrderAndItems> orders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);

                        if (ListUtil.isNotEmpty(orders)) {
                            ProductOrderAndItems targetOrderAndItems = orders.get(0);
                            targetOrderAndItems.setState(103);
                            targetOrderAndItems.setCargoType(null);

                            List<Productorder> targetOrders = new ArrayList<>();
                            targetOrders.add(targetOrderAndItems);
                            TakeOutSyncManager.getInstance().updateOrders(targetOrders);
                        }

                        break;

                    case 2:
                    case 11:
                    case 8:
                    case 4:
                    case 5:
                        if (typeId == 4 || typeId == 8) {
                            fetchDeliverGoodsType(orderNo, typeId);
                        } else {
                            packOrder(typeId, orderNo);
                        }

                        break;

                    default:
                        List<ProductOrderAndItems> targetOrders = WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);

                        if (ListUtil.isNotEmpty(targetOrders)) {
                            ProductOrderAndItems oi = targetOrders.get(0);
                            oi.setState(102);
                            oi.setCargoType(null);

                            List<Productorder> targetOrderAndItems = new ArrayList<>();
                            targetOrderAndItems.add(oi);
                            TakeOutSyncManager.getInstance().updateOrders(targetOrderAndItems);
                        }

                        break;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is recorded before normal dispatch, and the result of dispatch is returned
        // unchanged.
        TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void listenSystemUiVisibility() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            }

        });
    }

    /**
     * In appMode 1 without direct checkout, an empty cart is refused and, except for sellType 6,
     * the click is handed to the hang button. A loaded hang order with a non-empty cart is
     * confirmed instead of checked out.
     */
    public void onCheckoutClick() {
        if (AppConfig.appMode == 1 && !AppConfig.directCheckout) {
            if (!ListUtil.isNotEmpty(RamStatic.sellingMrg.state.cartProducts)) {
                showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.car_empty);
                return;
            }

            if (RamStatic.sellingMrg.sellType != 6) {
                onClick(hangTv);
                return;
            }
        }

        if (RamStatic.sellingMrg.state.hangOrder != null && ListUtil.isNotEmpty(RamStatic.sellingMrg.state.cartProducts)) {
            confirmSelfOrderHang();
            return;
        }

        // Checkout is refused while any product needing serial numbers fails that check. The
        // checkout flow is started only when it is not already running, so repeated taps do not
        // start it twice.
        Product sp = SellingManager.findProductWithSn();
        if (sp != null) {
            WarningDialogFragment.newInstance(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.product_sn_qty_error, sp.getSdkProduct().getName())).showIn(this);
        } else {
                if (!checkoutController.isRunning()) {
                    checkoutController.start();
                }
        }

    }

    public void goToCustomerDetail() {
        // Without a customer, the search screen opens. With one, the detail screen opens for that
        // customer.
        if (RamStatic.sellingMrg.state.sdkCustomer == null) {
            ActivityNavigator.goToCustomerSearch(MainActivity.this);


        } else {
            Intent intent = new Intent(MainActivity.this, CustomerDetailActivityNew.class);
            intent.putExtra("sdkCustomer", RamStatic.sellingMrg.state.sdkCustomer);
            ActivityNavigator.goToCustomerDetail(this, intent);
        }
    }

    /**
     * 交班
     *
     * @param cashier 交班员工
     */
    public void goToHandover(final SdkCashier cashier) {
        // A null cashier does nothing. A cashier holding this authority opens the handover screen
        // directly, without the unfinished-order check.
        if (cashier == null) {
            return;
        }

        Logger.debug("go2Handover");
        if (cashier.hasAuth(1369619075620681065L)) {
            ActivityNavigator.openHandover(this);
            return;
        }

        // With unfinished orders, a warning is shown, but confirming it still starts the handover.
        if (RamStatic.unfinishedOrders.size() == 0) {
            startHandover(cashier);
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.handover_error));
            warningDialogFragment.setConfirmText(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.menu_handover));
            warningDialogFragment.showIn(activeActivity);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onConfirm(Intent data) {
                    startHandover(cashier);
                }
            });
        }
    }

    /**
     * Changes the given product. Its quantity is preset from the first check record's updated
     * stock, or set to null when there are no records.
     */
    public void openProductCheck(Product product, List<SdkProductCK> currentCheckStockProductCKs, String tagFrom) {
        Intent intent = new Intent(this, PopProductCheckActivity.class);

        if (ListUtil.isNotEmpty(currentCheckStockProductCKs)) {
            SdkProductCK sdkProductCK = currentCheckStockProductCKs.get(0);
            product.setQty(sdkProductCK.getUpdateStock());
        } else {
            product.setQty(null);
        }

        intent.putExtra("product", product);
        intent.putExtra("tag_from", tagFrom);

        ActivityNavigator.goToProductCheck(this, intent);
    }

    public void onAddAppointmentProduct() {
        // Refused in appointment mode. Otherwise, when this authority is needed, the no-code
        // product screen opens only after authorization succeeds, and cancelling does nothing.
        if (currentMode == appointmentMode) {
            showToastById(cn.valririo.www.android_phone_pos.warehouseJob.R.string.appointment_can_not_add_no_code_product);
            return;
        }

        if (RamStatic.sellingMrg.checkCanSell()) {
            return;
        }

        if (RamStatic.needAuth(1369635735297559806L)) {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369635735297559806L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthSuccess(SdkCashier cashier) {
                    ActivityNavigator.goToNoCodeProduct(MainActivity.this);
                }

                @Override
                public void onCancel() {

                }
            });

            authDialogFragment.showIn(this);
        } else {
            ActivityNavigator.goToNoCodeProduct(this);
        }

    }

    @Subscribe
    public void onAcceptanceNoticeEvent(AcceptanceNoticeEvent event) {
        Logger.debug("onAcceptanceNoticeEvent");
        AcceptanceNotifier.refresh();
    }


}
