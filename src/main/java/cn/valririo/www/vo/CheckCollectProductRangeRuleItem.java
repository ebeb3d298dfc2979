package cn.valririo.www.vo;

import java.io.Serializable;

/** One rule of a data-collecting scheme's product range: what it names ("productTag", "product", "category"). */
public class CheckCollectProductRangeRuleItem implements Serializable {
    private String entityType;

    public String getEntityType() {
        return entityType;
    }
}
