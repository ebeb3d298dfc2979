package cn.valririo.www.mo;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * A scale barcode read apart: the code as scanned, the products its item code finds (the caller
 * closes the cursor) and the weight it carries.
 */
public class ScaleBarcodeSearchResult {
    private final String barcode;
    private final Cursor cursor;
    private final BigDecimal weight;

    public ScaleBarcodeSearchResult(String barcode, Cursor cursor, BigDecimal weight) {
        this.barcode = barcode;
        this.cursor = cursor;
        this.weight = weight;
    }

    public String getBarcode() {
        return barcode;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public BigDecimal getWeight() {
        return weight;
    }
}
