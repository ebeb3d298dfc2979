package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A product with the quantity being sold, checked or moved, and the choices made for it.
 */
public class Product implements Serializable {
    private SdkProduct sdkProduct;
    private BigDecimal qty;
    private Long productUnitUid;
    private String productUnitName;
    private int adjustType;
    /**
     * The discount in percent; 100 is no discount.
     */
    private BigDecimal manualDiscount = NumberUtil2.DISCOUNT_BASE;
    private boolean hasMore;
    private String remarks;
    private List<SdkGuider> sdkGuiders;
    private List<SdkProductAttribute> tags;
    private BigDecimal showMinPrice;
    private BigDecimal showMaxPrice;
    /** The line's amount after discounts. */
    private BigDecimal amount;
    /** What lowered the line's price; never null. */
    private List<DiscountType> discountTypes = new ArrayList<>();
    private BigDecimal outboundPrice;
    private ArrayList<Product> extProducts;
    private BigDecimal giftUnitQuantity;

    public Product() {
    }

    /**
     * The price range shown starts as the product's sell price.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
        if (sdkProduct != null) {
            this.showMinPrice = sdkProduct.getSellPrice();
            this.showMaxPrice = sdkProduct.getSellPrice();
        }
    }

    /**
     * The stock-taking record of this product: its quantity, unit and adjust type, for the given
     * plan and participant. The record's sync uid is the product's category uid, the group the count screens
     * look records up by (a brand plan sets the brand's instead).
     */
    public SdkProductCK productConvert2Ck(long planUid, long participantUid) {
        SdkProductCK ck = new SdkProductCK();
        ck.setPlanUid(planUid);
        ck.setParticipantUid(participantUid);
        ck.setSdkProduct(sdkProduct);
        ck.setUpdateStock(qty);
        ck.setProductUnitUid(productUnitUid);
        ck.setUpdateUnitName(productUnitName);
        ck.setAdjustType(adjustType);
        ck.setSyncUid(sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getUid() : 0);
        return ck;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public void setSdkGuiders(List<SdkGuider> sdkGuiders) {
        this.sdkGuiders = sdkGuiders;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public BigDecimal getOutboundPrice() {
        return outboundPrice;
    }

    public void setOutboundPrice(BigDecimal outboundPrice) {
        this.outboundPrice = outboundPrice;
    }

    public ArrayList<Product> getExtProducts() {
        return extProducts;
    }

    public void setExtProducts(ArrayList<Product> extProducts) {
        this.extProducts = extProducts;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    /** Two lines are the same line when they hold the same product in the same unit, in the same combo picked (or in none). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Product)) {
            return false;
        }
        Product other = (Product) o;
        return java.util.Objects.equals(sdkProduct, other.sdkProduct)
                && java.util.Objects.equals(productUnitUid, other.productUnitUid)
                && groupBatchUId == other.groupBatchUId;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(sdkProduct, productUnitUid, groupBatchUId);
    }

    // stock flows

    /** 1 when the product's serial numbers (SN) are recorded; null until read from its settings. */
    private Integer enableSn;
    /** The batches the line's quantity goes into or comes from, each with its quantity. */
    private List<cn.valririo.www.vo.SdkProductBatch> productBatches;
    /** The area of the shop the line's stock is kept in; null for the default area. */
    private cn.garravan.valririo.sync.entity.SyncProductAreaRule productArea;
    /** Pictures sent with the line (their uploaded names). */
    private List<String> picFiles;

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public List<cn.valririo.www.vo.SdkProductBatch> getProductBatches() {
        return productBatches;
    }

    public void setProductBatches(List<cn.valririo.www.vo.SdkProductBatch> productBatches) {
        this.productBatches = productBatches;
    }

    public cn.garravan.valririo.sync.entity.SyncProductAreaRule getProductArea() {
        return productArea;
    }

    public void setProductArea(cn.garravan.valririo.sync.entity.SyncProductAreaRule productArea) {
        this.productArea = productArea;
    }

    public List<String> getPicFiles() {
        return picFiles;
    }

    public void setPicFiles(List<String> picFiles) {
        this.picFiles = picFiles;
    }

    /** A copy of the line that later changes to this one (or its product) do not reach. */
    public Product deepCopy() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
                return (Product) in.readObject();
            }
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the sale screen (MainActivity)

    /** The serial number sold with this line (products with enableSn 1), or null. */
    private String productSn;
    /** The barcode shown for the line (the product's first barcode part). */
    private String showBarcode;
    /** Trace codes read for the line. */
    private List<String> traceCodeList;
    /** The held order line and held order this line came from (0: none). */
    private long hangItemUid;
    private long hangReceiptUid;
    /** What a discarded line is worth, when set apart from price x quantity. */
    private BigDecimal discardAmount;
    /** The serial number (SN) of the piece this line sells; null when none is picked. */

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public List<String> getTraceCodeList() {
        return traceCodeList;
    }

    public void setTraceCodeList(List<String> traceCodeList) {
        this.traceCodeList = traceCodeList;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    /** The discarded value: as set, else buy price x quantity. */
    public BigDecimal getDiscardAmount() {
        if (discardAmount != null) {
            return discardAmount;
        }
        BigDecimal price = sdkProduct == null || sdkProduct.getBuyPrice() == null ? BigDecimal.ZERO : sdkProduct.getBuyPrice();
        return qty == null ? BigDecimal.ZERO : price.multiply(qty);
    }

    public void setDiscardAmount(BigDecimal discardAmount) {
        this.discardAmount = discardAmount;
    }

    /** The quantity in the product's base unit (the line's quantity times the base units in one of its unit). */
    public BigDecimal getBaseUnitQty() {
        return qty == null ? BigDecimal.ZERO : qty.multiply(getExchangeQuantity());
    }

    /** Whether the product has attributes (tags) to pick before it goes into the cart. */
    public boolean tagHas2Select() {
        return sdkProduct != null && ((sdkProduct.getAttributes() != null && !sdkProduct.getAttributes().isEmpty())
                || !repo.ProductAttributeMappingDao.getInstance().query("productUid=?", new String[]{String.valueOf(sdkProduct.getUid())}).isEmpty());
    }

    /** Which field the line's manual discount was typed in: 0 the percent, 1 the price after discount. */
    private int manualDiacountType;

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    /** The line's amount before any discount: the product's sell price times the quantity. */
    public BigDecimal getOriginalAmount() {
        return qty == null ? sdkProduct.getSellPrice() : sdkProduct.getSellPrice().multiply(qty);
    }

    /** The stock held before the stocktake (printed beside the counted quantity). */
    private BigDecimal oldStock;

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    // ---- combos (ComboSelectActivity)

    /** The combo group the line was picked into (0: none), the batch of lines picked together, and the combo sold. */
    private long groupUid;
    private long groupBatchUId;
    private cn.valririo.www.vo.TicketItemPackage ticketItemPackage;
    /** How the line was added (5: added in batch mode). */
    private Integer flag;

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public long getGroupBatchUId() {
        return groupBatchUId;
    }

    public void setGroupBatchUId(long groupBatchUId) {
        this.groupBatchUId = groupBatchUId;
    }

    public cn.valririo.www.vo.TicketItemPackage getTicketItemPackage() {
        return ticketItemPackage;
    }

    public void setTicketItemPackage(cn.valririo.www.vo.TicketItemPackage ticketItemPackage) {
        this.ticketItemPackage = ticketItemPackage;
    }

    public Integer getFlag() {
        return flag;
    }

    /** Whether the other line sells the same product in the same unit with the same tags. */
    public boolean isSameProduct(Product other) {
        return other != null && equals(other) && java.util.Objects.equals(tags, other.tags);
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     * A time-billed line's quantity: the hours begun since the order was held at datetime
     * ("yyyy-MM-dd HH:mm:ss"), at least one.
     */
    public BigDecimal getHangItemTimeQty(String datetime) {
        try {
            long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).parse(datetime).getTime();
            long hours = (System.currentTimeMillis() - start + 3599999L) / 3600000L;
            return BigDecimal.valueOf(Math.max(1L, hours));
        } catch (java.text.ParseException | NullPointerException e) {
            return getQty();
        }
    }

    // ---- held orders (HangOrderDetailActivity, PopHangProductOperateActivity)

    /** The promotion's discount on the line in percent (100: none). */
    private BigDecimal promotionDiscount = cn.valririo.www.util.NumberUtil2.DISCOUNT_BASE;
    /** The member's pass product the line is paid with, or null. */
    private Long promotionPassProductUid;

    /**
     * The unit price the line's promotion sets (the sell price at the promotion's discount), null when no
     * promotion discounts it; inLabelUnit: per the labels' weight unit (PriceUtil.convertPrice).
     */
    public BigDecimal getSpecialPrice(boolean inLabelUnit) {
        if (promotionDiscount == null || promotionDiscount.compareTo(cn.valririo.www.util.NumberUtil2.DISCOUNT_BASE) >= 0
                || sdkProduct.getSellPrice() == null) {
            return null;
        }
        BigDecimal price = sdkProduct.getSellPrice().multiply(promotionDiscount)
                .divide(cn.valririo.www.util.NumberUtil2.DISCOUNT_BASE, 2, java.math.RoundingMode.HALF_UP);
        return inLabelUnit ? cn.valririo.www.util.PriceUtil.convertPrice(sdkProduct.getBaseUnitName(), price) : price;
    }

    /** The unit price after the line's promotion and manual discounts (percent; none: 100). */
    public BigDecimal getPriceAfterDiscount() {
        BigDecimal price = sdkProduct.getSellPrice() == null ? BigDecimal.ZERO : sdkProduct.getSellPrice();
        for (BigDecimal discount : new BigDecimal[]{promotionDiscount, manualDiscount}) {
            if (discount != null) {
                price = price.multiply(discount).divide(cn.valririo.www.util.NumberUtil2.DISCOUNT_BASE, 2, java.math.RoundingMode.HALF_UP);
            }
        }
        return price;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public Long getPromotionPassProductUid() {
        return promotionPassProductUid;
    }

    public void setPromotionPassProductUid(Long promotionPassProductUid) {
        this.promotionPassProductUid = promotionPassProductUid;
    }

    /** A time-billed line's quantity becomes the hours begun since the order was held at datetime. */
    public void updateTimeQty(String datetime) {
        if (getSdkProduct() != null && getSdkProduct().isTimeProduct()) {
            setQty(getHangItemTimeQty(datetime));
        }
    }

    /** Whether the product's trace codes are scanned when it is sold or stored. */
    private boolean enableTraceabilityCode;

    public boolean isEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(boolean enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    /** The discounts the checkout engine applied to this line. */
    private List<SdkDiscountDetail> discountDetails;

    public List<SdkDiscountDetail> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    /** 1 while the line waits to be weighed (a weighed product added before its weight is read). */
    private int isWaitWeigh;
    /** 1 when the line is never merged with or split from lines of the same product. */
    private int disableMergeAndSplit;

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    /** The photo of a discard line (a local path; empty: none). */
    private String discardPhoto = "";

    public String getDiscardPhoto() {
        return discardPhoto;
    }

    public void setDiscardPhoto(String discardPhoto) {
        this.discardPhoto = discardPhoto;
    }

    /** The picker id of the discard photo (null: none). */
    private Integer discardPhotoId;

    public Integer getDiscardPhotoId() {
        return discardPhotoId;
    }

    public void setDiscardPhotoId(Integer discardPhotoId) {
        this.discardPhotoId = discardPhotoId;
    }

    /** Photo addresses shown with a discard line. */
    private java.util.List<String> photos;

    public java.util.List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(java.util.List<String> photos) {
        this.photos = photos;
    }

    /** The reason given for a discard line. */
    private cn.garravan.valririo.sync.entity.SyncDiscardReason syncDiscardReason;

    public cn.garravan.valririo.sync.entity.SyncDiscardReason getSyncDiscardReason() {
        return syncDiscardReason;
    }

    public void setSyncDiscardReason(cn.garravan.valririo.sync.entity.SyncDiscardReason syncDiscardReason) {
        this.syncDiscardReason = syncDiscardReason;
    }

    /** The RFID tag this line was read from (null: none). */
    private cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding uhfRfidProductBinding;

    public cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding getUhfRfidProductBinding() {
        return uhfRfidProductBinding;
    }

    public void setUhfRfidProductBinding(cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding uhfRfidProductBinding) {
        this.uhfRfidProductBinding = uhfRfidProductBinding;
    }

    /** The tax on the line. */
    private BigDecimal taxFee;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    /** The buy price the product had before this stock flow line. */
    private BigDecimal lastBuyPrice;

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }

    /** The photo picker's ids of the photos (parallel to getPhotos). */
    private java.util.List<Integer> photoIds;

    public java.util.List<Integer> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(java.util.List<Integer> photoIds) {
        this.photoIds = photoIds;
    }

    // ---- cart line identity and gifts (ProductDetailActivity)
    private long uid;
    private long giftProductUid;
    private long giftParentProductUid;
    private Boolean manualGift;
    private int printCnt;

    /** The cart line's own uid (a gift line points at its parent line by it). */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The uid of this line's gift line, 0 for none. */
    public long getGiftProductUid() {
        return giftProductUid;
    }

    public void setGiftProductUid(long giftProductUid) {
        this.giftProductUid = giftProductUid;
    }

    /** The uid of the line this gift line belongs to, 0 for none. */
    public long getGiftParentProductUid() {
        return giftParentProductUid;
    }

    public void setGiftParentProductUid(long giftParentProductUid) {
        this.giftParentProductUid = giftParentProductUid;
    }

    /** Whether the cashier made this line a gift. */
    public Boolean getManualGift() {
        return manualGift;
    }

    public void setManualGift(Boolean manualGift) {
        this.manualGift = manualGift;
    }

    /** How many kitchen slips the line prints (0: none). */
    public int getPrintCnt() {
        return printCnt;
    }

    public void setPrintCnt(int printCnt) {
        this.printCnt = printCnt;
    }

    /** The product's pictures as the server lists them (their paths on the image host). */
    private List<cn.valririo.www.vo.SdkProductImage> images;

    public List<cn.valririo.www.vo.SdkProductImage> getImages() {
        return images;
    }

    public void setImages(List<cn.valririo.www.vo.SdkProductImage> images) {
        this.images = images;
    }

    /** Whether the outbound price of this line was typed in (until then a buy-based price stays masked). */
    private boolean hasEditOutboundPrice;

    public boolean hasEditOutboundPrice() {
        return hasEditOutboundPrice;
    }

    public void setHasEditOutboundPrice(boolean hasEditOutboundPrice) {
        this.hasEditOutboundPrice = hasEditOutboundPrice;
    }
    /** The member's pass product this line is paid with, or null. */
    private cn.valririo.www.vo.SdkCustomerPassProductCost sdkCustomerPassProductCost;
    public cn.valririo.www.vo.SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }
    private long originalTicketItemUid;

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }
    /** The date picked for the line's new batch (stock in), "yyyy-MM-dd HH:mm:ss", or null. */
    private String batchGeneralDate;
    public String getBatchGeneralDate() {
        return batchGeneralDate;
    }
    public void setBatchGeneralDate(String batchGeneralDate) {
        this.batchGeneralDate = batchGeneralDate;
    }
    /** Base units in one of the line's unit (1 for the base unit or no unit). */
    public BigDecimal getExchangeQuantity() {
        return productUnitUid == null ? BigDecimal.ONE : getSdkProduct().getBaseUnitQty(BigDecimal.ONE, productUnitUid);
    }

    /** How a line ordered for combined tables is shared out over them (table, order, quantity). */
    public cn.garravan.valririo.checkout.vo.PropertyMergeData<cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo>
            pendingOrderItemCombinedTableInfo;

    /** The uid of the lines added together in one go (a group's lines), or null. */
    private String batchAddUid;

    public String getBatchAddUid() {
        return batchAddUid;
    }

    public void setBatchAddUid(String batchAddUid) {
        this.batchAddUid = batchAddUid;
    }

    /** The promotion its price label shows (price-label collecting), or null. */
    private cn.valririo.www.vo.ProductPromotionRule productPromotionRule;

    public cn.valririo.www.vo.ProductPromotionRule getProductPromotionRule() {
        return productPromotionRule;
    }

    public void setProductPromotionRule(cn.valririo.www.vo.ProductPromotionRule productPromotionRule) {
        this.productPromotionRule = productPromotionRule;
    }

    /** The bakery kitchen display the line is made at (null: the store's default), and the payments that paid it (an appointment's prepayment). */
    private cn.valririo.www.vo.KdsBakeResult bakeKds;
    private List<cn.valririo.www.vo.SdkTicketPayment> ticketPayments;

    public cn.valririo.www.vo.KdsBakeResult getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(cn.valririo.www.vo.KdsBakeResult bakeKds) {
        this.bakeKds = bakeKds;
    }

    public List<cn.valririo.www.vo.SdkTicketPayment> getTicketPayments() {
        return ticketPayments;
    }

    public void setTicketPayments(List<cn.valririo.www.vo.SdkTicketPayment> ticketPayments) {
        this.ticketPayments = ticketPayments;
    }

    /** The quantity the line had before it was edited (a table's dish: what was ordered). */
    private BigDecimal oldQty;

    public BigDecimal getOldQty() {
        return oldQty;
    }

    public void setOldQty(BigDecimal oldQty) {
        this.oldQty = oldQty;
    }
}
