package repo

import app.settings.LocationRecorder
import cn.valririo.www.vo.SdkSync

/**
 * The device's own record of the stock flows between stores it has decided (accepted or
 * refused): the decision and whether it was sent, by flow uid, kept apart from the flow list so
 * a flow decided while its screen was closed is still known as decided.
 */
class NfcTagUtil private constructor() {
    companion object {
        private val INSTANCE = NfcTagUtil()

        @JvmStatic
        fun getInstance(): NfcTagUtil = INSTANCE
    }

    /** Records the flow's decision (confirmed) and sent state. */
    fun update(sync: SdkSync) {
        LocationRecorder.putString("flowSyncState_" + sync.uid, "${sync.confirmed},${sync.hasSent}")
    }
}
