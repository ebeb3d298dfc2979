package api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.vo.SdkProduct;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import repo.ProductStockCache;
import callback.ApiCallback;

/**
 * One call to the cloud service: POSTs the parameters as JSON and turns the answer into an
 * ApiRespondData carrying the request's tag. The answer goes to the listener when one is set,
 * otherwise it is posted on the bus, where the screen that sent it picks it by tag. A failure on
 * the network gives an ApiRespondData that is not successful and holds the Volley error.
 */
public class ApiRequest<T> extends Request<ApiRespondData<T>> {

    private static final Gson GSON = new Gson();

    private final Map<String, ?> params;
    private final Class<?> resultClass;
    private final String tag;
    private final String signature;
    private Response.Listener<ApiRespondData<T>> listener;
    private Response.ErrorListener errorListener;
    /** Headers the caller adds (the account ...), sent beside the device's number and the request's time. */
    private final Map<String, String> extraHeaders = new HashMap<>();
    private final String timeStamp = String.valueOf(System.currentTimeMillis());

    public ApiRequest(String url, Map<String, ?> params, Class<?> resultClass, String tag) {
        this(url, params, resultClass, tag, (String) null);
    }

    /** @param signature the body's signature made with the account's secret, sent as a header */
    public ApiRequest(String url, Map<String, ?> params, Class<?> resultClass, String tag, String signature) {
        super(Method.POST, url, null);
        this.params = params == null ? new HashMap<String, Object>() : params;
        this.resultClass = resultClass;
        this.tag = tag;
        this.signature = signature;
        setTag(tag);
        setShouldCache(false);
    }

    /**
     * The answer goes to the callback: success with the service's answer (which may itself be an
     * error answer), error with a not-successful ApiRespondData when the network fails.
     */
    public ApiRequest(String url, Map<String, ?> params, Class<?> resultClass, String tag, ApiCallback callback) {
        this(url, params, resultClass, tag, (String) null);
        this.listener = callback::success;
        this.errorListener = error -> {
            ApiRespondData<T> data = new ApiRespondData<>();
            data.setTag(tag);
            data.setSuccess(false);
            data.setVolleyError(error);
            callback.error(data);
        };
    }

    public ApiRequest<T> setListener(Response.Listener<ApiRespondData<T>> listener) {
        this.listener = listener;
        return this;
    }

