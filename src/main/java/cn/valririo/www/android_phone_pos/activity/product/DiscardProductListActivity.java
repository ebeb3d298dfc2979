/*
 * Shows the shared pending list in UserSession.sellingManager.tempProducts and submits it as a
 * discard record, or, in adjust-price mode, as a price ticket. Results from other screens rewrite
 * that list, then the adapter and summary are refreshed. A discard submit runs a chain: per
 * product, a thread watermarks, compresses and uploads the photo, the item is built on the UI
 * thread, then the next product starts; after the last, the record is posted. Both submits share
 * one request tag, so onHttpRespond updates local products and onLoadingEvent closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputExtActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.DiscardPrintData;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkAdjustProductPriceUpload;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.BitmapUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ProgressUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import app.settings.CompressMode;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.repo.ProductDao;

import app.checkout.SellingManager;

import top.zibin.luban.Luban;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import api.ApiConfig;
import api.ApiRequest;

import log.Logger;

import com.squareup.otto.Subscribe;

/**
 * 报损确认
 */
public class DiscardProductListActivity extends BaseActivity {

    /**
     * Request code under which onActivityResult merges a product returned by another screen into
     * tempProducts.
     */
    private static final int ADD_PRODUCT = 108;

    /**
     * Request code for the two-action remark screen used when needsCommitAuth is true; its result
     * shares handling with REQUEST_REMARK.
     */
    private static final int REQUEST_DISCARD_REMARK = 666;

    /**
     * Handled together with REQUEST_DISCARD_REMARK; a result under either code with data and a
     * non-empty list can start a discard submit.
     */
    private static final int REQUEST_REMARK = 107;
    /**
     * 到商品编辑页面
     */
    private static final int TO_PRODUCT_INFO = 18;

    /**
     * Request code whose result carries a list index in EXTRA_POSITION and leads to the photo
     * picker for that product.
     */
    private static final int REQUEST_DISCARD_IMAGE = 325;


    /**
     * Request code for the photo picker; its result sets the discard photo of the product at
     * selectedPosition.
     */
    private static final int REQUEST_SELECT_IMAGE = 79;

    /**
     * 调价模式
     */
    private static final int SELL_TYPE_ADJUST_PRICE = 12;


