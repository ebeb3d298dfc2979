/*
 * Prepares products picked in another screen for a sale: it reads them from an Intent, fills each
 * product's serial-number flag from the attribute table, and sets its buy price. The buy price
 * comes either from the product's own prices, chosen by AppConfig.buyPriceType, or from history
 * flow-out prices that HistoryFlowSync fetches and UserSession.flowOutPriceCache stores by product
 * uid. It also splits a product's quantity across enabled batches that have stock, and one variant
 * subtracts what other lines in UserSession.sellingManager.tempProducts already hold. In the
 * asynchronous paths the callbacks run only when the query succeeds; on error a toast is shown and
 * the callback is never invoked.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import app.config.AppConfig;
import app.config.UserSession;

import callback.ApiCallback;

import app.api.HistoryFlowSync;

import app.repo.ProductAttributeDao;
import app.repo.ProductBatchDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 商品选择后的公共处理助手：序列号、进价与批次分配。
 */
public class SaleProductHelper {

    /**
     * 处理从外部 Activity 回调回来的商品 Intent：
     * <ol>
     *   <li>解析单品 / 颜色-尺码-批次多商品</li>
     *   <li>为其补 enableSN</li>
     *   <li>未启用历史出货价时：商品不在当前销售列表中，
     *       按 {@link AppConfig#buyPriceType} 从 SdkProduct 取默认进价</li>
     *   <li>启用历史出货价且有商品未缓存出货价时异步拉取，
     *       否则同步回调</li>
     * </ol>
     *
     * @param activity 调用方 Activity（必须是 BaseActivity 的实例，用于显示/关闭加载框）
     * @param data     外部 Activity 返回的 Intent
     * @param callback 商品准备完毕后的回调；可能在异步拉取出货价之后才执行
     */
    public static void loadProductsFromIntent(
            final BaseActivity activity,
            final Intent data,
            final Function1<List<Product>, Unit> callback
    ) {
        // The flag decides the Intent's layout: a list under "colorSizeBatchProducts", or a single
        // Product under "product". The default is false, so a missing flag means a single product.
        final boolean colorSizeBatchSelect = data.getBooleanExtra(
                "colorSizeBatchSelect", false);
        final List<Product> products = new ArrayList<>();

        if (colorSizeBatchSelect) {
            // getSerializableExtra returns null when the extra is absent, and
            // ArrayList.addAll(null) then throws NullPointerException.
            List<Product> colorSizeBatchProducts = (List<Product>) data.getSerializableExtra(
                    "colorSizeBatchProducts");
            products.addAll(colorSizeBatchProducts);
        } else {
            products.add((Product) data.getSerializableExtra("product"));
        }

        // HistoryFlowSync.isEnabled() picks the path. When it is off, prices are set synchronously
        // from the product's own fields. When it is on, history prices are used, and a network
        // query is made only for uids not yet cached.
        if (!HistoryFlowSync.isEnabled()) {
            for (Product product : products) {
                // The serial flag is loaded before the tempProducts check, so products already on
                // the sale list also get it.
                loadSerialNumber(product);
                SdkProduct sdkProduct = product.getSdkProduct();
                // A product already in the sale list keeps the buy price it has. contains compares
                // with Product.equals.
                if (UserSession.sellingManager.tempProducts.contains(product)) {
                    continue;
                }
                // A value of 2 copies the sell price into buyPrice and 3 copies the second sell
                // price. Any other value writes buyPrice back to itself, so it stays unchanged.
                int salesPriceStrategy = AppConfig.buyPriceType;
                if (salesPriceStrategy == 2) {
                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                } else if (salesPriceStrategy == 3) {
                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                } else {
                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                }
            }

            // On this path the callback runs on the caller's thread before the method returns.
            callback.invoke(products);
        } else {
            // Only products with no cached price go into the query. If the same uid appears twice,
            // it is added twice.
            List<Long> uidNeedLoad = new ArrayList<>();
            for (Product product : products) {
                loadSerialNumber(product);
                SdkProduct sdkProduct = product.getSdkProduct();
                if (UserSession.flowOutPriceCache.get(sdkProduct.getUid()) == null) {
                    uidNeedLoad.add(sdkProduct.getUid());
                }
            }
            // An empty list means every price is cached. Then the callback at the else branch runs
            // synchronously, with buy prices left as they are.
            if (uidNeedLoad.size() > 0) {
                activity.showLoadingById(R.string.get_flow_out_price);
                SdkUser user = UserSession.loginUser;
                // With no logged-in user, 0 is sent as the user id.
                long userId = user != null ? user.getId() : 0L;
                HistoryFlowSync.queryFlowOutPrices(
                        uidNeedLoad.toArray(new Long[uidNeedLoad.size()]),
                        userId,
                        new ApiCallback() {
                            @Override
                            public void success(ApiRespondData apiRespondData) {
                                // The loading box is closed before any result is handled, so a
                                // failure inside the loop below leaves no spinner behind.
                                activity.dismissLoading();
                                // A null result skips caching, but the fill loop and the callback
                                // still run. Products then keep their current prices unless the
                                // cache already held them.
                                ProductFlowOutPrice[] flows = (ProductFlowOutPrice[]) apiRespondData.getResult();
                                if (flows != null) {
                                    for (ProductFlowOutPrice flow : flows) {
                                        BigDecimal outPrice = BigDecimal.ZERO;
                                        // The matching product is looked up only to supply a
                                        // fallback price when the flow's price is null.
                                        SdkProduct matchSdkProduct = findSdkProductByUid(
                                                products, flow.getProductUid());

                                        // A buyPriceType of 4 or 11 takes the flow's out price;
                                        // any other value, including null, takes the flow's buy
                                        // price. Example: type 4, null out price, matched product
                                        // buyPrice 12.5 caches 12.5. With no matched product it
                                        // caches 0.
                                        if (AppConfig.buyPriceType != null
                                                && (AppConfig.buyPriceType == 4 || AppConfig.buyPriceType == 11)) {
                                            outPrice = flow.getOutPrice();
                                            if (outPrice == null) {
                                                outPrice = matchSdkProduct != null
                                                        ? matchSdkProduct.getBuyPrice()
                                                        : BigDecimal.ZERO;
                                            }
                                        } else {
                                            outPrice = flow.getBuyPrice();
                                            if (outPrice == null) {
                                                outPrice = matchSdkProduct != null
                                                        ? matchSdkProduct.getBuyPrice()
                                                        : BigDecimal.ZERO;
                                            }
                                        }
                                        // Every returned flow is cached, so later calls for the
                                        // same uid skip the query.
                                        UserSession.flowOutPriceCache.put(flow.getProductUid(),
                                                outPrice);
                                    }
                                }

                                // 用缓存中的出货价填充商品进价
                                for (Product product : products) {
                                    // Every product is filled from the cache, including ones that
                                    // were already cached before this query. Uids with no cached
                                    // value keep their current buy price.
                                    long key = product.getSdkProduct().getUid();
                                    BigDecimal value = UserSession.flowOutPriceCache.get(key);
                                    if (value != null) {
                                        product.getSdkProduct().setBuyPrice(value);
                                    }
                                }
                                callback.invoke(products);
                            }

                            @Override
                            public void error(ApiRespondData apiRespondData) {
                                // On error nothing is cached and the callback is not invoked, so
                                // the prepared products are dropped.
                                activity.dismissLoading();
                                activity.showToast(apiRespondData.getAllErrorMessage());
                            }
                        }
                );
            } else {
                callback.invoke(products);
            }
        }
    }