    public ApiRequest<T> setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /** For slow calls (update checks, uploads): 30 s, no retry. */
    /** Ordinary calls: 15 s, no retry (a repeated post could be applied twice). */
    public static RetryPolicy defaultRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static RetryPolicy getLongRetryPolicy() {
        return new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /** Creates the child plan of a stocktaking plan; the answer comes with tag + "createPlan". */
    public static ApiRequest<Object> createPlan(String tag, long parentPlanUid, Date planDate) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("parentPlanUid", parentPlanUid);
        body.put("planDate", planDate == null ? null : planDate.getTime());
        ApiRequest<Object> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stockTakingPlan/createChildPlan"), body, null, tag + "createPlan");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Creates a store or group stocktaking plan on the server; the answer comes with tag +
     * "createPlan" (error 6014 while another plan runs).
     */
    public static ApiRequest<SyncStockTakingPlan> createPlan(String tag, SyncStockTakingPlan plan) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("plan", plan);
        ApiRequest<SyncStockTakingPlan> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stockTakingPlan/create"), body, SyncStockTakingPlan.class, tag + "createPlan");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The stocktaking plans still running, as SyncStockTakingPlan[], with tag + "queryUnCompletePlan". */
    public static ApiRequest<SyncStockTakingPlan[]> queryUnCompletePlan(String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        ApiRequest<SyncStockTakingPlan[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stockTakingPlan/queryUnComplete"), body, SyncStockTakingPlan[].class,
                tag + "queryUnCompletePlan");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** When the stock was last downloaded for a stock-taking (ms); 0: never. */
    public static long lastStockUpdateTime = 0;
    /** When the stock-taking home last asked the service for its data (ms); 0 resets it. */
    public static long lastRequestTime = 0;

    /** Stock records per page. */
    public static final int STOCK_PAGE_SIZE = 1000;
    /** Products asked for in one call. */
    private static final int PRODUCT_QUERY_SIZE = 500;
    /** Products the downloaded stock names that are not stored here, still to be asked for; null: not worked out yet. */
    private static List<Long> missingProductUids;

    /**
     * One page of the store's stock (ProductStock[], at most STOCK_PAGE_SIZE, ordered by id, after
     * lastId; 0 the first page), with tag + "update-stock".
     */
    public static ApiRequest<ProductStock[]> requestStocks(String tag, int lastId) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("lastId", lastId);
        body.put("pageSize", STOCK_PAGE_SIZE);
        ApiRequest<ProductStock[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stock/queryStocks"), body, ProductStock[].class, tag + "update-stock");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * The stock of these products (ProductStock[]) for the plan being made with this uid; the
     * answer goes to the listener set on the request.
     */
    public static ApiRequest<ProductStock[]> productStockRequest(long planUid, List<Long> productUids) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("productUids", productUids);
        ApiRequest<ProductStock[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stock/queryProductStocks"), body, ProductStock[].class, planUid + "productStockRequest");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Starts a new stock download: the missing products are worked out again. */
    public static void resetStockQuery() {
        missingProductUids = null;
    }

    /**
     * Asks for the next products the downloaded stock names but this device does not hold
     * (SdkProduct[], tag + "queryProductsByUids"). False when none is left to ask for.
     */
    public static boolean queryMissingProducts(String tag) {
        if (missingProductUids == null) {
            missingProductUids = new ArrayList<>();
            for (Long uid : ProductStockCache.getInstance().productUids()) {
                if (ProductDao.getInstance().findProductByUid(uid) == null) {
                    missingProductUids.add(uid);
                }
            }
        }
        if (missingProductUids.isEmpty()) {
            return false;
        }
        List<Long> part = new ArrayList<>(missingProductUids.subList(0, Math.min(PRODUCT_QUERY_SIZE, missingProductUids.size())));
        missingProductUids.subList(0, part.size()).clear();
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("productUids", part);
        ApiRequest<SdkProduct[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/product/queryProductsByUids"), body, SdkProduct[].class, tag + "queryProductsByUids");
        ManagerApp.getRequestQueue().add(request);
        return true;
    }

    /** The missing products are all in (or given up): the next stock download works them out again. */
    public static void finishProductQuery() {
        missingProductUids = null;
    }

    /**
     * Downloads the products' batches into the productBatch table; a ProgressEvent of 100 follows
     * when they are in, -1 when the call failed.
     */
    public static ApiRequest<JsonArray> requestProductBatch() {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        ApiRequest<JsonArray> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/productBatch/query"), body, JsonArray.class, "requestProductBatch");
        request.setListener(data -> {
            if (data.isSuccess()) {
                DataSync.write(DatabaseHelper.getDatabase(), "productBatch",
                        data.getResult() == null ? new JsonArray() : data.getResult(), true);
            }
            postProgress(data.isSuccess() ? 100 : -1);
        }).setErrorListener(error -> postProgress(-1));
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    private static void postProgress(int progress) {
        ProgressEvent event = new ProgressEvent();
        event.setProgress(progress);
        BusProvider.getInstance().post(event);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return GSON.toJson(params).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        if (signature != null) {
            headers.put("data-signature", signature);
        }
        headers.put("deviceNumber", String.valueOf(cn.valririo.www.util.ClickUtil.getDeviceUid()));
        headers.put("time-stamp", timeStamp);
        headers.putAll(extraHeaders);
        return headers;
    }

    public void addHeaders(Map<String, String> headers) {
        extraHeaders.putAll(headers);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, StandardCharsets.UTF_8);
            ApiRespondData<T> data = new ApiRespondData<>();
            data.setTag(tag);
            data.setRaw(body);
            data.setRequestMap((Map<String, Object>) params);
            JsonElement root = JsonParser.parseString(body);
            if (root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                data.setSuccess(obj.has("status") && "success".equals(obj.get("status").getAsString()));
                if (obj.has("errorCode") && !obj.get("errorCode").isJsonNull()) {
                    data.setErrorCode(obj.get("errorCode").getAsInt());
                }
                if (obj.has("messages") && obj.get("messages").isJsonArray()) {
                    List<String> messages = new ArrayList<>();
                    JsonArray array = obj.getAsJsonArray("messages");
                    for (JsonElement e : array) {
                        messages.add(e.getAsString());
                    }
                    data.setMessages(messages);
                }
                if (resultClass != null && obj.has("result") && !obj.get("result").isJsonNull()) {
                    data.setResult((T) GSON.fromJson(obj.get("result"), resultClass));
                }
            }
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        if (listener != null) {
            listener.onResponse(response);
        } else {
            BusProvider.getInstance().post(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
            return;
        }
        ApiRespondData<T> data = new ApiRespondData<>();
        data.setTag(tag);
        data.setSuccess(false);
        data.setVolleyError(error);
        BusProvider.getInstance().post(data);
    }

    /** The zero-stock count under way (0: none started yet). */
    /** The tables' pending orders handed to the checkout being made (none: empty). */
    private static List<cn.valririo.www.hostclient.objects.PendingOrderExtend> pendingExtends = new java.util.ArrayList<>();

    public static List<cn.valririo.www.hostclient.objects.PendingOrderExtend> getPendingExtends() {
        return pendingExtends;
    }

    public static void setPendingExtends(List<cn.valririo.www.hostclient.objects.PendingOrderExtend> extends_) {
        pendingExtends = extends_ == null ? new java.util.ArrayList<>() : extends_;
    }

    public static long checkZeroUid = 0;
    /** Cancels every request still waiting in the app's queue (their answers are dropped). */
    public static void cancelAll() {
        ManagerApp.getRequestQueue().cancelAll(request -> true);
    }

    /** The answer goes to this listener (instead of the bus). */
    public ApiRequest<T> onSuccess(Response.Listener<ApiRespondData<T>> listener) {
        return setListener(listener);
    }

    /** A network failure goes to this listener. */
    public ApiRequest<T> onFailure(Response.ErrorListener listener) {
        return setErrorListener(listener);
    }

    /**
     * One page (100 tickets, pageNo from 1) of the tickets sold from startTime to endTime
     * ("yyyy-MM-dd HH:mm:ss"), with their products and quantities, for a stocktake.
     */
    public static ApiRequest<cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult> fetchTickets(String startTime, String endTime, int pageNo) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("startTime", startTime);
        body.put("endTime", endTime);
        body.put("pageIndex", pageNo);
        body.put("pageSize", 100);
        ApiRequest<cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/ticket/queryTicketSimpleInfoForStockTaking"), body,
                cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult.class, "fetchTickets");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    private static void sendTaking(String path, cn.valririo.www.vo.SdkStockTaking stockTaking, String prize, String tag) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("stockTaking", stockTaking);
        body.put("prize", prize);
        ApiRequest<cn.valririo.www.vo.SdkStockTaking> request = new ApiRequest<>(ApiConfig.buildUrl(path), body,
                cn.valririo.www.vo.SdkStockTaking.class, tag + "product-check");
        request.setRetryPolicy(getLongRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Commits a stocktake (prize "AUDIT_COMMIT" commits, "SUBMIT" only submits it for audit, null
     * commits); the answer comes with tag + "product-check".
     */
    public static void submitTaking(cn.valririo.www.vo.SdkStockTaking stockTaking, String prize, String tag) {
        sendTaking("pos/v1/stockTaking/submit", stockTaking, prize, tag);
    }

    /** As submitTaking, for a store-area stocktake (saved under the area). */
    public static void saveTaking(cn.valririo.www.vo.SdkStockTaking stockTaking, String prize, String tag) {
        sendTaking("pos/v1/stockTaking/save", stockTaking, prize, tag);
    }

    /** Deletes a stocktaking plan (by its creator); the answer comes with tag + "DEL_CHECK_PLAN". */
    public static void deleteCheckPlan(String tag, long planUid, long cashierUid) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("planUid", planUid);
        body.put("cashierUid", cashierUid);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockTakingPlan/delete"), body, null,
                tag + "DEL_CHECK_PLAN"));
    }

    /** Cancels the requests whose tag starts with this one. */
    public static void cancel(String tag) {
        ManagerApp.getRequestQueue().cancelAll(request -> request.getTag() instanceof String
                && ((String) request.getTag()).startsWith(tag));
    }

    /** Downloads the store's data again (a data sync of the signed-in account, off the main thread). */
    public static void refreshAll() {
        final cn.valririo.www.mo.ValririoAccount account = app.settings.AppSettings.loadSyncAccount();
        if (account == null) {
            return;
        }
        BackgroundExecutor.getInstance().execute(() ->
                DataSync.sync(account, true, ManagerApp.deviceConfig.getTerminalInfo()));
    }

    /** Downloads the shop's synced tables again (on a worker thread); the progress goes on the bus up to 100. */
    public static void requestSync() {
        new Thread(() -> DataSync.sync(app.config.UserSession.ticketStore, true, null)).start();
    }

    /** Payments: 60 s to wait for the customer to pay, no retry. */
    public static DefaultRetryPolicy payPolicy() {
        return new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /** The unified pay call (see payPolicy). */
    public static DefaultRetryPolicy unifiedPolicy() {
        return payPolicy();
    }

    /**
     * Commits the count of a template plan (see submitTaking; the answer comes with tag +
     * "product-check"). isZero also sends the template's products not counted, counted as zero.
     */
    public static void requestCheckCommit(String tag, cn.garravan.valririo.sync.entity.SyncStockTakingTemplate template, boolean isZero,
                                          SyncStockTakingPlan plan, long participantUid, String commitMode) {
        cn.valririo.www.vo.SdkStockTaking stockTaking = app.stocktaking.StockCacheManager.buildStockTaking(plan, 0);
        if (isZero) {
            List<cn.valririo.www.vo.SdkStockTakingItem> items = new ArrayList<>(stockTaking.getSdkStockTakingItems());
            try (android.database.Cursor cursor = db.DbListHelper.queryCursor(template.getUid(), 2)) {
                while (cursor.moveToNext()) {
                    cn.valririo.www.vo.SdkStockTakingItem item = new cn.valririo.www.vo.SdkStockTakingItem();
                    item.setProductUid(cursor.getLong(10));
                    item.setTakingStock(java.math.BigDecimal.ZERO);
                    item.setNewStock(java.math.BigDecimal.ZERO);
                    item.setOperateType(1);
                    items.add(item);
                }
            }
            stockTaking.setSdkStockTakingItems(items);
        }
        submitTaking(stockTaking, commitMode, tag);
    }

    // ---- appointments (BakeAppointmentAddActivity, BakeAppointmentDetailActivity): the answers' request types
    // 1 added, 3 updated, 5 ticket bound, 6 sent to the kitchen displays, 7 customers found

    /**
     * Saves a new appointment on the service (request type 1): its uid, customer, amount, what was prepaid (the
     * payments) or is asked to be prepaid, the guider, the time, the products, how it is taken (pickupType 1 at the
     * store, 2 delivered to the address), the numbers, the prepaid cards used and the pickup store.
     */
    public static void addAppointment(android.content.Context context, long appointmentUid, long customerUid,
                                      java.math.BigDecimal appointAmount, java.math.BigDecimal prepayAmount,
                                      List<cn.valririo.www.vo.AppointmentPayment> payments, String customerName,
                                      String customerTel, String remarks, cn.valririo.www.vo.SdkGuider guider,
                                      String beginDateTime, String endDateTime, List<cn.valririo.www.mo.Product> products,
                                      String customerAddress, String pickupType, String appointmentNo,
                                      java.math.BigDecimal extraAmount, String sysAppointmentNo,
                                      java.math.BigDecimal requirePrepayAmount,
                                      List<cn.valririo.www.vo.PrepaidCardCost> prepaidCardCosts, Long pickupStoreId,
                                      ApiCallback callback) {
        Map<String, Object> appointment = new HashMap<>();
        appointment.put("uid", appointmentUid);
        appointment.put("customerUid", customerUid);
        appointment.put("appointAmount", appointAmount);
        appointment.put("prepayAount", prepayAmount);
        appointment.put("restAmount", appointAmount.subtract(prepayAmount));
        appointment.put("requirePrepayAmount", requirePrepayAmount);
        appointment.put("payments", payments);
        appointment.put("customerName", customerName);
        appointment.put("customerTel", customerTel);
        appointment.put("remarks", remarks);
        appointment.put("beReservedorUid", guider == null ? 0L : guider.getUid());
        appointment.put("beginDateTime", beginDateTime);
        appointment.put("endDateTime", endDateTime);
        appointment.put("products", toAppointmentProducts(products));
        appointment.put("customerAddress", customerAddress);
        appointment.put("pickupType", Integer.parseInt(pickupType));
        appointment.put("appointmentNo", appointmentNo);
        appointment.put("extraAmount", extraAmount);
        appointment.put("sysAppointmentNo", sysAppointmentNo);
        appointment.put("prepaidCardCosts", prepaidCardCosts);
        appointment.put("pickupStoreId", pickupStoreId);
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("appointment", appointment);
        net.ApiClient.post(ApiConfig.buildUrl("pos/v1/appointment/add"), context, body, null, 1, callback);
    }

    /** The sale's lines as an appointment's products: the unit price agreed is the line's amount without its attributes, by the quantity. */
    private static List<cn.valririo.www.mo.AppointmentProduct> toAppointmentProducts(List<cn.valririo.www.mo.Product> products) {
        List<cn.valririo.www.mo.AppointmentProduct> items = new ArrayList<>();
        for (cn.valririo.www.mo.Product product : products) {
            cn.valririo.www.mo.AppointmentProduct item = new cn.valririo.www.mo.AppointmentProduct();
            item.setProductUid(product.getSdkProduct().getUid());
            item.setQuantity(product.getQty());
            java.math.BigDecimal amount = product.getAmount() == null ? java.math.BigDecimal.ZERO : product.getAmount();
            List<cn.valririo.www.mo.AppointmentProductAttribute> attributes = new ArrayList<>();
            if (product.getTags() != null) {
                for (cn.valririo.www.vo.SdkProductAttribute tag : product.getTags()) {
                    cn.valririo.www.mo.AppointmentProductAttribute attribute = new cn.valririo.www.mo.AppointmentProductAttribute();
                    attribute.setAttributeGroup(tag.getAttributeGroup());
                    attribute.setAttributeName(tag.getAttributeName());
                    attribute.setAttributeValue(tag.getAttributeValue());
                    attribute.setPackageUid(tag.getPackageUid());
                    attribute.setProductAttributeUid(tag.getUid());
                    attributes.add(attribute);
                    if (tag.getAttributeValue() != null && !tag.getAttributeValue().isEmpty()) {
                        amount = amount.subtract(new java.math.BigDecimal(tag.getAttributeValue()).multiply(product.getQty()));
                    }
                }
            }
            item.setAttributes(attributes);
            if (product.getQty() != null && product.getQty().signum() != 0) {
                item.setAppointAmount(amount.divide(product.getQty(), 2, java.math.RoundingMode.HALF_UP));
            }
            item.setAppointDiscount(product.getManualDiscount());
            item.setDiscountType(product.getManualDiacountType());
            if (product.getDiscountDetails() != null) {
                item.setDiscountDetails(GSON.toJson(product.getDiscountDetails()));
            }
            item.setGroupBatchUId(product.getGroupBatchUId());
            item.setRemarks(product.getRemarks());
            item.setImages(product.getImages());
            items.add(item);
        }
        return items;
    }

    /** Saves an appointment's changes (request type 3). */
    public static void updateAppointment(android.content.Context context, cn.valririo.www.mo.Appointment appointment, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("appointment", appointment);
        net.ApiClient.post(ApiConfig.buildUrl("pos/v1/appointment/update"), context, body, null, 3, callback);
    }

    /** The ticket that paid the rest of the appointment: the appointment is taken (request type 5). */
    public static void bindAppointmentTicket(android.content.Context context, cn.valririo.www.mo.Appointment appointment, long ticketUid,
                                             ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("appointmentUid", appointment.getUid());
        body.put("ticketUid", ticketUid);
        net.ApiClient.post(ApiConfig.buildUrl("pos/v1/appointment/bindTicket"), context, body, null, 5, callback);
    }

    /** Sends the kitchen orders to the bakery kitchen displays they name (request type 6). */
    public static void sendKdsBakePrint(android.content.Context context, List<cn.valririo.www.mo.appointment.KdsBakePrintInfo> printInfos,
                                        ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("kdsBakePrintInfos", printInfos);
        net.ApiClient.post(ApiConfig.buildUrl("pos/v1/kds/bake/print"), context, body, null, 6, callback);
    }

    /** The members with this phone (SdkCustomerSearch, request type 7). */
    public static void queryCustomerByTel(android.content.Context context, String tel, ApiCallback callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("keyword", tel);
        net.ApiClient.post(ApiConfig.buildUrl("pos/v1/customer/search"), context, body, cn.valririo.www.vo.SdkCustomerSearch.class, 7, callback);
    }

    /** The bakery kitchen displays of the store (KdsBakeResult[]); the answer's request type is 10. */
    public static void queryKdsBake(android.content.Context context, callback.ApiCallback callback) {
        net.ApiClient.post(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/kds/bake/queryClients"), context,
                new java.util.HashMap<>(ApiConfig.commonParams), cn.valririo.www.vo.KdsBakeResult[].class, 10, callback);
    }

    // ---- the Taiwan invoice (CheckoutNewActivity)

    /** The invoice period of today: the ROC year and the even month closing the two-month period ("11512"). */
    public static String getInvoicePeriod() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int month = c.get(java.util.Calendar.MONTH) + 1;
        return String.format(java.util.Locale.ROOT, "%03d%02d", c.get(java.util.Calendar.YEAR) - 1911, (month + 1) / 2 * 2);
    }

    /** Uploads a sale's invoice to the invoice service; the answer goes to the callback. */
    public static void uploadInvoice(String buyer, String period, String invoiceNo, String date, String randomNumber,
                                     java.math.BigDecimal amount, invoice.InvoiceUploader.UploadCallback callback) {
        Map<String, Object> body = new java.util.HashMap<>(ApiConfig.commonParams);
        body.put("buyer", buyer);
        body.put("period", period);
        body.put("invoiceNo", invoiceNo);
        body.put("date", date);
        body.put("randomNumber", randomNumber);
        body.put("amount", amount);
        invoiceRequest("pos/v1/invoice/upload", body, null, callback);
    }

    /** Books invoice numbers for this device; the answer (a BookeInvNumberResult) goes to the callback. */
    public static void fetchInvoiceParams(invoice.InvoiceUploader.UploadCallback callback) {
        Map<String, Object> body = new java.util.HashMap<>(ApiConfig.commonParams);
        body.put("period", getInvoicePeriod());
        invoiceRequest("pos/v1/invoice/book", body, cn.valririo.www.vo.TaiwanReplyResult.BookeInvNumberResult.class, callback);
    }

    private static void invoiceRequest(String path, Map<String, Object> body, Class<?> resultClass,
                                       invoice.InvoiceUploader.UploadCallback callback) {
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(path), body, resultClass, path);
        request.setListener(data -> {
            if (data.isSuccess()) {
                callback.onSuccess(data.getResult() == null ? "" : data.getResult());
            } else {
                callback.onError(new Exception(data.getAllErrorMessage()));
            }
        });
        request.setErrorListener(error -> callback.onError(new Exception(error.getMessage())));
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request);
    }
    /** A success listener that reads the answer as a plain ApiRespondData (for requests held untyped). */
    public interface SuccessListener extends Response.Listener<ApiRespondData> {
    }
    /** The same as setListener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ApiRequest<T> setSuccessListener(SuccessListener listener) {
        return setListener((Response.Listener) listener);
    }
    /** The same as setListener. */
    public ApiRequest<T> setSuccessListener(Response.Listener<ApiRespondData<T>> listener) {
        return setListener(listener);
    }
    /**
     * Asks the service for the stock of the products and tells the callback: onFail naming the first
     * product whose stock is less than its quantity in the list, else onSuccess. A failed call fails.
     */
    public static void checkStock(android.content.Context context, List<cn.valririo.www.mo.Product> products, callback.PayCallback callback) {
        List<Long> uids = new ArrayList<>();
        for (cn.valririo.www.mo.Product product : products) {
            uids.add(product.getSdkProduct().getUid());
        }
        productStockRequest(0, uids).setListener(data -> {
            if (!data.isSuccess()) {
                callback.onFail(data.getAllErrorMessage());
                return;
            }
            Map<Long, java.math.BigDecimal> stocks = new HashMap<>();
            for (ProductStock stock : data.getResult() == null ? new ProductStock[0] : data.getResult()) {
                stocks.put(stock.getProductUid(), stock.getStock());
            }
            for (cn.valririo.www.mo.Product product : products) {
                java.math.BigDecimal stock = stocks.get(product.getSdkProduct().getUid());
                if (stock == null || stock.compareTo(product.getQty()) < 0) {
                    callback.onFail(context.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.stock_not_enough_for,
                            product.getSdkProduct().getName()));
                    return;
                }
            }
            callback.onSuccess();
        }).setErrorListener(error -> callback.onFail(context.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error_warning)));
    }

    /** The product's stock and buy prices in the stores below this one (ProductSubStoreResult); the answer comes on the bus under the tag. */
    public static void querySubStoreProduct(String tag, long productUid) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUid", productUid);
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/product/queryProductStockAndPriceInChildrenStore"), params, cn.valririo.www.mo.ProductSubStoreResult.class, tag));
    }
    /** A network failure goes to this listener (as onFailure). */
    public ApiRequest<T> onError(Response.ErrorListener listener) {
        return onFailure(listener);
    }

    /** How far each category of the plan and its sub plans is counted (SyncCategoryStockTakingStatistics[], under the tag given). */
    public static ApiRequest<cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics[]> queryStatisticsByCategory(String tag, long planUid) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("planUid", planUid);
        ApiRequest<cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stockTakingPlan/queryStockTakingStatisticsByCategory"), body,
                cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * The store's stock of these products; the callback gets the stocks (null and the message
     * when the call fails).
     */
    public static void queryProductStocks(List<Long> productUids, kotlin.jvm.functions.Function2<ArrayList<ProductStock>, String, kotlin.Unit> callback) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("productUids", productUids);
        ApiRequest<ProductStock[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stock/queryProductStocks"), body, ProductStock[].class, "queryProductStocks");
        request.setListener(data -> {
            if (data.isSuccess() && data.getResult() != null) {
                callback.invoke(new ArrayList<>(java.util.Arrays.asList(data.getResult())), null);
            } else {
                callback.invoke(null, data.getMessage() != null ? data.getMessage() : "");
            }
        });
        request.setErrorListener(error -> callback.invoke(null, error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
        ManagerApp.getRequestQueue().add(request);
    }

    /** A request sequence number (kept at 0: the requests here are told apart by their tags). */
    public static long requestSeq;

    /**
     * The counted products of a plan and its sub plans, as SyncStockTakingItem[] from offset (at most
     * limit), within these categories and their children (none: all); answered with tag +
     * "summaryTakingDataAsTakingItems".
     */
    public static ApiRequest<cn.garravan.valririo.sync.entity.SyncStockTakingItem[]> summaryTakingDataAsTakingItems(String tag, long planUid,
            int offset, int limit, List<Long> categoryUids) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("planUid", planUid);
        body.put("offset", offset);
        body.put("limit", limit);
        body.put("categoryUids", categoryUids);
        ApiRequest<cn.garravan.valririo.sync.entity.SyncStockTakingItem[]> request = new ApiRequest<>(
                ApiConfig.buildUrl("pos/v1/stockTaking/summaryTakingDataAsTakingItems"), body,
                cn.garravan.valririo.sync.entity.SyncStockTakingItem[].class, tag + "summaryTakingDataAsTakingItems");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<cn.garravan.valririo.sync.entity.SyncStockTakingItem[]> summaryTakingDataAsTakingItems(String tag, long planUid,
            int offset, int limit) {
        return summaryTakingDataAsTakingItems(tag, planUid, offset, limit, null);
    }

    /** The products of the plan's scope added since it was created, as SdkProduct[]; tag + "queryProductAddAfterPlanCreate". */
    public static ApiRequest<SdkProduct[]> queryProductAddAfterPlanCreate(String tag, long planUid, int offset, int limit) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("planUid", planUid);
        body.put("offset", offset);
        body.put("limit", limit);
        ApiRequest<SdkProduct[]> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockTaking/queryProductAddAfterPlanCreate"),
                body, SdkProduct[].class, tag + "queryProductAddAfterPlanCreate");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The cashier joins a running plan; the participant comes with tag + "cashierJoinPlan". */
    public static ApiRequest<cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant> joinPlan(String tag, long planUid, long cashierUid) {
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("planUid", planUid);
        body.put("participantUid", cashierUid);
        ApiRequest<cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/stockTakingPlan/join"),
                body, cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant.class, tag + "cashierJoinPlan");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
