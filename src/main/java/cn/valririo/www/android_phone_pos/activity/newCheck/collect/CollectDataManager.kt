package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import cn.valririo.www.vo.StocktakingSchemeTask

/** The data-collecting task the collecting screens work on (taskData: set when a task is opened). */
class CollectDataManager private constructor() {
    /** A collecting task as opened: its scheme task. */
    class TaskData(val schemeTask: StocktakingSchemeTask)

    lateinit var taskData: TaskData

    companion object {
        private val INSTANCE = CollectDataManager()

        @JvmStatic
        fun getInstance(): CollectDataManager = INSTANCE
    }
}
