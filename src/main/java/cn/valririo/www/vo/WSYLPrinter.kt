package cn.valririo.www.vo

//行信息数据
data class WSYLPrinter(
    val MDL: String?,
    val device: Any?,
    val drivce_name: String?,
    var driver_name: String?,
    val id: Int,
    val idProduct: String?,
    val idVendor: String?,
    val isPrinter: Int,
    val port: Int,
    val product: String?,
    val vendor: Any?,
    )
