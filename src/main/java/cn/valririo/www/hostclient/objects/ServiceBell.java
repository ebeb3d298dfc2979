package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** A call from a table's service bell: the table's number and what the guests ask for. */
public class ServiceBell implements Serializable {
    private String tableNo;
    private String serviceItems;
    private String syncDateTime;

    public String getTableNo() {
        return tableNo;
    }

    public String getServiceItems() {
        return serviceItems;
    }

    public String getSyncDateTime() {
        return syncDateTime;
    }
}
