package cn.valririo.www.vo;

import java.io.Serializable;

/** A carrier parcels are handed to: its name and id. Two entries are the same carrier when their ids are. */
public class LogisticsCompany implements Serializable {
    private String name;
    private String carrierId;

    public LogisticsCompany(String name, String carrierId) {
        this.name = name;
        this.carrierId = carrierId;
    }

    /** A probe made from the id alone (to find the full entry). */
    public LogisticsCompany(String carrierId) {
        this(null, carrierId);
    }

    public String getName() {
        return name;
    }

    public String getCarrierId() {
        return carrierId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LogisticsCompany && java.util.Objects.equals(carrierId, ((LogisticsCompany) o).carrierId);
    }

    @Override
    public int hashCode() {
        return carrierId == null ? 0 : carrierId.hashCode();
    }
}
