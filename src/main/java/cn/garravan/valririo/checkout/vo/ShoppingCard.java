package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A shopping card as the calculation sees it: the card, its balance, what it may pay of the sale, its rule and
 * what the rule pays for (the entity keys, and their kind: "all", "category", "product" or "productBrand").
 */
public class ShoppingCard {
    private long uid;
    private BigDecimal balance;
    private BigDecimal useAmount;
    private long shoppingCardRuleUid;
    private List<Long> shoppingCardBasiss;
    private String selectionRule;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public BigDecimal getBalance() { return balance; }
    public void setBalance(BigDecimal balance) { this.balance = balance; }
    public BigDecimal getUseAmount() { return useAmount; }
    public void setUseAmount(BigDecimal useAmount) { this.useAmount = useAmount; }
    public long getShoppingCardRuleUid() { return shoppingCardRuleUid; }
    public void setShoppingCardRuleUid(long shoppingCardRuleUid) { this.shoppingCardRuleUid = shoppingCardRuleUid; }
    public List<Long> getShoppingCardBasiss() { return shoppingCardBasiss; }
    public void setShoppingCardBasiss(List<Long> shoppingCardBasiss) { this.shoppingCardBasiss = shoppingCardBasiss; }
    public String getSelectionRule() { return selectionRule; }
    public void setSelectionRule(String selectionRule) { this.selectionRule = selectionRule; }
}
