package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * A line of a stock-in order read from a supplier's delivery note: the product as read (name, code, buy
 * price, sell price and quantity as their text), whether it is new to the shop, its goods number and
 * category, and how the sell price of new products is worked out (sellPriceCalculateType 1 the price
 * itself, 2 the buy price raised by the rate, 3 the buy price times the value).
 */
public class FlowInOcrTypeProduct implements Serializable {
    private boolean isNew;
    private String goodsNo;
    private SdkCategory category;
    private FlowInProduct product;
    private int sellPriceCalculateType;
    private BigDecimal sellPriceCalculateValue;
    private String factoryNumber;
    private ArrayList<String> colors = new ArrayList<>();
    private ArrayList<String> sizes = new ArrayList<>();
    /** Quantities by colour (row) then size (column). */
    private ArrayList<ArrayList<Integer>> colorSizeNums = new ArrayList<>();

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
    }

    public SdkCategory getCategory() {
        return category;
    }

    public void setCategory(SdkCategory category) {
        this.category = category;
    }

    /** The category's name, empty without one. */
    public String getCategoryName() {
        return category == null ? "" : category.getName();
    }

    public FlowInProduct getProduct() {
        return product;
    }

    public void setProduct(FlowInProduct product) {
        this.product = product;
    }

    public int getSellPriceCalculateType() {
        return sellPriceCalculateType;
    }

    public void setSellPriceCalculateType(int sellPriceCalculateType) {
        this.sellPriceCalculateType = sellPriceCalculateType;
    }

    public BigDecimal getSellPriceCalculateValue() {
        return sellPriceCalculateValue;
    }

    public void setSellPriceCalculateValue(BigDecimal sellPriceCalculateValue) {
        this.sellPriceCalculateValue = sellPriceCalculateValue;
    }

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public void setFactoryNumber(String factoryNumber) {
        this.factoryNumber = factoryNumber;
    }

    public List<String> getColors() {
        return colors;
    }

    public List<String> getSizes() {
        return sizes;
    }

    /** A new colour row, all its quantities 0. */
    public void addRow(String color) {
        colors.add(color);
        ArrayList<Integer> nums = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            nums.add(0);
        }
        colorSizeNums.add(nums);
    }

    /** A new size column, its quantity 0 in every colour. */
    public void addColum(String size) {
        sizes.add(size);
        for (ArrayList<Integer> nums : colorSizeNums) {
            nums.add(0);
        }
    }

    /** Renames the colour of table row rowIndex. */
    public void setColor(int rowIndex, String color) {
        colors.set(rowIndex, color);
    }

    /** Renames the size of table column colIndex (column 0 holds the colours). */
    public void setSize(int colIndex, String size) {
        sizes.set(colIndex - 1, size);
    }

    /** The quantity at table column colIndex, row rowIndex (empty text: 0). */
    public void setColorSizeNum(int colIndex, int rowIndex, String num) {
        colorSizeNums.get(rowIndex).set(colIndex - 1, num == null || num.isEmpty() ? 0 : Integer.parseInt(num));
    }

    /** The table's column titles: the colour column, one per size, the total. */
    public List<String> getColumns() {
        List<String> columns = new ArrayList<>();
        columns.add(ResourceUtil.getString(R.string.flow_in_order_color));
        columns.addAll(sizes);
        columns.add(ResourceUtil.getString(R.string.flow_in_order_total));
        return columns;
    }

    /** The table's rows: one per colour (name, quantities, its total), then the totals of each size. */
    public List<OcrTableColumn> getColumnData() {
        List<OcrTableColumn> rows = new ArrayList<>();
        int[] sizeTotals = new int[sizes.size()];
        for (int r = 0; r < colors.size(); r++) {
            OcrTableColumn row = new OcrTableColumn();
            row.setData(0, colors.get(r));
            int rowTotal = 0;
            for (int c = 0; c < sizes.size(); c++) {
                int num = colorSizeNums.get(r).get(c);
                row.setData(c + 1, String.valueOf(num));
                rowTotal += num;
                sizeTotals[c] += num;
            }
            row.setData(sizes.size() + 1, String.valueOf(rowTotal));
            rows.add(row);
        }
        OcrTableColumn totals = new OcrTableColumn();
        totals.setData(0, ResourceUtil.getString(R.string.flow_in_order_total));
        for (int c = 0; c < sizes.size(); c++) {
            totals.setData(c + 1, String.valueOf(sizeTotals[c]));
        }
        totals.setData(sizes.size() + 1, String.valueOf(getTotalNum()));
        rows.add(totals);
        return rows;
    }

    /** All the colour-size quantities together. */
    public int getTotalNum() {
        int total = 0;
        for (List<Integer> nums : colorSizeNums) {
            for (int num : nums) {
                total += num;
            }
        }
        return total;
    }

    /**
     * The sell price by the calculate type: 1 the value itself, 2 the buy price raised by the rate, 3 the buy
     * price times the value; no type (or value): the sell price given.
     */
    public BigDecimal calculateSellPrice(BigDecimal buyPrice, BigDecimal sellPrice) {
        if (sellPriceCalculateValue == null) {
            return sellPrice;
        }
        switch (sellPriceCalculateType) {
            case 1:
                return sellPriceCalculateValue;
            case 2:
                return buyPrice.multiply(BigDecimal.ONE.add(sellPriceCalculateValue));
            case 3:
                return buyPrice.multiply(sellPriceCalculateValue);
            default:
                return sellPrice;
        }
    }

    /** Puts the colour-size quantities on the product (the pairs with a quantity) and their total as its stock. */
    public void handleProductDetailInfo() {
        List<FlowInProduct.DetailInfo> details = new ArrayList<>();
        for (int r = 0; r < colors.size(); r++) {
            for (int c = 0; c < sizes.size(); c++) {
                int num = colorSizeNums.get(r).get(c);
                if (num != 0) {
                    details.add(new FlowInProduct.DetailInfo(colors.get(r), sizes.get(c), num));
                }
            }
        }
        product.productDetailInfo = details;
        product.stock = String.valueOf(getTotalNum());
    }

    /** The product as the note gives it; prices and quantity as text (empty: none read). */
    public static class FlowInProduct implements Serializable {
        private String name;
        private String barcode;
        private String warehousingUnitPrice;
        private String sellPrice;
        private String stock;
        private Long categoryUid;
        private Long supplierUid;
        /** The goods number (clothing). */
        private String attribute5;
        /** The factory number (clothing). */
        private String extendCode;
        /** The quantity of each colour and size (clothing). */
        private List<DetailInfo> productDetailInfo;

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

        public String getWarehousingUnitPrice() {
            return warehousingUnitPrice;
        }

        public void setWarehousingUnitPrice(String warehousingUnitPrice) {
            this.warehousingUnitPrice = warehousingUnitPrice;
        }

        /** The buy price as a number (none read: 0). */
        public BigDecimal getWarehousingUnitPriceBigDecimal() {
            return decimal(warehousingUnitPrice);
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        /** The quantity as a number (none read: 0). */
        public BigDecimal getStockBigDecimal() {
            return decimal(stock);
        }

        public Long getCategoryUid() {
            return categoryUid;
        }

        public void setCategoryUid(Long categoryUid) {
            this.categoryUid = categoryUid;
        }

        public void setSupplierUid(Long supplierUid) {
            this.supplierUid = supplierUid;
        }

        public void setAttribute5(String attribute5) {
            this.attribute5 = attribute5;
        }

        public void setExtendCode(String extendCode) {
            this.extendCode = extendCode;
        }

        /** A colour and size with its quantity. */
        public static class DetailInfo implements Serializable {
            private final String color;
            private final String size;
            private final int num;

            DetailInfo(String color, String size, int num) {
                this.color = color;
                this.size = size;
                this.num = num;
            }
        }

        private static BigDecimal decimal(String text) {
            return text == null || text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        }
    }
}
