package app.api;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

/** Calls to the cloud service about customers and the files screens upload for them. */
public class CustomerApi {

    /**
     * Asks the service where and with which signature a file may be uploaded. The answer's result
     * is a FileAuthSuccessResponse.Result (upload url, date, authorization, public url, full path).
     *
     * @param fileUid    the file's new uid, its name on the server
     * @param fileBase64 the file's bytes in Base64; the service signs their MD5
     * @param fileType   the folder the file goes to, e.g. "/AcceptanceNotice/"
     */
    public static void getFileUploadAuth(String fileUid, String fileBase64, String fileType, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("fileUid", fileUid);
        body.put("fileType", fileType);
        body.put("contentMd5", contentMd5(fileBase64));
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/file/getUploadAuth"),
                body, null, "getFileUploadAuth");
        request.setRetryPolicy(ApiRequest.getLongRetryPolicy());
        request.setListener(callback::success);
        request.setErrorListener(error -> callback.error(errorData("getFileUploadAuth", error)));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Uploads the file's bytes to the url getFileUploadAuth gave, with its date and authorization.
     * A 2xx answer is a success.
     */
    public static void uploadFile(String uploadUrl, String filePath, String fileBase64, String gmtDate,
                                  String authorization, ApiCallback callback) {
        byte[] bytes = Base64.decode(fileBase64, Base64.DEFAULT);
        Request<ApiRespondData<Object>> request = new Request<ApiRespondData<Object>>(Request.Method.PUT, uploadUrl,
                error -> callback.error(errorData(filePath, error))) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Date", gmtDate);
                headers.put("Authorization", authorization);
                headers.put("Content-MD5", contentMd5(fileBase64));
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }

            @Override
            public byte[] getBody() {
                return bytes;
            }

            @Override
            protected Response<ApiRespondData<Object>> parseNetworkResponse(NetworkResponse response) {
                boolean ok = response.statusCode >= 200 && response.statusCode < 300;
                ApiRespondData<Object> data = new ApiRespondData<>(filePath, ok, null,
                        new String(response.data, StandardCharsets.UTF_8));
                return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(ApiRespondData<Object> response) {
                callback.success(response);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(ApiRequest.getLongRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Finds customers by phone, card number or name. The answer's result is an SdkCustomerSearch;
     * it is posted on the bus under the tag.
     */
    public static void searchCustomers(String keyword, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("keyword", keyword);
        ManagerApp.getRequestQueue().add(new ApiRequest<SdkCustomerSearch>(
                ApiConfig.buildUrl("pos/v1/customer/search"), body, SdkCustomerSearch.class, tag));
    }

    /** The customer with all its data (arrears included); the result is an SdkCustomer, posted under the tag. */
    public static void requestCustomerFullInfo(String customerUid, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<SdkCustomer>(
                ApiConfig.buildUrl("pos/v1/customer/queryFullInfo"), body, SdkCustomer.class, tag));
    }

    /** The customer by uid, answered to the callback (result: SdkCustomer). */
    public static void requestCustomerByUid(Context context, String customerUid, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/queryFullInfo"),
                body, SdkCustomer.class, "requestCustomerByUid");
        request.setListener(callback::success);
        request.setErrorListener(error -> callback.error(errorData("requestCustomerByUid", error)));
        ManagerApp.getRequestQueue().add(request);
    }

    private static ApiRespondData<Object> errorData(String tag, VolleyError error) {
        ApiRespondData<Object> data = new ApiRespondData<>();
        data.setTag(tag);
        data.setSuccess(false);
        data.setVolleyError(error);
        return data;
    }

    /** Base64 of the MD5 of the file's bytes. */
    private static String contentMd5(String fileBase64) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Base64.decode(fileBase64, Base64.DEFAULT));
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call whose answer goes to onSuccess and whose failure goes to onError. */
    public static class Call<T> {
        private final ApiRequest<T> request;

        Call(ApiRequest<T> request) {
            this.request = request;
        }

        public Call<T> onSuccess(Response.Listener<ApiRespondData<T>> listener) {
            request.setListener(listener);
            return this;
        }

        public Call<T> onError(Response.ErrorListener listener) {
            request.setErrorListener(listener);
            return this;
        }
    }

