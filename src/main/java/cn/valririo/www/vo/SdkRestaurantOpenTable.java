package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.valririo.www.mo.GroupProduct;

/** What opening a table requires: its rules, and under each rule's uid the products or combo groups it offers. */
public class SdkRestaurantOpenTable implements Serializable {
    private List<SyncRestaurantOpenTableRule> tableRuleList = new ArrayList<>();
    private Map<Long, List<GroupProduct>> productMap = new HashMap<>();

    public List<SyncRestaurantOpenTableRule> getTableRuleList() {
        return tableRuleList;
    }

    public Map<Long, List<GroupProduct>> getProductMap() {
        return productMap;
    }
}
