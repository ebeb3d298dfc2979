/*
 * Confirms and submits the session's temporary products as a stock flow-in. onCreate reads the
 * supplier, confirmation flag and chosen photo paths from the intent, and hosts a number keyboard
 * that writes the paid amount into currentStockTv. The keyboard's action shows a summary dialog.
 * Confirming it either submits at once, or first compresses and uploads each photo, with upload
 * callbacks counting completions until commitIfAllUploaded submits. submitFlowIn posts one item
 * per product, or per extension product, as request type 8; a successful response queues a
 * stock-flow print job and finishes with RESULT_OK. A remark comes back from a separate input
 * activity under request code 107.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.printer.oject.StockFlowPrint;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;

import app.settings.CompressMode;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.grantland.widget.AutofitTextView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import callback.ApiCallback;
import net.ApiClient;

import api.ApiConfig;

import log.Logger;

import app.ui.BarcodeParser;

public class PopAdvanceCheckActivity extends PopBaseActivity implements ApiCallback {

    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.stock_tv)
    TextView stockTv;
    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;

    private NumberKeyboardFragment keyboardFragment;
    String remark = "";
    private SdkSupplier supplier;
    private String companyName;
    /**
     * Generated once in onCreate and sent as "uid" on every submission from this screen, so a
     * repeated submit carries the same value.
     */
    private long requestUid;
    /**
     * Created in submitFlowIn; success and error both dismiss it.
     */
    private LoadingDialog loadingDialog;
    private boolean confirmationRequired;
    /**
     * Null when the intent carries no photo list; onConfirm checks it with ListUtil.isNotEmpty
     * before any upload starts.
     */
    private ArrayList<String> selectedPhotos;
    /**
     * Counts finished uploads of the current batch, successful or not; it doubles as the source of
     * slot indexes in uploadedUrls.
     */
    private AtomicInteger uploadCounter;
    /**
     * One slot per photo, filled in completion order rather than photo order; slots stay null for
     * failed uploads and are skipped when joining.
     */
    private String[] uploadedUrls;
    /**
     * Holds the paid amount across the asynchronous uploads, so the eventual submission uses the
     * value shown when the dialog was confirmed.
     */
    private BigDecimal paidAmount = BigDecimal.ZERO;

    // Submits once every photo upload has finished, whether it succeeded or not.
    private void commitIfAllUploaded() {
        // Equality means exactly the last callback of a batch submits. With 3 photos, the third
        // completion raises the counter to 3 and triggers submitFlowIn; no later callback arrives
        // to trigger it again.
        if (uploadCounter.intValue() == selectedPhotos.size()) {
            BigDecimal paid = paidAmount;
            submitFlowIn(paid, confirmationRequired);
        }
    }

    /**
     * The product's SdkProduct and its category are dereferenced directly and must be non-null. A
     * missing supplier becomes uid 0 and a null name.
     */
    private StockFlowsInItem buildFlowItem(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSupplier supplier = sdkProduct.getSdkSupplier();
        StockFlowsInItem flowsInItem = new StockFlowsInItem(
                sdkProduct.getUid(),
                sdkProduct.getName(),
                sdkProduct.getSdkCategory().getUid(),
                product.getQty(),
                sdkProduct.getBuyPrice(),
                supplier == null ? 0L : supplier.getUid(),
                supplier == null ? null : supplier.getName(),
                sdkProduct.getBarcode(),
                sdkProduct.getSellPrice()
        );
        flowsInItem.setProductUnitUid(product.getProductUnitUid());
        flowsInItem.setProductUnitName(product.getProductUnitName());
        flowsInItem.setSns(sdkProduct.getProductSns());
        flowsInItem.setGiftUnitQuantity(product.getGiftUnitQuantity());
        // Each batch carries the quantity from its wrapper; expiry and production dates are
        // formatted with the "YMD" pattern only when present.
        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            List<StockFlowsInItem.StockFlowItemBatch> batches = new ArrayList<>();
            for (SdkProductBatch bRsp : product.getProductBatches()) {
                SyncProductBatch batch = bRsp.getProductBatch();
                StockFlowsInItem.StockFlowItemBatch sfb = new StockFlowsInItem.StockFlowItemBatch(batch.getBatchNo(), bRsp.getQty());
                if (batch.getExpiryDate() != null) {
                    sfb.setExpiryDate(DateUtil2.format(batch.getExpiryDate(), "YMD"));
                }
                if (batch.getProductionDate() != null) {
                    sfb.setProductionDate(DateUtil2.format(batch.getProductionDate(), "YMD"));
                }
                batches.add(sfb);
            }
            flowsInItem.setStockFlowItemBatchs(batches);
        }
        // The product's own area wins, then the session default; with neither, no area uid is set.
        if (AppConfig.isAreaEnabled()) {
            if (product.getProductArea() != null) {
                flowsInItem.setProductAreaUid(product.getProductArea().getUid());
            } else {
                SyncProductAreaRule defaultR = UserSession.defaultArea;
                if (defaultR != null) {
                    flowsInItem.setProductAreaUid(defaultR.getUid());
                }
            }
        }
        if (AppConfig.rfidSync) {
            List<String> uhfEpcs = BarcodeParser.getEpcs(product);
            List<String> fileEpcs = UserSession.rfidManager.resolveEpcs(uhfEpcs);
            // RFID codes are attached only when resolution yields at least one.
            if (ListUtil.isNotEmpty(fileEpcs)) {
                flowsInItem.setRfidCardEpcs(fileEpcs);
            }
        }
        return flowsInItem;
    }

    private void uploadPhoto(String imgPath) {
        // The stored name, not the local path, is what later goes into picFile; the fresh uid
        // keeps each upload's name distinct under the user's folder.
        String name = "productImages/" + UserSession.currentUser.getId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductRequests.ProductRequestBuilder.uploadImages(name, imgPath, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                // A failure still counts as finished, so one bad upload cannot stall the batch;
                // its slot stays null.
                uploadCounter.incrementAndGet();
                commitIfAllUploaded();
            }

            @Override
            public void success(ApiRespondData data) {
                // The new count minus one gives the next free slot. With 3 photos the indexes run
                // 0, 1, 2, always inside the array. The slot is filled only when the response
                // itself reports success.
                int idx = uploadCounter.incrementAndGet() - 1;
                if (data.isSuccess()) {
                    uploadedUrls[idx] = name;
                }
                commitIfAllUploaded();
            }
        });
    }

    private void compressAndUploadPhotos() {
        // The counter and slots are recreated on a confirm once the previous uploads have all
        // returned. The array is sized to the photo count so every counter-derived index fits.
        if (uploadCounter != null && uploadCounter.intValue() < selectedPhotos.size()) {
            return;
        }
        uploadCounter = new AtomicInteger(0);
        uploadedUrls = new String[selectedPhotos.size()];
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String path = selectedPhotos.get(i);
            // Luban leaves files under 100 KB uncompressed and writes compressed copies into
            // CompressMode.rootPath.
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(CompressMode.rootPath)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Falling back to the original path here and in onError makes every
                            // photo produce exactly one uploadPhoto call, which the completion
                            // count depends on.
                            if (file != null) {
                                Logger.debug("chl", "setCompressListener ==" + file.getAbsolutePath());
                                uploadPhoto(file.getAbsolutePath());
                            } else {
                                uploadPhoto(path);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadPhoto(path);
                        }
                    }).launch();
        }
    }

    @Override
    public void error(ApiRespondData respondData) {
        // A transport-level error gets the network warning, as a dialog while the activity is
        // active or as a toast otherwise; any other error shows the server's messages appended to
        // the failure text.
        if (respondData.getVolleyError() != null) {
            if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        } else {
            showToast(getString(R.string.flow_in_failed) + respondData.getAllErrorMessage());
        }
        loadingDialog.dismissAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data leave the previous remark untouched. An empty remark resets the
        // field to the placeholder text, which submitFlowIn later sends as an empty remark.
        if (requestCode == 107 && data != null) {
            remark = data.getStringExtra("remark");
            if (!TextUtils.isEmpty(remark)) {
                remark = StringUtil.nullToDefault(remark, "");
                remarkTv.setText(remark);
            } else {
                remarkTv.setText(getString(R.string.flow_in_add_reamrk));
            }
        }
    }

    /**
     * Reached through the binder's listeners for the cancel button and the remark row; dispatch is
     * by view id.
     */
    @OnClick({2131362253, 2131364836})
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cancel_btn) {
            // RESULT_CANCELED tells the caller nothing was submitted.
            setResult(Activity.RESULT_CANCELED);
            finish();

        } else if (id == R.id.remark_rl) {
            Intent intent = new Intent(this, CommRemarkInputActivity.class);
            intent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
            // The current remark is passed along so the input screen opens with it.
            intent.putExtra("remark", remark);
            ActivityNavigator.startRemarkInput(this, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_advance_check);
        ButterKnife.bind(this);

        // Defaults to true when the caller does not supply the flag.
        confirmationRequired = getIntent().getBooleanExtra("confirmationRequired", true);
        supplier = (SdkSupplier) getIntent().getSerializableExtra("supplier");
        selectedPhotos = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");

        keyboardFragment = NumberKeyboardFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.getClass().getName()).commit();
        // The keyboard writes into currentStockTv, the field that is later read as the paid
        // amount.
        keyboardFragment.setInputView(currentStockTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String key) {
                // Sums buy price times quantity over the temporary products. For 3 units at 5 and
                // 1 unit at 10, the total is 25.
                BigDecimal totalBuyPrice = BigDecimal.ZERO;
                for (Product p : UserSession.sellingManager.tempProducts) {
                    totalBuyPrice = totalBuyPrice.add(p.getSdkProduct().getBuyPrice().multiply(p.getQty()));
                }

                String currentStockStr = currentStockTv.getText().toString();
                // Declared final so the dialog callback can capture the amount parsed from the
                // keyboard display.
                final BigDecimal paid = NumberUtil2.toBigDecimal(currentStockStr);
                String tmpTotalStr;
                // Without this permission the total is masked as "***" in the dialog text.
                if (UserSession.hasAuth(
                        1376879633495704861L
                )) {
                    tmpTotalStr = CurrencyConfig.symbol + NumberUtil2.formatMoney(totalBuyPrice);
                } else {
                    tmpTotalStr = "***";
                }

                CommDialogFragment cpf;
                // The logged-in cashier's permission picks between the two message texts. The
                // authorising cashier lacking that same permission relabels the OK button as
                // commit.
                if (UserSession.cashierData.getLoginCashier().hasAuth(
                        1356752396878970742L
                )) {
                    cpf = CommDialogFragment.newInstance(getString(R.string.flow_in_commit_affirm, "" + UserSession.sellingManager.tempProducts.size(), UserSession.sellingManager.getTempQtySum(), tmpTotalStr));
                } else {
                    cpf = CommDialogFragment.newInstance(getString(R.string.flow_in_commit, "" + UserSession.sellingManager.tempProducts.size(), UserSession.sellingManager.getTempQtySum(), tmpTotalStr));
                }

                if (!UserSession.cashierData.getAuthCashier().hasAuth(
                        1356752396878970742L
                )) {
                    cpf.setOkText(ResourceUtil.getString(R.string.commit));
                }
                cpf.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent data) {
                        // With photos, submission moves to commitIfAllUploaded once every upload
                        // has returned. Without photos it happens immediately.
                        if (ListUtil.isNotEmpty(selectedPhotos)) {
                            paidAmount = paid;
                            compressAndUploadPhotos();
                        } else {
                            submitFlowIn(paid, confirmationRequired);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                cpf.show(PopAdvanceCheckActivity.this);
            }
        });
        // Starts at "0", so confirming without typing submits a paid amount of zero.
        currentStockTv.setText("0");
        currentStockTv.setActivated(true);
        requestUid = NumberUtil2.generateUid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.displayMode == 4) {
            getImmersiveDecorView();
        }
    }

    @Override
    public void success(ApiRespondData respondData) {
        // Only type 8 responses are acted on; a successful response of any other type changes
        // nothing here.
        if (respondData.isSuccess()) {
            int requestType = respondData.getRequestType();

            // 8 is the request type used for the flow-in submission
            if (requestType == 8) {
                // Uses the company name captured in submitFlowIn, then clears it below.
                StockFlowPrint stockFlowPrint = new StockFlowPrint(companyName, UserSession.sellingManager.tempProducts, "", 1);
                stockFlowPrint.setSupplier(supplier);
                EventBusHolder.printer.addJob(stockFlowPrint);

                showToastById(R.string.flow_in_success);
                loadingDialog.dismissAllowingStateLoss();
                companyName = null;

                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            loadingDialog.dismissAllowingStateLoss();
            companyName = null;
            showToast(respondData.getMessage());
        }
    }

    public void submitFlowIn(BigDecimal paid, boolean confirmationRequired) {
        SdkUser user = UserSession.currentUser;

        // The company name is taken only when both the user and the user's company are present;
        // otherwise the previous value stays.
        if (user != null && user.getCompany() != null) {
            companyName = UserSession.currentUser.getCompany();
        }
        List<StockFlowsInItem> items = new ArrayList<>();
        for (Product p : UserSession.sellingManager.tempProducts) {
            // A product with extension products contributes one item per extension and none for
            // itself.
            if (ListUtil.isNotEmpty(p.getExtProducts())) {
                for (Product ep : p.getExtProducts()) {
                    items.add(buildFlowItem(ep));
                }
                continue;
            }
            items.add(buildFlowItem(p));
        }
        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        // The copy keeps the additions below out of the shared common parameter map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("paid", paid);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", items);
        params.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());
        params.put("uid", requestUid);

        String remarkStr = remarkTv.getText().toString();
        // Placeholder text means no remark was entered, so an empty string is sent.
        params.put("remark", getString(R.string.flow_in_add_reamrk).equals(remarkStr) ? "" : remarkStr);

        // Uploaded photo paths, joined with '|'
        if (uploadedUrls != null && uploadedUrls.length > 0) {
            // Example: slots ["a", null, "b"] build "a|b|"; the trailing separator is then
            // removed, giving "a|b". picFile is omitted when no upload succeeded.
            StringBuilder sb = new StringBuilder(320);
            for (int i = 0; i < uploadedUrls.length; i++) {
                String u = uploadedUrls[i];
                if (u != null) {
                    sb.append(u).append('|');
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                params.put("picFile", sb.toString());
            }
        }
        // Request type 8 is how success recognises this submission.
        ApiClient.post(url, this, params, null, 8, this);

        // Shown after the request is queued and dismissed by whichever callback answers.
        loadingDialog = LoadingDialog.newInstance(logTag + "flow-in", ResourceUtil.getString(R.string.flow_in_going));
        loadingDialog.show(this);
    }

    @Override
    protected boolean handleBack() {
        return super.handleBack();
    }
}
