package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Number formatting and parsing, and the making of unique ids and numbers.
 */
public class NumberUtil2 {
    /**
     * A discount in percent that leaves the price as it is.
     */
    public static final BigDecimal DISCOUNT_BASE = new BigDecimal(100);

    /**
     * The largest quantity a line may reach; a sale quantity must stay below it.
     */
    public static final BigDecimal maxQty = new BigDecimal(100000);

    private static final AtomicLong LAST_UID = new AtomicLong();

    /**
     * A number rounded half up to two decimals, without trailing zeros (12.50 gives "12.5");
     * null gives "0".
     */
    public static String format(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * An amount of money rounded half up to two decimals, keeping them (12.5 gives "12.50");
     * null gives "0.00".
     */
    public static String formatMoney(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A quantity or amount for display: rounded half up to three decimals, without trailing
     * zeros (2.500 gives "2.5"); null gives "0".
     */
    public static String formatNumber(BigDecimal value) {
        return formatStock(value);
    }

    /**
     * A number rounded half up to the given decimals and written with the DecimalFormat pattern
     * ("0" gives a whole number); null gives the pattern's zero.
     */
    public static String formatNumber(BigDecimal value, String pattern, int scale) {
        BigDecimal v = value == null ? BigDecimal.ZERO : value.setScale(scale, RoundingMode.HALF_UP);
        return new java.text.DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(Locale.ROOT)).format(v);
    }

    /**
     * A stock quantity rounded half up to three decimals, without trailing zeros.
     */
    public static String formatStock(BigDecimal stock) {
        if (stock == null) {
            return "0";
        }
        return stock.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * The number in text, or zero when the text is empty or not a number.
     */
    public static BigDecimal parseDecimal(String text) {
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * A new id, unique on this device: the current time in microseconds, raised by one when
     * called again within the same microsecond.
     */
    public static long nextUid() {
        long now = System.currentTimeMillis() * 1000;
        while (true) {
            long last = LAST_UID.get();
            long next = Math.max(now, last + 1);
            if (LAST_UID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * A handover (shift) number: the date and time it is made, "yyyyMMddHHmmss", and three digits
     * of a unique id.
     */
    public static String generateHandoverNumber() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
        return time + String.format(Locale.ROOT, "%03d", nextUid() / 1000 % 1000);
    }

    /**
     * The number as plain text for storing, or null for null.
     */
    public static String bigDecimalToString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    /**
     * The number as plain text without trailing zeros (2.500 gives "2.5"); null gives "0".
     */
    public static String dcm2String(BigDecimal value) {
        if (value == null) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }

    // ---- the sale screen (MainActivity)

    public static final BigDecimal zero = BigDecimal.ZERO;
    /** No discount (100 percent). */
    public static final BigDecimal DEFAULT_DISCOUNT = DISCOUNT_BASE;
    /** Item quantities (pieces) to a cargo weight in kg: half a kilo a piece. */
    public static final BigDecimal CARGO_WEIGHT_FACTOR = new BigDecimal("0.5");

    private static long lastId;

    /** A new id, unique on this device (the time in ms, raised past the last one given). */
    public static synchronized long generateId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    /** A new order number: the date and time and a running part. */
    public static String generateOrderNo() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date())
                + String.format(java.util.Locale.US, "%04d", generateId() % 10000);
    }

    /** Minus one: a quantity that tells a popup was closed without an answer. */
    public static final BigDecimal BigDecimal_N1 = new BigDecimal(-1);
    /** A discount in percent that leaves the price as it is (100). */
    public static final BigDecimal ONE_HUNDRED = DISCOUNT_BASE;

    /** The full (no) discount in percent, 100. */
    public static final BigDecimal FULL_DISCOUNT = DISCOUNT_BASE;

    /**
     * A quantity or price for display: rounded half up to three decimals, without trailing zeros
     * (2.500 gives "2.5"); null gives "0".
     */
    public static String formatDecimal(BigDecimal value) {
        return formatStock(value);
    }

    /** As formatDecimal, or the given text where there is no value. */
    public static String formatDecimal(BigDecimal value, String ifNone) {
        return value == null ? ifNone : formatDecimal(value);
    }

    /** The amount in text, or zero when the text is empty or not a number. */
    public static BigDecimal parseAmount(String text) {
        return parseDecimal(text);
    }

    /** The number in text, or zero when the text is empty or not a number. */
    public static BigDecimal toBigDecimal(String text) {
        return parseDecimal(text);
    }

    private static long lastUid = 0L;

    /** A new uid, unique on this device: the time in ms times 1000, counting up within a ms. */
    public static synchronized long generateUid() {
        long uid = System.currentTimeMillis() * 1000;
        if (uid <= lastUid) {
            uid = lastUid + 1;
        }
        lastUid = uid;
        return uid;
    }

    /**
     * A quantity rounded half up to the given decimals and written with the pattern ("0": whole
     * part only), the decimals kept only as far as they are not trailing zeros when stripZeros.
     */
    public static String formatQty(BigDecimal value, String pattern, int scale, boolean stripZeros) {
        BigDecimal v = value == null ? BigDecimal.ZERO : value.setScale(scale, RoundingMode.HALF_UP);
        if (stripZeros) {
            v = v.stripTrailingZeros();
        }
        java.text.DecimalFormat format = new java.text.DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setMinimumFractionDigits(stripZeros ? Math.max(0, v.scale()) : scale);
        format.setMaximumFractionDigits(scale);
        return format.format(v);
    }

    /** The largest quantity a line may take when the screen sets no other cap. */
    public static final BigDecimal defaultMaxQty = maxQty;

    /** A typed quantity; zero when the text is empty or not a number. */
    public static BigDecimal parseQty(String text) {
        return parseDecimal(text);
    }

    /** A new uid for the lines picked together (a combo's lines). */
    public static long nextBatchUid() {
        return generateUid();
    }
    /** Amounts closer than this (a cent) count as equal. */
    public static final BigDecimal PRECISION = new BigDecimal("0.01");

    /** An amount rounded half up to two decimals (12.345 gives 12.35). */
    public static BigDecimal round(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /** 100, the whole-order discount that is none. */
    public static final BigDecimal BigDecimal_100 = DISCOUNT_BASE;

    /** The number in text, or zero (the same as parseDecimal). */
    public static BigDecimal str2Decimal(String text) {
        return parseDecimal(text);
    }

    /** Whether the amount can be worked with: given and not below zero. */
    public static boolean isValidAmount(BigDecimal amount) {
        return amount != null && amount.signum() >= 0;
    }

    /** A discount of 100 percent: none. */
    public static final BigDecimal NO_DISCOUNT = DISCOUNT_BASE;
    /** A discount in percent for display: 95 gives "95%", 100 (none) gives "100%". */
    public static String formatDiscount(BigDecimal discount) {
        return format(discount) + "%";
    }

    /** A new uid from the current time (as nextUid): each call gives another one. */
    public static long now() {
        return nextUid();
    }

    /** Whether the text is a mobile phone number: 11 digits starting with 1. */
    public static boolean isTelNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** Whether the text can be a member card number: 4 to 32 letters and digits. */
    public static boolean isCardNumber(String text) {
        return text != null && text.matches("[0-9A-Za-z]{4,32}");
    }

    /** An amount to send: as formatMoney, two decimals kept (12.5 gives "12.50"). */
    public static String formatAmount(BigDecimal value) {
        return formatMoney(value);
    }

    /** Minor units to one unit of money (amounts the card terminal reports in cents). */
    public static final BigDecimal divisor = new BigDecimal(100);
    /** The number text without trailing zeros after the point ("2.500" gives "2.5", "3.0" gives "3"). */
    public static String normalize(String number) {
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }

    /** a divided by b, to 8 decimals (rounded half up). */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        return a.divide(b, 8, java.math.RoundingMode.HALF_UP);
    }
    /** The value, or 0 when there is none. */
    public static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    // ---- product add

    /**
     * A product uid derived from its barcode: the same barcode always gives the same positive uid
     * (64-bit FNV-1a of the barcode's UTF-8 bytes).
     */
    public static long toUid(String barcode) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : barcode.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hash ^= (b & 0xff);
            hash *= 0x100000001b3L;
        }
        return hash & Long.MAX_VALUE;
    }

    /**
     * A new in-store barcode for a product without one: "2" (the in-store prefix) and twelve digits
     * of a unique id.
     */
    public static long generateBarcode() {
        return 2000000000000L + nextUid() % 1000000000000L;
    }
    /** The weight (kg) counted for one unit of a cargo sent by weight. */
    public static final java.math.BigDecimal UNIT_WEIGHT = new java.math.BigDecimal("0.5");

    /** The number of packages a delivery needs more than. */
    public static final java.math.BigDecimal MIN_PACKAGE_COUNT = java.math.BigDecimal.ZERO;

    /** The amount without trailing zeros (0 for null). */
    public static java.math.BigDecimal normalize(java.math.BigDecimal number) {
        return number == null ? java.math.BigDecimal.ZERO : number.stripTrailingZeros();
    }

    /** Whether the amount is above zero (null is not). */
    public static boolean isPositive(BigDecimal value) {
        return value != null && value.signum() > 0;
    }

    /** A cash amount as the till pays it out: rounded half up to the tenth (10.03 gives 10.0). */
    public static BigDecimal roundCash(BigDecimal value) {
        return value.setScale(1, RoundingMode.HALF_UP);
    }

    /** The number of a new product batch made on the calendar's day: its batch date, "yyyyMMdd". */
    public static String formatBatchNo(java.util.Calendar calendar) {
        return DateUtil2.formatBatchDate(calendar);
    }

    /** Whether the text is digits only (a card number a reader typed). */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    /** A number of points for display, as formatNumber writes it. */
    public static String formatPoint(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatPoint(float value) {
        return formatNumber(new BigDecimal(Float.toString(value)));
    }

    /** The whole number in text, or zero when the text is empty or not a number. */
    public static int toInt(String text) {
        return parseDecimal(text).intValue();
    }

    /** The number in text, or ifNone when the text is empty or not a number. */
    public static BigDecimal parseDecimal(String text, BigDecimal ifNone) {
        if (text == null || text.trim().isEmpty()) {
            return ifNone;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return ifNone;
        }
    }

    public static final BigDecimal HUNDRED = DISCOUNT_BASE;

    /** The number in text, or zero (the same as parseDecimal). */
    public static BigDecimal parse(String text) {
        return parseDecimal(text);
    }


    /** A price as a label prints it: the text without trailing zeros after the point ("12.50" gives "12.5"); empty stays empty. */
    public static String formatPriceStr(String price) {
        if (price == null || price.isEmpty()) {
            return "";
        }
        try {
            return new BigDecimal(price).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** The number without trailing zeros (2.500 gives 2.5); null gives zero. */
    public static BigDecimal stripZeros(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.stripTrailingZeros().toPlainString());
    }

    /** A quantity to three decimals without trailing zeros (as formatStock). */
    public static String formatQty(BigDecimal value) {
        return formatStock(value);
    }

    /** A price to two decimals without trailing zeros (as format). */
    public static String formatPrice(BigDecimal value) {
        return format(value);
    }
}
