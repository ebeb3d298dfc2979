/*
 * Null-tolerant collection checks: isEmpty treats null as empty and its two negations reuse it,
 * while isSameList compares two collections' contents regardless of order.
 */
package cn.valririo.www.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    /** Whether both lists hold the same elements (in any order); two nulls are the same. */
    public static boolean isSameList(Collection<?> a, Collection<?> b) {
        // Equal only when both are null; one null against an empty list is not the same.
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        // Each match is removed from a copy of b, so b itself is untouched and duplicates must
        // match in count: [1,1,2] against [1,2,2] fails on the second 1.
        List<Object> rest = new ArrayList<Object>(b);
        for (Object item : a) {
            if (!rest.remove(item)) {
                return false;
            }
        }
        return true;
    }
}
