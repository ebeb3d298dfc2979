package cn.valririo.www.otto;

import java.math.BigDecimal;

/** A reading of the scale: the weight on it (null: none) and its status (1: not steady). */
public class ScaleEvent {

    private BigDecimal weight;
    private int status;

    public ScaleEvent() {
    }

    public ScaleEvent(BigDecimal weight, int status) {
        this.weight = weight;
        this.status = status;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 2: the scale's connection status (status 32: it could not connect); otherwise a weight. */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
