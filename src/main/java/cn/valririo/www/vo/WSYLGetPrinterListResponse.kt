/*
 * Response wrapper with a status code, a message and an optional WSYLData payload.
 */
package cn.valririo.www.vo

data class WSYLGetPrinterListResponse(
    val code: Int,
    val data: WSYLData?,
    val msg: String?,
)
