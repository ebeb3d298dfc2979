/*
 * Wraps a list of answers, each Item pairing one barcode with the uid and name of an area, as a
 * serializable bean with no logic of its own.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.util.List;

/**
 * For each barcode asked about, the storage area its product was last stocked into.
 */
public class ProductLastStockInArea implements Serializable {
    /**
     * Null until set, and the setter keeps the list it is given.
     */
    private List<Item> itemList;

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public static class Item implements Serializable {
        private String barcode;
        /**
         * A primitive long, so it reads 0 when the answer carries no area.
         */
        private long areaUid;
        private String areaName;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public long getAreaUid() {
            return areaUid;
        }

        public void setAreaUid(long areaUid) {
            this.areaUid = areaUid;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
