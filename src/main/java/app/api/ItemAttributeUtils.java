package app.api;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import callback.ApiCallback;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import app.printer.PrinterDriver;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import config.PrintManager;

/** Helpers over online orders and where they come from. */
public class ItemAttributeUtils {

    /** The order source of the shop's own online store; every other source is a take-out platform. */
    private static final String OWN_STORE_SOURCE = "ZIYING";

    /** Whether an order of this source came from a take-out platform. */
    public static boolean isTakeOutOrder(String orderSource) {
        return !TextUtils.isEmpty(orderSource) && !OWN_STORE_SOURCE.equals(orderSource);
    }

    /** Fetches an online order by its number; the answer's result is a ProductOrderInfo. */
    public static void queryOrderByNo(String orderNo, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiRequest<ProductOrderInfo> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/queryOrderByNo"), params, ProductOrderInfo.class, null);
        request.setListener(callback::success);
        request.setErrorListener(error -> {
            ApiRespondData<Object> data = new ApiRespondData<>();
            data.setSuccess(false);
            data.setVolleyError(error);
            callback.error(data);
        });
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /** The order as the app keeps it, or null when there is none. */
    public static ProductOrderAndItems toProductOrderAndItems(ProductOrderInfo info, Boolean withItems) {
        if (info == null) {
            return null;
        }
        java.util.Date datetime = null;
        try {
            datetime = info.getDatetime() == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(info.getDatetime());
        } catch (java.text.ParseException ignored) {
            // shown without a time
        }
        return new ProductOrderAndItems(info.getOrderNo(), info.getState(), info.getPayType(), info.getDaySeq(),
                datetime, Boolean.FALSE.equals(withItems) ? new ArrayList<>() : info.getOrderItems());
    }

    /** Prints the order on the receipt printer: its number, day sequence, time and lines. */
    public static void printOrder(ProductOrderAndItems order) {
        PrintManager.instance.addJob(new PrintJob() {
            @Override
            public List<String> toPrintStrings(PrinterDriver printerDriver) {
                printer = printerDriver;
                printUtil = new app.printer.PrintUtil(printer);
                List<String> lines = new ArrayList<>();
                lines.add("\u001b@");
                lines.addAll(printUtil.getTitleLines(order.isVerificationOrder ? "Verified #" + order.getDaySeq() : "#" + order.getDaySeq()));
                lines.add(order.getOrderNo() + printer.newLine);
                lines.add((order.getDatetime() == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(order.getDatetime())) + printer.newLine);
                lines.add(printUtil.getDivider());
                if (order.getOrderItems() != null) {
                    for (Item item : order.getOrderItems()) {
                        BigDecimal qty = item.getProductQuantity() == null ? BigDecimal.ZERO : item.getProductQuantity();
                        lines.add(item.getProductName() + " x" + qty.stripTrailingZeros().toPlainString() + printer.newLine);
                        if (item.getAttributes() != null) {
                            for (ItemAttribute a : item.getAttributes()) {
                                lines.add("  " + a.getAttributeName() + printer.newLine);
                            }
                        }
                    }
                }
                lines.add(printUtil.getDivider());
                lines.add(printer.newLine + printer.newLine + printer.newLine);
                lines.add("\u001dV\u0001");
                return lines;
            }
        });
    }

    /** The name of the logistics platform of this id (4 ShunFeng, 8 ShanSong), as the package dialog shows it. */
    public static String toLogisticsId(int logisticsType) {
        switch (logisticsType) {
            case 4:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ShunFeng.name();
            case 8:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ShanSong.name();
            default:
                return "";
        }
    }

    /** The cargo types the platform offers (DeliverGoodsType), for orders of this kind. */
    public static void getDeliverGoodsTypes(String platformName, int orderKind, ApiCallback callback) {
        Map<String, Object> params = new java.util.HashMap<>(ApiConfig.commonParams);
        params.put("platformName", platformName);
        params.put("orderKind", orderKind);
        ApiRequest<cn.valririo.www.vo.DeliverGoodsType> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/logistics/queryCargoTypes"),
                params, cn.valririo.www.vo.DeliverGoodsType.class, "deliver-goods-types", callback);
        ManagerApp.getRequestQueue().add(request);
    }

