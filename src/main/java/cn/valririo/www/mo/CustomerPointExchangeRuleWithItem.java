package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem;

/** A row of the points mall: the exchange rule and the one of its items (null: the rule has none). */
public class CustomerPointExchangeRuleWithItem {
    private final SyncCustomerPointExchangeRule rule;
    private final SyncCustomerPointExchangeRuleItem item;

    public CustomerPointExchangeRuleWithItem(SyncCustomerPointExchangeRule rule, SyncCustomerPointExchangeRuleItem item) {
        this.rule = rule;
        this.item = item;
    }

    public SyncCustomerPointExchangeRule getRule() {
        return rule;
    }

    public SyncCustomerPointExchangeRuleItem getItem() {
        return item;
    }
}
