package cn.valririo.www.http.vo;

import java.io.Serializable;

/**
 * Asks for a stocktaking task (the task of a plan, by the plan's uid).
 */
public class GetStocktakingTaskDetailRequestModel implements Serializable {
    private final long taskUid;

    public GetStocktakingTaskDetailRequestModel(long taskUid) {
        this.taskUid = taskUid;
    }

    public long getTaskUid() {
        return taskUid;
    }
}
