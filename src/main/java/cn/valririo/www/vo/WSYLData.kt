package cn.valririo.www.vo

//获取打印机列表
data class WSYLData(
    val row: List<WSYLPrinter>?,
    val total: Int,
    val task_id: String?,
    val task_state:String?,
    val task_result: WSYLTaskResult?,
)
