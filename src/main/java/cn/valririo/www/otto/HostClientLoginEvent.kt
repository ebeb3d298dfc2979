package cn.valririo.www.otto

/** Posted when this device signed in to (or out of) the host. */
class HostClientLoginEvent {
    var isLogin: Boolean = false
}
