package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.query.SelectResult;

/** What one item of a sync definition selected: the entity's name and its rows. */
public class SyncDefinitionItemExecuteResult {
    private String entityName;
    private SelectResult result;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public SelectResult getResult() {
        return result;
    }

    public void setResult(SelectResult result) {
        this.result = result;
    }
}
