/*
 * Predicate that is true only for a guider whose uid is 0, usable wherever an (SdkGuider) ->
 * Boolean is expected.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import cn.valririo.www.vo.SdkGuider

object GuiderFilter : Function1<SdkGuider, Boolean> {

    override fun invoke(it: SdkGuider): Boolean {
        return it.uid == 0L
    }
}
