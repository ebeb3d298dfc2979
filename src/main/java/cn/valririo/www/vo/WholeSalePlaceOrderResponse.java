package cn.valririo.www.vo;

import java.io.Serializable;

/** The answer to a wholesale order placed: the order's number. */
public class WholeSalePlaceOrderResponse implements Serializable {
    public String orderNo;
}
