package display

import record.ClientDisplayBus
import cn.valririo.www.otto.ClientDisplayEvent

/** The customer-facing display: whether it follows the sale, and clearing it. */
object CustomerDisplay {
    @JvmStatic
    var enabled: Boolean = true
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Clears what the display shows (event 0: nothing to show). */
    @JvmStatic
    fun clear() {
        ClientDisplayBus.publish(ClientDisplayEvent(0))
    }
}
