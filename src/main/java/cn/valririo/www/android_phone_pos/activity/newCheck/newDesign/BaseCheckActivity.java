/*
 * Runs the shared stock-taking flow for check screens. A scanned or typed code is looked up in the
 * product database, and a single match passes through selectProduct, checkBatchProduct and
 * handleProductCheck. The product then either opens in an edit, batch or mini-check screen or is
 * written straight to the plan's check records. Results from those screens come back to
 * onActivityResult, which saves or reloads the record and reports it through onCheckUpdated. Every
 * record is keyed by the current plan uid and participant uid from StockTakingManager, so a
 * current plan must be set before any of these methods run.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivityNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.BaseUnitConverter;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DeviceUtil;

import app.repo.BrandDataManager;
import app.repo.CheckPlanDao;
import app.repo.CursorUtils;
import app.repo.ProductDao;
import app.repo.ProductRecordDao;
import app.repo.StockTakingBatchItemDb;
import app.repo.StockTakingItemRepository;

import area.AreaCountRepository;
import app.checkout.SellingManager;

import app.stocktaking.StockCacheManager;
import app.stocktaking.StockTakingManager;


import app.ui.ActivityNavigator;

import log.Logger;

import db.DbListHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BaseCheckActivity extends BaseActivity {
    /**
     * When not empty, the quick-add path of handleProductCheck appends this code to the saved
     * record's RFID EPC list.
     */
    protected String scanCode;
    /**
     * Set by selectProduct before it opens the mini-check screen. A request 137 result replaces it
     * with the returned product, passes that on to checkBatchProduct, and then clears it to null.
     */
    protected Product editingProduct;
    /**
     * The flag given to selectProduct, kept when the mini-check screen opens so the request 137
     * result can pass the same flag on to checkBatchProduct.
     */
    protected boolean flagEdit;
    /**
     * Mode 1 turns on the updated-stock and adjust-type handling in this class; other values skip
     * it. It is also forwarded to the edit and batch screens and to StockCacheManager.
     */
    public int checkMode;
    /**
     * Passed unchanged to both batch check screens.
     */
    protected boolean batchFlag = false;
    private BrandDataManager brandLookup = BrandDataManager.getInstance();
    protected boolean allowSelect = true;
    /**
     * Cleared by handleProductCheck each time it opens the quantity edit screen.
     */
    protected boolean resetFlag = false;
    /** Whether the AI recognition tab is offered (the device's AI switch). */
    protected boolean aiEnabled = DeviceUtil.isAiEnabled();
    /**
     * Holds the check records for each plan, participant and product; every lookup here filters on
     * planUid, participantUid and uid together.
     */
    protected CheckPlanDao productCkDao = CheckPlanDao.getInstance();
    /**
     * Holds stored stock-taking items queried by productUid. A non-empty result marks a record
     * with adjust type 2, and an empty one with type 1.
     */
    protected StockTakingItemRepository stockItemDao = StockTakingItemRepository.getInstance();

    /**
     * Dispatches on the request code. Each branch acts only on RESULT_OK, except 198, which calls
     * onCheckUpdated(null, true) whatever the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                // Flag false sends the chosen product through the normal selection path, so
                // checkAddMode decides between the edit screen and a quick add.
                selectProduct(chooseProduct, false);
            }
        } else if (requestCode == 295) {
            if (resultCode == RESULT_OK) {
                List<Product> productList = new ArrayList<>();

                // The result holds either a list of colour/size products or a single product. Each
                // one goes to addProductToCheck, which adds its quantity to any record already
                // counted.
                boolean colorSizeBatchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);
                if (colorSizeBatchSelect) {
                    List<Product> colorSizeBatchProducts = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");
                    productList.addAll(colorSizeBatchProducts);
                } else {
                    Product product = (Product) data.getSerializableExtra("product");
                    productList.add(product);
                }

                // 服装批量选择商品
                for (Product product : productList) {
                    addProductToCheck(product);
                }
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");

                // With a production batch in the result, a batch stock item is saved and the cache
                // refreshed. Without one, the product is saved as an ordinary check record.
                SyncProductBatch syncProductBatch = (SyncProductBatch) data.getSerializableExtra("productBatchUid");
                if (syncProductBatch != null) {
                    // 生产批号
                    SyncStockTakingPlanProductBatchStockItem batchStockItem = new SyncStockTakingPlanProductBatchStockItem();
                    batchStockItem.setStockTakingPlanUid(StockTakingManager.currentPlan.getUid());
                    batchStockItem.setParticipantUid(StockTakingManager.getCurrentParticipantUid());
                    batchStockItem.setProductUid(product.getSdkProduct().getUid());
                    batchStockItem.setProductBatchNo(syncProductBatch.getBatchNo());
                    batchStockItem.setTakingStock(product.getQty());
                    batchStockItem.setTakingStockUnitUid(product.getProductUnitUid());
                    // Converts the taken quantity from the chosen unit into base units, using the
                    // batch's product uid.
                    batchStockItem.setBaseUnitStock(BaseUnitConverter.toBaseUnitQty(syncProductBatch.getProductUid(), batchStockItem.getTakingStockUnitUid(), batchStockItem.getTakingStock()));
                    // In mode 1 the old stock comes from the first stored batch item for this
                    // product and batch number (adjust type 2). Failing that, it comes from the
                    // batch's current stock (type 1). Other modes take current stock and leave the
                    // adjust type unset.
                    if (checkMode == 1) {
                        String selection = "productUid=? AND productBatchNo=?";
                        String[] selectionArgs = new String[]{syncProductBatch.getProductUid() + "", syncProductBatch.getBatchNo()};
                        ArrayList<SyncStockTakingProductBatchItem> items = StockTakingBatchItemDb.getInstance().queryItems(selection, selectionArgs);
                        if (ListUtils.isNotEmpty(items)) {
                            batchStockItem.setOldStock(items.get(0).getNewStock());
                            batchStockItem.setAdjustType(2);
                        } else {
                            batchStockItem.setOldStock(syncProductBatch.getCurrentStock());
                            batchStockItem.setAdjustType(1);
                        }
                    } else {
                        batchStockItem.setOldStock(syncProductBatch.getCurrentStock());
                    }
                    ProductRecordDao.getInstance().saveItem(batchStockItem);
                    StockCacheManager.updateProduct(product.getSdkProduct(), checkMode);
                } else {
                    SdkProductCK productCk = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getCurrentParticipantUid());
                    // For plan type -9998 the product's brand uid becomes the record's sync uid.
                    // When no brand is found, the converted value is kept.
                    if (StockTakingManager.currentPlan.getPlanType() == -9998) {
                        SdkProductBrand brand = brandLookup.getProductBrand(productCk.getSdkProduct());
                        if (brand != null) {
                            productCk.setSyncUid(brand.getUid());
                        }
                    }
                    productCkDao.saveProductCk(productCk);
                }

                // Reported as an insert whichever branch saved the data.
                onCheckUpdated(product, true);
            }
        } else if (requestCode == 137) {


            if (resultCode == RESULT_OK) {
                editingProduct = (Product) data.getSerializableExtra("product");

                // Forwards the product from the mini-check screen together with the flag stored
                // when that screen opened.
                checkBatchProduct(editingProduct.getSdkProduct(), flagEdit, null);

                editingProduct = null;
            }
        } else if (requestCode == 238
                || requestCode == 239) {
            if (resultCode == RESULT_OK) {
                boolean hasModified = data.getBooleanExtra("hasModified", false);

                // The product is reloaded from StockCacheManager only when the screen reports a
                // change. It is then reported as an update. A null from the cache skips the
                // callback.
                if (hasModified) {
                    SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                    Product product = StockCacheManager.updateProduct(sdkProduct, checkMode);
                    if (product != null) {
                        onCheckUpdated(product, false);
                    }
                }

                Logger.log("onActivityResult hasMdf = " + hasModified);
            }
        } else if (requestCode == 198) {
            onCheckUpdated(null, true);
        }
    }

    /**
     * Plays the success notification through ClickUtil unless the device is in silent mode.
     * searchByBarcode calls it when a lookup finds one or more products.
     */
    protected void showPlanWarning() {
        if (!ManagerApp.deviceConfig.isSilentMode()) {
            ClickUtil.notifySuccess();
        }
    }

    /**
     * Plays the failure notification unless in silent mode. Used when a barcode matches no
     * product.
     */
    protected void showPlanNotice() {
        if (!ManagerApp.deviceConfig.isSilentMode()) {
            ClickUtil.notifyFailure();
        }
    }

    /**
     * Merges a product into the current check without calling onCheckUpdated. For example, a
     * stored quantity of 3 plus an incoming 2 saves 5. With no stored record, the product is saved
     * with its own quantity.
     */
    public void addProductToCheck(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        // Read before the product may be replaced by the stored record, so only the incoming
        // quantity is added.
        BigDecimal qty = product.getQty();

        String selection = "planUid=? AND participantUid=? AND uid=?";
        String[] selectionArgs = new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getCurrentParticipantUid() + "", sdkProduct.getUid() + ""};
        List<SdkProductCK> cks = productCkDao.query(selection, selectionArgs);
        if (ListUtils.isNotEmpty(cks)) {
            // 已盘点有结果，则加库存数量
            product = cks.get(0).convertToProduct();
            product.setQty(product.getQty().add(qty));
        }


        // A missing or zero unit uid falls back to the product's base unit. If there is no base
        // unit, the record is saved without one.
        if (product.getProductUnitUid() == null || product.getProductUnitUid() == 0) {
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
                product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
            }
        }

        // Converts to a check record tied to the current plan and participant; saveProductCk then
        // writes it.
        SdkProductCK productCk = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getCurrentParticipantUid());
        if (StockTakingManager.currentPlan.getPlanType() == -9998) {
            SdkProductBrand brand = brandLookup.getProductBrand(sdkProduct);
            if (brand != null) {
                productCk.setSyncUid(brand.getUid());
            }
        }
        productCkDao.saveProductCk(productCk);
    }

    /**
     * The select rule item is only forwarded to the edit screen; the quick-add path ignores it.
     */
    public void handleProductCheck(SdkProduct sdkProduct, boolean flag, SyncStockTakingTemplateSelectionRuleItem select) {
        Product product = new Product(sdkProduct, null);

        // When flag is true or checkAddMode is 0, the product opens in the edit screen to enter a
        // quantity. Otherwise each call saves one more unit straight away.
        if (flag || AppConfig.checkAddMode == 0) {
            // 数量修改
            resetFlag = false;
            // Starts from the stored record if one exists, so the edit screen opens on the
            // quantity already counted.
            String selection = "planUid=? AND participantUid=? AND uid=?";
            String[] selectionArgs = new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getCurrentParticipantUid() + "", sdkProduct.getUid() + ""};
            List<SdkProductCK> cks = productCkDao.query(selection, selectionArgs);
            if (ListUtils.isNotEmpty(cks)) {
                product = cks.get(0).convertToProduct();
            } else {
                // With no stored record in mode 1, a value in updatedStocks becomes both the stock
                // and the starting quantity. The adjust type is set whether or not such a value
                // exists.
                if (checkMode == 1) {
                    BigDecimal updateStock = PopProductHasChecked.updatedStocks.get(sdkProduct.getUid());
                    if (updateStock != null) {
                        sdkProduct.setStock(updateStock);
                        product = new Product(sdkProduct, updateStock);
                    }
                    if (ListUtils.isNotEmpty(stockItemDao.queryItems("productUid=?", new String[]{sdkProduct.getUid() + ""}))) {
                        product.setAdjustType(2);
                    } else {
                        product.setAdjustType(1);
                    }
                }
            }

            // Replaces the product's stock before editing for some plan types. Type -9989 takes it
            // from SellingManager; types -9997, -9991 and -9990 take it from AreaCountRepository
            // using the first scope's entity key, which needs at least one scope. A null leaves
            // the stock unchanged, and other types keep it as it is.
            switch (StockTakingManager.currentPlan.getPlanType()) {
                case -9989: {
                    BigDecimal sellStock = SellingManager.instance.getStock(sdkProduct.getUid());
                    if (sellStock != null) {
                        sdkProduct.setStock(sellStock);
                    }
                }

                break;

                case -9997:
                case -9991:
                case -9990: {
                    SyncStockTakingPlanScope planScope = StockTakingManager.currentPlan.getScopes().get(0);
                    BigDecimal scopeProductStock = AreaCountRepository.instance.getStock(planScope.getEntityKey(), sdkProduct.getUid());
                    if (scopeProductStock != null) {
                        sdkProduct.setStock(scopeProductStock);
                    }
                }

                break;
            }

            ActivityNavigator.toCheckProductEdit(this, product, -1, null, checkMode, select, true);
        } else {
            // 过程中修改数量
            List<String> list = new ArrayList<>();
            String selection = "planUid=? AND participantUid=? AND uid=?";
            String[] selectionArgs = new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getCurrentParticipantUid() + "", sdkProduct.getUid() + ""};
            List<SdkProductCK> cks = productCkDao.query(selection, selectionArgs);
            boolean hasUpdated = false;
            if (ListUtils.isNotEmpty(cks)) {
                product = cks.get(0).convertToProduct();
                // An existing record counts one more unit; for example, 4 becomes 5.
                product.setQty(product.getQty().add(BigDecimal.ONE));

                if (ListUtils.isNotEmpty(cks.get(0).getRfidCardEpcs())) {
                    list.addAll(cks.get(0).getRfidCardEpcs());
                }

                hasUpdated = true;
            }

            // In mode 1 with no stored record, the updatedStocks value plus one becomes the
            // quantity; for example, 10 gives 11. The adjust type is set even when no value is
            // found.
            if (checkMode == 1 && !hasUpdated) {
                BigDecimal updateStock = PopProductHasChecked.updatedStocks.get(sdkProduct.getUid());
                if (updateStock != null) {
                    sdkProduct.setStock(updateStock);
                    product = new Product(sdkProduct, updateStock.add(BigDecimal.ONE));
                    hasUpdated = true;
                }
                if (ListUtils.isNotEmpty(stockItemDao.queryItems("productUid=?", new String[]{sdkProduct.getUid() + ""}))) {
                    product.setAdjustType(2);
                } else {
                    product.setAdjustType(1);
                }
            }

            // With neither a stored record nor an updated stock, the count starts at one.
            if (!hasUpdated) {
                product.setQty(BigDecimal.ONE);
            }

            if (product.getProductUnitUid() == null || product.getProductUnitUid() == 0) {
                SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                if (baseUnit != null && baseUnit.getSyncProductUnit() != null) {
                    product.setProductUnitUid(baseUnit.getSyncProductUnit().getUid());
                    product.setProductUnitName(baseUnit.getSyncProductUnit().getName());
                }
            }

            SdkProductCK productCk = product.productConvert2Ck(StockTakingManager.currentPlan.getUid(), StockTakingManager.getCurrentParticipantUid());
            if (StockTakingManager.currentPlan.getPlanType() == -9998) {
                SdkProductBrand brand = brandLookup.getProductBrand(sdkProduct);
                if (brand != null) {
                    productCk.setSyncUid(brand.getUid());
                }
            }
            if (!TextUtils.isEmpty(scanCode)) {
                list.add(scanCode);
            }
            productCk.setRfidCardEpcs(list);
            productCkDao.saveProductCk(productCk);

            // For plan type 1 in mode 0, the saved stock and unit are also passed to
            // saveProductCheck, with null as the second argument.
            if (StockTakingManager.currentPlan.getPlanType() == 1 && checkMode == 0) {
                PopMultiCheckActivityNew.Companion.saveProductCheck(sdkProduct.getUid(), null, productCk.getUpdateStock(), productCk.getProductUnitUid());
            }

            // Reported with isInsert false on this path, even when the record was just created.
            onCheckUpdated(product, false);
        }
    }

    /**
     * Batch screens are used only when the join finds enabled batch rows for a product whose
     * enableBatch is 1. With batches but batchEnabled off, a toast is shown and the product is
     * handled as a plain product. With no batches, it goes straight to handleProductCheck.
     */
    public void checkBatchProduct(SdkProduct sdkProduct, boolean flag, SyncStockTakingTemplateSelectionRuleItem select) {
        String tb = "productcommonattribute pca JOIN productBatch pb ON (pca.productUid=pb.productUid AND pb.enabled=1)";
        String selection = "pca.productUid=? AND pca.enableBatch=1";
        String[] selectionArgs = new String[]{sdkProduct.getUid() + ""};
        long count = CursorUtils.count(tb, selection, selectionArgs);
        if (count > 0) {
            if (AppConfig.batchEnabled) {
                BigDecimal updateStock = PopProductHasChecked.updatedStocks.get(sdkProduct.getUid());
                if (updateStock != null) {
                    sdkProduct.setStock(updateStock);
                }
                // Uses the same flag and checkAddMode test as handleProductCheck to choose between
                // the quantity-entry batch screen and the batch scan screen.
                if (flag || AppConfig.checkAddMode == 0) {
                    ActivityNavigator.toBatchCheck(this, sdkProduct, checkMode, batchFlag);
                } else {
                    ActivityNavigator.toBatchScanCheck(this, sdkProduct, checkMode, batchFlag);
                }
            } else {
                showToastById(R.string.batch_switch_is_turned_off);
                handleProductCheck(sdkProduct, flag, select);
            }
        } else {
            handleProductCheck(sdkProduct, flag, select);
        }
    }

    public void selectProduct(SdkProduct product, boolean flag) {
        // In mode 1 with no updatedStocks entry, an existing check record or stored stock-taking
        // item opens the mini-check screen and stops here. Otherwise the plan rules are checked
        // and the product goes on to checkBatchProduct.
        if (checkMode == 1) {
            BigDecimal updateStock = PopProductHasChecked.updatedStocks.get(product.getUid());
            if (updateStock == null) {
                String selection = "planUid=? AND participantUid=? AND uid=?";
                String[] selectionArgs = new String[]{StockTakingManager.currentPlan.getUid() + "", StockTakingManager.getCurrentParticipantUid() + "", product.getUid() + ""};
                List<SdkProductCK> cks = productCkDao.query(selection, selectionArgs);
                if (ListUtils.isNotEmpty(cks)) {
                    editingProduct = cks.get(0).convertToProduct();
                    flagEdit = flag;
                    ActivityNavigator.toMiniCheck(this, editingProduct);
                    return;
                } else {
                    ArrayList<SyncStockTakingItem> items = stockItemDao.queryItems("productUid=?", new String[]{product.getUid() + ""});
                    if (ListUtils.isNotEmpty(items)) {
                        SyncStockTakingItem item = items.get(0);
                        // Starts from the item's new stock. The item's unit is used when it is
                        // non-zero, and its name is added when UserSession.productUnitMap knows
                        // it.
                        editingProduct = new Product(product, item.getNewStock());
                        Long takingStockUnitUid = item.getTakingStockUnitUid();
                        if (takingStockUnitUid != null && takingStockUnitUid != 0) {
                            editingProduct.setProductUnitUid(takingStockUnitUid);
                            SyncProductUnit syncProductUnit = UserSession.productUnitMap.get(takingStockUnitUid);
                            if (syncProductUnit != null) {
                                editingProduct.setProductUnitName(syncProductUnit.getName());
                            }
                        }
                        flagEdit = flag;
                        ActivityNavigator.toMiniCheck(this, editingProduct);
                        return;
                    }
                }
            }
        }
        SyncStockTakingTemplateSelectionRuleItem temp = null;
        // For plan type -9996, looks up a rule item that includes this product in the template
        // whose uid is the first scope's entity key. The first match is forwarded, or null if
        // there is none.
        if (StockTakingManager.currentPlan.getPlanType() == -9996) {
            String includeProductEntityKey = "product";
            String includeProductSql = "entityType=? AND includeType=1 AND templateUid=?" +
                    " AND entityKey=?";
            String[] includeProductArgs = new String[]{includeProductEntityKey, StockTakingManager.currentPlan.getScopes().get(0).getEntityKey() + "", product.getUid() + ""};

            List<SyncStockTakingTemplateSelectionRuleItem> list = DbListHelper.instance.query(includeProductSql, includeProductArgs, null);
            if (!list.isEmpty()) {
                temp = list.get(0);
            }
        }
        checkBatchProduct(product, flag, temp);
    }

    /**
     * An empty barcode or a null cursor returns with no feedback. No match shows the not-found
     * dialog with the failure sound, one match is checked against the plan, and more than one
     * opens the product picker for the same barcode.
     */
    public void searchByBarcode(String preBarcode, int searchType) {
        if (TextUtils.isEmpty(preBarcode)) {
            return;
        }

        Cursor cursor = ProductDao.getInstance().searchProducts(preBarcode, searchType
                , 100, UserSession.configHolder.queryScope);

        if (cursor == null) {
            return;
        }

        if (cursor.getCount() == 0) {
            showProductNotFound(preBarcode);
            showPlanNotice();
        } else if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            Product product = ProductDao.getInstance().readProduct(cursor);

            // In selling mode 3 a case product opens the case check screen. The cursor is closed
            // here because this early return skips the final close.
            if (SellingManager.isMode(3) && product.getSdkProduct().getIsCaseProduct() == 1) {
                ActivityNavigator.openCaseProductCheck(this, product);
                cursor.close();
                return;
            }

            // A product in the plan goes through selectProduct with flag false. An out-of-plan
            // product shows the not-in-plan screen only when supportsRfid is false; otherwise
            // nothing happens.
            if (StockTakingManager.matchesPlan(product)) {
                selectProduct(product.getSdkProduct(), false);
                showPlanWarning();
            } else {
                if (!supportsRfid()) {
                    showPlanWarning();
                    ActivityNavigator.startProductNotInPlan(this, product, StockTakingManager.currentPlan.getPlanType());
                }
            }

        } else {
            showPlanWarning();

            Intent intent = new Intent(this, PopProductSelectActivity.class);
            intent.putExtra("searchType", 1);
            intent.putExtra("preBarcode", preBarcode);
            intent.putExtra("target", 2);
            ActivityNavigator.startPopProductSelect(this, intent);
        }

        cursor.close();
    }

    /**
     * Empty hook called after a record changes, which subclasses can override. It receives
     * isInsert true from 103 results, false from quick adds and 238/239 updates, and null with
     * true after 198.
     */
    protected void onCheckUpdated(Product product, boolean isInsert) {

    }

    protected void showProductNotFound(final String barcode) {
        // The active flag allows only one not-found dialog at a time, and later calls return at
        // once. Confirm, cancel and dismiss each set it back to true.
        if (!active) {
            return;
        }

        active = false;

        SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
        simpleWarningDialogFragment.setCancelText(getString(R.string.skip));
        simpleWarningDialogFragment.setOkText(getString(R.string.menu_product_add));
        simpleWarningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent intent) {
                active = true;
                // A cashier holding the required permission goes straight to adding the product.
                // Otherwise the authorisation dialog must succeed first, and cancelling it does
                // nothing more.
                boolean hasAuth = UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L);
                if (hasAuth) {
                    gotoAddProduct(barcode);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier sdkCashier) {
                            gotoAddProduct(barcode);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.show(BaseCheckActivity.this);
                }
            }

            @Override
            public void onCancel() {
                active = true;
            }

            @Override
            public void onDismiss() {
                active = true;
            }
        });
        simpleWarningDialogFragment.show(BaseCheckActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens the add-product screen with the barcode that was not found. Subclasses can override it
     * to change the target.
     */
    protected void gotoAddProduct(String barcode) {
        ActivityNavigator.startAddProduct(this, barcode);
    }
}
