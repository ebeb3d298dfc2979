package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A waybill's dispatch record: its info id (what the dispatch is sent under), the dispatch order
 * number and the business number it carries.
 * Made from the service's JSON.
 */
public class TransportItemDetail implements Serializable {
    private long infoId;
    private String dispatchOrderNO;
    private String businessNO;

    public long getInfoId() {
        return infoId;
    }

    public String getDispatchOrderNO() {
        return dispatchOrderNO;
    }

    public String getBusinessNO() {
        return businessNO;
    }
}
