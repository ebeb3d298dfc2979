package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A product as the point of sale holds it. Two products are equal when their uids are.
 */
public class SdkProduct implements Serializable {
    public SdkProduct() {
    }

    /** A product known by its uid alone (its other fields set after). */
    public SdkProduct(long uid) {
        this.uid = uid;
    }

    private long uid;
    private String name;
    private String barcode;
    private BigDecimal sellPrice;
    private BigDecimal buyPrice;
    private BigDecimal stock;
    private Long categoryUid;
    private SdkCategory sdkCategory;
    private SdkSupplier sdkSupplier;
    private SdkProductUnit baseUnit;
    private List<SdkProductUnit> sdkProductUnits = new java.util.ArrayList<>();
    private SdkProductImage cover;
    private String attribute1;
    private String attribute2;
    private String attribute4;
    private String attribute5;
    private int enable;
    private int noStock;
    private int isCaseProduct;
    private boolean timeProduct;
    private boolean currentProduct;
    private SyncProductCommonAttribute timeAttribute;
    private List<SyncProductAttributePackage> attributePackages = new java.util.ArrayList<>();
    private List<SdkProductAttribute> attributes = new java.util.ArrayList<>();
    private String attribute6;
    private String attribute8;
    /** The least quantity sold at once (0: no minimum). */
    private BigDecimal miniQty = BigDecimal.ZERO;
    private Integer specProductOrder;
    private long id;
    private BigDecimal sellPrice2;
    private BigDecimal outboundPrice;
    private boolean weighting;
    private boolean allowUpdateSaleQuantity;
    private boolean disableDiscountProduct;
    private int newlyState;
    private String attribute7;
    private SyncProductCommonAttribute productCommonAttribute;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public Long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(Long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(SdkProductUnit baseUnit) {
        this.baseUnit = baseUnit;
    }

    public List<SdkProductUnit> getSdkProductUnits() {
        return sdkProductUnits;
    }

    public void setSdkProductUnits(List<SdkProductUnit> sdkProductUnits) {
        this.sdkProductUnits = sdkProductUnits;
    }

    public SdkProductImage getCover() {
        return cover;
    }

    public void setCover(SdkProductImage cover) {
        this.cover = cover;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public boolean isTimeProduct() {
        return timeProduct;
    }

    public void setTimeProduct(boolean timeProduct) {
        this.timeProduct = timeProduct;
    }

    public boolean isCurrentProduct() {
        return currentProduct;
    }

    public void setCurrentProduct(boolean currentProduct) {
        this.currentProduct = currentProduct;
    }

    public SyncProductCommonAttribute getTimeAttribute() {
        return timeAttribute;
    }

    public void setTimeAttribute(SyncProductCommonAttribute timeAttribute) {
        this.timeAttribute = timeAttribute;
    }

    /**
     * Converts a quantity counted in the unit with the given uid into the base unit: it is
     * multiplied by that unit's exchange quantity. A unit this product does not have, or one
     * without an exchange quantity, leaves the quantity as it is.
     */
    public BigDecimal getBaseUnitQty(BigDecimal qty, Long unitUid) {
        if (qty == null || unitUid == null || sdkProductUnits == null) {
            return qty;
        }
        for (SdkProductUnit unit : sdkProductUnits) {
            if (unit.getSyncProductUnit() != null && unit.getSyncProductUnit().getUid() == unitUid.longValue()) {
                return unit.getExchangeQuantity() == null ? qty : qty.multiply(unit.getExchangeQuantity());
            }
        }
        return qty;
    }

    /**
     * Converts a buy price per unit fromUnitUid into the price per unit toUnitUid, through the
     * units' exchange quantities. Uid 0, or a unit this product does not have, counts as one base unit.
     */
    public BigDecimal getConvertUnitBuyPrice(long fromUnitUid, long toUnitUid, BigDecimal price) {
        if (price == null || fromUnitUid == toUnitUid) {
            return price;
        }
        return price.divide(getBaseUnitQty(BigDecimal.ONE, fromUnitUid), 9, BigDecimal.ROUND_HALF_UP)
                .multiply(getBaseUnitQty(BigDecimal.ONE, toUnitUid));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SdkProduct)) {
            return false;
        }
        return uid == ((SdkProduct) o).uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }

    public List<SyncProductAttributePackage> getAttributePackages() {
        return attributePackages;
    }

    public void setAttributePackages(List<SyncProductAttributePackage> attributePackages) {
        this.attributePackages = attributePackages;
    }

    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SdkProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public BigDecimal getMiniQty() {
        return miniQty;
    }

    public void setMiniQty(BigDecimal miniQty) {
        this.miniQty = miniQty;
    }

    public Integer getSpecProductOrder() {
        return specProductOrder;
    }

