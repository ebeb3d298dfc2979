package cn.valririo.www.util;

import java.util.Collections;
import java.util.List;

import cn.valririo.www.mo.CustomerTagMapping;

/** Orders lists the member screens show. */
public class Navigator {

    /** Orders a member's tags by tag uid, so they show in the order the tags were made. */
    public static void sortTags(List<CustomerTagMapping> tags) {
        Collections.sort(tags, (a, b) -> Long.compare(a.getCustomerTagUid(), b.getCustomerTagUid()));
    }
}
