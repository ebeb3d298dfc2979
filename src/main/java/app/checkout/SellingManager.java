package app.checkout;

import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkCategoryOption;
import datasource.CategoryRepository;
import cn.valririo.www.vo.SdkProduct;

/**
 * The current sale: the products loaded into it, the stock known for products sold, the sale
 * mode, and the product kinds the store has switched on (3: case products).
 */
public class SellingManager {

    public static SellingManager instance = new SellingManager();

    /** A new sale (a screen that starts one puts it in UserSession.sellingManager) becomes the current one. */
    public SellingManager() {
        if (instance != null) {
            UserSession.follow(this);
        }
        instance = this;
    }

    private static final Set<Integer> enabledModes = new HashSet<>();

    private final List<Product> loadedItems = new ArrayList<>();
    private final Map<Long, BigDecimal> stocks = new HashMap<>();

    /**
     * What the sale screen is doing: 1 selling, 2 refund, 3 counting stock, 4 flow out, 6 adding
     * to a hang order, 7 discarding, 8 label printing, 9 flow in, 14 outbound.
     */
    public int sellType = 1;
    /** In stock counting: whether a counted product leaves the list of the ones still to count. */
    public boolean autoRemove;
    /** The products of a mode that keeps its own list (counting, discarding, flow in/out). */
    public final List<Product> tempProducts = new ArrayList<>();
    /** The cart: its lines and the totals of the last calculation. */
    public final SellingData state = new SellingData();

    /** A regular sale: not a return (sellType 2, the sale screen's refund mode). */
    public static boolean isRegularSale() {
        return instance.sellType != 2;
    }

    /** Whether the store has switched on this product kind (3: case products). */
    public static boolean isMode(int mode) {
        return enabledModes.contains(mode);
    }

    public static void setModeEnabled(int mode, boolean enabled) {
        if (enabled) {
            enabledModes.add(mode);
        } else {
            enabledModes.remove(mode);
        }
    }

    /** The product's attribute values (e.g. colour and size), space separated. */
    public static String getProductAttrTextPlain(SdkProduct sdkProduct) {
        StringBuilder sb = new StringBuilder();
        for (String attr : new String[]{sdkProduct.getAttribute1(), sdkProduct.getAttribute2()}) {
            if (attr != null && !attr.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(attr.trim());
            }
        }
        return sb.toString();
    }

    /** The product's attribute values, comma separated (a dish's short tag line). */
    public static String getProductAttrShort(SdkProduct sdkProduct) {
        StringBuilder sb = new StringBuilder();
        for (String attr : new String[]{sdkProduct.getAttribute1(), sdkProduct.getAttribute2()}) {
            if (attr != null && !attr.trim().isEmpty()) {
                sb.append(sb.length() > 0 ? "," : "").append(attr.trim());
            }
        }
        return sb.toString();
    }

    /** The product's name, followed by its attribute values when asked. */
    public static String getProductDisplayName(SdkProduct sdkProduct, boolean withAttributes) {
        String name = sdkProduct.getName() == null ? "" : sdkProduct.getName();
        if (!withAttributes) {
            return name;
        }
        String attrs = getProductAttrTextPlain(sdkProduct);
        return attrs.isEmpty() ? name : name + " " + attrs;
    }

    public List<Product> getLoadedItems() {
        return loadedItems;
    }

    /** The stock the sale knows for this product, or null if it knows none. */
    public BigDecimal getStock(long productUid) {
        return stocks.get(productUid);
    }

    public void setStock(long productUid, BigDecimal stock) {
        stocks.put(productUid, stock);
    }

    /** Whether the product's stock covers selling this many more. */
    public boolean isStockEnough(SdkProduct sdkProduct, BigDecimal qty) {
        BigDecimal stock = getStock(sdkProduct.getUid());
        if (stock == null) {
            stock = sdkProduct.getStock();
        }
        return stock != null && stock.compareTo(qty) >= 0;
    }

    /**
     * Fills UserSession.categoryOptions with the top-level categories and
     * UserSession.subcategoryOptions with the children of each, from the local database. Without
     * reload, categories already loaded are kept.
     */
    public void loadCategories(boolean reload) {
        if (!reload && !UserSession.categoryOptions.isEmpty()) {
            return;
        }
        List<SdkCategoryOption> all = CategoryRepository.instance.getAllCategoryOptions();
        Set<Long> uids = new HashSet<>();
        for (SdkCategoryOption option : all) {
            uids.add(option.getSdkCategory().getUid());
        }
        List<SdkCategoryOption> roots = new ArrayList<>();
        Map<Long, List<SdkCategoryOption>> children = new HashMap<>();
        for (SdkCategoryOption option : all) {
            long parentUid = option.getSdkCategory().getParentUid();
            if (parentUid != 0 && uids.contains(parentUid)) {
                List<SdkCategoryOption> list = children.get(parentUid);
                if (list == null) {
                    list = new ArrayList<>();
                    children.put(parentUid, list);
                }
                list.add(option);
            } else {
                roots.add(option);
            }
        }
        if (!getComboGroups(true).isEmpty()) {
            roots.add(0, comboCategory());
        }
        UserSession.categoryOptions = roots;
        UserSession.subcategoryOptions = children;
    }

