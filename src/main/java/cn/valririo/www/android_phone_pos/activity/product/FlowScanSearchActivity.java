/*
 * Runs a continuous camera scanning screen that builds a product list. Each decoded barcode is
 * looked up in the local product table, then as a serial number, then as a scale barcode, and the
 * match is added to or merged into the list shown by FlowInProductAdapter. The list object is
 * UserSession.sellingManager.tempProducts itself, and the newest or last-touched product is kept
 * at index 0 as selectedProduct. Depending on AppConfig.flowScanMode and serial tracking, a match
 * is merged in place or sent to PopProductCheckActivity; several matches go to
 * PopProductSelectActivity. Results from those screens return through onActivityResult, and the
 * camera is paused on each hit and re-armed after one second.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.DragFloatActionButton;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import app.settings.AppSettings;
import app.config.AppConfig;
import app.config.UserSession;
import app.repo.SupplierDao;
import app.repo.ProductAttributeDao;
import app.repo.ProductSnDao;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import app.ui.BarcodeParser;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitTextView;

import log.Logger;

import popup.LoadingPopupWindow;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.journeyapps.barcodescanner.camera.CameraSettings;

/**
 * <pre>
 *     desc   : 连续扫码录入
 * </pre>
 */
public class FlowScanSearchActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.input_manual_iv)
    ImageView inputManualIv;
    @Bind(R.id.right_iv)
    ImageView right_iv;

    @Bind(R.id.product_recycler)
    RecyclerView productRecyclerView;
    /**
     * Built in setupRecyclerView over the same products list object, so every change to products
     * must be followed by a matching notify call on this adapter.
     */
    FlowInProductAdapter productAdapter;

    @Bind(R.id.fab)
    DragFloatActionButton fab;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.barcode_rl)
    RelativeLayout barcodeRl;
    @Bind(R.id.scan_rect_iv)
    ImageView scan_rect_iv;

    private LoadingPopupWindow manualTipPopup;

    /**
     * Records the flashlight state toggled by the title's right button. It starts off and is never
     * read back from the camera.
     */
    private boolean torchOn = false;
    /**
     * Set only when serial numbers were showing on entry and this screen hid them, so finish
     * restores them exactly in that case.
     */
    private boolean snDisabled = false;
    private BeepManager beepManager;

    /**
     * Read from the "typeSupplier" extra. The value 2 turns on supplier mode, in which every
     * insert or removal re-sorts the adapter by supplier and refreshes it wholesale instead of
     * notifying single rows.
     */
    private int supplierType = 0;

    /**
     * 所有产品
     */
    private List<Product> products;

    /**
     * 当前选中的产品
     */
    private Product selectedProduct;

    /**
     * Supplier of the last product returned from the check screen with a supplier set. Newly found
     * products without a supplier inherit it.
     */
    private SdkSupplier lastSupplier;

    /**
     * 秤码
     */
    private ScaleBarcodeSearchResult scaleSearchResult;


    /**
     * Assigns the session list object itself, so every addition, removal or reorder here is
     * visible through UserSession.sellingManager.tempProducts.
     */
    private void readIntentData() {
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        products = UserSession.sellingManager.tempProducts;
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(manager);
        int p = ResourceUtil.getDimen(R.dimen.main_product_padding);
        productRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(1, p));

        productAdapter = new FlowInProductAdapter(products, productRecyclerView);
        productAdapter.setScanMode(true);
        // Serial numbers are hidden while scanning. snDisabled remembers that this screen turned
        // them off so finish can turn them back on.
        if (FlowInProductAdapter.isShowSn()) {
            productAdapter.setShowSn(false);
            snDisabled = true;
        }
        if (supplierType == 2) {
            productAdapter.setSupplierMode(true);
        }

        productRecyclerView.setAdapter(productAdapter);

        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Logger.debug("dev", "position === " + position);
                // Tapping a row opens the check screen for that product, the same screen a scan
                // uses when it cannot be merged directly.
                openProductCheck(products.get(position));
            }
        });

        // The head of the list is what the floating button increments. With an empty list,
        // selectedProduct stays null until something is added.
        if (products.size() > 0) {
            selectedProduct = products.get(0);
        }
    }

    @Override
    public void finish() {
        // Serial display is restored only if this screen hid it; otherwise the adapter setting is
        // left as it was.
        if (snDisabled) {
            productAdapter.setShowSn(true);
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 carries a chosen SdkProduct under "chooseProduct". If a scale barcode is
        // pending, PriceUtil.resolveProduct builds the product from the parsed scale data;
        // otherwise the quantity is one.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                Logger.debug("dev", "select " + chooseProduct.getName());
                Product product;
                if (scaleSearchResult != null) {
                    product = PriceUtil.resolveProduct(scaleSearchResult, chooseProduct);
                    // Cleared after use so a later ordinary selection is not treated as a scale
                    // item.
                    scaleSearchResult = null;
                } else {
                    product = new Product(chooseProduct, BigDecimal.ONE);
                }

                // resolveProduct can return null, and in that case nothing is added.
                if (product != null) {
                    addOrMergeProduct(product);
                }
            } else {
                // A cancelled selection also discards any pending scale result.
                scaleSearchResult = null;
            }
        } else if (requestCode == 20) {
            // Request code 20 carries a product under "sdkProduct". It is added with quantity one
            // through the same merge path as a scan.
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                Logger.debug("dev", "add " + sdkProduct.getName());
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                addOrMergeProduct(product);
            }
        } else if (requestCode == 22 || requestCode == 166) {
            // Codes 22 and 166 return an edited Product. A positive quantity replaces the entry or
            // inserts it at the head; zero or less removes it.
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                if (product.getSdkProduct().getSdkSupplier() != null) {
                    lastSupplier = product.getSdkProduct().getSdkSupplier();
                }

                BigDecimal qty = product.getQty();
                // The returned object is deserialized from the intent, so finding its entry
                // depends on Product.equals, not on identity.
                int index = products.indexOf(product);
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (index > -1) {
                        SdkSupplier sdkSupplier = product.getSdkProduct().getSdkSupplier();
                        // A returned product without a usable supplier (null, uid 0 or no name)
                        // keeps the supplier of the entry it replaces.
                        if (sdkSupplier == null || sdkSupplier.getUid() == 0 || sdkSupplier.getName() == null) {
                            product.getSdkProduct().setSdkSupplier(products.get(index).getSdkProduct().getSdkSupplier());
                        }

                        // Removing and then inserting at 0 moves the edited product to the top.
                        // For example, an entry at index 3 becomes index 0, and rows 0 to 2 shift
                        // down by one.
                        products.remove(index);
                        products.add(0, product);
                        if (supplierType == 2) {
                            productAdapter.sortBySupplier();
                        }

                        productAdapter.notifyDataSetChanged();
                        // selectedProduct is kept equal to the head of the list.
                        selectedProduct = products.get(0);
                    } else {
                        // For 166, a product not yet in the list goes through addOrMergeProduct,
                        // which also fills in the serial flag, supplier and unit. For 22, it is
                        // inserted at the head as returned.
                        if (requestCode == 166) {
                            addOrMergeProduct(product);
                        } else {
                            products.add(0, product);
                            if (supplierType == 2) {
                                productAdapter.sortBySupplier();
                                productAdapter.notifyDataSetChanged();
                            } else {
                                productAdapter.notifyItemInserted(0);
                            }

                            // Row 1, the former head, is refreshed as well so it is rebound after
                            // losing the top position.
                            if (products.size() > 1) {
                                productAdapter.notifyItemChanged(1);
                            }
                        }
                    }
                } else {
                    // Zero or negative quantity means removal. A product that is not in the list
                    // is ignored.
                    if (index > -1) {
                        products.remove(index);

                        if (supplierType == 2) {
                            productAdapter.sortBySupplier();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyItemRemoved(index);
                            // Rows from index to the end are rebound because their positions
                            // shifted by one.
                            productAdapter.notifyItemRangeChanged(index, products.size());
                        }

                        //刷新列表
                        if (index == 0) {
                            // Only removing the head changes selectedProduct. The next product
                            // becomes the head, or selectedProduct becomes null when the list is
                            // now empty.
                            if (products.size() > 0) {
                                productAdapter.notifyItemChanged(0);
                                selectedProduct = products.get(0);
                            } else {
                                selectedProduct = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits delayMillis on a timer, then on the main thread re-arms a single decode and resumes
     * the camera. This happens only while the base activity still reports itself active and is not
     * finishing, so a late tick after leaving the screen does nothing.
     */
    @SuppressLint("CheckResult")
    private void scheduleResumeScan(int delayMillis) {
        Observable.timer(
                        delayMillis,
                        TimeUnit.MILLISECONDS
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (!isFinishing() && active && activeActivity != null) {
                        barcodeV.decodeSingle(barcodeCallback);
                        barcodeV.resume();
                    }
                });
    }

    /**
     * Handles each decoded barcode. decodeSingle delivers one result and then stops, so continuous
     * scanning depends on scheduleResumeScan re-arming it after every accepted hit.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        // Time of the last accepted scan. A result within 1000 ms of it is ignored: a hit at 1500
        // after one at 1000 gives dt 500 and is dropped, while one at 2100 gives 1100 and is
        // accepted.
        private long lastScanTime = 0L;

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            long dt = now - lastScanTime;

            if (dt > 1000) {
                lastScanTime = now;
                // 暂停扫描
                barcodeV.pause();

                beepManager.playBeepSoundAndVibrate();
                // The trimmed text is normalized by StringUtil.toSearchKeyword before lookup, and
                // an empty result makes searchBarcode return without doing anything.
                String barcode = StringUtil.toSearchKeyword(result.getText().trim());
                searchBarcode(barcode);

                Logger.debug("dev", "keyCOde === " + barcode);

                // 1秒后自动恢复扫描
                scheduleResumeScan(1000);
            }
        }
    };


    /**
     * Routes by the number of barcode matches. Zero tries serial numbers, then scale barcodes,
     * then offers to create a product; one is added directly; several open the selection screen
     * with the barcode prefilled.
     */
    private void searchBarcode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        Cursor cursor = ProductDao.getInstance().searchByBarcode(barcode, 1, 0);
        if (cursor == null) {
            return;
        }

        int resultCount = cursor.getCount();
        if (resultCount == 0) {
            // A serial is tried only when serial tracking is enabled. A match yields the owning
            // product's uid, which is searched again to load the product.
            if (DeviceUtil.isSnEnabled()) {
                SyncProductSN sn = ProductSnDao.getInstance().findBySn(barcode);
                if (sn != null) {
                    cursor.close();
                    cursor = ProductDao.getInstance().searchProducts(sn.getProductUid() + "", 9, -999,
                            UserSession.sessionData.queryScope);
                    if (cursor != null && cursor.moveToFirst()) {
                        Product product = ProductDao.getInstance().cursorToProduct(cursor);
                        // A product with no supplier inherits lastSupplier when one is known.
                        if (product.getSdkProduct().getSdkSupplier() == null && lastSupplier != null) {
                            product.getSdkProduct().setSdkSupplier(lastSupplier);
                        }

                        addOrMergeProduct(product);
                        cursor.close();
                        return;
                    }
                }
            }

            // Scale barcodes are tried only after both the barcode and serial searches fail.
            // handleScaleBarcode returns true once it has added a product or opened a selection
            // screen.
            if (handleScaleBarcode(barcode)) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            // Nothing matched, so a warning offers to skip or to add the product. Confirming goes
            // through AddProductDialogCallback, which checks the add permission before opening
            // product creation.
            SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
            simpleWarningDialogFragment.setCancelText(getString(R.string.skip));
            simpleWarningDialogFragment.setOkText(getString(R.string.menu_product_add));
            simpleWarningDialogFragment.setDialogCallback(new AddProductDialogCallback(this, barcode));
            simpleWarningDialogFragment.show(this);
        } else if (resultCount == 1) {
            cursor.moveToFirst();
            Product product = ProductDao.getInstance().cursorToProduct(cursor);
            if (product.getSdkProduct().getSdkSupplier() == null && lastSupplier != null) {
                product.getSdkProduct().setSdkSupplier(lastSupplier);
            }

            addOrMergeProduct(product);
        } else {
            // Several products share the barcode, so the user picks one on the selection screen
            // with the barcode prefilled.
            Intent intent = new Intent(this, PopProductSelectActivity.class);
            intent.putExtra("searchType", 1);
            intent.putExtra("preBarcode", barcode);
            intent.putExtra("target", 3);
            ActivityNavigator.startProductSelect(this, intent);
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Shared insert path for every source. For a product already in the list by equals, it either
     * opens the check screen (serial-tracked products, or flowScanMode 0) or adds the quantities
     * and moves the result to the head. A new product first gets its serial flag, an enabled
     * supplier and its base unit filled in, and then faces the same choice between the check
     * screen and insertion at the head.
     */
    private void addOrMergeProduct(Product p) {
        if (products.contains(p)) {
            int index = products.indexOf(p);
            Product oldProduct = products.get(index);
            SdkSupplier sdkSupplier = p.getSdkProduct().getSdkSupplier();
            if (sdkSupplier == null || sdkSupplier.getUid() == 0 || sdkSupplier.getName() == null) {
                // This supplier copy matters only when p replaces the old entry further down; the
                // other branches keep or show the old entry.
                p.getSdkProduct().setSdkSupplier(oldProduct.getSdkProduct().getSdkSupplier());
            }

            // Serial-tracked products are never merged by count. The existing row goes to the
            // check screen instead.
            if (DeviceUtil.isSnEnabled() && oldProduct.getEnableSn() != null && oldProduct.getEnableSn() == 1) {
                openProductCheck(oldProduct);
                return;
            } else {
                if (AppConfig.flowScanMode == 0) {
                    openProductCheck(oldProduct);
                    return;
                } else {
                    // At the head, quantities are summed in place: 2 in the list plus a scanned 1
                    // gives 3.
                    if (index == 0) {
                        products.get(index).setQty(oldProduct.getQty().add(p.getQty()));
                        productAdapter.notifyItemChanged(0);
                    } else {
                        // Elsewhere the old row is removed and p, carrying the summed quantity, is
                        // inserted at index 0. For example, an entry at index 4 with qty 2 plus a
                        // scan of 1 puts p with qty 3 at the top.
                        products.remove(index);
                        productAdapter.notifyItemRemoved(index);

                        p.setQty(oldProduct.getQty().add(p.getQty()));

                        products.add(0, p);

                        if (supplierType == 2) {
                            productAdapter.sortBySupplier();
                            productAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyItemInserted(0);
                        }

                        if (products.size() > 1) {
                            productAdapter.notifyItemChanged(1);
                        }
                    }
                }
            }
        } else {
            // The serial flag is loaded from the common attribute table only when serials are
            // enabled and the product has no flag yet.
            if (DeviceUtil.isSnEnabled() && p.getEnableSn() == null) {
                List<SyncProductCommonAttribute> list = ProductAttributeDao.getInstance()
                        .query("productUid=?", new String[]{p.getSdkProduct().getUid() + ""});

                if (list.size() > 0) {
                    p.setEnableSn(list.get(0).getEnableSN());
                }
            }

            SdkSupplier sdkSupplier = p.getSdkProduct().getSdkSupplier();
            // The supplier is replaced by its stored row only when that supplier is enabled. A
            // disabled or unknown uid clears it, while a null supplier or uid 0 is left alone.
            if (sdkSupplier != null && sdkSupplier.getUid() != 0) {
                List<SdkSupplier> suppliers = SupplierDao.getInstance().query("uid=? AND enable=?", new String[]{sdkSupplier.getUid() + "", "1"});
                if (suppliers.size() > 0) {
                    sdkSupplier = suppliers.get(0);
                    p.getSdkProduct().setSdkSupplier(sdkSupplier);
                } else {
                    p.getSdkProduct().setSdkSupplier(null);
                }
            }

            // The base unit's name and uid are copied onto the product when both the unit and its
            // sync record exist.
            SdkProductUnit baseUnit = p.getSdkProduct().getBaseUnit();
            if (baseUnit != null) {
                SyncProductUnit syncProductUnit = baseUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    p.setProductUnitName(syncProductUnit.getName());
                    p.setProductUnitUid(syncProductUnit.getUid());
                }
            }

            if (DeviceUtil.isSnEnabled() && p.getEnableSn() != null && p.getEnableSn() == 1) {
                openProductCheck(p);
                return;
            } else {
                // Mode 0 sends every product to the check screen instead of counting it. Other
                // modes insert straight into the list.
                if (AppConfig.flowScanMode == 0) {
                    openProductCheck(p);
                    return;
                } else {
                    products.add(0, p);

                    if (supplierType == 2) {
                        productAdapter.sortBySupplier();
                        productAdapter.notifyDataSetChanged();
                    } else {
                        productAdapter.notifyItemInserted(0);
                    }

                    if (products.size() > 1) {
                        productAdapter.notifyItemChanged(1);
                    }
                }
            }
        }

        // Reached only after the list was changed above, so products is never empty here.
        selectedProduct = products.get(0);
    }

    /**
     * Opens the check screen with the product and supplier type. tag_from tells that screen which
     * caller opened it.
     */
    private void openProductCheck(Product product) {
        Intent intent = new Intent(this, PopProductCheckActivity.class);
        intent.putExtra("tag_from", "FlowInNew");
        intent.putExtra("product", product);
        intent.putExtra("typeSupplier", supplierType);
        ActivityNavigator.startProductCheck(this, intent);
    }


    /**
     * Shows a hint image under the manual-input icon, then clears the setting so it is not shown
     * again unless the setting is turned back on.
     */
    private void showManualTip() {
        if (AppSettings.isShowSearchManualTip()) {
            Drawable searchManualTip = ContextCompat.getDrawable(this, R.drawable.search_manual_tip);
            int w = searchManualTip.getIntrinsicWidth();
            int h = searchManualTip.getIntrinsicHeight();

            ImageView tipIv = new ImageView(this);
            tipIv.setImageDrawable(searchManualTip);

            manualTipPopup = new LoadingPopupWindow(tipIv, w, h);
            manualTipPopup.setContentView(tipIv);
            manualTipPopup.setBackgroundDrawable(new ColorDrawable());
            manualTipPopup.setOutsideTouchable(true);
            // The x offset centres the hint on the icon's quarter-width point. For a 200 px hint
            // and a 40 px icon it is -100 + 10 = -90.
            manualTipPopup.showAsDropDown(inputManualIv, -w / 2 + inputManualIv.getWidth() / 4, 0);
            AppSettings.setShowSearchManualTip(false);
        }
    }

    private void configureCamera() {
        // 有多个摄像头时固定使用0号摄像头
        if (ClickUtil.getCameraCount() > 1) {
            CameraSettings cameraSettings = barcodeV.getBarcodeView().getCameraSettings();
            if (cameraSettings.getRequestedCameraId() != 0) {
                cameraSettings.setRequestedCameraId(0);
            }
            // A running preview is paused before the camera settings are applied.
            if (barcodeV.getBarcodeView().isPreviewActive()) {
                barcodeV.pause();
            }
            barcodeV.getBarcodeView().setCameraSettings(cameraSettings);
        }
    }

    /**
     * Order matters. readIntentData must supply products before setupRecyclerView builds the
     * adapter, binding must happen before the recycler view is used, and the beep manager must
     * exist before decodeSingle because every accepted result plays it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_scan_search);
        ButterKnife.bind(this);
        ClickUtil.setStatusBarColor(this, R.color.check_scan_bg);

        readIntentData();

        setupRecyclerView();

        configureCamera();

        beepManager = new BeepManager(this);
        barcodeV.decodeSingle(barcodeCallback);
    }

    /**
     * The floating button adds one to the head product (qty 2 becomes 3) and redraws row 0. set(0,
     * ...) writes selectedProduct back to the head, where the list code keeps it.
     */
    @OnClick({R.id.fab, R.id.input_manual_iv})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fab) {
            if (selectedProduct != null) {
                selectedProduct.setQty(selectedProduct.getQty().add(BigDecimal.ONE));
                products.set(0, selectedProduct);
                productAdapter.notifyItemChanged(0);
            } else {
                showToast(getString(R.string.select_product_first));
            }
        } else if (id == R.id.input_manual_iv) {
            ActivityNavigator.startManualSearch(this, supplierType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_OK and an empty intent, the same as the title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The camera follows the activity lifecycle. A pending scheduleResumeScan tick also checks
        // that the activity is still active before resuming it.
        barcodeV.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        barcodeV.resume();
        super.onResume();
    }

    @Override
    public void onTitleLeftClick(View v) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onTitleRightClick(View v) {
        // The right title button toggles the torch, and torchOn is the only record of its state.
        if (torchOn) {
            barcodeV.setTorchOff();
            torchOn = false;
        } else {
            barcodeV.setTorchOn();
            torchOn = true;
        }
    }

    @Override
    protected boolean onFirstWindowFocus() {
        // The hint waits for the first window focus, when the manual-input icon has been laid out
        // and its width can place the popup.
        showManualTip();

        return super.onFirstWindowFocus();
    }

    /**
     * Parses a possible scale barcode into scaleSearchResult and returns true when it added a
     * product or opened a selection screen. One database match is resolved at once and clears
     * scaleSearchResult. Several matches keep it set so the later selection in onActivityResult
     * can use it. It returns false for an unparsed barcode, a missing cursor, or when
     * resolveProduct returns null.
     */
    public boolean handleScaleBarcode(String barcodeKey) {
        // 处理秤码
        scaleSearchResult = BarcodeParser.parseScaleBarcode(barcodeKey, this);
        if (scaleSearchResult != null) {
            Cursor cursor = scaleSearchResult.getCursor();
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    SdkProduct sdkProduct = ProductDao.getInstance().getProductFromCursor(cursor);
                    Product product = PriceUtil.resolveProduct(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;

                    if (product == null) {
                        cursor.close();
                        return false;
                    }

                    if (product.getSdkProduct().getSdkSupplier() == null && lastSupplier != null) {
                        product.getSdkProduct().setSdkSupplier(lastSupplier);
                    }
                    addOrMergeProduct(product);
                } else {
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.startProductSelect(this, intent);
                }

                cursor.close();
                return true;
            }
        }

        return false;
    }

    /**
     * Called by the add-product dialog callbacks, either directly or after authorization, to open
     * product creation for the unmatched barcode.
     */
    final void openProductAdd(String barcode) {
        ActivityNavigator.openProductFlow(this, barcode);
    }


}
