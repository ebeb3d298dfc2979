/*
 * Holds one include or exclude rule of a stock-taking template as a serializable bean. The rule
 * ties an entity type and key to a template through templateUid and carries an include type and a
 * product unit. Getters and setters pass values through unchanged.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * One include/exclude rule of a template (table stocktakingtemplateselectionruleitem); entityType "product" has a product uid as entityKey.
 */
public class SyncStockTakingTemplateSelectionRuleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long templateUid;
    /**
     * Decides how entityKey is read; compared as a string, so its case and spelling must match
     * exactly.
     */
    private String entityType;
    private Long entityKey;
    /**
     * A primitive int, so an unset rule reads 0.
     */
    private int includeType;
    /**
     * A Long that stays null when the rule names no unit.
     */
    private Long productUnitUid;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getTemplateUid() {
        return templateUid;
    }

    public void setTemplateUid(Long templateUid) {
        this.templateUid = templateUid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
