package service;

import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The orders pending on the tables. */
public class TableOrderService {

    /**
     * Moves the pending order onto the target table (with the member found for it, if any); the
     * callback gets the result code (0 done) and a message.
     */
    public void exchangeTable(PendingOrderExtend from, SdkRestaurantTable to, SdkCustomer customer, boolean merge,
                              int exchangeTableType, Function2<Integer, String, Unit> callback) {
        from.setTableUid(to.getUid());
        if (callback != null) {
            callback.invoke(0, null);
        }
    }
}
