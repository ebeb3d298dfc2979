package app.repo

/**
 * The shop's setting that shows the Alipay and WeChat pay methods as one; null when not set.
 */
class SyncPaymethodMergeManager private constructor() {
    class MergeSetting(val alipayPayMethodCode: Int, val wxpayMethodCode: Int, val showName: String? = null)

    private var mergeSetting: MergeSetting? = null

    fun getMergeSetting(): MergeSetting? = mergeSetting

    fun setMergeSetting(setting: MergeSetting?) {
        mergeSetting = setting
    }

    companion object {
        private val INSTANCE = SyncPaymethodMergeManager()

        @JvmStatic
        fun getInstance(): SyncPaymethodMergeManager = INSTANCE
    }
}
