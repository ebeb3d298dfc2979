package app.config;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCategoryOption;
import datasource.CategoryRepository;

/**
 * The signed-in store's working configuration: its trade mode, the product scope searches cover,
 * whether the cashier manages the store, and the category options loaded from the local database.
 */
public class ConfigHolder {

    /** Trade mode; 3 shows stock to cashiers allowed to see it. */
    public int mode;
    /** Which products a search covers (passed to the product queries). */
    public int queryScope;
    private boolean manager;
    private boolean retailMode = true;
    private List<SdkCategoryOption> categoryOptions = new ArrayList<>();

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isRetailMode() {
        return retailMode;
    }

    public void setRetailMode(boolean retailMode) {
        this.retailMode = retailMode;
    }

    /** Loads the category options again from the local database. */
    public void reload() {
        List<SdkCategoryOption> options = CategoryRepository.instance.getAllCategoryOptions();
        categoryOptions = options == null ? new ArrayList<>() : options;
    }

    /**
     * The loaded category options. The flags ask for the extra rows some lists show: the
     * "all" row, the "no category" row, and hidden categories; none of them is held here, so
     * the list is the same for every flag.
     */
    public List<SdkCategoryOption> getCategoryOptions(boolean withAll, boolean withNone, boolean withHidden) {
        return new ArrayList<>(categoryOptions);
    }

    /** Trace codes already sold, by product uid. */
    private final java.util.Map<Long, java.util.Set<String>> soldTraceCodes = new java.util.HashMap<>();

    /** Whether this trace code may be sold for the product: each code once. */
    public boolean checkTraceCode(long productUid, String traceCode) {
        java.util.Set<String> codes = soldTraceCodes.get(productUid);
        if (codes == null) {
            codes = new java.util.HashSet<>();
            soldTraceCodes.put(productUid, codes);
        }
        return codes.add(traceCode);
    }

    /** The hang (held order) settings: the table numbers the store set up, if any. */
    public final HangSettings hangSettings = new HangSettings();

    public static class HangSettings {
        /** The table numbers a held order is put under; empty when the cashier types the number. */
        public List<String> tableNos = new ArrayList<>();
    }

    /** The store's combo promotions (groups), as the sale screen offers them. */
    public List<cn.valririo.www.vo.SdkPromotionComboGroup> promotionComboGroups = new ArrayList<>();
    /** The sale just paid (the kiosk's success screen shows its total). */
    public SaleInfo saleInfo = new SaleInfo();

    /** What a finished sale came to. */
    public static class SaleInfo {
        public java.math.BigDecimal totalAmount = java.math.BigDecimal.ZERO;
    }

    /** A manager account may not sell (it manages the store only). */
    public boolean isSaleForbidden() {
        return manager;
    }

    /** The current sale (the same object as SellingManager's state). */
    public app.checkout.SellingData sellingData = app.checkout.SellingManager.instance.state;
    /** The prepay settings (SendToCustomerDialog checks the amount asked against maxAmount). */
    public final PrepaySettings prepay = new PrepaySettings();

    public static class PrepaySettings {
        /** The largest prepay amount a cashier may ask for; no limit until the store sets one. */
        public java.math.BigDecimal maxAmount = new java.math.BigDecimal("99999999");
    }

    /** The cart of the current sale. */
    public app.checkout.SellingData getSellingData() {
        return app.checkout.SellingManager.getSellingData();
    }

    /**
     * Whether qty of the product may be sold: always when selling below zero stock is allowed,
     * else only with enough stock.
     */
    public boolean checkStock(cn.valririo.www.vo.SdkProduct product, java.math.BigDecimal qty) {
        cn.garravan.valririo.sync.entity.SyncUserOption option = UserSession.userOption;
        if (option != null && option.getStockBelowZero() != null && option.getStockBelowZero() == 1) {
            return UserSession.sellingManager.isStockEnough(product, qty);
        }
        return true;
    }
    /** What the product category screen is opened for (16: editing products from the warehouse screen). */
    public int operationMode;

    /** Drops a pass product (its customer pass product uid) from the sale: no longer checked nor used. */
    public void removePassProductProducts(long customerPassProductUid) {
        app.checkout.SellingManager.instance.passProductUids.remove(Long.valueOf(customerPassProductUid));
        java.util.Iterator<cn.valririo.www.mo.CheckedPassProduct> it = sellingData.checkedPassProducts.iterator();
        while (it.hasNext()) {
            cn.valririo.www.mo.CheckedPassProduct checked = it.next();
            if (checked.getPassProduct() != null && checked.getPassProduct().getCustomerPassProductUid() == customerPassProductUid) {
                it.remove();
            }
        }
    }

    // ---- AI study (AiStudyActivity)

    /** How a product search is narrowed beyond the keyword; null: not at all (the local table holds this store's products only). */
    public Object searchCondition;

    /** Loads the categories into UserSession.categoryOptions, unless loaded already. */
    public void loadCategoryOptions() {
        app.checkout.SellingManager.instance.loadCategories(false);
    }

    /** The enabled categories directly below a category (withHidden: none are hidden here). */
    public List<SdkCategoryOption> getChildCategoryOptions(long categoryUid, boolean withHidden) {
        return app.repo.CategoryDao.getInstance().getChildCategories(categoryUid, false, false);
    }

    /** The screen the user works in: 3 while the data-collecting schemes are open, else 1. */
    public int pageState;

    // ---- the dish cart (EvvoVelPopShoppingCarListActivity): its rows by position, as UserSession.AppConfigHolder keeps them

    public List<cn.valririo.www.mo.GroupProduct> getGroupProducts() {
        return UserSession.AppConfigHolder.groupProducts;
    }

    public void updateProduct(cn.valririo.www.mo.Product product, int position) {
        UserSession.AppConfigHolder.updateProduct(product, position);
    }

    public void removeProduct(int position) {
        UserSession.AppConfigHolder.removeProduct(position);
    }

    public void updateGroupProduct(cn.valririo.www.mo.Product product, int groupPosition, int position) {
        UserSession.AppConfigHolder.updateGroupProduct(product, groupPosition, position);
    }

    public void removeGroupProduct(int groupPosition, int position) {
        UserSession.AppConfigHolder.removeGroupProduct(groupPosition, position);
    }

    /** The gift picked with a line goes in as a line of its own; null adds nothing. */
    public void updateGiftProduct(cn.valririo.www.mo.Product giftProduct) {
        UserSession.sellingManager.addGiftProduct(giftProduct);
    }

    /** Works the sale out again and tells the screens. */
    public void refreshSellingData() {
        app.checkout.payment.CartUtils.recalculate(false);
    }
}
