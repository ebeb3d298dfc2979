package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A bake kitchen display (KDS) client of the store.
 */
public class KdsBakeResult implements Serializable {
    private String clientNo;
    private String storeCompany;
    private Integer userId;

    public String getClientNo() {
        return clientNo;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String getStoreCompany() {
        return storeCompany;
    }

    public void setStoreCompany(String storeCompany) {
        this.storeCompany = storeCompany;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /** The display's name as the lists show it: its client number, and the store's company when known. */
    public String showClientNo() {
        return storeCompany == null || storeCompany.isEmpty() ? clientNo : clientNo + " " + storeCompany;
    }
}
