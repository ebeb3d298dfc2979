package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A data-collecting scheme: its name, type (1: by category, else by shelf), collecting time span and product
 * range; status -999 marks a row that is no scheme.
 */
public class StocktakingScheme implements Serializable {
    private long userId;
    private long uid;
    private String name;
    private int status;
    private int stockTakingType;
    private String startDatetime;
    private String endDatetime;
    private List<CheckCollectProductRangeRuleItem> productRangeRuleItems;

    public long getUserId() {
        return userId;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getStockTakingType() {
        return stockTakingType;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public List<CheckCollectProductRangeRuleItem> getProductRangeRuleItems() {
        return productRangeRuleItems;
    }
}
