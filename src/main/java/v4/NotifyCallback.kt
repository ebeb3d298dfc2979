package v4

import cn.valririo.www.hostclient.communication.entity.NotifyInformation

/** Told the host's answer to a request sent through the host link (code 0: done). */
interface NotifyCallback {
    fun onNotify(notifyInformation: NotifyInformation)
}
