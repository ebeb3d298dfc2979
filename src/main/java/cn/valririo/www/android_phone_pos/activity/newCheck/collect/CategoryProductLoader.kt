package cn.valririo.www.android_phone_pos.activity.newCheck.collect

/** Loading the products a collecting task covers (CollectDataManager.loadCategoryProducts). */
interface CategoryProductLoader {
    fun interface LoadCallback {
        fun onSuccess()
    }
}
