package cn.valririo.www.http.vo;

import java.io.Serializable;

/**
 * Records a cashier as the one who counts a stall check task (the task's id).
 */
public class UpdateStocktakingCashierUidRequestModel implements Serializable {
    private final long id;
    private final long cashierUid;

    public UpdateStocktakingCashierUidRequestModel(long id, long cashierUid) {
        this.id = id;
        this.cashierUid = cashierUid;
    }

    public long getId() {
        return id;
    }

    public long getCashierUid() {
        return cashierUid;
    }
}
