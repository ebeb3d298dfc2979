package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A waybill (transport) of the logistics tab; saveId is id plus its addTime in ms.
 */
public class TransportItem implements Serializable {
    private long id;
    private long saveId;
    private String addTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSaveId() {
        return saveId;
    }

    public void setSaveId(long saveId) {
        this.saveId = saveId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

}
