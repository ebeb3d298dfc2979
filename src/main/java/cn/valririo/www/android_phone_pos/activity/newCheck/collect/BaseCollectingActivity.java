/*
 * Base screen for stocktaking collection that turns a scanned or typed barcode into a product and
 * checks it for batches and scope. It then writes the counted quantity as a
 * StocktakingSchemeTaskResult keyed by the current scheme task. handleBarcodeInput searches the
 * products, and a single match goes to addProductWithBatchCheck. That method either opens a batch
 * picker or calls addProductToCheck, which saves at once or opens a quantity dialog. Picker and
 * dialog results come back through onActivityResult by request code, where each saving branch
 * checks isInScope first and then calls the refreshCollectData hook. onCreate must run before
 * anything else, because it loads session and schemeTask, which every query and save uses.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import app.config.AppConfig;
import app.config.UserSession;
import app.repo.CursorUtils;
import app.repo.ProductDao;
import app.repo.ProductTagDao;
import app.repo.StocktakingBatchRepo;
import app.repo.StocktakingResultDao;
import app.settings.ReceiptPrinter;
import app.ui.ActivityNavigator;

import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Subclasses supply the concrete view binding through createBinding, and the type parameter lets
 * them use binding without a cast.
 */
public abstract class BaseCollectingActivity<T extends ViewBinding> extends BaseActivity {
    /**
     * Shared collecting state taken from CollectDataManager in onCreate; it is null before that.
     */
    protected CollectingData session;
    /**
     * Its schemeUid and uid key every result query and every saved row.
     */
    protected StocktakingSchemeTask schemeTask;
    /**
     * Stamped onto each saved result and recorded on out-of-scope rejections; this class only
     * reads it, so a subclass must set it before a save.
     */
    protected String rfidEpc;
    protected T binding;
    /**
     * Passed unchanged to both batch pickers; it stays false unless a subclass changes it.
     */
    protected boolean batchMode = false;
    // 该次盘点，在扫描过程中出现非该范围的RFID标签
    protected HashSet<String> rfidEpcSet = new HashSet<>();

    /**
     * Called once from onCreate, and the root of the returned binding becomes the content view.
     */
    protected abstract T createBinding();

    /**
     * Runs on every out-of-scope rejection. A null or empty EPC is skipped, and the set keeps a
     * repeated tag only once.
     */
    private void recordRfidEpc() {
        if (!TextUtils.isEmpty(this.rfidEpc)) {
            rfidEpcSet.add(this.rfidEpc);
        }
    }

    protected void showProductNotFound(String barcode) {
        // active gates this dialog so only one shows at a time. It is cleared here and restored by
        // ProductNotFoundCallback on confirm, skip or dismiss, so barcodes arriving while the
        // dialog is open are dropped.
        if (!this.active) {
            return;
        }

        this.active = false;

        SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
        dialogFragment.setCancelText(getString(R.string.skip));
        dialogFragment.setOkText(getString(R.string.menu_product_add));
        // The callback keeps this activity and the barcode so that the add-product path can reuse
        // the same barcode.
        dialogFragment.setDialogCallback(new ProductNotFoundCallback(this, barcode));
        dialogFragment.show(this);
    }

    /**
     * No-op hook for subclasses. product is null for request codes 198, 238 and 295, and
     * updateProductList is false only on the direct-save path of addProductToCheck.
     */
    protected void refreshCollectData(Product product, boolean updateProductList) {

    }

