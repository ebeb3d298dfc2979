/*
 * Screen for entering a new product: barcode, name, prices, stock, category, unit and up to four
 * photos. Typing a barcode restarts a one-second timer that asks the server for a guessed product
 * and fills the form from the reply. Pressing OK validates the fields, builds newProduct and sends
 * it to the server. Replies arrive through onHttpResponse, which saves the product locally,
 * uploads each photo and then posts a success LoadingEvent. The loading callback either opens
 * label printing or asks whether to add another product; both paths end in confirmAddAgain, which
 * returns newProduct to the caller or resets the form.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.ImageEvent;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ProductPrintJob;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProductUnitDto;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductGuess;
import cn.refactor.library.SmoothCheckBox;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.TimeoutError;

import app.settings.AppSettings;
import app.settings.CompressMode;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

import app.repo.ProductDao;

import net.sourceforge.pinyin4j.PinyinHelper;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;
import app.ui.ScanLauncher;

import api.ApiConfig;
import api.ApiRequest;

import log.Logger;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.ImageEditActivity;

@SuppressWarnings("rawtypes")
public class ProductAddActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.barcode_et)
    FormEditText barcodeEt;
    @Bind(R.id.create_btn)
    TextView createBtn;
    @Bind(R.id.scan_dv)
    View scanDv;
    @Bind(R.id.scan_iv)
    ImageView scanIv;
    @Bind(R.id.name_et)
    FormEditText nameEt;
    @Bind(R.id.sell_price_et)
    FormEditText sellPriceEt;
    @Bind(R.id.ctg_tv)
    TextView ctgTv;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.buy_price_et)
    FormEditText buyPriceEt;
    @Bind(R.id.stock_et)
    FormEditText stockEt;
    @Bind(R.id.ok_btn)
    TextView okBtn;
    @Bind(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;
    @Bind(R.id.create_dv)
    View createDv;
    @Bind(R.id.tv_photo_add)
    TextView tvPhotoAdd;
    @Bind(R.id.fl_photo_add)
    FrameLayout flPhotoAdd;
    @Bind(R.id.content_sc)
    ScrollView contentSc;
    @Bind(R.id.print_scb)
    SmoothCheckBox printScb;
    @Bind(R.id.print_tv)
    TextView printTv;
    @Bind(R.id.bottom_ll)
    LinearLayout bottomLl;

    @Bind(R.id.wholesale_price_et)
    FormEditText wholesalePriceEt;
    @Bind(R.id.wholesale_price_ll)
    LinearLayout wholesalePriceLl;
    @Bind(R.id.view_wholesale_price)
    View viewWholesalePrice;
    @Bind(R.id.unit_tv)
    TextView unitTv;
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.view_unit)
    View viewUnit;

    @Bind(R.id.goods_number_et)
    FormEditText goods_number_et;

    /**
     * Sent as ARG_TAG to the image editor so that screen can say who opened it.
     */
    private final String simpleName = getClass().getSimpleName();

    private LoadingDialog loadingDialog;

    /**
     * Set only in onCreate when wholesale mode is on; it makes the wholesale price and a unit
     * required on submit and adds them to the product.
     */
    private boolean wholesaleEnabled = false;

    private SdkCategoryOption category;
    /**
     * photoPaths and photoIds are parallel lists, index for index; every removal and reorder below
     * changes both together so an index still means the same photo in each.
     */
    private ArrayList<String> photoPaths;
    private ArrayList<Integer> photoIds;
    /**
     * Built on OK and read again after the server replies, when saving locally, printing the label
     * and returning the result, so it must not be rebuilt while a submit is in flight.
     */
    private SdkProduct newProduct;
    private SdkProductGuess guessedProduct;
    private SyncProductUnit selectedUnit;
    /**
     * Debounce timer for the barcode guess; it is replaced rather than reused because a cancelled
     * Timer cannot schedule new tasks.
     */
    private Timer searchTimer;
    /**
     * Set just before the generated barcode is written so the watcher skips that one change and
     * makes no guess request; the watcher clears it again.
     */
    private boolean skipBarcodeWatch = false;

    private String initialBarcode;

    /**
     * Rebuilds the photo strip from photoPaths on every change instead of patching views. Each
     * photo row gets a delete button and a tap-to-edit handler; then an add tile is appended while
     * fewer than four photos exist. Its label reads, for example, "2/4" with two photos, or the
     * default hint text with none.
     */
    private void refreshPhotoViews() {
        if (pictureMdfLl != null) {
            pictureMdfLl.removeAllViews();
        }
        if (ListUtil.isNotEmpty(photoPaths)) {
            for (int i=0;i<photoPaths.size();i++) {
                final String path = photoPaths.get(i);
                final int index = i;
                View itemPhotoShow = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView photoIv = itemPhotoShow.findViewById(R.id.iv_product_add);
                ImageView photoDel = itemPhotoShow.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of
                // the pixels, which is enough for a thumbnail and keeps memory low.
                options.inSampleSize = 4;
                Bitmap bmp = BitmapFactory.decodeFile(path, options);
                photoIv.setImageBitmap(bmp);
                photoDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured when the row is built. This stays correct only because
                        // refreshPhotoViews runs right after, rebuilding every row with fresh
                        // indices.
                        photoPaths.remove(index);
                        photoIds.remove(index);
                        refreshPhotoViews();
                    }
                });
                photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ActivityNavigator.intentFor(ProductAddActivity.this, ImageEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PATHS", path);
                        bundle.putInt("ARG_CURRENT_ITEM", index);
                        bundle.putString("ARG_TAG", simpleName);
                        intent.putExtra("bundle", bundle);
                        // The edited image comes back through onImageGot as an ImageEvent,
                        // carrying the position sent here as ARG_CURRENT_ITEM.
                        startActivityForResult(intent, 80);
                    }
                });
                pictureMdfLl.addView(itemPhotoShow);
            }
        }
        if (photoPaths == null || photoPaths.size() < 4) {
            View itemPhotoAdd = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null, false);
            pictureMdfLl.addView(itemPhotoAdd);
            // These are the views inside the freshly inflated tile; they shadow the bound fields
            // of the same names, so the bound ones are not the tile being updated.
            FrameLayout flPhotoAdd = itemPhotoAdd.findViewById(R.id.fl_photo_add);
            TextView tvPhotoAdd = itemPhotoAdd.findViewById(R.id.tv_photo_add);
            if (photoPaths != null && photoPaths.size() > 0) {
                tvPhotoAdd.setText(photoPaths.size() + "/4");
            } else {
                tvPhotoAdd.setText(getString(R.string.product_add_image));
            }
            flPhotoAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductAddActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("column", 4);
                    intent.putExtra("MAX_COUNT", 4);
                    intent.putExtra("SHOW_CAMERA", true);
                    intent.putExtra("SHOW_GIF", true);
                    // The current selection is passed in so the picker starts from it; its result
                    // replaces both lists in onActivityResult under request code 79.
                    intent.putExtra("SELECTED_PHOTOS", photoPaths);
                    intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                    startActivityForResult(intent, 79);
                }
            });
        }
    }

    /**
     * Sends the product as a one-element sdkProducts list together with the logged-in cashier's
     * uid. The tag is registered so onHttpResponse accepts the reply, and the loading dialog uses
     * the same tag so the LoadingEvents posted later, on success or failure, update it.
     */
    private void submitProduct(SdkProduct product) {
        String tag = logTag + "add_product";
        String url = ApiConfig.buildUrl("auth/pad/products/insertorupdate/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        // 商品
        List<SdkProduct> products = new ArrayList<>(1);
        products.add(product);
        params.put("sdkProducts", products);
        params.put("cashierUid", UserSession.cashierData.getLoginCashier().getUid());

        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        this.addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.add_product_ing));
        loadingDialog.show(this);
    }

    /**
     * Compresses one photo with Luban and uploads it under the product's barcode. Whether
     * compression succeeds, returns no file or fails, exactly one upload is sent. onHttpResponse
     * relies on that, because each upload reply removes one path and success is reported once the
     * list is empty. ignoreBy(100) sets the size threshold in kilobytes below which Luban leaves
     * the file as it is.
     */
    private void compressAndUpload(final String barcode, String imagePath) {
        final String tag = logTag + "uploadImage";
        final String finalImagePath = imagePath;
        Luban.with(this).load(imagePath)
                .ignoreBy(100).setTargetDir(CompressMode.compressDir)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            Logger.log("dev", "setCompressListener ==" + file.getAbsolutePath());
                            ProductRequests.ProductRequestBuilder.sendProductImage(barcode, file.getAbsolutePath(), tag);
                            addRequestTag(tag);
                        } else {
                            ProductRequests.ProductRequestBuilder.sendProductImage(barcode, finalImagePath, tag);
                            addRequestTag(tag);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.log("dev", "setCompressListener onError ==" + e.getMessage());
                        ProductRequests.ProductRequestBuilder.sendProductImage(barcode, finalImagePath, tag);
                        addRequestTag(tag);
                    }

                    @Override
                    public void onStart() {

                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 58) {
            // 扫码
            if (resultCode == Activity.RESULT_OK) {
                String resultBarcode = data.getStringExtra("qrCode");
                if (!StringUtil.isNullOrEmpty(resultBarcode)) {
                    // A barcode held by an enabled local product is refused. A disabled one is
                    // accepted, and on OK its uid is reused.
                    SdkProduct tmpSdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{resultBarcode});
                    if (tmpSdkProduct != null && tmpSdkProduct.getEnable() == 1) {
                        showToastById(R.string.has_same_barcode_product);
                    } else {
                        // Writing the field fires the barcode watcher, so a scanned barcode also
                        // triggers the product guess after the one-second delay.
                        barcodeEt.setText(resultBarcode);
                    }
                }
            }
        } else if (requestCode == 24) {
           // 商品分类
            if (resultCode == Activity.RESULT_OK) {
                category = (SdkCategoryOption) data.getSerializableExtra("categoryOption");
                ctgTv.setText(category.geteShopDisplayName());
            }
        } else if (requestCode == 79) {
            // 拍照图库
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                    refreshPhotoViews();
                }
            }
        } else if (requestCode == 84) {
            // 标签打印
            if (resultCode == Activity.RESULT_OK) {
                // Builds a print job for the returned product and posts it on the event bus;
                // setHaveToTrace asks for the job to be tracked.
                Product product = (Product) data.getSerializableExtra("product");
                List<Product> products = new ArrayList<>(1);
                products.add(product);
                PrintJob job = new ProductPrintJob(products, AppConfig.labelPrintOptions.clone(), new String(AppConfig.labelPrintTemplate));
                job.setHaveToTrace(true);
                EventBusHolder.instance.post(job);

                PrintEvent printEvent = new PrintEvent();
                printEvent.setUid(product.getSdkProduct().getUid());
                printEvent.setClazz(ProductPrintJob.class);
                printEvent.setQty(product.getQty().intValue());
                printEvent.setIndex(0);
                printEvent.setStatus(0);
            }

            // Runs whatever the result code is, so cancelling label printing still leads to the
            // add-again prompt.
            confirmAddAgain();
        } else if (requestCode == 145) {
            // 单位选择结果
            if (resultCode == Activity.RESULT_OK) {
                selectedUnit = (SyncProductUnit) data.getSerializableExtra("unit");
                unitTv.setText(selectedUnit.getName());
            }
        }
    }

    @OnClick({R.id.ctg_ll, R.id.ok_btn, R.id.create_btn, R.id.scan_iv, R.id.print_tv, R.id.unit_ll, R.id.fl_photo_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctg_ll:
                Logger.debug("onClick ctg_ll");
                Intent ctgIntent = new Intent(this, ProductCategoryActivity.class);
                ctgIntent.putExtra("categoryOption", category);
                startActivityForResult(ctgIntent, 24);
                break;
            // &= is used instead of && so every field's testValidity runs and each invalid field
            // shows its own error at once, rather than stopping at the first failure.
            case R.id.ok_btn:
                // 验证
                boolean checkResult = true;

                checkResult &= barcodeEt.testValidity();
                Logger.debug("checkResult = " + checkResult);
                checkResult &= sellPriceEt.testValidity();
                Logger.debug("checkResult = " + checkResult);
                checkResult &= buyPriceEt.testValidity();
                Logger.debug("checkResult = " + checkResult);
                if (wholesaleEnabled) {
                    boolean checkWholesale = wholesalePriceEt.testValidity();
                    checkResult&= checkWholesale;
                }
                Logger.debug("checkResult = " + checkResult);

                checkResult &= stockEt.testValidity();

                Boolean nameOk = StringUtil.hasText(nameEt.getText());
                if (!nameOk) {
                    nameEt.setError(getString(R.string.product_add_name_warning_new));
                    checkResult = false;
                }
                Logger.debug("checkResult = " + checkResult);

                if (checkResult) {
                    String barcode = barcodeEt.getText().toString();
                    // The duplicate check is repeated here because the barcode may have been typed
                    // rather than scanned.
                    SdkProduct tmpSdkProduct = ProductDao.getInstance().queryProduct("barcode=?", new String[]{barcode});
                    if (tmpSdkProduct != null && tmpSdkProduct.getEnable() == 1) {
                        showToastById(R.string.has_same_barcode_product);
                        return;
                    }

                    if (category == null) {
                        showToastById(R.string.select_category_first);
                        break;
                    }

                    if(wholesaleEnabled&&selectedUnit==null){
                        showToastById(R.string.pls_select_product_unit);
                        break;
                    }

                    // Reuses the uid of a disabled product with this barcode, otherwise derives
                    // one from the barcode, so re-adding a disabled barcode updates that record
                    // through the insert-or-update endpoint.
                    long productUid = tmpSdkProduct != null ? tmpSdkProduct.getUid() : NumberUtil2.toUid(barcode);
                    newProduct = new SdkProduct(productUid);
                    newProduct.setBarcode(barcode);
                    newProduct.setName(nameEt.getText().toString());
                    newProduct.setSdkCategory(category.getSdkCategory());
                    BigDecimal price = NumberUtil2.parseDecimal(sellPriceEt.getText().toString());
                    newProduct.setSellPrice(price);
                    // The customer price is set equal to the sell price.
                    newProduct.setCustomerPrice(price);
                    newProduct.setBuyPrice(NumberUtil2.parseDecimal(buyPriceEt.getText().toString()));
                    if(wholesaleEnabled){
                        BigDecimal wholesalePrice = NumberUtil2.parseDecimal(wholesalePriceEt.getText().toString());
                        newProduct.setSellPrice2(wholesalePrice);
                        // In wholesale mode the chosen unit becomes the product's single base unit
                        // with an exchange quantity of 1.
                        List<ProductUnitDto> productUnitList =new ArrayList<>(1);
                        ProductUnitDto unitDto= new ProductUnitDto();
                        unitDto.setEnable(1);
                        unitDto.setExchangeQuantity(BigDecimal.ONE);
                        unitDto.setIsBase(1);
                        unitDto.setIsRequest(0);
                        unitDto.setProductUid(productUid);
                        unitDto.setProductUnitUid(selectedUnit.getUid());
                        productUnitList.add(unitDto);
                        newProduct.setProductUnits(productUnitList);
                    }
                    newProduct.setStock(NumberUtil2.parseDecimal(stockEt.getText().toString()));
                    newProduct.setIsCustomerDiscount(1);
                    newProduct.setEnable(1);
                    newProduct.setPinyin(buildPinyin());
                    newProduct.setIsPoint(1);

                    newProduct.setCreatedDatetime(DateUtil2.now());
                    // Created and updated times share one value so a new record shows no later
                    // edit.
                    newProduct.setUpdatedDatetime(newProduct.getCreatedDatetime());

                    String number = goods_number_et.getText().toString();
                    if (StringUtil.isNotNullOrEmpty(number)) {
                        // A non-empty goods number is stored in both attribute4 and attribute5; an
                        // empty one leaves both unset.
                        newProduct.setAttribute4(number);
                        newProduct.setAttribute5(number);
                    }

                    submitProduct(newProduct);
                }
                break;
            case R.id.create_btn:
                // 生成条码
                skipBarcodeWatch = true;
                // generateBarcode returns a number, and concatenating it with an empty string
                // turns it into text.
                barcodeEt.setText(NumberUtil2.generateBarcode() + "");
                if (barcodeEt.length() > 0) {
                    barcodeEt.setSelection(barcodeEt.length());
                }
                break;
            case R.id.scan_iv:
                // 扫码
                ScanLauncher.launch(this);
                break;
            case R.id.print_tv:
                // The label is a larger tap target for the checkbox; performClick toggles it as a
                // direct tap would.
                printScb.performClick();
                break;
            case R.id.unit_ll:
                ActivityNavigator.openUnitSelect(this,selectedUnit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        showToastById(R.string.fun_has_not_done);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending guess from firing and touching views after the activity is
        // gone.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // Bind must come before any bound field is used below, and registerBus before bus events
        // can reach the @Subscribe methods.
        ButterKnife.bind(this);
        registerBus();

        // A barcode passed in by the caller locks the field: the scan and generate controls are
        // hidden and editing is disabled further down.
        initialBarcode = getIntent().getStringExtra("barcode");
        scannerEnabled = true;
        focusKeyCode = 1;
        searchTimer = new Timer("timer-search");
        titleTv.setText(R.string.menu_product_add);
        rightTv.setText(R.string.quick_new);
        rightTv.setClickable(true);
        rightTv.setVisibility(View.INVISIBLE);

        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Debounce example: typing thirteen digits quickly cancels and reschedules the timer
            // on each change, so only one guess request is sent, one second after the last
            // keystroke. An empty field schedules nothing, which is how clearing the form avoids a
            // request.
            @Override
            public void afterTextChanged(Editable editable) {
                if (skipBarcodeWatch) {
                    skipBarcodeWatch = false;
                    return;
                }
                // No new guess is queued while the loading indicator is up, including when a guess
                // reply rewrites the barcode field.
                if (loading) {
                    return;
                }
                Logger.debug("afterTextChanged = " + editable);

                if (editable.length() != 0) {
                    barcodeEt.setSelection(barcodeEt.length());
                }

                searchTimer.cancel();
                searchTimer = new Timer("timer-search");

                if (barcodeEt.length() > 0) {
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, and requestProductGuess
                            // reads and writes views, so it is moved to the UI thread.
                            ProductAddActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestProductGuess();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        // 添加商品图片
        refreshPhotoViews();
        // With no caller barcode, the scanner setting decides between hiding the camera scan
        // button, in favour of a hardware scanner hint, and showing it.
        if (StringUtil.isNullOrEmpty(initialBarcode)) {
            if (UserSession.isScannerDefault()) {
                scanDv.setVisibility(View.GONE);
                scanIv.setVisibility(View.GONE);
                barcodeEt.setHint(R.string.use_scanner_input_barcode);
            } else {
                scanDv.setVisibility(View.VISIBLE);
                scanIv.setVisibility(View.VISIBLE);
                barcodeEt.setHint("");
            }
        } else {
            scanDv.setVisibility(View.GONE);
            scanIv.setVisibility(View.GONE);
            createDv.setVisibility(View.GONE);
            createBtn.setVisibility(View.GONE);
            barcodeEt.setEnabled(false);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting the fixed barcode still passes through the watcher, so a guess is
                    // requested for it even though the field is disabled.
                    barcodeEt.setText(initialBarcode);
                }
            });
        }

        if(AppSettings.isWholeSaleMode()){
            wholesaleEnabled=true;
            wholesalePriceLl.setVisibility(View.VISIBLE);
            viewWholesalePrice.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
            viewUnit.setVisibility(View.VISIBLE);
        }

        // The checkbox starts from the saved preference; onLoadingEvent writes the user's final
        // choice back.
        printScb.setChecked(AppSettings.isAutoPrintLabel());
    }

    /**
     * Handles replies for this screen's requests only, filtered by the registered tags and then
     * routed by tag substring. Add success saves newProduct locally, then uploads the photos or
     * reports success right away. Each upload reply, success or failure, drops the first path, so
     * the success event is posted only once the last upload has replied.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData respondData) {
        String tag = respondData.getTag();
        Logger.debug("data.tag = " + tag + ", isSuccess = " + respondData.isSuccess());

        if (!requestTags.contains(tag)) {
            return;
        }

        if (respondData.isSuccess()) {
            if (tag.contains("add_product")) {
                // 添加商品成功
                ProductDao.getInstance().saveProducts(new SdkProduct[]{newProduct}, 0, false);
                if (ListUtil.isNotEmpty(photoPaths)) {
                    uploadAllImages();
                } else {
                    notifyAddSuccess();
                }
            }
            if (tag.contains("uploadImage")) {
                // Removal from the head is guarded by the activity's lock because one upload reply
                // arrives for each photo.
                synchronized (this) {
                    if (photoPaths.size() > 0) {
                        photoPaths.remove(0);
                    }
                }
                if (ListUtil.isEmpty(photoPaths)) {
                    notifyAddSuccess();
                }
            }
            if (tag.contains("guessProduct")) {
                guessedProduct = (SdkProductGuess) respondData.getResult();
                fillGuessedProduct(guessedProduct);
                dismissLoading();
            }
        } else {
            if (tag.contains("add_product")) {
                // 添加商品失败
                if (respondData.getVolleyError() == null) {
                    LoadingEvent event = new LoadingEvent();
                    event.setTag(tag);
                    event.setStatus(2);
                    event.setType(0);
                    event.setMsg(respondData.getAllErrorMessage());
                    BusProvider.getInstance().post(event);
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    showToast(respondData.getVolleyErrorMessage());
                }
            } else if (tag.contains("guessProduct")) {
                dismissLoading();
                // A network error other than a timeout shows Volley's message. A timeout or a
                // server-side failure shows the server's message, or the default guess-failure
                // text if that message is empty.
                if (respondData.getVolleyError() != null && respondData.getVolleyError().getClass() != TimeoutError.class) {
                    showToast(respondData.getVolleyErrorMessage());
                } else {
                    String msg = respondData.getMessage();
                    if (StringUtil.isNullOrEmpty(msg)) {
                        showToastById(R.string.guess_product_error);
                    } else {
                        showToast(msg);
                    }
                }
            } else if (tag.contains("uploadImage")) {
                dismissLoading();
                showToast("2131892546" + respondData.getVolleyErrorMessage());
                synchronized (this) {
                    if (photoPaths.size() > 0) {
                        photoPaths.remove(0);
                    }
                }
                if (ListUtil.isEmpty(photoPaths)) {
                    notifyAddSuccess();
                }
            }
        }
    }

    /**
     * sourceType 2 carries an edited image. It replaces the photo at the event's position and
     * moves it to the front of both lists. Example: paths [a, b, c] with c edited at position 2
     * become [c', a, b], and the ids follow the same order.
     */
    @Subscribe
    public void onImageGot(ImageEvent event) {
        if (event.getSourceType() == 2) {
            int position = event.getCurrentItem();
            String path = event.getPath();
            int photoId = event.getId();
            photoPaths.remove(position);
            ArrayList<String> temp = new ArrayList<>();
            temp.add(0, path);
            temp.addAll(photoPaths);
            photoPaths = temp;
            photoIds.remove(position);
            ArrayList<Integer> temp1 = new ArrayList<>();
            temp1.add(0, photoId);
            temp1.addAll(photoIds);
            photoIds = temp1;
            refreshPhotoViews();
        }
    }

    @Subscribe
    public void onInputEvent(final InputEvent event) {
        // Input of type 0 is only taken while the screen is active, so scans made while another
        // screen is on top do not land here.
        if (event.getType() == 0 && active) {
            final String barcode = event.getData();
            Logger.debug("ScannerActivity onInputEvent data = " + barcode);
            if (StringUtil.isNotNullOrEmpty(barcode)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barcodeEt.setText(barcode);
                    }
                });
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Callback code 1 comes once the loading dialog has finished. The checkbox state is saved
        // as the auto-print preference, then label printing opens with the product and its stock
        // as the quantity, or the add-again prompt appears.
        if (event.getCallBackCode() == 1) {
            AppSettings.setAutoPrintLabel(printScb.isChecked());
            if (printScb.isChecked()) {
                Intent intent = new Intent(ProductAddActivity.this, PopProductLabelPrintActivity.class);
                intent.putExtra("product", new Product(newProduct, newProduct.getStock()));
                intent.putExtra("args_from", 1001);
                ActivityNavigator.openProductLabelPrint(this, intent);
            } else {
                confirmAddAgain();
            }
        }
    }

    /**
     * Copies the guessed barcode, name and sell price into the form, leaving the other fields as
     * entered; a null guess changes nothing.
     */
    private void fillGuessedProduct(SdkProductGuess guessedProduct) {
        if (guessedProduct != null) {
            barcodeEt.setText(guessedProduct.getBarcode());
            nameEt.setText(guessedProduct.getProductName());
            sellPriceEt.setText(NumberUtil2.formatMoney(guessedProduct.getSellPrice()));
            barcodeEt.setSelection(barcodeEt.length());
        }
    }

    /**
     * Confirm and cancel behave the same way: both return newProduct with RESULT_OK and close the
     * screen. Only reset keeps the screen open, clearing every field, the category, the unit and
     * the photos for another product.
     */
    private void confirmAddAgain() {
        BaseDialogFragment dialogFragment = WarningDialogFragment.newInstance(getString(R.string.if_add_product_again));
        dialogFragment.show(this);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // 返回上一级并添加商品ID
                Intent data = new Intent();
                data.putExtra("sdkProduct", newProduct);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancel() {
                // 返回上一级并添加商品ID
                Intent data = new Intent();
                data.putExtra("sdkProduct", newProduct);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onReset(Intent intent) {
                // 重置界面
                skipBarcodeWatch = false;
                // The cleared barcode has length 0, so the watcher schedules no guess for it.
                barcodeEt.setText("");
                nameEt.setText("");
                sellPriceEt.setText("");
                buyPriceEt.setText("");
                wholesalePriceEt.setText("");
                stockEt.setText("");
                category=null;
                ctgTv.setText("");
                selectedUnit=null;
                unitTv.setText("");
                if (photoIds != null) {
                    photoIds.clear();
                }
                if (photoPaths != null) {
                    photoPaths.clear();
                }
                refreshPhotoViews();
            }
        });
    }

    /**
     * Starts one compress-and-upload per photo, all under the barcode now in the field; the
     * replies are counted down in onHttpResponse.
     */
    private void uploadAllImages() {
        for (String picPath : photoPaths) {
            String barcodeStr = barcodeEt.getText().toString();
            compressAndUpload(barcodeStr, picPath);
        }
    }

    /**
     * Uses the same tag as submitProduct so the loading dialog created there receives this status
     * 1 (success) event.
     */
    private void notifyAddSuccess() {
        String tag = logTag + "add_product";
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(1);
        event.setType(0);
        event.setMsg(ResourceUtil.getString(R.string.add_product_success));
        BusProvider.getInstance().post(event);
    }

    /**
     * Builds the search initials from the name. Each character that pinyin4j can read contributes
     * the first letter of its first non-empty reading, and any other character is copied as it is.
     * For example 苹果A gives p from ping2, g from guo3 and A unchanged, so pgA. A character with
     * several readings uses only the first.
     */
    private String buildPinyin() {
        StringBuilder pinyinBuilder = new StringBuilder(nameEt.length());
        String nameStr = nameEt.getText().toString();
        Logger.debug("pinyinEt nameStr = " + nameStr);
        char[] cs = nameStr.toCharArray();
        for (char c : cs) {
            boolean justCopy = true;
            String[] strs = PinyinHelper.toHanyuPinyinStringArray(c);
            if (strs != null && strs.length > 0) {
                for (String str : strs) {
                    Logger.debug("str = " + str);
                    if (!StringUtil.isNullOrEmpty(str)) {
                        justCopy = false;
                        pinyinBuilder.append(str.charAt(0));
                        break;
                    }
                }
            }

            if (justCopy) {
                pinyinBuilder.append(c);
            }
        }
        String pinyin = pinyinBuilder.toString();
        Logger.debug("pinyinEt pinyin = " + pinyinBuilder);
        return pinyin;
    }

    /**
     * Asks the server for a product matching the barcode now in the field and expects an
     * SdkProductGuess in the reply. The tag is registered so onHttpResponse accepts the reply, and
     * the loading indicator shown here is closed there on both success and failure.
     */
    private void requestProductGuess() {
        String tag = logTag + "guessProduct";
        String url = ApiConfig.buildUrl("auth/pad/productguess/get/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("barcode", barcodeEt.getText().toString());

        ApiRequest request = new ApiRequest(url, params, SdkProductGuess.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        this.addRequestTag(logTag + "guessProduct");
        showLoadingById(R.string.guess_product);
    }

}