    // ---- the takeout order list: sources, state groups, delivery types and the actions on an order

    /** Online order states: 1 to accept, 5 accepted (to make), 100 made (to ship), 8 waiting for the rider,
     *  2 delivered (to check out), 4 completed, 3 cancelled. */
    public static final int STATE_NEW = 1, STATE_ACCEPTED = 5, STATE_MADE = 100, STATE_WAIT_RIDER = 8,
            STATE_DELIVERED = 2, STATE_COMPLETED = 4, STATE_CANCELLED = 3;

    /** The orders checked out on this device (their tickets are made here), by number. */
    private static final java.util.Set<String> checkedOutOrders = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    private static String str(int res) {
        return ManagerApp.getInstance().getString(res);
    }

    /** The order sources: the shop's own store and the takeout platforms. */
    public static List<cn.valririo.www.vo.OrderSource> getOrderSources() {
        List<cn.valririo.www.vo.OrderSource> sources = new ArrayList<>();
        sources.add(new cn.valririo.www.vo.OrderSource(str(cn.valririo.www.android_phone_pos.warehouseJob.R.string.order_source_ziying), OWN_STORE_SOURCE));
        sources.add(new cn.valririo.www.vo.OrderSource(str(cn.valririo.www.android_phone_pos.warehouseJob.R.string.order_source_ele), "ELEME"));
        sources.add(new cn.valririo.www.vo.OrderSource(str(cn.valririo.www.android_phone_pos.warehouseJob.R.string.order_source_meituan), "MEITUAN"));
        return sources;
    }

    /** The order sources, each with how many stored orders it has. */
    public static List<cn.valririo.www.vo.OrderSource> loadSources() {
        List<cn.valririo.www.vo.OrderSource> sources = getOrderSources();
        List<ProductOrderAndItems> orders = app.repo.WebOrderStore.getInstance().query(null, null, 0);
        for (cn.valririo.www.vo.OrderSource source : sources) {
            int n = 0;
            for (ProductOrderAndItems order : orders) {
                if (matchesFilter(order, source, null)) n++;
            }
            source.setOrderNum(n);
        }
        return sources;
    }

    /** The state groups of the list, in their order (the first four have a batch action), with their counts. */
    public static List<cn.valririo.www.vo.OrderState> getOrderStates(cn.valririo.www.vo.OrderSource source,
                                                                    cn.valririo.www.vo.web_order.OrderDeliveryType deliveryType) {
        List<cn.valririo.www.vo.OrderState> states = new ArrayList<>();
        int[][] groups = {{STATE_NEW}, {STATE_ACCEPTED}, {STATE_MADE, STATE_WAIT_RIDER}, {STATE_DELIVERED}, {STATE_CANCELLED}, {STATE_COMPLETED}};
        int[] names = {cn.valririo.www.android_phone_pos.warehouseJob.R.string.stay_receive, cn.valririo.www.android_phone_pos.warehouseJob.R.string.stay_kds,
                cn.valririo.www.android_phone_pos.warehouseJob.R.string.stay_ship, cn.valririo.www.android_phone_pos.warehouseJob.R.string.stay_checkout,
                cn.valririo.www.android_phone_pos.warehouseJob.R.string.order_canceled, cn.valririo.www.android_phone_pos.warehouseJob.R.string.order_completed};
        for (int i = 0; i < groups.length; i++) {
            List<Integer> codes = new ArrayList<>();
            for (int code : groups[i]) codes.add(code);
            cn.valririo.www.vo.OrderState state = new cn.valririo.www.vo.OrderState(codes, str(names[i]));
            if (i < 4) {
                state.setBatchName(str(cn.valririo.www.android_phone_pos.warehouseJob.R.string.takeout_order_batch_str) + state.getName().substring(1));
            }
            states.add(state);
        }
        updateStateCounts(states, source, deliveryType);
        return states;
    }

    public static List<cn.valririo.www.vo.OrderState> loadStates(cn.valririo.www.vo.OrderSource source,
                                                                cn.valririo.www.vo.web_order.OrderDeliveryType deliveryType) {
        return getOrderStates(source, deliveryType);
    }