    /** Looks up the member a pay code (of the pay method) belongs to; the answer is the member, or none. */
    public static Call<SdkCustomer> authCodeToCustomer(String authCode, int payMethodCode, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("authCode", authCode);
        body.put("payMethodCode", payMethodCode);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/authCodeToCustomer"),
                body, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    /**
     * Asks the service to send the cashier (by job number, of the account) an SMS code for the
     * quick sign-in; the sign-in names the same event uid.
     */
    public static Call<Object> sendValidateCode(String account, String cashierJobNumber, long sendValidateCodeEventUid) {
        Map<String, Object> body = new HashMap<>();
        body.put("account", account);
        body.put("cashierJobNumber", cashierJobNumber);
        body.put("sendValidateCodeEventUid", sendValidateCodeEventUid);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/cashier/sendValidateCode"),
                body, null, "sendValidateCode");
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    /**
     * Checks a cashier's credentials ("account:jobNumber" and the cashier's password); the answer
     * gives the account's secret under "name" for the later signed calls.
     */
    public static Call<Object> checkCashierCredential(String user, String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("user", user);
        body.put("password", password);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/cashier/checkCredential"),
                body, null, "checkCashierCredential");
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    private static Map<String, Object> customerBody(long customerUid) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        return body;
    }

    /** Moves the member to the account (its createUserId); the answer is posted on the bus under the tag. */
    public static void requestUpdateCreateUserId(String tag, long customerUid, long createUserId, long requestUid) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("createUserId", createUserId);
        body.put("requestUid", requestUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(
                ApiConfig.buildUrl("pos/v1/customer/updateCreateUserId"), body, null, tag));
    }

    /**
     * The member's coupons, cards, pass products, tags and archives (result: CustomerAttachedInfo),
     * posted under logTag + "customerAttachedInfo".
     */
    public static void requestCustomerAttachedInfo(String logTag, long customerUid) {
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.CustomerAttachedInfo>(
                ApiConfig.buildUrl("pos/v1/customer/attachedInfo"), customerBody(customerUid),
                cn.valririo.www.mo.CustomerAttachedInfo.class, logTag + "customerAttachedInfo"));
    }

    /**
     * How often the member has used each promotion rule's limited discount (result:
     * UsePromotionRuleDiscountTime[]), posted under the tag. True when the request was sent.
     */
    public static boolean requestUsePromotionTimes(String tag, long customerUid) {
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.UsePromotionRuleDiscountTime[]>(
                ApiConfig.buildUrl("pos/v1/customer/queryUsePromotionTimes"), customerBody(customerUid),
                cn.valririo.www.mo.UsePromotionRuleDiscountTime[].class, tag));
        return true;
    }

    /**
     * Asks whether the member's pass products with a usage limit can be used now (result:
     * ValidateCustomerPassProduct[]), posted under logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT".
     */
    public static void requestValidatePassProducts(String logTag, long customerUid, java.util.List<Long> customerPassProductUids) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("customerPassProductUids", customerPassProductUids);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.vo.ValidateCustomerPassProduct[]>(
                ApiConfig.buildUrl("pos/v1/customer/validatePassProducts"), body,
                cn.valririo.www.vo.ValidateCustomerPassProduct[].class, logTag + "VALIDATE_CUSTOMER_PASS_PRODUCT"));
    }

    /** Orders the member's shopping cards by expiry, the soonest first (no expiry last). */
    public static void prepareShoppingCards(java.util.List<cn.valririo.www.vo.SdkShoppingCard> shoppingCards) {
        java.util.Collections.sort(shoppingCards, (a, b) -> compareExpiry(a.getExpireDateTime(), b.getExpireDateTime()));
    }

    /** The synced pass products as the sale uses them (the customer pass product's uid kept in both uids). */
    public static java.util.List<cn.garravan.valririo.checkout.domain.PassProduct> toPassProducts(
            cn.garravan.valririo.sync.entity.SyncCustomerPassProduct[] syncPassProducts) {
        java.util.List<cn.garravan.valririo.checkout.domain.PassProduct> out = new java.util.ArrayList<>();
        for (cn.garravan.valririo.sync.entity.SyncCustomerPassProduct s : syncPassProducts) {
            if (s == null) {
                continue;
            }
            cn.garravan.valririo.checkout.domain.PassProduct p = new cn.garravan.valririo.checkout.domain.PassProduct();
            p.setUid(s.getUid());
            p.setCustomerPassProductUid(s.getUid());
            p.setPromotionRuleUid(s.getPromotionRuleUid());
            p.setProductUid(s.getProductUid());
            p.setProductName(s.getProductName());
            p.setAvailableTimes(s.getAvailableTimes() == null ? 0 : s.getAvailableTimes().intValue());
            p.setUsageLimitType(s.getUsageLimitType());
            p.setUsageLimitTimes(s.getUsageLimitTimes());
            p.setEnable(s.getEnable());
            p.setValidStartTime(s.getValidStartTime());
            p.setExpireDate(s.getExpireDate());
            p.setLimitEndDateTime(s.getLimitEndDateTime() == null || s.getLimitEndDateTime().isEmpty() ? null : java.sql.Timestamp.valueOf(s.getLimitEndDateTime()));
            p.setActualTotalTimes(s.getActualTotalTimes());
            p.setPayMethod(s.getPayMethod());
            p.setTimeLimitable(s.getTimeLimitable());
            p.setPrice(s.getPrice());
            p.setActualTotalPrice(s.getActualTotalPrice());
            p.setDescription(s.getDescription());
            p.setShowInRshop(s.getShowInRshop());
            p.setCustomerPassProductItems(s.getCustomerPassProductItems());
            out.add(p);
        }
        return out;
    }

    /** Orders the member's pass products by expiry, the soonest first (no expiry last). */
    public static void preparePassProducts(java.util.List<cn.garravan.valririo.checkout.domain.PassProduct> passProducts) {
        java.util.Collections.sort(passProducts, (a, b) -> compareExpiry(a.getExpireDate(), b.getExpireDate()));
    }

    private static int compareExpiry(String a, String b) {
        boolean noA = a == null || a.isEmpty();
        boolean noB = b == null || b.isEmpty();
        if (noA || noB) {
            return noA == noB ? 0 : (noA ? 1 : -1);
        }
        return a.compareTo(b);
    }

    /** The pass products the service must check before use: those with a usage limit (type other than 0, or none given). */
    public static java.util.List<Long> getCheckPassProductUids(java.util.List<cn.garravan.valririo.checkout.domain.PassProduct> passProducts) {
        java.util.List<Long> uids = new java.util.ArrayList<>();
        for (cn.garravan.valririo.checkout.domain.PassProduct p : passProducts) {
            if (p.getUsageLimitType() == null || p.getUsageLimitType() != 0) {
                uids.add(p.getCustomerPassProductUid());
            }
        }
        return uids;
    }

    /** How many of the coupons are valid. */
    public static int countCoupons(java.util.List<cn.valririo.www.mo.CustomerCoupon> coupons) {
        int count = 0;
        if (coupons != null) {
            for (cn.valririo.www.mo.CustomerCoupon coupon : coupons) {
                if (coupon.isValid()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The member's shopping cards (result: SdkShoppingCard[]), posted under the tag. */
    public static void queryShoppingCard(long customerUid, String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.vo.SdkShoppingCard[]>(
                ApiConfig.buildUrl("pos/v1/customer/queryShoppingCards"), customerBody(customerUid),
                cn.valririo.www.vo.SdkShoppingCard[].class, tag));
    }

    /** The member's balance changes, newest first (result: CustomerBalanceLog[]), posted under the tag. */
    public static void queryBalanceLogs(long customerUid, String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.CustomerBalanceLog[]>(
                ApiConfig.buildUrl("pos/v1/customer/queryBalanceLogs"), customerBody(customerUid),
                cn.valririo.www.mo.CustomerBalanceLog[].class, tag));
    }

    /** The uses of a member's pass product (result: PassProductUseLog[]), posted under the tag. */
    public static void queryPassProductUseLogs(long customerPassProductUid, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerPassProductUid", customerPassProductUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.PassProductUseLog[]>(
                ApiConfig.buildUrl("pos/v1/passproduct/queryUseLogs"), body, cn.valririo.www.mo.PassProductUseLog[].class, tag));
    }

    /** The member's pass products (result: SyncCustomerPassProduct[]), posted under the tag. */
    public static void queryPassProduct(long customerUid, String tag) {
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.garravan.valririo.sync.entity.SyncCustomerPassProduct[]>(
                ApiConfig.buildUrl("pos/v1/customer/queryPassProducts"), customerBody(customerUid),
                cn.garravan.valririo.sync.entity.SyncCustomerPassProduct[].class, tag));
    }

    /** Notes a member's recharge in the app log (amount, pay method, payment id). */
    public static void logRecharge(java.math.BigDecimal amount, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, long paymentId, String what) {
        log.Logger.log("customer", what + ": " + amount + " by " + payMethod.getName() + ", payment " + paymentId);
    }

    /**
     * One page of the member's tickets between the two times (result: CustomerHistoryResult),
     * posted under logTag + "history_ticket"; postBackParameter (from the last page) asks for the
     * next page, null for the first. productName narrows to tickets holding such a product.
     */
    public static void queryHistoryTickets(long customerUid, String startDateTime, String endDateTime, int ticketType,
                                           cn.valririo.www.vo.PostBackParameter postBackParameter, String logTag,
                                           String productName, int refund) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("startDateTime", startDateTime);
        body.put("endDateTime", endDateTime);
        body.put("ticketType", ticketType);
        body.put("postBackParameter", postBackParameter);
        body.put("productName", productName);
        body.put("refund", refund);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.vo.CustomerHistoryResult>(
                ApiConfig.buildUrl("pos/v1/customer/queryHistoryTickets"), body,
                cn.valririo.www.vo.CustomerHistoryResult.class, logTag + "history_ticket"));
    }

    /**
     * The shopping card rule with this uid from the synced rules (table shoppingcardrule: name and
     * product range as JSON), or null when it is not here.
     */
    public static cn.valririo.www.mo.ShoppingCardData findShoppingCardData(long shoppingCardRuleUid) {
        android.database.Cursor c = app.repo.DatabaseHelper.getDatabase().query("shoppingcardrule",
                new String[]{"name", "productSelectionRule"}, "uid=?", new String[]{String.valueOf(shoppingCardRuleUid)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            cn.valririo.www.mo.ShoppingCardData data = new cn.valririo.www.mo.ShoppingCardData();
            data.shoppingCardRuleUid = shoppingCardRuleUid;
            data.name = c.getString(0);
            String rule = c.getString(1);
            data.productSelectionRule = rule == null || rule.isEmpty()
                    ? new cn.valririo.www.vo.SdkShoppingCardProductSelectionRule()
                    : cn.valririo.www.util.JsonUtil2.getGson().fromJson(rule, cn.valririo.www.vo.SdkShoppingCardProductSelectionRule.class);
            if (rule == null || rule.isEmpty()) {
                data.productSelectionRule.setIsIncludeAll(1);
            }
            return data;
        } finally {
            c.close();
        }
    }

    // ---- adding members (CustomerAddActivity, CustomerUpgradeActivity)

    /** The store's member categories (result: SdkCustomerCategory[]), posted under the tag. */
    public static Call<cn.valririo.www.vo.SdkCustomerCategory[]> getCustomerCategories(String tag) {
        ApiRequest<cn.valririo.www.vo.SdkCustomerCategory[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/customer/queryCustomerCategories"), new HashMap<>(ApiConfig.commonParams),
                cn.valririo.www.vo.SdkCustomerCategory[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    /** The categories that are set (null entries dropped), only those of allowedUids when it is given. */
    public static cn.valririo.www.vo.SdkCustomerCategory[] filterCategories(cn.valririo.www.vo.SdkCustomerCategory[] categories,
                                                                           java.util.Collection<Long> allowedUids) {
        java.util.List<cn.valririo.www.vo.SdkCustomerCategory> kept = new java.util.ArrayList<>();
        if (categories != null) {
            for (cn.valririo.www.vo.SdkCustomerCategory category : categories) {
                if (category != null && (allowedUids == null || allowedUids.contains(category.getUid()))) {
                    kept.add(category);
                }
            }
        }
        return kept.toArray(new cn.valririo.www.vo.SdkCustomerCategory[0]);
    }

    /** Gives the member the tags (by uid); answered under the tag. */
    public static void pasteTags(long customerUid, java.util.List<cn.garravan.valririo.sync.entity.SyncCustomerTag> tags, String tag) {
        Map<String, Object> body = customerBody(customerUid);
        java.util.List<Long> tagUids = new java.util.ArrayList<>();
        if (tags != null) {
            for (cn.garravan.valririo.sync.entity.SyncCustomerTag t : tags) {
                tagUids.add(t.getUid());
            }
        }
        body.put("tagUids", tagUids);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl("pos/v1/customer/pasteTags"), body, Object.class, tag));
    }

    /** Uploads the member's photo as a plain avatar; the result is its stored path, posted under logTag + "uploadFaceImage". */
    public static void uploadAvatar(String logTag, long customerUid, String path) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("imageBase64", fileBase64(path));
        addImageRequest(new ApiRequest<String>(ApiConfig.buildUrl("pos/v1/customer/uploadAvatar"), body,
                String.class, logTag + "uploadFaceImage"), body);
    }

    /** Uploads the member's face photo with the name and phone; the result is its stored path, posted under logTag + "uploadFaceImage". */
    public static void uploadFace(String logTag, long customerUid, String name, String tel, String path) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("name", name);
        body.put("tel", tel);
        body.put("imageBase64", fileBase64(path));
        addImageRequest(new ApiRequest<String>(ApiConfig.buildUrl("pos/v1/customer/uploadFaceImage"), body,
                String.class, logTag + "uploadFaceImage"), body);
    }

    private static String fileBase64(String path) {
        try {
            return Base64.encodeToString(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Sends the upload; a photo that could not be read fails it under its tag instead of sending no image. */
    private static void addImageRequest(ApiRequest<String> request, Map<String, Object> body) {
        if (body.get("imageBase64") == null) {
            request.deliverError(new VolleyError(ManagerApp.getInstance().getString(
                    cn.valririo.www.android_phone_pos.warehouseJob.R.string.read_picture_fail)));
        } else {
            ManagerApp.getRequestQueue().add(request);
        }
    }

    /** Sends the member an SMS code to confirm a payment from the balance; the event uid names it in verifySmsCode. */
    public static Call<Object> requestSmsCode(long eventUid, long customerUid) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("sendValidateCodeEventUid", eventUid);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/sendSmsCode"), body, null, "sendSmsCode");
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    /** Checks the SMS code the member was sent under the event uid. */
    public static Call<Object> verifySmsCode(long eventUid, long customerUid, String code) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("sendValidateCodeEventUid", eventUid);
        body.put("validateCode", code);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/verifySmsCode"), body, null, "verifySmsCode");
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    /** Checks a coupon code for use on the sale: the result is the promotion it belongs to (SdkPromotionCoupon), posted under the tag. */
    public static void recordCouponUse(String code, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("code", code);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.vo.SdkPromotionCoupon>(
                ApiConfig.buildUrl("pos/v1/promotionCoupon/validCouponCode"), body, cn.valririo.www.vo.SdkPromotionCoupon.class, tag));
    }

    /** Upgrades the member to the category paid for (CustomerUpgrade); the answer comes under the tag. */
    public static void upgradeCustomerCategory(cn.valririo.www.mo.CustomerUpgrade upgrade, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("payUpGradeCategoryDto", upgrade);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(
                ApiConfig.buildUrl("pos/v1/customer/payUpgradeCategory"), body, null, tag));
    }

    /** Records a payment taken outside a sale (member upgrade, pass product, prepaid card) with its remark. */
    public static void recordPayment(java.math.BigDecimal amount, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, long paymentId, String remark) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("amount", amount);
        body.put("payMethodCode", payMethod == null ? null : payMethod.getCode());
        body.put("payMethod", payMethod == null ? null : payMethod.getName());
        body.put("paymentId", paymentId);
        body.put("remark", remark);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(
                ApiConfig.buildUrl("pos/v1/payment/recordPayment"), body, null, "recordPayment"));
    }

    /** The products a pass product covers with their times, as a purchase of it sends them (with the sale's guider). */
    public static java.util.List<cn.valririo.www.vo.BuyCustomerPassProductItem> buildPassProductItems(
            cn.garravan.valririo.checkout.domain.PassProduct passProduct, long guiderUid) {
        java.util.List<cn.valririo.www.vo.BuyCustomerPassProductItem> items = new java.util.ArrayList<>();
        if (passProduct.getCustomerPassProductItems() == null) {
            return items;
        }
        for (cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem productItem : passProduct.getCustomerPassProductItems()) {
            cn.valririo.www.vo.BuyCustomerPassProductItem item = new cn.valririo.www.vo.BuyCustomerPassProductItem();
            item.setProductUid(productItem.getProductUid());
            item.setAvailableTimes(productItem.getAvailableTimes());
            item.setGuiderUid(guiderUid);
            items.add(item);
        }
        return items;
    }

    /** A page of the member's deposits and take-outs (depositType 0: both), newest first; result SdkProductDepositHistory[] under the tag. */
    public static void queryDepositHistory(long customerUid, int depositType, int offset, int limit, String tag) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("depositType", depositType);
        body.put("offset", offset);
        body.put("limit", limit);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.SdkProductDepositHistory[]>(
                ApiConfig.buildUrl("pos/v1/productDeposit/queryHistory"), body, cn.valririo.www.mo.SdkProductDepositHistory[].class, tag));
    }

    /** Sells gift packages to a member (paid at the till); the answer comes under the tag. */
    public static void submitSellInfo(cn.valririo.www.vo.GiftPackageSellInfo sellInfo, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("giftPackageSellInfo", sellInfo);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(
                ApiConfig.buildUrl("pos/v1/giftPackage/sell"), body, null, tag));
    }

    /**
     * Tells the service which member a ticket (by uid) was sold to (none: customerUid 0); the
     * callback hears onSuccess, or onFail with the service's message or the network error.
     */
    public static void uploadTicketCustomer(long ticketUid, SdkCustomer customer, callback.PayCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("ticketUid", ticketUid);
        body.put("customerUid", customer == null ? 0L : customer.getUid());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/ticket/uploadTicketCustomer"),
                body, null, "uploadTicketCustomer");
        request.setListener(data -> {
            if (data.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onFail(data.getAllErrorMessage());
            }
        });
        request.setErrorListener(error -> callback.onFail(error.getMessage()));
        ManagerApp.getRequestQueue().add(request);
    }

    // ---- checkout (CheckoutNewActivity)

    /** Uses the member's promotion coupon on this sale; the answer is posted under the tag. */
    public static void useCoupon(cn.valririo.www.vo.CustomerPromotionCoupon coupon, String tag) {
        useCouponWithAmount(coupon, null, null, tag);
    }

    /** Uses the coupon with the discount it gave (amount mode) and the order's parameters. */
    public static void useCouponWithAmount(cn.valririo.www.vo.CustomerPromotionCoupon coupon, java.math.BigDecimal amount,
                                           Object params, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", app.checkout.SellingManager.getSellingData().customer == null ? 0L
                : app.checkout.SellingManager.getSellingData().customer.getUid());
        body.put("code", coupon.getCode());
        body.put("promotionCouponUid", coupon.getPromotionCoupon().getUid());
        body.put("amount", amount);
        body.put("params", params);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl("pos/v1/promotionCoupon/use"), body, null, tag));
    }

    /** The member of the uid with all its data; the answer goes to the callback. */
    public static void queryCustomer(android.app.Activity activity, String customerUid, callback.ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<SdkCustomer>(ApiConfig.buildUrl("pos/v1/customer/queryFullInfo"),
                body, SdkCustomer.class, "queryCustomer", callback));
    }
    /**
     * The sale (by uid) as the service has it and the refund tickets made from it (result:
     * TicketsBySellTicket); queued here, the caller attaches its listeners.
     */
    public static ApiRequest<cn.valririo.www.vo.TicketsBySellTicket> queryTicketRefund(long sellTicketUid, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("sellTicketUid", sellTicketUid);
        ApiRequest<cn.valririo.www.vo.TicketsBySellTicket> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/ticket/queryTicketsBySellTicket"), body, cn.valririo.www.vo.TicketsBySellTicket.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * The products a coupon takes off from: the names of the products of its promotions (promotionitem of the
     * promotionrule rows holding the coupon), comma separated; all products when its promotions name none.
     */
    public static String getCouponScope(long promotionCouponUid) {
        StringBuilder names = new StringBuilder();
        try (android.database.Cursor c = app.repo.CursorUtils.getDatabase().rawQuery("SELECT DISTINCT p.name FROM promotionitem i"
                + " JOIN promotionrule r ON r.uid=i.promotionRuleUid JOIN product p ON p.uid=i.productUid"
                + " WHERE r.promotionCouponUid=? ORDER BY p.name", new String[]{String.valueOf(promotionCouponUid)})) {
            while (c.moveToNext()) {
                names.append(names.length() == 0 ? "" : ", ").append(c.getString(0));
            }
        }
        return names.length() == 0 ? app.ui.ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.coupon_scope_all) : names.toString();
    }

    /**
     * When a member's coupon may be used: from the later of its promotion's start and the coupon's creation to
     * the earlier of the promotion's end and the coupon's expiry (dates), then the hours of the day it is good for.
     */
    public static String getCouponDateTime(cn.valririo.www.vo.CustomerPromotionCoupon coupon) {
        cn.valririo.www.vo.SdkPromotionCoupon promotion = coupon.getPromotionCoupon();
        String start = promotion.getStartDate();
        if (start == null || (coupon.getCreatedDateTime() != null && coupon.getCreatedDateTime().compareTo(start) > 0)) {
            start = coupon.getCreatedDateTime();
        }
        String end = promotion.getEndDate();
        if (end == null || (coupon.getExpiredDate() != null && coupon.getExpiredDate().compareTo(end) < 0)) {
            end = coupon.getExpiredDate();
        }
        String text = datePart(start) + " ~ " + datePart(end);
        if (promotion.getAvaliableBeginTime() != null && promotion.getAvaliableEndTime() != null) {
            text += "  " + promotion.getAvaliableBeginTime() + " -- " + promotion.getAvaliableEndTime();
        }
        return text;
    }

    private static String datePart(String dateTime) {
        return dateTime == null ? "" : dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    /** The unit a product is counted in (its base unit), or null when it has none. */
    public static cn.garravan.valririo.sync.entity.SyncProductUnit getProductUnit(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return sdkProduct == null || sdkProduct.getBaseUnit() == null ? null : sdkProduct.getBaseUnit().getSyncProductUnit();
    }

    /** Puts a member's products in deposit (pos/v1/productDeposit/add); the answer comes under the tag. */
    public static void addDeposit(cn.valririo.www.mo.SdkProductDeposit deposit, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("productDeposit", deposit);
        ManagerApp.getRequestQueue().add(new ApiRequest<Object>(ApiConfig.buildUrl("pos/v1/productDeposit/add"), body, null, tag));
    }

    /** The times left of the member's pass products in the sale's state, as the service now has them. */
    public static void updatePassProducts(java.util.List<cn.garravan.valririo.checkout.domain.PassProduct> passProducts) {
        java.util.List<cn.valririo.www.mo.CheckedPassProduct> checked = app.checkout.SellingManager.getSellingData().passProducts;
        if (checked == null) {
            return;
        }
        for (cn.valririo.www.mo.CheckedPassProduct c : checked) {
            for (cn.garravan.valririo.checkout.domain.PassProduct p : passProducts) {
                if (c.getPassProduct() != null && c.getPassProduct().getCustomerPassProductUid() == p.getCustomerPassProductUid()) {
                    c.getPassProduct().setAvailableTimes(p.getAvailableTimes());
                }
            }
        }
    }

    /** Finds customers by phone, card number or name, answered to the callback (result: SdkCustomerSearch). */
    public static void searchCustomer(Context context, String keyword, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("keyword", keyword);
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/search"),
                body, SdkCustomerSearch.class, "searchCustomer");
        request.setListener(callback::success);
        request.setErrorListener(error -> callback.error(errorData("searchCustomer", error)));
        ManagerApp.getRequestQueue().add(request);
    }

    /** Exchanges the member's points for the coupon of the exchange rule; the result (PointExchangeCoupon) comes under the tag. */
    public static void exchangeCoupon(long customerUid, long exchangeRuleUid, String tag) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("customerPointExchangeRuleUid", exchangeRuleUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.PointExchangeCoupon>(
                ApiConfig.buildUrl("pos/v1/customer/exchangeCouponByPoint"), body, cn.valririo.www.mo.PointExchangeCoupon.class, tag));
    }

    /** How often the exchange rule was used, in all and by the member (CountCustomerExchangeTimesDto[]), under the tag. */
    public static void countCustomerExchangeTimes(long customerUid, long exchangeRuleUid, String tag) {
        Map<String, Object> body = customerBody(customerUid);
        body.put("customerPointExchangeRuleUid", exchangeRuleUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<cn.valririo.www.mo.CountCustomerExchangeTimesDto[]>(
                ApiConfig.buildUrl("pos/v1/customer/countCustomerExchangeTimes"), body, cn.valririo.www.mo.CountCustomerExchangeTimesDto[].class, tag));
    }
    /**
     * The member's coupons as the sale's coupons, each with its promotion as the data sync keeps it
     * (table promotionCoupon); a coupon whose promotion the device does not hold is left out.
     */
    public static java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> toPromotionCoupons(java.util.List<cn.valririo.www.mo.CustomerCoupon> coupons) {
        java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> out = new java.util.ArrayList<>();
        for (cn.valririo.www.mo.CustomerCoupon coupon : coupons) {
            try (android.database.Cursor c = app.repo.DatabaseHelper.getDatabase().rawQuery(
                    "SELECT uid, name, startDate, endDate, description FROM promotionCoupon WHERE uid=? AND enable=1",
                    new String[]{String.valueOf(coupon.getPromotionCouponUid())})) {
                if (c.moveToFirst()) {
                    cn.valririo.www.vo.SdkPromotionCoupon promotion = new cn.valririo.www.vo.SdkPromotionCoupon();
                    promotion.setUid(c.getLong(0));
                    promotion.setName(c.getString(1));
                    promotion.setStartDate(c.getString(2));
                    promotion.setEndDate(c.getString(3));
                    promotion.setDescription(c.getString(4));
                    out.add(new cn.valririo.www.vo.CustomerPromotionCoupon.Builder(coupon, promotion).create());
                }
            }
        }
        return out;
    }

    /** Checks the sale's coupon codes together; the result is a BatchValidPromotionCouponResponse[], one a code. */
    public static ApiRequest<Object> batchValidCoupon(java.util.List<String> codes, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("codes", codes);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/promotionCoupon/batchValidCouponCode"), body,
                cn.valririo.www.vo.BatchValidPromotionCouponResponse[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * The member's coupons as the sale's coupons, each with its promotion from the synced coupons (one not synced
     * is left out); all are kept in cached, those the sale already holds (by code) in cachedSelected.
     */
    public static java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> toPromotionCoupons(java.util.List<cn.valririo.www.mo.CustomerCoupon> coupons,
            java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> cached, java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> cachedSelected) {
        java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> list = new java.util.ArrayList<>();
        java.util.List<cn.valririo.www.vo.CustomerPromotionCoupon> held = app.config.UserSession.sellingManager.state.promotionCoupons;
        for (cn.valririo.www.mo.CustomerCoupon coupon : coupons) {
            java.util.List<cn.valririo.www.vo.SdkPromotionCoupon> promotions = app.repo.CouponDao.getInstance().query("uid=?",
                    new String[]{String.valueOf(coupon.getPromotionCouponUid())});
            if (promotions.isEmpty()) {
                continue;
            }
            cn.valririo.www.vo.CustomerPromotionCoupon promotionCoupon = new cn.valririo.www.vo.CustomerPromotionCoupon.Builder(coupon, promotions.get(0)).create();
            list.add(promotionCoupon);
            if (held != null) {
                for (cn.valririo.www.vo.CustomerPromotionCoupon h : held) {
                    if (coupon.getCode() != null && coupon.getCode().equals(h.getCode())) {
                        cachedSelected.add(promotionCoupon);
                    }
                }
            }
        }
        cached.addAll(list);
        return list;
    }

    /** The member by uid with all its data (result: SdkCustomer); the answer goes to the call's listeners. */
    public static Call<SdkCustomer> getCustomer(String customerUid, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/queryFullInfo"),
                body, SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return new Call<>(request);
    }

    /** The member's coupons, cards and pass products (result: CustomerAttachedInfo), answered to the callback. */
    public static void queryAttachedInfo(android.app.Activity activity, long customerUid, ApiCallback callback) {
        ApiRequest<cn.valririo.www.mo.CustomerAttachedInfo> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/customer/attachedInfo"),
                customerBody(customerUid), cn.valririo.www.mo.CustomerAttachedInfo.class, "queryAttachedInfo");
        request.setListener(callback::success);
        request.setErrorListener(error -> callback.error(errorData("queryAttachedInfo", error)));
        ManagerApp.getRequestQueue().add(request);
    }

    /** The member whose number is the keyword exactly (result: SdkCustomer, null when none), posted under the tag. */
    public static void searchCustomerByNumber(String number, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("number", number);
        ManagerApp.getRequestQueue().add(new ApiRequest<SdkCustomer>(
                ApiConfig.buildUrl("pos/v1/customer/queryByNumber"), body, SdkCustomer.class, tag));
    }

    /** The sale's member's shopping cards, as the service last gave them. */
    public static void setShoppingCards(java.util.List<cn.valririo.www.vo.SdkShoppingCard> shoppingCards) {
        app.checkout.SellingManager.getSellingData().shoppingCards = shoppingCards;
    }
}
