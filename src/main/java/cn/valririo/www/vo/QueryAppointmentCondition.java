/*
 * Collects the filters of an appointment list query and passes them on unchanged; it is not
 * Serializable and has no logic. The begin and end times are strings, so their format is whatever
 * the filling and reading code use. Nothing here checks that the begin time is before the end
 * time.
 */
package cn.valririo.www.vo;

/**
 * What the appointment list asks for: the time range (timeType 2 by creation time, else by take time),
 * the production, shipping and appointment statuses (null: any) and a keyword typed in.
 */
public class QueryAppointmentCondition {
    private String beginDateTime;
    private String endDateTime;
    /**
     * Any value other than 2 selects take time, including the default 0 of a fresh object.
     */
    private int timeType;
    /**
     * These are boxed Integers so that null can stand for any status. A primitive would default to
     * 0 and filter on that value.
     */
    private Integer produceStatus;
    private Integer shipStatus;
    private Integer status;
    /**
     * The free text typed into the search, passed on with no trimming or checks.
     */
    private String munalInputStr;

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public Integer getProduceStatus() {
        return produceStatus;
    }

    public void setProduceStatus(Integer produceStatus) {
        this.produceStatus = produceStatus;
    }

    public Integer getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(Integer shipStatus) {
        this.shipStatus = shipStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMunalInputStr() {
        return munalInputStr;
    }

    public void setMunalInputStr(String munalInputStr) {
        this.munalInputStr = munalInputStr;
    }
}
