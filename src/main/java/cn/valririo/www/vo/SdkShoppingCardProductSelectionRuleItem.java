package cn.valririo.www.vo;

import java.io.Serializable;

/** One entry of a shopping card's product range: a product, category or brand (entityType) by uid. */
public class SdkShoppingCardProductSelectionRuleItem implements Serializable {
    private String entityType;
    private long entityKey;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }
}