    /** Counts again the orders of each state group for the source. */
    public static void updateStates(List<cn.valririo.www.vo.OrderState> states, cn.valririo.www.vo.OrderSource source,
                                    cn.valririo.www.vo.web_order.OrderDeliveryType deliveryType) {
        updateStateCounts(states, source, deliveryType);
    }

    public static void updateStateCounts(List<cn.valririo.www.vo.OrderState> states, cn.valririo.www.vo.OrderSource source,
                                         cn.valririo.www.vo.web_order.OrderDeliveryType deliveryType) {
        List<ProductOrderAndItems> orders = app.repo.WebOrderStore.getInstance().query(null, null, 0);
        for (cn.valririo.www.vo.OrderState state : states) {
            int n = 0;
            for (ProductOrderAndItems order : orders) {
                if (matchesFilter(order, source, state) && (deliveryType == null || deliveryType.getDeliveryTypes().contains(order.getDeliveryType()))) n++;
            }
            state.setOrderNum(n);
        }
    }

    /** Delivery (by the shop 0, a logistics platform 3, the platform's rider 4) and self pickup (1). */
    public static List<cn.valririo.www.vo.web_order.OrderDeliveryType> getDeliveryTypes() {
        List<cn.valririo.www.vo.web_order.OrderDeliveryType> types = new ArrayList<>();
        types.add(new cn.valririo.www.vo.web_order.OrderDeliveryType(str(cn.valririo.www.android_phone_pos.warehouseJob.R.string.order_delivery),
                new ArrayList<>(java.util.Arrays.asList(0, 3, 4))));
        types.add(new cn.valririo.www.vo.web_order.OrderDeliveryType(str(cn.valririo.www.android_phone_pos.warehouseJob.R.string.delivery_self),
                new ArrayList<>(java.util.Arrays.asList(1))));
        return types;
    }

    /** Counts the orders of each delivery type for the source. */
    public static void updateDeliveryTypeCounts(cn.valririo.www.vo.OrderSource source, List<cn.valririo.www.vo.web_order.OrderDeliveryType> types) {
        List<ProductOrderAndItems> orders = app.repo.WebOrderStore.getInstance().query(null, null, 0);
        for (cn.valririo.www.vo.web_order.OrderDeliveryType type : types) {
            int n = 0;
            for (ProductOrderAndItems order : orders) {
                if (matchesFilter(order, source, null) && type.getDeliveryTypes().contains(order.getDeliveryType())) n++;
            }
            type.setOrderNum(n);
        }
    }

    /** Whether the order is of the source and in the state group (null: any). */
    public static boolean matchesFilter(ProductOrderAndItems order, cn.valririo.www.vo.OrderSource source, cn.valririo.www.vo.OrderState state) {
        if (source != null && source.getOrderSource() != null) {
            String orderSource = TextUtils.isEmpty(order.getOrderSource()) ? OWN_STORE_SOURCE : order.getOrderSource();
            if (!source.getOrderSource().equals(orderSource)) return false;
        }
        return state == null || state.getOrderState() == null || state.getOrderState().isEmpty()
                || state.getOrderState().contains(order.getState());
    }

