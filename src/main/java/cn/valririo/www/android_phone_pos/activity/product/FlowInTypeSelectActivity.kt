package cn.valririo.www.android_phone_pos.activity.product

import cn.valririo.www.android_phone_pos.base.BaseActivity

/** The choice of how goods are stocked in; it keeps whether the account agreed to the OCR stock-in's terms. */
class FlowInTypeSelectActivity : BaseActivity() {
    companion object {
        /** Set by the OCR consent screen once the service has the agreement. */
        @JvmStatic
        var ocrAgreed = false
            private set

        @JvmStatic
        fun setAgreementAllowed(allowed: Boolean) {
            ocrAgreed = allowed
        }
    }
}
