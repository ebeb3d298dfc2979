package order;

import cn.valririo.www.vo.OrderStateResult;

/** Whether an online order's ticket may still be made on this device after the service's checkout answer. */
public class OrderStateChecker {

    /**
     * 0 when the ticket may be made: the service checked the order out (or it was completed, state 4)
     * and no ticket was made for it yet (isDirty 0); else -1.
     */
    public static int check(boolean success, OrderStateResult orderState) {
        if (orderState == null) {
            return -1;
        }
        if (!success && orderState.getState() != 4) {
            return -1;
        }
        return orderState.getIsDirty() == 0 ? 0 : -1;
    }
}
