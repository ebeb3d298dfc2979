package app.stocktaking;

/**
 * How far the child plans of a plan have got: scopes completed, scopes in progress, and
 * categories no child plan covers yet.
 */
public class PlanProgressCounts {
    public int completedCount;
    public int inProgressCount;
    public int pendingCount;
}