    /** The category the sale screens offer the store's combos under (uid -998), first of all. */
    private static SdkCategoryOption comboCategory() {
        cn.valririo.www.vo.SdkCategory category = new cn.valririo.www.vo.SdkCategory();
        category.setUid(-998L);
        category.setName(app.ui.ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.option_combo));
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(category);
        option.setCategoryUid(-998L);
        return option;
    }

    /**
     * Puts the product into the cart: a line of the same product (and unit) takes its quantity on
     * top, else it becomes a new line. A product without a quantity counts as one. The cart is
     * calculated again.
     */
    public void addProduct(Product product) {
        if (product.getQty() == null) {
            product.setQty(BigDecimal.ONE);
        }
        // On the refund mode's screen the line is returned, or taken in exchange (isWarehouseMode).
        boolean refundLists = sellType == 2 && cn.valririo.www.util.DeviceUtil.useRefundFragment();
        List<Product> lines = !refundLists ? state.products : isWarehouseMode ? state.tempExchangeList : state.tempReturnList;
        int index = lines.indexOf(product);
        if (index > -1) {
            Product line = lines.get(index);
            line.setQty(line.getQty().add(product.getQty()));
        } else {
            lines.add(product);
        }
        if (refundLists) {
            app.checkout.payment.CartUtils.refresh(!isWarehouseMode);
            return;
        }
        calculate();
    }

    /** A gift picked for a line goes into the cart as a line of its own; null adds nothing. */
    public void addGiftProduct(Product giftProduct) {
        if (giftProduct == null) {
            return;
        }
        state.products.add(giftProduct);
        calculate();
    }

    /** Replaces the line at the position with the edited one. */
    public void updateProduct(Product product, int position) {
        state.products.set(position, product);
        calculate();
    }

    /** Replaces the cart line of the same product with the edited one; a quantity of 0 or less removes it. */
    public void replaceProduct(Product product) {
        int index = state.products.indexOf(product);
        if (index < 0) {
            return;
        }
        if (product.getQty() == null || product.getQty().signum() <= 0) {
            state.products.remove(index);
        } else {
            state.products.set(index, product);
        }
        calculate();
    }

    public void removeProduct(int index) {
        state.products.remove(index);
        calculate();
    }

    /** Removes every cart line of this product. */
    public void removeBySdkProduct(SdkProduct sdkProduct) {
        for (int i = state.products.size() - 1; i >= 0; i--) {
            if (state.products.get(i).getSdkProduct().equals(sdkProduct)) {
                state.products.remove(i);
            }
        }
        calculate();
    }

    /** The product of the cart line with this uid, or null. */
    public SdkProduct findSdkProduct(long sdkProductUid) {
        for (Product product : state.products) {
            if (product.getSdkProduct().getUid() == sdkProductUid) {
                return product.getSdkProduct();
            }
        }
        return null;
    }

    /** Whether the stock covers the cart's quantity of this product and this one more. */
    public boolean isStockOk(Product product) {
        BigDecimal qty = product.getQty() == null ? BigDecimal.ONE : product.getQty();
        for (Product line : state.products) {
            if (line.getSdkProduct().equals(product.getSdkProduct())) {
                qty = qty.add(line.getQty());
            }
        }
        return isStockEnough(product.getSdkProduct(), qty);
    }

    /**
     * Works out each line's amount and the cart's totals, then tells the screens (CaculateEvent).
     * A line's unit price is its sell price (a combo's line: its share of the combo's price) plus its
     * tags' prices; the amount is unit price x
     * quantity x the line's discount x the cart's discount (both in percent), to the cent.
     */
    /** Works the sale out again, then hands its discount result on. */
    public void calculateDiscount(java.util.function.Consumer<cn.garravan.valririo.checkout.discount.DiscountResult> done) {
        calculate();
        done.accept(state.discountResult);
    }

    public void calculate() {
        isCalculating = true;
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        List<Product> result = new ArrayList<>(state.products.size());
        cn.garravan.valririo.checkout.vo.DiscountContext context = new cn.garravan.valririo.checkout.vo.DiscountContext();
        context.setEntireDiscount(state.discount);
        context.setTargetAmount(state.amountAfterDiscount);
        context.getPaymethods().addAll(state.payments);
        if (state.expectedRule != null) {
            context.setExpectedRule(state.expectedRule);
        }
        PromotionRepository.load(context);
        Map<Product, BigDecimal> comboPrices = comboLinePrices();
        for (Product line : state.products) {
            BigDecimal price = comboPrices.containsKey(line) ? comboPrices.get(line)
                    : line.getSdkProduct().getSellPrice() == null ? BigDecimal.ZERO : line.getSdkProduct().getSellPrice();
            if (line.getTags() != null) {
                for (SdkProductAttribute tag : line.getTags()) {
                    if (tag.getOriginalAttributeValue() != null && !tag.getOriginalAttributeValue().isEmpty()) {
                        price = price.add(new BigDecimal(tag.getOriginalAttributeValue()));
                    }
                }
            }
            BigDecimal lineDiscount = line.getManualDiscount() == null ? NumberUtil2.DISCOUNT_BASE : line.getManualDiscount();
            context.getBasketItems().add(new cn.garravan.valririo.checkout.vo.BasketItem(line.getSdkProduct().getUid(), price,
                    line.getQty(), lineDiscount, line.getSdkProduct().isDisableDiscountProduct()));
        }
        // The checkout engine works out each line's amount: its promotions, the line's discount and the cart's.
        cn.garravan.valririo.checkout.discount.DiscountResult discountResult =
                cn.garravan.valririo.checkout.discount.DiscountService.getInstance().calculate(context);
        for (int i = 0; i < state.products.size(); i++) {
            Product line = state.products.get(i);
            cn.garravan.valririo.checkout.vo.BasketItem item = discountResult.getDiscountBasketItems().get(i);
            BigDecimal lineAmount = item.getAmount();
            line.setAmount(lineAmount);
            List<cn.valririo.www.mo.SdkDiscountDetail> details = new ArrayList<>();
            for (cn.garravan.valririo.checkout.vo.DiscountComposite composite : item.groupDiscountComposites()) {
                cn.valririo.www.mo.SdkDiscountDetail detail = new cn.valririo.www.mo.SdkDiscountDetail();
                detail.setDiscountType(composite.getDiscountType().name());
                detail.setDiscountRate(composite.getDiscount());
                detail.setDiscountAmount(composite.getDiscountMoney());
                detail.setPromotionRuleUid(composite.getPromotionRuleUid());
                details.add(detail);
            }
            line.setDiscountDetails(details);
            qty = qty.add(line.getQty());
            amount = amount.add(lineAmount);
            result.add(line);
        }
        state.discountResult = discountResult;
        // The promotions the sale applies: with any, the sale screen offers its promotion plan.
        state.discountRules.clear();
        for (cn.garravan.valririo.checkout.vo.BasketItem item : discountResult.getDiscountBasketItems()) {
            for (cn.garravan.valririo.checkout.vo.DiscountComposite composite : item.groupDiscountComposites()) {
                if (composite.getPromotionRuleUid() != 0 && !state.discountRules.contains(composite.getPromotionRuleUid())) {
                    state.discountRules.add(composite.getPromotionRuleUid());
                }
            }
        }
        state.qty = qty;
        state.amount = amount;
        state.discountChanged = false;
        state.calculatedProducts.clear();
        state.calculatedProducts.addAll(result);
        state.sellingProducts.clear();
        state.sellingProducts.addAll(result);
        // The screens hear of it once the main thread is done with what it is doing now (a mode
        // entering builds its lists after resetting the cart).
        new Handler(Looper.getMainLooper()).post(() -> {
            isCalculating = false;
            BusProvider.getInstance().post(new CaculateEvent(result));
        });
    }

    /**
     * The unit price of each line of a combo (its ticket package): the combo's price times its quantity,
     * shared by the lines picked together in proportion to their own amounts, the cent left by rounding
     * going to the last line.
     */
    private Map<Product, BigDecimal> comboLinePrices() {
        Map<Long, List<Product>> combos = new java.util.LinkedHashMap<>();
        for (Product line : state.products) {
            if (line.getTicketItemPackage() != null && line.getTicketItemPackage().getPrice() != null) {
                combos.computeIfAbsent(line.getGroupBatchUId(), k -> new ArrayList<>()).add(line);
            }
        }
        Map<Product, BigDecimal> prices = new java.util.IdentityHashMap<>();
        for (List<Product> lines : combos.values()) {
            cn.valririo.www.vo.TicketItemPackage combo = lines.get(0).getTicketItemPackage();
            BigDecimal total = combo.getPrice().multiply(combo.getQty() == null ? BigDecimal.ONE : combo.getQty());
            BigDecimal left = total;
            BigDecimal whole = BigDecimal.ZERO;
            for (Product line : lines) {
                whole = whole.add(line.getOriginalAmount());
            }
            for (int i = 0; i < lines.size(); i++) {
                Product line = lines.get(i);
                BigDecimal amount = i == lines.size() - 1 ? left : whole.signum() == 0 ? BigDecimal.ZERO
                        : line.getOriginalAmount().multiply(total).divide(whole, 2, RoundingMode.HALF_UP);
                left = left.subtract(amount);
                prices.put(line, line.getQty().signum() == 0 ? BigDecimal.ZERO : amount.divide(line.getQty(), 10, RoundingMode.HALF_UP));
            }
        }
        return prices;
    }

    public void recalculate() {
        calculate();
    }

    /** Calculates once the main thread is done with what it is doing now; the lines a combo screen picked join the sale. */
    public void recalculateDelayed() {
        state.products.addAll(state.pendingProducts);
        state.pendingProducts.clear();
        new Handler(Looper.getMainLooper()).post(this::calculate);
    }

    /** What the customer pays for the cart as last calculated. */
    public BigDecimal getPayableAmount() {
        return state.amount;
    }

    /** Empties the cart and tells the screens. */
    public void resetCart() {
        state.reset();
        calculate();
    }

    /** Ends the sale: the cart is emptied and the screen goes back to selling. */
    public void clearSale(boolean notify, String tag) {
        sellType = 1;
        tempProducts.clear();
        passProductUids.clear();
        state.reset();
        if (notify) {
            calculate();
        }
    }

    /** Products looked up while building a stock flow, by uid; emptied with the flow's lines. */
    public final java.util.Map<Long, SdkProduct> productCache = new java.util.HashMap<>();

    /** The summed quantity of tempProducts (the lines of a stock flow), as text. */
    public String getTempQtySum() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Product product : tempProducts) {
            if (product.getQty() != null) {
                sum = sum.add(product.getQty());
            }
        }
        return cn.valririo.www.util.NumberUtil2.format(sum);
    }

    /** Reloads the categories shown for the current sell type. */
    public void refreshCategories() {
        loadCategories(true);
    }

    /** The pay methods chosen at checkout and the amount each takes, in the order chosen. */
    public static final java.util.LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> payItems = new java.util.LinkedHashMap<>();
    /** Whether the checkout pays with several pay methods together. */
    private static boolean combinePay;

    public static java.util.LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> getPayItems() {
        return payItems;
    }

    /** The amounts taken by each pay method (the same map as getPayItems). */
    public static java.util.LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> getTurnoverPayMethodAmountMap() {
        return payItems;
    }

    public static boolean isCombinedPay() {
        return combinePay;
    }

    public static void setCombinePay(boolean combine) {
        combinePay = combine;
    }

    /** What the order leaves to pay after its discounts, before any pay method takes a part. */
    public static BigDecimal getRestPayAmount() {
        return instance.state.amount;
    }

    // ---- the sale screen (MainActivity)

    /** Set from a calculation's start until the screens have heard of its result. */
    public static boolean isCalculating;

    /** Whether a calculation of the cart is still under way. */
    public static boolean isBlocked() {
        return isCalculating;
    }

    /** What the sale was started as: 1 a normal sale, 13 a held order taken back. */
    public int sellingMode = 1;
    /** The order number an outside order (a web order) gives the sale, or null. */
    public String externalOrderNo;
    /** The table's order the sale is made of (the table and its lines), while a table is checked out. */
    public evvovel.TableOrderInfo tableOrderInfo;
    /** Set when the cart changed while the checkout was open (the cart screen opens again). */
    public boolean isDirty;
    /** Set while the cart is a held order taken back. */
    public boolean isHangOrder;
    /** Set while the held orders are merged into the cart. */
    public boolean handlingHang;
    /** The held order picked for a table, and the held orders to merge. */
    public cn.valririo.www.mo.HangReceipt hangReceipt;
    public List<cn.valririo.www.mo.HangReceipt> hangReceipts = new ArrayList<>();
    /** In a stock count: counting products with no stock (zero check). */
    public boolean checkZero;
    public boolean zeroCheck;
    /** In a stock count: whether case products are counted as themselves. */
    public boolean flagEnabled;
    /** The id of the flow out being built. */
    public long flowOutId;
    /** The combos of the store, and the products picked into them. */
    public List<cn.valririo.www.vo.SdkPromotionComboGroup> comboGroups = new ArrayList<>();
    /** The sale's rows, read afresh from its lines: one a line, a combo's lines as one row; a row taken off takes its lines. */
    public final List<cn.valririo.www.mo.GroupProduct> groupProducts = new java.util.AbstractList<cn.valririo.www.mo.GroupProduct>() {
        @Override
        public cn.valririo.www.mo.GroupProduct get(int index) {
            return SellingData.rowsOf(state.products).get(index);
        }

        @Override
        public int size() {
            return SellingData.rowsOf(state.products).size();
        }

        @Override
        public cn.valririo.www.mo.GroupProduct remove(int index) {
            cn.valririo.www.mo.GroupProduct row = get(index);
            state.products.removeAll(row.getGroupProducts());
            return row;
        }
    };
    /** Prices changed at the till in this sale. */
    public final List<cn.valririo.www.vo.SdkCurrentPrice> currentPrices = new ArrayList<>();
    /** The products listed on the sale screen, and the pass products. */
    public android.database.Cursor productCursor;
    public android.database.Cursor passProductCache;
    /** The cart as it was when a mode with its own list (discard, price change) took the screen. */
    private final List<Product> savedProducts = new ArrayList<>();

    /** A product picked among several a code matched. */
    public void addChosenProduct(Product product) {
        addProduct(product);
    }

    /** A product counted in a stock count: its line in tempProducts takes the new quantity. */
    public void saveFunProduct(Product product) {
        int index = tempProducts.indexOf(product);
        if (index > -1) {
            tempProducts.set(index, product);
        } else {
            tempProducts.add(product);
        }
    }

    /** Replaces the cart line in hang-add mode (the held order's own lines stay). */
    public void replaceHangAddProduct(Product product) {
        replaceProduct(product);
    }

    /** Whether the product can be paid with the customer's points (no point rules are kept on the device). */
    public boolean canExchangeByPoint(SdkProduct sdkProduct) {
        return false;
    }

    /** True when the store may not sell (it is told to the cashier). */
    public boolean checkCanSell() {
        if (!app.config.AppConfig.canSell) {
            cn.valririo.www.app.ManagerApp.getInstance().showMessage(
                    cn.valririo.www.app.ManagerApp.getInstance().getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.store_can_not_sell));
            return true;
        }
        return false;
    }

    /** Forgets the held order, the prices changed and the customer of the sale (its combos are lines of the cart). */
    public void clearSellingState() {
        isHangOrder = false;
        hangReceipt = null;
        hangReceipts.clear();
        currentPrices.clear();
        state.customer = null;
        state.currentHang = null;
    }

    /** Empties the cart; with save, the cart is kept aside for restoreCart. */
    public void resetAll(boolean save) {
        savedProducts.clear();
        if (save) {
            savedProducts.addAll(state.products);
            savedCustomer = state.customer;
        }
        tempProducts.clear();
        resetCart();
    }

    /** Puts back the cart resetAll kept aside (with calculate, it is calculated again). */
    public void restoreCart(boolean calculate) {
        state.products.clear();
        state.products.addAll(savedProducts);
        savedProducts.clear();
        if (calculate) {
            calculate();
        }
    }

    /** The store's combos (with all, every one; else those of this rule uid). */
    public List<cn.valririo.www.vo.SdkPromotionComboGroup> getComboGroups(boolean all, long ruleUid, String keyword) {
        List<cn.valririo.www.vo.SdkPromotionComboGroup> found = new ArrayList<>();
        for (cn.valririo.www.vo.SdkPromotionComboGroup group : getComboGroups(false)) {
            boolean ofRule = all || group.getSdkPromotionRule() != null && group.getSdkPromotionRule().getUid() == ruleUid;
            if (ofRule && (keyword == null || group.getComboName() != null && group.getComboName().contains(keyword))) {
                found.add(group);
            }
        }
        return found;
    }

    /** Picks the group product at this position into its combo. */
    public void selectGroupProduct(int position, boolean select) {
        cn.valririo.www.mo.GroupProduct groupProduct = groupProducts.get(position);
        if (select && groupProduct.getMainProduct() == null) {
            groupProduct.setMainProduct(new Product(findSdkProductByGroup(groupProduct), BigDecimal.ONE));
        } else if (!select) {
            groupProduct.setMainProduct(null);
        }
    }

    private SdkProduct findSdkProductByGroup(cn.valririo.www.mo.GroupProduct groupProduct) {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(groupProduct.getGroupUid() == null ? 0 : groupProduct.getGroupUid());
        return sdkProduct;
    }

    /** The products of this category (with sub categories when asked), as a cursor. */
    public android.database.Cursor queryProducts(boolean withChildren, Long categoryUid, String keyword) {
        return app.repo.ProductDao.getInstance().queryChildCursor(categoryUid == null ? 0L : categoryUid);
    }

    /** The first cart line that needs a serial number and has none, or null. */
    public static Product findProductWithSn() {
        for (Product product : UserSession.sellingManager.state.products) {
            Integer enableSn = product.getEnableSn();
            if (enableSn != null && enableSn == 1 && product.getProductSn() == null) {
                return product;
            }
        }
        return null;
    }

    /** Whether scale barcodes (weight in the code) are read (the store setting "scaleBarcode", on by default). */
    public static boolean isScaleBarcodeEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("scaleBarcode", "1"));
    }

    /** Whether product pictures are shown in the lists (the setting "showProductImage"). */
    public static boolean showProductImage() {
        return "1".equals(app.settings.LocationRecorder.getString("showProductImage", "0"));
    }

    /** The calculated lines as the warehouse (stock) side sees them: each product's stock less what the cart holds. */
    public static void syncWarehouseProducts(List<Product> products) {
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct != null && sdkProduct.getStock() != null && product.getQty() != null) {
                UserSession.sellingManager.setStock(sdkProduct.getUid(), sdkProduct.getStock().subtract(product.getQty()));
            }
        }
    }

    /** Puts each product into the cart as a line of its own. */
    public void addProducts(List<Product> products) {
        state.products.addAll(products);
        calculate();
    }

    /** Takes these lines out of the cart. */
    public void removeProducts(List<Product> products) {
        for (Product product : products) {
            for (int i = state.products.size() - 1; i >= 0; i--) {
                if (state.products.get(i) == product) {
                    state.products.remove(i);
                }
            }
        }
        calculate();
    }

    // ---- checkout (CheckoutNewActivity)

    /** The cart of the current sale (the same as instance.state). */
    public static SellingData getSellingData() {
        return instance.state;
    }

    // ---- the checkout's payment state (CheckoutNewActivity); reset() puts it back

    /** The pay method picked on the checkout, and the one paying online with its amount. */
    public static cn.valririo.www.vo.SdkCustomerPayMethod payMethod;
    public static cn.valririo.www.vo.SdkCustomerPayMethod onlinePayMethod;
    public static BigDecimal onlinePayAmount = BigDecimal.ZERO;
    /** What the online payment really took (after the pay service's own discounts). */
    public static BigDecimal onlinePayRealAmount = BigDecimal.ZERO;
    public static boolean onlinePaying;
    public static boolean onlinePaySuccess;
    /** Payments made through a payment terminal or pay app. */
    public static List<cn.valririo.www.mo.SdkThirdPartyPayment> thirdPartyPayments = new ArrayList<>();
    public static boolean thirdPartyPaid;
    public static boolean thirdPayPending;
    /** Set while a submitted checkout waits for its answer. */
    public static boolean submitPending;
    public static boolean payStarted;
    public static boolean paying;
    public static boolean payLocked;
    public static boolean payCompleted;
    public static boolean waitingPay;
    public static boolean forceCheckout;
    public static boolean checkoutFinished;
    public static boolean isCheckoutEntered;
    public static boolean isInfoComplete = true;
    public static boolean isOfflineMode;
    public static boolean isStrictCustomerPay;
    public static boolean customerPayEnabled = true;
    public static boolean returnMode;
    public static boolean ticketTagsChecked;
    public static boolean remarkChanged;
    public static boolean markNoChanged;
    /** The amount due, and what is left of it once points paid their part. */
    public static BigDecimal needPayAmount = BigDecimal.ZERO;
    public static BigDecimal payAfterPointEx = BigDecimal.ZERO;
    /** The amounts the checkout shows: the sale's total and discount, and what was taken. */
    public static BigDecimal totalAmount = BigDecimal.ZERO;
    public static BigDecimal discountAmount = BigDecimal.ZERO;
    public static BigDecimal initialDiscountAmount = BigDecimal.ZERO;
    public static BigDecimal originalAmount = BigDecimal.ZERO;
    public static BigDecimal originalAmountSigned = BigDecimal.ZERO;
    public static BigDecimal productOriginalAmount = BigDecimal.ZERO;
    public static BigDecimal realTakeAmount = BigDecimal.ZERO;
    public static BigDecimal unpaidAmount = BigDecimal.ZERO;
    public static BigDecimal paidAmount = BigDecimal.ZERO;
    public static BigDecimal orderAmount = BigDecimal.ZERO;
    public static BigDecimal wechatAmount = BigDecimal.ZERO;
    public static BigDecimal alipayAmount = BigDecimal.ZERO;
    public static BigDecimal useAmount = BigDecimal.ZERO;
    public static BigDecimal specialPayAmount = BigDecimal.ZERO;
    public static BigDecimal prepaidCardAmount = BigDecimal.ZERO;
    public static Object specialPayInfo;
    /** The cashier's limits: the lowest whole-order discount and the lowest price allowed. */
    public static Integer lowestDiscount;
    public static BigDecimal lowestPrice;
    /** The member's coupons, those picked for this sale, and the coupon and group-buy pay methods. */
    public static List<cn.valririo.www.vo.CustomerPromotionCoupon> promotionCoupons = new ArrayList<>();
    public static List<Object> selectedCoupons = new ArrayList<>();
    public static boolean couponApplied;
    public static boolean couponUsing;
    public static boolean couponDone;
    public static boolean couponSelected;
    public static cn.valririo.www.vo.SdkCustomerPayMethod couponPayMethod;
    public static cn.valririo.www.vo.SdkCustomerPayMethod tuangouPayMethod;
    public static Object groupBuyCoupon;
    public static List<Object> prepaidCardCosts = new ArrayList<>();
    /** The payments of the ticket being saved, and the lines the promotions applied to. */
    private static final List<cn.valririo.www.vo.SdkTicketPayment> payments = new ArrayList<>();
    private static final List<Object> appliedItems = new ArrayList<>();
    public static Object extInfo;
    public static List<String> orderNos = new ArrayList<>();
    private static android.app.Activity boundActivity;

    public static void setOnlinePayMethod(cn.valririo.www.vo.SdkCustomerPayMethod m) { onlinePayMethod = m; }
    public static void setOnlinePayAmount(BigDecimal v) { onlinePayAmount = v; }
    public static void setOnlinePaying(boolean v) { onlinePaying = v; }
    public static void setOnlinePaySuccess(boolean v) { onlinePaySuccess = v; }
    public static void setThirdPartyPayments(List<cn.valririo.www.mo.SdkThirdPartyPayment> list) { thirdPartyPayments = list == null ? new ArrayList<>() : list; }
    public static void setThirdPayPending(boolean v) { thirdPayPending = v; }
    public static void setNeedPayAmount(BigDecimal v) { needPayAmount = v; }
    public static void setUseAmount(BigDecimal v) { useAmount = v; }
    public static void setSpecialPayAmount(BigDecimal v) { specialPayAmount = v; }
    public static void setSpecialPayInfo(Object v) { specialPayInfo = v; }
    public static void setPrepaidCardAmount(BigDecimal v) { prepaidCardAmount = v; }
    public static void setInitialDiscountAmount(BigDecimal v) { initialDiscountAmount = v; }
    public static void setCouponPayMethod(cn.valririo.www.vo.SdkCustomerPayMethod m) { couponPayMethod = m; }
    public static void setGroupBuyPayMethod(cn.valririo.www.vo.SdkCustomerPayMethod m) { tuangouPayMethod = m; }
    public static void setSelectedCoupons(List<?> list) { selectedCoupons = new ArrayList<>(list == null ? new ArrayList<>() : list); }
    public static void setCouponApplied(boolean v) { couponApplied = v; }
    public static void setCouponUsing(boolean v) { couponUsing = v; }
    public static void setCouponDone(boolean v) { couponDone = v; }
    public static void setCouponSelected(boolean v) { couponSelected = v; }
    public static void setPaying(boolean v) { paying = v; }
    public static boolean isPaying() { return paying; }
    public static void setPayLocked(boolean v) { payLocked = v; }
    public static void setPayCompleted(boolean v) { payCompleted = v; }
    public static void setWaitingPay(boolean v) { waitingPay = v; }
    public static void setForceCheckout(boolean v) { forceCheckout = v; }
    public static void setTicketTagsChecked(boolean v) { ticketTagsChecked = v; }
    public static void setRemarkChanged(boolean v) { remarkChanged = v; }
    public static void setMarkNoChanged(boolean v) { markNoChanged = v; }
    public static void setOrderNos(List<String> nos) { orderNos = nos == null ? new ArrayList<>() : nos; }
    public static void setEntireDiscount(BigDecimal discount) { instance.state.discount = discount; }
    public static void applyDiscount(BigDecimal discount) { instance.state.discount = discount; }

    /** Replaces the cart's lines with these. */
    public static void setProducts(List<Product> products) {
        instance.state.products.clear();
        instance.state.products.addAll(products);
    }

    public static List<cn.valririo.www.vo.SdkTicketPayment> getPayments() { return payments; }
    public static List<Object> getAppliedItems() { return appliedItems; }

    /** The sale is a refund: a return mode, or a cart that comes to less than nothing. */
    public static boolean isRefund() { return !isRegularSale() || instance.state.amount.signum() < 0; }
    public static boolean hasRefundProducts() { return !isRegularSale(); }
    public static boolean hasRefundOrExchangeProducts() { return !isRegularSale(); }
    /** Whether a pay method already took a part of the order. */
    public static boolean isPartlyPaid() { return !payments.isEmpty(); }
    public static boolean hasPaid() { return payCompleted; }
    public static boolean isOnline() { return onlinePayMethod != null; }
    public static boolean isOnlineOrder() { return instance.externalOrderNo != null && !instance.externalOrderNo.isEmpty(); }
    public static boolean isSplitMode() { return isCombinedPay(); }
    public static boolean isScanning() { return onlinePaying; }
    public static boolean isPayLaunchDisabled() { return payLocked; }
    public static boolean isBalanceLocked() { return payLocked; }
    public static boolean isBalancePayDisabled() { return !customerPayEnabled; }
    public static boolean isRestrictedMode() { return isStrictCustomerPay; }
    /** Whether the whole-order discount may be changed: the cashier holds the discount authority. */
    public static boolean isAllowDiscount() { return lowestDiscount == null || lowestDiscount < 100; }
    public static boolean isAuthorized() { return app.config.UserSession.cashierData != null && app.config.UserSession.cashierData.getLoginCashier() != null; }

    /** The amounts the pay methods take: cash (code 1), bank card (code 3), and all the others. */
    public static BigDecimal cashAmount() { return sumPayItems(1, true); }
    public static BigDecimal cardAmount() { return sumPayItems(3, true); }
    public static BigDecimal otherAmount() {
        return sumPayItems(0, false).subtract(cashAmount()).subtract(cardAmount());
    }

    private static BigDecimal sumPayItems(int code, boolean onlyCode) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map.Entry<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> e : payItems.entrySet()) {
            if (!onlyCode || (e.getKey().getCode() != null && e.getKey().getCode() == code)) {
                sum = sum.add(e.getValue() == null ? BigDecimal.ZERO : e.getValue());
            }
        }
        return sum;
    }

    public static BigDecimal getBalanceAmount() { return instance.state.balanceAmount; }
    public static BigDecimal getPointAmount() { return instance.state.pointAmount; }

    /** The job number of the cashier signed in, or null. */
    public static String getCashierNo() {
        cn.valririo.www.vo.SdkCashier c = app.config.UserSession.cashierData == null ? null : app.config.UserSession.cashierData.getLoginCashier();
        return c == null ? null : c.getJobNumber();
    }

    /** The payment of a voucher among the ticket's payments, or null. */
    public static cn.valririo.www.vo.SdkTicketPayment getVoucherPayment() {
        for (cn.valririo.www.vo.SdkTicketPayment p : payments) {
            if (tuangouPayMethod != null && tuangouPayMethod.getCode() != null && tuangouPayMethod.getCode().equals(p.getPayMethodCode())) {
                return p;
            }
        }
        return null;
    }

    /** A pay method the sale must be paid with (a coupon's), or null. */
    public static cn.valririo.www.vo.SdkCustomerPayMethod getRequiredPayMethod() { return couponPayMethod; }

    public static void bindActivity(android.app.Activity activity) { boundActivity = activity; }

    /** Forgets the amounts the pay methods take and the payments made. */
    public static void clearPayData() {
        payItems.clear();
        payments.clear();
        thirdPartyPayments = new ArrayList<>();
        onlinePayMethod = null;
        onlinePayAmount = BigDecimal.ZERO;
        onlinePaySuccess = false;
        onlinePaying = false;
    }

    /** Leaves the checkout: its pay state is forgotten (the cart stays). */
    public static void clear() {
        clearPayData();
        payMethod = null;
        paying = false;
        payStarted = false;
        submitPending = false;
        boundActivity = null;
    }

    /** After a ticket is saved: the pay state and the coupons are forgotten and the cart emptied. */
    public static void reset() {
        clear();
        promotionCoupons = new ArrayList<>();
        selectedCoupons = new ArrayList<>();
        couponApplied = couponUsing = couponDone = couponSelected = false;
        couponPayMethod = null;
        tuangouPayMethod = null;
        groupBuyCoupon = null;
        prepaidCardCosts = new ArrayList<>();
        appliedItems.clear();
        payCompleted = false;
        checkoutFinished = false;
        setCombinePay(false);
        instance.clearSale(true, null);
    }
    // ---- combos (ComboSelectActivity)

    /** The customer pass products this sale uses. */
    public final List<Long> passProductUids = new ArrayList<>();

    public void addPassProductUid(long customerPassProductUid) {
        if (!passProductUids.contains(customerPassProductUid)) {
            passProductUids.add(customerPassProductUid);
        }
    }

    /**
     * The lines (cart and combo lines being picked) whose product's stock does not cover what
     * all lines of that product hold together, each line with that total.
     */
    public List<Product> getStockLimitedProducts() {
        Map<SdkProduct, BigDecimal> totals = new java.util.LinkedHashMap<>();
        List<Product> lines = new ArrayList<>(state.products);
        lines.addAll(state.cartProducts);
        for (Product line : lines) {
            BigDecimal total = totals.get(line.getSdkProduct());
            totals.put(line.getSdkProduct(), (total == null ? BigDecimal.ZERO : total).add(line.getQty()));
        }
        List<Product> limited = new ArrayList<>();
        for (Map.Entry<SdkProduct, BigDecimal> entry : totals.entrySet()) {
            if (!isStockEnough(entry.getKey(), entry.getValue())) {
                limited.add(new Product(entry.getKey(), entry.getValue()));
            }
        }
        return limited;
    }

    /** The product's name followed by its barcode in brackets (when it has one). */
    public static String getProductNameWithCode(SdkProduct sdkProduct) {
        String name = sdkProduct.getName() == null ? "" : sdkProduct.getName();
        return sdkProduct.getBarcode() == null || sdkProduct.getBarcode().isEmpty() ? name : name + "(" + sdkProduct.getBarcode() + ")";
    }

    /** In a refund (sellType 2): set when the cart quantities were already made negative. */
    public boolean qtyNegated;

    // ---- the sale's own state the checkout reads (CheckoutNewActivity)

    /** The sale pays an appointment (a booked service). */
    public boolean isAppointment;
    /** The sale is in case-product mode (cases sold and returned). */
    public boolean isCaseMode;
    /** The sale was taken back from a ticket (an exchange). */
    public boolean isFromTicket;
    /** The points redeemed on the sale; 0 when none. */
    public long pointRedeemed;
    /** The uid of the ticket this sale becomes, fixed when the checkout opens. */
    public long ticketUid;
    public long preTicketUid;
    /** When the checkout was opened, "yyyy-MM-dd HH:mm:ss". */
    public String dateTime;
    /** 1 a sale, 2 a refund. */
    public int payType = 1;
    /** What the sale really comes to (negative for a refund). */
    public BigDecimal realPayAmount = BigDecimal.ZERO;
    /** The member is to be bound to the sale at checkout. */
    public boolean bindCustomer;

    /** Whether the sale needs a member (an appointment or member-only products). */
    public boolean isCustomerRequired() {
        return isAppointment && state.customer == null;
    }

    /** What the cart comes to (the same as getPayableAmount()). */
    public BigDecimal getTotalAmount() {
        return getPayableAmount();
    }

    // ---- a held order's detail (HangOrderDetailActivity)

    /** The member becomes the sale's member (null: none). */
    public static void applyCustomerToSelling(cn.valririo.www.vo.SdkCustomer customer) {
        instance.state.customer = customer;
        instance.state.selectedCustomer = customer;
    }

    /** The uid of the member's pass product checked for this sale that covers the product, or null. */
    public Long getPassProductUid(long productUid) {
        for (cn.valririo.www.mo.CheckedPassProduct checked : state.checkedPassProducts) {
            if (checked.getPassProduct() != null && checked.getPassProduct().getProductUid() == productUid) {
                return checked.getPassProduct().getUid();
            }
        }
        return null;
    }

    // ---- checkout amounts (CheckoutPaymentHelper)

    /** The part of the cart's total a whole-order discount may take, and the part it may not. */
    public static BigDecimal canDiscountAmount = BigDecimal.ZERO;
    public static BigDecimal cannotDiscountAmount = BigDecimal.ZERO;

    public static BigDecimal getOriginalAmount() { return originalAmount; }
    public static void setOriginalAmount(BigDecimal v) { originalAmount = v; }
    public static BigDecimal getCanDiscountAmount() { return canDiscountAmount; }
    public static void setCanDiscountAmount(BigDecimal v) { canDiscountAmount = v; }
    public static BigDecimal getCannotDiscountAmount() { return cannotDiscountAmount; }
    public static void setCannotDiscountAmount(BigDecimal v) { cannotDiscountAmount = v; }

    public static boolean isProductListEmpty() {
        return instance.state.products.isEmpty();
    }

    /** The lines of the order being checked out. */
    public List<Product> getOrderProducts() {
        return state.products;
    }

    /** A new uid for the ticket about to be made (kept while the checkout is open). */
    public static String generatePreTicketUid() {
        return String.valueOf(NumberUtil2.nextUid());
    }

    /** What is left to pay of the order. */
    public static BigDecimal getUnpaidAmount() { return unpaidAmount; }

    // ---- the whole-order discount (PopCheckoutDiscount)

    /** The order's amount as the checkout opened it. */
    public static BigDecimal getOrderAmount() { return orderAmount; }
    /** The whole-order discount in percent (100 none). */
    public static BigDecimal getDiscountPercent() { return instance.state.discount; }
    /** The least the order may come to after a discount. */
    public static BigDecimal minAmount = BigDecimal.ZERO;
    public static BigDecimal getMinAmount() { return minAmount; }
    /** The lowest whole-order discount (percent) and the largest price cut the cashier may give without authorization. */
    public static Integer getLowestDiscount() { return lowestDiscount; }
    public static void setLowestDiscount(Integer v) { lowestDiscount = v; }
    public static BigDecimal getLowestPrice() { return lowestPrice; }
    public static void setLowestPrice(BigDecimal v) { lowestPrice = v; }
    /** The cart's amount after its discounts, as last calculated. */
    public static BigDecimal getDiscountedAmount() { return instance.state.amount; }
    /** The sale in progress (the same as instance). */
    public static SellingManager getSellingController() { return instance; }
    /** The sale is a warehouse sale (returns go back to the warehouse). */
    public boolean isWarehouseMode;
    /** The cashier on duty (who operates the sale). */
    public static cn.valririo.www.vo.SdkCashier getCurrentOperator() {
        return app.config.UserSession.cashierData == null ? null : app.config.UserSession.cashierData.getLoginCashier();
    }

    // ---- product search (ProductSearchActivity)

    /** A self-checkout machine sells in self-service mode. */
    public static boolean isSelfServiceMode() {
        return cn.valririo.www.util.DeviceUtil.isSelfCheckoutDevice();
    }

    /** The cart line of this product when it is one of the member's pass products checked for the sale, else null. */
    public Product findPassProduct(long productUid) {
        for (cn.valririo.www.mo.CheckedPassProduct checked : state.checkedPassProducts) {
            if (checked.getPassProduct() != null && checked.getPassProduct().getProductUid() == productUid) {
                for (Product line : state.products) {
                    if (line.getSdkProduct() != null && line.getSdkProduct().getUid() == productUid) {
                        return line;
                    }
                }
            }
        }
        return null;
    }

    /** Prints a verified group-purchase order on the receipt printer: its number, product and amount. */
    public static void printGroupOrder(cn.valririo.www.mo.GroupPurchaseOrderDetail order, Object webOrder) {
        config.PrintManager.instance.addJob(new cn.valririo.www.hardware.printer.oject.PrintJob() {
            @Override
            public java.util.List<String> toPrintStrings(app.printer.PrinterDriver printerDriver) {
                printer = printerDriver;
                printUtil = new app.printer.PrintUtil(printer);
                java.util.List<String> lines = new java.util.ArrayList<>();
                lines.add("\u001b@");
                lines.addAll(printUtil.getTitleLines("Group purchase " + order.getUid()));
                String name = order.getProductName() == null || order.getProductName().isEmpty() ? order.getGiftpackageName() : order.getProductName();
                lines.add(name + " x" + order.getQuantity() + printer.newLine);
                lines.add(order.getTotalAmount() + printer.newLine);
                lines.add(printUtil.getDivider());
                lines.add(printer.newLine + printer.newLine + printer.newLine);
                lines.add("\u001dV\u0001");
                return lines;
            }
        });
    }

    // ---- members' balance payments: how the member confirms (PopCustomerConsumeVerifyActivity)

    /** The member confirms with the password only. */
    public static int defaultVerifyType() {
        return 0;
    }

    /** The member confirms with the password or an SMS code, as the cashier chooses. */
    public static int consumeVerifyType() {
        return 1;
    }

    /** The member confirms with an SMS code sent to the member's phone. */
    public static int smsVerifyType() {
        return 2;
    }
    // ---- a member's payment at checkout (app.checkout.payment.CheckoutBalanceHelper)

    /** The member's password/SMS check: to be worked out, none, SMS, password and SMS. */
    private static final int VERIFY_PENDING = -1;
    private static final int VERIFY_DEFAULT = 0;
    private static final int VERIFY_SMS = 1;
    private static final int VERIFY_PASSWORD_AND_SMS = 2;
    /** The amounts put on the member's pay methods (balance ...) in this checkout. */
    public static final Map<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> customerPayAmounts = new java.util.LinkedHashMap<>();
    /** Set where the member's balance is not to be checked against the amount. */
    public static boolean balanceCheckSkipped;

    public static int getVerifyPending() { return VERIFY_PENDING; }
    public static int getVerifyDefault() { return VERIFY_DEFAULT; }
    public static int getVerifySms() { return VERIFY_SMS; }
    public static int getVerifyPasswordAndSms() { return VERIFY_PASSWORD_AND_SMS; }
    public static List<Object> getSelectedCoupons() { return selectedCoupons; }
    public static Map<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> getCustomerPayAmounts() { return customerPayAmounts; }
    /** What the member's balance pays in this sale. */
    public static BigDecimal getBalancePayAmount() { return getSellingData().balancePayAmount; }
    public static boolean isBalanceCheckSkipped() { return balanceCheckSkipped; }

    /** The text of a row merging a style's products: the style number they share (attribute5, else attribute4). */
    public static String getMergedExtText(cn.valririo.www.vo.SdkProduct product) {
        String style = product.getAttribute5();
        return style == null || style.isEmpty() ? product.getAttribute4() : style;
    }

    /** The product's attributes (size, colour ...) as one text, "/" between them; empty when it has none. */
    public static String getAttributeText(cn.valririo.www.vo.SdkProduct product) {
        StringBuilder text = new StringBuilder();
        for (String attribute : new String[]{product.getAttribute1(), product.getAttribute2(), product.getAttribute4(), product.getAttribute5()}) {
            if (attribute != null && !attribute.isEmpty()) {
                if (text.length() > 0) {
                    text.append("/");
                }
                text.append(attribute);
            }
        }
        return text.toString();
    }

    // ---- the product detail screen (ProductDetailActivity)

    /** The gifts given with the wholesale order (matched by barcode). */
    public static List<Product> wholesaleGifts = new ArrayList<>();

    /**
     * Whether the stock covers selling qty of the product; for a case product, also the packed
     * products that fall short (their own stock against qty times their quantity in the case).
     */
    public cn.valririo.www.vo.ProductStockCheckResult checkStock(SdkProduct sdkProduct, BigDecimal qty) {
        List<SdkProduct> shortProducts = new ArrayList<>();
        if (sdkProduct.getCaseProducts() != null) {
            for (Product packed : sdkProduct.getCaseProducts()) {
                BigDecimal need = qty.multiply(packed.getQty() == null ? BigDecimal.ONE : packed.getQty());
                if (!isStockEnough(packed.getSdkProduct(), need)) {
                    shortProducts.add(packed.getSdkProduct());
                }
            }
        }
        return new cn.valririo.www.vo.ProductStockCheckResult(isStockEnough(sdkProduct, qty) && shortProducts.isEmpty(), shortProducts);
    }

    /** Whether the product's batches (their current stock) hold qty in all. */
    public static boolean checkBatchStock(Product product, BigDecimal qty) {
        BigDecimal stock = BigDecimal.ZERO;
        if (product.getProductBatches() != null) {
            for (cn.valririo.www.vo.SdkProductBatch batch : product.getProductBatches()) {
                if (batch.getProductBatch() != null && batch.getProductBatch().getCurrentStock() != null) {
                    stock = stock.add(batch.getProductBatch().getCurrentStock());
                }
            }
        }
        return stock.compareTo(qty) >= 0;
    }

    /** Takes the quantities off the line's last batches until they add up to the line's quantity. */
    public static void trimBatchesToQty(Product product) {
        List<cn.valririo.www.vo.SdkProductBatch> batches = product.getProductBatches();
        if (batches == null) {
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (cn.valririo.www.vo.SdkProductBatch batch : batches) {
            total = total.add(batch.getQty());
        }
        BigDecimal excess = total.subtract(product.getQty());
        for (int i = batches.size() - 1; i >= 0 && excess.signum() > 0; i--) {
            cn.valririo.www.vo.SdkProductBatch batch = batches.get(i);
            BigDecimal cut = batch.getQty().min(excess);
            batch.setQty(batch.getQty().subtract(cut));
            excess = excess.subtract(cut);
            if (batch.getQty().signum() == 0) {
                batches.remove(i);
            }
        }
    }

    /** The enabled products found for the code, by search type (5: the product's goods number). */
    public List<SdkProduct> searchProducts(String code, int searchType) {
        return app.repo.ProductDao.getInstance().scanIn(code, searchType);
    }

    /** The weight of the weighed products already in the cart. */
    public BigDecimal getScaleQtySum() {
        BigDecimal sum = BigDecimal.ZERO;
        for (Product line : state.products) {
            if (line.getSdkProduct().isWeighting() && line.getQty() != null) {
                sum = sum.add(line.getQty());
            }
        }
        return sum;
    }

    // ---- the category picker (ChooseProductCategoryActivity)

    /** The child categories of the category, as a list of their own (empty for none). */
    public List<SdkCategoryOption> getChildCategories(long categoryUid, boolean reload) {
        loadCategories(reload);
        List<SdkCategoryOption> children = UserSession.subcategoryOptions.get(categoryUid);
        return children == null ? new ArrayList<SdkCategoryOption>() : new ArrayList<>(children);
    }

    /** The top categories, as a list of their own. */
    public List<SdkCategoryOption> getCategoryOptionsSimple(boolean reload, boolean limitAuth) {
        loadCategories(reload);
        return new ArrayList<>(UserSession.categoryOptions);
    }

    // ---- the checkout screen's pay state (CheckoutNewActivity)

    /** The ticket being paid: whether it is a prepayment (deposit). */
    public static class Ticket {
        public boolean prepayFlag;
    }

    /** The engine's last result, as the checkout reads it. */
    public static class DiscountData {
        public cn.garravan.valririo.checkout.discount.DiscountResult getDiscountResult() {
            return instance.state.discountResult;
        }
    }

    public final Ticket ticket = new Ticket();
    public final DiscountData discountData = new DiscountData();
    /** What the checkout sets for the next calculation (pay methods, card, coupons, points). */
    private static cn.garravan.valririo.checkout.vo.DiscountContext discountContext = new cn.garravan.valririo.checkout.vo.DiscountContext();
    /** The sales taken over (pre-ordered) into this checkout, or null. */
    public static List<SellingData> preData;
    /** The online payment's serial at the pay service. */
    public static String onlinePayNo;

    public static cn.garravan.valririo.checkout.vo.DiscountContext getDiscountContext() {
        return discountContext;
    }

    /** Puts back the pay items kept before a payment was tried (null: nothing kept, nothing changes). */
    public static void restore(java.util.LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> payItems) {
        if (payItems == null) {
            return;
        }
        getPayItems().clear();
        getPayItems().putAll(payItems);
    }

    /** Puts back the pay items and clears the online payment that was tried. */
    public static void restorePayState(java.util.LinkedHashMap<cn.valririo.www.vo.SdkCustomerPayMethod, BigDecimal> payItems) {
        restore(payItems);
        onlinePaying = false;
        onlinePaySuccess = false;
    }

    /** A surcharge the card terminal added: it is paid on top of the amount. */
    public static void addSurcharge(BigDecimal surcharge) {
        if (surcharge == null) {
            return;
        }
        instance.state.surcharge = instance.state.surcharge.add(surcharge);
        needPayAmount = needPayAmount.add(surcharge);
    }

    /** The prepaid cards' costs the prepaid-card screen picked ("intent_pre_data"), kept as prepaidCardCosts. */
    public static void setPreData(List<?> data) {
        prepaidCardCosts = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    /** The shop's point rule, or null. */
    public static cn.garravan.valririo.checkout.domain.CustomerPointRule getPointRule() {
        return app.config.UserSession.customerPointRule;
    }

    /** What the pay service needs to close an offline order: the sale's ticket uid. */
    public static Object getOrderContext() {
        return instance.ticketUid;
    }

    /** The first of the sales taken over, else the sale itself. */
    public static SellingData getFirstTicket() {
        return preData != null && !preData.isEmpty() ? preData.get(0) : instance.state;
    }

    public static cn.valririo.www.vo.SdkCustomerPayMethod getOnlinePayMethod() {
        return onlinePayMethod;
    }

    public static String getOnlinePayNo() {
        return onlinePayNo;
    }

    /** The order as a third-party pay app reads it (the method's name, the amount due, the lines). */
    public String buildThirdPayJson(String payMethodName) {
        java.util.Map<String, Object> order = new java.util.LinkedHashMap<>();
        order.put("payMethod", payMethodName);
        order.put("amount", needPayAmount);
        order.put("ticketUid", ticketUid);
        List<java.util.Map<String, Object>> items = new ArrayList<>();
        for (Product p : state.products) {
            java.util.Map<String, Object> item = new java.util.LinkedHashMap<>();
            item.put("name", p.getSdkProduct().getName());
            item.put("qty", p.getQty());
            items.add(item);
        }
        order.put("items", items);
        return new com.google.gson.Gson().toJson(order);
    }
    // ---- tickets printed again from their detail (HistoryOrderDetailActivity)
    /** A ticket's line as a cart product: its product at the line's price, quantity, amount and remark. */
    public static Product toProduct(cn.valririo.www.vo.SdkTicketItem item) {
        SdkProduct sdkProduct = item.getSdkProduct();
        if (item.getSellPrice() != null) {
            sdkProduct.setSellPrice(item.getSellPrice());
        }
        Product product = new Product(sdkProduct, item.getQuantity());
        BigDecimal amount = item.getSellAmount() != null ? item.getSellAmount() : item.getTotalAmount();
        if (amount == null && item.getSellPrice() != null && item.getQuantity() != null) {
            amount = item.getSellPrice().multiply(item.getQuantity());
        }
        product.setAmount(amount);
        product.setRemarks(item.getRemarks());
        return product;
    }
    /**
     * Prints a kept ticket with its lines on the receipt printer (printType 3 printed again, 6
     * reversed); restock: the lines' products go back into stock.
     */
    public static void printTicket(cn.valririo.www.mo.Ticket ticket, List<cn.valririo.www.vo.SdkTicketItem> items, int printType, boolean restock) {
        List<Product> products = new ArrayList<>();
        for (cn.valririo.www.vo.SdkTicketItem item : items) {
            products.add(toProduct(item));
        }
        if (restock) {
            common.SettingsSaver.updateProducts(products, false);
        }
        config.PrintManager.instance.addJob(new cn.valririo.www.hardware.printer.oject.TicketPrintJob(ticket, products, printType, null));
    }
    /** The cart line of the product with this uid, or null. */
    public Product findProduct(long sdkProductUid) {
        for (Product product : state.products) {
            if (product.getSdkProduct().getUid() == sdkProductUid) {
                return product;
            }
        }
        return null;
    }
    /** Puts the stored product with this uid into the cart with its default quantity; false when it is not stored (any more). */
    public boolean addProductByUid(long sdkProductUid) {
        SdkProduct sdkProduct = app.repo.ProductDao.getInstance().findProductByUid(sdkProductUid);
        if (sdkProduct == null) {
            return false;
        }
        addProduct(new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct)));
        return true;
    }
    // ---- the self-service kiosk (HysMainActivity)
    /** Fills UserSession.products with the products of the category and its subcategories, from the local database. */
    public void loadProducts(cn.valririo.www.vo.SdkCategoryOption option, int sellType) {
        app.config.UserSession.products.clear();
        android.database.Cursor cursor = queryProducts(true, option.getSdkCategory().getUid(), null);
        while (cursor.moveToNext()) {
            app.config.UserSession.products.add(app.repo.ProductDao.getInstance().cursorToProduct(cursor));
        }
        cursor.close();
    }
    /** Whether the signed-in account is a manager's, which may not sell. */
    public boolean isManagerAccount() {
        return app.config.UserSession.configHolder.isManager();
    }
    /** The member leaves the sale with what came with them. */
    public void clearCustomer() {
        state.customer = null;
        state.promotionCoupons = null;
        state.usedMoney = BigDecimal.ZERO;
        state.usedPoint = BigDecimal.ZERO;
    }
    /** The cart's products that must be recorded before paying (their recommendations are offered first). */
    public static List<Product> recordedProducts = new ArrayList<>();
    /** No recommendation rules are kept on the device: nothing is to be recorded. */
    public List<Product> loadRecordedProducts() {
        return new ArrayList<>();
    }
    /** A counted product goes into the count's lines (tempProducts); counted again, its line takes the new count. */
    public void addCheckProduct(Product product) {
        int index = tempProducts.indexOf(product);
        if (index < 0) {
            tempProducts.add(product);
        } else {
            tempProducts.set(index, product);
        }
    }
    /** The count's line of the product takes the product's quantity. */
    public void updateCheckProduct(Product product) {
        int index = tempProducts.indexOf(product);
        if (index > -1) {
            tempProducts.set(index, product);
        }
    }
    /** Takes the combo at this position out of the sale with its lines; calculates again when asked. */
    public void removeGroupItem(int position, boolean calculate) {
        cn.valririo.www.mo.GroupProduct group = groupProducts.remove(position);
        if (group.getGroupProducts() != null) {
            state.products.removeAll(group.getGroupProducts());
        }
        if (calculate) {
            calculate();
        }
    }
    /** The store's combos (reload: read them again first; the sale keeps them loaded): the groups of the synced combo products. */
    public List<cn.valririo.www.vo.SdkPromotionComboGroup> getComboGroups(boolean reload) {
        if (reload || comboGroups.isEmpty()) {
            Map<Long, cn.valririo.www.vo.SdkPromotionComboGroup> groups = new java.util.LinkedHashMap<>();
            for (cn.valririo.www.vo.SdkPromotionCombo combo : app.repo.PromotionComboDao.getInstance().query(null, null)) {
                if (combo.getSdkPromotionComboGroup() != null) {
                    groups.putIfAbsent(combo.getSdkPromotionComboGroup().getUid(), combo.getSdkPromotionComboGroup());
                }
            }
            comboGroups = new ArrayList<>(groups.values());
        }
        return new ArrayList<>(comboGroups);
    }
    /** Whether the sale leaves a pass product out: the single product it is for has been deleted. */
    public boolean isExcluded(cn.garravan.valririo.checkout.domain.PassProduct passProduct) {
        if (passProduct.getProductUid() == 0) {
            return false;
        }
        SdkProduct product = app.repo.ProductDao.getInstance().findProductByUid(passProduct.getProductUid());
        return product != null && product.getEnable() == -1;
    }

    /** Whether a refund gives back its share of the sale's rounding under this mode (1). */
    public boolean isBalanceWipeAllowed(int shareRoundingMode) {
        return shareRoundingMode == 1;
    }

    /** Set while the stock-flow lines are filled by category (the stock in by category is open). */
    public boolean categoryMode;

    public void setCategoryMode(boolean categoryMode) {
        this.categoryMode = categoryMode;
    }
    // ---- the cart screen (ShoppingCarActivity)

    /** Replaces the line at position of the combo at groupPosition with the edited one. */
    public void updateGroupProduct(Product product, int groupPosition, int position) {
        List<Product> lines = groupProducts.get(groupPosition).getGroupProducts();
        state.products.set(state.products.indexOf(lines.get(position)), product);
        lines.set(position, product);
        calculate();
    }

    /** Takes the line at position of the combo at groupPosition out of the sale. */
    public void removeGroupProduct(int groupPosition, int position) {
        state.products.remove(groupProducts.get(groupPosition).getGroupProducts().remove(position));
        calculate();
    }

    /** The first traced line whose scanned codes are not as many as its quantity, or null (the refund mode's lists). */
    public static Product getTraceCodeErrorProduct() {
        for (Product line : instance.state.getSalingPlus()) {
            int codes = line.getTraceCodeList() == null ? 0 : line.getTraceCodeList().size();
            if (line.isEnableTraceabilityCode() && line.getQty().compareTo(new BigDecimal(codes)) != 0) {
                return line;
            }
        }
        return null;
    }

    /** The member set on the sale (state.customer) becomes the sale's member under each name, for its discount. */
    public void applyCustomerDiscountNow() {
        applyCustomerToSelling(state.customer);
    }

    /** The cart line of this product takes the chosen batches; its quantity becomes their sum. */
    public void updateProductBatches(Product product, List<cn.valririo.www.vo.SdkProductBatch> batches) {
        BigDecimal qty = BigDecimal.ZERO;
        for (cn.valririo.www.vo.SdkProductBatch batch : batches) {
            qty = qty.add(batch.getQty());
        }
        for (Product line : state.products) {
            if (line.isSameProduct(product)) {
                line.setProductBatches(new ArrayList<>(batches));
                line.setQty(qty);
                break;
            }
        }
        calculate();
    }

    /** The sale's member when resetAll kept the cart aside. */
    public cn.valririo.www.vo.SdkCustomer savedCustomer;

    private boolean sellingStateSaved;

    /** Keeps the cart (and its member) aside for an exchange that uses the cart on its own (resetAll(true)). */
    public void saveSellingState() {
        resetAll(true);
        sellingStateSaved = true;
    }

    /** Puts back the cart saveSellingState kept aside, once; nothing when none was kept. */
    public void restoreSellingState() {
        if (sellingStateSaved) {
            sellingStateSaved = false;
            restoreCart(true);
        }
    }

    /** The cart of the sale (the same as state), under the name the points mall reads it by. */
    public final SellingData sellingData = state;

    // ---- the whole-order discount input (PopCheckoutDiscountInput)

    /** The whole-order discount rate the input works out (percent, 100 none) before it is written to the cart. */
    private static BigDecimal discount = NumberUtil2.DISCOUNT_BASE;
    public static BigDecimal getDiscount() { return discount; }
    public static void setDiscount(BigDecimal v) { discount = v; }
    /** Set by the input on a manual wipe: what is to be received, and the total once rounded. */
    public static BigDecimal receivableAmount = BigDecimal.ZERO;
    public static BigDecimal roundedAmount = BigDecimal.ZERO;

    /**
     * The amount rounded by the rounding whose RoundingType ordinal is given (0 or unknown: as it is): to the
     * fen, jiao or yuan half up, the fen, jiao or yuan wiped, or to a step of 0.05 (down, nearest .05, up,
     * or up to 0.02 down and above 0.07 up); null stays null.
     */
    public static BigDecimal roundAmount(int roundingType, BigDecimal amount) {
        cn.garravan.valririo.checkout.vo.RoundingType[] types = cn.garravan.valririo.checkout.vo.RoundingType.values();
        if (amount == null || roundingType <= 0 || roundingType >= types.length) {
            return amount;
        }
        BigDecimal step = new BigDecimal("0.05");
        BigDecimal rest = amount.remainder(new BigDecimal("0.1"));
        BigDecimal base = amount.subtract(rest);
        switch (types[roundingType]) {
            case ROUNDING_FEN: return amount.setScale(2, java.math.RoundingMode.HALF_UP);
            case ROUNDING_JIAO: return amount.setScale(1, java.math.RoundingMode.HALF_UP);
            case ROUNDING_YUAN: return amount.setScale(0, java.math.RoundingMode.HALF_UP);
            case WIPE_ZERO_FEN: return amount.setScale(1, java.math.RoundingMode.FLOOR);
            case WIPE_ZERO_JIAO: return amount.setScale(0, java.math.RoundingMode.FLOOR);
            case WIPE_ZERO_YUAN: return amount.divide(BigDecimal.TEN, 4, java.math.RoundingMode.FLOOR)
                    .setScale(0, java.math.RoundingMode.FLOOR).multiply(BigDecimal.TEN);
            case MEDIAN_DOWN: return rest.compareTo(step) < 0 ? base : base.add(step);
            case MEDIAN: return rest.signum() == 0 ? amount : base.add(step);
            case MEDIAN_UP: return rest.signum() == 0 ? amount : rest.compareTo(step) <= 0 ? base.add(step) : base.add(step).add(step);
            case THREE_HALF_DOWN:
                if (rest.compareTo(new BigDecimal("0.02")) <= 0) return base;
                return rest.compareTo(new BigDecimal("0.07")) <= 0 ? base.add(step) : base.add(step).add(step);
            default: return amount;
        }
    }
    /** The amount due (needPayAmount). */
    public static void setPayAmount(BigDecimal v) { needPayAmount = v; }
    public static void setReceivableAmount(BigDecimal v) { receivableAmount = v; }
    public static void setRoundedAmount(BigDecimal v) { roundedAmount = v; }
    public static List<Object> getPrepaidCardCosts() { return prepaidCardCosts; }
    /** Set by the cashier at checkout: the total is wiped by hand (not the shop's own rounding). */
    public boolean manualWipe;

    /** The sale mode: the sellType (2 a return). */
    public int getSaleMode() { return sellType; }

    /** What the cart comes to before the whole-order discount (its lines after their own discounts). */
    public static BigDecimal getSellAmount() {
        BigDecimal amount = instance.state.amount;
        if (instance.state.discountResult != null) {
            for (cn.garravan.valririo.checkout.vo.BasketItem item : instance.state.discountResult.getDiscountBasketItems()) {
                for (cn.garravan.valririo.checkout.vo.DiscountComposite composite : item.groupDiscountComposites()) {
                    if (composite.getDiscountType() == cn.garravan.valririo.checkout.vo.DiscountType.ENTIRE_DISCOUNT) {
                        amount = amount.add(composite.getDiscountMoney());
                    }
                }
            }
        }
        return amount;
    }

    /** Whether the cart comes to less than nothing (a return). */
    public static boolean isNegativeAmount() {
        return instance.state.amount.signum() < 0;
    }

    /** Adds the line as addProduct does (the pass-product scan asks for neither flag). */
    public void addProduct(Product product, boolean merge, boolean fromScan) {
        addProduct(product);
    }

    // ---- wholesale billing (BillingActivity, WholeSaleActivity)

    /** The warehouse the wholesale order ships from, set by the billing screen before products are added. */
    public static cn.valririo.www.mo.RepertoryUser repertoryUser;

    /** Removes the cart line at this index (as removeProduct). */
    public void removeProductByIndex(int index) {
        removeProduct(index);
    }

    /** Puts the edited line in place of the line at this index (as updateProduct). */
    public void replaceProductAt(Product product, int index) {
        updateProduct(product, index);
    }

    /** Takes the appointment to the checkout: the sale is its sale (sell type 1 is set by the caller). */
    public void applyAppointment(cn.valririo.www.mo.Appointment appointment) {
        state.appointment = appointment;
    }

    /** Ends the sale (as clearSale). */
    public void clearSellingWith(boolean notify, String tag) {
        clearSale(notify, tag);
    }

    /** Ends the sale and forgets the pass products it used. */
    public void reset(boolean notify, String tag) {
        clearJoinedUids();
        clearSale(notify, tag);
    }

    /** The uids of the member's pass products checked for this sale that cover the product. */
    public List<Long> getAvailablePassProducts(SdkProduct sdkProduct) {
        List<Long> uids = new ArrayList<>();
        for (cn.valririo.www.mo.CheckedPassProduct checked : state.checkedPassProducts) {
            if (checked.getPassProduct() != null && checked.getPassProduct().getProductUid() == sdkProduct.getUid()) {
                uids.add(checked.getPassProduct().getUid());
            }
        }
        return uids;
    }

    /** The sale uses none of the member's pass products. */
    public void clearJoinedUids() {
        passProductUids.clear();
    }

    /** The sale uses these pass products of the member. */
    public void addPassProductUids(List<Long> customerPassProductUids) {
        for (Long uid : customerPassProductUids) {
            addPassProductUid(uid);
        }
    }

    /** Whether product lists show the specification first (AppConfig.showSpecification). */
    public static boolean isShowSpecification() {
        return app.config.AppConfig.showSpecification;
    }

    /** Takes the shopping cards (and the one paying) off the sale. */
    public void clearShoppingCards() {
        state.shoppingCards = null;
        state.useShoppingCard = null;
    }
}
