package cn.valririo.www.android_phone_pos.returns_material

import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialUnclaimedListActivity
import cn.valririo.www.otto.WarehouseJobEvent
import com.squareup.otto.Subscribe

/**
 * The return-material requests of the date window still waiting for receipt that no cashier has
 * taken (opened by the claimed list's right label and the work table). A row opens the returning,
 * whose commit makes the request the cashier's; the list is fetched again when it answers.
 */
class ReturnsMaterialUnclaimedListActivity : ReceiveMaterialUnclaimedListActivity() {
    override val detailActivity: Class<*> = ReturnsMaterialBatchActivity::class.java
    override val statuses = arrayOf(2)
    override val eventType = -908

    /** The bus takes only the handlers a class declares itself. */
    @Subscribe
    override fun onWarehouseJobEvent(event: WarehouseJobEvent) = super.onWarehouseJobEvent(event)
}
