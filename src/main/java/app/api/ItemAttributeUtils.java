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
        return new ProductOrderAndItems(info.getOrderNo(), info.getState(), info.getPayType(), info.getDaySeq(),
                info.getDatetime(), Boolean.FALSE.equals(withItems) ? new ArrayList<>() : info.getOrderItems());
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
                lines.add(order.getDatetime() + printer.newLine);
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
}
