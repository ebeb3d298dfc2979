package cn.valririo.www.util;

import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.mo.Product;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsing and formatting of amounts and quantities.
 */
public class DecimalUtil {

    /**
     * The number in text, or zero when the text is empty or not a number.
     */
    public static BigDecimal parse(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String str = text.trim();
        if (str.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(str);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The number without trailing zeros and without exponent (2.500 gives "2.5"); null stays null.
     */
    public static String toPlain(BigDecimal value) {
        if (value == null) {
            return null;
        }
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * An amount in text rounded half up to two decimals ("12.5" gives "12.50"); text that is not
     * a number is returned as it is.
     */
    public static String format(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return amount;
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * A quantity rounded half up to three decimals and shown without trailing zeros.
     */
    public static String formatQty(BigDecimal qty) {
        if (qty == null) {
            return "0";
        }
        return toPlain(qty.setScale(3, RoundingMode.HALF_UP));
    }

    /**
     * Permissions asked for at start besides the app's usual ones; this build needs none.
     */
    public static List<String> getExtraPermissions(Context context) {
        return new ArrayList<>();
    }

    /**
     * The attributes a product starts with when none are chosen: the first attribute of each
     * required package (type above 2), once.
     */
    public static ArrayList<SdkProductAttribute> getDefaultAttributes(Product product) {
        ArrayList<SdkProductAttribute> result = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct.getAttributePackages() == null || sdkProduct.getAttributes() == null) {
            return result;
        }
        for (SyncProductAttributePackage attributePackage : sdkProduct.getAttributePackages()) {
            if (attributePackage.getPackageType() <= 2) {
                continue;
            }
            for (SdkProductAttribute attribute : sdkProduct.getAttributes()) {
                if (attributePackage.getUid() != null && attribute.getPackageUid() == attributePackage.getUid()) {
                    attribute.setSelectedQty(1);
                    result.add(attribute);
                    break;
                }
            }
        }
        return result;
    }

    /** The product's spec (its attribute values, e.g. colour and size); null when it has none. */
    public static String getSpec(cn.valririo.www.vo.SdkProduct sdkProduct) {
        String spec = app.checkout.SellingManager.getProductAttrTextPlain(sdkProduct);
        return spec.isEmpty() ? null : spec;
    }

    /** Text for a printout: null prints as nothing. */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /** Marks each coupon valid unless its expiry (compared as "yyyy-MM-dd HH:mm:ss" text) has passed. */
    public static void processCoupons(List<cn.valririo.www.mo.CustomerCoupon> coupons) {
        if (coupons == null) {
            return;
        }
        String now = DateUtil2.getDateTimeStr();
        for (cn.valririo.www.mo.CustomerCoupon coupon : coupons) {
            String expiry = coupon.getExpiredDate();
            coupon.setValid(expiry == null || expiry.isEmpty() || expiry.compareTo(now) >= 0);
        }
    }

    /** The date as a SQL timestamp (null stays null). */
    public static java.sql.Timestamp toDateTime(java.util.Date date) {
        return date == null ? null : new java.sql.Timestamp(date.getTime());
    }

    /** The date as "yyyy-MM-dd HH:mm:ss". */
    public static String toDateString(java.util.Date date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(date);
    }
    /** Shows the state icon (sold out, stopped selling ...) on the row; 0 hides it. */
    public static void setStateIcon(android.widget.ImageView stateIv, int iconRes) {
        if (iconRes == 0) {
            stateIv.setVisibility(android.view.View.GONE);
        } else {
            stateIv.setImageResource(iconRes);
            stateIv.setVisibility(android.view.View.VISIBLE);
        }
    }

    /** The number in text; zero when it is not a number. */
    public static java.math.BigDecimal parseBigDecimal(String text) {
        try {
            return new java.math.BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return java.math.BigDecimal.ZERO;
        }
    }

    /** The day, "yyyy-MM-dd". */
    public static String formatDate(java.util.Date date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(date);
    }

    /** Shows a product's picture in the view: the default image until (or unless) the product has one. */
    public static void loadImage(com.android.volley.toolbox.NetworkImageView view, String barcode, int defaultImageResId) {
        view.setDefaultImageResId(defaultImageResId);
        view.setErrorImageResId(defaultImageResId);
        view.setImageUrl(null, cn.valririo.www.app.ManagerApp.getImageLoader());
    }

    /** Loads the picture at the URL into the view, showing the placeholder until it comes (or when there is none). */
    public static void loadProductImage(com.android.volley.toolbox.NetworkImageView view, String imageUrl, int placeholderResId) {
        view.setDefaultImageResId(placeholderResId);
        view.setErrorImageResId(placeholderResId);
        view.setImageUrl(imageUrl == null || imageUrl.isEmpty() ? null : imageUrl, cn.valririo.www.app.ManagerApp.getImageLoader());
    }

    /**
     * The category options above the option's category, the top one first (empty for a top
     * category), read from the category table.
     */
    public static List<cn.valririo.www.vo.SdkCategoryOption> getOptionPath(cn.valririo.www.vo.SdkCategoryOption option) {
        List<cn.valririo.www.vo.SdkCategoryOption> path = new ArrayList<>();
        Long uid = option.getCategoryUid();
        while (uid != null && path.size() < 16) {
            android.database.Cursor c = app.repo.DatabaseHelper.getDatabase().rawQuery(
                    "SELECT p.uid, p.name FROM category c JOIN category p ON p.uid=c.parentUid WHERE c.uid=? AND p.uid<>c.uid",
                    new String[]{String.valueOf(uid)});
            try {
                if (!c.moveToFirst()) {
                    break;
                }
                cn.valririo.www.vo.SdkCategory parent = new cn.valririo.www.vo.SdkCategory(c.getLong(0));
                parent.setName(c.getString(1));
                path.add(0, app.repo.CategoryDao.toCategoryOption(parent));
                uid = parent.getUid();
            } finally {
                c.close();
            }
        }
        return path;
    }

    /** A line's amount: its unit price times its quantity. */
    public static BigDecimal getItemAmount(cn.valririo.www.vo.web_order.ProductOrderItem item) {
        BigDecimal price = item instanceof cn.valririo.www.vo.web_order.Item && ((cn.valririo.www.vo.web_order.Item) item).getProductPrice() != null
                ? ((cn.valririo.www.vo.web_order.Item) item).getProductPrice() : BigDecimal.ZERO;
        BigDecimal qty = item.getProductQuantity() == null ? BigDecimal.ZERO : item.getProductQuantity();
        return price.multiply(qty);
    }

    /**
     * The checkout's rows of what the discounts took off (type 0, one per kind of discount, as a
     * negative amount) from the lines as last calculated; a return shows them with the sign turned.
     */
    public static void addDiscountPayInfos(cn.garravan.valririo.checkout.discount.DiscountResult result,
                                           List<cn.valririo.www.mo.pay_data.PayInfoData> rows, boolean returnMode) {
        java.util.Map<String, BigDecimal> byType = new java.util.LinkedHashMap<>();
        for (cn.valririo.www.mo.Product product : app.checkout.SellingManager.getSellingData().calculatedProducts) {
            if (product.getDiscountDetails() == null) {
                continue;
            }
            for (cn.valririo.www.mo.SdkDiscountDetail detail : product.getDiscountDetails()) {
                if (detail.getDiscountType() == null || detail.getDiscountAmount() == null) {
                    continue;
                }
                byType.merge(detail.getDiscountType(), detail.getDiscountAmount(), BigDecimal::add);
            }
        }
        for (java.util.Map.Entry<String, BigDecimal> entry : byType.entrySet()) {
            if (entry.getValue().signum() == 0) {
                continue;
            }
            cn.valririo.www.mo.pay_data.PayInfoData row = new cn.valririo.www.mo.pay_data.PayInfoData();
            // The whole-order discount (the member's, or one typed at checkout) shows under its name.
            row.setName(cn.garravan.valririo.checkout.vo.DiscountType.ENTIRE_DISCOUNT.name().equals(entry.getKey())
                    ? app.ui.ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.pay_order_discount) : entry.getKey());
            row.setInfo("");
            row.setResult(returnMode ? entry.getValue() : entry.getValue().negate());
            row.setType(0);
            try {
                row.setDiscountType(cn.garravan.valririo.checkout.vo.DiscountType.valueOf(entry.getKey()));
            } catch (IllegalArgumentException e) {
                row.setDiscountType(entry.getKey());
            }
            rows.add(row);
        }
    }
    /** Puts the web order's day number and source on its ticket before the ticket is printed. */
    public static void fillWebOrderInfo(cn.valririo.www.mo.Ticket ticket, cn.valririo.www.vo.web_order.ProductOrderAndItems order) {
        ticket.setDaySeq(order.getDaySeq());
        ticket.setWebOriginalOrderSource(order.getOrderSource());
        ticket.setWebOriginalDeliveryType(order.getDeliveryType());
    }
    /** The amount as shown (see format(String)). */
    public static String format(BigDecimal amount) {
        return format(amount == null ? "0" : amount.toPlainString());
    }
    /** The source type of the codes of coupons sold on the Douyin platform. */
    public static final int SOURCE_TYPE_DOUYIN = 1;
    /** Whether a coupon code's source type is the Douyin platform's (the till cannot take those). */
    public static boolean isDouyinSourceType(int sourceType) {
        return sourceType == SOURCE_TYPE_DOUYIN;
    }

    /** An amount or quantity as the lists show it, without trailing zeros (12.50 gives "12.5"). */
    /**
     * A synced print template's text from its kept data: the data is the template as a JSON string (read out),
     * else the text itself; null stays null.
     */
    public static String decodeTemplate(String data) {
        if (data == null) {
            return null;
        }
        try {
            com.google.gson.JsonElement element = com.google.gson.JsonParser.parseString(data);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                return element.getAsString();
            }
        } catch (com.google.gson.JsonParseException e) {
            // Not JSON: the text itself.
        }
        return data;
    }

    public static String formatAmount(BigDecimal amount) {
        return NumberUtil2.format(amount);
    }

    /** The amount text with the currency symbol in front. */
    public static String addCurrencySymbol(String amount) {
        return app.config.CurrencyConfig.symbol + amount;
    }

    /** A coupon's promotion as the service checked it, completed with what the synced copy (table promotionCoupon) holds. */
    public static void prepareSdkPromotionCoupon(cn.valririo.www.vo.SdkPromotionCoupon coupon) {
        try (android.database.Cursor c = app.repo.DatabaseHelper.getDatabase().rawQuery(
                "SELECT name, startDate, endDate, description FROM promotionCoupon WHERE uid=?", new String[]{String.valueOf(coupon.getUid())})) {
            if (c.moveToFirst()) {
                if (coupon.getName() == null) coupon.setName(c.getString(0));
                if (coupon.getStartDate() == null) coupon.setStartDate(c.getString(1));
                if (coupon.getEndDate() == null) coupon.setEndDate(c.getString(2));
                if (coupon.getDescription() == null) coupon.setDescription(c.getString(3));
            }
        }
    }

    /** Fills what the service's answer on a coupon leaves out (its name and periods) from the synced coupon. */
    public static void initCoupon(cn.valririo.www.vo.SdkPromotionCoupon coupon) {
        java.util.List<cn.valririo.www.vo.SdkPromotionCoupon> synced = app.repo.CouponDao.getInstance().query("uid=?", new String[]{String.valueOf(coupon.getUid())});
        if (synced.isEmpty()) {
            return;
        }
        cn.valririo.www.vo.SdkPromotionCoupon local = synced.get(0);
        if (coupon.getName() == null) coupon.setName(local.getName());
        if (coupon.getStartDate() == null) coupon.setStartDate(local.getStartDate());
        if (coupon.getEndDate() == null) coupon.setEndDate(local.getEndDate());
        if (coupon.getAvaliableBeginTime() == null) {
            coupon.setAvaliableBeginTime(local.getAvaliableBeginTime());
            coupon.setAvaliableEndTime(local.getAvaliableEndTime());
        }
    }

    /** The names of the areas the printer prints for, joined by commas (empty for none). */
    public static String getPrinterArea(cn.valririo.www.vo.LocalClientPrinter printer) {
        StringBuilder areas = new StringBuilder();
        if (printer.getPrinterAreas() != null) {
            for (cn.valririo.www.vo.SdkRestaurantArea area : printer.getPrinterAreas()) {
                areas.append(areas.length() > 0 ? "," : "").append(area.getName());
            }
        }
        return areas.toString();
    }

    /** Whether the view shows any text. */
    public static boolean hasText(android.widget.TextView view) {
        return view != null && view.length() > 0;
    }

    /** The number in text, or zero (the same as parse). */
    public static BigDecimal toBigDecimal(String text) {
        return parse(text);
    }

    /** Shows the drawable on the image view, or hides the view for 0. */
    public static void setImageOrGone(android.widget.ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(android.view.View.GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(android.view.View.VISIBLE);
        }
    }
}
