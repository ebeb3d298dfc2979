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
        // On this till the table's state holding the order moves to the target table (the source is free again).
        for (cn.valririo.www.hostclient.objects.TableStatus status : dao.OrderDao.getInstance().query("pendingOrderUid=?", new String[]{String.valueOf(from.getUid())})) {
            status.setTableUid(to.getUid());
            dao.OrderDao.getInstance().save(status);
        }
        if (callback != null) {
            callback.invoke(0, null);
        }
    }
}
