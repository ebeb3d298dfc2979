/*
 * Wraps the results of a sync, one entry per table, in a single list.
 */
package cn.valririo.www.http.vo;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;

/** The rows of the tables a product sync asked for. */
public class SyncData {
    /**
     * Starts as an empty list, so the getter returns non-null until
     * setSyncDefinitionItemExecuteResults is passed null.
     */
    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults = new ArrayList<>();

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }

    public void setSyncDefinitionItemExecuteResults(List<SyncDefinitionItemExecuteResult> results) {
        this.syncDefinitionItemExecuteResults = results;
    }
}