    public void setSpecProductOrder(Integer specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public boolean isWeighting() {
        return weighting;
    }

    public void setWeighting(boolean weighting) {
        this.weighting = weighting;
    }

    public boolean isAllowUpdateSaleQuantity() {
        return allowUpdateSaleQuantity;
    }

    public void setAllowUpdateSaleQuantity(boolean allowUpdateSaleQuantity) {
        this.allowUpdateSaleQuantity = allowUpdateSaleQuantity;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    public void setDisableDiscountProduct(boolean disableDiscountProduct) {
        this.disableDiscountProduct = disableDiscountProduct;
    }

    public int getNewlyState() {
        return newlyState;
    }

    public void setNewlyState(int newlyState) {
        this.newlyState = newlyState;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    /** The product's common attributes (stock position, brand, batch switch); null when it has none. */
    public SyncProductCommonAttribute getProductCommonAttribute() {
        return productCommonAttribute;
    }

    public void setProductCommonAttribute(SyncProductCommonAttribute productCommonAttribute) {
        this.productCommonAttribute = productCommonAttribute;
    }

    /** The name of the base unit; "" when the product has none. */
    public String getBaseUnitName() {
        if (baseUnit == null || baseUnit.getSyncProductUnit() == null || baseUnit.getSyncProductUnit().getName() == null) {
            return "";
        }
        return baseUnit.getSyncProductUnit().getName();
    }

    /** The serial numbers (SN) of the pieces of this product on a line. */
    private List<String> productSns;

    public List<String> getProductSns() {
        return productSns;
    }

    public void setProductSns(List<String> productSns) {
        this.productSns = productSns;
    }

    /** The barcode up to its first "-" (a split barcode names the product by its first part). */
    public String getFirstPartBarcode() {
        if (barcode == null) {
            return "";
        }
        int dash = barcode.indexOf('-');
        return dash > 0 ? barcode.substring(0, dash) : barcode;
    }

    /** 1 when the product is given away as a gift (sold at no price). */
    private int isGift;

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    /** The price members pay (null: the sell price); isCustomerDiscount 1: members get their discount instead. */
    private BigDecimal customerPrice;
    private int isCustomerDiscount;

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    /** The product's extra barcodes as the service sends them. */
    private String extBarcode;

    public String getExtBarcode() {
        return extBarcode;
    }

    public void setExtBarcode(String extBarcode) {
        this.extBarcode = extBarcode;
    }

    /** Where the product is kept in the store (its stock position), as text and as the picked position. */
    private String stockPosition;
    private String stockPositionObj;

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public String getStockPositionObj() {
        return stockPositionObj;
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }

    /** Whether the product's stock is kept by batch (its common attribute's enableBatch is 1). */
    public boolean getEnableBatch() {
        return productCommonAttribute != null && productCommonAttribute.getEnableBatch() == 1;
    }

    // ---- held orders (PopHangProductOperateActivity, HangOrderDetailActivity)

    /** "y": the product is printed in the kitchen (as attributes 2 and 4). */
    private String attribute3;

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    /** Lines of a weighed or a case product keep their own quantity: they are never merged or split. */
    public boolean ignoreMergeOrSplit() {
        return weighting || isCaseProduct == 1;
    }

    /** Product attribute 9 ("5": a case product made of smaller units). */
    private String attribute9;

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    private String pinyin;
    private int isPoint;
    private java.util.Date createdDatetime;
    private java.util.Date updatedDatetime;
    private List<cn.valririo.www.mo.Product> caseProducts;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public java.util.Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(java.util.Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    /** The products packed in this case product. */
    public List<cn.valririo.www.mo.Product> getCaseProducts() {
        return caseProducts;
    }

    public void setCaseProducts(List<cn.valririo.www.mo.Product> caseProducts) {
        this.caseProducts = caseProducts;
    }

    public java.util.Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(java.util.Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    private List<ProductUnitDto> productUnits;

    /** The product's units as sent with it (wholesale mode: its base unit). */
    public List<ProductUnitDto> getProductUnits() {
        return productUnits;
    }

    public void setProductUnits(List<ProductUnitDto> productUnits) {
        this.productUnits = productUnits;
    }

    /** The price a stock out sends the product at: the fetched flow-out price, else the buy price. */
    public BigDecimal getFlowOutPrice() {
        BigDecimal price = app.config.UserSession.flowOutPriceCache.get(getUid());
        return price != null ? price : getBuyPrice();
    }

    /** The product's weight (null: none kept) and its highest and lowest stock. */
    private BigDecimal weight;
    private BigDecimal maxStock;
    private BigDecimal minStock;

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    /**
     * Converts a quantity in unit fromUnitUid into unit toUnitUid, through the units' exchange
     * quantities. Uid 0, or a unit this product does not have, counts as one base unit.
     */
    public BigDecimal getConvertUnitQty(long fromUnitUid, long toUnitUid, BigDecimal qty) {
        if (qty == null || fromUnitUid == toUnitUid) {
            return qty;
        }
        return getBaseUnitQty(qty, fromUnitUid).divide(getBaseUnitQty(BigDecimal.ONE, toUnitUid), 9, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
    }
    /** Days the product keeps (0: not kept by date); a batch's expiry follows from it. */
    private int shelfLife;
    public int getShelfLife() {
        return shelfLife;
    }
    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    /** The uids of the product's tags (producttagmapping), loaded before its promotions are looked up. */
    private java.util.List<Long> productTagUids;

    public java.util.List<Long> getProductTagUids() {
        return productTagUids;
    }

    public void setProductTagUids(java.util.List<Long> productTagUids) {
        this.productTagUids = productTagUids;
    }

    /** A case product: its stock is kept in its item product (the smallest unit). */
    public boolean isProductMinStockManage() {
        return isCaseProduct == 1;
    }

    /**
     * The unit the product with this uid is produced in: this product's base unit when the uid is
     * its own, else (or with no units) null.
     */
    public cn.garravan.valririo.sync.entity.SyncProductUnit getProduceUnit(Long productUid) {
        if (productUid == null || productUid != uid || sdkProductUnits == null) {
            return null;
        }
        for (SdkProductUnit unit : sdkProductUnits) {
            if (unit.isBase()) {
                return unit.getSyncProductUnit();
            }
        }
        return null;
    }

    /** The products a combination (attribute9 "1") or pack ("3") is made of. */
    private List<SdkProduct> combSdkProducts = new java.util.ArrayList<>();

    public List<SdkProduct> getCombSdkProducts() {
        return combSdkProducts;
    }

    // ---- the extended fields of a new or edited product (ProductAddExtMsgFragment)

    private String description;
    /** Sold by count though scale-coded (productsetting isCounting 1). */
    private boolean isCounting;
    private String productionDate;
    private ProductSetting printProductSetting;
    private java.util.List<Long> productAttributeUids;
    private SdkProductAttributeForClothing productAttributeForClothing;
    private java.util.List<String> extBarcodes;
    private java.util.List<SdkProductAttributeMapping> productAttributeMappings;
    private cn.garravan.valririo.sync.entity.SyncProductOption productOption;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCounting() {
        return isCounting;
    }

    public void setCounting(boolean counting) {
        isCounting = counting;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public ProductSetting getPrintProductSetting() {
        return printProductSetting;
    }

    public void setPrintProductSetting(ProductSetting printProductSetting) {
        this.printProductSetting = printProductSetting;
    }

    public java.util.List<Long> getProductAttributeUids() {
        return productAttributeUids;
    }

    public void setProductAttributeUids(java.util.List<Long> productAttributeUids) {
        this.productAttributeUids = productAttributeUids;
    }

    public SdkProductAttributeForClothing getProductAttributeForClothing() {
        return productAttributeForClothing;
    }

    public void setProductAttributeForClothing(SdkProductAttributeForClothing productAttributeForClothing) {
        this.productAttributeForClothing = productAttributeForClothing;
    }

    public java.util.List<String> getExtBarcodes() {
        return extBarcodes;
    }

    public void setExtBarcodes(java.util.List<String> extBarcodes) {
        this.extBarcodes = extBarcodes;
    }

    public java.util.List<SdkProductAttributeMapping> getProductAttributeMappings() {
        return productAttributeMappings;
    }

    public void setProductAttributeMappings(java.util.List<SdkProductAttributeMapping> productAttributeMappings) {
        this.productAttributeMappings = productAttributeMappings;
    }

    public cn.garravan.valririo.sync.entity.SyncProductOption getProductOption() {
        return productOption;
    }

    public void setProductOption(cn.garravan.valririo.sync.entity.SyncProductOption productOption) {
        this.productOption = productOption;
    }

    /** How the product is weighed, counted and printed in the kitchen (sent with the product). */
    public static class ProductSetting implements Serializable {
        private int isWeighing;
        private int isCounting;
        /** The kitchen printers the product prints on (unset: none chosen). */
        private Long[] printerUids;

        public int getIsWeighing() {
            return isWeighing;
        }

        public void setIsWeighing(int isWeighing) {
            this.isWeighing = isWeighing;
        }

        public int getIsCounting() {
            return isCounting;
        }

        public void setIsCounting(int isCounting) {
            this.isCounting = isCounting;
        }

        public Long[] getPrinterUids() {
            return printerUids;
        }

        public void setPrinterUids(Long[] printerUids) {
            this.printerUids = printerUids;
        }
    }
}
