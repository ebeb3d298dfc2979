/*
 * Describes a stock-taking plan as a header of scalar fields plus three lists: its scopes, its
 * participants and further plans of the same type. Through childrenPlans the plans form a tree,
 * and parentPlanUid points back up it. Setters store the given list reference, and getters hand
 * the same list back, so a caller that changes a returned list changes the plan. Fields hold only
 * what the sync fills in: the wrapper fields and lists stay null until set, and the int fields
 * start at 0.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A stock-taking plan synced from the server (table stocktakingplan); scopes, participants and child plans come with it.
 */
public class SyncStockTakingPlan implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private String planName;
    /**
     * A primitive int, so a plan whose type was never set reads 0 rather than null; the same holds
     * for status below.
     */
    private int planType;
    private int status;
    private Long createCashierUid;
    private Date createTime;
    private Date lastUpdateTime;
    private Date startTime;
    private Date endTime;
    /**
     * Links a child plan to its parent, while the same link runs downward through childrenPlans;
     * nothing here keeps the two in step, so a caller building the tree must set both.
     */
    private Long parentPlanUid;
    private Long inAreaUid;
    private List<SyncStockTakingPlanScope> scopes;
    private List<SyncStockTakingPlanParticipant> participants;
    /**
     * Holds plans of this same class, so nesting may go to any depth and a walk over the whole
     * tree has to recurse through each child's own list.
     */
    private List<SyncStockTakingPlan> childrenPlans;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getCreateCashierUid() {
        return createCashierUid;
    }

    public void setCreateCashierUid(Long createCashierUid) {
        this.createCashierUid = createCashierUid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getParentPlanUid() {
        return parentPlanUid;
    }

    public void setParentPlanUid(Long parentPlanUid) {
        this.parentPlanUid = parentPlanUid;
    }

    public Long getInAreaUid() {
        return inAreaUid;
    }

    public void setInAreaUid(Long inAreaUid) {
        this.inAreaUid = inAreaUid;
    }

    public List<SyncStockTakingPlanScope> getScopes() {
        return scopes;
    }

    public void setScopes(List<SyncStockTakingPlanScope> scopes) {
        // Keeps the list passed in, not a copy; later changes to that list show up in the plan.
        this.scopes = scopes;
    }

    public List<SyncStockTakingPlanParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<SyncStockTakingPlanParticipant> participants) {
        this.participants = participants;
    }

    public List<SyncStockTakingPlan> getChildrenPlans() {
        return childrenPlans;
    }

    public void setChildrenPlans(List<SyncStockTakingPlan> childrenPlans) {
        this.childrenPlans = childrenPlans;
    }

    /** How many products the plan's recount has to look at (counts that differ); null: none worked out. */
    private Long adjustDataCount;

    /**
     * A null here and a value of 0 are different states: only 0 says that a count was worked out.
     */
    public Long getAdjustDataCount() {
        return adjustDataCount;
    }

    public void setAdjustDataCount(Long adjustDataCount) {
        this.adjustDataCount = adjustDataCount;
    }
}
