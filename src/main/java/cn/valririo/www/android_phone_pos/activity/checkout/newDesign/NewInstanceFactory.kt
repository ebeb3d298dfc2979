/*
 * Supplies a new TableStatusService on each call, as a () -> TableStatusService function.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import service.TableStatusService

object NewInstanceFactory : Function0<TableStatusService> {

    override fun invoke(): TableStatusService {
        return TableStatusService()
    }
}