    /** Forgets what the screen holds of the collecting in memory: the tags out of range and the loaded lists. */
    protected void clearData() {
        rfidEpcSet.clear();
        session.getItems().clear();
        session.setProduct(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 8, 295, 103 and 239 read extras only on RESULT_OK. Codes 198 and 238 call the hook
        // whatever the result code is.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                // A product picked from the list goes through the same batch check as a typed
                // barcode, with category filter 0, meaning none.
                addProductWithBatchCheck(sdkProduct, false, 0);
            }

        } else if (requestCode == 295) {
            if (resultCode == RESULT_OK) {
                List<Product> addedProducts = new ArrayList<>();
                // Either a list of variant products or a single product comes back, and each one
                // is merged and saved by saveProductResult.
                if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                    addedProducts.addAll((List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                } else {
                    Product addedProduct = (Product) data.getSerializableExtra("product");
                    addedProducts.add(addedProduct);
                }

                for (Product product : addedProducts) {
                    // saveProductResult never calls refreshCollectData, so this branch runs the
                    // hook once after all products are saved.
                    saveProductResult(product);
                }
                refreshCollectData(null, true);
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                Product addProduct = (Product) data.getSerializableExtra("product");
                // When transferProduct is true, the returned quantity is added to the stored one;
                // otherwise the returned quantity alone is written. Example: stored 4 and returned
                // 3 give 7 when accumulating and 3 when not.
                boolean accumulate = data.getBooleanExtra("transferProduct", false);
                StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), addProduct.getSdkProduct());

                // The scope check comes before any save, so an out-of-scope product leaves stored
                // results untouched and only its EPC is recorded.
                if (!isInScope(result)) {
                    showToast("该商品不在此次盘点范围 ");
                    recordRfidEpc();
                    return;
                }

                BigDecimal qty = addProduct.getQty();
                if (accumulate) {
                    List<StocktakingSchemeTaskResult> list = StocktakingResultDao.getInstance().query("schemeUid=? AND schemeTaskUid=? AND uid=?", new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", addProduct.getSdkProduct().getUid() + ""});
                    if (ListUtil.isNotEmpty(list)) {
                        qty = list.get(0).convertToProduct().getQty().add(qty);
                    }
                }

                result.setQuantity(qty);
                result.setCreateDatetime(DateUtil.getNow());
                result.setSysUpdateDatetime(DateUtil.getNow());
                result.setRfidCardEpc(rfidEpc);
                StocktakingResultDao.getInstance().save(result);
                refreshCollectData(addProduct, true);

                // When printCollectResult is on, every saved line is also printed as its barcode
                // and quantity.
                if (AppConfig.printCollectResult) {
                    ReceiptPrinter.printText("商品barcode=" + result.getSdkProduct().getBarcode() + "，数量" + result.getQuantity());
                }

            }
        } else if (requestCode == 198) {
            refreshCollectData(null, true);
        } else if (requestCode == 238) {
            refreshCollectData(null, true);
        } else if (requestCode == 239) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                // Batch total for this task and product. A null total ends the branch with nothing
                // saved and no hook call.
                BigDecimal qty = StocktakingBatchRepo.getInstance().getBatchQuantity(schemeTask.getUid(), sdkProduct.getUid());
                if (qty != null) {
                    Product product = new Product(sdkProduct, qty);
                    StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), sdkProduct);
                    if (!isInScope(result)) {
                        showToast("该商品不在此次盘点范围 ");
                        recordRfidEpc();
                        return;
                    }

                    result.setQuantity(qty);
                    result.setCreateDatetime(DateUtil.getNow());
                    result.setSysUpdateDatetime(DateUtil.getNow());
                    result.setRfidCardEpc(rfidEpc);
                    StocktakingResultDao.getInstance().save(result);
                    refreshCollectData(product, true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView, and session must be read before schemeTask
        // can be taken from it.
        this.binding = createBinding();
        setContentView(this.binding.getRoot());
        this.session = CollectDataManager.Companion.getInstance().getCollectingData();
        this.schemeTask = this.session.getSchemeTask();
    }

    /**
     * Merges with any stored row for the same scheme, task and product uid, then saves. Example:
     * stored 5 plus incoming 2 saves 7. When a row exists, addProduct is replaced by the stored
     * product, so only the quantity comes from the incoming one.
     */
    public void saveProductResult(Product addProduct) {
        SdkProduct sdkProduct = addProduct.getSdkProduct();
        BigDecimal qty = addProduct.getQty();
        List<StocktakingSchemeTaskResult> list = StocktakingResultDao.getInstance().query("schemeUid=? AND schemeTaskUid=? AND uid=?", new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", sdkProduct.getUid() + ""});
        if (ListUtil.isNotEmpty(list)) {
            addProduct = list.get(0).convertToProduct();
            addProduct.setQty(addProduct.getQty().add(qty));
        }
        StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), addProduct.getSdkProduct());

        if (!isInScope(result)) {
            showToast("该商品不在此次盘点范围 ");
            recordRfidEpc();
            return;
        }

        result.setQuantity(addProduct.getQty());
        result.setCreateDatetime(DateUtil.getNow());
        result.setSysUpdateDatetime(DateUtil.getNow());
        result.setRfidCardEpc(rfidEpc);
        StocktakingResultDao.getInstance().save(result);
    }

    /**
     * Two paths. Outside a scan with a non-zero scanAddMode, one unit is counted and saved at
     * once. Otherwise the stored or new product is shown in a quantity dialog.
     */
    public void addProductToCheck(SdkProduct sdkProduct, boolean isScan, long categoryUid) {
        Product product = new Product(sdkProduct, null);

        // Example for the direct path: with no stored row the saved quantity is 1, and a stored 4
        // becomes 5.
        if (!isScan && AppConfig.scanAddMode != 0) {
            List<StocktakingSchemeTaskResult> list = StocktakingResultDao.getInstance().query("schemeUid=? AND schemeTaskUid=? AND uid=?",
                    new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", sdkProduct.getUid() + ""});

            boolean hasRecord = false;
            if (ListUtil.isNotEmpty(list)) {
                hasRecord = true;
                StocktakingSchemeTaskResult result = list.get(0);
                product = result.convertToProduct();
                product.setQty(product.getQty().add(BigDecimal.ONE));
            }

            // The new Product was built with a null quantity, so it must be set before saving.
            if (!hasRecord) {
                product.setQty(BigDecimal.ONE);
            }
            StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), product.getSdkProduct());

            if (!isInScope(result)) {
                showToast("该商品不在此次盘点范围 ");
                recordRfidEpc();
                return;
            }

            result.setQuantity(product.getQty());
            result.setCreateDatetime(DateUtil.getNow());
            result.setSysUpdateDatetime(DateUtil.getNow());
            result.setRfidCardEpc(rfidEpc);
            StocktakingResultDao.getInstance().save(result);

            refreshCollectData(product, false);
        } else {
            // On the dialog path, a stored row supplies the product along with its current
            // quantity. With no stored row, the product keeps a null quantity.
            List<StocktakingSchemeTaskResult> list = StocktakingResultDao.getInstance().query("schemeUid=? AND schemeTaskUid=? AND uid=?",
                    new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", sdkProduct.getUid() + ""});
            if (ListUtil.isNotEmpty(list)) {
                StocktakingSchemeTaskResult result = list.get(0);
                product = result.convertToProduct();
            }

            // categoryUid 0 means no filter. Otherwise the product passes if its category is
            // categoryUid itself or one of the entries subCategoryMap lists under it; nothing
            // beyond those entries is tried.
            if (categoryUid != 0 && product != null) {
                List<SdkCategoryOption> grandChildCategories = UserSession.subcategoryOptions.get(categoryUid);
                boolean isValid = false;
                if (ListUtil.isNotEmpty(grandChildCategories)) {
                    for (SyncCategoryOption grandChildCategory : grandChildCategories) {
                        if (product.getSdkProduct().getCategoryUid() == grandChildCategory.getCategoryUid()) {
                            isValid = true;
                            break;
                        }
                    }
                }
                if (product.getSdkProduct().getCategoryUid() == categoryUid) {
                    isValid = true;
                }
                // 该商品不属于当前类别
                if (!isValid) {
                    showToastById(R.string.category_no_contain_product);
                    return;
                }
            }

            // Nothing is saved here, because the count comes back from the dialog.
            ActivityNavigator.showProductQuantityDialog(this, product, 3, isQuantityEditable());
        }
    }

    /**
     * Override to return false to make the quantity dialog read-only.
     */
    protected boolean isQuantityEditable() {
        return true;
    }

    /**
     * 商品是否在盘点范围
     */
    public boolean isInScope(StocktakingSchemeTaskResult result) {
        // An empty scope type, or any type other than productTag, product and category, admits
        // every product. Otherwise the scope uid set is matched against the product's tag uids,
        // its own uid or its category uid.
        CollectDataManager.Companion instance = CollectDataManager.Companion;
        String type = instance.getInstance().getScopeType();
        if (TextUtils.isEmpty(type)) {
            return true;
        }

        if (TextUtils.equals(type, "productTag")) {
            SdkProduct sdkProduct = result.getSdkProduct();

            String where = "productUid=?";
            List<SdkProductTagMapping> mappings = ProductTagDao.getInstance().queryTagMappings(where, new String[]{sdkProduct.getUid() + ""});
            // Under a tag scope, a product with no tag mappings is always out of scope.
            if (ListUtil.isEmpty(mappings)) {
                return false;
            }

            for (SdkProductTagMapping mapping : mappings) {
                if (CollectDataManager.Companion.getInstance().getScopeUids().contains(mapping.getProductTagUid())) {
                    return true;
                }
            }

            return false;
        } else if (TextUtils.equals(type, "product")) {
            SdkProduct sdkProduct = result.getSdkProduct();
            return instance.getInstance().getScopeUids().contains(sdkProduct.getUid());
        } else if (TextUtils.equals(type, "category")) {
            SdkCategory category = result.getSdkProduct().getSdkCategory();
            return instance.getInstance().getScopeUids().contains(category.getUid());
        }

        return true;
    }

    /**
     * The barcode goes under the extra key named by atr7 rather than a fixed key, and target is 2.
     */
    protected void openProductSearch(String preBarcode, int searchType, String atr7) {
        Intent intent = new Intent(this, PopProductSelectActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra(atr7, preBarcode);
        intent.putExtra("target", 2);
        ActivityNavigator.startProductSelect(this, intent);
    }

    /**
     * atr7 is passed as the attribute5 extra, and target is 1003.
     */
    protected void openProductSelectNew(String atr7) {
        Intent intent = new Intent(this, PopProductSelectActivityNew.class);
        intent.putExtra("attribute5", atr7);
        intent.putExtra("target", 1003);
        ActivityNavigator.startPopProductSelectNew(this, intent);
    }

    /**
     * Reached from the not-found dialog, either directly or after an authorization succeeds.
     */
    protected void openByBarcode(String barcode) {
        ActivityNavigator.startAddProduct(this, barcode);
    }

    /**
     * Counts the product's enabled batches, but only when batch handling is enabled on its common
     * attribute. If there are none, it goes straight to addProductToCheck.
     */
    public void addProductWithBatchCheck(SdkProduct sdkProduct, boolean isScan, long categoryUid) {
        long batchCount = CursorUtils.count("productcommonattribute pca JOIN productBatch pb ON (pca.productUid=pb.productUid AND pb.enabled=1)", "pca.productUid=? AND pca.enableBatch=1", new String[]{sdkProduct.getUid() + ""});
        if (batchCount <= 0L) {
            addProductToCheck(sdkProduct, isScan, categoryUid);
            return;
        }

        // The scan variant of the picker opens only when the input is not a scan and scanAddMode
        // is non-zero. With batchEnabled off, the user is told and the product is added without a
        // batch.
        if (AppConfig.batchEnabled) {
            if (isScan || AppConfig.scanAddMode == 0) {
                ActivityNavigator.toBatchCheck(this, sdkProduct, 3, batchMode);
            } else {
                ActivityNavigator.toBatchScanCheck(this, sdkProduct, 3, batchMode);
            }
        } else {
            showToastById(R.string.batch_switch_is_turned_off);
            addProductToCheck(sdkProduct, isScan, categoryUid);
        }
    }

    /**
     * Searches at most 100 products in the current stocktaking mode. No match shows the not-found
     * dialog, exactly one match is added, and several open the search list prefilled with the
     * barcode.
     */
    public void handleBarcodeInput(String barcode, long categoryUidOfSearch, int searchType) {
        if (TextUtils.isEmpty(barcode)) {
            return;
        }

        ProductDao productDao = ProductDao.getInstance();
        Cursor cursor = productDao.searchProducts(barcode, searchType, 100, UserSession.configHolder.mode);
        // A null cursor ends the method with no sound or dialog.
        if (cursor == null) {
            return;
        }

        if (cursor.getCount() == 0) {
            showProductNotFound(barcode);
            ClickUtil.notifyFailure();
        } else if (cursor.getCount() == 1) {
            ClickUtil.notifySuccess();
            cursor.moveToFirst();
            Product searchedProduct = productDao.readProduct(cursor);
            // Case products and products whose attribute9 is "5" skip the batch check. Each early
            // return closes the cursor itself, because the shared close at the end is not reached.
            if (searchedProduct.getSdkProduct().getIsCaseProduct() == 1) {
                // 直接跳转到箱包装单位盘点主界面
                ActivityNavigator.openCaseProductCheck(this, searchedProduct);
                cursor.close();
                return;
            }

            if ("5".equals(searchedProduct.getSdkProduct().getAttribute9())) {
                ActivityNavigator.showProductQuantityDialog(this, searchedProduct, 3, isQuantityEditable());
                cursor.close();
                return;
            }

            // categoryUidOfSearch reaches the category filter in addProductToCheck.
            addProductWithBatchCheck(searchedProduct.getSdkProduct(), false, categoryUidOfSearch);
        } else {
            ClickUtil.notifySuccess();
            Intent searchIntent = new Intent(this, PopProductSelectActivity.class);
            // The search list always gets searchType 1 here, whatever searchType the caller
            // passed.
            searchIntent.putExtra("searchType", 1);
            searchIntent.putExtra("preBarcode", barcode);
            searchIntent.putExtra("target", 2);
            ActivityNavigator.startProductSelect(this, searchIntent);
        }

        cursor.close();
    }
}