    /**
     * A linear search that returns the first product whose SdkProduct uid equals productUid. It
     * returns null when none matches.
     */
    public static SdkProduct findSdkProductByUid(List<Product> products, long productUid) {
        if (ListUtil.isNotEmpty(products)) {
            for (Product product : products) {
                if (product.getSdkProduct().getUid() == productUid) {
                    return product.getSdkProduct();
                }
            }
        }
        return null;
    }

    /**
     * 对指定商品做批次分配。
     * <p>
     * 仅在 {@link AppConfig#enableProductBatch} 打开、商品启用了批次属性且批次表里真的有可用批次时生效；
     * 否则直接返回 {@code true} 表示跳过分配。分配结果会写入商品的批次列表。
     * 分配失败（可用批次总库存不够支持当前数量）会 toast 并返回 {@code false}。
     */
    public static boolean allocateBatches(Product product) {
        // Allocation runs only when batches are enabled globally and this product's attributes
        // mark it as a batch product.
        if (AppConfig.enableProductBatch
                && ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid())) {
            // Only enabled batches with stock above zero are fetched. They are filled in the order
            // the query returns them.
            List<SdkProductBatch> sdkProductBatches =
                    ProductBatchDao.getInstance().query(
                            "productUid=? and enabled=? and currentStock>?",
                            new String[]{product.getSdkProduct().getUid() + "", "1", "0"});
            if (ListUtil.isNotEmpty(sdkProductBatches)) {
                // The need starts at the full line quantity and shrinks as each batch is drained.
                BigDecimal need = product.getQty();
                List<SdkProductBatch> selectedBatches = new ArrayList<>();
                boolean enough = false;
                for (SdkProductBatch batch : sdkProductBatches) {
                    BigDecimal currentStock = batch.getProductBatch().getCurrentStock();
                    // Example: qty 10 with batch stocks 4, 3, 8 takes 4 (6 left), then 3 (3 left),
                    // then 3 of the 8, so enough is true. With only 4 and 3 available, 3 is still
                    // needed and enough stays false.
                    if (currentStock.subtract(need).compareTo(BigDecimal.ZERO) >= 0) {
                        // setQty changes the batch objects returned by the query. The selected
                        // list holds those same objects.
                        batch.setQty(need);
                        selectedBatches.add(batch);
                        enough = true;
                        break;
                    } else {
                        batch.setQty(currentStock);
                        selectedBatches.add(batch);
                        need = need.subtract(currentStock);
                    }
                }

                // The selection is stored even when stock falls short, before the false return. So
                // a failed call still replaces the product's batches with a partial list.
                product.setProductBatches(selectedBatches);
                if (!enough) {
                    ManagerApp.getInstance().showToast(R.string.no_enough_batch_to_sale);
                    return false;
                }
            }
        }
        // True also covers the skipped cases: batches off, a non-batch product, or no usable batch
        // rows.
        return true;
    }

    /**
     * 扣除当前销售列表中各商品已占用的批次数量后再分配批次
     * (总需求 = product.getQty() + oldQty)。
     */
    public static boolean allocateBatchesExcluding(Product product, BigDecimal oldQty) {
        if (AppConfig.enableProductBatch
                && ProductAttributeDao.getInstance().isBatchProduct(product.getSdkProduct().getUid())) {
            List<SdkProductBatch> sdkProductBatches =
                    ProductBatchDao.getInstance().query(
                            "productUid=? and enabled=? and currentStock>?",
                            new String[]{product.getSdkProduct().getUid() + "", "1", "0"});
            if (ListUtil.isNotEmpty(sdkProductBatches)) {
                // Sums the quantity already taken from each batch uid across the other sale lines.
                // This product's own line is left out, as need below is its whole quantity.
                HashMap<Long, BigDecimal> usedBatchQty = new HashMap<>();
                // The identity check (==) skips only this exact Product object. An equal but
                // separate line for the same product would still be counted as used.
                for (Product orders : UserSession.sellingManager.tempProducts) {
                    if (orders == product) {
                        continue;
                    }
                    List<SdkProductBatch> productBatches = orders.getProductBatches();
                    if (ListUtil.isNotEmpty(productBatches)) {
                        for (SdkProductBatch batch : productBatches) {
                            BigDecimal value = usedBatchQty.get(batch.getProductBatch().getUid());
                            if (value == null) {
                                value = batch.getQty();
                            } else {
                                value = value.add(batch.getQty());
                            }
                            usedBatchQty.put(batch.getProductBatch().getUid(), value);
                        }
                    }
                }
                // 总需求 = 商品数量 + oldQty
                BigDecimal need = product.getQty().add(oldQty);
                List<SdkProductBatch> selectedBatches = new ArrayList<>();
                boolean enough = false;
                for (SdkProductBatch batch : sdkProductBatches) {
                    // A batch uid that no other line uses counts as zero used.
                    BigDecimal used = usedBatchQty.get(batch.getProductBatch().getUid());
                    if (used == null) {
                        used = BigDecimal.ZERO;
                    }
                    // The available amount is stock minus what other lines hold. A batch that is
                    // fully held elsewhere is skipped.
                    BigDecimal currentStock = batch.getProductBatch().getCurrentStock().subtract(used);
                    if (currentStock.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    // Example: need 5 and a batch with stock 6 and used 4 leaves 2 available. It
                    // takes 2, so 3 is still needed. A next batch with stock 5 and nothing used
                    // gives rest −2, so it takes 3 and enough becomes true.
                    BigDecimal rest = need.subtract(currentStock);
                    if (rest.compareTo(BigDecimal.ZERO) <= 0) {
                        batch.setQty(need);
                        selectedBatches.add(batch);
                        enough = true;
                        break;
                    } else {
                        batch.setQty(currentStock);
                        selectedBatches.add(batch);
                        need = rest;
                    }
                }

                // Unlike allocateBatches, a shortage returns before setProductBatches, so the
                // product keeps its previous batch list.
                if (!enough) {
                    ManagerApp.getInstance().showToast(R.string.no_enough_batch_to_sale);
                    return false;
                }
                product.setProductBatches(selectedBatches);
            }
        }
        return true;
    }

    /**
     * 启用历史出货价时：若该商品的出货价尚未缓存，则异步拉取一次出货价；
     * 否则按 {@link AppConfig#buyPriceType} 同步设置进价。
     *
     * @param activity   调用方 Activity（异步拉取时用于 show/dismiss loading）
     * @param product    刚计算好数量的商品
     * @param callback   异步拉取成功后的回调
     * @return true      表示异步拉取已触发，最终结果由 callback 在 dismiss loading 之后给出；
     *                   false 表示已同步准备好，可立即后续处理
     */
    public static boolean fetchFlowOutPrice(
            BaseActivity activity,
            Product product,
            ProductCallback callback
    ) {
        // Returns true only when a query is started. Every other case returns false and leaves the
        // caller to continue at once.
        SdkProduct sdkProduct = product.getSdkProduct();
        if (HistoryFlowSync.isEnabled()) {
            // When the price is already cached, nothing is changed here: the buy price is not set
            // from the cache, and the method returns false.
            if (UserSession.flowOutPriceCache.get(sdkProduct.getUid()) == null) {
                // activity may be null here. In that case no loading box or error toast is shown.
                if (activity != null) {
                    activity.showLoadingById(R.string.get_flow_out_price);
                }
                SdkUser user = UserSession.loginUser;
                long userId = user != null ? user.getId() : 0L;
                HistoryFlowSync.queryFlowOutPrices(
                        new Long[]{sdkProduct.getUid()},
                        userId,
                        new ApiCallback() {
                            @Override
                            public void success(ApiRespondData apiRespondData) {
                                if (activity != null) {
                                    activity.dismissLoading();
                                }
                                ProductFlowOutPrice[] flows = (ProductFlowOutPrice[]) apiRespondData.getResult();
                                if (flows != null) {
                                    for (ProductFlowOutPrice flow : flows) {
                                        BigDecimal outPrice = BigDecimal.ZERO;
                                        // Uses the same type 4 or 11 rule as
                                        // loadProductsFromIntent. The fallback is this product's
                                        // own current buy price.
                                        if (AppConfig.buyPriceType != null
                                                && (AppConfig.buyPriceType == 4 || AppConfig.buyPriceType == 11)) {
                                            outPrice = flow.getOutPrice();
                                            if (outPrice == null) {
                                                outPrice = sdkProduct.getBuyPrice();
                                            }
                                        } else {
                                            outPrice = flow.getBuyPrice();
                                            if (outPrice == null) {
                                                outPrice = sdkProduct.getBuyPrice();
                                            }
                                        }
                                        UserSession.flowOutPriceCache.put(flow.getProductUid(),
                                                outPrice);
                                        // Only the flow whose uid matches this product updates its
                                        // buy price. Other returned flows are only cached.
                                        if (flow.getProductUid() == product.getSdkProduct().getUid()) {
                                            product.getSdkProduct().setBuyPrice(outPrice);
                                        }
                                    }
                                }
                                // The callback runs after success even when the result is null. In
                                // that case the buy price is left unchanged.
                                callback.onProductReady(product);
                            }

                            @Override
                            public void error(ApiRespondData apiRespondData) {
                                // On error the callback is never invoked, so a caller that got
                                // true must not wait for it.
                                if (activity != null) {
                                    activity.dismissLoading();
                                    activity.showToast(apiRespondData.getAllErrorMessage());
                                }
                            }
                        }
                );
                // Returns before the query finishes. The product is handed over later through
                // callback.onProductReady.
                return true;
            }
        } else {
            // Uses the same rule as the synchronous path of loadProductsFromIntent: products
            // already on the sale list keep their price.
            if (!UserSession.sellingManager.tempProducts.contains(product)) {
                int salesPriceStrategy = AppConfig.buyPriceType;
                if (salesPriceStrategy == 2) {
                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                } else if (salesPriceStrategy == 3) {
                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                } else {
                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                }
            }
        }
        return false;
    }

    /**
     * Queries only while serial numbers are enabled and the product's flag is still null, so a
     * flag once set is never looked up again. If no attribute row exists, the flag stays null and
     * the next call queries again. Only the first row is used.
     */
    public static void loadSerialNumber(Product product) {
        if (DeviceUtil.isSnEnabled()
                && product.getEnableSn() == null) {
            List<SyncProductCommonAttribute> productCommonAttributes =
                    ProductAttributeDao.getInstance().query(
                            "productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
            if (ListUtil.isNotEmpty(productCommonAttributes)) {
                product.setEnableSn(productCommonAttributes.get(0).getEnableSN());
            }
        }
    }

    /**
     * 商品异步准备完成后的回调。
     */
    public interface ProductCallback {
        /**
         * Called only after a successful fetch in fetchFlowOutPrice, with the same Product
         * instance, whose buy price may have been updated.
         */
        void onProductReady(Product product);
    }
}
