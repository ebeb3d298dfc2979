package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * What a shopping card pays for: everything (isIncludeAll 1), or the products, categories or brands
 * its items name (entityType and entityKeys gathered from them).
 */
public class SdkShoppingCardProductSelectionRule implements Serializable {
    private int isIncludeAll;
    private List<SdkShoppingCardProductSelectionRuleItem> items;
    private String entityType;
    private List<Long> entityKeys;

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public List<SdkShoppingCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<SdkShoppingCardProductSelectionRuleItem> items) {
        this.items = items;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public List<Long> getEntityKeys() {
        return entityKeys;
    }

    public void setEntityKeys(List<Long> entityKeys) {
        this.entityKeys = entityKeys;
    }
}
