package callback

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity

/**
 * What the checkout screen does with the answers to a payment it waits for, and the loading
 * dialog it shows meanwhile: success, a retry, a query of the payment's state.
 */
abstract class CheckoutCallback(val activity: BaseActivity) {
    var loadingDialog: LoadingDialog? = null

    abstract fun onSuccess(respondTag: String)

    abstract fun onRetry(respondTag: String)

    abstract fun onQuery(respondTag: String?)
}
