package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;

/** A shopping card rule as the card screens show it: its name and what it pays for (categories, or the selection rule). */
public class ShoppingCardData implements Serializable {
    public long shoppingCardRuleUid;
    public String name;
    public List<SdkCategory> sdkCategories;
    public SdkShoppingCardProductSelectionRule productSelectionRule;
}
