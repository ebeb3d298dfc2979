/*
 * A serializable wrapper holding the customers a search found; the getter returns the held list
 * itself, which stays null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The customers a search found.
 */
public class SdkCustomerSearch implements Serializable {
    private List<SdkCustomer> sdkCustomers;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }

    public void setSdkCustomers(List<SdkCustomer> sdkCustomers) {
        this.sdkCustomers = sdkCustomers;
    }
}
