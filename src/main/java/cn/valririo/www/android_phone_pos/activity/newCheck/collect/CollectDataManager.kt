package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import api.ApiConfig
import api.ApiRequest
import app.config.UserSession
import app.repo.ProductDao
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.StocktakingScheme
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingShelvesSetting
import org.json.JSONObject

/**
 * The data-collecting task manager: the shelves (or categories) of each scheme with their tasks as the server
 * answers them, the scheme's product range, and the task being collected (taskData, collectingData).
 */
class CollectDataManager private constructor() {
    /** A collecting task as opened: its scheme task. */
    class TaskData(val schemeTask: StocktakingSchemeTask)

    /** Answer of loadShelvesSettings. */
    interface CollectDataCallback {
        fun onSuccess(settings: ArrayList<StocktakingShelvesSetting>)

        fun onError(message: String?)
    }

    lateinit var taskData: TaskData

    /** The task being collected. */
    lateinit var collectingData: CollectingData

    /** The scheme's product range: "productTag", "product", "category", or empty for every product. */
    var scopeType: String? = null

    /** The uids of the tags, products or categories of the range. */
    val scopeUids = HashSet<Long>()

    private val shelvesBySchemeUid = HashMap<Long, ArrayList<StocktakingShelvesSetting>>()

    /** The shelves of the scheme last loaded, empty before. */
    fun getShelvesSettings(schemeUid: Long): ArrayList<StocktakingShelvesSetting> =
        shelvesBySchemeUid[schemeUid] ?: ArrayList()

    /** Fetches the scheme's shelves (categories for a category scheme) with their tasks, and its product range. */
    fun loadShelvesSettings(isCategory: Boolean, schemeUid: Long, callback: CollectDataCallback) {
        val path = "pos/v1/shelvesStockTaking/queryStockTakingSchemeShelves"
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["account"] = UserSession.loginAccount.account
        params["schemeUid"] = schemeUid
        params["isCategory"] = isCategory
        val request = ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, null, path)
        ManagerApp.getRequestQueue().add(request)
        request.setListener { response ->
            if (!response.isSuccess) {
                callback.onError(response.allErrorMessage)
                return@setListener
            }
            val data = JSONObject(response.raw).getJSONObject("result")
            val shelves = ArrayList(JsonUtil2.jsonToList(data.getJSONArray("shelves").toString(), StocktakingShelvesSetting::class.java))
            scopeType = data.optString("scopeType")
            scopeUids.clear()
            val uids = data.optJSONArray("scopeUids")
            for (i in 0 until (uids?.length() ?: 0)) scopeUids.add(uids!!.getLong(i))
            shelvesBySchemeUid[schemeUid] = shelves
            callback.onSuccess(shelves)
        }.setErrorListener { callback.onError(it.message) }
    }

    /** Whether a task on the shelf runs on this device. */
    fun isLocalRunning(shelf: StocktakingShelvesSetting): Boolean = shelf.tasks.any { it.isLocalRunning }

    /** The task being collected, over every product (its lists as last loaded). */
    fun getAllData(): CollectingData = collectingData

    /** The task being collected, for a category's pages (which category its lists hold is set by its load). */
    fun getCategoryData(categoryUid: Long): CollectingData = collectingData

    /** The task to collect from now on. */
    fun setCurrentTask(task: StocktakingSchemeTask) {
        taskData = TaskData(task)
        collectingData = CollectingData(task)
    }

    /** Reads the uids of the category's products (0: every product) for the task being collected, then calls back. */
    fun loadCategoryProducts(categoryUid: Long, callback: CategoryProductLoader.LoadCallback) {
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<List<Long>> {
            override fun doInBackground(): List<Long> =
                if (categoryUid == 0L) ProductDao.getInstance().queryProducts("enable=1", arrayOf()).map { it.uid }
                else ProductDao.getInstance().getCtgCheckProductUids(listOf(categoryUid))

            override fun onPostExecute(result: List<Long>) {
                collectingData.productUids = result
                callback.onSuccess()
            }
        })
    }

    /** Where the scheme's collecting time stands now: 0 not started, 1 collecting, 2 ended. */
    fun stateOf(scheme: StocktakingScheme): Int {
        val now = System.currentTimeMillis()
        return when {
            now < DateUtil.dateTimeToMillis(scheme.startDatetime) -> 0
            now <= DateUtil.dateTimeToMillis(scheme.endDatetime) -> 1
            else -> 2
        }
    }

    /** Whether the scheme can be collected now (within its collecting time). */
    fun canCollect(scheme: StocktakingScheme): Boolean = stateOf(scheme) == 1

    /** The scheme's collecting time as a word: not started, collecting, ended. */
    fun timeRangeText(scheme: StocktakingScheme): String =
        ManagerApp.getInstance().getString(
            when (stateOf(scheme)) {
                0 -> R.string.check_collect_state_waiting
                1 -> R.string.check_collect_state_running
                else -> R.string.check_collect_state_ended
            },
        )

    companion object {
        private val INSTANCE = CollectDataManager()

        @JvmStatic
        fun getInstance(): CollectDataManager = INSTANCE
    }
}
