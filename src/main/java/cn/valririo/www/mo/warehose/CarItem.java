package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * A delivery vehicle of a driver, as listed by the transport service.
 */
public class CarItem implements Serializable {
    private String carNo;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
