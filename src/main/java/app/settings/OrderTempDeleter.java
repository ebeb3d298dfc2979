package app.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The held (hang) orders kept on the device.
 */
public class OrderTempDeleter {
    /** The held orders kept on the device, by order number. */
    static final Map<String, HangReceipt> receipts = new LinkedHashMap<>();

    /** Removes a held order kept on the device (reason: 1 checked out, 2 moved to a table). */
    public static void deleteOrder(String orderNo, int reason) {
        receipts.remove(orderNo);
    }

    /** The held orders on this table. */
    public static List<HangReceipt> queryReceipts(SdkRestaurantTable table) {
        List<HangReceipt> result = new ArrayList<>();
        for (HangReceipt receipt : receipts.values()) {
            if (receipt.getSdkRestaurantTables() != null) {
                for (SdkRestaurantTable t : receipt.getSdkRestaurantTables()) {
                    if (t.getUid() == table.getUid()) {
                        result.add(receipt);
                        break;
                    }
                }
            }
        }
        return result;
    }
}
