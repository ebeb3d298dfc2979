/*
 * Null-tolerant emptiness checks for any collection, where a null collection counts as empty.
 */
package cn.valririo.www.util;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