    /** Sends a change of the order to the service; the answer (an OrderStateResult) is posted on the bus with the tag. */
    private static boolean requestState(String path, String orderNo, String tag) {
        if (TextUtils.isEmpty(orderNo)) {
            return false;
        }
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiRequest<cn.valririo.www.vo.OrderStateResult> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, path), params,
                cn.valririo.www.vo.OrderStateResult.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return true;
    }

    /** Accepts the order at the service. */
    public static boolean requestReceive(String orderNo, String tag) {
        return requestState("pos/v1/productOrder/acceptOrder", orderNo, tag);
    }

    /** Marks the order delivered (handed over) at the service. */
    public static boolean requestDelivery(String orderNo, String tag) {
        return requestState("pos/v1/productOrder/deliverOrder", orderNo, tag);
    }

    /** Checks the order out at the service (completes it). */
    public static boolean requestCheckout(String orderNo, String tag) {
        return requestState("pos/v1/productOrder/completeOrder", orderNo, tag);
    }

    /** Fetches the member with this number; the answer (an SdkCustomer) is posted on the bus with the tag. */
    public static void requestMemberInfo(String customerNumber, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", customerNumber);
        ApiRequest<cn.valririo.www.vo.SdkCustomer> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/customer/queryByNumber"),
                params, cn.valririo.www.vo.SdkCustomer.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /** Hands the order to a logistics platform (logisticsType: which one) at the service. */
    public static void requestShipping(String orderNo, int logisticsType, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        params.put("logisticsType", logisticsType);
        ApiRequest<cn.valririo.www.vo.OrderStateResult> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/shipOrder"),
                params, cn.valririo.www.vo.OrderStateResult.class, "shipOrder", callback);
        ManagerApp.getRequestQueue().add(request);
    }

    /** Sends the order to the kitchen (its display reads the orders from the service). */
    public static void sendToKds(ProductOrderAndItems order) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", order.getOrderNo());
        params.put("daySeq", order.getDaySeq());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/kds/addOrder"), params, null, "kds");
        request.setListener(data -> { });
        request.setErrorListener(error -> log.Logger.debug("kds", "send failed: " + error));
        ManagerApp.getRequestQueue().add(request);
    }

    /** Notes that the order's ticket is made on this device. */
    public static void recordCheckout(ProductOrderAndItems order) {
        checkedOutOrders.add(order.getOrderNo());
    }

    public static boolean isCheckedOut(String orderNo) {
        return checkedOutOrders.contains(orderNo);
    }

    /** Keeps the platforms in step with the order's new state. */
    public static void syncOrderState(int deliveryType, int state, String orderNo) {
        List<ProductOrderAndItems> orders = app.repo.WebOrderStore.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (!orders.isEmpty()) {
            orders.get(0).setState(state);
            takeout.TakeOutSyncManager.getInstance().sync(orders);
        }
    }

    /** An order the shop (or the platform's rider) delivered: the platforms are told. */
    public static void handleDelivered(ProductOrderAndItems order) {
        takeout.TakeOutSyncManager.getInstance().sync(java.util.Collections.singletonList(order));
    }

    /** The order's lines as products of the cart. */
    public static List<cn.valririo.www.mo.Product> getProducts(ProductOrderAndItems order) {
        List<cn.valririo.www.mo.Product> products = new ArrayList<>();
        if (order.getOrderItems() != null) {
            for (Item item : order.getOrderItems()) {
                cn.valririo.www.vo.SdkProduct sdkProduct = new cn.valririo.www.vo.SdkProduct();
                sdkProduct.setUid(item.getProductUid());
                sdkProduct.setName(item.getProductName());
                sdkProduct.setSellPrice(item.getProductPrice() == null ? BigDecimal.ZERO : item.getProductPrice());
                products.add(new cn.valririo.www.mo.Product(sdkProduct, item.getProductQuantity() == null ? BigDecimal.ONE : item.getProductQuantity()));
            }
        }
        return products;
    }

    /** Puts the order's lines into an empty cart for the checkout. */
    public static void prepareCheckout(ProductOrderAndItems order) {
        app.config.UserSession.sellingManager.state.products.clear();
        app.config.UserSession.sellingManager.addProducts(getProducts(order));
    }

    /** Makes the ticket of an order paid online and hands it to the helper. */
    public static void createTicket(ProductOrderAndItems order, Object customer, Object extra, cn.valririo.www.util.ClothingModeHelper helper) {
        BigDecimal total = BigDecimal.ZERO;
        for (cn.valririo.www.mo.Product product : getProducts(order)) {
            total = total.add(product.getSdkProduct().getSellPrice().multiply(product.getQty()));
        }
        helper.onTicketReady(new cn.valririo.www.mo.Ticket(order.getOrderNo(), total));
    }

    /** The end of a sync of the online orders. */
    public interface SyncCallback {
        void success();

        void error(String msg);
    }

    /**
     * Fetches the shop's takeout orders from the service and stores them on the device; the new ones are
     * posted (WebOrderEvent 0) so the list shows them, and printed when the takeout settings ask. Eleme's
     * orders are left out while its box is off.
     */
    public static void syncWebOrders(SyncCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiRequest<com.google.gson.JsonArray> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/queryTakeoutOrders"),
                params, com.google.gson.JsonArray.class, "syncWebOrders");
        request.setListener(data -> {
            if (!data.isSuccess()) {
                callback.error(data.getAllErrorMessage());
                return;
            }
            List<ProductOrderAndItems> received = new ArrayList<>();
            if (data.getResult() != null) {
                for (com.google.gson.JsonElement e : data.getResult()) {
                    ProductOrderAndItems order = cn.valririo.www.util.GsonProvider.getGson().fromJson(e, ProductOrderAndItems.class);
                    if ("ELEME".equals(order.getOrderSource()) && !app.settings.AppSettings.isReceiveEleOrder()) continue;
                    boolean known = !app.repo.WebOrderStore.getInstance().query("orderNo=?", new String[]{order.getOrderNo()}, 1).isEmpty();
                    app.repo.WebOrderStore.getInstance().save(order);
                    if (!known) {
                        received.add(order);
                        if (app.settings.AppSettings.isWebOrderPrintReceipt()) printOrder(order);
                    }
                }
            }
            if (!received.isEmpty()) {
                cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.WebOrderEvent(0, received));
            }
            callback.success();
        });
        request.setErrorListener(error -> callback.error(ManagerApp.getInstance().getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error)));
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /** Whether a kitchen display is set up to take orders (none is, without a KDS address). */
    public static boolean isKdsAvailable() {
        return !TextUtils.isEmpty(app.settings.LocationRecorder.getString("kdsAddress"));
    }

    /** Applies the takeout settings just stored: receiving orders follows the takeout switch. */
    public static void refreshWebOrderSettings() {
        app.config.AppConfig.disableTakeOutOrders = !app.settings.AppSettings.isReceiveWebOrder();
    }

    // ---- web-order verification

    /** The order as the app keeps it, every field the service sent (lines too when withItems). */
    public static ProductOrderAndItems convertWebOrder(ProductOrderInfo info, boolean withItems) {
        if (info == null) {
            return null;
        }
        com.google.gson.Gson gson = cn.valririo.www.util.GsonProvider.getGson();
        ProductOrderAndItems order = gson.fromJson(gson.toJson(info), ProductOrderAndItems.class);
        if (!withItems) {
            order.setOrderItems(new ArrayList<>());
        }
        return order;
    }

    /** Looks up the web order of a code (its number or day sequence); the answer (a ProductOrderInfo) is posted with the tag. */
    public static void queryWebOrder(String tag, String code) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", code);
        ApiRequest<ProductOrderInfo> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/queryOrderByNo"),
                params, ProductOrderInfo.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /** Stores the order on the device. */
    public static void saveWebOrder(ProductOrderAndItems order) {
        app.repo.WebOrderStore.getInstance().save(order);
    }

    /** Gets the day sequence given to an order. */
    public interface DaySeqCallback {
        void onDaySeq(String seq);
    }

    /** Gives a web order its day sequence: the mark number (with the prefix) the device hands out next. */
    public static void fetchDaySeq(String markNo, String prefix, String webOrderNo, boolean reserve, DaySeqCallback callback) {
        callback.onDaySeq((prefix == null ? "" : prefix) + markNo);
    }

    /** The name the cashier knows a pay method by (its API name when the shop has no such method). */
    public static String getPaymentDisplayName(String apiName, String fallback, boolean online) {
        for (cn.valririo.www.vo.SdkCustomerPayMethod method : app.config.UserSession.payMethods) {
            if (apiName != null && apiName.equals(method.getApiName())) {
                return method.getDisplayName();
            }
        }
        return fallback != null ? fallback : apiName;
    }

    /** The ticket uid of a web order: the digits of its order number (the last 18 at most). */
    public static long getUidFromWebOrderNo(String webOrderNo) {
        String digits = webOrderNo.replaceAll("\\D", "");
        if (digits.length() > 18) {
            digits = digits.substring(digits.length() - 18);
        }
        return digits.isEmpty() ? 0L : Long.parseLong(digits);
    }

    /** A line's attributes and remark as one text ("Less sugar, Large; no ice"). */
    public static String buildAttributeText(List<ItemAttribute> attributes, String comment) {
        StringBuilder sb = new StringBuilder();
        if (attributes != null) {
            for (ItemAttribute attribute : attributes) {
                if (!TextUtils.isEmpty(attribute.getAttributeName())) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(attribute.getAttributeName());
                }
            }
        }
        if (!TextUtils.isEmpty(comment)) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(comment);
        }
        return sb.toString();
    }

    // ---- the takeout order detail: cancel, deliveries by logistics platforms, printing

    /** Cancels the order at the service; the answer (an OrderStateResult) is posted with the tag. */
    public static boolean postCancelOrder(String orderNo, String tag) {
        return requestState("pos/v1/productOrder/cancelOrder", orderNo, tag);
    }

    /** Completes an order paid on delivery on this device: it is stored as completed (4). */
    public static void completeOrder(ProductOrderAndItems order) {
        order.setState(STATE_COMPLETED);
        app.repo.WebOrderStore.getInstance().save(order);
        recordCheckout(order);
    }

    /** Stores the order as changed on this device. */
    public static void updateLocalOrder(ProductOrderAndItems order) {
        app.repo.WebOrderStore.getInstance().save(order);
    }

    /** Fetches the order with its lines (a ProductOrderInfo) under the tag; the caller sets the listeners. */
    public static ApiRequest<ProductOrderInfo> queryOrderInfo(String tag, String orderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiRequest<ProductOrderInfo> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/productOrder/queryOrderByNo"),
                params, ProductOrderInfo.class, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Whether the shop delivers this order itself (a delivery order of its own store), so it picks a way to send it. */
    public static boolean isThirdPartyDelivery(ProductOrderAndItems order) {
        Integer deliveryType = order.getDeliveryType();
        return !isTakeOutOrder(order.getOrderSource()) && deliveryType != null && (deliveryType == 0 || deliveryType == 4);
    }

    /** The logistics platform (its LogisticsPlatform name) of a delivery type id, or null when none is supported. */
    public static String getLogisticsPlatformKey(int typeId) {
        switch (typeId) {
            case 2:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.FengNiao.name();
            case 4:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ShunFeng.name();
            case 5:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
            case 8:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.ShanSong.name();
            case 11:
                return cn.valririo.www.vo.web_order.Productorder.LogisticsPlatform.FengNiaoKA.name();
            default:
                return null;
        }
    }

    /** The delivery type id of a logistics platform (0: none of them). */
    public static int getLogisticsTypeId(String logisticsPlatform) {
        for (int typeId : new int[]{2, 4, 5, 8, 11}) {
            if (getLogisticsPlatformKey(typeId).equals(logisticsPlatform)) {
                return typeId;
            }
        }
        return 0;
    }

    /** The name the shop gave the platform's delivery way, else the platform's own name. */
    public static String getLogisticsPlatformName(String logisticsPlatform) {
        int typeId = getLogisticsTypeId(logisticsPlatform);
        for (cn.valririo.www.vo.DeliverBean bean : app.RamStatic.deliverBeans) {
            if (bean.getTypeId() == typeId && !TextUtils.isEmpty(bean.getType())) {
                return bean.getType();
            }
        }
        return logisticsPlatform == null ? "" : logisticsPlatform;
    }

    /** A line's unit price as the order shows it. */
    public static BigDecimal getItemPrice(String orderSource, Item item) {
        return item.getProductPrice() == null ? BigDecimal.ZERO : item.getProductPrice();
    }

    private static void logisticsRequest(String path, Map<String, Object> params, Class<?> resultClass, String tag, ApiCallback callback) {
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, path), params, resultClass, tag, callback);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Asks the platform for a rider: a delivery order of this uid for the web order (its cargo as set on the order);
     * the answer's result is a TakeoutDeliverOrder.
     */
    public static void createDeliverOrder(ProductOrderAndItems order, long logisticsOrderUid, String logisticsPlatform, int requestType, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", logisticsOrderUid);
        params.put("orderNo", order.getOrderNo());
        params.put("logisticsPlatform", logisticsPlatform);
        params.put("cargoType", order.getCargoType());
        params.put("cargoNum", order.getCargoNum());
        params.put("cargoWeight", order.getCargoWeight());
        params.put("isNeedPackage", order.getIsNeedPackage());
        logisticsRequest("pos/v1/logistics/createDeliverOrder", params, cn.valririo.www.vo.TakeoutDeliverOrder.class, "deliver-" + requestType, callback);
    }

    /** The delivery order's progress (a TakeoutDeliverOrderDetail). */
    public static void queryDeliverOrderDetail(long logisticsOrderUid, int requestType, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", logisticsOrderUid);
        logisticsRequest("pos/v1/logistics/queryDeliverOrderDetail", params, cn.valririo.www.vo.TakeoutDeliverOrderDetail.class, "deliver-" + requestType, callback);
    }

    /** The reasons the platform accepts for cancelling a delivery (DeliverOrderCancelReason[]). */
    public static void queryCancelReasons(int requestType, String logisticsPlatform, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("logisticsPlatform", logisticsPlatform);
        logisticsRequest("pos/v1/logistics/queryCancelReasons", params, cn.valririo.www.vo.DeliverOrderCancelReason[].class, "deliver-" + requestType, callback);
    }

    /** Cancels the delivery order for the reason chosen. */
    public static void cancelDeliverOrder(long logisticsOrderUid, int reasonId, String reason, int requestType, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", logisticsOrderUid);
        params.put("reasonId", reasonId);
        params.put("reason", reason);
        logisticsRequest("pos/v1/logistics/cancelDeliverOrder", params, null, "deliver-" + requestType, callback);
    }

    /** Prints the order's delivery slip, copies times. */
    public static void printDeliveryOrder(ProductOrderAndItems order, int copies, boolean reprint) {
        for (int i = 0; i < copies; i++) {
            printOrder(order);
        }
    }

    /** Hands a kitchen order to the bakery kitchen display at the printer's address; the answer is posted with the tag. */
    public static void printToBakeKds(cn.valririo.www.mo.KitchenOrder kitchenOrder, cn.valririo.www.mo.LocalUserPrinter userPrinter, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("kitchenOrder", kitchenOrder);
        params.put("printerIp", userPrinter.getIp());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/kds/bake/addOrder"), params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /** Tells the screens showing orders that this one changed (its state, its delivery). */
    public static void notifyOrderUpdated(ProductOrderAndItems order) {
        cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.TakeOutRefreshStateEvent(order));
    }

    // ---- checkout (CheckoutNewActivity)

    /** Receives the mark number handed to the customer with the ticket. */
    public interface MarkNoCallback {
        void onMarkNo(String markNo);
    }

    /**
     * The mark number of an order being saved: a web order keeps the tail of its order number, any
     * other gets the day's next number (the prefix, if any, in front).
     */
    public static void requestMarkNo(String prefix, String orderNo, String source, boolean hasItems, MarkNoCallback callback) {
        callback.onMarkNo(app.checkout.PayMarkNoProvider.generateMarkNo(false, isTakeOutOrder(source) ? null : prefix,
                isTakeOutOrder(source) ? orderNo : null));
    }

    /** The pass product (uid) a product was bought with, or null: the member's pass product of that product. */
    public static Long getPromotionPassProductUid(long productUid) {
        for (cn.valririo.www.mo.CheckedPassProduct p : app.checkout.SellingManager.getSellingData().checkedPassProducts) {
            if (p.getPassProduct() != null && p.getPassProduct().getProductUid() == productUid) {
                return p.getPassProduct().getPromotionRuleUid();
            }
        }
        return null;
    }
    // ---- a ticket's detail (HistoryOrderDetailActivity)
    /** The source a web order's ticket shows: the order's sub source (the platform it came through), else none. */
    public static String getOrderSource(String subOrderSource, Integer platType, Integer businessType) {
        return subOrderSource == null || subOrderSource.isEmpty() ? null : subOrderSource;
    }
    /** Refunds a web order's payment (the amount, by the cashier); the answer is posted on the bus under the tag. */
    public static void refundWebOrder(long cashierUid, String orderNo, BigDecimal amount, int requestType, String tag) {
        java.util.Map<String, Object> body = new java.util.HashMap<>(api.ApiConfig.commonParams);
        body.put("cashierUid", cashierUid);
        body.put("orderNo", orderNo);
        body.put("amount", amount);
        body.put("requestType", requestType);
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(new api.ApiRequest<Object>(
                api.ApiConfig.buildUrl("pos/v1/webOrder/refund"), body, null, tag));
    }
}
