/*
 * Wraps one read round's tag list for the bus, holding the list by reference rather than copying
 * it.
 */
package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.mo.EPCInfo;

/** RFID tags read in one round. */
public class EPCInfoEvent {

    private List<EPCInfo> epcInfoList;

    /**
     * Leaves the list null until setEpcInfoList is called.
     */
    public EPCInfoEvent() {
    }

    public EPCInfoEvent(List<EPCInfo> epcInfoList) {
        this.epcInfoList = epcInfoList;
    }

    public List<EPCInfo> getEpcInfoList() {
        return epcInfoList;
    }

    public void setEpcInfoList(List<EPCInfo> epcInfoList) {
        this.epcInfoList = epcInfoList;
    }
}
