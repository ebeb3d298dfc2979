package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A producer (the worker a production is booked to), picked for a production.
 */
public class SdkProducer implements Serializable {
    private long uid;
    private String name;
    private String number;

    public SdkProducer(long uid, String name, String number) {
        this.uid = uid;
        this.name = name;
        this.number = number;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
