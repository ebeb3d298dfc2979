/*
 * Shows one stock-flow sync document, lets the user count its product lines, and sends a
 * confirmation or refusal to the server. The lines are read from a local DAO once the window first
 * gains focus and are kept in productCks. They are counted in one of two ways: by editing
 * quantities on a check screen, which fills allQtys and giftQtys, or by adding scanned quantities
 * from the camera, a hardware scanner or RFID to each line's actual quantity. The next button goes
 * through checkAndCommit and confirmStep to another screen, and results back in onActivityResult
 * start a server status query. Only when the server reports the flow still unconfirmed does
 * confirmAfterCheck upload photos and post to one of three confirm endpoints chosen by sync type.
 * Replies come over the Otto bus, matched by request tag, and onSyncConfirmed saves the result
 * locally and may post a return-out for the differences.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.FlowPrintTask;
import cn.valririo.www.hardware.printer.oject.LabelPrintTask;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkStockFlowVariance;
import cn.valririo.www.mo.StockFlowItemRfid;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.otto.FlowSyncPrintEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.AsyncTaskRunner;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCheckDelivery;
import cn.valririo.www.vo.SdkCheckDeliveryItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSortDelivery;
import cn.valririo.www.vo.SdkSortDeliveryItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SfItemRfList;
import cn.valririo.www.vo.SfItems;
import cn.refactor.library.SmoothCheckBox;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import app.settings.AppSettings;
import app.settings.CompressMode;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.api.HistoryFlowSync;
import app.api.VipTerminalBinding;

import app.repo.CaseProductItemDao;
import app.repo.CaseRequestDao;
import app.repo.CursorUtils;
import app.repo.ProductAttributeDao;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import app.repo.StockRemarkRepository;
import app.repo.SyncDao;

import api.ApiConfig;
import api.ApiRequest;
import api.BackgroundExecutor;
import api.ImageUploadRequest;
import api.TokenApiRequest;

import app.checkout.SellingManager;

import manager.SyncManager;

import log.Logger;

import json.JsonParser;

import area.AreaRuleManager;
import area.AreaCountRepository;

import camera.CameraSource;
import camera.NoopCameraSource;

import input.InputEventHandler;
import rfid.RfidEpcHelper;

import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;

import top.zibin.luban.Luban;

/**
 * Many members used here are not declared in this class, such as logTag, requestTags,
 * addRequestTag, active, activeActivity, rfidEnabled, rfidSupported, scannerEnabled, focusKeyCode,
 * showLoading, dismissLoading, disableRfid and addUnrecognizedCode, so they come from
 * BaseActivity. supportsRfid, allowRfidSwitch, onRfidStateChanged, onFirstWindowFocus,
 * onTitleLeftClick and exitActivity override its hooks.
 */
public class FlowSyncDetialActivity extends BaseActivity {
    @Bind(R.id.title_bar_rl)
    RelativeLayout titleBar;
    @Bind(R.id.state_iv)
    ImageView stateIv;
    @Bind(R.id.title_tv)
    TextView titleTv;

    @Bind(R.id.next_btn)
    Button nextBtn;

    @Bind(R.id.name_from_to)
    TextView nameFromTo;
    @Bind(R.id.total_cnt_tv)
    TextView totalCntTv;
    @Bind(R.id.summary_tv)
    TextView summaryTv;

    @Bind(R.id.remark_dv)
    View remarkDv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;

    @Bind(R.id.product_ls)
    ListView productLs;

    @Bind(R.id.search_iv)
    ImageView searchIv;

    @Bind(R.id.barcode_rl)
    RelativeLayout barcodeRl;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;

    @Bind(R.id.right_iv)
    ImageView right_iv;

    @Bind(R.id.light_iv)
    ImageView light_iv;

    @Bind(R.id.filter_ll)
    LinearLayout filterLl;

