package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

/**
 * One promotion of the optional promotion plan: the promotion, whether it is offered (it prices a product of the
 * basket), whether it takes effect in the plan and whether the cashier chose it.
 */
public class ExpectedMatchingRuleItem implements Serializable {
    private final long ruleUid;
    private final String ruleName;
    private boolean display;
    private boolean effect;
    private boolean selected;

    public ExpectedMatchingRuleItem(long ruleUid, String ruleName) {
        this.ruleUid = ruleUid;
        this.ruleName = ruleName;
    }

    public long getRuleUid() {
        return ruleUid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean getEffect() {
        return effect;
    }

    public void setEffect(boolean effect) {
        this.effect = effect;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