    /**
     * Bound in onCreate by ButterKnife.bind; clicks on keywordTv and fun1Btn reach onClick.
     */
    @Bind(R.id.keyword_tv)
    TextView keywordTv;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.discard_list_view)
    ListView discardListView;
    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;
    @Bind(R.id.fun1_btn)
    Button fun1Btn;
    @Bind(R.id.discard_bottom_ll)
    LinearLayout discardBottomLl;


    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;
    /**
     * Index of the product whose photo is being picked; set from a REQUEST_DISCARD_IMAGE result
     * that passes the range check and read when the picker returns.
     */
    private int selectedPosition = -1;
    /**
     * Last remark entered, with null replaced by ""; it is posted with the discard and handed to
     * the print data after success.
     */
    private String remark;
    /**
     * deleteWarning and finishText get the discard strings in onCreate and are switched to
     * adjust-price strings in that mode.
     */
    private String deleteWarning;
    private String finishText;
    /**
     * Chosen once in onCreate; both adapters read tempProducts directly, so every list change must
     * be followed by notifyDataSetChanged.
     */
    private BaseAdapter adapter;

    /**
     * Replaced on every submit; this class dismisses it itself only on failures.
     */
    private LoadingDialog loadingDialog;

    /**
     * Filled one item at a time by the upload chain; cleared when commitDiscard starts and copied
     * before posting.
     */
    private List<DiscardInventoryItem> discardInventoryItems = new ArrayList<>();

    /**
     * Uid of the cashier who authorised the discard; 0 means none, so postDiscardInventory uses
     * the submitting cashier and then resets it.
     */
    private long auditCashierUid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_discard_result);
        // Views must be inflated by setContentView before ButterKnife.bind can find them;
        // registerBus lets the @Subscribe methods below receive events.
        ButterKnife.bind(this);
        registerBus();

        // Default discard label; it is replaced further down in adjust-price mode.
        fun1Btn.setText(R.string.menu_discard);
        // sellType is read once here for the adapter, so the row layout stays fixed for the life
        // of this screen.
        if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
            adapter = new AdjustPriceProductListAdapter();
        } else {
            adapter = new DiscardProductListAdapter();
        }
        discardListView.setAdapter(adapter);

        discardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes tempProducts directly, since both adapters show the
                // list unfiltered in its own order.
                Product product = UserSession.sellingManager.tempProducts.get(position);
                openProductDetail(product);
            }
        });

        discardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(deleteWarning);
                dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent bundle) {
                        UserSession.sellingManager.tempProducts.remove(position);
                        adapter.notifyDataSetChanged();
                        refreshSummary();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialogFragment.show(DiscardProductListActivity.this);
                return true;
            }
        });

        // refreshSummary reads neither deleteWarning nor finishText, so it can run before they are
        // assigned.
        refreshSummary();

        deleteWarning = getString(R.string.discard_delete_warning);
        finishText = getString(R.string.finish_discard);
        // Both summary lines start visible; adjust-price mode below makes the amount INVISIBLE,
        // which keeps its space in the layout.
        discardAmountTv.setVisibility(View.VISIBLE);
        discardSubtotalTv.setVisibility(View.VISIBLE);

        if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
            discardAmountTv.setVisibility(View.INVISIBLE);
            fun1Btn.setText(R.string.commit_adjust_price);

            deleteWarning = getString(R.string.adjust_price_product_delete_warning);
            finishText = getString(R.string.finish_adjust_price);
        }
    }

    /**
     * True on any of the listed device kinds. Then the two-action remark screen is used and the
     * submit carries a submitType and may ask for authorisation; otherwise a plain remark screen
     * is used and submitType is null.
     */
    private boolean needsCommitAuth() {
        return DeviceUtil.isTablet()
                || DeviceUtil.isLargeScreen()
                || DeviceUtil.isSelfOrderDevice()
                || DeviceUtil.isHandheld()
                || DeviceUtil.isPdaDevice()
                || DeviceUtil.isSelfCheckoutDevice();
    }

    /**
     * Sums discard amount and quantity over tempProducts. Example: lines of qty 2 and amount 4.00,
     * and qty 3 and amount 6.00, give count 2, qty 5 and amount 10.00. An empty list passes zeros,
     * which disables the submit button.
     */
    private void refreshSummary() {
        if (UserSession.sellingManager.tempProducts.size() > 0) {
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal totalCount = BigDecimal.ZERO;
            int stat = UserSession.sellingManager.tempProducts.size();
            for (Product p : UserSession.sellingManager.tempProducts) {
                totalAmount = totalAmount.add(p.getDiscardAmount());
                totalCount = totalCount.add(p.getQty());
            }
            updateSummary(stat, totalCount, totalAmount);
        } else {
            updateSummary(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    /**
     * Adjust-price mode opens the price editor, any other mode the product info screen.
     */
    private void openProductDetail(Product product) {
        if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
            ActivityNavigator.openAdjustProduct(this, product);
        } else {
            ActivityNavigator.openProductInfo(this, product);
        }
    }

    @OnClick({R.id.keyword_tv, R.id.fun1_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyword_tv:
                // The keyword field opens code search with no extras; the title button below adds
                // toQrCode.
                ActivityNavigator.startCodeSearch(this, ActivityNavigator.intentFor(this, CodeSearchActivity.class));
                break;

            case R.id.fun1_btn:
                if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
                    // Adjust price needs no remark; commitAdjustPrice asks for confirmation in a
                    // dialog instead.
                    commitAdjustPrice();
                } else {
                    // 先隐藏底栏，稍后再打开备注输入
                    discardBottomLl.setVisibility(View.GONE);
                    // The bar is shown again in onActivityResult when the remark screen returns,
                    // both when it returns no data and after the result is handled.
                    discardBottomLl.postDelayed(this::openCommitRemark, 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        Intent intent = ActivityNavigator.intentFor(this, CodeSearchActivity.class);
        // toQrCode=1 is the only difference from the keyword field's search.
        intent.putExtra("toQrCode", 1);
        ActivityNavigator.startCodeSearch(this, intent);
    }

    private void openCommitRemark() {
        if (needsCommitAuth()) {
            Intent data = new Intent(activeActivity, CommRemarkInputExtActivity.class);
            // The screen offers two actions; onActivityResult maps RESULT_OK to submitType 1 and
            // RESULT_CANCELED to submitType 2.
            data.putExtra("funStr", getString(R.string.discard_commit2));
            data.putExtra("funStr2", getString(R.string.discard_affirm2));
            startActivityForResult(data, REQUEST_DISCARD_REMARK);
        } else {
            Intent data = new Intent(this, CommRemarkInputActivity.class);
            // The plain remark screen is prefilled with the last remark entered.
            data.putExtra("remark", remark);
            ActivityNavigator.startRemarkInput(this, data);
        }
    }

    /**
     * Starts the chain at index 0. buildItemAt returns at once because the work runs on a
     * background thread, so the dialog appears while photos upload. tempProducts must not be
     * empty; onActivityResult checks this before calling.
     */
    private void commitDiscard(Integer submitType, long cashierUid) {
        discardInventoryItems.clear();
        auditCashierUid = cashierUid;
        buildItemAt(submitType, 0);

        loadingDialog = LoadingDialog.newInstance(
                logTag + "upload-discard",
                ResourceUtil.getString(R.string.commit_ing)
        );
        loadingDialog.show(this);
    }

    /**
     * Called once, by the last addUploadItem, with the login cashier and the current date and
     * time.
     */
    private void submitDiscard(Integer submitType) {
        long cashierUid = UserSession.cashierData.getLoginCashier().getUid();
        // The request gets its own list, so a later clear in commitDiscard cannot empty it.
        List<DiscardInventoryItem> itemsCopy = new ArrayList<>(discardInventoryItems);
        String dateTime = DateUtil2.getDateTimeStr();
        postDiscardInventory(cashierUid, remark, dateTime, itemsCopy, submitType);
    }

    /**
     * Builds one product's item and passes nextIndex on. Example with three products: index 0
     * hands on 1, index 1 hands on 2, index 2 hands on 3, and 3 equal to the size triggers the
     * post.
     */
    private void uploadItemImages(Product product, Integer submitType, int nextIndex) {
        final Product productCur = product;

        // Only the product's one discard photo is collected, with the discard_tx string as its
        // remark; without a photo the item gets an empty image list.
        List<DiscardProductImage> images = new ArrayList<>();

        String discardPhotoPath = product.getDiscardPhoto();
        if (!TextUtils.isEmpty(discardPhotoPath)) {
            String remark = getResources().getString(R.string.discard_tx);
            images.add(new DiscardProductImage(discardPhotoPath, remark));
        }

        // Watermarking, compression and waiting on uploads block, so they run off the UI thread;
        // every result goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<File> files;
                    List<DiscardProductImage> productImages = new ArrayList<>();

                    if (images.size() > 0) {
                        switch (images.size()) {
                            case 1:
                                // Each photo is watermarked before Luban compresses it into
                                // CompressMode.rootPath; ignoreBy(100) leaves files under 100 KB
                                // uncompressed.
                                files = Luban.with(DiscardProductListActivity.this).load(addWatermark(images.get(0).getImageUrl())).ignoreBy(100).setTargetDir(CompressMode.rootPath).get();
                                break;

                            default:
                                files = Luban.with(DiscardProductListActivity.this).load(addWatermark(images.get(0).getImageUrl())).load(addWatermark(images.get(1).getImageUrl())).ignoreBy(100).setTargetDir(CompressMode.rootPath).get();
                                break;
                        }
                        for (int i = 0; i < files.size(); i++) {
                            File f = files.get(i);
                            // The remote path combines the user id with a fresh uid from
                            // NumberUtil2.nextUid, so uploads do not reuse a name.
                            String productImgUrl = "productImages/" + UserSession.currentUser.getId() + "/" + NumberUtil2.nextUid() + ".jpg";
                            Future<? extends ApiRespondData> future = ProductRequests.uploadImage(productImgUrl, f.getAbsolutePath());
                            // Waits up to 30 seconds for the upload; a timeout throws and lands in
                            // the catch below.
                            ApiRespondData apiRespondData = future.get(30000, TimeUnit.MILLISECONDS);
                            // A response that is not a success is skipped without an exception, so
                            // the item is still built, just without that image.
                            if (apiRespondData.isSuccess()) {
                                DiscardProductImage productTexture2 = new DiscardProductImage(productImgUrl, images.get(i).getRemark());
                                productImages.add(productTexture2);
                                Logger.info("!!!" + JsonUtil2.getGson().toJson(productTexture2));
                            }
                        }
                    }

                    // The item is built on the UI thread because it changes activity state and
                    // starts the next step of the chain.
                    runOnUiThread(() -> addUploadItem(productCur, productImages, nextIndex, submitType));
                } catch (Exception e) {
                    // Any exception here ends the chain. This item is not built, later products
                    // are not processed, and nothing is posted. The loading dialog is closed and
                    // an error is shown.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        loadingDialog.dismissAllowingStateLoss();
                        showToastById(R.string.net_error_warning);
                    });
                }
            }

            // Copies identity, quantity, prices, reason, images and batches into a
            // DiscardInventoryItem, appends it, then either posts or starts the next product.
            private void addUploadItem(Product product,
                                        List<DiscardProductImage> productImages,
                                        int nextIndex,
                                        Integer submitType) {
                DiscardInventoryItem discardInventoryItem = new DiscardInventoryItem();
                SdkProduct sdkProduct = product.getSdkProduct();
                discardInventoryItem.setProductUid(sdkProduct.getUid());
                discardInventoryItem.setBarcode(sdkProduct.getBarcode());
                discardInventoryItem.setName(sdkProduct.getName());
                discardInventoryItem.setCategory(sdkProduct.getSdkCategory().getName());
                discardInventoryItem.setQuantity(product.getQty());


                // With a unit uid, buy and sell prices are both converted from the base unit to
                // that unit through getConvertUnitBuyPrice; without one, the base-unit prices are
                // used unchanged.
                if (product.getProductUnitUid() != null) {
                    discardInventoryItem.setProductUnitUid(product.getProductUnitUid());
                    long baseProductUnit = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
                    long relationProductUnit = product.getProductUnitUid();
                    BigDecimal buyPrice = sdkProduct.getConvertUnitBuyPrice(baseProductUnit, relationProductUnit, sdkProduct.getBuyPrice());
                    BigDecimal sellPrice = sdkProduct.getConvertUnitBuyPrice(baseProductUnit, relationProductUnit, sdkProduct.getSellPrice());
                    discardInventoryItem.setBuyPrice(buyPrice);
                    discardInventoryItem.setSellPrice(sellPrice);
                } else {
                    discardInventoryItem.setBuyPrice(sdkProduct.getBuyPrice());
                    discardInventoryItem.setSellPrice(sdkProduct.getSellPrice());
                }


                // A missing reason leaves the item's reason text and uid unset.
                SyncDiscardReason reason = product.getSyncDiscardReason();
                if (reason != null) {
                    discardInventoryItem.setReason(reason.getDetail());
                    discardInventoryItem.setReasonUid(reason.getUid());
                }
                discardInventoryItem.setImages(productImages);

                // Each batch is recorded with its batch uid, the product's unit uid and the
                // quantity taken from that batch.
                if (ListUtil.hasItems(product.getProductBatches())) {
                    List<DiscardInventoryProductBatch> discardInventoryProductBatchs = new ArrayList<>();
                    for (SdkProductBatch productBatch : product.getProductBatches()) {
                        discardInventoryProductBatchs.add(new DiscardInventoryProductBatch(productBatch.getProductBatch().getUid(), product.getProductUnitUid(), productBatch.getQty()));
                    }
                    discardInventoryItem.setDiscardProductBatchs(discardInventoryProductBatchs);
                }

                discardInventoryItems.add(discardInventoryItem);
                ProgressUtil.dismissProgress();

                // tempProducts is read again here, so its size must not change while the chain
                // runs or items get skipped or indexes overrun.
                if (nextIndex >= UserSession.sellingManager.tempProducts.size()) {
                    submitDiscard(submitType);
                } else {
                    buildItemAt(submitType, nextIndex);
                }
            }
        }).start();
    }

    private void buildItemAt(Integer submitType, int index) {
        // index must lie within tempProducts.
        uploadItemImages(UserSession.sellingManager.tempProducts.get(index), submitType, index + 1);
    }

    public void postDiscardInventory(
            long cashierUid,
            String remark,
            String dateTime,
            List<DiscardInventoryItem> items,
            Integer submitType
    ) {
        // Uses the same request tag as commitAdjustPrice, so onHttpRespond tells the two apart by
        // sellType, not by tag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add");

        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("cashierUid", cashierUid);
        // Example: authoriser 42, login cashier 7 gives cashierUid 7 and confirmCashierUid 42; an
        // auth dialog that returned no cashier leaves 0, so confirmCashierUid becomes 7.
        map.put("confirmCashierUid", auditCashierUid > 0 ? auditCashierUid : cashierUid);
        // Reset right after use, so a later submit does not carry over this authoriser.
        auditCashierUid = 0;
        map.put("remarks", remark);
        map.put("createdDateTime", dateTime);
        map.put("items", items);
        // Only the auth-device path sets submitType; a null value leaves the key out of the
        // request.
        if (submitType != null) {
            map.put("submitType", submitType);
        }

        String tag = logTag + "upload-discard";
        ApiRequest msg = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(msg);
        // Adding the tag to requestTags is what lets onHttpRespond and onLoadingEvent accept this
        // request's events.
        requestTags.add(tag);

        loadingDialog = LoadingDialog.newInstance(
                tag,
                ResourceUtil.getString(R.string.commit_ing)
        );
        loadingDialog.show(this);
    }

    /**
     * Draws "account-cashier-datetime" in size 24 and the accent colour at (0, 0), saves it to a
     * new file and returns that path. If saving fails, the original path comes back and the photo
     * is uploaded without the mark.
     */
    private String addWatermark(String imgUrl){
        String userAccount = UserSession.currentUser.getAccount();
        String loginCashierName = UserSession.cashierData.getLoginCashier().getName();

        String now = DateUtil2.getDateTimeStr();

        String desc = userAccount + "-" + loginCashierName + "-" + now;

        Bitmap bitmap = BitmapUtil.loadBitmap(imgUrl);
        Bitmap watermarkBitmap = BitmapUtil.drawWatermark(bitmap, desc, 24, getResources().getColor(R.color.colorAccent), 0f, 0f);
        String fileName = ProgressUtil.createFileName();
        String filePath = ProgressUtil.getFileDir() + File.separator + fileName;
        boolean result = BitmapUtil.saveBitmap(watermarkBitmap, filePath);
        if (result) {
            imgUrl = filePath;
        }

        Logger.info("!!! watermarkPath = " + imgUrl);

        return imgUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        String remark;
        switch (requestCode) {
            case REQUEST_DISCARD_IMAGE:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives -1, which the range check below rejects.
                    int position = data.getIntExtra("EXTRA_POSITION", -1);

                    selectedPosition = position;

                    if (selectedPosition < 0 || selectedPosition >= UserSession.sellingManager.tempProducts.size()) {
                        return;
                    }
                    Product product = UserSession.sellingManager.tempProducts.get(selectedPosition);
                    openPhotoPicker(product);
                }
                break;
            case REQUEST_DISCARD_REMARK:
            case REQUEST_REMARK:
                // No data means the remark screen closed without a result; the bottom bar comes
                // back and nothing is submitted.
                if (data == null) {
                    discardBottomLl.setVisibility(View.VISIBLE);
                    return;
                }
                remark = data.getStringExtra("remark");
                remark = StringUtil.nullToDefault(remark, "");
                // The remark is stored even when nothing ends up being submitted.
                this.remark = remark;

                // With an empty list nothing is submitted, though the remark is kept.
                if (ListUtil.hasItems(UserSession.sellingManager.tempProducts)) {
                    if (needsCommitAuth()) {
                        if (resultCode == RESULT_OK) {
                            // If the login cashier lacks this permission, an auth dialog lets
                            // another cashier approve, and that cashier's uid becomes the
                            // confirming cashier.
                            if (UserSession.hasAuth(1618890087942351499L)) {
                                commitDiscard(1, UserSession.cashierData.getLoginCashier().getUid());
                            } else {
                                AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1618890087942351499L);
                                dialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onSuccess(SdkCashier cashier) {
                                        // A null cashier gives 0, so postDiscardInventory falls
                                        // back to the login cashier as confirmer.
                                        long cashierUid = cashier == null ? 0 : cashier.getUid();
                                        commitDiscard(1, cashierUid);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                dialogFragment.show(activeActivity);
                            }
                        }

                        if (resultCode == RESULT_CANCELED) {
                            // The second action checks a different permission id and submits with
                            // submitType 2.
                            if (UserSession.hasAuth(1618890091548638272L)) {
                                commitDiscard(2, UserSession.cashierData.getLoginCashier().getUid());
                            } else {
                                AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1618890091548638272L);
                                dialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onSuccess(SdkCashier cashier) {
                                        long cashierUid = cashier == null ? 0 : cashier.getUid();
                                        commitDiscard(2, cashierUid);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                dialogFragment.show(activeActivity);
                            }
                        }
                    } else {
                        // Other devices submit only on RESULT_OK, with a null submitType; any
                        // other result just restores the bar.
                        if (resultCode == RESULT_OK) {
                            commitDiscard(null, UserSession.cashierData.getLoginCashier().getUid());
                        }
                    }
                }

                // Reached after every remark result that carried data, including when a submit has
                // just started.
                discardBottomLl.setVisibility(View.VISIBLE);
                break;
            case ADD_PRODUCT:
                // A positive qty replaces the equal line or appends a new one.
                // Zero or less removes the equal line, if there is one. Matching uses
                // Product.equals.
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    BigDecimal qty = product.getQty();

                    int index = UserSession.sellingManager.tempProducts.indexOf(product);
                    // Example: qty 2 with an equal line at index 1 replaces that line; qty 0 with
                    // no equal line changes nothing.
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        if (index > -1) {
                            UserSession.sellingManager.tempProducts.set(index, product);
                        } else {
                            UserSession.sellingManager.tempProducts.add(product);
                        }
                    } else {
                        if (index > -1) {
                            UserSession.sellingManager.tempProducts.remove(index);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshSummary();
                }
                break;
            case TO_PRODUCT_INFO:
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    // The returned product is swapped for the list's own entry with an equal
                    // SdkProduct; if none matches, the returned product is opened as is.
                    for (Product tempProduct : UserSession.sellingManager.tempProducts) {
                        if (tempProduct.getSdkProduct().equals(product.getSdkProduct())) {
                            product = tempProduct;
                            break;
                        }
                    }
                    openProductDetail(product);
                }
                break;
            case REQUEST_SELECT_IMAGE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    ArrayList<Integer> photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                    // Only the first selection is used; none gives "" and null, so the row shows
                    // the add-photo icon again.
                    String selected = photos != null && photos.size() > 0 ? photos.get(0) : "";
                    Integer photoId = photoIds != null && photoIds.size() > 0 ? photoIds.get(0) : null;
                    // selectedPosition comes from the earlier REQUEST_DISCARD_IMAGE result, which
                    // opened the picker for that product.
                    Product product = UserSession.sellingManager.tempProducts.get(selectedPosition);
                    product.setDiscardPhoto(selected);
                    product.setDiscardPhotoId(photoId);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        // Events for tags this screen did not send are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        int status = event.getCallBackCode();
        // An event for the upload tag with callback code 1 closes the screen with RESULT_OK for
        // the caller.
        if (tag.contains("upload-discard") && status == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        if (!requestTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            String uploadTag = logTag + "upload-discard";
            if (tag.equals(uploadTag)) {
                // Announces success with finishText; closing the screen is left to onLoadingEvent.
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(finishText);
                BusProvider.getInstance().post(loadingEvent);

                // In adjust-price mode each line's qty holds the new price, which is written to
                // the local product as its sell price.
                if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
                    ProductDao productDao = ProductDao.getInstance();
                    for (Product product : UserSession.sellingManager.tempProducts) {
                        SdkProduct sdkProduct = product.getSdkProduct();
                        sdkProduct.setSellPrice(product.getQty());
                        productDao.updateProduct(sdkProduct, 0);
                    }
                } else {
                    // The print data goes to a separate event bus with the current list and
                    // remark.
                    DiscardPrintData discardPrintData = new DiscardPrintData(UserSession.sellingManager.tempProducts, remark);
                    EventBusHolder.eventBus.post(discardPrintData);

                    Map<String, Object> requestMap = apiRespondData.getRequestMap();
                    // submitType is read back from the sent request map; it is null when the
                    // request left it out.
                    Integer submitType = (Integer) requestMap.get("submitType");

                    ProductDao productDao = ProductDao.getInstance();
                    for (Product product : UserSession.sellingManager.tempProducts) {
                        // Submit type 1 leaves local stock unchanged for every product; other
                        // types subtract each line's qty. Example: stock 10 and qty 3 give 7.
                        if (submitType != null && submitType == 1) {
                            continue;
                        }
                        SdkProduct sdkProduct = product.getSdkProduct();
                        sdkProduct.setStock(sdkProduct.getStock().subtract(product.getQty()));
                        productDao.updateProduct(sdkProduct, 0);
                    }
                }
            }
        } else {
            dismissLoading();
            // No Volley error means the server answered with a failure, reported as a status 2
            // event with its messages; otherwise the network failed.
            if (apiRespondData.getVolleyError() == null) {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(2);
                loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                BusProvider.getInstance().post(loadingEvent);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                // The warning dialog is shown only while the screen is active; otherwise a toast
                // is used.
                if (active) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToastById(R.string.net_error_warning);
                }
            }
        }
    }

    /**
     * The submit button is enabled only when count is above 0. The amount is shown only if the
     * login cashier holds the permission; otherwise "***" is shown.
     */
    private void updateSummary(int count, BigDecimal qty, BigDecimal amount) {
        if (count > 0) {
            fun1Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
        }

        String text = UserSession.cashierData.getLoginCashier().hasAuth(1376879633495704861L)
                ? getString(R.string.discard_amount) + CurrencyConfig.symbol + NumberUtil2.format(amount)
                : "***";

        // Adjust-price mode shows the number of lines only; discard mode shows the line count and
        // the total quantity.
        if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, "" + count));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + count, NumberUtil2.format(qty)));
        }

        discardAmountTv.setText(text);
    }

    /**
     * toIntegerList and toStringList preselect the current photo in the picker; a null id or an
     * empty path gives an empty list.
     */
    private ArrayList<Integer> toIntegerList(Integer photoId) {
        return photoId == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(photoId));
    }

    private ArrayList<String> toStringList(String photo) {
        return TextUtils.isEmpty(photo) ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(photo));
    }

    private void openPhotoPicker(Product product) {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        // The picker allows one photo, in four columns, with camera and GIFs offered; its result
        // returns under REQUEST_SELECT_IMAGE.
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 1);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", toStringList(product.getDiscardPhoto()));
        intent.putExtra("SELECTED_PHOTO_IDS", toIntegerList(product.getDiscardPhotoId()));
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    /**
     * Builds the price ticket from tempProducts, where each qty is the new sell price, and posts
     * it only after the user confirms.
     */
    public void commitAdjustPrice() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/adjustProductPrice");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);

        SdkAdjustProductPriceUpload sdkAdjustProductPriceUpload = new SdkAdjustProductPriceUpload();
        sdkAdjustProductPriceUpload.setUid(NumberUtil2.nextUid());
        sdkAdjustProductPriceUpload.setCashierUid(UserSession.getCashierUid());
        sdkAdjustProductPriceUpload.setCreatedDatetime(DateUtil2.getCurrentDateTime());

        StringBuilder sb = new StringBuilder();

        List<SdkAdjustProductPriceUpload.UploadItem> uploadItems = new ArrayList<>();
        for (Product product : UserSession.sellingManager.tempProducts) {
            SdkAdjustProductPriceUpload.UploadItem uploadItem = new SdkAdjustProductPriceUpload.UploadItem();
            uploadItem.setProductUid(product.getSdkProduct().getUid());
            uploadItem.setSellPrice(product.getQty());

            // The customer price follows the new price only when isCustomerDiscount is 1;
            // otherwise the existing customer price is sent.
            if (product.getSdkProduct().getIsCustomerDiscount() == 1) {
                uploadItem.setCustomerPrice(product.getQty());
            } else {
                uploadItem.setCustomerPrice(product.getSdkProduct().getCustomerPrice());
            }

            // A new price at or below the buy price puts the name in the warning. Example: buy
            // price 5.00 and new price 5.00 is listed, 5.01 is not.
            if (product.getQty().compareTo(product.getSdkProduct().getBuyPrice()) <= 0) {
                sb.append(product.getSdkProduct().getName()).append("、");
            }
            uploadItems.add(uploadItem);
        }
        sdkAdjustProductPriceUpload.setItems(uploadItems);
        map.put("ticket", sdkAdjustProductPriceUpload);

        // Drops the trailing separator, so "A、B、" becomes "A、B"; with no names the warning is "".
        String warn = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        String affirm = getString(R.string.commit_adjust_price_affirm);

        // The names are shown only to a cashier holding the permission; otherwise the plain
        // confirmation text is used.
        if (!TextUtils.isEmpty(warn) && UserSession.hasAuth(1376879633495704861L)) {
            affirm = getString(R.string.upload_adjust_price_warn, warn);
        }

        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(affirm);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(@Nullable Intent originIntent) {
                postRequest(url, map);
            }
        });
        dialogFragment.show(activeActivity);

    }

    /**
     * 发送请求并显示loading
     */
    private void postRequest(String url, Map<String, Object> map) {
        // Same tag as the discard post, so the upload branch of onHttpRespond handles the
        // response.
        String tag = logTag + "upload-discard";
        ApiRequest msg = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(msg);
        requestTags.add(tag);

        loadingDialog = LoadingDialog.newInstance(
                tag,
                ResourceUtil.getString(R.string.commit_ing)
        );
        loadingDialog.show(this);
    }

    class DiscardProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared list on every call, so counts follow removals made elsewhere once
            // the adapter is notified.
            return UserSession.sellingManager.tempProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return UserSession.sellingManager.tempProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so views are looked up only when
            // the row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(DiscardProductListActivity.this);
                convertView = inflater.inflate(R.layout.discard_product_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Product product = UserSession.sellingManager.tempProducts.get(position);
            holder.bind(product, position);

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.barcode_tv)
            TextView barcodeTv;

            @Bind(R.id.name_tv)
            TextView nameTv;

            @Bind(R.id.reason_tv)
            TextView reasonTv;

            @Bind(R.id.qty_tv)
            TextView qtyTv;

            @Bind(R.id.ext_tv)
            TextView extTv;

            @Bind(R.id.discard_iv)
            ImageView discardIv;

            @Bind(R.id.batch_ll)
            LinearLayout batchLl;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bind(Product product, int position) {
                SdkProduct sdkProduct = product.getSdkProduct();
                // A product with a base unit shows its selected unit's name; otherwise the
                // cnt_jian string is used.
                String unitName = sdkProduct.getBaseUnit() != null ? product.getProductUnitName() : ResourceUtil.getString(R.string.cnt_jian);

                barcodeTv.setText(sdkProduct.getBarcode());
                nameTv.setText(sdkProduct.getName());
                SyncDiscardReason reason = product.getSyncDiscardReason();
                if (reason != null) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(reason.getDetail());
                } else {
                    reasonTv.setVisibility(View.GONE);
                }
                qtyTv.setText(NumberUtil2.format(product.getQty()) + unitName);

                loadImage(discardIv, product.getDiscardPhoto());
                // Tapping the photo opens the preview for this row; the listener is replaced on
                // every bind, so recycled rows point at the current product.
                discardIv.setOnClickListener(v -> onPhotoClick(product, position, v));

                // In adjust-price mode the reason line is reused for the original price and the
                // qty line shows the new price with the currency symbol.
                if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(DiscardProductListActivity.this.getString(R.string.original_price) + " "
                            + CurrencyConfig.symbol + sdkProduct.getSellPrice());
                    qtyTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getQty()));
                }

                bindBatches(product);
            }

            public void bindBatches(Product product) {
                // Recycled rows keep the previous product's batch views, so they are cleared
                // before rebuilding.
                batchLl.removeAllViews();
                List<SdkProductBatch> productBatches = product.getProductBatches();
                // A null list hides the container; an empty list leaves it visible with no rows.
                if (productBatches != null) {
                    batchLl.setVisibility(View.VISIBLE);
                    for (SdkProductBatch productBatch : productBatches) {
                        View v = LayoutInflater.from(batchLl.getContext()).inflate(R.layout.item_batch_select, batchLl, false);
                        TextView batchTv = v.findViewById(R.id.batch_tv);
                        TextView qtyTv = v.findViewById(R.id.qty_tv);
                        batchTv.setText(productBatch.getProductBatch().getBatchNo());
                        qtyTv.setText("× " + NumberUtil2.format(productBatch.getQty()));
                        batchLl.addView(v);
                    }
                } else {
                    batchLl.setVisibility(View.GONE);
                }
            }

            private void onPhotoClick(Product product, int position, View v) {
                openPreview(product, position);
            }

            /**
             * Passes the photo and the row position; the position is what comes back as
             * EXTRA_POSITION.
             */
            private void openPreview(Product product, int position) {
                ArrayList<String> photos = new ArrayList<>(2);
                Collections.addAll(photos, product.getDiscardPhoto());

                Intent intent = new Intent(DiscardProductListActivity.this, DiscardPhotoPreviewActivity.class);
                intent.putExtra("SELECTED_PHOTOS", photos);
                intent.putExtra("EXTRA_POSITION", position);
                intent.putExtra("EXTRA_SELECT", 0);
                ActivityNavigator.startPhotoPreview(DiscardProductListActivity.this, intent);
            }

            private void loadImage(ImageView imageView, String path) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of the width and height, so a 4000x3000
                // photo becomes 1000x750.
                options.inSampleSize = 4;
                if (!TextUtils.isEmpty(path)) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
                } else {
                    imageView.setImageResource(R.drawable.ic_add_photo);
                }
            }
        }
    }

    /**
     * Rows for adjust-price mode; the same data as DiscardProductListAdapter plus attribute text,
     * with no photo or batches.
     */
    class AdjustPriceProductListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return UserSession.sellingManager.tempProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return UserSession.sellingManager.tempProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(DiscardProductListActivity.this);
                convertView = inflater.inflate(R.layout.adjust_price_product_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Product product = UserSession.sellingManager.tempProducts.get(position);
            holder.bind(product);

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.barcode_tv)
            TextView barcodeTv;

            @Bind(R.id.name_tv)
            TextView nameTv;

            @Bind(R.id.reason_tv)
            TextView reasonTv;

            @Bind(R.id.qty_tv)
            TextView qtyTv;

            @Bind(R.id.ext_tv)
            TextView extTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bind(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                String unitName = sdkProduct.getBaseUnit() != null ? product.getProductUnitName() : ResourceUtil.getString(R.string.cnt_jian);

                barcodeTv.setText(sdkProduct.getBarcode());
                nameTv.setText(sdkProduct.getName());
                SyncDiscardReason reason = product.getSyncDiscardReason();
                if (reason != null) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(reason.getDetail());
                } else {
                    reasonTv.setVisibility(View.GONE);
                }
                qtyTv.setText(NumberUtil2.format(product.getQty()) + unitName);

                // The attribute text is shown only when it is non-empty; otherwise the line is
                // hidden so recycled rows don't keep old text.
                String extAttribute = SellingManager.getProductAttrTextPlain(product.getSdkProduct());
                if (!TextUtils.isEmpty(extAttribute)) {
                    extTv.setText(extAttribute);
                    extTv.setVisibility(View.VISIBLE);
                } else {
                    extTv.setVisibility(View.GONE);
                }

                // Overrides the reason and qty lines with the original and new price, as in the
                // discard row.
                if (UserSession.sellingManager.sellType == SELL_TYPE_ADJUST_PRICE) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(DiscardProductListActivity.this.getString(R.string.original_price) + " "
                            + CurrencyConfig.symbol + sdkProduct.getSellPrice());
                    qtyTv.setText(CurrencyConfig.symbol + NumberUtil2.format(product.getQty()));
                }
            }
        }
    }
}
