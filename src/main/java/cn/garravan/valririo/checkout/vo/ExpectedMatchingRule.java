package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The optional promotion plan of a basket: the promotions in effect the cashier may choose from (with any chosen,
 * only the chosen apply), the one last toggled, and what the basket comes to with the plan.
 */
public class ExpectedMatchingRule implements Serializable {
    private final List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();
    private ExpectedMatchingRuleItem operateExpectedRuleItem;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public ExpectedMatchingRuleItem getOperateExpectedRuleItem() {
        return operateExpectedRuleItem;
    }

    public void setOperateExpectedRuleItem(ExpectedMatchingRuleItem operateExpectedRuleItem) {
        this.operateExpectedRuleItem = operateExpectedRuleItem;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /** Whether the promotion is one the cashier chose. */
    public boolean isSelected(long ruleUid) {
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getRuleUid() == ruleUid && item.getSelected()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the cashier chose any promotion. */
    public boolean hasSelection() {
        for (ExpectedMatchingRuleItem item : expectedRuleItems) {
            if (item.getSelected()) {
                return true;
            }
        }
        return false;
    }
}
