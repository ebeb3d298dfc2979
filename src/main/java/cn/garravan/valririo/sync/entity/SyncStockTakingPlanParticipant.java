/*
 * Records one participant's place in a stock-taking plan as a serializable bean of plain fields
 * with getters and setters. The row ties a participant uid to a plan uid and records the
 * participant's type, status and timing. No method checks or derives anything: values go in and
 * come out unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One cashier taking part in a stock-taking plan (table stocktakingplanparticipant).
 */
public class SyncStockTakingPlanParticipant implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    /**
     * Joins this row to the plan whose uid matches it.
     */
    private Long stockTakingPlanUid;
    /**
     * Primitive int, so an unset type reads 0; the same holds for status.
     */
    private int participantType;
    private Long participantUid;
    private int status;
    /**
     * The point from which lastUpdateTime starts before any counts are sent.
     */
    private Date joinTime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getStockTakingPlanUid() {
        return stockTakingPlanUid;
    }

    public void setStockTakingPlanUid(Long stockTakingPlanUid) {
        this.stockTakingPlanUid = stockTakingPlanUid;
    }

    public int getParticipantType() {
        return participantType;
    }

    public void setParticipantType(int participantType) {
        this.participantType = participantType;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    /** When the participant last sent counts (equal to the join time until then). */
    private Date lastUpdateTime;

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
