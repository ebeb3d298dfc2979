package app.evvovel.order

import java.io.Serializable

/**
 * Several places (tables or seats) of an area ordered together: a product picked for them is
 * counted once per item.
 */
class CombinedAreaItem : Serializable {
    var items: MutableList<Any> = ArrayList()
}
