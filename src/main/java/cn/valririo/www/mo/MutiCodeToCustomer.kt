package cn.valririo.www.mo

/** A pay code that also names a member (a member code shown by a pay app). */
class MutiCodeToCustomer {
    var code: String? = null
    var customerUid: Long = 0
}
