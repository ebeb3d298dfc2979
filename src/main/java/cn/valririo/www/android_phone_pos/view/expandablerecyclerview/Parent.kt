package cn.valririo.www.android_phone_pos.view.expandablerecyclerview

/** An item of an expandable list with the rows shown under it when it is open. */
interface Parent<C> {
    fun children(): List<C>
}
