package cn.valririo.www.mo;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * The delivery types a ticket can have: none chosen, taken now, picked up later, delivered.
 */
public enum SdkTicketDeliveryTypeEnum {
    NULL(-1, 0),
    CURRENT(0, R.string.delivery_type_current),
    TAKE(1, R.string.delivery_type_take),
    SEND(2, R.string.delivery_type_send);

    private final int code;
    private final int nameRes;

    SdkTicketDeliveryTypeEnum(int code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    /** The type as a ticket carries it, named in the app's language. */
    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        String name = nameRes == 0 ? "" : ManagerApp.getInstance().getString(nameRes);
        return new SdkTicketDeliveryType(code, name);
    }
}
