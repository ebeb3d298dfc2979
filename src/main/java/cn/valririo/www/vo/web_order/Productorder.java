package cn.valririo.www.vo.web_order;

import java.io.Serializable;

/**
 * An online order (ProductOrderAndItems is one with its lines).
 */
public class Productorder implements Serializable {
    /** The logistics platforms an order can be delivered by. */
    public enum LogisticsPlatform {
        ShunFeng, ShanSong
    }
}