    @Bind(R.id.filter_cb)
    SmoothCheckBox filterCb;
    @Bind(R.id.photo_mdf_tv)
    TextView photoMdfTv;
    @Bind(R.id.photo_mdf_root)
    LinearLayout photoMdfRoot;
    @Bind(R.id.dv2)
    View photoMdfDivider;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @Bind(R.id.scan_rect_iv)
    ImageView scan_rect_iv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.rfid_title_tv)
    TextView rfid_title_tv;


    public final String className = getClass().getSimpleName();

    private LoadingDialog loadingDialog;
    /**
     * The document on screen. It is set from the launching intent in onCreate and replaced by the
     * sdkSync extra on two onActivityResult branches, and every confirm path reads and mutates
     * this same object before saving it through SyncDao.
     */
    private SdkSync sync;
    /**
     * Per product uid, the received quantity chosen on the check screen. loadProducts seeds each
     * entry with the line's updateStock, so an untouched line counts as fully received. The
     * confirm, total and print code read it only when flow scan check is off.
     */
    private HashMap<Long, BigDecimal> allQtys = new HashMap<>();
    /**
     * Per product uid, the gift quantity, seeded with each line's ordered gift quantity. The edit
     * branch of onActivityResult caps it at the ordered gift quantity.
     */
    private Map<Long, BigDecimal> giftQtys = new HashMap<>();
    /**
     * Camera scan setting from AppSettings. Value 1 shows the embedded barcode view in
     * updateScanVisibility, and value 2 makes supportsRfid return true so scans go through the
     * RFID path.
     */
    private int mode = 1;
    /**
     * Ordering of the list. With 1, loadCks sorts the lines by stock position; with 0, it
     * re-queries them in DAO order. refreshListForMode reloads only when this value changes.
     */
    private int listMode = AppSettings.getFlowSyncProductOrder();
    private List<SdkProductCK> productCks;
    private AtomicInteger uploadCounter;
    private ProductAdapter adapter;
    ProductDao productDao = ProductDao.getInstance();
    /**
     * Set in loadProducts when any line's product has batch handling enabled. While it is true,
     * rows cannot be opened for editing and confirmSync sends no variance list.
     */
    private boolean batchMode;          //是否开启了批号管理模式
    /**
     * Copied from the first loaded line and null when there are no lines. A null value versus 1
     * decides whether rows are editable, whether the totals use allQtys, whether differences are
     * posted as a return-out, and whether photos are uploaded before confirming.
     */
    private Integer varianceConfirmation;                   //是否需要盘点确认
    private List<StockFlowItemRfid> rfidItems = new ArrayList<>();
    private boolean showCost;
    private boolean cameraEnabled;
    /**
     * Filled by the queryCheckDelivery response. handleScanCode matches a scanned code against
     * each entry's delivery number and sets its scanned flag, so the same delivery cannot be added
     * twice.
     */
    private SdkCheckDelivery[] checkDeliveries;
    private String checkDeliveryTag = "queryCheckDelivery";

    String remark = "";
    /**
     * Stays -1 until onCreate reads the type from the sync. The values 12 and 35 get the flow-in
     * title, icon and button text; every other value gets the flow-out texts.
     */
    private int syncTypeNumber = -1;
    /**
     * Set by confirmStep: 1 from checkAndCommit's confirm path, 2 for a refusal. Later steps read
     * it to choose the variance payload, the success message and whether differences are posted.
     */
    private int confirmStatus;
    private SdkSortDelivery[] sortDeliveries;
    /**
     * photoPaths and photoIds are parallel lists with at most five entries; a delete removes the
     * same index from both.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> photoNames = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();
    /**
     * Slot i holds the server key of photo i, or null when that upload failed; see uploadAllPhotos
     * for how the slots are filled.
     */
    private String[] uploadedPhotoPaths;
    /**
     * Cleared when uploadAllPhotos starts and set from its result, so confirmAfterCheck does not
     * start a second upload on its next pass.
     */
    private boolean photosUploaded = false;
    /**
     * Adapter position of the row last opened on the check screen. The edit branch of
     * onActivityResult reads it back to find the line it updates.
     */
    private int editPosition;
    private List<SdkProductCK> filteredCks; //过滤差异过的
    /**
     * True only while the remark screen opened from the next button is showing. Its result then
     * records a reason and resumes checkAndCommit instead of refusing the flow.
     */
    private boolean awaitingRemark;
    /**
     * Uid of the remark option matching the entered remark, and 0 when none. The next button
     * resets it to 0 before each attempt.
     */
    private long reasonUid = 0;
    private long remarkUserId;
    /**
     * Generated once per screen in onCreate and sent as "uid" in submitFlowOut.
     */
    private long requestUid;
    private String lastScanKeyword;
    private RfidStatusDialog rfidStatusDialog;
    private CheckPlanDao productCkDao;
    private ScaleBarcodeSearchResult scanSearchResult;
    /**
     * Row highlighted after the last scan match, or -1 for none. updateScanVisibility resets it
     * whenever the camera view is turned off.
     */
    private int selectedPosition = -1;
    private RfidCheckManager rfidCheckManager = new RfidCheckManager();
    /**
     * Recomputed by every supportsRfid call. allowRfidSwitch reads it to build a fresh
     * RfidCheckManager when reading is switched back on.
     */
    private boolean restartRfidCheck = false;


    /**
     * Builds the add-photo tile at the end of the order photo strip and updates the header count.
     * A tap opens the photo picker with a limit of five and the current selection, and
     * onActivityResult reads the picker's SELECTED_PHOTOS and SELECTED_PHOTO_IDS extras.
     */
    private void addPhotoButton(LinearLayout lv) {
        View addPhotoView = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView addIv = (ImageView) addPhotoView.findViewById(R.id.iv_ad_icon);
        TextView tvAdd = (TextView) addPhotoView.findViewById(R.id.tv_add);
        addIv.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (photoPaths != null && photoPaths.size() > 0) {
            // The unary plus makes the count an int before the string is joined, so three photos
            // give the text "3/5".
            tvAdd.setText(+photoPaths.size() + "/" + 5);
            photoMdfTv.setText("订单图片 x" + photoPaths.size());
        } else {
            tvAdd.setText(getString(R.string.add_picture));
            photoMdfTv.setText("订单图片 x0");
        }
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlowSyncDetialActivity.this, PhotoPickerActivity.class);
                intent.putExtra("column", 4);
                intent.putExtra("MAX_COUNT", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("SELECTED_PHOTOS", photoPaths);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                intent.putExtra("ARG_TARGET", 1);
                ActivityNavigator.startIntent(FlowSyncDetialActivity.this, intent);
            }
        });
        lv.addView(addPhotoView);
    }


    /**
     * Runs on a background thread started by confirmAfterCheck and blocks for up to 30 seconds on
     * a RequestFuture, so it must never run on the UI thread. A clone of the sync with its json
     * cleared and the chosen confirm status is sent. A success calls onSyncConfirmed directly,
     * because this request is not registered in requestTags and its answer is not routed through
     * onHttpRespond.
     */
    private void confirmSync(final SdkSync sync) {
        try {
            SdkSync shortSync = (SdkSync) sync.clone();
            shortSync.setJson(null);
            shortSync.setConfirmed(confirmStatus);
            String url = ApiConfig.buildUrl("auth/pad/sync/update/confirmed/");
            Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
            List<SdkStockFlowVariance> sdkStockFlowVariances = new ArrayList<>(productCks.size());
            data.put("sdkSync", shortSync);
            //分批的不提交差异数量
            if (!batchMode && (confirmStatus == 1
                    || (AppConfig.rfidSync && ListUtil.isEmpty(rfidItems)))) {
                SdkProductCK productCk;
                SdkStockFlowVariance ssfv;
                Long productUid;
                BigDecimal stuShouldBe;
                // For each line, the actual quantity depends on the mode. With scan check on it is
                // the counted actual quantity; with it off it is the allQtys entry, falling back
                // to updateStock. Example: ordered 10, counted 8 sends 8, but a confirmation with
                // varianceConfirmation 1 overrides it back to 10, and onSyncConfirmed posts the 2
                // missing units as a return-out.
                for (int i = 0; i < productCks.size(); i++) {
                    //stockflow里所有的商品
                    productCk = productCks.get(i);
                    productUid = productCk.getSdkProduct().getUid();
                    ssfv = new SdkStockFlowVariance();
                    ssfv.setProductUid(productUid);
                    ssfv.setProductUnitName(productCk.getUpdateUnitName());
                    stuShouldBe = productCk.getUpdateStock();   //确认接单时，应该有多少
                    // The gift quantity goes in only for lines with a gift, taken from giftQtys
                    // when an entry exists and from the line itself otherwise.
                    if (hasGift(productCk)) {
                        if (giftQtys.get(productUid) != null) {
                            ssfv.setActualGiftQuantity(giftQtys.get(productUid));
                            if (stuShouldBe.compareTo(allQtys.get(productUid)) == 0
                                    && !AppSettings.isFlowScanCheck()) {
                                ssfv.setActualQuantity(productCk.getUpdateStock());
                            }
                        } else {
                            ssfv.setActualGiftQuantity(productCk.getActualGiftQuantity());
                        }
                    }
                    if (AppSettings.isFlowScanCheck()) {
                        if (stuShouldBe.compareTo(productCk.getActualQuantity()) != 0) {
                            ssfv.setActualQuantity(productCk.getActualQuantity());
                        } else {
                            ssfv.setActualQuantity(stuShouldBe);
                        }
                    } else {
                        if (allQtys.get(productUid) == null) {
                            ssfv.setActualQuantity(stuShouldBe);

                        } else {
                            ssfv.setActualQuantity(allQtys.get(productUid));
                        }
                    }

                    if (confirmStatus == 1
                            && varianceConfirmation != null
                            && varianceConfirmation == 1) {
                        ssfv.setActualQuantity(stuShouldBe);
                    }

                    List<String> sns = productCk.getSdkProduct().getProductSns();
                    if (sns != null && sns.size() > 0) {
                        ssfv.setActualSns(productCk.getSdkProduct().getProductSns());
                    }
                    List<String> rfidEpcs = getRfidEpcs(productUid);
                    List<String> gspcBoxRfidEpcList = UserSession.rfidResolver.resolve(rfidEpcs);
                    if (ListUtil.isNotEmpty(gspcBoxRfidEpcList)) {
                        ssfv.setActualRfidEpcs(gspcBoxRfidEpcList);
                        if (ssfv.getActualQuantity() == null) {
                            ssfv.setActualQuantity(productCk.getActualQuantity());
                        }
                    }
                    // 启用了库位时记录库位
                    if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice() && (syncTypeNumber == 12 || syncTypeNumber == 35)) {
                        if (UserSession.areaRule != null) {
                            ssfv.setAreaUid(UserSession.areaRule.getUid());
                        }
                    }
                    if (ListUtil.isNotEmpty(productCk.getPicFiles())) {
                        ssfv.setPicFiles(productCk.getPicFiles());
                    }
                    sdkStockFlowVariances.add(ssfv);
                }
                data.put("sdkStockFlowVariances", sdkStockFlowVariances);
            }
            data.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
            if (reasonUid != 0) {
                data.put("reasonUid", reasonUid);
            }

            String tag = logTag + "sync-confirm";
            RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
            TokenApiRequest request = new TokenApiRequest<>(url, data, null, future, UserSession.ticketStore.getValririoTocken().getAccessToken());
            ManagerApp.getRequestQueue().add(request);

            ApiRespondData respondData = future.get(30000, TimeUnit.MILLISECONDS);
            if (respondData.isSuccess()) {
                onSyncConfirmed(tag);
            } else {
                showRespondError(respondData);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            dismissLoading();
        } catch (InterruptedException e) {
            e.printStackTrace();
            showLoadingError(getString(R.string.net_error_warning));
        } catch (ExecutionException e) {
            e.printStackTrace();
            showLoadingError(getString(R.string.net_error_warning));
        } catch (TimeoutException e) {
            e.printStackTrace();
            showLoadingError(getString(R.string.net_error_warning));
        }
    }

    /**
     * Recomputes the line count, total quantity and cost amount under the list. Two branches cover
     * unsent editable documents: types 12 or 35 when the cashier has the edit permission and
     * varianceConfirmation is set, and type 13 when varianceConfirmation is null or 1. They sum
     * the given map. A refused document sums the map without an amount, and every other case sums
     * each line's actual quantity.
     */
    private void refreshTotals(Map<Long, BigDecimal> qtys) {
        BigDecimal totalQty = BigDecimal.ZERO;
        int totalTypes = productCks.size();
        int zeroTypes = 0;
        BigDecimal totalAmount = BigDecimal.ZERO;

        if (sync.getHasSent() == 0 && (syncTypeNumber == 12 ||
                syncTypeNumber == 35) &&
                UserSession.cashierData.getLoginCashier().hasAuth(1356752396878970742L) && varianceConfirmation != null) {
            BigDecimal value;
            SdkProductCK productCk;
            // For each non-zero entry, the line with that uid is found and its buy price times the
            // quantity is added. Example: entries A=5 at buy price 2.00 and B=0 over two lines
            // give 1 line type, quantity 5 and amount 10.00.
            for (Map.Entry<Long, BigDecimal> longBigDecimalEntry : qtys.entrySet()) {
                Map.Entry entry = longBigDecimalEntry;
                value = (BigDecimal) entry.getValue();

                totalQty = totalQty.add(value);
                if (value.compareTo(BigDecimal.ZERO) == 0) {
                    zeroTypes++;
                } else {
                    productCk = null;
                    for (int i = 0; i < productCks.size(); i++) {
                        if (productCks.get(i).getSdkProduct().getUid() == (Long) entry.getKey()) {
                            productCk = productCks.get(i);
                            break;
                        }
                    }
                    totalAmount = totalAmount.add(productCk.getSdkProduct().getBuyPrice().multiply(value));
                }
            }
        } else if (syncTypeNumber == 13 && sync.getHasSent() == 0 && (varianceConfirmation == null || varianceConfirmation == 1)) {
            BigDecimal value;
            SdkProductCK productCk;
            for (Map.Entry<Long, BigDecimal> longBigDecimalEntry : qtys.entrySet()) {
                Map.Entry entry = longBigDecimalEntry;
                value = (BigDecimal) entry.getValue();

                totalQty = totalQty.add(value);
                if (value.compareTo(BigDecimal.ZERO) == 0) {
                    zeroTypes++;
                } else {
                    productCk = null;
                    for (int i = 0; i < productCks.size(); i++) {
                        if (productCks.get(i).getSdkProduct().getUid() == (Long) entry.getKey()) {
                            productCk = productCks.get(i);
                            break;
                        }
                    }
                    totalAmount = totalAmount.add(productCk.getSdkProduct().getBuyPrice().multiply(value));
                }
            }
        } else if (sync.getConfirmed() == 2) {
            for (BigDecimal value : qtys.values()) {
                totalQty = totalQty.add(value);
            }
        } else {
            for (SdkProductCK productCk : productCks) {
                totalQty = totalQty.add(productCk.getActualQuantity());
                if (productCk.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                    zeroTypes++;
                } else {
                    totalAmount = totalAmount.add(productCk.getSdkProduct().getBuyPrice().multiply(productCk.getActualQuantity()));
                }
            }
        }
        // Lines with a zero quantity are not counted as line types, so the count is the number of
        // lines minus the zero entries.
        totalTypes -= zeroTypes;
        String string = getString(R.string.flow_detail_total_cnt, totalTypes, totalQty.toPlainString());
        totalCntTv.setText(string);


        String amount;
        // Without the cost permission checked in onCreate, the amount is masked as *** like the
        // buy price in each row.
        if (showCost) {
            amount = CurrencyConfig.symbol + NumberUtil2.format(totalAmount);
        } else {
            amount = "***";
        }

        if (syncTypeNumber == 13) {
            summaryTv.setText(getString(R.string.flow_detail_total_amount, amount));
        } else {
            summaryTv.setText(getString(R.string.flow_in_detail_total_amount, amount));
        }

    }

    /**
     * Rebuilds the order photo strip from photoPaths, one thumbnail with a delete button per path,
     * then appends the add tile while fewer than five photos are chosen.
     */
    private void refreshPhotos() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtil.isNotEmpty(photoPaths)) {
            for (int i = 0; i < photoPaths.size(); i++) {
                View addPhotoItem = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView imageView = (ImageView) addPhotoItem.findViewById(R.id.iv_product_add);
                ImageView deleteView = (ImageView) addPhotoItem.findViewById(R.id.iv_product_del);
                //压缩图片
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // An inSampleSize of 4 decodes each thumbnail at a quarter of its width and
                // height, about one sixteenth of the pixels, to keep memory low.
                bitmapOptions.inSampleSize = 4;
                Logger.info("inSampleSize   " + photoPaths.get(i) + "  ");
                imageView.setImageBitmap(BitmapFactory.decodeFile(photoPaths.get(i), bitmapOptions));
                int index = i;
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index stays valid because every delete rebuilds the whole
                        // strip, giving each remaining thumbnail a fresh index.
                        photoPaths.remove(index);
                        photoIds.remove(index);
                        refreshPhotos();
                    }
                });
                photoMdfLl.addView(addPhotoItem);
            }
            photoMdfTv.setText("订单图片 x" + photoPaths.size());
        }
        if (photoPaths == null || photoPaths.size() < 5) {
            addPhotoButton(photoMdfLl);
        }
    }

    /**
     * Entry point of the real submit. When confirming with varianceConfirmation 1, the photo
     * section visible and photos not yet uploaded, it uploads first; uploadAllPhotos then calls
     * this method again with photosUploaded set, so the second pass goes to the network. Otherwise
     * a background thread checks for pending case requests and picks the endpoint: types 14 and 17
     * the return confirm, 31 the enterprise sale out, any other type confirmSync.
     */
    private void confirmAfterCheck(final SdkSync sync) {
        if (varianceConfirmation != null && varianceConfirmation == 1 && confirmStatus == 1 && photoMdfRoot.getVisibility() == View.VISIBLE && !photosUploaded) {
            uploadAllPhotos();
        } else {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (isNotTransferred(sync)) {
                        if (syncTypeNumber == 14 || syncTypeNumber == 17) {
                            confirmStockFlowReturn(sync);
                        } else if (syncTypeNumber == 31) {
                            confirmEnterpriseSaleOut(sync);
                        } else {
                            confirmSync(sync);
                        }
                    } else {
                        showLoadingError(getString(R.string.case_product_item_fail));
                    }
                }
            });
        }
    }

    /**
     * Confirms a return-type flow without blocking. The answer comes back on the bus under this
     * endpoint's tag, and onHttpRespond treats it like a sync-confirm success. Each line sends its
     * counted actual quantity when scan check is on and its allQtys entry otherwise.
     */
    private void confirmStockFlowReturn(SdkSync sync) {
        String url = ApiConfig.buildUrl("api/v1/stockflow/ConfirmStockFlowReturn");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("userId", UserSession.currentUser.getId());
        data.put("stockFlowId", sync.getStockFlowId());
        data.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());

        List<SfItems> sfItems = new ArrayList<>();
        List<SfItemRfList> sfItemRfList = new ArrayList<>();

        // The lists go into the map while still empty. The map holds the same list objects, so the
        // items added in the loop below are the ones sent.
        data.put("sfItems", sfItems);
        data.put("sfItemRfList", sfItemRfList);
        SdkProductCK productCk;
        Long productUid;
        BigDecimal stuShouldBe;
        for (int i = 0; i < productCks.size(); i++) {
            productCk = productCks.get(i);
            productUid = productCk.getSdkProduct().getUid();
            stuShouldBe = BigDecimal.ZERO;
            if (AppSettings.isFlowScanCheck()) {
                stuShouldBe = productCk.getActualQuantity();
            } else {
                stuShouldBe = allQtys.get(productUid);
            }
            SfItems sfItem = new SfItems();
            SfItemRfList sfItemRfItem = new SfItemRfList();
            sfItems.add(sfItem);
            sfItem.setProductUid(productUid);
            sfItemRfItem.setProductUid(productUid);
            sfItem.setUpdateStock(stuShouldBe);
            List<String> rfidEpcs = getRfidEpcs(productUid);
            List<String> gspcBoxRfidEpcList = UserSession.rfidResolver.resolve(rfidEpcs);
            // The RFID list gets an entry only for lines that have resolved EPCs; sfItems gets one
            // entry for every line.
            if (ListUtil.isNotEmpty(gspcBoxRfidEpcList)) {
                sfItemRfItem.setRfidCardEpcList(gspcBoxRfidEpcList);
                sfItemRfList.add(sfItemRfItem);
            }
        }

        String tag = logTag + "api/v1/stockflow/ConfirmStockFlowReturn";
        ApiRequest request = new ApiRequest<>(url, data, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Asks the server for the flow's current status under the getFlowStatus tag and opens a
     * loading dialog under the sync-confirm tag. The LoadingEvents this class posts later use that
     * same tag.
     */
    private void syncFlowStatus(SdkSync orderSync) {
        String tag = logTag + "getFlowStatus";
        HistoryFlowSync.queryFlowStatus(orderSync, tag);
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(logTag + "sync-confirm", ResourceUtil.getString(R.string.flow_ing));
        loadingDialog.show(this);
    }


    /**
     * Confirms an enterprise sale-out flow the same way as confirmStockFlowReturn, with one
     * addition: the productAreaUid parameter first holds 0 and is then overwritten with the first
     * positive area uid found on the lines, or stays 0 when none has one.
     */
    private void confirmEnterpriseSaleOut(SdkSync sync) {

        String url = ApiConfig.buildUrl("pos/v1/stockflow/ConfirmEnterpriseSaleOutStockFlow");

        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("userId", UserSession.currentUser.getId());
        data.put("stockFlowId", sync.getStockFlowId());
        data.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());

        List<SfItems> sfItems = new ArrayList<>();

        List<SfItemRfList> sfItemRfList = new ArrayList<>();

        long productAreaUid = 0;

        data.put("productAreaUid", 0L);

        data.put("sfItems", sfItems);
        data.put("sfItemRfList", sfItemRfList);

        for (SdkProductCK productCk : productCks) {
            long productUid = productCk.getSdkProduct().getUid();
            BigDecimal stuShouldBe = BigDecimal.ZERO;

            if (productAreaUid == 0 && productCk.getProductAreaUid() > 0) {
                productAreaUid = productCk.getProductAreaUid();
            }

            if (AppSettings.isFlowScanCheck()) {
                stuShouldBe = productCk.getActualQuantity();
            } else {
                stuShouldBe = allQtys.get(productUid);
            }

            SfItems sfItem = new SfItems();
            SfItemRfList sfItemRfItem = new SfItemRfList();

            sfItems.add(sfItem);

            sfItem.setProductUid(productUid);


            sfItemRfItem.setProductUid(productUid);

            sfItem.setUpdateStock(stuShouldBe);

            List<String> rfidEpcs = getRfidEpcs(productUid);
            List<String> gspcBoxRfidEpcList = UserSession.rfidResolver.resolve(rfidEpcs);
            if (ListUtil.isNotEmpty(gspcBoxRfidEpcList)) {
                sfItemRfItem.setRfidCardEpcList(gspcBoxRfidEpcList);
                sfItemRfList.add(sfItemRfItem);
            }

        }

        data.put("productAreaUid", productAreaUid);

        String tag = logTag + "pos/v1/stockflow/ConfirmEnterpriseSaleOutStockFlow";
        ApiRequest request = new ApiRequest<>(url, data, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Reloads the case requests for this sync through SyncManager, then returns true only when no
     * STOCKFLOW_TRANSFER row for this sync uid remains. Rows saved by addCaseItem during case-pack
     * scans count, so while one remains, confirmAfterCheck shows the case failure message instead
     * of confirming.
     */
    public static boolean isNotTransferred(SdkSync sdkSync) {
        SyncManager.refreshCaseRequests("STOCKFLOW_TRANSFER", sdkSync.getUid());
        return CaseRequestDao.getInstance().query("operateType=? AND operateUid=?", new String[]{"STOCKFLOW_TRANSFER", sdkSync.getUid() + ""}).size() == 0;
    }

    /**
     * Records the confirm or refuse status and acts only on a document that is still unconfirmed.
     * Types 12 and 35 first ask for authorisation when the logged-in cashier lacks the required
     * permission. After that, status 1 opens the next-step screen and status 2 opens the refuse
     * remark input.
     */
    private void confirmStep(final int status) {
        if (sync == null) {
            showToastById(R.string.not_select_order);
            return;
        }
        confirmStatus = status;
        if (sync.getConfirmed() == 0) {
            if ((syncTypeNumber == 12 ||
                    syncTypeNumber == 35) && !UserSession.hasAuth(1356752396878970742L)) {
                AuthDialogFragment fragment = AuthDialogFragment.create(1356752396878970742L);
                fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier loginCashier) {
                        if (status == 1) {
                            openNextStep(sync);
                        } else if (status == 2) {
                            openRefuseRemark();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // nothing
                    }
                });
                fragment.show(this);
            } else {
                if (status == 1) {
                    openNextStep(sync);
                } else if (status == 2) {
                    openRefuseRemark();
                }
            }
        } else {
            showToastById(R.string.order_already_done);
        }
    }

    /**
     * Uploads one image and returns its server key, or an empty string on any failure. It blocks
     * for up to 30 seconds and is only called from uploadAllPhotos' background task. Luban
     * compression runs first; when it throws or returns nothing, the original file is uploaded.
     * Each key joins the user id with a fresh uid, so repeated uploads never reuse a key.
     */
    private String uploadPhoto(String photoPath) {
        String key = "";
        List<File> files;
        try {
            files = Luban.with(this).load(photoPath).ignoreBy(100).get();
        } catch (java.io.IOException e) {
            files = null;
        }
        String compressPath;
        if (ListUtil.isNotEmpty(files)) {
            compressPath = files.get(0).getAbsolutePath();
        } else {
            compressPath = photoPath;
        }
        key = "productImages" + "/" + UserSession.ticketStore.getUserId() + "/" + NumberUtil2.nextUid() + ".jpg";

        String url = ApiConfig.buildUrl("pos/v1/image/uploadimage?path=") + key + "&account=" + UserSession.ticketStore.getAccount();
        HashMap<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        String path = "path=" + key + "&account=" + UserSession.ticketStore.getAccount();
        RequestFuture<ApiRespondData<EditProductImageResponse>> future = RequestFuture.newFuture();
        ImageUploadRequest imageUploadRequest = new ImageUploadRequest<>(url, map, EditProductImageResponse.class, future, path);
        imageUploadRequest.setFileInfo("uploadImages", "uploadImage.jpg", compressPath, "image/jpg");
        ManagerApp.getRequestQueue().add(imageUploadRequest);

        try {
            ApiRespondData<EditProductImageResponse> respondData = future.get(30000, TimeUnit.MILLISECONDS);
            if (!respondData.isSuccess()) {
                return "";
            }
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            return "";
        }
        return key;
    }

    /**
     * Posts a failure LoadingEvent (status 2) under the sync-confirm tag, the same tag as the
     * dialog from syncFlowStatus. It is safe to call from background threads because it only posts
     * to the bus.
     */
    private void showLoadingError(final String errorMsg) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(logTag + "sync-confirm");
        event.setStatus(2);
        event.setMsg(errorMsg);
        BusProvider.getInstance().post(event);
    }

    /**
     * Uploads the order photos and then each line's photos on a background task, then re-enters
     * confirmAfterCheck. It always reports success, so a failed upload drops that picture rather
     * than stopping the confirm.
     */
    private void uploadAllPhotos() {
        photosUploaded = false;
        //采用异步api
        AsyncTaskRunner.run(new AsyncTaskRunner.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {


                //订单图片上传
                if (ListUtil.isNotEmpty(photoPaths)) {
                    // Order photos are uploaded again only when nothing was uploaded before or the
                    // photo count changed. Example with three photos where the second fails: the
                    // counter goes 1, 2, 3, the keys land in slots 0 and 2, and slot 1 stays null
                    // for submitFlowOut to skip.
                    if (uploadedPhotoPaths == null || photoPaths.size() != uploadedPhotoPaths.length) {
                        uploadCounter = new AtomicInteger(0);
                        uploadedPhotoPaths = new String[photoPaths.size()];
                        for (String photoPath : photoPaths) {
                            String key = uploadPhoto(photoPath);
                            if (!TextUtils.isEmpty(key)) {
                                int uploadedCount = uploadCounter.incrementAndGet();
                                uploadedPhotoPaths[uploadedCount - 1] = key;
                            } else {
                                //上传失败 直接跳过该图片上传

                                uploadCounter.incrementAndGet();
                                continue;
                            }
                        }
                    }
                }

                //明细
                for (SdkProductCK productCk : productCks) {
                    if (ListUtil.isNotEmpty(productCk.getPhotos())) {
                        // A line whose uploaded keys already match its photo count is skipped. A
                        // line that lost a photo to a failed upload has fewer keys, so a later run
                        // uploads all of its photos again.
                        if (!ListUtil.isEmpty(productCk.getPicFiles()) && productCk.getPhotos().size() == productCk.getPicFiles().size()) {
                            continue;
                        }
                        List<String> picFiles = new ArrayList<>();
                        for (String photo : productCk.getPhotos()) {
                            String photoKey = uploadPhoto(photo);
                            if (!TextUtils.isEmpty(photoKey)) {
                                picFiles.add(photoKey);
                            }
                        }
                        productCk.setPicFiles(picFiles);
                    }
                }

                return true;
            }

            @Override
            public void onResult(Boolean result) {
                photosUploaded = result;
                confirmAfterCheck(sync);
            }
        });
    }

    /**
     * Queues one label for the product when label printing on check is enabled. It is called after
     * every quantity change from scanning or editing.
     */
    private void printLabel(SdkProduct sdkProduct) {
        //打印标签
        if (AppSettings.isFlowPrintLabelCheck()) {
            Product product1 = new Product(sdkProduct, BigDecimal.ZERO);
            LabelPrintProduct lp = new LabelPrintProduct(product1);
            lp.setPrintNum(1);
            PrintJob job = new LabelPrintTask(lp, true);
            job.setHaveToTrace(false);
            EventBusHolder.eventBus.addJob(job);
        }
    }

    /**
     * Warns with a vibration and a dialog showing the unmatched code; both callbacks do nothing.
     */
    private void showNotRecognized(final String keyword) {
        ClickUtil.vibrateWarning();
        CommDialogFragment fragment = CommDialogFragment.newInstance(
                getString(R.string.follow_sync_barcode_not_recognized) + "\n" + keyword);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // nothing
            }

            @Override
            public void onCancel() {
                // nothing
            }

            @Override
            public void onDismiss() {

            }
        });
        fragment.show(activeActivity);
    }

    /**
     * Asks before leaving a document with counted quantities; confirming hides the keyboard and
     * exits through exitActivity.
     */
    private void showExitWarning() {
        WarningDialogFragment warningDialogFragment =
                WarningDialogFragment.newInstance(getString(R.string.flow_sync_detail_exit));
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                hideKeyboard();
                exitActivity();
            }

            @Override
            public void onCancel() {
                // nothing
            }

            @Override
            public void onDismiss() {

            }
        });
        warningDialogFragment.show(this);
    }


    /**
     * Posts the differences found on confirmation as a new flow linked to the original, under the
     * flow-out tag. onSyncConfirmed calls it with no paid amount, confirmation required, and the
     * sender as the target user. The remark option goes in only when both its uid and user id are
     * set.
     */
    private void submitFlowOut(long fromSyncid, BigDecimal remaips, boolean comptele, List<StockFlowsInItem> stockFlowsInItems, SyncUser fromSu, int isReturnOut) {
        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("originalStockFlowUid", fromSyncid);
        data.put("paid", remaips);
        data.put("confirmationRequired", comptele);
        data.put("stockFlowsInItems", stockFlowsInItems);
        data.put("toSdkUser", fromSu);
        data.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        data.put("uid", requestUid);
        data.put("isReturnOut", isReturnOut);
        if (reasonUid != 0 && remarkUserId != 0) {
            data.put("remarksOptionUserId", remarkUserId);
            data.put("remarksOptionUid", reasonUid);
        }
        // 已上传的图片路径以 | 分隔，未上传成功的跳过
        if (uploadedPhotoPaths != null && uploadedPhotoPaths.length > 0) {
            StringBuilder photoBuilder = new StringBuilder(256 + uploadedPhotoPaths.length * 32);
            for (int i = 0; i < uploadedPhotoPaths.length; i++) {
                String path = uploadedPhotoPaths[i];
                if (path != null) {
                    photoBuilder.append(path).append('|');
                }
            }
            // Example: keys [k1, null, k3] build "k1|k3|" and trimming the last separator sends
            // "k1|k3"; when every slot is null nothing is appended and picFile is left out.
            if (photoBuilder.length() > 0) {
                photoBuilder.deleteCharAt(photoBuilder.length() - 1);
                data.put("picFile", photoBuilder.toString());
            }
        }

        String tag = logTag + "flow-out";
        ApiRequest request = new ApiRequest<>(url, data, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Validates the scanned counts before confirming. Each line's expected count is its
     * updateStock plus its gift quantity. Example: ordered 10 with 2 gifts and 11 counted is a
     * mismatch. Accurate check rejects any line still at zero. Types 12 and 35 without
     * varianceConfirmation reject any mismatch. Otherwise mismatches are counted and shown in a
     * dialog before going on.
     */
    private void checkAndCommit() {
        if (sync == null) {
            showToastById(R.string.not_select_order);
            return;
        }
        if (AppSettings.isFlowScanCheck()) {
            boolean checkFirstHasChecked = true;
            int wrongCnt = 0;
            for (SdkProductCK pp : productCks) {
                if (AppSettings.isFlowAccurateCheck()) {
                    if (pp.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        checkFirstHasChecked = false;
                        break;
                    }
                }

                if ((syncTypeNumber == 12 ||
                        syncTypeNumber == 35) && varianceConfirmation == null && pp.getActualQuantity().compareTo(pp.getUpdateStock().add(pp.getGiftQuantity())) != 0) {
                    showToastById(R.string.flow_cant_edit_check_commit_error);
                    return;
                }

                if (pp.getActualQuantity().compareTo(pp.getUpdateStock().add(pp.getGiftQuantity())) != 0) {
                    wrongCnt++;
                }
            }
            if (!checkFirstHasChecked) {
                showToastById(R.string.flow_accurate_check_commit_error);
                return;
            }
            if (wrongCnt > 0) {
                String content;
                String commitContent;
                if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                    content = getString(R.string.check_and_confirm_the_purchase);
                    commitContent = getString(R.string.flow_in_confirm);
                } else {
                    content = getString(R.string.check_and_confirm_flow_out);

                    if (AppSettings.isFlowAccurateCheck() && VipTerminalBinding.isVip1800Valid()) {
                        content = getString(R.string.flow_out_check_first_error, wrongCnt);
                    }
                    commitContent = getString(R.string.flow_out_confirm);
                }
                CommDialogFragmentNew commDialogFragmentNew = CommDialogFragmentNew.newInstance(content);
                commDialogFragmentNew.setRightButton(getString(R.string.back_to_check));
                commDialogFragmentNew.setLeftButton(commitContent);
                commDialogFragmentNew.setHighlightColor(R.color.flow_out_check_error);
                // With accurate check on a non-13 type and no valid binding, the dialog gets a
                // single button. A type-13 document with a valid binding gets a third
                // continue-checking button instead.
                if (AppSettings.isFlowAccurateCheck() && syncTypeNumber != 13 && !VipTerminalBinding.isVip1800Valid()) {
                    commDialogFragmentNew.setSingleButton(true);
                }
                if (AppSettings.isFlowAccurateCheck() && syncTypeNumber == 13 && VipTerminalBinding.isVip1800Valid()) {
                    commDialogFragmentNew.setThirdButton(getString(R.string.continue_to_check));
                }

                boolean checkFirst = AppSettings.isFlowAccurateCheck();
                commDialogFragmentNew.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {

                        // In that same accurate-check, type-13, valid-binding case, the result
                        // opens the flow check screen with allQtys and productCks instead of
                        // confirming directly.
                        if (checkFirst && syncTypeNumber == 13 && VipTerminalBinding.isVip1800Valid()) {
                            ActivityNavigator.toFlowCheck(activeActivity, sync, allQtys, productCks);
                        } else {
                            confirmStep(1);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 不需要任何操作
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                commDialogFragmentNew.show(this);
            } else {

                confirmStep(1);

            }
        } else {
            confirmStep(1);
        }

    }

    /**
     * Handles results from the screens this one opens, told apart by request code and extras. The
     * result that brings back the edited product holds the main edit logic. Several branches
     * rebuild the adapter or totals, so any branch that changes productCks, allQtys or sync must
     * also refresh the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                // The remark was asked for by the next button. The text is matched against the
                // stored remark options to record reasonUid and remarkUserId, and the commit
                // resumes. Without that flag, the remark belongs to a refusal: it is saved on the
                // sync, the sync is marked refused locally, and the status query starts.
                if (awaitingRemark) {
                    if (StringUtil.isNotBlank(remark)) {
                        List<SyncStockflowRemarksOption> remarkList = StockRemarkRepository.instance.query("content=?", new String[]{remark});
                        if (!remarkList.isEmpty()) {
                            reasonUid = remarkList.get(0).getUid();
                            remarkUserId = remarkList.get(0).getUserId();
                        }
                    }
                    awaitingRemark = false;
                    checkAndCommit();
                    return;
                } else {

                    sync.setRemarks(remark);
                    sync.setConfirmed(2);
                    syncFlowStatus(sync);
                }

            } else if (resultCode == RESULT_CANCELED) {
                remark = data.getStringExtra("remark");
                // A cancelled remark removes this sync's pending case requests.
                CaseRequestDao.getInstance().deleteBySync(sync);
            }
            awaitingRemark = false;
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal gift = NumberUtil2.parseDecimal(data.getStringExtra("giftQty"));
                String from = data.getStringExtra("tag_from");
                SdkProduct sdkProduct = product.getSdkProduct();
                // The result comes from the count cell's edit action. Only the matching line's
                // actual quantity and unit change; the change maps and photo section stay as they
                // are.
                if ("EditFlowCheckQty".equals(from)) {
                    for (SdkProductCK pck : productCks) {
                        if (pck.getSdkProduct().equals(sdkProduct)) {
                            pck.setActualQuantity(product.getQty());
                            pck.setUpdateUnitName(product.getProductUnitName());
                            printLabel(sdkProduct);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    refreshTotals(allQtys);
                    return;
                }


                productCks.get(editPosition).getSdkProduct().setProductSns(sdkProduct.getProductSns());
                BigDecimal qty = product.getQty();

                BigDecimal updateStock = productCks.get(editPosition).getUpdateStock();
                // An edited quantity that differs from the ordered one is kept in allQtys and
                // shown through changeQtyMap with the unit. Example: ordered 10, entered 8, unit
                // "box" stores 8 and the text "8box". Entering 10 again stores 10 and removes the
                // text.
                if (qty.compareTo(updateStock) != 0) {
                    String unitName = UserSession.getUnitName(productCks.get(editPosition).getProductUnitUid());
                    if (unitName == null) {
                        unitName = "";
                    }
                    allQtys.put(sdkProduct.getUid(), qty);
                    changeQtyMap.put(sdkProduct.getUid(), qty + unitName);
                } else if (qty.compareTo(updateStock) == 0) {
                    allQtys.put(sdkProduct.getUid(), updateStock);
                    changeQtyMap.remove(sdkProduct.getUid());
                }
                printLabel(sdkProduct);
                refreshTotals(allQtys);

                if (hasGift(productCks.get(editPosition))) {
                    BigDecimal giftQuantity = productCks.get(editPosition).getGiftQuantity();
                    // A lower gift quantity is recorded with its text and an equal one clears the
                    // text. A higher one is refused with a toast and capped at the ordered gift
                    // quantity.
                    if (gift.compareTo(giftQuantity) < 0) {
                        String unitName = UserSession.getUnitName(productCks.get(editPosition).getProductUnitUid());
                        if (unitName == null) {
                            unitName = "";
                        }
                        giftQtys.put(sdkProduct.getUid(), gift);
                        changeGiftMap.put(sdkProduct.getUid(), gift + unitName);
                    } else if (gift.compareTo(giftQuantity) == 0) {
                        giftQtys.put(sdkProduct.getUid(), giftQuantity);
                        changeGiftMap.remove(sdkProduct.getUid());
                    } else {
                        showToast(getString(R.string.max_gift_qty, NumberUtil2.format(giftQuantity)));
                        giftQtys.put(sdkProduct.getUid(), giftQuantity);
                    }
                }
                productCks.get(editPosition).setPhotos(product.getPhotos());
                productCks.get(editPosition).setPhotoIds(product.getPhotoIds());
            }
            // The photo section opens only for an unsent document whose sender and receiver differ
            // and which has at least one changed quantity; otherwise clearPhotos runs.
            if (sync.getHasSent() == 0 && !sync.getFromSdkUser().equals(sync.getToSdkUser()) && changeQtyMap != null && changeQtyMap.size() > 0) {
                if (photoMdfRoot.getVisibility() == View.GONE) {
                    photoMdfRoot.setVisibility(View.VISIBLE);
                    photoMdfTv.setText("订单图片 x0");
                    photoMdfTv.setSelected(false);
                    photoMdfDivider.setVisibility(View.GONE);
                    photoMdfHsv.setVisibility(View.GONE);
                    addPhotoButton(photoMdfLl);
                }
            } else {
                clearPhotos();
            }
            if (resultCode == RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 217 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if (position < 0) {
                return;
            }
            // The position indexes the adapter's current list, which may be the filtered one. A
            // count already at zero or missing is left unchanged.
            SdkProductCK productCk = (SdkProductCK) adapter.getItem(position);
            if (productCk.getActualQuantity() == null || productCk.getActualQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }
            productCk.setActualQuantity(productCk.getActualQuantity().subtract(BigDecimal.ONE));
            adapter.notifyDataSetChanged();
            printLabel(productCk.getSdkProduct());
            refreshTotals(allQtys);
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            if (data != null) {
                photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotos();
            }
        } else if (requestCode == 266) {
            // The settings may have changed: the sync, camera mode and list order are read again,
            // and the list is rebuilt on the UI thread.
            sync = (SdkSync) data.getSerializableExtra("sdkSync");
            mode = AppSettings.getCameraFlowScanCheck();
            int newListMode = AppSettings.getFlowSyncProductOrder();
            onRfidStateChanged();
            runOnUiThread(() -> refreshListForMode(newListMode));
        } else if (requestCode == 267) {
            if (resultCode == RESULT_OK) {
                boolean isCompleteCheck = data.getBooleanExtra("saveProductCks", false);
                if (isCompleteCheck) {
                    // A completed check closes this screen and passes the data on. Otherwise the
                    // sync, allQtys and lines are replaced with the versions sent back, then
                    // reloadAfterChange rebuilds the view.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    sync = (SdkSync) data.getSerializableExtra("sdkSync");
                    allQtys = (HashMap) data.getSerializableExtra("allQtys");
                    productCks = (List) data.getSerializableExtra("sdkProductCks");
                    //刷新页面
                    runOnUiThread(() -> reloadAfterChange());
                }
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
            if (sdkProduct != null) {
                handleCode(lastScanKeyword, sdkProduct);
            }

        } else if (requestCode == 390 && resultCode == RESULT_OK) {
            // The "cbChecked" extra decides whether onSyncConfirmed prints the flow once
            // confirmed; then the status query starts.
            confirmAfterSync = data.getBooleanExtra("cbChecked", false);
            syncFlowStatus(sync);
        }
    }

    /**
     * Reads the sync from the "mybundle" bundle and sets up the header for flow-in types 12 and 35
     * or for flow-out types. It also starts the paged RFID item query and sets up the filter and
     * photo-header toggles. The lines themselves are loaded later, in onFirstWindowFocus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync_detial);
        ButterKnife.bind(this);
        registerBus();
        scannerEnabled = true;

        focusKeyCode = 1;

        showCost = UserSession.hasAuth(1376879633495704861L);
        productCkDao = CheckPlanDao.getInstance();

        Bundle extras = getIntent().getBundleExtra("mybundle");
        sync = (SdkSync) extras.getSerializable("sdkSync");
        if (sync != null) {
            syncTypeNumber = sync.getSyncTypeNumber();
            updateNextButton(sync);
            if (syncTypeNumber != 12 && syncTypeNumber != 35) {
                stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_icon));
                titleTv.setText(DateUtil2.formatDateTime(sync.getDatetime()) + " " + getString(R.string.product_flow_out));
                String toCompany = getString(R.string.product_flow_our_shop);
                nameFromTo.setText(toCompany + " → " + sync.getFromSdkUser().getCompany());
                // The button reads next step only when the binding is valid and both scan check
                // and accurate check are on, which is the setup where checkAndCommit can send type
                // 13 to the flow check screen.
                if (!(VipTerminalBinding.isVip1800Valid() && AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck())) {
                    nextBtn.setText(R.string.product_flow_out);
                } else {
                    nextBtn.setText(R.string.next_step);
                }
            } else {
                stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_icon));
                titleTv.setText(DateUtil2.formatDateTime(sync.getDatetime()) + " " + getString(R.string.product_flow_in));
                String fromCompany = sync.getFromSdkUser().getCompany();
                if (TextUtils.isEmpty(fromCompany)) {
                    fromCompany = getString(R.string.product_flow_our_shop);
                }
                nameFromTo.setText(fromCompany + " → " + getString(R.string.product_flow_our_shop));
                nextBtn.setText(R.string.product_flow_in);
            }
            if (StringUtil.isNotBlank(sync.getRemarks())) {
                remarkTv.setText(sync.getRemarks());
                remarkDv.setVisibility(View.VISIBLE);
                remarkLl.setVisibility(View.VISIBLE);
            } else {
                remarkDv.setVisibility(View.GONE);
                remarkLl.setVisibility(View.GONE);
            }
            queryRfidPages(sync.getStockFlowId());

        }
        requestUid = NumberUtil2.nextUid();
        mode = AppSettings.getCameraFlowScanCheck();
        rfidSupported = BarcodeUtil.isDeviceConnected();
        onRfidStateChanged();
        updateScanVisibility();
        //不支持精准盘点的情况直接隐藏
        if (!(AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck())) {
            filterLl.setVisibility(View.INVISIBLE);
        } else {
            filterLl.setVisibility(View.VISIBLE);
        }
        filterCb.setOnCheckedChangeListener((checkBox, isChecked) -> {
            List<SdkProductCK> sdkProductCks = filterCks(isChecked);
            adapter = new ProductAdapter(sdkProductCks);
            productLs.setAdapter(adapter);
        });
        photoMdfTv.setOnClickListener(view -> {
            if (photoMdfTv.isSelected()) {
                photoMdfTv.setSelected(false);
                photoMdfDivider.setVisibility(View.GONE);
                photoMdfHsv.setVisibility(View.GONE);
            } else {
                photoMdfTv.setSelected(true);
                photoMdfDivider.setVisibility(View.VISIBLE);
                photoMdfHsv.setVisibility(View.VISIBLE);
            }
        });

        hideKeyboard();
    }


    /**
     * @param filter true只看有差异的 false 全部显示
     * @return 过滤之后的结构
     */
    private List<SdkProductCK> filterCks(boolean filter) {
        if (!filter) {
            filteredCks = productCks;
        } else {
            filteredCks = new ArrayList<>();
            for (SdkProductCK productCK : productCks) {
                if (productCK.getActualQuantity().compareTo(productCK.getUpdateStock().add(productCK.getGiftQuantity())) != 0) {
                    filteredCks.add(productCK);
                }
            }
        }
        return filteredCks;
    }

    /**
     * Shows either the full line list or the filtered one. Each row's click targets depend on the
     * sync type, sent state, permission, varianceConfirmation and scan-check setting, all checked
     * again on every getView.
     */
    class ProductAdapter extends BaseAdapter {

        private List<SdkProductCK> cks;


        public ProductAdapter(List<SdkProductCK> cks) {
            this.cks = cks;
        }

        /**
         * Opens the product check screen for one row with its current allQtys quantity, the gift
         * flag and amount, and whether quantities and photos may be edited. Batch mode blocks it
         * with a toast. The result goes back to onActivityResult, which uses editPosition.
         */
        void openCheckDialog(int position, SdkProduct sdkProduct, SdkProductCK e, boolean b, View v) {
            editPosition = position;
            SdkProduct sdkProduct1 = sdkProduct;
            long uid = sdkProduct1.getUid();
            if (batchMode) {
                showToastById(R.string.patch_product_cannot_edit);
                return;
            }
            Product product = new Product(sdkProduct1, allQtys.get(uid));
            product.setEnableSn(e.getEnableSn());
            Intent intent = ActivityNavigator.intentFor(FlowSyncDetialActivity.this, PopProductCheckActivity.class);
            intent.putExtra("tag_from", "FlowSyncDetialActivity");
            intent.putExtra("product", product);
            intent.putExtra("gift", hasGift(e));
            intent.putExtra("giftQty", giftQtys.get(uid) + "");
            intent.putExtra("canEditQty", b);
            intent.putExtra("addPhotos", photoMdfRoot.getVisibility() == View.VISIBLE);
            ActivityNavigator.openProductCheck(FlowSyncDetialActivity.this, intent);
        }

        @Override
        public int getCount() {
            return cks != null ? cks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return cks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Fills one row. Click listeners and the background are reset first, because a recycled
         * view may still carry the previous row's handlers and highlight.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder2 holder2;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_flow_sync_detial, null);
            }
            holder2 = (ViewHolder2) view.getTag();
            if (holder2 == null) {
                holder2 = new ViewHolder2(view);
            }
            final SdkProductCK e = cks.get(position);
            final SdkProduct sdkProduct;

            sdkProduct = e.getSdkProduct();


            String attrStr = SellingManager.getProductAttrTextPlain(e.getSdkProduct());
            holder2.barcodeTv.setText(e.getSdkProduct().getBarcode());
            holder2.nameTv.setText(e.getSdkProduct().getName());
            if (!TextUtils.isEmpty(attrStr)) {
                holder2.attrTv.setVisibility(View.VISIBLE);
                holder2.attrTv.setText(attrStr);
            } else {
                holder2.attrTv.setVisibility(View.GONE);
            }

            String productUnitName = "";
            if (!TextUtils.isEmpty(e.getUpdateUnitName())) {
                productUnitName = e.getUpdateUnitName();
            }

            String unitName = UserSession.getUnitName(e.getProductUnitUid());
            if (!TextUtils.isEmpty(unitName)) {
                productUnitName = unitName;
                e.setProductUnitName(unitName);
            }


            //判断是否可以编辑  true 可以进入盘点页进行编辑
            boolean canEdit = false;
            holder2.root.setOnClickListener(null);
            holder2.qtyCheckLl.setOnClickListener(null);
            view.setBackgroundColor(0);
            // Editing is allowed only on unsent documents without scan check: types 12 and 35 also
            // need the edit permission and a set varianceConfirmation; type 13 needs
            // varianceConfirmation null or 1.
            if (sync.getHasSent() == 0
                    && (syncTypeNumber == 12 ||
                    syncTypeNumber == 35)) {
                if (UserSession.cashierData.getLoginCashier().hasAuth(1356752396878970742L)
                        && varianceConfirmation != null
                        && !AppSettings.isFlowScanCheck()) {
                    canEdit = true;
                }
            } else if (sync.getHasSent() == 0 && syncTypeNumber == 13) {
                if ((varianceConfirmation == null || varianceConfirmation == 1)
                        && !AppSettings.isFlowScanCheck()) {
                    canEdit = true;
                }
            }
            // Types outside this set show only the ordered quantity and have no click handler or
            // gift row.
            if (syncTypeNumber != 12 && syncTypeNumber != 35
                    && syncTypeNumber != 13 && syncTypeNumber != 14
                    && syncTypeNumber != 16 && syncTypeNumber != 17
                    && syncTypeNumber != 31) {
                holder2.qtyTv.setText(e.getUpdateStock() + productUnitName);
                holder2.giftLl.setVisibility(View.GONE);
            } else {
                final boolean editable = canEdit;
                holder2.root.setOnClickListener(v -> openCheckDialog(position, sdkProduct, e, editable, v));
                if (canEdit) {
                    if (hasGift(e)) {
                        if (changeGiftMap.get(sdkProduct.getUid()) != null) {
                            holder2.giftTv.setText(changeGiftMap.get(sdkProduct.getUid()) + productUnitName);
                        } else {
                            holder2.giftTv.setText(e.getGiftQuantity() + productUnitName);
                        }
                    }

                    if (changeQtyMap.get(sdkProduct.getUid()) != null) {
                        holder2.qtyTv.setText(changeQtyMap.get(sdkProduct.getUid()) + productUnitName);
                    } else {
                        holder2.qtyTv.setText(e.getUpdateStock() + productUnitName);
                    }
                } else {
                    // Read-only rows: a type-13 unconfirmed document with a valid binding shows
                    // the allQtys quantity. A set varianceConfirmation on a document that is not
                    // refused shows received over ordered, for example 8box/10box. Otherwise the
                    // ordered quantities are shown.
                    if (syncTypeNumber == 13 && VipTerminalBinding.isVip1800Valid() && sync.getConfirmed() == 0) {
                        holder2.qtyTv.setText(allQtys.get(sdkProduct.getUid()).toPlainString() + productUnitName);
                    } else if (varianceConfirmation != null && sync.getConfirmed() != 2) {
                        holder2.qtyTv.setText(NumberUtil2.format(e.getActualQuantity()) + productUnitName + "/" + NumberUtil2.format(e.getUpdateStock()) + productUnitName);
                        holder2.giftTv.setText(NumberUtil2.format(e.getActualGiftQuantity()) + productUnitName + "/" + NumberUtil2.format(e.getGiftQuantity()) + productUnitName);
                    } else {
                        holder2.qtyTv.setText(e.getUpdateStock() + productUnitName);
                        holder2.giftTv.setText(e.getGiftQuantity() + productUnitName);
                    }

                }

                if (hasGift(e)) {
                    holder2.giftLl.setVisibility(View.VISIBLE);
                } else {
                    holder2.giftLl.setVisibility(View.GONE);
                }
                // With scan check, the counted quantity gets its own cell, filled with zero when
                // still null. The cell is activated (highlighted) when the count differs from
                // updateStock plus the gift quantity.
                if (AppSettings.isFlowScanCheck()) {
                    holder2.qtyCheckLl.setVisibility(View.VISIBLE);
                    if (e.getActualQuantity() == null) {
                        e.setActualQuantity(BigDecimal.ZERO);
                    }
                    if (AppConfig.editCheckQtyOn) {
                        holder2.qtyCheckTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flow_write_red, 0);
                    } else {
                        holder2.qtyCheckTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    String updateUnitName = e.getUpdateUnitName();
                    if (updateUnitName == null) {
                        updateUnitName = "";
                    }
                    holder2.qtyCheckTv.setText(e.getActualQuantity() + updateUnitName);
                    if (e.getActualQuantity().compareTo(e.getUpdateStock().add(e.getGiftQuantity())) == 0) {
                        holder2.qtyCheckLl.setActivated(false);
                    } else {
                        holder2.qtyCheckLl.setActivated(true);
                    }
                    if ((selectedPosition > -1 && selectedPosition == position)) {
                        view.setBackgroundColor(getResources().getColor(R.color.flowSyncColorPress));
                    }
                    if (sync.getHasSent() == 0) {
                        // On unsent documents the count cell either opens the check screen for a
                        // direct count edit, when that setting is on, or opens a screen that takes
                        // one unit off, which is refused while the count is zero.
                        holder2.qtyCheckLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (batchMode) {
                                    showToastById(R.string.patch_product_cannot_edit);
                                    return;
                                }
                                if (AppConfig.editCheckQtyOn) {
                                    editPosition = position;
                                    Product product = new Product(e.getSdkProduct(), e.getActualQuantity());
                                    product.setProductUnitUid(e.getProductUnitUid());
                                    product.setProductUnitName(e.getUpdateUnitName());

                                    Intent intent = ActivityNavigator.intentFor(FlowSyncDetialActivity.this, PopProductCheckActivity.class);
                                    intent.putExtra("tag_from", "EditFlowCheckQty");
                                    intent.putExtra("product", product);
                                    intent.putExtra("addPhotos", photoMdfRoot.getVisibility() == View.VISIBLE);
                                    ActivityNavigator.openProductCheck(FlowSyncDetialActivity.this, intent);
                                } else {
                                    if (e.getActualQuantity() != null && e.getActualQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                                        showToastById(R.string.flow_no_check_count);
                                    } else {
                                        ActivityNavigator.toCheckReduce(activeActivity, e.getSdkProduct(), position);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    holder2.qtyCheckLl.setVisibility(View.GONE);
                }
            }

            if (showCost) {
                holder2.buyPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(e.getSdkProduct().getBuyPrice()));
            } else {
                holder2.buyPriceTv.setText("***");
            }
            holder2.sellPriceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
            SyncProductCommonAttribute commonAttribute = e.getSdkProduct().getProductCommonAttribute();
            if (commonAttribute != null && !StringUtil.isBlank(commonAttribute.getStockPosition())) {
                holder2.stockPositionTv.setText(getString(R.string.stock_position, commonAttribute.getStockPosition()));
                holder2.stockPositionLl.setVisibility(View.VISIBLE);
            } else {
                holder2.stockPositionTv.setText(getString(R.string.stock_position, "-"));
                holder2.stockPositionLl.setVisibility(View.GONE);
            }

            if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                holder2.flowStrTv.setText(R.string.flow_in_qty_tv);
            } else {
                holder2.flowStrTv.setText(R.string.flow_out_check_qty);
            }
            //下面背景处理
            if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                holder2.qtyLl.setBackground(getResources().getDrawable(R.drawable.other_btn_bg));
            } else {
                holder2.qtyLl.setBackgroundResource(0);
            }

            if (photoMdfRoot.getVisibility() == View.VISIBLE) {
                holder2.photoCountTv.setVisibility(View.VISIBLE);
            } else {
                holder2.photoCountTv.setVisibility(View.INVISIBLE);
            }
            holder2.photoCountTv.setText("x" + e.getPhotos().size());

            return view;
        }

        class ViewHolder2 {
            TextView barcodeTv;
            TextView nameTv;
            TextView attrTv;
            TextView qtyTv;
            TextView buyPriceTv;
            TextView sellPriceTv;
            TextView stockPositionTv;
            LinearLayout stockPositionLl;

            TextView flowStrTv;
            TextView flowCheckStrTv;
            TextView qtyCheckTv;

            LinearLayout giftLl;
            TextView giftTv;

            LinearLayout qtyLl;
            LinearLayout qtyCheckLl;
            private View root;
            TextView photoCountTv;

            ViewHolder2(View view) {
                root = view;
                barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                attrTv = (TextView) view.findViewById(R.id.attr_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
                buyPriceTv = (TextView) view.findViewById(R.id.buy_price_tv);
                sellPriceTv = (TextView) view.findViewById(R.id.sell_price_tv);
                stockPositionTv = (TextView) view.findViewById(R.id.stock_position_tv);
                stockPositionLl = (LinearLayout) view.findViewById(R.id.stock_position_ll);

                flowStrTv = (TextView) view.findViewById(R.id.flow_str_tv);
                flowCheckStrTv = (TextView) view.findViewById(R.id.flow_check_str_tv);
                qtyCheckTv = (TextView) view.findViewById(R.id.qty_check_tv);

                giftLl = (LinearLayout) view.findViewById(R.id.gift_ll);
                giftTv = (TextView) view.findViewById(R.id.gift_tv);

                qtyLl = (LinearLayout) view.findViewById(R.id.qty_ll);
                qtyCheckLl = (LinearLayout) view.findViewById(R.id.qty_check_ll);
                photoCountTv = (TextView) view.findViewById(R.id.photo_mdf_tv);

            }
        }

    }

    /**
     * A line has a gift only when its gift quantity is set and greater than zero.
     */
    private boolean hasGift(SdkProductCK e) {
        return e.getGiftQuantity() != null && e.getGiftQuantity().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Handles bus replies only for tags this screen registered, so replies meant for other screens
     * are ignored. The check-delivery reply just stores the deliveries. Confirm replies from all
     * three endpoints lead to onSyncConfirmed under the sync-confirm tag, and the flow-out reply
     * posts the final success message.
     */
    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();

        if (!requestTags.contains(tag)) {
            return;
        }

        dismissLoading();

        if (tag.equals(logTag + checkDeliveryTag)) {
            if (respondData.isSuccess()) {
                checkDeliveries = (SdkCheckDelivery[]) respondData.getResult();
            } else {
                if (respondData.getVolleyError() != null) {
                    showToastById(R.string.net_error_warning);
                } else {
                    showToast(respondData.getAllErrorMessage());
                }
            }
            return;
        }
        if (respondData.isSuccess()) {
            if (tag.equals(logTag + "sync-confirm")) {
                onSyncConfirmed(tag);
            } else if (tag.equals(logTag + "api/v1/stockflow/ConfirmStockFlowReturn")) {
                onSyncConfirmed(logTag + "sync-confirm");
            } else if (tag.equals(logTag + "pos/v1/stockflow/ConfirmEnterpriseSaleOutStockFlow")) {
                onSyncConfirmed(logTag + "sync-confirm");
            } else if (tag.equals(logTag + "flow-out")) {
                if (respondData.isSuccess()) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(logTag + "sync-confirm");
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceUtil.getString(R.string.flow_operate_success));
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    showToast(respondData.getAllErrorMessage());
                }

                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
            if (tag.equals(logTag + "getFlowStatus")) {
                SyncStockFlow syncStockFlow = (SyncStockFlow) respondData.getResult();
                if (syncStockFlow != null) {
                    // A null or 0 status means the server has not confirmed the flow yet, so the
                    // local confirm goes ahead. Status 1 marks the sync confirmed and 2 or 3 mark
                    // it refused. In those three cases the sync is marked sent, its case requests
                    // are removed, it is saved and the user is told, without submitting again.
                    Integer subStatus = syncStockFlow.getConfirmed();
                    if (subStatus == null) {
                        confirmAfterCheck(sync);
                    } else if (subStatus == 0) {
                        confirmAfterCheck(sync);
                    } else {
                        loadingDialog.dismissAllowingStateLoss();

                        String warningMsg = null;
                        switch (subStatus) {
                            case 1:
                                warningMsg = getString(R.string.stock_sync_ok);
                                sync.setConfirmed(1);
                                break;
                            case 2:
                                warningMsg = getString(R.string.stock_sync_refuse);
                                sync.setConfirmed(2);
                                break;
                            case 3:
                                warningMsg = getString(R.string.stock_sync_accept_refuse);
                                sync.setConfirmed(2);
                                break;
                        }


                        sync.setHasSent(1);
                        updateNextButton(sync);
                        CaseRequestDao.getInstance().deleteBySync(sync);
                        SyncDao.getInstance().update(sync);
                        if (active) {
                            WarningDialogFragment wdf = WarningDialogFragment.newInstance(warningMsg);
                            wdf.setOnlyConfirm(true);
                            wdf.show(FlowSyncDetialActivity.this);
                        } else {
                            showToast(warningMsg);
                        }
                    }

                } else {
                    loadingDialog.dismissAllowingStateLoss();

                    if (active) {
                        SyncDao.getInstance().update(sync);
                        WarningDialogFragment wdf = WarningDialogFragment.newInstance(R.string.http_error_flow);
                        wdf.setOnlyConfirm(true);
                        wdf.show(FlowSyncDetialActivity.this);
                    } else {
                        showToastById(R.string.http_error_flow);
                    }
                }
            }
        } else {
            showRespondError(respondData);
        }
    }

    /**
     * A network error closes the dialog and shows the network warning, as a dialog when the screen
     * is active and as a toast otherwise. A server error is passed to the dialog through
     * showLoadingError. It posts to the UI thread so callers on background threads can use it.
     */
    private void showRespondError(final ApiRespondData respondData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (respondData.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();

                    if (active) {
                        NetWarningDialogFragment.newInstance().show(activeActivity);
                    } else {
                        showToastById(R.string.net_error_warning);
                    }
                } else {
                    showLoadingError(respondData.getAllErrorMessage());
                }
            }
        });
    }

    /**
     * Finishes a successful confirm: on a background thread it stores the status and, for a
     * confirmation, writes the final actual and gift quantities into every line and saves them.
     * The sync is then marked sent and saved, and the flow is printed when requested.
     * showConfirmResult then rebuilds the list on the UI thread.
     */
    private void onSyncConfirmed(final String tag) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            private void showConfirmResult(String eventTag) {
                updateNextButton(sync);
                updateScanVisibility();
                adapter = new ProductAdapter(filterCks(filterCb.isChecked()));
                productLs.setAdapter(adapter);
                String msg = ResourceUtil.getString(confirmStatus == 1 ? R.string.confirm_ok : R.string.reject_ok);
                // Confirmations with varianceConfirmation 1, except types 14, 17 and 31, collect
                // every line whose received quantity differs from the ordered one. The difference
                // is ordered minus received, so ordered 10 and received 8 give an item of 2. Those
                // items are posted through submitFlowOut to the sender; with no differences, the
                // success event is posted at once.
                if (confirmStatus == 1 && varianceConfirmation != null && varianceConfirmation == 1
                        && syncTypeNumber != 14 && syncTypeNumber != 17 && syncTypeNumber != 31) {
                    List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();
                    for (int i = 0; i < productCks.size(); i++) {
                        SdkProductCK productCk = productCks.get(i);
                        long uid = productCk.getSdkProduct().getUid();
                        BigDecimal diffQty = null;
                        boolean hasDiff;
                        if (AppSettings.isFlowScanCheck()) {
                            if (productCk.getUpdateStock().compareTo(productCk.getActualQuantity()) == 0) {
                                hasDiff = false;
                            } else {
                                diffQty = productCk.getUpdateStock().subtract(productCk.getActualQuantity());
                                hasDiff = true;
                            }
                        } else if (productCk.getUpdateStock().compareTo(allQtys.get(uid)) == 0) {
                            hasDiff = false;
                        } else {
                            diffQty = productCk.getUpdateStock().subtract(allQtys.get(uid));
                            hasDiff = true;
                        }
                        if (hasDiff) {
                            SdkProduct sdkProduct = productCk.getSdkProduct();
                            SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
                            StockFlowsInItem item = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(),
                                    sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getUid()
                                            : sdkProduct.getCategoryUid(), diffQty, productCk.getSdkProduct().getBuyPrice(),
                                    sdkSupplier == null ? 0L : sdkSupplier.getUid(),
                                    sdkSupplier != null ? sdkSupplier.getName() : null, sdkProduct.getBarcode(),
                                    sdkProduct.getSellPrice());
                            item.setProductUnitName(productCk.getUpdateUnitName());
                            List<String> rfidEpcs = getRfidEpcs(uid);
                            List<String> gspcBoxRfidEpcList = UserSession.rfidResolver.resolve(rfidEpcs);
                            if (ListUtil.isNotEmpty(gspcBoxRfidEpcList)) {
                                item.setRfidCardEpcs(gspcBoxRfidEpcList);
                            }
                            if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice()
                                    && (syncTypeNumber == 12 || syncTypeNumber == 35)) {
                                SyncProductAreaRule rule = UserSession.areaRule;
                                if (rule != null) {
                                    item.setProductAreaUid(rule.getUid());
                                }
                            }
                            item.setPicFiles(productCk.getPicFiles());
                            stockFlowsInItems.add(item);
                        }
                    }
                    if (stockFlowsInItems.size() == 0) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(eventTag);
                        event.setStatus(1);
                        event.setMsg(msg);
                        BusProvider.getInstance().post(event);
                    } else {
                        // 差异部分以退货出库提交
                        SdkUser fromSdkUser = sync.getFromSdkUser();
                        SyncUser user = new SyncUser();
                        user.setAccount(fromSdkUser.getAccount());
                        user.setTel(fromSdkUser.getTel());
                        user.setAddress(fromSdkUser.getAddress());
                        user.setCompany(fromSdkUser.getCompany());
                        user.setEmail(fromSdkUser.getEmail());
                        user.setIndustry(fromSdkUser.getIndustry());
                        submitFlowOut(sync.getStockFlowId(), null, true, stockFlowsInItems, user, 1);
                    }
                } else {
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(eventTag);
                    event.setStatus(1);
                    event.setMsg(msg);
                    BusProvider.getInstance().post(event);
                }
            }

            @Override
            public void run() {
                sync.setConfirmed(confirmStatus);
                if (sync.getConfirmed() == 1) {
                    for (int i = 0; i < productCks.size(); i++) {
                        SdkProductCK productCk = productCks.get(i);
                        long uid = productCk.getSdkProduct().getUid();
                        if (!AppSettings.isFlowScanCheck()) {
                            productCk.setActualQuantity(allQtys.get(uid));
                        }
                        productCk.setActualGiftQuantity(giftQtys.get(uid));
                        productCkDao.saveProductCk(productCk);
                    }
                }
                sync.setHasSent(1);
                SyncDao.getInstance().update(sync);
                if (sync.getConfirmed() == 1 && confirmAfterSync) {
                    printFlow();
                }
                runOnUiThread(() -> showConfirmResult(tag));
            }
        });
    }

    /**
     * Prints deep copies of the lines with the same quantity rules as onSyncConfirmed, so printing
     * never changes the lines on screen.
     */
    private void printFlow() {
        if (sync != null) {
            ArrayList<SdkProductCK> printCks = new ArrayList<>(productCks.size());
            for (int i = 0; i < productCks.size(); i++) {
                SdkProductCK productCk = productCks.get(i).deepCopy();
                long uid = productCk.getSdkProduct().getUid();
                if (!AppSettings.isFlowScanCheck()) {
                    productCk.setActualQuantity(allQtys.get(uid));
                }
                productCk.setActualGiftQuantity(giftQtys.get(uid));
                printCks.add(productCk);
            }
            FlowPrintTask printTask = new FlowPrintTask(sync, printCks);
            EventBusHolder.eventBus.addJob(printTask);
        } else {
            showToastById(R.string.not_select_order);
        }
    }

    /**
     * Handles scanner input while the screen is active. Type 9 events resolve a product uid
     * through the RFID items or the barcode parser when RFID sync is on, and use the raw text
     * otherwise. The barcode found goes to onSearchKeyword on the UI thread. Type 0 events try
     * scale-barcode parsing first and fall back to onBarcodeScan.
     */
    @com.squareup.otto.Subscribe
    public void onInputEvent(final InputEvent inputEvent) {
        if (!active) {
            return;
        }

        Logger.info("FlowSyncDetailActivity " + this + " scanner event =" + inputEvent);

        String data = inputEvent.getData();
        int type = inputEvent.getType();
        if (type == 9) {
            String searchKeyWord = "";
            BigDecimal qty = BigDecimal.ONE;

            if (AppConfig.rfidSync) {
                long productUid = rfidProductUid(inputEvent);
                qty = rfidQty(inputEvent);

                if (productUid > 0) {
                    for (SdkProductCK temp : productCks) {
                        if (temp.getSdkProduct() == null) {
                            continue;
                        }

                        if (temp.getSdkProduct().getUid() == productUid) {
                            searchKeyWord = temp.getSdkProduct().getBarcode();
                            break;
                        }
                    }
                }
            } else {
                if (StringUtil.isNotBlank(data)) {
                    searchKeyWord = data.trim();
                }
            }

            Logger.debug("dev_b", "check mode searchKeyWord =" + searchKeyWord);
            if (!TextUtils.isEmpty(searchKeyWord)) {
                final String kk = searchKeyWord;
                final BigDecimal qq = qty;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSearchKeyword(kk, qq);
                    }
                });
            }
        } else if (type == 0) {
            if (!StringUtil.isBlank(data)) {
                if (!tryScanSearch(data)) {
                    onBarcodeScan(data);
                }

            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onInputEvent(EPCInfoEvent event) {
        rfidCheckManager.handleEpcEvent(event);
    }

    @com.squareup.otto.Subscribe
    public void onFlowSyncPrintEvent(FlowSyncPrintEvent event) {
        printFlow();
    }

    /**
     * The embedded camera view is shown only in mode 1, when no external camera source is set and
     * the document is unconfirmed. This local cameraEnabled is separate from the field of the same
     * name. On devices with several cameras the preview is paused before camera 0 is requested, so
     * the new settings take effect when it resumes.
     */
    private void startBarcodeScan() {
        boolean cameraEnabled = UserSession.cameraSource != null && !(UserSession.cameraSource instanceof NoopCameraSource);
        boolean isSubmit = sync.getConfirmed() != 0;

        if (!(cameraEnabled || isSubmit) && mode == 1) {
            if (ClickUtil.getCameraCount() > 1) {
                com.journeyapps.barcodescanner.camera.CameraSettings cameraSettings = barcodeV.getBarcodeView().getCameraSettings();
                if (cameraSettings.getRequestedCameraId() != 0) {
                    cameraSettings.setRequestedCameraId(0);
                }

                if (barcodeV.getBarcodeView().isPreviewActive()) {
                    barcodeV.pause();
                }
                barcodeV.getBarcodeView().setCameraSettings(cameraSettings);
            }

            barcodeV.decodeSingle(barcodeCallback);

            if (beepManager == null) {
                beepManager = new BeepManager(activeActivity);
            }

            barcodeRl.setVisibility(View.VISIBLE);
            barcodeV.resume();
        } else {
            barcodeRl.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the RFID manager with one loaded with the current lines, RFID items and check
     * deliveries, so any earlier count is dropped. Its callbacks switch to the UI thread before
     * touching views, and a case-item callback stores case requests through addCaseItem.
     */
    private void startRfidScan() {
        rfidCheckManager = new RfidCheckManager();
        rfidCheckManager.setData(productCks, rfidItems, cameraEnabled, checkDeliveries);

        rfidCheckManager.setCallback(new InputEventHandler.HandlerCallback<String>() {

            @Override
            public void onLoaded(int count) {
                runOnUiThread(() -> showLoadedCount());
            }

            @Override
            public void close() {
                runOnUiThread(() -> refreshAll());
            }

            @Override
            public void onDelivery(@NonNull String orderKey, String orderNum) {
                runOnUiThread(() -> queryDelivery(orderNum));
            }

            private void refreshAll() {
                if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                }
                adapter.notifyDataSetChanged();
                refreshTotals(allQtys);
            }

            private void showLoadedCount() {
                rfidStatusDialog.showCount(rfidCheckManager.getCount());
            }

            private void queryDelivery(String orderNum) {
                queryByDeliveryNo(orderNum);
            }
        });

        rfidCheckManager.setCaseItemCallback(new RfidCheckManager.CaseItemCallback() {
            @Override
            public void onCaseItem(@NonNull SdkProduct sdkProduct, @NonNull SdkCaseProductItemForRetail retailCase) {
                addCaseItem(sdkProduct, retailCase);
            }
        });
    }

    /**
     * Also refreshes restartRfidCheck as a side effect, so each call, including the ones in
     * handleScanCode, updates whether reading restarts automatically.
     */
    @Override
    protected boolean supportsRfid() {
        restartRfidCheck = mode == 2 && AppSettings.isFlowScanCheck() && AppSettings.isRfidAutoRestart();
        return mode == 2;
    }

    /**
     * Refuses to switch while the manager is busy. When reading is about to start and auto restart
     * is on, a fresh manager is built first. While reading is off and the status dialog is still
     * shown, a switch is refused.
     */
    @Override
    protected boolean allowRfidSwitch() {
        if (rfidCheckManager.isBusy()) {
            return false;
        }
        if (!rfidEnabled && restartRfidCheck) {
            startRfidScan();
        }
        if (!rfidEnabled && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
            return false;
        }
        return true;
    }

    /**
     * In RFID scan-check mode, shows the reading state. Turning reading on opens or reopens the
     * status dialog with the current count. Turning it off stops the manager and, when the pass is
     * unfinished, refreshes the list and totals only if the manager reports changes.
     */
    @Override
    protected void onRfidStateChanged() {
        if (mode == 2 && AppSettings.isFlowScanCheck()) {
            rfid_title_tv.setVisibility(View.VISIBLE);
            if (rfidEnabled) {
                rfid_title_tv.setText(R.string.check_recognizing);
                if (rfidStatusDialog == null) {
                    rfidStatusDialog = RfidStatusDialog.Companion.create();
                    rfidStatusDialog.setOnDismiss(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            return null;
                        }
                    });
                } else {
                    rfidStatusDialog.showEnabling();
                }
                rfidStatusDialog.show(this);
                if (rfidCheckManager.getCount() > 0) {
                    rfidStatusDialog.showCount(rfidCheckManager.getCount());
                }
            } else {
                rfid_title_tv.setText(R.string.check_pause);
                rfidCheckManager.setStopped(true);
                if (!rfidCheckManager.isFinished() && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                    if (rfidCheckManager.hasChanged()) {
                        adapter.notifyDataSetChanged();
                        refreshTotals(allQtys);
                    }
                    return;
                }
                if (rfidCheckManager.isFinished() && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.showDisabling();
                }
            }
        } else {
            rfid_title_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the code was handled as a scale barcode. With one matching product, the
     * weight or amount from the code becomes the quantity added. With several matches the product
     * picker opens. A failed parse, no cursor or an unresolved product returns false so the caller
     * treats the code as a normal barcode.
     */
    public boolean tryScanSearch(String keyword) {
        scanSearchResult = BarcodeParser.parseScaleBarcode(keyword, this);
        if (scanSearchResult != null) {
            Cursor cursor = scanSearchResult.getCursor();
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    SdkProduct product = ProductDao.getInstance().getProductFromCursor(cursor);
                    Product productNew = PriceUtil.resolveProduct(scanSearchResult, product);
                    scanSearchResult = null;
                    if (productNew == null) {
                        cursor.close();
                        return false;
                    } else {
                        BigDecimal baVal = productNew.getQty();
                        BigDecimal qty = new BigDecimal(NumberUtil2.normalize(baVal.toString()));
                        handleScanCode(keyword, productNew.getSdkProduct(), qty);
                    }
                } else {
                    Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scanSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    intent.putExtra("target", 1);
                    ActivityNavigator.startPopProductSelect(this, intent);
                }
                cursor.close();
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the lines for this sync on a background thread, sorting them when listMode is 1, and
     * takes varianceConfirmation from the first line. For flow-in types it fills missing
     * serial-number flags from product attributes. On the UI thread it seeds allQtys and giftQtys
     * with the ordered quantities, sets batchMode, and builds the adapter and totals.
     */
    private void loadProducts() {
        showLoading();

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (sync != null) {
                    productCks = productCkDao.query("syncUid=?", new String[]{sync.getUid() + ""});
                    if (listMode == 1) {
                        loadCks();
                    }

                    if (productCks.size() > 0) {
                        varianceConfirmation = productCks.get(0).getVarianceConfirmation();
                    } else {
                        varianceConfirmation = null;
                    }

                    Logger.info("varianceConfirmation = " + varianceConfirmation);
                    if ((syncTypeNumber == 12 || syncTypeNumber == 35) && DeviceUtil.isSnEnabled()) {
                        for (SdkProductCK productCK : productCks) {
                            if (productCK.getEnableSn() == null) {
                                List<SyncProductCommonAttribute> enableList = ProductAttributeDao.getInstance().query("productUid=?", new String[]{"" + productCK.getSdkProduct().getUid()});
                                if (enableList.size() > 0) {
                                    productCK.setEnableSn(enableList.get(0).getEnableSN());
                                }
                            }
                        }
                    }

                    runOnUiThread(() -> {
                        dismissLoading();

                        for (SdkProductCK sypk : productCks) {
                            long uid = sypk.getSdkProduct().getUid();
                            allQtys.put(uid, sypk.getUpdateStock());
                            giftQtys.put(uid, sypk.getGiftQuantity());
                            if (sypk.getSdkProduct().getEnableBatch()) {
                                batchMode = true;
                            }
                        }

                        refreshTotals(allQtys);

                        adapter = new ProductAdapter(productCks);
                        productLs.setAdapter(adapter);
                        updateScanVisibility();
                    });
                }
            }
        });
    }


    /**
     * Sets the session's area rule to the cached rule matching a line's area uid, on area devices
     * for types 12 and 35. The outer loop goes on after a match, so the last matching line wins.
     */
    private void refreshAreaRule() {
        List<SyncProductAreaRule> rules = AreaRuleManager.instance.queryAreaRules(UserSession.getUserId());
        if (ListUtil.isNotEmpty(rules) && ListUtil.isNotEmpty(productCks)) {
            if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice()) {
                if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                    for (SdkProductCK productCk : productCks) {
                        if (productCk.getProductAreaUid() != null) {
                            for (SyncProductAreaRule rule : rules) {
                                if (rule.getUid() == productCk.getProductAreaUid()) {
                                    UserSession.areaRule = rule;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only for flow-in types with a valid binding; the reply comes back through onHttpRespond
     * under checkDeliveryTag and fills checkDeliveries.
     */
    private void queryCheckDelivery() {
        if (!VipTerminalBinding.isVip1800Valid()) {
            return;
        }
        if (syncTypeNumber == 12 || syncTypeNumber == 35) {
            long sfId = sync.getStockFlowId();
            String url = ApiConfig.buildUrl("pos/v1/stockFlow/queryCheckDeliveryByStockFlowId");
            Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
            data.put("stockFlowId", sfId);
            String tag = logTag + checkDeliveryTag;
            ApiRequest apiRequest = new ApiRequest(url, data, SdkCheckDelivery[].class, tag);
            ManagerApp.getRequestQueue().add(apiRequest);
            addRequestTag(tag);
            showLoading();
        }
    }

    /**
     * 拉取rfid下的商品
     */
    private void queryRfidPages(long stockFlowUid) {
        showLoading();
        String url = ApiConfig.buildUrl("pos/v1/stockFlow/queryStockFlowItemRfidPages");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("stockFlowId", stockFlowUid);
        // The offset is the number of items already loaded, so each call fetches the next page of
        // 500. Example: a first page of 500 leads to a request at offset 500, and a second page of
        // 120 ends the chain with 620 items.
        data.put("startOfSet", rfidItems.size());
        data.put("defaultPageSize", 500);
        String tag = "pos/v1/stockFlow/queryStockFlowItemRfidPages";
        ApiRequest apiRequest = new ApiRequest(url, data, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        apiRequest.setListener((Response.Listener<ApiRespondData>) respondData -> onRfidPageResult(stockFlowUid, respondData))
                .setErrorListener(this::onRfidError);
    }


    /**
     * Records that one more case is needed for this sync. A new request starts at one with a fresh
     * unpack uid; an existing one has its count raised by one. isNotTransferred later blocks
     * confirmation while such a request remains.
     */
    private void addCaseItem(SdkProduct sdkProduct, SdkCaseProductItemForRetail retailCase) {
        // 先获取整件。没有就生成
        CaseRequestDao caseRequestDao = CaseRequestDao.getInstance();
        List<SdkCaseProductRequest> requests = caseRequestDao.query(
                "caseItemProductUid=? AND operateUid=?",
                new String[]{sdkProduct.getUid() + "", sync.getUid() + ""});
        SdkCaseProductRequest request;
        if (ListUtil.isEmpty(requests)) {
            request = new SdkCaseProductRequest();
            request.setUnPackUid(NumberUtil2.nextUid());
            request.setCaseItemProductUid(retailCase.getCaseItemProductUid());
            request.setCaseProductItemRuleUId(retailCase.getUid());
            request.setAtLeastNeedCaseItemProductStock(BigDecimal.ONE);
            request.setOperateType("STOCKFLOW_TRANSFER");
            request.setOperateUid(sync.getUid());
        } else {
            request = requests.get(0);
            request.setAtLeastNeedCaseItemProductStock(request.getAtLeastNeedCaseItemProductStock().add(BigDecimal.ONE));
        }
        caseRequestDao.save(request);
    }

    /**
     * 根据扫描到的RFID标签查找商品uid，标签已过期时返回0
     */
    private long rfidProductUid(InputEvent inputEvent) {
        long productUid = 0;
        if (ListUtil.isNotEmpty(rfidItems)) {
            StockFlowItemRfid itemRfid = new StockFlowItemRfid();
            itemRfid.setRfidCardEpc(inputEvent.extra);
            int index = rfidItems.indexOf(itemRfid);
            if (index > -1) {
                itemRfid = rfidItems.get(index);
                long currentTimeMillis = System.currentTimeMillis();
                // An empty expiry date counts as current time, so the tag is accepted; an expiry
                // earlier than now makes the method return 0. The probe sets only the EPC, so
                // matching depends on how StockFlowItemRfid compares for equality.
                long periodTime = TextUtils.isEmpty(itemRfid.getPeriodDate()) ? currentTimeMillis : DateUtil.dateTimeToMillis(itemRfid.getPeriodDate());
                if (periodTime >= currentTimeMillis) {
                    productUid = itemRfid.getProductUid();
                }
            }
        } else {
            productUid = BarcodeParser.getProductUid(inputEvent);
        }
        return productUid;
    }

    /**
     * A known tag with a positive weight adds that weight, for example 2.5 for a 2.5 kg item; any
     * other tag, or no loaded items at all, adds one.
     */
    private BigDecimal rfidQty(InputEvent inputEvent) {
        BigDecimal qty = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(rfidItems)) {
            StockFlowItemRfid itemRfid = new StockFlowItemRfid();
            itemRfid.setRfidCardEpc(inputEvent.extra);
            int index = rfidItems.indexOf(itemRfid);
            if (index > -1) {
                itemRfid = rfidItems.get(index);
                if (itemRfid.getWeight() != null && itemRfid.getWeight().compareTo(BigDecimal.ZERO) > 0) {
                    qty = qty.add(itemRfid.getWeight());
                } else {
                    qty = qty.add(BigDecimal.ONE);
                }
            } else {
                qty = qty.add(BigDecimal.ONE);
            }
        } else {
            qty = qty.add(BigDecimal.ONE);
        }
        return qty;
    }

    /**
     * Returns an empty list when RFID sync is off. Otherwise the EPCs come from the loaded page
     * data for that product, or from RfidEpcHelper when no items were loaded.
     */
    private List<String> getRfidEpcs(long productUid) {
        if (!AppConfig.rfidSync) {
            return new ArrayList<>();
        }
        if (ListUtil.isNotEmpty(rfidItems)) {
            List<String> epcs = new ArrayList<>();
            for (StockFlowItemRfid itemRfid : rfidItems) {
                if (itemRfid.getProductUid() == productUid) {
                    epcs.add(itemRfid.getRfidCardEpc());
                }
            }
            return epcs;
        }
        return RfidEpcHelper.getEpcs(productUid);
    }


    @com.squareup.otto.Subscribe
    public void onProgressEvent(ProgressEvent event) {

        runOnUiThread(() -> onProgressUpdate(event));

    }

    /**
     * Progress 100 ends the area sync started in onFirstWindowFocus, after which the area rule is
     * matched again from the fresh cache; a negative progress shows a data error.
     */
    private void onProgressUpdate(ProgressEvent event) {
        if (event.getProgress() > -1) {
            if (event.getProgress() == 100) {
                dismissLoading();
                refreshAreaRule();
            }
        } else {
            dismissLoading();
            showToastById(R.string.data_error);
        }
    }

    /**
     * The reply comes to the listener set on this request, not to the bus.
     */
    private void queryByDeliveryNo(String DeliveryNo) {
        showLoading();
        String url = ApiConfig.buildUrl("pos/v1/stockFlow/queryBydeliveryNO");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("deliveryNO", DeliveryNo);
        ApiRequest request = new ApiRequest<>(url, data, SdkSortDelivery[].class, null);
        ManagerApp.getRequestQueue().add(request);
        request.setListener((Response.Listener<ApiRespondData>) respondData -> onDeliveryResult(respondData)).setErrorListener(this::onDeliveryError);
    }

    /**
     * Only the first delivery returned is used. Each item's check quantity is added to the
     * matching line, for example 3 added to a count of 5 gives 8. The first item with no matching
     * line refreshes the view, shows a missing-product warning and stops, so items after it are
     * not applied.
     */
    private void onDeliveryResult(ApiRespondData respondData) {
        dismissLoading();
        if (respondData.isSuccess()) {
            sortDeliveries = (SdkSortDelivery[]) respondData.getResult();
            if (sortDeliveries != null && sortDeliveries.length > 0) {
                List<SdkSortDeliveryItem> sortDeliveryItems = sortDeliveries[0].getItems();
                if (ListUtil.isNotEmpty(sortDeliveryItems)) {
                    for (SdkSortDeliveryItem sortDeliveryItem : sortDeliveryItems) {
                        boolean hasProduct = false;
                        for (int i = 0; i < productCks.size(); i++) {
                            SdkProductCK productCk = productCks.get(i);
                            if (sortDeliveryItem.getProductUid() == productCk.getSdkProduct().getUid()) {
                                hasProduct = true;
                                BigDecimal qty = productCk.getActualQuantity() == null ? BigDecimal.ZERO : productCk.getActualQuantity();
                                qty = qty.add(sortDeliveryItem.getCheckQuantity());
                                Logger.info("lucky--->" + qty.toPlainString());
                                productCk.setActualQuantity(qty);
                                printLabel(productCk.getSdkProduct());
                                break;
                            }
                        }
                        if (hasProduct) {
                            continue;
                        }
                        refreshTotals(allQtys);
                        adapter.notifyDataSetChanged();
                        SdkProduct sdkProduct = productDao.findProductByUid(sortDeliveryItem.getProductUid());
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.flow_prduct_no_exist, sdkProduct != null ? sdkProduct.getName() : ""));
                        warningDialogFragment.show(activeActivity);
                        return;
                    }
                    refreshTotals(allQtys);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (respondData.getVolleyError() != null) {
                showToastById(R.string.net_error_warning);
            } else {

                showToast(respondData.getAllErrorMessage());
            }
        }
    }

    private void onDeliveryError(VolleyError volleyError) {
        dismissLoading();
        showToastById(R.string.net_error_warning);
    }

    /**
     * The RFID items are read from the "data" field of the raw JSON. A full page of 500 asks for
     * the next one; a short page, an empty body, a parse error or a failure ends loading with the
     * items gathered so far.
     */
    private void onRfidPageResult(long stockFlowUid, ApiRespondData respondData) {
        if (respondData.isSuccess()) {
            if (!TextUtils.isEmpty(respondData.getRaw())) {
                try {
                    String stockFlowRfidStr = new org.json.JSONObject(respondData.getRaw()).getString("data");
                    List<StockFlowItemRfid> stockFlowItemRfids = JsonParser.parseList(stockFlowRfidStr, "result", StockFlowItemRfid.class);
                    if (ListUtil.isNotEmpty(stockFlowItemRfids)) {
                        rfidItems.addAll(stockFlowItemRfids);
                    }
                    // 满一页时继续拉取下一页
                    if (stockFlowItemRfids.size() >= 500) {
                        queryRfidPages(stockFlowUid);
                    } else {
                        dismissLoading();
                    }
                } catch (Exception e) {
                    dismissLoading();
                }

            } else {
                dismissLoading();
            }

        } else {
            dismissLoading();
        }
    }

    private void onRfidError(VolleyError volleyError) {
        dismissLoading();
    }

    /**
     * Back goes through the same exit check as the title's left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A LoadingEvent with callback code 1 clears the photos, and one under the sync-confirm tag
     * marks the work done, so exitActivity returns RESULT_OK.
     */
    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getCallBackCode() == 1) {
            clearPhotos();
            if (event.getTag().equals(logTag + "sync-confirm")) {
                confirmDone = true;
            }
        }
    }

    private boolean confirmDone = false;

    @Override
    protected void onPause() {
        if (barcodeV != null) {
            barcodeV.pause();
        }
        super.onPause();
    }

    /**
     * Camera matching is treated as on unless the device is an RFID handheld or terminal, where
     * the camera-view setting decides. handleScanCode uses this to decide whether partial barcode
     * matching is tried.
     */
    @Override
    protected void onResume() {
        cameraEnabled = !(DeviceUtil.isRfidHandheld() || DeviceUtil.isRfidTerminal()) || AppSettings.isShowCameraView();
        if (AppSettings.isFlowScanCheck() && barcodeV != null && barcodeRl.getVisibility() == View.VISIBLE) {
            barcodeV.resume();
        }
        super.onResume();
    }

    /**
     * Set only from the "cbChecked" extra and cleared each time the next step opens, so a flow is
     * printed only when the user asked during this confirm.
     */
    private boolean confirmAfterSync = false;   // 接单后， 打印标签

    private void openNextStep(SdkSync sync) {
        confirmAfterSync = false;
        ActivityNavigator.toFlowConfirm(this, syncTypeNumber);
    }

    // 拒绝时，打开输入备注
    private void openRefuseRemark() {
        Intent it = new Intent(this, CommRemarkInputActivity.class);
        it.putExtra("title", getResources().getString(R.string.product_flow_refuse_title));
        it.putExtra("remark", remark);
        ActivityNavigator.startRemarkInput(this, it);
    }

    /**
     * Applies possibly changed settings: the button text for type 13, camera visibility, button
     * state and filter visibility. The lines are reloaded only when the list order changed, then
     * the adapter is rebuilt with the current filter.
     */
    private void refreshListForMode(int mode) {
        if (syncTypeNumber == 13) {
            if (VipTerminalBinding.isVip1800Valid() && AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck()) {
                nextBtn.setText(getString(R.string.next_step));
            } else {
                nextBtn.setText(getString(R.string.product_flow_out));
            }
        }
        updateScanVisibility();
        updateNextButton(sync);
        if (AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck()) {
            filterLl.setVisibility(View.VISIBLE);
        } else {
            filterLl.setVisibility(View.INVISIBLE);
        }
        if (listMode != mode) {
            listMode = mode;
            loadCks();

        }
        List<SdkProductCK> sdkProductCks = filterCks(filterCb.isChecked());
        adapter = new ProductAdapter(sdkProductCks);
        productLs.setAdapter(adapter);
    }

    /**
     * Marks the work done, so leaving returns RESULT_OK, then clears the photos and rebuilds the
     * list from the data sent back by the check screen.
     */
    private void reloadAfterChange() {
        confirmDone = true;
        clearPhotos();
        updateNextButton(sync);
        updateScanVisibility();
        List<SdkProductCK> sdkProductCks = filterCks(filterCb.isChecked());
        adapter = new ProductAdapter(sdkProductCks);
        productLs.setAdapter(adapter);
    }

    private BeepManager beepManager = null;
    /**
     * Handles camera decodes at most once per second: the preview is paused while the code is
     * handled and resumed a second later, but only if the screen is active and the camera view
     * still shown.
     */
    private com.journeyapps.barcodescanner.BarcodeCallback barcodeCallback = new com.journeyapps.barcodescanner.BarcodeCallback() {
        private long lastTime = 0;

        @Override
        public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
            long thisTime = System.currentTimeMillis();
            // 间隔时间 >1 秒，才响应扫描
            if (thisTime - lastTime > 1000) {
                lastTime = thisTime;
                barcodeV.pause();
                if (beepManager != null) {
                    beepManager.playBeepSoundAndVibrate(); // 播放提示音
                }
                String keyword = result.getText().trim();

                Logger.debug("dev_a", "keyCOde === $keyword");
                if (!keyword.trim().equals("")) {
                    if (!tryScanSearch(keyword)) {
                        onBarcodeScan(keyword);
                    }
                }

                // 1秒后重新扫描
                barcodeV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            if (barcodeV != null && barcodeRl.getVisibility() == View.VISIBLE) {
                                barcodeV.resume();
                            }
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * In scan check, codes starting with "JXM" are looked up as delivery numbers; any other code
     * is matched against the lines with a quantity of one.
     */
    private void onBarcodeScan(String code) {
        if (code.startsWith("JXM") && AppSettings.isFlowScanCheck()) {
            queryByDeliveryNo(code);
        } else {
            handleCode(code, null);
        }
    }

    private void onSearchKeyword(String keyword, BigDecimal searchQty) {
        if (keyword.startsWith("JXM") && AppSettings.isFlowScanCheck()) {
            queryByDeliveryNo(keyword);
        } else {
            // 扫码处理
            handleScanCode(keyword, null, searchQty);
        }
    }

    private void handleCode(String code, SdkProduct sdkProduct) {
        handleScanCode(code, sdkProduct, BigDecimal.ONE);
    }

    /**
     * Matches a code to a line in stages. When camera matching is off and no product was given,
     * lines are collected whose barcode contains the code or whose extra barcode equals it:
     * several open the picker, and one replaces the code with its barcode. Example: "123" matching
     * "A123" and "B1234" opens the picker. Then an exact line match adds the quantity, and failing
     * that, case packs, check deliveries and article numbers are tried in turn.
     */
    private void handleScanCode(String keyword2, SdkProduct product, BigDecimal qty) {
        String keyword = keyword2;
        if (!cameraEnabled && product == null) {
            ArrayList<SdkProduct> selectSdkProducts = new ArrayList<>();
            for (SdkProductCK productCK : productCks) {
                if (productCK.getSdkProduct().getBarcode().contains(keyword)) {
                    selectSdkProducts.add(productCK.getSdkProduct());
                } else {
                    if (CursorUtils.count("productextbarcodes", "productUid=? AND extBarcode=?",
                            new String[]{productCK.getSdkProduct().getUid() + "", keyword}) > 0) {
                        selectSdkProducts.add(productCK.getSdkProduct());
                    }
                }
            }
            int selectCount = selectSdkProducts.size();
            if (selectCount > 1) {
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", keyword);
                intent.putExtra("searchType", 1);
                intent.putExtra("target", 1);
                intent.putExtra("products", selectSdkProducts);
                ActivityNavigator.startPopProductSelect(this, intent);
                return;
            } else if (selectCount == 1) {
                keyword = selectSdkProducts.get(0).getBarcode();
            }
        }
        if (product != null) {
            keyword = product.getBarcode();
        }
        boolean foundBarcode = false;
        for (int i = 0; i < productCks.size(); i++) {
            SdkProductCK productCk = productCks.get(i);
            long extBarcodesCnt = CursorUtils.count("productextbarcodes", "productUid=? AND extBarcode=?",
                    new String[]{productCk.getSdkProduct().getUid() + "", keyword});
            if (productCk.getSdkProduct().getBarcode().equalsIgnoreCase(keyword.trim()) || extBarcodesCnt > 0) {
                foundBarcode = addQty(i, productCk, qty);
                if (mode == 2) {
                    ClickUtil.notifySuccess();
                }
                break;
            }
        }

        //如果是盘点  再判断是不是包件
        if (!foundBarcode && !matchCasePack(keyword)) {
            SdkCheckDelivery checkDelivery = null;
            if (checkDeliveries != null && checkDeliveries.length > 0) {
                for (SdkCheckDelivery c : checkDeliveries) {
                    if (keyword.equals(c.getDeliveryNo())) {
                        checkDelivery = c;
                        break;
                    }
                }
                if (checkDelivery == null) {
                    // A code that matches no check delivery goes to the unrecognized list in RFID
                    // mode and to a warning dialog otherwise.
                    if (supportsRfid()) {
                        addUnrecognizedCode(keyword);
                    } else {
                        showNotRecognized(keyword);
                    }
                    return;
                }
                // A delivery already scanned stops RFID reading and shows a dialog, so its
                // quantities are never added twice.
                if (checkDelivery.isHasScanDeliveryCode()) {
                    disableRfid();
                    ClickUtil.notifyFailure();
                    ClickUtil.vibrateWarning();
                    CommDialogFragment.newInstance(getString(R.string.has_scan_delivery_code)).show(activeActivity);
                    return;
                }
                checkDelivery.setHasScanDeliveryCode(true);
                List<SdkCheckDeliveryItem> sdkCheckDeliveryItems = checkDelivery.getItems();
                StringBuilder builder = new StringBuilder();
                // Every delivery item with a matching line has its check quantity added. Names of
                // products without a line are joined with "、" for one warning, or go to the
                // unrecognized list in RFID mode.
                for (int i = 0; i < sdkCheckDeliveryItems.size(); i++) {
                    SdkCheckDeliveryItem sdkCheckDeliveryItem = sdkCheckDeliveryItems.get(i);
                    boolean hasProduct = false;
                    for (int j = 0; j < productCks.size(); j++) {
                        SdkProductCK productCk = productCks.get(j);
                        if (sdkCheckDeliveryItem.getProductUid() == productCk.getSdkProduct().getUid()) {
                            hasProduct = true;
                            BigDecimal qty2 = productCk.getActualQuantity() == null ? BigDecimal.ZERO : productCk.getActualQuantity();
                            qty2 = qty2.add(sdkCheckDeliveryItem.getCheckQuantity());
                            Logger.info("lucky--->" + qty2.toPlainString());
                            productCk.setActualQuantity(qty2);
                            printLabel(productCk.getSdkProduct());
                            break;
                        }
                    }
                    if (hasProduct) {
                        refreshTotals(allQtys);
                        continue;
                    }
                    SdkProduct sdkProduct = productDao.findProductByUid(sdkCheckDeliveryItem.getProductUid());
                    if (sdkProduct != null) {
                        builder.append(sdkProduct.getName()).append("、");
                    }
                }
                adapter.notifyDataSetChanged();
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String nameStr = builder.toString();
                if (!nameStr.isEmpty()) {
                    if (supportsRfid()) {
                        addUnrecognizedCode(keyword);
                    } else {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(getString(R.string.flow_list_lack_some_product, nameStr));
                        warningDialogFragment.show(activeActivity);
                    }
                    ClickUtil.notifyFailure();
                }
                return;
            }

            // 按货号（attribute5）匹配同款商品
            if (DeviceUtil.isArtNoEnabled()) {
                // The scanned product's article number is taken from attribute5, and the first
                // line with the same value gets the scanned quantity added and is highlighted.
                SdkProduct kphProduct = productDao.findByBarcode(keyword, false);
                if (kphProduct != null) {
                    String kph = kphProduct.getAttribute5();
                    if (StringUtil.isNotBlank(kph)) {
                        for (int i = 0; i < productCks.size(); i++) {
                            SdkProductCK kphProductCk = productCks.get(i);
                            if (kphProductCk == null) {
                                continue;
                            }

                            if (kph.equals(kphProductCk.getSdkProduct().getAttribute5())) {
                                BigDecimal qty2 = kphProductCk.getActualQuantity() == null ? BigDecimal.ZERO : kphProductCk.getActualQuantity();
                                qty2 = qty2.add(qty);
                                kphProductCk.setActualQuantity(qty2);
                                printLabel(kphProductCk.getSdkProduct());
                                refreshTotals(allQtys);

                                selectedPosition = i;
                                adapter.notifyDataSetChanged();
                                productLs.setSelection(i);
                                return;
                            }
                        }
                    }
                }
            }

            if (supportsRfid()) {
                addUnrecognizedCode(keyword);
            } else {
                showNotRecognized(keyword);
            }
        }
    }

    /**
     * Returns true when the scanned barcode is a case of a line's product. The scanned product and
     * the line must share a non-blank attribute5, and a case rule must hold more than one unit.
     * Example: scanning a 12-unit case adds 12 to that unit's line and records one more needed
     * case through addCaseItem.
     */
    private boolean matchCasePack(String keyword) {
        SdkProduct sdkProduct = productDao.findByBarcode(keyword, false);
        if (sdkProduct == null) {
            return false;
        }

        // 必须要有扫描条码的产品的货号
        if (!StringUtil.isNotBlank(sdkProduct.getAttribute5())) {
            return false;
        }
        String scanProductKPH = sdkProduct.getAttribute5();
        CaseProductItemDao caseProductItemDao = CaseProductItemDao.getInstance(); //包装件规则dao
        for (int i = 0; i < productCks.size(); i++) {
            //找到当前货号的包装件，以及每件数量
            SdkProductCK codeProductCk = productCks.get(i);
            if (codeProductCk == null) {
                continue;
            }

            SdkProduct codeProduct = codeProductCk.getSdkProduct();
            String kph = codeProduct.getAttribute5();
            if (!StringUtil.isNotBlank(kph)) {
                continue;
            }

            if (!kph.equals(scanProductKPH)) {
                continue;
            }

            List<SdkCaseProductItemForRetail> retailCaseItems = caseProductItemDao.query("caseProductUid=? AND caseItemProductUid=? AND caseItemProductQuantity>1",
                    new String[]{sdkProduct.getUid() + "", codeProduct.getUid() + ""});
            if (ListUtil.isEmpty(retailCaseItems)) {
                continue;
            }

            SdkCaseProductItemForRetail retailCase = retailCaseItems.get(0);
            if (retailCase.getCaseItemProductQuantity().compareTo(BigDecimal.ONE) > 0) {
                // 匹配成功
                addQty(i, codeProductCk, retailCase.getCaseItemProductQuantity());
                addCaseItem(sdkProduct, retailCase);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the quantity to the line, highlights and scrolls to its row, prints a label and
     * refreshes totals. It always returns true, which handleScanCode uses as its found flag.
     */
    private boolean addQty(int i, SdkProductCK productCk, BigDecimal qty) {
        BigDecimal newQty = productCk.getActualQuantity() == null ? BigDecimal.ZERO : productCk.getActualQuantity();
        newQty = newQty.add(qty);
        productCk.setActualQuantity(newQty);
        // 修改商品展示的位置
        selectedPosition = i;
        adapter.notifyDataSetChanged();
        productLs.setSelection(i);
        printLabel(productCk.getSdkProduct());
        refreshTotals(allQtys);
        return true;
    }

    /**
     * 修改扫描按钮展示， listview 列表框展示
     */
    private void updateScanVisibility() {
        if (AppSettings.isFlowScanCheck() && mode == 1) {
            startBarcodeScan();
        } else {
            // 关闭掉扫描
            selectedPosition = -1;
            barcodeV.pause();
            barcodeRl.setVisibility(View.GONE);
        }
    }

    /**
     * Any confirm status other than 0, whether confirmed or refused, disables and dims the next
     * button.
     */
    private void updateNextButton(SdkSync syn) {
        if (syn.getConfirmed() != 0) {
            nextBtn.setEnabled(false);
            nextBtn.setAlpha(0.5f);
        } else {
            nextBtn.setEnabled(true);
            nextBtn.setAlpha(1f);
        }
    }

    /**
     * Acts only while the photo strip is expanded: it removes the order photos and every line's
     * photos, then hides and resets the photo section.
     */
    private void clearPhotos() {
        if (photoMdfDivider.getVisibility() == View.VISIBLE) {
            photoIds.clear();
            photoPaths.clear();
            // 所有明细的图片
            for (SdkProductCK productCk : productCks) {
                productCk.setPhotos(new ArrayList<>());
                productCk.setPhotoIds(new ArrayList<>());
            }
            photoMdfRoot.setVisibility(View.GONE);
            photoMdfTv.setText("订单图片 x0");
            photoMdfTv.setSelected(false);
            photoMdfDivider.setVisibility(View.GONE);
            photoMdfHsv.setVisibility(View.GONE);
            photoMdfLl.removeAllViews();
        }
    }


    /**
     * Sorts by stock position as plain strings, with a missing attribute or position counting as
     * empty, so those lines come first. Because the comparison is by characters, "A10" sorts
     * before "A2".
     */
    private static int compareStockPosition(SdkProductCK o1, SdkProductCK o2) {
        SyncProductCommonAttribute commonAttr1 = o1.getSdkProduct().getProductCommonAttribute();
        SyncProductCommonAttribute commonAttr2 = o2.getSdkProduct().getProductCommonAttribute();
        String sp1 = commonAttr1 != null ? commonAttr1.getStockPosition() : "";
        String sp2 = commonAttr2 != null ? commonAttr2.getStockPosition() : "";

        if (sp1 == null) {
            sp1 = "";
        }
        if (sp2 == null) {
            sp2 = "";
        }
        return sp1.compareTo(sp2);
    }


    /**
     * Display text such as "8box" for lines whose edited quantity or gift differs from the ordered
     * one. getView reads them, and they are passed to the search screen.
     */
    private Map<Long, String> changeQtyMap = new HashMap<>();
    private Map<Long, String> changeGiftMap = new HashMap<>();

    /**
     * Order 0 replaces productCks with freshly queried rows and fills missing serial-number flags
     * for flow-in types; order 1 sorts the current list in place by stock position.
     */
    private void loadCks() {
        if (listMode == 0) {
            productCks = productCkDao.query("syncUid=?", new String[]{sync.getUid() + ""});
            if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                if (DeviceUtil.isSnEnabled()) {
                    for (SdkProductCK productCK : productCks) {
                        if (productCK.getEnableSn() == null) {
                            List<SyncProductCommonAttribute> enableList = ProductAttributeDao.getInstance().query("productUid=?", new String[]{"" + productCK.getSdkProduct().getUid()});
                            if (enableList.size() > 0) {
                                productCK.setEnableSn(enableList.get(0).getEnableSN());
                            }
                        }
                    }
                }
            }
        } else if (listMode == 1) {
            Collections.sort(productCks, FlowSyncDetialActivity::compareStockPosition);
        }
    }

    /**
     * The exit warning appears only while the work is not done, some line has a scanned count
     * above zero and the document is unconfirmed.
     */
    @Override
    public void onTitleLeftClick(View v) {
        if (!confirmDone && hasAnyActual() && sync.getConfirmed() == 0) {
            showExitWarning();
        } else {
            exitActivity();
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        ActivityNavigator.toSyncInfo(this, sync);
    }


    /**
     * Returns RESULT_OK once a confirm or a completed check happened, so the caller can refresh,
     * and RESULT_CANCELED otherwise.
     */
    @Override
    public void exitActivity() {
        if (confirmDone) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Only scan-check counts are considered; with scan check off this always returns false, and
     * leaving needs no warning.
     */
    private boolean hasAnyActual() {
        if (AppSettings.isFlowScanCheck()) {
            for (SdkProductCK pck : productCks) {
                if (pck.getActualQuantity() != null
                        && pck.getActualQuantity().compareTo(BigDecimal.ZERO) > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Handles the copy-remark, torch, next and search buttons.
     */
    @OnClick({R.id.search_iv, R.id.next_btn, R.id.light_iv, R.id.copy_remark_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.copy_remark_btn:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("flowRemark", sync.getRemarks()));
                ManagerApp.getInstance().showToast(R.string.remark_copy_success);
                break;

            case R.id.light_iv:
                if (light_iv.isActivated()) {
                    barcodeV.setTorchOff();
                } else {
                    barcodeV.setTorchOn();
                }
                light_iv.setActivated(!light_iv.isActivated());
                break;

            case R.id.next_btn:
                reasonUid = 0;
                remarkUserId = 0;
                // For type 12 with required flow-in reasons, any line whose allQtys entry differs
                // from the ordered quantity needs a reason first: the remark screen opens with
                // awaitingRemark set, and its result resumes checkAndCommit.
                if (syncTypeNumber == 12) {
                    if (AppConfig.flowInRemarkEnabled && AppConfig.flowInReasonRequired) {
                        boolean needRemark = false;
                        for (SdkProductCK productCK : productCks) {
                            if (allQtys.get(productCK.getSdkProduct().getUid()).subtract(productCK.getUpdateStock()).signum() != 0) {
                                needRemark = true;
                                break;
                            }
                        }

                        if (needRemark) {
                            awaitingRemark = true;
                            Intent intent = new Intent(activeActivity, CommRemarkInputActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                            intent.putExtra("enble_quick_reason", true);
                            intent.putExtra("enble_flow_in_reason", true);
                            ActivityNavigator.startRemarkInput(activeActivity, intent);
                        } else {
                            checkAndCommit();
                        }
                    } else {
                        checkAndCommit();
                    }
                } else {
                    checkAndCommit();
                }
                break;
            case R.id.search_iv:
                Intent intent = ActivityNavigator.intentFor(FlowSyncDetialActivity.this, FlowProductSearchActivity.class);
                intent.putExtra("data", sync);
                intent.putExtra("all-qtys", allQtys);
                intent.putExtra("change-map", (Serializable) changeQtyMap);
                intent.putExtra("change-gift-map", (Serializable) changeGiftMap);
                intent.putExtra("varianceConfirmation", varianceConfirmation);
                ActivityNavigator.toFlowProductSearch(this, intent);
                break;

            default:
                break;
        }
    }

    /**
     * Runs once the views have sizes: the scan frame is made 4 pixels smaller than the overlay
     * image. The area rule is reset before the lines and check deliveries load. Area data is
     * synced again at most every five minutes (300000 ms) via the session timestamp; otherwise the
     * rule is matched from the cache.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        barcodeV.getBarcodeView().setFramingRectSize(new com.journeyapps.barcodescanner.Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));

        UserSession.areaRule = null;
        loadProducts();
        queryCheckDelivery();
        if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice()) {
            if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                ///每隔5分钟 允许召回接口
                long currentTime = System.currentTimeMillis();
                if (currentTime - UserSession.lastAreaSyncTime > 300000L) {
                    showLoading();
                    AreaRuleManager.instance.clear();
                    AreaCountRepository.instance.clear();
                    ApiRequest.requestSync();
                    UserSession.lastAreaSyncTime = currentTime;
                } else {
                    refreshAreaRule();
                }
            }
        }
        return super.onFirstWindowFocus();
    }

}
