package app.ui;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.repo.CheckPlanDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.otto.InputEvent;

/**
 * Reads what an RFID tag's EPC (the hex text an InputEvent of type 9 carries) says.
 * Two layouts are read: the standard SGTIN-96 (a GTIN and a serial), and the shop's own tags,
 * whose EPC is a hex number followed by a 6-character tail ending in 'a'.
 */
public class BarcodeParser {

    /** SGTIN-96 partition table: company prefix bits and digits, by partition value. */
    private static final int[] PREFIX_BITS = {40, 37, 34, 30, 27, 24, 20};
    private static final int[] PREFIX_DIGITS = {12, 11, 10, 9, 8, 7, 6};

    /**
     * The GTIN (the product's barcode as a number) an SGTIN-96 EPC holds; -1 when the tag is no
     * SGTIN-96.
     */
    public static long parseEpc(InputEvent event) {
        BigInteger epc = sgtin96(event.getData());
        if (epc == null) {
            return -1;
        }
        int partition = epc.shiftRight(82).intValue() & 0x7;
        if (partition > 6) {
            return -1;
        }
        int prefixBits = PREFIX_BITS[partition];
        int prefixDigits = PREFIX_DIGITS[partition];
        int itemBits = 44 - prefixBits;
        int itemDigits = 13 - prefixDigits;
        long companyPrefix = epc.shiftRight(38 + itemBits).longValue() & ((1L << prefixBits) - 1);
        long itemReference = epc.shiftRight(38).longValue() & ((1L << itemBits) - 1);
        String item = pad(itemReference, itemDigits);
        // The item reference's first digit is the GTIN's indicator digit.
        String gtin = item.substring(0, 1) + pad(companyPrefix, prefixDigits) + item.substring(1);
        return Long.parseLong(gtin + checkDigit(gtin));
    }

    /**
     * The id a shop tag carries in front of its tail (its hex number, read as a decimal id);
     * -1 when the EPC is not in the shop's layout.
     */
    public static long parseEpcTagId(InputEvent event) {
        return ownTagValue(event.getData());
    }

    /** The uid of the product a shop tag is written for; -1 when the EPC is not in that layout. */
    public static long getProductUid(InputEvent event) {
        return ownTagValue(event.getData());
    }

    /** The EPCs counted for this product in stocktaking, each once. */
    public static List<String> getEpcs(Product product) {
        Set<String> epcs = new LinkedHashSet<>();
        List<SdkProductCK> rows = CheckPlanDao.getInstance().query("uid=?",
                new String[]{String.valueOf(product.getSdkProduct().getUid())});
        for (SdkProductCK row : rows) {
            if (row.getRfidCardEpcs() != null) {
                epcs.addAll(row.getRfidCardEpcs());
            }
        }
        return new ArrayList<>(epcs);
    }

    private static BigInteger sgtin96(String epcHex) {
        if (epcHex == null || epcHex.length() != 24) {
            return null;
        }
        try {
            BigInteger epc = new BigInteger(epcHex, 16);
            return epc.shiftRight(88).intValue() == 0x30 ? epc : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long ownTagValue(String epcHex) {
        if (epcHex == null || epcHex.length() <= 6 || !epcHex.toLowerCase().endsWith("a")) {
            return -1;
        }
        try {
            return new BigInteger(epcHex.substring(0, epcHex.length() - 6), 16).longValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String pad(long value, int digits) {
        StringBuilder s = new StringBuilder(Long.toString(value));
        while (s.length() < digits) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    /** GS1 check digit of a 13-digit GTIN body. */
    private static int checkDigit(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            int d = body.charAt(body.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? d * 3 : d;
        }
        return (10 - sum % 10) % 10;
    }

    /**
     * Reads a scale barcode: 13 digits starting with 2, the item code in digits 3 to 7 (the
     * product's barcode) and the weight in grams in digits 8 to 12. Null when no scale is set up or
     * the code is not in that form; else the products the item code finds.
     */
    public static cn.valririo.www.mo.ScaleBarcodeSearchResult parseScaleBarcode(String barcode, android.content.Context context) {
        if (!cn.valririo.www.util.DeviceUtil.isScaleEnabled() || barcode == null
                || !barcode.matches("2\\d{12}")) {
            return null;
        }
        String itemCode = barcode.substring(2, 7);
        java.math.BigDecimal weight = new java.math.BigDecimal(barcode.substring(7, 12)).movePointLeft(3);
        android.database.Cursor cursor = app.repo.ProductDao.getInstance().queryByBarcode(itemCode, 1);
        return new cn.valririo.www.mo.ScaleBarcodeSearchResult(barcode, cursor, weight);
    }

    // ---- scanned codes of the sale screen

    /**
     * The product code a scan carries: a GS1 element string starting with AI 01 gives its GTIN (a
     * 13-digit EAN keeps no leading zero); any other code is the code itself.
     */
    public static String parse(String code) {
        if (code != null && code.length() >= 16 && code.startsWith("01") && code.substring(2, 16).matches("\\d{14}")) {
            String gtin = code.substring(2, 16);
            return gtin.startsWith("0") ? gtin.substring(1) : gtin;
        }
        return code;
    }

    /**
     * Reads a weighing-scale barcode: 13 digits "2F IIIII WWWWW C" (flag 20-29, 5-digit item code,
     * weight in grams, check digit) or 18 digits "2F IIIII PPPPP WWWWW C" (with the amount before
     * the weight). The item code finds the products (by barcode); the weight is in kg. Null when
     * the code is no scale barcode.
     */
    public static ScaleBarcodeSearchResult parse(String code, android.content.Context context) {
        if (code == null || !code.matches("2\\d{12}|2\\d{17}")) {
            return null;
        }
        String item = code.substring(2, 7);
        String grams = code.length() == 13 ? code.substring(7, 12) : code.substring(12, 17);
        java.math.BigDecimal weight = new java.math.BigDecimal(grams).movePointLeft(3);
        android.database.Cursor cursor = app.repo.ProductDao.getInstance().searchByBarcode(item, 4, 1);
        return new ScaleBarcodeSearchResult(code, cursor, weight);
    }

    /**
     * The binding of the RFID tag read (its EPC, the event's data) in this store; productUid -1 when the tag is
     * bound to nothing.
     */
    public static cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding parseRfidBinding(InputEvent event) {
        String epc = event.getData() == null ? "" : event.getData().toLowerCase(java.util.Locale.ROOT);
        List<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> found = app.repo.UhfRfidProductBindingDao.INSTANCE.queryBindings(
                "LOWER(rfidCardEpc)=? AND userId=?", new String[]{epc, String.valueOf(app.config.UserSession.ticketStore.getUserId())});
        if (!found.isEmpty()) {
            return found.get(0);
        }
        cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding none = new cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding();
        none.setProductUid(-1);
        none.setRfidCardEpc(event.getData());
        return none;
    }

    /** The tags in use (status 1) bound to the product. */
    public static List<cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding> getRfidBindings(long productUid) {
        return app.repo.UhfRfidProductBindingDao.INSTANCE.queryBindings("productUid=? AND rfidCardStatus=1", new String[]{String.valueOf(productUid)});
    }
}
